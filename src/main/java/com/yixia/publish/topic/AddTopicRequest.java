/*
 * Requests the add-topic endpoint and reduces the parsed JSON result to the new topic id string,
 * or to null when the data is not a JSON object.
 */
package com.yixia.publish.topic;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.xiaokaxiu.AppConfig;
import com.yixia.xiaokaxiu.net.base2.BaseDataRequest;

public class AddTopicRequest extends BaseDataRequest {
    @Override
    public String getRequestUrl() {
        return AppConfig.apiBaseUrl + "/event/api/add_topic";
    }

    @Override
    public void processRequestResult() {
        super.processRequestResult();

        JsonElement jsonElement = (JsonElement) requestResult.data;
        if (jsonElement != null && jsonElement.isJsonObject()) {
            JsonObject jsonObject = jsonElement.getAsJsonObject();
            // Stays empty when the topicid field is missing or JSON null, so callers then get an
            // empty string rather than null.
            String topicId = "";
            if (jsonObject.get("topicid") != null
                    && !jsonObject.get("topicid").isJsonNull()) {
                topicId = jsonObject.get("topicid").getAsString();
            }
            if (topicId != null) {
                requestResult.data = topicId;
            }
        } else {
            requestResult.data = null;
        }
    }
}
