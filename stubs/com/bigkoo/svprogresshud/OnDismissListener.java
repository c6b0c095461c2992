// Stand-in for SVProgressHUD's dismiss listener (the callers import it as hud.OnDismissListener).
package com.bigkoo.svprogresshud;

public interface OnDismissListener {
    void onDismiss(SVProgressHUD hud);
}
