package com.milatec.frame.config;

import android.app.Application;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.milatec.frame.listener.LocationListener;

import org.xutils.x;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import cn.zero.android.common.util.PreferencesUtils;

/**
 * The application object: it starts xUtils and keeps the member's user info, one preference
 * string per key in the store that PreferencesUtils reads, and the last located position.
 */
public class WeApplication extends Application {

    /** Names the user-info keys, so that setUserInfo can drop the ones it replaces. */
    private static final String USER_KEYS = "user_info_keys";

    private final Map<String, String> locationInfo = new HashMap<String, String>();

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }

    /** The stored user info; a key never set gives null. */
    public Map<String, String> getUserInfo() {
        Map<String, String> userInfo = new HashMap<String, String>();
        for (String key : userKeys()) {
            userInfo.put(key, PreferencesUtils.getString(this, key));
        }
        return userInfo;
    }

    /** Replaces the whole user info. */
    public void setUserInfo(Map<String, String> userInfo) {
        for (String key : userKeys()) {
            PreferencesUtils.putString(this, key, null);
        }
        getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, MODE_PRIVATE).edit().remove(USER_KEYS).apply();
        for (Map.Entry<String, String> item : userInfo.entrySet()) {
            setUserInfoItem(item.getKey(), item.getValue());
        }
    }

    /** Stores one item; a null value removes it. */
    public void setUserInfoItem(String key, String value) {
        Set<String> keys = userKeys();
        keys.add(key);
        getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, MODE_PRIVATE).edit().putStringSet(USER_KEYS, keys).apply();
        PreferencesUtils.putString(this, key, value);
    }

    private Set<String> userKeys() {
        return new HashSet<String>(getSharedPreferences(PreferencesUtils.PREFERENCE_NAME, MODE_PRIVATE)
                .getStringSet(USER_KEYS, new HashSet<String>()));
    }

    /** The last located position: CITY, LATITUDE and LONGITUDE (empty before the first fix). */
    public Map<String, String> getLocationInfo() {
        return locationInfo;
    }

    /** Asks the location device for one fix and hands it to the listener on the main thread. */
    public void startBDLocation(final LocationListener listener) {
        final LocationClient client = new LocationClient(this);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                client.stop();
                locationInfo.put("CITY", location.getCity());
                locationInfo.put("LATITUDE", String.valueOf(location.getLatitude()));
                locationInfo.put("LONGITUDE", String.valueOf(location.getLongitude()));
                listener.onReceiveLocation(location);
            }
        });
        client.start();
    }
}
