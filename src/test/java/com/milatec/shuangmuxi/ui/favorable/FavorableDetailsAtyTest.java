/*
 * Tests FavorableDetailsAty, opened with an act_id extra. open waits until the content view holds
 * one child, and the tests then read the deal's title, shop name, the two flag labels and the HTML
 * handed to the WebView. A click on the shop name must start ShopDetailsAty with the shop's
 * bis_id, and an unknown act_id must end in a toast.
 */
package com.milatec.shuangmuxi.ui.favorable;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.index.shop.ShopDetailsAty;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FavorableDetailsAtyTest extends AppTestCase {

    static FavorableDetailsAty open(String act_id) {
        FavorableDetailsAty aty = Robolectric.buildActivity(FavorableDetailsAty.class, new Intent().putExtra("act_id", act_id)).setup().get();
        waitUntil(() -> ((ViewGroup) aty.findViewById(android.R.id.content)).getChildCount() == 1);
        return aty;
    }

    private static String text(FavorableDetailsAty aty, int id) {
        return ((TextView) aty.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheDealWithItsPageAndOpensTheShop() throws Exception {
        FavorableDetailsAty aty = open("4");
        assertEquals("【钢琴课八折】", text(aty, R.id.tvFavorableTitle));
        assertEquals("快乐音乐教室", text(aty, R.id.tvShopName));
        assertEquals("平台未认证", text(aty, R.id.tvFlag1));
        assertEquals("资质认证", text(aty, R.id.tvFlag2));
        // Reads the data last passed to loadDataWithBaseURL, so a substring of the page body is
        // enough for the check.
        assertTrue(shadowOf((WebView) aty.findViewById(R.id.webFavorableContent)).getLastLoadDataWithBaseURL().data.contains("暑期钢琴课八折"));

        Thread.sleep(300);
        aty.findViewById(R.id.tvShopName).performClick();
        Intent shop = shadowOf(aty).getNextStartedActivity();
        assertEquals(ShopDetailsAty.class.getName(), shop.getComponent().getClassName());
        assertEquals("4", shop.getStringExtra("bis_id"));
    }

    @Test
    public void aDealThatIsGoneSaysSo() {
        // No sign-in is needed here. act_id 999 has no deal, and only the toast is checked, not
        // the state of the screen.
        open("999");
        assertEquals("活动不存在", lastToast());
    }
}
