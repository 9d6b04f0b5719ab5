/*
 * Drives a checkout screen for the first commodity of the order passed in as "order": it shows
 * title, count and price, fetches the payment methods from the server and remembers the last
 * chosen one in shared storage. A click in the list stores the choice; submit posts a JSON payment
 * request whose tag is the method id. Both server replies come back through onAfterRequest, split
 * by request code, and the payment reply launches the WeChat or Alipay helper chosen by that tag.
 */
package com.nordaren.sdk.zhifusdk;

import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaren.sdk.zhifusdk.adapter.PayTypeAdapter;
import com.nordaren.sdk.zhifusdk.pay.wx.MD5;
import com.nordaren.sdk.zhifusdk.pay.wx.WxPayUtil;
import com.nordaren.sdk.zhifusdk.pay.zfb.ZfbUtil;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.LinearListView;
import com.obreza.sdk.util.HttpResponseValue;
import com.obreza.sdk.wdget.view.IAdapterView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class PayActivity extends BaseActivity {
	
	/**
	 * Request codes that let onAfterRequest tell the method-list reply from the payment reply.
	 */
	private final int R_HTTP_TYPE = 1;
	final int R_HTTP_PAY = 2;
	private LinearListView listView;
	PayTypeAdapter adapter;
	private UserInfo info;
	
    TextView title;
    TextView desc;
    private ArrayList<PayTypeInfo> payTypeList = new ArrayList<PayTypeInfo>();
    
    /**
     * Loaded from shared storage at start and replaced on each list click; doSubmit refuses to pay
     * while it is null.
     */
    PayTypeInfo lastPayInfo;

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_pay;
	}
	
	/**
	 * Two decimals after the yuan sign, e.g. 12.5 gives "¥12.50".
	 */
	public String getMoneyStr(double cost) {
		return String.format("\u00a5%.2f", cost);
	}

	@Override
	protected void initViews() {
		super.initViews();
		ScreenManager manager = ScreenManager.getScreenManager();
		manager.pushActivity(this);
		order = getData("order", null);
		// Without an order nothing can be priced, so the screen closes and the return skips all
		// later setup.
		if (order == null) {
			finish();
			return;
		}
		// 支付方式列表
		listView = (LinearListView) holder.getView(R.id.pay_type_all);
		info = new BaseSharedUtil(this).getObject("com.nordaren.sdk.zhifusdk.UserInfo.user", UserInfo.class);
		title = (TextView) getView(R.id.pay_type_title);
		desc = (TextView) getView(R.id.pay_type_desc);
		
		// 最后使用支付方式信息
		lastPayInfo = new BaseSharedUtil(this).getObject(PayTypeInfo.STAG, PayTypeInfo.class);

		adapter = new PayTypeAdapter(this);
		adapter.setParentView(listView);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new IAdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(IAdapterView adapterView, View itemView,
					int position) {
				// The choice is persisted so the next visit opens with the compact last-used
				// layout.
				adapter.selectedIndex = position;
				lastPayInfo = adapter.getItem(position);
				
				// 保存选中的支付方式
				new BaseSharedUtil(PayActivity.this).setObject(PayTypeInfo.STAG, lastPayInfo);
				adapter.notifyDataSetChanged();
			}
		});
		// A saved method shows only its summary row and hides the full list; without one the full
		// list is shown.
		if (lastPayInfo != null) {
			holder.setSelected(R.id.pay_type_selected_icon, true);
			setHttpImage(lastPayInfo.icon, holder.getImageView(R.id.pay_type_icon), 0, 0);
			title.setText(lastPayInfo.typeName);
			desc.setText(lastPayInfo.desc);
			holder.setVisibility(R.id.pay_last_type_layout, View.VISIBLE);
			holder.setVisibility(R.id.pay_type_all, View.GONE);
		} else {
			holder.setVisibility(R.id.pay_last_type_layout, View.GONE);
			holder.setVisibility(R.id.pay_type_all, View.VISIBLE);
			doGetPayTypeList();
		}

		// 获取支付方式列表
		doGetType();
	}
	
	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter, int resultType, int requestCode, Serializable tag, int... progressParams) {
		super.onAfterRequest(result, parameter, resultType, requestCode, tag, progressParams);
		if (requestCode == R_HTTP_TYPE) {
			// 支付方式列表
			payTypeList.clear();
			if (result != null) {
				
				JSONObject json = (JSONObject) result;
				
				String result_code =json.optString("RESULT_CODE");
				JSONObject result_map = json.optJSONObject("RESULT_MAP");
				JSONArray jarr = result_map == null ? null : result_map.optJSONArray("RESULT_LIST");
				if ("1".equals(result_code) && jarr != null) {
					for (int i = 0; i < jarr.length(); i++) {
						JSONObject typeJson = jarr.optJSONObject(i);
						if (typeJson != null) {
							payTypeList.add(new PayTypeInfo(typeJson));
						}
					}
				}
			}
			adapter.setListObj(payTypeList);
			// The saved method is handed to the adapter after the list is set, so it can be
			// matched against the new rows.
			adapter.initIndex(lastPayInfo);
			adapter.notifyDataSetChanged();
		} else if (requestCode == R_HTTP_PAY) {
			// 支付post数据请求
			System.out.println("result::::::::::" +result);
			if(result!=null){
				try {
					// The result is re-parsed from its string form; a parse error or a missing
					// sub-object ends in the catch below, which only prints the trace.
					JSONObject json = new JSONObject(""+result);
				
					if (json.optString("resultCode").equals("1")) {
						JSONObject jsoninfo = json.optJSONObject("wxPayResModel");
						// The tag is the method id sent by doPay: "1" takes the WeChat branch, "2"
						// the Alipay branch, and any other id does nothing.
						String payType = (String) tag;
						if ("1".equalsIgnoreCase(payType)) {
							// 微信支付
							WxPayUtil util = new WxPayUtil(this);
							appid = jsoninfo.optString("appid");
							noncestr = jsoninfo.optString("noncestr");
							packageStr = jsoninfo.optString("packageStr");
							partnerid = jsoninfo.optString("partnerid");
							prepayid = jsoninfo.optString("prepayid");
							sign = jsoninfo.optString("sign");
							timestamp = jsoninfo.optString("timestamp");
							
							// Server fields are copied under the keys sendPayReq receives;
							// packageStr goes under "package".
							Map<String,String> params = new HashMap<String,String>();
							params.put("appid", appid);
							params.put("partnerid", partnerid);
							params.put("prepayid", prepayid);
							params.put("noncestr", noncestr);
							params.put("timestamp", timestamp);
							params.put("package", packageStr);
							params.put("sign", sign);
							util.sendPayReq(params);
						} else if ("2".equalsIgnoreCase(payType)) {
							// 支付宝支付
							System.out.println("");
							// A missing aliPayResModel makes this call throw into the catch; a
							// missing newOrderInfo gives null and the failure toast.
							String payInfo = json.optJSONObject("aliPayResModel").optString("newOrderInfo", null);
							
							if (payInfo == null) {
								toast("支付失败");
								return;
							}
							ZfbUtil util = new ZfbUtil(this);
							util.sProduct = ZfbUtil.CommodityInfo.getInstance(order.getCommodity(0));
							util.setPayInfo(payInfo, getData("back", 1));
							util.goPay();
						}
					}else{
						toast("网络异常");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		} else {
			// 未知
			toast("网络异常");
		}
	}
	
	private void doGetPayTypeList() {
		doGetType();
	}
	/**
	 * Sends fixed fields as JSON under R_HTTP_TYPE; the reply is handled in onAfterRequest.
	 */
	private void doGetType() {
		JSONObject json = new JSONObject();
		try {
			json.put("inteId", "13");
			json.put("systemCode", "HYMS");
			getHttpJSON(R_HTTP_TYPE, json, "1001");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	protected void setViewData() {
		super.setViewData();
		holder.setText(R.id.pay_title, order.getCommodity(0).title);
		holder.setText(R.id.pay_count, "x " + order.getCommodity(0).count);
		holder.setText(R.id.pay_count_cost, getMoneyStr(order.getCommodity(0).cost));
	}

	@Override
	public void onClick(View v) {
		// The back button is found at runtime by the resource name "back"; since backId is a
		// non-null literal the check below always passes.
		String backId = "back";
		int id = v.getId();
		if (id == R.id.pay_type_more) {
			// 展示更多支付类型
			holder.setVisibility(R.id.pay_last_type_layout, View.GONE);
			holder.setVisibility(R.id.pay_type_all, View.VISIBLE);
			
			doGetPayTypeList();
			return;
		} else if (id == R.id.pay_submit_layout) {
			// 提交支付
			doSubmit();
			return;
		}
		if (backId != null) {
			int backResId = getResources().getIdentifier(backId, "id", getPackageName());
			if (id == backResId) {
				onBackPressed();
				return;
			}
		}
		// Clicks not handled above fall through to the base class.
		super.onClick(v);
	}
	

	
	
	/**
	 * Filled from the WeChat part of the server reply in onAfterRequest just before sendPayReq.
	 */
	private String appid;
	private String noncestr;
	private String packageStr;
	private String partnerid;
	private String prepayid;
	private String sign;
	private String timestamp;
	
	private String payType;
	private OrderInfo order;

	/**
	 * 构造微信商品参数
	 */
	private ArrayList<NameValuePair> getProduct() {
		
		// Parameters come from the first commodity; total_fee is the double's text, e.g. 12.5
		// gives "12.5".
		ArrayList<NameValuePair> packageParams = new ArrayList<NameValuePair>();
		packageParams.add(new BasicNameValuePair("bank_type", "WX"));
		packageParams.add(new BasicNameValuePair("body", order.getCommodity(0).title));
		packageParams.add(new BasicNameValuePair("fee_type", "1"));
		packageParams.add(new BasicNameValuePair("input_charset", "UTF-8"));
		packageParams.add(new BasicNameValuePair("notify_url", "http://weixin.qq.com"));
		packageParams.add(new BasicNameValuePair("out_trade_no", genOutTradNo()));
		packageParams.add(new BasicNameValuePair("partner", "YOUR_PARTNER_ID"));
		packageParams.add(new BasicNameValuePair("spbill_create_ip", "203.0.113.1"));
		packageParams.add(new BasicNameValuePair("total_fee", "" + order.getCommodity(0).cost));
		return packageParams;

	}

	private String genOutTradNo() {
		// Hashes the decimal text of a random int from 0 to 9999.
		Random random = new Random();
		return MD5.getMessageDigest(String.valueOf(random.nextInt(10000)).getBytes());
	}

	/**
	 * 提交支付方式及订单
	 */
	private void doSubmit() {
		// Ids "1" and "2" post a payment, "3" only shows a notice, and any other id does nothing.
		if (lastPayInfo == null) {
			showHint("请选择支付方式");
		} else if ("2".equals(lastPayInfo.id)) {
			// 支付宝
			doPay();
		} else if ("1".equals(lastPayInfo.id)) {
			// 微信
			WxPayUtil util = new WxPayUtil(this);
			// The chosen method's settings are handed to the WeChat helper before the request is
			// posted.
			util.setPayParams(lastPayInfo);
			doPay();
		}else if("3".equals(lastPayInfo.id)){
			showHint("银行卡宝支付即将开放");
		}
	}
	private void doPay() {
		// Params is serialized with Gson and posted form-encoded as reqStr=...; customerId is the
		// launch value "userId", empty when absent.
		Params params = new Params();
		params.payType = lastPayInfo.id;
		System.out.println("lastPayInfo.id+++++++++" +lastPayInfo.id);
		params.customerId = getData("userId", "");
		params.totalFee = order.getCommodity(0).cost;
		params.offerOrderList= parse();
	
		String url = getString(R.string.app_base_url) + "SurePayController/addSurePay.do";
		String reqStr = new Gson().toJson(params);
		String data = "reqStr="+reqStr;
		// The method id goes as the tag so the reply can pick the wallet branch.
		httpRequest(false, url, data, R_HTTP_PAY, REQUEST_TYPE_TEXT, lastPayInfo.id);
	}
	
	/**
	 * Always returns one entry, holding the launch value "offerOrderId" (empty when absent).
	 */
	public ArrayList<Tickets> parse() {
		ArrayList<Tickets> tickets = new ArrayList<Tickets>();
		Tickets info = new Tickets();
		info.offerOrderId = getData("offerOrderId", "");
		tickets.add(info);
		return tickets;
		
	}
	
	
	/**
	 * Gson uses these field names as JSON keys, so renaming a field changes the request body.
	 */
	public static class Params {
		public String payType;
		public String customerId;
		public double totalFee;
		public ArrayList<Tickets> offerOrderList= new ArrayList<Tickets>();
	}
	public static class Tickets{
		public String offerOrderId;
	}
}
