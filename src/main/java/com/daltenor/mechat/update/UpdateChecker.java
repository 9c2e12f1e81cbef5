/*
 * Checks the server for a newer app version, shows an update dialog and, on confirmation, binds
 * DownloadService to download and install the APK behind a progress dialog. All state lives in
 * static fields shared across calls. This includes the result of the last check, the dialog, the
 * service connection, and the activity and fragment manager used by the download callbacks.
 * checkUpdate must run first, because it sets downloadUrl, description, latestVersion and
 * forceUpdate, which bindDownloadService and its error path read. The service is bound once
 * through the application context, and later confirmations reuse the binder to restart the
 * download. The version the user chose to ignore is stored through SPUtils under
 * "SP_IGNORE_VERSION".
 */
package com.daltenor.mechat.update;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.model.VersionInfo;
import com.belralio.im.tools.ApiConfig;
import com.belralio.im.tools.SPUtils;
import com.daltenor.mechat.R;
import com.daltenor.mechat.base.BaseActivity;
import com.daltenor.mechat.ui.popwindow.UpdateDialog;
import com.belralio.im.tools.LogUtil;
import com.daltenor.mechat.util.Msg;
import com.daltenor.mechat.util.NetworkUtil;

import org.json.JSONException;

public class UpdateChecker {

    static boolean hasNewVersion;
    static String downloadUrl;
    static String ignoredVersion;
    static String currentVersion;
    private static boolean forceUpdate;
    private static String description;
    /**
     * Starts at "0.0.1" and is replaced by the server's version whenever a check returns update
     * data. The download error path reuses it to reopen the dialog.
     */
    private static String latestVersion = "0.0.1";
    private static boolean manualCheck;
    /**
     * Set only on manual checks; the callbacks use it to hide that activity's loading indicator.
     */
    static BaseActivity activity;
    private static ServiceConnection serviceConnection;
    private static ProgressDialog progressDialog;
    private static DownloadService downloadService;
    private static DownloadService.DownloadBinder binder;
    private static UpdateDialog updateDialog;
    /**
     * Both are replaced on every confirmation. The listener created at the first binding reads
     * these fields, so it always shows dialogs on the latest screen.
     */
    private static BaseActivity downloadActivity;
    private static FragmentManager downloadFragmentManager;

