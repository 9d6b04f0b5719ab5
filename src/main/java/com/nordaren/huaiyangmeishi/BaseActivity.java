/*
 * Shared base for the app's screens, built on the SDK's HttpActivity: it builds request strings,
 * sends them as JSON requests, and turns JSON arrays into typed lists with Gson. doHttp encrypts
 * each value through onEncode, while the GET helpers pass values as given. It also provides the
 * hint and progress dialogs and back handling inside an activity group. It routes URLs too: web
 * links open in system apps, while links on the app's own host are fetched on a worker thread,
 * decrypted and passed to goTdxxActivity through a main-thread handler.
 */
package com.nordaren.huaiyangmeishi;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.google.gson.Gson;
import com.td.encrypt.TDESDecodeUtilsData;
import com.td.encrypt.TDESEncodeUtilsData;
import com.obreza.sdk.common.BaseActivityGroup;
import com.obreza.sdk.common.HttpActivity;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseActivity extends HttpActivity {
    /**
     * Reuses a single hint dialog. If it is showing, it is dismissed and then refilled and shown
     * again with the new text; otherwise a new non-cancelable dialog is built.
     */
    protected void showHint(String hint) {
        if (hintDialog != null && hintDialog.isShowing()) {
            hintDialog.dismiss();
        } else {
            hintDialog = new Dialog(this, R.style.dialog_mine);
            hintDialog.setContentView(R.layout.dialog_hint);
            hintDialog.setCancelable(false);
        }
        TextView content = (TextView) hintDialog.findViewById(R.id.hint_dialog_content);
        content.setText(hint);

        View view = hintDialog.findViewById(R.id.dialog_hint_confirm_layout);
        // The confirm listener is set again on every call, replacing the previous one.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hintDialog != null && hintDialog.isShowing())
                    hintDialog.dismiss();
            }

        });
        hintDialog.show();
    }

    private Dialog hintDialog;

    /**
     * Joins params as key=value pairs with & in the map's iteration order, encrypting only the
     * values with onEncode. The string is passed as the request data, with the URL left unchanged,
     * so a null map sends an empty string.
     */
    public void doHttp(int requestCode, String url, HashMap<String, String> params, Serializable tag) {
        if (params == null)
            params = new HashMap<String, String>();


        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (index > 0) sb.append("&");
            index++;
            sb.append(entry.getKey() + "=" + onEncode(entry.getValue()));
        }
        System.out.println("url:" + sb.toString());
        Log.d("info",sb.toString());
        httpRequest(false, url, sb.toString(), requestCode, REQUEST_TYPE_JSON, tag);

    }

    private final int WHAT_CODE = 100;

    public void goTdxxActivity(String data) {
        if (data != null && data.length() != 0) {
            goActivityUrl(data);
        }
    }

    /**
     * Joins pairs the same way as doHttp but neither encrypts nor escapes the values, and appends
     * them after ? with no separate data. With no params, the URL ends in a bare ?.
     */
    public void getHttp(int requestCode, String url, HashMap<String, String> params, Serializable tag) {
        if (params == null)
            params = new HashMap<String, String>();

        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (index > 0) sb.append("&");
            index++;
            sb.append(entry.getKey() + "=" + entry.getValue());
        }
        System.out.println("url:" + sb.toString());
        Log.d("info",sb.toString());
        httpRequest(true, url + "?" + sb.toString(), null, requestCode, REQUEST_TYPE_JSON, tag);
    }

    public void getHttps(int requestCode, String url, HashMap<String, String> params, Serializable tag) {
        if (params == null)
            params = new HashMap<String, String>();

        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (index > 0) sb.append("&");
            index++;
            sb.append(entry.getKey() + "=" + entry.getValue());
        }
        System.out.println("url:" + sb.toString());
        Log.d("info",sb.toString());
    }

    /**
     * Puts the JSON text, URL-encoded as UTF-8, into the single reqStr parameter. Because getHttp
     * does no escaping of its own, this encoding is the only escaping the JSON gets in the query.
     */
    public void getHttpJSON(String url, int requestCode, JSONObject obj, Serializable tag) {
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("reqStr", URLEncoder.encode(obj + "", "utf-8"));
            getHttp(requestCode, url, params, tag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above, but with a fixed interface endpoint under app_base_url.
     */
    public void getHttpJSON(int requestCode, JSONObject obj, Serializable tag) {
        String url = getString(R.string.app_base_url) + "InteMgrController/excuteInteMgrResult.do";
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("reqStr", URLEncoder.encode(obj + "", "utf-8"));
            getHttp(requestCode, url, params, tag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 单纯的空处理，请重写此方法
     */
    public void noData() {
    }

    /**
     * Turns each object element of the array under key into t with Gson and skips elements that
     * are not objects. A missing key or a parse failure is caught and printed, and the items
     * collected so far are returned, which is an empty list when the key is absent.
     */
    public <T> ArrayList<T> getListData(JSONObject json, String key, Class<T> t) {
        ArrayList<T> dataList = new ArrayList<T>();
        try {
            JSONArray jarr = json.optJSONArray(key);
            Gson gson = new Gson();
            JSONObject jsonTemp;
            for (int j = 0; j < jarr.length(); j++) {
                jsonTemp = jarr.optJSONObject(j);
                if (jsonTemp == null) continue;
                dataList.add(gson.fromJson(jsonTemp + "", t));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return dataList;
    }

    /**
     * Returns the decrypted text, or the input unchanged if decryption throws.
     */
    public String decode(String key) {
        String renturnStr = key;
        try {
            renturnStr = TDESDecodeUtilsData.decrypt(key);
        } catch (Exception e) {
        }
        return renturnStr;
    }

    /**
     * GroupActivity的返回键处理
     *
     * @return true 表示自己处理了返回键
     */
    @Override
    public boolean onBack() {
        // This applies only when the fromGroup value is "true" and this screen is not
        // HomeActivity. If this is the group's last activity, back switches the group to the
        // main_home tab and is consumed. In every other case the method returns false, so default
        // back handling runs.
        if ("true".equalsIgnoreCase(getData("fromGroup", "false")) && !getClass().getName().equalsIgnoreCase(HomeActivity.class.getName())) {
            if (getParent() == null) return false;
            BaseActivityGroup parent = (BaseActivityGroup) getParent();
            if (parent.isLastActivity()) {
                parent.menuPerformClick(R.id.main_home);
                return true;
            }
        }
        return false;
    }

    @Override
    public String onDecode(String result, String tag) {
        try {
            System.out.println("before:" + result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Encryption that doHttp applies to every parameter value.
     */
    public String onEncode(String data) {
        return TDESEncodeUtilsData.encrypt(data);
    }

    @Override
    public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter, int resultType, int requestCode, Serializable tag, int... progressParams) {

    }

    protected void goBrowser(Class clasz, String url) {
        goBrowser(clasz, url, null);
    }

    /**
     * Puts the URL under the "url" key of the given bundle, or of a new bundle when params is
     * null, then starts the class.
     */
    protected void goBrowser(Class clasz, String url, Bundle params) {
        System.out.println("goBrowser=" + url);
        if (params == null) {
            params = new Bundle();
        }
        params.putString("url", url);
        goActivity(clasz, params);
    }

    public void onNetError() {
        toast("网络不给力或没有相关数据");
    }


    /**
     * Built during construction, so it runs on the main thread, where it receives the decoded
     * result from decodeQcode.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_CODE:
                    goTdxxActivity((String) msg.obj);
                    break;

            }
        }
    };

    /**
     * 解码二维码内容
     *
     * @param str
     */
    public void decodeQcode(final String str) {
        // Fetches str on a worker thread as UTF-8 with a 10-second timeout and posts the decrypted
        // body as WHAT_CODE. If the fetch throws, the message is still sent with a null obj, which
        // goTdxxActivity ignores.
        Thread thread = new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = WHAT_CODE;
                try {
                    String data = HttpResponseValue.gethttp(str, "utf-8", 10000);
                    msg.obj = decode(data);
                } catch (Exception e) {

                }
                handler.sendMessage(msg);
                super.run();
            }
        };

        thread.start();
    }


    @Override
    public Dialog getDialog() {
        // The progress dialog is created once and reused for later requests.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog_mine);
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
        }
        return dialog;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCloseProgress(Dialog dialog) {
        // Both progress hooks expect dialog_progress to hold an app_progressImg whose background
        // is an AnimationDrawable; these hooks start and stop its frames.
        AnimationDrawable frameAnimation = (AnimationDrawable) dialog.findViewById(R.id.app_progressImg).getBackground();
        frameAnimation.stop();
    }

    @Override
    public void onShowProgress(Dialog dialog) {
        AnimationDrawable frameAnimation = (AnimationDrawable) dialog.findViewById(R.id.app_progressImg).getBackground();
        frameAnimation.start();
    }

    /**
     * 默认对权限url进行跳转
     *
     * @param url
     * @return false 将不做更深层的处理break 默认为false
     */
    public boolean validApps(String url) {
        // Checks run in order: network .apk links and other network links open in a system app,
        // links on the app's own host and port are decoded, and anything else returns true so the
        // caller handles it. For example, an .apk link on the app's own server opens in a system
        // app rather than being decoded, because the apk test comes first.
        boolean flag = false;
        if (url.endsWith(".apk")&&URLUtil.isNetworkUrl(url)){
            showInSysApp(url);
        } else if (isQcodeServerUrl(url)) {
            decodeQcode(url);
        } else if (URLUtil.isNetworkUrl(url)) {
            showInSysApp(url);
        } else {
            flag = true;
        }
        return flag;
    }

    private boolean isQcodeServerUrl(String url) {
        Uri uri = Uri.parse(url), server = Uri.parse(getString(R.string.app_base_url_host));
        // Matches a network URL whose host and port equal those of app_base_url_host. Uri.getPort
        // returns -1 when no port is written, so both URLs must leave the port out or give the
        // same number.
        return URLUtil.isNetworkUrl(url) && server.getHost().equals(uri.getHost()) && uri.getPort() == server.getPort();
    }

    @Override
    public <T extends View> T getView(int id) {
        return holder.getView(id);
    }


    protected void initTitle() {
        if (getParent() != null) {
            MainActivity mparent = (MainActivity) getParent();
        }
    }

    @Override
    protected String getTitleName() {
        return super.getTitleName();
    }
}
