/*
 * Shows a restaurant entry in a browser screen whose page URL carries the stored user id, and lets
 * the user favourite it, share it to WeChat or through the system chooser, and open a route for
 * geo links. initViews fires three requests at once: favourite status, a short download link and a
 * share log. Their replies come back to onAfterRequest, which routes them by request code and
 * fills favorited, shortUrl and share_obj. A WeChat share goes from the bottom dialog to
 * Invitetype_weixinfriend, which builds msg. getBitmap then downloads the picture on a worker
 * thread and hands the bytes through handler to doSend, which sends msg with the api and isFriend
 * set earlier.
 */
package com.nordaren.huaiyangmeishi;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.nordaren.huaiyangmeishi.info.ShareObject;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.nordaren.sdk.zhifusdk.ScreenManager;
import com.obreza.sdk.common.share.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("NewApi")
public class CantingDetailActivity extends BrowserActivity {
	private final int INTENT_GO_CAPTURE = 0x1002;// 去扫描结果

	/**
	 * Request codes for doHttp and getHttpJSON; each must differ from the others, because
	 * onAfterRequest picks the reply branch by this number alone.
	 */
	private final int R_HTTP_FAVORITE = 1;
	private final int R_HTTP_NO_FAVORITE = 2;
	private final int R_HTTP_PUT_PHONE = 3;
	private final int R_HTTP_GETURL = 4;
	private final int R_HTTP_GET_COLLECT = 5;
	private final int R_HTTP_LOG = 6;

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_cantingdetail;

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		BaseSharedUtil sharedUtil;
		UserInfo info;
		switch (v.getId()) {
		case R.id.cantingdetail_back:
			onBackPressed();
			break;
		case R.id.share_btn:
			share();
			break;
		case R.id.cantingshoucang_button:
			sharedUtil = new BaseSharedUtil(this);
			info = sharedUtil.getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
			// A stored USER_ID of "0" sends the user to VerfityActivity instead; otherwise the
			// opposite of the current favorited state is requested, and favorited itself only
			// changes when the reply arrives.
			if ("0".equals(info.USER_ID)) {
				goActivity(VerfityActivity.class, null);
			} else {
				doFavorite(!favorited);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Logs interface 42 for this object; the reply's RESULT_MAP42 becomes share_obj, which WeChat
	 * sharing reads for its title, description and picture.
	 */
	private void doLog() {
		try {
			String objId = getData("objId", "");
			JSONObject params = new JSONObject();
			params.put("inteId", "42");
			params.put("shareObjType", "1");
			params.put("shareObjId", objId);
			getHttpJSON(R_HTTP_LOG, params, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Appends the stored USER_ID as userId to the base page URL; the same URL is also used as the
	 * WeChat webpage link.
	 */
	@Override
	public String getUrl() {
		String url = super.getUrl();
		return appendUrl(url, "userId", new BaseSharedUtil(this)
				.getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class).USER_ID);
	}

	/**
	 * Builds a plain-text share from the URL-decoded title, average charge per person and address,
	 * then the download line and shortUrl. The two branches differ only in the two spaces after
	 * "/人" when ACCESS_NUMBER is set, and buffer is empty. If decoding throws, the stack trace is
	 * printed and the chooser still opens, without EXTRA_TEXT.
	 */
	private void shareToFriend() {
		BaseSharedUtil sharedUtil = new BaseSharedUtil(this);
		UserInfo info = sharedUtil.getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
		StringBuffer buffer = new StringBuffer();
		try {
			if (info.ACCESS_NUMBER != null) {
				intent.putExtra(
						Intent.EXTRA_TEXT,
						URLDecoder.decode(getData("title", ""), "utf-8")
								+ buffer.substring(0) + ",￥"
								+ URLDecoder.decode(getData("chrgAvg", ""), "utf-8")
								+ "/人  "
								+ URLDecoder.decode(getData("addr", ""), "utf-8")
								+ " 更多美食关注请下载淮扬美食团"+ shortUrl);
			} else {
				intent.putExtra(
						Intent.EXTRA_TEXT,
						URLDecoder.decode(getData("title", ""), "utf-8")
								+ buffer.substring(0) + ",￥"
								+ URLDecoder.decode(getData("chrgAvg", ""), "utf-8")
								+ "/人" +URLDecoder.decode(getData("addr", ""), "utf-8")
								+ " 更多美食关注请下载淮扬美食团"+ shortUrl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * Opens the share sheet at the bottom, full screen width and height / 2.2 tall. For example, a
	 * 1920-pixel-high display gives 1920 / 2.2 = 872.7, truncated to 872. The first icon shares to
	 * a chat and the second to the timeline.
	 */
	private void share() {
		final Dialog dialog = new Dialog(this, R.style.mystyle);
		dialog.show();
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setBackgroundDrawable(new ColorDrawable(0));
		// 设置窗口的属性
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	
		int width = getWindowManager().getDefaultDisplay().getWidth();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		lp.width = width;
		lp.height = (int) (height / 2.2);
		dialog.getWindow().setAttributes(lp);

		window.setContentView(R.layout.share_dialog_layout);
		window.findViewById(R.id.weixin_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Invitetype_weixinfriend(false);
			}
		});
		window.findViewById(R.id.weixin_friend_img).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Invitetype_weixinfriend(true);
			}
		});
		window.findViewById(R.id.weixin_quxiao_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	/**
	 * 微信邀请
	 */
	private void Invitetype_weixinfriend(boolean firend) {
		
		// isFriend picks the scene in doSend: true gives WXSceneTimeline, false gives
		// WXSceneSession.
		if(firend){
			isFriend = true;
		}else {
			isFriend = false;
		}
		// The API object is created and registered again on every tap and kept in api for doSend.
		api = WXAPIFactory.createWXAPI(CantingDetailActivity.this, APP_ID,true);
		api.registerApp(APP_ID);
		
		if (api.isWXAppInstalled()) {
			// share_obj comes with the log reply; before it, or after it failed, nothing is shared.
			if (share_obj == null) {
				toast("网络异常");
				return;
			}
			// webpage and msg are kept in fields because the send finishes later in doSend, after
			// the picture download.
			webpage = new WXWebpageObject();
			webpage.webpageUrl = getUrl();
			msg = new WXMediaMessage(webpage);
			// 填充 title 和 description
			msg.title = share_obj.SHARE_OBJ_NAME;
			msg.description = share_obj.SHARE_OBJ_DESC;

			// 填充logo
			getBitmap(share_obj.SHARE_OBJ_IMG);
		} else {

			Toast.makeText(this, "您没有安装微信！", Toast.LENGTH_LONG).show();
		}
	}

	WXWebpageObject webpage;
	WXMediaMessage msg;
	SendMessageToWX.Req req;
	
	/**
	 * Runs on the handler's thread with the msg built in Invitetype_weixinfriend, so it must
	 * follow that call. The request goes out whether or not a thumbnail was attached.
	 */
	private void doSend(byte[] b) {
		// The picture is sent as a 150x150 thumbnail; one that does not decode is left out.
		Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
		if (bmp != null) {
			msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(bmp, 150, 150, true), true);
		}
		// 构造一个Req
		req = new SendMessageToWX.Req();
		// The transaction is "webpage" followed by the current millisecond count, so two taps in
		// different milliseconds get different ids.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// 判断点击的是朋友圈还是好友
		req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline: SendMessageToWX.Req.WXSceneSession;
		// 调用接口分享

		api.sendReq(req);

	}

	
	/**
	 * mkdir creates only the last directory of path, so its parent must already exist. The bitmap
	 * is written at quality 100 to ImageName plus ".jpg". Any exception is printed and nothing is
	 * reported to the caller.
	 */
	public void storeImageToSDCARD(Bitmap colorImage, String ImageName,
			String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}

		File imagefile = new File(file, ImageName + ".jpg");
		try {
			imagefile.createNewFile();
			// 写数据
			FileOutputStream fos = new FileOutputStream(imagefile);
			colorImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 构造一个唯一标识
	private String buildTransaction(final String type) {
		// A null type gives only the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	
	 
	Bitmap bitmap = null;
	byte[] re = null;
	/**
	 * Built while the activity is constructed, so handleMessage runs on the main thread, where
	 * doSend may touch the WeChat API. Only what == 1 carries picture bytes.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// 取出下载好的缩略图数据
				doSend((byte[]) msg.obj);// 调用封装好的图片分享接口
			}
		};
	};

	/**
	 * Each call starts a new thread with a 5000 ms connect timeout. Only HTTP 200 leads to a send;
	 * any other status or an exception ends the share silently, with just a stack trace.
	 */
	public void getBitmap(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					int code = conn.getResponseCode();
					if (code == 200) {
						InputStream is = conn.getInputStream();

						// 赋值给内存输出流。
						ByteArrayOutputStream baos = new ByteArrayOutputStream();
						// The image is copied one byte at a time into memory, and the whole array
						// is passed to doSend, which makes the thumbnail.
						int temp = is.read();
						while (temp != -1) {
							baos.write(temp);
							temp = is.read();
						}
						// 转换成一个字节数组
						re = baos.toByteArray();
						// 用消息传递
						Message msg = new Message();
						msg.what = 1;
						msg.obj = re;
						// The message is posted before the connection and stream are closed, so
						// doSend may already be running while this thread closes them.
						handler.sendMessage(msg);

						conn.disconnect();
						is.close();

					}
				} catch (Exception e) {
					e.printStackTrace();

				}
			}
		}).start();
	}

	public String picname = "newpic";
	ShareObject share_obj;
	/**
	 * Passed to both createWXAPI and registerApp.
	 */
	private String APP_ID = "YOUR_WECHAT_APP_ID";// 微信appid
	private IWXAPI api = null;
	private boolean isFriend = false;

	/**
	 * msgurl is the long download link; shortUrl stays null until the short-link reply arrives,
	 * and shareToFriend appends whatever it holds.
	 */
	private String msgurl;
	private String shortUrl;

	/**
	 * The sign parameter is ACCESS_NUMBER when present, else USER_ID. The long URL is posted as
	 * longUrl to getShortUrl, and onAfterRequest stores the reply's shortUrl.
	 */
	private void doGetUrl() {
		try {
			BaseSharedUtil sharedUtil = new BaseSharedUtil(this);
			UserInfo info = sharedUtil.getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
			if (info.ACCESS_NUMBER != null) {
				msgurl = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/data/configAction.do?method=downLoadApp&appId=HY101&sign="
						+ info.ACCESS_NUMBER;
			} else {
				msgurl = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/data/configAction.do?method=downLoadApp&appId=HY101&sign="
						+ info.USER_ID;
			}
			String url = getString(R.string.app_base_url_host)
					+ "HYMS_INTF_OLD/data/configAction.do?method=getShortUrl";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("longUrl", msgurl);
			doHttp(R_HTTP_GETURL, url, params, "1001");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks interface 11-1 whether this user has favourite type 1 with status 1 for objId. The
	 * reply's RESULT_MAP.COUNT of "0" means not favourited, and any other value means favourited.
	 */
	private void doGetCollect() {

		String offerId = getData("objId", "");

		BaseSharedUtil sharedUtil = new BaseSharedUtil(this);
		UserInfo userInfo = sharedUtil.getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
		String customerId = userInfo.USER_ID;

		try {
			JSONObject json = new JSONObject();
			json.put("inteId", "11-1");
			json.put("objId", offerId);
			json.put("favTpId", "1");
			json.put("customerId", customerId);
			json.put("status", "1");
			getHttpJSON(R_HTTP_GET_COLLECT, json, "1001");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both branches call the same endpoint: configNumber 52 adds the favourite and 53 removes it.
	 * Exceptions while building the request are swallowed without a trace or toast.
	 */
	private void doFavorite(boolean favorite) {
		BaseSharedUtil sharedUtil = new BaseSharedUtil(this);
		UserInfo info = sharedUtil.getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
		if (favorite) {
			try {
				String url = getString(R.string.app_base_url_host)
						+ "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("configNumber", "52");
				params.put("favTpId", "1");
				params.put("objId", getData("objId", ""));
				params.put("userId", info.USER_ID);
				doHttp(R_HTTP_FAVORITE, url, params, "1001");
			} catch (Exception e) {
			}

		} else {
			try {
				String url = getString(R.string.app_base_url_host)
						+ "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
				HashMap<String, String> params = new HashMap<String, String>();

				params.put("configNumber", "53");
				params.put("objId", getData("objId", ""));
				params.put("favTpId", "1");
				params.put("userId", info.USER_ID);
				doHttp(R_HTTP_NO_FAVORITE, url, params, "1001");
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Changed only by the replies in onAfterRequest, and copied to the checkbox after each
	 * favourite reply.
	 */
	boolean favorited = false;

	/**
	 * A favourite add or remove counts as done when the reply's text contains "[1]". After each of
	 * those replies the checkbox is reset to favorited, so a failed toggle shows the previous
	 * state again.
	 */
	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter,
			int resultType, int requestCode, Serializable tag,
			int... progressParams) {
		super.onAfterRequest(result, parameter, resultType, requestCode, tag,
				progressParams);
		JSONObject jsonObject;
		if (requestCode == R_HTTP_FAVORITE) {
			if (result == null) {
				toast("网络异常");
			} else if (("" + result).contains("[1]")) {
				toast("收藏成功");
				favorited = true;
			} else {
				toast("网络异常");
			}
			CheckBox check = (CheckBox) getView(R.id.cantingshoucang_button);
			check.setChecked(favorited);
		} else if (requestCode == R_HTTP_NO_FAVORITE) {
			if (result == null) {
				toast("网络异常");
			} else if (("" + result).contains("[1]")) {
				toast("取消收藏成功");
				favorited = false;
			} else {
				toast("网络异常");
			}
			CheckBox check = (CheckBox) getView(R.id.cantingshoucang_button);
			check.setChecked(favorited);
		} else if (requestCode == R_HTTP_GETURL) {

			if (result == null) {
				toast("网络异常");
			} else {
				try {
					jsonObject = (JSONObject) result;
					String code = jsonObject.optString("code");
					String msg = jsonObject.optString("msg");
					 // optString gives an empty string when shortUrl is absent, so a reply without
					 // it still replaces null.
					 shortUrl = jsonObject.optString("shortUrl");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == R_HTTP_PUT_PHONE) {
			// 不做处理
		} else if (requestCode == R_HTTP_GET_COLLECT) {
			if (result != null) {
				try {
					JSONObject json = (JSONObject) result;
					String result_code = json.optString("RESULT_CODE");

					JSONObject jsoninfo = json.optJSONObject("RESULT_MAP");

					// A RESULT_CODE other than "1" leaves favorited as it was before the check.
					if (result_code.equals("1")) {
						String count = jsoninfo.optString("COUNT");
						if ("0".equals(count)) {
							favorited = false;
						} else {
							favorited = true;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				toast("网络异常");
			}
			CheckBox check = (CheckBox) getView(R.id.cantingshoucang_button);
			check.setChecked(favorited);

		} else if (requestCode == R_HTTP_LOG) {
			if (result != null) {
				JSONObject json=(JSONObject)result;
				// share_obj is replaced only on RESULT_CODE "1"; on any other reply it keeps its
				// earlier value, which is null on first load.
				if(json.optString("RESULT_CODE").equals("1")){
					
					JSONObject shareJson=json.optJSONObject("RESULT_MAP").optJSONObject("RESULT_MAP42");
					share_obj=new ShareObject(shareJson);
				}
			}
		}

	}

	public final int[] RESIDS = new int[] { R.id.canting_title_detail };

	@Override
	public int[] getHolderResIds() {
		return this.RESIDS;
	}

	/**
	 * Registers this screen with ScreenManager, then starts the three requests without waiting on
	 * each other; their replies can arrive in any order.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		ScreenManager manager = ScreenManager.getScreenManager();
		manager.pushActivity(this);

		doGetCollect();
		doGetUrl();
		doLog();

	}

	/**
	 * Starts the QR capture screen with request code 0x1002, which is 4098.
	 */
	private void goScanner() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, INTENT_GO_CAPTURE);
	}

	@Override
	protected void onNotInstall(WebView view, String url) {
		super.onNotInstall(view, url);
		// Only a geo: link opens the route screen; a tel:, sms: or mail link with no app to take
		// it ends here.
		if (!url.startsWith("geo")) {
			return;
		}
		BaseSharedUtil sharedUtil = new BaseSharedUtil(this, "hyms");
		CityInfo city = sharedUtil.getObject("location", CityInfo.class);
		// Take "geo:32.1,119.4?q=x(Some Place)" as an example. Cutting at "?" and taking the part
		// after ":" leaves "32.1,119.4", so local[0] is 32.1, sent as endLat, and local[1] is
		// 119.4, sent as endLon. The start point is the CityInfo stored under "location" in the
		// "hyms" preferences.
		String[] local = url.split("\\?")[0].split("\\:")[1].split("\\,");
		// The address is the text between the first "(" and the next ")", or empty when the link
		// has no label. It is URL-decoded when it is appended as the map title.
		String addr = url.contains("(") ? url.split("\\(")[1].split("\\)")[0] : "";
		StringBuffer sb = new StringBuffer();
		sb.append(getString(R.string.app_web_host));
		sb.append(getString(R.string.baidu_map_url));
		sb.append("startLon=" + city.LON + "&startLat=" + city.LAT + "&endLon="
				+ local[1] + "&endLat=" + local[0] + "&title="
				+ URLDecoder.decode(addr));

		Bundle data = new Bundle();
		data.putString("url", sb.toString());
		goActivity(BaiduMapActivity.class, data);
	}
}
