/*
 * Adapts the ResponseHandler callback to ResponseParser: handle delegates to parseResponse, which
 * parses the OkHttp response with a parser whose mode is fixed at construction and then closes the
 * response.
 */
package com.yixia.xiaokaxiu.net.base;

import com.yixia.libs.android.net.ResponseResult;
import com.yixia.libs.android.net2.handler.ResponseHandler;
import com.yixia.xiaokaxiu.net.parser.ResponseParser;

import okhttp3.Response;

/**
 * 解析工具基类
 *
 */
public abstract class ParsingRequest extends ResponseHandler {

    private ResponseParser parser;

    public ParsingRequest(byte mode) {
        parser = new ResponseParser(mode);
    }


    @Override
    public Object handle(Response response) throws Throwable {
        return parseResponse(response);
    }

    /**
     * 解析，完成后关闭response
     */
    public ResponseResult parseResponse(Response response) throws Throwable {
        ResponseResult result = parser.parse(response);
        // Runs after parse because parse reads the body bytes from this response.
        response.close();
        return result;
    }



}
