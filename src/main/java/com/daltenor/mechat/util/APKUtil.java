package com.daltenor.mechat.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.belralio.im.tools.LogUtil;

import java.io.File;
import java.io.InputStream;

public class APKUtil {

    /** Copies the APK bundled under assets to the cache and opens the installer for it. */
    public static void installAPK(Context context, String assetName) {
        File apk = new File(context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir(), assetName);
        try (InputStream in = context.getAssets().open(assetName)) {
            FileUtils.inputstreamtofile(in, apk);
        } catch (Exception e) {
            LogUtil.e("installAPK " + assetName + " failed: " + e);
            return;
        }
        Uri uri = FileProvider.getUriForFile(context, FileUtils.getPackageName(context) + ".fileProvider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
