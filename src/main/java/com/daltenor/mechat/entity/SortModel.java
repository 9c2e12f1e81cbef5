package com.daltenor.mechat.entity;

import java.io.Serializable;

/**
 * One row of the A-Z contact, member and country pickers.
 */
public class SortModel implements Serializable {
    private Long id;
    private String name;
    private String icon;
    /** Sort letter, A-Z or "#". */
    private String letter;
    private Integer type;
    /** Index back into the source list. */
    private Integer tag;
    private int position;
    private String code;
    private int manageType;
    private String sendNames;
    private boolean group;
    private boolean check;

    public SortModel() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getManageType() {
        return manageType;
    }

    public void setManageType(int manageType) {
        this.manageType = manageType;
    }

    public String getSendNames() {
        return sendNames;
    }

    public void setSendNames(String sendNames) {
        this.sendNames = sendNames;
    }

    public boolean isGroup() {
        return group;
    }

    public boolean getGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isCheck() {
        return check;
    }

    public boolean getCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
