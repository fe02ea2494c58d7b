/*
 * Drives the order-details screen against order rows the test writes itself. It inserts an order
 * with one goods line, opens the screen with that order's id, and checks the shown fields and the
 * screens started from it. It then taps the two bottom buttons and checks that the labels and
 * o_status in order_info change together: 2 as inserted, 4 after the refund request, and 1 after
 * finishing.
 */
package com.milatec.shuangmuxi.ui.mine.order;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.cart.ServiceDateAty;
import com.milatec.shuangmuxi.ui.index.goods.GoodsDetailsInfoAty;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class OrderDetailsAtyTest extends AppTestCase {

    /**
     * Set only by the test method; both helpers read it, so they can be called only after the
     * activity is built.
     */
    private OrderDetailsAty aty;

    private String text(int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    private void click(int id) throws InterruptedException {
        // Every click pays this 300 ms pause, so a run of five clicks costs at least 1.5 s.
        Thread.sleep(300);
        aty.findViewById(id).performClick();
    }

    @Test
    public void showsAServiceOrderAndMovesItThroughRefundAndFinish() throws Exception {
        signIn("13800000001");
        // The value update returns is used as the new order's id by every later statement. The
        // message column holds '*', and the remark check below expects 无 for it. Of the address
        // JSON, only its address field is expected on screen.
        long order = server.db.update("INSERT INTO order_info (order_sn, m_id, bis_id, order_type, o_status, goods_amounts, pay_fee, address, message)"
                + " VALUES ('SN9', 1, 2, 2, 2, 99, 99, '{\"real_name\":\"张三\",\"mobile\":\"13900000000\",\"address\":\"南京东路1号\"}', '*')");
        server.db.update("INSERT INTO order_goods (order_id, goods_id, goods_name, price, buy_num) VALUES (?, 201, '美术体验课', 99, 1)", order);
        // The id goes in as a String extra, and the same string is expected to be passed on to
        // ServiceDateAty.
        aty = Robolectric.buildActivity(OrderDetailsAty.class, new Intent().putExtra("order_id", String.valueOf(order))).setup().get();
        // The order number arriving is the sign that loading is done, so the later fields are read
        // only once, without waiting.
        waitUntil(() -> "订单编号：SN9".equals(text(R.id.tvOrderNumber)));
        assertEquals("备注：无", text(R.id.tvTips));
        assertEquals("收货地址：南京东路1号", text(R.id.tvAddress));
        assertEquals("订单状态：进行中", text(R.id.tvOrderStatus));

        click(R.id.linlaySeverDate);
        // getNextStartedActivity takes intents off Robolectric's queue one at a time, so each call
        // sees the next screen started.
        Intent date = shadowOf(aty).getNextStartedActivity();
        assertEquals(ServiceDateAty.class.getName(), date.getComponent().getClassName());
        assertEquals(String.valueOf(order), date.getStringExtra("order_id"));
        click(R.id.tvGoodsDetailsInfo);
        assertEquals(GoodsDetailsInfoAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());

        // Requesting a refund turns the left button into 取消退款 and sets o_status to 4; the next tap
        // turns it back to 申请退款.
        click(R.id.tvLeft);
        waitUntil(() -> "取消退款".equals(text(R.id.tvLeft)));
        assertEquals("退款申请已提交", lastToast());
        assertEquals(4, server.db.value("SELECT o_status FROM order_info WHERE order_id = ?", order));
        click(R.id.tvLeft);
        waitUntil(() -> "申请退款".equals(text(R.id.tvLeft)));
        // Finishing relabels the right button 评价, hides the left one and sets o_status to 1, so
        // the second tap on it opens AppraiseAty.
        click(R.id.fbtnRight);
        waitUntil(() -> "评价".equals(text(R.id.fbtnRight)));
        assertEquals(View.GONE, aty.findViewById(R.id.tvLeft).getVisibility());
        assertEquals(1, server.db.value("SELECT o_status FROM order_info WHERE order_id = ?", order));
        click(R.id.fbtnRight);
        assertEquals(AppraiseAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());
    }
}
