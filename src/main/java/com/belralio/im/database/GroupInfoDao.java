package com.belralio.im.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.alibaba.fastjson.JSON;
import com.belralio.im.model.GroupInfo;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "GROUP_INFO". The member avatar list headImg is kept as a JSON array text.
 */
public class GroupInfoDao extends AbstractDao<GroupInfo, Long> {

    public static final String TABLENAME = "GROUP_INFO";

    /** Properties of entity GroupInfo; the names are the ones the queries use. */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property GroupId = new Property(2, long.class, "groupId", false, "GROUP_ID");
        public final static Property GroupName = new Property(3, String.class, "groupName", false, "GROUP_NAME");
        public final static Property MasterUid = new Property(4, long.class, "masterUid", false, "MASTER_UID");
        public final static Property MasterNick = new Property(5, String.class, "masterNick", false, "MASTER_NICK");
        public final static Property Icon = new Property(6, String.class, "icon", false, "ICON");
        public final static Property Notice = new Property(7, String.class, "notice", false, "NOTICE");
        public final static Property Intro = new Property(8, String.class, "intro", false, "INTRO");
        public final static Property GroupMemberCnt = new Property(9, int.class, "groupMemberCnt", false, "GROUP_MEMBER_CNT");
        public final static Property CreateTime = new Property(10, Date.class, "createTime", false, "CREATE_TIME");
        public final static Property UpdateTime = new Property(11, Date.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Status = new Property(12, int.class, "status", false, "STATUS");
        public final static Property Ignore = new Property(13, int.class, "ignore", false, "IGNORE");
        public final static Property Added = new Property(14, int.class, "added", false, "ADDED");
        public final static Property NoVoice = new Property(15, int.class, "noVoice", false, "NO_VOICE");
        public final static Property IsOnlyShowOrder = new Property(16, int.class, "isOnlyShowOrder", false, "IS_ONLY_SHOW_ORDER");
        public final static Property IsAutoGroupFee = new Property(17, int.class, "isAutoGroupFee", false, "IS_AUTO_GROUP_FEE");
        public final static Property GroupManageFee = new Property(18, int.class, "groupManageFee", false, "GROUP_MANAGE_FEE");
        public final static Property GroupAgentFee = new Property(19, int.class, "groupAgentFee", false, "GROUP_AGENT_FEE");
        public final static Property AddGroupMember = new Property(20, int.class, "addGroupMember", false, "ADD_GROUP_MEMBER");
        public final static Property EachOtherAdd = new Property(21, int.class, "eachOtherAdd", false, "EACH_OTHER_ADD");
        public final static Property OpenGroupFee = new Property(22, int.class, "openGroupFee", false, "OPEN_GROUP_FEE");
        public final static Property FistInFee = new Property(23, int.class, "fistInFee", false, "FIST_IN_FEE");
        public final static Property FeeCycleType = new Property(24, int.class, "feeCycleType", false, "FEE_CYCLE_TYPE");
        public final static Property CycleFee = new Property(25, int.class, "cycleFee", false, "CYCLE_FEE");
        public final static Property IsNoShareOtherGroup = new Property(26, int.class, "isNoShareOtherGroup", false, "IS_NO_SHARE_OTHER_GROUP");
        public final static Property HeadImg = new Property(27, String.class, "headImg", false, "HEAD_IMG");
        public final static Property HeaderImg = new Property(28, String.class, "headerImg", false, "HEADER_IMG");
        public final static Property GroupType = new Property(29, String.class, "groupType", false, "GROUP_TYPE");
        public final static Property GroupCuteNumber = new Property(30, String.class, "groupCuteNumber", false, "GROUP_CUTE_NUMBER");
    }

