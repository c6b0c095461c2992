// Stand-in for flexbox's JustifyContent (placement of items along their line): the value the callers use.
package com.google.android.flexbox;

/**
 * Only FLEX_START here; flexbox has more values.
 */
public final class JustifyContent {
    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}
