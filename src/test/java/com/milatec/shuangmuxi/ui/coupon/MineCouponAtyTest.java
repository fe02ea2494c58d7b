/*
 * Opens MineCouponAty for a signed-in member and checks that the title is 优惠券 and that the
 * empty-list view is visible when nothing is listed.
 */
package com.milatec.shuangmuxi.ui.coupon;

import android.view.View;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class MineCouponAtyTest extends AppTestCase {

    @Test
    public void opensWithItsEmptyList() {
        signIn("13800000001");
        MineCouponAty aty = Robolectric.buildActivity(MineCouponAty.class).setup().get();
        assertEquals("优惠券", aty.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, aty.findViewById(R.id.order_coupon_empty).getVisibility());
    }
}
