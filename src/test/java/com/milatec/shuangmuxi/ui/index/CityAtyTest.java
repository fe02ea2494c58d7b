/*
 * Checks how CityAty picks a city. The located city is put into the application's location map
 * before the activity starts, and the test waits for the list to fill. Pressing back or tapping
 * the located-city header then decides whether the screen may close and which region_id is saved.
 */
package com.milatec.shuangmuxi.ui.index;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milatec.frame.config.WeApplication;
import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CityAtyTest extends AppTestCase {

    private final WeApplication app = (WeApplication) RuntimeEnvironment.getApplication();

    /** CityAty with the open cities listed below its header. */
    private CityAty open(String locatedCity) {
        // The location map lives in the shared application object, so the city is written before
        // the activity is built.
        app.getLocationInfo().put("CITY", locatedCity);
        CityAty aty = Robolectric.buildActivity(CityAty.class).setup().get();
        RecyclerView list = ((SwipeToLoadRecyclerView) aty.findViewById(R.id.city_list)).getRecyclerView();
        // The list is filled from an asynchronous reply; five laid-out rows mean it has arrived.
        waitUntil(() -> list.getChildCount() == 5);
        return aty;
    }

    @Test
    public void leavingWaitsForACityAndTheHeaderChoosesTheLocatedOneIfOpen() throws Exception {
        CityAty aty = open("广州市");
        // With no city chosen yet, back only shows a toast and does not close the screen.
        aty.onBackPressed();
        assertEquals("请选择一个城市", lastToast());
        // The located city is not among the open ones, so the tap only shows a toast and the
        // screen stays.
        aty.findViewById(R.id.city_position).performClick();
        assertEquals("当前城市未开通", lastToast());
        assertFalse(aty.isFinishing());

        aty = open("苏州市");
        Thread.sleep(300);
        // The header shows the located name without its last character.
        assertEquals("苏州", ((TextView) aty.findViewById(R.id.city_current_city)).getText().toString());
        aty.findViewById(R.id.city_position).performClick();
        // Tapping an open located city saves its region id in the user info and closes the screen.
        assertEquals("320500", app.getUserInfo().get("region_id"));
        assertTrue(aty.isFinishing());
    }
}
