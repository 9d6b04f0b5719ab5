/*
 * Shows a detail page in the inherited browser view and lets the user favorite and share it. On
 * setup it sends a view-log request and a favorite-status lookup through doHttp, each under its
 * own request code, and onAfterRequest routes each reply by that code to keep the favorited flag
 * and the favorite checkbox in step. Tapping the checkbox requests the opposite of the current
 * flag, and the flag changes only when the server reply confirms it. Sharing opens a bottom
 * dialog; a choice there builds a WeChat webpage message in the msg field and downloads the
 * picture on a worker thread, and the handler then calls doSend to send it.
 */
package com.nordaren.huaiyangmeishi;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Toast;

import com.nordaren.huaiyangmeishi.info.HomePBInfo;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.share.Util;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads objId, title and picUrl from the data passed in through getData, and objId names the item
 * in every server request sent from here.
 */
public class PBDetailActivity extends BrowserActivity {

    //是否被收藏
    boolean favorited = false;
    /**
     * Built by Invitetype_weixinfriend and finished and sent by doSend, so it must be set before
     * the handler delivers the picture.
     */
    WXMediaMessage msg;

    /**
     * Request codes passed to doHttp and matched again in onAfterRequest to tell the four replies
     * apart, so they must stay distinct.
     */
    private final int R_HTTP_FAVORITE = 1;
    private final int R_HTTP_NO_FAVORITE = 2;
    private final int R_HTTP_LOG = 3;
    private final int R_HTTP_GET_FAVORITE = 4;

