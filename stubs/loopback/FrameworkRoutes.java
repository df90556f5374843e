/*
 * Start-path paths of the loopback stand-in for the app's servers (see ApiServer): the session key exchange,
 * the app's server-side config, the member's own settings and the coming answer shows.
 */
package loopback;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class FrameworkRoutes {
    /** How long an exchanged session key holds, in seconds (the client renews it two days before the end). */
    static final long SESSION_SECONDS = 30L * 24 * 3600;
    /** Session key -> expiry (seconds since the epoch). */
    static final Map<String, Long> sessions = new ConcurrentHashMap<>();
    /** The app's server-side config: config name -> value (a test may put entries). */
    public static final JsonObject config = new JsonObject();
    /** Member id (0: none signed in) -> that member's settings. */
    static final Map<Long, Map<String, String>> memberConfigs = new ConcurrentHashMap<>();
    /** Coming answer shows: start time (seconds) -> show number; a test may put entries. */
    static final Map<Long, String> advanceShows = new ConcurrentHashMap<>();

    private FrameworkRoutes() {
    }

    static void install() {
        ApiServer.route("/session/exchange_key", (p, store) -> {
            String session = UUID.randomUUID().toString().replace("-", "");
            long expiry = System.currentTimeMillis() / 1000 + SESSION_SECONDS;
            sessions.put(session, expiry);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("e", expiry);
            data.put("s", session);
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("result", 10000);
            reply.put("msg", "");
            reply.put("data", data);
            return new ApiServer.Raw(reply);
        });
        ApiServer.route("/game_shop/api_config/get_config", (p, store) -> {
            synchronized (config) {
                String key = p.get("config_key");
                if (key == null || key.isEmpty()) {
                    return config.deepCopy();
                }
                if (!config.has(key)) {
                    throw new Store.Refused(404, "no config " + key);
                }
                JsonObject one = new JsonObject();
                one.add(key, config.get(key).deepCopy());
                return one;
            }
        });
        ApiServer.route("/game_shop/member_config/all", (p, store) -> settings());
        ApiServer.route("/game_shop/member_config/put", (p, store) -> {
            Map<String, String> settings = settings();
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!e.getKey().startsWith("_")) {
                    settings.put(e.getKey(), e.getValue());
                }
            }
            return "";
        });
        ApiServer.route("/live_show/api/get_advance_info", (p, store) -> {
            long now = System.currentTimeMillis();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<Long, String> show : advanceShows.entrySet()) {
                if (show.getKey() > now / 1000) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("nexts_time", show.getKey());
                    item.put("nexts_time_num", show.getValue());
                    list.add(item);
                }
            }
            list.sort((a, b) -> Long.compare((Long) a.get("nexts_time"), (Long) b.get("nexts_time")));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("server_time", now);
            data.put("advance_list", list);
            return data;
        });
    }

    /** The settings of the caller. */
    private static Map<String, String> settings() {
        Long member = ApiServer.caller();
        return memberConfigs.computeIfAbsent(member == null ? 0L : member, k -> new ConcurrentHashMap<>());
    }
}
