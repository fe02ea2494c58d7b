/*
 * Checks the cart tab of MainAty against three seeded cart rows for member 1, split across two
 * shops: goods 101 twice and 102 in one shop, and 301 in the other. The tests tick and untick
 * goods and read the total, edit quantities, delete, and check out. The server's cart table is
 * read back after each step.
 */
package com.milatec.shuangmuxi.ui.cart;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.MainAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.zero.android.common.view.linearlistview.LinearListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CartFgtTest extends AppTestCase {

    /**
     * The activity from openCart(), which total(), goods() and click() all read.
     */
    private MainAty main;

    /**
     * Member 1 has goods 101 (×2) and 102 of one shop and 301 of another in the cart. The tab is
     * opened before the login, and the cart is the member's on return from it.
     */
    private MainAty openCart() {
        server.db.update("INSERT INTO cart (m_id, goods_id, buy_num) VALUES (1, 101, 2), (1, 102, 1), (1, 301, 1)");
        ActivityController<MainAty> controller = Robolectric.buildActivity(MainAty.class).setup();
        main = controller.get();
        // Opening the tab as a guest only shows the sign-in toast, which is why the member is
        // signed in afterwards.
        main.findViewById(R.id.main_tab_cart).performClick();
        waitUntil(() -> "请先登录".equals(lastToast()));
        signIn("13800000001");
        // Pausing and resuming lets the tab reload with the now signed-in member.
        controller.pause().resume();
        shadowOf(main).clearNextStartedActivities(); // the guest's location request
        return main;
    }

    /**
     * The formatted sum of the ticked goods, such as "615.00".
     */
    private String total() {
        return ((TextView) main.findViewById(R.id.tvTotal)).getText().toString();
    }

    /** The goods row j of shop row i. */
    private View goods(int i, int j) {
        // Each child of the RecyclerView is one shop, and its linlvGoods list holds that shop's
        // goods rows, so the indexes follow the order the server lists them in.
        RecyclerView list = ((cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView)
                main.findViewById(R.id.swipeToLoadRecyclerView_cart)).getRecyclerView();
        return ((LinearListView) list.getChildAt(i).findViewById(R.id.linlvGoods)).getChildAt(j);
    }

    private void click(int id) throws InterruptedException {
        // The sleep keeps clicks more than 300 ms apart, beyond xUtils' quick-click guard.
        Thread.sleep(300);
        main.findViewById(id).performClick();
    }

    @Test
    public void totalsTheTickedGoodsAndChecksThemOut() throws Exception {
        openCart();
        // All goods start ticked: 101 at 199 twice, plus 102 at 129, plus 301 at 88, gives 398 +
        // 129 + 88 = 615.
        waitUntil(() -> "615.00".equals(total()));
        assertEquals("动物园积木", ((TextView) goods(0, 1).findViewById(R.id.tvGoodsName)).getText().toString());

        goods(0, 1).findViewById(R.id.cboxChoice).performClick();
        // Unticking goods 102 takes 129 off: 615 - 129 = 486.
        waitUntil(() -> "486.00".equals(total()));

        // Select-all first ticks everything, since one row was unticked, and the second click
        // clears everything.
        click(R.id.cboxChooseAll); // all ticked again, then none
        waitUntil(() -> "615.00".equals(total()));
        click(R.id.cboxChooseAll);
        waitUntil(() -> "0.00".equals(total()));
        click(R.id.fbtnConfirm);
        assertEquals("请先选择要下单的商品", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Only 301 in the second shop is ticked, so the total is its 88.00 and the next screen
        // gets just its cart id.
        goods(1, 0).findViewById(R.id.cboxChoice).performClick();
        waitUntil(() -> "88.00".equals(total()));
        click(R.id.fbtnConfirm);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmOrderAty.class.getName(), next.getComponent().getClassName());
        assertEquals(server.db.value("SELECT cart_id FROM cart WHERE goods_id = 301").toString(), next.getStringExtra("cart_ids"));
    }

    @Test
    public void editsQuantitiesDeletesTickedGoodsAndShowsTheEmptyCart() throws Exception {
        openCart();
        waitUntil(() -> "615.00".equals(total()));
        click(R.id.tvEdit);
        // In edit mode the confirm button changes to delete.
        assertEquals("删除", ((TextView) main.findViewById(R.id.fbtnConfirm)).getText().toString());
        // The plus and minus buttons appear only in edit mode, so the test waits until they are
        // shown.
        waitUntil(() -> goods(0, 0).findViewById(R.id.ibtnAdd).isShown());
        goods(0, 0).findViewById(R.id.ibtnAdd).performClick();
        // The quantity never goes below 1, so this click leaves 301 at one.
        goods(1, 0).findViewById(R.id.ibtnReduce).performClick(); // stays at 1
        click(R.id.tvEdit);
        // Leaving edit mode saves the quantities; with 101 now three times the total is 615 + 199
        // = 814.
        waitUntil(() -> "814.00".equals(total()));
        assertEquals("修改成功", lastToast());
        assertEquals(3, server.db.value("SELECT buy_num FROM cart WHERE goods_id = 101"));
        assertEquals(1, server.db.value("SELECT buy_num FROM cart WHERE goods_id = 301"));

        click(R.id.tvEdit);
        click(R.id.cboxChooseAll);
        waitUntil(() -> "0.00".equals(total()));
        click(R.id.fbtnConfirm);
        // Deleting with nothing ticked is refused with this toast.
        assertEquals("请选择需要删除的商品", lastToast());

        goods(0, 1).findViewById(R.id.cboxChoice).performClick();
        click(R.id.fbtnConfirm);
        // Delete asks for confirmation in a dialog, and tvSure confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        waitUntil(() -> "删除成功".equals(lastToast()));
        assertNull(server.db.row("SELECT * FROM cart WHERE goods_id = 102"));

        // After 102 is deleted the remaining goods are ticked again: 814 - 129 = 685.
        waitUntil(() -> "685.00".equals(total())); // the rest are ticked again
        click(R.id.fbtnConfirm);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvSure).performClick();
        // Once the last rows are deleted, the empty-cart view is shown and the server's cart table
        // has no rows.
        waitUntil(() -> main.findViewById(R.id.cart_empty).getVisibility() == View.VISIBLE);
        assertEquals(0L, ((Number) server.db.value("SELECT COUNT(*) FROM cart")).longValue());
    }
}
