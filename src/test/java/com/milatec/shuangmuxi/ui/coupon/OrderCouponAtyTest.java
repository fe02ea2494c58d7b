/*
 * Tests OrderCouponAty, the coupon picker started with either a cart_ids extra (goods order) or a
 * goods_id extra (service order). open builds it and waits until the content view holds a single
 * child. rows measures and lays out the inner RecyclerView so that getChildAt returns real row
 * views, and text reads a TextView inside a row. The tests check which coupons are listed for each
 * order kind, that only a usable coupon can be picked, which result comes back, and that an empty
 * list hides the bottom bar.
 */
package com.milatec.shuangmuxi.ui.coupon;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderCouponAtyTest extends AppTestCase {

    /** The coupon screen as ConfirmOrderAty starts it for a goods order (cart_ids) or a service order (goods_id). */
    private static OrderCouponAty open(String key, String value) {
        OrderCouponAty aty = Robolectric.buildActivity(OrderCouponAty.class, new Intent().putExtra(key, value)).setup().get();
        // The cover over the content goes once the reply is in.
        waitUntil(() -> ((ViewGroup) aty.findViewById(android.R.id.content)).getChildCount() == 1);
        return aty;
    }

    private static RecyclerView rows(Activity aty) {
        RecyclerView list = ((SwipeToLoadRecyclerView) aty.findViewById(R.id.order_coupon_list)).getRecyclerView();
        // A RecyclerView under test has no child views until it is measured and laid out. A height
        // of 2000 pixels fits all three coupon rows, so positions 0 to 2 can be read with
        // getChildAt.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pickingAUsableCouponReturnsItToTheOrder() throws Exception {
        signIn("13800000001");
        OrderCouponAty aty = open("cart_ids", "7,8");
        assertEquals("使用优惠券", aty.getSupportActionBar().getTitle());
        RecyclerView list = rows(aty);
        // For cart 7,8 the list holds three coupons in this order: usable at 0, used at 1, expired
        // at 2 (the last is checked in anExpiredCouponShowsAsExpired).
        assertEquals(3, list.getAdapter().getItemCount());
        View used = list.getChildAt(1);
        assertEquals("新人券", text(used, R.id.listitem_coupon_name));
        // Coupons that cannot be picked show the flag image, and a click on such a row must leave
        // the screen open.
        assertEquals(View.VISIBLE, used.findViewById(R.id.listitem_coupon_flag).getVisibility());

        used.performClick();
        assertFalse("a used coupon cannot be picked", aty.isFinishing());

        View usable = list.getChildAt(0);
        assertEquals("10.00", text(usable, R.id.listitem_coupon_money));
        assertEquals("满100.00元可用", text(usable, R.id.listitem_coupon_limit));
        assertEquals("商品券", text(usable, R.id.listitem_coupon_type));
        assertEquals("有效期至：2099-12-31", text(usable, R.id.listitem_coupon_end));
        usable.performClick();
        // Picking a usable coupon finishes at once with RESULT_OK, status true, and the coupon's
        // id and price as strings, here "1" and "10.00".
        assertTrue(aty.isFinishing());
        ShadowActivity shadow = shadowOf(aty);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().getBooleanExtra("status", false));
        assertEquals("1", shadow.getResultIntent().getStringExtra("coupon_id"));
        assertEquals("10.00", shadow.getResultIntent().getStringExtra("coupon_price"));
    }

    @Test
    public void notUsingACouponIsOnlyReturnedWhenTicked() throws Exception {
        signIn("13800000001");
        OrderCouponAty kept = open("cart_ids", "7");
        Thread.sleep(300);
        // With the "unused" box clear, the confirm button still finishes the screen but returns
        // RESULT_CANCELED.
        kept.findViewById(R.id.order_coupon_sure).performClick();
        assertTrue(kept.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(kept).getResultCode());

        OrderCouponAty none = open("cart_ids", "7");
        ((CheckBox) none.findViewById(R.id.order_coupon_unused)).setChecked(true);
        Thread.sleep(300);
        none.findViewById(R.id.order_coupon_sure).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(none).getResultCode());
        assertFalse(shadowOf(none).getResultIntent().getBooleanExtra("status", true));
    }

    @Test
    public void aServiceOrderGetsServiceCouponsAndNoCouponsHideTheBar() {
        signIn("13800000001");
        // A goods_id order lists service coupons only: member 13800000001 has one, typed 服务券.
        RecyclerView list = rows(open("goods_id", "5"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("服务券", text(list.getChildAt(0), R.id.listitem_coupon_type));

        signIn("13800000002");
        // Member 13800000002 has no service coupon, so the list is empty, the empty view shows and
        // the bottom bar is GONE.
        OrderCouponAty aty = open("goods_id", "5");
        assertEquals(0, rows(aty).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, aty.findViewById(R.id.order_coupon_empty).getVisibility());
        assertEquals(View.GONE, aty.findViewById(R.id.order_coupon_bottom).getVisibility());
    }

    @Test
    public void anExpiredCouponShowsAsExpired() {
        signIn("13800000001");
        View expired = rows(open("cart_ids", "7")).getChildAt(2);
        assertEquals("春节券", text(expired, R.id.listitem_coupon_name));
        assertEquals(View.VISIBLE, expired.findViewById(R.id.listitem_coupon_flag).getVisibility());
        // Both used and expired rows show the flag as VISIBLE, so the drawable's resource id is
        // what tells the expired flag apart.
        assertEquals(R.drawable.ic_coupon_expired, shadowOf(((android.widget.ImageView) expired.findViewById(R.id.listitem_coupon_flag)).getDrawable()).getCreatedFromResId());
    }
}
