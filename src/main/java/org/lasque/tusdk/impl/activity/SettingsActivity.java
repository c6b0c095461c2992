/*
 * Keeps save and cancel flags, which both default to false, and copies them onto the controller
 * each time getController returns an ImageActivity.
 */
package org.lasque.tusdk.impl.activity;

/**
 * 设置控制器
 *
 */
public abstract class SettingsActivity extends TuSdkActivity {

    private boolean enableSave;
    private boolean enableCancel;


    private void applyOptions(ImageActivity actionController)
    {
        // The instanceof check in getController already rules out null; this guard covers any
        // other caller.
        if (actionController == null) return;
        actionController.setEnableSave(isEnableSave());
        actionController.setEnableCancel(isEnableCancel());
    }

    public void setEnableSave(boolean enableSave) {
        this.enableSave = enableSave;
    }
    public boolean isEnableSave() {
        return enableSave;
    }
    public void setEnableCancel(boolean enableCancel) {
        this.enableCancel = enableCancel;
    }
    public boolean isEnableCancel() {
        return enableCancel;
    }

    @Override
    protected <T extends ActivityController> T getController()
    {
        T controller = super.getController();
        // The flags are applied on every fetch, so a changed flag takes effect at the next
        // getController call.
        if (controller instanceof ImageActivity) applyOptions((ImageActivity)controller);
        return controller;

    }
}
