package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getBill(). */
public class BillInfo extends DataModel<BillInfo.DataBean> {

    public static class DataBean implements Serializable {
        private List<PageDataBean> pageData;

        public List<PageDataBean> getPageData() { return pageData; }
        public void setPageData(List<PageDataBean> pageData) { this.pageData = pageData; }

        public static class PageDataBean implements Serializable {
            private String billDesc;
            private String billType;
            private String billTime;
            private String billPrice;
            private String billIcon;
            private String billPriceFormat;

            public String getBillDesc() { return billDesc; }
            public void setBillDesc(String billDesc) { this.billDesc = billDesc; }
            public String getBillType() { return billType; }
            public void setBillType(String billType) { this.billType = billType; }
            public String getBillTime() { return billTime; }
            public void setBillTime(String billTime) { this.billTime = billTime; }
            public String getBillPrice() { return billPrice; }
            public void setBillPrice(String billPrice) { this.billPrice = billPrice; }
            public String getBillIcon() { return billIcon; }
            public void setBillIcon(String billIcon) { this.billIcon = billIcon; }
            public String getBillPriceFormat() { return billPriceFormat; }
            public void setBillPriceFormat(String billPriceFormat) { this.billPriceFormat = billPriceFormat; }
        }
    }
}
