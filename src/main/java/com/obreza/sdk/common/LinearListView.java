/*
 * A vertical layout that inflates every adapter item as a direct child, with optional divider
 * views, instead of scrolling and recycling. The layout is registered as the adapter's data set
 * observer, so each change rebuilds all children from scratch. Invalidation asks the adapter to
 * clear itself and notify, which leads back to a rebuild. Click handlers are attached per child,
 * with its position, while the children are built.
 */
package com.obreza.sdk.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.obreza.sdk.R;
import com.obreza.sdk.wdget.view.IAdapterView;

public class LinearListView extends LinearLayout implements IAdapterView {

	private BaseAdapter adapter;

	private OnItemClickListener onItemClickListener;

	private String title;

	private View titleView;

	private android.widget.LinearLayout.LayoutParams params = new LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			onDatasetChanged();
		}

		@Override
		public void onInvalidated() {
			onDatesetInvalidate();
		}
	};

	public LinearListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without a dividerHeight attribute, the height defaults to FILL_PARENT, which is nonzero.
		// So a divider drawable alone is enough for initItems to insert dividers.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.IAdapterView);
		// 索引2为分隔线高度，索引0为分隔线图片
		dividerHeight = typedArray
				.getDimensionPixelSize(R.styleable.IAdapterView_dividerHeight,
						LinearLayout.LayoutParams.FILL_PARENT);
		dividerDrawable = typedArray
				.getDrawable(R.styleable.IAdapterView_divider);
		typedArray.recycle();
		this.setOrientation(VERTICAL);
	}

	public LinearListView(Context context) {
		super(context);
		this.setOrientation(VERTICAL);
	}

	private void onDatasetChanged() {
		initItems();
		invalidate();
	}

	private int dividerHeight = 0;
	private Drawable dividerDrawable = null;

	@Override
	public void setDividerDrawable(Drawable drawable) {
		this.dividerDrawable = drawable;
	}

	/**
	 * Like setDividerDrawable, this does not rebuild; the new value is used at the next data
	 * change.
	 */
	public void setDividerHeight(int height) {
		this.dividerHeight = height;
	}

	public OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	/**
	 * 
	 * 【描述】 <br>
	 * 初始化项
	 */
	private void initItems() {
		// All children are dropped and recreated on every change. getView always receives a null
		// convertView, so no views are reused. A null or empty adapter leaves the layout empty.
		removeAllViews();
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		int size = adapter.getCount();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		LayoutParams dividerParams = null;
		if (dividerDrawable != null && dividerHeight != 0) {
			dividerParams = new LayoutParams(LayoutParams.FILL_PARENT,
					dividerHeight);
		}
		for (int i = 0; i < size; i++) {
			View view = adapter.getView(i, null, null);
			// A divider goes before every item but the first. For example, three items give five
			// children: item, divider, item, divider, item.
			if (dividerParams != null && i > 0) {
				View dividerView = new View(getContext());
				dividerView.setBackgroundDrawable(dividerDrawable);
				addView(dividerView, dividerParams);
			}
			// The listener is only read here, so one set after setAdapter takes effect at the next
			// data change.
			if (onItemClickListener != null) {
				view.setClickable(true);
				view.setOnClickListener(new AdapterViewItemClick(this, i,
						onItemClickListener));
			} else {
				view.setClickable(false);
			}
			addView(view, params);
		}
	}

	private void onDatesetInvalidate() {
		if (adapter != null) {
			adapter.clear();
			adapter.notifyDataSetChanged();
		}
	}

	public void setAdapter(BaseAdapter adapter) {
		// The adapter must be non-null because it is registered at once; the first build then runs
		// immediately.
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(observer);
		onDatasetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	@Override
	public BaseAdapter getAdapter() {
		return this.adapter;
	}

}
