/*
 * Shows the signed-in user's orders as a paged list. doMyOrder builds a JSON request from the
 * stored UserInfo and the saved CityInfo location and sends it with getHttp. onAfterRequest turns
 * RESULT_LIST48 into MyOrderFormInfo rows and either replaces the adapter list (inherited
 * page_flag 0) or appends to it. The base class drives paging through doListData and the shared
 * page_flag, hastNext and header/footer views, while nextPage here tracks the page number to ask
 * for. If there is no network at start, the list stays hidden behind a status layout. Tapping a
 * row opens the order detail, and the phone icon offers a call dialog.
 */
package com.nordaren.huaiyangmeishi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.nordaren.huaiyangmeishi.adapter.DingDanListAdapter;
import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.nordaren.huaiyangmeishi.info.CustomerOrderInfo;
import com.nordaren.huaiyangmeishi.info.DingDanInfo;
import com.nordaren.huaiyangmeishi.info.MyOrderFormInfo;
import com.nordaren.huaiyangmeishi.info.MyorderFormList01;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.nordaren.sdk.zhifusdk.ScreenManager;
import com.obreza.sdk.common.BaseAdapter;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseActivity {
    // 扫描二维码请求码
    private final int INTENT_GO_CAPTURE = 0x1002;
    // 适配器
    private DingDanListAdapter adapter;
    private ListView listview;        //list
    /**
     * Handed to the base class through getHolderResIds; initViews then fetches the list view from
     * holder by this id.
     */
    public final int[] RESIDS = {R.id.myorderlistview};
    Dialog dialog;

    /**
     * Delegates to the adapter, so it can only be called after initViews has created it.
     */
    @Override
    public int getCount() {
        return adapter.getCount();
    }

    /**
     * Paging hook for the base class: pageFlag 0 reloads page 1, and any other value asks for the
     * current nextPage.
     */
    @Override
    protected void doListData(int pageFlag) {
        doMyOrder(pageFlag);
    }

    private void goScanner() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, INTENT_GO_CAPTURE);
    }

    @Override
    public void onClick(View v) {
        // super handles shared clicks first; this screen only reacts to the back control.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.myorder_back:
                onBackPressed();
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Running the map SDK setup before the layout id is returned puts it ahead of inflating
     * activity_myorder.
     */
    @Override
    protected int getContentViewLayoutId() {
        // 初始化地图 必须在layout使用地图控件之前调用，或在Application的onCreate里调用
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_myorder;
    }

    @Override
    public int[] getHolderResIds() {
        return RESIDS;
    }

    private void setData() {

    }

    /**
     * Builds the dialog title from TEL. An 11-character number is shown unchanged; any other is
     * split after its fourth character, so "025123456" becomes "0251-23456". TEL must therefore be
     * non-null and, unless it has 11 characters, at least 4 long.
     */
    private void showCallDialog(final MyOrderFormInfo myinfo) {
        dialog = new Dialog(this);
        String tel = myinfo.TEL;
        StringBuilder sb = new StringBuilder();
        if (tel.length() == 11) {
            dialog.setTitle(tel);
        } else {
            sb.append(tel.substring(0, 4) + "-" + tel.substring(4));
            dialog.setTitle(sb.toString());
        }
        // The content view is set after show(), once the dialog window exists, and the two buttons
        // are then looked up in that content.
        dialog.show();
        dialog.getWindow().setContentView(R.layout.call_dialog);
        View dismiss_btn = dialog.getWindow().findViewById(R.id.dismiss_btn);
        dismiss_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        View sure_btn = dialog.getWindow().findViewById(R.id.sure_btn);
        sure_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Confirming starts the call but does not dismiss the dialog.
                goPhone(myinfo);
            }
        });
    }

    /**
     * ACTION_CALL dials immediately instead of opening the dialer, which needs the call-phone
     * permission; the URI is "tel:" followed by TEL.
     */
    private void goPhone(final MyOrderFormInfo mydinfo) {
        Intent intent = new Intent(
                Intent.ACTION_CALL, Uri.parse("tel" + ":" + mydinfo.TEL));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Wires two separate click paths. The adapter listener sees clicks on child views inside a
     * row, and only the gird_phone1 icon is handled there; the ListView listener handles taps on
     * the row itself.
     */
    private void initData() {
        adapter.setParentView(listview);
        adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseAdapter<? extends Object> adapter, View itemView, View clickView, int position) {
                if (clickView.getId() == R.id.gird_phone1) {
                    MyOrderFormInfo myinfo = (MyOrderFormInfo) adapter.getItem(position);
                    showCallDialog(myinfo);
                }

            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 点击跳转详细页面
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    MyOrderFormInfo info = (MyOrderFormInfo) parent.getAdapter()
                            .getItem(position);
                    Bundle data = new Bundle();
                    // Appending "" turns ORDER_ID into a string whatever its type; userNm and date
                    // below come from getData with empty defaults, not from the tapped order.
                    data.putString("id", info.ORDER_ID + "");
                    data.putString("userNm", getData("userNm", ""));
                    data.putString("date", getData("date", ""));
                    data.putString("objId", info.RET_ID);
                    data.putString("lat", info.LAT);
                    data.putString("lng", info.LON);
                    goActivity(OrderformDetailActivity.class, data);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast("数据异常");
                }
            }
        });
    }

    /**
     * Sampled once in initViews; setViewData reads it so that nothing is loaded when the list was
     * never wired up.
     */
    boolean isConnected = false;

    @Override
    protected void initViews() {
        // removeAllActivityExceptTwo trims the ScreenManager's activity stack before this screen
        // builds its views.
        ScreenManager manager = ScreenManager.getScreenManager();
        manager.removeAllActivityExceptTwo();
        isConnected = isNetworkConnected(this);
        adapter = new DingDanListAdapter(this);
        listview = (ListView) holder.getView(R.id.myorderlistview);
        // Offline, the adapter is never attached and the request_layout takes the list's place.
        if (!isConnected) {
            listview.setVisibility(View.GONE);
            getView(R.id.request_layout).setVisibility(View.VISIBLE);
        } else {
            adapter.setParentView(listview);
            initScroll(listview);
            initData();
            listview.setAdapter(adapter);
        }
    }

    @Override
    protected void setViewData() {
        // A stored USER_ID of "0" counts as not signed in and sends the user to VerfityActivity
        // instead of loading orders.
        if (isConnected) {
            listview_footer_view.setVisibility(View.GONE);
            listview_header_view.setVisibility(View.GONE);
            UserInfo uInfo = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
            if ("0".equals(uInfo.USER_ID)) {
                goActivity(VerfityActivity.class, null);
                finish();
            } else {
                // Passing 1 takes the nextPage branch of doMyOrder, so while nextPage is still 1
                // this sends page "1" and leaves nextPage at 2.
                doMyOrder(1);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 and resets nextPage to 2 every time the screen comes back, whether or not
        // isConnected was true.
        doMyOrder(0);
    }

    /**
     * Expected page size: a response with exactly 15 rows sets hastNext so that the footer offers
     * more.
     */
    private int count = 15;            //每页数量
    ArrayList<DingDanInfo> data = new ArrayList<DingDanInfo>();
    CityInfo city;

    /**
     * Request code that onAfterRequest matches to recognise this list's responses.
     */
    private int R_HTTP_MyOrder = 0x01;        //自定义

    private int nextPage = 1;

    /**
     * Works out the page to send. pageFlag 0 sends "1" and sets nextPage to 2; any other value
     * sends nextPage and then increments it, so after a reload, successive load-more calls send 2,
     * 3, 4.
     */
    private void doMyOrder(int pageFlag) {
        UserInfo info = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
        try {
            // 接口请求URL
            String url = getString(R.string.app_base_url_host) + "HYMS_INTF/InteMgrController/excuteInteMgrResult.do";
            /**
             * 下拉的时候加载第一页(使用listView显示)
             */
            String page = "";
            if (pageFlag == 0) {
                page = "1";
                nextPage = 2;
            } else {
                page = (nextPage++) + "";

            }
            // The location comes from the "hyms" shared store under "location". If it or the
            // UserInfo is missing, the exception is caught below and no request is sent.
            city = new BaseSharedUtil(this, "hyms").getObject("location",
                    CityInfo.class);
            CustomerOrderInfo myinfo = new CustomerOrderInfo();
            // The fixed inteId goes out unchanged together with the customer's coordinates, id and
            // page string.
            myinfo.inteId = "48";
            myinfo.customerLon = city.LON;
            myinfo.customerLat = city.LAT;
            myinfo.customerId = info.USER_ID;
            myinfo.page = page;

            Gson gson = new Gson();
            String reqStr = gson.toJson(myinfo);
            // 请求参数值Map<String, String>
            HashMap<String, String> params = new HashMap<String, String>();
            // The whole JSON body travels as a single URL-encoded reqStr parameter, and the empty
            // encryptType is passed straight to getHttp.
            params.put("reqStr", URLEncoder.encode(reqStr, "utf-8"));
            String encryptType = "";
            getHttp(R_HTTP_MyOrder, url, params, encryptType);
        } catch (Exception e) {
        }
    }

    @Override
    public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter,
                               int resultType, int requestCode, Serializable tag,
                               int... progressParams) {
        Message msg = new Message();
        if (requestCode == R_HTTP_MyOrder) {
            if (result != null) {
                JSONObject json = (JSONObject) result;
                String code = json.optString("RESULT_CODE");
                // From here json refers to RESULT_MAP: the code was read from the outer object,
                // but the list is read from the map.
                json = json.optJSONObject("RESULT_MAP");
                if (code.equals("1")) {
                    ArrayList<MyOrderFormInfo> listData = new ArrayList<MyOrderFormInfo>();
                    JSONArray arr = json.optJSONArray("RESULT_LIST48");
                    // A null or empty RESULT_LIST48 leaves the adapter and the footer unchanged.
                    if (arr != null && arr.length() > 0) {
                        Gson gson = new Gson();
                        MyorderFormList01 datalist = gson.fromJson(result + "", MyorderFormList01.class);
                        int perpage = datalist.dataList3.size();
                        int length = arr.length();
                        // hastNext is true only for a full page: 15 rows means more may follow,
                        // while 7 rows ends paging.
                        hastNext = (length == count);
                        Log.d("TAG", "" + length + "================");
                        for (int i = 0; i < length; i++) {
                            JSONObject jtemp = arr.optJSONObject(i);
                            if (jtemp != null) {
                                MyOrderFormInfo info = new MyOrderFormInfo(jtemp);
                                listData.add(info);
                            }
                        }
                        // Null elements are skipped, so if every element was null no row is added
                        // and the inherited page_flag is stepped back by one.
                        if (listData.size() == 0) {
                            page_flag--;
                        } else {
                            // page_flag 0 replaces the adapter list as a refresh; any other value
                            // appends as a load-more.
                            if (page_flag == 0) {
                                adapter.setListObj(listData);
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.getListObj().addAll(listData);
                                adapter.notifyDataSetChanged();
                            }
                            listview_footer_view
                                    .setVisibility(hastNext ? View.VISIBLE
                                            : View.GONE);
                        }
                        // An empty adapter hides the footer whatever hastNext says.
                        if (adapter.getCount() == 0) {
                            listview_footer_view.setVisibility(View.GONE);
                        }
                        listview_header_view.setVisibility(View.GONE);
                        msg.what = 1;
                    }
                } else {
                    // Any RESULT_CODE other than "1" swaps the list for the no-data image and
                    // text.
                    msg.what = 2;
                    listview.setVisibility(View.GONE);
                    getView(R.id.request_layout).setVisibility(View.VISIBLE);
                    ((ImageView) getView(R.id.request_img)).setImageResource(R.drawable.request_no_data);
                    ((TextView) getView(R.id.request_title)).setText("暂无数据，请稍后关注");
                }
            } else {
                // A null result shows the failure layout and turns its image into a retry control
                // that calls doMyOrder(1), which requests the current nextPage.
                listview.setVisibility(View.GONE);
                getView(R.id.request_layout).setVisibility(View.VISIBLE);
                ((ImageView) getView(R.id.request_img)).setImageResource(R.drawable.request_false);
                ((TextView) getView(R.id.request_title)).setText("请求失败，请刷新页面");
                getView(R.id.request_layout).findViewById(R.id.request_img).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doMyOrder(1);
                    }
                });
            }
        }
    }

    /**
     * Returns true only when a context is given and an active network reports itself available; a
     * null context or no active network gives false.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            //获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取网络连接管理的对象
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                //判断当前网络是否已经连接
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }


    /**
     * Hides the footer for what 2 and ignores any other code.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    listview_footer_view.setVisibility(View.GONE);
                    break;
            }
        }

    };
}
