package com.nordaren.sdk.zhifusdk.pay.wx;

import android.app.Activity;

import com.nordaren.sdk.zhifusdk.PayTypeInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * Hands an order the server has prepared and signed to WeChat. The result comes back to
 * wxapi.WXPayEntryActivity.
 */
public class WxPayUtil {
    private Activity activity;
    private PayTypeInfo payType;

    public WxPayUtil(Activity activity) {
        this.activity = activity;
    }

    public void setPayParams(PayTypeInfo payType) {
        this.payType = payType;
    }

    /**
     * @param params appid, partnerid, prepayid, package, noncestr, timestamp and sign of the server reply
     */
    public void sendPayReq(Map<String, String> params) {
        // Each field takes the value of the reply key of the same name; a key missing from the map
        // leaves that field null.
        PayReq req = new PayReq();
        req.appId = params.get("appid");
        req.partnerId = params.get("partnerid");
        req.prepayId = params.get("prepayid");
        req.packageValue = params.get("package");
        req.nonceStr = params.get("noncestr");
        req.timeStamp = params.get("timestamp");
        req.sign = params.get("sign");
        // Created and registered with the app id from the reply, so it matches the order the
        // server signed; sendReq only opens WeChat and does not wait for the result.
        IWXAPI api = WXAPIFactory.createWXAPI(activity, req.appId);
        api.registerApp(req.appId);
        api.sendReq(req);
    }
}
