/*
 * Lets the user pick a relationship category and then invite someone by SMS or through the WeChat
 * SDK, or start a QR scan whose result fills a search field. Tapping one of the four category
 * views selects it, clears the other three through the holder and stores a code from 1 to 4 in
 * type. InviteType_msg reads that code to choose the SMS text. setViewData clicks the business
 * view, so type is already 4 when the screen opens. Each WeChat tap creates and registers a new
 * API instance.
 */
package com.nordaren.huaiyangmeishi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.client.android.CaptureActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public class InviteFriendActivity extends BaseActivity {

	/**
	 * Request code that onActivityResult matches to tell the scanner's return apart from other
	 * results.
	 */
	private final int INTENT_GO_CAPTURE = 0x1002;
	/**
	 * The four category view ids, handed to the base class through getHolderResIds.
	 */
	public final int[] RESIDS = new int[] { R.id.business, R.id.friend, R.id.lovers, R.id.relative };

	private IWXAPI api = null;
	private String APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Category code: 1 friend, 2 lovers, 3 relative, 4 business; it is 0 only until setViewData's
	 * simulated click runs.
	 */
	private int type = 0;

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_invitefriend;
	}

	@Override
	public int[] getHolderResIds() {
		return RESIDS;
	}

	@Override
	protected void initViews() {
	}

	@Override
	protected void setViewData() {
		// performClick goes through onClick, so the business view ends up selected and type
		// becomes 4 before any user input.
		holder.getView(R.id.business).performClick();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.invitefriend_back:
			onBackPressed();
			break;
		case R.id.invitefriend_button:
			goScanner();
			break;
		case R.id.business:
			// The clicked id comes first, followed by the other three category ids.
			holder.setSelected(view.getId(), R.id.lovers, R.id.relative, R.id.friend);
			type = 4;
			break;
		case R.id.friend:
			holder.setSelected(view.getId(), R.id.lovers, R.id.relative, R.id.business);
			type = 1;
			break;
		case R.id.relative:
			holder.setSelected(view.getId(), R.id.lovers, R.id.friend, R.id.business);
			type = 3;
			break;
		case R.id.lovers:
			holder.setSelected(view.getId(), R.id.friend, R.id.relative, R.id.business);
			type = 2;
			break;
		case R.id.msg_click:
			InviteType_msg();
			break;
		case R.id.invite_friend_click:
			Invitetype_weixinfriend();
			break;
		case R.id.weixin_click:
			Invitetype_weixin();
			break;
		default:
			break;
		}
	}

	private void Invitetype_weixin() {
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		// Only sends when the WeChat app is installed; otherwise a long toast is shown and nothing
		// is sent.
		if (api.isWXAppInstalled()) {
			String text = "来这家餐厅吧！很不错哦！--》微信";
			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;
			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = text;
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The current time in milliseconds becomes the transaction id of the request.
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// 调用api接口发送数据到微信
			api.sendReq(req);
		} else {
			Toast.makeText(this, "您没有安装微信！", Toast.LENGTH_LONG).show();
		}
	}

	private void Invitetype_weixinfriend() {
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		// 将该app注册到微信
		api.registerApp(APP_ID);
		if (api.isWXAppInstalled()) {
			String text = "来这家餐厅吧！很不错哦！--》微信";
			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = text;
			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = text;
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// Targets the timeline scene rather than a chat.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			// 调用api接口发送数据到微信
			api.sendReq(req);
		} else {
			Toast.makeText(this, "您没有安装微信！", Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private void InviteType_msg() {
		// "smsto:" with no number opens an SMS composer with no recipient filled in.
		Uri smsToUri = Uri.parse("smsto:");
		Intent mIntent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		if (type == 1) {
			mIntent.putExtra("sms_body", "'餐厅名'+的红烧牛肉不错，朋友也来尝尝吧。");
		} else if (type == 2) {
			mIntent.putExtra("sms_body", "'餐厅名'+的红烧牛肉不错，亲爱的也来尝尝吧。");
		} else if (type == 3) {
			mIntent.putExtra("sms_body", "'餐厅名'+的红烧牛肉不错，家人也来尝尝吧。");
		} else if (type == 4) {
			mIntent.putExtra("sms_body", "'餐厅名'+的红烧牛肉不错，客户你也来尝尝吧。");
		}
		// When type matches none of the branches, the composer opens with no sms_body extra.
		startActivity(mIntent);
	}

	private void goScanner() {
		Intent intent = new Intent(this, CaptureActivity.class);
		startActivityForResult(intent, INTENT_GO_CAPTURE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the scanner's request is handled here; every result is still passed to super
		// afterwards.
		if (requestCode == INTENT_GO_CAPTURE) {
			if (resultCode == RESULT_OK) {
				System.out.println("back..");
				// The scanner returns its text under the extra key "code"; validApps decides
				// whether it is used.
				String rCode = data.getExtras().getString("code");
				Bitmap bitmap = null;
				if (validApps(rCode)) {
					onAfterCapture(rCode, bitmap);
				}
			} else {
				toast(getString(R.string.scanner_failed));
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onAfterCapture(String code, Bitmap bitmap) {
		holder.setText(R.id.canting_top_search_edit, code);
	}

}
