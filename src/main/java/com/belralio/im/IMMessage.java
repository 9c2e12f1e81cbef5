/*
 * Serializable model of one chat message, with every message kind held as one flat set of public
 * fields. The MessageType fields and the int type identify the kind, and the field groups below
 * (file, location, ban, hyperlink, invite, transfer, share order, group transfer, video, pictures,
 * goods) hold the payload for each kind, but nothing here ties a group to a type. Fields are read
 * and written directly with no checks, so null, zero or false is the only sign that a field is
 * unset. The on-screen progress view is transient, so it drops out of serialization, and toString
 * renders most of the other fields for logs.
 */
package com.belralio.im;

import android.widget.TextView;

import com.belralio.im.model.CardGroupInfo;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.ShareOrderMsgBean;
import com.belralio.im.websocket.SendStatus;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * [IM消息]
 */
public class IMMessage implements Serializable {

    /**
     * 在IM SDK中的消息类型
     */
    public MessageType msgType;

    /**
     * 聊天界面时间控制类型
     */
    public MessageType timeBindType;


    /**
     * 消息类型
     */
    public int type;
    public String imMsg;
    public String uuid;
    /**
     * Raw bytes. toString prints them with Arrays.toString as a list of signed values, for example
     * [104, 105], or null when absent.
     */
    public byte[] msgContent;
    public String icon;
    public String nikeName;
    public String dateTime;
    public String cardId;
    public boolean isCheck;
    public String bagAmt;
    public String urlPath;
    public String urlExtra;
    public long times;
    public String reUrl;
    /**
     * Numeric coordinates kept apart from the String locationLat and locationLon below. Nothing in
     * this class keeps the two forms in sync.
     */
    public double lat;
    public double lon;
    /**
     * Starts at 0 for any message that never sets it.
     */
    public float duration = 0;

    //是否为接收的消息
    public boolean isIn = false;
    public int localType;

    /**
     * Defaults to 0, the first position, when unset.
     */
    public int imgPosition = 0;
    /**
     * toString embeds this object's own toString, or null.
     */
    public FriendInfo friendInfo;
    public long localId;
    //对象发送进度
    public int percent = 100;
    //备注
    public String friendsRemarks;
    //对象id
    public long id;
    /**
     * Not included in toString output.
     */
    public long extraId;
    //是否需要显示未读标志
    public int unReadMark = 1;
    //对象发送状态
    public SendStatus msgStatus = SendStatus.SEND_SUCCESS;
    /**
     * A live Android view, so it is marked transient and never written during serialization. A
     * deserialized copy always has null here. toString still prints it through the view's own
     * toString.
     */
    public transient TextView perSent;
    //判断是否自动播放下一条
    public boolean isNextPlay;
    // 上传音频标志
    public boolean isUpAudio = false;
    //消息时间
    public String sendTimeText;

    //name card
    public String cardName = "";

    /**
     * Two separate long identifiers, msgid and mssageId, are both printed by toString. Nothing
     * here links their values.
     */
    public long msgid;

    public long mssageId;

    //红包id
    public String redId;

    public String redAmount;

    /**
     * fileSize is a long, while videoFileSize further down is a String.
     */
    public long fileSize;

    public String fileName;

    public String bucketName;

    public String fileLocalPath;

    public String fileObjectKey;

    //locationStreet,locationName,locationType,locationLon,locationLat
    public String locationStreet;

    public String locationName;

    public String locationType;

    /**
     * Coordinates stored as text, separate from the double lat and lon fields.
     */
    public String locationLon;

    public String locationLat;

    //禁言
    public String banFromUid;
    public String banToUid;
    public String banToName;
    public String banDuration;

    //超链接
    public String hyperLink;
    public String hyperLinkIcon;
    public String hyperLinkTitle;
    public String hyperLinkContent;
    public String hyperLinkUrl;
    public String hyperLinkSource;

    /**
     * picList and fileList do not appear in toString.
     */
    public List<String> picList;

