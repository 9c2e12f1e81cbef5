/*
 * Gson type token that keeps the ArrayList<Long> element type, which JVM erasure drops.
 */
package com.daltenor.mechat.ui.activity.chat

import com.google.gson.reflect.TypeToken

class LongListTypeToken : TypeToken<ArrayList<Long>>()
