package com.belralio.im.model;

/** Row of a list sorted by initial letter. */
public class SortModel {
    private String letter;

    public String getLetter() { return letter; }
    public void setLetter(String letter) { this.letter = letter; }
}
