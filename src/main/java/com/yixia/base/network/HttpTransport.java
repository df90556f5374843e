/*
 * Performs a blocking form or multipart POST through OkHttpRequester and returns the whole
 * response body as a byte array. It returns null when an IOException occurs, which includes the
 * non-2xx statuses that OkHttpRequester turns into one. Callers treat null as a network failure.
 */
package com.yixia.base.network;

import com.yixia.base.network.bean.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class HttpTransport {

    public byte[] post(String url, List<NameValuePair> params, Map<String, String> headers) {
        // Kept outside the try so the finally block can close the body whether reading succeeded
        // or threw.
        ResponseBody response = null;
        byte[] result = null;
        try {
            response = new OkHttpRequester().postForm(url, params, headers);
            result = readBytes(response.byteStream());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Null here means no usable bytes. RequestDispatcher swaps in a fallback error JSON for
        // it.
        return result;
    }

    public byte[] upload(String url, List<NameValuePair> params, Map<String, String> headers, UploadListener listener) {
        ResponseBody response = null;
        byte[] result = null;
        try {
            response = new OkHttpRequester().postMultipart(url, params, headers, listener);
            result = readBytes(response.byteStream());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (response != null) {
                try {
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. It does not close the stream,
     * because closing the ResponseBody in the callers does that.
     */
    public byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int len;
        while ((len = in.read(bytes)) != -1) {
            byteArrayOutputStream.write(bytes, 0, len);
            byteArrayOutputStream.flush();
        }
        byteArrayOutputStream.close();
        return byteArrayOutputStream.toByteArray();
    }
}
