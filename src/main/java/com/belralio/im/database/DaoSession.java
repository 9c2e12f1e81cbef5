/*
 * Gives one unit of work its own set of DAOs, one for each of the fifteen entity tables. For every
 * entity, the constructor copies the master's DaoConfig, gives the copy this session's identity
 * scope, and builds the DAO on that copy. It then registers the DAO under its entity class. The
 * generic insert, update, delete and load calls of the base session find the right DAO through
 * that registration, while the typed getters return the same instances directly.
 */
package com.belralio.im.database;

import com.belralio.im.model.ContactInfo;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.model.FriendRelationMessage;
import com.belralio.im.model.FriendRequestInfo;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupMember;
import com.belralio.im.model.GroupMessage;
import com.belralio.im.model.RelationMessage;
import com.belralio.im.model.ServiceMessage;
import com.belralio.im.model.ShareKey;
import com.belralio.im.model.StatusMessage;
import com.belralio.im.model.SystemMessage;
import com.belralio.im.model.User;
import com.belralio.im.model.UserConfig;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * All DAOs in one session share its database and identity-scope choice. Entity caches are held per
 * session, not shared across sessions.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each config is a private clone of the master's entry, so the identity scope set on it
     * belongs to this session alone.
     */
    private final DaoConfig contactInfoDaoConfig;
    private final DaoConfig friendInfoDaoConfig;
    private final DaoConfig friendMessageDaoConfig;
    private final DaoConfig friendRelationMessageDaoConfig;
    private final DaoConfig friendRequestInfoDaoConfig;
    private final DaoConfig groupInfoDaoConfig;
    private final DaoConfig groupMemberDaoConfig;
    private final DaoConfig groupMessageDaoConfig;
    private final DaoConfig relationMessageDaoConfig;
    private final DaoConfig serviceMessageDaoConfig;
    private final DaoConfig shareKeyDaoConfig;
    private final DaoConfig statusMessageDaoConfig;
    private final DaoConfig systemMessageDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig userConfigDaoConfig;

    /**
     * One DAO per entity, created once in the constructor and kept for the whole life of the
     * session.
     */
    private final ContactInfoDao contactInfoDao;
    private final FriendInfoDao friendInfoDao;
    private final FriendMessageDao friendMessageDao;
    private final FriendRelationMessageDao friendRelationMessageDao;
    private final FriendRequestInfoDao friendRequestInfoDao;
    private final GroupInfoDao groupInfoDao;
    private final GroupMemberDao groupMemberDao;
    private final GroupMessageDao groupMessageDao;
    private final RelationMessageDao relationMessageDao;
    private final ServiceMessageDao serviceMessageDao;
    private final ShareKeyDao shareKeyDao;
    private final StatusMessageDao statusMessageDao;
    private final SystemMessageDao systemMessageDao;
    private final UserDao userDao;
    private final UserConfigDao userConfigDao;

    /**
     * daoConfigMap must hold an entry for each of the fifteen DAO classes. A missing entry makes
     * get return null, and the following clone call then throws NullPointerException before the
     * session exists.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone matters because initIdentityScope attaches an entity cache to the config.
        // Without the clone, every session built from the same master would share one cache
        // through the master's config.
        contactInfoDaoConfig = daoConfigMap.get(ContactInfoDao.class).clone();
        // The scope type given to the session is applied identically to every entity config below,
        // so a session never mixes cached and uncached entities.
        contactInfoDaoConfig.initIdentityScope(type);

        friendInfoDaoConfig = daoConfigMap.get(FriendInfoDao.class).clone();
        friendInfoDaoConfig.initIdentityScope(type);

        friendMessageDaoConfig = daoConfigMap.get(FriendMessageDao.class).clone();
        friendMessageDaoConfig.initIdentityScope(type);

        friendRelationMessageDaoConfig = daoConfigMap.get(FriendRelationMessageDao.class).clone();
        friendRelationMessageDaoConfig.initIdentityScope(type);

        friendRequestInfoDaoConfig = daoConfigMap.get(FriendRequestInfoDao.class).clone();
        friendRequestInfoDaoConfig.initIdentityScope(type);

        groupInfoDaoConfig = daoConfigMap.get(GroupInfoDao.class).clone();
        groupInfoDaoConfig.initIdentityScope(type);

        groupMemberDaoConfig = daoConfigMap.get(GroupMemberDao.class).clone();
        groupMemberDaoConfig.initIdentityScope(type);

        groupMessageDaoConfig = daoConfigMap.get(GroupMessageDao.class).clone();
        groupMessageDaoConfig.initIdentityScope(type);

        relationMessageDaoConfig = daoConfigMap.get(RelationMessageDao.class).clone();
        relationMessageDaoConfig.initIdentityScope(type);

        serviceMessageDaoConfig = daoConfigMap.get(ServiceMessageDao.class).clone();
        serviceMessageDaoConfig.initIdentityScope(type);

        shareKeyDaoConfig = daoConfigMap.get(ShareKeyDao.class).clone();
        shareKeyDaoConfig.initIdentityScope(type);

        statusMessageDaoConfig = daoConfigMap.get(StatusMessageDao.class).clone();
        statusMessageDaoConfig.initIdentityScope(type);

        systemMessageDaoConfig = daoConfigMap.get(SystemMessageDao.class).clone();
        systemMessageDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        userConfigDaoConfig = daoConfigMap.get(UserConfigDao.class).clone();
        userConfigDaoConfig.initIdentityScope(type);

        // The DAOs are built only after all configs have their identity scope. Each DAO gets this
        // session, and the config it receives already carries the scope.
        contactInfoDao = new ContactInfoDao(contactInfoDaoConfig, this);
        friendInfoDao = new FriendInfoDao(friendInfoDaoConfig, this);
        friendMessageDao = new FriendMessageDao(friendMessageDaoConfig, this);
        friendRelationMessageDao = new FriendRelationMessageDao(friendRelationMessageDaoConfig, this);
        friendRequestInfoDao = new FriendRequestInfoDao(friendRequestInfoDaoConfig, this);
        groupInfoDao = new GroupInfoDao(groupInfoDaoConfig, this);
        groupMemberDao = new GroupMemberDao(groupMemberDaoConfig, this);
        groupMessageDao = new GroupMessageDao(groupMessageDaoConfig, this);
        relationMessageDao = new RelationMessageDao(relationMessageDaoConfig, this);
        serviceMessageDao = new ServiceMessageDao(serviceMessageDaoConfig, this);
        shareKeyDao = new ShareKeyDao(shareKeyDaoConfig, this);
        statusMessageDao = new StatusMessageDao(statusMessageDaoConfig, this);
        systemMessageDao = new SystemMessageDao(systemMessageDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        userConfigDao = new UserConfigDao(userConfigDaoConfig, this);

        // Maps each entity class to its DAO. Calls on the base session such as insert(entity) find
        // the DAO from the entity's class, so an unregistered entity type cannot go through those
        // generic calls.
        registerDao(ContactInfo.class, contactInfoDao);
        registerDao(FriendInfo.class, friendInfoDao);
        registerDao(FriendMessage.class, friendMessageDao);
        registerDao(FriendRelationMessage.class, friendRelationMessageDao);
        registerDao(FriendRequestInfo.class, friendRequestInfoDao);
        registerDao(GroupInfo.class, groupInfoDao);
        registerDao(GroupMember.class, groupMemberDao);
        registerDao(GroupMessage.class, groupMessageDao);
        registerDao(RelationMessage.class, relationMessageDao);
        registerDao(ServiceMessage.class, serviceMessageDao);
        registerDao(ShareKey.class, shareKeyDao);
        registerDao(StatusMessage.class, statusMessageDao);
        registerDao(SystemMessage.class, systemMessageDao);
        registerDao(User.class, userDao);
        registerDao(UserConfig.class, userConfigDao);
    }

    /**
     * The getters return the instances built in the constructor, so repeated calls on one session
     * return the same DAO and share its identity scope.
     */
    public ContactInfoDao getContactInfoDao() {
        return contactInfoDao;
    }

    public FriendInfoDao getFriendInfoDao() {
        return friendInfoDao;
    }

    public FriendMessageDao getFriendMessageDao() {
        return friendMessageDao;
    }

    public FriendRequestInfoDao getFriendRequestInfoDao() {
        return friendRequestInfoDao;
    }

    public GroupInfoDao getGroupInfoDao() {
        return groupInfoDao;
    }

    public GroupMemberDao getGroupMemberDao() {
        return groupMemberDao;
    }

    public GroupMessageDao getGroupMessageDao() {
        return groupMessageDao;
    }

    /**
     * Returns the session's RelationMessage DAO. It uses the same cloned config and cache rules as
     * every other DAO here.
     */
    public RelationMessageDao getRelationMessageDao() {
        return relationMessageDao;
    }

    public ServiceMessageDao getServiceMessageDao() {
        return serviceMessageDao;
    }

    public ShareKeyDao getShareKeyDao() {
        return shareKeyDao;
    }

    public StatusMessageDao getStatusMessageDao() {
        return statusMessageDao;
    }

    public SystemMessageDao getSystemMessageDao() {
        return systemMessageDao;
    }

    /**
     * Returns the session's UserDao. Loads made through it share this session's identity scope for
     * User rows, so with the Session scope, two loads of the same id return one object.
     */
    public UserDao getUserDao() {
        return userDao;
    }

}
