package com.belralio.im.model;

import com.belralio.im.tools.DataModel;

import java.io.Serializable;

/** Answer of ApiRequests.getPromotionCode(). */
public class PromotionCodeInfo extends DataModel<PromotionCodeInfo.DataBean> {

    public static class DataBean implements Serializable {
        private String promotionCode;

        public String getPromotionCode() { return promotionCode; }
        public void setPromotionCode(String promotionCode) { this.promotionCode = promotionCode; }
    }
}
