/*
 * No separator is inserted between baseUrl, apiPrefix and path, so each must carry its own
 * slashes; the values are read fresh on each call.
 */
package tv.garvoza.base.network;

import com.valvivio.framework.ApiConfig;

/**
 * Request whose URL is ApiConfig.baseUrl + ApiConfig.apiPrefix + path.
 */
public abstract class BaseHttpRequest<T> extends BaseRequest<T> {

    @Override
    public String getRequestUrl() {
        return ApiConfig.baseUrl + ApiConfig.apiPrefix + getPath();
    }
}
