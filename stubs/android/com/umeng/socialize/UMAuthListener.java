/* Stand-in for Umeng's social SDK: the sign-in listener, with the one call the stand-in makes. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMAuthListener {

    void onError(SHARE_MEDIA platform, int action, Throwable error);
}
