/*
 * Shows the About screen: the app title with the installed version name, a request for a short
 * link sent when the screen opens, a feedback entry, and sharing of a web page link to a WeChat
 * chat or the timeline. Sharing runs in a fixed order. Invitetype_weixinfriend registers the API
 * and prepares the page message in the msg field, then starts getBitmap. A worker thread downloads
 * the thumbnail, and the handler passes the bytes to doSend on the main thread. The fields
 * isFriend, msg and api carry state between these steps, so doSend depends on the earlier call
 * having set them.
 */
package com.nordaren.huaiyangmeishi;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class AboutActivity extends BaseActivity {
	
	    
		/**
		 * Request code that onAfterRequest checks to recognise the short-link reply to the request
		 * sent by doGetUrl.
		 */
		private int R_HTTP_GETURL=1;
		
		
		WXWebpageObject webpage;
		WXMediaMessage msg;
		SendMessageToWX.Req req;
		private String shortUrl;
		private IWXAPI api = null;
		private String APP_ID = "YOUR_WECHAT_APP_ID";
		
		/**
		 * Scene for the pending share, read later by doSend: true posts to the timeline, false to
		 * a single chat.
		 */
		private boolean isFriend=false;
		
		/**
		 * The handler is built while the activity is constructed, so it runs on the main thread.
		 * Messages posted from the getBitmap worker therefore reach doSend on the UI thread, and
		 * what value 1 carries the thumbnail bytes in obj.
		 */
		Handler handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				if (msg.what==1) {
					doSend((byte[])msg.obj);
				}
			};
		};
		Bitmap bitmap=null;
		
	
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_about;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_about:
			onBackPressed();
			break;
		case R.id.tel_friend:
			share();
			break;
		case R.id.feedback:
			goActivity(FeedBackActivity.class, null);
			break;
		}
	}

	
	private void share(){
		
		// Builds a sheet anchored to the bottom with a transparent background, as wide as the
		// display and as tall as the display height divided by 2.20. For example, on a
		// 1920-pixel-tall display, lp.height is (int)(1920/2.20) = 872.
		final Dialog dialog = new Dialog(this, R.style.mystyle);
        dialog.show();
        Window window =dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
          	  int width=this.getWindowManager().getDefaultDisplay().getWidth();
        	  int height=this.getWindowManager().getDefaultDisplay().getHeight();
        	  
        	 
        	  lp.width=width;
        	    	  lp.height=(int) (height/2.20);
        	  dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setContentView(
                R.layout.share_dialog_layout);
        // The two share buttons differ only in the flag they pass: weixin_img sends to a chat and
        // weixin_friend_img to the timeline. Neither one dismisses the dialog.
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
	
private void Invitetype_weixinfriend(boolean firend){
	
	if (firend) {
		 isFriend = true;
			
	}else {
		 isFriend = false;
	}
	
		// A new API object is created and registered on each share tap and kept in api, which
		// doSend later uses to send the request.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);	
		api.registerApp(APP_ID);
			if(api.isWXAppInstalled()){
		        webpage = new WXWebpageObject();
		    
				
				// The shared link is shortUrl, which initViews sets.
				webpage.webpageUrl = shortUrl;
				
				   msg = new WXMediaMessage(webpage);
			        msg.title = "淮扬美食团客户端";
			        msg.description = "我正在使用淮扬美食团手机客户端，看看附近的美食，可以提前订餐，只要点点就可以，你也来试试哈~~";

			        // Nothing is sent here. The message is completed only after getBitmap fetches
			        // the thumbnail and the handler calls doSend, so if the download fails, no
			        // share happens.
			        getBitmap(getString(R.string.app_base_url_host) + "HYMS_H5/images/hyms.jpg");	
			}else{
				Toast.makeText(this, "您没有安装微信！", Toast.LENGTH_LONG).show();
			}	
	
	
}
	
	
	private void shareToFriend() {
		UserInfo info = new BaseSharedUtil(this).getObject(UserInfo.class.getName(),UserInfo.class);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
String content="我正在使用淮扬美食团手机客户端，看看附近的美食，可以提前订餐，只要点点就可以，你也来试试哈~~"+shortUrl;
		
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}
	
	
	/**
	 * Builds a download link that carries the stored user's ACCESS_NUMBER as its sign parameter
	 * and asks the server to shorten it. The reply arrives in onAfterRequest under R_HTTP_GETURL.
	 * Any exception here is caught and only printed, so the screen still opens.
	 */
	private void doGetUrl() {
		try {
		UserInfo info = new BaseSharedUtil(this).getObject(UserInfo.class.getName(),UserInfo.class);
			String msgurl=getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/data/configAction.do?method=downLoadApp&appId=HY101&sign="+info.ACCESS_NUMBER;
			
			String url = getString(R.string.app_base_url_host)
					+ "HYMS_INTF_OLD/data/configAction.do?method=getShortUrl";
			HashMap<String, String> params = new HashMap<String, String>();
			
			params.put("longUrl",msgurl );
			// doHttp encrypts each parameter value before sending, and the tag string comes back
			// with the response.
			doHttp(R_HTTP_GETURL, url, params, "1001");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
	}
	
	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter, int resultType, int requestCode, Serializable tag, int... progressParams) {
		
		if (requestCode==R_HTTP_GETURL) {
			// A null result means the request produced nothing, and onNetError reports this with a
			// toast.
			if (result==null)
				onNetError();
			else{
				try {
					JSONObject jsonObject = (JSONObject) result;
					String code=jsonObject.optString("code");
					String msg=jsonObject.optString("msg");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}

	@Override
	protected void initViews() {
		// shortUrl gets its default link before doGetUrl runs, so a share link exists before any
		// server reply.
		shortUrl = getString(R.string.app_base_url_host) + "HYMS_WEB/html/huaiyang.html";
		String packName = getPackageName();
		PackageManager pm = getPackageManager();
		try {
			TextView text = (TextView) getView(R.id.vision);
			// The version name is read from the package manager for this app's own package and
			// shown after the activity title.
			PackageInfo pi = pm.getPackageInfo(packName, 0);
			String verName = pi.versionName;
			text.setText(getTitle() + " " + verName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		doGetUrl();
		
	}

	@Override
	protected void setViewData() {

	}

	
	
	/**
	 * Adds the thumbnail bytes to the message prepared by Invitetype_weixinfriend and sends it. It
	 * must run after that method, because msg and api are set there.
	 */
	private void doSend(byte[]data) {
		

        msg.thumbData=data;

        req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
       
        // isFriend true selects the timeline scene; false selects a one-to-one chat.
        if (isFriend) {
        	 req.scene =SendMessageToWX.Req.WXSceneTimeline;
		}else {
			 req.scene =SendMessageToWX.Req.WXSceneSession;
		}
       
        api.sendReq(req);
	}
	
	/**
	 * The transaction id is the type followed by the current milliseconds, so type "webpage" at
	 * time 12345 gives "webpage12345". A null type gives just the number.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	 
	/**
	 * Downloads the image at path on a new thread, with a 5-second connect timeout, reading the
	 * body one byte at a time into memory. On status 200 it stores the bytes in re and posts them
	 * to handler as message what 1. Other statuses and any exception end the thread without
	 * posting.
	 */
	public void getBitmap(final String path){
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					URL url = new URL(path);
					HttpURLConnection conn = (HttpURLConnection)url.openConnection();
					conn.setConnectTimeout(5000);
					conn.setRequestMethod("GET");
					
					if (conn.getResponseCode()==200) {
						InputStream inputStream = conn.getInputStream();
						ByteArrayOutputStream out =new ByteArrayOutputStream();
						int len=0;
						for (;;) {
							len = inputStream.read();
							if(len==-1){
								break;
							}
							out.write(len);
						}
					
						// The bytes are kept in the re field and also carried in the message, and
						// handler reads them from msg.obj.
						re= out.toByteArray();
						Message	msg = new Message();
						msg.what=1;
						msg.obj=re;
							handler.sendMessage(msg);
						conn.disconnect();
						inputStream.close();
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
		
		 
	}
	byte[]re=null;

}
