// Stand-in for the Sina Weibo SDK's Weibo: the sign-in service is not available here, so sign-in reports an error and requests fail.
package com.nordaren.huaiyangmeishi.net;

import android.app.Activity;
import android.content.Context;

public class Weibo {

    private static Weibo instance;

    private String consumerKey;
    private String consumerSecret;
    private String redirectUrl;
    private Token accessToken;

    public static synchronized Weibo getInstance() {
        if (instance == null) {
            instance = new Weibo();
        }
        return instance;
    }

    public void setupConsumerConfig(String consumerKey, String consumerSecret) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    /** Sign-in cannot be shown: the listener is told so through onError. */
    public void authorize(Activity activity, WeiboDialogListener listener) {
        listener.onError(new DialogError("Weibo sign-in is not available"));
    }

    public void setAccessToken(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public Token getAccessToken() {
        return accessToken;
    }

    public String request(Context context, String url, WeiboParameters params, String httpMethod, Token token)
            throws WeiboException {
        throw new WeiboException("not available");
    }
}
