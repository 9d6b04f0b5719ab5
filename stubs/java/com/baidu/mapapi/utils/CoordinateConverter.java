// Stand-in for the Baidu Map SDK's CoordinateConverter: converts GCJ-02 (COMMON) coordinates to BD-09.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {

    public enum CoordType {
        /** GCJ-02, the coordinates used by common Chinese maps. */
        COMMON
    }

    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    private CoordType from;
    private LatLng coord;

    public void from(CoordType from) {
        this.from = from;
    }

    public void coord(LatLng coord) {
        this.coord = coord;
    }

    /** The point given to coord() in BD-09; with no source type set, the point itself. */
    public LatLng convert() {
        if (coord == null || from == null) {
            return coord;
        }
        double x = coord.longitude;
        double y = coord.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new LatLng(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }
}
