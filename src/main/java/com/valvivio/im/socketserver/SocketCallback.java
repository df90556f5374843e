package com.valvivio.im.socketserver;

/**
 * Receives client events. onError codes are 10001 for open handling, 10002 for a send, 10003 for
 * logout or no auth, 10004 for no response, or otherwise an HTTP status.
 */
public interface SocketCallback {

    /**
     * 开启结果
     * @param code 返回码
     * @param msg  消息内容
     */
    void onOpenResult(int code, String msg);

    /**
     *  服务器返回信息
     * @param msg
     */
    void onMessage(String msg);

    /**
     * 错误信息
     * @param t  异常
     * @param code  错误code
     * @param msg  错误内容
     */
    void onError(Throwable t, int code, String msg);

    /**
     * 关闭信息
     * @param code
     * @param reason
     */
    void onClosed(int code, String reason);
}
