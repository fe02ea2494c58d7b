/*
 * Lets the user pick an address on a Baidu map and hands it back to the calling screen. onCreate
 * asks for a device location, and onReceiveLocation centers the map, draws a marker, records the
 * city and runs a nearby search for the current category keyword that fills the list. Dragging the
 * map or switching the category tab reruns that search around the map point under the center pin,
 * while Enter in the search box searches the recorded city and re-centers on the first hit.
 * Tapping a row reverse-geocodes that place for province, city and district, then finishes with
 * RESULT_OK and the address details as string extras.
 */
package com.milatec.shuangmuxi.ui.mine.address;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.milatec.frame.listener.LocationListener;
import com.milatec.frame.tool.Commonly;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.BaseAty;
import com.milatec.shuangmuxi.util.RegexUtil;
import com.zero.autolayout.utils.AutoUtils;

import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MapAty extends BaseAty implements LocationListener, BaiduMap.OnMapTouchListener, RadioGroup.OnCheckedChangeListener, View.OnKeyListener {

    @ViewInject(R.id.map_mapv_baidu)
    private MapView mapview;
    @ViewInject(R.id.map_lv_mapaddress)
    private ListView mapaddress;
    @ViewInject(R.id.map_iv_center)
    private ImageView center;
    @ViewInject(R.id.map_etxt_search)
    private EditText search;
    @ViewInject(R.id.radioGroup)
    private RadioGroup radioGroup;
    @ViewInject(R.id.viewFlag)
    private View viewFlag;


    private MapAdapter mapAdapter;
    private List<PoiInfo> maplist;
    /**
     * Category term for nearby searches; it starts equal to the first tab's term and
     * onCheckedChanged replaces it on each tab switch.
     */
    private String keyword = "写字楼";
    private GeoCoder mSearch;
    private PoiSearch poiSearch;
    private PoiCitySearchOption poiCitySearchOption;
    private BaiduMap mBaiduMap;
    /**
     * Map coordinate under the center pin, recomputed before each drag-triggered or tab-triggered
     * search.
     */
    private LatLng movedLatLng;
    private float startx;
    private float starty;
    /**
     * Straight-line finger travel between ACTION_DOWN and ACTION_UP, compared against 10 to tell a
     * drag from a tap.
     */
    private float displacement;
    private float width;
    private float viewWidth;
    /**
     * Left margin of the tab indicator in scaled pixels: width is the screen width, viewWidth the
     * indicator width.
     */
    private float leftMargin;//指示标左边距
    /**
     * Stays null until the first location arrives, and the keyword search in onKey passes it to
     * searchInCity as is.
     */
    private String city;
    /**
     * Tab switches only start a nearby search once this is true, since before the first fix the
     * map center is not yet the user's location.
     */
    private boolean hasLocation = false;


    @Override
    protected void onCreate(Bundle bundle) {
        // The Baidu SDK has to be initialized before a MapView is created, so this runs ahead of
        // super.onCreate.
        SDKInitializer.initialize(getApplicationContext());
        super.onCreate(bundle);
        // 隐藏actionbar
        mActionBar.hide();
        radioGroup.setOnCheckedChangeListener(this);
        width = AutoUtils.getPercentWidthSize(750);
        viewWidth = AutoUtils.getPercentWidthSize(120);
        // In the 750-wide design each of the three tabs is 250 wide, so a 120-wide indicator gets
        // (250 - 120) / 2 = 65 to sit centered under the first tab.
        leftMargin = (width / 3.0F - viewWidth) / 2.0f;
        radioGroup.check(R.id.radioButton1);
        search.setOnKeyListener(this);
        mapaddress.setAdapter(mapAdapter);
        mapaddress.setEmptyView(findViewById(R.id.empty));
        mapaddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Captured as final so the reverse-geocode callback below can still read the
                // chosen place after the click returns.
                final PoiInfo poiInfo = maplist.get(position);
                // Only one GeoCoder is kept; a new row tap destroys the previous one before
                // starting its own lookup.
                if (mSearch != null) {
                    mSearch.destroy();
                }
                mSearch = GeoCoder.newInstance();
                mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        removeProgressDialog(); //关闭进度条
                        // On a failed lookup the screen stays open so the user can tap the row
                        // again.
                        if (result == null || result.getAddressDetail() == null) {
                            showToast("获取地址失败，请重试");
                            return;
                        }
                        Intent intent = new Intent();
                        intent.putExtra("address", poiInfo.address);//详细地址
                        intent.putExtra("place", poiInfo.name);//地址所在地名
                        intent.putExtra("area", result.getAddressDetail().district);//县区
                        intent.putExtra("city", result.getAddressDetail().city);//市
                        intent.putExtra("province", result.getAddressDetail().province);//省
                        // Coordinates are passed as strings, not doubles, so the receiver must
                        // parse them.
                        intent.putExtra("longitude", String.valueOf(poiInfo.location.longitude));//经度
                        intent.putExtra("latitude", String.valueOf(poiInfo.location.latitude));//纬度
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
                showProgressDialog();
                mSearch.reverseGeoCode(new ReverseGeoCodeOption() //传入地理位置
                        .location(poiInfo.location));
            }
        });
        //地图初始化
        mapview.showZoomControls(false);
        mBaiduMap = mapview.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Minimum and maximum zoom are both 20, so the user can pan but not zoom, and every 1000 m
        // nearby search covers roughly the same view.
        mBaiduMap.setMaxAndMinZoomLevel(20, 20);
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setOnMapTouchListener(this);//地图触摸监听
        application.startBDLocation(this);
        // This dialog is closed by the first nearby search's result, which only starts once a
        // location has arrived.
        showProgressDialog(); //打开进度条
        poiSearch = PoiSearch.newInstance(); //搜索地址
        poiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
        // The field PoiSearch serves the keyword search only; each nearby search makes and
        // destroys its own instance.
        poiSearch.destroy();
        if (mSearch != null) {
            mSearch.destroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapview.onResume();
        // Checked on every resume, so revoking location permission while the screen is in the
        // background closes it on return.
        if (!RegexUtil.isGetPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            showToast("请您先同意定位权限，再进行后续操作");
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.aty_map;
    }

    @Override
    protected void initialized() {
        mapAdapter = new MapAdapter();
    }

    @Override
    protected void requestData() {

    }

    @Event(type = View.OnClickListener.class, value = {R.id.map_iv_back, R.id.map_iv_location, R.id.textView3})
    private void onclick(View v) {
        switch (v.getId()) {
            // Registered for clicks but handled as a no-op.
            case R.id.textView3:
                break;
            case R.id.map_iv_back:
                finish();
                break;
            case R.id.map_iv_location:
                // Re-requests a location fix; the result re-centers the map and reruns the nearby
                // search through onReceiveLocation.
                application.startBDLocation(this); //百度定位
                break;
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        String key = Commonly.getViewText(search);
        // Only the key-up of Enter triggers a search, so one press starts one search rather than
        // two.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            if (TextUtils.isEmpty(key)) {
                showToast("请填写搜索关键字");
            } else {
                showProgressDialog();
                poiCitySearchOption = new PoiCitySearchOption().city(city).keyword(key);
                // Results come back to onGetPoiSearchResultListener, which re-centers the map and
                // then runs a nearby search.
                poiSearch.searchInCity(poiCitySearchOption); //搜索
            }
        }
        // Returning false lets the EditText handle every key as usual, including the Enter that
        // started the search.
        return false;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Tab index 0 to 2, used to place the indicator and pick the keyword.
        int flagX = 0;
        switch (checkedId) {
            case R.id.radioButton1:
                flagX = 0;
                keyword = "写字楼";
                break;
            case R.id.radioButton2:
                flagX = 1;
                keyword = "小区";
                break;
            case R.id.radioButton3:
                flagX = 2;
                keyword = "学校";
                break;
        }
        // For the third tab with a 65 margin in the 750 design: 65 + 250 × 2 = 565.
        startTranslate(viewFlag, leftMargin + (width / 3.0F * flagX));
        showProgressDialog();
        if (hasLocation) {
            // Converts the pin's on-screen midpoint to a map coordinate, so the search follows
            // where the user has panned rather than the last located position.
            movedLatLng = mBaiduMap.getProjection().fromScreenLocation(getCenterViewPoint());
            retrievalNearInfo(movedLatLng, keyword); //POI 检索周边
        }
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        // A null fix is ignored, leaving the map, list and hasLocation unchanged.
        if (bdLocation != null) {
            mBaiduMap.setMyLocationEnabled(true);
            LatLng latLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.animateMapStatus(update);
            //在定位坐标处添加标记
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ic_location_center);
            OverlayOptions option = new MarkerOptions().position(latLng).icon(bitmap);
            // Clearing first leaves exactly one location marker after repeated relocations.
            mBaiduMap.clear();
            mBaiduMap.addOverlay(option);
            city = bdLocation.getCity();
            retrievalNearInfo(latLng, keyword); //POI 检索周边
            // Set only after the first search is issued, so later tab switches search around the
            // pin.
            hasLocation = true;
        }

    }

    OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // Result of the city keyword search; an empty or missing list just closes the dialog
            // and keeps the current rows.
            List<PoiInfo> allPoi = poiResult.getAllPoi();
            if (allPoi == null || allPoi.isEmpty()) {
                removeProgressDialog();
                return;
            }
            // Only the first hit is used: the map animates there and a nearby search for the
            // current category runs around it, whose callback closes the dialog.
            LatLng latLng = allPoi.get(0).location;
            MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(latLng);
            mBaiduMap.animateMapStatus(update);
            retrievalNearInfo(latLng, keyword);
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    /**
     * Each call makes its own PoiSearch, asking for up to 20 places of the keyword within 1000 m,
     * nearest first, and destroys it once its result is handled. Overlapping calls run
     * independently, and whichever answers last sets maplist.
     */
    private void retrievalNearInfo(LatLng latLng, String keyWord) {
        PoiSearch poiSearch = PoiSearch.newInstance();
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
        poiNearbySearchOption.location(latLng);
        poiNearbySearchOption.keyword(keyWord);
        poiNearbySearchOption.radius(1000);
        poiNearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
        poiNearbySearchOption.pageCapacity(20);
        poiSearch.searchNearby(poiNearbySearchOption);// 发起检索请求
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // A null result leaves maplist null; getCount then reports 0 and the empty view
                // shows.
                maplist = poiResult.getAllPoi();
                mapAdapter.notifyDataSetChanged();
                removeProgressDialog(); //关闭进度条
                // Destroys the per-call instance captured from retrievalNearInfo, not the field
                // used by the keyword search.
                poiSearch.destroy();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });
    }

    //地图触摸监听
    @Override
    public void onTouch(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startx = motionEvent.getX();
                starty = motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A move from (100, 100) to (106, 108) gives dx 6 and dy 8, a distance of exactly
                // 10, which is not above 10, so it counts as a tap and no search runs.
                float dx = Math.abs(startx - motionEvent.getX());
                float dy = Math.abs(starty - motionEvent.getY());
                displacement = (float) Math.sqrt(dx * dx + dy * dy);//获取滑动距离
                if (displacement > 10) {
                    movedLatLng = mBaiduMap.getProjection().fromScreenLocation(getCenterViewPoint());
                    retrievalNearInfo(movedLatLng, keyword); //POI 检索周边
                }
                break;
        }
    }

    /**
     * Animates the view's translationX from its current x to endx over 300 ms, so the tab
     * indicator slides between tabs.
     */
    private void startTranslate(final View view, float endx) {
        float startx = view.getX();
        ValueAnimator animator = ValueAnimator.ofFloat(startx, endx);
        animator.setTarget(view);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                view.setTranslationX((Float) animator.getAnimatedValue());
            }
        });
        animator.start();
    }

    //获取中心标记在窗口中的中心点
    private Point getCenterViewPoint() {
        // Uses window coordinates of the center pin image's midpoint; the result is passed to the
        // map projection to find the coordinate under the pin.
        int location[] = new int[2];
        center.getLocationInWindow(location); //获取在当前窗口内的相对坐标
        return new Point(location[0] + center.getWidth() / 2, location[1] + center.getHeight() / 2);
    }

    /**
     * Reads maplist directly, so setting that field and calling notifyDataSetChanged is all it
     * takes to refresh the rows.
     */
    private class MapAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list means no search result yet and shows the empty view set in onCreate.
            return maplist == null ? 0 : maplist.size();
        }

        @Override
        public Object getItem(int position) {
            return maplist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            MapHolder mapHolder;
            // Recycled rows keep their holder in the tag, so inflation and view injection happen
            // once per row view.
            if (view == null) {
                mapHolder = new MapHolder();
                view = getLayoutInflater().inflate(R.layout.listviewitem_mapaddress, viewGroup, false);
                x.view().inject(mapHolder, view);
                // Scales the freshly inflated row to the screen the same way as the rest of the
                // layout.
                AutoUtils.autoSize(view);
                view.setTag(mapHolder);
            } else {
                mapHolder = (MapHolder) view.getTag();
            }
            PoiInfo poiInfo = (PoiInfo) getItem(position);
            mapHolder.name.setText(poiInfo.name);
            mapHolder.address.setText(poiInfo.address);
            return view;
        }

        /**
         * xUtils fills these fields from the row layout when the holder is injected in getView.
         */
        private class MapHolder {
            @ViewInject(R.id.mapaddress_tv_name)
            private TextView name;
            @ViewInject(R.id.mapaddress_tv_address)
            private TextView address;
        }

    }
}
