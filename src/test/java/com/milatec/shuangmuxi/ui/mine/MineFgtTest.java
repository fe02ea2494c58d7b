/*
 * Tests the Mine tab of the launcher, first logged out and then as members. openMine sets a city,
 * launches MainAty, checks the Mine radio button and idles the main looper so the tab's fragment
 * is shown. tab finds a shown fragment's view by its class. The tap helpers click an entry 300 ms
 * after the previous tap and return the activity it started, or null. The tests check which screen
 * each entry opens or which toast it shows, depending on login and on whether the member is
 * verified or a teacher.
 */
package com.milatec.shuangmuxi.ui.mine;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milatec.frame.config.WeApplication;
import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.MainAty;
import com.milatec.shuangmuxi.ui.index.IndexFgt;
import com.milatec.shuangmuxi.ui.lar.LoginAty;
import com.milatec.shuangmuxi.ui.message.MineMessageAty;
import com.milatec.shuangmuxi.ui.mine.address.AddressListAty;
import com.milatec.shuangmuxi.ui.mine.approve.ChooseApproveAty;
import com.milatec.shuangmuxi.ui.mine.colloct.MineCollectAty;
import com.milatec.shuangmuxi.ui.mine.evaluate.MineEvaluateAty;
import com.milatec.shuangmuxi.ui.mine.expand.MineExpandAty;
import com.milatec.shuangmuxi.ui.mine.family.ExperienceAty;
import com.milatec.shuangmuxi.ui.mine.family.MineFamilyAty;
import com.milatec.shuangmuxi.ui.mine.minebusiness.MineBusinessAty;
import com.milatec.shuangmuxi.ui.mine.mineclass.MineClassAty;
import com.milatec.shuangmuxi.ui.mine.mineservice.MineServiceAty;
import com.milatec.shuangmuxi.ui.mine.mineshop.MineShopAty;
import com.milatec.shuangmuxi.ui.mine.order.MineOrdersAty;
import com.milatec.shuangmuxi.ui.mine.setting.SettingAty;
import com.milatec.shuangmuxi.ui.mine.user.UserInfoAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MineFgtTest extends AppTestCase {

    /** The launcher with its 我的 tab chosen, once a city has been chosen. */
    private static ActivityController<MainAty> openMine() {
        ((WeApplication) RuntimeEnvironment.getApplication()).setUserInfoItem("region_id", "310100");
        ActivityController<MainAty> controller = Robolectric.buildActivity(MainAty.class).setup();
        ((RadioGroup) controller.get().findViewById(R.id.main_tabs)).check(R.id.main_tab_mine);
        // Runs the pending fragment switch caused by the tab change, so tab() can find MineFgt.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** The view of the tab's fragment of this type: both tabs have a message icon of the same id. */
    private static View tab(MainAty main, Class<? extends Fragment> type) {
        // More than one tab's fragment is in the manager and their views share ids, so the
        // fragment is picked by class; if none matches, the test fails.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    /** Taps the entry of the Mine tab a moment after the last tap and returns the screen it starts. */
    private static Intent tap(MainAty main, int id) throws InterruptedException {
        return tap(main, tab(main, MineFgt.class), id);
    }

    private static Intent tap(MainAty main, View tab, int id) throws InterruptedException {
        Thread.sleep(300);
        tab.findViewById(id).performClick();
        // getNextStartedActivity gives null when the tap started nothing, which lastToastAfter
        // relies on.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(MainAty main, int id) {
        return ((TextView) tab(main, MineFgt.class).findViewById(id)).getText().toString();
    }

    @Test
    public void loggedOutEntriesAskForTheLoginAfterWhichTheTabsActForTheMember() throws Exception {
        ActivityController<MainAty> controller = openMine();
        MainAty main = controller.get();
        assertEquals("未登录", text(main, R.id.tvNickname));
        assertEquals(View.VISIBLE, tab(main, MineFgt.class).findViewById(R.id.btnLogin).getVisibility());
        // Logged out, the message icon on both the Mine tab and the home tab asks for a login,
        // marked to go on to the messages afterwards.
        for (View tab : new View[]{tab(main, MineFgt.class), tab(main, IndexFgt.class)}) {
            Intent message = tap(main, tab, R.id.ivbtnInfo);
            assertEquals(LoginAty.class.getName(), message.getComponent().getClassName());
            assertTrue(message.getBooleanExtra("toMessage", false));
        }
        // The class entry also needs a login.
        assertEquals(LoginAty.class.getName(), tap(main, R.id.dtctvClass).getComponent().getClassName());

        // The login screen is built from the intent the login button started.
        LoginAty login = Robolectric.buildActivity(LoginAty.class, tap(main, R.id.btnLogin)).setup().get();
        ((EditText) login.findViewById(R.id.etxtAccount)).setText("13800000001");
        ((EditText) login.findViewById(R.id.etxtPassword)).setText("123456");
        login.findViewById(R.id.fbtnLogin).performClick();
        waitUntil(login::isFinishing);
        // Started without toMessage, the login screen finishes and starts nothing.
        assertNull(shadowOf(login).getNextStartedActivity());

        // Pausing and resuming the launcher makes the tabs load the member's data.
        controller.pause().resume();
        waitUntil(() -> "小明".equals(text(main, R.id.tvNickname)));
        assertEquals("100001", text(main, R.id.tvUserNumber));
        assertEquals("普通用户", text(main, R.id.tvUserFlag));
        assertEquals(View.GONE, tab(main, MineFgt.class).findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, tab(main, MineFgt.class).findViewById(R.id.ivFlag).getVisibility());
        // The home tab shows the member's flag icon too.
        assertEquals(View.VISIBLE, tab(main, IndexFgt.class).findViewById(R.id.ivFlag).getVisibility());
        assertEquals(MineMessageAty.class.getName(), tap(main, R.id.ivbtnInfo).getComponent().getClassName());
        assertEquals(MineMessageAty.class.getName(), tap(main, tab(main, IndexFgt.class), R.id.ivbtnInfo).getComponent().getClassName());
        // Member 1 is not verified, so the family and class entries show a toast and start no
        // screen.
        assertEquals("请先完成实名认证", lastToastAfter(main, R.id.dtctvFamily));
        assertEquals("请先完成实名认证", lastToastAfter(main, R.id.dtctvClass));
    }

    private static String lastToastAfter(MainAty main, int id) throws InterruptedException {
        // Fails the test if the tap started a screen.
        assertNull(tap(main, id));
        return lastToast();
    }

    @Test
    public void aVerifiedTeacherOpensEveryEntry() throws Exception {
        // 13800000003 is a verified teacher in the stub data.
        signIn("13800000003");
        MainAty main = openMine().get();
        // Waits for the member data to load before tapping any entry.
        waitUntil(() -> "教师".equals(text(main, R.id.tvUserFlag)));
        // Pairs each entry's view id with the screen it must open.
        Object[][] entries = {
                {R.id.tvSetting, SettingAty.class}, {R.id.linlayUser, UserInfoAty.class},
                {R.id.dtctvCollect, MineCollectAty.class}, {R.id.dtctvMineEvaluate, MineEvaluateAty.class},
                {R.id.dtctvService, MineServiceAty.class}, {R.id.dtctvMineAddress, AddressListAty.class},
                {R.id.dtctvIntere, InterestAty.class}, {R.id.dtctvExperience, ExperienceAty.class},
                {R.id.dtctvFamily, MineFamilyAty.class}, {R.id.dtctvApprove, ChooseApproveAty.class},
                {R.id.dtctvMineExpand, MineExpandAty.class}, {R.id.dtctvMineBusiness, MineBusinessAty.class},
                {R.id.dtctvMineShop, MineShopAty.class}};
        for (Object[] entry : entries) {
            assertEquals(((Class<?>) entry[1]).getName(), tap(main, (Integer) entry[0]).getComponent().getClassName());
        }
        // All four order entries open MineOrdersAty, and the index extra is the entry's position
        // in this array: tvMineOrder 0, pay 1, delivery 2, finish 3.
        int[] orders = {R.id.tvMineOrder, R.id.dtctvOrderPay, R.id.dtctvOrderDelivery, R.id.dtctvOrderFinish};
        for (int i = 0; i < orders.length; i++) {
            Intent started = tap(main, orders[i]);
            assertEquals(MineOrdersAty.class.getName(), started.getComponent().getClassName());
            assertEquals(i, started.getIntExtra("index", -1));
        }
        Intent classes = tap(main, R.id.dtctvClass);
        assertEquals(MineClassAty.class.getName(), classes.getComponent().getClassName());
        // For a teacher the class entry opens the class list with isTeacher set.
        assertTrue(classes.getBooleanExtra("isTeacher", false));
    }
}
