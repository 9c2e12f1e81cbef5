package com.daltenor.mechat.receiver

import java.io.Serializable

/**
 * Serializing this fails at runtime unless the value in t is itself Serializable.
 */
data class MyBusEvent<T>(
        val eventType: String? = null,
        val t: T? = null) : Serializable
