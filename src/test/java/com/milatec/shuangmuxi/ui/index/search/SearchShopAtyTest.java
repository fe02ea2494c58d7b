/*
 * Narrows SearchShopAty's shop list through its sort, area and category filters. Each filter opens
 * a popup whose list rows pick picks, and the test polls the recycler view for the new result. The
 * list is scoped by the region_id saved in the application, and a tapped shop opens
 * ShopDetailsAty.
 */
package com.milatec.shuangmuxi.ui.index.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milatec.frame.config.WeApplication;
import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.index.shop.ShopDetailsAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchShopAtyTest extends AppTestCase {

    private static String name(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tvShopName)).getText().toString();
    }

    /** Taps a row of the filter popup now showing; its list is lvInfoList, or lvLeftType/lvRightType. */
    private static void pick(int listId, int row) {
        waitUntil(() -> list(listId) != null && list(listId).getChildCount() > row);
        shadowOf(list(listId)).performItemClick(row);
    }

    /**
     * Looks only in the latest popup, and only while it is showing, so a closed filter gives null
     * and pick keeps waiting.
     */
    private static ListView list(int listId) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? (ListView) popup.getContentView().findViewById(listId) : null;
    }

    @Test
    public void narrowsTheCitysShopsBySortAreaAndCategory() throws Exception {
        ((WeApplication) RuntimeEnvironment.getApplication()).setUserInfoItem("region_id", "310100");
        SearchShopAty aty = Robolectric.buildActivity(SearchShopAty.class, new Intent()).setup().get();
        RecyclerView list = ((SwipeToLoadRecyclerView) aty.findViewById(R.id.swipeToLoadRecyclerView_search_shop)).getRecyclerView();
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        assertEquals("乐高积木体验馆", name(list, 0));

        aty.findViewById(R.id.fralay_sort).performClick();
        // Sort option 0 reorders the shops, and its label replaces the sort tab's text.
        pick(R.id.lvInfoList, 0);
        waitUntil(() -> "小画家美术工作室".equals(name(list, 0)));
        assertEquals("评价排序", ((TextView) aty.findViewById(R.id.tvSort)).getText().toString());

        Thread.sleep(300);
        aty.findViewById(R.id.fralay_area).performClick();
        // Area option 1 leaves two shops and names the area on its tab.
        pick(R.id.lvInfoList, 1);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("徐汇区", ((TextView) aty.findViewById(R.id.tvArea)).getText().toString());

        Thread.sleep(300);
        aty.findViewById(R.id.fralay_type).performClick();
        // Left category 4 loads three subcategories; the second of them leaves one shop, with
        // bis_id 4.
        pick(R.id.lvLeftType, 4);
        waitUntil(() -> list(R.id.lvRightType).getAdapter().getCount() == 3);
        pick(R.id.lvRightType, 1);
        waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("快乐音乐教室", name(list, 0));

        Thread.sleep(300);
        list.getChildAt(0).performClick();
        Intent shop = shadowOf(aty).getNextStartedActivity();
        assertEquals(ShopDetailsAty.class.getName(), shop.getComponent().getClassName());
        assertEquals("4", shop.getStringExtra("bis_id"));
    }
}
