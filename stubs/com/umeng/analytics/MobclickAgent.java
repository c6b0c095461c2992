/*
 * Every hook here ignores its context, event id and label.
 */
package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics: the app reports page and event hits here, and nothing is recorded
 * or sent.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, String label) {
    }
}
