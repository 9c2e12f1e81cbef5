/*
 * Builds the HTTP addresses for message pulling, group management, public-key exchange and chat
 * settings by appending fixed paths to getRootUrl(), inherited from ApiConfig. The methods append
 * their path on each call, so they reflect the root at that moment. The one constant,
 * GROUP_CREATE, is computed once when the class initializes.
 */
package com.belralio.im.tools;

public class ApiMessageConfig extends ApiConfig {

    /**
     * Same address as getGROUP_CREATE(), but fixed at class initialization instead of built on
     * each call.
     */
    public static final String GROUP_CREATE = getRootUrl() + "/api/group/createGroup";//创建群

    public static String getMSG_RED_ENVELOPE_BASE_CONFIG() {
        return getRootUrl() + "/red_envelope/base_config";
    }

    public static String getMSG_USER_COMPLAIN_LIST() {
        return getRootUrl() + "/user/complain_list";
    }

    public static String getMSG_USER_COMPLAIN_USER() {
        return getRootUrl() + "/user/complain_user";
    }

    public static String getMSG_MAIN_EXPAND_CONFIG() {
        return getRootUrl() + "/index/expand_config";
    }

    public static String getMSG_CHAT_EXPAND_CONFIG() {
        return getRootUrl() + "/chat/expand_config";
    }

    /*拉取消息*/
    public static String getMSG_MESSAGE_PULL() {
        return getRootUrl() + "/api/message/pull";
    }

    /*创建群*/
    public static String getGROUP_CREATE() {
        return getRootUrl() + "/api/group/createGroup";
    }
    /*创建群，路径后附带参数*/
    public static String getGROUP_CREATE_yishangbao(int groupClass) {
        return getRootUrl() + "/api/group/createGroup" + "/" + groupClass;
    }
    /*邀请加群*/
    public static String getGROUP_INVITE() {
        return getRootUrl() + "/api/group/inviteGroup";
    }
    /*踢出群组*/
    public static String getEXPEL_GROUP() {
        return getRootUrl() + "/api/group/expelGroup";
    }
    /*离开群组*/
    public static String getQUIT_GROUP() {
        return getRootUrl() + "/api/group/quitGroup";
    }
    /*获取urlSchema*/
    public static String getURL_SCHEMA() {
        return getRootUrl() + "/api/userinfo/getUrlSchema";
    }
    /*获取群名片信息*/
    public static String getJOIN_GROUP_INFO() {
        return getRootUrl() + "/api/group/getGroupCard";
    }
    /*上传公钥*/
    public static String getUPLOAD_KEY() {
        return getRootUrl() + "/api/userinfo/addUserPubKey";
    }
    /*下载公钥*/
    public static String getDOWNLOAD_KEY() {
        return getRootUrl() + "/api/userinfo/getUserPubKey";
    }
    /*获取忽略列表*/
    public static String getIGNORE_LIST() {
        // This method, getFORBID_MESSAGE and getDELFORBID_MESSAGE all return the same chatSettings
        // address, so the three requests differ only in what the caller sends.
        return getRootUrl() + "/api/userinfo/chatSettings";
    }
    /*禁言接口*/
    public static String getFORBID_MESSAGE() {
        return getRootUrl() + "/api/userinfo/chatSettings";
    }
    /*取消禁言接口*/
    public static String getDELFORBID_MESSAGE() {
        return getRootUrl() + "/api/userinfo/chatSettings";
    }

    /**
     * Inserts both arguments into the query string as given, with no encoding: userId 7 and
     * groupId g1 end the address in /api/group/eachOtherAdd?para=7&groupId=g1.
     */
    public static String eachOtherAdd(int userId, String groupId) {
        return getRootUrl() + "/api/group/eachOtherAdd" + "?para=" + userId + "&groupId=" + groupId;
    }

    /**
     * Same query layout as eachOtherAdd, against the addGroupMember path.
     */
    public static String addGroupMember(int userId, String groupId) {
        return getRootUrl() + "/api/group/addGroupMember" + "?para=" + userId + "&groupId=" + groupId;
    }
    //添加管理员
    public static String addManager(){
        return getRootUrl() + "/api/group/addManager";
    }
    //删除管理员
    public static String delManager(){
        return getRootUrl() + "/api/group/delManager";
    }
}
