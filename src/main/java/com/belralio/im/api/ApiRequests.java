/*
 * Builds, signs and sends the app's HTTP calls to its backend, mostly one static method per
 * endpoint, with most replies handed to the caller's ResultCallback as a named model class. Each
 * request starts from a fresh header map made by buildCommonParams, and authenticated calls also
 * pass it through addUserAuthParams. The "sign" header is a lowercase hex HMAC-SHA256, keyed by
 * signKey, of the endpoint URL with ApiConfig.URL_ROOT plus "/" removed, then signSalt, then the
 * timestamp already in the map. createSignedRequest and the sendRequest overloads package that
 * sequence, and many methods repeat it inline in the same order. Bodies are JSON text from
 * org.json, fastjson or Gson, or an OkHttp form body, and are never signed.
 */
package com.belralio.im.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.belralio.im.callback.Callbacks;
import com.belralio.im.callback.HttpRequest;
import com.belralio.im.callback.UploadManager;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.http.AddExpressListRequest;
import com.belralio.im.http.BillListRequest;
import com.belralio.im.http.CommissionListRequst;
import com.belralio.im.http.GroupAddRuleRequest;
import com.belralio.im.http.GroupChangeRuleRequest;
import com.belralio.im.http.GroupChargeSetRequest;
import com.belralio.im.http.GroupConfigRequest;
import com.belralio.im.http.GroupEditGradeRequest;
import com.belralio.im.http.GroupSetGradeRequest;
import com.belralio.im.model.AddressModel;
import com.belralio.im.model.ApplyBankBean;
import com.belralio.im.model.ApplyReviewInfo;
import com.belralio.im.model.AuthCodeForPayInfo;
import com.belralio.im.model.AuthorCodeInfo;
import com.belralio.im.model.AuthorOtherAppInfo;
import com.belralio.im.model.BalanceInfo;
import com.belralio.im.model.BaseBean;
import com.belralio.im.model.BillDetailInfo;
import com.belralio.im.model.BillInfo;
import com.belralio.im.model.BillListInfo;
import com.belralio.im.model.CallInfo;
import com.belralio.im.model.CardGroupInfo;
import com.belralio.im.model.ChargeBankInfo;
import com.belralio.im.model.CommissionGroupListInfo;
import com.belralio.im.model.CommissionListInfo;
import com.belralio.im.model.ComplainInfoList;
import com.belralio.im.model.ContactListInfo;
import com.belralio.im.model.ContactUploadInfo;
import com.belralio.im.model.Country;
import com.belralio.im.model.CreateGroupXinInfo;
import com.belralio.im.model.CreateGroupYiInfo;
import com.belralio.im.model.DelforbidMessage;
import com.belralio.im.model.DiscoveryFocusInfo;
import com.belralio.im.model.DiscoveryThirdAppInfo;
import com.belralio.im.model.DiscoveryTitlesInfo;
import com.belralio.im.model.ExpressAddInfo;
import com.belralio.im.model.ExpressAddListInfo;
import com.belralio.im.model.ExpressListInfo;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.GroupAgentPerformInfo;
import com.belralio.im.model.GroupAndRedInfo;
import com.belralio.im.model.GroupBalanceInfo;
import com.belralio.im.model.GroupGradeInfo;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupInfoForManage;
import com.belralio.im.model.GroupManagersInfo;
import com.belralio.im.model.GroupMemberGradeInfo;
import com.belralio.im.model.GroupRedBagInfo;
import com.belralio.im.model.GroupRedbagQrcCodeListInfo;
import com.belralio.im.model.GroupRelationshipInfo;
import com.belralio.im.model.GroupRuleInfo;
import com.belralio.im.model.GroupUserInfo;
import com.belralio.im.model.GroupWalletInfo;
import com.belralio.im.model.HelpAndFeedDetailInfo;
import com.belralio.im.model.HelpAndFeedListInfo;
import com.belralio.im.model.HelpGroupInfo;
import com.belralio.im.model.HistroyMsgInfo;
import com.belralio.im.model.IsExistInfo;
import com.belralio.im.model.IsFriend;
import com.belralio.im.model.JustCodeAndMsgInfo;
import com.belralio.im.model.MessagePullBody;
import com.belralio.im.model.MiniAppList;
import com.belralio.im.model.OpenPlatformTotalAmountInfo;
import com.belralio.im.model.OpenPlatformWalletListInfo;
import com.belralio.im.model.PlatformBillInfo;
import com.belralio.im.model.PlatformTransferInOrOutBean;
import com.belralio.im.model.PromotionCodeInfo;
import com.belralio.im.model.PullMessage;
import com.belralio.im.model.RedBagInfo;
import com.belralio.im.model.RedList;
import com.belralio.im.model.RobEnvelopeInfo;
import com.belralio.im.model.SearchFriends;
import com.belralio.im.model.ShieldInfo;
import com.belralio.im.model.SpeakStatusInfo;
import com.belralio.im.model.SpeakStatusListInfo;
import com.belralio.im.model.StsTokenInfo;
import com.belralio.im.model.SystemConfigInfo;
import com.belralio.im.model.TradeInfo;
import com.belralio.im.model.TransactionDeatilsInfo;
import com.belralio.im.model.TransferInfo;
import com.belralio.im.model.UserFreezeBalanceInfo;
import com.belralio.im.model.UserInfo;
import com.belralio.im.model.UserRelationMapInfo;
import com.belralio.im.model.VersionInfo;
import com.belralio.im.model.WebOnlineInfo;
import com.belralio.im.model.WebSocketConfig;
import com.belralio.im.model.WebSocketMessage;
import com.belralio.im.model.WithdrawalInfo;
import com.belralio.im.model.XinYueBinfInfo;
import com.belralio.im.model.XinYuePocketIbfo;
import com.belralio.im.tools.ApiConfig;
import com.belralio.im.tools.ApiMessageConfig;
import com.belralio.im.tools.BaseModel;
import com.belralio.im.tools.ConfigInfo;
import com.belralio.im.tools.PhoneInfoUtils;
import com.belralio.im.tools.SystemUtils;
import com.belralio.im.tools.TimeCheckUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static. No state is kept between requests except the static fields below, so
 * concurrent calls each build their own header map and HttpRequest. The one exception is
 * uploadLogFile, which configures the shared UploadManager instance.
 */
public class ApiRequests {
    /**
     * Fallback for the "client_v" header. getAppVersionName uses it only when the package lookup
     * throws NameNotFoundException.
     */
    public static String defaultVersionName = "1.0";
    /**
     * Text placed between the API path and the timestamp in every signed string. The server must
     * use the same value, so changing it changes every sign the client produces.
     */
    static String signSalt = "";
    /**
     * HMAC key handed to hmacSha256 for every "sign" header built in this class.
     */
    static String signKey = "";
    public static String clientVersion;
    /**
     * Sent as the "appid" header by buildCommonParams on every request.
     */
    private static String appId = "";
    private static String appSecret = "";

    /**
     * Returns a new HashMap on each call, and callers mutate it freely by adding "sign" and, for
     * some endpoints, extra keys such as imei or mac. Nothing is cached, so two maps built a
     * moment apart can carry different timestamps. The map becomes the HTTP headers and never the
     * body.
     */
    public static HashMap<String, String> buildCommonParams(Context context) {
        HashMap<String, String> publicParams = new HashMap<>();
        publicParams.put("language",
                ConfigInfo.getLangugeType());
        // The timestamp is the value from TimeCheckUtil.getServreTime() divided by 1000, turned
        // into text. Every signing step reads it back from this same map, so the sign and the
        // header the server receives always refer to one value.
        publicParams.put("timestamp",
                "" + TimeCheckUtil.getServreTime() / 1000);
        publicParams.put("appid", appId);
        // getAppVersionName passes through a null versionName, in which case the map holds null
        // under "client_v".
        publicParams.put("client_v", getAppVersionName(context));
        publicParams.put("platform", "android");
        publicParams.put("clientOs", "2");
        // Concatenating with "" turns a null Build.MODEL into the text "null" rather than a null
        // entry.
        publicParams.put("platform_v", Build.MODEL + "");

        // uid is stored whatever ConfigInfo.getUid() returns. addUserAuthParams writes it again
        // for authenticated calls.
        publicParams.put("uid", ConfigInfo.getUid());

        String token = ConfigInfo.getToken();
        // user_token is left out when the stored token is null or empty, so unauthenticated calls
        // such as register, sendRegisterSms and login then send no such key. Only
        // addUserAuthParams forces the key to exist.
        if (!TextUtils.isEmpty(token)) {
            publicParams.put("user_token", token);
        }

        // The "device_id" header takes whatever SystemUtils.getBtAddressByReflection returns for
        // this context.
        publicParams.put("device_id", SystemUtils.getBtAddressByReflection(context));

        JSONObject obj = new JSONObject(publicParams);
        String str = obj.toString();

        return publicParams;
    }

