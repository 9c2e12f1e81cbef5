/*
 * Fetches a server-side shield setting for this platform and app version, caches it in
 * preferences, and answers isShielded from that cache. init reads the version name and calls
 * ApiRequests.checkShield with "android" and that version. A response with code 0 and data present
 * stores its payLock value under SP_IF_SHIELD; failures and other results change nothing. With no
 * stored value, isShielded returns false while shieldChecked is false.
 */
package com.daltenor.mechat.shield;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.model.ShieldInfo;
import com.belralio.im.tools.SPUtils;

import org.json.JSONException;

public class ShieldManager {
    /**
     * Set by init before the request is made, and sent as the version argument.
     */
    static String appVersion;
    private static boolean shieldChecked = false;

    public static void init(final Context context) {
        appVersion = getAppVersion(context);
        ApiRequests.checkShield(context, new ResultCallback() {
            @Override
            public void Success(Object result) throws JSONException {
                handleShieldInfo((ShieldInfo)result);
            }

            @Override
            public void Failure(Object object) {

            }

            @Override
            public void otherData(String msg, int code) {

            }

            public void handleShieldInfo(ShieldInfo info) throws JSONException {
                // A non-zero code or missing data leaves the previously stored flag unchanged.
                if (info != null && info.getCode() == 0) {
                    ShieldInfo.DataBean dataBean = info.getData();
                        if (dataBean != null) {
                            String isShield = dataBean.getPayLock();
                            SPUtils.getInstance().putString("SP_IF_SHIELD", isShield);
                        }
                    }
            }
        }, "android", appVersion);
    }

    public static boolean isShielded() {
        // Only the exact string "1" counts as shielded. The default "0" is used when nothing is
        // stored.
        boolean shield = SPUtils.getInstance().getString("SP_IF_SHIELD", "0").equals("1");
        // This reads as (shield || shieldChecked) ? true : shield, so the result is true when
        // either value is true. Example: stored "1" gives true; stored "0" with shieldChecked
        // false gives false.
        return shield || shieldChecked ? true : shield;
    }

    public static String getAppVersion(Context context) {
        PackageManager manager = context.getPackageManager();
        // Used only when the package lookup throws. On success it is replaced by versionName,
        // which can be null if the package declares none.
        String versionName = "1.01";
        try {
            PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
