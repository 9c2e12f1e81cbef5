/*
 * Builds, as plain strings, the server and web addresses the client calls. The base addresses are
 * fixed when the class is first loaded. The system property mechat.api.root can replace the main
 * API root and the share, pay and promote bases. The endpoint methods then append a fixed path,
 * and sometimes caller values, to a base read from ConfigInfo at call time. No method here sends a
 * request or keeps anything between calls; the only shared state is the static fields, which are
 * public and not final.
 */
package com.belralio.im.tools;

import android.content.Context;

public class ApiConfig {

    /**
     * Package-visible keys that each begin with the greenYunXunAio prefix followed by their own
     * field name. They are plain static strings, not final, so any class in this package can
     * reassign them.
     */
    static String KEY_ROOT_URL = "greenYunXunAioKEY_ROOT_URL";
    static String KEY_HELP_URL = "greenYunXunAioKEY_HELP_URL";
    static String KEY_DOWNLOAD_URL = "greenYunXunAioKEY_DOWNLOAD_URL";
    static String KEY_ADD_FRIEND = "greenYunXunAioKEY_ADD_FRIEND";
    static String KEY_GROUP_SHARE_URL = "greenYunXunAioKEY_GROUP_SHARE_URL";
    static String KEY_PAY_LINK_URL = "greenYunXunAioKEY_PAY_LINK_URL";
    static String KEY_RECHARGE_URL = "greenYunXunAioKEY_RECHARGE_URL";
    static String KEY_SHARE_PROMOTE_LINK_URL = "greenYunXunAioKEY_SHARE_PROMOTE_LINK_URL";
    static String KEY_IGNORE_LIST_TOP = "greenYunXunAioKEY_IGNORE_LIST_TOP";
    static String KEY_OPINION_URL = "greenYunXunAioKEY_OPINION_URL";
    /**
     * Fixed literal addresses that no system property can change, unlike URL_ROOT below. The ones
     * ending in = expect a value appended straight after them.
     */
    public static String URL_DEV = "http://203.0.113.10:8083";
    public static String URL_DEV_DOWNLOAD = "http://203.0.113.10:8888/download";
    public static String URL_DEV_RECHARGE = "https://web.recharge-test.example/recharge";
    public static String URL_DEV_ADD_FRIEND = "http://203.0.113.10:81/api/forward/register?type=addFriends";
    public static String URL_DEV_SHARE_QRCODE = "http://203.0.113.10:81/api/forward/register?type=intoGroup&groupCode=";
    public static String URL_DEV_PAY_LINK = "http://testpay.chat-service.example:82/login?code=";
    public static String URL_DEV_SHARE_PROMOTE_LINK = "http://203.0.113.10:81/imstatic/#/payee?parentUserId=";
    public static String URL_DEV_STATIC_H5_HELP = "http://203.0.113.10:81/#/";
    /**
     * Read once, when the class is initialized: System.getProperty returns the mechat.api.root
     * value if it is set, and otherwise the default given here. Setting the property after the
     * class has loaded changes neither this field nor the fields built from it below.
     */
    public static String URL_ROOT = System.getProperty("mechat.api.root", "https://api.chat-service.example");
    /**
     * These three keep their fixed hosts whether or not mechat.api.root is set, unlike the three
     * fields that follow.
     */
    public static String URL_ROOT_DOWNLOAD = "https://yxoo.chat-service.example/download";
    public static String URL_ROOT_RECHARGE = "https://web.recharge-service.example/recharge";
    public static String URL_ROOT_ADD_FRIEND = "https://cdnapi.chat-service.example/api/forward/register?type=addFriends";
    /**
     * With mechat.api.root unset, this uses its own fixed host; with it set, it reuses URL_ROOT,
     * which then holds that same value. For a property value X the result is X followed by
     * /api/forward/register?type=intoGroup&groupCode=. URL_ROOT must stay declared above this
     * line, because static fields are initialized in source order.
     */
    public static String URL_ROOT_SHARE_QRCODE = (System.getProperty("mechat.api.root") == null ? "https://cdnapi.chat-service.example" : URL_ROOT) + "/api/forward/register?type=intoGroup&groupCode=";
    /**
     * Same rule as the line above: when the property is present it replaces the pay host. For
     * value X this becomes X/login?code=, and a code is then appended directly after it.
     */
    public static String URL_ROOT_PAY_LINK = (System.getProperty("mechat.api.root") == null ? "https://pay.chat-service.example" : URL_ROOT) + "/login?code=";
    /**
     * Same rule again: without the property the fixed open host is used, and with it the promote
     * link shares the API root.
     */
    public static String URL_ROOT_SHARE_PROMOTE_LINK = (System.getProperty("mechat.api.root") == null ? "https://open.chat-service.example" : URL_ROOT) + "/#/payee?parentUserId=";
    public static String URL_ROOT_STATIC_H5_HELP = "https://web.chat-service.example/";
    /**
     * ip:port 格式
     */
    public static String URL_STATIC_H5 = "http://203.0.113.20:81";
    public static String URL_LOGIN = "yxoo://login?sid";//分享app的唤起连接
    /**
     * Also reads mechat.api.root, but with a different default host from URL_ROOT, so the two
     * share a host only when the property is set. The name literal is appended as is, with no URL
     * encoding.
     */
    public static String URL_USER_AGREEMENT = System.getProperty("mechat.api.root", "https://web.chat-service.example") + "/#/userProtocol?name="
            + "密谈";


    /**
     * getDownloadUrl, getAlipayRechaUrl, getAddFriendUrl and getShareQrCodeUrl each return the
     * matching value from ConfigInfo at call time. What they return therefore depends on
     * ConfigInfo, not on the URL_ROOT_* fields above.
     */
    public static String getDownloadUrl() {
        return ConfigInfo.getDownloadUrl();
    }

    public static String getAlipayRechaUrl() {
        return ConfigInfo.getAlipayRechargeUrl();
    }

