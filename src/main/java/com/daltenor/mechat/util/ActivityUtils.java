package com.daltenor.mechat.util;

import android.app.Activity;

import com.daltenor.mechat.ui.activity.chat.ImChatActivity;

/**
 * @description: 提供activity
 */
public class ActivityUtils {
    /**
     * Static references to activity instances, reachable from any class while set.
     */
    public static ImChatActivity mChatActivity;
    public static Activity mChatDetailActivity;
    public static Activity mFriendDetailInfoActivity;
    public static Activity LoginActivity;
    public static Activity RegisterActivity;
    public static Activity MainActivity;
}
