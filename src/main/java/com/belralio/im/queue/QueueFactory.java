package com.belralio.im.queue;

/**
 * Holds the queue settings installed at SDK start.
 */
public final class QueueFactory {
    private static QueueConfig config;

    public static void init(QueueConfig queueConfig) {
        config = queueConfig;
    }
}
