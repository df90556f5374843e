/*
 * Generic envelope that Gson fills from each API answer; T is whatever the data key holds.
 */
package tv.garvoza.base.bean;

/**
 * Envelope of every tv.garvoza API answer: {"result":1,"msg":"...","data":...,"ext":{"message":{...}}}.
 * A result of 1 means success.
 */
public class ResponseBean<T> {
    private int result;
    private String msg;
    /**
     * Gson fills data as T only when parsing through a type token that names T; a raw parse leaves
     * maps here.
     */
    private T data;
    private Ext ext;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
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

    public void setData(T data) {
        this.data = data;
    }

    public boolean isSuccess() {
        // Any other result, including 0 when the key is missing, counts as failure.
        return result == 1;
    }

    /**
     * Null when the answer has no ext key, and getMessage() is null without ext.message; check
     * both before reading the counters.
     */
    public Ext getExt() {
        return ext;
    }

    public static class Ext {
        private Message message;

        public Message getMessage() {
            return message;
        }
    }

    /**
     * Unread counters the server adds in ext.message.
     */
    public static class Message {
        private int total;
        private int apply_count;

        public int getTotal() {
            return total;
        }

        public int getApply_count() {
            return apply_count;
        }
    }
}