    //文件组数据
    public List<String> fileList;

    //邀请新模式
    public String userCount;
    public String headImg;
    public String groupName;
    public String groupId;
    public String isFee;
    public String code;
    /**
     * Printed by toString through List.toString, for example [a, b], or null.
     */
    public List<CardGroupInfo.CardGroupBean> manager;

    //转账，转账确认
    public double transferAmount;
    public String transferDesc;
    public String transferId;
    /**
     * The three transfer time fields default to a fixed timestamp string instead of null, so a
     * message that never receives real times shows that text.
     */
    public String transferTime = "2019-1-9 11:43:31";
    public String transferRecivedTime = "2019-1-9 11:43:31";
    public String transferRefundTime = "2019-1-9 11:43:31";
    /**
     * Starts at 0 unless it is assigned.
     */
    public int transferStatus;
    public String transferUserUid;

    //返利支持
    public String startOrderUserName;
    public String shareOrdertitle;
    public String shareOrdershareUid;
    public String shareOrdersubTitle;
    public String shareOrderorderId;
    public String shareOrderOtherData;
    /**
     * toString wraps this list in single quotes like a String, for example '[x]', or 'null'.
     */
    public List<ShareOrderMsgBean.ShareOrderbetParamsBean> shareOrderbetParams;
    public String shareOrderappName;
    public String shareOrderappLogo;
    public String shareOrderKey;
    public String shareOrderTag;
    public String shareOrderImage;
    public String shareOrderDesc;
    public String shareOrderSign;
    /**
     * The int counters default to 0 when a message has no share-order data.
     */
    public int shareOrderCount;
    public int shareOrderStatus;
    public String shareOrderCode;
    public String shareOrderTime;

    /**
     * Plain ints, unrelated in code to the MessageType constants of the same names.
     */
    public int addGroupMember;
    public int eachOtherAdd;
    //群组切換提示
    public String groupTransferName;
    public String groupTransferId;
    public String groupTransferRemark;
    public String groupTransferTime;
    public String groupTransferDesc;

    public int groupType;
    public int subType;

   public String extraInfo;
    public String extraTitle;
    public int extraCount;
    public String extraData;
    public String extraText;

    //sender uid; image height (the width is kept in groupType)
    public long fromUid;
    /**
     * Read together with groupType for the image size. A message that is not an image can use
     * groupType for other values.
     */
    public int imageHeight;

    //video
    public String videoUrl;
    public String videoCover;
    public String videoTime;
    public String videoBucketName;
    public String videoFileSize;
    /**
     * Video dimensions are ints, while the video size and time above are Strings.
     */
    public int videoHeight;
    public int videoWidth;

    //picture group
    public String picturesTitle;
    public String picturesPrefix;
    /**
     * Two parallel lists. Nothing here makes them the same length or keeps matching indices
     * aligned.
     */
    public List<String> picturesObjs;
    public List<String> picturesPaths;

    //goods
    public String goodsId;
    public String goodsPic;
    public String goodsUrl;
    public String goodsPrice;
    public String goodsInfo;
    public String goodsName;
    public int goodsCollectCnt;

    //red packet claim: sender and claimer uid
    public String sendUid;
    public String receiveUid;
    public String shareOrderNum;
    public String shareOrderEndDate;
    public String groupTransferUid;


