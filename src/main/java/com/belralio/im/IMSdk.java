/*
 * One-time SDK setup from an Android Context. It installs a queue configuration built on that
 * context, then saves the app version name in ApiRequests.
 */
package com.belralio.im;

import android.content.Context;

import com.belralio.im.api.ApiRequests;
import com.belralio.im.queue.QueueConfig;
import com.belralio.im.queue.QueueFactory;
import com.belralio.im.queue.QueueHandler;
import com.belralio.im.queue.dispatch.ContextDispatcher;
import com.belralio.im.queue.handler.ContextHandler;

/**
 * [IM Sdk]
 */
public class IMSdk {

    /**
     * Call this before any queue or API use. Calling it again runs QueueFactory.init again with
     * fresh handlers.
     */
    public static void initialize(Context context) {
        QueueFactory.init(QueueConfig.builder(context)
                .setQueueHandler(new QueueHandler())
                .setContextHandler(new ContextHandler(context))
                .setDispatcher(new ContextDispatcher(context))
                .build());
        // Runs after the queue setup. It stores the version name in a static field of ApiRequests.
        ApiRequests.defaultVersionName = ApiRequests.getVersionName(context);
    }
}
