package com.belralio.im.model;

import java.io.Serializable;

/** Province or city row of the address picker (ApiRequests.getProvinces(), getCitiesByProvince()). */
public class AddressModel implements Serializable {
    private String id;
    private String areaName;
    private int areaType;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getAreaName() { return areaName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }
    public int getAreaType() { return areaType; }
    public void setAreaType(int areaType) { this.areaType = areaType; }

    /** Set by the picker on the row that is selected. */
    public boolean isSelect;

    public boolean isSelect() { return isSelect; }
    public void setSelect(boolean select) { isSelect = select; }
}
