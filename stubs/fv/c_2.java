// Stand-in for SmartRefreshLayout's density helper, as BezierCircleHeader writes it (fv.c_2.a(float));
// no caller shows its readable package, class or method name, so the callers' names stay.
package fv;

import android.content.res.Resources;

public class c_2 {

    /** dp to px on the system display. */
    public static int a(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
