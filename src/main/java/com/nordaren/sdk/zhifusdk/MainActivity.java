/*
 * The home screen: a grid of menu tiles. initViews wires the grid and adapter, then doGetMenus
 * calls onAfterRequest directly, and that method builds eight MenuInfo entries and hands them to
 * the adapter. Tapping a tile starts whatever intent that MenuInfo's toIntent builds. The
 * go_time_buy view opens TimeBuyActivity.
 */
package com.nordaren.sdk.zhifusdk;

import android.view.Menu;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;

import com.nordaren.sdk.zhifusdk.adapter.MenuAdpater;
import com.nordaren.sdk.zhifusdk.adapter.MenuInfo;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends BaseActivity {
	
	final public int R_HTTP_MENUS=1;
	
	private GridView menusView;
	private MenuAdpater adapter;
	
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.go_time_buy:
			// A null bundle makes goActivity forward this screen's own extras.
			goActivity(TimeBuyActivity.class, null);
			break;
		}
	}

	@Override
	protected void initViews() {
		super.initViews();
		menusView=(GridView)getView(R.id.app_gridView);
		
		menusView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adpaterView, View arg1,
					int arg2, long arg3) {
				Adapter apt=adpaterView.getAdapter();
				MenuInfo info=(MenuInfo)apt.getItem(arg2);
				// The item comes from the adapter bound to the grid, so it is one of the MenuInfo
				// entries set in onAfterRequest.
				startActivity(info.toIntent(MainActivity.this));
			}
		});
		
		// The adapter must be bound before doGetMenus, because onAfterRequest writes the list into
		// it.
		adapter=new MenuAdpater(this);
		adapter.setParentView(menusView);
		menusView.setAdapter(adapter);
		
		doGetMenus();
	}
	
	public void doGetMenus(){
		// Builds the menus locally by calling the callback directly, not through a request;
		// resultType = 4 and requestCode selects the menu branch.
		onAfterRequest(null, null, 4, R_HTTP_MENUS, null);
	}

	@Override
	public void onAfterRequest(Object obj, HttpResponseValue.HttpParameter p, int resultType, int requestCode, Serializable tag,
			int... values) {
		super.onAfterRequest(obj, p, resultType, requestCode, tag, values);
		if(R_HTTP_MENUS==requestCode){//首页菜单
			ArrayList<MenuInfo> list=new ArrayList<MenuInfo>();
			
			// Each tile gets a fresh map so entries do not share parameters. The first argument
			// holds a class name for two tiles and is empty for the rest; several tiles reuse type
			// best.
			HashMap<String, Object> para;
			MenuInfo info;
			
			para=new HashMap<String, Object>();
			para.put("type", "best");
			info=new MenuInfo("", "精选", "home_menu_new",para);
			list.add(info);
			
			para=new HashMap<String, Object>();
			para.put("type", "nearby");
			info=new MenuInfo("", "附近", "home_menu_nearby",para);
			list.add(info);
			
			para=new HashMap<String, Object>();
			para.put("type", "foods");
			info=new MenuInfo("", "名菜", "home_menu_foods",para);
			list.add(info);
			
			para=new HashMap<String, Object>();
			para.put("type", "best");
			info=new MenuInfo("", "收藏", "home_menu_favorite",para);
			list.add(info);
			
			para=new HashMap<String, Object>();
			para.put("type", "best");
			info=new MenuInfo("", "订餐", "home_menu_dinner",para);
			list.add(info);
			
			para=new HashMap<String, Object>();
			para.put("type", "best");
			info=new MenuInfo("com.nordaren.sdk.zhifusdk.TimeBuyActivity", "团购", "home_menu_timebuy",para);
			list.add(info);
			
			para=new HashMap<String, Object>();
			para.put("type", "best");
			info=new MenuInfo("", "扫码", "home_menu_scanner",para);
			list.add(info);
			
			para=new HashMap<String, Object>();
			// This tile's map is left empty.
			info=new MenuInfo("com.nordaren.sdk.zhifusdk.MoreActivity", "更多", "home_menu_more",para);
			list.add(info);
			
			
			adapter.setListObj(list);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_main;
	}

}
