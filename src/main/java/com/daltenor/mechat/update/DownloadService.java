/*
 * Bound Android service that downloads an update APK with FileDownloader and then launches the
 * system package installer. The client supplies the URL in the "INTENT_APK_URL" extra when
 * binding. onBind derives the file name from that URL, rebuilds apkPath, starts the download and
 * returns a DownloadBinder. If a file already exists at apkPath, it goes straight to the
 * installer. Otherwise the FileDownloader callbacks report start, percentage, completion or error
 * to the single registered DownloadListener. That listener is set by the client after binding, so
 * the null checks drop any callback that arrives before setListener.
 */
package com.daltenor.mechat.update;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.daltenor.mechat.util.Constant;
import com.daltenor.mechat.util.FileUtils;
import com.belralio.im.tools.LogUtil;

import java.io.File;

public class DownloadService extends Service {
    private NotificationManager notificationManager;
    private DownloadListener listener;
    private int lastPercent = 0;
    String apkUrl = "";
    /**
     * These defaults apply only until onBind replaces them. apkPath is computed once at field
     * initialization, so changing apkDir or apkName later also needs apkPath rebuilt, as onBind
     * does.
     */
    String apkName = "ImChat.apk";
    public String apkDir = Constant.APP_UPDATE;
    public String apkPath = apkDir + File.separator + apkName;
    private File apkFile;
    /**
     * Holds the id returned by start() for the current FileDownloader task.
     */
    private int taskId = 0;

    public DownloadService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        apkUrl = intent.getStringExtra("INTENT_APK_URL");
        // The local file name follows the URL's last path segment, so the existence check in
        // startDownload is keyed on that name.
        apkName = getFileName(apkUrl);
        apkPath = apkDir + File.separator + apkName;
        startDownload();
        return new DownloadBinder();
    }


    /**
     * Gives bound clients the service instance and lets them run the download again without
     * rebinding.
     */
    public class DownloadBinder extends Binder {

        public DownloadService getService() {
            return DownloadService.this;
        }

        public void startDownload() {
            DownloadService.this.startDownload();
        }
    }

    private void startDownload() {
        // Any file already present at apkPath counts as a finished download and goes to
        // installIfPermitted without a check of its size or contents.
        apkFile = new File(apkPath);
        if (apkFile.exists()) {
            installIfPermitted();
        } else {
            // setPath(apkPath, false) treats the path as a target file rather than a directory.
            // setCallbackProgressTimes(300) caps how often progress is reported per download.
            // setMinIntervalUpdateSpeed(400) sets the speed recalculation interval in
            // milliseconds.
            taskId = FileDownloader.getImpl().create(apkUrl)
                    .setPath(apkPath, false)
                    .setCallbackProgressTimes(300)
                    .setMinIntervalUpdateSpeed(400)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void blockComplete(BaseDownloadTask task) {

                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {
                            // The installer is launched before listener.onComplete, so the
                            // client's progress dialog is dismissed after the install screen is
                            // requested.
                            installIfPermitted();
                            if (listener != null) {
                                listener.onComplete();
                            }
                        }

                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            if (listener != null) {
                                listener.onStart();
                            }
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            // Byte counts are widened to long before multiplying by 100 so the
                            // product cannot overflow int. For example, 30,000,000 of 120,000,000
                            // bytes gives 3,000,000,000 / 120,000,000 = 25, and that intermediate
                            // product is above the int range.
                            long soFar = soFarBytes;
                            long total = totalBytes;
                            int percent = (int) (soFar * 100 / total);
                            // Only the percentage reaches the listener. The Download object also
                            // carries the byte counts but is not passed on.
                            if (lastPercent == 0 || percent > lastPercent) {
                                Download download = new Download();
                                download.setTotalBytes(total);
                                download.setSoFarBytes(soFar);
                                download.setPercent(percent);
                                if (listener != null) {
                                    listener.onProgress(download.getPercent());
                                }
                            }

                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            // The error is only logged here, and the listener receives onError
                            // without any detail. Retrying is left to the client.
                            LogUtil.i("e:" + e.toString());
                            if (listener != null) {
                                listener.onError();
                            }
                        }
                    }).start();
        }
    }

    //判断是否有安装未知应用权限
    private void installIfPermitted() {
        // From API 26, an app needs the user's per-app permission to install packages. Without it,
        // the settings page for this package is opened. FLAG_ACTIVITY_NEW_TASK is needed because a
        // Service has no activity task of its own. openApk is called whichever way the check goes.
        if (Build.VERSION.SDK_INT >= 26) {
            if (!getPackageManager().canRequestPackageInstalls()) {
                //没有权限，跳转授权页面
                Intent intent8 = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + getPackageName()));
                intent8.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent8);
                openApk(apkFile);
            } else {
                //有权限
                openApk(apkFile);
            }
        } else {
            openApk(apkFile);
        }
    }

    protected void openApk(File file) {
        LogUtil.i("apk_save_path: " + file.getAbsolutePath());
        // If the file is missing, the method returns without launching anything and without
        // notifying the listener.
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) {
            Uri contentUri = FileProvider.getUriForFile(this, FileUtils.getPackageName(this) + ".fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // When the app's task is removed, API 26+ deletes the "update" notification channel, and
        // older versions cancel notification id 4660.
        if (Build.VERSION.SDK_INT >= 26) {
            notificationManager.deleteNotificationChannel("update");
        } else {
            notificationManager.cancel(4660);
        }
    }


    /**
     * onProgress receives a whole percentage derived from the byte counts. onComplete is delivered
     * only after the install screen has been requested.
     */
    public interface DownloadListener {
        void onStart();

        void onProgress(int progress);

        void onComplete();

        void onError();
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public String getFileName(String apkUrl) {

        return apkUrl.split("/")[apkUrl.split("/").length - 1];
    }
}
