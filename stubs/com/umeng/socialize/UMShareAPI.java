/*
 * get ignores its activity and always returns the same instance.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Umeng share: the activity results the app passes on. Shares go through the system
 * chooser (see ShareAction), which returns nothing to finish, so the results are not used.
 */
public class UMShareAPI {

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Activity activity) {
        return INSTANCE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