    /**
     * Debug text only. It has no effect on serialization.
     */
    @Override
    public String toString() {
        // Several labels differ from the field names, such as im_msg, nike_name, ban_from_uid and
        // card_Name, so search logs by label. Output stops at groupTransferName and omits
        // urlExtra, sendTimeText, extraId, hyperLinkUrl, hyperLinkSource, picList, fileList and
        // every field declared after groupTransferName. Strings are quoted, so a null String
        // prints as 'null'.
        return "IMMessage{" +
                "msgType=" + msgType +
                ", timeBindType=" + timeBindType +
                ", type=" + type +
                ", im_msg='" + imMsg + '\'' +
                ", uuid='" + uuid + '\'' +
                ", msg_content=" + Arrays.toString(msgContent) +
                ", icon='" + icon + '\'' +
                ", nike_name='" + nikeName + '\'' +
                ", date_time='" + dateTime + '\'' +
                ", card_id='" + cardId + '\'' +
                ", isCheck=" + isCheck +
                ", bag_amt='" + bagAmt + '\'' +
                ", url_path='" + urlPath + '\'' +
                ", times=" + times +
                ", reUrl='" + reUrl + '\'' +
                ", lat=" + lat +
                ", lon=" + lon +
                ", duration=" + duration +
                ", isIn=" + isIn +
                ", localType=" + localType +
                ", imgPosition=" + imgPosition +
                ", friendInfo=" + friendInfo +
                ", localId=" + localId +
                ", percent=" + percent +
                ", friendsRemarks='" + friendsRemarks + '\'' +
                ", id=" + id +
                ", unReadMark=" + unReadMark +
                ", msgStatus=" + msgStatus +
                ", perSent=" + perSent +
                ", isNextPlay=" + isNextPlay +
                ", isUpAudio=" + isUpAudio +
                ", card_Name='" + cardName + '\'' +
                ", msgid=" + msgid +
                ", mssageId=" + mssageId +
                ", redId='" + redId + '\'' +
                ", redAmount='" + redAmount + '\'' +
                ", fileSize=" + fileSize +
                ", fileName='" + fileName + '\'' +
                ", bucketName='" + bucketName + '\'' +
                ", fileLocalPath='" + fileLocalPath + '\'' +
                ", fileObjectKey='" + fileObjectKey + '\'' +
                ", locationStreet='" + locationStreet + '\'' +
                ", locationName='" + locationName + '\'' +
                ", locationType='" + locationType + '\'' +
                ", locationLon='" + locationLon + '\'' +
                ", locationLat='" + locationLat + '\'' +
                ", ban_from_uid='" + banFromUid + '\'' +
                ", ban_to_uid='" + banToUid + '\'' +
                ", ban_to_name='" + banToName + '\'' +
                ", ban_duration='" + banDuration + '\'' +

                ", hyperLink='" + hyperLink + '\'' +
                ", hyperLinkIcon='" + hyperLinkIcon + '\'' +
                ", hyperLinkTitle='" + hyperLinkTitle + '\'' +
                ", hyperLinkContent='" + hyperLinkContent + '\'' +

                ", userCount='" + userCount + '\'' +
                ", headImg='" + headImg + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupId='" + groupId + '\'' +
                ", isFee='" + isFee + '\'' +
                ", code='" + code + '\'' +
                ", manager=" + manager +
                ", transferAmount=" + transferAmount +
                ", transferDesc='" + transferDesc + '\'' +
                ", transferId='" + transferId + '\'' +
                ", transferTime='" + transferTime + '\'' +
                ", transferRecivedTime='" + transferRecivedTime + '\'' +
                ", transferRefundTime='" + transferRefundTime + '\'' +
                ", transferStatus=" + transferStatus +
                ", transferUserUid='" + transferUserUid + '\'' +

                ", startOrderUserName='" + startOrderUserName + '\'' +
                ", shareOrdertitle='" + shareOrdertitle + '\'' +
                ", shareOrdershareUid='" + shareOrdershareUid + '\'' +
                ", shareOrdersubTitle='" + shareOrdersubTitle + '\'' +
                ", shareOrderorderId='" + shareOrderorderId + '\'' +
                ", shareOrderOtherData='" + shareOrderOtherData + '\'' +
                ", shareOrderbetParams='" + shareOrderbetParams + '\'' +
                ", shareOrderappName='" + shareOrderappName + '\'' +
                ", shareOrderappLogo='" + shareOrderappLogo + '\'' +
                ", addGroupMember=" + addGroupMember +
                ", eachOtherAdd=" + eachOtherAdd +
                ", groupTransferName='" + groupTransferName + '\'' +
                '}';
    }
}