    /**
     * Shared setup for authenticated requests. It builds the common map, forces uid and user_token
     * through addUserAuthParams, signs the given URL and puts the headers on a new HttpRequest;
     * nothing is sent here. Callers then send to the same URL, or to it followed by a query string
     * that the sign does not cover. When the URL comes from an ApiConfig builder called twice,
     * both calls must return identical text for the sign to match. T only types the returned
     * request.
     */
    private static <T> HttpRequest<T> createSignedRequest(Context context, String path) {
        HttpRequest<T> req = new HttpRequest();
        HashMap<String, String> headers = addUserAuthParams(buildCommonParams(context));
        // String.replace removes every occurrence of URL_ROOT + "/" and leaves the URL untouched
        // if it does not contain it, in which case the full URL is signed. For example, URL_ROOT +
        // "/a/b" becomes "a/b".
        String apiPath =  path.replace(ApiConfig.URL_ROOT+"/", "");
        // The signed text is the path, then signSalt, then the map's timestamp, in that order; for
        // path "a/b" and timestamp "1700000000" it is "a/b" + signSalt + "1700000000". This step
        // must follow buildCommonParams, which supplies the timestamp.
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);
        headers.put("sign", sign);
        // setHeaders runs after "sign" has been added, so the request carries it.
        req.setHeaders(headers);
        return req;
    }

    /**
     * Sends a signed GET with no body to path and parses the reply as clazz. It serves endpoints
     * whose parameters are all embedded in the URL built by ApiConfig or ApiMessageConfig, so
     * those parameters fall inside the signed path.
     */
    private static <T> void sendRequest(Context context, String path, ResultCallback<? extends java.io.Serializable> callback, Class<T> clazz) {
        ApiRequests.<T>createSignedRequest(context, path).get(path, null, callback, clazz);
    }

    /**
     * Same as the generic overload, but the reply is always parsed as BaseModel, for callers that
     * name no model class.
     */
    private static void sendRequest(Context context, String path, ResultCallback<? extends java.io.Serializable> callback) {
        ApiRequests.<BaseModel>createSignedRequest(context, path).get(path, null, callback, BaseModel.class);
    }

    /**
     * Reads versionName from this app's own PackageInfo. Unlike getVersionName, it keeps
     * defaultVersionName only when the lookup throws, and it returns a null versionName unchanged.
     */
    private static String getAppVersionName(Context context) {
        String currentVersionName = defaultVersionName;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            currentVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException nfe) {
            // The NameNotFoundException is only printed; the method still returns the fallback, so
            // building headers never fails here.
            nfe.printStackTrace();
        }
        return currentVersionName;
    }

    /**
     * Returns the JSON object text of a fresh buildCommonParams map, which has no "sign" entry.
     * Each call yields a new timestamp, so two results can differ.
     */
    public static String buildCommonParamsJson(Context context) {
        HashMap<String, String> publicParams = buildCommonParams(context);
        JSONObject obj = new JSONObject(publicParams);
        String str = obj.toString();
        return str;
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本
     */
    public static String getVersionName(Context context) {
        // 获取软件的包管理器
        PackageManager pm = context.getPackageManager();
        // Starts from "" rather than defaultVersionName, so a failed lookup gives an empty result
        // instead of "1.0".
        String versionName = "";
        try {

            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
            int versionCode = info.versionCode;

        } catch (Exception e) {
            // Any Exception is caught here, not only NameNotFoundException, and the method carries
            // on with the value it has.
            e.printStackTrace();
        }
        // A null or empty versionName both collapse to "", so callers never receive null.
        if (versionName == null || versionName.length() <= 0) {
            return "";
        }
        return versionName;
    }

    /**
     * Renders bytes as lowercase hexadecimal, two characters per byte. A null or empty array
     * yields null rather than text. For bytes {0x0A, (byte) 0xFF} the result is "0aff".
     */
    private static String toHexString(byte[] b) {
        StringBuilder sb = new StringBuilder("");
        if (b == null || b.length <= 0) {
            return null;
        }
        for (int i = 0; i < b.length; i++) {
            // Masking with 0xFF maps a negative byte such as -1 to 255, so Integer.toHexString
            // gives "ff" instead of "ffffffff".
            int v = b[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Values below 16 produce one hex digit. The leading zero keeps every byte two
            // characters wide and the total length at twice the byte count.
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    /**
     * Returns the HMAC-SHA256 of value under initkey as 64 lowercase hex characters, since the MAC
     * is 32 bytes. Both strings go through getBytes() with the platform default charset, so the
     * server must hash the same bytes. Any exception, from Mac.getInstance, key setup or a null
     * argument, is printed and the initial message is returned, so callers still send their
     * request instead of throwing.
     */
    static String hmacSha256(String value, String initkey) {
        String message = "";
        try {
            Mac sha256_HMAC = Mac.getInstance("HmacSHA256");

            SecretKeySpec secret_key = new SecretKeySpec(initkey.getBytes(), "HmacSHA256");

            sha256_HMAC.init(secret_key);
            byte[] buffer = sha256_HMAC.doFinal(value.getBytes());
            message = toHexString(buffer);
        } catch (Exception e) {
            System.out.println("Error HmacSHA256 ===========" + e.getMessage());
        }

        return message;
    }

    /**
     * Registers a new account without addUserAuthParams, so uid goes as stored and user_token
     * appears only if a token is already stored. With literal keys and string values,
     * JSONObject.put cannot throw here. A null argument simply drops its key, because org.json
     * removes the mapping for a null value. The reply is parsed as BaseModel.
     */
    public static void register(Context context, ResultCallback<? extends java.io.Serializable> callback, String phone, String nickName, String userArea, String headImg, String passWord, String messageCode) {

        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("phone", phone);
            jsonObject.put("nickName", nickName);
            jsonObject.put("userArea", userArea);
            jsonObject.put("headImg", headImg);
            jsonObject.put("passWord", passWord);
            // publicKey is always sent as the string "0", independent of any argument.
            jsonObject.put("publicKey", "0");
            jsonObject.put("messageCode", messageCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The signed path comes from the same ApiConfig.getUSER_REG() call that supplies the post
        // URL below. The JSON body is not part of the sign.
        String apiPath =  ApiConfig.getUSER_REG().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2(ApiConfig.getUSER_REG(), jsonObject.toString(),
                callback, BaseModel.class);

    }

    /**
     * Requests a registration SMS for phone in userArea. Like register, it uses only
     * buildCommonParams, so no user_token key is sent when none is stored.
     */
    public static void sendRegisterSms(Context context, ResultCallback<? extends java.io.Serializable> callback, String phone, String userArea) {
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        JSONObject object = new JSONObject();
        try {
            object.put("userArea", userArea);
            object.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getUSER_REG_SMS().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2(ApiConfig.getUSER_REG_SMS(), object.toString(),
                callback, BaseModel.class);
    }

    /**
     * Fetches the country list by POST with a null body, with the reply parsed as Country. The
     * headers are the unauthenticated common set plus sign.
     */
    public static void getCountryList(Context context, ResultCallback<? extends java.io.Serializable> callback) {
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        String apiPath =  ApiConfig.getUSER_Country().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2(ApiConfig.getUSER_Country(), null,
                callback, Country.class);
    }

    /**
     * 充值
     *
     * @param context
     * @param callback
     * @param cash
     */
    public static void recharge(Context context, ResultCallback<? extends java.io.Serializable> callback, String cash, String payType) {
        // Starts a recharge of cash through payType, both sent as JSON strings. Only
        // buildCommonParams feeds the headers, so user_token depends on a token being stored. The
        // reply is parsed as TradeInfo.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("cash", cash);
            jsonObject.put("payType", payType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiConfig.getRECHARGE().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2(ApiConfig.getRECHARGE(), jsonObject.toString(),
                callback, TradeInfo.class);
    }

    /**
     * 提交审核
     *
     * @param context
     * @param callback
     * @param amount
     * @param tradeNo
     * @param receiptImg
     */
    public static void chargeAudit(Context context, ResultCallback<? extends java.io.Serializable> callback, String amount, String tradeNo, String receiptImg, String paySource) {
        // Submits a payment receipt for audit, with amount, paySource, tradeNo and receiptImg as
        // JSON strings. ApiConfig.chargeAudit() is called once for the sign and once for the URL.
        // The reply is parsed as TradeInfo.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("amount", amount);
            jsonObject.put("paySource", paySource);
            jsonObject.put("tradeNo", tradeNo);
            jsonObject.put("receiptImg", receiptImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiConfig.chargeAudit().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2(ApiConfig.chargeAudit(), jsonObject.toString(), callback, TradeInfo.class);
    }


    /**
     * 获取交易记录
     *
     * @param context
     * @param callback
     * @param page
     */
    public static void getTransactionDetails(Context context, ResultCallback<? extends java.io.Serializable> callback, String page) {
        // Asks for one page of transaction history. page is passed as a String, so org.json writes
        // it as a JSON string such as "2" rather than the number 2. The reply is parsed as
        // TransactionDeatilsInfo.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiConfig.getTRANSACTION_DEATILS().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2(ApiConfig.getTRANSACTION_DEATILS(), jsonObject.toString(),
                callback, TransactionDeatilsInfo.class);
    }

    /**
     * 提款
     *
     * @param context
     * @param callback
     * @param account
     * @param provinceCode
     * @param cityCode
     * @param userName
     * @param cash
     * @param bankName
     * @param bankCode
     * @param phone
     * @param type
     */
    public static void withdraw(Context context, ResultCallback<? extends java.io.Serializable> callback, String account, String provinceCode, String cityCode, String userName, String cash, String bankName, String bankCode, String phone, int type) {
        // Submits a withdrawal. Every account field is a JSON string except type, which org.json
        // writes as a JSON number because it is an int. The reply is parsed as WithdrawalInfo.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("account", account);
            jsonObject.put("provinceCode", provinceCode);
            jsonObject.put("cityCode", cityCode);
            jsonObject.put("userName", userName);
            jsonObject.put("cash", cash);
            jsonObject.put("bankName", bankName);
            jsonObject.put("bankCode", bankCode);
            jsonObject.put("phone", phone);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiConfig.getWITHDRAW().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2(ApiConfig.getWITHDRAW(), jsonObject.toString(),
                callback, WithdrawalInfo.class);
    }

    /**
     * Fetches the pay service types by POST with a null body, parsed as BaseModel.
     */
    public static void getPayServiceType(Context context, ResultCallback<? extends java.io.Serializable> callback) {
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        String apiPath =  ApiConfig.getPAY_SERVICE_TYPE().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2(ApiConfig.getPAY_SERVICE_TYPE(), null,
                callback, BaseModel.class);
    }

    /**
     * Unlike most neighbouring calls, this one uses get rather than post2; the reply is parsed as
     * ChargeBankInfo.
     */
    public static void getPayInfo(Context context, ResultCallback<? extends java.io.Serializable> callback) {
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        String apiPath =  ApiConfig.getPayInfo().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.get(ApiConfig.getPayInfo(), null,
                callback, ChargeBankInfo.class);
    }

    /**
     * Fetches the balance by POST with a null body, parsed as BalanceInfo. Headers come only from
     * buildCommonParams, so user_token is present only if stored.
     */
    public static void getUserBalance(Context context, ResultCallback<? extends java.io.Serializable> callback) {
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        String apiPath =  ApiConfig.getUSER_BALANCE().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2(ApiConfig.getUSER_BALANCE(), null,
                callback, BalanceInfo.class);
    }


    /**
     * @param context
     * @param callback
     * @param walletId
     */
    public static void getWalletMoney(Context context, ResultCallback<? extends java.io.Serializable> callback, String walletId) {
        // walletId is embedded by ApiConfig.getWalletMoney, so it falls inside the signed path.
        // The builder is called twice and must give the same text both times. The reply is a GET
        // parsed as GroupBalanceInfo.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        String apiPath =  ApiConfig.getWalletMoney(walletId).replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.get(ApiConfig.getWalletMoney(walletId), null,
                callback, GroupBalanceInfo.class);
    }


    /**
     * Fetches the bank list by POST with a null body, parsed as BaseModel.
     */
    public static void getBankList(Context context, ResultCallback<? extends java.io.Serializable> callback) {
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        String apiPath =  ApiConfig.getBANK_LIST().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2(ApiConfig.getBANK_LIST(), null,
                callback, BaseModel.class);
    }

    /**
     * Password login. signal is used only to pick the URL through ApiConfig.getLOGIN, so the same
     * choice feeds both the signed path and the post. The sign is computed before imei and mac are
     * added, which is harmless because only path, salt and timestamp enter the signed text.
     */
    public static void login(Context context, ResultCallback<? extends java.io.Serializable> callback, String loginName, String loginPwd, String userArea, boolean signal) {
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("loginName", loginName);
            jsonObject.put("loginPwd", loginPwd);
            jsonObject.put("userArea", userArea);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getLOGIN(signal).replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        // The device identifiers from PhoneInfoUtils become extra headers, whatever values those
        // helpers return. They are added after signing and are not covered by the sign.
        header.put("imei", PhoneInfoUtils.getIMEI(context));
        header.put("mac", PhoneInfoUtils.getMac(context));
        req.setHeaders(header);

        req.post2(ApiConfig.getLOGIN(signal), jsonObject.toString(),
                callback, BaseModel.class);

    }

    /**
     * 短信登录
     *
     * @param context
     * @param callback
     * @param loginName
     * @param loginPwd
     * @param userArea
     * @param signal
     */
    public static void loginByPhone(Context context, ResultCallback<? extends java.io.Serializable> callback, String loginName, String loginPwd, String userArea, boolean signal) {
        // SMS-code login. The code arrives in the parameter named loginPwd but goes out under
        // "messageCode". Unlike login, no imei or mac headers are added.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("loginName", loginName);
            jsonObject.put("messageCode", loginPwd);
            jsonObject.put("userArea", userArea);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getLOGIN_PHONE(signal).replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2(ApiConfig.getLOGIN_PHONE(signal), jsonObject.toString(),
                callback, BaseModel.class);

    }

    /**
     * @param context
     * @param callback
     * @param uid
     * @param token
     */
    public synchronized static void getWebSocketConfig(Context context, ResultCallback<? extends java.io.Serializable> callback, String uid, String token) {
        // synchronized takes the ApiRequests class lock for the duration of this method only. The
        // other static methods here do not take that lock and are not blocked by it. The uid and
        // token arguments overwrite the stored values that buildCommonParams put in, so the
        // request carries the credentials passed in rather than those in ConfigInfo.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        header.put("uid", uid);
        header.put("user_token", token);

        // getWEB_SOCKET_CONFIG takes the context, so the signed path can depend on it. It is
        // called again for the post and must return the same text.
        String apiPath =  ApiConfig.getWEB_SOCKET_CONFIG(context).replace(ApiConfig.URL_ROOT+"/", "");
        String sign =  hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        HashMap<String, String> common = buildCommonParams(context);

        // The reply is parsed as WebSocketConfig. The trailing true is passed to postWrapped
        // unchanged.
        req.postWrapped(ApiConfig.getWEB_SOCKET_CONFIG(context), null, callback, WebSocketConfig.class, true);
    }


    /**
     * Writes uid and user_token into the given map and returns that same map, so it can wrap
     * buildCommonParams inline as createSignedRequest does. A null token becomes "", so the
     * user_token key always exists afterwards, unlike after buildCommonParams alone. Calling it
     * again with unchanged stored values rewrites the same entries.
     */
    protected static HashMap<String, String> addUserAuthParams(HashMap<String, String> params) {
        params.put("uid", ConfigInfo.getUid());
        String token = ConfigInfo.getToken();
        params.put("user_token", token == null ? "" : token);
        return params;
    }


    /**
     * 获取用户信息  没有请求参数
     *
     * @param context
     * @param callback
     */
    public static void getUserInfo(Context context, ResultCallback<? extends java.io.Serializable> callback) {

        // Fetches the current user's profile through the shared signing setup. postWrapped is
        // called with no body and the reply is parsed as UserInfo.
        HttpRequest<UserInfo> req = createSignedRequest(context,  ApiConfig.getUSER_INFO());

        req.postWrapped( ApiConfig.getUSER_INFO(), null,
                callback, UserInfo.class, true);

    }


    /**
     * 更新用户信息
     *
     * @param context
     * @param callback
     * @param param
     * @param value
     */
    public static void updateUserInfo(Context context, ResultCallback<? extends java.io.Serializable> callback, String param, String value) {
        // Updates one profile field. param is used as the JSON key itself, so the server receives
        // {param: value}. If value is null, org.json drops the key and the body is {}.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        // The returned map is ignored because addUserAuthParams mutates header in place.
        addUserAuthParams(header);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(param, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiConfig.getUSER_UPDATE().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);
        req.setHeaders(header);

        req.post2( ApiConfig.getUSER_UPDATE(), jsonObject.toString(),
                callback, BaseBean.class);
    }

    /**
     * Updates two profile fields in one body. If param1 equals param2, the second value wins,
     * since a JSONObject keeps one mapping per name.
     */
    public static void updateUserInfoPair(Context context, ResultCallback<? extends java.io.Serializable> callback, String param1, String value1,String param2, String value2) {
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        addUserAuthParams(header);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put(param1, value1);
            jsonObject.put(param2, value2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiConfig.getUSER_UPDATE().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);
        req.setHeaders(header);

        req.post2( ApiConfig.getUSER_UPDATE(), jsonObject.toString(),
                callback, BaseBean.class);
    }

    /**
     * @param context
     * @param callback
     * @param fUid
     * @param fRemarks
     */
    public static void updateFriendRemarks(Context context, ResultCallback<? extends java.io.Serializable> callback, String fUid, String fRemarks) {
        // Sets the remark stored for friend fUid. The body is {"fUid", "fRemarks"} as strings and
        // the reply is parsed as BaseModel.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        addUserAuthParams(header);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("fUid", fUid);
            jsonObject.put("fRemarks", fRemarks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiConfig.getUSER_FRIENDS_REMARKS().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);
        req.setHeaders(header);

        req.post2( ApiConfig.getUSER_FRIENDS_REMARKS(), jsonObject.toString(),
                callback, BaseModel.class);
    }

    /**
     * 找回密码
     *
     * @param context
     * @param callback
     * @param loginName
     * @param newPassWord
     * @param messageCode
     * @param loginPwd
     * @param userArea
     */
    public static void findPassword(Context context, ResultCallback<? extends java.io.Serializable> callback, String loginName, String messageCode, String newPassWord, String loginPwd, String userArea) {
        // Resets the login password using an SMS code, with unauthenticated headers. Arguments
        // follow the signature order loginName, messageCode, newPassWord, loginPwd, userArea, and
        // each goes under the key of the same name.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("loginName", loginName);
            jsonObject.put("messageCode", messageCode);
            jsonObject.put("newPassWord", newPassWord);
            jsonObject.put("loginPwd", loginPwd);
            jsonObject.put("userArea", userArea);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiConfig.getFIND_PASSWORD().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2(ApiConfig.getFIND_PASSWORD(), jsonObject.toString(),
                callback, BaseModel.class);
    }

    /**
     * Requests the SMS for a password reset. phone is sent under "loginName" and area under
     * "userArea".
     */
    public static void sendFindPasswordSms(Context context, ResultCallback<? extends java.io.Serializable> callback, String phone, String area) {
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        JSONObject object = new JSONObject();
        try {
            object.put("loginName", phone);
            object.put("userArea", area);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getFIND_PASSWORD_SEND_SMS().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2(ApiConfig.getFIND_PASSWORD_SEND_SMS(), object.toString(),
                callback, BaseModel.class);
    }


    /**
     * 找回支付密码
     *
     * @param context
     * @param callback
     * @param verifyCode
     * @param newPayPwd
     */
    public static void findPayPassword(Context context, ResultCallback<? extends java.io.Serializable> callback, String verifyCode, String newPayPwd) {
        // Resets the payment password with verifyCode. Only buildCommonParams feeds the headers,
        // so user_token is present only when stored.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("verifyCode", verifyCode);
            jsonObject.put("newPayPwd", newPayPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiConfig.getFIND_PAY_PASSWORD().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2(ApiConfig.getFIND_PAY_PASSWORD(), jsonObject.toString(),
                callback, BaseModel.class);
    }


    /**
     * 发送短信
     *
     * @param context
     * @param callback
     */
    public static void sendFindPayPasswordSms(Context context, ResultCallback<? extends java.io.Serializable> callback) {

        // A signed GET with no parameters of its own. The two-argument sendRequest parses the
        // reply as BaseModel.
        sendRequest(context, ApiConfig.getFIND_PAY_PASSWORD_SEND_SMS(), callback);

    }


    /**
     * 删除好友
     *
     * @param context
     * @param callback
     * @param fUid
     */
    public static void deleteFriend(Context context, ResultCallback<? extends java.io.Serializable> callback, String fUid) {
        // createSignedRequest sets uid, user_token and sign. The body carries only fUid.
        HttpRequest req = createSignedRequest(context,  ApiConfig.getDELETE_FRIENDS());

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("fUid", fUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.post2( ApiConfig.getDELETE_FRIENDS(), jsonObject.toString(),
                callback, BaseModel.class);
    }

    /**
     * 加入黑名单
     *
     * @param context
     * @param callback
     * @param fUid
     */
    public static void addToBlackList(Context context, ResultCallback<? extends java.io.Serializable> callback, String fUid) {
        // Same request shape as deleteFriend, sent to the blacklist-add URL.
        HttpRequest req = createSignedRequest(context,  ApiConfig.getINTO_BLACK_LIST());

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("fUid", fUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.post2( ApiConfig.getINTO_BLACK_LIST(), jsonObject.toString(),
                callback, BaseModel.class);
    }

    /**
     * 移除黑名单
     *
     * @param context
     * @param callback
     * @param fUid
     */

    public static void removeFromBlackList(Context context, ResultCallback<? extends java.io.Serializable> callback, String fUid) {

        // Same request shape as addToBlackList, sent to the blacklist-remove URL.
        HttpRequest req = createSignedRequest(context,  ApiConfig.getQUIT_BLACK_LIST());

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("fUid", fUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.post2( ApiConfig.getQUIT_BLACK_LIST(), jsonObject.toString(),
                callback, BaseModel.class);
    }

    /**
     * 获取黑名单列表
     *
     * @param context
     * @param callback
     */
    public static void getBlackList(Context context, ResultCallback<? extends java.io.Serializable> callback) {

        // Posts with no body and parses the reply as FriendInfo. Both true flags are passed to
        // postWithFlags unchanged.
        HttpRequest req = createSignedRequest(context,  ApiConfig.getGET_BLACK_LIST());

        req.postWithFlags( ApiConfig.getGET_BLACK_LIST(), null,
                callback, FriendInfo.class, true, true);
    }

    /**
     * 同意好友
     *
     * @param context
     * @param callback
     * @param fUid
     */
    public static void acceptFriend(Context context, ResultCallback<? extends java.io.Serializable> callback, String fUid) {
        // Builds the headers inline rather than through createSignedRequest, but ends with the
        // same contents: the common set, uid and user_token, then sign. fUid is logged at error
        // level before the body is built.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        addUserAuthParams(header);

        JSONObject jsonObject = new JSONObject();

        Log.e("test", "fuid:" + fUid);
        try {
            jsonObject.put("fUid", fUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiConfig.getRECEIVE_FRIENDS().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2( ApiConfig.getRECEIVE_FRIENDS(), jsonObject.toString(),
                callback, BaseModel.class);
    }

    /**
     * 获取投诉列表
     *
     * @param context
     * @param callback
     */
    public static void getComplainList(Context context, ResultCallback<? extends java.io.Serializable> callback) {

        // Fetches the complaint list by signed POST with a null body, parsed as ComplainInfoList.
        HttpRequest req = createSignedRequest(context,  ApiConfig.getCOMPLAIN_LIST());

        req.post2( ApiConfig.getCOMPLAIN_LIST(), null, callback, ComplainInfoList.class);
    }

    /**
     * 获取投诉群列表
     *
     * @param context
     * @param callback
     */
    public static void getComplainGroupList(Context context, ResultCallback<? extends java.io.Serializable> callback) {

        // Same as getComplainList but against the group URL; the reply is parsed as the same
        // ComplainInfoList type.
        HttpRequest req = createSignedRequest(context,  ApiConfig.getCOMPLAIN_GROUP_LIST());

        req.post2( ApiConfig.getCOMPLAIN_GROUP_LIST(), null, callback, ComplainInfoList.class);
    }

    /**
     * 举报用户
     *
     * @param context
     * @param callback
     * @param complainToUid
     * @param complainId
     * @param complainDesc
     * @param complainType
     */
    public static void complainUser(Context context, ResultCallback<? extends java.io.Serializable> callback, String complainToUid, String complainId, String complainDesc, String complainType) {

        // The URL is read once and reused for signing and posting, so both use exactly the same
        // text.
        String apiUrl =  ApiConfig.getCOMPLAIN_USER();
        HttpRequest req = createSignedRequest(context, apiUrl);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("complainToUid", complainToUid);
            jsonObject.put("complainId", complainId);
            jsonObject.put("complainDesc", complainDesc);
            jsonObject.put("complainType", complainType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        req.post2(apiUrl, jsonObject.toString(),
                callback, BaseModel.class);
    }

    /**
     * 添加好友
     *
     * @param context
     * @param callback
     * @param fUid
     * @param fRemarks
     */
    public static void addFriend(Context context, ResultCallback<? extends java.io.Serializable> callback, String fUid, String fRemarks) {
        // fRemarks is added only when non-empty, so a null or empty remark leaves the key out
        // rather than sending an empty string.
        HttpRequest req = createSignedRequest(context,  ApiConfig.addFriend());

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("fUid", fUid);
            if (!TextUtils.isEmpty(fRemarks))
                jsonObject.put("fRemarks", fRemarks);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.post2( ApiConfig.addFriend(), jsonObject.toString(),
                callback, BaseModel.class);
    }

    /**
     * 手机号添加好友
     */
    public static void addFriendByPhone(Context context, ResultCallback<? extends java.io.Serializable> callback, String phone, String msg, String area) {
        // msg is sent under the key "remark", and area under "area" rather than "userArea".
        HttpRequest req = createSignedRequest(context,  ApiConfig.addFriendByPhone());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("phone", phone);
            jsonObject.put("area", area);
            jsonObject.put("remark", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.post2( ApiConfig.addFriendByPhone(), jsonObject.toString(),
                callback, BaseModel.class);
    }

    /**
     * 群内添加好友
     */
    public static void groupAddFriend(Context context, ResultCallback<? extends java.io.Serializable> callback, String friendId, String remark, String groupId) {
        // Adds friendId met in group groupId. All three values are JSON strings, and a null one is
        // dropped by org.json.
        HttpRequest req = createSignedRequest(context,  ApiConfig.groupAddFriend());

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("friendId", friendId);
            jsonObject.put("remark", remark);
            jsonObject.put("groupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.post2( ApiConfig.groupAddFriend(), jsonObject.toString(),
                callback, BaseModel.class);
    }

    /**
     * As in addFriend, remarks is included only when non-empty, while promotionCode is always put.
     */
    public static void addFriendsByPromotionCode(Context context, ResultCallback<? extends java.io.Serializable> callback, String promotionCode, String remarks) {
        String apiUrl =  ApiConfig.addFriendsByPromotionCode();
        HttpRequest req = createSignedRequest(context, apiUrl);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("promotionCode", promotionCode);
            if (!TextUtils.isEmpty(remarks)) {
                jsonObject.put("remarks", remarks);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        req.post2(apiUrl, jsonObject.toString(),
                callback, BaseModel.class);
    }

    /**
     * Searches by promotion code with a JSON body through postWrapped. The reply is parsed as
     * SearchFriends, and the true flag is passed through.
     */
    public static void searchFriendsByPromotionCode(Context context, ResultCallback<? extends java.io.Serializable> callback, String promotionCode) {
        String apiUrl =  ApiConfig.searchFriendsByPromotionCode();
        HttpRequest req = createSignedRequest(context, apiUrl);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("promotionCode", promotionCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        req.postWrapped(apiUrl, jsonObject.toString(),
                callback, SearchFriends.class, true);
    }

    /**
     * The URL, with phone and area, is built and signed even when phone is null, but the request
     * is sent only when phone is non-null. In the null case this method never invokes the
     * callback, so a caller waiting on it gets no answer.
     */
    public static void searchFriendsByPhone(Context context, ResultCallback<? extends java.io.Serializable> callback, String phone, String area) {
        String url =  ApiConfig.getSEARCH_FRIENDS_ByPhone(phone, area);
        HttpRequest req = createSignedRequest(context, url);
        if (phone != null) {
            req.postWrapped(url, null,
                    callback, SearchFriends.class, true);
        }
    }

    /**
     * 搜索好友
     *
     * @param context
     * @param callback
     * @param account
     */
    public static void searchFriends(Context context, ResultCallback<? extends java.io.Serializable> callback, String account) {

        // Same null guard as searchFriendsByPhone. With a null account nothing is sent and the
        // callback is not called.
        String searchFriendsUrl =  ApiConfig.getSEARCH_FRIENDS(account);
        HttpRequest req = createSignedRequest(context, searchFriendsUrl);
        if (account != null) {
            req.postWrapped(searchFriendsUrl, null,
                    callback, SearchFriends.class, true);
        }
    }


    /**
     * 搜索好友
     *
     * @param context
     * @param callback
     * @param phone
     */
    public static void searchFriendsNew(Context context, ResultCallback callback, String phone) {

        // Unlike searchFriends there is no null guard, and the reply is parsed as FriendInfo
        // rather than SearchFriends. The callback is the raw ResultCallback type.
        String searchFriendsUrl =  ApiConfig.getSEARCH_FRIENDSNew(phone);
        HttpRequest req = createSignedRequest(context, searchFriendsUrl);
        req.postWrapped(searchFriendsUrl, null,
                callback, FriendInfo.class, true);
    }


    /**
     * 根据id搜索群组
     *
     * @param context
     * @param callback
     * @param groupIds
     */
    public static void searchGroup(Context context, ResultCallback callback, List<Long> groupIds) {
        // The ids go as a bare JSON array such as [12,34]. A null list throws inside the loop, the
        // broad catch prints it, and the empty array [] is still sent.
        String searchGroupUrl =  ApiConfig.getSEARCH_GROUP();
        HttpRequest req = createSignedRequest(context, searchGroupUrl);

        JSONArray jsArray = new JSONArray();
        try {
            for (Long groupId : groupIds) {
                jsArray.put(groupId);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        String jsar = jsArray.toString();

        req.postWithFlags(searchGroupUrl, jsar,
                callback, GroupInfo.class, true, true);

    }

    /**
     * 搜索组  根据id  查询一个  返回该组信息 和管理员
     *
     * @param context
     * @param callback
     * @param groupId
     */
    public static void searchGroupForManage(Context context, ResultCallback callback, String groupId) {
        // Uses the same URL as searchGroup with a single id. The id is a String, so the body is
        // ["123"] rather than [123]. The reply goes through post2 and is parsed as
        // GroupInfoForManage.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        addUserAuthParams(header);

        JSONArray jsArray = new JSONArray();
        jsArray.put(groupId);


        String jsar = jsArray.toString();
        String apiPath =  ApiConfig.getSEARCH_GROUP().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2( ApiConfig.getSEARCH_GROUP(), jsar,
                callback, GroupInfoForManage.class);
    }


    /**
     * 上传日志文件
     *
     * @param context
     * @param file
     */
    public static void uploadLogFile(Context context, final File file, Callbacks.ProgressListener listener) {
        // Uploads file through the UploadManager singleton instead of an HttpRequest, reporting
        // progress to listener and not to any ResultCallback. The headers are set on that shared
        // instance right before upload is called.
        HashMap<String, String> header = buildCommonParams(context);

        addUserAuthParams(header);


        UploadManager upload = UploadManager.getInstance();

        // The signed path depends on the context through getUPLOAD_LOG_FILE, and the same call
        // gives the upload URL.
        String apiPath =  ApiConfig.getUPLOAD_LOG_FILE(context).replace(ApiConfig.URL_ROOT+"/", "");
        String url = apiPath + signSalt + header.get("timestamp");
        Log.i("", url);
        String sign = hmacSha256(url, signKey);

        header.put("sign", sign);

        upload.setHeaders(header);

        upload.upload(ApiConfig.getUPLOAD_LOG_FILE(context), file, listener);

    }

    /**
     * 发送登录短信
     *
     * @param context
     * @param callback
     * @param phone
     * @param userArea
     */
    public static void sendLoginSms(Context context, ResultCallback<? extends java.io.Serializable> callback, String phone, String userArea) {
        // Requests a login SMS with body {"userArea", "phone"} and unauthenticated headers; the
        // reply is parsed as BaseModel.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        JSONObject json = new JSONObject();

        try {
            json.put("userArea", userArea);
            json.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String apiPath =  ApiConfig.getLOGIN_MSG().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2( ApiConfig.getLOGIN_MSG(), json.toString(),
                callback, BaseModel.class);
    }


    /**
     * 再次入群
     *
     * @param context
     * @param callback
     * @param groupId
     */
    public static void joinGroupAgain(Context context, ResultCallback<? extends java.io.Serializable> callback, String groupId) {

        // groupId is embedded by ApiConfig.joinGroupAgain, so it falls inside the signed path. The
        // request is a signed GET parsed as BaseModel.
        sendRequest(context, ApiConfig.joinGroupAgain(groupId), callback);
    }


    /**
     * 更新密码
     *
     * @param context
     * @param callback
     * @param loginName          用户名字
     * @param newPassWord         新密码
     * @param sureNewPassWord     确认新密码
     * @param loginPwd
     */
    public static void updatePassword(Context context, ResultCallback<? extends java.io.Serializable> callback, String loginName, String newPassWord, String sureNewPassWord, String loginPwd) {
        // Authenticated password change. addUserAuthParams runs before signing, and the body
        // carries the current password, the new one and its confirmation, all as strings.
        HttpRequest req = new HttpRequest();
        HashMap<String, String> headers = buildCommonParams(context);

        addUserAuthParams(headers);

        JSONObject json = new JSONObject();

        try {
            json.put("loginName", loginName);
            json.put("newPassWord", newPassWord);
            json.put("sureNewPassWord", sureNewPassWord);
            json.put("loginPwd", loginPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        String apiPath =  ApiConfig.getUPDATE_PASSWORD().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);

        headers.put("sign", sign);

        req.setHeaders(headers);
        req.post2( ApiConfig.getUPDATE_PASSWORD(), json.toString(),
                callback, BaseModel.class);
    }


    /**
     * 拉取消息
     */

    public static void pullMessages(Context context, ResultCallback<? extends java.io.Serializable> callback, List<MessagePullBody> messsageId, String uid, String token) {
        // After addUserAuthParams, the uid and token arguments overwrite the stored ones, so
        // messages are pulled for the credentials passed in. fastjson serializes the list into a
        // JSON array of MessagePullBody objects, which is logged and sent through postWrapped and
        // parsed as PullMessage.
        HttpRequest req = new HttpRequest();
        HashMap<String, String> headers = buildCommonParams(context);

        addUserAuthParams(headers);
        headers.put("uid", uid);

        headers.put("user_token", token);

        String requestMap = JSON.toJSONString(messsageId);

        // The message-pull URL depends on the context. It is called twice and must give the same
        // text both times.
        String apiPath =  ApiConfig.getMESSAGE_PULL(context).replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);

        headers.put("sign", sign);

        req.setHeaders(headers);
        Log.e("TAG", requestMap);
        req.postWrapped(ApiConfig.getMESSAGE_PULL(context), requestMap, callback, PullMessage.class, true);
    }

    /**
     * 拉取好友
     *
     * @param context
     * @param callback
     * @param friendIds
     */
    public static void pullFriends(Context context, ResultCallback<?> callback, List<Long> friendIds) {

        // Friend ids become a fastjson array such as [1,2,3], logged before sending. The URL
        // depends on the context through getPULL_FRIEND. The reply is parsed as FriendInfo with
        // both flags true.
        HttpRequest req = new HttpRequest();
        HashMap<String, String> headers = buildCommonParams(context);

        addUserAuthParams(headers);

        String apiPath =  ApiConfig.getPULL_FRIEND(context).replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);

        headers.put("sign", sign);

        req.setHeaders(headers);
        String requestIds = JSON.toJSONString(friendIds);

        Log.e("TAG", requestIds);
        req.postWithFlags(ApiConfig.getPULL_FRIEND(context), requestIds, callback, FriendInfo.class, true, true);
    }

    /**
     * 创建群组
     *
     * @param context
     * @param callback
     * @param membersList
     */

    public static void createGroup(Context context, ResultCallback<? extends java.io.Serializable> callback, List<String> membersList) {
        // Each member becomes its own object, so members ["a","b"] produce
        // [{"memberId":"a"},{"memberId":"b"}]. The whole method sits in one try. Any exception,
        // including one from a null list, is printed and nothing is sent, so the callback never
        // fires.
        try {

            HttpRequest request = new HttpRequest();
            HashMap<String, String> param = buildCommonParams(context);

            addUserAuthParams(param);

            JSONArray array = new JSONArray();

            for (int i = 0; i < membersList.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("memberId", membersList.get(i));
                array.put(obj);
            }

            String apiPath =  ApiMessageConfig.getGROUP_CREATE().replace(ApiConfig.URL_ROOT+"/", "");
            String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

            param.put("sign", sign);
            request.setHeaders(param);
            Log.e("TAG", array.toString());
            request.post2( ApiMessageConfig.getGROUP_CREATE(), array.toString(), callback, BaseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * 按类型创建群组
     *
     * @param context
     * @param callback
     * @param membersList
     * @param type
     */

    public static void createGroupByType(Context context, ResultCallback<? extends java.io.Serializable> callback, List<String> membersList,int type) {
        // Builds the same body as createGroup. type is passed only to the URL builder, whose
        // result is both signed and posted to. As in createGroup, any exception skips the send.
        try {

            HttpRequest request = new HttpRequest();
            HashMap<String, String> param = buildCommonParams(context);

            addUserAuthParams(param);

            JSONArray array = new JSONArray();

            for (int i = 0; i < membersList.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("memberId", membersList.get(i));
                array.put(obj);
            }

            String apiPath =  ApiMessageConfig.getGROUP_CREATE_yishangbao(type).replace(ApiConfig.URL_ROOT+"/", "");
            String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

            param.put("sign", sign);
            request.setHeaders(param);
            Log.e("TAG", array.toString());
            request.post2( ApiMessageConfig.getGROUP_CREATE_yishangbao(type), array.toString(), callback, BaseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 邀请好友（转发）入群
     *
     * @param context
     * @param callback
     * @param membersList
     * @param groupId
     */
    public static void inviteGroupMembers(Context context, ResultCallback<? extends java.io.Serializable> callback, List<String> membersList, String groupId) {
        // Unlike createGroup, members go as a plain string array under one key: groupId "g" with
        // ["a","b"] gives {"groupId":"g","memberId":["a","b"]}. Only the member array is logged.
        // Any exception skips the send without calling the callback.
        try {

            HttpRequest request = new HttpRequest();
            HashMap<String, String> param = buildCommonParams(context);

            addUserAuthParams(param);

            JSONObject json = new JSONObject();

            json.put("groupId", groupId);

            JSONArray array = new JSONArray();

            for (int i = 0; i < membersList.size(); i++) {
                array.put(membersList.get(i));
            }

            json.put("memberId", array);

            String apiPath =  ApiMessageConfig.getGROUP_INVITE().replace(ApiConfig.URL_ROOT+"/", "");
            String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

            param.put("sign", sign);
            request.setHeaders(param);
            Log.e("TAG", array.toString());
            request.post2( ApiMessageConfig.getGROUP_INVITE(), json.toString(), callback, BaseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 移除群成员
     *
     * @param context
     * @param callback
     * @param membersList
     * @param groupId
     */

    public static void expelGroupMembers(Context context, ResultCallback<? extends java.io.Serializable> callback, List<String> membersList, String groupId) {
        // Uses the same body shape as inviteGroupMembers, sent to the expel URL. The outcome on
        // exceptions is also the same.
        try {

            HttpRequest request = new HttpRequest();
            HashMap<String, String> param = buildCommonParams(context);

            addUserAuthParams(param);

            JSONObject json = new JSONObject();

            json.put("groupId", groupId);

            JSONArray array = new JSONArray();

            for (int i = 0; i < membersList.size(); i++) {
                array.put(membersList.get(i));
            }

            json.put("memberId", array);

            String apiPath =  ApiMessageConfig.getEXPEL_GROUP().replace(ApiConfig.URL_ROOT+"/", "");
            String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

            param.put("sign", sign);
            request.setHeaders(param);
            Log.e("TAG", array.toString());
            request.post2( ApiMessageConfig.getEXPEL_GROUP(), json.toString(), callback, BaseModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取群成员
     *
     * @param context
     * @param callback
     * @param groupId
     * @param extra    额外的参数
     */
    public static void getGroupUsers(Context context, ResultCallback<?> callback, String groupId, int extra) {
        // groupId and extra are embedded in the URL, which is built twice and must match. The
        // reply is parsed as GroupUserInfo with both flags true.
        HttpRequest req = createSignedRequest(context,  ApiConfig.getGET_GROUP_USERS(groupId, extra));

        req.postWithFlags( ApiConfig.getGET_GROUP_USERS(groupId, extra), null,
                callback, GroupUserInfo.class, true, true);
    }


    /**
     * 退出群
     *
     * @param context
     * @param callback
     * @param groupId
     */

    public static void quitGroup(Context context, ResultCallback<? extends java.io.Serializable> callback, String groupId) {
        // Leaves group groupId. Headers are built inline with addUserAuthParams, and the body is
        // {"groupId"}.
        HttpRequest request = new HttpRequest();
        HashMap<String, String> param = buildCommonParams(context);

        addUserAuthParams(param);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("groupId", groupId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiMessageConfig.getQUIT_GROUP().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

        param.put("sign", sign);
        request.setHeaders(param);
        request.post2( ApiMessageConfig.getQUIT_GROUP(), jsonObject.toString(), callback, BaseModel.class);
    }

    /**
     * 是否是好友
     *
     * @param context
     * @param callback
     * @param fUid
     */
    public static void isFriend(Context context, ResultCallback<? extends java.io.Serializable> callback, String fUid) {
        // fType is always sent as the string "1" beside fUid. The reply goes through postWrapped
        // and is parsed as IsFriend.
        HttpRequest req = new HttpRequest();
        HashMap<String, String> param = buildCommonParams(context);

        addUserAuthParams(param);

        JSONObject obj = new JSONObject();

        try {
            obj.put("fUid", fUid);
            obj.put("fType", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiMessageConfig.getIS_FRIENDS().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

        param.put("sign", sign);
        req.setHeaders(param);

        req.postWrapped( ApiMessageConfig.getIS_FRIENDS(), obj.toString(),
                callback, IsFriend.class, true);

    }

    /**
     * 声音通话
     *
     * @param context
     * @param callback
     * @param toUser
     */

    public static void createCall(Context context, ResultCallback<? extends java.io.Serializable> callback, String toUser) {
        // Starts a voice call to toUser. The body is {"toUser"}, and the reply is parsed as
        // CallInfo through postWrapped with true.
        HttpRequest req = new HttpRequest();
        HashMap<String, String> param = buildCommonParams(context);

        addUserAuthParams(param);

        JSONObject obj = new JSONObject();

        try {
            obj.put("toUser", toUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getCREATE_CALL().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

        param.put("sign", sign);
        req.setHeaders(param);

        req.postWrapped( ApiMessageConfig.getCREATE_CALL(), obj.toString(),
                callback, CallInfo.class, true);

    }

    /**
     * 拒绝接听
     *
     * @param context
     * @param callback
     * @param channel
     */
    public static void refuseCall(Context context, ResultCallback<? extends java.io.Serializable> callback, String channel) {

        // Refuses the voice call on channel. The body is {"channel"} and the reply is parsed as
        // BaseBean.
        HttpRequest req = new HttpRequest();
        HashMap<String, String> param = buildCommonParams(context);

        addUserAuthParams(param);

        JSONObject obj = new JSONObject();

        try {
            obj.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getREFUSE_CALL().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

        param.put("sign", sign);
        req.setHeaders(param);

        req.postWrapped( ApiMessageConfig.getREFUSE_CALL(), obj.toString(),
                callback, BaseBean.class, true);

    }

    /**
     * 接听
     *
     * @param context
     * @param callback
     * @param channel
     */
    public static void joinCall(Context context, ResultCallback<? extends java.io.Serializable> callback, String channel) {

        // Joins the voice call on channel, with the same body and reply shape as refuseCall.
        HttpRequest req = new HttpRequest();
        HashMap<String, String> param = buildCommonParams(context);

        addUserAuthParams(param);

        JSONObject obj = new JSONObject();

        try {
            obj.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getJOIN_CALL().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

        param.put("sign", sign);
        req.setHeaders(param);

        req.postWrapped( ApiMessageConfig.getJOIN_CALL(), obj.toString(),
                callback, BaseBean.class, true);

    }


    /**
     * 挂断接口
     *
     * @param context
     * @param callback
     * @param channel
     */

    public static void stopCall(Context context, ResultCallback<? extends java.io.Serializable> callback, String channel, String type) {

        // Ends the voice call on channel. type is sent alongside it as a string.
        HttpRequest req = new HttpRequest();
        HashMap<String, String> param = buildCommonParams(context);

        addUserAuthParams(param);

        JSONObject obj = new JSONObject();

        try {
            obj.put("channel", channel);
            obj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getSTOP_CALL().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

        param.put("sign", sign);
        req.setHeaders(param);

        req.postWrapped( ApiMessageConfig.getSTOP_CALL(), obj.toString(),
                callback, BaseBean.class, true);

    }


    /**
     * 心跳接口
     *
     * @param context
     * @param callback
     * @param channel
     */
    public static void heartbeatCall(Context context, ResultCallback<? extends java.io.Serializable> callback, String channel) {

        // Sends a keep-alive for the voice call on channel, with the same shape as joinCall.
        HttpRequest req = new HttpRequest();
        HashMap<String, String> param = buildCommonParams(context);

        addUserAuthParams(param);

        JSONObject obj = new JSONObject();

        try {
            obj.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getHEARTBREAK_CALL().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

        param.put("sign", sign);
        req.setHeaders(param);

        req.postWrapped( ApiMessageConfig.getHEARTBREAK_CALL(), obj.toString(),
                callback, BaseBean.class, true);

    }

    /**
     * Video counterpart of createCall: the body is {"toUser"} and the reply is parsed as CallInfo.
     */
    public static void createVideoCall(Context context, ResultCallback<? extends java.io.Serializable> callback, String toUser) {
        HttpRequest req = new HttpRequest();
        HashMap<String, String> param = buildCommonParams(context);

        addUserAuthParams(param);

        JSONObject obj = new JSONObject();

        try {
            obj.put("toUser", toUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getCREATE_VIDEO_CALL().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

        param.put("sign", sign);
        req.setHeaders(param);

        req.postWrapped( ApiMessageConfig.getCREATE_VIDEO_CALL(), obj.toString(),
                callback, CallInfo.class, true);

    }

    /**
     * 拒绝接听
     *
     * @param context
     * @param callback
     * @param channel
     */
    public static void refuseVideoCall(Context context, ResultCallback<? extends java.io.Serializable> callback, String channel) {

        // Video counterpart of refuseCall, with body {"channel"} and a BaseBean reply.
        HttpRequest req = new HttpRequest();
        HashMap<String, String> param = buildCommonParams(context);

        addUserAuthParams(param);

        JSONObject obj = new JSONObject();

        try {
            obj.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getREFUSE_VIDEO_CALL().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

        param.put("sign", sign);
        req.setHeaders(param);

        req.postWrapped( ApiMessageConfig.getREFUSE_VIDEO_CALL(), obj.toString(),
                callback, BaseBean.class, true);

    }

    /**
     * 接听
     *
     * @param context
     * @param callback
     * @param channel
     */
    public static void joinVideoCall(Context context, ResultCallback<? extends java.io.Serializable> callback, String channel) {

        // Video counterpart of joinCall, with body {"channel"}.
        HttpRequest req = new HttpRequest();
        HashMap<String, String> param = buildCommonParams(context);

        addUserAuthParams(param);

        JSONObject obj = new JSONObject();

        try {
            obj.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getJOIN_VIDEO_CALL().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

        param.put("sign", sign);
        req.setHeaders(param);

        req.postWrapped( ApiMessageConfig.getJOIN_VIDEO_CALL(), obj.toString(),
                callback, BaseBean.class, true);

    }


    /**
     * 挂断接口
     *
     * @param context
     * @param callback
     * @param channel
     */

    public static void stopVideoCall(Context context, ResultCallback<? extends java.io.Serializable> callback, String channel, String type) {

        // Video counterpart of stopCall, with channel and type in the body.
        HttpRequest req = new HttpRequest();
        HashMap<String, String> param = buildCommonParams(context);

        addUserAuthParams(param);

        JSONObject obj = new JSONObject();

        try {
            obj.put("channel", channel);
            obj.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getSTOP_VIDEO_CALL().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

        param.put("sign", sign);
        req.setHeaders(param);

        req.postWrapped( ApiMessageConfig.getSTOP_VIDEO_CALL(), obj.toString(),
                callback, BaseBean.class, true);

    }


    /**
     * 心跳接口
     *
     * @param context
     * @param callback
     * @param channel
     */
    public static void heartbeatVideoCall(Context context, ResultCallback<? extends java.io.Serializable> callback, String channel) {

        // Video counterpart of heartbeatCall, with body {"channel"}.
        HttpRequest req = new HttpRequest();
        HashMap<String, String> param = buildCommonParams(context);

        addUserAuthParams(param);

        JSONObject obj = new JSONObject();

        try {
            obj.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getHEARTBREAK_VIDEO_CALL().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + param.get("timestamp"), signKey);

        param.put("sign", sign);
        req.setHeaders(param);

        req.postWrapped( ApiMessageConfig.getHEARTBREAK_VIDEO_CALL(), obj.toString(),
                callback, BaseBean.class, true);

    }

    /**
     * 小程序列表
     *
     * @param context
     * @param callback
     */
    public static void getMiniApps(Context context, ResultCallback<? extends java.io.Serializable> callback) {

        // Lists the mini apps by POST with a null body. Headers skip addUserAuthParams, so
        // user_token is present only when stored. The reply is parsed as MiniAppList.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        String apiPath =  ApiConfig.getMINI_APP().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2( ApiConfig.getMINI_APP(), null,
                callback, MiniAppList.class);

    }

    public static void searchMiniApps(Context context, ResultCallback<? extends java.io.Serializable> callback, String name) {

        // The sign covers the bare path, while "?applyName=" plus name is appended only to the
        // posted URL. name is concatenated as given, so it must already be URL-safe.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        String apiPath =  ApiConfig.getSEARCH_MINI_APP().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        req.setHeaders(header);

        req.post2( ApiConfig.getSEARCH_MINI_APP()+"?applyName="+name, null,
                callback, MiniAppList.class);

    }


    /**
     * 更新群信息
     *
     * @param context
     * @param callback
     * @param param
     * @param value
     * @param groupId
     */
    public static void updateGroupInfo(Context context, ResultCallback<? extends java.io.Serializable> callback, String param, String value, String groupId) {
        // The body holds groupId plus one field whose key is param. If param is "groupId", the
        // second put replaces the id with value.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        addUserAuthParams(header);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("groupId", groupId);
            jsonObject.put(param, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiConfig.getUPDATE_GROUP_INFO().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);
        req.setHeaders(header);

        req.post2( ApiConfig.getUPDATE_GROUP_INFO(), jsonObject.toString(),
                callback, BaseModel.class);
    }

    /**
     * 发红包
     *
     * @param payType
     * @param receiveUid
     * @param bagAmount
     * @param payPwd
     * @param context
     * @param callback
     */
    public static void sendEnvelope(String payType, String receiveUid, String bagAmount, String payPwd, Context context, ResultCallback<? extends java.io.Serializable> callback) {

        // Sends an envelope to receiveUid. All four values, including payPwd, are JSON strings in
        // the body, and the reply is parsed as BaseModel.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        addUserAuthParams(header);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("payType", payType);
            jsonObject.put("receiveUid", receiveUid);
            jsonObject.put("bagAmount", bagAmount);
            jsonObject.put("payPwd", payPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiMessageConfig.getSEND_ENVELOPE().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);
        req.setHeaders(header);

        req.post2( ApiMessageConfig.getSEND_ENVELOPE(), jsonObject.toString(),
                callback, BaseModel.class);
    }


    /**
     * 【群红包】发红包
     *
     * @param payType
     * @param receiveUid
     * @param bagAmount
     * @param payPwd
     * @param bagNumber
     * @param spriteWords
     * @param context
     * @param callback
     */
    public static void sendGroupEnvelope(String payType, String receiveUid, String bagAmount, String payPwd, String bagNumber, String spriteWords, Context context, ResultCallback<? extends java.io.Serializable> callback) {

        // The receiveUid argument is sent under "receiveGroupId", with bagNumber and spriteWords
        // beside the amount and payPwd.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        addUserAuthParams(header);

        JSONObject jsonObject = new JSONObject();

        try {
            Log.i("", payType + "~receiveUid~" + receiveUid + "~bagAmount~" + bagAmount + "" + "~bagNumber~" + bagNumber + "" + spriteWords);
            jsonObject.put("payType", payType);
            jsonObject.put("receiveGroupId", receiveUid);
            jsonObject.put("bagAmount", bagAmount);
            jsonObject.put("payPwd", payPwd);
            jsonObject.put("bagNumber", bagNumber);
            jsonObject.put("spriteWords", spriteWords);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiMessageConfig.getSEND_GROUP_ENVELOPE().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);
        req.setHeaders(header);

        req.post2( ApiMessageConfig.getSEND_GROUP_ENVELOPE(), jsonObject.toString(),
                callback, BaseModel.class);
    }


    /**
     * 开通支付功能
     *
     * @param payPwd
     * @param confirmPwd
     * @param context
     * @param callback
     */
    public static void addPayPassword(String payPwd, String confirmPwd, Context context, ResultCallback<? extends java.io.Serializable> callback) {

        // Sets the initial payment password. The body is {"payPwd", "confirmPwd"} with
        // authenticated headers.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        addUserAuthParams(header);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("payPwd", payPwd);
            jsonObject.put("confirmPwd", confirmPwd);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiMessageConfig.getADD_PAY_PWD().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);
        req.setHeaders(header);

        req.post2( ApiMessageConfig.getADD_PAY_PWD(), jsonObject.toString(),
                callback, BaseModel.class);
    }

    /**
     * 修改支付密码
     *
     * @param oldPwd
     * @param newPwd
     * @param confirmPwd
     * @param context
     * @param callback
     */
    public static void updatePayPasswordWithConfirm(String oldPwd, String newPwd, String confirmPwd, Context context, ResultCallback<? extends java.io.Serializable> callback) {

        // Changes the payment password. The old, new and confirmation values are sent as strings
        // under oldPwd, newPwd and confirmPwd.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        addUserAuthParams(header);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("oldPwd", oldPwd);
            jsonObject.put("newPwd", newPwd);
            jsonObject.put("confirmPwd", confirmPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiMessageConfig.getUPDATE_PAY_PWD().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);
        req.setHeaders(header);

        req.post2( ApiMessageConfig.getUPDATE_PAY_PWD(), jsonObject.toString(),
                callback, BaseModel.class);
    }

    /**
     * 红包已读
     *
     * @param redId
     * @param context
     * @param callback
     */
    public static void giveRedEnvelope(String redId, Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // The sign covers only the base path from getGIVE_RED_ENVELOPE. "?redId=" plus redId is
        // appended only to the posted URL. The false flag goes to postWrapped unchanged.
        HttpRequest req = createSignedRequest(context,  ApiMessageConfig.getGIVE_RED_ENVELOPE());

        req.postWrapped( ApiMessageConfig.getGIVE_RED_ENVELOPE() + "?redId=" + redId, null, callback, BaseModel.class, false);
    }

    /**
     * 抢红包
     *
     * @param redId
     * @param context
     * @param callback
     */
    public static void robEnvelope(String redId, Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // redId is appended directly with no separator, so it becomes the tail of the URL returned
        // by getROB_ENVELOPE. The sign still covers only that base. The reply is parsed as
        // RobEnvelopeInfo.
        HttpRequest req = createSignedRequest(context,  ApiMessageConfig.getROB_ENVELOPE());

        req.postWrapped( ApiMessageConfig.getROB_ENVELOPE() + "" + redId, null, callback, RobEnvelopeInfo.class, false);
    }

    /**
     * 获取红包详情
     *
     * @param redId
     * @param context
     * @param callback
     */
    public static void getRedDetail(String redId, Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // As in robEnvelope, redId is appended straight onto the signed base URL. Here the flag is
        // true and the reply is parsed as RedBagInfo.
        HttpRequest req = createSignedRequest(context,  ApiMessageConfig.getRED_DETAIL());

        req.postWrapped( ApiMessageConfig.getRED_DETAIL() + "" + redId, null, callback, RedBagInfo.class, true);
    }

    /**
     * 获取【群红包】信息
     *
     * @param redId
     * @param context
     * @param callback
     */
    public static void getGroupRedDetail(String redId, Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // Uses the same append-without-separator pattern, but through post2, with the reply parsed
        // as GroupRedBagInfo.
        HttpRequest req = createSignedRequest(context,  ApiMessageConfig.getGROUP_RED_DETAIL());

        req.post2( ApiMessageConfig.getGROUP_RED_DETAIL() + "" + redId, null, callback, GroupRedBagInfo.class);
    }

    /**
     * 获取红包列表
     *
     * @param context
     * @param callback
     * @param year
     * @param isSend
     */
    public static void getRedList(Context context, ResultCallback<? extends java.io.Serializable> callback, String year, String isSend) {
        // Lists envelopes for year. isSend is passed as a string and selects, through the server,
        // the kind listed. The reply is parsed as RedList.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        addUserAuthParams(header);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("year", year);
            jsonObject.put("isSend", isSend);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiMessageConfig.getRED_lIST().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);
        req.setHeaders(header);

        req.post2( ApiMessageConfig.getRED_lIST(), jsonObject.toString(),
                callback, RedList.class);
    }


    /**
     * 上传公钥
     *
     * @param pubKey
     * @param context
     * @param callback
     */
    public static void uploadKey(String pubKey, Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // pubKey travels in the query string as given and is outside the signed path. There is no
        // body.
        HttpRequest req = createSignedRequest(context,  ApiMessageConfig.getUPLOAD_KEY());

        req.post2( ApiMessageConfig.getUPLOAD_KEY() + "?pubkey=" + pubKey, null,
                callback, BaseModel.class);
    }

    /**
     * 获取不再提醒的消息列表
     *
     * @param context
     * @param callback
     */
    public static void getIgnoreList(Context context, ResultCallback callback) {

        // A signed GET, with the reply parsed as DelforbidMessage. The callback is the raw
        // ResultCallback type.
        sendRequest(context, ApiMessageConfig.getIGNORE_LIST(), callback, DelforbidMessage.class);
    }


    /**
     * 免打扰
     *
     * @param context
     * @param callback
     * @param subType
     * @param extra1
     * @param extra2
     */
    public static void forbidMessage(Context context, ResultCallback<? extends java.io.Serializable> callback, String subType, String extra1, String extra2) {
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        addUserAuthParams(header);

        JSONObject jsonObject = new JSONObject();

        try {
            // extra1 goes under "targetId" beside subType. The body is sent through postWrapped
            // with false.
            jsonObject.put("subType", subType);
            jsonObject.put("targetId", extra1);
            jsonObject.put("", extra2);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiMessageConfig.getFORBID_MESSAGE().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);
        req.setHeaders(header);

        req.postWrapped( ApiMessageConfig.getFORBID_MESSAGE(), jsonObject.toString(),
                callback, BaseModel.class, false);
    }


    /**
     * 删除免打扰
     *
     * @param context
     * @param callback
     * @param subType
     * @param extra
     */
    public static void deleteForbidMessage(Context context, ResultCallback<? extends java.io.Serializable> callback, String subType, String extra) {

        // Sends the same subType and targetId pair as forbidMessage, but through delete2 with a
        // JSON body rather than a POST.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        addUserAuthParams(header);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("subType", subType);
            jsonObject.put("targetId", extra);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String apiPath =  ApiMessageConfig.getDELFORBID_MESSAGE().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);
        req.setHeaders(header);

        req.delete2( ApiMessageConfig.getDELFORBID_MESSAGE(), jsonObject.toString(), callback, BaseModel.class);

    }

    /**
     * 下载公钥
     *
     * @param uid
     * @param context
     * @param callback
     */
    public static void downloadKey(String uid, Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // uid travels in the query string, outside the signed path. The reply is parsed as
        // BaseModel.
        HttpRequest req = createSignedRequest(context,  ApiMessageConfig.getDOWNLOAD_KEY());

        req.post2( ApiMessageConfig.getDOWNLOAD_KEY() + "?uid=" + uid, null,
                callback, BaseModel.class);
    }

    /**
     * 获取省数据
     *
     * @param context
     * @param callback
     */
    public static void getProvinces(Context context, ResultCallback<?> callback) {

        // Fetches the province list by signed POST with no body. The reply is parsed as
        // AddressModel with both flags true.
        HttpRequest req = createSignedRequest(context,  ApiConfig.getGET_PROVINCE());

        req.postWithFlags( ApiConfig.getGET_PROVINCE(), null,
                callback, AddressModel.class, true, true);
    }

    /**
     * 获取城市数据
     *
     * @param context
     * @param callback
     * @param pid
     */
    public static void getCitiesByProvince(Context context, ResultCallback<?> callback, String pid) {
        // pid goes into the query, outside the sign. The reply is parsed the same way as
        // getProvinces.
        HttpRequest req = createSignedRequest(context,  ApiConfig.getGET_CITY_BY_PID());

        req.postWithFlags( ApiConfig.getGET_CITY_BY_PID() + "?pid=" + pid, null, callback, AddressModel.class, true, true);
    }

    /**
     * 版本更新
     *
     * @param context
     * @param callback
     * @param platform
     * @param version
     */
    public static void checkVersion(Context context, ResultCallback<? extends java.io.Serializable> callback, String platform, String version) {
        // The sign covers the bare update-info path, and the platform and version values are
        // appended only to the GET URL. The reply is parsed as VersionInfo.
        HttpRequest req = createSignedRequest(context,  ApiConfig.getUpdateInfo());

        req.get( ApiConfig.getUpdateInfo() + "?platform=" + platform + "&&version=" + version, null, callback, VersionInfo.class);
    }


    /**
     * 查询是否屏蔽
     *
     * @param context
     * @param callback
     * @param platform
     * @param version
     */
    public static void checkShield(Context context, ResultCallback<? extends java.io.Serializable> callback, String platform, String version) {
        // Uses the same query-after-sign pattern as checkVersion against the shield URL, with the
        // reply parsed as ShieldInfo.
        HttpRequest req = createSignedRequest(context,  ApiConfig.getIfShield());

        req.get( ApiConfig.getIfShield() + "?platform=" + platform + "&&version=" + version, null, callback, ShieldInfo.class);
    }


    /**
     * fileName and bucketName go into the query after signing. The reply is parsed as
     * StsTokenInfo.
     */
    public static void getStsDownloadToken(Context context, ResultCallback<? extends java.io.Serializable> callback, String fileName, String bucketName) {
        HttpRequest req = createSignedRequest(context,  ApiConfig.getStsDownloadToken());

        req.get( ApiConfig.getStsDownloadToken() + "?fileName=" + fileName + "&&bucketName=" + bucketName, null, callback, StsTokenInfo.class);
    }

    public static void getBucketStsToken(Context context, ResultCallback<? extends java.io.Serializable> callback, String bucketName, String type) {

        // bucketName and type are embedded by ApiConfig.getBucketName, so they are signed. The
        // request is a GET parsed as StsTokenInfo.
        sendRequest(context, ApiConfig.getBucketName(bucketName, type), callback, StsTokenInfo.class);
    }


    /**
     * 获取禁言数据
     *
     * @param context
     * @param callback
     * @param groupId
     * @param memberId
     * @param isAllMember
     */
    public static void getSpeakStatus(Context context, ResultCallback<? extends java.io.Serializable> callback, String groupId, String memberId, String isAllMember) {
        // isAllMember is sent under the key "allType" with groupId and memberId. The reply is
        // parsed as SpeakStatusInfo.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> headers = buildCommonParams(context);

        addUserAuthParams(headers);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("groupId", groupId);
            jsonObject.put("memberId", memberId);
            jsonObject.put("allType", isAllMember);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getSpeakStatus().replace( ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);

        headers.put("sign", sign);

        req.setHeaders(headers);


        req.post2( ApiConfig.getSpeakStatus(), jsonObject.toString(), callback, SpeakStatusInfo.class);
    }


    public static void getSpeakStatusList(Context context, ResultCallback<? extends java.io.Serializable> callback, String groupId) {

        // groupId is embedded in the URL by getSpeakStatuses. The request is a signed GET parsed
        // as SpeakStatusListInfo.
        sendRequest(context, ApiConfig.getSpeakStatuses(groupId), callback, SpeakStatusListInfo.class);
    }

    /**
     * 设置禁言
     *
     * @param seconds 禁言时长
     */
    public static void setNotAllowSpeak(Context context, ResultCallback<? extends java.io.Serializable> callback, String groupId, String memberId, String isAllMember, String seconds) {
        // Same body as getSpeakStatus plus seconds, which is sent as a JSON string, not a number.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> headers = buildCommonParams(context);

        addUserAuthParams(headers);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("groupId", groupId);
            jsonObject.put("memberId", memberId);
            jsonObject.put("allType", isAllMember);
            jsonObject.put("seconds", seconds);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getNotAllowSpeak().replace( ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);

        headers.put("sign", sign);

        req.setHeaders(headers);


        req.post2( ApiConfig.getNotAllowSpeak(), jsonObject.toString(), callback, BaseModel.class);
    }


    /**
     * 取消禁言
     *
     * @param context
     * @param callback
     * @param groupId  群id
     * @param memberId 成员id
     * @param allType
     */
    public static void setAllowSpeak(Context context, ResultCallback<? extends java.io.Serializable> callback, String groupId, String memberId, String allType) {
        // Clears a mute using the same groupId, memberId and allType keys as getSpeakStatus.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> headers = buildCommonParams(context);

        addUserAuthParams(headers);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("groupId", groupId);
            jsonObject.put("memberId", memberId);
            jsonObject.put("allType", allType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.getAllowSpeak().replace( ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);

        headers.put("sign", sign);

        req.setHeaders(headers);


        req.post2( ApiConfig.getAllowSpeak(), jsonObject.toString(), callback, BaseModel.class);

    }


    /**
     * max is sent under "versionId". type, fUid and limit go as strings, and the reply is parsed
     * as HistroyMsgInfo.
     */
    public static void getHistoryMsg(Context context, ResultCallback<? extends java.io.Serializable> callback, String type, String fUid, String max, String limit) {
        HttpRequest req = new HttpRequest();

        HashMap<String, String> headers = buildCommonParams(context);

        addUserAuthParams(headers);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("type", type);
            jsonObject.put("fUid", fUid);
            jsonObject.put("versionId", max);
            jsonObject.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.history().replace( ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);

        headers.put("sign", sign);

        req.setHeaders(headers);


        req.post2( ApiConfig.history(), jsonObject.toString(), callback, HistroyMsgInfo.class);
    }


    /**
     * @param context
     * @param callback
     * @param payPwd
     * @param receiveUid
     * @param transferAmount
     * @param transferDesc
     * @param paySource
     * @param payBankNo
     */
    public static void transfer(Context context, ResultCallback<? extends java.io.Serializable> callback, String payPwd, String receiveUid, String transferAmount, String transferDesc, String paySource, String payBankNo) {
        // Transfers transferAmount to receiveUid. Every field, including payPwd and payBankNo, is
        // a JSON string, and a null one is dropped.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> headers = buildCommonParams(context);

        addUserAuthParams(headers);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("payPwd", payPwd);
            jsonObject.put("receiveUid", receiveUid);
            jsonObject.put("transferAmount", transferAmount);
            jsonObject.put("transferDesc", transferDesc);
            jsonObject.put("paySource", paySource);
            jsonObject.put("payBankNo", payBankNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.transfer().replace( ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);

        headers.put("sign", sign);

        req.setHeaders(headers);


        req.post2( ApiConfig.transfer(), jsonObject.toString(), callback, BaseModel.class);
    }

    /**
     * Accepts transfer transferId; the body holds only that id.
     */
    public static void receiveTransfer(Context context, ResultCallback<? extends java.io.Serializable> callback, String transferId) {
        HttpRequest req = new HttpRequest();

        HashMap<String, String> headers = buildCommonParams(context);

        addUserAuthParams(headers);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("transferId", transferId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.receive().replace( ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);

        headers.put("sign", sign);

        req.setHeaders(headers);


        req.post2( ApiConfig.receive(), jsonObject.toString(), callback, BaseModel.class);
    }


    /**
     * Refunds transfer transferId, with the same body shape as receiveTransfer.
     */
    public static void refundTransfer(Context context, ResultCallback<? extends java.io.Serializable> callback, String transferId) {
        HttpRequest req = new HttpRequest();

        HashMap<String, String> headers = buildCommonParams(context);

        addUserAuthParams(headers);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("transferId", transferId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.refund().replace( ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);

        headers.put("sign", sign);

        req.setHeaders(headers);


        req.post2( ApiConfig.refund(), jsonObject.toString(), callback, BaseModel.class);
    }


    /**
     * Fetches details of transferId, with the reply parsed as TransferInfo.
     */
    public static void getTransferDetail(Context context, ResultCallback<? extends java.io.Serializable> callback, String transferId) {
        HttpRequest req = new HttpRequest();

        HashMap<String, String> headers = buildCommonParams(context);

        addUserAuthParams(headers);

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("transferId", transferId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String apiPath =  ApiConfig.transferDetail().replace( ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);

        headers.put("sign", sign);

        req.setHeaders(headers);


        req.post2( ApiConfig.transferDetail(), jsonObject.toString(), callback, TransferInfo.class);
    }


    /**
     * @param context
     * @param callback
     * @param str
     * @param success
     */
    public static void confirmLogin(Context context, ResultCallback<? extends java.io.Serializable> callback, String str, String success) {
        // str is sent as "loginId" and success as "status" in the GET query, which is outside the
        // signed path.
        HttpRequest req = createSignedRequest(context,  ApiConfig.confirm());

        req.get( ApiConfig.confirm() + "?loginId=" + str + "&status=" + success, null, callback, BaseModel.class);
    }

    /**
     * 商家账号申请
     *
     * @param context
     * @param callback
     * @param shopName             店铺名称
     * @param webUrl               店铺网址
     * @param name                 联系人姓名
     * @param imPhoneNumber        IM账号
     * @param phoneNumber          联系人电话
     * @param qq                   QQ号码
     * @param userArea             联系人电话地区
     * @param imUserArea           IM地区账号
     * @param extra                扩展字段
     * @param applyBankBeanAccouns
     */
    public static void createShopAccount(Context context, ResultCallback<? extends java.io.Serializable> callback, String shopName, String webUrl, String name, String imPhoneNumber, String phoneNumber, String qq, String userArea, String imUserArea, String extra, ArrayList<ApplyBankBean> applyBankBeanAccouns) {
        // Builds the body with fastjson. The ApplyBankBean list is serialized as a nested JSON
        // array under "bankAccounts", using the bean's own properties.
        HttpRequest req = createSignedRequest(context,  ApiConfig.shopAccount());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

        //添加商家账户
        jsonObject.put("shopName", shopName);
        jsonObject.put("webUrl", webUrl);
        jsonObject.put("name", name);
        jsonObject.put("imPhoneNumber", imPhoneNumber);
        jsonObject.put("phoneNumber", phoneNumber);
        jsonObject.put("qq", qq);
        jsonObject.put("userArea", userArea);
        jsonObject.put("imUserArea", imUserArea);
        jsonObject.put("extra", extra);
        jsonObject.put("bankAccounts", applyBankBeanAccouns);

        req.post2( ApiConfig.shopAccount(), jsonObject.toJSONString(), callback, BaseModel.class);
    }

    /**
     * 商家账号申请代理
     *
     * @param context
     * @param callback
     * @param shopName             店铺名称
     * @param webUrl               店铺网址
     * @param name                 联系人姓名
     * @param imPhoneNumber        IM账号
     * @param phoneNumber          联系人电话
     * @param qq                   QQ号码
     * @param userArea             联系人电话地区
     * @param imUserArea           IM地区账号
     * @param extra                扩展字段
     * @param applyBankBeanAccouns
     */
    public static void createShopAgentAccount(Context context, ResultCallback<? extends java.io.Serializable> callback, String shopName, String webUrl, String name, String imPhoneNumber, String phoneNumber, String qq, String userArea, String imUserArea, String extra, ArrayList<ApplyBankBean> applyBankBeanAccouns) {
        // Same body as createShopAccount, posted to the shop-agent URL.
        HttpRequest req = createSignedRequest(context,  ApiConfig.shopAgentAccount());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

        //添加商家账户
        jsonObject.put("shopName", shopName);
        jsonObject.put("webUrl", webUrl);
        jsonObject.put("name", name);
        jsonObject.put("imPhoneNumber", imPhoneNumber);
        jsonObject.put("phoneNumber", phoneNumber);
        jsonObject.put("qq", qq);
        jsonObject.put("userArea", userArea);
        jsonObject.put("imUserArea", imUserArea);
        jsonObject.put("extra", extra);
        jsonObject.put("bankAccounts", applyBankBeanAccouns);

        req.post2( ApiConfig.shopAgentAccount(), jsonObject.toJSONString(), callback, BaseModel.class);
    }

    /**
     * 挂靠收银台创建代理
     *
     * @param context
     * @param callback
     * @param shopName   店铺名称
     * @param webUrl     店铺网址
     * @param name       联系人姓名
     * @param imPhoneNumber
     * @param phoneNumber
     * @param qq
     * @param userArea
     * @param imUserArea
     * @param extra
     * @param applyBankBeanAccouns
     */
    public static void createCashierAgentAccount(Context context, ResultCallback<? extends java.io.Serializable> callback, String shopName, String webUrl, String name, String imPhoneNumber, String phoneNumber, String qq, String userArea, String imUserArea, String extra, ArrayList<ApplyBankBean> applyBankBeanAccouns) {
        // Same body again, posted to the cashier-agent URL.
        HttpRequest req = createSignedRequest(context,  ApiConfig.cashierAgentAccount());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

        //添加商家账户
        jsonObject.put("shopName", shopName);
        jsonObject.put("webUrl", webUrl);
        jsonObject.put("name", name);
        jsonObject.put("imPhoneNumber", imPhoneNumber);
        jsonObject.put("phoneNumber", phoneNumber);
        jsonObject.put("qq", qq);
        jsonObject.put("userArea", userArea);
        jsonObject.put("imUserArea", imUserArea);
        jsonObject.put("extra", extra);
        jsonObject.put("bankAccounts", applyBankBeanAccouns);

        req.post2( ApiConfig.cashierAgentAccount(), jsonObject.toJSONString(), callback, BaseModel.class);
    }

    /**
     * 选择挂号并录入商家和银行信息
     *
     * @param context
     * @param callback
     * @param shopName             店铺名称
     * @param webUrl               店铺网址
     * @param name                 联系人姓名
     * @param imPhoneNumber        IM账号
     * @param phoneNumber          联系人电话
     * @param qq                   QQ号码
     * @param userArea             联系人电话地区
     * @param imUserArea           IM地区账号
     * @param parentUserId         父级用户ID
     * @param countryCode          国家编码
     * @param applyBankBeanAccouns
     */
    public static void inputBusinessInfo(Context context, ResultCallback<? extends java.io.Serializable> callback, String shopName, String webUrl, String name, String imPhoneNumber, String phoneNumber, String qq, String userArea, String imUserArea, String parentUserId, String countryCode, ArrayList<ApplyBankBean> applyBankBeanAccouns) {
        // Differs from createShopAccount by sending parentUserId and countryCode in place of
        // extra; the bank list is serialized the same way.
        HttpRequest req = createSignedRequest(context,  ApiConfig.inputBusinessInfo());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

        //添加商家账户
        jsonObject.put("shopName", shopName);
        jsonObject.put("webUrl", webUrl);
        jsonObject.put("name", name);
        jsonObject.put("imPhoneNumber", imPhoneNumber);
        jsonObject.put("phoneNumber", phoneNumber);
        jsonObject.put("qq", qq);
        jsonObject.put("userArea", userArea);
        jsonObject.put("imUserArea", imUserArea);
        jsonObject.put("parentUserId", parentUserId);
        jsonObject.put("countryCode", countryCode);
        jsonObject.put("bankAccounts", applyBankBeanAccouns);

        req.post2( ApiConfig.inputBusinessInfo(), jsonObject.toJSONString(), callback, BaseModel.class);
    }

    /**
     * 得到第三方app信息
     *
     * @param context
     * @param appCode  第三方应用编码
     * @param callback
     */
    public static void getAppInfo(Context context, ResultCallback<? extends java.io.Serializable> callback, String appCode) {
        // appCode is embedded by ApiConfig.appinfo, giving a signed GET parsed as
        // AuthorOtherAppInfo.
        sendRequest(context, ApiConfig.appinfo(appCode), callback, AuthorOtherAppInfo.class);
    }

    /**
     * 钱包授权
     *
     * @param context
     * @param callback
     * @param state
     * @param appCode  第三方应用编码
     */
    public static void authorize(Context context, ResultCallback<? extends java.io.Serializable> callback, String state, String appCode) {
        // state and appCode are embedded in the URL, and the reply is parsed as AuthorCodeInfo.
        sendRequest(context, ApiConfig.authorize(state, appCode), callback, AuthorCodeInfo.class);
    }

    /**
     * 得到支付所需的授权码
     *
     * @param context
     * @param callback
     */
    public static void getAuthCodeForPay(Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // A signed GET with no parameters, parsed as AuthCodeForPayInfo.
        sendRequest(context, ApiConfig.getAuthCodeForPayApp(), callback, AuthCodeForPayInfo.class);
    }

    /**
     * 获得商家申请单列表
     *
     * @param context
     * @param callback
     */
    public static void getShopAccountList(Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // A signed GET, parsed as ApplyReviewInfo.
        sendRequest(context, ApiConfig.shopAccountList(), callback, ApplyReviewInfo.class);
    }

    /**
     * 重发商家申请消息
     *
     * @param context
     * @param phone
     * @param code
     * @param callback
     */
    public static void sendMessageToBusiness(Context context, ResultCallback<? extends java.io.Serializable> callback, String phone, String code) {
        // phone and code go into the query after signing. The reply is parsed with the same
        // ApplyReviewInfo type as getShopAccountList.
        HttpRequest req = createSignedRequest(context,  ApiConfig.sendMessageToBusiness());

        req.get( ApiConfig.sendMessageToBusiness() + "?phone=" + phone + "&code=" + code, null, callback, ApplyReviewInfo.class);
    }

    /**
     * 得到导航栏列表
     *
     * @param context
     * @param callback
     */
    public static void getDiscoveryTitles(Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // A signed GET for the discovery titles, parsed as DiscoveryTitlesInfo.
        sendRequest(context, ApiConfig.discoveryTitles(), callback, DiscoveryTitlesInfo.class);
    }

    /**
     * 得到个人关注列表
     *
     * @param context
     * @param callback
     */
    public static void getDiscoveryFocus(Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // A signed GET for the user's followed apps, parsed as DiscoveryFocusInfo.
        sendRequest(context, ApiConfig.discoveryFocus(), callback, DiscoveryFocusInfo.class);
    }

    /**
     * 更新个人关注列表
     *
     * @param context
     * @param callback
     * @param delete   要删除的应用ID
     * @param update   要添加的应用ID
     */
    public static void updateDiscoveryFocus(Context context, ResultCallback<? extends java.io.Serializable> callback, String[] delete, String[] update) {
        // Below SDK 19 both arrays are skipped and {} is sent, because the JSONArray constructor
        // taking an array exists only from API 19.
        HttpRequest req = createSignedRequest(context,  ApiConfig.discoveryFocusUpdate());

        JSONObject jsonObject = new JSONObject();
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                jsonObject.put("delete", new JSONArray(delete));
                jsonObject.put("update", new JSONArray(update));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.post2( ApiConfig.discoveryFocusUpdate(), jsonObject.toString(), callback, JustCodeAndMsgInfo.class);
    }

    /**
     * 分页得到第三方应用
     *
     * @param context
     * @param callback
     * @param name
     * @param page
     * @param size
     */
    public static void getThirdPartyApps(Context context, ResultCallback<? extends java.io.Serializable> callback, String name, int page, int size) {
        // name, page and size are embedded by ApiConfig.thirdPartyApp, so they are covered by the
        // sign.
        sendRequest(context, ApiConfig.thirdPartyApp(name, page, size), callback, DiscoveryThirdAppInfo.class);
    }

    /**
     * 添加关注或取消关注第三方应用
     *
     * @param context
     * @param callback
     * @param id       第三方应用ID
     * @param focus    是否关注
     */
    public static void focusOrCancel(Context context, ResultCallback<? extends java.io.Serializable> callback, String id, boolean focus) {
        // id and focus are embedded in the URL by ApiConfig.focusOrCancel, and there is no body.
        HttpRequest req = createSignedRequest(context,  ApiConfig.focusOrCancel(id, focus));
        req.post2( ApiConfig.focusOrCancel(id, focus), null, callback, JustCodeAndMsgInfo.class);
    }

    /**
     * 搜索应用
     *
     * @param context
     * @param callback
     */
    public static void searchApps(Context context, ResultCallback<? extends java.io.Serializable> callback, String name, int page, int size) {
        // page and size are ints, so fastjson writes them as JSON numbers, unlike getOpenAppList,
        // which sends strings.
        HttpRequest req = createSignedRequest(context,  ApiConfig.searchApp());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("name", name);
        jsonObject.put("page", page);
        jsonObject.put("size", size);
        req.post2( ApiConfig.searchApp(), jsonObject.toJSONString(), callback, DiscoveryThirdAppInfo.class);
    }

    /**
     * 群内创建账号  获得群组的关注列表
     *
     * @param context
     * @param callback
     * @param id
     */
    public static void getGroupFocus(Context context, ResultCallback<? extends java.io.Serializable> callback, String id) {
        // id is embedded by groupFocusFocus; the reply is parsed as DiscoveryFocusInfo, as in
        // getDiscoveryFocus.
        sendRequest(context, ApiConfig.groupFocusFocus(id), callback, DiscoveryFocusInfo.class);
    }

    /**
     * 群内创建账号  更新关注列表
     *
     * @param context
     * @param callback
     * @param delete   要删除的应用ID
     * @param update   要添加的应用ID
     */
    public static void updateGroupFocus(Context context, ResultCallback<? extends java.io.Serializable> callback, String[] delete, String[] update, String id) {
        // As in updateDiscoveryFocus, the arrays are added only on SDK 19 or higher, but groupId
        // is put on every SDK level.
        HttpRequest req = createSignedRequest(context,  ApiConfig.groupFocusFocusUpdate());
        JSONObject jsonObject = new JSONObject();
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                jsonObject.put("delete", new JSONArray(delete));
                jsonObject.put("update", new JSONArray(update));
            }
            jsonObject.put("groupId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        req.post2( ApiConfig.groupFocusFocusUpdate(), jsonObject.toString(), callback, JustCodeAndMsgInfo.class);
    }

    /**
     * 分页得到第三方应用
     *
     * @param context
     * @param callback
     * @param name
     * @param page
     * @param size
     */
    public static void getThirdPartyAppsGroup(Context context, ResultCallback<? extends java.io.Serializable> callback, String name, int page, int size, String id) {
        // Group version of getThirdPartyApps: all four values are embedded in the signed URL.
        sendRequest(context, ApiConfig.thirdPartyAppGroup(name, page, size, id), callback, DiscoveryThirdAppInfo.class);
    }

    /**
     * 群内创建账号  添加关注或取消关注第三方应用
     *
     * @param context
     * @param callback
     * @param id       第三方应用ID
     * @param focus    是否关注
     */
    public static void focusOrCancelGroup(Context context, ResultCallback<? extends java.io.Serializable> callback, String id, boolean focus, String groupId) {
        // Group version of focusOrCancel, with groupId also embedded in the URL.
        HttpRequest req = createSignedRequest(context,  ApiConfig.focusOrCancelGroup(id, focus, groupId));
        req.post2( ApiConfig.focusOrCancelGroup(id, focus, groupId), null, callback, JustCodeAndMsgInfo.class);
    }

    /**
     * 群内创建账号 搜索应用
     *
     * @param context
     * @param callback
     */
    public static void searchAppsGroup(Context context, ResultCallback<? extends java.io.Serializable> callback, String name, int page, int size, String id) {
        // Group version of searchApps, adding groupId as a string beside the numeric page and
        // size.
        HttpRequest req = createSignedRequest(context,  ApiConfig.searchAppGroup());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("name", name);
        jsonObject.put("groupId", id);
        jsonObject.put("page", page);
        jsonObject.put("size", size);
        req.post2( ApiConfig.searchAppGroup(), jsonObject.toJSONString(), callback, DiscoveryThirdAppInfo.class);
    }

    /**
     * 分享下单向指定人,群发送
     *
     * @param context
     * @param callback
     */
    public static void shareFollowOrder(Context context, ResultCallback<? extends java.io.Serializable> callback, String[] groupId, String order) {
        // order must be JSON object text. It is parsed, "groupIds" is added on SDK 19 or higher,
        // and it is re-serialized. If order does not parse, the catch skips post2, so nothing is
        // sent and the callback is not called.
        HttpRequest req = createSignedRequest(context,  ApiConfig.shareFollowOrder());
        try {
            JSONObject jsonObject = new JSONObject(order);
            if (Build.VERSION.SDK_INT >= 19) {
                jsonObject.put("groupIds", new JSONArray(groupId));
            }
            req.post2( ApiConfig.shareFollowOrder(), jsonObject.toString(), callback, JustCodeAndMsgInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享商品
     *
     * @param context
     * @param callback
     */
    public static void shareGoods(Context context, ResultCallback<? extends java.io.Serializable> callback, String[] groupId, String goods) {
        // Same flow as shareFollowOrder, with goods as the JSON object text.
        HttpRequest req = createSignedRequest(context,  ApiConfig.shareGoods());
        try {
            JSONObject jsonObject = new JSONObject(goods);
            if (Build.VERSION.SDK_INT >= 19) {
                jsonObject.put("groupIds", new JSONArray(groupId));
            }
            req.post2( ApiConfig.shareGoods(), jsonObject.toString(), callback, JustCodeAndMsgInfo.class);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始跟随式下单
     *
     * @param context
     * @param callback
     */
    public static void startFollowOrder(Context context, ResultCallback<? extends java.io.Serializable> callback, String order) {
        // order is sent verbatim as the body, without parsing or adding fields.
        HttpRequest req = createSignedRequest(context,  ApiConfig.startFollowOrder());
        req.post2( ApiConfig.startFollowOrder(), order, callback, JustCodeAndMsgInfo.class);
    }

    /**
     * 获取开放平台总金额数目
     *
     * @param context
     * @param callback
     */
    public static void getPurseSum(Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // A signed GET, with the reply parsed as OpenPlatformTotalAmountInfo.
        sendRequest(context, ApiConfig.purseSum(), callback, OpenPlatformTotalAmountInfo.class);
    }

    /**
     * 获取开放平台应用列表
     *
     * @param page
     * @param size
     * @param context
     * @param callback
     */
    public static void getOpenAppList(Context context, ResultCallback<? extends java.io.Serializable> callback, String page, String size) {
        // page and size are Strings here, so they reach the body as JSON strings.
        HttpRequest req = createSignedRequest(context,  ApiConfig.openAppList());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("page", page);
        jsonObject.put("size", size);
        req.post2( ApiConfig.openAppList(), jsonObject.toJSONString(), callback, OpenPlatformWalletListInfo.class);
    }

    /**
     * 用于转入应用钱包
     *
     * @param context
     * @param callback
     * @param id
     * @param userWalletsTras
     */
    public static void transferIn(Context context, ResultCallback<? extends java.io.Serializable> callback, String id, List<PlatformTransferInOrOutBean> userWalletsTras) {
        // fastjson serializes the PlatformTransferInOrOutBean list as a JSON array body. id is
        // embedded in the signed URL.
        HttpRequest req = createSignedRequest(context,  ApiConfig.transferIn(id));
        req.post2( ApiConfig.transferIn(id), JSON.toJSONString(userWalletsTras), callback, BaseModel.class);
    }

    /**
     * 提现到默认钱包
     *
     * @param context
     * @param callback
     * @param id
     * @param userWalletsTras
     */
    public static void transferOut(Context context, ResultCallback<? extends java.io.Serializable> callback, String id, List<PlatformTransferInOrOutBean> userWalletsTras) {
        // Same shape as transferIn, against the transfer-out URL.
        HttpRequest req = createSignedRequest(context,  ApiConfig.transferOut(id));
        req.post2( ApiConfig.transferOut(id), JSON.toJSONString(userWalletsTras), callback, BaseModel.class);
    }

    /**
     * 获取交易列表
     *
     * @param page
     * @param size
     * @param context
     * @param callback
     */
    public static void getOpenAppTradeBill(Context context, ResultCallback<? extends java.io.Serializable> callback, String page, String size) {
        // page and size go as JSON strings, and the reply is parsed as PlatformBillInfo.
        HttpRequest req = createSignedRequest(context,  ApiConfig.OpenAppTrBill());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("page", page);
        jsonObject.put("size", size);
        req.post2( ApiConfig.OpenAppTrBill(), jsonObject.toJSONString(), callback, PlatformBillInfo.class);
    }

    /**
     * 用于禁用应用
     *
     * @param context
     * @param callback
     * @param id
     * @param state
     */
    public static void setBannedState(Context context, ResultCallback<? extends java.io.Serializable> callback, String id, String state) {
        // id and state are embedded in the URL, and there is no body.
        HttpRequest req = createSignedRequest(context,  ApiConfig.bannedState(id, state));
        req.post2( ApiConfig.bannedState(id, state), null, callback, BaseModel.class);
    }

    /**
     * 用于查询二维码列表
     *
     * @param page
     * @param size
     * @param context
     * @param callback
     */
    public static void getGroupRedbagQrcList(Context context, ResultCallback<? extends java.io.Serializable> callback, String id, String page, String size) {
        // id selects the URL through ApiConfig.getList, and page and size go in the body as
        // strings.
        HttpRequest req = createSignedRequest(context,  ApiConfig.getList(id));
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("page", page);
        jsonObject.put("size", size);
        req.post2( ApiConfig.getList(id), jsonObject.toJSONString(), callback, GroupRedbagQrcCodeListInfo.class);
    }

    /**
     * 用于创建群红包分享链接
     *
     * @param context
     * @param callback
     * @param id
     * @param receiveId
     * @param de
     * @param number
     * @param spriteWords
     */
    public static void createShareRed(Context context, ResultCallback<? extends java.io.Serializable> callback, String id, String receiveId, String de, String number, String spriteWords) {
        // receiveId is sent as "userId", number as "redNumber" and spriteWords as "word", beside
        // groupId.
        HttpRequest req = createSignedRequest(context,  ApiConfig.createShareRed());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("groupId", id);
        jsonObject.put("userId", receiveId);
        jsonObject.put("redMoney", de);
        jsonObject.put("redNumber", number);
        jsonObject.put("word", spriteWords);
        req.post2( ApiConfig.createShareRed(), jsonObject.toJSONString(), callback, BaseModel.class);
    }

    /**
     * 用于取消红包分享链接
     *
     * @param context
     * @param callback
     * @param id
     */
    public static void cancelRedShare(Context context, ResultCallback<? extends java.io.Serializable> callback, String id) {
        // id is embedded by cancelRedShare, and the two-argument sendRequest parses the reply as
        // BaseModel.
        sendRequest(context, ApiConfig.cancelRedShare(id), callback);
    }

    /**
     * 获取红包分享链接列表
     */
    public static void getGroupAndRed(Context context, ResultCallback<? extends java.io.Serializable> callback, String id) {
        // A signed GET parsed as GroupAndRedInfo.
        sendRequest(context, ApiConfig.getGroupAndRed(id), callback, GroupAndRedInfo.class);
    }

    /**
     * 记录扫码次数
     */
    public static void appSweep(Context context, ResultCallback<? extends java.io.Serializable> callback, String id, String groupId) {
        // id goes into the URL and groupId into the body.
        HttpRequest req = createSignedRequest(context,  ApiConfig.appSweep(id));
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("groupId", groupId);
        req.post2( ApiConfig.appSweep(id), jsonObject.toJSONString(), callback, BaseModel.class);
    }

    /**
     * 添加普通好友
     */
    public static void eachOtherAdd(Context context, ResultCallback<? extends java.io.Serializable> callback, int type, String sign) {
        // type and sign are embedded by ApiMessageConfig.eachOtherAdd. This sign argument is a URL
        // parameter and is separate from the "sign" header.
        sendRequest(context, ApiMessageConfig.eachOtherAdd(type, sign), callback);
    }

    /**
     * @param context
     * @param callback
     * @param creatGroup
     * @param groupId
     */
    public static void addGroupMember(Context context, ResultCallback<? extends java.io.Serializable> callback, int creatGroup, String groupId) {
        // creatGroup and groupId are embedded in the URL, and the reply is parsed as BaseModel.
        sendRequest(context, ApiMessageConfig.addGroupMember(creatGroup, groupId), callback);
    }

    /**
     * 设置群管理员
     */
    public static void addManager(Context context, ResultCallback<? extends java.io.Serializable> callback, String groupId, String memberId) {
        // Makes memberId a manager of groupId, with both sent as strings in a fastjson body.
        HttpRequest req = createSignedRequest(context,  ApiMessageConfig.addManager());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("groupId", groupId);
        jsonObject.put("memberId", memberId);
        req.post2( ApiMessageConfig.addManager(), jsonObject.toJSONString(), callback, BaseModel.class);
    }

    /**
     * 移除群管理员
     */
    public static void delManager(Context context, ResultCallback<? extends java.io.Serializable> callback, String groupId, String memberId) {
        // Same body as addManager, against the remove URL.
        HttpRequest req = createSignedRequest(context,  ApiMessageConfig.delManager());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("groupId", groupId);
        jsonObject.put("memberId", memberId);
        req.post2( ApiMessageConfig.delManager(), jsonObject.toJSONString(), callback, BaseModel.class);
    }

    /**
     * 获取账单
     *
     * @param context
     * @param callback
     */
    public static void getBill(Context context, ResultCallback<? extends java.io.Serializable> callback, int type) {
        // type is embedded by getBILL, and the request is a signed POST with no body.
        HttpRequest req = createSignedRequest(context,  ApiMessageConfig.getBILL(type));
        req.post2( ApiMessageConfig.getBILL(type), null, callback, BillInfo.class);
    }

    /**
     * 设置群收费
     *
     * @param context
     * @param callback
     */
    public static void setGroupCharge(Context context, ResultCallback<? extends java.io.Serializable> callback, GroupChargeSetRequest request) {
        // Gson serializes the request object's fields, and by default leaves out fields that are
        // null.
        HttpRequest req = createSignedRequest(context,  ApiConfig.groupChargeSet());
        Gson gson = new Gson();
        String info = gson.toJson(request);
        req.post2( ApiConfig.groupChargeSet(), info, callback, JustCodeAndMsgInfo.class);
    }

    /**
     * 续费群组
     */
    public static void renewalGroupFee(Context context, ResultCallback<? extends java.io.Serializable> callback, String groupId, String memberId, String bigger) {
        // memberId is sent under "payPwd" and bigger under "fee", beside groupId. postWrapped
        // receives false.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> headers = buildCommonParams(context);

        addUserAuthParams(headers);

        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

        jsonObject.put("groupId", groupId);
        jsonObject.put("payPwd", memberId);
        jsonObject.put("fee", bigger);

        String apiPath =  ApiConfig.renewalGroupFee().replace( ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);

        headers.put("sign", sign);

        req.setHeaders(headers);

        req.postWrapped( ApiConfig.renewalGroupFee(), jsonObject.toJSONString(), callback, BaseModel.class, false);
    }

    /**
     * 获取群内 规则详情
     */
    public static void getGroupGradeRule(Context context, ResultCallback<? extends java.io.Serializable> callback, String id) {
        // Always asks for page 1 with size 100, so at most the first page of 100 rules is
        // requested.
        HttpRequest req = createSignedRequest(context,  ApiConfig.getGroupGradeRule(id));
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("page", 1);
        jsonObject.put("size", 100);
        req.post2( ApiConfig.getGroupGradeRule(id), jsonObject.toJSONString(), callback, GroupRuleInfo.class);
    }

    /**
     * 群内添加规则
     */
    public static void addGroupRule(Context context, ResultCallback<? extends java.io.Serializable> callback, GroupAddRuleRequest request) {
        // The rule is serialized with Gson, so null fields are omitted by default.
        HttpRequest req = createSignedRequest(context,  ApiConfig.addGroupRule());
        Gson gson = new Gson();
        String info = gson.toJson(request);
        req.post2( ApiConfig.addGroupRule(), info, callback, JustCodeAndMsgInfo.class);
    }

    /**
     * 群内改变规则
     */
    public static void changeGroupRule(Context context, ResultCallback<? extends java.io.Serializable> callback, GroupChangeRuleRequest request) {
        // Uses the same Gson serialization as addGroupRule, posted to the change URL.
        HttpRequest req = createSignedRequest(context,  ApiConfig.changeGroupRule());
        Gson gson = new Gson();
        String info = gson.toJson(request);
        req.post2( ApiConfig.changeGroupRule(), info, callback, JustCodeAndMsgInfo.class);
    }

    /**
     * 群内删除规则
     */
    public static void delGroupRule(Context context, ResultCallback<? extends java.io.Serializable> callback, String gid, String id) {
        // gid and id are both embedded in the URL, and there is no body.
        HttpRequest req = createSignedRequest(context,  ApiConfig.delGroupRule(gid, id));
        req.post2( ApiConfig.delGroupRule(gid, id), null, callback, JustCodeAndMsgInfo.class);
    }

    /**
     * 设置群成员等级
     */
    public static void setGroupGrade(Context context, ResultCallback<? extends java.io.Serializable> callback, GroupSetGradeRequest request, String gid, String uid) {
        // Uses put2 rather than post2. gid and uid are in the signed URL, and the Gson body
        // carries the grade.
        HttpRequest req = createSignedRequest(context,  ApiConfig.groupSetGrade(gid, uid));
        Gson gson = new Gson();
        String info = gson.toJson(request);
        req.put2( ApiConfig.groupSetGrade(gid, uid), info, callback, JustCodeAndMsgInfo.class);
    }

    /**
     * 设置默认等级
     */
    public static void setGroupDefaultGrade(Context context, ResultCallback<? extends java.io.Serializable> callback, String gid, String uid) {
        // Also uses put2, with a null body; gid and uid identify the member in the URL.
        HttpRequest req = createSignedRequest(context,  ApiConfig.groupSetDefaultGrade(gid, uid));
        req.put2( ApiConfig.groupSetDefaultGrade(gid, uid), null, callback, JustCodeAndMsgInfo.class);
    }

    /**
     * 得到群成员列表
     */
    public static void getGroupMemberGradeList(Context context, ResultCallback<? extends java.io.Serializable> callback, String gid, int page, int size) {
        // gid, page and size are embedded in the signed URL.
        sendRequest(context, ApiConfig.getGroupMemberGradeList(gid, page, size), callback, GroupMemberGradeInfo.class);
    }

    /**
     * 得到群内等级列表
     */
    public static void getGroupGradeList(Context context, ResultCallback<? extends java.io.Serializable> callback, String id) {
        // id is embedded in the URL; the reply is parsed as GroupGradeInfo.
        sendRequest(context, ApiConfig.getGroupGradeList(id), callback, GroupGradeInfo.class);
    }

    /**
     * 编辑群等级
     */
    public static void editGroupGrade(Context context, ResultCallback<? extends java.io.Serializable> callback, String gid, GroupEditGradeRequest request) {
        // gid goes into the URL and the Gson-serialized edit into the body.
        HttpRequest req = createSignedRequest(context,  ApiConfig.editGroupGrade(gid));
        Gson gson = new Gson();
        String edit = gson.toJson(request);
        req.post2( ApiConfig.editGroupGrade(gid), edit, callback, JustCodeAndMsgInfo.class);
    }

    /**
     * 得到代理业绩列表
     */
    public static void getAgentPerformList(Context context, ResultCallback<? extends java.io.Serializable> callback, String gid, int page, String startTime, String endTime) {
        // gid, page and the two time strings are embedded by getAgentPerformList.
        sendRequest(context, ApiConfig.getAgentPerformList(gid, page, startTime, endTime), callback, GroupAgentPerformInfo.class);
    }

    /**
     * 得到群钱包流水
     */
    public static void getGroupWalletList(Context context, ResultCallback<? extends java.io.Serializable> callback, String gid, String startTime, String endTime) {
        // gid and the time range are embedded in the URL; the reply is parsed as GroupWalletInfo.
        sendRequest(context, ApiConfig.getGroupWalletList(gid, startTime, endTime), callback, GroupWalletInfo.class);
    }

    /**
     * 得到代理挂靠列表
     */
    public static void getUserChildren(Context context, ResultCallback<? extends java.io.Serializable> callback, String gid) {
        // gid is embedded in the URL; the reply is parsed as GroupRelationshipInfo.
        sendRequest(context, ApiConfig.getUserChildren(gid), callback, GroupRelationshipInfo.class);
    }

    /**
     * 得到拥有分佣功能的群列表
     */
    public static void getCommissionGroupList(Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // A signed POST with no body, parsed as CommissionGroupListInfo.
        HttpRequest req = createSignedRequest(context,  ApiConfig.commissionGroupList());
        req.post2( ApiConfig.commissionGroupList(), null, callback, CommissionGroupListInfo.class);
    }

    /**
     * 获取分佣列表
     */
    public static void getCommissionList(Context context, ResultCallback<? extends java.io.Serializable> callback, CommissionListRequst billListRequest) {
        // The Gson-serialized CommissionListRequst forms the body.
        HttpRequest req = createSignedRequest(context,  ApiConfig.commissionList());
        Gson gson = new Gson();
        String json = gson.toJson(billListRequest);
        req.post2( ApiConfig.commissionList(), json, callback, CommissionListInfo.class);
    }

    /**
     * 获取账单列表
     */
    public static void getBillList(Context context, ResultCallback<? extends java.io.Serializable> callback, BillListRequest billListRequest) {
        // The Gson-serialized BillListRequest forms the body.
        HttpRequest req = createSignedRequest(context,  ApiConfig.billList());
        Gson gson = new Gson();
        String json = gson.toJson(billListRequest);
        req.post2( ApiConfig.billList(), json, callback, BillListInfo.class);
    }


    /**
     * 获取账单详情
     */
    public static void getBillDetail(Context context, ResultCallback<? extends java.io.Serializable> callback, String id) {
        // id is embedded by billDetail; the reply is parsed as BillDetailInfo.
        sendRequest(context, ApiConfig.billDetail(id), callback, BillDetailInfo.class);
    }

    /**
     * 获取代理的冻结余额
     */
    public static void getUserFreezeBalance(Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // A signed GET, parsed as UserFreezeBalanceInfo.
        sendRequest(context, ApiConfig.userFreezeBalance(), callback, UserFreezeBalanceInfo.class);
    }

    /**
     * 获取群主和管理员
     * @param context
     * @param callback
     * @param id
     */
    public static void getMasterAndManagers(Context context, ResultCallback<? extends java.io.Serializable> callback, String id) {
        // id is embedded by masterAndManager; the reply is parsed as GroupManagersInfo.
        sendRequest(context, ApiConfig.masterAndManager(id), callback, GroupManagersInfo.class);
    }

    /**
     * 设置群头像
     * @param context
     * @param callback
     * @param groupId
     * @param groupUrl
     */
    public static void updateGroupIcon(Context context, ResultCallback<? extends java.io.Serializable> callback,String groupId, String groupUrl) {
        // groupUrl is sent under "imgUrl" beside groupId. The reply is parsed as
        // JustCodeAndMsgInfo.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> headers = buildCommonParams(context);

        addUserAuthParams(headers);

        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

        jsonObject.put("groupId", groupId);
        jsonObject.put("imgUrl", groupUrl);

        String apiPath =  ApiConfig.updateGroupIcon().replace( ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);

        headers.put("sign", sign);

        req.setHeaders(headers);

        req.post2( ApiConfig.updateGroupIcon(), jsonObject.toJSONString(), callback, JustCodeAndMsgInfo.class);
    }

    /**
     * 查询表中关系
     * @param context
     * @param callback
     * @param owner
     * @param member
     */
    public static void getUserRelationMap(Context context, ResultCallback<? extends java.io.Serializable> callback,String owner, String member) {
        // owner and member are embedded in the URL; the reply is parsed as UserRelationMapInfo.
        sendRequest(context, ApiConfig.getUserRelationMap(owner, member), callback, UserRelationMapInfo.class);
    }

    /**
     * 查询是否存在
     * @param context
     * @param callback
     * @param owner
     * @param member
     */
    public static void isExist(Context context, ResultCallback<? extends java.io.Serializable> callback,String owner, String member) {
        // Same URL parameters as getUserRelationMap; the reply is parsed as IsExistInfo.
        sendRequest(context, ApiConfig.isExist(owner, member), callback, IsExistInfo.class);
    }

    /**
     * 撤回消息
     */
    public static void revokeMessage(Context context, ResultCallback<? extends java.io.Serializable> callback, String destId, String groupId, String messageId, int type, int subType) {
        // destId goes under "targetUid" and messageId under "msgId". type and subType are ints, so
        // they become JSON numbers.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> headers = buildCommonParams(context);

        addUserAuthParams(headers);

        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

        jsonObject.put("targetUid", destId);
        jsonObject.put("msgId", messageId);
        jsonObject.put("msgType", type);
        jsonObject.put("msgSubType", subType);

        // groupId is added only when non-null, so a one-to-one revoke sends no groupId key.
        if (groupId != null) {
            jsonObject.put("groupId", groupId);
        }

        String apiPath =  ApiConfig.revoke().replace( ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);

        headers.put("sign", sign);

        req.setHeaders(headers);

        req.post2( ApiConfig.revoke(), jsonObject.toJSONString(), callback, BaseModel.class);
    }

    /**
     * 转发多条消息
     */
    public static void sendMergeMsg(Context context, ResultCallback<? extends java.io.Serializable> callback, WebSocketMessage webSocketMessage) {
        // fastjson serializes the whole WebSocketMessage as the body.
        HttpRequest req = createSignedRequest(context,  ApiConfig.sendMergeMsg());
        req.post2( ApiConfig.sendMergeMsg(), JSON.toJSONString(webSocketMessage), callback, BaseModel.class);
    }

    /**
     * 逐条转发消息
     */
    public static void sendOneByOneForward(Context context, ResultCallback<? extends java.io.Serializable> callback, List<WebSocketMessage> webSocketMessage) {
        // The list is serialized as a JSON array of messages, each then forwarded separately by
        // the server endpoint.
        HttpRequest req = createSignedRequest(context,  ApiConfig.sendOneByOneForward());
        req.post2( ApiConfig.sendOneByOneForward(), JSON.toJSONString(webSocketMessage), callback, BaseModel.class);
    }

    /**
     * 获取群名片
     */
    public static void getGroupCard(Context context, ResultCallback<? extends java.io.Serializable> callback, String groupId) {
        // The body is {"groupId"}, and the reply is parsed as CardGroupInfo.
        HttpRequest req = new HttpRequest();

        HashMap<String, String> headers = buildCommonParams(context);

        addUserAuthParams(headers);

        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();

        jsonObject.put("groupId", groupId);

        String apiPath =  ApiConfig.getGroupCard().replace( ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + headers.get("timestamp"), signKey);

        headers.put("sign", sign);

        req.setHeaders(headers);

        req.post2( ApiConfig.getGroupCard(), jsonObject.toJSONString(), callback, CardGroupInfo.class);
    }


    /**
     * 群设置
     */
    public static void groupConfig(Context context, ResultCallback<? extends java.io.Serializable> callback, String groupId, String joinMode) {
        // GroupConfigRequest wraps groupId and joinMode, and Gson serializes it.
        HttpRequest req = createSignedRequest(context,  ApiConfig.groupConfig());
        GroupConfigRequest request = new GroupConfigRequest(groupId, joinMode);
        req.post2( ApiConfig.groupConfig(), new Gson().toJson(request), callback, JustCodeAndMsgInfo.class);
    }


    public static void groupConfigAsync(Context context, ResultCallback<? extends java.io.Serializable> callback, String groupId, String joinMode) {
        // Sends the same URL and body as groupConfig, but through delete2 instead of post2.
        HttpRequest req = createSignedRequest(context,  ApiConfig.groupConfig());
        GroupConfigRequest request = new GroupConfigRequest(groupId, joinMode);
        req.delete2( ApiConfig.groupConfig(), new Gson().toJson(request), callback, JustCodeAndMsgInfo.class);
    }

    /**
     *  通讯录(上传)
     */
    public static void uploadContacts(Context context, ResultCallback<? extends java.io.Serializable> callback, ContactUploadInfo contactUploadInfo) {
        // fastjson serializes ContactUploadInfo as the body.
        HttpRequest req = createSignedRequest(context,  ApiConfig.communicationBook());
        req.post2( ApiConfig.communicationBook(), JSON.toJSONString(contactUploadInfo), callback, BaseModel.class);
    }

    /**
     *  通讯录(获取列表)
     */
    public static void getContacts(Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // Uses the same URL as uploadContacts, but as a signed GET with no body, parsed as
        // ContactListInfo; the HTTP method is what separates listing from uploading.
        sendRequest(context,  ApiConfig.communicationBook(), callback, ContactListInfo.class);
    }

    /**
     *  通讯录(邀请)
     */
    public static void sendInviteMessage(Context context, ResultCallback<? extends java.io.Serializable> callback,long uid) {
        // uid is embedded by sendInviteMessage, and the reply is parsed as BaseModel.
        sendRequest(context,  ApiConfig.sendInviteMessage(uid), callback);
    }

    /**
     * 获取会员信息
     */
    public static void getMembershipYi (Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // A signed GET, parsed as CreateGroupYiInfo.
        sendRequest(context,  ApiConfig.getUserMembershipYi(), callback, CreateGroupYiInfo.class);
    }

    /**
     * 获取会员信息
     */
    public static void getMembershipXin (Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // A signed GET to the same URL that registerXinAccount posts to, parsed as
        // CreateGroupXinInfo.
        sendRequest(context,  ApiConfig.getUserMembershipXin(), callback, CreateGroupXinInfo.class);
    }

    /**
     * 注册会员账号
     */
    public static void registerXinAccount(Context context, ResultCallback<? extends java.io.Serializable> callback, String role,boolean registerInXy,String userName,String cellphone,String region,String sponsor,String wechat) {
        // Posts to getUserMembershipXin. cellphone is sent as "phone", region as "userArea",
        // sponsor as "account" and wechat as "password". registerInXy is a boolean, so it becomes
        // a JSON true or false.
        HttpRequest req = createSignedRequest(context,  ApiConfig.getUserMembershipXin());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("role", role);
        jsonObject.put("registerInXy", registerInXy);
        jsonObject.put("userName", userName);
        jsonObject.put("phone", cellphone);
        jsonObject.put("userArea", region);
        jsonObject.put("userName", userName);
        jsonObject.put("account", sponsor);
        jsonObject.put("password", wechat);
        req.post2( ApiConfig.getUserMembershipXin(), jsonObject.toJSONString(), callback, BaseModel.class);
    }

    /**
     * 获取钱包信息
     */
    public static void getXyPurse (Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // A signed GET, parsed as XinYuePocketIbfo.
        sendRequest(context,  ApiConfig.getXyPurse(), callback, XinYuePocketIbfo.class);
    }

    /**
     * 为用户绑定IM群组
     */
    public static void bindIMForUser (Context context, ResultCallback<? extends java.io.Serializable> callback,String groudId) {
        // groudId is sent under "groupId"; the reply is parsed as XinYueBinfInfo.
        HttpRequest req = createSignedRequest(context,  ApiConfig.bindIMForUser());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("groupId", groudId);
        req.post2( ApiConfig.bindIMForUser(), jsonObject.toJSONString(), callback, XinYueBinfInfo.class);
    }

    /**
     * The long appId parameter shadows the static appId field inside this method. The body carries
     * the caller's value, while the "appid" header still comes from the field through
     * buildCommonParams. The fee values are ints and become JSON numbers.
     */
    public static void unifiedOrderPay(Context context, ResultCallback<? extends java.io.Serializable> callback,int couponFee,long appId,String outTradeNo,int settlementTotalFee,int totalFee,String password) {
        HttpRequest req = createSignedRequest(context,  ApiConfig.unifiedOrderPay());
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("couponFee", couponFee);
        jsonObject.put("appId", appId);
        jsonObject.put("outTradeNo", outTradeNo);
        jsonObject.put("settlementTotalFee", settlementTotalFee);
        jsonObject.put("totalFee", totalFee);
        jsonObject.put("password", password);
        req.post2( ApiConfig.unifiedOrderPay(), jsonObject.toJSONString(), callback, BaseModel.class);
    }

    public static void getPromotionCode(Context context, ResultCallback<? extends java.io.Serializable> callback) {
        // A signed GET, parsed as PromotionCodeInfo.
        sendRequest(context,  ApiConfig.promotionCode(), callback, PromotionCodeInfo.class);
    }

    /**
     * 接受好友转账消息
     */
    public static void transferMsg(Context context, ResultCallback<? extends java.io.Serializable> callback,String id, String transactionNo) {
        // id and transactionNo are embedded in the URL, and the reply is parsed as BaseModel.
        sendRequest(context,  ApiConfig.transferMsg(id,transactionNo), callback);
    }

    /**
     * 拒绝好友转账消息
     */
    public static void refuseMsg(Context context, ResultCallback<? extends java.io.Serializable> callback,String id, String transactionNo) {
        // Same URL parameters as transferMsg, against the refuse URL.
        sendRequest(context,  ApiConfig.refuseMsg(id,transactionNo), callback);
    }

    /**
     * 同意群转账消息
     */
    public static void agreeTransferGroup(Context context, ResultCallback<? extends java.io.Serializable> callback,String id, String transactionNo) {
        // Same URL parameters, against the group-agree URL.
        sendRequest(context,  ApiConfig.agreeTransferGroup(id,transactionNo), callback);
    }

    /**
     * 取消好友转账消息
     */
    public static void revokeTransferMsg(Context context, ResultCallback<? extends java.io.Serializable> callback,String id, String transactionNo) {
        // Same URL parameters, against the revoke URL.
        sendRequest(context,  ApiConfig.revokeTransferMsg(id,transactionNo), callback);
    }

    /**
     * Login with firstLogin sent as a JSON boolean. As in login, imei and mac are added after
     * signing. The body is built after setHeaders, which changes nothing because the body is not
     * signed.
     */
    public static void cuteNumberLogin(Context context, ResultCallback<? extends java.io.Serializable> callback, String loginName, String loginPwd,boolean firstLogin) {
        HttpRequest req = new HttpRequest();

        HashMap<String, String> header = buildCommonParams(context);

        String apiPath =  ApiConfig.cuteNumberLogin().replace(ApiConfig.URL_ROOT+"/", "");
        String sign = hmacSha256(apiPath + signSalt + header.get("timestamp"), signKey);

        header.put("sign", sign);

        header.put("imei", PhoneInfoUtils.getIMEI(context));
        header.put("mac", PhoneInfoUtils.getMac(context));
        req.setHeaders(header);

        JSONObject json = new JSONObject();

        try {
            json.put("loginName", loginName);
            json.put("loginPwd", loginPwd);
            json.put("firstLogin", firstLogin);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        req.post2( ApiConfig.cuteNumberLogin(), json.toString(),
                callback, BaseModel.class);

    }

    /**
     * 获取表情列表
     */
    public static void getExpressList(Context context, ResultCallback<? extends java.io.Serializable> callback){
        // A signed GET, parsed as ExpressListInfo.
        sendRequest(context,  ApiConfig.getExpressList(), callback, ExpressListInfo.class);
    }

    /**
     * 添加表情
     */
    public static void addExpress(Context context, ResultCallback<? extends java.io.Serializable> callback,String url,int width,int height){
        // url is sent as "content". width and height are ints and become JSON numbers.
        HttpRequest req = createSignedRequest(context,  ApiConfig.addExpress());

        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("content", url);
        jsonObject.put("width", width);
        jsonObject.put("height", height);
        req.post2( ApiConfig.addExpress(), jsonObject.toJSONString(), callback, ExpressAddInfo.class);
    }

    /**
     * 删除表情
     */
    public static void deleteExpress(Context context, ResultCallback<? extends java.io.Serializable> callback ,long id) {
        // id is embedded by deleteExpress, and delete2 is called with a null body.
        HttpRequest req = createSignedRequest(context,  ApiConfig.deleteExpress(id));
        req.delete2( ApiConfig.deleteExpress(id),  null, callback, BaseModel.class);

    }

    /**
     * 批量添加表情
     */
    public static void addExpressList(Context context, ResultCallback<? extends java.io.Serializable> callback, AddExpressListRequest request){
        // The Gson-serialized request forms the body, and the reply is parsed as
        // ExpressAddListInfo.
        HttpRequest req = createSignedRequest(context,  ApiConfig.addExpressList());
        Gson gson = new Gson();
        String info = gson.toJson(request);
        req.post2( ApiConfig.addExpressList(), info, callback, ExpressAddListInfo.class);
    }

    /**
     * 群成员改挂靠
     * @param context
     * @param callback
     * @param newParent
     * @param userId
     * @param groupId
     */
    public static void changeParent(Context context, ResultCallback<? extends java.io.Serializable> callback, String newParent,
                                    String userId, String groupId){
        // userId and groupId go into the signed URL. newParent is sent as a form field "parentNo"
        // in an OkHttp FormBody through postBody, not as JSON.
        HttpRequest req = createSignedRequest(context,  ApiConfig.changeParent(userId, groupId));
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("parentNo", newParent);
        FormBody body = builder.build();
        req.postBody( ApiConfig.changeParent(userId, groupId), body, callback, BaseModel.class);
    }

    /**
     * 得到帮助群组信息
     * @param context
     * @param callback
     */
    public static void getHelpGroupInfo(Context context, ResultCallback<? extends java.io.Serializable> callback){
        // A signed GET, parsed as HelpGroupInfo.
        sendRequest(context,  ApiConfig.getHelpGroupInfo(), callback, HelpGroupInfo.class);
    }

    /**
     * 拒绝好友请求
     */
    public static void rejectFriend(Context context, ResultCallback<? extends java.io.Serializable> callback,long fid){
        // fid is embedded by reject, and the reply is parsed as BaseModel.
        sendRequest(context,  ApiConfig.reject(fid), callback);
    }

    /**
     * 获取pc/web在线信息
     */
    public static void getWebOnlineInfo(Context context, ResultCallback<? extends java.io.Serializable> callback,long userId){
        // userId is embedded in the URL, and the reply is parsed as WebOnlineInfo.
        sendRequest(context,  ApiConfig.getWebOnlineInfo(userId), callback, WebOnlineInfo.class);
    }

    public static void getHelpAndFeedList(Context context, ResultCallback<? extends java.io.Serializable> callback){
        // A signed GET, parsed as HelpAndFeedListInfo.
        sendRequest(context,  ApiConfig.getHelpAndFeedList(), callback,HelpAndFeedListInfo.class);
    }

    public static void getSystemConfig(Context context, ResultCallback<? extends java.io.Serializable> callback,String key){
        // key is embedded by systemConfig, and the reply is parsed as SystemConfigInfo.
        sendRequest(context,  ApiConfig.systemConfig(key), callback,SystemConfigInfo.class);
    }

    public static void getHelpAndFeedDetail(Context context, ResultCallback<? extends java.io.Serializable> callback,int type){
        // type is turned into decimal text and sent as a single form field through postBody.
        HttpRequest req = createSignedRequest(context,  ApiConfig.getHelpAndFeedDetail());
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("", type + "");
        FormBody body = builder.build();
        req.postBody( ApiConfig.getHelpAndFeedDetail(), body, callback, HelpAndFeedDetailInfo.class);
    }

    public static void submitFeed(Context context, ResultCallback<? extends java.io.Serializable> callback,String desc){
        // desc is sent as the form field "desc", and the reply is parsed as JustCodeAndMsgInfo.
        HttpRequest req = createSignedRequest(context,  ApiConfig.submitFeed());
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("desc", desc);
        FormBody body = builder.build();
        req.postBody( ApiConfig.submitFeed(), body, callback, JustCodeAndMsgInfo.class);
    }
}
