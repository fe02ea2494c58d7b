/*
 * Checks ConfirmOrderAty in two ways. The first starts from two cart rows in different shops and
 * goes through address, coupon and note. The second starts from a service goods opened through
 * GoodsDetailsAty and sets a service time. Each test quotes the order, places it, and then reads
 * the new order rows back from the server's database.
 */
package com.milatec.shuangmuxi.ui.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.PayAty;
import com.milatec.shuangmuxi.ui.coupon.OrderCouponAty;
import com.milatec.shuangmuxi.ui.index.goods.GoodsDetailsAty;
import com.milatec.shuangmuxi.ui.mine.address.AddressListAty;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import cn.zero.android.common.view.linearlistview.LinearListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ConfirmOrderAtyTest extends AppTestCase {

    private ConfirmOrderAty aty;

    /**
     * The screen's total line, such as "合计：¥472.0", with one decimal place.
     */
    private String payPrice() {
        return ((TextView) aty.findViewById(R.id.tvPayPrice)).getText().toString();
    }

    /**
     * Sleeps past xUtils' 300 ms quick-click guard, clicks, and returns the activity the click
     * started, or null if it started none.
     */
    private Intent click(int id) throws InterruptedException {
        Thread.sleep(300);
        aty.findViewById(id).performClick();
        return shadowOf(aty).getNextStartedActivity();
    }

    @Test
    public void ordersTheTickedCartGoodsWithAddressCouponAndNotes() throws Exception {
        signIn("13800000001");
        long a = server.db.update("INSERT INTO cart (m_id, goods_id, buy_num) VALUES (1, 101, 2)");
        long b = server.db.update("INSERT INTO cart (m_id, goods_id, buy_num) VALUES (1, 301, 1)");
        long address = server.db.update("INSERT INTO address (m_id, real_name, mobile, address) VALUES (1, '张三', '13900000000', '南京东路1号')");
        // The cart ids go in as one comma-joined string, which is also what the coupon picker
        // receives.
        aty = Robolectric.buildActivity(ConfirmOrderAty.class, new Intent().putExtra("cart_ids", a + "," + b)).setup().get();
        // Shop 1: 398 + freight 10 - 30 (满200减30); shop 3: 88 + freight 6
        waitUntil(() -> "合计：¥472.0".equals(payPrice()));
        LinearListView shops = aty.findViewById(R.id.linlvShopGoods);
        assertEquals("-¥30.00", ((TextView) shops.getChildAt(0).findViewById(R.id.tvFavorable)).getText().toString());
        assertEquals("¥94.00", ((TextView) shops.getChildAt(1).findViewById(R.id.tvTotlePrice)).getText().toString());

        // Without an address, confirming only shows a toast and starts nothing.
        assertNull(click(R.id.fbtnConfirm));
        assertEquals("请选择收货地址", lastToast());

        Intent pick = click(R.id.confirm_order_address_click);
        assertEquals(AddressListAty.class.getName(), pick.getComponent().getClassName());
        assertEquals("order", pick.getStringExtra("flag"));
        // Delivering the picker's result the way AddressListAty would is what fills in the address
        // line.
        shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address_id", String.valueOf(address))
                .putExtra("real_name", "张三").putExtra("mobile", "13900000000").putExtra("address", "南京东路1号"));
        assertEquals("收货地址：南京东路1号", ((TextView) aty.findViewById(R.id.confirm_order_address_detail)).getText().toString());

        Intent coupon = click(R.id.linlayCoupon);
        assertEquals(OrderCouponAty.class.getName(), coupon.getComponent().getClassName());
        assertEquals(a + "," + b, coupon.getStringExtra("cart_ids"));
        shadowOf(aty).receiveResult(coupon, Activity.RESULT_OK, new Intent().putExtra("status", true)
                .putExtra("coupon_id", "1").putExtra("coupon_price", "10.00"));
        // The coupon's 10.00 comes off the whole order: 472 - 10 = 462.
        waitUntil(() -> "合计：¥462.0".equals(payPrice()));

        ((EditText) shops.getChildAt(0).findViewById(R.id.etxtExplains)).setText("请尽快发货");
        click(R.id.fbtnConfirm);
        // Placing the order finishes this screen and opens PayAty with the order id, the total and
        // type 23.
        waitUntil(aty::isFinishing);
        Intent pay = shadowOf(aty).getNextStartedActivity();
        assertEquals("下单成功", lastToast());
        assertEquals(PayAty.class.getName(), pay.getComponent().getClassName());
        assertEquals(462.0, pay.getDoubleExtra("payTotal", 0), 0);
        assertEquals(23, pay.getIntExtra("type", 0));

        Map<String, Object> order = server.db.row("SELECT * FROM order_info WHERE order_id = ?", pay.getStringExtra("order_id"));
        assertEquals("462.00", order.get("pay_fee").toString());
        // One note per shop, however often the order was quoted again.
        assertEquals("请尽快发货|*", order.get("message"));
        // The sub-order for shop 1 under the parent order carries that shop's note by itself.
        assertEquals("请尽快发货", server.db.value("SELECT message FROM order_info WHERE parent_id = ? AND bis_id = 1", order.get("order_id")));
        // After the order, the used coupon's status is 1 and the ordered cart rows are gone.
        assertEquals(1, server.db.value("SELECT status FROM coupon WHERE coupon_id = 1"));
        assertEquals(0L, ((Number) server.db.value("SELECT COUNT(*) FROM cart")).longValue());
    }

    @Test
    public void ordersAServiceAtTheChosenTime() throws Exception {
        signIn("13800000001");
        // is_default 1 marks this as the address the quote brings along without any picking.
        server.db.update("INSERT INTO address (m_id, real_name, mobile, address, is_default) VALUES (1, '张三', '13900000000', '南京东路1号', 1)");
        GoodsDetailsAty service = Robolectric.buildActivity(GoodsDetailsAty.class, new Intent().putExtra("goods_id", "201")).setup().get();
        waitUntil(() -> service.findViewById(R.id.fbtnOrder).getVisibility() == View.VISIBLE);
        service.findViewById(R.id.fbtnOrder).performClick();
        // The intent that GoodsDetailsAty started is used as-is, so the confirm screen gets
        // exactly the extras of the order button.
        aty = Robolectric.buildActivity(ConfirmOrderAty.class, shadowOf(service).getNextStartedActivity()).setup().get();
        waitUntil(() -> "合计：¥99.0".equals(payPrice()));
        // The member's default address comes with the quote.
        assertEquals("收货地址：南京东路1号", ((TextView) aty.findViewById(R.id.confirm_order_address_detail)).getText().toString());
        assertEquals("美术体验课", ((TextView) aty.findViewById(R.id.tvGoodsName)).getText().toString());

        Intent pick = click(R.id.linlaySeverDate);
        assertEquals(ServiceDateAty.class.getName(), pick.getComponent().getClassName());
        // The service time comes back as a string result from ServiceDateAty and is shown without
        // changes.
        shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("service_time", "2030-01-02 09:30"));
        assertEquals("2030-01-02 09:30", ((TextView) aty.findViewById(R.id.tvSeverDate)).getText().toString());

        click(R.id.fbtnConfirm);
        waitUntil(aty::isFinishing);
        Intent pay = shadowOf(aty).getNextStartedActivity();
        Map<String, Object> order = server.db.row("SELECT * FROM order_info WHERE order_id = ?", pay.getStringExtra("order_id"));
        // The order is stored with order_type 2, the chosen start time and a pay_fee of 99.00, and
        // it has two detail rows.
        assertEquals(2, order.get("order_type"));
        assertEquals("2030-01-02 09:30", order.get("service_start_time"));
        assertEquals("99.00", order.get("pay_fee").toString());
        assertEquals(2L, ((Number) server.db.value("SELECT COUNT(*) FROM order_detail WHERE order_id = ?", order.get("order_id"))).longValue());
    }
}
