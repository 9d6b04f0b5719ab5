/*
 * A grid of food types. setViewData binds the grid and adapter, then calls doGetTypes. The first
 * request's result is only printed. Its callback fills three fixed types, each pointing at
 * CanTingListActivity, and then sends a second request whose result is also only printed. So the
 * two requests always run in this order.
 */
package com.nordaren.sdk.zhifusdk;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nordaren.sdk.zhifusdk.adapter.MenuInfo;
import com.nordaren.sdk.zhifusdk.adapter.MoreTypeAdpater;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MoreActivity extends BaseActivity{
	
	private GridView menusView;
	private MoreTypeAdpater adapter;
	
	/**
	 * 服务器请求：获取更多类型
	 */
	private final int R_HTTP_TYPE=1;
	private final int R_HTTP_TYPE_POST=2;
	
	
	
	
	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_more;
	}
	
	private void doGetTypes(){
		String url="http://192.168.66.102:8080/tdhyms/SubmitOrderPayController/test.do?";
		
		String query="aa=111";
		httpRequest(true, url+"&"+query,null, this.R_HTTP_TYPE, REQUEST_TYPE_TEXT, null);
	}
	
	private void doPostTypes(){
		String url="http://192.168.66.102:8080/tdhyms/SubmitOrderPayController/testtest.do";
		
		String data="aa=111";
		httpRequest(false, url, data, this.R_HTTP_TYPE_POST, REQUEST_TYPE_TEXT, null);
	}
	
	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter p, int resultType, int requestCode, Serializable tag,
			int... values) {
		super.onAfterRequest(result, p, resultType, requestCode, tag, values);
		if(requestCode==R_HTTP_TYPE){//请求更多类型结果
			System.out.println("$get#result="+result);
			
			// names and types pair by index, so names needs at least as many entries as types.
			String names[]={"川菜","湘菜","东北菜",};
			String types[]={"type_001","type_002","type_003"};
			ArrayList<MenuInfo> list=new ArrayList<MenuInfo>();
			
			HashMap<String, Object> para;
			MenuInfo info;
			
			for (int i = 0; i < types.length; i++) {
				para=new HashMap<String, Object>();
				para.put("type", types[i]);
				info=new MenuInfo("CanTingListActivity", names[i], "home_menu_new",para);
				list.add(info);
			}
			
			adapter.setListObj(list);
			adapter.notifyDataSetChanged();
			
			
			// Starts the second request only after the first has answered and the grid is filled.
			doPostTypes();
		}else if(requestCode==R_HTTP_TYPE_POST){
			System.out.println("$post#result="+result);
		}
	}

	@Override
	protected void setViewData() {
		super.setViewData();
		menusView=(GridView)getView(R.id.app_gridView);
		
		menusView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adpaterView, View arg1, int arg2, long arg3) {
				Adapter apt=adpaterView.getAdapter();
				MenuInfo info=(MenuInfo)apt.getItem(arg2);
				startActivity(info.toIntent(MoreActivity.this));
			}
		});
		
		adapter=new MoreTypeAdpater(this);
		adapter.setParentView(menusView);
		menusView.setAdapter(adapter);
		
		// The adapter must already be set when this is called, because the callback writes into
		// it.
		doGetTypes();
	}
	
}
