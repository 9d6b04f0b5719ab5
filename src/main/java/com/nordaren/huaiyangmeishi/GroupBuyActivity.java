/*
 * Shows one group-buy offer, lets the user mark it as a favorite, buy it or share a download link,
 * and opens the ticket-usage screen for a ticket the user already holds. initViews looks up the
 * views and sends three requests: a short share URL, the offer detail and the favorite status.
 * Every reply arrives in onAfterRequest, keyed by request code, which fills the text views, hands
 * the two detail strings to TicketModeFactory and syncs the favorite checkbox. The fields
 * favorited, Info and shortUrl carry reply results to the click handlers. setViewData swaps the
 * buy button for the use-ticket button when a ticket instance was passed in.
 */
package com.nordaren.huaiyangmeishi;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaren.huaiyangmeishi.info.GroupBuyInfo;
import com.nordaren.huaiyangmeishi.info.GroupBuyRetInfo;
import com.nordaren.huaiyangmeishi.info.GroupBuyRetResult;
import com.nordaren.huaiyangmeishi.info.GroupbuyTickets;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.nordaren.huaiyangmeishi.timebuy.info.GroupBuyAdapter;
import com.nordaren.huaiyangmeishi.timebuy.info.TicketModeFactory;
import com.nordaren.sdk.zhifusdk.CommodityInfo;
import com.nordaren.sdk.zhifusdk.ScreenManager;
import com.nordaren.sdk.zhifusdk.TimeBuyActivity;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.LinearListView;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class GroupBuyActivity extends BaseActivity {
    private TextView about_text;
    private TextView name;

    private TextView count;
    private TextView days;
    private TextView oldprice;
    private TextView newprice;
    /**
     * msgurl is the long download link that gets shortened. shortUrl comes from the reply to the
     * shorten request and stays null until that reply is parsed.
     */
    private String msgurl, shortUrl;

    /**
     * Containers that TicketModeFactory fills from the DETAIL_1 and DETAIL_2 strings of the detail
     * reply.
     */
    private RelativeLayout ticketDetailLayout, ticketProfileLayout;


    /**
     * Request codes passed to the HTTP calls so that onAfterRequest can tell the replies apart.
     */
    private final int R_HTTP_FAVORITE = 1;
    private final int R_HTTP_NO_FAVORITE = 2;
    private final int R_HTTP_GET_COLLECT = 3;
    private final int R_HTTP_GETURL = 4;
    private final int R_HTTP_GET_RETINFO = 5;
    /**
     * Local copy of the server's favorite state. A click sends its opposite, and each favorite
     * reply sets the checkbox from it, so a failed call leaves both unchanged.
     */
    boolean favorited = false;
    private LinearListView listView;
    private GroupBuyAdapter adapter;
    /**
     * Stays null until a detail reply with RESULT_CODE "1" arrives. While it is null, the buy
     * click does nothing for a logged-in user.
     */
    private GroupBuyInfo Info;

    private ImageView buynow;
    /**
     * Read from the launch data in setViewData. The use-ticket button that reads it is shown only
     * when it and its OFFER_INST_ID are non-null.
     */
    private GroupbuyTickets ticketInfo;


    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_groupbuying_ticket;
    }

    /**
     * Calls the base handler first, then dispatches on the clicked view id. The favorite and buy
     * paths check for a login before they act.
     */
    public void onClick(View v) {
        super.onClick(v);
        Bundle bundle = null;
        UserInfo userInfo;
        BaseSharedUtil baseshareUtil;
        switch (v.getId()) {
            case R.id.share_btn:
                shareToFriend();
                break;
            case R.id.groupbuying_back:
                onBackPressed();
                break;
            case R.id.groupbuying_shoucang_button:
                userInfo = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
                // A stored USER_ID of "0" counts as not logged in, so the user goes to the verify
                // screen and no request is sent.
                if ("0".equals(userInfo.USER_ID)) {
                    bundle = null;
                    goActivity(VerfityActivity.class, bundle);
                } else {
                    // Sends the opposite of the current state: true adds the favorite, false
                    // removes it.
                    doCollect(!favorited);
                }
                break;
            case R.id.buynow:
                String value = "100000";
                if (value.length() > 0) {
                    userInfo = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
                    if ("0".equals(userInfo.USER_ID)) {
                        bundle = null;
                        goActivity(VerfityActivity.class, bundle);
                    } else if (Info != null) { // the offer's detail has come
                        bundle = new Bundle();
                        // The purchase screen gets the offer as a CommodityInfo under "info", plus
                        // "backid" and the buyer's "userId".
                        CommodityInfo cominfo = Info.toCommodityInfo();
                        bundle.putSerializable("info", cominfo);
                        bundle.putString("backid", "back");
                        bundle.putString("userId", userInfo.USER_ID);
                        // Writes zfb_loginned = "true" into the "zfb" preferences before the
                        // purchase screen opens.
                        baseshareUtil = new BaseSharedUtil(this, "zfb");
                        baseshareUtil.setString("zfb_loginned", "true");
                        goActivity(TimeBuyActivity.class, bundle);
                    }
                }
                break;
            case R.id.notbuynow:
                bundle = new Bundle();
                // Passes the ticket instance ids under "ids" and the whole ticket under "ticket".
                // GroupTicketsUseActivity reads both keys.
                bundle.putString("ids", ticketInfo.OFFER_INST_ID);
                bundle.putSerializable("ticket", ticketInfo);
                goActivity(GroupTicketsUseActivity.class, bundle);
            default:
                break;
        }
    }

    /**
     * Builds the download link signed with the stored ACCESS_NUMBER, or with USER_ID when that is
     * null, and asks the server to shorten it. The reply is handled in the R_HTTP_GETURL branch.
     */
    private void doGetUrl() {
        try {
            UserInfo uinfo = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
            if (uinfo.ACCESS_NUMBER != null) {
                msgurl = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/data/configAction.do?method=downLoadApp&appId=HY101&sign=" + uinfo.ACCESS_NUMBER;
            } else {
                msgurl = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/data/configAction.do?method=downLoadApp&appId=HY101&sign=" + uinfo.USER_ID;
            }
            String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/data/configAction.do?method=getShortUrl";
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("longUrl", msgurl);
            doHttp(R_HTTP_GETURL, url, params, "1001");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a plain-text ACTION_SEND through a chooser titled with the activity title. The text
     * is a fixed promotion line followed by shortUrl.
     */
    private void shareToFriend() {

        UserInfo userInfo = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Share");
        intent.putExtra(Intent.EXTRA_TEXT, " 更多美食关注请下载淮扬美食团" + shortUrl);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getTitle()));
    }


    /**
     * Calls the base handler first, then takes one branch per request code.
     */
    public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter, int resultType, int requestCode, Serializable tag, int... progressParams) {
        super.onAfterRequest(result, parameter, resultType, requestCode, tag, progressParams);
        if (requestCode == R_HTTP_GETURL) {
            // A null result means the request failed, so the user sees a network-error toast.
            if (result == null) {
                toast("网络异常");
            } else {
                try {
                    JSONObject json = (JSONObject) result;
                    String code = json.optString("code");
                    String msg = json.optString("msg");
                    // Only shortUrl is kept. optString returns "" when the key is missing.
                    shortUrl = json.optString("shortUrl");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (requestCode == R_HTTP_GET_DETIAL) {
            if (result != null) {
                try {
                    JSONObject json = (JSONObject) result;
                    String result_code = json.optString("RESULT_CODE");
                    JSONObject jsoninfo = json.optJSONObject("RESULT_MAP");
                    // The offer sits two levels deep, at RESULT_MAP.RESULT_MAP. If the outer map
                    // is missing, jsoninfo is null and the resulting exception is caught and
                    // printed below.
                    JSONObject innerMap = jsoninfo.optJSONObject("RESULT_MAP");

                    if (result_code.equals("1")) {
                        // Only these four fields are copied into Info, and the buy click converts
                        // Info to a CommodityInfo.
                        Info = new GroupBuyInfo();
                        Gson gson = new Gson();
                        // Concatenating with "" turns the JSONObject into its JSON text, which
                        // Gson then maps onto GroupBuyInfo.
                        GroupBuyInfo gInfo = gson.fromJson(innerMap + "", GroupBuyInfo.class);

                        Info.OFFER_ID = gInfo.OFFER_ID;
                        Info.OFFER_NAME = gInfo.OFFER_NAME;
                        Info.OFFER_DESCRIPTION = gInfo.OFFER_DESCRIPTION;
                        Info.PRICING_PLAN_ID = gInfo.PRICING_PLAN_ID;
                        ImageView pic = (ImageView) getView(R.id.pic);
                        setHttpImage(gInfo.PIC_PATH, pic, 0, Info);
                        name.setText(gInfo.OFFER_NAME);
                        about_text.setText(gInfo.OFFER_DESCRIPTION);
                        count.setText(gInfo.count);
                        days.setText(gInfo.days);
                        oldprice.setText(gInfo.oldprice);
                        // The new price is PRICING_PLAN_ID formatted to two decimals, for example
                        // "12.5" becomes "12.50". A non-numeric value throws, which is caught
                        // below, but Info is already set by then.
                        newprice.setText(String.format("%.2f", Double.valueOf(gInfo.PRICING_PLAN_ID)) + "");

                        String detailSrc = gInfo.DETAIL_1;
                        String profileSrc = gInfo.DETAIL_2;

                        // The factory fills ticketDetailLayout from detailSrc and
                        // ticketProfileLayout from profileSrc.
                        TicketModeFactory factory = new TicketModeFactory(this, detailSrc, profileSrc);
                        factory.start(ticketDetailLayout, ticketProfileLayout);
                    } else {
                        toast("网络异常");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                onNetError();
            }
        } else if (requestCode == R_HTTP_GET_COLLECT) {

            if (result != null) {
                try {
                    JSONObject json = (JSONObject) result;
                    String result_code = json.optString("RESULT_CODE");
                    JSONObject jsoninfo = json.optJSONObject("RESULT_MAP");

                    // On success, a COUNT of "0" means not favorited and any other value means
                    // favorited. On failure, favorited keeps its previous value.
                    if (result_code.equals("1")) {
                        String count = jsoninfo.optString("COUNT");
                        if ("0".equals(count)) {
                            favorited = false;
                        } else {
                            favorited = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                onNetError();
            }
            // This runs outside the result check, so the checkbox is reset from favorited even
            // after a network error.
            CheckBox checkBox = (CheckBox) getView(R.id.groupbuying_shoucang_button);
            checkBox.setChecked(favorited);
        } else if (requestCode == R_HTTP_FAVORITE) {

            if (result != null) {
                try {
                    JSONObject json = (JSONObject) result;
                    String result_code = json.optString("RESULT_CODE");
                    JSONObject jsoninfo = json.optJSONObject("RESULT_MAP");
                    JSONObject innerMap = jsoninfo.optJSONObject("RESULT_MAP");
                    if (result_code.equals("1")) {
                        // RETURN_CODE "1" marks the favorite and "0" shows a failure toast. Any
                        // other value changes nothing and shows no message.
                        String return_code = innerMap.optString("RETURN_CODE");
                        if ("1".equals(return_code)) {
                            toast("收藏成功");
                            favorited = true;
                        } else if ("0".equals(return_code)) {
                            toast("收藏失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                onNetError();
            }
            CheckBox checkBox = (CheckBox) getView(R.id.groupbuying_shoucang_button);
            checkBox.setChecked(favorited);
        } else if (requestCode == R_HTTP_NO_FAVORITE) {

            if (result != null) {
                try {
                    JSONObject json = (JSONObject) result;
                    String result_code = json.optString("RESULT_CODE");
                    JSONObject jsoninfo = json.optJSONObject("RESULT_MAP");
                    JSONObject innerMap = jsoninfo.optJSONObject("RESULT_MAP");
                    if (result_code.equals("1")) {
                        String return_code = innerMap.optString("RETURN_CODE");
                        // Only RETURN_CODE "1" clears the favorite. Any other value shows the
                        // failure toast.
                        if ("1".equals(return_code)) {
                            toast("取消收藏成功");
                            favorited = false;
                        } else {
                            toast("取消收藏失败");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                onNetError();
            }
            CheckBox checkBox = (CheckBox) getView(R.id.groupbuying_shoucang_button);
            checkBox.setChecked(favorited);
        } else if (requestCode == R_HTTP_GET_RETINFO) {
            if (result != null) {
                try {
                    JSONObject json = (JSONObject) result;
                    String result_code = json.optString("RESULT_CODE");
                    JSONObject jsoninfo = json.optJSONObject("RESULT_MAP");

                    if ("1".equals(result_code)) {
                        Gson gson = new Gson();
                        // RESULT_MAP is mapped onto GroupBuyRetResult, and its RESULT_LIST is
                        // read.
                        GroupBuyRetResult retResult = gson.fromJson(jsoninfo + "", GroupBuyRetResult.class);
                        ArrayList<GroupBuyRetInfo> data = retResult.RESULT_LIST;
                        for (int i = 0; i < data.size(); i++) {
                            GroupBuyRetInfo info = data.get(i);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Request code of the offer-detail call, which onAfterRequest tests before the other codes.
     */
    private int R_HTTP_GET_DETIAL = 5;

    /**
     * Asks for the offer detail using interface id "6" and the OFFER_ID from the launch data,
     * which defaults to "".
     */
    private void doGetDetial() {
        String OFFER_ID = getData("OFFER_ID", "");

        try {
            JSONObject request = new JSONObject();
            request.put("inteId", "6");
            request.put("offerId", OFFER_ID);
            getHttpJSON(R_HTTP_GET_DETIAL, request, "1001");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks whether this user has favorited the offer, using interface "11-1", favorite type "4"
     * and status "1". The reply's COUNT decides the state.
     */
    private void doGetCollect() {
        String OFFER_ID = getData("OFFER_ID", "");
        UserInfo userInfo = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
        String customerId = userInfo.USER_ID;

        try {
            JSONObject request = new JSONObject();
            request.put("inteId", "11-1");
            request.put("objId", OFFER_ID);
            request.put("favTpId", "4");
            request.put("customerId", customerId);
            request.put("status", "1");
            getHttpJSON(R_HTTP_GET_COLLECT, request, "1001");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * true sends interface "11-2" with status "1" to add the favorite. false sends "11-3", which
     * moves the status from "1" to "0".
     */
    private void doCollect(boolean isFavorite) {
        String OFFER_ID = getData("OFFER_ID", "");
        UserInfo userInfo = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
        String customerId = userInfo.USER_ID;
        if (isFavorite) {
            try {
                JSONObject request = new JSONObject();
                request.put("inteId", "11-2");
                request.put("objId", OFFER_ID);
                request.put("favTpId", "4");
                request.put("customerId", customerId);
                request.put("status", "1");
                getHttpJSON(R_HTTP_FAVORITE, request, "1001");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                JSONObject request = new JSONObject();
                request.put("inteId", "11-3");
                request.put("objId", OFFER_ID);
                request.put("favTpId", "4");
                request.put("customerId", customerId);
                request.put("newStatus", "0");
                request.put("oldStatus", "1");
                getHttpJSON(R_HTTP_NO_FAVORITE, request, "1001");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Requests interface "12" for the current OFFER_ID, with the reply under R_HTTP_GET_RETINFO.
     */
    private void doGetRetInfo() {
        String OFFER_ID = getData("OFFER_ID", "");
        try {
            JSONObject request = new JSONObject();
            request.put("inteId", "12");
            request.put("offerId", OFFER_ID);
            getHttpJSON(R_HTTP_GET_RETINFO, request, "1001");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getDefaultImg(int index, int w, Serializable o) {
        return R.drawable.pic;
    }


    /**
     * Pushes this activity onto the ScreenManager stack and looks up the views before sending the
     * requests, because the reply handlers write into these views.
     */
    protected void initViews() {
        ScreenManager.getScreenManager().pushActivity(this);
        ticketDetailLayout = (RelativeLayout) getView(R.id.ticket_detail_layout);
        ticketProfileLayout = (RelativeLayout) getView(R.id.ticket_profile_layout);
        name = (TextView) getView(R.id.name);
        about_text = (TextView) getView(R.id.about_text);

        count = (TextView) getView(R.id.count);
        days = (TextView) getView(R.id.days);
        oldprice = (TextView) getView(R.id.oldprice);
        newprice = (TextView) getView(R.id.newprice);
        buynow = (ImageView) getView(R.id.buynow);

        // setFlags replaces all of the paint's flags with strike-through alone.
        oldprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中间线
        doGetUrl();
        doGetDetial();
        doGetCollect();
    }


    /**
     * A non-null ticketInfo with an OFFER_INST_ID hides the buy button and shows the use-ticket
     * button.
     */
    protected void setViewData() {
        ticketInfo = (GroupbuyTickets) getData("ticketInfo", null);
        if (ticketInfo != null && ticketInfo.OFFER_INST_ID != null) {
            getView(R.id.buynow).setVisibility(View.GONE);
            getView(R.id.notbuynow).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds a GroupBuyAdapter to the LinearListView and gives the adapter a reference to that list
     * as its parent.
     */
    private void initTickets() {
        listView = (LinearListView) getView(R.id.app_listView);
        adapter = new GroupBuyAdapter(this);
        adapter.setParentView(listView);
        listView.setAdapter(adapter);
    }


}
