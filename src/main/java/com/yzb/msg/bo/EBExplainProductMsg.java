/*
 * Holds the presented product's fields, read only through getters; the outer class is a namespace
 * that cannot be instantiated.
 */
package com.yzb.msg.bo;

/**
 * Product the anchor is presenting (command 31); an empty img ends the presentation. Its wire form is the JSON text of the request.
 */
public final class EBExplainProductMsg {

    private EBExplainProductMsg() {
    }

    public static final class EBExplainProductMsgRequest {
        private String img;
        private String title;
        private String tburl;
        /**
         * price and goodsCouponAmount are kept as text, so no number parsing happens here;
         * goodsIsCoupon is a raw int.
         */
        private String price;
        private int goodsIsCoupon;
        private String goodsCouponAmount;

        public String getImg() {
            return img;
        }

        public String getTitle() {
            return title;
        }

        public String getTburl() {
            return tburl;
        }

        public String getPrice() {
            return price;
        }

        public int getGoodsIsCoupon() {
            return goodsIsCoupon;
        }

        public String getGoodsCouponAmount() {
            return goodsCouponAmount;
        }
    }
}
