package com.belralio.im.queue;

/**
 * Default handler of the SDK work queue.
 */
public class QueueHandler {
}
