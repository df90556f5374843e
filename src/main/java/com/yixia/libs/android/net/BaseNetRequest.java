/*
 * A subclass names its URL in getRequestUrl, may add common fields in warpRequestParameters and
 * choose the method and how the reply is read, and implements execute. setupWithListener must run
 * first, since it fills the URL and parameters that execute sends. After the reply, requestResult
 * holds the outcome that isRequestSuccess and processRequestResult read.
 */
package com.yixia.libs.android.net;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the library's requests. setupWithListener keeps the listener and the parameters (as
 * warpRequestParameters completes them) and the URL; execute sends the request and, when the
 * reply is processed, tells the listener.
 */
public abstract class BaseNetRequest {
    protected RequestListener baseDataRequestListener;
    protected String requestUrl;
    /**
     * Starts as an empty map, so isFirstRequestPage works before setup.
     */
    protected Map<String, String> requestParameters = new HashMap<>();
    protected Map<String, String> requestPostFile;
    protected ResponseResult requestResult;
    protected Object userInfo;
    protected boolean isRequesting;

    public interface RequestListener {
        void onRequestStart(BaseNetRequest request);

        void onRequestFinished(BaseNetRequest request, ResponseResult result);
    }

    public BaseNetRequest setupWithListener(RequestListener listener) {
        return setupWithListener(listener, null);
    }

    public BaseNetRequest setupWithListener(RequestListener listener, Map<String, String> parameters) {
        baseDataRequestListener = listener;
        // The base getRequestUrl returns this field itself, so the URL stays null unless a
        // subclass overrides it.
        requestUrl = getRequestUrl();
        // The caller's map is copied, so additions by warpRequestParameters never change it; a
        // null map becomes an empty one.
        requestParameters = warpRequestParameters(parameters == null ? new HashMap<String, String>() : new HashMap<>(parameters));
        return this;
    }

    /** The URL of the request; each request names its own. */
    public String getRequestUrl() {
        return requestUrl;
    }

    public abstract void execute();

    /** Completes the parameters before sending (common fields). */
    protected Map<String, String> warpRequestParameters(Map<String, String> parameters) {
        return parameters;
    }

    protected Map<String, String> getRequestHeaders() {
        return null;
    }

    /** 0 sends a GET, 1 a POST. */
    protected byte getRequestMethod() {
        return 0;
    }

    /** How the reply is read (see the response parser's modes). */
    protected byte getResponseType() {
        return 0;
    }

    /** Reads requestResult once the reply is in; subclasses take their data from it. */
    public void processRequestResult() {
    }

    public void cancleRequest() {
    }

    public boolean isRequestSuccess() {
        // False until requestResult is set, and false unless both of its codes are 1.
        return requestResult != null && requestResult.isSuccess();
    }

    /** True unless a "page" parameter names a page other than 1. */
    protected boolean isFirstRequestPage() {
        String page = requestParameters == null ? null : requestParameters.get("page");
        // No page, "1" or " 1 " give true; "2" or "" give false.
        return page == null || "1".equals(page.trim());
    }
}
