package com.daltenor.mechat.helper

import android.app.Activity
import android.app.AlertDialog
import android.widget.Toast
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GooglePlayServicesUtil
import com.google.android.gms.maps.MapsInitializer
import com.daltenor.mechat.R
import com.daltenor.mechat.util.APKUtil

class PlayServicesChecker {
    companion object {
        /**
         * Returns true only when MapsInitializer reports SUCCESS. Invalid or missing services show
         * a dialog that offers to install a bundled APK. A required update shows a toast and the
         * Play services error dialog. Any other code returns false with no UI.
         */
        fun checkPlayServices(context: Activity): Boolean {
            var isSupportGooglePlayService = false
            val result: Int = MapsInitializer.initialize(context)
            if (result == ConnectionResult.SERVICE_INVALID) {
                AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.zanbuzhichizhongguoyiwaidiqu))
                    .setPositiveButton(context.getString(R.string.sure)) { _, _ ->
                        //安装
                        APKUtil.installAPK(context, "Google Play services.apk")
                    }
                    .show()
            } else if (result == ConnectionResult.SERVICE_MISSING) {
                //Google Play 尚未安装; 用户将被提示安装它
                //安装
                AlertDialog.Builder(context)
                    .setMessage(context.getString(R.string.zanbuzhichizhongguoyiwaidiqu))
                    .setPositiveButton(context.getString(R.string.sure)) { _, _ ->
                        //安装
                        APKUtil.installAPK(context, "Google Play services.apk")
                    }
                    .show()
            } else if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                //手机上的Google Play的版本有待更新
                Toast.makeText(
                    context,
                    "SERVICE_VERSION_UPDATE_REQUIRED", Toast.LENGTH_SHORT
                ).show();
                // Request code 0 is passed to the error dialog.
                GooglePlayServicesUtil.getErrorDialog(ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED, context, 0).show()
            } else if (result == ConnectionResult.SUCCESS) {
                //此时便可以使用Google Play服务了
                isSupportGooglePlayService = true
            }
            return isSupportGooglePlayService
        }

        /**
         * Rectangular bounding box with exclusive bounds, so neighbouring areas inside it also
         * count. (30.0, 100.0) gives true; (30.0, 140.0) gives false because 140 is not below
         * 135.09567.
         */
        fun isInChina(lat: Double, lon: Double): Boolean {
            return lat > 3.837031 && lat < 53.563624
                    && lon < 135.09567 && lon > 73.502355
        }
    }
}
