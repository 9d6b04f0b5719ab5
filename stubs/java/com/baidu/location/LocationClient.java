// Stand-in for the Baidu Location SDK's LocationClient: the device position comes from the system properties location.lat/lon/city/district (and location.addr).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Hands out one fix per request, on the main looper, to every registered listener. The fix is
 * read from the system properties location.lat and location.lon (taken as already in the
 * coordinate type the caller asks for), location.city, location.district and the optional
 * location.addr. Without location.lat and location.lon no fix can be made and the listeners get
 * null. A request made while another is still waiting for delivery is merged into it. The scan
 * span is kept but no periodic fixes are made.
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option;
    private boolean started;
    private boolean pending;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            pending = false;
            if (!started) {
                return;
            }
            BDLocation location = readLocation();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Starts the client; the first fix is requested at once. */
    public void start() {
        if (started) {
            return;
        }
        started = true;
        requestLocation();
    }

    /** Stops the client; a fix still waiting for delivery is dropped. */
    public void stop() {
        started = false;
        pending = false;
        handler.removeCallbacks(deliver);
    }

    public boolean isStarted() {
        return started;
    }

    /** Asks for one fix; only a started client answers. */
    public void requestLocation() {
        if (!started || pending) {
            return;
        }
        pending = true;
        handler.post(deliver);
    }

    private static BDLocation readLocation() {
        String lat = System.getProperty("location.lat");
        String lon = System.getProperty("location.lon");
        if (lat == null || lon == null) {
            return null;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // The radius is always 0, and the address is filled in even without
        // setIsNeedAddress(true). The SDK reports the accuracy radius in metres and gives no
        // address unless asked.
        return new BDLocation(Double.parseDouble(lat), Double.parseDouble(lon),
                System.getProperty("location.city"), System.getProperty("location.district"),
                System.getProperty("location.addr"), BDLocation.TypeNetWorkLocation, time, 0f);
    }
}
