package com.daltenor.mechat.entity;

/**
 * One choice in the withdrawal-channel popup: 0 bank card, 1 Alipay, 2 WeChat.
 */
public class WithdrawalChannelInfo {
    private final int type;
    private final String name;
    private final int imgResId;

    public WithdrawalChannelInfo(int type, String name, int imgResId) {
        this.type = type;
        this.name = name;
        this.imgResId = imgResId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getImgResId() {
        return imgResId;
    }
}
