/*
 * Holds one user's profile as a mutable, serializable bean: text fields for images, location,
 * phone and signature, long timestamps and ids, and several int codes. Each field is reached
 * through a matching getter and setter that store the value without checks or conversion. Beyond
 * storage, the only behavior is the non-zero starting value of reviewStatus and a toString that
 * prints most fields on one line for logging.
 */
package com.belralio.im.model;

import java.io.Serializable;

/**
 * Every field is a primitive or a String, so Java serialization of an instance needs no other
 * class to be serializable.
 */
public class UserInfo implements Serializable{
    private String backgroundImg;
    private String countryName;
    /**
     * createTime and updateTime are stored as given; no unit or time zone is applied here, and an
     * unset value reads as 0.
     */
    private long createTime;
    private int gender;
    private String headImg;
    private String headImgMini;
    /**
     * Latitude and longitude are kept as text, so callers must parse them before any arithmetic;
     * either reads as null until it is set.
     */
    private String latitude;
    private String longitude;
    private String nickName;
    /**
     * Stored as a String, so leading zeros and a plus sign survive unchanged.
     */
    private String phone;
    private long revUid;
    private String signature;
    private int status;
    private long updateTime;
    private int userArea;
    private int userAreaCode;
    /**
     * An int flag rather than a boolean; the setter keeps whatever int it receives.
     */
    private int isSetUp;
    /**
     * Starts at -1 instead of Java's default 0, so an object whose review status was never
     * assigned can be told apart from one explicitly set to 0.
     */
    private int reviewStatus = -1;
    private String cuteNumber;//可爱号
    private int registerInXy;
    /**
     * The group counts start at 0, and their setters accept any int, negatives included.
     */
    private int chargeGroupNum;//收费群组数量
    private int freeGroupNum;//免费群组数量
    private int role;

    public String getCuteNumber() {
        return cuteNumber;
    }

    public void setCuteNumber(String cuteNumber) {
        this.cuteNumber = cuteNumber;
    }

    public int getRegisterInXy() {
        return registerInXy;
    }

    public void setRegisterInXy(int registerInXy) {
        this.registerInXy = registerInXy;
    }

    public int getChargeGroupNum() {
        return chargeGroupNum;
    }

    public void setChargeGroupNum(int chargeGroupNum) {
        this.chargeGroupNum = chargeGroupNum;
    }

    public int getFreeGroupNum() {
        return freeGroupNum;
    }

    public void setFreeGroupNum(int freeGroupNum) {
        this.freeGroupNum = freeGroupNum;
    }

    public String getBackgroundImg() {
        return backgroundImg;
    }

    public void setBackgroundImg(String backgroundImg) {
        this.backgroundImg = backgroundImg;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHeadImgMini() {
        return headImgMini;
    }

    public void setHeadImgMini(String headImgMini) {
        this.headImgMini = headImgMini;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public long getRevUid() {
        return revUid;
    }

    public void setRevUid(long revUid) {
        this.revUid = revUid;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUserAreaCode() {
        return userAreaCode;
    }

    public void setUserAreaCode(int userAreaCode) {
        this.userAreaCode = userAreaCode;
    }

    public int getUserArea() {
        return userArea;
    }

    public void setUserArea(int userArea) {
        this.userArea = userArea;
    }

    public int getIsSetUp() {
        return isSetUp;
    }

    public void setIsSetUp(int isSetUp) {
        this.isSetUp = isSetUp;
    }

    public int getReviewStatus() {
        return reviewStatus;
    }

    /**
     * Any int is kept, and passing -1 returns the field to its starting value.
     */
    public void setReviewStatus(int reviewStatus) {
        this.reviewStatus = reviewStatus;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }


    /**
     * Null text fields print as the word null. cuteNumber, registerInXy, chargeGroupNum and
     * freeGroupNum are not included, so changes to them never show in this output.
     */
    @Override
    public String toString() {
        return "UserInfo{" +
                "backgroundImg='" + backgroundImg + '\'' +
                ", countryName='" + countryName + '\'' +
                ", createTime=" + createTime +
                ", gender=" + gender +
                ", headImg='" + headImg + '\'' +
                ", headImgMini='" + headImgMini + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", nickName='" + nickName + '\'' +
                ", phone='" + phone + '\'' +
                ", revUid=" + revUid +
                ", signature='" + signature + '\'' +
                ", status=" + status +
                ", updateTime=" + updateTime +
                ", userArea=" + userArea +
                ", userAreaCode=" + userAreaCode +
                ", isSetUp=" + isSetUp +
                ", reviewStatus=" + reviewStatus +
                ", role=" + role +
                '}';
    }
}
