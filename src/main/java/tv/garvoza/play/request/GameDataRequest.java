/*
 * Abstract: subclasses supply the path and the parsing. start forwards the page's raw map
 * unchanged, which is why the unchecked warning is suppressed.
 */
package tv.garvoza.play.request;

import java.util.Map;

import tv.garvoza.base.network.BaseHttp;

/**
 * A request a game page asks for: the caller names the URL and reads the answer; the page's
 * parameters are posted as they are.
 */
public abstract class GameDataRequest extends BaseHttp<Object> {

    @SuppressWarnings("unchecked")
    public void start(Map params) {
        startRequest(params);
    }
}
