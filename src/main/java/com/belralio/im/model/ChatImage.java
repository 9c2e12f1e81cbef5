/*
 * Plain bean holding two image strings, imgMax and imgMini, each read and written through its own
 * getter and setter with no checks.
 */
package com.belralio.im.model;

public class ChatImage {
    private String imgMax;
    private String imgMini;

    public String getImgMax() {
        return imgMax;
    }

    public void setImgMax(String imgMax) {
        this.imgMax = imgMax;
    }

    public String getImgMini() {
        return imgMini;
    }

    public void setImgMini(String imgMini) {
        this.imgMini = imgMini;
    }

}
