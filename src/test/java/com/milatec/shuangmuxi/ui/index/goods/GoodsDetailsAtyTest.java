/*
 * Opens GoodsDetailsAty for goods 101 and waits for the name to load. It checks collecting and
 * adding to the cart, first with no account and then for a signed-in member, and that a banner
 * picture opens LookBigPicAty at its index.
 */
package com.milatec.shuangmuxi.ui.index.goods;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.LookBigPicAty;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zero.android.common.view.banner.ConvenientBanner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GoodsDetailsAtyTest extends AppTestCase {

    private GoodsDetailsAty open(String goods_id) {
        GoodsDetailsAty aty = Robolectric.buildActivity(GoodsDetailsAty.class, new Intent().putExtra("goods_id", goods_id)).setup().get();
        // The name stays empty until the details reply is bound, so its length marks the load.
        waitUntil(() -> ((TextView) aty.findViewById(R.id.tvGoodsName)).length() > 0);
        return aty;
    }

    @Test
    public void aMemberCollectsTheGoodsAndPutsItInTheCart() throws Exception {
        GoodsDetailsAty aty = open("101");
        // Without a signed-in member, adding to the cart stops at a sign-in toast.
        aty.findViewById(R.id.fbtnAddCart).performClick();
        waitUntil(() -> "请先登录".equals(lastToast()));

        signIn("13800000001");
        // A new activity is opened after signIn so the page loads with the member's session.
        aty = open("101");
        assertEquals("¥199.00", ((TextView) aty.findViewById(R.id.tvPrice)).getText().toString());
        assertEquals(View.GONE, aty.findViewById(R.id.fbtnOrder).getVisibility());
        aty.findViewById(R.id.tvCollect).performClick();
        waitUntil(() -> "收藏成功".equals(lastToast()));
        // Collecting writes one collect_goods row for member 1 and goods 101.
        assertEquals(1L, server.db.value("SELECT COUNT(*) FROM collect_goods WHERE m_id = 1 AND goods_id = 101"));
        Thread.sleep(300);
        aty.findViewById(R.id.fbtnAddCart).performClick();
        waitUntil(() -> "已加入购物车".equals(lastToast()));
        Thread.sleep(300);
        // After the second add, the cart's buy_num for member 1 and goods 101 reads 2.
        aty.findViewById(R.id.fbtnAddCart).performClick();
        waitUntil(() -> server.db.value("SELECT buy_num FROM cart WHERE m_id = 1 AND goods_id = 101").equals(2));
    }

    @Test
    public void itsPicturesOpenFullScreen() {
        GoodsDetailsAty aty = open("101");
        ViewPager pages = (ViewPager) ((ConvenientBanner<?>) aty.findViewById(R.id.banner)).getChildAt(0);
        // Goods 101 has two pictures; tapping the first passes index 0 to the full-screen viewer.
        assertEquals(2, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        Intent big = shadowOf(aty).getNextStartedActivity();
        assertEquals(LookBigPicAty.class.getName(), big.getComponent().getClassName());
        assertEquals(0, big.getIntExtra("index", -1));
    }
}
