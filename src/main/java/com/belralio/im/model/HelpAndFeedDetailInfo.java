package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.getHelpAndFeedDetail(). */
public class HelpAndFeedDetailInfo extends DataModel<HelpAndFeedDetailInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String titleName;
        private String textContent;

        public String getTitleName() { return titleName; }
        public void setTitleName(String titleName) { this.titleName = titleName; }
        public String getTextContent() { return textContent; }
        public void setTextContent(String textContent) { this.textContent = textContent; }
    }
}
