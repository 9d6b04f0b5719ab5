/*
 * Lists the user's coupons and turns a selection into a QR code. doQuanBao sends configNumber 13
 * with the user id and page, and onAfterRequest parses dataList13 into QuanBaoInfo rows that
 * replace or extend the JuanBaoAdapter list according to the inherited page_flag. The choose
 * button toggles a selection mode, tracked by type, that shows the commit button and the adapter's
 * check marks. goCommit requires all chosen coupons to share one restaurant, stores that OBJ_ID in
 * retId and calls goQcode. goQcode fetches a code URL on a background thread and passes it to the
 * handler, which opens OrderCodeImageActivity.
 */
package com.nordaren.huaiyangmeishi;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.td.encrypt.TDESEncodeUtilsData;
import com.nordaren.huaiyangmeishi.adapter.JuanBaoAdapter;
import com.nordaren.huaiyangmeishi.info.QuanBaoInfo;
import com.nordaren.huaiyangmeishi.info.QuanBaoList;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//我的劵包
public class MyQuanBaoActivity extends BaseActivity {
    private JuanBaoAdapter adapter;
    ListView listView;
    /**
     * Filled from Quanbaolist by intitdata, or from the adapter's list in goCommit.
     */
    private ArrayList<QuanBaoInfo> data;
    private Button commit;
    /**
     * Holds the most recent Gson parse of a coupon response; intitdata reads it.
     */
    QuanBaoList Quanbaolist;
    /**
     * Restaurant id shared by the chosen coupons. goCommit sets it, goQcode reads it, and it goes
     * back to null once the QR request finishes or fails.
     */
    public String retId;
    private final int INTENT_GO_CAPTURE = 0x1002;
    /**
     * Handed to the base class; holder later supplies the list view by R.id.listview.
     */
    public final int[] RESIDS = {R.id.now_quanbao, R.id.listview};

    /**
     * Delegates to the adapter, so it can only be called after initViews.
     */
    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    protected void doListData(int pageFlag) {
        doQuanBao(pageFlag);
    }

    @Override
    protected int getContentViewLayoutId() {
        // The map SDK is initialised before the layout id is returned, ahead of inflating
        // activity_myquanbao.
        SDKInitializer.initialize(getApplicationContext());
        return R.layout.activity_myquanbao;
    }

    @Override
    public int[] getHolderResIds() {
        return RESIDS;
    }

