package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getHelpAndFeedList(). */
public class HelpAndFeedListInfo extends DataModel<HelpAndFeedListInfo.DataBean> {

    public static class DataBean implements Serializable {
        private List<PageDataBean> pageData;

        public List<PageDataBean> getPageData() { return pageData; }
        public void setPageData(List<PageDataBean> pageData) { this.pageData = pageData; }

        public static class PageDataBean implements Serializable {
            private int id;
            private String titleName;

            public int getId() { return id; }
            public void setId(int id) { this.id = id; }
            public String getTitleName() { return titleName; }
            public void setTitleName(String titleName) { this.titleName = titleName; }
        }
    }
}
