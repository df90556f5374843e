// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had: the older (3.x) share API.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
    boolean isWeiboAppInstalled();
}
