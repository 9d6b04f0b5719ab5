/*
 * Activity base class that swaps fragments into a container chosen by the subclass. onCreate
 * caches the fragment manager, the container id and a boolean resource that decides whether swaps
 * join the back stack. replace depends on those fields, so it must be called only after onCreate.
 */
package com.obreza.sdk.common.news;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.obreza.sdk.R;
import com.obreza.sdk.common.BaseActivity;

/**
 *	BaseFragmentActivity
 */

public abstract class BaseFragmentActivity extends BaseActivity {
	private int containerResId;
	private FragmentManager manager;
	private boolean addToBack = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addToBack = this.getResources().getBoolean(R.bool.fragment_add_back);
		manager = getFragmentManager();
		containerResId = getContainerResId();
	}
	public abstract int getContainerResId();
	/**
	 * Commits at once; when fragment_add_back is true, the name labels the back-stack entry so
	 * Back can undo the swap.
	 */
	public void replace(Fragment fragment,String name) {
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(containerResId, fragment);
		if(addToBack){
			transaction.addToBackStack(name);
		}
		transaction.commit();
	}
}
