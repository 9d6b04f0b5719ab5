/*
 * Adds two request helpers to the library browser screen. doHttp builds a body of key=value pairs
 * joined by "&", with each value passed through TDESEncodeUtilsData.encrypt, and sends it with the
 * first flag false. getHttpJSON sends a JSON object as the URL-encoded reqStr query parameter of a
 * fixed path under the app base URL, with the first flag true. Both ask for a JSON reply and pass
 * requestCode and tag through.
 */
package com.nordaren.huaiyangmeishi;

import com.td.encrypt.TDESEncodeUtilsData;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Web screen of the app: the library browser plus the two request helpers of the app BaseActivity
 * (config POST with TDES-encrypted values, InteMgr JSON GET).
 */
public class BrowserActivity extends com.obreza.sdk.common.activity.BrowserActivity {

    public void doHttp(int requestCode, String url, HashMap<String, String> params, Serializable tag) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes only between pairs, so {a:1, b:2} gives a=E(1)&b=E(2), in map
                // iteration order.
                if (sb.length() > 0) sb.append("&");
                sb.append(entry.getKey() + "=" + TDESEncodeUtilsData.encrypt(entry.getValue()));
            }
        }
        httpRequest(false, url, sb.toString(), requestCode, REQUEST_TYPE_JSON, tag);
    }

    public void getHttpJSON(int requestCode, JSONObject obj, Serializable tag) {
        String url = getString(R.string.app_base_url) + "InteMgrController/excuteInteMgrResult.do";
        try {
            // UTF-8 is a charset every Java runtime must support, so the catch is not reached in
            // practice; if it were, no request would be sent.
            httpRequest(true, url + "?reqStr=" + URLEncoder.encode(obj + "", "utf-8"), null, requestCode, REQUEST_TYPE_JSON, tag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
