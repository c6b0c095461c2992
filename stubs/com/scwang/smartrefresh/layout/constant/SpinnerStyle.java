// Stand-in for SmartRefreshLayout's SpinnerStyle. Scale: the header is given the pulled height.
package com.scwang.smartrefresh.layout.constant;

/**
 * The library's SpinnerStyle also has Translate, FixedBehind, FixedFront and MatchLayout.
 */
public enum SpinnerStyle {
    Scale
}
