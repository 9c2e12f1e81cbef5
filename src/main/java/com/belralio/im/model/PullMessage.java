/*
 * Carries one batch of pulled messages split into five separate lists of WebSocketMessage, one per
 * category field, with a getter and setter for each. Nothing here fills, sorts or merges the
 * lists. The class is Serializable, so a whole batch can be passed as one object.
 */
package com.belralio.im.model;

import java.io.Serializable;
import java.util.List;

public class PullMessage implements Serializable
{
  /**
   * Every list starts as null and stays null until its setter runs, so callers must check for null
   * as well as for an empty list.
   */
  private List<WebSocketMessage> service_msg;
    private List<WebSocketMessage> friend_msg;
    private List<WebSocketMessage> group_msg;
    private List<WebSocketMessage> strong_msg;
    private List<WebSocketMessage> status_msg;

    public List<WebSocketMessage> getService_msg() {
        return service_msg;
    }

    public void setService_msg(List<WebSocketMessage> service_msg) {
        this.service_msg = service_msg;
    }

    public List<WebSocketMessage> getFriend_msg() {
        return friend_msg;
    }

    public void setFriend_msg(List<WebSocketMessage> friend_msg) {
        this.friend_msg = friend_msg;
    }

    public List<WebSocketMessage> getGroup_msg() {
        return group_msg;
    }

    public void setGroup_msg(List<WebSocketMessage> group_msg) {
        this.group_msg = group_msg;
    }

    public List<WebSocketMessage> getStrong_msg() {
        return strong_msg;
    }

    public void setStrong_msg(List<WebSocketMessage> strong_msg) {
        this.strong_msg = strong_msg;
    }

    public List<WebSocketMessage> getStatus_msg() {
        return status_msg;
    }

    public void setStatus_msg(List<WebSocketMessage> status_msg) {
        this.status_msg = status_msg;
    }
}