    /**
     * Appends a fragment route to the help base from ConfigInfo, with status written in decimal.
     * For example, status 2 gives the help base followed by /#/rechargesut?status=2.
     */
    public static String getAlipayResultUrl(int status) {
        return ConfigInfo.getHelpUrl() + "/#/rechargesut?status=" + status;
    }

    public static String getAddFriendUrl() {
        return ConfigInfo.getAddFriendUrl();
    }

    public static String getShareQrCodeUrl() {
        return ConfigInfo.getGroupShareUrl();
    }
    /**
     * The code is appended with no separator and no encoding, so the pay base from ConfigInfo must
     * already end where the code belongs, as URL_ROOT_PAY_LINK does with code=. A null code
     * becomes the text null.
     */
    public static String getPayPlatformUrl(String code) {
        return ConfigInfo.getPayUrl() + code;
    }
    /**
     * Built on the opinion URL from ConfigInfo through getH5RootUrl, not on the API root, so this
     * page follows that setting instead.
     */
    public static String getURL_SUGGESTED() {
        return getH5RootUrl() + "/#/userProtocol";
    }


    /**
     * page is appended as a decimal number, so page 3 gives the root followed by
     * /api/pay/billFlowing?page=3. No range check is made: zero or negative pages go out exactly
     * as given.
     */
    public static String getBILL(int page) {
        return getRootUrl() + "/api/pay/billFlowing?page=" + page;
    }

    /**
     * Private, so within this class its only caller is getURL_SUGGESTED.
     */
    private static String getH5RootUrl() {
        return ConfigInfo.getOpinionUrl();
    }

    /**
     * Nearly every endpoint method below builds on this. It asks ConfigInfo on each call rather
     * than caching, so nothing in this class keeps an earlier root.
     */
    public static String getRootUrl() {
        return ConfigInfo.getRootUrl();
    }

    /**
     * The boolean is written as true or false, so firstLogin true gives the root followed by
     * /api/user/login?firstLogin=true.
     */
    public static String getLOGIN(boolean firstLogin) {
        return getRootUrl() + "/api/user/login?firstLogin=" + firstLogin;

    }

    /**
     * 验证码登录
     *
     * @param firstLogin
     * @return
     */
    public static String getLOGIN_PHONE(boolean firstLogin) {
        // Shares its path with getSMS_LOGIN, which leaves out the firstLogin query.
        return getRootUrl() + "/api/user/loginPhone?firstLogin=" + firstLogin;

    }

    /**
     * 发送注册短信
     *
     * @return
     */
    public static String getUSER_REG_SMS() {
        // Endpoints with no arguments, like this one, return the API root plus a fixed path.
        // Neither the HTTP method nor the body is set here; the caller supplies both.
        return getRootUrl() + "/api/user/registerMsg";
    }

    /**
     * 用户注册信息
     *
     * @return
     */
    public static String getUSER_REG() {
        return getRootUrl() + "/api/user/register";
    }

    /**
     * 用户信息
     *
     * @return
     */
    public static String getUSER_INFO() {
        return getRootUrl() + "/api/userinfo/getUserInfo";
    }

    /**
     * 更新用户信息
     *
     * @return
     */
    public static String getUSER_UPDATE() {
        return getRootUrl() + "/api/userinfo/updateUser";
    }

    /**
     * 修改好友备注名
     *
     * @return
     */
    public static String getUSER_FRIENDS_REMARKS() {
        return getRootUrl() + "/api/friendship/modifyFriendsRemarks";
    }

    /**
     * 找回密码接口
     *
     * @return
     */
    public static String getFIND_PASSWORD() {
        return getRootUrl() + "/api/user/findPassWord";
    }

    /**
     * 找回密码接口发送短信
     *
     * @return
     */
    public static String getFIND_PASSWORD_SEND_SMS() {
        return getRootUrl() + "/api/user/findPwdMessage";
    }

    /**
     * 找回支付密码
     *
     * @return
     */
    public static String getFIND_PAY_PASSWORD() {
        return getRootUrl() + "/api/user/findPayPwd";
    }

    /**
     * 找回支付密码发送短信
     *
     * @return
     */
    public static String getFIND_PAY_PASSWORD_SEND_SMS() {
        return getRootUrl() + "/api/user/findPayPwdMsg";

    }

    /**
     * 添加好友
     */
    public static String addFriend() {
        return getRootUrl() + "/api/friendship/addFriends";
    }

    /**
     * 添加好友
     */
    public static String addFriendsByPromotionCode() {
        return getRootUrl() + "/api/friendship/addFriendsByPromotionCode";
    }
    public static String addFriendByPhone() {
        return getRootUrl() + "/api/friendship/addFriendByPhone";
    }
    /**
     * 通过群二维码扫码入群
     */
    public static String groupAddFriend() {
        return getRootUrl() + "/api/group/addFriend";
    }

    /**
     * 删除好友
     */
    public static String getDELETE_FRIENDS() {
        return getRootUrl() + "/api/friendship/delFriends";

    }

    /**
     * 加入黑名单
     *
     * @return
     */
    public static String getINTO_BLACK_LIST() {
        return getRootUrl() + "/api/friendship/intoBlacklist";

    }

    /**
     * 退出黑名单
     *
     * @return
     */
    public static String getQUIT_BLACK_LIST() {
        return getRootUrl() + "/api/friendship/quitBlacklist";

    }

    /**
     * 查询黑名单
     *
     * @return
     */
    public static String getGET_BLACK_LIST() {
        return getRootUrl() + "/api/friendship/blacklist";

    }

    /**
     * 同意添加好友
     */
    public static String getRECEIVE_FRIENDS() {
        return getRootUrl() + "/api/friendship/receiveFriends";
    }

    /**
     * 投诉列表
     */
    public static String getCOMPLAIN_LIST() {
        return getRootUrl() + "/api/complain/complain_list";
    }

