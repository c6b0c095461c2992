// Stand-in for SmartRefreshLayout's RefreshKernel, which a header receives when it is set up (no
// caller calls anything on it).
package com.scwang.smartrefresh.layout.api;

/**
 * Empty here; the library's RefreshKernel declares calls such as getRefreshLayout and moveSpinner.
 */
public interface RefreshKernel {
}
