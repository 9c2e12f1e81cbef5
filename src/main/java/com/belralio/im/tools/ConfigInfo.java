/*
 * Persists this module's settings through MyModulePreference under fixed keys, including user id,
 * token, key strings, language, database name, server URLs and one-time flags, and returns a
 * default when a key is absent. All accessors are static, and each passes the static context to
 * MyModulePreference.getInstance. Only the constructor run by init(Context) assigns that context,
 * so an accessor called before init hands null to getInstance. Only the first init builds the
 * instance; later calls return it unchanged and keep the first Context.
 */
package com.belralio.im.tools;

import android.content.Context;

import com.google.gson.Gson;

import java.util.ArrayList;

public class ConfigInfo {

    private static ConfigInfo instance;
    private static Context context;
    private ConfigInfo(Context ctx) {
        this.context = ctx;
        MyModulePreference.getInstance(ctx);
    }

    public static ConfigInfo init(Context ctx){
        if(instance == null){
            instance = new ConfigInfo(ctx);
        }
        return instance;
    }

    /**
     * 获取uid
     *
     * @return uid
     */
    public static String getUid() {
        String s = MyModulePreference.getInstance(context).
                getString("greenYunXunAio_uid", "");
        // A stored null becomes an empty string, so this getter never returns null; getToken and
        // getLangugeType do the same.
        return s == null ? "" : s;
    }

    /**
     * 本地与服务器相差时间
     */
    public static void setTimeInterval(long timeStamp) {
        // Stored as given; getTimeInterval returns 0 until a value has been saved here.
        MyModulePreference.getInstance(context).
                put("greenYunXunAioTIME_INTERVAL", timeStamp);
    }

    /**
     * 获取与服务器相差时间
     */
    public static long getTimeInterval() {
        long interval = MyModulePreference.getInstance(context).
                getLong("greenYunXunAioTIME_INTERVAL", 0L);
        // Every read writes the value to the log.
        LogUtil.i("本地与服务器时间误差 : " + interval);
        return interval;
    }

    /**
     * 存储uid
     *
     * @param uid uid
     */
    public static void setUid(String uid) {
        MyModulePreference.getInstance(context).
                put("greenYunXunAio_uid", uid);
    }

    public static String getPromotionCode() {
        String s = MyModulePreference.getInstance(context).
                getString("greenYunXunAio_promotionCode", "");
        s = StrNumUtilForLib.getEmptyStr(s);
        return s;
    }

    /**
     * The promotion-code and key setters are package-private, so only classes in this package can
     * write these values; DHCoderUtil does so for the keys.
     */
    static void setPromotionCode(String code) {
        MyModulePreference.getInstance(context).
                put("greenYunXunAio_promotionCode", code);
    }

    public static String getPriKey() {
        String s = MyModulePreference.getInstance(context).
                getString("greenYunXunAioPRI_KEY", "");
        s = StrNumUtilForLib.getEmptyStr(s);
        return s;
    }

    /**
     * DHCoderUtil.createKey saves the concatenated hex private value here, and
     * DHCoderUtil.clearPrivateKey resets it to an empty string.
     */
    static void setPriKey(String prikey) {
        MyModulePreference.getInstance(context).
                put("greenYunXunAioPRI_KEY", prikey);
    }

    public static String getPubKey() {
        String s = MyModulePreference.getInstance(context).
                getString("greenYunXunAioPUB_KEY", "");
        s = StrNumUtilForLib.getEmptyStr(s);
        return s;
    }

    static void setPubKey(String pubkey) {
        MyModulePreference.getInstance(context).
                put("greenYunXunAioPUB_KEY", pubkey);
    }

    /**
     * 获取token
     *
     * @return 用户token
     */
    public static String getToken() {
        String s = MyModulePreference.getInstance(context).
                getString("greenYunXunAio_user_token", "");
        return s == null ? "" : s;
    }

    /**
     * 存储token
     *
     * @param token token信息
     */
    public static void setToken(String token) {
        MyModulePreference.getInstance(context).
                put("greenYunXunAio_user_token", token);
    }

    /**
     * 语言类型
     */
    public static String getLangugeType() {
        String s = MyModulePreference.getInstance(context).
                getString("greenYunXunAiolangugeTypeKey", "");
        return s == null ? "" : s;
    }


    /**
     * 存储语言类型
     */
    public static void setLangugeType(String type) {
        MyModulePreference.getInstance(context).
                put("greenYunXunAiolangugeTypeKey", type);
    }

    public static String getPullFriendList(){
        // With nothing stored, the default is the JSON text [] built by Gson, so a caller that
        // parses the result gets an empty list.
        return MyModulePreference.getInstance(context).
                getString("greenYunXunAioFRIENDS_NEED_PULL", new Gson().toJson(new ArrayList<String>()));
    }

    public static void setPullFriendList(String list) {
        MyModulePreference.getInstance(context).
                put("greenYunXunAioFRIENDS_NEED_PULL", list);
    }
    /**
     * Reads true until setBug1 has run. setBug1 takes no argument and can only store false, so
     * this class offers no way to set the flag back to true. getBug2 and setBug2 follow the same
     * pattern under their own key.
     */
    public static boolean getBug1() {
        return MyModulePreference.getInstance(context).
                getBoolean("greenYunXunAioREPAIR_BUG1", true);
    }

    public static void setBug1() {
        MyModulePreference.getInstance(context)
                .put("greenYunXunAioREPAIR_BUG1", false);
    }

