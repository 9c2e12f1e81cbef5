package com.belralio.im.tools;

/**
 * Broadcast actions the SDK sends to the app, and the extra key of their message.
 */
public class RemoteAction {
    public static final String TOKEN_OUT_TIME = "com.belralio.im.action.TOKEN_OUT_TIME";
    public static final String USER_DISABLED = "com.belralio.im.action.USER_DISABLED";
    public static final String LOGIN_OTHER = "com.belralio.im.action.LOGIN_OTHER";
    public static final String SYN_ID = "com.belralio.im.action.SYN_ID";
    public static final String SYN_ROOT = "com.belralio.im.action.SYN_ROOT";
    public static final String MSG = "msg";
}