    public static String getCOMPLAIN_GROUP_LIST() {
        return getRootUrl() + "/api/complain/complain_group_list";
    }

    /**
     * 提交投诉
     */
    public static String getCOMPLAIN_USER() {
        return getRootUrl() + "/api/complain/complain_user";
    }

    /**
     * 查询用户
     */
    public static String getSEARCH_FRIENDS_ByPhone(String uid, String userArea) {
        // uid and userArea go into the query in that order, unencoded. A value holding a plus
        // sign, space or & must therefore be encoded by the caller first. For uid 123 and userArea
        // 86 the result ends in searchFriends?uid=123&userArea=86.
        return getRootUrl() + "/api/friendship/searchFriends?uid=" + uid + "&userArea=" + userArea;
    }

    /**
     * 查询用户
     */
    public static String getSEARCH_FRIENDS(String uid) {
        // Same path as the method above but with uid only; a null uid is sent as the text null.
        return getRootUrl() + "/api/friendship/searchFriends?uid=" + uid;
    }

    /**
     * 查询用户 新方法
     */
    public static String getSEARCH_FRIENDSNew(String userId) {
        // The user id is a path segment here, not a query value, so an id containing a slash would
        // add path levels.
        return getRootUrl() + "/api/user/" + userId + "/baseInfo";
    }

    /**
     * 通过推广码搜索添加好友或群
     */
    public static String searchFriendsByPromotionCode() {
        return getRootUrl() + "/api/friendship/searchFriendsByPromotionCode";
    }


    /**
     * 搜索群组
     */
    public static String getSEARCH_GROUP() {
        return getRootUrl() + "/api/group/getGroupInfo";
    }

    /**
     * 短信验证码登录
     */
    public static String getSMS_LOGIN() {
        // Same path as getLOGIN_PHONE, without its firstLogin query.
        return getRootUrl() + "/api/user/loginPhone";
    }

    /**
     * 获取验证码
     */
    public static String getLOGIN_MSG() {
        return getRootUrl() + "/api/user/loginMsg";
    }

    /**
     * 获取好友列表
     */
    public static String getQUERY_FRIENDS_LIST() {
        return getRootUrl() + "/api/friendship/queryFriendsList";
    }


    /**
     * 加入群聊
     */
    public static String getJOIN_GROUP() {
        return getRootUrl() + "/api/group/joinGroup";
    }

    /**
     * 邀请加入群聊
     */
    public static String getINVITE_GROUP() {
        return getRootUrl() + "/api/group/inviteGroup";
    }

    /**
     * 创建群聊
     */
    public static String getCREATE_GROUP() {
        return getRootUrl() + "/api/group/createGroup";
    }


    /**
     * 更改个人密码
     */
    public static String getUPDATE_PASSWORD() {
        return getRootUrl() + "/api/userinfo/updatePassWord";
    }

    /**
     * 头像上传接口
     */
    public static String getUPLOAD_FILE() {
        return getRootUrl() + "/api/user/uploadFile";
    }


    /**
     * 聊天图片上传接口
     */
    public static String getUPLOAD_FILE_CHAT() {
        return getRootUrl() + "/api/user/chatImgUpload";
    }

    /**
     * 上传 dump log 接口
     */
    public static String getUPLOAD_LOG_FILE(Context context) {
        return getRootUrl() + "/api/user/uploadDumpLog";
    }

    /**
     * 音频上传接口
     */
    public static String getUPLOAD_FILE_AUDIO() {
        return getRootUrl() + "/api/user/uploadAudio";
    }

    /**
     * 获取OSS STS 临时凭证
     */
    public static String getBucketName(String suffixes, String bucketName) {

        // The query keys are spelled suffixs and ossBucketNameEnum exactly as written here. Both
        // values are inserted unencoded, so the caller must pass them already URL-safe.
        return getRootUrl() + "/api/file/getStsToken?suffixs=" + suffixes + "&ossBucketNameEnum=" + bucketName;
    }


    /**
     * 获取上传凭证
     */
    public static String getBucketNameNew(String suffixes, String bucketName) {

        // Same query as getBucketName on a different path: getUploadToken instead of getStsToken.
        return getRootUrl() + "/api/file/getUploadToken?suffixs=" + suffixes + "&ossBucketNameEnum=" + bucketName;
    }

    /**
     * 获取下载服务权限
     */
    public static String getStsDownloadToken() {
        // Takes no arguments, unlike the two token methods above it, so no suffix or bucket is
        // part of this address.
        return getRootUrl() + "/api/file/stsDownloadToken";
    }

    /**
     * 获取国家地区
     */
    public static String getUSER_Country() {
        return getRootUrl() + "/api/user/getCountryList";
    }

    /**
     * WebSocket 鉴权地址
     */
    public static String getWEB_SOCKET_CONFIG(Context context) {
        // The branch is chosen by comparing two fixed string literals, so the result does not
        // depend on the context or on anything else at run time. The ws=true query is added only
        // in the equal case.
        if ("greenYunXunAio".equals("miTanYaCe")) {
            return getRootUrl() + "/rest/websocket/auth/create?ws=true";
        } else {
            return getRootUrl() + "/rest/websocket/auth/create";
        }
    }

    /**
     * 拉取消息
     */

    public static String getMESSAGE_PULL(Context context) {
        return getRootUrl() + "/api/message/pull";

    }

    /**
     * 更新群聊信息
     */
    public static String getUPDATE_GROUP_INFO() {
        return getRootUrl() + "/api/group/updateGroupInfo";
    }

    /**
     * 拉取好友列表
     */
    public static String getPULL_FRIEND(Context context) {
        return getRootUrl() + "/api/friendship/queryAllFriendsList";
    }


    /**
     * 获取群成员
     */
    public static String getGET_GROUP_USERS(String groupId, int size) {
        // groupId is appended unencoded and size in decimal, so groupId 42 with size 100 gives
        // queryGroupUsers?groupId=42&size=100.
        return getRootUrl() + "/api/friendship/queryGroupUsers?groupId=" + groupId + "&size=" + size;
    }

