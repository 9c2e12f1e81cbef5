/*
 * Receiver that only writes an info log entry when its broadcast arrives; it takes no other
 * action.
 */
package com.daltenor.mechat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("~已经点击了通知~","");
    }
}
