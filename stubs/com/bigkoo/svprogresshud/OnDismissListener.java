// Stand-in for SVProgressHUD's dismiss listener.
package com.bigkoo.svprogresshud;

public interface OnDismissListener {
    void onDismiss(SVProgressHUD hud);
}
