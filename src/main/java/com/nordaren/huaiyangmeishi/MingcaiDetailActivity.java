/*
 * Dish detail page built on BrowserActivity with a favourite checkbox. initViews asks the server
 * through doGetCollect whether this objId is already a favourite. Tapping the checkbox sends
 * either an add or a remove request through doFavorite. onAfterRequest tells the three responses
 * apart by request code, updates favorited, and always sets the checkbox back to favorited.
 */
package com.nordaren.huaiyangmeishi;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.google.zxing.client.android.CaptureActivity;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.json.JSONObject;

public class MingcaiDetailActivity extends BrowserActivity{

    private final int INTENT_GO_CAPTURE=4098;
    private final int R_HTTP_FAVORITE=1;
    private final int R_HTTP_NO_FAVORITE=2;
    private final int R_HTTP_GET_COLLECT=5;
    /**
     * Starts false. It changes only on a successful add or remove, or when the lookup answers with
     * RESULT_CODE "1".
     */
    boolean favorited=false;


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.mingcaidetail_back:
                onBackPressed();
                break;
            case R.id.mingcaidetail_button:
                BaseSharedUtil util=new BaseSharedUtil(this);
                UserInfo userInfo=util.getObject(UserInfo.class.getName(),UserInfo.class);
                // A stored USER_ID of "0" opens VerfityActivity instead of toggling. Any other
                // user requests the opposite of the current state.
                if("0".equals(userInfo.USER_ID)){
                    goActivity(VerfityActivity.class, null);
                    return;
                }
                doFavorite(!favorited);
                break;
            default:
                break;
        }
    }

    /**
     * Sends a JSON request with tag "1001" holding this page's objId and the stored user's id; the
     * answer comes back in onAfterRequest under R_HTTP_GET_COLLECT.
     */
    private void  doGetCollect(){
        //通过接口号和object来查找查找此商家是否被收藏或者点赞
        String offerId=getData("objId","");
        BaseSharedUtil util=new BaseSharedUtil(this);
        UserInfo uInfo=util.getObject(UserInfo.class.getName(), UserInfo.class);
        String customerId=uInfo.USER_ID;
        try {
            JSONObject json=new JSONObject();
            json.put("inteId", "11-1");
            json.put("objId", offerId);
            json.put("favTpId", "2");
            json.put("customerId", customerId);
            json.put("status","1");

            getHttpJSON(R_HTTP_GET_COLLECT, json, "1001");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    private void doFavorite(boolean favorite){

        UserInfo info=new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
        // true sends configNumber 52 (add) and false sends 53 (remove), both with favTpId 2, this
        // objId and the user id. An exception while setting up is caught with no handling, so no
        // request is sent.
        if(favorite){
            try {
                //收藏
                String url=getString(R.string.app_base_url_host)+"HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
                HashMap<String,String> params=new HashMap<String,String>();
                params.put("configNumber", "52");
                params.put("favTpId", "2");
                params.put("objId", getData("objId",""));
                params.put("userId", info.USER_ID);
                doHttp(R_HTTP_FAVORITE, url, params,"1001" );
            } catch (Exception e) {

            }

        }else{
            try {
                //删除收藏
                String url=getString(R.string.app_base_url_host)+"HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
                HashMap<String,String> params=new HashMap<String,String>();
                params.put("configNumber", "53");
                params.put("objId", getData("objId",""));
                params.put("favTpId", "2");
                params.put("userId", info.USER_ID);
                doHttp(R_HTTP_NO_FAVORITE, url, params, "1001");
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onAfterRequest(Object result,
                               HttpResponseValue.HttpParameter parameter, int resultType, int requestCode,Serializable tag,
                               int... progressParams) {
        super.onAfterRequest(result, parameter, resultType, requestCode, tag, progressParams);
        // Add and remove count as success only when the response's string form contains "[1]". For
        // a response of "[1]" favorited flips; null or any other text leaves it as it was.
        if(requestCode==R_HTTP_FAVORITE){
            if(result==null){
                toast("网络异常");
            }else if((""+result).contains("[1]")){
                toast("收藏成功");
                favorited=true;
            }else{
                toast("网络异常");
            }
            // Clicking the CheckBox has already toggled it, so it is set back to favorited; on
            // failure this undoes the click.
            CheckBox check=(CheckBox)getView(R.id.mingcaidetail_button);
            check.setChecked(favorited);
        }else if(requestCode==R_HTTP_NO_FAVORITE){
            if(result==null){
                toast("网络异常");
            }else if((""+result).contains("[1]")){
                toast("取消收藏成功");
                favorited=false;
            }else{
                toast("失败");
            }
            CheckBox check=(CheckBox)getView(R.id.mingcaidetail_button);
            check.setChecked(favorited);
        }else if (requestCode==R_HTTP_GET_COLLECT) {
            if (result!=null) {
                try {
                    JSONObject json=(JSONObject)result;
                    String result_code=json.optString("RESULT_CODE");
                    JSONObject jsoninfo=json.optJSONObject("RESULT_MAP");
                    // Only RESULT_CODE "1" updates the state: a COUNT of "0" means not a favourite
                    // and any other COUNT means a favourite. Any other code leaves favorited
                    // unchanged.
                    if (result_code.equals("1")) {
                        String count=jsoninfo.optString("COUNT");
                        if ("0".equals(count)) {
                            favorited=false;
                        }
                        else {
                            favorited=true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else {
                // On a null response the checkbox still shows the existing state after the toast.
                toast("网络异常");
            }
            CheckBox check=(CheckBox)getView(R.id.mingcaidetail_button);
            check.setChecked(favorited);
        }
    }

    @Override
    public int[] getHolderResIds() {
        return RESIDS;
    }


    public final int[] RESIDS = new int[]{
            R.id.mingcai_title_detail
    };

    @Override
    protected void initViews() {
        super.initViews();
        // The lookup starts right after the base setup, and its answer later sets the checkbox.
        doGetCollect();
        try {
            // The title extra is URL-decoded as UTF-8 and is empty if the extra is absent.
            holder.setText(R.id.mingcai_title_detail,URLDecoder.decode(getData("title",""), "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }



    private void goScanner(){
        Intent intent=new Intent(this,CaptureActivity.class);
        startActivityForResult(intent, INTENT_GO_CAPTURE);
    }

    @Override
    protected int getContentViewLayoutId() {
        return R.layout.activity_mingcaidetail;
    }
}
