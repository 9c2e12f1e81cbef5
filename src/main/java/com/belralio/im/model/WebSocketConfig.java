package com.belralio.im.model;

import java.io.Serializable;

/** Socket settings given at login: the socket URL, heartbeat and reconnect timing. */
public class WebSocketConfig implements Serializable {
    private String server;
    private int heartBeatSeconds;
    private int miniMsgInterval;
    private int reconnectCount;
    private int reconnectIntervalTime;

    public String getServer() { return server; }
    public void setServer(String server) { this.server = server; }
    public int getHeartBeatSeconds() { return heartBeatSeconds; }
    public void setHeartBeatSeconds(int heartBeatSeconds) { this.heartBeatSeconds = heartBeatSeconds; }
    public int getMiniMsgInterval() { return miniMsgInterval; }
    public void setMiniMsgInterval(int miniMsgInterval) { this.miniMsgInterval = miniMsgInterval; }
    public int getReconnectCount() { return reconnectCount; }
    public void setReconnectCount(int reconnectCount) { this.reconnectCount = reconnectCount; }
    public int getReconnectIntervalTime() { return reconnectIntervalTime; }
    public void setReconnectIntervalTime(int reconnectIntervalTime) { this.reconnectIntervalTime = reconnectIntervalTime; }
}
