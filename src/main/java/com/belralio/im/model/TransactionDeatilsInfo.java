package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;
import java.util.List;

/** Answer of ApiRequests.getTransactionDetails(). */
public class TransactionDeatilsInfo extends DataModel<TransactionDeatilsInfo.DataBean> {

    public static class DataBean implements Serializable {
        private int nextPage;
        private List<PageDataBean> pageData;

        public int getNextPage() { return nextPage; }
        public void setNextPage(int nextPage) { this.nextPage = nextPage; }
        public List<PageDataBean> getPageData() { return pageData; }
        public void setPageData(List<PageDataBean> pageData) { this.pageData = pageData; }

        public static class PageDataBean implements Serializable {
            private double price;
            private int payType;
            private String payStatusDesc;
            private String createTime;

            public double getPrice() { return price; }
            public void setPrice(double price) { this.price = price; }
            public int getPayType() { return payType; }
            public void setPayType(int payType) { this.payType = payType; }
            public String getPayStatusDesc() { return payStatusDesc; }
            public void setPayStatusDesc(String payStatusDesc) { this.payStatusDesc = payStatusDesc; }
            public String getCreateTime() { return createTime; }
            public void setCreateTime(String createTime) { this.createTime = createTime; }
        }
    }
}
