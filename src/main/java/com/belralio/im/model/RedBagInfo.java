/*
 * Holds one red-bag record as a Serializable mutable bean: amounts, description and time texts as
 * strings, status and type as ints, and the two user ids and two timestamps as longs. No method
 * computes anything; each getter returns what its matching setter stored, so every desc field
 * stays independent of the raw value beside it.
 */
package com.belralio.im.model;

import java.io.Serializable;

public class RedBagInfo implements Serializable {

    /**
     * Kept as a String, not a number, so any arithmetic on it needs parsing by the caller;
     * bagAmountDesc is a separate text and is not derived from it here.
     */
    private String bagAmount;

    private String bagAmountDesc;
    
    private String bagDesc;
    private int bagStatus;//红包状态

    private int bagType;//红包类型
    
    private long createTime;//创建时间

    /**
     * receiveUid and uid are separate primitive longs; when never set both read 0, so 0 cannot be
     * told apart from a missing id.
     */
    private long receiveUid;
    private String redBagId;
    private String timeDetailDesc;
    
    private String timeListDesc;

    private long uid;
    
    /**
     * Like createTime, a raw long with no unit fixed by this class; updateTimeDesc is set on its
     * own and is not computed from it.
     */
    private long updateTime;//红包更新时间

    private String updateTimeDesc;//更新时间描述

    public String getBagAmount() {
        return bagAmount;
    }

    public void setBagAmount(String bagAmount) {
        this.bagAmount = bagAmount;
    }

    public String getBagAmountDesc() {
        return bagAmountDesc;
    }

    public void setBagAmountDesc(String bagAmountDesc) {
        this.bagAmountDesc = bagAmountDesc;
    }

    public String getBagDesc() {
        return bagDesc;
    }

    public void setBagDesc(String bagDesc) {
        this.bagDesc = bagDesc;
    }

    public int getBagStatus() {
        return bagStatus;
    }

    public void setBagStatus(int bagStatus) {
        this.bagStatus = bagStatus;
    }

    public int getBagType() {
        return bagType;
    }

    public void setBagType(int bagType) {
        this.bagType = bagType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getReceiveUid() {
        return receiveUid;
    }

    public void setReceiveUid(long receiveUid) {
        this.receiveUid = receiveUid;
    }

    public String getRedBagId() {
        return redBagId;
    }

    public void setRedBagId(String redBagId) {
        this.redBagId = redBagId;
    }

    public String getTimeDetailDesc() {
        return timeDetailDesc;
    }

    public void setTimeDetailDesc(String timeDetailDesc) {
        this.timeDetailDesc = timeDetailDesc;
    }

    public String getTimeListDesc() {
        return timeListDesc;
    }

    public void setTimeListDesc(String timeListDesc) {
        this.timeListDesc = timeListDesc;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getUpdateTimeDesc() {
        return updateTimeDesc;
    }

    public void setUpdateTimeDesc(String updateTimeDesc) {
        this.updateTimeDesc = updateTimeDesc;
    }
}
