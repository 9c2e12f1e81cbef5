package com.belralio.im.dao;

import com.belralio.im.database.ContactInfoDao;
import com.belralio.im.model.ContactInfo;
import com.belralio.im.model.FriendInfo;
import com.belralio.im.model.FriendMessage;
import com.belralio.im.model.GroupInfo;
import com.belralio.im.model.GroupMessage;
import com.belralio.im.tools.ChatType;
import com.belralio.im.tools.LogUtil;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

public class ContactInfoManager {
    private static volatile ContactInfoManager instance;
    private ContactInfoDao contactInfoDao = null;

    private ContactInfoManager() {
        contactInfoDao = DatabaseManager.getInstance().getDaoSession().getContactInfoDao();
    }

    public static ContactInfoManager getInstance() {
        if (instance == null) {
            synchronized (ContactInfoManager.class) {
                if (instance == null) {
                    instance = new ContactInfoManager();
                }
            }
        }
        return instance;
    }

    public boolean delete(ContactInfo contactInfo) {
        if (contactInfo != null) {
            contactInfoDao.delete(contactInfo);
        }
        return true;
    }

    /**
     * 用于新增聊天会话
     *
     * @return 成功返回 true，异常返回 false
     */
    public boolean saveContact(final ContactInfo contactInfo) {
        try {
            contactInfoDao.detachAll();
            contactInfoDao.insertOrReplace(contactInfo);
            if (contactInfo.getType() == 1 && contactInfo.getUnreadCount() == 1) {
                LogUtil.e("ContactInfo:" + contactInfo.getRevId() + " ~ " + contactInfo.getUnreadCount());
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean saveContacts(final List<ContactInfo> contacts) {
        contactInfoDao.getSession().runInTx(new Runnable() {
            @Override
            public void run() {
                contactInfoDao.insertOrReplaceInTx(contacts);
            }
        });
        return false;
    }

    public ContactInfo findByRevId(String revId) {
        return contactInfoDao.queryBuilder().where(ContactInfoDao.Properties.revId.eq(revId)).unique();
    }

    public void clearConversation(long userId) {
        List<ContactInfo> list = contactInfoDao.queryBuilder().where(ContactInfoDao.Properties.userId.eq(userId)).list();
        if (list != null && !list.isEmpty()) {
            for (ContactInfo contactInfo : list) {
                contactInfo.setLastMsg("");
                contactInfo.setUnreadCount(0);
                contactInfo.setAtMark(0L);
            }
            contactInfoDao.insertOrReplaceInTx(list);
        }

    }

    public boolean setTmpInput(ChatType chatType, long revUid, String tmpInput, long userId) {
        contactInfoDao.detachAll();
        ContactInfo contactInfo = null;
        switch (chatType) {
            case SINGLE_CHAT:
                contactInfo = findSingleChat(revUid, userId);
                break;
            case GROUP_CHAT:
                contactInfo = findGroupChat(revUid, userId);
                break;
        }
        if (contactInfo == null) return true;
        contactInfo.setTmpInput(tmpInput);
        contactInfoDao.insertOrReplace(contactInfo);
        return false;
    }


    public ContactInfo findSingleChat(long revUid, long userId) {
        contactInfoDao.detachAll();
        QueryBuilder queryBuilder = contactInfoDao.queryBuilder();
        return (ContactInfo) queryBuilder.where(ContactInfoDao.Properties.userId.eq(userId), ContactInfoDao.Properties.revId.eq(revUid), ContactInfoDao.Properties.Type.eq(1))
                .limit(1).orderDesc(ContactInfoDao.Properties.Id).unique();
    }

    public ContactInfo findGroupChat(long revUid, long userId) {
        contactInfoDao.detachAll();
        QueryBuilder queryBuilder = contactInfoDao.queryBuilder();
        return (ContactInfo) queryBuilder.where(ContactInfoDao.Properties.userId.eq(userId), ContactInfoDao.Properties.revId.eq(revUid), ContactInfoDao.Properties.Type.eq(0))
                .limit(1).orderDesc(ContactInfoDao.Properties.Id).unique();
    }

    /**
     * 阅读消息后 修改对应会话未读数
     *
     * @param friendMessage msg
     */
    public void decrementFriendUnread(FriendMessage friendMessage, long userId) {
        ContactInfo contactInfo = findSingleChat(friendMessage.getFriendInfoId(), userId);
        if (contactInfo != null && contactInfo.getUnreadCount() > 0) {
            contactInfo.setUnreadCount(contactInfo.getUnreadCount() - 1);
            contactInfoDao.update(contactInfo);
        }
    }

    /**
     * 阅读消息后 修改对应会话未读数
     *
     * @param groupMessage msg
     */
    public void decrementGroupUnread(GroupMessage groupMessage, long userId) {
        ContactInfo contactInfo = findGroupChat(groupMessage.getGroupSId(), userId);
        if (contactInfo != null && contactInfo.getUnreadCount() > 0) {
            contactInfo.setUnreadCount(contactInfo.getUnreadCount() - 1);
            contactInfoDao.update(contactInfo);
        }
    }


    public void setStatusOn(ContactInfo contactInfo) {
        contactInfo.setStatus(1);
        contactInfoDao.insertOrReplace(contactInfo);
    }

    public void saveOne(ContactInfo info) {
        contactInfoDao.save(info);
    }

    public ContactInfo getById(long id) {
        return contactInfoDao.load(id);
    }

    public List<ContactInfo> getContactPage(int page, int pageSize, long userId, List<Long> revIds) {
        contactInfoDao.detachAll();
        QueryBuilder queryBuilder = contactInfoDao.queryBuilder();
        return queryBuilder.where(ContactInfoDao.Properties.userId.eq(userId), ContactInfoDao.Properties.status.eq(1), ContactInfoDao.Properties.revId.notIn(revIds)).offset(page * pageSize - pageSize).orderDesc(ContactInfoDao.Properties.lastTime).limit(pageSize).list();
    }

    public int getUnreadTotal(long userId) {
        contactInfoDao.detachAll();
        List<ContactInfo> list = contactInfoDao.queryBuilder().where(ContactInfoDao.Properties.userId.eq(userId)).list();
        int total = 0;
        if (list != null && !list.isEmpty()) {
            for (ContactInfo contactInfo : list) {
                boolean isIgnore;
                if (contactInfo.getType() == 1) {
                    FriendInfo friendInfo = FriendInfoManager.getInstance().findFriend(contactInfo.getRevId(), userId);
                    if (friendInfo != null) {
                        isIgnore = friendInfo.getIgnore() == 1;
                    } else isIgnore = false;
                } else {
                    GroupInfo groupInfo = GroupInfoManager.getInstance().getGroup(contactInfo.getRevId(), userId);
                    if (groupInfo != null) {
                        isIgnore = groupInfo.getIgnore() == 1;
                    } else isIgnore = false;
                }
                if (!isIgnore) {
                    total = total + contactInfo.getUnreadCount();
                }
            }
        }
        return total;
    }
}
