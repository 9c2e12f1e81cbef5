package com.belralio.im.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belralio.im.tools.DataModel;

import java.util.List;

/** Answer of ApiRequests.getDiscoveryTitles(). Tabs of the discovery page. */
public class DiscoveryTitlesInfo extends DataModel<List<DiscoveryTitlesInfo.DataBean>> {

    public static class DataBean implements Parcelable {
        private String name;
        private String type;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getType() { return type; }
        public void setType(String type) { this.type = type; }

        public DataBean() {
        }

        protected DataBean(Parcel in) {
            name = in.readString();
            type = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<DataBean> CREATOR = new Creator<DataBean>() {
            @Override
            public DataBean createFromParcel(Parcel in) {
                return new DataBean(in);
            }

            @Override
            public DataBean[] newArray(int size) {
                return new DataBean[size];
            }
        };
    }
}
