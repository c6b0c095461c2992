/*
 * Signs a user in with a phone number and a texted code. sendCode asks the server to text a code
 * to the typed number. login sends the number plus the digits read from the code boxes; on success
 * it stores the session in the default SPUtils preferences, posts a push-alias event on EventBus
 * and closes the screen. Both requests go through ErrorSubscriber, whose errorMessage is shown as
 * a toast on failure, and only login blocks the screen with loadingDialog.
 */
package com.obdavio.videer.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.EditText;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.obdavio.videer.R;
import com.obdavio.videer.base.BaseActivity;
import com.obdavio.videer.model.LoginModel;
import com.obdavio.videer.model.PhoneCodeModel;
import com.obdavio.videer.model.RequestModel;
import com.obdavio.videer.retrofit.ErrorSubscriber;
import com.obdavio.videer.model.SpinnerModel;
import com.obdavio.videer.retrofit.HttpManager;
import com.obdavio.videer.widget.CodeInputView;
import com.obdavio.videer.widget.LoginSpinnerView;
import com.obdavio.videer.widget.QueryParams;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录：手机号收验证码，验证码登录。登录结果存在 "is_login"、"videer_id"、"phone" 和 "token" 下。
 */
public class LoginActivity extends BaseActivity {

    private EditText phoneView;
    private CodeInputView codeView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        phoneView = findViewById(R.id.login_phone);
        codeView = findViewById(R.id.login_code);
        // The area picker holds a single fixed entry, and nothing in this screen reads it, so the
        // number is sent without any area prefix.
        SpinnerModel area = new SpinnerModel();
        area.setContent("+86");
        ((LoginSpinnerView) findViewById(R.id.login_area)).setItemsData(Collections.singletonList(area));
        findViewById(R.id.login_sendCode).setOnClickListener(v -> sendCode());
        // The code is read from the boxes at tap time, so whatever they hold at that moment is
        // sent.
        findViewById(R.id.login_submit).setOnClickListener(v -> login(typedCode()));
    }

    /** What the code boxes hold so far ("" when nothing is typed: the server answers why it is refused). */
    private String typedCode() {
        // Child views are joined in order, and each must be an EditText or the cast fails. Empty
        // boxes add nothing, so boxes holding 1, 2, empty and 4 give "124".
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < codeView.getChildCount(); i++) {
            code.append(((EditText) codeView.getChildAt(i)).getText());
        }
        return code.toString();
    }

    private void sendCode() {
        RequestModel.GetPhoneCodeModel model = new RequestModel.GetPhoneCodeModel();
        // The number goes out exactly as typed, with no check or trimming here.
        model.setPhoneNumber(phoneView.getText().toString());
        HttpManager.getInstance().getPhoneCode(model, new ErrorSubscriber<PhoneCodeModel>(this) {
            @Override
            public void onNext(PhoneCodeModel phoneCodeModel) {
                ToastUtils.showShort("验证码已发送");
            }

            @Override
            public void onError(Throwable e) {
                // errorMessage is read only after super.onError(e) has handled the throwable.
                super.onError(e);
                ToastUtils.showShort(errorMessage);
            }
        });
    }

    private void login(String code) {
        RequestModel.LoginModel model = new RequestModel.LoginModel();
        model.setPhoneNumber(phoneView.getText().toString());
        model.setVerifyCode(code);
        // The dialog is shown before the request and dismissed on both the success and the error
        // path, so the screen stays blocked until the server answers.
        loadingDialog.show();
        HttpManager.getInstance().login(model, new ErrorSubscriber<LoginModel>(this) {
            @Override
            public void onNext(LoginModel loginModel) {
                loadingDialog.dismiss();
                // All four keys are written before the event is posted, so a subscriber that reads
                // videer_id already sees the new id.
                SPUtils.getInstance().put("is_login", true);
                SPUtils.getInstance().put("videer_id", loginModel.getData().getId());
                SPUtils.getInstance().put("phone", loginModel.getData().getPhone());
                SPUtils.getInstance().put("token", loginModel.getData().getToken());
                // MainActivity sets the push alias to the new videer_id.
                EventBus.getDefault().post(new QueryParams("setJPushAlias"));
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
