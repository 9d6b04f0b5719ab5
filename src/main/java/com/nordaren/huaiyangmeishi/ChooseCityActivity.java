/*
 * Lets the user pick a city from lists fetched over HTTP, then saves the choice in the "hyms"
 * shared store and closes the screen. One request asks for two lists at once. The reply fills a
 * grouped list and a searchable flat list. The parsed reply is kept in data so that typing in the
 * search box can re-filter the flat list. A letter column scrolls the flat list to the row the
 * adapter reports for that letter. A city stored earlier under "location" is shown at the top and
 * can be chosen directly.
 */
package com.nordaren.huaiyangmeishi;

import static java.util.Arrays.asList;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nordaren.huaiyangmeishi.adapter.CityAdapter;
import com.nordaren.huaiyangmeishi.adapter.CityTypeAdapter;
import com.nordaren.huaiyangmeishi.adapter.LetterAdapter;
import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.nordaren.huaiyangmeishi.info.CityListDataInfo;
import com.obreza.sdk.common.BaseSharedUtil;
import com.obreza.sdk.common.LinearListView;
import com.obreza.sdk.util.HttpResponseValue;
import com.obreza.sdk.wdget.view.IAdapterView;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseCityActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private CityInfo city;
	LinearListView cityAllListView,cityListView;
	ListView letterListView;
	/**
	 * Entries of the index column; the clicked position in the letter list indexes this array
	 * directly, so its order must match the list LetterAdapter is given.
	 */
	String[] letter = { "A", "B", "C", "D", "E", "F", "G", "H",
			"I", "J", "K", "L", "M", "N", "O", "P",
			"Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z", };
	/**
	 * Request code that ties the request sent in doGetCities to its branch in onAfterRequest.
	 */
	final int R_HTTP_CITY = 100;
	List<String> letterToCity = new ArrayList<String>();
	private CityAdapter adapter;
	private CityTypeAdapter allCityAdapter;
	/**
	 * Stays null until a city reply parses successfully, which is why chooseCity checks it first.
	 */
	private CityListDataInfo data;
	private EditText editcity;
	private TextView localcity;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;
		case R.id.city_search_btn:
			chooseCity();
			break;
		case R.id.local_city:
			chooseLocalCity();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * Takes the city stored under "location" and hands it to goHome as the chosen city.
	 */
	private void chooseLocalCity(){
		BaseSharedUtil b=new BaseSharedUtil(this,"hyms");
		CityInfo city=b.getObject("location",CityInfo.class);
		goHome(city);
	}

	private int latInt, lngInt;
	private final LocationListener locationListener = new LocationListener() {

		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);

		}

		public void onProviderDisabled(String provider) {
			updateWithNewLocation(null);
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Builds the text for the location view in three stages. Null location gives a fallback text.
	 * Otherwise the coordinates are rounded toward zero, so latitude 33.6 and longitude 119.0 give
	 * 33 and 119. A geocoder match then replaces that text with its locality name.
	 */
	private void updateWithNewLocation(Location location) {
		TextView myLocationText = (TextView) findViewById(R.id.local_city);
		String latLongString = "";
		if (location != null) {
			double lat = location.getLatitude();
			latInt = (int) lat;
			double lng = location.getLongitude();
			lngInt = (int) lng;
			latLongString = "纬度:" + latInt + "\n经度:" + lngInt;
			System.out.println("纬度=================" + location.getLatitude());
			System.out.println("经度=================" + location.getLongitude());
		} else {
			latLongString = "无法获取地理信息";
		}
		List<Address> addList = null;
		Geocoder ge = new Geocoder(this);
		if (location != null) {
			try {
				// At most one match is requested; an IOException is only printed, so the
				// coordinate text stays in place.
				addList = ge.getFromLocation(location.getLatitude(),
						location.getLongitude(), 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (addList != null && addList.size() > 0) {
			for (int i = 0; i < addList.size(); i++) {
				Address ad = addList.get(i);
				latLongString = ad.getLocality();
			}
		}

		myLocationText.setText(latLongString);

	}

	/**
	 * Re-filters the flat list using the search field text; it runs from the search button and
	 * after every edit.
	 */
	private void chooseCity() {
		// city list not loaded yet
		if (data == null) {
			return;
		}
		String cityname=getValue(R.id.city_edit);
		adapter.setListObj(data.getSortedList(cityname));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Stores the city under CityInfo's tag in the "hyms" store and finishes; every selection path
	 * ends here.
	 */
	private void goHome(CityInfo city) {
		BaseSharedUtil b=new BaseSharedUtil(this,"hyms");
		b.setObject(CityInfo.getTag(), city);
		finish();
	}

	@Override
	protected int getContentViewLayoutId() {
		return R.layout.activity_country_list;
	}

	@Override
	protected void initViews() {
		BaseSharedUtil b=new BaseSharedUtil(this,"hyms");
		city=b.getObject("location",CityInfo.class);
		// Shows the stored location city only if it has a non-empty name. A name lacking the fixed
		// city text gets a suffix and is made unclickable.
		if(city!=null&&city.CITY_NM!=null&&city.CITY_NM.length()>0){
			TextView myLocationText=(TextView)getView(R.id.local_city);
			myLocationText.setText(city.CITY_NM);
			// Reads back the text just set, so the test is effectively on CITY_NM.
			if(!getValue(R.id.local_city).contains("淮安")){
				myLocationText.setText(city.CITY_NM+"(未上线)");
				myLocationText.setClickable(false);
			}
		}
		
		initAllCity();
	}
	
	private void initAllCity(){
		cityAllListView=(LinearListView)getView(R.id.city_all_ListView);
		allCityAdapter=new CityTypeAdapter(this);
		allCityAdapter.setParentView(cityAllListView);
		// Grouped-list rows resolve their CityInfo from the adapter at the clicked position.
		allCityAdapter.setListOnItemClickListener(new IAdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(IAdapterView adapterView, View item,
					int position) {
				CityInfo city=(CityInfo)adapterView.getAdapter().getItem(position);
				goHome(city);
			}
			
		});
		cityAllListView.setAdapter(allCityAdapter);
	}
	
	@Override
	protected void setViewData() {
		cityListView=(LinearListView)getView(R.id.listView1);
		adapter = new CityAdapter(this);
		adapter.setParentView(cityListView);
		cityListView.setAdapter(adapter);
		cityListView.setOnItemClickListener(new IAdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(IAdapterView adapterView, View item,
					int position) {
				CityInfo city=adapter.getItem(position);
				goHome(city);
			}
			
		});
		// The letter list reports clicks to this activity's onItemClick, which branches on the
		// list's id.
		letterListView = (ListView) findViewById(R.id.listView2);
		LetterAdapter letterAdapter = new LetterAdapter(this);
		letterAdapter.setListObj(asList(letter));
		letterAdapter.setParentView(letterListView);
		letterListView.setAdapter(letterAdapter);
		letterListView.setOnItemClickListener(this);
		
		EditText editView=(EditText)getView(R.id.city_edit);
		editView.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}


			@Override
			public void afterTextChanged(Editable s) {
				// Re-filters after every change, including clearing the field to empty.
				chooseCity();
			}});
		
		// The reply handler writes to both adapter and allCityAdapter, so both must already exist
		// when the reply arrives.
		doGetCities();
	}

	@Override
	public void onAfterRequest(Object result, HttpResponseValue.HttpParameter parameter,
			int resultType, int requestCode, Serializable tag,
			int... progressParams) {
		// A null result counts as a network failure. A RESULT_CODE other than "1" shows a toast,
		// and parse errors are only printed.
		if (requestCode == R_HTTP_CITY) {
			if (result == null) {
				onNetError();
			} else {
				try {
					JSONObject rst = (JSONObject) result;
					JSONObject map = rst.optJSONObject("RESULT_MAP");
					if (rst.optString("RESULT_CODE").equals("1")) {
						Gson gson = new Gson();
						// RESULT_MAP is turned back into text and mapped onto CityListDataInfo.
						// List 46 feeds the searchable list and list 47 the grouped list, matching
						// the ids requested in doGetCities.
						data = gson.fromJson("" + map, CityListDataInfo.class);
						adapter.setListObj(data.RESULT_LIST46);
						adapter.notifyDataSetChanged();
						allCityAdapter.setData(data.RESULT_LIST47);
					} else {
						toast("网络异常");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void doGetCities() {
		try {
			String url = getString(R.string.app_base_url_host)
					+"HYMS_INTF/InteMgrController/excuteInteMgrResult.do";
			JSONObject params = new JSONObject();
			// Both lists come back from one call because their ids are sent comma-separated.
			params.put("inteId", "46,47");
			getHttpJSON(url, R_HTTP_CITY, params, "");
		} catch (Exception e) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int index,
			long id) {
		switch (adapterView.getId()) {
		case R.id.listView1:
			CityInfo city = adapter.getItem(index);
			goHome(city);
			break;
		case R.id.listView2:
			// Maps the clicked letter to a child row of the city list, for example index 2 gives
			// "C". The list's grandparent is then scrolled so that row sits at the top. Nothing
			// scrolls when no child exists at that position.
			View row = cityListView.getChildAt(adapter.getSelected(letter[index]));
			if (row != null) ((View) cityListView.getParent().getParent()).scrollTo(0, cityListView.getTop() + row.getTop());
			break;
		}
	}
	class ViewHolder {
		LinearLayout ll;
		TextView tv;
	}

	class ViewHolder2 {
		TextView tv;
	}

	class ViewHolder1 {
		TextView tv;
	}

}