    /**
     * 交换群主
     */
    public static String getEXCHANGE_MANAGER() {
        return getRootUrl() + "/api/group/exchangeManager";
    }


    /**
     * 发送单聊红包
     *
     * @return
     */
    public static String getSEND_ENVELOPE() {
        return getRootUrl() + "/api/envelope/sendEnvelope";
    }

    /**
     * 发送群聊红包
     *
     * @return
     */
    public static String getSEND_GROUP_ENVELOPE() {
        return getRootUrl() + "/api/envelope/sendGroupEnvelope";
    }

    /**
     * 领取单聊红包
     *
     * @return
     */
    public static String getGIVE_RED_ENVELOPE() {
        return getRootUrl() + "/api/envelope/giveRedEnvelope";
    }

    /**
     * 单聊红包详情
     *
     * @return
     */
    public static String getRED_DETAIL() {
        return getRootUrl() + "/api/envelope/detail";
    }

    /**
     * 群聊红包详情
     */
    public static String getGROUP_RED_DETAIL() {
        return getRootUrl() + "/api/envelope/groupDetail";
    }

    /**
     * 抢群聊红包
     *
     * @return
     */
    public static String getROB_ENVELOPE() {
        return getRootUrl() + "/api/envelope/robEnvelope";
    }

    /**
     * 添加支付密码
     *
     * @return
     */
    public static String getADD_PAY_PWD() {
        return getRootUrl() + "/api/envelope/addPayPwd";
    }

    /**
     * 修改支付密码
     *
     * @return
     */
    public static String getUPDATE_PAY_PWD() {
        return getRootUrl() + "/api/envelope/updatePayPwd";
    }

    /**
     * 红包列表
     *
     * @return
     */
    public static String getRED_lIST() {
        return getRootUrl() + "/api/envelope/list";
    }

    /**
     * 是否是好友关系
     *
     * @return
     */
    public static String getIS_FRIENDS() {
        return getRootUrl() + "/api/friendship/isFriends";
    }

    /**
     * 发起语音通话
     *
     * @return
     */
    public static String getCREATE_CALL() {
        return getRootUrl() + "/api/voicecall/create";
    }

    /**
     * 拒绝
     *
     * @return
     */

    public static String getREFUSE_CALL() {
        return getRootUrl() + "/api/voicecall/refuse";
    }

    /**
     * 加入语音通话
     *
     * @return
     */

    public static String getJOIN_CALL() {
        return getRootUrl() + "/api/voicecall/join";
    }

    /**
     * 挂断
     *
     * @return
     */

    public static String getSTOP_CALL() {
        return getRootUrl() + "/api/voicecall/stop";
    }

    /**
     * 心跳
     *
     * @return
     */

    public static String getHEARTBREAK_CALL() {
        return getRootUrl() + "/api/voicecall/heartbreak";
    }

    /**
     * 视频通话相关
     */
    public static String getCREATE_VIDEO_CALL() {
        // The video call paths mirror the voice call ones above, but use the segment videoCall
        // with a capital C instead of voicecall.
        return getRootUrl() + "/api/videoCall/create";
    }

    public static String getREFUSE_VIDEO_CALL() {
        return getRootUrl() + "/api/videoCall/refuse";
    }

    public static String getJOIN_VIDEO_CALL() {
        return getRootUrl() + "/api/videoCall/join";
    }

    public static String getSTOP_VIDEO_CALL() {
        return getRootUrl() + "/api/videoCall/stop";
    }

    public static String getHEARTBREAK_VIDEO_CALL() {
        return getRootUrl() + "/api/videoCall/heartbreak";
    }

    /**
     * 小程序
     */
    public static String getMINI_APP() {
        return getRootUrl() + "/api/userinfo/getMiniApplic";
    }

    public static String getSEARCH_MINI_APP() {
        return getRootUrl() + "/api/userinfo/searchMiniApplic";
    }


    /**
     * 支付服务类型
     *
     * @return
     */
    public static String getPAY_SERVICE_TYPE() {
        // From here the pay and recharge endpoints follow the same root-plus-fixed-path pattern.
        // getWalletMoney and chargeAudit differ in shape, as noted on them.
        return getRootUrl() + "/api/pay/payServiceType";
    }


    /**
     * 充值配置
     *
     * @return
     */
    public static String getPayInfo() {
        return getRootUrl() + "/api/recharge/config";
    }


    /**
     * 群钱包
     *
     * @param groupId
     * @return
     */
    public static String getWalletMoney(String groupId) {
        // groupId sits between two path segments, so groupId 9 gives the path
        // /api/groupWallet/9/wallet.
        return getRootUrl() + "/api/groupWallet/" + groupId + "/wallet";
    }


    /**
     * 用户余额
     *
     * @return
     */
    public static String getUSER_BALANCE() {
        return getRootUrl() + "/api/pay/userBalance";
    }

    /**
     * 银行列表
     *
     * @return
     */
    public static String getBANK_LIST() {
        return getRootUrl() + "/api/pay/bankList";
    }

    /**
     * 省份列表
     *
     * @return
     */
    public static String getGET_PROVINCE() {
        return getRootUrl() + "/api/pay/getProvince";
    }

    /**
     * 城市列表
     *
     * @return
     */
    public static String getGET_CITY_BY_PID() {
        return getRootUrl() + "/api/pay/getCityByPid";
    }

    /**
     * 充值
     *
     * @return
     */
    public static String getRECHARGE() {
        return getRootUrl() + "/api/pay/recharge";
    }

    /**
     * 充值审核
     *
     * @return
     */
    public static String chargeAudit() {
        // The path is /api/recharge here but /api/pay/recharge in getRECHARGE, so these are two
        // distinct addresses.
        return getRootUrl() + "/api/recharge";
    }

