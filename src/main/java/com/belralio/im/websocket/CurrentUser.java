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

    /**
     * Id that stands for "all members" in a group's @ list.
     */
    public static final Long ALL_MEMBERS_ID = -1L;

}
