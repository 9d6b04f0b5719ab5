/*
 * Gesture-lock screen. On create it reads a saved LocalPwdInfo through BaseSharedUtil and closes
 * at once if there is no pattern string. Otherwise it turns the string into a list of cells, shows
 * the pattern view and listens to it. Each finished pattern is compared with the saved cells: a
 * match closes the screen, and a mismatch marks the view wrong and shows an error toast.
 */
package com.obreza.sdk.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.obreza.sdk.R;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.info.LocalPwdInfo;
import com.obreza.sdk.wdget.view.LockPatternView;
import com.obreza.sdk.wdget.view.LockPatternView.Cell;
import com.obreza.sdk.wdget.view.LockPatternView.DisplayMode;
import com.obreza.sdk.wdget.view.LockPatternView.OnPatternListener;

import java.util.List;

/**
 * 手势解锁密码界面
 * 
 */
public class LockActivity extends Activity implements OnPatternListener {
	private List<Cell> lockPattern;
	private static final String TAG = "LockActivity";
	private LockPatternView lockPatternView;
	private LocalPwdInfo pwdInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseSharedUtil sharedUtil = new BaseSharedUtil(this);
		pwdInfo =sharedUtil.getObject("com.nordaren.mobilestorage.gs.info.LocalPwdInfo",LocalPwdInfo.class);
		// Null info, a null pwd and an empty pwd all finish before setContentView, so
		// lockPatternView stays null on that path.
		if (pwdInfo == null || pwdInfo.pwd==null || pwdInfo.pwd.length() == 0) {
			finish();
		} else {
			// Parsed once here, so every attempt is checked against the same list.
			lockPattern = LockPatternView.stringToPattern(pwdInfo.pwd);
			setContentView(R.layout.activity_lock);
			lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
			lockPatternView.setOnPatternListener(this);
		}
	}

	public void onClick(View v) {
		// The lock_login_by_user view takes the same finish path as a correct pattern, with no
		// pattern check.
		if (v.getId() == R.id.lock_login_by_user) {
			onAfterLogin();
		}
	}

	public void onAfterLogin() {
		finish();
	}

	public void onAfterMathes() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onPatternStart() {
		Log.d(TAG, "onPatternStart");
	}

	@Override
	public void onPatternCleared() {
		Log.d(TAG, "onPatternCleared");
	}

	@Override
	public void onPatternCellAdded(List<Cell> pattern) {
		Log.d(TAG, "onPatternCellAdded");

	}

	@Override
	public void onPatternDetected(List<Cell> pattern) {
		Log.d(TAG, "onPatternDetected");

		// List.equals compares element by element, so the drawn cells must match the saved ones in
		// the same order and count.
		if (pattern.equals(lockPattern)) {// 解锁成功
			onAfterMathes();
		} else {
			lockPatternView.setDisplayMode(DisplayMode.Wrong);// 解锁失败
			Toast.makeText(LockActivity.this, R.string.lockpattern_error,
					Toast.LENGTH_LONG).show();
		}
	}

}
