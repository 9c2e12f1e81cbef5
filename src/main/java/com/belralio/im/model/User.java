package com.belralio.im.model;

import java.util.Date;

/** Stored user profile (table USER, see UserDao). */
public class User {
    private Long id;
    private long rev_uid;
    private String nick_name;
    private String account;
    private int gender;
    private String phone;
    private String pwd;
    private String head_img;
    private String miniImg;
    private String signature;
    private String countryName;
    private int user_area;
    private int status;
    private Date create_time;
    private Date update_time;

    public User() {
    }

    public User(Long id, long rev_uid, String nick_name, String account, int gender, String phone, String pwd, String head_img, String miniImg, String signature, String countryName, int user_area, int status, Date create_time, Date update_time) {
        this.id = id;
        this.rev_uid = rev_uid;
        this.nick_name = nick_name;
        this.account = account;
        this.gender = gender;
        this.phone = phone;
        this.pwd = pwd;
        this.head_img = head_img;
        this.miniImg = miniImg;
        this.signature = signature;
        this.countryName = countryName;
        this.user_area = user_area;
        this.status = status;
        this.create_time = create_time;
        this.update_time = update_time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getRev_uid() {
        return rev_uid;
    }

    public void setRev_uid(long rev_uid) {
        this.rev_uid = rev_uid;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getMiniImg() {
        return miniImg;
    }

    public void setMiniImg(String miniImg) {
        this.miniImg = miniImg;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getUser_area() {
        return user_area;
    }

    public void setUser_area(int user_area) {
        this.user_area = user_area;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getCreate_time() {
        return create_time;
    }

    public void setCreate_time(Date create_time) {
        this.create_time = create_time;
    }

    public Date getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(Date update_time) {
        this.update_time = update_time;
    }
}
