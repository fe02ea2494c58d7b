/*
 * Checks that MainAty opens with a bottom bar of five radio buttons, titled in the order given,
 * and with the home tab checked.
 */
package com.milatec.shuangmuxi;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.milatec.shuangmuxi.ui.MainAty;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MainAtyTest extends AppTestCase {

    @Test
    public void startsWithItsTabBarOnTheHomeTab() {
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.main_tabs);
        String[] titles = {"首页", "优惠", "好友", "购物车", "我的"};
        assertEquals(titles.length, tabs.getChildCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], ((RadioButton) tabs.getChildAt(i)).getText().toString());
        }
        // Only the home tab counts as checked when the activity starts, before any click.
        assertEquals(R.id.main_tab_index, tabs.getCheckedRadioButtonId());
    }
}
