/*
 * Card-game and live-room paths of the loopback stand-in for the app's servers (see ApiServer): the member's open key
 * for a game, the card game tasks, a member's shop products and a room's audience.
 */
package loopback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class RestRoutes {
    /** "member id/game id" -> that member's open key for that game, made on the first ask. */
    static final Map<String, String> openKeys = new ConcurrentHashMap<>();
    /** Member id -> red packets waiting in the card game tasks. */
    static final Map<Long, Integer> redPackets = new ConcurrentHashMap<>();
    /** Member id -> the products that member shows ({title, price, tburl}). */
    static final Map<Long, List<Map<String, Object>>> products = new ConcurrentHashMap<>();
    /** Room scid -> ids of the members in it. */
    static final Map<String, List<Long>> audiences = new ConcurrentHashMap<>();
    /** The gold-coin products on sale ({productid, price, goldcoin}). */
    static final List<Map<String, Object>> coinProducts = new ArrayList<>();

    private RestRoutes() {
    }

    static {
        coinProduct(109, 6, 480);
        coinProduct(170, 30, 2400);
    }

    private static void coinProduct(int id, long price, long goldcoin) {
        Map<String, Object> product = new LinkedHashMap<>();
        product.put("productid", id);
        product.put("price", price);
        product.put("goldcoin", goldcoin);
        coinProducts.add(product);
    }

    static void install() {
        ApiServer.route("/game_shop/api_game/get_openkey", (p, store) -> {
            String game = p.get("gameid");
            if (game == null || game.isEmpty()) {
                throw new Store.Refused(400, "gameid missing");
            }
            String key = openKeys.computeIfAbsent(member() + "/" + game,
                    k -> UUID.randomUUID().toString().replace("-", ""));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("openkey", key);
            return data;
        });
        String tasks = FrameworkRoutes.page("/games/doudizhu/task.html", "card game tasks");
        ApiServer.route("/game_shop/api_game/get_task", (p, store) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("redNum", redPackets.getOrDefault(member(), 0));
            data.put("addressUrl", tasks);
            data.put("noticeStr", "");
            return data;
        });
        ApiServer.route("/member/api/get_shop_products", (p, store) -> {
            Map<String, Object> data = new LinkedHashMap<>();
            long id = LiveRoutes.num(p.get("memberid"), 0);
            data.put("product", products.getOrDefault(id, new ArrayList<>()));
            data.put("product_link", "http://127.0.0.1:" + ApiServer.PORT + "/shop/" + id);
            return data;
        });
        // The gold-coin products, to a member (every pay channel sells the same ones).
        ApiServer.route("/game_shop/api_pay/product_list", (p, store) -> {
            store.member(p.get("memberid"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("list", coinProducts);
            return data;
        });
        ApiServer.route("/live/api/get_member_list", (p, store) -> {
            List<Object> list = new ArrayList<>();
            for (Long id : audiences.getOrDefault(String.valueOf(p.get("scid")), new ArrayList<>())) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("memberid", id);
                list.add(m);
            }
            return LiveRoutes.page(list, 1, Math.max(1, list.size()));
        });
    }

    /** The caller (0: none). */
    private static long member() {
        Long member = ApiServer.caller();
        return member == null ? 0L : member;
    }
}
