/*
 * Renders hotel list rows: name, type, average cost prefixed with ¥, address, service badges, a
 * distance label, a remote image and a phone button. The constructor reads the CityInfo stored
 * under "location" in the "hyms" shared preferences once and keeps its latitude and longitude.
 * Every row's distance is then measured from that saved position, not from a live one.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;
import android.view.View;

import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.nordaren.huaiyangmeishi.info.HotelInfo;
import com.nordaren.huaiyangmeishi.util.GetDistance;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;
import com.obreza.sdk.common.BaseSharedUtil;

import java.io.Serializable;

public class HotelSelectorAdapter extends BaseAdapter<HotelInfo> {
	public HotelSelectorAdapter(Context context) {
		super(context);
		BaseSharedUtil spu = new BaseSharedUtil(context,"hyms");
		CityInfo cityInfo = spu.getObject("location", CityInfo.class);
		// When no location has been stored, a newly constructed CityInfo supplies the coordinates,
		// so both fields are still assigned from some object.
		if(cityInfo==null){
			cityInfo = new CityInfo();
		}
		mCurrentLantitude = cityInfo.getDoubleLAT();
		mCurrentLongitude = cityInfo.getDoubleLON();
	}
	private double mCurrentLantitude;
	private double mCurrentLongitude;
	@Override
	protected int getLayoutId() {
		return R.layout.item_hotel_selector;
	}

	@Override
	public int getDefaultImg(int resId, int position, Serializable tag) {
		return R.drawable.jiazai;
	}
	/**
	 * Accepts any phone string of seven or more characters. A shorter string gives false, and a
	 * null string also gives false because the NullPointerException from length() is caught.
	 */
	public boolean isPhoneNoRight(String phone){
		boolean right = false;
		try {
			if(phone.length()>=7){
				right = true;
			}
		} catch (Exception e) {
			right = false;
		}
		return right;
	}
	@Override
	protected void initView(final AdapterHolder holderView, HotelInfo item, int position) {
		holderView.setText(R.id.item_hotel_name, item.RET_NM);
		holderView.setText(R.id.item_hotel_type, item.RET_TP_NM);
		holderView.setText(R.id.item_hotel_cost, "¥" + item.CHRG_AVG);
		holderView.setText(R.id.item_hotel_address, item.ADDR);
		// The status container shows when at least one of the three flags equals 1; each flag also
		// toggles its own badge below.
		if(item.IS_HUI==1||item.IS_DING==1||item.IS_TUAN==1){
			holderView.setVisibility(R.id.staute, View.VISIBLE);
		}else{
			holderView.setVisibility(R.id.staute, View.GONE);
		}
		int huiVis = item.IS_HUI==1?View.VISIBLE:View.GONE;
		int dingVis = item.IS_DING==1?View.VISIBLE:View.GONE;
		int tuanVis = item.IS_TUAN==1?View.VISIBLE:View.GONE;
		holderView.setVisibility(R.id.item_hotel_service_hui, huiVis);
		holderView.setVisibility(R.id.item_hotel_service_ding, dingVis);
		holderView.setVisibility(R.id.item_hotel_service_tuan, tuanVis);
		GetDistance getDistance = new GetDistance();
		// The item's coordinates pass through fromNormal and the stored position through fromBD
		// before getDistanceStr turns the pair into the label text.
		holderView.setText(R.id.item_hotel_distance,getDistance.getDistanceStr(getDistance.fromNormal(item.LAT,item.LON), getDistance.fromBD(mCurrentLantitude, mCurrentLongitude)));
		holderView.setHttpImage(this, item.PICTURE_FILE_RET_NM, holderView.getImageView(R.id.item_hotel_icon), position, position);
		// The click listener is attached on every bind, even when the phone button is hidden just
		// after.
		holderView.setViewClick(R.id.phone, new AdapterClick(this, holderView.getParentView(), position, onItemClickListener));
		holderView.setVisibility(R.id.phone, isPhoneNoRight(item.TEL)?View.VISIBLE:View.GONE);
	}
}
