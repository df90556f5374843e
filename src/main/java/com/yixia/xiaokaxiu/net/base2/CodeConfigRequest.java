/*
 * Fetches the code config and stores the watermark, column id and screen type from the unwrapped
 * data object in preferences for other code to read.
 */
package com.yixia.xiaokaxiu.net.base2;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.yixia.libs.android.preference.PreferenceManager2;
import com.yixia.libs.android.utils.Logger;
import com.yixia.support.AppUtils;
import com.yixia.xiaokaxiu.AppConfig;

public class CodeConfigRequest extends BaseDataRequest {
    @Override
    public String getRequestUrl() {
        return AppConfig.apiBaseUrl + "/common/api/code_config";
    }

    @Override
    public void processRequestResult() {
        super.processRequestResult();
        if (requestResult.isSuccess()) {
            JsonObject object = (JsonObject) requestResult.data;
            String screenType = AppUtils.getJsonString(object, "screen");
            String watermark = AppUtils.getJsonString(object, "watermark");
            Logger.log("CodeConfigRequest responseObject = " + object);
            // Empty or missing watermark and column values leave the previously stored ones
            // unchanged.
            if (!TextUtils.isEmpty(watermark)) {
                PreferenceManager2.getInstance().putString("watermark", watermark);
            }
            String columnId = AppUtils.getJsonString(object, "column");
            if (!TextUtils.isEmpty(columnId)) {
                PreferenceManager2.getInstance().putString("column", columnId);
            }
 
            // Screen is written for any value other than the string "0", including an empty or
            // missing one.
            if (!"0".equals(screenType)) {
                PreferenceManager2.getInstance().putString("screen", screenType);
            }
        }
    }

}
