/*
 * Gson fills the fields by reflection; result stays 0 and msg and data stay null when the reply
 * lacks them.
 */
package com.yixia.base.bean;

/**
 * The reply every API request reads: {"result": code, "msg": text, "data": payload}.
 */
public class ResponseBean<T> {
    private int result;
    private String msg;
    private T data;

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }
}