    public static boolean checkUpdate(BaseActivity activity, FragmentManager fragmentManager, boolean manually) {


        currentVersion = getVersionName(activity);
        manualCheck = manually;
        // Reading the ignored version first means a manual check can override it to "", so an
        // ignored version is offered again while the stored value stays unchanged.
        ignoredVersion = SPUtils.getInstance().getString("SP_IGNORE_VERSION", "");


        if (manualCheck) {
            ignoredVersion = "";
            UpdateChecker.activity = activity;
            UpdateChecker.activity.showLoading();
        }

        // The request sends the platform "android" and the current version name, and the result
        // comes back through this ResultCallback.
        ApiRequests.checkVersion(activity, new ResultCallback() {
            @Override
            public void Success(Object data) throws JSONException {
                handleVersion((VersionInfo) data);
            }

            public void handleVersion(VersionInfo data) throws JSONException {
                if (manualCheck) {
                    UpdateChecker.activity.hideLoading();
                }
                if (data != null) {


                    // Only response code 0 is acted on: non-null data means an update exists, and
                    // null data means this is the latest version. Other codes and a null response
                    // only hide the loading indicator.
                    if (data.getCode() == 0) {
                        if (data.getData() != null) {
                            hasNewVersion = true;
                            SPUtils.getInstance().putBoolean("SP_HAVE_NEW_VERSION", true);

                            VersionInfo.DataBean updateInfo = data.getData();

                            // If the server sends an empty description, the localized string
                            // resource is used instead.
                            description = activity.getString(R.string.Discover_new_versions);
                            latestVersion = updateInfo.getVersion();
                            if (!TextUtils.isEmpty(updateInfo.getDescription())) {
                                description = updateInfo.getDescription();
                            }
                            LogUtil.e(ignoredVersion + "---" + updateInfo.getVersion());

                            // The comparison is an exact string match, so "2.1" and "2.1.0" count
                            // as different versions. A match clears the stored flag and shows no
                            // dialog, although hasNewVersion stays true.
                            if (ignoredVersion.equals(updateInfo.getVersion())) {
                                SPUtils.getInstance().putBoolean("SP_HAVE_NEW_VERSION", false);
                            } else {
                                // The dialog needs a download URL; without one, the new-version
                                // flags are still set but nothing is shown.
                                if (!TextUtils.isEmpty(updateInfo.getUrl())) {
                                    downloadUrl = updateInfo.getUrl();
                                    // Any update type other than 0 counts as forced; for example,
                                    // 1 or 2 make the dialog forced.
                                    forceUpdate = updateInfo.getUpdateType() != 0;
                                    updateDialog = new UpdateDialog();
                                    updateDialog.showWithInfo(fragmentManager, latestVersion, activity.getString(R.string.Install_updates), description, activity.getString(R.string.update_version), forceUpdate);
                                    updateDialog.setListener(new UpdateDialog.UpdateListener() {
                                        @Override
                                        public void onConfirm() {
                                            // Without a network connection, confirming does
                                            // nothing and the dialog stays open.
                                            if (NetworkUtil.isNetWorkAvailable(activity)) {
                                                bindDownloadService(activity, fragmentManager);
                                                updateDialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onCancel() {
                                            //浏览器打开下载更新
                                            Uri uri = Uri.parse(ApiConfig.getDownloadUrl());
                                            // Cancel opens the fixed download page from ApiConfig
                                            // in a browser, not the URL returned by this check.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            activity.startActivity(intent);
                                        }

                                        @Override
                                        public void onIgnore() {
                                            // Recording the version here makes the next automatic
                                            // check skip it through the equality test above.
                                            SPUtils.getInstance().putString("SP_IGNORE_VERSION", updateInfo.getVersion());
                                            SPUtils.getInstance().putBoolean("SP_HAVE_NEW_VERSION", false);

                                        }
                                    });
                                }


                            }
                        } else {
                            // The toast is shown only on manual checks; automatic checks stay
                            // silent.
                            hasNewVersion = false;
                            SPUtils.getInstance().putBoolean("SP_HAVE_NEW_VERSION", false);
                            if (manualCheck) {
                                Msg.showToast(activity.getString(R.string.This_is_the_latest_version));
                            }

                        }


                    }
                }
            }

            @Override
            public void Failure(Object data) {
                // A failed request only hides the loading indicator on manual checks and shows no
                // message.
                if (manualCheck) {
                    UpdateChecker.activity.hideLoading();
                }
            }

            @Override
            public void otherData(String message, int code) {

            }
        }, "android", currentVersion);
        return hasNewVersion;
    }

    private static void bindDownloadService(BaseActivity activity, FragmentManager fragmentManager) {
        downloadActivity = activity;
        downloadFragmentManager = fragmentManager;
        // The first confirmation creates the connection and binds. Later confirmations call
        // binder.startDownload directly, which uses the URL and path the service received at its
        // original onBind.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    //这个事件在服务绑定成功之后会被激发，可以在这里完成服务的启动、执行具体的任务。
                    binder = (DownloadService.DownloadBinder) service;
                    downloadService = binder.getService();
                    // onBind has already started the download before this listener is set, so only
                    // callbacks that arrive after this point reach it.
                    downloadService.setListener(new DownloadService.DownloadListener() {

                        @Override
                        public void onStart() {
                            // A new non-cancelable horizontal dialog is built on each start. If
                            // the activity is destroyed, it is never shown and progressDialog
                            // stays null, so progress and completion updates are ignored.
                            ProgressDialog pg = new ProgressDialog(downloadActivity);
                            pg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                            pg.setMessage(downloadActivity.getString(R.string.naixindengdai));
                            pg.setIndeterminate(false);
                            pg.setCancelable(false);
                            if (!downloadActivity.isDestroyed()) {
                                pg.show();
                                progressDialog = pg;
                            }

                        }

                        @Override
                        public void onProgress(int progress) {
                            if (progressDialog != null) {
                                progressDialog.setProgress(progress);
                            }
                        }

                        @Override
                        public void onComplete() {
                            // The dialog reference is cleared so a later onStart begins with a new
                            // dialog.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        }

                        @Override
                        public void onError() {
                            // On failure, the progress dialog closes and the update dialog is
                            // shown again with the saved info so the user can retry, provided the
                            // activity is still alive.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            Msg.showToast(downloadActivity.getString(R.string.update_download_apk_error));
                            if (updateDialog != null && !downloadActivity.isDestroyed()) {
                                updateDialog.showWithInfo(downloadFragmentManager, latestVersion, downloadActivity.getString(R.string.Install_updates), description, downloadActivity.getString(R.string.update_version), forceUpdate);

                            }
                        }

                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {

                }
            };
            //启动服务。bindService()启动的服务一般与启动它的组件共存亡，一旦组件销毁(unbindService()被调用)则服务也会随之销毁。
            Intent intent = new Intent(activity, DownloadService.class);//绑定要启动的服务
            intent.putExtra("INTENT_APK_URL", downloadUrl);
            // Binding through the application context keeps the service bound independently of the
            // confirming activity. BIND_AUTO_CREATE creates the service, and onBind reads the URL
            // extra.
            activity.getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);//上下文context 内部类conn 标志flags
        } else {
            binder.startDownload();
        }
    }


    public static String getVersionName(Context context) {
        PackageManager pm = context.getPackageManager();
        // "1.01" is returned only if the package info cannot be found; otherwise the manifest's
        // versionName is returned.
        String versionName = "1.01";
        try {
            versionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


}
