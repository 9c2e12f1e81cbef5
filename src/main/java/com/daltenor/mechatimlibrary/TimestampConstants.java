/*
 * Exposes two shared Long constants, startTime and endTime.
 */
package com.daltenor.mechatimlibrary;

/**
 * 时间戳常量类
 */
public final class TimestampConstants {

    public static final Long startTime = 1700000008L;

    public static final Long endTime = 1700000008L;

}
