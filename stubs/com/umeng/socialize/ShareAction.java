/*
 * Chained setters collect the platform, link and listener, and share() builds a plain-text send
 * intent from the link; the platform is only passed back to the listener and never picks the
 * target app.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for Umeng share: hands the link to the system share chooser (ACTION_SEND) instead of a
 * platform SDK. The listener hears onStart, then onResult once the chooser is open, or onError
 * when nothing can take the share.
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, web.toText());
        try {
            activity.startActivity(Intent.createChooser(send, web.getTitle()));
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            // Nothing here ever calls onCancel, unlike Umeng, so a chooser the user dismisses
            // still reports a result.
            listener.onResult(platform);
        }
    }
}
