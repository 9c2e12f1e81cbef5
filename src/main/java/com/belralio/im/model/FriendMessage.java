/*
 * Defines one chat message as a plain data holder that Android can pass between components as a
 * Parcelable. It has three ways in: a no-argument constructor plus setters, a full constructor,
 * and a protected constructor that rebuilds the object from a Parcel through CREATOR.
 * writeToParcel and the Parcel constructor form one fixed binary layout. Each field is written and
 * read in the same position, with the nested FriendInfo at the end. A null createTime travels as
 * -1.
 */
package com.belralio.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class FriendMessage implements Parcelable {
    /**
     * Boxed Long so it can hold null, unlike the primitive ids below; it is the only id written
     * with writeValue.
     */
    private Long id;
    private long msgId;
    private long UserId;
    private long fromUid;
    private String msg;
    private String miniImg;
    private int msgType;
    private int msgStatus;
    private Date createTime;
    private long friendInfoId;//朋友信息ID
    private String cardName;
    private String duration;
    private int ac;
    private String amount;
    private String token;
    private long localId;
    private int type;
    private int unReadMark;
    private int mine;
    private long transferId;
    /**
     * Nested object that is carried last in the parcel. The full constructor takes no FriendInfo,
     * so it stays null until setFriendInfo is called.
     */
    private FriendInfo friendInfo;

    /**
     * Leaves every primitive at 0 and every reference at null; callers fill the object through the
     * setters.
     */
    public FriendMessage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel holds no field names,
     * so adding, removing or moving a field on only one side shifts every later read onto the
     * wrong bytes.
     */
    protected FriendMessage(Parcel in) {
        // readValue returns whatever writeValue stored, including null, so an unsaved message with
        // no id comes back with a null id.
        id = (Long) in.readValue(Long.class.getClassLoader());
        msgId = in.readLong();
        UserId = in.readLong();
        fromUid = in.readLong();
        msg = in.readString();
        miniImg = in.readString();
        msgType = in.readInt();
        msgStatus = in.readInt();
        // -1 is the marker written for a null createTime. Any other value is taken as epoch
        // milliseconds, for example 1000 becomes new Date(1000).
        long tmpCreateTime = in.readLong();
        createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        friendInfoId = in.readLong();
        cardName = in.readString();
        duration = in.readString();
        ac = in.readInt();
        amount = in.readString();
        token = in.readString();
        localId = in.readLong();
        type = in.readInt();
        unReadMark = in.readInt();
        mine = in.readInt();
        transferId = in.readLong();
        // The class loader lets the nested object's CREATOR be found; a friendInfo written as null
        // reads back as null.
        friendInfo = in.readParcelable(FriendInfo.class.getClassLoader());
    }

    /**
     * Android looks up this public static field by name to rebuild FriendMessage objects and typed
     * arrays from a Parcel.
     */
    public static final Creator<FriendMessage> CREATOR = new Creator<FriendMessage>() {
        @Override
        public FriendMessage createFromParcel(Parcel in) {
            return new FriendMessage(in);
        }

        @Override
        public FriendMessage[] newArray(int size) {
            return new FriendMessage[size];
        }
    };

    /**
     * Sets every field except friendInfo, which must be attached afterwards with setFriendInfo.
     */
    public FriendMessage(Long id, long msgId, long UserId, long fromUid, String msg, String miniImg, int msgType,
            int msgStatus, Date createTime, long friendInfoId, String cardName, String duration, int ac, String amount, String token, long localId,
            int type, int unReadMark, int mine, long transferId) {
        this.id = id;
        this.msgId = msgId;
        this.UserId = UserId;
        this.fromUid = fromUid;
        this.msg = msg;
        this.miniImg = miniImg;
        this.msgType = msgType;
        this.msgStatus = msgStatus;
        this.createTime = createTime;
        this.friendInfoId = friendInfoId;
        this.cardName = cardName;
        this.duration = duration;
        this.ac = ac;
        this.amount = amount;
        this.token = token;
        this.localId = localId;
        this.type = type;
        this.unReadMark = unReadMark;
        this.mine = mine;
        this.transferId = transferId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        this.UserId = userId;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMiniImg() {
        return miniImg;
    }

    public void setMiniImg(String miniImg) {
        this.miniImg = miniImg;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public long getFriendInfoId() {
        return friendInfoId;
    }

    public void setFriendInfoId(long friendInfoId) {
        this.friendInfoId = friendInfoId;
    }

    public String getCardName() {
        return cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getAc() {
        return ac;
    }

    public void setAc(int ac) {
        this.ac = ac;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getLocalId() {
        return localId;
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public int getUnReadMark() {
        return this.unReadMark;
    }

    public void setUnReadMark(int unReadMark) {
        this.unReadMark = unReadMark;
    }

    public int getMine() {
        return this.mine;
    }

    public void setMine(int mine) {
        this.mine = mine;
    }

    public long getTransferId() {
        return this.transferId;
    }

    public void setTransferId(long transferId) {
        this.transferId = transferId;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FriendInfo getFriendInfo() {
        return this.friendInfo;
    }

    public void setFriendInfo(FriendInfo friendInfo) {
        this.friendInfo = friendInfo;
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores a type tag before the value, which is how a null id survives the round
        // trip.
        dest.writeValue(id);
        dest.writeLong(msgId);
        dest.writeLong(UserId);
        dest.writeLong(fromUid);
        dest.writeString(msg);
        dest.writeString(miniImg);
        dest.writeInt(msgType);
        dest.writeInt(msgStatus);
        // Dates are flattened to epoch milliseconds. A createTime of 1000 ms is written as 1000,
        // and a null createTime is written as -1.
        dest.writeLong(createTime != null ? createTime.getTime() : -1);
        dest.writeLong(friendInfoId);
        dest.writeString(cardName);
        dest.writeString(duration);
        dest.writeInt(ac);
        dest.writeString(amount);
        dest.writeString(token);
        dest.writeLong(localId);
        dest.writeInt(type);
        dest.writeInt(unReadMark);
        dest.writeInt(mine);
        dest.writeLong(transferId);
        // Passes the caller's flags through so the nested object is written under the same
        // conditions as its parent.
        dest.writeParcelable(friendInfo, flags);
    }
}
