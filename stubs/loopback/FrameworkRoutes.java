/*
 * Start-path paths of the loopback stand-in for the app's servers (see ApiServer): the session key exchange,
 * the app's server-side config (with the plain pages its addresses name), the member's own settings and the coming
 * answer shows.
 */
package loopback;

import com.google.gson.JsonObject;
import com.valvivio.framework.ApiConfig;

import java.nio.charset.StandardCharsets;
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
    /** The app's server-side config: config name -> value (the keys the app reads at start; a test may put entries). */
    public static final JsonObject config = new JsonObject();
    /** Member id (0: none signed in) -> that member's settings. */
    static final Map<Long, Map<String, String>> memberConfigs = new ConcurrentHashMap<>();
    /** Coming answer shows: start time (seconds) -> show number; a test may put entries. */
    static final Map<Long, String> advanceShows = new ConcurrentHashMap<>();

    private FrameworkRoutes() {
    }

    static void install() {
        defaults();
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

    /**
     * The config keys the app reads at start, in their plainest form: every switch off, no per-game game-screen
     * icons, no corner entry for this version, and the addresses on this stand-in's own plain pages.
     */
    private static void defaults() {
        JsonObject zhw = new JsonObject();
        zhw.addProperty("apopcoin_shop_address", page("/pages/popcoin_shop.html", "popcoin shop"));
        zhw.addProperty("sport_shop_address", page("/pages/sport_shop.html", "sport shop"));
        zhw.addProperty("yuanbao_instruction_url", page("/pages/yuanbao.html", "yuanbao"));
        zhw.addProperty("doudizhu_update_url", page("/games/doudizhu/index.html", "card game"));
        zhw.addProperty("gold_cover", origin() + "/pages/answer_cover.png");
        ApiServer.route("/pages/answer_cover.png", (p, store) -> new ApiServer.Raw(cover(), "image/png"));
        zhw.addProperty("everyday_card", 0);
        zhw.addProperty("landlord_task_on", 0);
        zhw.addProperty("third_bind_switch", 0);
        zhw.addProperty("index_bindphone_switch", 0);
        JsonObject hjsk = new JsonObject();
        hjsk.addProperty("use_agora_signal", 0);
        hjsk.addProperty("gold_live_countdown", 0);
        hjsk.addProperty("yuanbao_instruction_url", origin() + "/pages/yuanbao.html");
        JsonObject invite = new JsonObject();
        invite.addProperty("title", "[用户昵称]邀请你来玩");
        invite.addProperty("desc", "");
        invite.addProperty("url", page("/pages/invite.html", "invite"));
        JsonObject corner = new JsonObject();
        corner.addProperty("android_v", "0");
        corner.addProperty("image", "");
        corner.addProperty("url", "");
        synchronized (config) {
            config.add("zhw_api_config", zhw);
            config.add("hjsk_api_config", hjsk);
            config.add("game_vc_ui", new JsonObject());
            config.add("zhw_invite_config", invite);
            config.add("zhw_main_corner", corner);
        }
    }

    /** Where the app reaches this stand-in: the server setting, as the app reads it. */
    static String origin() {
        return System.getProperty(ApiConfig.SERVER_PROPERTY, ApiConfig.DEFAULT_SERVER).replaceAll("/+$", "");
    }

    /** Serves a plain page with the title at the path; answers its address. */
    static String page(String path, String title) {
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>"
                + title + "</p></body></html>";
        ApiServer.route(path, (p, store) -> new ApiServer.Raw(html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
        return origin() + path;
    }

    /** A plain grey 16x16 PNG. */
    private static byte[] cover() throws java.io.IOException {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(java.awt.Color.GRAY);
        graphics.fillRect(0, 0, 16, 16);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The settings of the caller. */
    private static Map<String, String> settings() {
        Long member = ApiServer.caller();
        return memberConfigs.computeIfAbsent(member == null ? 0L : member, k -> new ConcurrentHashMap<>());
    }
}
