package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.recharge(). and chargeAudit(). */
public class TradeInfo extends DataModel<TradeInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String order_no;
        private String qrcode_url;

        public String getOrder_no() { return order_no; }
        public void setOrder_no(String order_no) { this.order_no = order_no; }
        public String getQrcode_url() { return qrcode_url; }
        public void setQrcode_url(String qrcode_url) { this.qrcode_url = qrcode_url; }
    }
}
