/*
 * Concatenation adds no slashes, so each part must supply its own separators; ApiConfig is read on
 * every call, so changes to it apply at once.
 */
package tv.garvoza.base.network;

import com.valvivio.framework.ApiConfig;

/**
 * Request whose URL is ApiConfig.host + ApiConfig.basePath + path.
 */
public abstract class BaseHttp<T> extends BaseRequest<T> {

    @Override
    public String getRequestUrl() {
        return ApiConfig.host + ApiConfig.basePath + getPath();
    }
}
