package com.belralio.im.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.belralio.im.model.FriendRequestInfo;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "FRIEND_REQUEST_INFO".
 */
public class FriendRequestInfoDao extends AbstractDao<FriendRequestInfo, Long> {

    public static final String TABLENAME = "FRIEND_REQUEST_INFO";

    /** Properties of entity FriendRequestInfo; the names are the ones the queries use. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property RevUid = new Property(1, long.class, "revUid", false, "REV_UID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        public final static Property NickName = new Property(3, String.class, "nickName", false, "NICK_NAME");
        public final static Property HeadImg = new Property(4, String.class, "headImg", false, "HEAD_IMG");
        public final static Property HeadImg_mini = new Property(5, String.class, "headImg_mini", false, "HEAD_IMG_MINI");
        public final static Property Gender = new Property(6, int.class, "gender", false, "GENDER");
        public final static Property CountryName = new Property(7, String.class, "countryName", false, "COUNTRY_NAME");
        public final static Property Signature = new Property(8, String.class, "signature", false, "SIGNATURE");
        public final static Property FriendsRemarks = new Property(9, String.class, "friendsRemarks", false, "FRIENDS_REMARKS");
        public final static Property LabelId = new Property(10, String.class, "labelId", false, "LABEL_ID");
        public final static Property Verification = new Property(11, String.class, "verification", false, "VERIFICATION");
        public final static Property Type = new Property(12, int.class, "type", false, "TYPE");
        public final static Property IsRev = new Property(13, int.class, "isRev", false, "IS_REV");
        public final static Property Status = new Property(14, int.class, "status", false, "STATUS");
        public final static Property Ignore = new Property(15, int.class, "ignore", false, "IGNORE");
        public final static Property Letter = new Property(16, String.class, "letter", false, "LETTER");
        public final static Property CreateTime = new Property(17, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(18, Date.class, "updateTime", false, "UPDATE_TIME");
    }

    public FriendRequestInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"FRIEND_REQUEST_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"REV_UID\" INTEGER NOT NULL ," + // 1: revUid
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"NICK_NAME\" TEXT ," + // 3: nickName
                "\"HEAD_IMG\" TEXT ," + // 4: headImg
                "\"HEAD_IMG_MINI\" TEXT ," + // 5: headImg_mini
                "\"GENDER\" INTEGER NOT NULL ," + // 6: gender
                "\"COUNTRY_NAME\" TEXT ," + // 7: countryName
                "\"SIGNATURE\" TEXT ," + // 8: signature
                "\"FRIENDS_REMARKS\" TEXT ," + // 9: friendsRemarks
                "\"LABEL_ID\" TEXT ," + // 10: labelId
                "\"VERIFICATION\" TEXT ," + // 11: verification
                "\"TYPE\" INTEGER NOT NULL ," + // 12: type
                "\"IS_REV\" INTEGER NOT NULL ," + // 13: isRev
                "\"STATUS\" INTEGER NOT NULL ," + // 14: status
                "\"IGNORE\" INTEGER NOT NULL ," + // 15: ignore
                "\"LETTER\" TEXT ," + // 16: letter
                "\"CREATE_TIME\" INTEGER ," + // 17: createTime
                "\"UPDATE_TIME\" INTEGER);"); // 18: updateTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"FRIEND_REQUEST_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, FriendRequestInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getRevUid());
        stmt.bindLong(3, entity.getUserId());
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(4, nickName);
        }
        String headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(5, headImg);
        }
        String headImg_mini = entity.getHeadImg_mini();
        if (headImg_mini != null) {
            stmt.bindString(6, headImg_mini);
        }
        stmt.bindLong(7, entity.getGender());
        String countryName = entity.getCountryName();
        if (countryName != null) {
            stmt.bindString(8, countryName);
        }
        String signature = entity.getSignature();
        if (signature != null) {
            stmt.bindString(9, signature);
        }
        String friendsRemarks = entity.getFriendsRemarks();
        if (friendsRemarks != null) {
            stmt.bindString(10, friendsRemarks);
        }
        String labelId = entity.getLabelId();
        if (labelId != null) {
            stmt.bindString(11, labelId);
        }
        String verification = entity.getVerification();
        if (verification != null) {
            stmt.bindString(12, verification);
        }
        stmt.bindLong(13, entity.getType());
        stmt.bindLong(14, entity.getIsRev());
        stmt.bindLong(15, entity.getStatus());
        stmt.bindLong(16, entity.getIgnore());
        String letter = entity.getLetter();
        if (letter != null) {
            stmt.bindString(17, letter);
        }
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(18, createTime.getTime());
        }
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(19, updateTime.getTime());
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, FriendRequestInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public FriendRequestInfo readEntity(Cursor cursor, int offset) {
        return new FriendRequestInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // revUid
            cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // nickName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // headImg
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // headImg_mini
            cursor.getInt(offset + 6), // gender
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // countryName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // signature
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // friendsRemarks
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // labelId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // verification
            cursor.getInt(offset + 12), // type
            cursor.getInt(offset + 13), // isRev
            cursor.getInt(offset + 14), // status
            cursor.getInt(offset + 15), // ignore
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // letter
            cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)), // createTime
            cursor.isNull(offset + 18) ? null : new Date(cursor.getLong(offset + 18)) // updateTime
        );
    }

    @Override
    public void readEntity(Cursor cursor, FriendRequestInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setRevUid(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setNickName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHeadImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHeadImg_mini(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setGender(cursor.getInt(offset + 6));
        entity.setCountryName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSignature(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFriendsRemarks(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLabelId(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setVerification(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setType(cursor.getInt(offset + 12));
        entity.setIsRev(cursor.getInt(offset + 13));
        entity.setStatus(cursor.getInt(offset + 14));
        entity.setIgnore(cursor.getInt(offset + 15));
        entity.setLetter(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCreateTime(cursor.isNull(offset + 17) ? null : new Date(cursor.getLong(offset + 17)));
        entity.setUpdateTime(cursor.isNull(offset + 18) ? null : new Date(cursor.getLong(offset + 18)));
    }

    @Override
    protected final Long updateKeyAfterInsert(FriendRequestInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(FriendRequestInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(FriendRequestInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
