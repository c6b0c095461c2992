/*
 * RxJava subscriber whose onError maps a failure to a user-facing text in errorMessage and, for
 * two ApiException codes, acts on the session. Code 0001 is passed with this subscriber to
 * HttpManager.handleResultCode. Code 0002 clears the stored login data and opens LoginActivity.
 * onNext and onCompleted do nothing, so subclasses supply the success handling, and subclasses
 * that call super.onError can read errorMessage afterwards.
 */
package com.obdavio.videer.retrofit;

import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.obdavio.videer.ui.login.LoginActivity;
import com.google.gson.JsonSyntaxException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import rx.Subscriber;

public class ErrorSubscriber<T> extends Subscriber<T> {
  public String errorMessage;

  protected Context context;

  public ErrorSubscriber(Context context) {
    this.context = context;
  }

  @Override public void onNext(T t) {

  }

  @Override public void onCompleted() {

  }

  @Override public void onError(Throwable e) {
    if (e instanceof TimeoutException ||
      e instanceof SocketTimeoutException ||
      e instanceof ConnectException) {

      errorMessage = "连接超时";
    } else if (e instanceof JsonSyntaxException) {
      errorMessage = "Json格式出错了";
    } else if (e instanceof ApiException) {
      ApiException apiException = (ApiException) e;
      errorMessage = apiException.message;
      LogUtils.i("错误码：",apiException.errorCode);
      // Codes other than 0001 and 0002 only set the message taken from the exception.
      if (apiException.errorCode.equals("0001")) {
        HttpManager.getInstance().handleResultCode(apiException.errorCode, this);
      } else if (apiException.errorCode.equals("0002")) {
        logout();
      }
    } else {
      errorMessage = "网络异常";
    }
  }

  /**
   * Marks the user logged out and removes the stored id, phone and alias flag. It then deletes the
   * push alias with sequence number 2 before starting the login screen.
   */
  protected void logout() {
    SPUtils.getInstance().put("is_login",false);
    SPUtils.getInstance().remove("videer_id");
    SPUtils.getInstance().remove("phone");
    SPUtils.getInstance().remove("has_set_alias");
    JPushInterface.deleteAlias(context, 2);
    // The presenters hand in the application Context, which starts an activity only in a new task.
    context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
  }
}
