/*
 * Drives the address map screen under Robolectric with a fixed device location. The @Before method
 * grants coarse location and sets system properties for a latitude, longitude and city. The @After
 * method clears those properties so later tests do not inherit the position. The single test waits
 * for the nearby-place list, checks where the map marker sits, switches category tabs with the
 * radio buttons, and runs keyword searches from the search box's Enter key. It then picks a result
 * and checks the extras the screen returns with its result.
 */
package com.milatec.shuangmuxi.ui.mine.address;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MapAtyTest extends AppTestCase {

    @Before
    public void atPeoplesSquare() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        System.setProperty("location.latitude", "31.2304");
        System.setProperty("location.longitude", "121.4737");
        System.setProperty("location.city", "上海市");
    }

    @After
    public void clearLocation() {
        System.clearProperty("location.latitude");
        System.clearProperty("location.longitude");
        System.clearProperty("location.city");
    }

    /**
     * Joins the name of every PoiInfo in the list's adapter with commas, with no separator before
     * the first, so two places give "A,B" and an empty adapter gives an empty string. Each item is
     * cast, so the adapter must hold PoiInfo objects.
     */
    static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.append(names.length() == 0 ? "" : ",").append(((PoiInfo) list.getAdapter().getItem(i)).name);
        }
        return names.toString();
    }

    @Test
    public void listsNearbyPlacesByTabAndSearchesTheCity() {
        MapAty map = Robolectric.buildActivity(MapAty.class).setup().get();
        ListView list = map.findViewById(R.id.map_lv_mapaddress);
        // The places arrive asynchronously, so the test polls until the adapter has at least one
        // entry before reading the names.
        waitUntil(() -> list.getAdapter().getCount() > 0);
        assertEquals("人民广场中心大楼,南京东路商务大厦", names(list));
        // The first overlay on the map is taken as the location marker, and its latitude must
        // equal the @Before property exactly (delta 0).
        MarkerOptions marker = (MarkerOptions) ((MapView) map.findViewById(R.id.map_mapv_baidu)).getMap().getOverlays().get(0);
        assertEquals(31.2304, marker.position.latitude, 0);
        map.findViewById(R.id.radioButton2).performClick();
        waitUntil(() -> names(list).equals("延安公寓,福州路花园"));
        map.findViewById(R.id.radioButton3).performClick();
        waitUntil(() -> names(list).equals("黄浦实验小学"));

        EditText search = map.findViewById(R.id.map_etxt_search);
        // Enter with the box still empty must be answered with the empty-keyword toast instead of
        // a search.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("请填写搜索关键字", lastToast());
        // Switching to the second tab first means the keyword searches below run in that tab's
        // category.
        map.findViewById(R.id.radioButton2).performClick();
        waitUntil(() -> names(list).equals("延安公寓,福州路花园"));
        search.setText("徐家汇"); // no 小区 near it
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // A search that finds nothing is detected by the list's empty view becoming visible.
        waitUntil(() -> list.getEmptyView().getVisibility() == View.VISIBLE);
        search.setText("陆家嘴");
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitUntil(() -> names(list).equals("世纪花园"));

        // Tapping the first result must finish the screen with RESULT_OK and an intent whose area
        // and province extras come from that place.
        shadowOf(list).performItemClick(0);
        waitUntil(map::isFinishing);
        Intent result = shadowOf(map).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals("浦东新区", result.getStringExtra("area"));
        assertEquals("上海", result.getStringExtra("province"));
    }
}
