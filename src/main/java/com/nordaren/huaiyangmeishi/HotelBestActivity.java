/*
 * Lists restaurants for one of several modes chosen by the "action" extra, pages through them from
 * a server, and opens a detail page or places a phone call when a row is tapped. setViewData fixes
 * the action and title, then asks doListData for page 0; doListData sends that mode's request with
 * the page index as the request tag. onAfterRequest reads the tag back and hands each page to
 * initRefreshMore under TAG_SCROLLVIEW, the same tag the list was registered under in initViews.
 * The action field is shared by the loader, the row click handler and the dispatcher, so all three
 * follow the same mode.
 */
package com.nordaren.huaiyangmeishi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nordaren.huaiyangmeishi.adapter.HotelSelectorAdapter;
import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.nordaren.huaiyangmeishi.info.HotelInfo;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.obreza.sdk.common.BaseAdapter;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：热门餐厅列表
 */
public class HotelBestActivity extends BaseActivity {

	/**
	 * Ties the list registered with initScroll to the tag passed to getCount, doListData and
	 * initRefreshMore.
	 */
	private final String TAG_SCROLLVIEW = "tag_scroll_view";
	/**
	 * Request codes that let onAfterRequest tell which request a response belongs to.
	 */
	private final int R_HTTP_HOTEL = 1;
	private final int R_HTTP_SEARCH = 2;
	private final int R_HTTP_TYPE = 3;
	private final int R_HTTP_ADDRESS = 4;

	private ListView listView;
	/**
	 * Page size sent as pageRow and passed to initRefreshMore. Page index 2 asks for rows 41 to
	 * 60.
	 */
	private final int PAGE_ROW = 20;

	private HotelSelectorAdapter adapter;
	/**
	 * Chosen mode, compared case-insensitively against "doQList", "doTypeList", "doAddressList",
	 * "doStyleList" and "doBestList".
	 */
	private String action;

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_hotel_best;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public int getCount(String tag) {
		// Ignores the tag and reports the single adapter's row count.
		return adapter.getCount();
	}

