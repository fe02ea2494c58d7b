/* Stand-in for the Baidu map SDK's BaiduMap: it keeps the map's centre and its markers, and turns
   screen points into positions around the centre of its MapView. */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    /** Degrees per screen pixel, at every zoom level. */
    static final double DEGREES_PER_PIXEL = 0.00001;

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final MapView view;
    private final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
    private LatLng center = new LatLng(0, 0);
    private OnMapTouchListener touchListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** A plain map has one type, one scale and no location layer of its own. */
    public void setMapType(int mapType) {
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        center = update.target;
    }

    public void clear() {
        overlays.clear();
    }

    public void addOverlay(OverlayOptions options) {
        overlays.add(options);
    }

    /** The markers drawn on the map. */
    public List<OverlayOptions> getOverlays() {
        return overlays;
    }

    public Projection getProjection() {
        return new Projection();
    }

    /** Moves the centre against a drag of dx, dy pixels and tells the touch listener. */
    void onTouch(MotionEvent event, float dx, float dy) {
        center = new LatLng(center.latitude + dy * DEGREES_PER_PIXEL, center.longitude - dx * DEGREES_PER_PIXEL);
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }

    public class Projection {

        /** The position under a point of the window. */
        public LatLng fromScreenLocation(Point point) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            double dx = point.x - (location[0] + view.getWidth() / 2.0);
            double dy = point.y - (location[1] + view.getHeight() / 2.0);
            return new LatLng(center.latitude - dy * DEGREES_PER_PIXEL, center.longitude + dx * DEGREES_PER_PIXEL);
        }
    }
}
