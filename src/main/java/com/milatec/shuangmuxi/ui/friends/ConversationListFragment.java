package com.milatec.shuangmuxi.ui.friends;

import com.milatec.imui.ui.EaseConversationListFragment;
import com.milatec.shuangmuxi.im.IMHelper;

/** The friends tab's conversation list: the signed-in member's conversations. */
public class ConversationListFragment extends EaseConversationListFragment {

    @Override
    public void onResume() {
        // The chat service follows the app's sign-in before the list loads; messages that waited
        // for the member arrive now, at FriendFgt's listener.
        IMHelper.getInstance().login();
        super.onResume();
    }
}
