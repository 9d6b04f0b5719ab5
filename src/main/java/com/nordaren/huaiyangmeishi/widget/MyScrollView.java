/*
 * A vertical picker built on ScrollView. setItems trims and pads a string list, and initData turns
 * each entry into a fixed-height TextView row in one vertical LinearLayout. Scrolling recolours
 * the row that is nearest the selection band. When a finger lifts, a runnable polls the scroll
 * position every 50 ms until it stops, snaps to a row boundary and reports that row through
 * OnScrollListener. Call setOffset, setHeight, initTitle and the layout setup before setItems,
 * because the padding, row height and trim all read them.
 */
package com.nordaren.huaiyangmeishi.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class MyScrollView extends ScrollView{
	Context context;
	LinearLayout views;
	OnScrollListener listener;
	Runnable runnable;
	int maxHeight=0;
	/**
	 * Number of padding rows before and after the real entries; every scroll-to-index mapping
	 * below adds it.
	 */
	public void setOffset(int offset) {
		Offset = offset;
	}
	/**
	 * Keeps list from the first occurrence of title to the end, then adds Offset label rows built
	 * from title at the front and Offset empty rows at the back, so the end entries can reach the
	 * band. Example with Offset 1, list [a, T, c] and title T: the result is [label, T, c, ""]. If
	 * title is absent, indexOf gives -1 and subList throws.
	 */
	public void setItems(List<String> list) {
		if (null == listItems) {
			listItems = new ArrayList<String>();
		}
		listItems.clear();
		//删除其他无用的数据
		listItems.addAll(list.subList(list.indexOf(title), list.size()));
		for (int i = 0; i < Offset; i++) { // 前面和后面补全
			listItems.add(0, "至少" + title + "位");
			listItems.add("");
		}
		initData();
	}
	
	String title;
	public void initTitle(String text){
		title=text;
	}
	// Item高度
	int ItemHeight = 0;
	// 偏移量（需要在最前面和最后面补全）
	int Offset;
	// 每页显示的数量
	int visiableItems;

	// 选中的Item是第几个
	int selectedIndex = 2;
	int i = 0;
	int viewWidth = 0;

	// 绘制中间横线
	Paint paint;
	// 选择的区域的边界
	int[] selectedAreaBorder;
	public void initData() {
		visiableItems = Offset*2+1;
		// A second call replaces the rows and numbers them from 0 again; only the child created
		// with i == 1 starts highlighted.
		views.removeAllViews();
		i = 0;
		for (String string : listItems) {
			views.addView(createView(string,i++));
		}
	}
	public void setHeight(int h){
		maxHeight=h;
	}
	/**
	 * Builds one row and, on every call, resizes the container and this view from maxHeight. Rows
	 * get maxHeight/4, the LinearLayout gets maxHeight, and the ScrollView gets three quarters of
	 * it. Example: maxHeight 400 gives 100-pixel rows in a 300-pixel viewport, so three rows show
	 * at once.
	 */
	public TextView createView(String item,int i) {
		
		TextView tv = new TextView(context);
		if(i==1){
			tv.setTextColor(Color.parseColor("#0288ce"));
		}else{
			tv.setTextColor(Color.parseColor("#bbbbbb"));
		}
		
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setText(item);
		tv.setGravity(Gravity.CENTER);
	
		tv.measure(0, 0);
		tv.getMeasuredHeight();
		// The snap runnable, refreshItemView and the band borders all share ItemHeight; if
		// maxHeight is still 0 it becomes 0, and their integer divisions by it throw.
		ItemHeight=maxHeight/4;
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, ItemHeight));
		
		
		LayoutParams fp = (LayoutParams)views.getLayoutParams();
		fp.height=maxHeight;
		fp.width=LayoutParams.MATCH_PARENT;
		views.setLayoutParams(fp);
		
		
		 // getLayoutParams is null until this view has params, so rows can only be built once the
		 // view sits in a layout.
		 ViewGroup.LayoutParams lp = getLayoutParams();  
		 lp.height = maxHeight*3/4;
		 lp.width=LayoutParams.MATCH_PARENT;
		 setLayoutParams(lp);  
		return tv;
	}
	
	  public  int dip2px(Context context, float dpValue) {  
	        final float scale = context.getResources().getDisplayMetrics().density;  
	        return (int) (dpValue * scale + 0.5f);  
	    } 
	public MyScrollView(Context context) {
		super(context);
		init(context);
	}
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void init(Context context) {
		this.context = context;
		this.views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		this.addView(views);
		
		// Compares the position saved 50 ms earlier with the current one and reschedules itself
		// while they differ. Once they match, it rounds to the nearest row and passes the index
		// into listItems, padding included, to the listener.
		runnable = new Runnable() {
			public void run() {
				int newY = getScrollY();
				if (initY - newY == 0) { // stopped
					// Example with ItemHeight 100 and Offset 1: a stop at 260 leaves remainder 60,
					// which is past half a row, so it snaps to 300 and selects 2+1+1 = 4. A stop
					// at 230 snaps back to 200 and selects 3.
					final int remainder = initY % ItemHeight;
					final int divided = initY / ItemHeight;
					if (remainder == 0) {
						selectedIndex = divided + Offset;
						if(null!=listener){
							listener.onSelected(selectedIndex, listItems.get(selectedIndex));
						}
							
					} else {
						
						if (remainder > ItemHeight / 2) {
							MyScrollView.this.post(new Runnable() {
								public void run() {
									MyScrollView.this.smoothScrollTo(0, initY
											- remainder + ItemHeight == 0?ItemHeight:initY
											- remainder + ItemHeight);
									selectedIndex = divided + Offset + 1;
									
									if(null!=listener){
										listener.onSelected(selectedIndex, listItems.get(selectedIndex));
									}
								}
							});

						} else { 
							MyScrollView.this.post(new Runnable() {
								public void run() {
									// Rounds down to the row start; a target of 0 is replaced by
									// ItemHeight, and the row it shows is the one selected.
									MyScrollView.this.smoothScrollTo(0, initY
											- remainder == 0?ItemHeight:initY
											- remainder);
									selectedIndex = (initY - remainder == 0 ? 1 : divided) + Offset;
									
									if(null!=listener){
										listener.onSelected(selectedIndex, listItems.get(selectedIndex));
									}
								}
							});
						
						}
					}
				} else {
					// Still moving, so it records this position and polls again; the snap waits
					// until a fling has settled.
					initY = getScrollY();
					MyScrollView.this.postDelayed(runnable, 50);
				}
			}
		};

	}

	int initY;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			initY = getScrollY();
			this.postDelayed(runnable, 50);
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		refreshItemView(t);
	}

	/**
	 * 刷新文字。 滚动的时候，被选中的文字要有不同的颜色提示
	 */
	private void refreshItemView(int y) {
		// Maps the offset to a child index the same way the snap does, rounding up only when past
		// half a row. Example: with ItemHeight 100 and Offset 1, y 160 gives 1+1+1 = 3 and y 150
		// gives 2.
		int position = y / ItemHeight + Offset;
		int remainder = y % ItemHeight;
		int divided = y / ItemHeight;
		if (remainder == 0) {
			position = divided + Offset;
		} else {
			if (remainder > ItemHeight / 2) {
				position = divided + Offset + 1;
			}

		}

		int childSize = views.getChildCount();
		for (int i = 0; i < childSize; i++) {
			TextView itemView = (TextView) views.getChildAt(i);
			if (null == itemView) {
				return;
			}
			if (position == i) {
				itemView.setTextColor(Color.parseColor("#0288ce"));
			} else {
				itemView.setTextColor(Color.parseColor("#bbbbbb"));
			}
		}
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		if (viewWidth == 0) {
			viewWidth = ((Activity) context).getWindowManager()
					.getDefaultDisplay().getWidth();
		}
		if (null == paint) {
			paint = new Paint();
			paint.setColor(Color.parseColor("#83cde6"));
			paint.setStrokeWidth(dip2px(this.context, 1f));
		}
		// Whatever drawable is passed is replaced. The background only draws the two band lines,
		// from 1/6 to 5/6 of viewWidth, at the borders given by obtainSelectedAreaBorder.
		background = new Drawable() {
			@Override
			public void draw(Canvas canvas) {
				
				//选中区域的上下两条线
				canvas.drawLine(viewWidth * 1 / 6, obtainSelectedAreaBorder()[0],  
	                    viewWidth * 5 / 6, obtainSelectedAreaBorder()[0], paint);  
	            canvas.drawLine(viewWidth * 1 / 6, obtainSelectedAreaBorder()[1],  
	                    viewWidth * 5 / 6, obtainSelectedAreaBorder()[1], paint);  	
			}

			@Override
			public void setAlpha(int alpha) {
			}

			@Override
			public void setColorFilter(ColorFilter cf) {
			}

			@Override
			public int getOpacity() {
				return 0;
			}
		};
		super.setBackgroundDrawable(background);
	}

	/**
	 * 获取选中区域的边界
	 */
	private int[] obtainSelectedAreaBorder() {
		// Computed once and cached, so the lines stay where ItemHeight and Offset put them at the
		// first draw. Example: ItemHeight 100 and Offset 1 place them at 100 and 200.
		if (null == selectedAreaBorder) {
			selectedAreaBorder = new int[2];
			selectedAreaBorder[0] = ItemHeight * Offset;
			selectedAreaBorder[1] = ItemHeight * (Offset + 1);
		}
		return selectedAreaBorder;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewWidth = w;
		setBackgroundDrawable(null);

	}

	List<String> listItems;

	public void setOnScrollListener(OnScrollListener listener) {
		this.listener = listener;
	}
	
	/**
	 * A plain class with an empty onSelected, so a listener overrides only that method.
	 */
	public static class OnScrollListener{
		public void onSelected(int selectedIndex,String item){};
	}
}
