package com.daltenor.mechat.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks, requests, and the dialog that sends the user to the app settings.
 */
public class PermissionUtils {

    public static boolean checkPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The platform request, which takes any request code (callers use codes above 16 bits, e.g. 100001). */
    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    public static void requestPermissionDialog(Activity activity, String msg) {
        requestPermissionDialog(activity, msg, null);
    }

    /** Explains msg; OK opens the app settings, cancel shows refuseMsg (if any). */
    public static void requestPermissionDialog(final Activity activity, String msg, final String refuseMsg) {
        if (activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (refuseMsg != null) Msg.showToast(refuseMsg);
                    }
                })
                .show();
    }
}
