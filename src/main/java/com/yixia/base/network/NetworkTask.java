/*
 * Contract that RequestDispatcher drives: prepare, then a POST of getUrl with getParams,
 * optionally signed using the headers, version and function. The possibly gzipped reply is passed
 * to parse, and deliver is called when isDeliverable allows.
 */
package com.yixia.base.network;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.yixia.base.network.bean.NameValuePair;

import java.io.Reader;
import java.util.List;
import java.util.Map;

public interface NetworkTask {

    boolean prepare();

    boolean isDeliverable();

    String getUrl();

    @Nullable
    Map<String, String> getHeaders();

    @NonNull
    List<NameValuePair> getParams();

    @Nullable
    String getVersion();

    @NonNull
    String getFunction();

    boolean isGzipped();

    void parse(Reader in) throws Exception;

    void deliver();
}
