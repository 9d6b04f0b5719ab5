/*
 * Shows the user's profile screen: nickname, avatar, badges counting favourites, coupons and
 * group-buy tickets, and links to the user's other pages. Each resume draws the header from the
 * UserInfo cached in BaseSharedUtil and then sends two requests whose replies come back to
 * onAfterRequest. One reply refreshes and re-caches the UserInfo and redraws the header; the other
 * fills the three badges. Clicks build a userId query string, with coordinates when a stored
 * location exists, for the browser pages. Clearing the cache runs on a worker thread and reports
 * back through a Handler.
 */
package com.nordaren.huaiyangmeishi;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.nordaren.huaiyangmeishi.info.UserResult;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.FileUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * 我 界面
 * 
 * 
 */
public class MyInfoActivity extends BaseActivity {

	public static String picname = "newpic";
	/**
	 * Holds the most recently created instance; it is set inside getContentViewLayoutId.
	 */
	public static MyInfoActivity mInstace = null;
	public Drawable drawable;
	private TextView groupbuy_count,shoucang_count,quanbao_count;
	private TextView mTextView1, mTextView2, mTextView3;
	/**
	 * Request codes that onAfterRequest uses to tell the profile reply (1) from the counts reply
	 * (201).
	 */
	private int R_HTTP_INFO = 1,R_HTTP_GET_CONUT=201;
	String filepath = "/mnt/sdcard", filepathimg = "";
	private ImageView ivHead;
	/**
	 * Message code that the worker thread in doClear posts to handler when the deletion ends.
	 */
	private final int WHAT_CLEAR = 1;					// 清缓存
	@Override
	protected int getContentViewLayoutId() {
		mInstace = this;
		return R.layout.activity_myinfo;
	}

