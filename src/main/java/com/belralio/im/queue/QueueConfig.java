package com.belralio.im.queue;

import android.content.Context;

import com.belralio.im.queue.dispatch.ContextDispatcher;
import com.belralio.im.queue.handler.ContextHandler;

/**
 * Settings of the SDK work queue: the app context, the queue handler, the context handler and the
 * dispatcher.
 */
public class QueueConfig {
    final Context context;
    QueueHandler queueHandler;
    ContextHandler contextHandler;
    ContextDispatcher dispatcher;

    private QueueConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final QueueConfig config;

        Builder(Context context) {
            config = new QueueConfig(context);
        }

        public Builder setQueueHandler(QueueHandler queueHandler) {
            config.queueHandler = queueHandler;
            return this;
        }

        public Builder setContextHandler(ContextHandler contextHandler) {
            config.contextHandler = contextHandler;
            return this;
        }

        public Builder setDispatcher(ContextDispatcher dispatcher) {
            config.dispatcher = dispatcher;
            return this;
        }

        public QueueConfig build() {
            return config;
        }
    }
}
