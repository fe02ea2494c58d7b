/*
 * Tests the friends tab of MainAty. openFriendsTab builds MainAty, clicks the friend tab and idles
 * the main looper; SearchFriendAtyTest and AddFriendAtyTest reuse it. name reads
 * android.R.id.text1 from a row the adapter makes, and more clicks the more button and returns the
 * latest popup. The tests cover the conversation list and its order, the popup's three entries
 * (including a camera scan whose result leads to ApplyFriendAty), and recreating the activity
 * without doubling the list.
 */
package com.milatec.shuangmuxi.ui.friends;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;
import com.milatec.shuangmuxi.ui.MainAty;
import com.milatec.shuangmuxi.ui.chat.ChatAty;
import com.milatec.shuangmuxi.ui.chat.ChatAtyTest;
import com.milatec.shuangmuxi.ui.friends.friend.AddFriendAty;
import com.milatec.shuangmuxi.ui.friends.friend.ApplyFriendAty;
import com.milatec.shuangmuxi.ui.friends.group.ChooseAddGroupAty;
import com.milatec.shuangmuxi.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FriendFgtTest extends AppTestCase {

    public static MainAty openFriendsTab() {
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        main.findViewById(R.id.main_tab_friend).performClick();
        // Idling runs the work queued on the main thread by the tab click, so the tab's views
        // exist when the caller looks them up.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return main;
    }

    static String name(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1)).getText().toString();
    }

    @Test
    public void listsTheConversationsNewestFirstWithTheirNamesAndOpensThem() {
        // Sets up two conversations for member 13800000001: first a group message it sends itself,
        // then a direct message from 13800000002, which makes the direct chat the newest.
        signIn("13800000001");
        ChatAty group = ChatAtyTest.open("100001", 2);
        ChatAtyTest.send(group, "周六见");
        waitUntil(() -> "周末羽毛球".equals(group.getSupportActionBar().getTitle()));
        signIn("13800000002");
        ChatAtyTest.send(ChatAtyTest.open("13800000001", 1), "你好小明");

        signIn("13800000001");
        MainAty main = openFriendsTab();
        // The root view of the fragment in message_content is the ListView itself.
        ListView list = (ListView) main.getSupportFragmentManager().findFragmentById(R.id.message_content).getView();
        // The list fills asynchronously; the newer direct chat, named 小红, must come first and the
        // group second.
        waitUntil(() -> list.getAdapter().getCount() == 2 && "小红".equals(name(list, 0)));
        assertEquals("周末羽毛球", name(list, 1));
        assertEquals("你好小明", ((TextView) list.getAdapter().getView(0, null, list).findViewById(android.R.id.text2)).getText().toString());

        // performItemClick with a null view passes only the position and id. Row 1 (the group)
        // starts ChatAty with chatType 2, and row 0 with chatType 1.
        list.performItemClick(null, 1, 1);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatAty.class.getName(), chat.getComponent().getClassName());
        assertEquals("100001", chat.getStringExtra("userId"));
        assertEquals(2, chat.getIntExtra("chatType", 0));
        list.performItemClick(null, 0, 0);
        assertEquals(1, shadowOf(main).getNextStartedActivity().getIntExtra("chatType", 0));
    }

    @Test
    public void theMoreMenuAddsAGroupOrAFriendOrScansAMembersCode() throws Exception {
        signIn("13800000002");
        MainAty main = openFriendsTab();
        PopupWindow popup = more(main);
        popup.getContentView().findViewById(R.id.tvAddGroup).performClick();
        assertEquals(ChooseAddGroupAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(300);
        more(main).getContentView().findViewById(R.id.tvAddFriend).performClick();
        assertEquals(AddFriendAty.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // CAMERA is granted before the scan entry is clicked, so the click goes straight to
        // CaptureActivity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        Thread.sleep(300);
        more(main).getContentView().findViewById(R.id.tvGetCode).performClick();
        Intent scan = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // A cancelled scan leads to no further activity.
        shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, null);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(shadowOf(main).peekNextStartedActivity());
        Thread.sleep(300);
        more(main).getContentView().findViewById(R.id.tvGetCode).performClick();
        // A scan that returns "100001" in the result extra is handed on as no_id to
        // ApplyFriendAty, which starts asynchronously, hence the wait.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("result", "100001"));
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent apply = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplyFriendAty.class.getName(), apply.getComponent().getClassName());
        assertEquals("100001", apply.getStringExtra("no_id"));
    }

    @Test
    public void theConversationListIsThereOnceWhenTheScreenIsMadeAgain() {
        signIn("13800000001");
        ActivityController<MainAty> controller = Robolectric.buildActivity(MainAty.class).setup();
        controller.get().findViewById(R.id.main_tab_friend).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // recreate destroys and recreates the activity; afterwards message_content must hold
        // exactly one child, not one from each creation.
        controller.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.message_content)).getChildCount());
    }

    /**
     * getLatestPopupWindow returns the most recently shown popup, so each call gets the window
     * this click opened.
     */
    static PopupWindow more(MainAty main) {
        main.findViewById(R.id.ivbtnMore).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
