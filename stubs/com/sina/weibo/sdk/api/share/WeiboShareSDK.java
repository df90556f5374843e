// Stand-in for the Weibo SDK (com.sina.weibo.sdk), which cannot be had: the older (3.x) share API.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

import com.sina.weibo.sdk.WbSdk;

public class WeiboShareSDK {

    /**
     * appKey is ignored here, whereas the SDK registers the app with it.
     */
    public static IWeiboShareAPI createWeiboAPI(final Context context, String appKey, boolean isLoadLib) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return WbSdk.isWbInstall(context);
            }
        };
    }
}
