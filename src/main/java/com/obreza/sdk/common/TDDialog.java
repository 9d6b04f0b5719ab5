/*
 * Holds a Context and declares a listener interface for filling a dialog's title, content and
 * button views; showDialog has an empty body.
 */
package com.obreza.sdk.common;

import android.content.Context;
import android.widget.TextView;

public class TDDialog {
	public void showDialog(int requestCode, int id) {
	}

	private Context context;

	public TDDialog(Context context) {
		this.context = context;

	}

	public static interface DialogListener {
		public void initDialog(int requestCode, TextView title,
				TextView content, TextView button);
	}

}
