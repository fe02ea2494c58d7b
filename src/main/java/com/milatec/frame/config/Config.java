package com.milatec.frame.config;

import org.xutils.x;

import cn.zero.android.common.util.StringUtils;

public class Config {

    /** A member is logged in while a member id is stored in the user info. */
    public static boolean isLogin() {
        return !StringUtils.isEmpty(((WeApplication) x.app()).getUserInfo().get("m_id"));
    }
}
