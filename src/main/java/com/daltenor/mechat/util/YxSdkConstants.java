/*
 * Names the keys for request and response values (app id, package name, scope, error code, error
 * text) and the integer error codes a response may carry.
 */
package com.daltenor.mechat.util;

public interface YxSdkConstants {
    String REQ_APPID = "req_appid";
    String REQ_PACKAGE = "req_packageName";
    /**
     * 同意授权的scope列表
     */
    String REQ_SCOPE = "req_scope";

    /**
     * 错误码
     */
    String RESP_ERRCODE = "resp_errCode";
    /**
     * 错误信息
     */
    String RESP_ERRSTR = "resp_errStr";
    /**
     * 同意授权的Scope列表
     */
    String RESP_SCOPE = "resp_scope";



    /** 错误码：没有错误 */
    int ERR_OK = 0;
    /** 错误码：普通错误 */
    int ERR_COMM = -1;
    /** 错误码：用户取消授权 */
    int ERR_USER_CANCEL = -2;
    /** 错误码：发送失败 */
    int ERR_SENT_FAILED = -3;
    /** 错误码：授权被拒绝 */
    int ERR_AUTH_DENIED = -4;
    /** 错误码：版本不支持 */
    int ERR_UNSUPPORT = -5;
    /** 错误码：用户被禁止 */
    int ERR_BAN = -6;
}
