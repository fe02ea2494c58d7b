/*
 * Tests the member's message list against the stub server's database. The helpers reach the
 * RecyclerView inside the SwipeToLoadRecyclerView and count its adapter rows. One test checks that
 * opening the list clears the unread flag both on the server and in the application's user info,
 * then opens one message's details. The other fills the table to check paging, the no-more toast
 * and a refresh back to the first page.
 */
package com.milatec.shuangmuxi.ui.message;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.milatec.frame.config.WeApplication;
import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;
import stub.server.Members;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MineMessageAtyTest extends AppTestCase {

    private static SwipeToLoadRecyclerView list(MineMessageAty aty) {
        return aty.findViewById(R.id.swipeToLoadRecyclerView_record);
    }

    private static int rows(MineMessageAty aty) {
        return list(aty).getRecyclerView().getAdapter().getItemCount();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheMessagesMarksThemReadAndOpensOne() {
        signIn("13800000001");
        // Member 1 starts with unread messages.
        assertEquals("1", Members.info(server.db, 1).get("has_no_read"));
        MineMessageAty aty = Robolectric.buildActivity(MineMessageAty.class).setup().get();
        // Member 1 has two messages in the stub data.
        waitUntil(() -> rows(aty) == 2);
        assertEquals("0", Members.info(server.db, 1).get("has_no_read"));
        // The flag that the home tab reads goes off too.
        assertEquals("0", ((WeApplication) RuntimeEnvironment.getApplication()).getUserInfo().get("has_no_read"));

        RecyclerView recycler = list(aty).getRecyclerView();
        // Without a measure and layout pass the RecyclerView creates no child views and
        // getChildAt(0) would be null; 480 by 800 leaves room for the first row.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        View row = recycler.getChildAt(0);
        assertEquals("订单提醒", text(row, R.id.tvTitle));
        row.performClick();
        Intent open = shadowOf(aty).getNextStartedActivity();
        // The first row is the message with id 2, passed to the details screen as a string extra.
        assertEquals("2", open.getStringExtra("msg_id"));

        MessageDetailsAty details = Robolectric.buildActivity(MessageDetailsAty.class, open).setup().get();
        waitUntil(() -> text(details.getWindow().getDecorView(), R.id.tvTitle).equals("订单提醒"));
        assertEquals("您有一笔订单尚未支付。", text(details.getWindow().getDecorView(), R.id.tvContent));
    }

    @Test
    public void refreshesLoadsMoreAndShowsWhenThereIsNoMore() {
        // 12 more on top of member 1's two makes 14, which loads as a first page of 10 and then 4.
        for (int i = 0; i < 12; i++) {
            server.db.update("INSERT INTO message (m_id, title, content) VALUES (1, ?, '')", "通知" + i);
        }
        signIn("13800000001");
        MineMessageAty aty = Robolectric.buildActivity(MineMessageAty.class).setup().get();
        waitUntil(() -> rows(aty) == 10);
        // requestData and onResume both ask for page 1: let the second reply arrive before paging on.
        long settled = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > settled);
        // Scrolling to the last row of page 1 loads page 2, adding the remaining 4 rows.
        list(aty).getRecyclerView().scrollToPosition(9);
        waitUntil(() -> rows(aty) == 14);
        // Scrolling back up and then down again asks for a third page, which comes back empty.
        list(aty).getRecyclerView().scrollToPosition(0);
        list(aty).getRecyclerView().scrollToPosition(13);
        waitUntil(() -> "暂无更多数据".equals(lastToast()));
        assertEquals(14, rows(aty));
        // A refresh reloads from page 1, dropping back to 10 rows.
        list(aty).startRefreshing();
        waitUntil(() -> rows(aty) == 10);
    }
}
