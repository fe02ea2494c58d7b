/*
 * Tests adding a friend from start to finish. find types an account into AddFriendAty and presses
 * find; a member who is found leads to ApplyFriendAty with that member's no_id. The first test
 * sends a request as 13800000002, signs in as 13800000001 to agree in AddressBookAty, then checks
 * through SearchFriendAty that each member lists the other. The second covers the refusals for an
 * unknown account, one's own member number, and a member who is already a friend.
 */
package com.milatec.shuangmuxi.ui.friends.friend;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.friends.SearchFriendAty;
import com.milatec.shuangmuxi.ui.MainAty;
import com.milatec.shuangmuxi.ui.friends.AddressBookAty;
import com.milatec.shuangmuxi.ui.friends.FriendFgtTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.zero.android.common.view.swipetoloadlayout.view.SwipeToLoadRecyclerView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AddFriendAtyTest extends AppTestCase {

    static void find(AddFriendAty add, String account) {
        ((EditText) add.findViewById(R.id.etxtAccount)).setText(account);
        add.findViewById(R.id.btnFind).performClick();
    }

    @Test
    public void aRequestByPhoneIsAgreedByTheOtherMember() throws Exception {
        signIn("13800000002");
        AddFriendAty add = Robolectric.buildActivity(AddFriendAty.class).setup().get();
        // An empty account gives the prompt toast straight away, so no wait is needed.
        find(add, "");
        assertEquals("请输入手机号或会员号", lastToast());
        Thread.sleep(300);
        // A phone number is accepted as the account, and the found member's number 100001 comes
        // back as no_id.
        find(add, "13800000001");
        waitUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
        Intent apply = shadowOf(add).getNextStartedActivity();
        assertEquals("100001", apply.getStringExtra("no_id"));

        ApplyFriendAty applyAty = Robolectric.buildActivity(ApplyFriendAty.class, apply).setup().get();
        waitUntil(() -> "小明".equals(((TextView) applyAty.findViewById(R.id.tvNickname)).getText().toString()));
        // The request message is already filled in when the screen opens, so send goes out without
        // any typing.
        assertEquals("我是小红", ((EditText) applyAty.findViewById(R.id.etxtAuthMsg)).getText().toString());
        applyAty.findViewById(R.id.btnSend).performClick();
        waitUntil(applyAty::isFinishing);
        assertEquals("好友申请已发送", lastToast());

        signIn("13800000001");
        MainAty main = FriendFgtTest.openFriendsTab();
        main.findViewById(R.id.tvAddressBook).performClick();
        AddressBookAty book = Robolectric.buildActivity(AddressBookAty.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = ((SwipeToLoadRecyclerView) book.findViewById(R.id.swipeToLoadRecyclerView_apply)).getRecyclerView();
        // The pending request is the only row in the apply list.
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals("我是小红", ((TextView) list.getChildAt(0).findViewById(R.id.tvInfo)).getText().toString());
        list.getChildAt(0).findViewById(R.id.btnAgree).performClick();
        // After agreeing, the row stays in place and its button text changes to 已添加.
        waitUntil(() -> "已添加".equals(((Button) list.getChildAt(0).findViewById(R.id.btnAgree)).getText().toString()));
        assertEquals("已添加好友", lastToast());
        // Each now finds the other among its friends (Friend/myFriendList).
        String[][] friends = {{"13800000001", "小红"}, {"13800000002", "小明"}};
        // For each member, the first row of the friend list must name the other: 13800000001 sees
        // 小红 and 13800000002 sees 小明.
        for (String[] member : friends) {
            signIn(member[0]);
            SearchFriendAty mine = Robolectric.buildActivity(SearchFriendAty.class).setup().get();
            RecyclerView found = ((SwipeToLoadRecyclerView) mine.findViewById(R.id.swipeToLoadRecyclerView_search)).getRecyclerView();
            waitUntil(() -> found.getChildCount() > 0 && member[1].equals(
                    ((TextView) found.getChildAt(0).findViewById(R.id.tvNickname)).getText().toString()));
        }
    }

    @Test
    public void refusesUnknownMembersOneselfAndFriends() throws Exception {
        signIn("13800000001");
        AddFriendAty add = Robolectric.buildActivity(AddFriendAty.class).setup().get();
        find(add, "13900000000");
        waitUntil(() -> "该用户不存在".equals(lastToast()));
        Thread.sleep(300);
        // 100001 is the signed-in member's own number, so it is refused as a friend.
        find(add, "100001");
        waitUntil(() -> "不能添加自己为好友".equals(lastToast()));

        // Opened directly with no_id 100003, a member who is already a friend; send still finishes
        // the screen, but with a refusal toast.
        ApplyFriendAty apply = Robolectric.buildActivity(ApplyFriendAty.class, new Intent().putExtra("no_id", "100003")).setup().get();
        waitUntil(() -> "王老师".equals(((TextView) apply.findViewById(R.id.tvNickname)).getText().toString()));
        apply.findViewById(R.id.btnSend).performClick();
        waitUntil(apply::isFinishing);
        assertEquals("对方已是您的好友", lastToast());
    }
}
