/*
 * Checks that the service list shows only paid service orders. serviceOrder writes an order of
 * type 2 for member 1 and shop 2 with one goods line. The test adds one order at status 2 and one
 * at status 0. After sign-in exactly one row appears, showing the goods name, the shop name and
 * the in-progress label.
 */
package com.milatec.shuangmuxi.ui.mine.mineservice;

import android.view.View;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.milatec.shuangmuxi.ui.mine.evaluate.MineEvaluateAtyTest.row;
import static org.junit.Assert.assertEquals;

public class MineServiceAtyTest extends AppTestCase {

    private long serviceOrder(int o_status) {
        // order_sn is built from the status, so two orders with the same status get the same
        // number; the test uses 2 and 0.
        long id = server.db.update("INSERT INTO order_info (order_sn, m_id, bis_id, order_type, o_status, pay_fee, service_start_time) "
                + "VALUES (?, 1, 2, 2, ?, 99, '2024-06-01 10:00')", "S" + o_status, o_status);
        // The id returned by update links one goods line to the new order.
        server.db.update("INSERT INTO order_goods (order_id, goods_id, goods_name, price, buy_num) VALUES (?, 201, '美术体验课', 99, 1)", id);
        return id;
    }

    @Test
    public void listsOnlyTheServicesTheMemberHasPaidFor() {
        serviceOrder(2);
        serviceOrder(0);
        signIn("13800000001");
        MineServiceAty screen = Robolectric.buildActivity(MineServiceAty.class).setup().get();
        SwipeToLoadRecyclerView list = screen.findViewById(R.id.swipeToLoadRecyclerView_record);
        // The unpaid order at status 0 must be left out, so the count settles at 1.
        waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 1);
        View row = row(list, 0);
        assertEquals("美术体验课", ((TextView) row.findViewById(R.id.tvGoodsName)).getText().toString());
        assertEquals("小画家美术工作室", ((TextView) row.findViewById(R.id.tvShopName)).getText().toString());
        assertEquals("进行中", ((TextView) row.findViewById(R.id.tvStatus)).getText().toString());
    }
}
