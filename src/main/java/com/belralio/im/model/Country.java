package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getCountryList(). */
public class Country extends DataModel<List<Country.DataBean>> {

    public static class DataBean implements Serializable {
        private long id;
        private String countryName;
        private String phoneArea;

        public long getId() { return id; }
        public void setId(long id) { this.id = id; }
        public String getCountryName() { return countryName; }
        public void setCountryName(String countryName) { this.countryName = countryName; }
        public String getPhoneArea() { return phoneArea; }
        public void setPhoneArea(String phoneArea) { this.phoneArea = phoneArea; }
    }
}
