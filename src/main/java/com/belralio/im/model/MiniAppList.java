package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getMiniApps(). and searchMiniApps(). */
public class MiniAppList extends DataModel<List<MiniAppList.DataBean>> {

    public static class DataBean implements Serializable {
        private String name;
        private String imgUrl;
        private String url;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getImgUrl() { return imgUrl; }
        public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
        public String getUrl() { return url; }
        public void setUrl(String url) { this.url = url; }
    }
}