	@Override
	protected void initViews() {
		listView = (ListView) getView(R.id.app_listView);
		// Registers the list under TAG_SCROLLVIEW, so later paging calls under that tag reach this
		// list and adapter.
		initScroll(TAG_SCROLLVIEW, listView);
		listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HotelInfo info = (HotelInfo) parent.getAdapter().getItem(position);
				// A row tap opens a detail screen only in the best-list mode. The other modes
				// leave the tap without effect.
				if ("doQList".equalsIgnoreCase(action) //
						|| "doTypeList".equalsIgnoreCase(action) //
						|| "doAddressList".equalsIgnoreCase(action) //
						|| "doStyleList".equalsIgnoreCase(action)) {

				} else if ("doBestList".equalsIgnoreCase(action)) {

					// With no saved user the id stays "0". With no saved location a default
					// CityInfo is used, so the URL is still built.
					UserInfo userInfo = new BaseSharedUtil(HotelBestActivity.this).getObject(UserInfo.class.getName(),
							UserInfo.class);
					CityInfo cityInfo = new BaseSharedUtil(HotelBestActivity.this, "hyms").getObject("location",
							CityInfo.class);
					String userId = "0";
					if (userInfo != null) {
						userId = userInfo.USER_ID;
					}
					if (cityInfo == null) {
						cityInfo = new CityInfo();
					}

					Bundle bundle = new Bundle();
					// The detail URL carries user, city, coordinates and the restaurant id. RET_ID
					// is sent as both retId and objId, and RET_NM is sent as type.
					String url = getString(R.string.app_base_url_host) + "HY_WEB/jsp/restaurant_detail.jsp";
					url += "?userId=" + userId;
					url += "&cityId=" + cityInfo.CITY_ID;
					url += "&lat=" + cityInfo.LAT;
					url += "&lng=" + cityInfo.LON;
					url += "&retId=" + info.RET_ID;

					// isFav takes the row's FAV_COUNT as it is.
					url += "&isFav=" + info.FAV_COUNT;

					url += "&objId=" + info.RET_ID;
					url += "&type=" + info.RET_NM;

					// The same values also go into the bundle, so CantingDetailActivity gets the
					// URL plus title, id, favourite count, address, stars and average charge.
					bundle.putString("url", url);
					bundle.putString("title", info.RET_NM);
					bundle.putString("objId", info.RET_ID);
					bundle.putString("isFav", info.FAV_COUNT + "");
					bundle.putString("addr", info.ADDR);
					bundle.putString("stars", info.STARS + "");
					bundle.putString("chrgAvg", info.CHRG_AVG);
					goActivity(CantingDetailActivity.class, bundle);

				}
			}
		});
		// The adapter is attached to the list after the click listener. Rows come only from
		// initRefreshMore.
		adapter = new HotelSelectorAdapter(this);
		adapter.setParentView(listView);
		listView.setAdapter(adapter);

		// Reads the mode with an empty default. setViewData reads it again with "doBestList" as
		// the default.
		action = getData("action", "");

		// Clicks that the adapter reports itself, which are separate from the ListView row click,
		// dial the restaurant's TEL in every mode.
		adapter.setOnItemClickListener(new BaseAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(BaseAdapter<? extends Object> adapter, View convertView, View v, int position) {
				HotelInfo hotelInfo = (HotelInfo) adapter.getItem(position);
				goPhone(hotelInfo);
			}
		});

	}

	private void goPhone(HotelInfo info) {
		// ACTION_CALL places the call directly instead of opening the dialer, and Android requires
		// the CALL_PHONE permission for it. FLAG_ACTIVITY_NEW_TASK starts the call screen in its
		// own task.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + info.TEL));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void doListData(String tag, int page_flag) {
		// page_flag is the zero-based page index. An action matching none of the five names sends
		// no request.
		if ("doQList".equalsIgnoreCase(action)) {
			doQList(page_flag);
		} else if ("doTypeList".equalsIgnoreCase(action)) {
			doTypeList(page_flag);
		} else if ("doAddressList".equalsIgnoreCase(action)) {
			doAddressList(page_flag);
		} else if ("doStyleList".equalsIgnoreCase(action)) {
			doStyleList(page_flag);
		} else if ("doBestList".equalsIgnoreCase(action)) {
			doBestList(page_flag);
		}
	}

	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter, int resultType,
			int requestCode, Serializable tag, int... progressParams) {
		// All four request codes are handled the same way. Only the tag and RESULT_MAP.RESULT_LIST
		// differ per call, and the code decides which branch runs.
		super.onAfterRequest(result, parameter, resultType, requestCode, tag, progressParams);
		if (R_HTTP_HOTEL == requestCode) {
			JSONObject object = (JSONObject) result;
			// Success requires a non-null object with RESULT_CODE exactly 1. A missing code reads
			// as 0 and counts as failure.
			if (object != null && object.optInt("RESULT_CODE", 0) == 1) {
				// The page's rows come from RESULT_LIST inside RESULT_MAP. The Integer tag is the
				// page index the request was sent with, so initRefreshMore knows which page
				// arrived.
				ArrayList<HotelInfo> dataList = getListData(object.optJSONObject("RESULT_MAP"), "RESULT_LIST",
						HotelInfo.class);
				initRefreshMore(TAG_SCROLLVIEW, false, (Integer) tag, PAGE_ROW, dataList, adapter);
			} else {
				// Prefers the server's RESULT_MSG and falls back to the local message when the
				// response is null or has no RESULT_MSG.
				String msg = "获取数据失败";
				if (object != null) {
					msg = object.optString("RESULT_MSG", "获取数据失败");
				}
				toast(msg);
				// On failure initRefreshMore still runs for that page, with the flag set to true
				// and no data.
				initRefreshMore(TAG_SCROLLVIEW, true, (Integer) tag, PAGE_ROW, null, adapter);
			}
		} else if (R_HTTP_SEARCH == requestCode) {
			JSONObject object = (JSONObject) result;
			if (object != null && object.optInt("RESULT_CODE", 0) == 1) {
				ArrayList<HotelInfo> dataList = getListData(object.optJSONObject("RESULT_MAP"), "RESULT_LIST",
						HotelInfo.class);
				initRefreshMore(TAG_SCROLLVIEW, false, (Integer) tag, PAGE_ROW, dataList, adapter);
			} else {
				String msg = "获取数据失败";
				if (object != null) {
					msg = object.optString("RESULT_MSG", "获取数据失败");
				}
				toast(msg);
				initRefreshMore(TAG_SCROLLVIEW, true, (Integer) tag, PAGE_ROW, null, adapter);
			}
		} else if (R_HTTP_TYPE == requestCode) {
			JSONObject object = (JSONObject) result;
			if (object != null && object.optInt("RESULT_CODE", 0) == 1) {
				ArrayList<HotelInfo> dataList = getListData(object.optJSONObject("RESULT_MAP"), "RESULT_LIST",
						HotelInfo.class);
				initRefreshMore(TAG_SCROLLVIEW, false, (Integer) tag, PAGE_ROW, dataList, adapter);
			} else {
				String msg = "获取数据失败";
				if (object != null) {
					msg = object.optString("RESULT_MSG", "获取数据失败");
				}
				toast(msg);
				initRefreshMore(TAG_SCROLLVIEW, true, (Integer) tag, PAGE_ROW, null, adapter);
			}
		} else if (R_HTTP_ADDRESS == requestCode) {
			JSONObject object = (JSONObject) result;
			if (object != null && object.optInt("RESULT_CODE", 0) == 1) {
				ArrayList<HotelInfo> dataList = getListData(object.optJSONObject("RESULT_MAP"), "RESULT_LIST",
						HotelInfo.class);
				initRefreshMore(TAG_SCROLLVIEW, false, (Integer) tag, PAGE_ROW, dataList, adapter);
			} else {
				String msg = "获取数据失败";
				if (object != null) {
					msg = object.optString("RESULT_MSG", "获取数据失败");
				}
				toast(msg);
				initRefreshMore(TAG_SCROLLVIEW, true, (Integer) tag, PAGE_ROW, null, adapter);
			}
		}
	}

	// 查询列表
	private void doQList(int page_flag) {
		try {

			// Builds the shared request fields: customer id "0" without a saved user, and
			// coordinates from the saved location or a default CityInfo.
			CityInfo cityInfo = new BaseSharedUtil(this, "hyms").getObject("location", CityInfo.class);
			if (cityInfo == null) {
				cityInfo = new CityInfo();
			}
			String userId = "0";
			UserInfo userInfo = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
			if (userInfo != null) {
				userId = userInfo.USER_ID;
			}
			JSONObject json = new JSONObject();
			// 提交信息
			json.put("inteId", "18");
			json.put("customerId", userId);
			json.put("customerLon", cityInfo.getDoubleLON() + "");
			json.put("customerLat", cityInfo.getDoubleLAT() + "");

			// The server counts pages from 1. page_flag 0 is sent as pageNum "1".
			json.put("pageNum", (page_flag + 1) + "");
			json.put("pageRow", PAGE_ROW + "");

			// Filters by restaurant name from the "search" extra, and sends an empty string when
			// the extra is absent.
			json.put("retNm", getData("search", ""));

			// page_flag rides along as the tag and returns to onAfterRequest as an Integer.
			getHttpJSON(R_HTTP_SEARCH, json, page_flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 分类列表
	private void doTypeList(int page_flag) {
		try {

			CityInfo cityInfo = new BaseSharedUtil(this, "hyms").getObject("location", CityInfo.class);
			if (cityInfo == null) {
				cityInfo = new CityInfo();
			}
			String userId = "0";
			UserInfo userInfo = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
			if (userInfo != null) {
				userId = userInfo.USER_ID;
			}
			JSONObject json = new JSONObject();
			// 提交信息
			json.put("inteId", "20");
			json.put("customerId", userId);
			json.put("customerLon", cityInfo.getDoubleLON() + "");
			json.put("customerLat", cityInfo.getDoubleLAT() + "");

			json.put("pageNum", (page_flag + 1) + "");
			json.put("pageRow", PAGE_ROW + "");

			// The chosen type comes from the "retTm" extra; "6" is sent if it is missing.
			json.put("retTm", getData("retTm", "6"));

			// Responses come back under R_HTTP_TYPE and go through the same paging path as the
			// other modes.
			getHttpJSON(R_HTTP_TYPE, json, page_flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 地址列表
	private void doAddressList(int page_flag) {
		try {

			CityInfo cityInfo = new BaseSharedUtil(this, "hyms").getObject("location", CityInfo.class);
			if (cityInfo == null) {
				cityInfo = new CityInfo();
			}
			String userId = "0";
			UserInfo userInfo = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
			if (userInfo != null) {
				userId = userInfo.USER_ID;
			}
			JSONObject json = new JSONObject();
			// 提交信息
			json.put("inteId", "20");
			json.put("customerId", userId);
			json.put("customerLon", cityInfo.getDoubleLON() + "");
			json.put("customerLat", cityInfo.getDoubleLAT() + "");

			json.put("pageNum", (page_flag + 1) + "");
			json.put("pageRow", PAGE_ROW + "");

			// The chosen area, city and business area come from the extras of the same names; "6" is
			// sent for any that is missing.
			json.put("siteId", getData("siteId", "6"));// 所属区域
			json.put("cityId", getData("cityId", "6"));// 所属城市
			json.put("busiAreaId", getData("busiAreaId", "6"));// 商圈

			// Responses come back under R_HTTP_ADDRESS.
			getHttpJSON(R_HTTP_ADDRESS, json, page_flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 风格列表
	private void doStyleList(int page_flag) {

	}

	// 热门列表
	private void doBestList(int page_flag) {
		try {

			CityInfo cityInfo = new BaseSharedUtil(this, "hyms").getObject("location", CityInfo.class);
			if (cityInfo == null) {
				cityInfo = new CityInfo();
			}
			String userId = "0";
			UserInfo userInfo = new BaseSharedUtil(this).getObject(UserInfo.class.getName(), UserInfo.class);
			if (userInfo != null) {
				userId = userInfo.USER_ID;
			}
			JSONObject json = new JSONObject();
			// 提交信息
			json.put("inteId", "17");
			json.put("customerId", userId);
			json.put("customerLon", cityInfo.getDoubleLON() + "");
			json.put("customerLat", cityInfo.getDoubleLAT() + "");

			json.put("pageNum", (page_flag + 1) + "");
			json.put("pageRow", PAGE_ROW + "");

			getHttpJSON(R_HTTP_HOTEL, json, page_flag);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setViewData() {
		// Falls back to the best-list mode when no action was passed.
		action = this.getData("action", "doBestList");
		// The header shows the "title" extra, or "精选餐厅" when absent.
		holder.setText(R.id.canting_title_detail, this.getData("title", "精选餐厅"));
		// Starts at page index 0. Later pages go through doListData from the paging set up in
		// initScroll.
		doListData(TAG_SCROLLVIEW, 0);
	}

}
