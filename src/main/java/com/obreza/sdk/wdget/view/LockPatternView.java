package com.obreza.sdk.wdget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 手势密码: a 3x3 grid of cells; a finger drawn across them connects cells into a pattern.
 * A pattern is written as a string with one digit per cell, row * 3 + column (0-8), in the order
 * drawn: "0124" is top left, top middle, top right, middle left.
 */
public class LockPatternView extends View {

    private static final int COLOR_CELL = Color.GRAY;
    private static final int COLOR_CORRECT = Color.rgb(0x33, 0x99, 0xff);
    private static final int COLOR_WRONG = Color.RED;

    private OnPatternListener onPatternListener;
    /**
     * Cells in the order drawn; selected mirrors them so a cell is never added twice.
     */
    private ArrayList<Cell> pattern = new ArrayList<Cell>();
    private boolean[][] selected = new boolean[3][3];
    private DisplayMode displayMode = DisplayMode.Correct;
    /**
     * True from ACTION_DOWN until UP or CANCEL; only then is the line to the finger drawn.
     */
    private boolean inProgress = false;
    private float touchX, touchY;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockPatternView(Context context) {
        super(context);
    }

    /**
     * 一个格子, at row and column 0-2; two cells are equal when both are.
     */
    public static class Cell {
        public final int row;
        public final int column;

        public Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Cell && ((Cell) o).row == row && ((Cell) o).column == column;
        }

        @Override
        public int hashCode() {
            // Equals the cell's digit in a pattern string, and equal cells get equal codes.
            return row * 3 + column;
        }
    }

    /**
     * How the current pattern is shown: Correct while drawing, Wrong to mark a rejected pattern.
     */
    public enum DisplayMode {
        Correct, Wrong
    }

    public interface OnPatternListener {
        /** A new pattern has begun. */
        void onPatternStart();

        /** The pattern was cleared. */
        void onPatternCleared();

        /** A cell was added to the pattern. */
        void onPatternCellAdded(List<Cell> pattern);

        /** The user lifted the finger: the pattern is complete. */
        void onPatternDetected(List<Cell> pattern);
    }

    public void setOnPatternListener(OnPatternListener onPatternListener) {
        this.onPatternListener = onPatternListener;
    }

    public void setDisplayMode(DisplayMode displayMode) {
        // The pattern is kept; the next ACTION_DOWN clears it and switches back to Correct.
        this.displayMode = displayMode;
        invalidate();
    }

    /**
     * The cells of a pattern string (see the class comment).
     */
    public static List<Cell> stringToPattern(String string) {
        List<Cell> result = new ArrayList<Cell>();
        for (int i = 0; i < string.length(); i++) {
            // Each character must be '0'-'8'; '4' gives row 1, column 1, the centre. An empty
            // string gives an empty list.
            int index = string.charAt(i) - '0';
            result.add(new Cell(index / 3, index % 3));
        }
        return result;
    }

    private float cellSize() {
        // A 300x300 view with 15 px padding all round gives 270 / 3 = 90 px cells. Before layout
        // this is 0 or less.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        // For column 2 in that view: 15 + 90 * 2.5 = 240.
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    /**
     * The cell whose circle (a third of the cell wide around its centre) holds the point, or null.
     */
    private Cell hitCell(float x, float y) {
        float size = cellSize();
        // With 90 px cells a touch counts within 30 px of a centre, the same radius as the drawn
        // ring.
        float radius = size / 3;
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                float dx = x - centerX(column);
                float dy = y - centerY(row);
                // Before layout size is not positive, so no cell can be hit.
                if (size > 0 && dx * dx + dy * dy <= radius * radius) {
                    return new Cell(row, column);
                }
            }
        }
        return null;
    }

    private void clearPattern() {
        pattern.clear();
        selected = new boolean[3][3];
        displayMode = DisplayMode.Correct;
    }

    private void addCellAt(float x, float y) {
        Cell cell = hitCell(x, y);
        // Only cells whose circle a touch point lands in are added. A cell passed over between two
        // move events is skipped.
        if (cell == null || selected[cell.row][cell.column]) {
            return;
        }
        // Start is reported with the first cell, not on touch down. A touch that hits no cell
        // reports nothing.
        if (pattern.isEmpty() && onPatternListener != null) {
            onPatternListener.onPatternStart();
        }
        selected[cell.row][cell.column] = true;
        pattern.add(cell);
        if (onPatternListener != null) {
            // A copy, so the listener cannot change the pattern kept here.
            onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A new touch wipes the previous pattern before drawing starts, a Wrong one included.
            if (!pattern.isEmpty()) {
                clearPattern();
                if (onPatternListener != null) {
                    onPatternListener.onPatternCleared();
                }
            }
            inProgress = true;
            addCellAt(touchX, touchY);
            break;
        case MotionEvent.ACTION_MOVE:
            addCellAt(touchX, touchY);
            break;
        case MotionEvent.ACTION_UP:
            inProgress = false;
            // A touch that hit no cell reports nothing. The pattern stays on screen until the next
            // touch down.
            if (!pattern.isEmpty() && onPatternListener != null) {
                onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
            }
            break;
        case MotionEvent.ACTION_CANCEL:
            inProgress = false;
            // A cancelled gesture is dropped and reported as cleared, never as detected.
            clearPattern();
            if (onPatternListener != null) {
                onPatternListener.onPatternCleared();
            }
            break;
        default:
            // Other actions are not consumed.
            return false;
        }
        // Redraws after each handled event so the line follows the finger.
        invalidate();
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: the smaller of the two sizes on both sides.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int side = Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        // Nothing is drawn before layout.
        if (size <= 0) {
            return;
        }
        int pathColor = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_CORRECT;
        // lines between the chosen cells, and from the last one to the finger while drawing
        paint.setStyle(Paint.Style.STROKE);
        // Widths scale with the cell: 90 px cells give 7.5 px lines, 3 px rings and dots of radius
        // 11.25.
        paint.setStrokeWidth(size / 12);
        paint.setColor(pathColor);
        // Lines are drawn before the circles, so the circles paint over them.
        for (int i = 1; i < pattern.size(); i++) {
            Cell from = pattern.get(i - 1);
            Cell to = pattern.get(i);
            canvas.drawLine(centerX(from.column), centerY(from.row), centerX(to.column),
                    centerY(to.row), paint);
        }
        if (inProgress && !pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centerX(last.column), centerY(last.row), touchX, touchY, paint);
        }
        // circles: outline for every cell, a filled dot in chosen ones
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                boolean on = selected[row][column];
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(size / 30);
                paint.setColor(on ? pathColor : COLOR_CELL);
                canvas.drawCircle(centerX(column), centerY(row), size / 3, paint);
                if (on) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(column), centerY(row), size / 8, paint);
                }
            }
        }
    }
}
