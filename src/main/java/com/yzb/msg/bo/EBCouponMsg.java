/*
 * Holds the coupon notice fields, read only through getters: no constructor or setter here assigns
 * them. The outer class is a namespace with a private constructor.
 */
package com.yzb.msg.bo;

/**
 * Coupon offered in a live room (command 39); duration in seconds. Its wire form is the JSON text of the request.
 */
public final class EBCouponMsg {

    private EBCouponMsg() {
    }

    public static final class EBCouponMsgRequest {
        private int amount;
        private int duration;
        private long id;
        /**
         * show, showBegin, showType and type are kept as raw numbers; nothing here interprets
         * them.
         */
        private int show;
        private long showBegin;
        private String url;
        private String title;
        private int showType;
        private int type;

        public int getAmount() {
            return amount;
        }

        public int getDuration() {
            return duration;
        }

        public long getId() {
            return id;
        }

        public int getShow() {
            return show;
        }

        public long getShowBegin() {
            return showBegin;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public int getShowType() {
            return showType;
        }

        public int getType() {
            return type;
        }
    }
}
