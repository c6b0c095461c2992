/*
 * Defines only five of the platforms.
 */
package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng share: the platforms the app offers. The share goes through the system
 * chooser, where the user picks the target app.
 */
public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, SINA, QQ, QZONE
}
