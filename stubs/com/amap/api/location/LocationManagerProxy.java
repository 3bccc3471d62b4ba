// Stand-in for AMap's positioning, which needs the device: each request gets one fix, on the main
// thread, in the city that the run sets (system property "location.city", or Beijing).
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationManagerProxy {
    public static String city = System.getProperty("location.city", "北京市");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean gpsEnable = true;

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy();
    }

    public void requestLocationData(final String provider, long minTime, float minDistance,
            final AMapLocationListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                AMapLocation location = new AMapLocation(gpsEnable ? "gps" : provider, city);
                location.setLatitude(39.9042);
                location.setLongitude(116.4074);
                listener.onLocationChanged(location);
            }
        });
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    public void removeUpdates(AMapLocationListener listener) {
        handler.removeCallbacksAndMessages(null);
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
