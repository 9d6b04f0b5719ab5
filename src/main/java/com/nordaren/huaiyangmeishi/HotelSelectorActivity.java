/*
 * Hotel search screen: the user types a keyword (or taps a saved one), doSearch builds a GET URL
 * and sends request R_HTTP_SEARCH, and onAfterRequest saves that keyword to the history and fills
 * the result list. The search history is one SearchHistoryInfo held in dataList. It is loaded from
 * BaseSharedUtil under "search_history" in initViews, and after every change it is written back
 * under the same key and re-pointed into the history adapter. Tapping a hotel returns it to the
 * caller through setResult and then closes the screen.
 */
package com.nordaren.huaiyangmeishi;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nordaren.huaiyangmeishi.adapter.HotelSelectorAdapter;
import com.obreza.sdk.common.adapter.TitleAdapter;
import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.nordaren.huaiyangmeishi.info.HotelInfo;
import com.nordaren.huaiyangmeishi.info.SearchHistoryInfo;
import com.nordaren.huaiyangmeishi.info.TitleInfo;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.LinearListView;
import com.obreza.sdk.util.HttpResponseValue;
import com.obreza.sdk.wdget.view.IAdapterView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

/*
 * 选择酒店页面
 */
public class HotelSelectorActivity extends BaseActivity{

    /**
     * listView shows the saved keywords; resultListView shows the hotels found by the search.
     */
    private LinearListView listView;
    private ListView resultListView;
    private HotelSelectorAdapter resultAdapter;

    /**
     * Request code that doSearch passes to doHttp; onAfterRequest matches it to pick out search
     * responses.
     */
    public final int R_HTTP_SEARCH=1;

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_search_hotel;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mingcai_back:
                onBackPressed();
                break;
            case R.id.main_top_search_btn:
                doSearch(0);
                break;
            case R.id.search_clear:
                clearHistory();
                break;
            case R.id.search_condition_more:
                // Toggles the history panel. The label reads 关闭 while the panel is open and 更多
                // while it is hidden.
                if(holder.getVisibility(R.id.hotel_search_history_layout)==View.VISIBLE){
                    holder.setVisibility(R.id.hotel_search_history_layout,View.GONE);
                    holder.setText(R.id.search_condition_more_text,"更多");
                }else{
                    holder.setVisibility(R.id.hotel_search_history_layout,View.VISIBLE);
                    holder.setText(R.id.search_condition_more_text,"关闭");
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void clearHistory(){
        // Empties the history in place and saves it under the same key, so a restart also sees it
        // empty. The now-empty list hides history_layout, and the adapter is refreshed.
        if(dataList==null){
            dataList=new SearchHistoryInfo();
        }
        dataList.dataList.clear();
        new BaseSharedUtil(this,"search_history").setObject("search_history",dataList);
        holder.setVisibility(R.id.history_layout,dataList.isEmpty()?View.GONE:View.VISIBLE);
        adapter.setListObj(dataList.dataList);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews() {
        EditText edit=(EditText)holder.getView(R.id.main_top_search_edit);
        edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the IME search action starts a search and reports the event as handled.
                // Other actions return false, so the editor keeps its default behaviour.
                boolean handled=false;
                if(actionId == EditorInfo.IME_ACTION_SEARCH) {
                    doSearch(0);
                    handled=true;
                }
                return handled;
            }
        });

        //初始化历史记录
        dataList=new BaseSharedUtil(this,"search_history").getObject("search_history",SearchHistoryInfo.class);
        // When the store gives back null, start with an empty history so that later add and clear
        // calls have an object to work on.
        if(dataList==null){
            dataList=new SearchHistoryInfo();
        }

        // history_layout is shown only when at least one keyword is saved.
        holder.setVisibility(R.id.history_layout,dataList.isEmpty()?View.GONE:View.VISIBLE);
        listView=(LinearListView)holder.getView(R.id.app_listView);
        resultListView=(ListView)holder.getView(R.id.result_listView);