    @Override
    protected void initViews() {
        adapter = new JuanBaoAdapter(this);
        listView = (ListView) holder.getView(R.id.listview);
        commit = (Button) findViewById(R.id.commit);
        adapter.setParentView(listView);
        initScroll(listView);
        adapter.setParentView(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                QuanBaoInfo info = (QuanBaoInfo) parent.getAdapter().getItem(position);
                UserInfo userinfo = new BaseSharedUtil(MyQuanBaoActivity.this).getObject(UserInfo.class.getName(), UserInfo.class);
                Button button = (Button) getView(R.id.myquanbao_choose);
                String buttonstr = button.getText().toString();
                // A row that is not GONE and has STATUS "1" toggles CHOOSEN. Any other row opens
                // the coupon's web detail, but only while the choose button reads "使用", meaning
                // selection mode is off.
                if (info.GONE == false && "1".equals(info.STATUS)) {
                    info.CHOOSEN = !info.CHOOSEN;
                    adapter.notifyDataSetChanged();
                } else {
                    if (buttonstr.equals("使用")) {
                        // The detail URL carries the ticket id, the user id, the restaurant OBJ_ID
                        // and RET_NM as query values.
                        goBrowser(QuanBaoDetialActivity.class, getString(R.string.app_web_host) + getString(R.string.youhuiquan_url) + "id=" + info.TICKET_ID + "&userId=" + userinfo.USER_ID + "&retId=" + info.OBJ_ID + "&name=" + info.RET_NM);

                    }
                }
            }
        });
        listView.setAdapter(adapter);
    }

    /**
     * Copies the last parsed dataList13 into data; the handler calls this for what 4.
     */
    private void intitdata() {
        data = Quanbaolist.dataList13;
    }

    @Override
    protected void setViewData() {
        // Hides the header and footer, then asks for the first page through the nextPage branch of
        // doQuanBao.
        listview_footer_view.setVisibility(View.GONE);
        listview_header_view.setVisibility(View.GONE);
        doQuanBao(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myquanbao_back:
                onBackPressed();
                break;
            case R.id.myquanbao_choose:
                // type 0 means selection mode is off. Pressing relabels the button "取消", shows
                // commit and adds one; pressing again hides commit and subtracts one, so type only
                // moves between 0 and 1.
                if (type == 0) {
                    ((Button) getView(R.id.myquanbao_choose)).setText("取消");
                    goShow();
                    type++;
                } else {
                    goDismiss();
                    ((Button) getView(R.id.myquanbao_choose)).setText("使用");
                    type--;
                }

                break;
            case R.id.commit:
                goCommit();
                break;
            default:
                break;
        }
    }

    private void goScanner() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, INTENT_GO_CAPTURE);
    }

    //扫码返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful scan's "code" extra must pass validApps before it is copied into the search
        // field, and a failed scan shows a toast. Every request code still reaches super.
        if (requestCode == INTENT_GO_CAPTURE) {
            if (resultCode == RESULT_OK) {
                System.out.println("back..");
                String rCode = data.getExtras().getString("code");
                // No image comes back on this path, so null is passed along with the code.
                Bitmap bitmap = null;
                if (validApps(rCode)) {
                    onAfterCapture(rCode, bitmap);
                }
            } else {
                toast(getString(R.string.scanner_failed));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    public void onAfterCapture(String code, Bitmap bitmap) {
        // Puts the scanned text into the search edit through holder.
        holder.setText(R.id.canting_top_search_edit, code);
    }

    private int type = 0;
    /**
     * Page size: a page with exactly 15 rows sets hastNext.
     */
    private int count = 15;
    /**
     * Request code that onAfterRequest matches for coupon responses.
     */
    private int R_HTTP_QuanBao = 2;
    int page;

    @Override
    public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter,
                               int resultType, int requestCode, Serializable tag,
                               int... progressParams) {
        Message msg = new Message();
        if (requestCode == R_HTTP_QuanBao) {
            System.out.println("result:" + result);
            if (result != null) {
                JSONObject json = (JSONObject) result;
                // dataList13 is read at the top level of the response; a null result instead goes
                // to onNetError.
                JSONArray arr = json.optJSONArray("dataList13");
                if (arr != null && arr.length() > 0) {
                    ArrayList<QuanBaoInfo> listData = new ArrayList<QuanBaoInfo>();
                    try {
                        Log.d("info", "" + result);
                        Gson gson = new Gson();
                        // Kept in Quanbaolist so that intitdata can read the parsed list later.
                        Quanbaolist = gson.fromJson(result + "", QuanBaoList.class);
                        int perpage = Quanbaolist.dataList13.size();
                        JSONArray jarr = json.optJSONArray("dataList13");

                        Log.d("info", "perpage:" + perpage);
                        if (jarr != null && jarr.length() > 0) {
                            int length = jarr.length();
                            // hastNext is true only for a full page of 15 rows.
                            hastNext = (length == count);
                            for (int i = 0; i < length; i++) {
                                JSONObject jtemp = jarr.optJSONObject(i);
                                if (jtemp != null) {
                                    QuanBaoInfo info = new QuanBaoInfo(jtemp);
                                    listData.add(info);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A parse failure keeps whatever rows were built before it.
                        e.printStackTrace();
                    }
                    // An empty page is dropped, with page_flag stepped back, only on load-more
                    // while hastNext is set. Otherwise even an empty list replaces or extends the
                    // adapter, so with page_flag 0 the adapter is cleared.
                    if (listData.size() == 0 && page_flag > 0 && hastNext) {
                        page_flag--;
                    } else {
                        if (page_flag == 0) {
                            adapter.setListObj(listData);
                            // changeStatus receives false while commit is visible (selection mode)
                            // and true otherwise, so new rows match the current mode.
                            adapter.changeStatus(commit.getVisibility() == View.VISIBLE ? false : true);
                            adapter.notifyDataSetChanged();
                        } else {
                            adapter.getListObj().addAll(listData);
                            adapter.changeStatus(commit.getVisibility() == View.VISIBLE ? false : true);
                            adapter.notifyDataSetChanged();
                        }
                        listview_footer_view.setVisibility(hastNext ? View.VISIBLE
                                : View.GONE);
                    }
                    if (adapter.getCount() == 0) {
                        listview_footer_view.setVisibility(View.GONE);
                    }
                    listview_header_view.setVisibility(View.GONE);
                    msg.what = 4;
                } else {
                    // An absent or empty dataList13 hides the choose button with INVISIBLE, which
                    // keeps its space in the layout.
                    msg.what = 2;
                    getView(R.id.myquanbao_choose).setVisibility(View.INVISIBLE);

                }
            } else {
                onNetError();
            }
        }
    }

    private int nextPage = 1;

    // 封装请求
    private void doQuanBao(int pageFlag) {
        // Works out the page number. pageFlag 0 asks for page 1 and sets nextPage to 2; any other
        // value sends nextPage and then increments it.
        try {
            String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
            String configNumber = "13";
            UserInfo idInfo = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
            String userId = idInfo.USER_ID;
            if (pageFlag == 0) {
                page = 1;
                nextPage = 2;
            } else {
                page = nextPage++;
            }
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("configNumber", configNumber);
            params.put("userId", userId);
            params.put("page", page + "");
            // Sent through doHttp with the tag "1001"; the response comes back to onAfterRequest
            // under R_HTTP_QuanBao.
            doHttp(R_HTTP_QuanBao, url, params, "1001");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // 显示勾choose
    private void goShow() {
        // Shows commit, then passes false to changeStatus; goDismiss hides commit and passes true.
        commit.setVisibility(View.VISIBLE);
        adapter.changeStatus(commit.getVisibility() == View.VISIBLE ? false : true);
        adapter.notifyDataSetChanged();
    }

    // 不显示勾choose
    private void goDismiss() {
        commit.setVisibility(View.GONE);
        adapter.changeStatus(commit.getVisibility() == View.VISIBLE ? false : true);
        adapter.notifyDataSetChanged();
    }


    private static final boolean SHOW = true;
    private static final boolean DISMISS = false;

    // 生成券包二维码
    public void goQcode(final String ticketCode) {
        // Needs a non-empty retId, set by goCommit; otherwise it only shows a toast. The request
        // runs on a new thread and reports back through handler with WHAT_CODE.
        if (retId != null && retId.length() != 0) {
            // 显示进度
            showProgress();
            // 生成二维码
            Thread thread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    Message msg = new Message();
                    msg.what = WHAT_CODE;
                    try {
                        // 服务器路径
                        String url = getString(R.string.app_base_url_host) + "HY_WEB/addCode.action?text=";
                        System.out.println("goQcode():url");
                        UserInfo uInfo = new BaseSharedUtil(MyQuanBaoActivity.this).getObject(UserInfo.class.getName(), UserInfo.class);
                        System.out.println("goQcode()uInfo" + uInfo);
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("userId", uInfo.USER_ID);
                        params.put("phone", uInfo.ACCESS_NUMBER);
                        params.put("retId", retId);
                        params.put("recieveTicket", "false");
                        // ticketCode is the comma-joined TICKET_ID list from goCommit, with an
                        // empty default.
                        params.put("ticketId", getValue(ticketCode, ""));
                        // getActivityUrl packs the params together with a merchant package and
                        // activity name. The result is encrypted and appended after "text=" and
                        // fetched with a 10-second timeout.
                        String encrypt = getActivityUrl(
                                "com.nordaren.hyms.merchart",
                                "com.nordaren.hyms.merchart.UserQuanBaoActivity", params,
                                "", "");

                        encrypt = TDESEncodeUtilsData.encrypt(encrypt);
                        // 内部请求 获取 加密 值
                        String result = HttpResponseValue.gethttp(url
                                + encrypt, "utf-8", 10 * 1000);
                        JSONObject json = new JSONObject(result);

                        // retId is cleared on both success and failure, so the next commit starts
                        // a fresh restaurant check.
                        retId = null;
                        // A missing live_url gives an empty string, so msg.obj stays null only
                        // when an exception occurred.
                        msg.obj = json.optString("live_url", "");

                    } catch (Exception e) {
                        retId = null;
                    }
                    // The message is sent on both paths, so the handler always closes the progress
                    // shown before the thread started.
                    handler.sendMessage(msg);
                }
            };
            thread.start();
        } else {
            toast("请选择劵包");
        }
    }

    // 勾choose选完成成请求
    private void goCommit() {
        // Leaves selection mode and marks every row GONE, then joins the TICKET_IDs of the chosen
        // rows with commas. Chosen rows with OBJ_ID A and A give "t1,t2" and retId A. Rows with A
        // then B reset retId to null, show a toast and return before goQcode.
        commit.setVisibility(View.GONE);
        ((Button) getView(R.id.myquanbao_choose)).setText("使用");
        type = 0;
        data = adapter.getListObj();
        for (int i = 0; i < data.size(); i++) {
            // Once a row is GONE, tapping it no longer toggles CHOOSEN and opens the detail page
            // instead.
            data.get(i).GONE = true;
        }
        adapter.notifyDataSetChanged();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).CHOOSEN == true) {
                if (retId == null || retId.length() == 0) {
                    retId = data.get(i).OBJ_ID;
                } else {
                    if (!retId.equals(data.get(i).OBJ_ID)) {
                        retId = null;
                        toast("请选择相同的餐厅");
                        return;
                    }
                }
                if (sb.length() > 0) {
                    sb.append(",");
                }
                // Each chosen row is unmarked as it is consumed; on a mismatch, rows handled
                // before it are already unmarked.
                data.get(i).CHOOSEN = false;
                sb.append(data.get(i).TICKET_ID);
            }
        }
        // With no chosen row the string is empty and retId is untouched, so goQcode shows its
        // toast unless retId was already set.
        goQcode(sb.toString());
    }

    public final int WHAT_CODE = 1;

    /**
     * Created on the thread that builds the activity, so goQcode's worker thread hands its result
     * to this handler for the UI work.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WHAT_CODE:
                    closeProgress();
                    // A null obj means the request failed; an empty string still opens
                    // OrderCodeImageActivity.
                    if (msg.obj == null) {
                        toast("生成二维码失败");
                        return;
                    }
                    Bundle data = new Bundle();
                    data.putString("code", msg.obj + "");
                    goActivity(OrderCodeImageActivity.class, data);
                    break;
                // what 4 copies the parsed list into data, and what 2 hides the list footer.
                case 4:
                    intitdata();
                    break;
                case 2:
                    listview_footer_view.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };
}
