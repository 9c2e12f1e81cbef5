package com.belralio.im.model;

import java.io.Serializable;

/** Answer of ApiRequests.isExist(). data tells whether the phone number is registered. */
public class IsExistInfo implements Serializable {
    private boolean data;

    public boolean isData() { return data; }
    public void setData(boolean data) { this.data = data; }
}
