/*
 * A public-field result object filled by the request classes. isSuccess combines the call's code
 * with the reply's own result, and showError picks the first non-empty message to toast.
 */
package com.yixia.libs.android.net;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonObject;

/**
 * The result of one library request. code/message tell whether a readable reply came (1) or the
 * call failed (105); resultCode/resultMessage are the reply's own "result" and "msg" (a readable
 * reply's message is its "msg" as well: the request hands it on, see Request.execute). The request
 * classes also keep their error and status codes here. data holds the parsed reply.
 */
public class ResponseResult {
    public int code;
    public String message;
    public int resultCode;
    public String resultMessage;
    public int errorCode;
    public String errorMessage;
    public int statusCode;
    public String statusMessage;
    public int status;
    public int httpCode;
    public Object data;
    public JsonObject ext;
    public SXResponsePageModel pageModel;
    public Object userInfo;
    public boolean isFirstPage;
    /** A reply read from the network may be cached; one served from a cache is not. */
    public boolean cacheable = true;

    /** A readable reply whose result is 1. */
    public boolean isSuccess() {
        // Both must be 1: code 1 with resultCode 0 is a readable reply that reports failure.
        return code == 1 && resultCode == 1;
    }

    /** Shows the reply's message, or the error's, as a toast. */
    public void showError(Context context) {
        // The order is the reply's msg, then the error message, then message; if all are empty,
        // nothing is shown.
        String text = !TextUtils.isEmpty(resultMessage) ? resultMessage
                : !TextUtils.isEmpty(errorMessage) ? errorMessage : message;
        if (!TextUtils.isEmpty(text)) {
            // Toasts need a thread with a looper, so call this on the main thread.
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