    /**
     * 交易明细
     *
     * @return
     */
    public static String getTRANSACTION_DEATILS() {
        return getRootUrl() + "/api/pay/transactionDeatils";
    }

    /**
     * 提现
     *
     * @return
     */
    public static String getWITHDRAW() {
        return getRootUrl() + "/api/pay/withdraw";
    }

    /**
     * 查询提现记录
     *
     * @return
     */
    public static String getWITHDRAW_QUERY() {
        return getRootUrl() + "/api/pay/withdrawQuery";
    }

    /**
     * 查询版本升级
     */
    public static String getUpdateInfo() {
        return getRootUrl() + "/api/app_manage/app_status";
    }

    public static String getIfShield() {
        return getRootUrl() + "/api/app_manage/ifShield";
    }

    public static String getSpeakStatus() {
        return getRootUrl() + "/api/group/speakStatus";
    }
    /**
     * groupIds is a single string placed into the query as given; joining several ids is left to
     * the caller.
     */
    public static String getSpeakStatuses(String groupIds) {
        return getRootUrl() + "/api/group/forbiddenGroups?groupIds="+groupIds;
    }
    public static String getNotAllowSpeak() {
        return getRootUrl() + "/api/group/notAllowSpeak";
    }

    public static String getAllowSpeak() {
        return getRootUrl() + "/api/group/allowSpeak";
    }

    public static String history() {
        return getRootUrl() + "/api/message/history";
    }

    public static String transfer() {
        return getRootUrl() + "/api/transfer/send";
    }

    public static String receive() {
        return getRootUrl() + "/api/transfer/receive";
    }

    public static String refund() {
        return getRootUrl() + "/api/transfer/refund";
    }
    public static String transferDetail() {
        return getRootUrl() + "/api/transfer/detail";
    }
    public static String confirm() {
        return getRootUrl() + "/api/user/qrCodeConfirm";
    }
    /**
     * 开通店铺
     */
    public static String shopAccount() {
        return getRootUrl() + "/api/userinfo/shopAccount";
    }
    /**
     * 申请店铺代理
     */
    public static String shopAgentAccount() {
        return getRootUrl() + "/api/userinfo/applyShopAgent";
    }
    /**
     * 开通收银台
     */
    public static String cashierAgentAccount() {
        return getRootUrl() + "/api/userinfo/applyCashierAgent";
    }
    /**
     * 填写营业信息
     */
    public static String inputBusinessInfo() {
        return getRootUrl() + "/api/userinfo/inputBusinessInfo";
    }
    public static String appinfo(String appId) {
        // appId forms the last path segment, inserted as given.
        return getRootUrl() + "/api/appinfo/"+appId;
    }

    public static String authorize(String clientId, String state) {
        // Builds an OAuth authorize address with response_type fixed to code. clientId and state
        // are appended unencoded, so both must already be URL-safe.
        return getRootUrl() + "/api/oauth/authorize?response_type=code&client_id=" + clientId + "&state=" + state;
    }

    public static String getAuthCodeForPayApp() {
        return getRootUrl() + "/api/oauth/getAuthCodeForPayApp";
    }

    public static String getPromoteLinkUrl(String parentUserId) {
        // Same pattern as getPayPlatformUrl: parentUserId is appended directly, so the ConfigInfo
        // base must end with the parameter name, as URL_ROOT_SHARE_PROMOTE_LINK ends with
        // parentUserId=.
        return ConfigInfo.getPromoteLinkUrl() + parentUserId;
    }

    /**
     * Returns the help base from ConfigInfo unchanged; getAlipayResultUrl builds on the same
     * value.
     */
    public static String getHelpUrl() {
        return ConfigInfo.getHelpUrl();
    }

    public static String sendMessageToBusiness() {
        return getRootUrl() + "/api/userinfo/sendMessageToBusiness";
    }
    public static String shopAccountList() {
        return getRootUrl() + "/api/userinfo/shopAccountList";
    }

    /*----发现接口----*/
    //获取分类列表
    public static String discoveryTitles() {
        return getRootUrl() + "/api/discovery/titles";
    }

    //获取关注列表
    public static String discoveryFocus() {
        // Asks for page 1 with size 1000 in one request. discoveryFocusUpdate uses the same path
        // without the paging query.
        return getRootUrl() + "/api/discovery/focusList?page=1&size=1000";
    }

    //更新关注列表
    public static String discoveryFocusUpdate() {
        return getRootUrl() + "/api/discovery/focusList";
    }

    //获取第三方应用列表
    public static String thirdPartyApp(String type, int page, int size) {
        // type is a path segment, while page and size are query values. For example, type hot,
        // page 2 and size 20 give /api/discovery/thirdPartyApp/hot?page=2&size=20.
        return getRootUrl() + "/api/discovery/thirdPartyApp/" + type + "?page=" + page + "&size=" + size;
    }

    //关注或取消关注
    public static String focusOrCancel(String appId, boolean focus) {
        // focus is written as true or false in the last path segment, so appId 7 with focus false
        // gives /api/discovery/focus/7/false.
        return getRootUrl() + "/api/discovery/focus/" + appId + "/" + focus;
    }

    //搜索应用
    public static String searchApp() {
        return getRootUrl() + "/api/discovery/searchApp";
    }

    /*---群应用接口---*/
    //获取关注列表
    public static String groupFocusFocus(String groupId) {
        // groupId is a path segment, followed by the fixed page 1 and size 1000 query, as in
        // discoveryFocus.
        return getRootUrl() + "/api/groupFocus/focusList/" + groupId + "?page=1&size=1000";
    }

    //更新关注列表
    public static String groupFocusFocusUpdate() {
        return getRootUrl() + "/api/groupFocus/focusList";
    }

