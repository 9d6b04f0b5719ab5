/*
 * Turns latitude/longitude pairs into Baidu map points and measures the distance between two of
 * them. fromNormal converts COMMON-type coordinates, fromBD only wraps Baidu ones, and
 * getDistanceStr turns the DistanceUtil result in metres into a label.
 */
package com.nordaren.huaiyangmeishi.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;

public class GetDistance {

	private static double EARTH_RADIUS = 6378.137;

	private static double rad(double d) {
		return d * Math.PI / 180.0;
	}

	public LatLng fromNormal(double lat,double lo){
		LatLng bd_latLng=new LatLng(lat, lo);	
		
		CoordinateConverter converter= new CoordinateConverter(); 
		converter.from(CoordinateConverter.CoordType.COMMON);

		// bd_latLng为待转换坐标
		converter.coord(bd_latLng);
		return converter.convert();
	}
	
	public LatLng fromBD(double lat,double lo){
       // No conversion happens here, so the caller must already hold Baidu-system coordinates.
       return new LatLng(lat, lo);		
	}

	public double getDistance(LatLng mylatLng, LatLng latLng1) {
		
		// 计算两点间的距离
		return DistanceUtil.getDistance(mylatLng, latLng1);
	}
	
	public  String getDistanceStr(LatLng mylatLng, LatLng latLng1){
		 String dis;
		 double distance=getDistance(mylatLng, latLng1);
		 // Under 100 m a fixed label replaces the number. Otherwise the value is shown in km with
		 // one decimal, e.g. 1234 m → 1.234 → "1.2km" and 480 m → "0.5km".
		 if(distance<100){
			 dis="小于100米";
		 }
		 else{
			 distance/=1000;
			 dis=String.format("%.1fkm", distance);
		 }
		return dis;
	}

}
