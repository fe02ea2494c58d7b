/*
 * Tests the deals tab in MainAty. dealsTab builds MainAty from a controller the caller keeps,
 * clicks the tab and waits for the first page. rows looks up the RecyclerView again, measures it
 * and lays it out at 480x800, so call it again after each scroll or reload to see the current
 * children. The first test pages from 10 to 12 rows until an end-of-data toast, then opens a deal
 * and its shop. The second subscribes to one category through FavorableTypeAty and checks that the
 * list narrows once the activity is paused and resumed.
 */
package com.milatec.shuangmuxi.ui.favorable;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.MainAty;
import com.milatec.shuangmuxi.ui.index.shop.ShopDetailsAty;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FavorableFgtTest extends AppTestCase {

    /** MainAty with the 优惠 tab chosen and its first page in. */
    private static MainAty dealsTab(ActivityController<MainAty> controller) {
        MainAty main = controller.setup().get();
        main.findViewById(R.id.main_tab_favorable).performClick();
        // The recycler exists only after the tab's content is in place, so the null check must
        // come first; the && stops rows from being called too early.
        waitUntil(() -> main.findViewById(R.id.swipeToLoadRecyclerView_favorable) != null && rows(main).getAdapter().getItemCount() > 0);
        return main;
    }

    private static RecyclerView rows(MainAty main) {
        RecyclerView list = ((SwipeToLoadRecyclerView) main.findViewById(R.id.swipeToLoadRecyclerView_favorable)).getRecyclerView();
        // An 800-pixel height lays out only the rows that fit, so the tests scroll to a position
        // before reading a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theDealsTabPagesThroughTheDealsAndOpensOneAndItsShop() throws Exception {
        MainAty main = dealsTab(Robolectric.buildActivity(MainAty.class));
        RecyclerView list = rows(main);
        assertEquals(10, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("【积木体验课五折】", text(first, R.id.tvFavorableTitle));
        assertEquals("乐高积木体验馆", text(first, R.id.tvShopName));
        assertEquals("平台认证", text(first, R.id.tvFlag1));

        // Scrolling to the last of the first 10 rows brings a second page of 2. Scrolling to the
        // end again gives the no-more-data toast, and the count stays at 12.
        list.scrollToPosition(9);
        waitUntil(() -> rows(main).getAdapter().getItemCount() == 12);
        rows(main).scrollToPosition(11);
        waitUntil(() -> "没有更多数据".equals(lastToast()));
        assertEquals(12, rows(main).getAdapter().getItemCount());

        rows(main).scrollToPosition(0);
        View row = rows(main).getChildAt(0);
        // Within one row there are two targets: the row opens FavorableDetailsAty with act_id "1",
        // and its fralayShop part opens ShopDetailsAty with bis_id "1".
        row.performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(FavorableDetailsAty.class.getName(), details.getComponent().getClassName());
        assertEquals("1", details.getStringExtra("act_id"));

        row.findViewById(R.id.fralayShop).performClick();
        Intent shop = shadowOf(main).getNextStartedActivity();
        assertEquals(ShopDetailsAty.class.getName(), shop.getComponent().getClassName());
        assertEquals("1", shop.getStringExtra("bis_id"));
    }

    @Test
    public void subscribingNarrowsTheDealsOnReturn() throws Exception {
        ActivityController<MainAty> controller = Robolectric.buildActivity(MainAty.class);
        MainAty main = dealsTab(controller); // opened before the login
        signIn("13800000001");
        Thread.sleep(300);
        main.findViewById(R.id.fbtnType).performClick();
        assertEquals(FavorableTypeAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Robolectric only records the started intent and does not run it, so a separate
        // FavorableTypeAty is built here to make the choice.
        FavorableTypeAty type = FavorableTypeAtyTest.open();
        // Row 1, index 1 is the second tag of the second category row.
        FavorableTypeAtyTest.tag(type, 1, 1).performClick(); // 音乐
        Thread.sleep(300);
        type.findViewById(R.id.fbtnSure).performClick();
        waitUntil(() -> "订阅成功".equals(lastToast()));

        // Pausing and resuming the activity makes the tab load again under the new subscription,
        // which leaves 2 deals.
        controller.pause().resume();
        waitUntil(() -> rows(main).getAdapter().getItemCount() == 2);
        assertEquals("【钢琴课八折】", text(rows(main).getChildAt(0), R.id.tvFavorableTitle));
    }
}