    @Override
    protected void initViews() {
        super.initViews();
        // The log and the status lookup are sent each time the page is set up; setChecked below
        // shows the flag as it is at this point, and onAfterRequest sets the checkbox again when
        // the lookup reply is handled.
        doLog();
        doGetfavorite();
        CheckBox check = (CheckBox) getView(R.id.pbshoucang_button);
        check.setChecked(favorited);
        // The title comes from the "title" data and is empty when that is missing.
        holder.setText(R.id.pb_title_detail, getData("title", ""));
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void setViewData() {
        super.setViewData();
    }

    @Override
    public void onClick(View v) {
        System.out.println("v:" + v.getId());
        switch (v.getId()) {
            case R.id.web_back:
                onBackPressed();
                break;
            case R.id.pbshoucang_button:
                UserInfo userInfo = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo",UserInfo.class);
                // A stored user ID of "0" sends the user to VerfityActivity, and no favorite
                // request is made.
                if ("0".equals(userInfo.USER_ID)) {
                    goActivity(VerfityActivity.class, null);
                    return;
                }
                // Requests the opposite of the current state: with favorited false this sends the
                // add request (code 1), and with true it sends the remove request (code 2).
                doFavorite(!favorited);
                break;
            case R.id.share_btn2:
                share();
                break;
            default:
                break;
        }
    }

    private void doLog() {
        try {
            UserInfo userInfo = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo",UserInfo.class);
            HomePBInfo info = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.HomePBInfo",HomePBInfo.class);
            // configNumber 42 with funcType 3 and the item's objId as actions records the view,
            // and onAfterRequest does nothing with the reply.
            String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
            HashMap<String, String> params = new HashMap<>();
            params.put("configNumber", "42");
            params.put("actions", getData("objId", ""));
            params.put("funcType", "3");
            params.put("userId", userInfo.USER_ID);
            doHttp(R_HTTP_LOG, url, params, "1001");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Offers the page URL as plain text through the system share chooser, whose title is the
     * activity title.
     */
    private void shareToFriend() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.putExtra(Intent.EXTRA_TEXT, getUrl());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    /**
     * Created with the activity, so its messages are handled on that thread and not on the
     * download thread; what 1 carries the decoded picture, which may be null, to doSend.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                doSend((Bitmap) msg.obj);
            }
        }
    };

    /**
     * 微信分享
     */
    private void share() {
        final Dialog dialog = new Dialog(this, R.style.mystyle);
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        @SuppressWarnings("deprecation")
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        @SuppressWarnings("deprecation")
        int width = getWindowManager().getDefaultDisplay().getWidth();// 宽度
        @SuppressWarnings("deprecation")
        int height = getWindowManager().getDefaultDisplay().getHeight();// 高度
        lp.width = width;
        // The dialog takes the full screen width and the screen height divided by 2.2, truncated:
        // a screen 1920 pixels high gives 872 pixels.
        lp.height = (int) (height / 2.2);
        dialog.getWindow().setAttributes(lp);// 设置窗口高度为手机屏幕高度除以2.2
        window.setContentView(R.layout.share_dialog_layout);
        // The first icon shares to a chat (false) and the second to the timeline (true); neither
        // closes the dialog, and only the cancel button does.
        window.findViewById(R.id.weixin_img).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Invitetype_weixinfriend(false);
                    }
                });
        window.findViewById(R.id.weixin_friend_img).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Invitetype_weixinfriend(true);
                    }
                });
        window.findViewById(R.id.weixin_quxiao_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

    }

    private boolean isFriend = false;
    private IWXAPI api = null;
    /**
     * The same ID creates the API object and registers the app on each share.
     */
    private String APP_ID = "YOUR_WX_APP_ID";

    // 微信分享，firend为true时分享到朋友圈
    private void Invitetype_weixinfriend(boolean firend)
    {

        // Stored for doSend, which runs later from the handler and picks the scene from it.
        isFriend = firend;
        String picUrl = getData("picUrl", "");
        // A new API object is created and registered on each share and kept in api for doSend.
        api = WXAPIFactory.createWXAPI(this, APP_ID, true);
        api.registerApp(APP_ID);
        if (api.isWXAppInstalled()) {
            // 初始化一个WXWebpageObject对象

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = getUrl();
            msg = new WXMediaMessage(webpage);
            msg.title = "WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title WebPage Title Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
            msg.description = "WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description WebPage Description Very Long Very Long Very Long Very Long Very Long Very Long Very Long";
            // The message now lacks only its thumbnail; getBitmap fetches picUrl in the
            // background, and the send happens only when its result reaches the handler.
            getBitmap(picUrl);
        } else {
            Toast.makeText(this, "您没有安装微信！", Toast.LENGTH_LONG).show();
            return;
        }
    }

    /**
     * Tag for the request: the type followed by the current time in milliseconds, or just those
     * digits when type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * 异步请求,获得图片
     */
    Bitmap bitmap = null;

    /**
     * Fetches path on a new thread with a 5000 ms connect timeout; only a 200 reply posts a
     * message, so a failed download or an exception, such as a malformed URL, never reaches doSend
     * and nothing is shared.
     */
    public void getBitmap(final String path) {

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    URL url;
                    url = new URL(path);
                    HttpURLConnection conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setRequestMethod("GET");
                    if (conn.getResponseCode() == 200) {
                        InputStream inputStream = conn.getInputStream();
                        // decodeStream gives null when the data is not an image, and the message
                        // is still posted with that null.
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = bitmap;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        thread.start();

    }

    private void doSend(Bitmap bitmap) {
        // The picture is sent as a 150x150 thumbnail; one that did not decode is left out.
        if (bitmap != null) {
            msg.thumbData = Util.bmpToByteArray(Bitmap.createScaledBitmap(bitmap, 150, 150, true), true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // isFriend true sends to the timeline, and false sends to a single chat.
        req.scene = isFriend ? SendMessageToWX.Req.WXSceneTimeline
                : SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    /**
     * configNumber 117 with favTpId 3 asks whether this user has favorited objId, and
     * onAfterRequest reads the answer from dataList117; unlike the other requests, this one is not
     * wrapped in a try.
     */
    private void doGetfavorite() {
        UserInfo userInfo = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo",UserInfo.class);
        HomePBInfo info = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.HomePBInfo",HomePBInfo.class);

        String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
        HashMap<String, String> params = new HashMap<>();
        params.put("configNumber", "117");
        params.put("favTpId", "3");
        params.put("objId", getData("objId", ""));
        params.put("userId", userInfo.USER_ID);
        doHttp(R_HTTP_GET_FAVORITE, url, params, "1001");
    }


    /**
     * configNumber 52 adds the favorite and 53 removes it; both carry favTpId 3, objId and userId,
     * and errors while building either request are discarded without a message.
     */
    private void doFavorite(boolean favorite) {

        UserInfo userInfo = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo",UserInfo.class);
        HomePBInfo info = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.HomePBInfo",HomePBInfo.class);
        if (favorite) {
            try {

                String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
                HashMap<String, String> params = new HashMap<>();
                params.put("configNumber", "52");
                params.put("favTpId", "3");
                params.put("objId", getData("objId", ""));
                params.put("userId", userInfo.USER_ID);
                doHttp(R_HTTP_FAVORITE, url, params, "1001");

            } catch (Exception e) {

            }

        } else {
            try {
                String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
                HashMap<String, String> params = new HashMap<>();
                params.put("configNumber", "53");
                params.put("objId", getData("objId", ""));
                params.put("favTpId", "3");
                params.put("userId", userInfo.USER_ID);
                doHttp(R_HTTP_NO_FAVORITE, url, params, "1001");
            } catch (Exception e) {

            }
        }

    }

    @Override
    public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter,
                               int resultType, int requestCode, Serializable tag,
                               int... progressParams) {
        // The base handling runs before the per-code branches below.
        super.onAfterRequest(result, parameter, resultType, requestCode, tag,
                progressParams);
        if (requestCode == R_HTTP_FAVORITE) {
            if (result == null) {
                toast("网络异常");
            } else {
                // Success is judged only by the text form of the result containing "[1]"; a
                // non-null reply without it is reported as a network error and leaves favorited
                // unchanged.
                if (("" + result).contains("[1]")) {
                    toast("收藏成功");
                    favorited = true;
                } else {
                    toast("网络异常");
                }
            }
            // Runs for every reply to this code and resets the checkbox, which toggled itself on
            // the tap, to the confirmed flag.
            CheckBox check = (CheckBox) getView(R.id.pbshoucang_button);
            check.setChecked(favorited);
        } else if (requestCode == R_HTTP_NO_FAVORITE) {
            if (result == null) {
                toast("网络异常");
            } else {
                if (("" + result).contains("[1]")) {
                    toast("取消收藏成功");
                    favorited = false;
                } else {
                    toast("网络异常");
                }
            }
            CheckBox check = (CheckBox) getView(R.id.pbshoucang_button);
            check.setChecked(favorited);
        } else if (requestCode == R_HTTP_LOG) {

        } else if (requestCode == R_HTTP_GET_FAVORITE) {
            // A null status reply shows a failure toast and leaves the checkbox as it is.
            if (result == null) {
                toast("失败");
            } else {
                try {
                    JSONObject obj = (JSONObject) result;
                    // The first entry of dataList117 decides: a STATUS containing "1" marks the
                    // item favorited, and any other status leaves the flag as it was, so this
                    // lookup never clears it; the cast expects the result to be a JSONObject.
                    if (((JSONObject) obj.optJSONArray("dataList117").get(0)).optString("STATUS").contains("1")) {
                        favorited = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                CheckBox check = (CheckBox) getView(R.id.pbshoucang_button);
                check.setChecked(favorited);
            }
        }
    }

}
