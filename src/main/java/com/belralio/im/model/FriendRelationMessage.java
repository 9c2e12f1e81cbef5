package com.belralio.im.model;

/** Row of table FRIEND_RELATION_MESSAGE (see FriendRelationMessageDao). */
public class FriendRelationMessage {
    private Long id;

    public FriendRelationMessage() {
    }

    public FriendRelationMessage(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
