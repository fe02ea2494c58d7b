package com.milatec.imui.utils;

import com.milatec.imui.domain.EaseUser;
import com.milatec.shuangmuxi.im.IMHelper;

public class EaseUserUtils {

    /** The saved contact of this chat account or group id; null when unknown. */
    public static EaseUser getUserInfo(String username) {
        return IMHelper.getInstance().getContactList().get(username);
    }
}
