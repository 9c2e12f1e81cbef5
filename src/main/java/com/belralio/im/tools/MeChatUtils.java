/*
 * Holds app-wide static state for the chat client: default region values, SharedPreferences key
 * names, the current user's profile and builders for per-user keys. getUserInfo first fills the
 * shared userInfo from values cached through SPUtils, then asks the server through ApiRequests.
 * saveUserInfo then replaces userInfo and writes the fresh fields back to that cache, keeping the
 * cache and the static object in step. The rest are small helpers: a double-click guard, and
 * tables that map a text size level from 0 to 3 to sizes for the chat screens.
 */
package com.belralio.im.tools;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import com.belralio.im.IMMessage;
import com.belralio.im.api.ApiRequests;
import com.belralio.im.callback.ResultCallback;
import com.belralio.im.model.PromotionCodeInfo;
import com.belralio.im.model.UserInfo;

import java.util.ArrayList;

import org.json.JSONException;

public class MeChatUtils {
    /**
     * Last level passed to getChatTextSize; the other size methods do not update it.
     */
    public static int SIZE_LEVEL = 1;
    public static String DEFULT_COUNTRY = "中国";
    public static String DEFULT_AREA_CODE = "86";
    public static String DEFULT_AREA_ID = "461";
    /**
     * Shared by all callers and replaced as a whole by saveUserInfo, so references taken earlier
     * keep pointing at the old object.
     */
    public static UserInfo userInfo = new UserInfo();
    /**
     * Read from the mechat.app.id system property when it is set, otherwise the placeholder text.
     */
    public static String APP_ID = System.getProperty("mechat.app.id", "YOUR_APP_ID");
    public static boolean IS_NEED_CHANGE_API = true;
    public static final long MAX_COUNT_IN_GROUP = 10000L;
    public static String RAT_SETTING = "rating_set";
    public static String DB_NAME = "dbName";
    /**
     * Both lists start null and are not filled in this class.
     */
    public static ArrayList<IMMessage> mImageList;
    public static ArrayList<String> mUrlList;
    //=====================User info=========================//
    public static String NICK_NAME = "nick_name";
    public static String GENDER = "gender";
    public static String PHONE = "phone";
    public static String COUNTRY_NAME = "countryName";
    public static String HEAD_IMG = "head_img";
    public static String SIGNATURE = "signature";
    public static String STATUS = "status";
    public static String IS_SET_UP = "isSetUp";
    public static String REVIEW_STATUS = "reviewStatus";
    public static String ROLE = "role";
    public static String REGISTER_IN_XY = "REGISTER_IN_XY";
    public static String SHORT_UID = "SHORT_UID";
    public static String PASSWORD = "password";
    public static String USER_NAME = "username";
    public static String USER_COUNTRY_CODE = "userAreaCode";
    public static String USER_AREA_ID = "userAreaId";
    public static String DEVICE_ID = "device_id";
    public static String HEAD_IMG_MINI = "headImgMini";
    public static String LOGIN_NAME = "loginName";
    public static String REGISTER_PHONE = "REGISTER_PHONE";
    public static String REGISTER_COUNTRY_NAME = "registerCountryName";
    public static String REGISTER_ARE_Id = "REGISTER_ARE_Id";
    public static String REGISTER_CODE = "REGISTER_CODE";
    public static String KEY_LOGIN_WAY = "loginWayKey";
    public static String KEY_LOGIN_ACCOUNT = "loginAccountKey";
    /**
     * Unlike most keys here, the token and uid keys carry a fixed prefix; this class neither reads
     * nor writes them.
     */
    public static String USER_TOKEN = "greenYunXunAio_user_token";
    public static String UID = "greenYunXunAio_uid";
    //=======================消息设置的SharePrefrences Key=====================//
    public static String IS_OPEN_NEW_MSG = "IsOpenNewMsg";
    public static String IS_OPEN_VOICE_TIP = "IsOpenVoiceTip";
    public static String IS_OPEN_SHOW_DETAILS = "IsOpenShowDetails";
    public static String IS_OPEN_VOICE = "IsOpenVoice";
    public static String IS_OPEN_VIBRATION = "IsOpenVibration";
    public static String IS_RECEIVER = "isReceiver";


    public static final String BAN_STATUS = "BAN_STATUS";

    /**
     * Key for a ban flag between two users: the prefix followed directly by both ids with no
     * separator, so uid 12 with 3 and uid 1 with 23 both give BAN_STATUS123.
     */
    public static String getBanStatusKey(String uid, String towUid) {
        return BAN_STATUS + uid + towUid;
    }

    /**
     * The stored key text is BAN_NOVICE, not the constant's name; any value saved under it depends
     * on this exact text.
     */
    public static final String BAN_NOVOICE = "BAN_NOVICE";

