/*
 * One static method builds and shows an AlertDialog with a fixed message. The negative button only
 * closes the dialog. The positive button opens the system's app-details settings page for the
 * calling app.
 */
package com.obdavio.videer.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

/**
 * Tells the user a permission was refused for good and offers the app's system settings page.
 */
public class PermissionDialog {

  public static void showSettingsDialog(final Activity activity) {
    new AlertDialog.Builder(activity)
        .setMessage("权限被拒绝，请到设置中打开所需权限")
        .setNegativeButton("取消", null)
        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package" URI with the activity's package name picks which app's details page the
            // settings screen opens.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivity(intent);
          }
        })
        .show();
  }
}
