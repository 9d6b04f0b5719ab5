/*
 * Shows a signed-in customer's group-buy tickets and orders on two swipeable pages, and lets the
 * user redeem selected tickets through a QR-code dialog that closes itself after 60 seconds. Tab
 * taps, page swipes and setViewData all go through onClick, which switches the pager and calls
 * doGetTickets or doGetOrders. Every server reply comes back through onAfterRequest, which routes
 * it by its R_HTTP_* request code. Redeeming runs in stages: showDialog builds the dialog, goQcode
 * fetches a link on a worker thread, doGetImage renders it to a bitmap on another thread, and
 * handler shows the dialog and starts the countdown on the main thread. Delete and refund act on
 * offerOrderId, which an order row's up_down_img button sets.
 */
package com.nordaren.huaiyangmeishi;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.zxing.WriterException;
import com.google.zxing.client.android.encode.EncodeUtils;
import com.td.encrypt.TDESEncodeUtilsData;
import com.nordaren.huaiyangmeishi.adapter.GroupBuyOrderAdapter;
import com.nordaren.huaiyangmeishi.adapter.GroupTicketAdapter;
import com.nordaren.huaiyangmeishi.info.GroupbuyOrderInfo;
import com.nordaren.huaiyangmeishi.info.GroupbuyTickets;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.nordaren.sdk.zhifusdk.CommodityInfo;
import com.nordaren.sdk.zhifusdk.OrderInfo;
import com.nordaren.sdk.zhifusdk.PayActivity;
import com.obreza.sdk.common.BaseAdapter;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyTicketsActivity extends BaseActivity {

	private final int GO_BUY_TICKETS = 1;
	/**
	 * Request codes passed to the HTTP helpers; onAfterRequest compares against them to decide
	 * which list or action a reply belongs to.
	 */
	private final int R_HTTP_TICKETS = 2;
	private final int R_HTTP_ORDERS = 3;
	private ViewPager viewPager;
	View ticketsPage;
	View ordersPage;
	private ListView ticketsListView;
	private GroupTicketAdapter ticketsAdapter;
	private GroupBuyOrderAdapter orderAdapter;
	private ListView orderListView;
	/**
	 * Value 1 after a failed load, which arms tap-to-retry on the error image; 0 after an offline
	 * check, so an earlier retry listener does nothing.
	 */
	private int leftstate;
	private int rightstate;
	/**
	 * Set by an order row's up_down_img click; parse() wraps it for the delete and refund
	 * requests.
	 */
	private String offerOrderId;
	private final int R_HTTP_DELETE_ORDER = 11;
	private final int R_HTTP_REFUND_ORDER = 12;

	/**
	 * Request body for delete and refund, serialized with Gson, so the field names become the JSON
	 * keys the server receives.
	 */
	public static class Params {
		public String customerId;
		public ArrayList<Tickets> offerOrderList = new ArrayList<Tickets>();
	}

	/**
	 * One entry of offerOrderList; parse() builds a list holding exactly one.
	 */
	public static class Tickets {
		public String offerOrderId;
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_groupbuy_tickets;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupbuying_back:
			onBackPressed();
			break;
		// Tickets tab: highlights it, shows the single/multi mode toggle and moves the pager to
		// page 0.
		case R.id.groupbuyt_tickets_layout:
			holder.setSelected(R.id.groupbuyt_tickets_layout,
					R.id.groupbuy_orders_layout, R.id.groupbuyt_tickets_layout);
			holder.setVisibility(R.id.ticket_selected_layout, View.VISIBLE);
			viewPager.setCurrentItem(0);
			// With an empty list and no network, the offline placeholder is shown and the break
			// skips the request. In every other case the tickets are fetched again.
			if (ticketsAdapter.getCount() <= 0) {
				isConnected = isNetworkConnected(this);
				if (!isConnected) {
					ticketsListView.setVisibility(View.GONE);
					getView(ticketsPage, R.id.request_layout).setVisibility(
							View.VISIBLE);
					ImageView image = (ImageView) getView(ticketsPage,
							R.id.request_img);
					image.setImageResource(R.drawable.no_wifi);
					((TextView) getView(ticketsPage, R.id.request_title))
							.setText("加载失败，请查看网络");
					leftstate = 0;
					break;
				}
				doGetTickets();
			} else {
				doGetTickets();
			}

			break;
		// Orders tab hides the mode toggle. Unlike the tickets tab, it fetches only while the
		// order list is still empty.
		case R.id.groupbuy_orders_layout:
			holder.setSelected(R.id.groupbuy_orders_layout,
					R.id.groupbuy_orders_layout, R.id.groupbuyt_tickets_layout);
			holder.setVisibility(R.id.ticket_selected_layout, View.GONE);
			viewPager.setCurrentItem(1);
			if (orderAdapter.getCount() <= 0) {
				isConnected = isNetworkConnected(this);
				if (!isConnected) {
					orderListView.setVisibility(View.GONE);
					getView(ordersPage, R.id.request_layout01).setVisibility(
							View.VISIBLE);
					ImageView image = (ImageView) getView(ordersPage,
							R.id.request_img);
					image.setImageResource(R.drawable.no_wifi);
					((TextView) getView(ordersPage, R.id.request_title))
							.setText("加载失败，请查看网络");
					rightstate = 0;
					break;
				}
				doGetOrders();
			}

			break;
		// When mode is true, tapping a ticket opens its detail page. When false, taps toggle
		// selection and the submit bar becomes visible.
		case R.id.ticket_selected_layout:
			mode = !mode;
			if (mode) {// 单选模式
				holder.setText(R.id.ticket_mode_select, "单选");
			} else {
				holder.setText(R.id.ticket_mode_select, "多选");
			}
			holder.setVisibility(R.id.submit_layout,
					mode ? View.GONE : View.VISIBLE);
			ticketsAdapter.setMode(mode);
			break;
		case R.id.submit_layout_btn:
			// The first selected ticket is passed because showDialog takes its unit price for the
			// total.
			showDialog(ticketsAdapter.getSelectedTicket());
			break;
		case R.id.dialog_ticket_cancell:
			// The pending countdown tick is removed before dismissing so start() cannot touch the
			// closed dialog. Resetting startTime to 0 makes the next dialog begin a fresh 60
			// seconds.
			handler.removeCallbacks(runnable);
			dialogUse.dismiss();
			dialogUse = null;
			startTime = 0;
			break;
		default:
			super.onClick(v);
			break;
		}

	}

	@Override
	protected void initViews() {
		UserInfo uInfo = new BaseSharedUtil(this).getObject(
				UserInfo.class.getName(), UserInfo.class);
		// A USER_ID of "0" sends the user to the verification screen. finish() only schedules the
		// close, so the views below are still built.
		if("0".equals(uInfo.USER_ID)){
			goActivity(VerfityActivity.class, null);
			finish();
		}

		viewPager = getView(R.id.group_buy_tickets_pager);
		// Swiping clicks the matching tab view, so swipes and taps share the same loading logic in
		// onClick.
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				if (arg0 == 0) {
					holder.getView(R.id.groupbuyt_tickets_layout).performClick();
				} else if (arg0 == 1) {
					holder.getView(R.id.groupbuy_orders_layout).performClick();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		initPages();
	}

	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter,
			int resultType, int requestCode, Serializable tag,
			int... progressParams) {
		super.onAfterRequest(result, parameter, resultType, requestCode, tag,
				progressParams);
		// A ticket reply counts as success only with RESULT_CODE 1; the rows are read from
		// RESULT_MAP.RESULT_LIST. An empty list shows the no-data placeholder instead of the list.
		if (requestCode == R_HTTP_TICKETS) {
			if (result != null) {
				JSONObject json = (JSONObject) result;
				if (json.optInt("RESULT_CODE", 0) == 1) {
					json = json.optJSONObject("RESULT_MAP");
					ArrayList<GroupbuyTickets> listData = getListData(json,
							"RESULT_LIST", GroupbuyTickets.class);
					ticketsAdapter.setListObj(listData);
					ticketsAdapter.notifyDataSetChanged();
					if (listData.size() <= 0) {
						ticketsListView.setVisibility(View.GONE);
						getView(ticketsPage, R.id.request_layout).setVisibility(
								View.VISIBLE);
						((ImageView) getView(ticketsPage, R.id.request_img))
								.setImageResource(R.drawable.request_no_data);
						((TextView) getView(ticketsPage, R.id.request_title))
								.setText("暂无数据，请稍后关注");
					}
				} else {
					toast(json.optString("RESULT_MSG", "获取数据失败"));
				}
			} else {
				ticketsListView.setVisibility(View.GONE);
				getView(ticketsPage, R.id.request_layout).setVisibility(View.VISIBLE);
				ImageView image = (ImageView) getView(ticketsPage, R.id.request_img);
				image.setImageResource(R.drawable.request_false);
				((TextView) getView(ticketsPage, R.id.request_title))
						.setText("请求失败，请刷新页面");
				leftstate = 1;
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (leftstate == 1) {
							doGetTickets();
						}
					}
				});
			}
		} else if (requestCode == R_HTTP_ORDERS) {
			// The order reply is handled the same way as the ticket reply, using the orders page
			// and its request_layout01 placeholder.
			if (result != null) {
				JSONObject json = (JSONObject) result;
				if (json.optInt("RESULT_CODE", 0) == 1) {
					json = json.optJSONObject("RESULT_MAP");
					ArrayList<GroupbuyOrderInfo> listData = getListData(json,
							"RESULT_LIST", GroupbuyOrderInfo.class);
					orderAdapter.setListObj(listData);
					orderAdapter.notifyDataSetChanged();
					if (listData.size() <= 0) {
						orderListView.setVisibility(View.GONE);
						getView(ordersPage, R.id.request_layout01).setVisibility(
								View.VISIBLE);
						((ImageView) getView(ordersPage, R.id.request_img))
								.setImageResource(R.drawable.request_no_data);
						((TextView) getView(ordersPage, R.id.request_title))
								.setText("暂无数据，请稍后关注");
					}
				} else {
					toast(json.optString("RESULT_MSG", "获取数据失败"));
				}
			} else {
				orderListView.setVisibility(View.GONE);
				getView(ordersPage, R.id.request_layout01).setVisibility(
						View.VISIBLE);
				ImageView image = (ImageView) getView(ordersPage,
						R.id.request_img);
				image.setImageResource(R.drawable.request_false);
				((TextView) getView(ordersPage, R.id.request_title))
						.setText("请求失败，请刷新页面");
				rightstate = 1;
				image.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if (rightstate == 1) {
							doGetOrders();
						}
					}
				});
			}
		}else if(requestCode == R_HTTP_DELETE_ORDER){
			// The delete reply arrives as text and is parsed here. A reload needs RESULT_CODE "1"
			// and RETURN_CODE "1" nested under RETURN_MAP.RESULT_MAP, and RETURN_CODE "0" shows a
			// toast. Any other code produces no feedback.
			if (result != null) {
				JSONObject json = null;
				try {
					json = new JSONObject(String.valueOf(result));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String RESULT_CODE = json.optString("RESULT_CODE");
				if("1".equals(RESULT_CODE)){
					json = json.optJSONObject("RETURN_MAP");
					json = json.optJSONObject("RESULT_MAP");
					String RETURN_CODE = json.optString("RETURN_CODE");
					if("1".equals(RETURN_CODE)){
						doGetOrders();
					}else if("0".equals(RETURN_CODE)){
						toast("删除失败");
					}
				}
			}
		}else if(requestCode == R_HTTP_REFUND_ORDER){
			// The refund reply follows the same nesting and codes as delete. On success the order
			// list is reloaded to show the new state.
			if (result != null) {
				JSONObject json = null;
				try {
					json = new JSONObject(String.valueOf(result));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String RESULT_CODE = json.optString("RESULT_CODE");
				if("1".equals(RESULT_CODE)){
					json = json.optJSONObject("RETURN_MAP");
					json = json.optJSONObject("RESULT_MAP");
					String RETURN_CODE = json.optString("RETURN_CODE");
					if("1".equals(RETURN_CODE)){
						doGetOrders();
					}else if("0".equals(RETURN_CODE)){
						toast("退货失败");
					}
				}
			}
		} else {
			// Reached for any request code not handled above.
			toast("网络连接失败");
		}
	}

	@Override
	public <T> ArrayList<T> getListData(JSONObject json, String key,
			Class<T> type) {
		// Each JSON object in the array under key becomes one item through Gson, and non-object
		// entries are skipped. For example, [{...}, 5, {...}] yields two items. A missing array or
		// null json throws inside the try and yields an empty list.
		ArrayList<T> dataList = new ArrayList<T>();
		try {
			JSONArray jarr = json.optJSONArray(key);
			T obj;
			JSONObject jsonTemp;
			Gson gson = new Gson();
			for (int j = 0; j < jarr.length(); j++) {
				jsonTemp = jarr.optJSONObject(j);
				if (jsonTemp != null) {
					obj = gson.fromJson("" + jsonTemp, type);
					dataList.add(obj);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Whatever the result, returning from another screen such as payment reloads whichever
		// page is showing.
		if(viewPager.getCurrentItem()==0){
			doGetTickets();
		}else{
			doGetOrders();
		}
	}
	
	public ArrayList<Tickets> parse(){
		// Always returns exactly one Tickets holding the current offerOrderId, which is null until
		// an up_down_img click has set it.
		ArrayList<Tickets> tickets = new ArrayList<Tickets>();
		Tickets info = new Tickets();
		info.offerOrderId = offerOrderId;
		tickets.add(info);
		
		return tickets;
	}
	
	private void doDeleteOrder(){
		Params params = new Params();
		BaseSharedUtil base = new BaseSharedUtil(this);
		UserInfo idInfo = base.getObject(UserInfo.class.getName(),
				UserInfo.class);
		String userId = idInfo.USER_ID;
		params.customerId = userId;
		params.offerOrderList = parse();
		// The body is a form field holding JSON, in the form
		// reqStr={"customerId":"42","offerOrderList":[{"offerOrderId":"7"}]}. The reply returns to
		// onAfterRequest under R_HTTP_DELETE_ORDER.
		String url = getString(R.string.app_base_url);// 请求地址
		url += "DeleteOrderController/deleteDeleteOrder.do";
		Gson gson = new Gson();
		String reqStr = gson.toJson(params);
		String data = "reqStr="+reqStr;
		httpRequest(false, url, data, R_HTTP_DELETE_ORDER, REQUEST_TYPE_TEXT,
				"1001");
	}
	
	private void doRefundOrder(){
		Params params = new Params();
		BaseSharedUtil base = new BaseSharedUtil(this);
		UserInfo idInfo = base.getObject(UserInfo.class.getName(),
				UserInfo.class);
		String userId = idInfo.USER_ID;
		params.customerId = userId;
		params.offerOrderList = parse();
		// Same body as doDeleteOrder; the reply is routed by R_HTTP_REFUND_ORDER.
		String url = getString(R.string.app_base_url);// 请求地址
		url += "RefundOrderController/updateRefundOrder.do";
		Gson gson = new Gson();
		String reqStr = gson.toJson(params);
		String data = "reqStr="+reqStr;
		httpRequest(false, url, data, R_HTTP_REFUND_ORDER, REQUEST_TYPE_TEXT,
				"1001");
	}

	private void doGetTickets() {
		BaseSharedUtil base = new BaseSharedUtil(this);
		UserInfo idInfo = base.getObject(UserInfo.class.getName(),
				UserInfo.class);
		String url = getString(R.string.app_base_url);// 请求地址
		url += "CustomerOrderController/queryCustomerOfferByCustomerId.do";
		// getHttpJSON receives only the request code, the params and a tag, and the reply is
		// routed by R_HTTP_TICKETS.
		try {
			JSONObject params = new JSONObject();
			params.put("inteId", "5");
			params.put("customerId", idInfo.USER_ID);
			getHttpJSON(R_HTTP_TICKETS,params,"doGetTickets");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void doGetOrders() {
		UserInfo idInfo = new BaseSharedUtil(this).getObject(
				UserInfo.class.getName(), UserInfo.class);
		String url = getString(R.string.app_base_url);// 请求地址
		url += "CustomerOrderController/queryCustomerOrderByCustomerId.do";
		// Same shape as the ticket query with a different inteId. Routing uses R_HTTP_ORDERS, not
		// the tag.
		try {
			JSONObject params = new JSONObject();
			params.put("inteId", "4");
			params.put("customerId", idInfo.USER_ID);
			getHttpJSON(R_HTTP_ORDERS,params,"doGetTickets");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 是否单选
	 */
	private boolean mode = true;
	/**
	 * Result of the most recent isNetworkConnected check made from onClick.
	 */
	boolean isConnected = false;

	public int getTicketCount() {
		// Counts the comma-separated ids: "3,8,12" gives 3, and null or "" gives 0. String.split
		// drops trailing empty parts, so "3,8," gives 2.
		if (ids == null || ids.length() <= 0) {
			return 0;
		}
		return ids.split("[,]").length;
	}

	/**
	 * 显示可以的二维码
	 */
	public void goQcode(GroupbuyTickets ticket) {
		// Runs on a worker thread. It builds an activity URL carrying user id, phone and the
		// selected ids, encrypts it, sends it to the server and keeps the returned live_url. Any
		// exception leaves msg.obj null, and handler then reports the failure.
		showProgress();
		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				msg.what = WHAT_CODE;
				try {
					String url = getString(R.string.app_base_url_host) + "HYMS_WEB/addCode.action?text=";
					System.out.println("goQcode():url");
					UserInfo uInfo = new BaseSharedUtil(
							GroupBuyTicketsActivity.this).getObject(
							UserInfo.class.getName(), UserInfo.class);
					System.out.println("goQcode()uInfo" + uInfo);

					HashMap<String, String> params = new HashMap<String, String>();
					params.put("userId", uInfo.USER_ID);
					params.put("phone", uInfo.ACCESS_NUMBER);
					params.put("ticketId", getValue(ids, ""));

					String code = getActivityUrl("com.nordaren.hyms.merchart",
							"com.nordaren.hyms.merchant.activity.TuangouquanActivity",
							params, "", "");
					code = TDESEncodeUtilsData.encrypt(code);

					String result = HttpResponseValue.gethttp(url + code,
							"utf-8", 10000);
					JSONObject json = new JSONObject(result);
					String result_url = json.optString("live_url", "");
					msg.obj = result_url;
				} catch (Exception e) {

				}
				// Sent outside the try, so handler always receives a message and closes the
				// progress indicator even after a failure.
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}

	public final int WHAT_CODE = 1;
	private final int WHAT_DO_GET_IMAGE = 2;
	/**
	 * Created on the main thread, so both worker threads use it to get back onto the UI thread
	 * before touching views.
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
					doGetImage(msg.obj + "");
				}
				break;
			case WHAT_DO_GET_IMAGE:
				Drawable draw = (Drawable) msg.obj;
				// The dialog appears only once the image step finishes, even when rendering failed
				// and draw is null. The countdown starts at that moment.
				dialogUse.show();
				// 添加启动二维码的计时器
				start();
				if (draw != null) {
					ImageView image = (ImageView) dialogUse
							.findViewById(R.id.ticket_use_image);
					image.setVisibility(View.VISIBLE);
					image.setImageDrawable(draw);
				}

				break;
			}
		}
	};
	/**
	 * Comma-separated ids of the selected tickets, captured when the dialog opens.
	 */
	private String ids;
	/**
	 * Null whenever no redeem dialog is open; start() relies on that to stop its loop.
	 */
	private Dialog dialogUse;
	/**
	 * Time in milliseconds when the countdown began; 0 means not started.
	 */
	private long startTime = 0 ;

	private void showDialog(GroupbuyTickets ticket) {
		ids = ticketsAdapter.getSelectedIds();
		if (ids.length() == 0) {
			showHint("请先选择团购券");
			return;
		}
		int count = getTicketCount();
		dialogUse = new Dialog(this, R.style.dialog_mine_back);
		dialogUse.setContentView(R.layout.dialog_tickets_usage);
		dialogUse.findViewById(R.id.dialog_ticket_cancell).setOnClickListener(
				this);
		dialogUse.setCancelable(true);
		TextView money = (TextView) dialogUse
				.findViewById(R.id.ticket_use_money);
		// Total is count times the unit price of the first selected ticket: 3 tickets at 25.5 give
		// "76.50".
		String priceText = String.format("%.2f", count * ticket.PRICE);
		money.setText(getString(R.string.use_ticket_hint, priceText, count + ""));
		dialogUse.setCanceledOnTouchOutside(true);
		// Back-press or an outside touch cleans up the same way as the cancel button.
		dialogUse.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				handler.removeCallbacks(runnable);
				dialogUse.dismiss();
				dialogUse = null;
				startTime = 0;
			}
		});
		// The dialog is built but not shown here; the handler shows it when the QR image is ready.
		goQcode(ticket);
	}
	
	private ArrayList<View> viewList = new ArrayList<View>();
	private void doGetImage(final String code) {
		Thread thread = new Thread() {
			public void run() {
				Message msg = new Message();
				msg.what = WHAT_DO_GET_IMAGE;
				try {
					// Renders the link as a square QR bitmap of qCode_width pixels. Only
					// WriterException is caught, and it leaves msg.obj null.
					int qCodeW = getResources().getDimensionPixelSize(
							R.dimen.qCode_width);
					Bitmap bitmap = EncodeUtils.getInstance().Create2DCode(
							code, qCodeW, qCodeW);
					Drawable drawable = new BitmapDrawable(bitmap);
					msg.obj = drawable;
				} catch (WriterException e) {
					e.printStackTrace();
					msg.obj = null;
				}
				handler.sendMessage(msg);
			}
		};
		thread.start();
	}
	
	/**
	 * Each tick re-enters start(), which reschedules itself, so the countdown loops until the
	 * dialog closes.
	 */
	public Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			start();
		}
	};
	
	/**
	 * 二维码60秒倒计时，到时关闭对话框
	 */
	private void start(){
		// Any pending tick is removed first so only one chain runs, even if start() is called
		// again.
		handler.removeCallbacks(runnable);
		if (dialogUse!=null) {
			if (startTime==0) {
				startTime = new Date().getTime();
				TextView text = (TextView)dialogUse.findViewById(R.id.ticket_time_count);
				text.setText("60s");
			}else {
				// Remaining seconds use integer division: 12.7 s elapsed gives 60 - 12 = 48, shown
				// as "48s". At 60 s or more the dialog closes and the loop stops.
				long c = 60-(new Date().getTime()-startTime)/1000;
				if (c<=0) {
					dialogUse.dismiss();
					dialogUse = null;
					startTime = 0;
					return;
				}else {
					TextView text = (TextView)dialogUse.findViewById(R.id.ticket_time_count);
					text.setText(c+"s");
				}
			}
			// Ticking every 499 ms updates the label at least twice a second, so no second is
			// skipped on screen.
			handler.postDelayed(runnable, 499);
		}
	}

	private void initPages() {
		// Page order in viewList must stay tickets at 0 and orders at 1, because onClick and
		// onPageSelected use those indices.
		ticketsPage = getLayoutInflater().inflate(R.layout.app_listview_selected,null);
		ticketsListView = getView(ticketsPage, R.id.app_listView);
		viewList.add(ticketsPage);
		ordersPage = getLayoutInflater().inflate(R.layout.app_listview,null);
		orderListView = getView(ordersPage, R.id.app_list_view);
		viewList.add(ordersPage);

		ticketsAdapter = new GroupTicketAdapter(this);
		ticketsAdapter.setParentView(ticketsListView);
		ticketsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GroupbuyTickets info = (GroupbuyTickets) parent
						.getAdapter().getItem(position);
				// Single mode opens the ticket detail. Multi mode asks the adapter to toggle
				// selection: 1 marks the ticket, 0 is silent, and any other value shows a toast
				// saying only tickets for the same item may be combined.
				if (mode) {// 单选
					Bundle data = new Bundle();
					data.putSerializable("ticketInfo", info);
					data.putString("OFFER_ID", info.OFFER_ID);
					goActivity(GroupBuyActivity.class, data);
				} else {// 多选
					int result = ticketsAdapter.setSelected(info, !info.selected);
					if (result == 1) {
						info.selected = true;
					} else if(result!=0){
						toast("请选择同一种商品的团购券");
					}
					int count = ticketsAdapter.getSelectedCount();
					GroupbuyTickets first = ticketsAdapter.getSelectedTicket();
					// The price comes from the first selected ticket, or from the tapped one when
					// nothing is selected.
					String money = (first == null ? info : first).getMoney(count);
					setSelected(count, money);
					ticketsAdapter.notifyDataSetChanged();
				}
			}

		});// 为列表添加点击事件
		ticketsListView.setAdapter(ticketsAdapter);
		
		orderAdapter = new GroupBuyOrderAdapter(this);
		orderAdapter.setParentView(orderListView);
		orderAdapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {
			
			@Override
			public void onItemClick(BaseAdapter<? extends Object> adapter, View view,
					View button, int position) {
				GroupbuyOrderInfo orderInfo = orderAdapter.getItem(position);
				// Toggles the tapped row and clears every other row, so at most one order is
				// expanded at a time.
				if(orderInfo.isSelected){
					orderInfo.isSelected = false;
				}else{
					orderInfo.isSelected = true;
				}
				for(int i = 0 ; i < orderAdapter.getCount(); i++){
					if(i != position){
						GroupbuyOrderInfo order = orderAdapter.getItem(i);
						order.isSelected = false;
					}
				}
				if(button.getId()==R.id.up_down_img){
					offerOrderId = orderInfo.OFFER_ORDER_ID;
				}
				// Pay builds a single-item order from the row and opens PayActivity. When the user
				// returns, onActivityResult reloads the orders.
				if(button.getId()==R.id.pay_layout){
					BaseSharedUtil base = new BaseSharedUtil(GroupBuyTicketsActivity.this);
					UserInfo userInfo = base.getObject(UserInfo.class.getName(), UserInfo.class);
					Bundle bundle = new Bundle();
					OrderInfo order = new OrderInfo();
					CommodityInfo cominfo = orderInfo.toProduct();
					order.addBus(cominfo);
					bundle.putSerializable("order", order);
					bundle.putDouble("price", cominfo.price);
					bundle.putString("offerId", cominfo.id);
					bundle.putString("userId", userInfo.USER_ID);
					bundle.putInt("back", 1);
					bundle.putString("offerOrderId", orderInfo.OFFER_ORDER_ID);
					goActivity(PayActivity.class, bundle);
				}else {
					// Delete and refund send the offerOrderId stored by an earlier up_down_img
					// click; this row's id is not read here.
					if(button.getId()==R.id.delete_layout){
						doDeleteOrder();
					}
					if(button.getId()==R.id.refund_layout){
						doRefundOrder();
					}
					orderAdapter.notifyDataSetChanged();
				}
			}
		});// 为列表添加点击事件
		orderListView.setAdapter(orderAdapter);
		
		
		viewPager.setAdapter(adapter);

	}

	public void setSelected(int count, String money) {
		// Refreshes the bottom bar with the selected total and count.
		holder.setText(R.id.ticket_use_layout_money,
				getString(R.string.use_ticket_hint_money, money));
		holder.setText(R.id.ticket_use_layout_count,
				getString(R.string.use_ticket_hint_count, count + ""));
	}

	@Override
	protected void setViewData() {
		// Clicking the tickets tab on start makes the first load follow the same path as a user
		// tap.
		holder.getView(R.id.groupbuyt_tickets_layout).performClick();
	}

	/**
	 * 检测网络
	 * 
	 * @param context
	 * @return
	 */
	public boolean isNetworkConnected(Context context) {
		// Returns false for a null context or when there is no active network.
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager
					.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}
	
	/**
	 * Serves the two prebuilt pages from viewList. Each view is its own key object, so
	 * isViewFromObject compares identity, and destroyItem only detaches the view so it can be
	 * added again later.
	 */
	private PagerAdapter adapter = new PagerAdapter() {
		
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = viewList.get(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			View view = (View) object;
			container.removeView(view);
		}

		@Override
		public int getCount() {
			return viewList.size();
		}
	};
}
