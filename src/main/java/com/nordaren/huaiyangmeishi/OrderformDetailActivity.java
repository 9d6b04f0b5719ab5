/*
 * Shows one table order and acts on it through the config endpoint: config 29 loads the detail, 13
 * lists the user's coupons and 30 cancels. initViews first fills date, user name and position from
 * extras, then setViewData requests the detail, whose reply overwrites them and keeps the extras
 * as fallbacks. info, retNm, lat and lng are shared by the reply handler, the coupon button and
 * goMap. A successful cancel reloads the detail.
 */
package com.nordaren.huaiyangmeishi;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.nordaren.huaiyangmeishi.info.OrderDetailListInfo;
import com.nordaren.huaiyangmeishi.info.QuanBaoInfo;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Detail of one table order (extra "id"): restaurant, time, guest, state; from here the user
 * applies coupons of that restaurant, opens the map or cancels the order.
 */
public class OrderformDetailActivity extends BaseActivity {
    /**
     * Request codes that let onAfterRequest tell the three replies apart.
     */
    private final int R_HTTP_DETAIL = 1, R_HTTP_QUANBAO = 2, R_HTTP_CANCEL = 3;

    public final int[] RESIDS = {R.id.Name, R.id.Data, R.id.userName, R.id.userTel, R.id.status_nm};

    /**
     * First order of the detail reply; it stays null until that reply arrives, which the coupon
     * button checks.
     */
    private OrderDetailListInfo.OrderDetailInfo info;
    /**
     * retNm starts empty so goMap can build a title before the reply comes.
     */
    private String retNm = "", lat, lng;

    @Override
    public int[] getHolderResIds() {
        return RESIDS;
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_orderdetail;
    }

    @Override
    protected void initViews() {
        holder.setText(R.id.Data, getData("date", ""));
        holder.setText(R.id.userName, getData("userNm", ""));
        lat = getData("lat", "");
        lng = getData("lng", "");
    }

    @Override
    protected void setViewData() {
        doConfig(R_HTTP_DETAIL, "29", null);
    }

    /**
     * Config request with the order id and the user id; page is only sent when not null.
     */
    private void doConfig(int requestCode, String configNumber, String page) {
        UserInfo user = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("configNumber", configNumber);
        params.put("userId", user.USER_ID);
        // Detail and cancel pass page null and address this order by the "id" extra; the coupon
        // list sends a page number and no order id.
        if (page == null) {
            params.put("orderId", getData("id", ""));
        } else {
            params.put("page", page);
        }
        doHttp(requestCode, getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList", params, "1001");
    }

    @Override
    public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter, int resultType, int requestCode, Serializable tag, int... progressParams) {
        if (result == null) {
            onNetError();
        } else if (requestCode == R_HTTP_DETAIL) {
            // Gson reads the typed fields (RET_ID, LINK_NUMBER); the same reply is read again
            // below as a JSONObject for the shown texts.
            ArrayList<OrderDetailListInfo.OrderDetailInfo> list = new Gson().fromJson(result + "", OrderDetailListInfo.class).dataList29;
            if (list == null || list.isEmpty()) {
                onNetError();
                return;
            }
            info = list.get(0);
            JSONObject item = ((JSONObject) result).optJSONArray("dataList29").optJSONObject(0);
            retNm = item.optString("RET_NM");
            holder.setText(R.id.Name, retNm);
            // A missing key keeps the value shown from the extras.
            holder.setText(R.id.Data, item.optString("EXPECTED_DT", getData("date", "")));
            holder.setText(R.id.userName, item.optString("USER_NM", getData("userNm", "")));
            holder.setText(R.id.userTel, info.LINK_NUMBER);
            holder.setText(R.id.status_nm, item.optString("STATUS_NM"));
            // A missing LAT or LON keeps the position from the extras, so goMap can still route.
            lat = item.optString("LAT", lat);
            lng = item.optString("LON", lng);
        } else if (requestCode == R_HTTP_QUANBAO) {
            ArrayList<QuanBaoInfo> tickets = new ArrayList<QuanBaoInfo>();
            JSONArray arr = ((JSONObject) result).optJSONArray("dataList13");
            for (int i = 0; arr != null && i < arr.length(); i++) {
                QuanBaoInfo ticket = new QuanBaoInfo(arr.optJSONObject(i));
                // For example, three coupons where one has another OBJ_ID and one has STATUS "2"
                // leave a single coupon.
                if (info.RET_ID.equals(ticket.OBJ_ID) && "1".equals(ticket.STATUS)) {
                    tickets.add(ticket);
                }
            }
            if (tickets.isEmpty()) {
                toast("没有可用的优惠劵");
                return;
            }
            Bundle data = new Bundle();
            data.putSerializable("info", info);
            data.putSerializable("data", tickets);
            goActivity(QuanBaoSelectorActivity.class, data);
        } else if (requestCode == R_HTTP_CANCEL) {
            // Success is read from the reply text containing "[1]".
            if (("" + result).contains("[1]")) {
                toast("订单已取消");
                doConfig(R_HTTP_DETAIL, "29", null);
            } else {
                toast("取消失败");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.orderdetail_back:
                onBackPressed();
                break;
            case R.id.order_detail_user_tickets:
                // Coupons are filtered by info.RET_ID, so the detail reply must have arrived
                // first.
                if (info == null) {
                    onNetError();
                } else {
                    doConfig(R_HTTP_QUANBAO, "13", "1");
                }
                break;
            case R.id.order_detail_map:
                goMap();
                break;
            case R.id.order_detail_cancell:
                // showConfirmDialog labels its negative button "确定".
                showConfirmDialog("提示", "确定取消该订单吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_NEGATIVE) {
                            doConfig(R_HTTP_CANCEL, "30", null);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Route from the located position to the restaurant, as CantingDetailActivity opens it.
     */
    private void goMap() {
        if (lat.length() == 0 || lng.length() == 0) {
            toast("暂无餐厅位置");
            return;
        }
        // The start position is read from the "hyms" preferences under "location"; when it is
        // missing the start part is left out and the URL carries only the end point.
        CityInfo city = new BaseSharedUtil(this, "hyms").getObject("location", CityInfo.class);
        String start = city == null ? "" : "startLon=" + city.LON + "&startLat=" + city.LAT + "&";
        Bundle data = new Bundle();
        // For example, city LON 119.0 and LAT 33.5 with lng 119.1 and lat 33.6 append
        // startLon=119.0&startLat=33.5&endLon=119.1&endLat=33.6&title=<retNm>.
        data.putString("url", getString(R.string.app_web_host) + getString(R.string.baidu_map_url)
                + start + "endLon=" + lng + "&endLat=" + lat + "&title=" + retNm);
        goActivity(BaiduMapActivity.class, data);
    }
}
