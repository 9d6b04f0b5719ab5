/*
 * Shows a user's order list, with rows whose STATUS is "1" sorted first. Each row's layout and
 * content are picked by STATUS. The reference point for the distance text starts as the location
 * saved in shared preferences under "location". MyLocationListener can later overwrite it with
 * fresh bd09ll coordinates, and rows bound after that use the new values. Any phone number of at
 * least seven characters shows the phone button. A click on that button goes through AdapterClick
 * to the shared item listener.
 */
package com.nordaren.huaiyangmeishi.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nordaren.huaiyangmeishi.R;
import com.nordaren.huaiyangmeishi.info.CityInfo;
import com.nordaren.huaiyangmeishi.info.MyOrderFormInfo;
import com.nordaren.huaiyangmeishi.util.GetDistance;
import com.obreza.sdk.common.AdapterHolder;
import com.obreza.sdk.common.BaseAdapter;
import com.obreza.sdk.common.BaseSharedUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DingDanListAdapter extends BaseAdapter<MyOrderFormInfo> {

    AdapterHolder holderView;
    MyOrderFormInfo item;
    public MyLocationListener mMyLocationListener;
    private int position;
    private double mCurrentLantitude;
    private double mCurrentLongitude;

    public DingDanListAdapter(Context _context) {
        super(_context);
        // The "hyms" preference file is read once, when the adapter is built. If nothing is
        // stored, a default CityInfo supplies the starting coordinates.
        BaseSharedUtil sharedUtil = new BaseSharedUtil(_context, "hyms");
        CityInfo cityInfo = sharedUtil.getObject("location",
                CityInfo.class);
        if (cityInfo == null) {
            cityInfo = new CityInfo();
        }
        mCurrentLantitude = cityInfo.getDoubleLAT();
        mCurrentLongitude = cityInfo.getDoubleLON();
    }

    @Override
    public void setListObj(ArrayList<MyOrderFormInfo> listObj) {
        super.setListObj(listObj);
        sort();
    }

    public void sort() {
        ArrayList<MyOrderFormInfo> data = getListObj();
        if (data != null && data.size() != 0) {
            // Rows with STATUS "1" (matched case-insensitively) come first. Every other pair
            // compares equal. Collections.sort is stable, so for STATUS values [0, 1, 4, 1] the
            // result is [1, 1, 0, 4], with each group in its old order.
            Collections.sort(data, new Comparator<MyOrderFormInfo>() {
                public int compare(MyOrderFormInfo lhs, MyOrderFormInfo rhs) {
                    int result = 0;
                    if ("1".equalsIgnoreCase(lhs.STATUS)) {
                        if (!"1".equalsIgnoreCase(rhs.STATUS)) {
                            result = -1;
                        }
                    } else {
                        if ("1".equalsIgnoreCase(rhs.STATUS)) {
                            result = 1;
                        }
                    }
                    return result;
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.orderlist_item;
    }

    /**
     * Only the length is checked: "1234567" passes and "123456" fails. A null number throws inside
     * the try, which is caught and treated as false.
     */
    public boolean isPhoneNoRight(String no) {
        boolean isRight = false;
        try {
            if (no.length() >= 7) {
                isRight = true;
            }
        } catch (Exception e) {
        }
        return isRight;
    }

    @Override
    protected void initView(AdapterHolder holderView, MyOrderFormInfo item, int position) {
        if (item != null) {
            holderView.getParentView().setVisibility(View.VISIBLE);
            holderView.setViewClick(R.id.gird_phone1,
                    new AdapterClick(this, holderView.getParentView(), position, onItemClickListener));
            holderView.setVisibility(R.id.gird_phone1, isPhoneNoRight(item.TEL) ? View.VISIBLE : View.GONE);
            // STATUS "1" or "4" shows layout01 with picture and distance. "0" shows layout03, and
            // any other value shows layout02. Exactly one of the three layouts is visible after
            // each bind.
            if (!"1".equals(item.STATUS) && !"4".equals(item.STATUS)) {
                if ("0".equals(item.STATUS)) {
                    System.out.println("positon:no#" + position + ":" + item.ORDER_NO + "#" + item.STATUS_NM + ":false");
                    holderView.setText(R.id.orderformitem04, item.ORDER_NO);
                    holderView.setText(R.id.confirmitem04, item.STATUS_NM);
                    holderView.setText(R.id.nameitem04, item.RET_NM);
                    holderView.setText(R.id.timeitem04, item.EXPECTED_DT);
                    holderView.setVisibility(R.id.orderlayout01, View.GONE);
                    holderView.setVisibility(R.id.orderlayout02, View.GONE);
                    holderView.setVisibility(R.id.orderlayout03, View.VISIBLE);
                } else {
                    holderView.setText(R.id.orderformitem02, item.ORDER_NO);
                    holderView.setText(R.id.confirmitem01, item.STATUS_NM);
                    holderView.setText(R.id.nameitem01, item.RET_NM);
                    holderView.setText(R.id.timeitem01, item.EXPECTED_DT);
                    holderView.setVisibility(R.id.orderlayout01, View.GONE);
                    holderView.setVisibility(R.id.orderlayout02, View.VISIBLE);
                    holderView.setVisibility(R.id.orderlayout03, View.GONE);
                }
            } else {
                System.out.println("positon:no#" + position + ":" + item.ORDER_NO + "#" + item.STATUS_NM + ":true");
                holderView.setText(R.id.dingdan_num1, item.ORDER_NO);
                holderView.setText(R.id.sureing1, item.STATUS_NM);
                // When PIC_URL is null or empty no image load starts, so a recycled row may show
                // the previous image.
                if (item.PIC_URL != null && !item.PIC_URL.equals("")) {
                    ImageView imgView = (ImageView) holderView.getView(R.id.pic_order1);
                    Log.d("TAG", item.PIC_URL + "=============");
                    setHttpImage(item.PIC_URL, imgView, position, null);
                }
                holderView.setText(R.id.restaurant1, item.RET_NM);
                holderView.setText(R.id.time1, item.EXPECTED_DT);
                // The order's coordinates go through fromNormal, while the current position goes
                // through fromBD. The current position is in bd09ll when it comes from the
                // listener, so the two points are converted from different systems before the
                // distance is measured.
                GetDistance distance = new GetDistance();
                holderView.setText(R.id.distance_res1,
                        distance.getDistanceStr(distance.fromNormal(item.getLat(), item.getLon()),
                                distance.fromBD(mCurrentLantitude, mCurrentLongitude)));
                holderView.setVisibility(R.id.orderlayout01, View.VISIBLE);
                holderView.setVisibility(R.id.orderlayout02, View.GONE);
                holderView.setVisibility(R.id.orderlayout03, View.GONE);
            }
        } else {
            holderView.getParentView().setVisibility(View.GONE);
        }
    }

    private LocationClient mLocationClient;

    /**
     * Sets up a Baidu LocationClient with GPS on, bd09ll coordinates and a 1000 ms scan span, with
     * MyLocationListener registered. The options are set here, but nothing in this method starts
     * the client.
     */
    private void initMyLocation() {
        mLocationClient = new LocationClient(context);
        mMyLocationListener = new MyLocationListener();
        mLocationClient.registerLocationListener(mMyLocationListener); // 注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        mLocationClient.setLocOption(option);
    }

    /**
     * Each fix overwrites the stored coordinates, which only affect rows bound afterwards. A null
     * location leaves the old values and shows a toast saying the location could not be found.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
                mCurrentLantitude = location.getLatitude();
                mCurrentLongitude = location.getLongitude();
            } else {
                toast("位置获取失败！");
            }
        }

    }
}
