package com.nordaren.huaiyangmeishi.wheel.widget;

import com.obreza.sdk.wdget.view.WheelView;

/**
 * Wheel changed listener interface. <br>
 * The onChanged() method is called whenever current wheel positions is changed: <br>
 * <li> New Wheel position is set <li> Wheel view is scrolled
 * 当前滚轮位置更改时调用onChanged（）方法:
 * 	<li>设置新滚轮位置
 * 	<li>滚轮视图是滚动
 */
public interface OnWheelChangedListener {
	/**
	 * Callback method to be invoked when current item changed 当前项目更改时调用的回调方法
	 * 
	 * @param wheel
	 *            the wheel view whose state has changed 状态发生了变化的轮子视图
	 * @param oldValue
	 *            the old value of current item  的旧值当前项
	 * @param newValue
	 *            the new value of current item  当前项的新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
