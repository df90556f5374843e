/*
 * Carries one tip text, read through its getter; the outer class only namespaces the request.
 */
package com.yzb.msg.bo;

/**
 * Shopping tip of a live room (command 29). Its wire form is the JSON text of the request.
 */
public final class EBShoppingMsg {

    private EBShoppingMsg() {
    }

    public static final class EBShoppingMsgRequest {
        private String message;

        public String getMessage() {
            return message;
        }
    }
}