    public static boolean getBug2() {
        return MyModulePreference.getInstance(context).
                getBoolean("greenYunXunAioREPAIR_BUG2", true);
    }

    public static void setBug2() {
        MyModulePreference.getInstance(context)
                .put("greenYunXunAioREPAIR_BUG2", false);
    }


    /**
     * 数据库名字
     *
     * @return 库名，默认 greenYunXunAiomechat.db
     */
    public static String getDBName() {
        // Falls back to a fixed file name when setDBName has not stored one; a stored name is
        // returned exactly as given.
        String dbName = MyModulePreference.getInstance(context)
                .getString("greenYunXunAioKEY_DB_NAME", "greenYunXunAiomechat.db");

        return dbName;
    }

    public static void setDBName(String dbName) {

        MyModulePreference.getInstance(context)
                .put("greenYunXunAioKEY_DB_NAME", dbName);
    }

    /**
     * Falls back to ApiConfig.URL_ROOT when nothing is stored; every URL getter below follows this
     * pattern with its own ApiConfig key and default constant.
     */
    public static String getRootUrl() {
        String str = MyModulePreference.getInstance(context).
                getString(ApiConfig.KEY_ROOT_URL, ApiConfig.URL_ROOT);
        return str;
    }

    public static void setRootUrl(String url) {
        MyModulePreference.getInstance(context)
                .put(ApiConfig.KEY_ROOT_URL, url);
    }

    /**
     * This and the other URL getters without a modifier are package-private while their setters
     * are public, so code outside the package can change these URLs but only code inside it can
     * read them here.
     */
    static String getDownloadUrl() {
        return MyModulePreference.getInstance(context).
                getString(ApiConfig.KEY_DOWNLOAD_URL, ApiConfig.URL_ROOT_DOWNLOAD);
    }

    public static void setDownloadUrl(String url) {
        MyModulePreference.getInstance(context)
                .put(ApiConfig.KEY_DOWNLOAD_URL, url);
    }

    static String getAlipayRechargeUrl() {
        return MyModulePreference.getInstance(context).
                getString(ApiConfig.KEY_RECHARGE_URL, ApiConfig.URL_ROOT_RECHARGE);
    }

    public static void setAlipayRechargeUrl(String url) {
        MyModulePreference.getInstance(context)
                .put(ApiConfig.KEY_RECHARGE_URL, url);
    }

    static String getAddFriendUrl() {
        return MyModulePreference.getInstance(context).
                getString(ApiConfig.KEY_ADD_FRIEND, ApiConfig.URL_ROOT_ADD_FRIEND);
    }

    public static void setAddFriendUrl(String url) {
        MyModulePreference.getInstance(context)
                .put(ApiConfig.KEY_ADD_FRIEND, url);
        // Each new add-friend URL is logged at error level after it is stored.
        LogUtil.e("setAddFriendUrl： " + url);
    }

    static String getGroupShareUrl() {
        return MyModulePreference.getInstance(context).
                getString(ApiConfig.KEY_GROUP_SHARE_URL, ApiConfig.URL_ROOT_SHARE_QRCODE);
    }

    public static void setGroupShareUrl(String url) {
        MyModulePreference.getInstance(context).
                put(ApiConfig.KEY_GROUP_SHARE_URL, url);
    }

    static String getHelpUrl() {
        return MyModulePreference.getInstance(context).
                getString(ApiConfig.KEY_HELP_URL, ApiConfig.URL_ROOT_STATIC_H5_HELP);
    }

    public static void setHelpUrl(String url) {
        MyModulePreference.getInstance(context).
                put(ApiConfig.KEY_HELP_URL, url);
    }

    static String getPromoteLinkUrl() {
        return MyModulePreference.getInstance(context).
                getString(ApiConfig.KEY_SHARE_PROMOTE_LINK_URL, ApiConfig.URL_ROOT_SHARE_PROMOTE_LINK);
    }

    public static void setPromoteLinkUrl(String url) {
        MyModulePreference.getInstance(context).
                put(ApiConfig.KEY_SHARE_PROMOTE_LINK_URL, url);
    }

    static String getPayUrl() {
        return MyModulePreference.getInstance(context).
                getString(ApiConfig.KEY_PAY_LINK_URL, ApiConfig.URL_ROOT_PAY_LINK);
    }

    public static void setPayUrl(String url) {
        MyModulePreference.getInstance(context)
                .put(ApiConfig.KEY_PAY_LINK_URL, url);
    }

    static String getOpinionUrl() {
        return MyModulePreference.getInstance(context).
                getString(ApiConfig.KEY_OPINION_URL, ApiConfig.URL_STATIC_H5);
    }

    public static void setOpinionUrl(String url) {
        MyModulePreference.getInstance(context).
                put(ApiConfig.KEY_OPINION_URL, url);
    }

    public static boolean getIgnoreListTop() {
        // The key is the ApiConfig prefix followed by the current uid, so each uid gets its own
        // flag: uid 42 uses KEY_IGNORE_LIST_TOP plus 42. With no uid stored the suffix is empty,
        // and an absent flag reads true.
        return MyModulePreference.getInstance(context)
                .getBoolean(ApiConfig.KEY_IGNORE_LIST_TOP+ ConfigInfo.getUid(), true);
    }

    public static void setIgnoreListTop(boolean isTop) {
        // Uses the same uid-suffixed key as getIgnoreListTop, so if the stored uid changes between
        // the two calls, they address different entries.
        MyModulePreference.getInstance(context)
                .put(ApiConfig.KEY_IGNORE_LIST_TOP+ ConfigInfo.getUid(), isTop);
    }
}
