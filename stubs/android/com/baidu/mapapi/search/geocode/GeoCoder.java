/* Stand-in for the Baidu map SDK's GeoCoder: reverse geocoding answers with the district, city and
   province of the nearest seed place (SeedPlaces). */
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SeedPlaces;

public class GeoCoder {

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        SeedPlaces.Place nearest = null;
        for (SeedPlaces.Place place : SeedPlaces.all()) {
            if (nearest == null || place.distance(option.location) < nearest.distance(option.location)) {
                nearest = place;
            }
        }
        ReverseGeoCodeResult.AddressComponent address = null;
        if (nearest != null) {
            address = new ReverseGeoCodeResult.AddressComponent();
            address.district = nearest.district;
            address.city = nearest.city;
            address.province = nearest.province;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address);
        SeedPlaces.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        // Always true in this stub; the SDK's reverseGeoCode returns false when the request cannot
        // be sent.
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
