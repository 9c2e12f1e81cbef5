package com.belralio.im.websocket.friend;

import com.belralio.im.websocket.SignalService;

/**
 * Releases what SignalService still holds once it is destroyed: its foreground notification.
 */
public class ServiceCleaner {

    public static void release(SignalService service) {
        service.stopForeground(true);
    }
}
