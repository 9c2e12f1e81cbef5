/*
 * Bound service that exposes the YxSdkAidl interface to clients. Each start call launches
 * AuthorActivity from the application context, passing a fixed request app id extra. onBind logs
 * the bind and returns the same binder object to every client.
 */
package com.daltenor.mechat.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.annotation.Nullable;

import com.blankj.utilcode.util.LogUtils;
import com.daltenor.mechat.YxSdkAidl;
import com.daltenor.mechat.application.MeChatApp;
import com.daltenor.mechat.ui.activity.setting.AuthorActivity;
import com.daltenor.mechat.util.YxSdkConstants;

public class YxSdkAidlService extends Service {

    /**
     * Evaluated per instance through getClass, so a subclass would log under its own name.
     */
    private final String tag = getClass().getSimpleName();
    private IBinder binder = new YxSdkAidl.Stub() {
        @Override
        public void start() throws RemoteException {
            Intent intent1 = new Intent(MeChatApp.getInstance(), AuthorActivity.class);
            intent1.putExtra(YxSdkConstants.REQ_APPID, "I am yx oo");
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK is required because the activity is started from the application context,
            // not from an activity.
            MeChatApp.getInstance().startActivity(intent1);
        }
    };


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.dTag(tag, "YxSdkAidlService onBind");
        return binder;
    }
}
