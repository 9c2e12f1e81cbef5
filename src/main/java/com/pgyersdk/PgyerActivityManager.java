/*
 * Tracks which activity is in the foreground by listening to application-wide lifecycle callbacks.
 * init must run with the Application before getInstance, which otherwise throws an Error. The
 * single instance registers a listener that records the activity on resume and clears it on pause,
 * so getCurrentActivity returns null between a pause and the next resume.
 */
package com.pgyersdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pgyersdk.h.b;

public class PgyerActivityManager {

    @SuppressLint("StaticFieldLeak")
    private static volatile PgyerActivityManager instance;

    /**
     * Written only by the lifecycle listener, on resume and on pause.
     */
    private Activity currentActivity;

    /**
     * 初始化
     */
    static void init(Application application) {
        if (instance == null) {
            synchronized (PgyerActivityManager.class) {
                // This is double-checked locking; the volatile field makes the instance visible to
                // other threads once it is published.
                if (instance == null) {
                    instance = new PgyerActivityManager(application);
                }
            }
        }
    }

    /**
     * 获取实例，须先调用 {@link PgyerActivityManager#init(Application)}，否则抛出 Error
     */
    public static PgyerActivityManager getInstance() {
        if (instance == null) {
            throw new Error("PGER SDK init PgyerActivityManager is error.");
        }
        return instance;
    }

    private PgyerActivityManager(Application application) {
        application.registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
    }

    /**
     * 获取当前显示的页面
     * @return  Activity
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    private class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Cleared on every pause, so the paused activity is no longer referenced even if no
            // other activity resumes.
            currentActivity = null;
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            b.a();
        }
    }
}
