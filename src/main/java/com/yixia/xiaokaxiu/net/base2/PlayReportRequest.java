/*
 * Reports a playback result code and message to play_report. buildPlayReportMap wraps an encrypted
 * string of _code, _msg and _model under the single key "data". The response is only logged on
 * success.
 */
package com.yixia.xiaokaxiu.net.base2;

import android.os.Build;

import com.yixia.libs.android.utils.CryptoUtils;
import com.yixia.libs.android.utils.Logger;
import com.yixia.xiaokaxiu.AppConfig;

import java.util.HashMap;

public class PlayReportRequest extends BaseDataRequest {

    @Override
    public String getRequestUrl() {
        return AppConfig.apiBaseUrl + "/common/api/play_report";
    }

    @Override
    public void processRequestResult() {

        super.processRequestResult();
        if (requestResult.isSuccess()) {
            Logger.log("playreport success...");
        }
    }

    public String buildPlayReportData(int code, String msg) {
        StringBuilder sbuilder = new StringBuilder();
        sbuilder.append("_code=").append(code + "");
        sbuilder.append("&_msg=").append(msg);
        sbuilder.append("&_model=").append(Build.MODEL);
        Logger.log("getPlayReportParmasdata :" + sbuilder);
        String returnData = "";
        // An encryption failure is swallowed and yields an empty string, which then becomes the
        // "data" value.
        try {
            returnData = CryptoUtils.encrypt(sbuilder.toString(), "YOUR_SECDATA_KEY");
        } catch (Exception e) {
        }
        return returnData;
    }

    public HashMap buildPlayReportMap(int code, String msg) {
        // start is used only to log how long building and encrypting the payload took.
        long start = System.currentTimeMillis();
        HashMap map = new HashMap();
        try {
            map.put("data", buildPlayReportData(code, msg));

            Logger.log("getplayReportParmas time:" + (System.currentTimeMillis() - start));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }
}
