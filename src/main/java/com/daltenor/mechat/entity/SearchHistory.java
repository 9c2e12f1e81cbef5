package com.daltenor.mechat.entity;

/**
 * One saved search keyword (table SEARCH_HISTORY).
 */
public class SearchHistory {
    private Long id;
    private String type;
    private String keyWord;

    public SearchHistory() {
    }

    public SearchHistory(Long id, String type, String keyWord) {
        this.id = id;
        this.type = type;
        this.keyWord = keyWord;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }
}
