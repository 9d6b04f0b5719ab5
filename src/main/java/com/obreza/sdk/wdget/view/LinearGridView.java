package com.obreza.sdk.wdget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obreza.sdk.R;
import com.obreza.sdk.common.BaseAdapter;

/**
 * A grid with no recycling and no scrolling: the adapter's views are laid out in rows of
 * numColumns equal-width cells, and every adapter change rebuilds all rows, so it suits only
 * short lists.
 */
public class LinearGridView extends LinearLayout implements IAdapterView {

    private static final int DEFAULT_NUM_COLUMNS = 4;

    private BaseAdapter adapter;

    private OnItemClickListener onItemClickListener;

    private int numColumns = DEFAULT_NUM_COLUMNS;
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;

    /**
     * Every onChanged rebuilds all rows; onInvalidated is not handled.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            initItems();
        }
    };

    public LinearGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.ILineayGridView);
        // 索引0为列数, 索引1为列间距, 索引2为行间距
        numColumns = typedArray.getInt(R.styleable.ILineayGridView_numColumns, DEFAULT_NUM_COLUMNS);
        // Read in pixels, with dp values converted.
        horizontalSpacing = typedArray.getDimensionPixelSize(R.styleable.ILineayGridView_horizontalSpacing, 0);
        verticalSpacing = typedArray.getDimensionPixelSize(R.styleable.ILineayGridView_verticalSpacing, 0);
        typedArray.recycle();
        // Rows are stacked vertically; each row is a horizontal LinearLayout.
        this.setOrientation(VERTICAL);
    }

    public LinearGridView(Context context) {
        super(context);
        this.setOrientation(VERTICAL);
    }

    /**
     * 初始化项: one horizontal row per numColumns items; a short last row keeps the column width.
     */
    private void initItems() {
        // All old rows go first, so a rebuild never adds to them. A missing or empty adapter
        // leaves the grid empty.
        removeAllViews();
        if (adapter == null || adapter.getCount() <= 0) {
            return;
        }
        int size = adapter.getCount();
        LinearLayout row = null;
        for (int i = 0; i < size; i++) {
            // numColumns must be positive; 0 would divide by zero here.
            int column = i % numColumns;
            if (column == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                // A weight sum of numColumns, with weight 1 per cell, keeps each cell one column
                // wide even in a short row. 6 items in 4 columns give a last row of two cells and
                // two empty columns.
                row.setWeightSum(numColumns);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                if (i > 0) {
                    rowParams.topMargin = verticalSpacing;
                }
                addView(row, rowParams);
            }
            // No convertView is passed, so the adapter makes a new view each time.
            View view = adapter.getView(i, null, row);
            if (onItemClickListener != null) {
                view.setClickable(true);
                view.setOnClickListener(new AdapterViewItemClick(this, i,
                        onItemClickListener));
            } else {
                view.setClickable(false);
            }
            LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            // Spacing goes only between cells. It is taken from the row width before the weights
            // share out the rest.
            if (column > 0) {
                params.leftMargin = horizontalSpacing;
            }
            row.addView(view, params);
        }
    }

    /**
     * Any earlier adapter stays registered to the observer.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        // adapter must not be null.
        this.adapter.registerDataSetObserver(observer);
        initItems();
    }

    /**
     * Takes effect on the next rebuild; set it before setAdapter.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Does not rebuild; items already shown keep their old click handling.
        this.onItemClickListener = listener;
    }

    @Override
    public BaseAdapter getAdapter() {
        return this.adapter;
    }

}
