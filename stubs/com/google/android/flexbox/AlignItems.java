// Stand-in for flexbox's AlignItems (placement of items across their line): the value the callers use.
package com.google.android.flexbox;

public final class AlignItems {
    public static final int CENTER = 2;

    private AlignItems() {
    }
}
