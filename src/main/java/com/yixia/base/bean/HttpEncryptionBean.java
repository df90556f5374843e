/*
 * Immutable result set only through the constructor. When code is 0 every other field is null, so
 * callers must check getCode before reading p, s or the header values.
 */
package com.yixia.base.bean;

/**
 * What Encrypt.getInfo answers for one request: code 1 when signed, the signed params (p, s) and
 * the header values (trace, session, signature).
 */
public class HttpEncryptionBean {
    private int code;
    private String p;
    private String s;
    private String trace;
    /**
     * The raw session key as read from the SDK state at signing time.
     */
    private String session;
    private String signature;

    public HttpEncryptionBean(int code, String p, String s, String trace, String session, String signature) {
        this.code = code;
        this.p = p;
        this.s = s;
        this.trace = trace;
        this.session = session;
        this.signature = signature;
    }

    public int getCode() {
        return code;
    }

    public String getP() {
        return p;
    }

    public String getS() {
        return s;
    }

    public String getTrace() {
        return trace;
    }

    public String getSession() {
        return session;
    }

    public String getSignature() {
        return signature;
    }
}
