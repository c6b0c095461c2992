package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush client: the push alias calls are accepted, and nothing is recorded or
 * sent.
 */
public class JPushInterface {

    /**
     * These do nothing in this stub, and deleteAlias too; the real JPush client sends the alias
     * change to its push service.
     */
    public static void setAlias(Context context, int sequence, String alias) {
    }

    public static void deleteAlias(Context context, int sequence) {
    }
}
