/*
 * A dialog that inflates a layout chosen by the caller, looks up a fixed set of share and
 * recipient views by id, and exposes them as public fields for the caller to wire up. setDialog
 * must run before showDialog or getHolder, because it creates contentView, fills the fields, sets
 * the window animation and turns off cancelling, so neither the back key nor an outside touch
 * closes the dialog. Closedialog dismisses it. getHolder builds one AdapterHolder over contentView
 * and reuses it.
 */
package com.nordaren.huaiyangmeishi.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordaren.huaiyangmeishi.R;
import com.obreza.sdk.common.AdapterHolder;

public class MyDialog extends Dialog {
	private Window window = null;
	public ImageView msg = null;
	public ImageView fenxiang = null;
	public ImageView weixin = null;
	public ImageView sina = null;
	public Button cancle = null;
	public TextView text = null;
	public TextView business = null;
	public TextView friend = null;
	public TextView relative = null;
	public TextView lovers = null;
	public TextView dialogtitle = null;
	public View dialine1 = null;

	public MyDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * 自定义对话框的类构造函数
	 * 
	 * @param context
	 */
	public MyDialog(Context context) {
		super(context);
	}

	/**
	 * Null until setDialog inflates the layout; it is replaced on each setDialog call.
	 */
	public View contentView;
	public AdapterHolder holder;

    

	
	/**
	 * 自定义对话框的设置函数
	 */
	public void setDialog(int layoutResId) {
		// The layout is inflated with no parent, so its root layout_* attributes are not applied;
		// the dialog window sizes it through setContentView.
		contentView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
		setContentView(contentView);

		// 获取dialog的所有控件
		msg = (ImageView) findViewById(R.id.recom_msg_click);
		// findViewById returns null for any id missing from the chosen layout, so any field here
		// may be null and callers must check the ones they use.
		fenxiang = (ImageView) findViewById(R.id.recom_friend_click);
		weixin = (ImageView) findViewById(R.id.recom_weixin_click);
		sina = (ImageView) findViewById(R.id.recom_sina_click);
		cancle = (Button) findViewById(R.id.cancle);
		text = (TextView) findViewById(R.id.mesmoban);
		business = (TextView) findViewById(R.id.buss1);
		friend = (TextView) findViewById(R.id.friend1);
		relative = (TextView) findViewById(R.id.relative1);
		lovers = (TextView) findViewById(R.id.lovers1);
		dialogtitle = (TextView) findViewById(R.id.dialogtitle);
		dialine1 = findViewById(R.id.dialine1);

		// 设置窗口弹出动画
		window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		// 设置外部点击和按钮点击对话框都不能消失
		setCanceledOnTouchOutside(false);
		setCancelable(false);

	}

	/**
	 * 自定义对话框的显示函数
	 */
	public void showDialog() {
		show();
	}
	
	public  AdapterHolder getHolder(){
		// The holder is created over whatever contentView holds at the first call, so setDialog
		// must run first. Later calls return that same holder, even if setDialog has inflated a
		// new layout since.
		if (holder == null)
			holder = new AdapterHolder(contentView);
		return holder;
	}
	/**
	 * 自定义对话框的关闭函数
	 */
	public void Closedialog() {

			dismiss();
	}

}
