/*
 * Runs the home screen: it shows the chosen city, a list of recommended image tiles, the user's
 * latest order and shortcut buttons that open native screens or web pages. setViewData reads the
 * chosen city from the "hyms" shared store, may start a one-shot Baidu location request, builds
 * the scrolling layout and asks the server for the tiles. Every network reply comes back through
 * onAfterRequest and is routed by its request code. Location fixes arrive in MyLocationListener,
 * which passes them to updateWithNewLocation; that method stores the fix under "location" and may
 * offer to switch cities. Pull-to-refresh clears the tiles and requests them again.
 */
package com.nordaren.huaiyangmeishi;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nordaren.huaiyangmeishi.adapter.HomePBAdapter;
import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.nordaren.huaiyangmeishi.info.HomeDBListInfo;
import com.nordaren.huaiyangmeishi.info.HomePBInfo;
import com.nordaren.huaiyangmeishi.info.MyOrderFormInfo;
import com.nordaren.huaiyangmeishi.info.MyOrderFormList;
import com.nordaren.huaiyangmeishi.info.UserInfo;
import com.nordaren.huaiyangmeishi.util.GetDistance;
import com.nordaren.sdk.zhifusdk.adapter.MenuInfo;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.util.HttpResponseValue;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements BaseAdapter.OnItemClickListener {
	// 首页有关信息
	private final int INTENT_GO_CAPTURE = 4098;// 扫码
	/**
	 * Asset folder name. It is only stored here, while assetManager is set in InitLayout.
	 */
	private final String image_path = "images";// 图片目录
	private List<String> image_filenames;// 图片文件list
	private AssetManager assetManager;// 资源管理
	private PullToRefreshScrollView waterfall_scroll;// 新增刷新
	private LinearLayout waterfall_container;// 图片集合
	private ArrayList<LinearLayout> waterfall_items;// 每列
	private Display display;// 屏幕信息
	private int itemWidth;// 每列图像宽度
	/**
	 * With one column, itemWidth in InitLayout equals the full display width, and
	 * AddItemToContainer always passes column 0.
	 */
	private int column_count = 1;// 显示列数
	/**
	 * Number of tiles placed per page. With current_page 0, only items 0 to 19 of the server list
	 * are added.
	 */
	private int page_count = 20; // 每次加载图片数量
	private int loadedCount;
	private int pendingCount;
	// 首页
	private HomePBAdapter adapter;
	/**
	 * Raw list field; the tile data itself is held by adapter.
	 */
	private List list;
	private int current_page = 0;// 当前页数
	private TextView mTextView;// 头部的城市名
	// 获取人数
	private int R_HTTP_GET_CONUT = 200 + 1;
	// 定位提示
	public LocationClient mLocationClient = null;
	/**
	 * Created in initLocation together with mLocationClient, so the listener and the client are
	 * always replaced as a pair.
	 */
	public BDLocationListener myListener = null;
	private String latLongString;
	private TextView citytext;
	private Dialog locationDialog = null;
	private String loaclcity;
	private String loacldistrict;
	private int margin = 0;
	private String localdis;
	private TextView myLocationText;
	CityInfo city;
	// 顶部订单的信息
	private MyOrderFormInfo orderInfo;// 我的订单列表
	/**
	 * Refreshed by initViews and by each pull-to-refresh; decides whether the request_layout
	 * offline panel is shown.
	 */
	boolean isConnected = false;// 判断网络是否联通
	/**
	 * Request codes that onAfterRequest uses to route replies. 1 is the tile list and 2 is the
	 * order list; R_HTTP_GET_CONUT (201) is the badge counts and -1 is the local menu build.
	 */
	private final int R_HTTP_GET_IMAGE = 1;
	private int R_HTTP_Commit = 2;
	/**
	 * Counts null fixes in MyLocationListener. It is never reset, so after five null fixes, later
	 * null fixes no longer retry.
	 */
	private int locationTimes = 0;// 定位次数

	/**
	 * initLocation must run first, because it creates mLocationClient, which the options are
	 * applied to. The "bd09ll" coordinate type is why the stored fix is later converted with
	 * GetDistance.fromBD, while order coordinates go through fromNormal. start() is followed by
	 * requestLocation() to trigger one fix; the listener stops the client once a non-null fix
	 * arrives.
	 */
	void setParams() {
		// 初始化registerLocationListener 接口对服务的监听
		initLocation();
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式:高精度
		option.setCoorType("bd09ll");
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * Builds a new client on the application context and registers a new listener each time, so
	 * calling setParams twice leaves two clients.
	 */
	private void initLocation() {
		mLocationClient = new LocationClient(getApplicationContext());// 声明LocationClient类
		myListener = new MyLocationListener();
		mLocationClient.registerLocationListener(myListener);// 注册监听函数
	}

	/**
	 * 
	 * @Description: 获取统计数
	 */
	private void dogetCount() {
		// Asks for favourite, coupon and group-buy counts with inteId 3; the reply is handled by
		// the R_HTTP_GET_CONUT branch of onAfterRequest. If no user is saved, the failure is
		// caught and printed, and no request is sent.
		try {
			UserInfo uinfo = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
			String userid = uinfo.USER_ID;
			// 获取统计数的接口
			JSONObject oj = new JSONObject();
			oj.put("inteId", "3");
			oj.put("customerId", userid);
			getHttpJSON(R_HTTP_GET_CONUT, oj, "1001");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns early while the switch-city dialog is open, so repeated fixes never stack dialogs.
	 * Called only from onReceiveLocation, which passes a non-null fix, so the later
	 * location.getCity() call in the dialog path has a value.
	 */
	private void updateWithNewLocation(BDLocation location) {
		if (locationDialog != null && locationDialog.isShowing()) {
			return;
		}
		myLocationText = (TextView) findViewById(R.id.main_top_city);
		CityInfo cinfo = new CityInfo();
		if (location != null) {
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			cinfo.LAT = "" + lat;
			cinfo.LON = "" + lng;
			String locatedCity = location.getCity();
			String loaclDistrict = location.getDistrict();
			localdis = location.getDistrict();
			// The test is an OR, so when it passes, both names lose their last character together.
			// For example, "XX市" and "YY区" become "XX" and "YY". When it fails, loaclcity and
			// loacldistrict keep their previous values, which start as null.
			if (locatedCity.endsWith("市") || loaclDistrict.endsWith("区") || loaclDistrict.endsWith("县")) {
				loaclcity = locatedCity.substring(0, locatedCity.length() - 1);
				loacldistrict = loaclDistrict.substring(0, loaclDistrict.length() - 1);
			}
			latLongString = locatedCity;
			// 带上经纬度
			if (orderInfo != null) {
				GetDistance getDistance = new GetDistance();
				TextView distance_res = (TextView) getView(R.id.distance_res);
				// orderInfo is set only after an order reply. If a fix arrives first, the distance
				// is filled in by the order branch of onAfterRequest instead.
				distance_res.setText(getDistance.getDistanceStr(getDistance.fromNormal(orderInfo.getLat(), orderInfo.getLon()),
						getDistance.fromBD(cinfo.getDoubleLAT(), cinfo.getDoubleLON())));
			}
		} else {
			latLongString = "无法获取地理信息";
		}
		// town is the user's chosen city, read before this fix is saved. The fix is then saved
		// separately under the key "location", and onClick and onItemClick read that key to add
		// coordinates to URLs.
		CityInfo town = new BaseSharedUtil(this, "hyms").getObject(CityInfo.getTag(), CityInfo.class);
		cinfo.CITY_NM = loaclcity;
		cinfo.CITY_DIS = loacldistrict;
		new BaseSharedUtil(this, "hyms").setObject("location", cinfo);
		// 设置当前主页的城市
		if (town == null || town.CITY_NM == null || town.CITY_NM.length() == 0) {
			myLocationText.setText("淮安");
		} else {
			// loctown is the CityInfo stored two lines above, so its CITY_NM is the trimmed
			// loaclcity.
			CityInfo loctown = new BaseSharedUtil(this, "hyms").getObject("location", CityInfo.class);
			// 不等于淮安市
			if (!loctown.CITY_NM.contains("淮安")) {
				// Keeps this fix's city (its name is loaclcity) as the chosen city, a CityInfo as
				// onResume and setViewData read it.
				new BaseSharedUtil(this, "hyms").setObject(CityInfo.getTag(), loctown);
				myLocationText.setText("淮安");
			} else {
				// 如果等于淮安市
				boolean isHuaian = false;
				// For a district name containing "区", the city name is used instead. The dialog is
				// shown only when this name does not contain the city currently shown in the
				// header.
				String distinct = getQuxian(location.getCity(), location.getDistrict());
				if (loctown.CITY_NM.contains("淮安") && distinct.contains(getValue(R.id.main_top_city))) {
					isHuaian = true;
				}
				if (!isHuaian) {
					// 定位中间选择
					View.OnClickListener cl = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both buttons close the dialog. "Change" also copies the saved fix
							// into the chosen-city slot and shows the city name when the fix's
							// district contains "区", otherwise the district name.
							switch (v.getId()) {
							case R.id.dialog_location_change:
								if (localdis.contains("区")) {
									// loaclcity
									CityInfo loctown = new BaseSharedUtil(HomeActivity.this, "hyms").getObject("location", CityInfo.class);
									new BaseSharedUtil(HomeActivity.this, "hyms").setObject(CityInfo.getTag(), loctown);
									myLocationText.setText(loaclcity);
								} else {
									// loacldistrict
									CityInfo loctown = new BaseSharedUtil(HomeActivity.this, "hyms").getObject("location", CityInfo.class);
									new BaseSharedUtil(HomeActivity.this, "hyms").setObject(CityInfo.getTag(), loctown);
									myLocationText.setText(loacldistrict);
								}
								{
									if (locationDialog != null && locationDialog.isShowing()) {
										locationDialog.dismiss();
									}
								}
								break;
							case R.id.dialog_location_stay:
								if (locationDialog != null && locationDialog.isShowing()) {
									locationDialog.dismiss();
								}
								break;
							default:
								break;
							}
						}
					};
					// The dialog is built only in this branch and stays in locationDialog, which
					// the early return at the top of the method checks.
					locationDialog = new Dialog(this, R.style.dialog_mine);
					View view = LayoutInflater.from(this).inflate(R.layout.dialog_location, null);
					AdapterHolder dholder = new AdapterHolder(view, R.id.dialog_address_text,
							R.id.dialog_location_change, R.id.dialog_location_stay);
					// 加入事件
					locationDialog.setContentView(view);
					dholder.setViewClick(R.id.dialog_location_change, cl);
					dholder.setText(R.id.dialog_address_text, "定位显示您在" + distinct);
					dholder.setText(R.id.dialog_location_change, "切换到" + distinct);
					dholder.setText(R.id.dialog_location_stay, "继续浏览" + myLocationText.getText().toString());
					dholder.setViewClick(R.id.dialog_location_stay, cl);
					locationDialog.setCanceledOnTouchOutside(true);
					locationDialog.setCancelable(true);
					locationDialog.show();
				}
			}
		}
	}

	/**
	 * Returns the city when the district contains "区" and the district otherwise. For example,
	 * ("XX市", "YY区") gives "XX市" and ("XX市", "ZZ县") gives "ZZ县". A null district throws
	 * NullPointerException.
	 */
	public String getQuxian(String city, String distinct) {
		String dis = distinct;
		if (dis.contains("区")) {
			dis = city;
		}
		return dis;
	}

	/**
	 * 
	 * @Description: 初始化瀑布流布局
	 */
	private void InitLayout() {
		// Must run before setViewData configures the adapter, because it assigns waterfall_scroll
		// and itemWidth. For example, a 1080-pixel-wide display with column_count 1 gives
		// itemWidth 1080.
		display = getWindowManager().getDefaultDisplay();
		// 每列的图像宽度
		itemWidth = display.getWidth() / column_count;
		// 获取资源管理
		assetManager = getAssets();
		waterfall_scroll = (PullToRefreshScrollView) getView(R.id.waterfall_scroll);
		// Pulling down runs GetDataTask, which clears the tiles and requests them again.
		waterfall_scroll.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask().execute();
			}
		});

		

		// Vertical margin placed above and below every tile in AddImage.
		margin = getResources().getDimensionPixelSize(R.dimen.home_pb_width);
		waterfall_container = (LinearLayout) findViewById(R.id.waterfall_container);
		waterfall_items = new ArrayList<LinearLayout>();

	}

	/**
	 * 
	 * @Description: 添加元素
	 */
	private void AddItemToContainer(int pageindex, int pagecount) {
		// Places items from pageindex*pagecount up to the adapter's count. For example, page 0,
		// count 20 and 7 items places indexes 0 to 6. column wraps back to 0 at column_count, so
		// tiles go round-robin across the columns.
		int imagecount = adapter.getCount();
		int start = pageindex * pagecount;
		int column = 0;
		for (int i = start; (i < start + pagecount) && (i < imagecount); i++) {
			if (column >= column_count) {
				column = 0;
			}
			AddImage(i, column++);
		}
	}

	/**
	 * 
	 * @Description: 按钮事件
	 */
	@Override
	public void onClick(View v) {
		// Reads the saved user and the saved fix once for every branch. When no fix is saved, URLs
		// carry only the user id; otherwise they also carry LON and LAT.
		UserInfo uinfo = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
		String userid = uinfo.USER_ID;// 登陆之后获取id
		CityInfo cinfo = new BaseSharedUtil(this, "hyms").getObject("location", CityInfo.class);// 定位信息
		switch (v.getId()) {
		case R.id.city_click:
			Class<?> classz = ChooseCityActivity.class;
			Bundle data = new Bundle();
			goActivity(classz, data);
			break;
		case R.id.main_top_search_btn:
			classz = SearchListAcitivity.class;
			data = null;
			goActivity(classz, null);
			break;
		case R.id.main_top_city:

			break;
		case R.id.home_canting:
			break;
		case R.id.main_top_personal:
			data = null;
			classz = MyInfoActivity.class;
			goActivity(classz, data);

			break;

		case R.id.item_menu_1: // 精选餐厅
			// Encoding "1" leaves it unchanged. customerId and the coordinates are added after
			// appendUrl with a leading "&", so this URL relies on the query that appendUrl has
			// just started.
			String host = this.getString(R.string.app_web_host) + this.getString(R.string.jingxuan_url);
			try {
				String paraA = "isJx=" + URLEncoder.encode("1", "utf-8");
				host = appendUrl(host, paraA);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			data = new Bundle();
			data.putString("title", "精选餐厅");
			if (cinfo == null) {
				host += "&customerId=" + userid;
			} else {
				host += "&customerId=" + userid + "&customerLon=" + cinfo.LON + "&customerLat=" + cinfo.LAT;
			}
			goBrowser(CantingActivity.class, host, data);

			break;
		case R.id.item_menu_2:// &customerId=12356&customerLon=123.63&customerLat=45.36
			String paraB;
			if (cinfo == null) {
				paraB = "customerId=" + userid;
			} else {
				paraB = "customerId=" + userid + "&customerLon=" + cinfo.LON + "&customerLat=" + cinfo.LAT;
			}
			host = this.getString(R.string.app_web_host) + "newJsp/restaurant.jsp";
			try {
				host = appendUrl(host, paraB);
			} catch (Exception e) {
				e.printStackTrace();
			}
			data = new Bundle();
			data.putString("title", "餐厅列表");
			goBrowser(CantingActivity.class, host, data);
			break;
		case R.id.item_menu_6: // 团购
			paraB = "";
			if (cinfo == null) {
				paraB = "customerId=" + userid;
			} else {
				paraB = "customerId=" + userid + "&customerLon=" + cinfo.LON + "&customerLat=" + cinfo.LAT;
			}
			classz = TimebuyListActivity.class;
			host = this.getString(R.string.app_web_host) + "/newJsp/groupon.jsp";
			host = appendUrl(host, paraB);
			goBrowser(classz, host);

			break;
		case R.id.item_menu_3: // 名菜
			String paraC = "";
			if (cinfo == null) {
				paraC = "userId=" + userid;
			} else {
				paraC = "userId=" + userid + "&customerLat=" + cinfo.LAT + "&customerLon=" + cinfo.LON;
			}
			// home_mingcai below builds the same URL, so both buttons open the same dish page.
			goBrowser(MingcaiActivity.class, this.getString(R.string.app_web_host) + (getString(R.string.home_mingcai_url) + paraC));
			break;
		case R.id.item_menu_5:
			classz = HotelFastActivity.class;
			goActivity(classz, null);
			break;
		case R.id.item_menu_4:

			String para;
			if (cinfo == null) {
				para = "userId=" + userid;
			} else {
				para = "userId=" + userid + "&customerLat=" + cinfo.LAT + "&customerLon=" + cinfo.LON;
			}
			// Matches the home_shoucang branch below, including the fixed "&type=2".
			goBrowser(ShoucangActivity.class,this.getString(R.string.app_web_host) + (getString(R.string.home_shoucang_url) + para+"&type=2"));
			break;
		case R.id.item_menu_7:
			goScanner();
			break;
		case R.id.item_menu_8:
			classz = MoreActivity.class;
			data = null;
			goActivity(classz, data);
			break;
		case R.id.gird_second:
			// orderInfo exists only after a non-empty order reply; without it the detail screen
			// cannot get an order id.
			if (orderInfo == null) {// 不为null的话可以点击进入详情界面
				toast("获取订单失败");
				break;
			}
			data = new Bundle();
			data.putString("id", orderInfo.ORDER_ID + "");
			classz = OrderformDetailActivity.class;
			goActivity(classz, data);
			break;
		case R.id.phone_call:
			/**
			 * 调用本地拨号功能
			 */
			this.goPhone();
			break;
		case R.id.home_mingcai: // 名菜
			String paramB = "";
			if (cinfo == null) {
				paramB = "userId=" + userid;
			} else {
				paramB = "userId=" + userid + "&customerLat=" + cinfo.LAT + "&customerLon=" + cinfo.LON;
			}
			goBrowser(MingcaiActivity.class, this.getString(R.string.app_web_host) + (getString(R.string.home_mingcai_url) + paramB));
			break;
		case R.id.home_shoucang:
			
			String paramA;
			if (cinfo == null) {
				paramA = "userId=" + userid;
			} else {
				paramA = "userId=" + userid + "&customerLat=" + cinfo.LAT + "&customerLon=" + cinfo.LON;
			}
			goBrowser(ShoucangActivity.class,this.getString(R.string.app_web_host) + (getString(R.string.home_shoucang_url) + paramA+"&type=2"));
			break;

		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * 
	 * @Description: 打电话
	 */
	private void goPhone() {
		// ACTION_CALL dials at once instead of opening the dialer, so the app needs the CALL_PHONE
		// permission.
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + orderInfo.TEL));
		Log.d("TAG", orderInfo.TEL + "=================");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * 
	 * @Description: 二维码扫描
	 */
	private void goScanner() {
		// 二维码扫描
		Intent intent = new Intent(HomeActivity.this, CaptureActivity.class);
		// The scan result comes back in onActivityResult under INTENT_GO_CAPTURE (4098).
		startActivityForResult(intent, INTENT_GO_CAPTURE);
	}

	/**
	 * 
	 * @Description: 添加图片
	 */
	private void AddImage(int position, int column) {
		// for i = 0 to column_count-1
		for (int i = 0; i < column_count; i++) {
			// Each call appends column_count new vertical layouts of width itemWidth to the
			// container and to waterfall_items. The tile is then added to the layout at index
			// column of that list.
			LinearLayout.LayoutParams itemParam;
			// add item
			// item layout
			LinearLayout itemLayout = new LinearLayout(this);
			itemParam = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			itemLayout.setOrientation(LinearLayout.VERTICAL);
			itemLayout.setLayoutParams(itemParam);
			// add item
			waterfall_items.add(itemLayout);
			waterfall_container.addView(itemLayout);
		}
		// add image
		View view = adapter.getView(position, null, null);
		LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		itemParam.setMargins(0, margin, 0, margin);
		waterfall_items.get(column).addView(view, itemParam);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Any exception from Baidu SDK initialization is swallowed, so the layout id is still
	 * returned.
	 */
	@Override
	protected int getContentViewLayoutId() {
		// 初始化SDK
		try {
			SDKInitializer.initialize(getApplicationContext());
		} catch (Exception e) {

		}
		return R.layout.activity_home;
	}

	/**
	 * The adapter is created here because setViewData configures it and onAfterRequest fills it.
	 */
	@Override
	protected void initViews() {
		isConnected = isNetworkConnected(this);
		if (!isConnected) {
			findViewById(R.id.request_layout).setVisibility(View.VISIBLE);
		}
		// 推荐图片
		adapter = new HomePBAdapter(this);
	}

	/**
	 * Builds the menu entries locally by calling onAfterRequest with request code -1, without any
	 * network call.
	 */
	public void doGetMenus() {
		onAfterRequest(null, null, 4, -1, null);
	}

	/**
	 * Re-reads the chosen city each time the screen returns, so a city stored under
	 * CityInfo.getTag() elsewhere shows in the header. citytext is assigned in setViewData.
	 */
	@Override
	protected void onResume() {
		city = new BaseSharedUtil(this, "hyms").getObject(CityInfo.getTag(), CityInfo.class);
		if (city != null) {
			citytext.setText(city.CITY_NM);
		}
		super.onResume();
	}

	@Override
	protected void setViewData() {
		// =============搜索城市==================
		// 设置当前城市显示(当改变页面上方的城市的时候，就要给本地的配置文件里面也存一份数据)
		city = new BaseSharedUtil(this, "hyms").getObject(CityInfo.getTag(), CityInfo.class);
		citytext = (TextView) findViewById(R.id.main_top_city);
		if (city == null || city.CITY_NM == null || city.CITY_NM.length() == 0) {
			System.out.println("=================================");
		} else {
			citytext.setText(city.CITY_NM);
		}
		// Locating runs only when the flag is missing or "true", and the flag is set to "false"
		// first. Later calls of setViewData therefore skip locating until something stores "true"
		// again.
		String isSelected = new BaseSharedUtil(this, "hyms").getString("isSelected");
		if (isSelected == null || "true".equalsIgnoreCase(isSelected)) {
			new BaseSharedUtil(this, "hyms").setString("isSelected", "false");
			setParams();// 在这里定位定位
		}
		InitLayout();// 图片初始化

		// These use waterfall_scroll and itemWidth, so they must stay after InitLayout.
		adapter.setParentView(waterfall_scroll);
		adapter.setOnItemClickListener(this);
		adapter.setWidth(itemWidth);
		// 异步获取内容

		doGetImage();

	}

	/**
	 * Requests the tile list with inteId 9. The user id is read outside the try, so a missing
	 * saved user throws here instead of being caught.
	 */
	private void doGetImage() {
		UserInfo uinfo = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
		String userid = uinfo.USER_ID;
		try {
			JSONObject oj = new JSONObject();
			oj.put("inteId", "9");
			oj.put("customerId", userid);
			getHttpJSON(R_HTTP_GET_IMAGE, oj, "1001");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Every request in this activity reports here. The branch is chosen only by requestCode, and
	 * the image branch returns early.
	 */
	@SuppressWarnings({ "rawtypes" })
	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter, int resultType, int requestCode, Serializable tag, int... progressParams) {
		if (R_HTTP_GET_IMAGE==requestCode) {
			if (result != null) {
				JSONObject resultJson = null;
				String retCode = null;
				resultJson = (JSONObject) result;
				// Only RESULT_CODE "1" is used. Any other code leaves the tiles as they were,
				// without a message.
				retCode = resultJson.optString("RESULT_CODE");
				JSONObject jsoninfo = resultJson.optJSONObject("RESULT_MAP");
				if (retCode.equals("1")) {
					try {
						
						Gson gson = new Gson();
						// The JSON object is turned back into text for Gson. A missing RESULT_MAP
						// or RESULT_LIST fails inside the try and is only printed.
						HomeDBListInfo pbListInfo = gson.fromJson("" + jsoninfo, HomeDBListInfo.class);
						ArrayList<HomePBInfo> data = pbListInfo.RESULT_LIST;

						adapter.setListObj(data);
						// Always places page 0, because current_page is never changed.
						AddItemToContainer(current_page, page_count);

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
			return;
		}
		// 获取订单
		if (requestCode == R_HTTP_Commit) {
			if (result != null) {
				boolean isPhoneAvalid = false;
				MyOrderFormList orderList = null;
				try {
					Gson gson = new Gson();
					// Gson parses the reply's string form. A parse failure leaves isPhoneAvalid
					// false, and the order card is then hidden.
					orderList = gson.fromJson("" + result, MyOrderFormList.class);
					isPhoneAvalid = true;
				} catch (Exception e) {
				}
				// Only the first entry of dataList21 is shown. An empty or missing list hides the
				// card.
				if (isPhoneAvalid && orderList.dataList21 != null && orderList.dataList21.size() > 0) {
					holder.setVisibility(R.id.relativeLayout1, View.VISIBLE);
					orderInfo = orderList.dataList21.get(0);
					TextView ORDER_NO = (TextView) getView(R.id.dingdan_num);
					ORDER_NO.setText(orderInfo.ORDER_NO);
					TextView STATUS_NM = (TextView) getView(R.id.sureing);
					STATUS_NM.setText(orderInfo.STATUS_NM);
					ImageView view = (ImageView) getView(R.id.pic_order);
					setHttpImage(orderInfo.PIC_URL, view, 0, null);
					TextView RET_NM = (TextView) getView(R.id.restaurant);
					RET_NM.setText(orderInfo.RET_NM);
					TextView EXPECTED_DT = (TextView) getView(R.id.time);
					EXPECTED_DT.setText(format(orderInfo.EXPECTED_DT) + "");
					double LAT = orderInfo.getLat();
					double LON = orderInfo.getLon();
					// isPhoneNoRight only checks length, so the call button appears for any TEL
					// with at least seven characters.
					holder.setVisibility(R.id.phone_call, isPhoneNoRight(orderInfo.TEL) ? View.VISIBLE : View.GONE);

					// 带上经纬度
					CityInfo cinfo = new BaseSharedUtil(this, "hyms").getObject("location", CityInfo.class);
					if (cinfo != null) {
						GetDistance getDistance = new GetDistance();
						TextView distance_res = (TextView) getView(R.id.distance_res);
						distance_res.setText(getDistance.getDistanceStr(getDistance.fromNormal(LAT, LON),
								getDistance.fromBD(cinfo.getDoubleLAT(), cinfo.getDoubleLON())));
					}
				} else {
					holder.setVisibility(R.id.relativeLayout1, View.GONE);
				}
			}
		} // 首页菜单列表
		else if (-1 == requestCode) {
			// Builds eight entries in a fixed order. Only the group-buy and "more" entries carry a
			// class name, and "more" is the only one with empty params.
			ArrayList<MenuInfo> menuList = new ArrayList<MenuInfo>();
			HashMap<String, Object> menuParams = new HashMap<String, Object>();
			menuParams.put("type", "best");
			MenuInfo recommended = new MenuInfo("", "精选", "home_menu_new", menuParams);
			menuList.add(recommended);

			menuParams = new HashMap<String, Object>();
			menuParams.put("type", "nearby");
			recommended = new MenuInfo("", "附近", "home_menu_nearby", menuParams);
			menuList.add(recommended);

			menuParams = new HashMap<String, Object>();
			menuParams.put("type", "foods");
			recommended = new MenuInfo("", "名菜", "home_menu_foods", menuParams);
			menuList.add(recommended);

			menuParams = new HashMap<String, Object>();
			menuParams.put("type", "best");
			recommended = new MenuInfo("", "收藏", "home_menu_favorite", menuParams);
			menuList.add(recommended);

			menuParams = new HashMap<String, Object>();
			menuParams.put("type", "best");
			recommended = new MenuInfo("", "订餐", "home_menu_dinner", menuParams);
			menuList.add(recommended);

			menuParams = new HashMap<String, Object>();
			menuParams.put("type", "best");
			recommended = new MenuInfo("com.nordaren.sdk.zhifusdk.TimeBuyActivity", "团购", "home_menu_timebuy", menuParams);
			menuList.add(recommended);

			menuParams = new HashMap<String, Object>();
			menuParams.put("type", "best");
			recommended = new MenuInfo("", "扫码", "home_menu_scanner", menuParams);
			menuList.add(recommended);

			menuParams = new HashMap<String, Object>();
			recommended = new MenuInfo("com.nordaren.sdk.zhifusdk.MoreActivity", "更多", "home_menu_more", menuParams);
			menuList.add(recommended);

		}
		// 获取收藏抵用券团购的个数
		else if (R_HTTP_GET_CONUT == requestCode) {
			// Hidden first, so the badge stays hidden on any failure or when the sum is zero.
			holder.setVisibility(R.id.home_count_label, View.GONE);
			if (result != null) {
				JSONObject resultJson = null;
				try {
					resultJson = (JSONObject) result;
					String retCode = resultJson.optString("RESULT_CODE");
					if (retCode.equals("1")) {
						JSONObject jsoninfo = resultJson.optJSONObject("RESULT_MAP");
						// The counts sit in a RESULT_MAP nested inside RESULT_MAP. A missing inner
						// map throws and is caught below.
						jsoninfo = jsoninfo.optJSONObject("RESULT_MAP");
						// 我的收藏
						int FAVORITES_COUNT = jsoninfo.optInt("FAVORITES_COUNT", 0);
						// 优惠卷
						int TICKET_COUNT = jsoninfo.optInt("TICKET_COUNT", 0);
						// 团购
						int OFFER_COUNT = jsoninfo.optInt("OFFER_COUNT", 0);
						// For example, 2 favourites, 0 coupons and 3 group-buys gives a badge of
						// "5". Missing keys count as 0.
						int sum = FAVORITES_COUNT + TICKET_COUNT + OFFER_COUNT;
						if (sum > 0) {
							holder.setText(R.id.home_count_label, sum + "");
							holder.setVisibility(R.id.home_count_label, View.VISIBLE);
						}
					} else {
						toast("网络异常");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * A null value throws inside the try and yields false. "123456" gives false and "1234567"
	 * gives true; the characters themselves are not checked.
	 */
	public boolean isPhoneNoRight(String PHONENOs) {
		boolean isRightPhone = false;
		try {
			if (PHONENOs.length() >= 7) {
				isRightPhone = true;
			}
		} catch (Exception e) {
			isRightPhone = false;
		}
		return isRightPhone;
	}

	/**
	 * 
	 * @Description: 时间显示
	 */
	private String format(String date) {
		// Null passes through, and onAfterRequest then shows the text "null".
		if (date == null) {
			return null;
		}
		// Drops the seconds part when there are at least two colons. For example, "12:30:00"
		// becomes "12:30", while "12:30" is returned unchanged.
		String dates[] = date.split("[:]");
		if (dates.length > 2) {
			date = dates[0] + ":" + dates[1];
		}
		return date;
	}

	/**
	 * 
	 * @Description: 获取餐厅订单
	 */
	@SuppressWarnings("unused")
	private void doGetOrder() {
		// Posts configNumber 21 with the user id; the reply is handled by the R_HTTP_Commit
		// branch, which reads dataList21. Any exception, including a missing saved user, is
		// swallowed and nothing is sent.
		try {
			String url = getString(R.string.app_base_url_host) + "HYMS_INTF_OLD/androidReportConfigAction.do?method=getAndroidDataList";
			String configNumber = "21";
			UserInfo uinfo = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
			String userid = uinfo.USER_ID;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("configNumber", configNumber);
			params.put("userId", userid);
			doHttp(R_HTTP_Commit, url, params, "1001");
		} catch (Exception e) {
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = null;
		if (requestCode == INTENT_GO_CAPTURE) {
			if (resultCode == RESULT_OK) {
				System.out.println("back..");
				// On RESULT_OK the scanner must return extras with "code"; otherwise getExtras()
				// or getString fails here.
				String rCode = data.getExtras().getString("code");
				if (validApps(rCode)) {
					onAfterCapture(rCode, bitmap);
				}

			} else {
				// 扫码失败
				toast(getString(R.string.scanner_failed));
			}
		}
		// Called for every request code, so results meant for BaseActivity still reach it.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Null or empty codes are ignored; other codes are decoded and opened by URL.
	 */
	public void onAfterCapture(String code, Bitmap bitmap) {
		if (code != null && code.length() > 0) {
			goActivityUrl(decode(code));
		}
	}

	/**
	 * The item comes from the adapter at the clicked position. Its URL, id, picture and name go to
	 * PBDetailActivity; a null item or null ACT_URL only shows a toast.
	 */
	@Override
	public void onItemClick(BaseAdapter<? extends Object> parent, View view, View triger, int position) {
		UserInfo uinfo = new BaseSharedUtil(this).getObject("com.nordaren.huaiyangmeishi.info.UserInfo", UserInfo.class);
		String userid = uinfo.USER_ID;
		CityInfo city = new BaseSharedUtil(this, "hyms").getObject("location", CityInfo.class);
		String param = "";
		if (city == null) {
			param = "userId=" + userid;
		} else {
			param = "userId=" + userid + "&lat=" + city.LAT + "&lng=" + city.LON;
		}
		HomePBInfo pbinfo = (HomePBInfo) parent.getItem(position);
		if (pbinfo == null || pbinfo.ACT_URL == null) {
			toast("error");
		} else {
			Class<PBDetailActivity> classz = PBDetailActivity.class;
			Bundle data = new Bundle();
			data.putString("url", pbinfo.ACT_URL);
			data.putString("objId", pbinfo.ACT_ID);
			data.putString("picUrl", pbinfo.PIC_URL);
			data.putString("title", pbinfo.ACT_NM);
			goActivity(classz, data);
		}

	}

	/**
	 * 
	 * @Description: 开始定位
	 */
	public void startLocation() {
		// Only re-requests on a client that is running, so it cannot restart a client that was
		// stopped after a fix.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.requestLocation();
		} else
			toast("locClient is null or not started");
	}

	/**
	 * Returns false for a null context or when there is no active network.
	 */
	public boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	/**
	 * Used only to drive the pull-to-refresh indicator; the real request is queued in
	 * onPreExecute.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected void onPreExecute() {
			isConnected = isNetworkConnected(HomeActivity.this);
			if (!isConnected) {
				findViewById(R.id.request_layout).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.request_layout).setVisibility(View.GONE);
			}
			// The adapter and the tiles on screen are cleared on the UI thread. doGetImage only
			// queues the request; the new tiles are added later in onAfterRequest.
			waterfall_container.removeAllViews();
			waterfall_items.clear();// 清空图片
			adapter.clear();// 清空图片
			doGetImage();
			super.onPreExecute();
		}

		@Override
		protected String[] doInBackground(Void... params) {
			// No background work, so onPostExecute runs right after onPreExecute and the spinner
			// stops without waiting for the reply.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// Must be called, or the pull-to-refresh header stays in its refreshing state.
			waterfall_scroll.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * 定位回调监听
	 * 
	 */
	public class MyLocationListener implements BDLocationListener {

		/**
		 * Null fixes retry up to the fifth one. A non-null fix updates the screen and then stops
		 * the client.
		 */
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			if (location == null) {
				// On the 5th null fix this returns without saving, showing a toast or retrying.
				// Before that, an empty CityInfo replaces the saved fix so URLs are built without
				// stale coordinates.
				locationTimes++;
				if (locationTimes == 5) {
					return;
				}
				CityInfo cinfo = new CityInfo();
				new BaseSharedUtil(HomeActivity.this, "hyms").setObject("location", cinfo);
				toast("定位失败");
				startLocation();
			} else {
				// Caught separately so that an error in updating the screen still lets the client
				// be stopped below.
				try {
					updateWithNewLocation(location);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stopping after the first good fix makes this a one-shot location, and
				// startLocation will no longer request on it.
				try {
					mLocationClient.stop();
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Reports whether the GPS provider is enabled; any exception yields false.
		 */
		public boolean gpsOpen() {
			boolean result = false;
			try {
				LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
				result = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
			} catch (Exception e) {
			}
			return result;

		}

		/**
		 * Shows the POI fix details as a toast. The address is appended only for network-based
		 * fixes.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
			StringBuffer sb = new StringBuffer(256);
			sb.append("Poi time : ");
			sb.append(poiLocation.getTime());
			sb.append("\nerror code : ");
			sb.append(poiLocation.getLocType());
			sb.append("\nlatitude : ");
			sb.append(poiLocation.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(poiLocation.getLongitude());
			sb.append("\nradius : ");
			sb.append(poiLocation.getRadius());
			if (poiLocation.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append("\naddr : ");
				sb.append(poiLocation.getAddrStr());
			}
			toast(sb.toString());
		}

	}

}
