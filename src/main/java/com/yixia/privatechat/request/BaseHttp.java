package com.yixia.privatechat.request;

/**
 * The chat requests' name for the app's form-POST request base; it is the same class.
 */
public abstract class BaseHttp<T> extends tv.garvoza.base.network.BaseHttp<T> {
}
