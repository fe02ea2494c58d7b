package com.milatec.share.util;

import com.milatec.share.platform.ShareMedia;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class MilaTecShareUtils {

    /** Umeng's platform of the same name. */
    public static SHARE_MEDIA convert(ShareMedia platform) {
        return SHARE_MEDIA.valueOf(platform.name());
    }
}
