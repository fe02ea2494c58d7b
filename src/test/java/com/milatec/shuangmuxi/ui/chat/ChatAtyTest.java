/*
 * Drives ChatAty under Robolectric: open builds the activity from a userId and a chatType extra,
 * send types into the input box and clicks send, and row reads a message's text back from the list
 * adapter. The tests sign in, send, and check the action bar title and the rows. The third test
 * switches the signed-in member to read the same conversation from the other side, so it depends
 * on the message sent earlier in that test.
 */
package com.milatec.shuangmuxi.ui.chat;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.milatec.shuangmuxi.AppTestCase;
import com.milatec.shuangmuxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class ChatAtyTest extends AppTestCase {

    /**
     * chatType is 1 for a one-to-one chat and 2 for a group in these tests; setup() runs the
     * activity through create, start and resume before get returns it.
     */
    public static ChatAty open(String userId, int chatType) {
        Intent intent = new Intent().putExtra("userId", userId).putExtra("chatType", chatType);
        return Robolectric.buildActivity(ChatAty.class, intent).setup().get();
    }

    public static void send(ChatAty chat, String text) {
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
    }

    /**
     * Asks the adapter for a fresh row view instead of reading a laid-out child, so the list needs
     * no measure or layout; this assumes each row view is itself a TextView.
     */
    static String row(ChatAty chat, int position) {
        ListView list = chat.findViewById(R.id.list);
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void sendsToAFriendAndTitlesTheChatWithTheFriendsName() {
        signIn("13800000001");
        ChatAty chat = open("13800000003", 1);
        assertEquals("13800000003", chat.getSupportActionBar().getTitle());
        ListView list = chat.findViewById(R.id.list);

        // Text of only spaces adds no row, so the count stays 0.
        send(chat, "  ");
        assertEquals(0, list.getAdapter().getCount());

        send(chat, "你好");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("你好", row(chat, 0));
        // The title starts as the raw id and is replaced by the friend's name later, so this polls
        // rather than asserting once.
        waitUntil(() -> "王老师".equals(chat.getSupportActionBar().getTitle()));
    }

    @Test
    public void aGroupChatIsTitledWithTheGroupsName() {
        signIn("13800000001");
        // With a chat_name extra the title is taken from it at once; without one, as in the next
        // open, the title starts as the id.
        Intent named = new Intent().putExtra("userId", "100001").putExtra("chat_name", "羽毛球").putExtra("chatType", 2);
        assertEquals("羽毛球", Robolectric.buildActivity(ChatAty.class, named).setup().get().getSupportActionBar().getTitle());

        ChatAty chat = open("100001", 2);
        assertEquals("100001", chat.getSupportActionBar().getTitle());
        send(chat, "周六见");
        waitUntil(() -> "周末羽毛球".equals(chat.getSupportActionBar().getTitle()));
    }

    @Test
    public void theReceiverGetsTheMessageWhenSignedIn() {
        signIn("13800000001");
        send(open("13800000002", 1), "在吗");
        signIn("13800000002");
        ChatAty chat = open("13800000001", 1);
        assertEquals("在吗", row(chat, 0));
        send(chat, "在");
        assertEquals(2, ((ListView) chat.findViewById(R.id.list)).getAdapter().getCount());
    }
}
