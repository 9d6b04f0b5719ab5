/*
 * Start-up screen that starts Baidu push, asks the updater for version information, and then
 * routes to the introduction or main screen. setViewData starts the update check; getInfo fetches
 * the newest version data from the server. When the user declines an update or returns from
 * another activity, goNext either uses the stored user id to post push binding data or saves a
 * default user. Server replies arrive in onAfterRequest, tagged by request code, and lead to
 * goHome, which picks the next screen with isFirstIn and finishes this one. State passes between
 * steps through objects saved with BaseSharedUtil under their class names.
 */
package com.nordaren.huaiyangmeishi;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.nordaren.huaiyangmeishi.info.UserLoginInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.ApplicationUpdater;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.UpdateInfo;
import com.obreza.sdk.common.bdpush.Utils;
import com.obreza.sdk.common.info.NotifySettingInfo;
import com.obreza.sdk.common.info.SharedIntroduceInfo;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity implements
		ApplicationUpdater.OnAfterUpdateListener {
	/**
	 * Request codes that let onAfterRequest tell the replies to doHttp calls apart.
	 */
	private int R_HTTP_GetUserInfo = 3;
	private int R_HTTP_GetGetUserId = 2;
	private int R_HTTP_LOGIN = 1;
	
	/** 应用程序更新的工具类 */
	private ApplicationUpdater updater;
	/**用户信息**/
	private UserInfo defaultUser;
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_welcome;
	}
	@Override
	protected void initViews() {
		//百度推送
		try {
			// A push start-up failure is only logged, so the welcome flow continues without push.
			initPush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void initPush(){
	     // 以apikey的方式登录，apikey存放于manifest文件中
        PushManager.startWork(getApplicationContext(),
                PushConstants.LOGIN_TYPE_API_KEY,
                Utils.getMetaValue(this, "api_key"));
        
	}
	@Override
	protected void setViewData() {
		// Writes "isSelected" into the "hyms" store, then shows progress until onAfterGetInfo
		// closes it once the update information has been handled.
		BaseSharedUtil share = new BaseSharedUtil(WelcomeActivity.this,
				"hyms");
		share.setString("isSelected", "true");
		  showProgress();
		updater = new ApplicationUpdater(this);
		updater.setOnAfterUpdateListener(this);
		updater.getUpdateInfo();
		
	}
	@Override
	public void onLastestVersion() {
		
	}
	@Override
	public void onGetVersionError() {
		
	}

	@Override
	public void onAfterGetInfo() {
		   closeProgress();
	}

	/**
	 * Declining an update and returning from a started activity both continue to goNext.
	 */
	@Override
	public void onDenyUpdate() {
		goNext();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		goNext();
	}

	@Override
	public void onAfterRequest(Object result,
			HttpResponseValue.HttpParameter parameter, int resultType,
			int requestCode, Serializable tag, int... progressParams) {
		super.onAfterRequest(result, parameter, resultType, requestCode, tag,
				progressParams);
		// On a non-null reply, a default user with id "0" is stored before login info is fetched;
		// a null reply or a failure while saving falls through to the network toast.
		if(requestCode == R_HTTP_GetGetUserId){
			if(result != null){
				try {
					defaultUser = new UserInfo();
					defaultUser.USER_ID = "0";
					BaseSharedUtil share = new BaseSharedUtil(this);
					share.setObject(UserInfo.class.getName(), defaultUser);
					//获取用户登录信息
					getUserInfo();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			toast("网络异常请重新登陆");
		}else if (requestCode == R_HTTP_GetUserInfo) {
			try {
				// Only a reply whose text contains "[1]" saves the login info passed as the
				// request tag; any other reply still goes to the main screen.
				if (result != null && (result+"").contains("[1]")) {
					UserLoginInfo data = (UserLoginInfo)tag;
					BaseSharedUtil share = new BaseSharedUtil(this);
					share.setObject(UserLoginInfo.class.getName(), data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			//进入主页面
			goHome();
		}
	}
	/**
	 * 获取用户信息
	 ***/
	private void getUserInfo() {
		BaseSharedUtil share = new BaseSharedUtil(this);
		// If no user is stored, info is null and reading its id throws, which the catch turns into
		// goHome.
		UserInfo info = share.getObject(UserInfo.class.getName(),UserInfo.class);
		try {
			String url = getString(R.string.app_base_url_host)+"HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";

			NotifySettingInfo notify = new BaseSharedUtil(this)
					.getObject(NotifySettingInfo.STAG_BDPUSH,
							NotifySettingInfo.class);
			// Binding data is posted only when push settings are stored with an app id other than
			// ""; otherwise the app goes straight home.
			if (notify != null&&!"".equals(notify.appid)) {
				UserLoginInfo loginInfo = new UserLoginInfo();
				loginInfo.userId = info.USER_ID;
				String configNumber = "50";
				loginInfo.channelId = notify.channel_id;
				loginInfo.appId = "HY101";
				loginInfo.bdUserId = notify.user_id;

		        HashMap<String, String> params = new HashMap<String, String>();
		        params.put("configNumber", configNumber);
		        params.put("userId", loginInfo.userId);
		        params.put("channelId", loginInfo.channelId);
		        params.put("appId", loginInfo.appId);
		        params.put("userType", "2");
		        params.put("bdUserId", loginInfo.bdUserId);
		        // loginInfo travels as the tag, so onAfterRequest can save the same object when
		        // the server accepts it.
		        doHttp(R_HTTP_GetUserInfo, url, params, loginInfo);
			}else{
				goHome();
			}
		}catch (Exception e) {
			goHome();
		}
	}
	/**
	 * 进入下一页面：已有用户信息则获取登录信息，否则保存默认用户后进入主页面
	 ***/

	private void goNext(){
		BaseSharedUtil share = new BaseSharedUtil(this);
		UserInfo info = share
				.getObject(UserInfo.class.getName(), UserInfo.class);
		// A stored user with a non-empty id, including the default "0", goes on to fetch login
		// info.
		if (info != null && info.USER_ID != null && info.USER_ID.length() > 0) {
			getUserInfo();// 用户登录信息获取
		} else {
			UserInfo defaultUser = new UserInfo();
			defaultUser.USER_ID =  "0";
			share = new BaseSharedUtil(this);
			share.setObject(UserInfo.class.getName(), defaultUser);
			goHome();
		}
	}

	/** 进入主页面 **/

	public void goHome() {
		// Both branches finish this activity, so Back from the next screen does not return here.
		if (isFirstIn()) {
			Bundle b = new Bundle();

			goActivity(AppIntroduceActivity.class, b);
		} else {
			goActivity(MainActivity.class, new Bundle());
		}
		finish();
	}

	/** 该软件是否是第一次安装 */
	public boolean isFirstIn() {
		BaseSharedUtil share = new BaseSharedUtil(this);
		SharedIntroduceInfo oldInfo = share.getObject(
				SharedIntroduceInfo.class.getName(), SharedIntroduceInfo.class);
		// No stored introduction record, or one with hasDone false, counts as a first run.
		if (oldInfo == null || !oldInfo.hasDone){
			return true;
		}
		SharedIntroduceInfo newInfo = new SharedIntroduceInfo();
		newInfo.initCode(this);
		System.out.println("newVersion:" + newInfo.versionName + "#oldVersion:"
				+ oldInfo.versionName);
		// A missing version name on either side counts as not first run; otherwise any change
		// shows the introduction again, for example old "1.0" and new "1.1" returns true, while
		// "1.1" and "1.1" returns false.
		if (oldInfo.versionName == null || newInfo.versionName == null
				|| oldInfo.versionName.equalsIgnoreCase(newInfo.versionName)) {
			return false;
		}else {
			return true;
		}

	}


	
	@Override
	public UpdateInfo getInfo() {
		UpdateInfo info = new UpdateInfo();
		try{
			String url = getString(R.string.app_base_url_host)+"HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
			String configNumber = "133";
			String param = "configNumber="+onEncode(configNumber);
			// Blocking POST with a 10000 ms timeout; the reply's array sits under "dataList" plus
			// the config number, here "dataList133".
			String versioninfo = HttpResponseValue.postHttp(url, param+"", "utf-8",
					10000);
			JSONArray datas = new JSONObject(versioninfo).optJSONArray("dataList"+configNumber);

			info.appName = getString(R.string.app_name);
			// Only the first array entry is read, and fields absent from it fall back to the opt
			// defaults.
			info.versionCode = datas.optJSONObject(0).optString("verCode");
			info.force = datas.optJSONObject(0).optBoolean("forces");
			info.updateMessage = datas.optJSONObject(0).optString("updateMsg");
			info.updateTime = "";
			info.size = datas.optJSONObject(0).optLong("apkSize");
			info.url = datas.optJSONObject(0).optString("apkUrl");
			Log.d("TAG", versioninfo);
			
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return info;
	}
	@Override
	public void initDownloadDialog(AdapterHolder holder) {
		View cat = holder.getView(R.id.cat);
		// The "cat" view's background must be an AnimationDrawable, or the cast throws.
		AnimationDrawable ad = (AnimationDrawable) cat.getBackground();
		ad.start();
	}

	@Override
	public void initConfirmDialog(AdapterHolder holder) {
		
	}
	
	private void doGetUserId(){
		try {
			String url = getString(R.string.app_base_url_host)+"HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
			String configNumber = "24";
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("configNumber", configNumber);
	        doHttp(R_HTTP_GetGetUserId, url, params, "1001");
		}catch (Exception e) {
		}
	}
	@Override
	public boolean isByVersionName() {
		return true;
	}
	private void doLogin(){
		try {
			String url = getString(R.string.app_base_url_host)+"HYMS_INTF_OLD/androidReportConfigTestAction.do?method=getAndroidDataList";
			String userName = "2";
			String password = "22";
	        HashMap<String, String> params = new HashMap<String, String>();
	        params.put("userName", userName);
	        params.put("password", password);
	        doHttp(R_HTTP_LOGIN, url, params, "1001");
		}catch (Exception e) {
		}
	}
}
