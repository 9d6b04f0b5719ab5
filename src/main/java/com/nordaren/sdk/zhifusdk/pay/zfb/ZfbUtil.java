package com.nordaren.sdk.zhifusdk.pay.zfb;

import android.app.Activity;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.nordaren.sdk.zhifusdk.ScreenManager;

/**
 * Pays an order the server has prepared and signed ("newOrderInfo") with Alipay. On success the
 * given number of screens of the paying flow is closed.
 */
public class ZfbUtil {
    /**
     * Only this resultStatus counts as paid; any other value, or a reply without one, shows the
     * failure toast.
     */
    private static final String PAID = "9000";

    public CommodityInfo sProduct;
    private Activity activity;
    private String orderInfo;
    private int back;

    public ZfbUtil(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param back how many screens to close after paying (the pay screen and those before it)
     */
    public ZfbUtil setPayInfo(String orderInfo, Integer back) {
        this.orderInfo = orderInfo;
        // Unboxed here, so back must not be null.
        this.back = back;
        return this;
    }

    public void goPay() {
        // PayTask.pay blocks until the Alipay screen returns, so it runs on a new thread. The
        // toasts and closing of screens must happen on the UI thread, hence runOnUiThread.
        new Thread() {
            @Override
            public void run() {
                final String result = new PayTask(activity).pay(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (PAID.equals(getResultStatus(result))) {
                            Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                            // Screens are closed only on success; after a failure the payer stays
                            // on the pay screen.
                            ScreenManager.getScreenManager().removeLastActivities(back);
                        } else {
                            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }.start();
    }

    /**
     * @return the value of "resultStatus={...}" in the reply of the Alipay SDK, or null
     */
    private static String getResultStatus(String result) {
        String key = "resultStatus={";
        // A null reply, or one without the key, gives null, which never equals PAID. Example:
        // "resultStatus={x};memo={}" gives "x".
        int start = result == null ? -1 : result.indexOf(key);
        if (start < 0) {
            return null;
        }
        start += key.length();
        // The value ends at the first "}" after the key; without one the result is null.
        int end = result.indexOf("}", start);
        return end < 0 ? null : result.substring(start, end);
    }

    /**
     * The goods being paid for, as shown to the payer.
     */
    public static class CommodityInfo {
        public String subject;
        public double price;

        public static CommodityInfo getInstance(com.nordaren.sdk.zhifusdk.CommodityInfo commodity) {
            // commodity must not be null.
            CommodityInfo info = new CommodityInfo();
            info.subject = commodity.title;
            info.price = commodity.cost;
            return info;
        }
    }
}
