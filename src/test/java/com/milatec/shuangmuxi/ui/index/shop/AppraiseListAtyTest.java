/*
 * Opens AppraiseListAty for a shop and checks its comment rows and pictures. A picture opens
 * LookBigPicAty at its index, and scrolling to the last row loads further pages until an empty
 * page ends the list with a toast.
 */
package com.milatec.shuangmuxi.ui.index.shop;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.LookBigPicAty;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zero.android.common.view.linearlistview.LinearListView;
import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AppraiseListAtyTest extends AppTestCase {

    /**
     * Kept as a field because open returns only the list, while the tests also need the activity's
     * started intents.
     */
    private AppraiseListAty aty;

    private RecyclerView open(String bis_id) {
        aty = Robolectric.buildActivity(AppraiseListAty.class, new Intent().putExtra("bis_id", bis_id)).setup().get();
        return ((SwipeToLoadRecyclerView) aty.findViewById(R.id.swipeToLoadRecyclerView_appraise)).getRecyclerView();
    }

    @Test
    public void listsTheShopsCommentsAndShowsTheirPicturesFullScreen() {
        RecyclerView list = open("1");
        // Shop 1 starts with three comments.
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals("周末人太多。", ((TextView) list.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
        assertEquals("小明", ((TextView) list.getChildAt(2).findViewById(R.id.tvNickname)).getText().toString());

        // The third comment has two pictures; tapping the second passes index 1.
        LinearListView pictures = list.getChildAt(2).findViewById(R.id.linlvAppraisePic);
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(1).findViewById(R.id.imageView).performClick();
        Intent intent = shadowOf(aty).getNextStartedActivity();
        assertEquals(LookBigPicAty.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("index", -1));

        // LookBigPicAty opens at page 1 and shows its position over the picture count in the
        // title.
        LookBigPicAty big = Robolectric.buildActivity(LookBigPicAty.class, intent).setup().get();
        assertEquals(1, ((ViewPager) big.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("2/2", big.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void loadsMorePagesUntilAnEmptyOne() {
        // Ten more comments make 13 for shop 1, loaded as a page of 10 and then a page of 3.
        for (int i = 0; i < 10; i++) {
            server.db.update("INSERT INTO comment (bis_id, m_id, content) VALUES (1, 2, ?)", "好" + i);
        }
        RecyclerView list = open("1");
        waitUntil(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling to the last loaded row asks for the next page.
        list.scrollToPosition(9);
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        // The page after that is empty, so only a toast appears and the count stays at 13.
        list.scrollToPosition(12);
        waitUntil(() -> "没有更多数据".equals(lastToast()));
        assertEquals(13, list.getAdapter().getItemCount());
    }
}
