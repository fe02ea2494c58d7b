/*
 * Exercises MainAty's home tab. start reports the located city through a system property, grants
 * the location and storage permissions and builds MainAty; tests then poll the views until the
 * index reply is bound. Helpers read a view's text, the next started activity and the goods rows,
 * and chooseCity goes through CityAty and back through pause and resume. Constants.skipRule is
 * checked directly for each link code, and the category path is followed through MoreAty into
 * SearchGoodsAty and on to goods details.
 */
package com.milatec.shuangmuxi.ui.index;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milatec.frame.config.WeApplication;
import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.config.Constants;
import com.milatec.shuangmuxi.ui.MainAty;
import com.milatec.shuangmuxi.ui.favorable.FavorableDetailsAty;
import com.milatec.shuangmuxi.ui.friends.group.GroupAtyTest;
import com.milatec.shuangmuxi.ui.index.goods.GoodsDetailsAty;
import com.milatec.shuangmuxi.ui.index.more.MoreAty;
import com.milatec.shuangmuxi.ui.index.search.SearchGoodsAty;
import com.milatec.shuangmuxi.ui.index.search.SearchShopAty;
import com.milatec.shuangmuxi.ui.index.shop.ShopDetailsAty;
import com.milatec.shuangmuxi.ui.lar.ForgetOrRegisterFirstAty;
import com.milatec.shuangmuxi.ui.loading.HtmlAty;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.zero.android.common.view.banner.ConvenientBanner;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class IndexFgtTest extends AppTestCase {

    private final WeApplication app = (WeApplication) RuntimeEnvironment.getApplication();

    @After
    public void forgetTheLocation() {
        System.clearProperty("location.city");
    }

    /** MainAty started on a device where the location stand-in reports this city (null: none). */
    private ActivityController<MainAty> start(String city) {
        // With null no property is set, so no city is located.
        if (city != null) {
            System.setProperty("location.city", city);
        }
        // Granted before setup so MainAty already holds these permissions when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(MainAty.class).setup();
    }

    private static String text(MainAty main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call sees the next one; null
     * when nothing was started.
     */
    private static String started(MainAty main) {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static ViewGroup goods(MainAty main) {
        return main.findViewById(R.id.linearListView_index_goods);
    }

    @Test
    public void firstStartKeepsTheLocatedCityWhenItIsServedAndElseAsksForOne() throws Exception {
        // With no located city, MainAty sends the user to CityAty; no index reply has arrived at
        // that point.
        MainAty main = start(null).get();
        waitUntil(() -> CityAty.class.getName().equals(started(main)));
        // No index reply yet, so no footer to tap.
        assertEquals(View.GONE, main.findViewById(R.id.ivFooter).getVisibility());

        // Clearing region_id makes the next start act like a first start, so the located city
        // decides again.
        app.setUserInfoItem("region_id", "");
        // A located city the server does not serve also ends in CityAty.
        MainAty unserved = start("广州市").get();
        waitUntil(() -> CityAty.class.getName().equals(started(unserved)));

        app.setUserInfoItem("region_id", "");
        ActivityController<MainAty> controller = start("上海市");
        MainAty served = controller.get();
        // A served city is kept: the header shows it, its region id is saved, and the index reply
        // fills 3 goods rows, 3 service rows and 3 banner slides.
        waitUntil(() -> "上海".equals(text(served, R.id.tvCity)) && goods(served).getChildCount() == 3);
        assertEquals("310100", app.getUserInfo().get("region_id"));
        assertEquals("0-3岁", ((TextView) goods(served).getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(3, ((ViewGroup) served.findViewById(R.id.linearListView_index_service)).getChildCount());
        // The banner's first child is its ViewPager; the adapter count is the number of slides.
        ViewPager pages = (ViewPager) ((ConvenientBanner<?>) served.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());

        // Another city chosen in CityAty: the home tab reloads for it on return.
        chooseCity(controller, 2);
        // The region id is saved as soon as the row is tapped, while the home tab's reload for it
        // is waited for.
        assertEquals("320100", app.getUserInfo().get("region_id"));
        waitUntil(() -> "南京".equals(text(served, R.id.tvCity)) && pages.getAdapter().getCount() == 1);
        // A city without slides and footer keeps neither of the last city's.
        chooseCity(controller, 1);
        waitUntil(() -> "杭州".equals(text(served, R.id.tvCity)) && pages.getAdapter().getCount() == 0);
        assertEquals(View.GONE, served.findViewById(R.id.ivFooter).getVisibility());
    }

    /** Taps the city, chooses row i in CityAty and returns to the home tab. */
    private static void chooseCity(ActivityController<MainAty> controller, int i) throws InterruptedException {
        Thread.sleep(300);
        // The tap only queues CityAty's intent; Robolectric does not launch it, so it is built
        // here from that intent.
        controller.get().findViewById(R.id.tvCity).performClick();
        CityAty cities = Robolectric.buildActivity(CityAty.class, shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        GroupAtyTest.clickRow(cities.findViewById(R.id.city_list), i);
        // Pausing and resuming MainAty plays the return from CityAty, which is when the home tab
        // reloads for the saved region.
        controller.pause().resume();
    }

    @Test
    public void theBannerAndTheFooterFollowTheirLinks() throws Exception {
        signIn("13800000001");
        MainAty main = start(null).get();
        ViewPager pages = (ViewPager) ((ConvenientBanner<?>) main.findViewById(R.id.banner)).getChildAt(0);
        // Waits for both the slide adapter and at least one slide view before clicking the first
        // slide.
        waitUntil(() -> pages.getAdapter() != null && pages.getChildCount() > 0);
        // The first slide links to shop 1, opened as ShopDetailsAty with bis_id 1.
        pages.getChildAt(0).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopDetailsAty.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("bis_id"));
        Thread.sleep(300);
        // The footer image links to goods category 41 in SearchGoodsAty.
        main.findViewById(R.id.ivFooter).performClick();
        Intent footer = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchGoodsAty.class.getName(), footer.getComponent().getClassName());
        assertEquals("41", footer.getStringExtra("cate_id"));
    }

    @Test
    public void skipRuleOpensTheScreenOfEachLinkType() {
        // Built but never set up: skipRule only needs the activity to start intents from, and its
        // shadow records each one.
        MainAty main = Robolectric.buildActivity(MainAty.class).get();
        // Each rule holds a link code, the screen it should open and the extra that should carry
        // the value. The value is "v" plus the code, so an extra filled from the wrong rule fails.
        Object[][] rules = {{"1", HtmlAty.class, "url"}, {"2", GoodsDetailsAty.class, "goods_id"},
                {"3", ShopDetailsAty.class, "bis_id"}, {"4", SearchShopAty.class, "cate_id"},
                {"5", SearchGoodsAty.class, "cate_id"}, {"6", FavorableDetailsAty.class, "act_id"},
                {"7", SearchShopAty.class, "keyword"}, {"8", SearchGoodsAty.class, "keyword"}};
        for (Object[] rule : rules) {
            Constants.skipRule(main, (String) rule[0], "v" + rule[0]);
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) rule[1]).getName(), next.getComponent().getClassName());
            assertEquals("v" + rule[0], next.getStringExtra((String) rule[2]));
        }
        // Code 9 ignores the value and opens the register screen with type 1.
        Constants.skipRule(main, "9", "");
        Intent register = shadowOf(main).getNextStartedActivity();
        assertEquals(ForgetOrRegisterFirstAty.class.getName(), register.getComponent().getClassName());
        assertEquals(1, register.getIntExtra("type", 0));
        // An unknown code such as 10 starts nothing.
        Constants.skipRule(main, "10", "");
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theCategoriesLeadThroughMoreToAGoodsListAndItsDetails() throws Exception {
        signIn("13800000001");
        MainAty main = start(null).get();
        waitUntil(() -> goods(main).getChildCount() == 3);
        // The fourth cell of the first category row is the "more" link into MoreAty.
        TextView more = goods(main).getChildAt(0).findViewById(R.id.tvItem4);
        assertEquals("更多", more.getText().toString());
        more.performClick();
        MoreAty browser = Robolectric.buildActivity(MoreAty.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ListView left = browser.findViewById(R.id.lvLeftType);
        ListView right = browser.findViewById(R.id.lvRightType);
        // The right list first shows 4 subcategories. Choosing left item 2 replaces them with 2,
        // and the first of those is category 21.
        waitUntil(() -> right.getAdapter() != null && right.getAdapter().getCount() == 4);
        shadowOf(left).performItemClick(2);
        waitUntil(() -> right.getAdapter().getCount() == 2);
        shadowOf(right).performItemClick(0);
        Intent list = shadowOf(browser).getNextStartedActivity();
        assertEquals("21", list.getStringExtra("cate_id"));

        // The intent from MoreAty is handed to SearchGoodsAty unchanged. Its title shows the
        // category's name, and its first row opens GoodsDetailsAty.
        SearchGoodsAty found = Robolectric.buildActivity(SearchGoodsAty.class, list).setup().get();
        GroupAtyTest.clickRow(found.findViewById(R.id.swipeToLoadRecyclerView_search_goods), 0);
        Intent details = shadowOf(found).getNextStartedActivity();
        assertEquals(GoodsDetailsAty.class.getName(), details.getComponent().getClassName());
        assertEquals("绘本", found.getSupportActionBar().getTitle());
    }
}
