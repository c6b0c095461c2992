/*
 * Settings screen with one action: signing out. signOut calls the server first and clears the
 * local login through logout() only when that call succeeds, then closes the screen. On failure
 * the local login stays and the error is shown as a toast.
 */
package com.obdavio.videer.ui.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdavio.videer.R;
import com.obdavio.videer.base.BaseActivity;
import com.obdavio.videer.model.BaseModel;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.retrofit.HttpManager;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 设置：退出登录。服务器注销后，本地登录信息按 ErrorSubscriber.logout 的方式清除。
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        findViewById(R.id.setting_logout).setOnClickListener(v -> signOut());
    }

    private void signOut() {
        loadingDialog.show();
        HttpManager.getInstance().logout(new ErrorSubscriber<BaseModel>(this) {
            @Override
            public void onNext(BaseModel baseModel) {
                loadingDialog.dismiss();
                // This call sits inside the anonymous ErrorSubscriber, so the unqualified logout()
                // is looked up on that subscriber before the activity.
                logout();
                finish();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                loadingDialog.dismiss();
                ToastUtils.showShort(errorMessage);
            }
        });
    }
}
