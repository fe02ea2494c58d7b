/*
 * Tests the orders screen, a ViewPager of MineOrderFgt tabs for member 1. order inserts an
 * order_info row, optionally under a parent and with one goods line, and list and row reach a
 * tab's recycler view through the pager's adapter. The first test checks which action each status
 * offers on tab 0 and what each action starts or changes in the database. The second test checks
 * per-tab filtering and paging. The third checks that a tab keeps its filter after the activity is
 * recreated.
 */
package com.milatec.shuangmuxi.ui.mine.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.PayAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.zero.android.common.view.linearlistview.LinearListView;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen qualifier lets all four rows of the first tab be laid out at once, since
 * RecyclerView attaches views only for rows that fit on screen.
 */
@Config(qualifiers = "w360dp-h1600dp")
public class MineOrdersAtyTest extends AppTestCase {

    /**
     * Each test sets this before calling list or row, and both helpers read the pager from it.
     */
    private MineOrdersAty aty;

    private long order(Object parent, int type, int status, Object bis_id, String goods) {
        long id = server.db.update("INSERT INTO order_info (order_sn, parent_id, m_id, bis_id, order_type, o_status, goods_amounts, pay_fee)"
                + " VALUES (?, ?, 1, ?, ?, ?, 99, 99)", "SN" + System.nanoTime(), parent, bis_id, type, status);
        // A null goods name leaves the order without a goods line, as with the main order in the
        // first test.
        if (goods != null) {
            server.db.update("INSERT INTO order_goods (order_id, goods_id, goods_name, price, buy_num) VALUES (?, 1, ?, 99, 1)", id, goods);
        }
        return id;
    }

    private RecyclerView list(int tab) {
        android.support.v4.view.ViewPager pager = aty.findViewById(R.id.viewPager);
        // The tab's fragment is taken from the pager's adapter by position, and its view must
        // already exist for the lookup to work.
        MineOrderFgt fgt = (MineOrderFgt) ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
        return ((SwipeToLoadRecyclerView) fgt.getView().findViewById(R.id.swipeToLoadRecyclerView_record)).getRecyclerView();
    }

    private View row(int tab, int i) {
        return list(tab).getChildAt(i);
    }

    private void click(View view) throws InterruptedException {
        // Pauses 300 ms before each click.
        Thread.sleep(300);
        view.performClick();
    }

    @Test
    public void listsTheOrdersWithTheActionsOfTheirStatus() throws Exception {
        signIn("13800000001");
        // The main order has no shop and no goods, and the child below it carries shop 3 and the
        // goods. So five orders give four rows, with the child shown inside its parent's row.
        long main = order(null, 1, 0, null, null);
        long child = order(main, 1, 0, 3, "经典绘本套装");
        long unpaidService = order(null, 2, 0, 2, "美术体验课");
        long underWay = order(null, 2, 2, 4, "钢琴启蒙课");
        long finished = order(null, 2, 1, 2, "创意绘画月卡");
        aty = Robolectric.buildActivity(MineOrdersAty.class, new Intent().putExtra("index", 0)).setup().get();
        waitUntil(() -> list(0).getChildCount() == 4);

        // Newest first: finished, under way, unpaid service, unpaid goods (pay layout).
        assertEquals("评价", ((TextView) row(0, 0).findViewById(R.id.fbtnRight)).getText().toString());
        click(row(0, 0).findViewById(R.id.fbtnRight));
        // Status 1 offers the comment button, which starts a screen with the finished order's id.
        assertEquals(String.valueOf(finished), shadowOf(aty).getNextStartedActivity().getStringExtra("order_id"));

        click(row(0, 3).findViewById(R.id.fbtnRight));
        Intent pay = shadowOf(aty).getNextStartedActivity();
        assertEquals(PayAty.class.getName(), pay.getComponent().getClassName());
        assertEquals(String.valueOf(main), pay.getStringExtra("order_id"));
        // The pay button on the unpaid goods row pays the main order, and payTotal carries its
        // pay_fee of 99.
        assertEquals(99.0, pay.getDoubleExtra("payTotal", 0), 0);

        LinearListView shops = row(0, 3).findViewById(R.id.linlvShopGoods);
        // Inside that row, each shop's goods sit in nested LinearListViews. Tapping the first
        // goods opens the details of the child order, not the main one.
        click(((LinearListView) shops.getChildAt(0).findViewById(R.id.linlvGoods)).getChildAt(0));
        Intent details = shadowOf(aty).getNextStartedActivity();
        assertEquals(OrderDetailsAty.class.getName(), details.getComponent().getClassName());
        assertEquals(String.valueOf(child), details.getStringExtra("order_id"));

        click(row(0, 1).findViewById(R.id.fbtnRight));
        waitUntil(() -> "订单已完成".equals(lastToast()));
        // On an order under way, the right button completes it, moving its status from 2 to 1.
        assertEquals(1, server.db.value("SELECT o_status FROM order_info WHERE order_id = ?", underWay));

        // On the unpaid service, the left button cancels the order once the dialog is confirmed,
        // setting its status to 3.
        click(row(0, 2).findViewById(R.id.tvLeft));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "订单已取消".equals(lastToast()));
        assertEquals(3, server.db.value("SELECT o_status FROM order_info WHERE order_id = ?", unpaidService));
    }

    @Test
    public void eachTabListsItsStatusesAndLoadsMore() throws Exception {
        signIn("13800000001");
        for (int i = 0; i < 12; i++) {
            // Twelve unpaid service orders and one under way are inserted: tab 1 must show only
            // status 0, and tab 2 only status 2.
            order(null, 2, 0, 2, "美术体验课");
        }
        order(null, 2, 2, 2, "美术体验课");
        aty = Robolectric.buildActivity(MineOrdersAty.class, new Intent().putExtra("index", 1)).setup().get();
        // The first page holds 10 rows, so tab 1 shows 10 of its 12 orders before any scrolling.
        waitUntil(() -> list(1).getAdapter().getItemCount() == 10 && list(2).getAdapter().getItemCount() == 1);

        // Scrolling far past the end reaches the bottom and loads the next page of 2. A second
        // scroll finds nothing more and shows the no-more-data toast.
        list(1).scrollBy(0, 100000);
        waitUntil(() -> list(1).getAdapter().getItemCount() == 12);
        list(1).scrollBy(0, 100000);
        waitUntil(() -> "暂无更多数据".equals(lastToast()));
    }

    @Test
    public void aTabKeepsItsStatusesWhenTheScreenIsRecreated() {
        signIn("13800000001");
        order(null, 2, 0, 2, "美术体验课");
        order(null, 2, 2, 2, "钢琴启蒙课");
        // recreate() destroys and rebuilds the activity after setup, so the tab fragments are
        // restored by the fragment manager rather than created again through the adapter.
        aty = Robolectric.buildActivity(MineOrdersAty.class, new Intent().putExtra("index", 1)).setup().recreate().get();
        // The tag follows FragmentPagerAdapter's android:switcher:viewId:position form, which
        // finds the fragment the pager restored for tab 1.
        android.support.v4.app.Fragment unpaid = aty.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":1");
        RecyclerView list = ((SwipeToLoadRecyclerView) unpaid.getView().findViewById(R.id.swipeToLoadRecyclerView_record)).getRecyclerView();
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        // Of the two orders, only the unpaid one at status 0 may appear, which shows the restored
        // tab still filters by its status.
        assertEquals(1, list.getAdapter().getItemCount());
    }
}
