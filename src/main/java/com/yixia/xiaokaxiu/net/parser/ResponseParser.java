/*
 * Turns an OkHttp response into a ResponseResult according to a mode fixed at construction. parse
 * handles only HTTP 200 with a body: it reads the bytes and hands them to buildResult. Depending
 * on the mode, buildResult decodes them, wraps them as text or bytes, or parses them as JSON, then
 * logs the request together with the resulting data. convert is the ResponseConverter entry point
 * and delegates to parse.
 */
package com.yixia.xiaokaxiu.net.parser;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.yixia.libs.android.net.ResponseResult;
import com.yixia.libs.android.net2.converter.ResponseConverter;
import com.yixia.libs.android.net2.log.HttpLogger;
import com.yixia.libs.android.utils.DataDecoder;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Http请求返回值解析工具类
 */
public class ResponseParser implements ResponseConverter {

    /*返回数据的处理方式*/
    private int mode;

    /**
     * The byte mode widens to int for the switch in buildResult; values outside 0 to 5 skip all
     * parsing.
     */
    public ResponseParser( byte type) {
        mode = type;
    }

    @Override
    public Object convert(Response response) throws Throwable {
        return parse(response);
    }

    /**
     * 解析
     *
     * @param response 本次请求的response对象
     */
    public ResponseResult parse(Response response) throws Throwable {
        ResponseResult result = null;
        // Any other status, or a null body, returns null rather than a result object, so callers
        // must handle null.
        if (response.code() == 200) {
            /*请求返回成功，直接读取数据流*/
            ResponseBody body = response.body();
            if (body != null) {
                byte[] content = body.bytes();
                if(content == null){
                    HttpLogger.log(String.format("!empty response error with Request:%s",
                            getClass().getName()));
                    content = new byte[]{};
                }
                result = buildResult(content, response);
            }
        }
        return result;
    }

    /**
     * 根据数据解析ResponseResult 对象
     *
     * @param response 本次请求的response对象
     */
    private ResponseResult buildResult(byte[] content, Response response) {
        // In the handled modes, code reports a usable payload (1) or not (105); resultCode and
        // resultMessage carry the server's own result and msg fields.
        final ResponseResult model = new ResponseResult();
        if(content == null){
            HttpLogger.log(String.format("!empty response error with Request:%s", getClass().getName()));
            content = new byte[]{};
        }
        model.httpCode = response.code();
        /*0: 解码后按json解析; 1: 直接按json解析; 2、3: 返回字符串; 4、5: 返回字节数组; 其余不解析*/
        build:
        {
            // Modes 0 and 1 leave the switch normally and go on to the JSON step; modes 2 to 5 and
            // default use break build to skip it.
            switch (mode) {
                case 0:
                    try {
                        // A decode failure becomes empty content, which cannot form a JSON object
                        // and so ends as code 105.
                        content = DataDecoder.decode(content);
                    } catch (Exception e) {
                        content = new byte[]{};
                    }
                    break;
                case 1:
                    break;
                // Mode 2 decodes and then falls through into mode 3, so both wrap the bytes as a
                // String with code 1, or report 105 when the content is empty.
                case 2:
                    content = DataDecoder.decode(content);
                case 3:
                    if (content.length > 0) {
                        model.code = 1;
                        model.message = "";
                        model.resultCode = 1;
                        model.resultMessage = "";
                        model.data = new String(content);
                    } else {
                        model.code = 105;
                        model.message = "\u54ce\u5466,\u7f51\u7edc\u98de\u5916\u592a\u7a7a\u53bb\u5566!";
                        model.resultCode = model.code;
                        model.resultMessage = model.message;
                    }
                    break build;
                // Modes 4 and 5 mirror modes 2 and 3 but keep data as the raw byte array.
                case 4:
                    content = DataDecoder.decode(content);
                case 5:
                    if(content.length > 0){
                        model.code = 1;
                        model.message = "";
                        model.resultCode = 1;
                        model.resultMessage = "";
                        model.data = content;
                    }else{
                        model.code = 105;
                        model.message = "\u54ce\u5466,\u7f51\u7edc\u98de\u5916\u592a\u7a7a\u53bb\u5566!";
                        model.resultCode = model.code;
                        model.resultMessage = model.message;
                    }
                    break build;
                default:
                    break build;
            }
            JsonElement jsonElement = null;
            /*采用json解析*/
            JsonParser parser = new JsonParser();
            try {
                jsonElement = parser.parse(new String(content));
            } catch (Exception e) {
                HttpLogger.log(String.format("parser json data error:%s", getClass().getName(), e.getMessage(), e));
            }
            // Only a JSON object counts as valid; an array, a primitive, JSON null or a parse
            // failure all fall to code 105.
            if (jsonElement != null && !jsonElement.isJsonNull() && jsonElement.isJsonObject()) {
                model.code = 1;
                model.message = "";
                /*返回数据格式正常*/
                JsonElement code = jsonElement.getAsJsonObject().get("result");
                if (code != null && !code.isJsonNull()) {
                    try {
                        if(!code.isJsonArray()){
                            model.resultCode = code.getAsInt();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    model.resultCode = 106;
                }
                JsonElement detail = jsonElement.getAsJsonObject().get("msg");
                if (detail != null && !detail.isJsonNull()) {
                    model.resultMessage = detail.getAsString();
                }

                // data keeps the whole parsed object, including its result and msg fields.
                model.data = jsonElement;
            } else {
                model.code = 105;
                // The fixed error message is used only when parsing gave no element at all; a
                // parsed element that is not an object leaves message empty.
                if (jsonElement != null) {
                    model.message = "";
                } else {
                    model.message = "\u54ce\u5466,\u7f51\u7edc\u98de\u5916\u592a\u7a7a\u53bb\u5566!";
                }
                model.resultCode = model.code;
                model.resultMessage = model.message;
            }
        }

        // Logging runs for every mode, including the default case that leaves data unset; its
        // exceptions are caught so they cannot change the result.
        try {
            Request request = response.request();
            StringBuilder builder = new StringBuilder(1024);
            builder.append("\n").append("method:").append(request.method());
            builder.append("\n").append("url:").append(request.url());
            builder.append("\n").append(model.data);
            HttpLogger.log("Original  Data", builder.toString());
        } catch (Exception e) {
            HttpLogger.log(String.format("parser json data error:%s", getClass().getName(), e.getMessage(), e));
        }
        return model;
    }
}
