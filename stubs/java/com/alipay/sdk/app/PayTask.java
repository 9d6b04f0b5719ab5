// Stand-in for the Alipay SDK's PayTask: no Alipay here, so every payment answers unpaid (6001, cancelled) unless a test sets the answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static String answer = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests: the resultStatus later payments are answered with ("9000" = paid). */
    public static void setAnswer(String resultStatus) {
        answer = resultStatus;
    }

    /**
     * Pays the signed order and returns the outcome as
     * "resultStatus={code};memo={text};result={...}". The result part carries the order only when
     * the payment succeeded.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        String status = answer;
        String result = "9000".equals(status) ? orderInfo : "";
        return "resultStatus={" + status + "};memo={" + memo(status) + "};result={" + result + "}";
    }

    private static String memo(String status) {
        if ("9000".equals(status)) {
            return "订单支付成功";
        } else if ("8000".equals(status)) {
            return "正在处理中";
        } else if ("4000".equals(status)) {
            return "订单支付失败";
        } else if ("6001".equals(status)) {
            return "用户中途取消";
        } else if ("6002".equals(status)) {
            return "网络连接出错";
        }
        return "";
    }
}
