/*
 * Drives ChargeAty and PartyMoneyRecordAty against the test server's database for gathering 2.
 * Each test inserts rows with server.db, signs an account in and builds the activity through
 * Robolectric. It then polls with waitUntil until the server's reply shows in the views, the last
 * toast or the tables.
 */
package com.milatec.shuangmuxi.ui.friends.group.groupdetails;

import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A gathering's ratings and payment records. */
public class PartyAtyTest extends AppTestCase {

    @Test
    public void aMemberRatesTheGatheringOnce() throws Exception {
        server.db.update("INSERT INTO group_member (group_id, m_id, group_role) VALUES (2, 1, 1)");
        signIn("13800000001");
        ChargeAty charge = Robolectric.buildActivity(ChargeAty.class, new Intent().putExtra("group_id", "2")).setup().get();
        ((RatingBar) charge.findViewById(R.id.ratingBar)).setRating(3.5f);
        shadowOf(charge).clickMenuItem(R.id.menu_sure);
        waitUntil(charge::isFinishing);
        assertEquals("评分成功", lastToast());
        // The stored level is compared as text, so the check holds whatever numeric type the
        // column value comes back as.
        assertEquals("3.5", server.db.value("SELECT level FROM group_level WHERE group_id = 2 AND m_id = 1").toString());

        // A second ChargeAty for the same gathering sends its rating again; the server refuses it,
        // and the test only waits for the refusal toast.
        ChargeAty again = Robolectric.buildActivity(ChargeAty.class, new Intent().putExtra("group_id", "2")).setup().get();
        shadowOf(again).clickMenuItem(R.id.menu_sure);
        waitUntil(() -> "您已评过分".equals(lastToast()));
    }

    @Test
    public void theOwnerSeesThePaymentsPageByPage() {
        // Twelve paid orders of 70.00 each, m_id alternating 1, 2, 1, 2 through i % 2 + 1, one
        // adult and one child apiece. That gives a total of 12 × 70.00 = 840.00, two payers, 12
        // adults and 12 children.
        for (int i = 0; i < 12; i++) {
            server.db.update("INSERT INTO gather_order (order_sn, kind, m_id, group_id, child_number, adult_number, pay_fee, is_pay) "
                    + "VALUES (?, 2, ?, 2, 1, 1, 70.00, 1)", "G" + i, i % 2 + 1);
        }
        signIn("13800000003");
        PartyMoneyRecordAty records = Robolectric.buildActivity(PartyMoneyRecordAty.class, new Intent().putExtra("group_id", "2")).setup().get();
        SwipeToLoadRecyclerView list = records.findViewById(R.id.swipeToLoadRecyclerView_record);
        // The first page holds 10 rows; the first onLoadMore fetches the remaining 2, and the
        // second gets an empty page that only produces a toast.
        waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 10);
        assertEquals("¥840.00", ((TextView) records.findViewById(R.id.tvTotal)).getText().toString());
        assertEquals("共有2人缴费信息，其中成人12人，儿童12人", ((TextView) records.findViewById(R.id.tvTips)).getText().toString());
        records.onLoadMore();
        waitUntil(() -> list.getRecyclerView().getAdapter().getItemCount() == 12);
        records.onLoadMore();
        waitUntil(() -> "暂无更多数据".equals(lastToast()));
    }

    @Test
    public void onlyTheOwnerOrAnAdminSeesThePayments() {
        // The account that rated the gathering in the test above cannot open its payments page,
        // and gets a no-permission toast instead of rows.
        signIn("13800000001");
        Robolectric.buildActivity(PartyMoneyRecordAty.class, new Intent().putExtra("group_id", "2")).setup();
        waitUntil(() -> "您没有权限".equals(lastToast()));
    }
}
