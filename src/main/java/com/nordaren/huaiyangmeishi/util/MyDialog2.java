/*
 * A dialog that inflates a layout chosen by the caller with a 20-pixel inset, looks up share and
 * recipient views by its own set of ids, and exposes them as public fields. Call setDialog before
 * showDialog or getHolder: it creates contentView, fills the fields, sets the window animation and
 * turns off cancelling, so only Closedialog, through dismiss, closes it. getHolder builds one
 * AdapterHolder over contentView and reuses it.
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

public class MyDialog2 extends Dialog {
	private Window window = null;
	public ImageView msg = null;
	public ImageView weixin = null;
	public Button cancle = null;
	public TextView text = null;
	public TextView business = null;
	public TextView friend = null;
	public TextView relative = null;
	public TextView lovers = null;
	public TextView dialogtitle = null;
	public View dialine2 = null;

	/**
	 * 自定义对话框的类构造函数
	 * 
	 * @param context
	 */
	public MyDialog2(Context context) {
		super(context);
	}

	public MyDialog2(Context context, int theme) {
		super(context, theme);
	}

	public View contentView;
	public AdapterHolder holder;

	/**
	 * 自定义对话框的设置函数
	 */
	public void setDialog(int layoutResID) {
		contentView = LayoutInflater.from(getContext()).inflate(
				layoutResID, null);
		// The padding is in raw pixels, not dp. It is set before setContentView so it is part of
		// the view the dialog measures.
		contentView.setPadding(20, 20, 20, 20);
		setContentView(contentView);
		// 获取dialog的所有控件
		msg = (ImageView) findViewById(R.id.recom_msg_click2);
		// These ids differ from MyDialog's (for example the "2" suffixes), so the layout must use
		// this class's ids, or the fields stay null.
		weixin = (ImageView) findViewById(R.id.recom_weixin_click2);
		cancle = (Button) findViewById(R.id.cancle2);
		text = (TextView) findViewById(R.id.textmoban);
		business = (TextView) findViewById(R.id.business);
		friend = (TextView) findViewById(R.id.friend);
		relative = (TextView) findViewById(R.id.relative);
		lovers = (TextView) findViewById(R.id.lovers);
		dialogtitle = (TextView) findViewById(R.id.titledia);
		dialine2 = findViewById(R.id.dialine2);

		// 设置窗口弹出动画
		window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		// 设置外部点击和按钮点击对话框都不能消失
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	

	}
	
	public  AdapterHolder getHolder(){
		// Built only once, from the contentView present at the first call, so setDialog must run
		// before it.
		if (holder == null)
			holder = new AdapterHolder(contentView);
		return holder;
	}
	/**
	 * 自定义对话框的显示函数
	 */
	public void showDialog() {
		show();
	}



	/**
	 * 自定义对话框的关闭函数
	 */
	public void Closedialog() {
		dismiss();
	}

}
