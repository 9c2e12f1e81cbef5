package com.belralio.im.tools;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import java.lang.reflect.Field;

/**
 * System helpers: the device's Bluetooth address, whether a service runs, and the action sent
 * when the SDK shuts down.
 */
public class SystemUtils {

    public static final String ON_DESTORY = "com.belralio.im.action.ON_DESTORY";

    /** Bluetooth address read from the adapter's service, or the adapter's own answer. */
    public static String getBtAddressByReflection(Context context) {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            try {
                Field field = BluetoothAdapter.class.getDeclaredField("mService");
                field.setAccessible(true);
                Object service = field.get(adapter);
                return (String) service.getClass().getMethod("getAddress").invoke(service);
            } catch (Exception e) {
                String address = adapter.getAddress();
                return address == null ? "" : address;
            }
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isServiceExisted(Context context, String className) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
