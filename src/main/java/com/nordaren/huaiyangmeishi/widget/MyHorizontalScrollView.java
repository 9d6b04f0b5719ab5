/*
 * Lays out every item of a MyAdapter in one row inside the scroll view's first child, which must
 * be a LinearLayout. Each item is sized to a third of the screen width minus 100 dp, and taps are
 * reported with the item's adapter position. setAdapters starts the work: initData inflates item 0
 * once to measure it, then initFirstScreenView clears the row, adds all items and records each
 * view's position in mViewPos, which onClick reads. The screen width is read from the window's
 * display metrics at construction.
 */
package com.nordaren.huaiyangmeishi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.adapter.MyAdapter;

import java.util.HashMap;
import java.util.Map;

public class MyHorizontalScrollView extends HorizontalScrollView implements View.OnClickListener {
    /**
     * Taken from getChildAt(0) on first use, so it is the single child that HorizontalScrollView
     * allows.
     */
    LinearLayout mContainer;
    // 子view与其位置的对应关系
    private Map<View, Integer> mViewPos = new HashMap<View, Integer>();
    MyAdapter adapter;
    Context context;

    private int mScreenWidth;
    private int mChildViewWidth;
    private int mChildViewHeight;

    public MyHorizontalScrollView(Context context) {
        super(context);
        this.context = context;
        init(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    // 获取屏幕宽度
    public void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mScreenWidth = outMetrics.widthPixels;
    }

    /**
     * 设置适配器
     *
     * @param adapter
     */
    public void setAdapters(MyAdapter adapter) {
        this.adapter = adapter;
        initData();
    }

    public void initData() {
        View view = adapter.getView(0, null, mContainer);
        if (mContainer == null)// 横向加载view的LinearLayout
            mContainer = (LinearLayout) getChildAt(0);
        mContainer.addView(view);
        // 如果没有设置subView的宽高，则测量。
        if (mChildViewWidth == 0 && mChildViewHeight == 0) {
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST);
            view.measure(w, h);
        }
        mChildViewWidth = view.getMeasuredWidth();
        mChildViewHeight = view.getMeasuredHeight();
        // A spec of 0 is UNSPECIFIED with size 0, so the row measures to the full width of its
        // content.
        mContainer.measure(0, 0);
        Log.d("info", mScreenWidth + "");
        Log.d("info", mContainer.getMeasuredWidth() + "");
        initFirstScreenView();
    }

    public void initFirstScreenView() {
        // The row is cleared first, so the measuring item from initData does not stay in it.
        mContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            LinearLayout view = (LinearLayout) adapter.getView(i, null, mContainer);
            view.setOnClickListener(this);
            mContainer.addView(view);
            mViewPos.put(view, i);
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // For example, a 1080 px screen at density 3.0 loses 300 px to the 100 dp, leaving
            // (1080 - 300) / 3 = 260 px per item.
            params.width = (mScreenWidth - dip2px(context, 100)) / 3;
            Log.d("info", params.width + "");
            Log.d("info", params.width + "");
            view.setLayoutParams(params);
            view.setGravity(Gravity.CENTER);

            // Every item view must contain a finish_cursor ImageView; it gets the same width as
            // the item.
            ImageView image = (ImageView) view.findViewById(R.id.finish_cursor);
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            layoutParams.width = (mScreenWidth - dip2px(context, 100)) / 3;
            image.setLayoutParams(layoutParams);
        }
        mContainer.measure(0, 0);
    }

    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel; for example,
        // 100 dp at density 1.5 gives 150.
        return (int) (dpValue * scale + 0.5f);
    }

    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    OnItemClickListener onClickListener;

    public void setOnItemClickListener(OnItemClickListener onesClickListener) {
        this.onClickListener = onesClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            // The position comes from mViewPos, filled as each item was added.
            onClickListener.onClick(v, mViewPos.get(v));
        }
    }

    public interface OnItemClickListener {
        public void onClick(View v, int pos);
    }

    public int getSubViewWidth() {
        // Uses the same formula as the item widths set in initFirstScreenView, so callers can line
        // up with the items.
        return (mScreenWidth - dip2px(context, 100)) / 3;
    }
}
