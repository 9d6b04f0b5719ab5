/*
 * Shows the order code passed in as "code" as text and as a two-dimensional code image. initViews
 * reads the code and the screen width, and setViewData then either toasts when the code is empty
 * or starts doGetImage. doGetImage encodes the image on a worker thread and sends it through the
 * handler, which puts it in the image view on the UI thread.
 */
package com.nordaren.huaiyangmeishi;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.EncodeUtils;

/**
 * 类描述：二维码</br>
 */
public class OrderCodeImageActivity extends BaseActivity {
	private final int WHAT_DO_GET_IMAGE = 1;
	private int width;
	private final int[] RESIDS={R.id.imageCode};
	public String code;
	/**
	 * A no-argument Handler binds to the Looper of the thread creating it, which is the main
	 * thread because the activity is built there; this lets the worker thread hand results back to
	 * the UI.
	 */
	private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case WHAT_DO_GET_IMAGE:
            	Drawable d = (Drawable) msg.obj;
            	// A null drawable means encoding failed, so the image view keeps whatever it
            	// showed before.
            	if (d != null) {
            		holder.setImageDrawable(RESIDS[0], d);
				}
				break;
            default:
                break;
            }
        }
    };
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_order_code_image;
	}
	@Override
	protected void initViews() {
		code = getData("code", "");
		holder.setText(R.id.code_text, code);
		DisplayMetrics dm = getResources().getDisplayMetrics();  
		// The width is later used for both sides, so the image is a square as wide as the screen.
		width = dm.widthPixels;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mingcai_back:
			onBackPressed();
			break;

		default:
			super.onClick(v);
			break;
		}
	}
	private void doGetImage() {
		// Encoding can be slow, so it runs off the UI thread; views are only touched in the
		// handler.
		Thread t = new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = WHAT_DO_GET_IMAGE;
				try {
					Bitmap qrCodeBitmap = EncodeUtils.getInstance().Create2DCode(code, width, width);
					msg.obj = new BitmapDrawable(qrCodeBitmap);
				} catch (WriterException e) {
					e.printStackTrace();
					msg.obj = null;
				}
				handler.sendMessage(msg);
			};
		};
		t.start();
	}
	@Override
	protected void setViewData() {
		// A null or empty code never reaches the encoder.
		if (code==null || code.length()==0) {
			toast("没有二维码!");
		} else {
			doGetImage();
		}
	}

}
