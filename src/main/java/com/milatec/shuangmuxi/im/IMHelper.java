package com.milatec.shuangmuxi.im;

import com.hyphenate.chat.EMClient;
import com.milatec.frame.config.WeApplication;
import com.milatec.imui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

/**
 * Joins the app to the chat service: the member's chat account is its account. Each member's
 * contacts (chat account or group id → name and picture from the back end) are kept for the app's run.
 */
public class IMHelper {

    private static final IMHelper instance = new IMHelper();

    private final Map<String, Map<String, EaseUser>> contacts = new HashMap<>();
    private WeApplication application;

    public static IMHelper getInstance() {
        return instance;
    }

    /** Starts the chat service with the app. */
    public void init(WeApplication application) {
        this.application = application;
        contacts.clear();
        EMClient.getInstance().init(application);
    }

    /** Signs the chat service in as the app's member (out when no one is signed in), if not so already. */
    public void login() {
        String account = application.getUserInfo().get("account");
        if (account == null ? EMClient.getInstance().getCurrentUser() != null : !account.equals(EMClient.getInstance().getCurrentUser())) {
            EMClient.getInstance().login(account);
        }
    }

    public void saveContact(EaseUser user) {
        getContactList().put(user.getUsername(), user);
    }

    /** The signed-in member's contacts. */
    public Map<String, EaseUser> getContactList() {
        String member = EMClient.getInstance().getCurrentUser();
        if (!contacts.containsKey(member)) {
            contacts.put(member, new HashMap<String, EaseUser>());
        }
        return contacts.get(member);
    }
}
