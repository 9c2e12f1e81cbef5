package com.velvaza.emojilibrary;

import java.io.Serializable;

/**
 * 客户端封装的一个表情对象
 * resId 表情对应的资源id
 * name  表情对应的标志字符
 *
 */
public class Emoji implements Serializable{

    /**
     * Drawable resource id decoded into the grid cell.
     */
    private int resId;
    /**
     * Text that stands for this emoji.
     */
    private String name;

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
