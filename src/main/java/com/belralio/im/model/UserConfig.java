package com.belralio.im.model;

/** Row of table USER_CONFIG (see UserConfigDao). */
public class UserConfig {
    private Long id;

    public UserConfig() {
    }

    public UserConfig(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
