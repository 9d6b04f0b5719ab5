/*
 * Builds a quick-booking screen with a search box and two grids, one of restaurant types and one
 * of areas, filled from the server. Tapping a grid cell or submitting a search appends one
 * URL-encoded query parameter to the same restaurant page URL and opens it in CantingActivity with
 * a fixed title. The grids fill through onAfterRequest, which uses the request code to pick the
 * adapter to refill.
 */
package com.nordaren.huaiyangmeishi;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nordaren.huaiyangmeishi.adapter.HotelAddressOrderAdpater;
import com.nordaren.huaiyangmeishi.adapter.HotelTypeOrderAdpater;
import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.nordaren.huaiyangmeishi.order.info.RetAddressInfo;
import com.nordaren.huaiyangmeishi.order.info.RetTypeInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;
import com.obreza.sdk.wdget.view.IAdapterView;
import com.obreza.sdk.wdget.view.LinearGridView;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：餐厅快速预订
 */
public class HotelFastActivity extends BaseActivity {

	private LinearGridView menusView;
	private HotelTypeOrderAdpater adapter;

	private HotelAddressOrderAdpater addadapter;
	private LinearGridView addressMenusView;

	/**
	 * Request codes that route responses to the type or area adapter in onAfterRequest.
	 */
	private int R_HTTP_TYPE = 1;
	private int R_HTTP_ADDRESS = 2;
	private int R_HTTP_STYLE = 3;
	/**
	 * Title given to every page opened from this screen.
	 */
	public String title = "选择餐厅";

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_order_fast;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.search:
			goSearch();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initViews() {

	}

	@Override
	protected void setViewData() {

		EditText editText = (EditText) getView(R.id.search_text);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Both the keyboard's search action and IME_NULL, which an Enter key can send,
				// start a search. Returning true consumes the event.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					goSearch();
					handled = true;
				}
				return handled;
			}
		});

		menusView = (LinearGridView) getView(R.id.type_gridView);
		menusView.setOnItemClickListener(new IAdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(IAdapterView adapterView, View view, int position) {
				RetTypeInfo info = (RetTypeInfo) adapterView.getAdapter().getItem(position);
				String text_url = getString(R.string.app_web_host) + "newJsp/restaurant.jsp";
				try {
					// Appends the type's RET_TP as retTp. If encoding throws, the page opens
					// without the filter.
					String url = "retTp=" + URLEncoder.encode(info.RET_TP, "utf-8");
					text_url = appendUrl(text_url, url);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				goBrowser(CantingActivity.class, text_url, bundle);
			}
		});
		adapter = new HotelTypeOrderAdpater(this);
		adapter.setParentView(menusView);
		menusView.setAdapter(adapter);

		doGetTypes();

		addressMenusView = (LinearGridView) getView(R.id.address_gridView);
		addressMenusView.setOnItemClickListener(new IAdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(IAdapterView adapterView, View view, int position) {
				RetAddressInfo info = (RetAddressInfo) adapterView.getAdapter().getItem(position);
				String text_url = getString(R.string.app_web_host) + "newJsp/restaurant.jsp";
				try {
					// Appends the area's SITE_ID as siteId.
					String url = "siteId=" + URLEncoder.encode(info.SITE_ID, "utf-8");
					text_url = appendUrl(text_url, url);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				goBrowser(CantingActivity.class, text_url, bundle);
			}
		});
		addadapter = new HotelAddressOrderAdpater(this);
		addadapter.setParentView(addressMenusView);
		addressMenusView.setAdapter(addadapter);

		doGetAddress();

	}

	private void goSearch() {
		String url = getString(R.string.app_web_host) + "newJsp/restaurant.jsp";

		// An empty key shows a prompt and opens nothing. Otherwise the key is URL-encoded as
		// retNm, so spaces and Chinese text survive the query string.
		String key = getValue(R.id.search_text);
		try {
			if (key.length() == 0) {
				toast("请输入关键字");
				return;
			}
			key = "retNm=" + URLEncoder.encode(key, "utf-8");

			url = appendUrl(url, key);

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Bundle bundle = new Bundle();

		bundle.putString("title", title);
		goBrowser(CantingActivity.class, url, bundle);
	}

	private void doGetAddress() {
		CityInfo cityInfo = new BaseSharedUtil(this, "hyms").getObject("location", CityInfo.class);
		try {
			JSONObject json = new JSONObject();
			// 提交信息
			json.put("inteId", "21");
			// Asks for areas with a fixed cityId of 1 under inteId "21". The tag "1001" is not
			// read in onAfterRequest.
			json.put("cityId", 1);
			getHttpJSON(R_HTTP_ADDRESS, json, "1001");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void doGetTypes() {
		try {
			JSONObject json = new JSONObject();
			// 提交信息
			json.put("inteId", "19");
			getHttpJSON(R_HTTP_TYPE, json, "1001");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter, int resultType,
			int requestCode, Serializable tag, int... progressParams) {
		super.onAfterRequest(result, parameter, resultType, requestCode, tag, progressParams);
		if (requestCode == R_HTTP_TYPE) {
			if (result != null) {
				try {
					JSONObject object = (JSONObject) result;
					// Only RESULT_CODE 1 replaces the grid's list. Any other code, or an exception
					// such as a non-JSON result, leaves the grid as it was with no message shown.
					int result_code = object.optInt("RESULT_CODE");
					if (result_code == 1) {
						@SuppressWarnings("unchecked")
						ArrayList<RetTypeInfo> dataList = getListData(object.optJSONObject("RESULT_MAP"),
								"RESULT_LIST", RetTypeInfo.class);
						adapter.setListObj(dataList);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {

				}
			}
		} else if (requestCode == R_HTTP_ADDRESS) {
			if (result != null) {
				try {
					JSONObject object = (JSONObject) result;
					int result_code = object.optInt("RESULT_CODE");
					if (result_code == 1) {
						@SuppressWarnings("unchecked")
						ArrayList<RetAddressInfo> dataList = getListData(object.optJSONObject("RESULT_MAP"),
								"RESULT_LIST", RetAddressInfo.class);
						// Replaces the area list wholesale and then redraws the grid.
						addadapter.setListObj(dataList);
						addadapter.notifyDataSetChanged();
					}
				} catch (Exception e) {

				}
			}
		}
	}

}