    //获取第三方应用列表
    public static String thirdPartyAppGroup(String type, int page, int size, String groupId) {
        // Unlike thirdPartyApp, every value here goes into the query, type included. For type hot,
        // page 1, size 20 and groupId 5 the query is type=hot&page=1&size=20&groupId=5.
        return getRootUrl() + "/api/groupFocus/thirdPartyApp?type=" + type + "&page=" + page + "&size=" + size + "&groupId=" + groupId;
    }

    //关注或取消关注
    public static String focusOrCancelGroup(String appId, boolean focus, String groupId) {
        // The path order is groupId, appId, focus, which differs from the parameter order appId,
        // focus, groupId. Swapping the two String arguments still compiles but builds a different
        // path.
        return getRootUrl() + "/api/groupFocus/focus/" + groupId + "/" + appId + "/" + focus;
    }

    //搜索应用
    public static String searchAppGroup() {
        return getRootUrl() + "/api/groupFocus/searchApp";
    }

    //分享跟单
    public static String shareFollowOrder() {
        return getRootUrl() + "/api/share/shareBet";
    }

    //分享商品
    public static String shareGoods() {
        return getRootUrl() + "/api/share/shareGoods";
    }

    //开始跟单
    public static String startFollowOrder() {
        return getRootUrl() + "/api/share/followBet";
    }


    //----------------------------------------------PayIm相关接口------------------------------------------//

    /**
     * 获取用户所有的应用钱包总额
     *
     * @return
     */
    public static String purseSum() {
        return getRootUrl() + "/api/openAppPurse/purseSum";
    }

    /**
     * 用户开通的应用列表
     *
     * @return
     */
    public static String openAppList() {
        return getRootUrl() + "/api/openAppPurse/openAppList";
    }

    /**
     * 余额转入云钱包
     *
     * @return
     */
    public static String transferIn(String id) {
        // id is the last path segment; transferOut below builds the same shape with transferOut in
        // place of transferIn.
        return getRootUrl() + "/api/openAppPurse/transferIn/" + id;
    }

    /**
     * 云钱包余额某到第三方余额
     *
     * @return
     */
    public static String transferOut(String id) {
        return getRootUrl() + "/api/openAppPurse/transferOut/" + id;
    }

    /**
     * 第三方账单列表
     *
     * @return
     */
    public static String OpenAppTrBill() {
        return getRootUrl() + "/api/openAppPurse/OpenAppTrBill";
    }

    //禁言列表
    public static String bannedState(String groupId, String state) {
        // Both groupId and state are path segments, in that order.
        return getRootUrl() + "/api/group/bannedState/" + groupId + "/" + state;
    }

    /**
     * 扫码
     * @return
     */
    public static String getList(String id) {
        return getRootUrl() + "/api/superShare/getList/"+id;
    }

    /**
     * 转发二维码生成要分享的信息
     * @return
     */
    public static String createShareRed() {
        return getRootUrl() + "/api/superShare/createShareRed";
    }

    /**
     * 取消分享红包
     * @return
     */
    public static String cancelRedShare(String id) {
        // id goes into the query here, whereas getList puts its id in the path.
        return getRootUrl() + "/api/superShare/cancelRedShare?id="+id;
    }

    /**
     * 是否有效二维码
     * @return
     */
    public static String getRedShareStatus() {
        return getRootUrl() + "/api/superShare/getStatus";
    }

    /**
     * 获取群和红包信息
     * @return
     */
    public static String getGroupAndRed(String code) {
        return getRootUrl() + "/api/superShare/getGroupAndRed?code="+code;
    }

    /**
     * 收款码
     * @return
     */
    public static String appSweep(String code) {
        // code is a path segment here, but a query value in getGroupAndRed above.
        return getRootUrl() + "/api/superShare/appSweep/"+code;
    }

    /**
     * 设置群管理费用，/api/group/groupFeeSetting
     * @return
     */
    public static String groupChargeSet() {
        return getRootUrl() + "/api/group/groupFeeSetting";
    }
    
    /**
     * 续费群费用，/api/group/renewalGroupFee
     * @return
     */
    public static String renewalGroupFee() {
        return getRootUrl() + "/api/group/renewalGroupFee";
    }

    /**
     * 群聊设置上下分规则，/api/groupRule/bonusRuleList
     * @return
     */
    public static String getGroupGradeRule(String groupId) {
        // The group rule endpoints below put groupId and ruleId in the path in the same order as
        // the arguments.
        return getRootUrl() + "/api/groupRule/bonusRuleList/"+groupId;
    }

    /**
     * 群聊添加上下分规则，/api/groupRule/addBonusRule
     * @return
     */
    public static String addGroupRule() {
        return getRootUrl() + "/api/groupRule/addBonusRule";
    }

    /**
     * 群聊修改上下分规则，/api/groupRule/changeRule
     * @return
     */
    public static String changeGroupRule() {
        return getRootUrl() + "/api/groupRule/changeRule";
    }

    /**
     * 群聊删除上下分规则，/api/groupRule/delBonusRule/{groupId}/{id}
     * @return
     */
    public static String delGroupRule(String groupId,String ruleId) {
        return getRootUrl() + "/api/groupRule/delBonusRule/"+groupId+"/"+ruleId;
    }

    /**
     * 设置群成员等级，/api/user/grade/{roomNo}/{userId}/change
     * @param groupId 群id
     * @param userId 用户id
     * @return
     */
    public static String groupSetGrade(String groupId,String userId) {
        // The value placed in the segment the doc calls roomNo is groupId, inserted as given,
        // followed by userId and the fixed change segment.
        return getRootUrl() + "/api/user/grade/"+groupId+"/"+userId+"/change";
    }

    /**
     * 组默认等级，/api/group/{roomNo}/{gradeNo}/changeDefaultGradeNo
     * @param groupId 群id
     * @param gradeNo 等级num
     * @return
     */
    public static String groupSetDefaultGrade(String groupId,String gradeNo) {
        return getRootUrl() + "/api/group/"+groupId+"/"+gradeNo+"/changeDefaultGradeNo";
    }