	@Override
	public void onClick(View v) {

		// The cached user is read on every click. The query string below depends on USER_ID: for
		// example userId=42 alone, or userId=42 followed by lat and lng when a location is stored
		// under the location key of the hyms store.
		UserInfo idInfo = new BaseSharedUtil(MyInfoActivity.this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
		String userId = idInfo.USER_ID;
		CityInfo city = new BaseSharedUtil(this, "hyms").getObject("location", CityInfo.class);
		String params = "";
		if(city==null){
			params = "userId=" + userId;
		}else{
			params = "userId=" + userId + "&lat=" + city.LAT + "&lng=" + city.LON;
		}
		
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.updata_myinfo:

			goUpdataInfo();
			break;
		case R.id.login:
			goUpdataInfo();
			break;
		case R.id.myinfo_myorder:
			goActivity(MyOrderActivity.class, null);// 我的订单
			break;
		case R.id.myinfo_myshoucang:
			// The favourites URL appends params directly after the configured path and then adds
			// type=2.
			goBrowser(ShoucangActivity.class, getString(R.string.app_web_host) + getString(R.string.home_shoucang_url)+params+"&type=2");// 我的收藏
			break;
		case R.id.myinfo_myquanbao:
			goActivity(MyQuanBaoActivity.class, null);// 我的券包
			break;
		case R.id.myinfo_groupbuy:
			goActivity(GroupBuyTicketsActivity.class, null);// 团购票
			break;
		case R.id.myinfo_myjifen:
			goActivity(MyJiFenActivity.class, null);// 我的积分
			break;
		case R.id.myinfo_liulan:
			goBrowser(MyLiuLanActivity.class, getString(R.string.app_web_host) + getString(R.string.my_liulan)+params);// 我的浏览记录
			break;
		case R.id.myinfo_about:
			goActivity(AboutActivity.class, null);// 关于
			break;
		case R.id.myinfo_clear:							// 清除缓存
			doClear();
			break;
		case R.id.back_myinfo:
			onBackPressed();// 返回
			break;

		}

	}
	private void doClear(){
		showProgress();
		// Deletion runs off the UI thread. The message is sent whether or not the deletion throws,
		// so the progress shown above is always closed by handler.
		Thread thread = new Thread(){
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = WHAT_CLEAR;
				try {
					// The target is the directory named after the package at the root of external
					// storage; FileUtil.deleteDirFiles works on that directory.
					String topTmp = Environment.getExternalStorageDirectory() + "/" + getPackageName();
					FileUtil.deleteDirFiles(new File(topTmp));
				} catch (Exception e) {
				}
				handler.sendMessage(msg);
				super.run();
			}
		};
		thread.start();
	}
	/**
	 * Created with the activity on the UI thread, so handleMessage runs there and may touch views
	 * and show toasts.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_CLEAR:
				closeProgress();
				toast("清除成功!");
				break;
			}
		};
	};

	/**
	 * A user with no stored phone number (ACCESS_NUMBER) is sent to VerfityActivity with
	 * veraction=doUpdate; any other user goes straight to the edit screen.
	 */
	private void goUpdataInfo() {
		UserInfo info = new BaseSharedUtil(MyInfoActivity.this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
		if (info == null || info.ACCESS_NUMBER == null
				|| info.ACCESS_NUMBER.length() <= 0) {

			Bundle b = new Bundle();
			b.putString("veraction", "doUpdate");
			goActivity(VerfityActivity.class, b);
		} else {
			goActivity(UpdataActivity.class, null);// 编辑账户信息
		}
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void setViewData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.getDefaultImg(0, 0, null);
		shoucang_count=(TextView)this.getView(R.id.shoucang_count);
		quanbao_count=(TextView)this.getView(R.id.quanbao_count);
		groupbuy_count=(TextView)this.getView(R.id.groupbuy_count);
		UserInfo info = new BaseSharedUtil(MyInfoActivity.this)
				.getObject("com.nordaren.huaiyangmeishi.info.UserInfo",
						UserInfo.class);
		// Both requests start before the header is drawn from the cache; their replies redraw it
		// later in onAfterRequest.
		dogetCount();
		doGet();
		Button tel ;
		// No stored user, or one without a phone, gets the log-in button; a user without a
		// nickname shows no nickname.
		if (info != null && info.ACCESS_NUMBER != null
				&& info.ACCESS_NUMBER.length() > 0) {
			if (info.NICK_NM != null && info.NICK_NM.length() > 0) {
				tel = (Button) this.getView(R.id.login);
				tel.setVisibility(View.GONE);
				initImages();
				TextView nickname = (TextView) this.getView(R.id.nickname);
				if (!info.NICK_NM.equals("null") && info.NICK_NM != null) {
					nickname.setText(info.NICK_NM);
				} else {
					nickname.setText("");
				}
				nickname.setVisibility(View.VISIBLE);

			} else {
				TextView nickname = (TextView) this.getView(R.id.nickname);
				nickname.setVisibility(View.GONE);
			}

		} else {
			tel = (Button) this.getView(R.id.login);
			tel.setVisibility(View.VISIBLE);
			TextView nickname = (TextView) this.getView(R.id.nickname);
			nickname.setVisibility(View.GONE);
		}
	}

	@SuppressWarnings("static-access")
	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter,
			int resultType, int requestCode, Serializable tag, int... progressParams) {
		if (R_HTTP_INFO == requestCode) {
			if (result != null) {
				try {

					// Gson maps the reply to UserResult. The first dataList2 entry replaces the
					// cached UserInfo before the header is redrawn, so later clicks and resumes
					// read the fresh record. An empty list or malformed JSON throws and is only
					// logged.
					Gson gson = new Gson();
					UserResult userresult = gson.fromJson("" + result,
							UserResult.class);
					BaseSharedUtil baseshare = new BaseSharedUtil(MyInfoActivity.this);
					baseshare.setObject(
							"com.nordaren.huaiyangmeishi.info.UserInfo",
							userresult.dataList2.get(0));
					
					

					UserInfo info = userresult.dataList2.get(0);
					if (info.ACCESS_NUMBER == null
							|| info.ACCESS_NUMBER.length() <= 0) {
						Button tel = (Button) this.getView(R.id.login);
						tel.setVisibility(View.VISIBLE);

						TextView nickname = (TextView) this
								.getView(R.id.nickname);
						nickname.setVisibility(View.GONE);

					} else {
						// Unlike onResume, this path also shows or hides the bianji edit view
						// together with the nickname.
						if (info.NICK_NM != null && info.NICK_NM.length() > 0) {
							Button tel = (Button) this.getView(R.id.login);
							tel.setVisibility(View.GONE);
							initImages();
							TextView nickname = (TextView) this
									.getView(R.id.nickname);
							nickname.setText(info.NICK_NM);

							View bianji = this
									.getView(R.id.bianji);
							bianji.setVisibility(View.VISIBLE);

							nickname.setVisibility(View.VISIBLE);

						} else {
							TextView nickname = (TextView) this
									.getView(R.id.nickname);
							nickname.setVisibility(View.GONE);

							View bianji = this
									.getView(R.id.bianji);
							bianji.setVisibility(View.GONE);
						}

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				onNetError();
			}
		}
		if(R_HTTP_GET_CONUT==requestCode){
			if(result!=null){
				try {
					// The counts reply is cast to a JSONObject; it must carry RESULT_CODE 1, and
					// the numbers sit two RESULT_MAP levels deep.
					JSONObject json = (JSONObject)result;
					if(json.optString("RESULT_CODE").equals("1")){
						JSONObject jsoninfo = json.optJSONObject("RESULT_MAP");
						JSONObject jsoninfo2 = jsoninfo.optJSONObject("RESULT_MAP");
						int shoucangcount = jsoninfo2.optInt("FAVORITES_COUNT",0);
						int quanbaocount = jsoninfo2.optInt("TICKET_COUNT",0);
						int groupbuycount = jsoninfo2.optInt("OFFER_COUNT",0);
						// Zero or missing counts show as a blank badge: FAVORITES_COUNT 3 shows 3,
						// while 0 or an absent key shows an empty string.
						shoucang_count.setText(shoucangcount>0?""+shoucangcount:"");
						quanbao_count.setText(quanbaocount>0?""+quanbaocount:"");
						groupbuy_count.setText(groupbuycount>0?""+groupbuycount:"");
					}else{
						toast("网络异常");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Always returns the touxiang drawable, whatever resource, position or tag is passed.
	 */
	@Override
	public int getDefaultImg(int resId, int position, Serializable tag) {
		return R.drawable.touxiang;
	}

	private void initImages() {
		try {
			UserInfo info = new BaseSharedUtil(MyInfoActivity.this)
					.getObject("com.nordaren.huaiyangmeishi.info.UserInfo",
							UserInfo.class);
			ImageView imgView = (ImageView) this.getView(R.id.my_pic_info);
			// Only an http or https address is loaded; otherwise the view keeps the image it
			// already has.
			if (info != null && info.PIC_ADDR != null
					&& URLUtil.isNetworkUrl(info.PIC_ADDR)) {

				this.setHttpImage(info.PIC_ADDR, imgView, 0, info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void doGet() {
		try {
			String url = getString(R.string.app_base_url_host) 
					+ "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
			// configNumber 2 selects the profile data; the reply is handled under R_HTTP_INFO.
			String configNumber = "2" ;
			 UserInfo idInfo = new BaseSharedUtil( MyInfoActivity.this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
			String userId =idInfo.USER_ID;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("configNumber", configNumber);
			params.put("userId",   userId);


			doHttp(R_HTTP_INFO, url, params, "1001");
		} catch (Exception e) {
			toast("网络故障！");
		}
		
	}
	
	private void dogetCount(){
		try {
			UserInfo idInfo = new BaseSharedUtil(MyInfoActivity.this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
			String userId =idInfo.USER_ID;
			JSONObject json = new JSONObject();
			// Sends a JSON body with inteId 3 and the user's id as customerId; the reply is
			// handled under R_HTTP_GET_CONUT.
			json.put("inteId","3");
			json.put("customerId",userId);
			getHttpJSON(R_HTTP_GET_CONUT, json, "1001");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



}
