/*
 * Share screen whose click handler sends a fixed invitation text by SMS, by WeChat to a chat or to
 * the timeline, or through Sina Weibo after authorization. Each WeChat click creates and registers
 * a fresh API instance in the api field, checks that WeChat is installed, and sends a text
 * request. The two WeChat methods differ only in the text and in setting the timeline scene. Weibo
 * results come back through AuthDialogListener, which stores the token on the Weibo singleton and
 * opens TestActivity.
 */
package com.nordaren.huaiyangmeishi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.nordaren.huaiyangmeishi.net.AccessToken;
import com.nordaren.huaiyangmeishi.net.DialogError;
import com.nordaren.huaiyangmeishi.net.Weibo;
import com.nordaren.huaiyangmeishi.net.WeiboDialogListener;
import com.nordaren.huaiyangmeishi.net.WeiboException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

//分享
public class WebShareActivity extends BaseActivity {
	
	/**
	 * 微信第三方API
	 */
	private IWXAPI api = null;
    /**
     * Used both to create the WeChat API instance and to register the app with it, so the two
     * calls must see the same id.
     */
    private String APP_ID = "YOUR_WECHAT_APP_ID";
    //微博参数
    private static final String CONSUMER_KEY = "YOUR_WEIBO_CONSUMER_KEY";// 替换为开发者的appkey
	private static final String CONSUMER_SECRET = "YOUR_WEIBO_CONSUMER_SECRET";// 替换为开发者的appsecret
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_webshare;
	}

	@Override
	protected void initViews() {

	}

	private void InviteType_msg() {
		// "smsto:" with no number opens the SMS composer with an empty recipient, and the sms_body
		// extra pre-fills the message text.
		Uri uri = Uri.parse("smsto:");
		Intent mIntent = new Intent(Intent.ACTION_SENDTO, uri);
		mIntent.putExtra("sms_body", "短信吃吃吃吃！");
		startActivity(mIntent);
	}
	private void Invitetype_weixin() {
        // 通过WXAPIFactory工厂获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
        // Without WeChat installed nothing is sent and the user only sees a toast.
        if (api.isWXAppInstalled()) {
            // 初始化一个WXTextObject对象
            String text = "微信吃吃吃吃！";
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;

            // 用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = text;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The clock time in milliseconds gives each request its own transaction id, for
            // example "1700000000000".
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
             //默认发送到微信好友。
            api.sendReq(req);
        } else {
            Toast.makeText(this, "您没有安装微信！", Toast.LENGTH_LONG).show();
        }
	}
	private void Invitetype_weixinfriend() {
		 // 通过WXAPIFactory工厂获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        // 将应用的appId注册到微信
        api.registerApp(APP_ID);
        if (api.isWXAppInstalled()) {
            // 初始化一个WXTextObject对象
            String text = "朋友圈吃吃吃吃！";
            WXTextObject textObj = new WXTextObject();
            textObj.text = text;

            // 用WXTextObject对象初始化一个WXMediaMessage对象
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            msg.description = text;

            // Built the same way as the chat request, except that the scene is set to the timeline
            // before sending.
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            // 发送到微信朋友圈
            req.scene=SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } else {
            Toast.makeText(this, "您没有安装微信！", Toast.LENGTH_LONG).show();
        }
	}

	
	@Override
	protected void setViewData() {
  
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back_share:
			// 返回上一层菜单
			WebShareActivity.this.onBackPressed();
			break;
		case R.id.share_msg_click:
			// 短信邀请
			InviteType_msg();
			break;
		case R.id.share_weixin_click:
			// 微信邀请
			Invitetype_weixin();
			break;
		case R.id.share_sina_click: {
			// 新浪微博
			// 初始化配置参数
			Weibo weibo = Weibo.getInstance();
			// Key, secret and redirect URL must be set on the singleton before authorize, which
			// reports its outcome to a new AuthDialogListener.
			weibo.setupConsumerConfig(CONSUMER_KEY, CONSUMER_SECRET);
			weibo.setRedirectUrl("http://www.youth.cn");// 站点
			weibo.authorize(WebShareActivity.this, new AuthDialogListener());
		}
			break;
		case R.id.share_friend_click:
			//微信朋友圈
			Invitetype_weixinfriend();
			break;
		default:
			break;
		}
	}

	/**********************************************
	 * 新浪微博授权结果的回调
	 ***********************************************/
	class AuthDialogListener implements WeiboDialogListener {

		/**
		 * On success, the token and its lifetime are read from the result bundle and stored on the
		 * Weibo singleton so later Weibo calls can use them, then TestActivity opens with the
		 * share text in the "message" extra.
		 */
		@Override
		public void onComplete(Bundle values) {
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			AccessToken accessToken = new AccessToken(token,
					CONSUMER_SECRET);
			accessToken.setExpiresIn(expires_in);
			Weibo.getInstance().setAccessToken(accessToken);

			Intent intent = new Intent();
			intent.putExtra("message", "新浪微博吃吃吃");
			intent.setClass(WebShareActivity.this, TestActivity.class);
			WebShareActivity.this.startActivity(intent);

		}

		/**
		 * Error, cancel and exception outcomes only show a toast; no share screen is opened.
		 */
		@Override
		public void onError(DialogError e) {
			Toast.makeText(getApplicationContext(),
					"Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(getApplicationContext(), "Auth cancel",
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(getApplicationContext(),
					"Auth exception : " + e.getMessage(), Toast.LENGTH_LONG)
					.show();
		}

	}
}
