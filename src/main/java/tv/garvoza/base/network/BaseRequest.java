package tv.garvoza.base.network;

/**
 * Request to the game API; the match requests build their URL from ApiConfig.SCHEME and GAME_HOST.
 */
public abstract class BaseRequest<T> extends tv.garvoza.base.request.BaseRequest<T> {
}
