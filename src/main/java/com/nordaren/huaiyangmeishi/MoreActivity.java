/*
 * Shows a grid of menu categories and opens each entry's own screen when one is tapped.
 * setViewData wires the grid to a MoreTypeAdpater and then sends a GET. Its reply arrives in
 * onAfterRequest under R_HTTP_TYPE, and that handler fills the adapter with built-in sample
 * entries rather than reading the reply. A separate text POST path reports under R_HTTP_TYPE_POST
 * and only prints its result.
 */
package com.nordaren.huaiyangmeishi;

import android.view.View;

import com.nordaren.sdk.zhifusdk.adapter.MenuInfo;
import com.nordaren.sdk.zhifusdk.adapter.MoreTypeAdpater;
import com.obreza.sdk.util.HttpResponseValue;
import com.obreza.sdk.wdget.view.IAdapterView;
import com.obreza.sdk.wdget.view.LinearGridView;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class MoreActivity extends BaseActivity {
	/**
	 * Request codes passed to the HTTP helpers; onAfterRequest tells the replies apart by these
	 * values, so they must stay distinct.
	 */
	private final int R_HTTP_TYPE = 1;
	private final int R_HTTP_TYPE_POST = 2;

	private LinearGridView menusView;
	private MoreTypeAdpater adapter;

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_more;
	}

	@Override
	protected void initViews() {

	}

	private void doGetTypes() {
		String action = "";

		HashMap<String, String> params = new HashMap<String, String>();
		String url = getString(R.string.app_base_url) + "InteMgrController/excuteInteMgrResult.do";

		try {
			action = "{\"inteId\":\"9\",\"customerId\":\"1\"}";
			params.put("reqStr",URLEncoder.encode(action,"utf-8"));

			JSONObject json = new JSONObject();
			json.put("inteId", "9");
			json.put("customerId", "1");
			// params is cleared after reqStr is encoded into it, so only the aaa pair reaches
			// getHttp; the JSONObject built above is not sent.
			params.clear();
			params.put("aaa", "asa");
			getHttp(R_HTTP_TYPE,url, params, "test");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	private void doPostTypes(){
		String url = "http://192.168.66.102:8080/tdhyms/SubmitOrderPayController/testtest.do",
				params = "aa=111";
		// Text request type for the POST test
		httpRequest(false, url, params,
				R_HTTP_TYPE_POST,
				REQUEST_TYPE_TEXT, null);
	}

	@Override
	protected void setViewData() {
		menusView = (LinearGridView) getView(R.id.app_gridView);
		menusView.setOnItemClickListener(new IAdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(IAdapterView adapterView, View convertView, int position) {
				// Each grid item is a MenuInfo that builds the Intent for its own target screen,
				// so the click handler needs no knowledge of the category.
				MenuInfo menu = (MenuInfo) adapterView.getAdapter().getItem(position);
				startActivity(menu.toIntent(MoreActivity.this));
			}
		});
		adapter = new MoreTypeAdpater(this);
		adapter.setParentView(menusView);
		menusView.setAdapter(adapter);
		// The adapter is attached before the request goes out, so the reply handler always finds
		// it ready for data.
		doGetTypes();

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
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter,
			int resultType, int requestCode, Serializable tag,
			int... progressParams) {
		super.onAfterRequest(result, parameter, resultType, requestCode, tag,
				progressParams);
		if (requestCode == R_HTTP_TYPE) {
			toast("$get#result=" + result);
			System.out.println("$get#result="+result);

			/*******测试数据开始***********/
			String[] labels = new String[] { "川菜", "湘菜", "东北菜" }, ids = new String[] {
					"type_001", "type_002", "type_003" };
			ArrayList<MenuInfo> menuList = new ArrayList<MenuInfo>();
			for (int index = 0;index < ids.length;index++) {
				// Each of the three ids becomes a MenuInfo for CantingActivity, carrying its type
				// id and the canting page URL in its params map.
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("type", ids[index]);
				params.put("url", getString(R.string.app_web_host)
						+ getString(R.string.home_canting_url));
				MenuInfo menu = new MenuInfo(CantingActivity.class.getName(), labels[index],
						"home_menu_new", params);
				menuList.add(menu);
			}

			// The same three entries are added five times, so the grid receives 15 items in
			// repeating order.
			ArrayList<MenuInfo> menus = new ArrayList<MenuInfo>();
			menus.addAll(menuList);
			menus.addAll(menuList);
			menus.addAll(menuList);
			menus.addAll(menuList);
			menus.addAll(menuList);

			adapter.setListObj(menus);
			adapter.notifyDataSetChanged();

		} else if (requestCode == R_HTTP_TYPE_POST) {// POST 返回测试
			System.out.println("$post#result="+result);
			
		}

	}

}
