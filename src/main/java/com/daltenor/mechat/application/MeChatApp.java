/*
 * Application class that starts the app's shared services in one fixed order when the process
 * starts. The order is preferences, crash reporting, the local database, image picker, analytics,
 * IM SDK endpoints, the chat and contact managers, the message connection, locale and the file
 * downloader. Static accessors give the rest of the program the single app instance and database.
 * It also keeps a set of live activities that screens add and remove, so finishAllActivities can
 * close them together.
 */
package com.daltenor.mechat.application;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzy.imagepicker.view.CropImageView;
import com.belralio.im.IMSdk;
import com.belralio.im.callback.UploadManager;
import com.belralio.im.tools.ApiConfig;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.MeChatUtils;
import com.belralio.im.tools.SPUtils;
import com.belralio.im.websocket.MessageManager;
import com.daltenor.mechat.shield.ShieldManager;
import com.daltenor.mechat.audio.AudioPlayer;
import com.daltenor.mechat.database.AppDatabase;
import com.daltenor.mechat.entity.ApiType;
import com.daltenor.mechat.helper.AccountManager;
import com.daltenor.mechat.helper.ChatManager;
import com.daltenor.mechat.helper.FriendInfoManager;
import com.daltenor.mechat.helper.GroupInfoManager;
import com.daltenor.mechat.chatforward.ForwardSender;
import com.daltenor.mechat.update.HttpClientConfig;
import com.daltenor.mechat.update.OkHttpConnection;
import com.daltenor.mechat.util.ActivityUtils;
import com.daltenor.mechat.util.LanguageUtil;
import com.belralio.im.tools.LogUtil;
import com.daltenor.mechat.util.image.GlideImageLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MeChatApp extends MultiDexApplication {
    /**
     * 私有数据库
     */
    private static AppDatabase database;
    /**
     * Set in onCreate before the message connection is initialised, because the connection
     * callback passes it to push registration; it stays null until onCreate runs.
     */
    private static MeChatApp instance;
    /**
     * Created lazily by addActivity, so removeActivity and finishAllActivities do nothing until
     * the first activity is registered.
     */
    private Set<Activity> activities;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any other setup. Failures are only printed, so startup continues even if a
        // reflected class or field is absent.
        disableHiddenApiWarning();
        SPUtils.getInstance(this);
        // The web login flag is reset to false on every process start. The earpiece mode is
        // restored from preferences and defaults to false when it was never saved.
        SPUtils.getInstance().putBoolean("h5LoginStatus", false);
        AudioPlayer.earpieceMode = SPUtils.getInstance().getBoolean(MeChatUtils.IS_RECEIVER, false);
        ConfigInfo.init(this);
        //bugly初始化异常
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        instance = this;
        database = new AppDatabase(this);
        initImagePicker();
        initUmeng();
        //初始化工具类
        Utils.init(this);
        //sdk
        IMSdk.initialize(this);
        // Endpoint URLs and the database name are written into ConfigInfo before the group,
        // friend, chat, account and forward managers below are created.
        initProductApi();
        GroupInfoManager.Companion.getOrCreate(this);
        FriendInfoManager.Companion.getOrCreateInstance(this);
        ChatManager.Companion.init(this);
        AccountManager.Companion.getInstance(this);
        ForwardSender.Companion.getInstance();


        MessageManager.getInstance().init(MeChatApp.instance, new MessageManager.ConnectionCallback() {
            @Override
            public void onConnected() {
                LogUtils.d("SDK初始化成功");
                // Push is initialised only after the message connection reports connected, not
                // during onCreate itself.
                JPushInterface.setDebugMode(true);
                JPushInterface.init(MeChatApp.instance);
                String uid = ConfigInfo.getUid();
                // An alias is set only when a user id is stored, and it combines environment and
                // uid. For example, uid 42 gives dev_42 when the root URL equals the dev URL,
                // otherwise release_42.
                if(!TextUtils.isEmpty(uid)){
                    if(ApiConfig.getRootUrl().equals(ApiConfig.URL_DEV)){
                        JPushInterface.setAlias(instance,0,"dev"+"_"+uid);
                        Log.e("MeChatApp", "onCreate alias is dev"+"_"+uid);
                    }else
                    {
                        JPushInterface.setAlias(instance,0,"release"+"_"+uid);
                        Log.e("MeChatApp", "onCreate alias is release"+"_"+uid);
                    }
                }
            }


            @Override
            public void onDisconnected(String msg) {
                LogUtils.d(msg);
            }
        });

        new UploadManager();

        updateLocale();

        // All three timeouts are 15000 ms. The builder goes through HttpClientConfig.configure
        // before it is wrapped in the connection creator, so whatever that adds applies to every
        // connection FileDownloader opens.
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
                .readTimeout(15000L, TimeUnit.MILLISECONDS)
                .writeTimeout(15000L, TimeUnit.MILLISECONDS)
                .connectTimeout(15000L, TimeUnit.MILLISECONDS);
        HttpClientConfig.configure(httpBuilder);
        OkHttpConnection.OkHttpConnectionCreator creator = new OkHttpConnection.OkHttpConnectionCreator(httpBuilder);
        FileDownloader.setupOnApplicationOnCreate(this).connectionCreator(creator).commit();
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        if (Build.VERSION.SDK_INT >= 24) {
            builder.detectFileUriExposure();
        }

        ShieldManager.init(this);
    }

    /**
     * Uses reflection to make a hidden platform constructor accessible, then sets ActivityThread's
     * mHiddenApiWarningShown flag on the current thread object to true, so the platform treats its
     * hidden-API warning as already shown. Each step has its own try block, so the second still
     * runs if the first throws.
     */
    private void disableHiddenApiWarning() {
        try {
            Class.forName("android.content.pm.PackageParser$Package")
                    .getDeclaredConstructor(String.class).setAccessible(true);
        } catch (
                Exception e) {
            e.printStackTrace();
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化生产环境的api
     */
    public void initProductApi() {
        // Always selects the production endpoints; the log text is a fixed string and does not
        // read the real build type.
        LogUtil.i("~BuildConfig.BUILD_TYPE~release");
        applyApiConfig(ApiType.API_PRODUCT);
    }

    /**
     * Umeng is initialised with the "default" channel, the phone device type and no push secret,
     * then set to the normal analytics scenario.
     */
    private void initUmeng() {
        Log.e("umeng","release友盟初始化");
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY","default", UMConfigure.DEVICE_TYPE_PHONE,null);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
    }


    public static MeChatApp getInstance() {
        return instance;
    }


    /**
     * Every value starts from the production constants and is then overridden by type. API_DEV
     * replaces all nine URLs and switches the database name to greenYunXunAiotestchat.db.
     * API_PRODUCT reassigns values equal to the defaults and leaves the download and recharge URLs
     * untouched, and any other type keeps the defaults. The chosen values are then written into
     * ConfigInfo together.
     */
    public void applyApiConfig(ApiType type) {
        String rootUrl = ApiConfig.URL_ROOT;
        String addFriend = ApiConfig.URL_ROOT_ADD_FRIEND;
        String staticRootUrl = ApiConfig.URL_STATIC_H5;
        String imUrl = ApiConfig.URL_ROOT_SHARE_QRCODE;
        String shareAddr = ApiConfig.URL_ROOT_SHARE_PROMOTE_LINK;
        String helpUrl = ApiConfig.URL_ROOT_STATIC_H5_HELP;
        String payUrl = ApiConfig.URL_ROOT_PAY_LINK;
        String downloadAddr = ApiConfig.URL_ROOT_DOWNLOAD;
        String alipayRechargeUrl = ApiConfig.URL_ROOT_RECHARGE;
        String dbName = "greenYunXunAiomechat.db";
        switch (type) {
            case API_DEV:
                rootUrl = ApiConfig.URL_DEV;
                addFriend = ApiConfig.URL_DEV_ADD_FRIEND;
                staticRootUrl = ApiConfig.URL_STATIC_H5;
                imUrl = ApiConfig.URL_DEV_SHARE_QRCODE;
                shareAddr = ApiConfig.URL_DEV_SHARE_PROMOTE_LINK;
                helpUrl = ApiConfig.URL_DEV_STATIC_H5_HELP;
                payUrl = ApiConfig.URL_DEV_PAY_LINK;
                downloadAddr =  ApiConfig.URL_DEV_DOWNLOAD;
                alipayRechargeUrl = ApiConfig.URL_DEV_RECHARGE;
                dbName = "greenYunXunAiotestchat.db";
                break;
            case API_PRODUCT:
                rootUrl = ApiConfig.URL_ROOT;
                addFriend = ApiConfig.URL_ROOT_ADD_FRIEND;
                staticRootUrl = ApiConfig.URL_STATIC_H5;
                imUrl = ApiConfig.URL_ROOT_SHARE_QRCODE;
                shareAddr = ApiConfig.URL_ROOT_SHARE_PROMOTE_LINK;
                helpUrl = ApiConfig.URL_ROOT_STATIC_H5_HELP;
                payUrl = ApiConfig.URL_ROOT_PAY_LINK;
                dbName = "greenYunXunAiomechat.db";
                break;
            default:
                break;
        }
        ConfigInfo.setRootUrl(rootUrl);
        ConfigInfo.setAddFriendUrl(addFriend);
        ConfigInfo.setGroupShareUrl(imUrl);
        ConfigInfo.setHelpUrl(helpUrl);
        ConfigInfo.setPayUrl(payUrl);
        ConfigInfo.setPromoteLinkUrl(shareAddr);
        ConfigInfo.setOpinionUrl(staticRootUrl);
        ConfigInfo.setDownloadUrl(downloadAddr);
        ConfigInfo.setAlipayRechargeUrl(alipayRechargeUrl);
        ConfigInfo.setDBName(dbName);
    }

    /**
     * 配置图片选择
     */
    private void initImagePicker() {
        // Single-selection picker with the camera and cropping enabled. The crop box is a
        // rectangle 800 by 800, and the cropped output is 600 by 600.
        com.lzy.imagepicker.ImagePicker imagePicker = com.lzy.imagepicker.ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setSaveRectangle(false);
        imagePicker.setMultiMode(false);
        imagePicker.setSelectLimit(9);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(600);
        imagePicker.setOutPutY(600);
    }

    /**
     * Overwrites the locale in the application's own Resources configuration with the one
     * LanguageUtil reports, so strings loaded through this context follow that choice.
     */
    public void updateLocale() {
        Locale currLocal = LanguageUtil.getCurrLocal();
        Resources resources = getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = currLocal;
        resources.updateConfiguration(configuration, metrics);
    }

    public static AppDatabase getDatabase() {
        return database;
    }

    /**
     * Adding the same activity twice has no extra effect, because the HashSet keeps each entry
     * once.
     */
    public void addActivity(Activity activity) {
        if (activities == null) {
            activities = new HashSet<>();
        }
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        if (activities != null) {
            activities.remove(activity);
        }
    }

    /**
     * Clears the static activity references held in ActivityUtils, then calls finish on every
     * registered activity while holding the set's lock. The set itself is not emptied here;
     * entries leave only through removeActivity.
     */
    public void finishAllActivities() {
        if (activities != null) {
            synchronized (activities) {
                ActivityUtils.MainActivity = null;
                ActivityUtils.LoginActivity = null;
                ActivityUtils.mChatActivity = null;
                ActivityUtils.RegisterActivity = null;
                ActivityUtils.mChatDetailActivity = null;
                ActivityUtils.mFriendDetailInfoActivity = null;
                for (Activity activity : activities) {
                    activity.finish();
                }
            }

        }
    }
}
