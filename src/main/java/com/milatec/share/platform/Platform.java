package com.milatec.share.platform;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 封装平台类
 */
public class Platform {
    /**封装后的平台名*/
    public String text;
    /**封装后的图标*/
    public String icon;
    /**封装后的图片索引*/
    public int index;
    /**友盟第三方平台类型名*/
    public SHARE_MEDIA shareMedia;
}
