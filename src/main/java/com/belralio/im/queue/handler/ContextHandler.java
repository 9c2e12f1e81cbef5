package com.belralio.im.queue.handler;

import android.content.Context;

/**
 * Handler of the queue bound to the application context.
 */
public class ContextHandler {
    private final Context context;

    public ContextHandler(Context context) {
        this.context = context.getApplicationContext();
    }
}
