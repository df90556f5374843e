/*
 * Videos-area paths of the loopback stand-in for the app's servers (see ApiServer): the music-video lists, search,
 * add and delete of the videos library, the record and edit screens' theme catalogue, the upload host (create,
 * block URL, part PUT, finish; the finished file at its stream URL), and the video library's own request stack
 * (topic, share info, configs), whose replies are Base64 of the envelope.
 */
package loopback;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class VideoRoutes {
    /** The member's videos (my_list), newest first; the recommended music videos; upload scid -> parts put, size. */
    public static final List<Map<String, Object>> myVideos = new ArrayList<>();
    public static final List<Map<String, Object>> musicVideos = new ArrayList<>();
    public static final Map<String, List<String>> uploadParts = new LinkedHashMap<>();
    public static final Map<String, Integer> finishedUploads = new LinkedHashMap<>();
    /** Upload scid -> part number -> the part's bytes, joined into the video's file on finish. */
    private static final Map<String, Map<Integer, byte[]>> partBytes = new HashMap<>();
    /** Created topics: name -> description. */
    public static final Map<String, String> topics = new LinkedHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger(100);

    private VideoRoutes() {
    }

    /** Installs the paths (again, if called twice). */
    public static void install() {
        synchronized (musicVideos) {
            if (musicVideos.isEmpty()) {
                musicVideos.add(musicVideo(1, "Moon River", "band"));
                musicVideos.add(musicVideo(2, "Blue Sky", "trio"));
            }
        }
        ApiServer.route("/game_shop/api_music_ugc/my_list", (p, store) -> {
            int page = number(p.get("page"), 1);
            int size = number(p.get("page_size"), 10);
            List<Map<String, Object>> list = new ArrayList<>();
            int total;
            synchronized (myVideos) {
                total = myVideos.size();
                for (int i = (page - 1) * size; i >= 0 && i < total && i < page * size; i++) {
                    list.add(myVideos.get(i));
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("list", list);
            data.put("page", page);
            data.put("total", total);
            // my videos reads this as the number of videos and works out the pages itself (divideCeil)
            data.put("pages", total);
            return data;
        });
        ApiServer.route("/game_shop/api_music_ugc/recommend_list", (p, store) -> {
            Map<String, Object> data = new HashMap<>();
            synchronized (musicVideos) {
                data.put("list", new ArrayList<>(musicVideos));
            }
            return data;
        });
        ApiServer.route("/game_shop/music_search/search", (p, store) -> {
            String words = String.valueOf(p.get("keywords")).toLowerCase();
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (musicVideos) {
                for (Map<String, Object> video : musicVideos) {
                    if (String.valueOf(video.get("title")).toLowerCase().contains(words)) {
                        found.add(video);
                    }
                }
            }
            Map<String, Object> data = new HashMap<>();
            data.put("list", found);
            return data;
        });
        ApiServer.route("/game_shop/api_music_ugc/music_del", (p, store) -> {
            synchronized (myVideos) {
                if (!myVideos.removeIf(v -> String.valueOf(v.get("mvid")).equals(p.get("mvid")))) {
                    throw new Store.Refused(404, "no such video");
                }
            }
            return new ArrayList<String>();
        });
        ApiServer.route("/game_shop/api_music_ugc/music_add", (p, store) -> {
            Map<String, Object> video = new HashMap<>();
            video.put("mvid", ids.incrementAndGet());
            video.put("video_cover", p.get("video_cover"));
            video.put("video_url", p.get("video_url"));
            video.put("scid", p.get("scid"));
            video.put("mvv_id", p.get("mvv_id"));
            video.put("status", 0);
            synchronized (myVideos) {
                myVideos.add(0, video);
            }
            List<Map<String, Object>> data = new ArrayList<>();
            data.add(video);
            return data;
        });

        ApiServer.route("/video/create.json", (p, store) -> {
            String scid = "scid" + ids.incrementAndGet();
            synchronized (uploadParts) {
                uploadParts.put(scid, new ArrayList<>());
            }
            Map<String, Object> data = new HashMap<>();
            data.put("scid", scid);
            data.put("part_size", 131072);
            return data;
        });
        ApiServer.route("/video/block_url.json", (p, store) -> {
            Map<String, Object> data = new HashMap<>();
            data.put("uploadId", "up-" + p.get("scid"));
            data.put("baseUrl", "http://127.0.0.1:" + ApiServer.PORT);
            data.put("path", "/video/put_part?scid=" + p.get("scid") + "&number=" + p.get("number"));
            return data;
        });
        ApiServer.route("/video/put_part", (p, store) -> {
            synchronized (uploadParts) {
                List<String> parts = uploadParts.get(p.get("scid"));
                if (parts == null) {
                    throw new Store.Refused(404, "no such upload");
                }
                parts.add(p.get("number"));
                partBytes.computeIfAbsent(p.get("scid"), k -> new java.util.TreeMap<>())
                        .put(number(p.get("number"), 0), ApiServer.body());
            }
            return new HashMap<String, Object>();
        });
        ApiServer.route("/video/finish_upload.json", (p, store) -> {
            String scid = p.get("scid");
            java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
            synchronized (uploadParts) {
                if (!uploadParts.containsKey(scid)) {
                    throw new Store.Refused(404, "no such upload");
                }
                finishedUploads.put(scid, number(p.get("file_size"), 0));
                for (byte[] part : partBytes.getOrDefault(scid, new HashMap<>()).values()) {
                    file.write(part);
                }
            }
            // the published video_url (the video library's stream URL of the scid) serves the joined parts
            byte[] video = file.toByteArray();
            ApiServer.route("/stream/" + scid + ".mp4", (q, s) -> new ApiServer.Raw(video, "video/mp4"));
            return new HashMap<String, Object>();
        });

        // the record and edit screens' theme catalogue (body: a signed Base64 string; reply without the envelope)
        ApiServer.route("/gcw/powerv_service/musictheme/reclist", (p, store) -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 1);
            reply.put("data", themes());
            return new ApiServer.Raw(reply);
        });
        // themes (type 1) or filters (type 2) of the catalogue by id; the body is the same signed Base64 string
        ApiServer.route("/gcw/powerv_service/musictheme/get_theme_filter", (p, store) -> {
            String encoded = new com.google.gson.Gson().fromJson(new String(ApiServer.body(), StandardCharsets.UTF_8), String.class);
            com.google.gson.JsonObject param = new com.google.gson.Gson().fromJson(
                    new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8), com.google.gson.JsonObject.class);
            List<Number> ids = new ArrayList<>();
            for (com.google.gson.JsonElement id : param.getAsJsonArray("ids")) {
                ids.add(id.getAsLong());
            }
            boolean filters = param.get("type").getAsInt() == 2;
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> theme : themes()) {
                List<Map<String, Object>> items = new ArrayList<>();
                if (filters && theme.get("filterList") != null) {
                    items = (List<Map<String, Object>>) theme.get("filterList");
                } else if (!filters) {
                    items.add(theme);
                }
                for (Map<String, Object> item : items) {
                    if (ids.stream().anyMatch(id -> id.longValue() == ((Number) item.get(filters ? "filterid" : "musicthemeid")).longValue())) {
                        found.add(item);
                    }
                }
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("code", 1);
            reply.put("data", found);
            return new ApiServer.Raw(reply);
        });

        // the catalogue's material files: a zip holding scene.xml
        for (String name : new String[]{"filter11", "filter12", "theme1", "theme2"}) {
            ApiServer.route("/media/" + name + ".zip", (p, store) -> new ApiServer.Raw(sceneZip(name), "application/zip"));
        }

        ApiServer.route("/event/api/add_topic", (p, store) -> {
            String name = p.get("topic");
            if (name == null || name.replace("#", "").trim().isEmpty()) {
                return encoded(0, "topic name is empty", null);
            }
            synchronized (topics) {
                topics.put(name, p.get("desc"));
            }
            Map<String, Object> data = new HashMap<>();
            data.put("topicid", String.valueOf(ids.incrementAndGet()));
            return encoded(1, "created", data);
        });
        ApiServer.route("/video/api/get_shareinfo", (p, store) -> {
            Map<String, Object> share = new HashMap<>();
            share.put("title", "music video " + p.get("musicid"));
            share.put("content", "");
            share.put("scid", p.get("videoid"));
            Map<String, Object> data = new HashMap<>();
            data.put("share_video", share);
            return encoded(1, "", data);
        });
        ApiServer.route("/common/api/code_config", (p, store) -> {
            Map<String, Object> data = new HashMap<>();
            data.put("screen", "0");
            data.put("watermark", "");
            data.put("column", "");
            return encoded(1, "", data);
        });
        ApiServer.route("/common/api/config", (p, store) -> {
            Map<String, Object> data = new HashMap<>();
            data.put("if_publish_skip_bindmobile", 1);
            data.put("if_comment_skip_bindmobile", 1);
            return encoded(1, "", data);
        });
    }

    /** The theme catalogue: theme Party, and a filter theme holding the filters Warm and Cold. */
    private static List<Map<String, Object>> themes() {
        List<Map<String, Object>> filters = new ArrayList<>();
        filters.add(item("filterid", 11, "Warm", "filterurl", "/media/filter11.zip", 0));
        filters.add(item("filterid", 12, "Cold", "filterurl", "/media/filter12.zip", 20));
        Map<String, Object> filterTheme = item("musicthemeid", 2, "Filters", "themeurl", "/media/theme2.zip", 0);
        filterTheme.put("relatetype", 1);
        filterTheme.put("filterList", filters);
        List<Map<String, Object>> themes = new ArrayList<>();
        themes.add(item("musicthemeid", 1, "Party", "themeurl", "/media/theme1.zip", 0));
        themes.add(filterTheme);
        return themes;
    }

    private static byte[] sceneZip(String name) throws java.io.IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("scene.xml"));
            zip.write(("<scene name=\"" + name + "\"/>").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static Map<String, Object> item(String idKey, long id, String name, String urlKey, String path, int percent) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put(idKey, id);
        item.put("name", name);
        item.put("iconurl_no_word", "http://127.0.0.1:" + ApiServer.PORT + "/media/icon" + id + ".png");
        item.put(urlKey, "http://127.0.0.1:" + ApiServer.PORT + path);
        if (percent > 0) {
            item.put("percent", percent);
        }
        return item;
    }

    private static Map<String, Object> musicVideo(int mvid, String title, String singer) {
        Map<String, Object> video = new HashMap<>();
        video.put("mvid", mvid);
        video.put("title", title);
        video.put("singer", singer);
        video.put("video", "http://127.0.0.1:" + ApiServer.PORT + "/media/" + mvid + ".mp4");
        video.put("cover", "http://127.0.0.1:" + ApiServer.PORT + "/media/" + mvid + ".jpg");
        video.put("start_time", 0);
        return video;
    }

    /** The video library's request stack reads replies as Base64 of the envelope. */
    private static ApiServer.Raw encoded(int result, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", result);
        reply.put("msg", msg);
        reply.put("data", data);
        String json = new com.google.gson.Gson().toJson(reply);
        return new ApiServer.Raw(Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8)));
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