    /**
     * 群成员等级列表,/api/user/grade/{groupId}/queryMember
     * @param groupId 群id
     * @return
     */
    public static String getGroupMemberGradeList(String groupId,int page,int size) {
        // page and size go in as decimals, so groupId 3, page 1 and size 50 give
        // /api/user/grade/3/queryMember?page=1&size=50.
        return getRootUrl() + "/api/user/grade/"+groupId+"/queryMember?page="+page+"&size="+size;
    }

    /** Grades of a group, /api/user/grade/{groupId}/gradeList */
    public static String getGroupGradeList(String groupId) {
        return getRootUrl() + "/api/user/grade/" + groupId + "/gradeList";
    }

    /** Adds and removes grades of a group, /api/user/grade/{groupId}/editGrade */
    public static String editGroupGrade(String groupId) {
        // Same /api/user/grade/{groupId} prefix as getGroupGradeList; only the last segment
        // differs.
        return getRootUrl() + "/api/user/grade/" + groupId + "/editGrade";
    }
    /**
     * 代理分佣，/api/group/distribution/{groupId}/queryProxyResults
     * timeCondition
     * startTime
     * endTIme
     * page=1
     * size=20000
     * @param groupId 群id
     * @return
     */
    public static String getAgentPerformList(String groupId,int timeCondition,String startTime,String endTime) {
        // Page 1 and size 20000 are fixed, so the whole list is requested at once. timeCondition
        // is written in decimal. startTime and endTime go in unencoded, and the end key is written
        // endTIme exactly as in the doc above.
        return getRootUrl() + "/api/group/distribution/"+groupId+"/queryProxyResults?page=1&size=20000&timeCondition="+timeCondition+"&startTime="+startTime+"&endTIme="+endTime;
    }

    /**
     * 群钱包流水，/api/groupWallet/{groupId}/bill
     * timeCondition=0
     * startTime
     * endTIme
     * page=1
     * size=20000
     * @param groupId 群id
     * @return
     */
    public static String getGroupWalletList(String groupId,String startTime,String endTime) {
        // Same fixed paging and endTIme key as getAgentPerformList, but timeCondition is always 0
        // here, so only the start and end times vary.
        return getRootUrl() + "/api/groupWallet/"+groupId+"/bill?page=1&size=20000&timeCondition=0&startTime="+startTime+"&endTIme="+endTime;
    }

    /**
     * 获取当前用户下级等级，/api/user/grade/{groupId}/getUserChildren
     * @param groupId 群id
     * @return
     */
    public static String getUserChildren(String groupId) {
        return getRootUrl() + "/api/user/grade/"+groupId+"/getUserChildren";
    }

    /**
     * 入群校验，/api/group/joinGroupAgain?code=
     * @param code 群号
     * @return
     */
    public static String joinGroupAgain(String code) {
        // code is a query value, appended as given; a null code becomes the text null.
        return getRootUrl() + "/api/group/joinGroupAgain?code="+code;
    }

    /**
     * 群佣金列表，/api/pay/commissionGroupList
     * @return
     */
    public static String commissionGroupList() {
        return getRootUrl() + "/api/pay/commissionGroupList";
    }

    /**
     * 个人佣金列表，/api/pay/commissionList
     * @return
     */
    public static String commissionList() {
        return getRootUrl() + "/api/pay/commissionList";
    }

    /**
     * 红包账单列表，/api/pay/billList
     * @return
     */
    public static String billList() {
        return getRootUrl() + "/api/pay/billList";
    }

    /**
     * 账单详情，/api/pay/billDetail/{billId}
     * @return
     */
    public static String billDetail(String billId) {
        // billId is the last path segment, inserted unencoded.
        return getRootUrl() + "/api/pay/billDetail/"+billId;
    }

    /**
     * 冻结钱包款项列表，/api/pay/userFreezeBalance
     * @return
     */
    public static String userFreezeBalance() {
        return getRootUrl() + "/api/pay/userFreezeBalance";
    }

    /**
     * 查询群管理者和群主，/api/group/masterAndManager/{groupId}
     * @return
     */
    public static String masterAndManager(String groupId) {
        return getRootUrl() + "/api/group/masterAndManager/"+groupId;
    }

    /**
     * 分佣图，/api/user/grade/{groupId}/{userId}/getUserRelationMap
     * @param groupId 房间号
     * @param userId 所选用户
     * @return
     */
    public static String getUserRelationMap(String groupId,String userId) {
        // groupId then userId in the path, ending in getUserRelationMap, in the same shape as
        // groupSetGrade.
        return getRootUrl() + "/api/user/grade/"+groupId+"/"+userId+"/getUserRelationMap";
    }

    /**
     * 更改群头像
     * @return
     */
    public static String updateGroupIcon() {
        return getRootUrl() + "/api/group/groupHeaderImg";
    }

    /**
     * 通过手机号检测人是否存在
     * @return
     */
    public static String isExist(String userArea,String phone) {
        // Both userArea and phone go into the query unencoded, so userArea 86 with phone 1234
        // gives isExist?userArea=86&phone=1234.
        return getRootUrl() + "/api/user/isExist?userArea="+userArea+"&phone="+phone;
    }

    /**
     * 撤回消息
     * @return
     */
    public static String revoke() {
        return getRootUrl() + "/api/message/revoke";
    }

    /**
     * 发送合并转发消息
     * @return
     */
    public static String sendMergeMsg() {
        return getRootUrl() + "/api/message/sendMergeMsg";
    }

    /**
     * 单体转发
     * @return
     */
    public static String sendOneByOneForward() {
        return getRootUrl() + "/api/message/sendChat";
    }

    /**
     * 获取群二维码和群码
     * @return
     */
    public static String getGroupCard() {
        return getRootUrl() + "/api/group/getGroupCard";
    }