    public static String getBanNovoiceKey(String uid, String towUid) {
        return BAN_NOVOICE + uid + towUid;
    }


    public static final String BAN_TIME = "BAN_TIME";


    public static String getBanTimeKey(String uid, String towUid) {
        return BAN_TIME + uid + towUid;
    }

    public static final String GROUP_MANAGE_LEVEL = "GROUP_MANAGE_LEVEL";

    /**
     * Built like the other key builders: the manage-level prefix, then the user id, then the group
     * id, with nothing between them.
     */
    public static String getLevel(String uid,String gid){
       return GROUP_MANAGE_LEVEL+uid+gid;
    }

    public static final String GROUP_MANAGER_LIST = "GROUP_MANAGER_LIST";

    /**
     * Key under which a user's cached manager list for one group is kept.
     */
    public static String getGroupManagerListKey(String uid, String gid) {
        return GROUP_MANAGER_LIST + uid + gid;
    }

    public static final String GROUP_MEMBERS_IS_NEED_REFRESH = "GROUP_MEMBERS_IS_NEED_REFRESH";

    /**
     * Key for a per-user, per-group flag that says whether the member list must be reloaded.
     */
    public static String getGroupMembersIsNeedRefreshKey(String uid, String gid) {
        return GROUP_MEMBERS_IS_NEED_REFRESH + uid + gid;
    }
    /**
     * Gives callers the cached profile at once and refreshes it from the server afterwards; the
     * context is only passed on to ApiRequests.
     */
    public static void getUserInfo(final Context context) {

        userInfo.setNickName(SPUtils.getInstance().getString(NICK_NAME, ""));
        long revUid;
        // An empty uid gives 0; a non-numeric one makes Long.parseLong throw NumberFormatException
        // before any request is sent.
        String uid = ConfigInfo.getUid();
        if (!TextUtils.isEmpty(uid)) {
            revUid = Long.parseLong(uid);
        } else {
            revUid = 0;
        }
        userInfo.setRevUid(revUid);
        // Falls back to the default country name when nothing has been cached yet.
        userInfo.setCountryName(SPUtils.getInstance().getString(COUNTRY_NAME, MeChatUtils.DEFULT_COUNTRY));
        userInfo.setHeadImg(SPUtils.getInstance().getString(HEAD_IMG, ""));
        userInfo.setHeadImgMini(SPUtils.getInstance().getString(HEAD_IMG_MINI, ""));
        userInfo.setSignature(SPUtils.getInstance().getString(SIGNATURE, ""));
        userInfo.setStatus(SPUtils.getInstance().getInt(STATUS, 0));
        userInfo.setIsSetUp(SPUtils.getInstance().getInt(IS_SET_UP, 0));
        userInfo.setGender(SPUtils.getInstance().getInt(GENDER, 0));
        userInfo.setReviewStatus(SPUtils.getInstance().getInt(REVIEW_STATUS, 0));
        userInfo.setRole(SPUtils.getInstance().getInt(ROLE, 0));
        // On success the server's profile replaces userInfo and is cached; failures and other
        // replies are ignored, so the cached values stay in place.
        ApiRequests.getUserInfo(context, new ResultCallback<UserInfo>() {
            @Override
            public void Success(UserInfo info) throws JSONException {
                MeChatUtils.saveUserInfo(info);
            }

            @Override
            public void Failure(Object info) {

            }

            @Override
            public void otherData(String info, int code) {

            }
        });

        ApiRequests.getPromotionCode(context, new ResultCallback<PromotionCodeInfo>() {
            @Override
            public void Success(PromotionCodeInfo info) throws JSONException {
                // The promotion code is stored only when the reply code is 0 and a code is
                // present, so an earlier saved code survives any other reply.
                if (info.getCode()==0){
                    if (info.getData().getPromotionCode() != null) {
                        ConfigInfo.setPromotionCode(info.getData().getPromotionCode());
                    }
                }
            }

            @Override
            public void Failure(Object error) {

            }

            @Override
            public void otherData(String otherData, int code) {

            }
        });
    }

    /**
     * Replaces userInfo with the given object, so info must not be null, then caches each field.
     * Phone, the register flag and the short id are written here but not read back by getUserInfo.
     */
    public static void saveUserInfo(UserInfo info) {
        MeChatUtils.userInfo = info;
        SPUtils.getInstance().putString(NICK_NAME, info.getNickName());
        SPUtils.getInstance().putString(COUNTRY_NAME, info.getCountryName());
        SPUtils.getInstance().putString(HEAD_IMG, info.getHeadImg());
        SPUtils.getInstance().putString(HEAD_IMG_MINI, info.getHeadImgMini());
        SPUtils.getInstance().putString(PHONE, info.getPhone());
        SPUtils.getInstance().putString(SIGNATURE, info.getSignature());
        SPUtils.getInstance().putInt(STATUS, info.getStatus());
        SPUtils.getInstance().putInt(IS_SET_UP, info.getIsSetUp());
        SPUtils.getInstance().putInt(GENDER, info.getGender());
        SPUtils.getInstance().putInt(REVIEW_STATUS, info.getReviewStatus());
        SPUtils.getInstance().putInt(ROLE, info.getRole());
        SPUtils.getInstance().putInt(REGISTER_IN_XY, info.getRegisterInXy());
        // getShowUId reads this back as the id to display.
        SPUtils.getInstance().putString(SHORT_UID, info.getCuteNumber());
    }

