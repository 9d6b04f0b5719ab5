// Stand-in for the Baidu Location SDK's BDLocation: one position fix, as LocationClient builds it from the location.* settings.
package com.baidu.location;

public class BDLocation {

    /** Fix obtained from the network location service. */
    public static final int TypeNetWorkLocation = 161;

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String district;
    private final String addrStr;
    private final int locType;
    private final String time;
    private final float radius;

    /**
     * Package-private, with final fields, so code outside this package cannot build or change a
     * fix, unlike the SDK class, which has a public constructor and setters.
     */
    BDLocation(double latitude, double longitude, String city, String district, String addrStr,
            int locType, String time, float radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
        this.locType = locType;
        this.time = time;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public float getRadius() {
        return radius;
    }
}
