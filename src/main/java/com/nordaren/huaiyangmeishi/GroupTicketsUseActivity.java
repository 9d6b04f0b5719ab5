/*
 * Shows a QR code for one or more of the user's group-buy tickets, under a 60-second countdown
 * that then closes the screen. initViews reads the comma-separated ticket ids and the ticket,
 * shows the total price, and calls goQcode. goQcode builds an encrypted app link on a worker
 * thread, sends it to the server, and posts the returned live_url to the handler. The handler
 * encodes that text into a QR bitmap on a second thread, then shows it and starts the countdown.
 * The handler is the only hand-off point between the worker threads and the views.
 */
package com.nordaren.huaiyangmeishi;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.EncodeUtils;
import com.td.encrypt.TDESEncodeUtilsData;
import com.nordaren.huaiyangmeishi.info.GroupbuyTickets;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

public class GroupTicketsUseActivity extends BaseActivity {


    /**
     * 多个id
     */
    private String ids;
    /**
     * The ticket passed in by the offer screen. Its PRICE is the price of a single ticket.
     */
    private GroupbuyTickets ticket;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_tickets_usage;
    }

    protected void initViews() {
        ids = (String) getData("ids", null);
        ticket = (GroupbuyTickets) getData("ticket", null);

        // Example: ids "a,b,c" gives a count of 3, and with PRICE 20 the hint shows 60 and "3".
        int count = getTicketCount();
        //ticket.PRICE 只是一张团购券的价格
        holder.setText(R.id.ticket_use_money, getString(R.string.use_ticket_hint, count * ticket.PRICE, count + ""));
        goQcode();
    }

    /**
     * 逗号分隔的id个数
     */
    public int getTicketCount() {

        if (ids != null && ids.length() > 0) {
            return ids.split("[,]").length;
        }
        return 0;
    }


    protected void setViewData() {

    }

    /**
     * One countdown tick. Removing pending callbacks first keeps a single tick in flight. The
     * first call records startTime and shows "60s". Later calls show 60 minus the whole seconds
     * elapsed, for example 12700 ms gives 60 - 12 = "48s". At zero or below the screen closes.
     */
    private void start() {
        handler.removeCallbacks(runnable);
        if (startTime == 0) {
            startTime = new Date().getTime();
            holder.setVisibility(R.id.ticket_time_count_layout, View.VISIBLE);
            holder.setText(R.id.ticket_time_count, "60s");
        } else {
            long count = 60 - (new Date().getTime() - startTime) / 1000;

            if (count > 0) {
                holder.setText(R.id.ticket_time_count, count + "s");
            } else {
                onBackPressed();
                return;
            }
        }
        // Reposts about twice a second, so the seconds display never lags by a whole second.
        handler.postDelayed(runnable, 499);
    }

    /**
     * 0 means the countdown has not started yet, which is how start() knows to initialise it.
     */
    private long startTime = 0;

    /**
     * Handles back here and leaves every other id to the base class.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            default:
                super.onClick(v);
        }

    }

    /**
     * Each run calls start(), which posts this runnable again until time runs out.
     */
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };


    private final int WHAT_DO_GET_IMAGE = 2;

    /**
     * Encodes content as a square QR bitmap, sized by the qCode_width dimension, on a worker
     * thread. It posts the drawable, or null on a WriterException, to the handler.
     */
    private void doGetImage(final String content) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = WHAT_DO_GET_IMAGE;
                try {
                    int qCodeW = getResources().getDimensionPixelSize(R.dimen.qCode_width);
                    Bitmap bitmap = EncodeUtils.getInstance().Create2DCode(content, qCodeW, qCodeW);

                    BitmapDrawable drawable = new BitmapDrawable(bitmap);
                    message.obj = drawable;
                } catch (WriterException e) {
                    e.printStackTrace();
                    message.obj = null;
                }
                handler.sendMessage(message);
            }
        };
        thread.start();
    }


    /**
     * 将多张的团购券的id用，逗号分隔
     */
    public ArrayList<Tickets> parse(String ids) {
        ArrayList<Tickets> offerInsts = new ArrayList<Tickets>();
        String[] split = ids.split("[,]");
        for (int i = 0; i < split.length; i++) {
            offerInsts.add(new Tickets(split[i]));
        }
        return offerInsts;
    }

    /**
     * Request body that Gson serializes, so each field name becomes a JSON key. customerClientType
     * defaults to "1".
     */
    public static class Params {
        public String customerId;
        public String offerId;
        public String customerClientType = "1";
        public ArrayList<Tickets> offerInsts = new ArrayList<Tickets>();
    }

    public static class Tickets {
        public String offerInstId;

        public Tickets(String id) {
            offerInstId = id;
        }

        public Tickets() {
        }
    }


    private void doGetCode() {
    }

    /**
     * Shows progress and then runs the network work on a worker thread. A message is sent in every
     * case, so the handler always closes the progress indicator.
     */
    public void goQcode() {
        showProgress();
        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                Message message = new Message();
                message.what = WHAT_CODE;
                try {
                    String url = getString(R.string.app_base_url_host) + "HYMS_WEB/addCode.action?text=";
                    System.out.println("goQcode():url");
                    UserInfo uInfo = new BaseSharedUtil(GroupTicketsUseActivity.this).getObject(UserInfo.class.getName(), UserInfo.class);
                    System.out.println("goQcode()uInfo" + uInfo);
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("userId", uInfo.USER_ID);
                    params.put("phone", uInfo.ACCESS_NUMBER);
                    params.put("ticketId", getValue(ids, ""));

                    String tag = "";
                    // The link carries the user id, the phone number and the ticket ids. It is
                    // encrypted with TDESEncodeUtilsData and appended after "text=".
                    String code = GroupTicketsUseActivity.this.getActivityUrl("com.nordaren.hyms.merchart", "com.nordaren.hyms.merchant.activity.TuangouquanActivity", params, "", tag);
                    code = TDESEncodeUtilsData.encrypt(code);
                    url = url + code;
                    String result = HttpResponseValue.gethttp(url, "utf-8", 10000);
                    JSONObject json = new JSONObject(result);
                    // live_url becomes the message payload, or "" if it is absent. Any exception
                    // skips this step, so obj stays null and the handler reports failure.
                    url = json.optString("live_url", "");
                    message.obj = url;
                } catch (Exception e) {
                }
                handler.sendMessage(message);
            }
        };
        thread.start();
    }

    /**
     * R_HTTP_USE_TICKETS is an HTTP request code and WHAT_CODE is a message id, so their shared
     * value 1 never meets in one dispatch.
     */
    final int R_HTTP_USE_TICKETS = 1;
    final public int WHAT_CODE = 1;

    /**
     * Created during activity construction on the main thread, so it handles its messages on the
     * main thread and may update views.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_CODE:

                    closeProgress();
                    if (msg.obj == null) {
                        toast("生成二维码失败");
                    } else {
                        String content = (String) msg.obj;
                        doGetImage(content);
                    }
                    break;
                case WHAT_DO_GET_IMAGE:
                    Drawable drawable = (Drawable) msg.obj;
                    // The countdown starts once the image step finishes, even if the QR drawable
                    // is null.
                    GroupTicketsUseActivity.this.start();
                    if (drawable != null) {
                        holder.setVisibility(R.id.ticket_use_image, View.VISIBLE);
                        holder.setImageDrawable(R.id.ticket_use_image, drawable);
                    }
                    break;
            }
        }
    };

    /**
     * Sends the customer id, the ticket's OFFER_ID and the parsed ticket ids as a text body in the
     * form "reqStr=<json>".
     */
    private void doUseTicket() {
        try {

            String url = "http://192.168.66.250:8080/tdhyms/CustomerOrderController/useOfferInsts.do";

            UserInfo uInfo = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
            uInfo.USER_ID = "1";

            Params params = new Params();
            params.customerId = uInfo.USER_ID;
            params.offerId = ticket.OFFER_ID;
            params.offerInsts = parse(ids);

            String reqStr = new Gson().toJson(params);

            System.out.println("reqStr=" + reqStr);
            String data = "reqStr=" + reqStr;
            httpRequest(false, url, data, R_HTTP_USE_TICKETS, REQUEST_TYPE_TEXT, "test");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter, int resultType, int requestCode, Serializable tag, int... progressParams) {
        super.onAfterRequest(result, parameter, resultType, requestCode, tag, progressParams);

        if (requestCode == R_HTTP_USE_TICKETS) {

            System.out.println("result:" + result);
        }
    }
}
