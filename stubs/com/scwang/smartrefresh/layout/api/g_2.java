// Stand-in for the SmartRefreshLayout type that a header receives when it is set up (the callers
// write it obfuscated as fr.g_2, its package being that of fr.h_2 = api.RefreshLayout, and call
// nothing on it; no caller shows its readable name).
package com.scwang.smartrefresh.layout.api;

public interface g_2 {
}
