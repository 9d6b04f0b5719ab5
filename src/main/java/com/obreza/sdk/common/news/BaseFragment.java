/*
 * Fragment base class whose subclasses only supply a layout id. onCreateView inflates that layout
 * and keeps the root view, and the toast helpers show short or timed messages.
 */
package com.obreza.sdk.common.news;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 *	BaseFragment 封装的Fragment
 */

public abstract class BaseFragment extends Fragment {
	private Context context;
	/**
	 * Request code constant with the value 1.
	 */
	public final int GO_RELOGIN = 1;
	private View bodyView;
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}
	public void toast(Context context,String str){
		toast(context, str, Toast.LENGTH_SHORT);
	}
	public void toast(Context context,String str,int during){
		Toast.makeText(context, str, during).show();
	}
	public abstract int getLayoutResId();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		bodyView = inflater.inflate(getLayoutResId(), container, false);
		return bodyView;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
