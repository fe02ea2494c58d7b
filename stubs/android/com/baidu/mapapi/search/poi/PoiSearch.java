/* Stand-in for the Baidu map SDK's PoiSearch: searches the seed places (SeedPlaces) by keyword,
   nearby within a radius or within a city (names compared without a trailing 市). The result
   reaches the listener set by the time it is delivered, on the main thread. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SeedPlaces;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {

    private OnGetPoiSearchResultListener listener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Always returns true, even when nothing matches; the Baidu SDK's boolean instead says whether
     * the search request could be sent.
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        List<SeedPlaces.Place> found = new ArrayList<SeedPlaces.Place>();
        for (SeedPlaces.Place place : SeedPlaces.all()) {
            if (place.matches(option.keyword) && place.distance(option.location) <= option.radius) {
                found.add(place);
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<SeedPlaces.Place>() {
                @Override
                public int compare(SeedPlaces.Place a, SeedPlaces.Place b) {
                    return Double.compare(a.distance(option.location), b.distance(option.location));
                }
            });
        }
        // Only the first page is delivered, at most pageCapacity places, because the option has no
        // page number; the Baidu SDK's nearby option can ask for later pages.
        deliver(found.subList(0, Math.min(found.size(), option.pageCapacity)));
        return true;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        List<SeedPlaces.Place> found = new ArrayList<SeedPlaces.Place>();
        for (SeedPlaces.Place place : SeedPlaces.all()) {
            if (option.city != null && place.city.equals(option.city.replaceAll("市$", "")) && place.matches(option.keyword)) {
                found.add(place);
            }
        }
        deliver(found);
        return true;
    }

    public void destroy() {
        listener = null;
    }

    private void deliver(List<SeedPlaces.Place> found) {
        final List<PoiInfo> pois = new ArrayList<PoiInfo>();
        for (SeedPlaces.Place place : found) {
            pois.add(place.info);
        }
        SeedPlaces.deliver(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(new PoiResult(pois.isEmpty() ? null : pois));
                }
            }
        });
    }
}