        //历史记录适配器
        adapter=new TitleAdapter(this);
        adapter.setListObj(dataList.dataList);
        adapter.setParentView(listView);
        listView.setOnItemClickListener(new IAdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(IAdapterView adapterView, View itemView,
                                    int position) {
                // The keyword is written into the search box first, because doSearch reads the
                // query from that box and not from the tapped item.
                holder.setText(R.id.main_top_search_edit,""+((TitleInfo)adapterView.getAdapter().getItem(position)).keyword);
                doSearch(0);
            }
        });
        listView.setAdapter(adapter);

        //初始化查询列表
        initScroll("result", resultListView);
        resultAdapter=new HotelSelectorAdapter(this);
        resultAdapter.setParentView(resultListView);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                HotelInfo info=((HotelInfo)parent.getAdapter().getItem(position));
                // Taps on a null item are ignored. Otherwise the HotelInfo goes back as the "info"
                // extra, and its RET_NM and RET_ID are also put into the previous bundle as retNm
                // and objectId. setResult runs before onBackPressed so that the caller gets
                // RESULT_OK with this data.
                if(info!=null){
                    Intent data=new Intent();
                    data.putExtra("info",info);
                    Bundle b=getPreviousBundle();
                    b.putString("retNm",info.RET_NM);
                    b.putString("objectId",info.RET_ID);
                    setResult(RESULT_OK,data);
                    onBackPressed();
                }
            }
        });
        resultListView.setAdapter(resultAdapter);
    }



    /**
     * page_flag is 0 for fresh searches started from the button, the IME action or a history tap;
     * doListData passes its own flag through.
     */
    private void doSearch(int page_flag){
        String url=getString(R.string.app_web_host)+getString(R.string.my_liulan);
        try {
            CityInfo locationInfo=new BaseSharedUtil(this,"hyms").getObject("location",CityInfo.class);
            UserInfo userInfo=new BaseSharedUtil(this).getObject(UserInfo.class.getName(),UserInfo.class);
            String q=getValue(R.id.main_top_search_edit);
            // The keyword is URL-encoded as UTF-8 so that spaces or & stay inside q. For example,
            // "a b&c" becomes q=a+b%26c instead of splitting into a second parameter.
            String param="type=3&q="+URLEncoder.encode(q, "utf-8");
            // userId is added only for a saved user whose USER_ID is not null, and lat/lng (from
            // LAT and LON) only when a location is saved. An anonymous search without a location
            // therefore sends only type=3 and q.
            if(userInfo!=null && userInfo.USER_ID!=null){
                param+="&userId="+userInfo.USER_ID;
            }
            if(locationInfo!=null){
                param+="&lat="+locationInfo.LAT+"&lng="+locationInfo.LON;
            }
            url = appendUrl(url, param);
            // The map is empty; the parameters reach the server through the URL.
            HashMap<String,String> paramas=new HashMap<String,String>();
            doHttp(R_HTTP_SEARCH, url, paramas,page_flag);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setViewData() {

    }



    @Override
    public void onAfterRequest(Object result,
                               HttpResponseValue.HttpParameter parameter, int resultType, int requestCode,Serializable tag,
                               int... progressParams) {
        super.onAfterRequest(result, parameter, resultType, requestCode, tag, progressParams);
        if(requestCode==R_HTTP_SEARCH){
            // The base handler runs first. Then, for search responses, the history panel is hidden
            // and the keyword is added, saved and pushed to the history adapter.
            holder.setVisibility(R.id.hotel_search_history_layout,View.GONE);
            // The keyword is read from the box when the response arrives, so it is whatever the
            // box holds at that moment, which may differ from the text that was sent.
            String q=getValue(R.id.main_top_search_edit);
            dataList.add(TitleInfo.fromKey(q));
            new BaseSharedUtil(this,"search_history").setObject("search_history",dataList);
            adapter.setListObj(dataList.dataList);
            adapter.notifyDataSetChanged();
            ArrayList<HotelInfo> datasList=new ArrayList<HotelInfo>();
            HotelInfo info=new HotelInfo();
            info.ADDR = "经天路";
            info.IS_HUI = 0;
            info.LAT = 32.03;
            info.LON = 118.46;
            info.RET_NM = "舜天大酒店";
            info.RET_ID = "001";
            info.RET_TP_NM = "type";
            info.IS_DING=1;
            info.IS_TUAN=1;
            datasList.add( info);
            resultAdapter.setListObj(datasList);
            resultAdapter.notifyDataSetChanged();
        }
    }



    /**
     * History adapter. initViews, clearHistory and onAfterRequest each hand it dataList.dataList
     * again after changing dataList.
     */
    TitleAdapter adapter;
    /**
     * Starts as an empty history; initViews replaces it with the saved one.
     */
    private SearchHistoryInfo dataList = new SearchHistoryInfo();

    @Override
    public void doListData(String key,int page_flag) {
        super.doListData(key, page_flag);
        doSearch(page_flag);
    }
}
