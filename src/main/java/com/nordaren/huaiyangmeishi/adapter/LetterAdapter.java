package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;

import com.nordaren.huaiyangmeishi.R;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;

/**
 * Shows one letter string per row.
 */
public class LetterAdapter extends BaseAdapter<String> {

	public LetterAdapter(Context context) {
		super(context);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.letter_list;
	}
	
	@Override
	protected int[] getViewIds() {
		return new int[]{R.id.letterListTextView};
	}
	@Override
	protected void initView(AdapterHolder holderView, String item, int position) {
			// The string is shown unchanged; a null item reaches setText as null.
			holderView.setText(R.id.letterListTextView, item);
	}
}
