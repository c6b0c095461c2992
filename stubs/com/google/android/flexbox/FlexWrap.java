// Stand-in for flexbox's FlexWrap (whether items wrap onto new lines): the value the callers use.
package com.google.android.flexbox;

public final class FlexWrap {
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}
