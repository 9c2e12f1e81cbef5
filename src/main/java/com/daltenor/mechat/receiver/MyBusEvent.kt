package com.daltenor.mechat.receiver

import java.io.Serializable

/**
 * Serializing this fails at runtime unless the value in data is itself Serializable.
 */
data class BusEvent<T>(
        val eventType: String? = null,
        val data: T? = null) : Serializable
