/*
 * Runs a group-buy purchase screen: it shows one commodity, lets the user set a quantity, and on
 * submit chains two HTTP requests before opening the payment screen. A submit reads the stored
 * login flag, doPay checks the quantity and fills bInfo.count and bInfo.cost, then doAddShopping
 * posts the add-order request. onAfterRequest routes replies by request code: a resultCode of "1"
 * on the first reply stores offerOrderId and sends the submit-order request, and a "1" on that
 * reply leads to goPay. bInfo is set in setViewData and then read and updated by every later step.
 */
package com.nordaren.sdk.zhifusdk;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;
import com.obreza.sdk.util.RandomUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeBuyActivity extends BaseActivity {
	/**
	 * Commodity being bought, taken from the "info" extra or a built-in default in setViewData,
	 * and updated with the chosen count and cost before each request.
	 */
	public CommodityInfo bInfo;

	/**
	 * Request codes passed to httpRequest and matched in onAfterRequest to tell the add-order
	 * reply from the submit-order reply.
	 */
	private int R_HTTP_ADD_SHOP = 1;
	private int R_HTTP_SUBMIT_ORDER= 2;

	private String login;
	String backId;
	/**
	 * Only null or "false" count as logged out in doPay and goPay; any other stored string lets
	 * payment go on.
	 */
	private String hasLogined="false"; //记住账号中的值，是否已经登录
    /**
     * Order id from the add-order reply; parse and goPay send it on, so it must be set before
     * doSubmitOrder runs.
     */
    private String offerOrderId;

    @Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_timebuy;
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if(vid==R.id.timebuy_submit_layout){
			doSubmit();
		}else if(vid==R.id.timebuy_get_code){
			doGetCode();
		}else if(vid==R.id.time_buy_count_down){
			add(false);
		}else if(vid==R.id.time_buy_count_up){
			add(true);
		}else if(vid==R.id.app_login_now){
			doLoginNow();
		}else if(vid==R.id.timebuy_change_user_layout){
			showHint("切换账号中");
		}else {
			// backId comes from the "backid" extra and names an id resource; it is resolved by
			// name on each click, and only a click on that view goes back, while all others fall
			// to the base class.
			if(backId!=null){
				int backResId =getResources().getIdentifier(backId, "id", getPackageName());
				if(vid==backResId){
					onBackPressed();
				}else{
					super.onClick(v);
				}
			}else{
				super.onClick(v);
			}
		}
	}

	private void doLoginNow() {
		showHint("等待中");
	}

	private void doSubmit() {
		//先登录
		BaseSharedUtil ssu = new BaseSharedUtil(this, "zfb");
		// Re-read from the "zfb" preferences on each submit, so doPay and later goPay see the
		// current stored flag.
		hasLogined  = ssu.getString("zfb_loginned");
        //支付操作
		if (doPay()) {
			doAddShopping();
		}
	}


    //下单接口
    //用于存储下单数据
    public static class Params{
        /**
         * Gson turns this into the add-order body; totalFee is price times cnt, e.g. 18 × 3 = 54.
         */
        public double price;
        public String customerId;
        public String offerId;
        public double totalFee; //付款金额
        public int cnt;
        public String partyId;
    }

    //提交订单和支付订单接口
    public static class Tickets{
        public int cnt;
        public double price;
        public double amount;
        public String offerOrderId; //优惠订单号
    }
    public static class Params2{
        public String customerId;
        public ArrayList<Tickets> offerOrderList=new ArrayList<>();
    }
    /**
     * Builds a one-entry list from offerOrderId and bInfo; both must already hold the values from
     * the add-order step, since nothing here checks them.
     */
    public ArrayList<Tickets> parse() {
        ArrayList<Tickets> list = new ArrayList<>();
        Tickets t = new Tickets();
        t.offerOrderId = offerOrderId;
        t.cnt = bInfo.count;
        t.price = bInfo.price;
        t.amount = bInfo.cost;
        list.add(t);
        return list;
    }


    private void doAddShopping(){
        // Cost is recomputed from the count doPay just stored, e.g. price 18 and count 3 give 54.
        bInfo.cost = bInfo.price * bInfo.count;
        Params params = new Params();
        params.customerId=getData("userId","");
        params.offerId=bInfo.id;
        params.partyId = "1";
        params.price=bInfo.price;
        params.cnt=bInfo.count;
        params.totalFee=bInfo.cost;
        String url = getString(R.string.app_base_url) + "AddOrderController/addAddOrder.do";

        String reqStr = new Gson().toJson(params);

        // The JSON is sent as the single reqStr form field, e.g. reqStr={"price":18.0,...}.
        String data="reqStr="+reqStr;

        httpRequest(false,url, data,R_HTTP_ADD_SHOP,REQUEST_TYPE_TEXT,"1001");
    }


    private void doSubmitOrder(){
        Params2 params= new Params2();
        params.customerId=getData("userId","");
        params.offerOrderList=parse(); //入参数据组装

        String url = getString(R.string.app_base_url) + "SubmitOrderPayController/addSubmitOrder.do";
        String reqStr = new Gson().toJson(params);
        String data="reqStr="+reqStr;
        httpRequest(false,url, data,R_HTTP_SUBMIT_ORDER,REQUEST_TYPE_TEXT,"1001");
    }


	@Override
	public void onAfterRequest(Object obj, HttpResponseValue.HttpParameter parameter, int resultType, int requestCode, Serializable tag, int... values) {
		// The base class sees every reply first; this override then handles only the two request
		// codes this screen issues.
		super.onAfterRequest(obj,parameter,resultType,requestCode,tag,values);
        if(requestCode==R_HTTP_ADD_SHOP) {
            System.out.println("timebuyActivity#onAfterRequest before:" + obj);
            if (obj != null) {
                JSONObject json = null;                //以Json格式数据解析
                try {
                    // Concatenating with "" turns any reply object into text; if it is not valid
                    // JSON, json stays null and result_code becomes "", which ends in the
                    // data-error toast.
                    json = new JSONObject("" + obj);
                    System.out.println("timebuyActivity#onAfterRequest after:" + json);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String  result_code = json == null ? "" : json.optString("resultCode");
                if ("1".equals(result_code)) {
                    offerOrderId = json.optString("offerOrderId");
                    //执行下单操作完成后，继续执行下单并支付操作
                    doSubmitOrder();
                } else {
                    toast("数据异常");
                }
            } else {
                toast("网络不给力1");
            }
        }else if(requestCode==R_HTTP_SUBMIT_ORDER){
            if(obj!=null) {
                JSONObject json=null;
                try {
                    json = new JSONObject(""+obj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String  result_code = json == null ? "" : json.optString("resultCode");
                if ("1".equals(result_code)) {
                    // goPay checks login and count again and only then opens PayActivity.
                    goPay();
                }else{
                    toast("数据异常");
                }

            }else{
                toast("网络不给力");
            }
        }


	}

	@Override
	public int getCount() {
		String countStr = getValue(R.id.timebuy_count);
		// Stays -1 when the field text is not a whole number, e.g. "" or "2a", while "3" gives 3;
		// callers treat -1 as no quantity and 0 as too few.
		int count=-1;
		try{
			count= Integer.valueOf(countStr);
		}catch(Exception e){}
		
		return count;
	}

	private void goPay(){
		// Repeats doPay's checks against the current field text; on success the bundle carries the
		// order, price, offer id, user id and offerOrderId to PayActivity.
		if(hasLogined == null || "false".equals(hasLogined)){
			goActivity(login, null);
		}else{
			Bundle bd = new Bundle();
			bd.putString("title", getValue(R.id.timebuy_name));
			int  count = getCount();
			if(count==-1){
				showHint("请团购数量");
			}else if(count==0){
				showHint("至少团购一份才能进行支付");
			}else{
				bInfo.count=count;
				bInfo.cost=count* bInfo.price;

				OrderInfo info = new OrderInfo();
				info.addBus(bInfo);
				bd.putSerializable("order", info);
				bd.putDouble("price", bInfo.price);
				bd.putString("offerId",bInfo.id);
				bd.putInt("back", 2);
				bd.putString("userId",getData("userId",""));
                bd.putString("offerOrderId", offerOrderId);


                goActivity(PayActivity.class, bd);

			}
		}
	}

    private boolean doPay(){
		// Returns true only when the login flag is set and getCount gives neither -1 nor 0;
		// otherwise it shows a hint or opens the login screen named by the "login" extra and
		// returns false.
		if(hasLogined == null || "false".equals(hasLogined)){
			goActivity(login, null);
		}else{
			Bundle bd = new Bundle();
			bd.putString("title", getValue(R.id.timebuy_name));
			int  count = getCount();
			if(count==-1){
				showHint("请团购数量");
			}else if(count==0){
				showHint("至少团购一份才能进行支付");
			}else{
				bInfo.count=count;
				bInfo.cost=count* bInfo.price;
				return true;
			}
		}
		return false;
	}

	
	public String getMoneyStr(double cost){
		// Two decimals after a yuan sign, e.g. 18 gives "¥18.00" and 7.5 gives "¥7.50".
		return String.format("¥%.2f", cost);
	}
	
	private void add(boolean isup){
		EditText v = (EditText)getView(R.id.timebuy_count);
		String value = getValue(v);
		// Starts at 1 so text that does not parse resets to 1 without a step. Example: "3" with
		// isup false gives 2; "1" gives 0 and disables the decrease button, which any later
		// non-zero result enables again.
		int count=1;
		try{
			count = Integer.valueOf(value);
			if(isup){
				count+=1;
			}else{
				count-=1;
			}
			if(count==0){
				holder.setEnable(R.id.time_buy_count_down, false);
			}else{
				holder.setEnable(R.id.time_buy_count_down, true);
			}
		}catch(NumberFormatException e){
			e.printStackTrace();
		}
		// Setting the text below also fires the watcher added in initViews, which recomputes the
		// same cost.
		setCost(count);
		v.setText(count+"");
		v.setSelection((count+"").length());
	}

	
	private void setCost(int count) {
		holder.setText(R.id.timebuy_cost, getMoneyStr(bInfo.price * count));
	}

	
	public void doGetCode(){
		String value = getValue(R.id.timebuy_edit_phone);
		if(isMobile(value)){
			// A six-digit code is made locally and shown in the code field; no request is sent.
			String code = RandomUtil.getInstance().randomDigital(6);
			holder.setText(R.id.time_buy_user_v_code, code);
			showHint("您的验证码"+value+"打死也不要告诉别人哦。[示例商家]");
		}else{
			showHint("请输入正确的手机号码");
		}
	}
	
	@Override
	protected void initViews() {
		super.initViews();
		ScreenManager.getScreenManager().pushActivity(this);
		login=getData("login", null);
		backId = getData("backid",null);
		EditText et = (EditText)holder.getView(R.id.timebuy_count);
		et.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				System.out.println();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An emptied field is reset to "1"; that setText re-enters this watcher with
				// non-empty text, which then sets the cost for 1.
				if(s.length()==0){
					EditText v = (EditText)holder.getView(R.id.timebuy_count);
					v.setText("1");
					v.setSelection("1".length());
				}else{
					int count = getCount();
					// Unparseable text gives -1 and leaves the cost label as it was.
					if(count>-1){
						setCost(count);
					}
				}
			}
		});
	}
	
	@Override
	protected void setViewData() {
		super.setViewData();
		bInfo = getData("info", null);
		// Without an "info" extra a built-in commodity is used, so bInfo is not null after this;
		// with price 18, setCost(1) shows "¥18.00".
		if(bInfo==null){
			bInfo = new CommodityInfo();
			bInfo.price=18;
			bInfo.id="c2221";
			bInfo.title="港式铁塔奶茶";
		}
		
		//隐藏新用户和老用户的布局
		holder.setVisibility(R.id.timebuy_new_user_layout, View.GONE);
		holder.setVisibility(R.id.timebuy_old_user_layout, View.GONE);
		//初始化数据
		holder.setText(R.id.timebuy_name, bInfo.title);
		holder.setText(R.id.timebuy_price, getMoneyStr(bInfo.price));
		setCost(1);
	}
	private void setUserInfo(){
		
	}
	
	
	/**
     * 判断是否为正确的手机号码
     * 
     * @param mobile
     *            手机号码
     * @return 符合号码规则返回true 否则false
     */
	public  boolean isMobile(String mobile){
		 // Must match the whole string: 11 digits, a leading 1 and a second digit of 3, 4, 5, 7 or
		 // 8, so a number starting 138 passes while one starting 128, or of 10 digits, fails.
		 String regext = "[1][34578][0-9]{9}";
		 return mobile.matches(regext);
	}
}
