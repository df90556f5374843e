/*
 * Mirrors one yx_message row as MessageBiz.getLastOneMsg reads it, with field names matching the
 * column names.
 */
package com.yixia.privatechat.bean;

/** One row of yx_message. */
public class MsgBean {
    /**
     * messageid, friendidmemberid and sendmemberid have setters but no getters, so other code can
     * fill them but not read them back.
     */
    private long messageid;
    private long friendidmemberid;
    private long sendmemberid;
    private int messagetype;
    private String message;
    /**
     * readstatus and sendstatus hold the ints stored in the row; MessageBiz writes send states
     * such as MsgTypeUtil.MSG_SEND_DRAFT into sendstatus.
     */
    private int readstatus;
    private int sendstatus;
    /**
     * A long read from the createtime column; getLastOneMsg orders by this column first.
     */
    private long createtime;

    public void setMessageid(long messageid) {
        this.messageid = messageid;
    }

    public void setFriendidmemberid(long friendidmemberid) {
        this.friendidmemberid = friendidmemberid;
    }

    public void setSendmemberid(long sendmemberid) {
        this.sendmemberid = sendmemberid;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getReadstatus() {
        return readstatus;
    }

    public void setReadstatus(int readstatus) {
        this.readstatus = readstatus;
    }

    public int getSendstatus() {
        return sendstatus;
    }

    public void setSendstatus(int sendstatus) {
        this.sendstatus = sendstatus;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}
