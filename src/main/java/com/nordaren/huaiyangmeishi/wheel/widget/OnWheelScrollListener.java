package com.nordaren.huaiyangmeishi.wheel.widget;

import com.obreza.sdk.wdget.view.WheelView;

/**
 * Wheel scrolled listener interface. 滚轮滚动侦听器接口
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.回调方法应该在开始滚动调用
	 * @param wheel
	 *            the wheel view whose state has changed  状态发生了变化的轮子视图
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * Callback method to be invoked when scrolling ended. 回调方法应该在滚动结束时调用。
	 * @param wheel
	 *            the wheel view whose state has changed  状态发生了变化的轮子视图
	 */
	void onScrollingFinished(WheelView wheel);
}