    /**
     * 群配置
     * @return
     */
    public static String groupConfig() {
        // Returns the bare groupConfig path with no group id; any id has to travel in the request
        // itself.
        return getRootUrl() + "/api/groupConfig";
    }

    /**
     * 通讯录
     * @return
     */
    public static String communicationBook() {
        return getRootUrl() + "/api/userinfo/communicationBook";
    }

    /**
     * 发送邀请消息
     * @return
     */
    public static String sendInviteMessage(long userId) {
        // userId is a long, so it is written in decimal and can never become the text null.
        return getRootUrl() + "/api/userinfo/sendInviteMessage/"+userId;
    }

    /**
     * 获取易会员信息
     * @return
     */
    public static String getUserMembershipYi() {
        return getRootUrl() + "/api/userinfo/userMembership";
    }

    /**
     * 获取信会员信息
     * @return
     */
    public static String getUserMembershipXin() {
        return getRootUrl() + "/api/userinfo/userRole";
    }

    /**
     * 判断是否需要显示信余余额
     * @return
     */
    public static String getXyPurse() {
        return getRootUrl() + "/api/pay/getXyPurse";
    }

    /**
     * 绑定用户
     * @return
     */
    public static String bindIMForUser() {
        return getRootUrl() + "/api/user/bindIMForUser";
    }

    /**
     * 统一下单支付
     * @return
     */
    public static String unifiedOrderPay() {
        return getRootUrl() + "/api/pay/unifiedOrderPay";
    }

    /**
     * 推广码
     * @return
     */
    public static String promotionCode() {
        return getRootUrl() + "/api/user/promotionCode";
    }

    /**
     * 陌生人添加联系人列表，/api/friendship/strangerFriends/{userId}
     * @return
     */
    public static String strangerFriends(String userId) {
        return getRootUrl() + "/api/friendship/strangerFriends/"+userId;
    }

    /**
     * 发起交接，/api/group/transferMsg
     * @return
     */
    public static String transferMsg(String groupId,String toUid) {
        // transferMsg, refuseMsg and agreeTransferGroup all send the target user under the key
        // toUid.
        return getRootUrl() + "/api/group/transferMsg?groupId="+groupId+"&toUid="+toUid;
    }

    /**
     * 拒绝交接，/api/group/refuseMsg
     * @return
     */
    public static String refuseMsg(String groupId,String toUid) {
        return getRootUrl() + "/api/group/refuseMsg?groupId="+groupId+"&toUid="+toUid;
    }

    /**
     * 同意交接，/api/group/agreeTransferGroup
     * @return
     */
    public static String agreeTransferGroup(String groupId,String toUid) {
        return getRootUrl() + "/api/group/agreeTransferGroup?groupId="+groupId+"&toUid="+toUid;
    }

    /**
     * 撤销交接，/api/group/revokeTransferMsg
     * @return
     */
    public static String revokeTransferMsg(String groupId,String receiveUid) {
        // The second query key is receiveUid here, not toUid as in the three methods above it.
        return getRootUrl() + "/api/group/revokeTransferMsg?groupId="+groupId+"&receiveUid="+receiveUid;
    }

    /**
     * 靓号登录，/api/user/cuteNumberLogin
     * @return
     */
    public static String cuteNumberLogin() {
        return getRootUrl() + "/api/user/cuteNumberLogin";
    }

    /**
     * 表情列表
     * @return
     */
    public static String getExpressList() {
        // Fixed to page 1 and size 2000; addExpress uses the same path without the query.
        return getRootUrl() + "/api/userFavorites/emoji?page=1&size=2000";
    }

    /**
     * 添加表情
     * @return
     */
    public static String addExpress() {
        return getRootUrl() + "/api/userFavorites/emoji";
    }

    /**
     * 批量添加表情
     * @return
     */
    public static String addExpressList() {
        return getRootUrl() + "/api/userFavorites/emojis";
    }

    /**
     * 删除表情
     * @return
     */
    public static String deleteExpress(long emojiId) {
        // Same base path as addExpress, with the emoji id as an extra segment. The id is a long,
        // so it is always a decimal number.
        return getRootUrl() + "/api/userFavorites/emoji/"+emojiId;
    }

    /**
     * 更改用户上级
     * @return
     */
    public static String changeParent(String roomNo,String userId) {
        // Same /api/user/grade/{room}/{user} shape as groupSetGrade, ending in changeParent
        // instead of change.
        return getRootUrl() + "/api/user/grade/"+roomNo+"/"+userId+"/changeParent";
    }

    /**
     * 帮助群信息
     * @return
     */
    public static String getHelpGroupInfo() {
        return getRootUrl() + "/api/help/groupInfo";
    }

    /**
     * 拒绝加好友
     * @return
     */
    public static String reject(long userId) {
        // The user id goes into the query under toUserId, whereas getWebOnlineInfo below puts its
        // long id in the path.
        return getRootUrl() + "/api/friendship/reject?toUserId="+userId;
    }

    /**
     * 查看网页版是否在线
     * @return
     */
    public static String getWebOnlineInfo(long userId) {
        return getRootUrl() + "/api/user/webOnlineInfo/"+userId;
    }

    /**
     * 反馈列表
     * @return
     */
    public static String getHelpAndFeedList() {
        return getRootUrl() + "/api/help/helpFeedBackList";
    }

    /**
     * key获取到系统设置
     * @return
     */
    public static String systemConfig(String key) {
        // key becomes the last path segment as given, so a key containing a slash would add path
        // levels.
        return getRootUrl() + "/api/systemConfig/"+key;
    }

    /**
     * 反馈详情
     * @return
     */
    public static String getHelpAndFeedDetail() {
        return getRootUrl() + "/api/help/helpFeedBackInfo";
    }

    /**
     * 提交反馈
     * @return
     */
    public static String submitFeed() {
        // Shares the /api/help prefix with the feedback list and detail methods and, like them,
        // takes no arguments.
        return getRootUrl() + "/api/help/feedback";
    }
}
