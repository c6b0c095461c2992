// Stand-in for flexbox's FlexDirection (direction of the lines: rows): the value the callers use.
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;

    private FlexDirection() {
    }
}
