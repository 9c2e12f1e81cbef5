package com.belralio.im.websocket;

/**
 * Fixed user ids: 0 stands for no user set and 101 for the system account.
 */
public class CurrentUser {

    /**
     * 默认的userId
     */
    public static final Long DEFAULT_UID = 0L;

    /**
     * 定义系统的Uid
     */
    public static final Long SYSTEM_UID = 101L;

}
