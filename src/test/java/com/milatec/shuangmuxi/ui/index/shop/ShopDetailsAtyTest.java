/*
 * Opens ShopDetailsAty for a shop and waits for its name to load. It then checks the goods tab
 * with paging by pull-up, the comments tab, the info tab, collecting, and the group join and chat
 * buttons. The three tabs share one view pager, so each page's views are found under it. Results
 * show up as the views' content, the next started intent, the last toast and database rows.
 */
package com.milatec.shuangmuxi.ui.index.shop;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.LookBigPicAty;
import com.milatec.shuangmuxi.ui.chat.ChatAty;
import com.milatec.shuangmuxi.ui.index.goods.GoodsDetailsAty;
import com.milatec.shuangmuxi.ui.index.goods.GoodsDetailsInfoAty;
import com.milatec.shuangmuxi.ui.lar.LoginAty;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import cn.zero.android.common.view.linearlistview.LinearListView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShopDetailsAtyTest extends AppTestCase {

    private ShopDetailsAty open(String bis_id) {
        ShopDetailsAty aty = Robolectric.buildActivity(ShopDetailsAty.class, new Intent().putExtra("bis_id", bis_id)).setup().get();
        // The shop name is empty until the details reply is bound, so its length marks the load.
        waitUntil(() -> ((TextView) aty.findViewById(R.id.tvShopName)).length() > 0);
        return aty;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Scrolls the page to its end and pulls it up, as a user asks for more goods. */
    private static void pullUp(ShopDetailsAty aty) {
        // The content view is scrolled to its full height before the refresh layout is dragged.
        ScrollView content = aty.findViewById(R.id.can_content_view);
        content.scrollTo(0, content.getChildAt(0).getHeight());
        View refresh = aty.findViewById(R.id.refresh);
        long now = android.os.SystemClock.uptimeMillis();
        // Down at y 400, moves to 300 and 100, up at 100: an upward drag of 300 pixels at x 100,
        // with every event stamped with the same time.
        for (int[] step : new int[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}}) {
            MotionEvent event = MotionEvent.obtain(now, now, step[0], 100, step[1], 0);
            refresh.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void showsTheShopWithItsGoodsPagedBySeven() {
        ShopDetailsAty aty = open("1");
        assertEquals("乐高积木体验馆", text(aty.findViewById(R.id.refresh), R.id.tvShopName));
        assertEquals("平台认证", text(aty.findViewById(R.id.refresh), R.id.tvFlag1));
        assertEquals(View.VISIBLE, aty.findViewById(R.id.fbtnFavorable).getVisibility());
        assertEquals("150000000001", text(aty.findViewById(R.id.refresh), R.id.tvGroupNumber));
        // No member is signed in by this test, and the join button is hidden.
        assertEquals(View.GONE, aty.findViewById(R.id.fbtnJoin).getVisibility());

        LinearListView goods = (LinearListView) aty.findViewById(R.id.viewPager).findViewById(R.id.linearListView);
        // The first page holds seven goods; one pull adds the eighth, and the next pull finds no
        // more.
        waitUntil(() -> goods.getChildCount() == 7);
        assertEquals("城市积木套装", text(goods.getChildAt(0), R.id.tvGoodsName));
        pullUp(aty);
        waitUntil(() -> goods.getChildCount() == 8);
        pullUp(aty);
        waitUntil(() -> "没有更多数据".equals(lastToast()));

        // A row's details button opens the info screen, while tapping the row itself opens
        // GoodsDetailsAty.
        goods.getChildAt(0).findViewById(R.id.fbtnGoodsDetails).performClick();
        Intent info = shadowOf(aty).getNextStartedActivity();
        assertEquals(GoodsDetailsInfoAty.class.getName(), info.getComponent().getClassName());
        assertEquals("101", info.getStringExtra("goods_id"));
        goods.getChildAt(1).performClick();
        Intent details = shadowOf(aty).getNextStartedActivity();
        assertEquals(GoodsDetailsAty.class.getName(), details.getComponent().getClassName());
        assertEquals("102", details.getStringExtra("goods_id"));
    }

    @Test
    public void theCommentsTabShowsRatingsAndLeadsToAllComments() throws Exception {
        ShopDetailsAty aty = open("1");
        Thread.sleep(300);
        aty.findViewById(R.id.rdobtn_shop_appraise).performClick();
        View page = aty.findViewById(R.id.viewPager);
        // Shop 1 scores 3.8 with 67% positive reviews, four rating categories and three comments.
        waitUntil(() -> "3.8分".equals(text(page, R.id.tvFinalScore)));
        assertEquals("好评率：67%", text(page, R.id.tvGoodsNumber));
        LinearListView ratings = page.findViewById(R.id.linearListView_rating);
        assertEquals(4, ratings.getChildCount());
        assertEquals("环境", text(ratings.getChildAt(0), R.id.tvTitle));
        // The goods tab's list uses the same id under the pager, so the search for the comments
        // list starts from fralayCharge's parent.
        LinearListView comments = ((View) page.findViewById(R.id.fralayCharge).getParent()).findViewById(R.id.linearListView);
        assertEquals(3, comments.getChildCount());

        page.findViewById(R.id.tvMore).performClick();
        Intent all = shadowOf(aty).getNextStartedActivity();
        assertEquals(AppraiseListAty.class.getName(), all.getComponent().getClassName());
        assertEquals("1", all.getStringExtra("bis_id"));
    }

    @Test
    public void theInfoTabShowsTeachersAndPicturesFullScreen() throws Exception {
        ShopDetailsAty aty = open("1");
        Thread.sleep(300);
        aty.findViewById(R.id.rdobtn_shop_info).performClick();
        View page = aty.findViewById(R.id.viewPager);
        waitUntil(() -> text(page, R.id.tvShopContent).length() > 0);
        // The info tab shows the charter view and a one-teacher grid; tapping the teacher opens a
        // dialog.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvCharter).getVisibility());
        android.widget.GridView teachers = page.findViewById(R.id.grdvTeacher);
        waitUntil(() -> teachers.getChildCount() == 1);
        assertEquals("李老师", text(teachers.getChildAt(0), R.id.tvNickname));
        shadowOf(teachers).performItemClick(0);
        assertEquals(true, ShadowDialog.getLatestDialog().isShowing());

        LinearListView pictures = page.findViewById(R.id.linearListView_info);
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(1).findViewById(R.id.imageView).performClick();
        // The full-screen intent carries all the pictures in one string extra, plus the tapped
        // index 1.
        Intent big = shadowOf(aty).getNextStartedActivity();
        assertEquals(LookBigPicAty.class.getName(), big.getComponent().getClassName());
        assertEquals(1, big.getIntExtra("index", -1));
        assertEquals(true, big.getStringExtra("pictures").contains("shop1_b.png"));
    }

    @Test
    public void collectingNeedsASignedInMember() throws Exception {
        ShopDetailsAty aty = open("1");
        aty.findViewById(R.id.tvCollect).performClick();
        // Without a signed-in member, collecting opens LoginAty instead.
        assertEquals(LoginAty.class.getName(), shadowOf(aty).getNextStartedActivity().getComponent().getClassName());

        signIn("13800000001");
        aty = open("1");
        aty.findViewById(R.id.tvCollect).performClick();
        waitUntil(() -> "收藏成功".equals(lastToast()));
        // Collecting writes one collect_shop row for member 1 and shop 1.
        assertEquals(1L, server.db.value("SELECT COUNT(*) FROM collect_shop WHERE m_id = 1 AND bis_id = 1"));
        Thread.sleep(300);
        // A second tap on the same page removes the favourite, leaving no collect_shop row for
        // member 1.
        aty.findViewById(R.id.tvCollect).performClick();
        waitUntil(() -> "已取消收藏".equals(lastToast()));
        assertEquals(0L, server.db.value("SELECT COUNT(*) FROM collect_shop WHERE m_id = 1"));
    }

    @Test
    public void aMemberAsksToJoinTheShopsGroupAndAGroupMemberChatsInIt() {
        signIn("13800000001");
        ShopDetailsAty aty = open("1");
        // Joining asks for confirmation; its positive button writes an application row to
        // group_apply for group 1.
        aty.findViewById(R.id.fbtnJoin).performClick();
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "申请已发送，请等待群主同意".equals(lastToast()));
        assertEquals(1L, server.db.value("SELECT COUNT(*) FROM group_apply WHERE group_id = 1 AND m_id = 1"));

        signIn("13800000003");
        // For this account the join button is hidden and the chat button opens ChatAty, using the
        // group number shown on the page as userId.
        aty = open("1");
        assertEquals(View.GONE, aty.findViewById(R.id.fbtnJoin).getVisibility());
        aty.findViewById(R.id.fbtnLinkUp).performClick();
        Intent chat = shadowOf(aty).getNextStartedActivity();
        assertEquals(ChatAty.class.getName(), chat.getComponent().getClassName());
        assertEquals("150000000001", chat.getStringExtra("userId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
    }
}
