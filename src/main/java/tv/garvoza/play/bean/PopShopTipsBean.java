/*
 * Gson target for a JSON config object that groups several nested blocks and a few plain values.
 * Each annotated field is read from the key named in its annotation, while yzb_gold_backcard has
 * none and is read from a key equal to its field name. Nested objects are parsed into their own
 * bean types, so this object, its HjskApiConfig and its zhwApiConfigBean are all filled in one
 * deserialization pass. The class only stores what was parsed and exposes it through getters and
 * setters.
 */
package tv.garvoza.play.bean;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class PopShopTipsBean {
    @SerializedName("activity_landlord_ad")
    private AdListBean activity_landlord_ad;
    @SerializedName("game_vc_ui")
    private Map<String, GameVcUiBean> gameVcUi;
    @SerializedName("h5wawa")
    private CatchDollUrlBean h5wawa;
    @SerializedName("hjsk_api_config")
    private HjskApiConfig hjskApiConfig;
    @SerializedName("mall_text")
    private String mallText;
    @SerializedName("red_date")
    private Long redDate;
    @SerializedName("red_enable")
    private String redEnable;
    @SerializedName("yzb_game_coins")
    private String yzbGameCoins;
    @SerializedName("yzb_game_entrance")
    private String yzbGameEntrance;
    private GameTipsBean yzb_gold_backcard;
    @SerializedName("zhw_api_config")
    private zhwApiConfigBean zhwApiConfig;
    @SerializedName("zhw_main_corner")
    private zhwMainCornerBean zhwMainCorner;
    @SerializedName("zhw_invite_config")
    private GameShareInfoBean zhw_invite_config;

    public String getMallText() {
        return this.mallText;
    }

    public void setMallText(String mallText) {
        this.mallText = mallText;
    }

    public String getRedEnable() {
        return this.redEnable;
    }

    public void setRedEnable(String redEnable) {
        this.redEnable = redEnable;
    }

    public Long getRedDate() {
        return this.redDate;
    }

    public void setRedDate(Long redDate) {
        this.redDate = redDate;
    }

    public String getYzbGameCoins() {
        return this.yzbGameCoins;
    }

    public void setYzbGameCoins(String yzbGameCoins) {
        this.yzbGameCoins = yzbGameCoins;
    }

    public String getYzbGameEntrance() {
        return this.yzbGameEntrance;
    }

    public void setYzbGameEntrance(String yzbGameEntrance) {
        this.yzbGameEntrance = yzbGameEntrance;
    }

    public GameTipsBean getYzb_gold_backcard() {
        return this.yzb_gold_backcard;
    }

    public void setYzb_gold_backcard(GameTipsBean yzb_gold_backcard) {
        this.yzb_gold_backcard = yzb_gold_backcard;
    }

    public CatchDollUrlBean getH5wawa() {
        return this.h5wawa;
    }

    public void setH5wawa(CatchDollUrlBean h5wawa) {
        this.h5wawa = h5wawa;
    }

    public Map<String, GameVcUiBean> getGameVcUi() {
        return this.gameVcUi;
    }

    public void setGameVcUi(Map<String, GameVcUiBean> gameVcUi) {
        this.gameVcUi = gameVcUi;
    }

    public zhwApiConfigBean getZhwApiConfig() {
        return this.zhwApiConfig;
    }

    public void setZhwApiConfig(zhwApiConfigBean zhwApiConfig) {
        this.zhwApiConfig = zhwApiConfig;
    }

    public AdListBean getActivity_landlord_ad() {
        return this.activity_landlord_ad;
    }

    public void setActivity_landlord_ad(AdListBean activity_landlord_ad) {
        this.activity_landlord_ad = activity_landlord_ad;
    }

    public GameShareInfoBean getZhw_invite_config() {
        return this.zhw_invite_config;
    }

    public void setZhw_invite_config(GameShareInfoBean zhw_invite_config) {
        this.zhw_invite_config = zhw_invite_config;
    }

    public zhwMainCornerBean getZhwMainCorner() {
        return this.zhwMainCorner;
    }

    public void setZhwMainCorner(zhwMainCornerBean zhwMainCorner) {
        this.zhwMainCorner = zhwMainCorner;
    }

    public HjskApiConfig getHjskApiConfig() {
        return hjskApiConfig;
    }

    public void setHjskApiConfig(HjskApiConfig hjskApiConfig) {
        this.hjskApiConfig = hjskApiConfig;
    }
}
