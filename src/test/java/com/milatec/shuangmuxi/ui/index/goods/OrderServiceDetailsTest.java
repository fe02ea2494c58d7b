/*
 * Creates a paid service order whose detail rows are copied from goods 201. It then opens
 * GoodsDetailsInfoAty by order_id and marks the parts done one at a time, reading o_status from
 * the database after each.
 */
package com.milatec.shuangmuxi.ui.index.goods;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import static org.junit.Assert.assertEquals;

/** The detail rows of a paid service order, opened from the order details, each marked done. */
public class OrderServiceDetailsTest extends AppTestCase {

    @Test
    public void marksEachPartOfAServiceOrderDone() throws Exception {
        signIn("13800000001");
        // update returns the generated key, which is used below as order_id; the order starts with
        // o_status 2.
        long order = server.db.update("INSERT INTO order_info (order_sn, m_id, bis_id, order_type, o_status, pay_fee) VALUES ('SN3', 1, 2, 2, 2, 99)");
        // Copies the detail rows of goods 201 into the new order, giving two parts.
        server.db.update("INSERT INTO order_detail (order_id, title, content) SELECT ?, title, content FROM goods_detail WHERE goods_id = 201", order);
        GoodsDetailsInfoAty aty = Robolectric.buildActivity(GoodsDetailsInfoAty.class,
                new Intent().putExtra("order_id", String.valueOf(order))).setup().get();
        RecyclerView list = ((SwipeToLoadRecyclerView) aty.findViewById(R.id.swipeToLoadRecyclerView_goods)).getRecyclerView();
        waitUntil(() -> list.getChildCount() == 2);
        assertEquals("第一节：认识颜色", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        // Finishing the first of two parts shows a toast but leaves o_status at 2.
        list.getChildAt(0).findViewById(R.id.fbtnFinish).performClick();
        waitUntil(() -> "已确认完成".equals(lastToast()));
        assertEquals(2, server.db.value("SELECT o_status FROM order_info WHERE order_id = ?", order));
        Thread.sleep(300);
        list.getChildAt(1).findViewById(R.id.fbtnFinish).performClick();
        // Once the second part is also finished, the whole order moves to o_status 6.
        waitUntil(() -> Integer.valueOf(6).equals(server.db.value("SELECT o_status FROM order_info WHERE order_id = ?", order)));
    }
}
