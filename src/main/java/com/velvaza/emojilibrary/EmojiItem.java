/*
 * Plain data holder for one emoji entry: id, type, label, extra text, image address and pixel
 * size. It is filled only through the full constructor; the no-argument constructor leaves every
 * field null or zero, and no setters exist.
 */
package com.velvaza.emojilibrary;

/**
 * 描述：表情item
 */

public class EmojiItem {

    /**
     * Boxed Long, so it stays null when the no-argument constructor is used.
     */
    private Long id;

    private String label;
    // emoji表情类型
    private String type;

    private String extra;

    private String imageUrl;

    private int width;

    private int height;

    public EmojiItem() {
    }

    public EmojiItem(Long id, String type, String label, String extra, String imageUrl,
                     int width, int height) {
        this.id = id;
        this.type = type;
        this.label = label;
        this.extra = extra;
        this.imageUrl = imageUrl;
        this.width = width;
        this.height = height;
    }

    public Long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
