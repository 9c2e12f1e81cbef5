package com.belralio.im;

/**
 * [消息类型]
 */
public enum MessageType {

    /**
     * 无效消息类型
     */
    undef(-1, "Unknown"),
    /**
     * 时间消息
     */
    time(-2,"时间"),
    /**
     * 文本
     */
    text(1, ""),
    /**
     * 图片
     */
    image(2, "图片"),
    /**
     * 语音
     */
    audio(3, "语音"),
    /**
     * 视频
     */
    video(4, "视频"),
    /**
     * 位置消息
     */
    location(5, "位置"),
    /**
     * 文件
     */
    file(6, "文件"),
    /**
     * 音视频通话
     */
    avchat(7, "音视频通话"),
    /**
     * 通知消息
     */
    notification(8, "通知消息"),
    /**
     * 提醒消息
     */
    tip(9, "提醒消息"),
    /**
     *红包
     */
    redPacket(10, "红包消息"),
    //名片消息
    card(11,"名片消息"),
    //邀请入群
    inviteGroup(12,"加入群聊"),
    //邀请入群新样式
    invite_new(121,"加入群聊(新)"),
    //创建群组
    invite_new_create(122,"创建群聊(新)"),

    /**
     * 自定义消息
     */
    custom(10, "自定义消息"),
    //转发
    forward(18, "转发"),
    //语音通话
    voice(17, "语音通话"),
    //视频通话
    videoCall(17, "视频通话"),
    //群聊@type
    groupAt(13, "群@"),
    //红包被领取
    reciveRedPacket(14, "红包被领取"),
    //禁言
    groupBanPerson(19, "禁言"),
    groupCancelBanPerson(20, "解除个人禁言"),
    groupBanAll(21, "全员禁言"),
    groupBanOther(22, "交叉禁言"),
    groupBanCancel(23, "解除禁言"),
    //跳转链接
    url(21,""),
    //图片组
    pictures_group(210,"图组"),
    //名片组
    cardGroup(211,""),
    //转账
    transfer(22,""),
    //转账确认
    transferAudit(23,""),

    //添加群成员
    addGroupMember(24,""),

    //互加
    eachOtherAdd(25,""),

    //返利通知
    shareOrder(26,""),
    //开始下注
    startOrder(27,""),

    groupTransfer(28,""),

    //开启群主收费模式
    groupOpenFee(32,""),
    //关闭群主收费模式
    groupCloseFee(33,""),
    //商品消息
    goodsInfo(34,"商品信息");

    /**
     * Codes are not unique: redPacket and custom share 10, voice and videoCall 17, groupBanAll and
     * url 21, groupBanOther and transfer 22, groupBanCancel and transferAudit 23. A lookup by code
     * cannot tell these apart.
     */
    private final int code;
    final String label;

    MessageType(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
