/*
 * Tests SearchFriendAty opened from the friends tab's search button. After a friend row linking
 * member 1 to member 2 is inserted, the list first shows two friends. A search for an unknown name
 * empties it and shows the empty view. A search for 王 leaves one row, and a click on it opens
 * FriendDetailsAty with friend_id "3".
 */
package com.milatec.shuangmuxi.ui.friends;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.MainAty;
import com.milatec.shuangmuxi.ui.friends.friend.FriendDetailsAty;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SearchFriendAtyTest extends AppTestCase {

    @Test
    public void findsAFriendByNameAndOpensItsDetails() throws Exception {
        signIn("13800000001");
        // Makes member 2 a friend of member 1, so the unfiltered list holds two entries: this one
        // and the existing friend 王老师.
        server.db.update("INSERT INTO friend (m_id, friend_id, nickname) VALUES (1, 2, '红红')");
        MainAty main = FriendFgtTest.openFriendsTab();
        main.findViewById(R.id.ivbtnSearch).performClick();
        // Robolectric does not start the recorded intent by itself, so the intent from the search
        // button is fed to a newly built activity.
        SearchFriendAty search = Robolectric.buildActivity(SearchFriendAty.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = ((SwipeToLoadRecyclerView) search.findViewById(R.id.swipeToLoadRecyclerView_search)).getRecyclerView();
        waitUntil(() -> list.getAdapter().getItemCount() == 2);

        ((EditText) search.findViewById(R.id.etxtOtherSearchInfo)).setText("没有这个人");
        search.findViewById(R.id.tvSearch).performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty).getVisibility());

        Thread.sleep(300);
        ((EditText) search.findViewById(R.id.etxtOtherSearchInfo)).setText("王");
        search.findViewById(R.id.tvSearch).performClick();
        // This checks laid-out children rather than the adapter count, so the row view can be read
        // with getChildAt right after.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("王老师", ((TextView) list.getChildAt(0).findViewById(R.id.tvNickname)).getText().toString());
        list.getChildAt(0).performClick();
        Intent details = shadowOf(search).getNextStartedActivity();
        assertEquals(FriendDetailsAty.class.getName(), details.getComponent().getClassName());
        assertEquals("3", details.getStringExtra("friend_id"));
    }
}
