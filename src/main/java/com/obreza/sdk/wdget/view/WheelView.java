/*
 * Vertical picker that keeps adapter rows in an inner LinearLayout and scrolls that layout so the
 * selected row rests startOffset pixels below the top. Touch events go to a GestureDetector. Drags
 * feed doScroll directly, while flings and scroll calls drive an OverScroller whose steps a
 * Handler pulls by reposting messages to itself. doScroll adds up a pixel offset, moves the
 * selection each time the offset passes a whole item height and keeps the remainder. When an
 * animation ends, justify snaps that remainder to a row, and finishScrolling resets it and places
 * the list again.
 */
package com.obreza.sdk.wdget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import com.obreza.sdk.R;
import com.obreza.sdk.common.BaseAdapter;

public class WheelView extends LinearLayout implements IAdapterView {

	private BaseAdapter adapter;
	private static int ADDITIONAL_ITEM_HEIGHT = 60;

	private static int ADDITIONAL_ITEMS_SPACE = 10 * 15;

	private static int TEXT_SIZE = 12;

	private static int SIDE_SIZE = 12;

	private OnItemClickListener onItemClickListener;

	private onItemSelectedListener onItemSelectedListener;

	private AdapterDataSetObserver mDataSetObserver;

	private LinearLayout listView;

	private int itemHeight;
	private Drawable listSelector;

	private GestureDetector gestureDetector;

	/**
	 * Pixels the list is dragged from the selected row's resting place; positive values show
	 * earlier rows, and doScroll trims whole item heights off it by moving the selection, except
	 * where a non-cyclic end stops it.
	 */
	private int scrollingOffset;

	private final int SCROLLING_DURATION = 400;

	private final int DEF_VISIBLE_ITEMS = 3;

	private boolean isScrollingPerformed;

	private OverScroller scroller;

	/**
	 * startOffset
	 */
	private int startOffset = 0;
	/**
	 * Index of the selected row; setCurrentItem, the only writer, keeps it within the adapter
	 * count.
	 */
	private int selectedPostion;

	/**
	 * When true, indices wrap around the adapter count in doScroll and setCurrentItem, and the
	 * fling range is practically unbounded.
	 */
	boolean isCyclic = false;

	/**
	 * Gesture listener
	 */
	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			// Touching during a fling or snap stops the scroller and drops pending steps, so the
			// finger continues from the current offset.
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				clearMessages();
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			System.out.println("gesture#onscroll.." + (int) -distanceY);
			// startScrolling runs first so that doScroll takes its clamping branch during the
			// drag.
			startScrolling();
			doScroll((int) (-distanceY));
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// The fling runs over the list's pixel position, which grows toward the next items.
			lastScrollY = selectedPostion * getItemHeight() - scrollingOffset;
			System.out.println("gesture#onfloing:" + lastScrollY);
			int maxY = (isCyclic) ? 0x7FFFFFFF : adapter.getCount()
					* getItemHeight();
			int minY = (isCyclic) ? -maxY : 0;
			// Velocity is negated because a downward fling (positive velocityY) must lower the
			// position toward earlier rows, and it is halved to shorten the fling.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0, minY, maxY);

			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