    public static String getShowUId() {
        String uid;
        uid = SPUtils.getInstance().getString(SHORT_UID, "");
        // An empty short id falls back to the full uid from ConfigInfo.
        return TextUtils.isEmpty(uid) ? ConfigInfo.getUid() : uid;
    }

    /**
     * Static and shared by every caller, so a click on one screen can make a click on another
     * count as fast.
     */
    private static long lastClickTime;
    private static final int MIN_DELAY_TIME = 500;// 两次点击间隔不能少于500ms

    /**
     * Returns true when under 500 ms have passed since the previous call. Every call, fast or not,
     * resets lastClickTime: calls at 1000, 1300 and 1900 ms after a long pause return false, true
     * and false, since 1900 minus 1300 is 600.
     */
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    /**
     * Levels 0 to 3 map to 14, 16, 19 or 23; any other level gets 16, the same as level 1. With
     * COMPLEX_UNIT_PX, applyDimension returns the number unchanged, so the display metrics do not
     * scale it.
     */
    public static float getChatTextSize(int level, Context mContext) {
        // Stored before the level is checked, so an out-of-range level also ends up in SIZE_LEVEL.
        SIZE_LEVEL = level;
        int size = 16;
        if (level == 0) {
            size = 14;
        } else if (level == 1) {
            size = 16;
        } else if (level == 2) {
            size = 19;
        } else if (level == 3) {
            size = 23;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Name size for levels 0 to 3 is 10, 11, 13 or 14; other levels get 11.
     */
    public static float getChatNameSize(int level, Context mContext) {
        int size = 11;
        if (level == 0) {
            size = 10;
        } else if (level == 1) {
            size = 11;
        } else if (level == 2) {
            size = 13;
        } else if (level == 3) {
            size = 14;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Same level pattern as the other size methods but with fractional sizes; unknown levels get
     * 16.33.
     */
    public static float getChatListTextSize(int level, Context mContext) {
        float size = 16.33f;
        if (level == 0) {
            size = 14.33f;
        } else if (level == 1) {
            size = 16.33f;
        } else if (level == 2) {
            size = 17.33f;
        } else if (level == 3) {
            size = 19.33f;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Levels 0 to 3 give 12, 14, 15 or 16; others give 14.
     */
    public static float getChatListMsg(int level, Context mContext) {
        int size = 14;
        if (level == 0) {
            size = 12;
        } else if (level == 1) {
            size = 14;
        } else if (level == 2) {
            size = 15;
        } else if (level == 3) {
            size = 16;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Levels 0 to 3 give 10, 12, 14 or 16; others give 12.
     */
    public static float getChatListTime(int level, Context mContext) {
        int size = 12;
        if (level == 0) {
            size = 10;
        } else if (level == 1) {
            size = 12;
        } else if (level == 2) {
            size = 14;
        } else if (level == 3) {
            size = 16;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Levels 0 to 3 give 13.33, 15.33, 16.33 or 17.33; others give 15.33.
     */
    public static float getChatForwardMsg(int level, Context mContext) {
        float size = 15.33f;
        if (level == 0) {
            size = 13.33f;
        } else if (level == 1) {
            size = 15.33f;
        } else if (level == 2) {
            size = 16.33f;
        } else if (level == 3) {
            size = 17.33f;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Levels 0 to 3 give 12, 13, 14 or 15; others give 13.
     */
    public static float getChatCardNote(int level, Context mContext) {
        int size = 13;
        if (level == 0) {
            size = 12;
        } else if (level == 1) {
            size = 13;
        } else if (level == 2) {
            size = 14;
        } else if (level == 3) {
            size = 15;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, mContext.getResources().getDisplayMetrics());
    }

    /**
     * Levels 0 to 3 give 14, 15, 16 or 17; others give 15.
     */
    public static float getChatCardName(int level, Context mContext) {
        float size = 15.00f;
        if (level == 0) {
            size = 14.00f;
        } else if (level == 1) {
            size = 15.00f;
        } else if (level == 2) {
            size = 16.00f;
        } else if (level == 3) {
            size = 17.00f;
        }
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, size, mContext.getResources().getDisplayMetrics());
    }
}