    public GroupInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"GROUP_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"GROUP_ID\" INTEGER NOT NULL ," + // 2: groupId
                "\"GROUP_NAME\" TEXT ," + // 3: groupName
                "\"MASTER_UID\" INTEGER NOT NULL ," + // 4: masterUid
                "\"MASTER_NICK\" TEXT ," + // 5: masterNick
                "\"ICON\" TEXT ," + // 6: icon
                "\"NOTICE\" TEXT ," + // 7: notice
                "\"INTRO\" TEXT ," + // 8: intro
                "\"GROUP_MEMBER_CNT\" INTEGER NOT NULL ," + // 9: groupMemberCnt
                "\"CREATE_TIME\" INTEGER ," + // 10: createTime
                "\"UPDATE_TIME\" INTEGER ," + // 11: updateTime
                "\"STATUS\" INTEGER NOT NULL ," + // 12: status
                "\"IGNORE\" INTEGER NOT NULL ," + // 13: ignore
                "\"ADDED\" INTEGER NOT NULL ," + // 14: added
                "\"NO_VOICE\" INTEGER NOT NULL ," + // 15: noVoice
                "\"IS_ONLY_SHOW_ORDER\" INTEGER NOT NULL ," + // 16: isOnlyShowOrder
                "\"IS_AUTO_GROUP_FEE\" INTEGER NOT NULL ," + // 17: isAutoGroupFee
                "\"GROUP_MANAGE_FEE\" INTEGER NOT NULL ," + // 18: groupManageFee
                "\"GROUP_AGENT_FEE\" INTEGER NOT NULL ," + // 19: groupAgentFee
                "\"ADD_GROUP_MEMBER\" INTEGER NOT NULL ," + // 20: addGroupMember
                "\"EACH_OTHER_ADD\" INTEGER NOT NULL ," + // 21: eachOtherAdd
                "\"OPEN_GROUP_FEE\" INTEGER NOT NULL ," + // 22: openGroupFee
                "\"FIST_IN_FEE\" INTEGER NOT NULL ," + // 23: fistInFee
                "\"FEE_CYCLE_TYPE\" INTEGER NOT NULL ," + // 24: feeCycleType
                "\"CYCLE_FEE\" INTEGER NOT NULL ," + // 25: cycleFee
                "\"IS_NO_SHARE_OTHER_GROUP\" INTEGER NOT NULL ," + // 26: isNoShareOtherGroup
                "\"HEAD_IMG\" TEXT ," + // 27: headImg
                "\"HEADER_IMG\" TEXT ," + // 28: headerImg
                "\"GROUP_TYPE\" TEXT ," + // 29: groupType
                "\"GROUP_CUTE_NUMBER\" TEXT);"); // 30: groupCuteNumber
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_INFO\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, GroupInfo entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getGroupId());
        String groupName = entity.getGroupName();
        if (groupName != null) {
            stmt.bindString(4, groupName);
        }
        stmt.bindLong(5, entity.getMasterUid());
        String masterNick = entity.getMasterNick();
        if (masterNick != null) {
            stmt.bindString(6, masterNick);
        }
        String icon = entity.getIcon();
        if (icon != null) {
            stmt.bindString(7, icon);
        }
        String notice = entity.getNotice();
        if (notice != null) {
            stmt.bindString(8, notice);
        }
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(9, intro);
        }
        stmt.bindLong(10, entity.getGroupMemberCnt());
        Date createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindLong(11, createTime.getTime());
        }
        Date updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindLong(12, updateTime.getTime());
        }
        stmt.bindLong(13, entity.getStatus());
        stmt.bindLong(14, entity.getIgnore());
        stmt.bindLong(15, entity.getAdded());
        stmt.bindLong(16, entity.getNoVoice());
        stmt.bindLong(17, entity.getIsOnlyShowOrder());
        stmt.bindLong(18, entity.getIsAutoGroupFee());
        stmt.bindLong(19, entity.getGroupManageFee());
        stmt.bindLong(20, entity.getGroupAgentFee());
        stmt.bindLong(21, entity.getAddGroupMember());
        stmt.bindLong(22, entity.getEachOtherAdd());
        stmt.bindLong(23, entity.getOpenGroupFee());
        stmt.bindLong(24, entity.getFistInFee());
        stmt.bindLong(25, entity.getFeeCycleType());
        stmt.bindLong(26, entity.getCycleFee());
        stmt.bindLong(27, entity.getIsNoShareOtherGroup());
        java.util.List<String> headImg = entity.getHeadImg();
        if (headImg != null) {
            stmt.bindString(28, JSON.toJSONString(headImg));
        }
        String headerImg = entity.getHeaderImg();
        if (headerImg != null) {
            stmt.bindString(29, headerImg);
        }
        String groupType = entity.getGroupType();
        if (groupType != null) {
            stmt.bindString(30, groupType);
        }
        String groupCuteNumber = entity.getGroupCuteNumber();
        if (groupCuteNumber != null) {
            stmt.bindString(31, groupCuteNumber);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, GroupInfo entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public GroupInfo readEntity(Cursor cursor, int offset) {
        return new GroupInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // groupId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupName
            cursor.getLong(offset + 4), // masterUid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // masterNick
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // icon
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // notice
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // intro
            cursor.getInt(offset + 9), // groupMemberCnt
            cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // createTime
            cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)), // updateTime
            cursor.getInt(offset + 12), // status
            cursor.getInt(offset + 13), // ignore
            cursor.getInt(offset + 14), // added
            cursor.getInt(offset + 15), // noVoice
            cursor.getInt(offset + 16), // isOnlyShowOrder
            cursor.getInt(offset + 17), // isAutoGroupFee
            cursor.getInt(offset + 18), // groupManageFee
            cursor.getInt(offset + 19), // groupAgentFee
            cursor.getInt(offset + 20), // addGroupMember
            cursor.getInt(offset + 21), // eachOtherAdd
            cursor.getInt(offset + 22), // openGroupFee
            cursor.getInt(offset + 23), // fistInFee
            cursor.getInt(offset + 24), // feeCycleType
            cursor.getInt(offset + 25), // cycleFee
            cursor.getInt(offset + 26), // isNoShareOtherGroup
            cursor.isNull(offset + 27) ? null : JSON.parseArray(cursor.getString(offset + 27), String.class), // headImg
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // headerImg
            cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29), // groupType
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30) // groupCuteNumber
        );
    }

    @Override
    public void readEntity(Cursor cursor, GroupInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setGroupId(cursor.getLong(offset + 2));
        entity.setGroupName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMasterUid(cursor.getLong(offset + 4));
        entity.setMasterNick(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIcon(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setNotice(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIntro(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setGroupMemberCnt(cursor.getInt(offset + 9));
        entity.setCreateTime(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setUpdateTime(cursor.isNull(offset + 11) ? null : new Date(cursor.getLong(offset + 11)));
        entity.setStatus(cursor.getInt(offset + 12));
        entity.setIgnore(cursor.getInt(offset + 13));
        entity.setAdded(cursor.getInt(offset + 14));
        entity.setNoVoice(cursor.getInt(offset + 15));
        entity.setIsOnlyShowOrder(cursor.getInt(offset + 16));
        entity.setIsAutoGroupFee(cursor.getInt(offset + 17));
        entity.setGroupManageFee(cursor.getInt(offset + 18));
        entity.setGroupAgentFee(cursor.getInt(offset + 19));
        entity.setAddGroupMember(cursor.getInt(offset + 20));
        entity.setEachOtherAdd(cursor.getInt(offset + 21));
        entity.setOpenGroupFee(cursor.getInt(offset + 22));
        entity.setFistInFee(cursor.getInt(offset + 23));
        entity.setFeeCycleType(cursor.getInt(offset + 24));
        entity.setCycleFee(cursor.getInt(offset + 25));
        entity.setIsNoShareOtherGroup(cursor.getInt(offset + 26));
        entity.setHeadImg(cursor.isNull(offset + 27) ? null : JSON.parseArray(cursor.getString(offset + 27), String.class));
        entity.setHeaderImg(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setGroupType(cursor.isNull(offset + 29) ? null : cursor.getString(offset + 29));
        entity.setGroupCuteNumber(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
    }

    @Override
    protected final Long updateKeyAfterInsert(GroupInfo entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(GroupInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(GroupInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
