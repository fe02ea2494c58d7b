package com.milatec.share.listener;

import com.umeng.socialize.UMAuthListener;

/**
 * The app's listener for a third-party sign-in; OneKeyLogin hands it to Umeng as it is.
 */
public interface OnAuthListener extends UMAuthListener {
}
