/*
 * Sends a request through the shared HttpClient as GET or POST and routes the response back
 * through the subclass hooks. execute dispatches by getRequestMethod. The callback marks the
 * request as running on start and stores either the parsed body or a synthetic error result in
 * requestResult. On finish it runs processRequestResult before notifying the listener, so
 * listeners see data already transformed by subclasses. Requests are tagged with the instance so
 * cancleRequest can cancel them by tag.
 */
package com.yixia.xiaokaxiu.net.base2;

import com.yixia.libs.android.net.BaseNetRequest;
import com.yixia.libs.android.net.ResponseResult;
import com.yixia.libs.android.net2.HttpClient;
import com.yixia.libs.android.net2.log.HttpLogger;
import com.yixia.libs.android.net2.model.HttpResponse;
import com.yixia.libs.android.net2.model.SXHttpHeaders;
import com.yixia.libs.android.net2.model.SXHttpParams;
import com.yixia.libs.android.net2.request.GetRequest;
import com.yixia.libs.android.net2.request.PostRequest;
import com.yixia.libs.android.net2.request.base.Request;
import com.yixia.xiaokaxiu.net.base.ParsingRequest;

import java.io.File;
import java.util.Map;
import java.util.Set;

public abstract class ApiRequest extends BaseNetRequest {

    /**
     * getRequestHeaders is called from the constructor, before any subclass fields are
     * initialized, so overrides must build headers from static state only.
     */
    public ApiRequest() {
        initHttpConfig();
    }

    /**
     * 添加http头
     */
    private void initHttpConfig() {
        SXHttpHeaders headers = new SXHttpHeaders();
        Map<String, String> map = getRequestHeaders();
        if (map != null) {
            Set<String> mapSet = map.keySet();

            for (String key : mapSet) {
                headers.put(key, map.get(key));
            }
        }

        // Headers are added to the client singleton rather than to a single request, and each
        // construction adds them again.
        HttpClient.getInstance().addCommonHeaders(headers);
    }

    public void requestByHttpGet(Map<String, String> aparameters) {
        SXHttpParams params = new SXHttpParams();
        if (aparameters != null) {
            Set<String> set = aparameters.keySet();

            for (String key : set) {
                params.put(key, aparameters.get(key));
            }
        }
        final byte returnType = getResponseType();

        HttpLogger.log("GET--->Request", String.format("request %s is created,\nURL is: %s", getClass().getName(), requestUrl) + "\nHttpHeaders:"
                + HttpClient.getInstance().getCommonHeaders().toString() + "\nHttpParams:" + params.toString());

        // Tagging with this lets cancleRequest find and cancel the call through cancelTag.
        GetRequest request = HttpClient.get(requestUrl).tag(this);

        request.params(params).execute(new ParsingRequest(returnType) {

            @Override
            public void parseResponse(HttpResponse<ResponseResult> response) {
                // The body replaces any earlier result. userInfo and the first-page flag are
                // copied onto it so they travel with it to the listener.
                requestResult = response.body();
                requestResult.userInfo = userInfo;
                requestResult.isFirstPage = isFirstRequestPage();
            }



            @Override
            public void onError(HttpResponse<ResponseResult> response) {
                super.onError(response);
                // A network failure discards the body and builds a fresh result with errorCode
                // 105. That code and its message are mirrored into statusCode and statusMessage,
                // so checks on either field see the failure.
                requestResult = new ResponseResult();
                requestResult.errorCode = 105;
                requestResult.errorMessage = "\u54ce\u5466,\u7f51\u7edc\u98de\u5916\u592a\u7a7a\u53bb\u5566!";
                requestResult.statusCode = requestResult.errorCode;
                requestResult.statusMessage = requestResult.errorMessage;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // processRequestResult runs first so subclass parsing is done before the listener
                // gets requestResult; isRequesting is cleared here only when a listener is set.
                processRequestResult();
                if (baseDataRequestListener != null) {
                    baseDataRequestListener.onRequestFinished(ApiRequest.this, requestResult);
                    isRequesting = false;
                }
            }

            @Override
            public void onStart(Request<ResponseResult, ? extends Request> request) {
                super.onStart(request);
                requestStarted();
            }

        });
    }

