/*
 * Models a response envelope with an int code, a message string and a nested DataBean of group and
 * member settings, fees and flags. Both classes are Serializable plain holders: values pass
 * through getters and setters unchanged, and nothing here computes fees or times from one another.
 */
package com.belralio.im.model;

import java.io.Serializable;

public class SpeakStatusInfo implements Serializable{

    private int code;
    private String message;
    /**
     * data stays null until setData runs, so callers must check getData() before reading its
     * fields.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static and Serializable so that serializing the outer object also serializes data; a field
     * type that is not serializable would make Java serialization throw NotSerializableException.
     */
    public static class DataBean implements Serializable {

        /**
         * The field keeps the is prefix while the setter is setForbidShareUrl. Code that binds by
         * field name sees isForbidShareUrl and code that binds by accessors sees forbidShareUrl,
         * so renaming either side changes that binding; isRenewalFee and isAgent follow the same
         * pattern.
         */
        private boolean isForbidShareUrl;//是否屏蔽链接

        public boolean isForbidShareUrl() {
            return isForbidShareUrl;
        }

        public void setForbidShareUrl(boolean forbidShareUrl) {
            isForbidShareUrl = forbidShareUrl;
        }

        private boolean isRenewalFee;

        public boolean isRenewalFee() {
            return isRenewalFee;
        }

        public void setRenewalFee(boolean renewalFee) {
            isRenewalFee = renewalFee;
        }

        private int level;//代理层级

        private int status;//群状态


        private String time;//时间



        /**
         * Stored as a String that starts as "0" rather than null, so a bean whose masterUid was
         * never set still returns "0"; compare it as text, not as a number.
         */
        private String masterUid = "0";//创建者

        /**
         * These four ints are raw values with no range check, and any of them left unset reads 0.
         */
        private int addGroupMember;
        private int eachOtherAdd;
        private int noVice;
        private int openGroupFee;
        /**
         * memberExpirationTime and remainMemberExpirationTime are independent longs; neither is
         * derived from the other or from the clock, so keeping them consistent is up to whoever
         * sets them.
         */
        private long memberExpirationTime;//群成员到期时间

        /**
         * Fees are doubles, so arithmetic on them carries binary rounding: 0.1 + 0.2 gives
         * 0.30000000000000004, which matters if they are added or compared for equality.
         */
        private double totalFee;//总费用
        private int feeCycleType;
        private double cycleFee;//周期费用
        private double fistInFee;//费用
        private long remainMemberExpirationTime;

        /**
         * Primitive booleans default to false, so an unset flag cannot be told apart from an
         * explicit false.
         */
        private boolean fistInGroup;//是否是首次进群
        private boolean userNeedFee;//是否需要付费
        private boolean isAgent;//是否是代理


        public boolean isFistInGroup() {
            return fistInGroup;
        }

        public void setFistInGroup(boolean fistInGroup) {
            this.fistInGroup = fistInGroup;
        }

        public boolean isUserNeedFee() {
            return userNeedFee;
        }

        public void setUserNeedFee(boolean userNeedFee) {
            this.userNeedFee = userNeedFee;
        }

        public boolean isAgent() {
            return isAgent;
        }

        public void setAgent(boolean agent) {
            isAgent = agent;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getMasterUid() {
            return masterUid;
        }

        public void setMasterUid(String masterUid) {
            this.masterUid = masterUid;
        }

        public int getAddGroupMember() {
            return addGroupMember;
        }

        public void setAddGroupMember(int addGroupMember) {
            this.addGroupMember = addGroupMember;
        }

        public int getEachOtherAdd() {
            return eachOtherAdd;
        }

        public void setEachOtherAdd(int eachOtherAdd) {
            this.eachOtherAdd = eachOtherAdd;
        }

        public int getNoVice() {
            return noVice;
        }

        public void setNoVice(int noVice) {
            this.noVice = noVice;
        }

        public int getOpenGroupFee() {
            return openGroupFee;
        }

        public void setOpenGroupFee(int openGroupFee) {
            this.openGroupFee = openGroupFee;
        }

        public long getMemberExpirationTime() {
            return memberExpirationTime;
        }

        public void setMemberExpirationTime(long memberExpirationTime) {
            this.memberExpirationTime = memberExpirationTime;
        }

        public double getTotalFee() {
            return totalFee;
        }

        public void setTotalFee(double totalFee) {
            this.totalFee = totalFee;
        }

        public int getFeeCycleType() {
            return feeCycleType;
        }

        public void setFeeCycleType(int feeCycleType) {
            this.feeCycleType = feeCycleType;
        }

        public double getCycleFee() {
            return cycleFee;
        }

        public void setCycleFee(double cycleFee) {
            this.cycleFee = cycleFee;
        }

        public double getFistInFee() {
            return fistInFee;
        }

        public void setFistInFee(double fistInFee) {
            this.fistInFee = fistInFee;
        }

        public long getRemainMemberExpirationTime() {
            return remainMemberExpirationTime;
        }

        public void setRemainMemberExpirationTime(long remainMemberExpirationTime) {
            this.remainMemberExpirationTime = remainMemberExpirationTime;
        }
    }
}