	// Scrolling handler
	private Handler animationHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Each message advances the scroller one step. delta is old minus new Y, so a rising Y
			// (toward later rows) becomes a negative doScroll offset. A finished MESSAGE_SCROLL
			// leads to justify, which starts a MESSAGE_JUSTIFY run, and a finished MESSAGE_JUSTIFY
			// ends in finishScrolling.
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}

			// scrolling is not finished when it comes to final Y
			// so, finish it manually
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				currY = scroller.getFinalY();
				scroller.forceFinished(true);
			}
			if (!scroller.isFinished()) {
				animationHandler.sendEmptyMessage(msg.what);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}

		}
	};

	private final int MESSAGE_SCROLL = 0;
	private final int MESSAGE_JUSTIFY = 1;

	/**
	 * Pixel tolerance: the handler treats the scroller as arrived within it, and justify adds it
	 * when snapping past half an item so that the integer division in doScroll counts the full
	 * item.
	 */
	private final static int MIN_DELTA_FOR_SCROLLING = 1;
	/**
	 * Resting position set by onFinish and onFinishScroll as startOffset minus selectedPostion
	 * times the item height; onScroll adds scrollingOffset to it.
	 */
	private int lastY = 0;
	/**
	 * Previous scroller Y read by the handler; each animation sets it to its start Y first so that
	 * the first delta is measured from there.
	 */
	private int lastScrollY;

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttrs(context, attrs);
		initData(context);
		initViews(context);
	}

	private void initViews(Context context) {
		this.setOrientation(VERTICAL);
		setVerticalScrollBarEnabled(false);
		listView = new LinearLayout(context);
		listView.setOrientation(VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.addView(listView, params);
	}

	private void initAttrs(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.IAdapterView);
		// index 3: list selector drawable
		listSelector = typedArray
				.getDrawable(R.styleable.IAdapterView_listSelector);
		// index 4: item height
		itemHeight = typedArray.getDimensionPixelSize(
				R.styleable.IAdapterView_itemHeight, 0);
		System.out.println("itemHeight=" + itemHeight);
		// The resting position is one item height down. When no attributes are given, itemHeight
		// stays 0 until getItemHeight takes the first row's height.
		startOffset = 1 * itemHeight;
		lastScrollY = startOffset;
		typedArray.recycle();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttrs(context, attrs);
		initData(context);
		initViews(context);
	}

	public WheelView(Context context) {
		super(context);
		// Without attributes, itemHeight and startOffset stay 0, so the selected row rests at the
		// top.
		initData(context);
		initViews(context);
	}

	private void initData(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);

		scroller = new OverScroller(context);
	}

	/**
	 * Notifies listeners about starting scrolling
	 */
	private void startScrolling() {
		// Only the first call of a scroll run fires the start hook; the flag also makes onDown
		// stop a running animation.
		if (!isScrollingPerformed) {
			isScrollingPerformed = true;
			notifyScrollingListenersAboutStart();
		}
	}

	/**
	 * Notifies listeners about starting scrolling
	 */
	protected void notifyScrollingListenersAboutStart() {
		// to be override
	}

	public void setOnItemSelectedListener(
			onItemSelectedListener onItemSelectedListener) {
		this.onItemSelectedListener = onItemSelectedListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return false;
		}

		// An up event the detector did not consume, such as the end of a drag without a fling, is
		// snapped to a row here; returning true keeps the following events coming.
		if (!gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	public int getItemHeight() {
		// Without the itemHeight attribute (as with the one-argument constructor), the first
		// row's height is taken.
		if (itemHeight == 0 && listView.getChildCount() > 0) {
			itemHeight = listView.getChildAt(0).getHeight();
		}
		return itemHeight;
	}

	/**
	 * Notifies listeners about ending scrolling
	 */
	protected void notifyScrollingListenersAboutEnd() {
		// to be override
	}

	/**
	 * Finishes scrolling
	 */
	void finishScrolling() {
		if (isScrollingPerformed) {
			notifyScrollingListenersAboutEnd();
			isScrollingPerformed = false;
		}
		// The offset is reset before onFinishScroll so that the list lands exactly on the selected
		// row's rest position.
		invalidateLayouts();
		// finish this drawing
		onFinishScroll();
	}

	/**
	 * Justifies wheel
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}

		// The snap runs the scroller from Y 0, and the handler turns its progress into opposite
		// doScroll steps, so scrolling by offset brings scrollingOffset back to 0.
		lastScrollY = 0;
		int offset = scrollingOffset;

		int itemHeight = getItemHeight();
		// A positive offset moves toward the previous items, a negative one toward the next.
		boolean needToIncrease = offset > 0 ? selectedPostion > 0
				: selectedPostion < adapter.getCount() - 1;
		// Example with item height 60: offset 20 snaps back 20 to the same row; offset 40 becomes
		// 40 - 61 = -21, so scrollingOffset rises to 61, doScroll moves one row back and 1 pixel
		// remains.
		if ((isCyclic || needToIncrease) && Math.abs((float) offset) > itemHeight / 2.0F) {
			if (offset < 0)
				offset += itemHeight + MIN_DELTA_FOR_SCROLLING;
			else
				offset -= itemHeight + MIN_DELTA_FOR_SCROLLING;
		}
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.startScroll(0, 0, 0, offset, SCROLLING_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}

	}

	/**
	 * Clears messages from queue
	 */
	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	/**
	 * Scrolls the wheel
	 * 
	 * @param delta
	 *            the scrolling value
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		System.out.println("doscroll:" + scrollingOffset);
		// count is the number of whole rows the offset covers, truncated toward zero. Example with
		// item height 60, selection 3 and offset 130: count 2, pos 1, leaving 130 - 120 = 10.
		int count = scrollingOffset / getItemHeight();
		int pos = selectedPostion - count;

		if (isCyclic && adapter.getCount() > 0) {
			// fix position by rotating
			while (pos < 0) {
				// With count 5, pos -2 becomes 3.
				pos += adapter.getCount();
			}
			pos %= adapter.getCount();
		} else if (isScrollingPerformed) {
			// clamp to the first or last item
			if (pos < 0) {
				// count is cut to the rows actually available, so the rest of the offset stays for
				// justify to pull back; for example, selection 1 with count 2 gives pos 0 and
				// count 1.
				count = selectedPostion;
				pos = 0;
			} else if (pos >= adapter.getCount()) {
				count = selectedPostion - adapter.getCount() + 1;
				pos = adapter.getCount() - 1;
			}
		} else {
			// fix position
			pos = Math.max(pos, 0);
			pos = Math.min(pos, adapter.getCount() - 1);
		}

		// setCurrentItem resets scrollingOffset, so the offset is saved here and reduced
		// afterwards.
		int offset = scrollingOffset;
		if (pos != selectedPostion) {
			setCurrentItem(pos, false);
		} else {
			onScroll();
		}

		// update offset
		scrollingOffset = offset - getItemHeight() * count;
		// Holds an offset larger than the view height to between one and two view heights; for
		// example, height 180 and offset 400 give 400 % 180 + 180 = 220.
		if (scrollingOffset > getHeight()) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	public void setCurrentItem(int index, boolean animated) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}

		// Out-of-range indices wrap when cyclic (count 5: -2 becomes 3, 7 becomes 2) and are
		// ignored otherwise.
		if (index < 0 || index >= adapter.getCount()) {
			if (isCyclic) {
				while (index < 0) {
					index += adapter.getCount();
				}
				index %= adapter.getCount();
			} else {
				return;
			}
		}

		if (index != selectedPostion) {
			// Animated changes go through scroll and settle through justify; immediate ones reset
			// the offset, pass the old and new index to the hook and place the list in onFinish.
			if (animated) {
				scroll(index - selectedPostion, SCROLLING_DURATION);
			} else {
				invalidateLayouts();
				int old = selectedPostion;
				selectedPostion = index;
				notifyChangingListeners(old, selectedPostion);
				onFinish();
			}
		}
	}

	/**
	 * Invalidates wheel layouts
	 */
	private void invalidateLayouts() {
		scrollingOffset = 0;
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		// to be override
	}

	/**
	 * Scroll the wheel
	 * 
	 * @param itemsToScroll
	 *            items to scroll
	 * @param time
	 *            scrolling duration
	 */
	public void scroll(int itemsToScroll, int time) {
		// The scroller runs from the current offset to itemsToScroll item heights. For example,
		// with offset 0 and two items of 60 px, Y goes from 0 to 120, the deltas total -120 and
		// the selection moves two rows forward.
		scroller.forceFinished(true);
		lastScrollY = scrollingOffset;
		int offset = itemsToScroll * getItemHeight();
		scroller.startScroll(0, lastScrollY, 0, offset - lastScrollY, time);
		setNextMessage(MESSAGE_SCROLL);
		startScrolling();
	}

	private void setNextMessage(int message) {
		// Queued messages are dropped first so that only one animation chain runs.
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	public void notifyDataChanged() {
		// Without an adapter the rows are only cleared.
		notifyDataChanged(0, adapter != null ? adapter.getCount() : 0);
	}

	public void notifyDataChanged(int start, int end) {
		System.out.println("notifydataChagned..");
		// After removeAllViews, getChildAt returns null for every index, so the adapter builds
		// each row without a view to reuse and each row is added anew.
		listView.removeAllViews();
		if (null != adapter) {
			int count = listView.getChildCount();
			int length = adapter.getCount();
			LinearLayout.LayoutParams lvParams = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, itemHeight * length
							+ this.getPaddingBottom() + this.getPaddingTop());
			listView.setLayoutParams(lvParams);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			for (int i = 0; i < length; i++) {
				View oldView = listView.getChildAt(i);
				View view = adapter.getView(i, oldView, listView);
				view.setBackgroundDrawable(listSelector);
				// Each row gets its own handler carrying its index; a listener set later takes
				// effect only at the next rebuild.
				if (onItemClickListener != null) {
					view.setClickable(true);
					view.setOnClickListener(new IAdapterView.AdapterViewItemClick(this, i,
							onItemClickListener));
				}
				if (oldView == null) {
					listView.addView(view, params);
				}
			}

			for (int i = length; i < count; i++) {
				View view = getChildAt(i);
				if (null != view) {
					listView.removeView(view);
				}
			}
		}
	}

	/**
	 * Scrolls the list to the selected item after scrolling has finished
	 */
	private void onFinishScroll() {
		System.out.println("onscroll - selectedPostion*itemHeight" + startOffset
				+ "#" + selectedPostion + "#" + (startOffset - selectedPostion
						* itemHeight));
		// For example, with item height 60, startOffset 60 and selection 2, lastY is -60 and the
		// list scrolls to 60, one row above the selected one.
		lastY = startOffset - selectedPostion * itemHeight;
		listView.scrollTo(0, -lastY);
	}

	private void onFinish() {
		System.out.println("onscroll - selectedPostion*itemHeight" + startOffset
				+ "#" + selectedPostion + "#" + (startOffset - selectedPostion
						* itemHeight));
		lastY = startOffset - selectedPostion * itemHeight;
		listView.scrollTo(0, -lastY);
		// The listener gets the selected row's view, which is null when no row exists at that
		// index, such as with an empty adapter.
		if (onItemSelectedListener != null) {
			onItemSelectedListener.onItemSelected(this,
					listView.getChildAt(selectedPostion), selectedPostion);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		// With a bounded height and an inner list shorter than this view, the list is measured
		// again to fill the height minus padding; for example, 300 tall with 10 and 10 padding
		// gives 280.
		if (heightMode != MeasureSpec.UNSPECIFIED) {
			if (this.getChildCount() > 0) {
				View child = this.getChildAt(0);

				int height = this.getMeasuredHeight();
				if (child.getMeasuredHeight() < height) {

					final LayoutParams lp = (LinearLayout.LayoutParams) child
							.getLayoutParams();
					int childWidthMeasureSpec;
					int childHeightMeasureSpec;

					childWidthMeasureSpec = getChildMeasureSpec(
							widthMeasureSpec, getPaddingLeft()
									+ getPaddingRight(), lp.width);
					height -= getPaddingTop();
					childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(height
							- getPaddingBottom(), MeasureSpec.EXACTLY);
					child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
				}
			}
		}
	}

	private void onScroll() {
		// A positive offset lowers the scroll Y and shows earlier rows.
		listView.scrollTo(0,-(scrollingOffset+lastY));
		System.out.println("layout:" + listView.getHeight());
	}

	public void setAdapter(BaseAdapter adapter) {
		// The single observer moves from the old adapter to the new one; selectedPostion is kept,
		// and onFinish then places the list and reports it.
		if (this.adapter != null && null != mDataSetObserver) {
			this.adapter.unregisterDataSetObserver(mDataSetObserver);
		}

		this.adapter = adapter;
		if (null == mDataSetObserver) {
			mDataSetObserver = new AdapterDataSetObserver();
		}
		if (this.adapter != null) {
			this.adapter.registerDataSetObserver(mDataSetObserver);
		}

		notifyDataChanged();
		onFinish();
	}

	@Override
	public BaseAdapter getAdapter() {
		return adapter;
	}

	class AdapterDataSetObserver extends DataSetObserver {

		private Parcelable mInstanceState = null;

		@Override
		public void onChanged() {

			// A data change rebuilds every row, while invalidation only requests a layout.
			notifyDataChanged();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			requestLayout();
		}

		/**
		 * 清除状态
		 */
		public void clearSavedState() {
			mInstanceState = null;
		}

	}

}
