package com.belralio.im.queue.dispatch;

import android.content.Context;

/**
 * Dispatcher of the queue bound to the application context.
 */
public class ContextDispatcher {
    private final Context context;

    public ContextDispatcher(Context context) {
        this.context = context.getApplicationContext();
    }
}
