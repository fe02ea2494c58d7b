/* Stand-in for the Baidu location SDK's client, which reads the device's position. This machine
   has no such device: the position comes from the JVM settings location.latitude,
   location.longitude and location.city (no city when they are unset). */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Delivers one fix to the listeners on the main thread. */
    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("location.latitude", "0")),
                        Double.parseDouble(System.getProperty("location.longitude", "0")), System.getProperty("location.city"));
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
