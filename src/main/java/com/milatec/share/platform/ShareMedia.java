package com.milatec.share.platform;

/**
 * The platforms the app signs in and shares with; MilaTecShareUtils maps them to Umeng's.
 */
public enum ShareMedia {
    QQ, WEIXIN, SINA
}
