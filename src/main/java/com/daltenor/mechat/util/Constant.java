/*
 * Collects the app's shared keys and codes: Intent extra names, preference keys, JSON field names,
 * request codes, and numeric or string status codes grouped in nested interfaces. Most members are
 * literal constants, but the cache directory paths are built once, when the class is initialized,
 * from the external storage root and the application's package name. A few static methods turn
 * withdrawal-period and dividend codes into localized labels through a Context, turn a period
 * label back into its code, and build new lists of label-and-code items for pop-up menus. A
 * handful of mutable static booleans act as feature switches for the whole process, and one method
 * decides PC login from a channel id.
 */
package com.daltenor.mechat.util;

import android.content.Context;
import android.os.Environment;

import com.daltenor.mechat.R;
import com.daltenor.mechat.helper.ChannelIds;
import com.daltenor.mechat.application.MeChatApp;
import com.daltenor.mechat.util.popwindow.SimpleTextPopItemBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Constant {

    public static final String JSON_FORWARD_WH = "jsonWH";
    /**
     * Evaluated once during class initialization, so MeChatApp.getInstance() must already return
     * the application when any non-literal member or any static method here is first used. Literal
     * String and int constants are inlined by the compiler and do not start that initialization.
     * With a package name such as com.example, the value is the external storage root, a
     * separator, then com.example.
     */
    public static final String APP_CACHE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + FileUtils.getPackageName(MeChatApp.getInstance());
    /**
     * Each cache folder adds one segment to APP_CACHE_PATH. For example, with package com.example
     * this gives <root>/com.example/audio. These are path strings only; nothing in this class
     * creates the folders.
     */
    public static final String APP_CACHE_AUDIO = APP_CACHE_PATH + File.separator + "audio";
    public static final String APP_CACHE_IMAGE = APP_CACHE_PATH + File.separator + "image";
    public static final String APP_CACHE_FILE = APP_CACHE_PATH + File.separator + "file";
    public static final String APP_CACHE_VIDEO = APP_CACHE_PATH + File.separator + "video";
    public static final String APP_UPDATE = APP_CACHE_PATH + File.separator + "update";
    public static final String APP_SECURY = "YOUR_APP_SECRET";
    public static final String LOCAL_LOGIN_TABLE = "LOGIN_INFO";
    public static final String LOCAL_USER_TOKEN = "USER_TOKEN";
    /**
     * The key is the exact text USER_ACOUNT, so any code that reads or writes with this key
     * depends on that spelling, not on the field name.
     */
    public static final String LOCAL_USER_ACCOUNT = "USER_ACOUNT";
    public static final String AREA_CODE = "AREA_CODE";
    public static final String AREA_ID = "AREA_ID";
    public static final String BAG_AMT = "bag_amt";
    public static final String BAG_NOTE = "bag_note";
    public static final String DEFULT_COUNTRY_NAME = "中国";
    public static final String DEFULT_COUNTRY_CODE = "86";
    public static final String DEFULT_AREA_ID = "461";
    public static final int MAX_LENGTH = 1000;
    public static final int DEFAULT_LIST_SIZE = 20;
    //语音、视频
    public static final String VOICE_VIDEO_MSG = "voice_msg";
    public static final String VOICE_VIDEO_IS_VIDEO = "VOICE_VIDEO_IS_VIDEO";
    public static final String MAP_DEFULT_SEARCH_ONE = "";
    /**
     * A fixed literal made of a flavor prefix followed by a class path. Moving or renaming that
     * activity class does not change the value.
     */
    public static final String UPDATE_GROUP_NAEM = "greenYunXunAiocom.daltenor.mechat.ui.activity.mine.ModifyNickNameActivity";
    public static final String UPDATE_GROUP_HEAD_IMG = "greenYunXunAiocom.daltenor.mechat.ui.activity.mine.UserHeadViewActivity";
    public static final String LOCATION_ADDRESS = "location_address";
    /**
     * Names the GCJ-02 coordinate system, used as the default location type text.
     */
    public static final String LOCATION_DEFULT_TYPE = "GCJ-02";
    // *****************************事件集合**********************************
    /**
     * 广播集合
     */
    public static final String UPDATE_ADAPTER = "greenYunXunAiomChatMessageAdapter?.notifyDataSetChanged()";//更新adapter
    public static final String SWITCH_ONLY_SHOW_MANAGER_MSG = "greenYunXunAioSWITCH_ONLY_SHOW_MANAGER_MSG";//群主开启 只展示管理员消息
    public static final String MODIFY_FRIEND_REMARK = "greenYunXunAioMODIFY_FRIEND_REMARK";//更改备注
    // *****************************EditText数据*****************************
    /**
     * EditText 输入文字的最大长度
     */
    public static final int NAME_INPUT_LIMIT = 32;
    // *****************************请求码集合*****************************
    public static final int REQUEST_CODE_ChatDetailActivity = 100;
    /**
     * Request codes run 100, 101 and 102. They must stay distinct from each other and from any
     * other request code used by the same Activity, or onActivityResult would send results to the
     * wrong branch.
     */
    public static final int REQUEST_CODE_GroupChatInfoActivity = 101;
    public static final int REQUEST_CODE_FindPasswordActivity = 102;
    // *****************************Intent集合*****************************
    public static final String INTENT_ID = "id";
    public static final String FRIEND_ID = "friendId";
    public static final String FRIEND_NAME = "friendName";
    public static final String FRIEND_INFO = "friendInfo";
    public static final String INTENT_DATA = "data";
    public static final String INTENT_FRIEND = "FRIEND";
    /**
     * Equal to INTENT_FRIEND, so both names read and write the same extra, FRIEND. One Intent
     * cannot carry separate values under the two.
     */
    public static final String INTENT_FRIEND_ID = INTENT_FRIEND;
    public static final String M_HEAD = "mHead";
    public static final String M_UID = "fUid";
    public static final String FRIEND_HEAD = "friendHead";
    public static final String M_NAME = "mName";
    public static final String INTENT_IS_FORBID = "INTENT_IS_FORBID";
    public static final String INTENT_OBJECT_KEY = "objectKey";
    public static final String INTENT_BUKET_NAME = "bucketName";
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_FILE_LIST = "INTENT_FILE_LIST";
    public static final String INTENT_MANAGE_LEVEL = "myGroupLevel";
    public static final String INTENT_LATLON_LOCATION = "LatlonPoint";
    public static final String INTENT_POIITEM = "PoiItem";
    public static final String INTENT_GROUP_ID = "INTENT_GROUP_ID";
    public static final String INTENT_GROUP_HEAD_IMG = "groupHeadImg";
    public static final String INTENT_GROUP_NAME = "groupName";
    public static final String INTENT_IS_GROUP = "isGroup";
    public static final String INTENT_AREA_ID = "INTENT_AREA_ID";
    public static final String INTENT_COUNTRY_NAME = "INTENT_COUNTRY_NAME";
    public static final String INTENT_COUNTRY_CODE = "INTENT_COUNTRY_CODE";
    public static final String INPUT_STR = "inputStr";
    public static final String FROM_OR_TO = "from_or_to";
    public static final String INTENT_CHAT_TYPE = "chatType";
    public static final String IS_GROUP = "IS_GROUP";
    public static final String TO_UID = "toUid";
    public static final String WITHDRAW_RESULT_INFO = "WithdrawResultInfo";
    public static final String INTENT_PHONE_NUMBER = "INTENT_PHONE_NUMBER";
    public static final String INTENT_DURATION = "INTENT_DURATION";
    public static final String INTENT_FILE_SIZE = "INTENT_FILE_SIZE";
    public static final String INTENT_FILE_NAME = "INTENT_FILE_NAME";
    public static final String INTENT_APK_URL = "INTENT_APK_URL";
    public static final String INTENT_PASSWORD = "INTENT_PASSWORD";
    public static final String INTENT_EDGE_OUT = "EDGE_OUT";
    public static final String INTENT_EDGE_OUT_TAG = "EDGE_OUT_TAG";
    //************************Sp标识********************/
    /**
     * 记录是否有新版本
     */
    public static final String SP_HAVE_NEW_VERSION = "SP_HAVE_NEW_VERSION";//是否有新版本
    /**
     * 标识是否是第一次进应用程序
     */
    public static final String SP_IS_FIRST = "isFirst";
    /**
     * 标识会话是否已经初始化
     */
    public static final String SP_IS_INIT_SESSION = "isInitSession";
    /**
     * 标识聊天历史查找
     */
    public static final String SP_HISTORY_FIND = "history_find";
    /**
     * 选项缓存表
     */
    public static final String SP_OPTION_TABLE = "SP_OPTION_TABLE";
    /**
     * 标识键盘缓存
     */
    public static final String SP_OPTION_KEYBOARD_HEIGHT = "SP_OPTION_KEYBOARD_HEIGHT";
    public static final String SP_IGNORE_VERSION = "SP_IGNORE_VERSION";//忽略版本
    public static final String RED_BAG_INFO = "redInfo";
    public static final String RED_BAG_DES = "bagDesc";//红包描述
    /**
     * 转账相关
     */
    public static final String JSON_TRANSFER_TIME = "transferTime";
    /**
     * The value desc is also used by JSON_URL_DESC, so the two address the same field in any one
     * JSON object.
     */
    public static final String JSON_TRANSFER_DESC = "desc";
    public static final String JSON_TRANSFER_STATUS = "status";
    public static final String JSON_TRANSFER_INITIATOR = "transferUserUid";
    public static final String JSON_TRANSFER_RECIVED_TIME = "receiveTime";
    public static final String JSON_TRANSFER_REFUND_TIME = "refundTime";
    public static final String JSON_TRANSFER_AMOUNT = "amount";
    public static final String JSON_TRANSFER_ID = "transferId";
    //已开启加密的用户的是否
    public static final String IS_OPEN_ENCRYPTION = "IS_OPEN_ENCRYPTION";
    //首次登录加密提示
    public static final String IS_FIRST_LOGIN = "IS_FIRST_LOGIN";
    public static final String IS_UN_READ = "isUnRead";
    public static final String LOGIN_ACCOUNT_LIST = "LOGIN_ACCOUNT_LIST";

    /**
     * Builds a key per sign by appending it to the fixed prefix. For example, sign u1 gives
     * IS_FIRST_LOGINu1. A null sign gives IS_FIRST_LOGINnull through Java string concatenation, so
     * every null caller shares one key.
     */
    public static String getIsFirstLoginTag(String sign) {
        return IS_FIRST_LOGIN + sign;
    }

    /**
     * The simple name IS_OPEN_ENCRYPTION here means the String field, not the nested interface of
     * the same name, because a variable takes precedence over a type in an expression. For
     * example, sign u1 gives IS_OPEN_ENCRYPTIONu1.
     */
    public static String getIsOpenEncryption(String sign) {
        return IS_OPEN_ENCRYPTION + sign;
    }

    /**
     * 提现周期定义
     */
    public interface GROUP_WITHDRAW_PERIOD {
        /**
         * Codes are String literals, which makes them compile-time constants usable as case labels
         * in transGroupRulePeriod. The values 0 to 3 also match the item order in
         * getGroupRulePeriodPopList.
         */
        String withdraw_day = "0";
        String withdraw_Week = "1";
        String withdraw_month = "2";
        String withdraw_quarter = "3";

    }
    /**
     * 账单显示类型
     */
    public interface BILL_SHOW_TYPE{
        /**
         * Filter codes paired with the two labels in getBillType. They are strings and are
         * separate from the int codes in BILL_TYPE, so 27 has no counterpart there.
         */
        String all="0";
        String commission="27";
    }
    public interface TRANSFER_STATUS {
        //转账状态 (0 处理中1 成功 2 失败)
        public static int handleing = 0;
        /**
         * Interface fields are implicitly public static final, so these are constants even without
         * final. The values 0 to 2 are separate from the TRANSFER_STATE_ values further down.
         */
        public static int succeed = 1;
        public static int failure = 2;
    }

    /**
     * 提现周期名称
     */
    public static String transGroupRulePeriod(String ruleId, Context mContext) {
        // Starts empty, so any code outside 0 to 3 returns an empty label. For example, 2 takes
        // the withdraw_month case and returns that resource string in the Context's current
        // locale.
        String name = "";
        // A switch on a String throws NullPointerException when ruleId is null, so callers must
        // pass a code. Case order has no effect because every case ends in break.
        switch (ruleId) {
            case GROUP_WITHDRAW_PERIOD.withdraw_day:
                name = mContext.getString(R.string.withdraw_day);
                break;
            case GROUP_WITHDRAW_PERIOD.withdraw_Week:
                name = mContext.getString(R.string.withdraw_Week);
                break;
            case GROUP_WITHDRAW_PERIOD.withdraw_quarter:
                name = mContext.getString(R.string.withdraw_quarter);
                break;
            case GROUP_WITHDRAW_PERIOD.withdraw_month:
                name = mContext.getString(R.string.withdraw_month);
                break;

        }
        return name;
    }

    /**
     * Reverses transGroupRulePeriod by comparing ruleStr with each localized label from the given
     * Context. The text must therefore come from those same resources in the current locale. A
     * label from another locale, or any unmatched text, falls back to the day code 0 rather than
     * to an empty string. ruleStr must be non-null, since equals is called on it.
     */
    public static String transGroupRulePeriodId(String ruleStr, Context mContext) {
        String name = GROUP_WITHDRAW_PERIOD.withdraw_day;

        if (ruleStr.equals(mContext.getString(R.string.withdraw_day))
        ) {
            name = GROUP_WITHDRAW_PERIOD.withdraw_day;

        } else if (ruleStr.equals(mContext.getString(R.string.withdraw_Week)
        )) {
            name = GROUP_WITHDRAW_PERIOD.withdraw_Week;

        } else if (ruleStr.equals(mContext.getString(R.string.withdraw_month)
        )) {
            name = GROUP_WITHDRAW_PERIOD.withdraw_month;

        } else if (ruleStr.equals(mContext.getString(R.string.withdraw_quarter)) ) {
            name = GROUP_WITHDRAW_PERIOD.withdraw_quarter;

        }

        return name;
    }

    public interface POP_GODO_CANCEL {
        /**
         * Codes carried by getDeleteAndCancel items: 0 goes with the delete label and 1 with
         * cancel.
         */
        String GODO = "0";
        String CENCEL = "1";

    }

    /**
     * Builds a new list on each call, so callers can change it without affecting others. List
     * position is not the code: index 0 holds JICHA with code 1, and index 1 holds FENXIAO with
     * code 0. Selection handling has to read the item's code, not its index.
     */
    public static List<SimpleTextPopItemBean> getGroupRuleModelPopList(Context context) {
        List<SimpleTextPopItemBean> data = new ArrayList<>();
        data.add(new SimpleTextPopItemBean(context.getString(R.string.jichamoshi), GROUP_DIVIDEND_MODLE.JICHA));
        data.add(new SimpleTextPopItemBean(context.getString(R.string.fenxiaomoshi), GROUP_DIVIDEND_MODLE.FENXIAO));
        return data;
    }

    /**
     * Items appear in code order 0 to 3, so here the index and the GROUP_DIVIDEND_WAY code
     * coincide. The labels differ from the genju strings that transGroupRuleStage returns for the
     * same codes.
     */
    public static List<SimpleTextPopItemBean> getGroupRuleWayPopList(Context context) {
        List<SimpleTextPopItemBean> data = new ArrayList<>();
        data.add(new SimpleTextPopItemBean(context.getString(R.string.fenhongticheng), GROUP_DIVIDEND_WAY.FENHONG));
        data.add(new SimpleTextPopItemBean(context.getString(R.string.fanshuiticheng), GROUP_DIVIDEND_WAY.FANSHUI));
        data.add(new SimpleTextPopItemBean(context.getString(R.string.jinqunfeiyong), GROUP_DIVIDEND_WAY.JINQUN));
        data.add(new SimpleTextPopItemBean(context.getString(R.string.qunneihuiyuanfei), GROUP_DIVIDEND_WAY.QUNNEI));
        return data;
    }


    /**
     * Offers the four periods in code order 0 to 3. Passing an item's label to
     * transGroupRulePeriodId with the same Context yields that item's code again; for example, the
     * withdraw_month label gives 2.
     */
    public static List<SimpleTextPopItemBean> getGroupRulePeriodPopList(Context context) {
        List<SimpleTextPopItemBean> data = new ArrayList<>();
        data.add(new SimpleTextPopItemBean(context.getString(R.string.withdraw_day), GROUP_WITHDRAW_PERIOD.withdraw_day));
        data.add(new SimpleTextPopItemBean(context.getString(R.string.withdraw_Week), GROUP_WITHDRAW_PERIOD.withdraw_Week));
        data.add(new SimpleTextPopItemBean(context.getString(R.string.withdraw_month), GROUP_WITHDRAW_PERIOD.withdraw_month));
        data.add(new SimpleTextPopItemBean(context.getString(R.string.withdraw_quarter), GROUP_WITHDRAW_PERIOD.withdraw_quarter));
        return data;
    }

    /**
     * 账单类型
     */
    public static List<SimpleTextPopItemBean> getBillType(Context context) {
        // A new two-item list with codes 0 and 27 from BILL_SHOW_TYPE.
        List<SimpleTextPopItemBean> data = new ArrayList<>();
        data.add(new SimpleTextPopItemBean(context.getString(R.string.quanbu), BILL_SHOW_TYPE.all));
        data.add(new SimpleTextPopItemBean(context.getString(R.string.yongjishouru), BILL_SHOW_TYPE.commission));
        return data;
    }

    /**
     * 删除和取消
     */
    public static List<SimpleTextPopItemBean> getDeleteAndCancel(Context context) {
        // A new two-item list pairing the shanchu label with GODO (0) and the cancel label with
        // CENCEL (1).
        List<SimpleTextPopItemBean> data = new ArrayList<>();
        data.add(new SimpleTextPopItemBean(context.getString(R.string.shanchu), POP_GODO_CANCEL.GODO));
        data.add(new SimpleTextPopItemBean(context.getString(R.string.cancel), POP_GODO_CANCEL.CENCEL));
        return data;
    }

    /**
     * 分红阶段定义
     */
    public interface GROUP_DIVIDEND_WAY {
        /**
         * String codes 0 to 3, shared by getGroupRuleWayPopList and the case labels in
         * transGroupRuleStage.
         */
        String FENHONG = "0";
        String FANSHUI = "1";
        String JINQUN = "2";
        String QUNNEI = "3";
    }

    public static String transGroupRuleStage(String ruleId, Context mContext) {
        // Maps a GROUP_DIVIDEND_WAY code to its genju label; for example, 1 returns the
        // genjufanshui string. Unknown codes give an empty string. A null ruleId throws
        // NullPointerException from the String switch.
        String name = "";
        switch (ruleId) {
            case GROUP_DIVIDEND_WAY.FENHONG:
                name = mContext.getString(R.string.genjufenhong);
                break;
            case GROUP_DIVIDEND_WAY.FANSHUI:
                name = mContext.getString(R.string.genjufanshui);
                break;
            case GROUP_DIVIDEND_WAY.JINQUN:
                name = mContext.getString(R.string.genjujinqun);
                break;
            case GROUP_DIVIDEND_WAY.QUNNEI:
                name = mContext.getString(R.string.genjuqunnei);
                break;

        }
        return name;
    }

    /**
     * 分红模式定义
     */
    public interface GROUP_DIVIDEND_MODLE {
        /**
         * JICHA is 1 and FENXIAO is 0, the reverse of their order in getGroupRuleModelPopList.
         */
        String JICHA = "1";
        String FENXIAO = "0";
    }
    // *****************************Json集合*****************************
    //视频相关的json数据
    public static final String JSON_FORWARD_videwo_bucketName = "videwo_bucketName";
    /**
     * These key values keep the videwo spelling, so any JSON read or written with them must carry
     * that exact text.
     */
    public static final String JSON_FORWARD_videwo_url = "videwo_url";
    public static final String JSON_FORWARD_videwo_cover = "videwo_cover";
    public static final String JSON_FORWARD_videwo_time = "videwo_time";
    public static final String JSON_FORWARD_videwo_height = "videwo_height";
    public static final String JSON_FORWARD_videwo_width = "videwo_width";
    public static final String JSON_ORDER_SHAREUID = "shareUid";
    public static final String JSON_ORDER_ORDERID = "orderId";
    /**
     * Several keys share this value: JSON_LOCATION_NAME, JSON_FORWARD_NIKE_NAME and CARD_NAME are
     * all name. Likewise id, url, title, desc and type recur below. Inside one JSON object such
     * keys address the same field, so each one only has a distinct meaning within its own kind of
     * message.
     */
    public static final String JSON_GOODS_NAME = "name";
    public static final String JSON_GOODS_PRICE = "price";
    public static final String JSON_GOODS_PIC_URL = "pic";
    public static final String JSON_GOODS_URL = "url";
    public static final String JSON_GOODS_COLLECT_COUNT = "collectCnt";
    /**
     * Same text as INTENT_ID and CARD_ID.
     */
    public static final String JSON_GOODS_ID = "id";
    public static final String JSON_GOODS_INFO = "info";
    public static final String JSON_ORDER_BETPARAMS = "betParams";
    public static final String JSON_LOCATION_LAT = "lat";
    public static final String JSON_LOCATION_LON = "lon";
    public static final String JSON_LOCATION_NAME = "name";
    public static final String JSON_LOCATION_STREET = "street";
    public static final String JSON_LOCATION_TYPE = "type";
    /**
     * Image size keys are the single letters h and w.
     */
    public static final String JSON_IMAGE_HIGHT = "h";
    public static final String JSON_IMAGE_WIDTH = "w";
    public static final String JSON_ORDER_APPNAME = "appName";
    public static final String JSON_ORDER_TITLE = "title";
    public static final String JSON_ORDER_SUBTITLE = "subTitle";
    public static final String JSON_ORDER_APPLOGO = "appLogo";
    public static final String JSON_URL_TITLE = "title";
    public static final String JSON_URL_ICON = "icon";
    public static final String JSON_URL_DESC = "desc";
    public static final String JSON_URL = "url";
    //json 聊天历史相关
    public static final String JSON_MSG_U = "msg_u";
    public static final String JSON_MSG_T = "msg_t";
    public static final String JSON_FORWARD_FROM_ID = "fromUid";
    /**
     * The value is type, the same as JSON_LOCATION_TYPE, even though the field name speaks of a
     * group flag.
     */
    public static final String JSON_FORWARD_IS_GROUP = "type";
    /**
     * The forwarded message array is stored under msg.
     */
    public static final String JSON_FORWARD_JDATA_ARRAY = "msg";
    public static final String JSON_FORWARD_NIKE_NAME = "name";
    public static final String JSON_FORWARD_AVATVR = "avatar";
    public static final String JSON_FORWARD_FORWARD_TYPE = "forwardType";
    public static final String JSON_FORWARD_MERGE = "merge";
    public static final String JSON_FORWARD_LOCATION_TITLE = "locationTitle";
    public static final String JSON_FORWARD_TITLE = "title";
    public static final String JSON_FORWARD_TIME = "time";
    public static final String JSON_FORWARD_URL = "url";
    public static final String JSON_FORWARD_TX = "tx";
    public static final String JSON_FORWARD_MSG_TYPE = "msgType";
    /**
     * 卡片群ID
     */
    public static final String JSON_CARD_GROUP_groupId = "groupId";
    /**
     * 卡片群名称
     */
    public static final String JSON_CARD_GROUP_groupName = "groupName";
    /**
     * 卡片群头像
     */
    public static final String JSON_CARD_GROUP_headImg = "headImg";

    /**
     * 卡片群群主
     */
    public static final String JSON_CARD_GROUP_manager = "manager";
    /**
     * 卡片群人数
     */
    public static final String JSON_CARD_GROUP_userCount = "userCount";

    /**
     * 卡片群群号
     */
    public static final String JSON_CARD_GROUP_code = "code";
    /**
     * 卡片是否是订阅
     */
    public static final String JSON_CARD_GROUP_isFee = "isFee";
    public static final String JSON_GROUP_EACH_OTHER_ADD = "eachOtherAdd";
    /**
     * 分享图片、音频、视频、文件信息
     */
    public static final String JSON_FILE_INFO = "fileInfo";
    public static final String JSON_FILE_NAME = "fileName";
    public static final String JSON_FILE_SIZE = "fileSize";
    /**
     * objectKey and bucketName equal INTENT_OBJECT_KEY and INTENT_BUKET_NAME, so the same text
     * names a file both in JSON and in Intent extras.
     */
    public static final String JSON_FILE_OBJECT_KEY = "objectKey";
    public static final String JSON_FILE_BUCKET_NAME = "bucketName";
    /**
     * Matched on the exact text file_loacl_path.
     */
    public static final String JSON_FILE_LOCAL_PATH = "file_loacl_path";
    /**
     * 禁言用户
     */
    public static final String JSON_BAN_TO_UID = "passive";//被禁言的用户
    /**
     * nickName is also the value of JSON_ORDER_START_NAME.
     */
    public static final String JSON_BAN_TO_NAME = "nickName";//被禁言的用户昵称
    public static final String JSON_BAN_FROM_UID = "activeUid";//禁言人
    /**
     * Same text, time, as JSON_FORWARD_TIME.
     */
    public static final String JSON_BAN_DURATION = "time";//禁言时长

    public static final String JSON_ADD_GROUP_MEMBER = "addGroupMember";

    /**
     * 订单开始名称
     */
    public static final String JSON_ORDER_START_NAME = "nickName";
    //红包Id
    public static final String RED_BAG_ID = "redBagId";

    /**
     * 返回参数
     */
    public static final String CARD_IMAGE = "header";
    /**
     * name and id here repeat values used by the JSON keys above.
     */
    public static final String CARD_NAME = "name";
    public static final String CARD_ID = "id";
    public static final String CARD_LEAVE_MESSAGE = "LeaveMessage";
    //返回参数
    public static final String GROUP_HAS_BEEN_DISSOLVED = "GROUP_HAS_BEEN_DISSOLVED";
    //返回参数
    public static final String GROUP_MEMBERS = "GROUP_MEMBERS";
    //返回参数
    public static final String GROUP_ID = "GROUP_ID";
    //返回参数
    public static final String CREATE_GROUP_TYPE_KEY = "CREATE_GROUP_TYPE_KEY";
    // *****************************Key集合*****************************
    /**
     * Key集合
     */
    //通用
    public interface ActCommonKey {
        /**
         * Generic numbered extra keys. Nothing in this class ties any of them to a particular
         * meaning.
         */
        public static final String KEY1 = "KEY1";
        public static final String KEY2 = "KEY2";
        public static final String KEY3 = "KEY3";
        public static final String KEY4 = "KEY4";
        public static final String KEY5 = "KEY5";
    }

    public interface BucketNameType {
        String APP = "APP";
        String DUMPLOG = "DUMPLOG";
        String FOREVER = "FOREVER";
        String HEADIMG = "HEADIMG";
        String STATIC = "STATIC";
        String TMP = "TMP";
        String VOICE = "VOICE";
    }

    public interface UserRole {
        int USER_ROLE_NORMAL = 0;//普通用户
        int USER_ROLE_PAYEE_AGENT = 1;//商兼（商家代理）
        int USER_ROLE_PAYEE = 2;//仅商
        int USER_ROLE_MERCHANTS = 3;//商户
        int USER_ROLE_MERCHANTS_AGENT = 4;//商家代理
        int USER_ROLE_MERCHANTS_INTO_BY_AGENT = 5;//商家直属代理
    }

    //通用EventBus
    public interface BusEventType {
        String CLOSE_ApplyAgentActivity = "CLOSE_ApplyAgentActivity";
    }

    /**
     * -1 marks that no application exists, and reviewing is 0. A test for any existing application
     * therefore needs a value of at least 0, not greater than 0.
     */
    public interface ReviewStatus {
        int APPLY_AGENT_NO = -1;//未申请
        int APPLY_AGENT_REVIEWING = 0;//申请商家代理审核中
        int APPLY_AGENT_REVIEW_PASS = 1;
        int APPLY_AGENT_REVIEW_FAILED = 2;
    }

    //私信聊天list 弹窗
    public interface IM_DIALOG_ITEM_TYPE {
        int READ = 0;//标为已读
        int TOP = 1;//置顶
        int DELETE = 2;//删除
        int DISTURBING = 3;//免打扰
    }

    public interface OPEN_ADD_FRIEND {
        int OPEN = 1;//开启
        int CLOSE = 0;//关闭
    }

    /**
     * Shares its simple name with the String field IS_OPEN_ENCRYPTION. In expressions, such as the
     * one in getIsOpenEncryption, that name resolves to the field, which takes precedence over
     * this type.
     */
    public interface IS_OPEN_ENCRYPTION {
        int OPEN = 1;//开启
        int CLOSE = 0;//关闭
    }

    public interface XINYUE_IS_EXIST {
        int NO_EXIST = 0;//不存在
        int EXIST = 1;//存在
    }

    /**
     * -1 means nothing submitted, and 0 to 2 are the review stages.
     */
    public interface XINYUE_APPLY_STATUS {
        int NO_SUBMIT = -1;//未提交
        int REVIEW = 0;//审核中
        int REVIEW_COMPLETE = 1;//审核完成
        int REVIEW_FAILE = 2;//审核失败
    }

    //消息弹窗操作类型
    public interface MSG_POP_TYPE {
        /**
         * Distinct codes 0 to 7, so a handler can switch on them. public is already implied for
         * interface fields.
         */
        public int COPY = 0;//拷贝
        public int DELETE = 1;//删除
        public int FORWARD = 2;//转发
        public int WITHDRAW = 3;//撤回
        public int MULTI_SELECT = 4;//多选
        public int SPEAKER_MODE = 5;//扬声器模式
        public int RECEIVER_MODEL = 6;//听筒模式
        public int ADD_EXPRESS = 7;//添加到表情
    }

    //应用渠道
    public interface APP_FLAVOR {
        /**
         * GREEN_YUNXUN_AIO is the same text as the literal passed to ChannelIds in
         * isIsOpenPcLogin, and as the prefix of the event strings near the top.
         */
        String YI_SHANG_BAO = "yiShangBao";
        String XIN_YUE = "xinYue";
        String HAI_MI = "haiMi";
        String SBO = "sbo";
        String YUNXUN_AIO = "yunXunAio";
        String GREEN_YUNXUN_AIO = "greenYunXunAio";
    }

    //功能开关
    public static boolean isOpenFace = true;
    /**
     * Like isOpenFace above, these switches are plain static fields, not final. Any code can flip
     * them at runtime, and the change holds for the whole process until it restarts. All five
     * start as true.
     */
    public static boolean isOpenMultiFrowrd = true;
    public static boolean isOpenAccountLogin = true;
    public static boolean isOpenSetRelation = true;
    public static boolean isFriendReject = true;

    //应用渠道编号
    public interface APPS {
        /**
         * DEFULE is 0, the value isIsOpenPcLogin compares against.
         */
        int DEFULE = 0;
        int YI_SHANG_BAO = 1;
        int XIN_YUE = 2;
        int GREEN_YUNXUN_AIO = 3;
        int HAI_MI = 4;
        int SBO = 5;
    }

    //判断群是否开启禁言
    public interface GROUP_BAN_STATE {
        //0默认 1全员禁言 2非管理员禁言
        int DEFULT = 0;
        int BAN_ALL = 1;
        int BAN_OTHER = 2;
    }

    public interface GROUP_SINGLE_BAN_STATE {
        //0默认 1禁言
        int DEFULT = 0;
        int BAN = 1;
    }

    public interface GROUP_IS_ONLY_SHOW_ORDER {
        //0默认 1只显示管理员信息
        int DEFULT = 0;
        int ONLY_SHOW_MANAGER = 1;
    }

    public interface CHAT_SETTTINGS {
        /**
         * Setting codes are the strings 0 to 9 rather than ints. They compare with equals and can
         * serve as String switch labels.
         */
        String FORBID_FRIEND_MESSAGE = "0";
        // 是否开启群消息免打扰
        String FORBID_GROUP_MESSAGE = "1";
        // 是否开启陌生人消息免打扰
        String FORBID_OTHER_MESSAGE = "2";
        // 是否开启仅显示订单消息
        String ONLY_SHOW_ORDER_MESSAGE = "3";
        // 是否开启自动续费
        String AUTOMATIC_RENEWAL = "4";
        // 是否开启收藏群
        String COLLECT_GROUP = "5";
        // 是否开启外链分享
        String FORBID_SHARE_URL = "6";
        // 是否开启加好友
        String ADD_FRIEND = "7";
        // 是否开启加密
        String ENCRYPTION = "8";
        String NO_ADD_FRIEND = "9";
    }

    public interface CHAT_CONFIGS {
        // 是否允许群分享到其它群
        String NO_SHARE_OTHER_GROUP = "0";
    }

    public interface EACH_OTHER_ADD {
        // 是否允许互相添加好友 0允许 1不允许
        public static final int ON = 0;
        /**
         * Here 0 means allowed and 1 means not allowed, the opposite of OPEN_GROUP_FEE and
         * OPEN_ADD_FRIEND, where 1 is on.
         */
        public static final int OFF = 1;
    }

    public interface OPEN_GROUP_FEE {
        public static final int ON = 1; // 1开启
        public static final int OFF = 0; // 0关闭
    }

    public interface FEE_CYCLE_TYPE {
        public static final int NO_FEE = 0; // 群免费
        public static final int MOUNTH_FEE = 1; // 包月
        public static final int QUARTER_FEE = 2; // 按季
        public static final int YEAR_FEE = 3; // 按年
    }

    public interface ADD_GROUP_MEMBER {
        // 成员管理(1:仅群主可添加群成员、2:代理和群主可添加群成员、3:不受限制)
        int ONLY_GROUP_OWNER_CAN_ADD = 1;// 仅群主可添加群成员
        int AGENT_CAN_ADD = 2;// 代理和群主可添加群成员
        int MENBER_CAN_ADD = 3;// 不受限制
    }

    public interface AGENT_CAN_ADD_GROUP_MEMBER {
        /**
         * OFF is 2, not 0, so a zero value matches neither ON nor OFF.
         */
        public static final int ON = 1;
        public static final int OFF = 2;
    }

    public interface NORMAL_CAN_ADD_GROUP_MEMBER {
        /**
         * Same scheme as AGENT_CAN_ADD_GROUP_MEMBER: 1 on, 2 off.
         */
        int ON = 1;
        int OFF = 2;
    }

    public interface MANAGER_LEVEL {
        /**
         * A lower number means a higher rank, so a level no greater than MANAGER covers both the
         * owner and managers.
         */
        public static final int GROUP_OWNER = 0; // 0群主 1管理员 2普通成员
        public static final int MANAGER = 1;
        public static final int NORMAL = 2;
    }

    public interface BILL_TYPE {
        //账单流水 0发出红包1接收红包2充值3提现 4消费
        int SEND_RED = 0;
        int RECIVE_RED = 1;
        int TOP_UP = 2;
        int WITHDRAWAL = 3;
        int CONSUMPTION = 4;
    }

    public interface WITHDRAWAL_CHANNEL {
        //提现渠道0银行 1支付宝 2微信
        int BANK = 0;
        int ZHIFUBAO = 1;
        int WECHAT = 2;
    }

    //聊天消息
    public static final int TYPE_PICTURE = 0;//图片
    /**
     * Consecutive codes 0 to 11 for chat attachment types. A new type needs a code not already
     * used here.
     */
    public static final int TYPE_CAMERA = 1;//拍摄
    public static final int TYPE_RED_BAG = 2;//红包
    public static final int TYPE_CALL = 3;//通话
    public static final int TYPE_LOCATION = 4;//位置
    public static final int TYPE_CARD = 5;//名片
    public static final int TYPE_FILE = 6;//文件
    public static final int TYPE_TRANSFER = 7;//转账
    public static final int TYPE_VIDEO = 8;//视频
    public static final int TYPE_RECORD_VIDEO = 9;//录像
    public static final int TYPE_VIDEO_CALL = 10;//视频通话
    public static final int TYPE_PICTURES_GROUP = 11;//群 图片

    // 转账状态 (0待领取1已领取2已退回 3已超过有效期))

    public static final int TRANSFER_STATE_WAITING = 0;// 待领取
    public static final int TRANSFER_STATE_RECIVE = 1;// 已领取1
    public static final int TRANSFER_STATE_BACK = 2;// /已退回
    public static final int TRANSFER_STATE_OUT_TIME = 3;// 已超过有效期
    /**
     * States 4 and 5 extend the 0 to 3 set listed in the comment above.
     */
    public static final int TRANSFER_STATE_REVIEW = 4;// 待审核
    public static final int TRANSFER_STATE_REFUSED = 5;// 已拒绝
    //全体有没有权限
    public static final int ALLOW_SPEAK = 0;//有权限
    public static final int NOT_ALLOW_SPEAK = 1;//没有权限
    //是否是测试数据
    static boolean isNeedTestData = false;
    /**
     * Scan-login states are the strings 0 to 2.
     */
    public static final String QRCODE_LOGIN_STATE_SWEPT = "0";//扫码
    public static final String QRCODE_LOGIN_STATE_CONFIRM = "1";//确认
    public static final String QRCODE_LOGIN_STATE_CANCEL = "2"; // 取消
    /**
     * Single-chat history uses 0 and group history uses 1.
     */
    public static final String HISTROY_MSG_TYPE_SINGLE = "0";//查询历史消息时候单聊 群组
    public static final String HISTROY_MSG_TYPE_GROUP = "1";//查询历史消息时候单聊 群组
    public static final String IS_SEND_RED = "IS_SEND_RED";
    public static final String COUNTRY_NAME = "COUNTRY_NAME";
    public static final String COUNTRY_GO_TO_COUNTRY = "COUNTRY_GO_TO_COUNTRY";
    public static final String SP_IF_SHIELD = "SP_IF_SHIELD";
    /**
     * The stored state is the string 0 or 1, not a boolean.
     */
    public static final String SP_IF_SHIELD_STATE_FALSE = "0";//关闭
    public static final String SP_IF_SHIELD_STATE_TRUR = "1";//开启

    public interface MERCHANT_INPUT_AUDIT_STATUS {
        /**
         * Implicitly final as interface fields, so these stay constants.
         */
        public static int REVIEWING = 0;//待审核
        public static int PASS = 1;//审核通过
        public static int REFUSED = 2;//审核拒绝
    }

    //群类型 免费 charge 收费
    public interface CREATE_GROUP_TYPE {
        /**
         * The ints pair with CREATE_GROUP_TYPE_STR: FREE with FREE, and FEE with CHARGE.
         */
        public static int FREE = 0;//免费
        public static int FEE = 1;//收费
    }

    public interface CREATE_GROUP_TYPE_STR {
        public static String FREE = "FREE";//免费
        public static String CHARGE = "CHARGE";//收费
    }

    // 渠道编号为 0 时开放 PC 登录
    public static boolean isIsOpenPcLogin() {
        // Passes the literal greenYunXunAio, the same text as APP_FLAVOR.GREEN_YUNXUN_AIO, and
        // compares the result with 0, which equals APPS.DEFULE. Calling this triggers class
        // initialization, including the cache paths.
        return ChannelIds.Companion.getChannelId("greenYunXunAio") == 0;
    }

}