    public void requestByHttpPost(Map<String, String> aparameters, Map<String, String> afiles) {
        SXHttpParams params = new SXHttpParams();
        if (aparameters != null) {
            Set<String> set = aparameters.keySet();

            for (String key : set) {
                params.put(key, aparameters.get(key));
            }
        }

        if (afiles != null) {
            Set<String> afileset = afiles.keySet();

            for (String key : afileset) {
                String path = afiles.get(key);
                // Each value is a local file path. Paths that do not exist are dropped without
                // error, and the request still goes out without that part.
                File file = new File(path);
                if (file.exists()) {
                    params.put(key, file);
                }
            }
        }
        final byte returnType = getResponseType();

        HttpLogger.log("POST--->Request", String.format("request %s is created,\nURL is: %s", getClass().getName(), requestUrl) + "\nHttpHeaders:"
                + HttpClient.getInstance().getCommonHeaders().toString() + "\nHttpParams:" + params.toString());

        PostRequest request = HttpClient.post(requestUrl).tag(this);

        request.params(params).execute(new ParsingRequest(returnType) {

            @Override
            public void parseResponse(HttpResponse<ResponseResult> response) {
                requestResult = response.body();
                requestResult.userInfo = userInfo;
                requestResult.isFirstPage = isFirstRequestPage();
            }

            @Override
            public void onError(HttpResponse<ResponseResult> response) {
                super.onError(response);
                requestResult = new ResponseResult();
                requestResult.errorCode = 105;
                requestResult.errorMessage = "\u54ce\u5466,\u7f51\u7edc\u98de\u5916\u592a\u7a7a\u53bb\u5566!";
                requestResult.statusCode = requestResult.errorCode;
                requestResult.statusMessage = requestResult.errorMessage;
            }

            @Override
            public void onFinish() {
                super.onFinish();
                processRequestResult();

                // Same order as the GET path: subclass processing first, then the listener.
                if (baseDataRequestListener != null) {
                    baseDataRequestListener.onRequestFinished(ApiRequest.this, requestResult);
                    isRequesting = false;
                }
            }

            @Override
            public void onStart(Request<ResponseResult, ? extends Request> request) {
                super.onStart(request);
                requestStarted();
            }

        });
    }

    @Override
    public void processRequestResult() {
        // Base handling only logs failures with the URL and error message; subclasses call it
        // first and then read or replace requestResult.data.
        if (!isRequestSuccess()) {
            String msg = String.format("request[%s] failed with message %s", requestUrl, requestResult.errorMessage);
            HttpLogger.log(msg);
        }
    }

    private void requestStarted() {
        isRequesting = true;
        if (baseDataRequestListener != null) {
            baseDataRequestListener.onRequestStart(this);
        }
    }

    /**
     * Method 0 sends GET with requestParameters, and 1 sends POST with requestParameters and
     * requestPostFile. Any other value sends nothing, and exceptions while building the request
     * are printed and swallowed.
     */
    private void dispatchRequest() {
        try {
            if (getRequestMethod() == 0) {
                requestByHttpGet(requestParameters);
            } else if (getRequestMethod() == 1) {
                requestByHttpPost(requestParameters, requestPostFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cancleRequest() {
        // Cancels only while isRequesting is set, which onStart turns on.
        if (isRequesting) {
            HttpClient.getInstance().cancelTag(this);
        }
    }

    @Override
    public void execute() {
        // With no listener yet, setupWithListener is called with a null listener and the current
        // parameters before dispatching.
        if (baseDataRequestListener == null) {
            setupWithListener(null, requestParameters);
        }
        dispatchRequest();
    }
}
