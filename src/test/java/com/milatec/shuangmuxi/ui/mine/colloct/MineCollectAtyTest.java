/*
 * Seeds two collected shops and marks every goods row as collected for member 1, then walks the
 * collection screen. The shop tab lists two rows, and each opens shop details with its bis_id. The
 * second radio button switches to goods, which load in pages. Rows are read through the row helper
 * imported from MineEvaluateAtyTest, which lays the recycler out first. The test ends by opening
 * one goods detail screen, uncollecting the item there, and refreshing the list to see it gone
 * from both the list and the database.
 */
package com.milatec.shuangmuxi.ui.mine.colloct;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.index.goods.GoodsDetailsAty;
import com.milatec.shuangmuxi.ui.index.shop.ShopDetailsAty;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.milatec.shuangmuxi.ui.mine.evaluate.MineEvaluateAtyTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MineCollectAtyTest extends AppTestCase {

    @Test
    public void collectedShopsAndGoodsPageOpenAndACancelledOneLeaves() throws Exception {
        server.db.update("INSERT INTO collect_shop (m_id, bis_id) VALUES (1, 1), (1, 2)");
        // Every goods row becomes a collection, so the counts below (10, then 14, then 13 after
        // one removal) rely on the goods table holding 14 rows.
        server.db.update("INSERT INTO collect_goods (m_id, goods_id) SELECT 1, goods_id FROM goods");
        signIn("13800000001");
        MineCollectAty screen = Robolectric.buildActivity(MineCollectAty.class).setup().get();
        SwipeToLoadRecyclerView list = screen.findViewById(R.id.swipeToLoadRecyclerView_collect);
        RecyclerView recycler = list.getRecyclerView();
        waitUntil(() -> recycler.getAdapter().getItemCount() == 2);
        assertEquals("乐高积木体验馆", ((TextView) row(list, 0).findViewById(R.id.tvShopName)).getText().toString());
        View shopRow = row(list, 1);
        shopRow.performClick();
        Intent shop = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShopDetailsAty.class.getName(), shop.getComponent().getClassName());
        assertEquals("2", shop.getStringExtra("bis_id"));

        screen.findViewById(R.id.radioButton2).performClick();
        // Right after the tab switch the old shop rows are still shown, so tapping the held row
        // still opens shop 2.
        shopRow.performClick(); // the shops show until the goods arrive
        assertEquals("2", shadowOf(screen).getNextStartedActivity().getStringExtra("bis_id"));
        // The first goods page holds 10 rows; the next onLoadMore adds the remaining 4, and a
        // further call only shows the no-more-data toast.
        waitUntil(() -> recycler.getAdapter().getItemCount() == 10);
        screen.onLoadMore();
        waitUntil(() -> recycler.getAdapter().getItemCount() == 14);
        screen.onLoadMore();
        waitUntil(() -> "没有更多数据".equals(lastToast()));

        Thread.sleep(300);
        row(list, 0).performClick();
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(GoodsDetailsAty.class.getName(), opened.getComponent().getClassName());
        GoodsDetailsAty goods = Robolectric.buildActivity(GoodsDetailsAty.class, opened).setup().get();
        waitUntil(() -> !((TextView) goods.findViewById(R.id.tvGoodsName)).getText().toString().isEmpty());
        goods.findViewById(R.id.tvCollect).performClick();
        waitUntil(() -> "已取消收藏".equals(lastToast()));
        // Refreshing reloads the list, so the first row becomes the next goods item and member 1's
        // collected goods drop from 14 to 13.
        list.startRefreshing();
        waitUntil(() -> ((TextView) row(list, 0).findViewById(R.id.tvGoodsName)).getText().toString().equals("动物园积木"));
        assertEquals(13L, server.db.value("SELECT COUNT(*) FROM collect_goods WHERE m_id = 1"));
    }
}
