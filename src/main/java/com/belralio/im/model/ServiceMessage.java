/*
 * Represents one service message stored through greenDAO and passed between Android components as
 * a Parcelable. Plain fields hold the message data, while friendInfoId links to a FriendInfo row
 * that getFriendInfo loads lazily through the DaoSession given to __setDaoSession, caching it
 * together with the key it was loaded for. delete, refresh and update forward to the entity's DAO
 * and need that session first. writeToParcel and the Parcel constructor must keep one field order,
 * and the DAO links are transient and not parceled.
 */
package com.belralio.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belralio.im.database.ServiceMessageDao;
import com.belralio.im.database.DaoSession;
import com.belralio.im.database.FriendInfoDao;

import java.util.Date;

import org.greenrobot.greendao.DaoException;

public class ServiceMessage implements Parcelable {

    /**
     * Boxed Long so it can hold null; writeValue and readValue carry that null through a parcel,
     * unlike the writeLong used for the primitive ids.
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

    /**
     * Cached target of friendInfoId; it may be stale or null until getFriendInfo resolves it or
     * setFriendInfo assigns it.
     */
    private FriendInfo friendInfo;
    private long friendInfoId;

    private String cardName; // 名片名称
    private String duration; // 语音时长
    private int ac;

    private String amount;
    private String token;//转账token
    private long localId;
    private int unReadMark;
    private int mine;
	private long transferId;

    /**
     * Sets friendInfoId but not friendInfo or its resolved key, so the first getFriendInfo call on
     * such an object loads from the DAO.
     */
    public ServiceMessage(Long id, long msgId, long userId, long fromUid, String msg, String miniImg, int msgType, int msgStatus, Date createTime, long friendInfoId, String cardName, String duration, int ac, String amount, String token, long localId, int unReadMark, int mine, long transferId) {
        this.id = id;
        this.msgId = msgId;
        UserId = userId;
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
        this.unReadMark = unReadMark;
        this.mine = mine;
        this.transferId = transferId;
    }

    public ServiceMessage() {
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
        UserId = userId;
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
        return unReadMark;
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
		return transferId;
	}
	public void setTransferId(long transferId) {
		this.transferId=transferId;
	}
    /**
     * Key for which friendInfo was last loaded or set; null means nothing is resolved yet.
     * Comparing it with friendInfoId lets getFriendInfo notice a changed id: if setFriendInfoId
     * changes 5 to 7, the next call sees 5 != 7 and reloads.
     */
    private transient Long friendInfo__resolvedKey;

    /** To-one relationship, resolved on first access. */
    public FriendInfo getFriendInfo() {
        long __key = this.friendInfoId;
        // Reloads only when nothing is cached or the cached key differs from the current
        // friendInfoId; otherwise the cached friendInfo, which may be null if the load found no
        // row, is returned without touching the database.
        if (friendInfo__resolvedKey == null || !friendInfo__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            // A detached entity, one with no session set or one rebuilt from a parcel, cannot
            // resolve the relation and throws DaoException instead.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            FriendInfoDao targetDao = daoSession.getFriendInfoDao();
            FriendInfo friendInfoNew = targetDao.load(__key);
            // The DAO load runs outside the lock; only the paired write of friendInfo and its key
            // is done under this object's monitor, the same monitor setFriendInfo uses.
            synchronized (this) {
                friendInfo = friendInfoNew;
            	friendInfo__resolvedKey = __key;
            }
        }
        return friendInfo;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setFriendInfo(FriendInfo friendInfo) {
        // Rejects null because friendInfoId is a primitive long and cannot represent a missing
        // link.
        if (friendInfo == null) {
            throw new DaoException("To-one property 'friendInfoId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.friendInfo = friendInfo;
            // Copies the target's id into friendInfoId and marks it resolved, so the next
            // getFriendInfo returns this object without a load.
            friendInfoId = friendInfo.getId();
            friendInfo__resolvedKey = friendInfoId;
        }
    }

    /** Used for active entity operations. */
    private transient ServiceMessageDao myDao;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    public void delete() {
        // delete, refresh and update all need myDao, which exists only after __setDaoSession
        // received a non-null session; otherwise each throws DaoException.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Used for active entity operations. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /** Used for active entity operations. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity: myDao becomes null, and the active operations and
        // relation loading then throw.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getServiceMessageDao() : null;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format. The Parcel constructor reads in exactly this order,
        // so adding or moving a field needs the same change on both sides.
        dest.writeValue(this.id);
        dest.writeLong(this.msgId);
        dest.writeLong(this.UserId);
        dest.writeLong(this.fromUid);
        dest.writeString(this.msg);
        dest.writeString(this.miniImg);
        dest.writeInt(this.msgType);
        dest.writeInt(this.msgStatus);
        // A null createTime is written as -1 and read back as null, so a Date whose getTime() is
        // exactly -1 also comes back as null.
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
        dest.writeLong(this.friendInfoId);
        dest.writeString(this.cardName);
        dest.writeString(this.duration);
        dest.writeInt(this.ac);
        dest.writeString(this.amount);
        dest.writeString(this.token);
        dest.writeLong(this.localId);
        dest.writeInt(this.unReadMark);
        dest.writeInt(this.mine);
        dest.writeLong(this.transferId);
        // Nests the cached FriendInfo, null included, so the copy keeps it;
        // friendInfo__resolvedKey is not written, so the copy's getFriendInfo still goes to the
        // DAO and throws until a session is attached.
        dest.writeParcelable(this.friendInfo,flags);
    }

    protected ServiceMessage(Parcel in) {
        this.id = (Long) in.readValue(Long.class.getClassLoader());
        this.msgId = in.readLong();
        this.UserId = in.readLong();
        this.fromUid = in.readLong();
        this.msg = in.readString();
        this.miniImg = in.readString();
        this.msgType = in.readInt();
        this.msgStatus = in.readInt();
        long tmpCreateTime = in.readLong();
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
        this.friendInfoId = in.readLong();
        this.cardName = in.readString();
        this.duration = in.readString();
        this.ac = in.readInt();
        this.amount = in.readString();
        this.token = in.readString();
        this.localId = in.readLong();
        this.unReadMark = in.readInt();
        this.mine = in.readInt();
        this.transferId = in.readLong();
        this.friendInfo = in.readParcelable(FriendInfo.class.getClassLoader());
    }

    /**
     * Parcelable needs this to rebuild messages; createFromParcel delegates to the protected
     * Parcel constructor, and newArray only allocates an empty array of the given size.
     */
    public static final Parcelable.Creator<ServiceMessage> CREATOR = new Parcelable.Creator<ServiceMessage>() {
        @Override
        public ServiceMessage createFromParcel(Parcel source) {
            return new ServiceMessage(source);
        }

        @Override
        public ServiceMessage[] newArray(int size) {
            return new ServiceMessage[size];
        }
    };
}
