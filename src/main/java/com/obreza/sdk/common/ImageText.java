/*
 * A vertical layout with an image above a horizontally centered text view. Both children are built
 * from the container's own XML attributes and have their padding cleared. Only the image is made
 * clickable and focusable.
 */
package com.obreza.sdk.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ImageText extends LinearLayout {

	TextView mTextView;
	ImageView mImageView;
	public ImageText(Context context, AttributeSet mAttSet) {
		super(context, mAttSet);
		this.mTextView = new TextView(context, mAttSet);
		this.mImageView = new ImageView(context, mAttSet);
		this.setOrientation(LinearLayout.VERTICAL);
		this.mImageView.setClickable(true);
		this.mImageView.setFocusable(true);
		mImageView.setPadding(0, 0, 0, 0);
		mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		mTextView.setPadding(0, 0, 0, 0);
		addView(mImageView);
		addView(mTextView);
	}
}
