/*
 * Lets the user pick coupons from a list passed in as "data" for the order passed in as "info",
 * then asks the server to apply them. Tapping a row flips its selected flag, and the adapter's
 * getSelectedIds turns the selection into the ticketId string. The submit button sends
 * configNumber 126 with that string and a Gson-serialized BDInfo message; a non-null reply sets
 * "flag" to "1" in the previous screen's bundle and goes back. A second path, goQcode, builds an
 * encrypted activity link from the same order fields, fetches a code on a worker thread and passes
 * it through the handler to OrderCodeImageActivity.
 */
package com.nordaren.huaiyangmeishi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.google.gson.Gson;
import com.td.encrypt.TDESEncodeUtilsData;
import com.nordaren.huaiyangmeishi.adapter.QuanBaoSelectorAdapter;
import com.nordaren.huaiyangmeishi.info.BDInfo;
import com.nordaren.huaiyangmeishi.info.OrderDetailListInfo;
import com.nordaren.huaiyangmeishi.info.QuanBaoInfo;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.LinearListView;
import com.obreza.sdk.util.HttpResponseValue;
import com.obreza.sdk.wdget.view.IAdapterView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class QuanBaoSelectorActivity extends BaseActivity {

    private ArrayList<QuanBaoInfo> listData;
    private QuanBaoSelectorAdapter adapter;
    private LinearListView listView;

    private final int R_HTTP_TICKETS = 10001;

    /**
     * Order taken from the "info" data; it supplies RET_ID, ORDER_NO, ORDER_ID and LINK_NUMBER to
     * both requests and is null when that data is missing.
     */
    private OrderDetailListInfo.OrderDetailInfo info;

    /**
     * Left empty because initViews sets up the whole screen.
     */
    @Override
    protected void setViewData() {
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_quan_bao_selector;
    }

    @Override
    protected void initViews() {
        info = getData("info", null);
        listView = (LinearListView) getView(R.id.app_listView);
        listView.setOnItemClickListener(new IAdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(IAdapterView adapterView, View itemView,
                                    int position) {
                // The local info is the tapped coupon, not the order field; its flag is flipped in
                // place in listData, and notifyDataSetChanged redraws the rows so that
                // getSelectedIds later sees the change.
                QuanBaoInfo info = (QuanBaoInfo) adapterView.getAdapter().getItem(position);
                info.selected = !info.selected;
                adapter.notifyDataSetChanged();
            }


        });
        // The click listener uses the adapter field only when a row is tapped, so the adapter can
        // be created after the listener is set.
        listData = getData("data", null);
        adapter = new QuanBaoSelectorAdapter(this);
        adapter.setListObj(listData);
        adapter.setParentView(listView);
        listView.setAdapter(adapter);
    }

    @Override
    public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter,
                               int resultType, int requestCode, Serializable tag,
                               int... progressParams) {
        super.onAfterRequest(result, parameter, resultType, requestCode, tag,
                progressParams);
        // A null reply goes to onNetError; any non-null reply counts as success, with no check of
        // its content.
        if (requestCode == R_HTTP_TICKETS) {
            if(result == null){
                onNetError();
            }else {
                toast("发送成功");
                // The flag is put into the previous screen's bundle before going back, so that
                // screen can read "1" when it returns.
                this.getPreviousBundle().putString("flag","1");
                onBackPressed();
            }
        }
    }

    private void doUserTickets() {
        try {
            String selectedStr = adapter.getSelectedIds();
            // An empty or null selection stops here with a prompt, and no request is sent.
            if (selectedStr == null || selectedStr.length() == 0) {
                toast("请选择优惠劵");
                return;
            }
            UserInfo userInfo = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo",UserInfo.class);
            QuanBaoInfo info = new BaseSharedUtil(this).getObject("QuanBaoInfo",QuanBaoInfo.class);
            String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
            HashMap<String, String> params = new HashMap<>();
            params.put("configNumber", "126");
            params.put("retId", this.info.RET_ID);
            params.put("ticketId", selectedStr);
            params.put("orderNo", this.info.ORDER_NO);

            params.put("userId", userInfo.USER_ID);
            // The notice text joins USER_NM and SEX_NM with no space between them, inside a fixed
            // sentence.
            BDInfo bdInfo = new BDInfo("淮扬美食团","客户 "+userInfo.USER_NM+userInfo.SEX_NM+" 向您申请使用优惠劵，请你确认");
            bdInfo.putParam("packages","com.nordaren.hyms.merchart");
            bdInfo.putParam("activity","com.nordaren.hyms.merchart.MainActivity");
            bdInfo.putParam("child","com.nordaren.hyms.merchart.QuanBaoSelectorActivity");
            bdInfo.putParam("orderId",this.info.ORDER_ID);
            bdInfo.putParam("orderNo",this.info.ORDER_NO);
            bdInfo.putParam("userId",userInfo.USER_ID);
            bdInfo.putParam("frombd","true");
            bdInfo.putParam("phone",this.info.LINK_NUMBER);
            bdInfo.putParam("retId",this.info.RET_ID);
            bdInfo.putParam("recieveTicket","true");
            bdInfo.putParam("ticketId",adapter.getSelectedIds());
            // The BDInfo title, text and extra params, which name the receiving package, activity
            // and child screen plus the order and ticket fields, go to the server as one JSON
            // string in msgContent.
            params.put("msgContent",new Gson().toJson(bdInfo));

            doHttp(R_HTTP_TICKETS, url, params, "1001");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first, and then this screen's own buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.favorite_back:
                onBackPressed();
                break;
            case R.id.order_detail_user_tickets:
                doUserTickets();
                break;
            default:
                break;
        }
    }

    public final int WHAT_CODE = 1;

    /**
     * Closes the progress dialog that goQcode opened; obj stays null when the worker thread threw
     * before setting it, which shows the failure toast, and otherwise its text is passed to
     * OrderCodeImageActivity as "code".
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_CODE:
                    closeProgress();
                    if (msg.obj == null) {
                        toast("生成二维码失败");
                        return;
                    }
                    Bundle cb = new Bundle();
                    cb.putString("code", msg.obj + "");
                    goActivity(OrderCodeImageActivity.class, cb);
                    break;
            }
        }
    };
    /**
     * Set by doSumbit just before goQcode, whose worker thread reads it as ticketId.
     */
    String ticekets = "";

    public void goQcode() {
        // The progress shown here is closed only in the handler, which always receives a message
        // because the send comes after the try.
        showProgress();
        Thread tr = new Thread() {
            public void run(){
                super.run();
                Message msg = new Message();
                msg.what = WHAT_CODE;
                try{
                    String url = "http://203.0.113.10:8888/HY_WEB/addCode?text=";
                    System.out.println("goQcode():url");
                    UserInfo uInfo = new BaseSharedUtil(QuanBaoSelectorActivity.this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo",UserInfo.class);
                    System.out.println("goQcode()uInfo"+uInfo);
                    HashMap<String,String> params = new HashMap<String,String>();
                    params.put("orderId",info.ORDER_ID);
                    params.put("orderNo",info.ORDER_NO);
                    params.put("userId",uInfo.USER_ID);
                    params.put("phone",info.LINK_NUMBER);
                    params.put("retId",info.RET_ID);
                    params.put("recieveTicket","true");
                    params.put("ticketId",ticekets);

                    // getActivityUrl builds a link to the merchant ChuliDetailActivity with the
                    // order params, which is encrypted and appended to the url; the reply is
                    // parsed as JSON, and live_url, or an empty string, becomes the code.
                    String endoe = TDESEncodeUtilsData.encrypt(getActivityUrl("com.nordaren.hyms.merchart","com.nordaren.hyms.merchart.ChuliDetailActivity",params,"",""));
                    String responseValue = HttpResponseValue.gethttp(url+endoe, "utf-8",10000);
                    JSONObject obj = new JSONObject(responseValue);
                    msg.obj = obj.optString("live_url","");
                }catch(Exception e){
                }
                handler.sendMessage(msg);
            };
        };
        tr.start();
    }

    /**
     * Saves the current selection for goQcode and shows it in a toast before the fetch starts.
     */
    private void doSumbit() {
        ticekets = adapter.getSelectedIds();
        toast("tickests:" + ticekets);
        goQcode();
    }
}
