/*
 * Gson target for the zhw_api_config block. It carries addresses and URLs as strings and several
 * switches as ints, each read from the key in its annotation or, for everyday_card and gold_cover,
 * from a key equal to the field name. When a key is absent, int switches default to 0 and strings
 * to null, since Gson leaves unmatched fields at their Java defaults. Nothing is derived or
 * validated here; callers read the raw values through the getters.
 */
package tv.garvoza.play.bean;

import com.google.gson.annotations.SerializedName;

public class zhwApiConfigBean {
    @SerializedName("apopcoin_shop_address")
    private String apopcoinShopAddress;
    @SerializedName("doudizhu_update_url")
    private String doudizhu_update_url;
    @SerializedName("download_url")
    private String download_url;
    private int everyday_card;
    private String gold_cover;
    /**
     * The Java name differs from the JSON key, so renaming the field keeps parsing intact, but
     * changing the annotation changes which key is read.
     */
    @SerializedName("index_bindphone_switch")
    private int indexBindphoneSwitch;
    @SerializedName("landlord_task_on")
    private int landlord_task_on;
    /**
     * Unlike the other switch-like fields, this one is a String. A caller therefore compares text
     * rather than a number, and gets null rather than 0 when the key is missing.
     */
    @SerializedName("need_bind_phone")
    private String needBindPhone;
    @SerializedName("sport_shop_address")
    private String sportShopAddress;
    @SerializedName("third_bind_switch")
    private int thirdBindSwitch;

    /**
     * Uses the same JSON key as HjskApiConfig, but is filled independently from this block, so the
     * two values can differ.
     */
    @SerializedName("yuanbao_instruction_url")
    private String yuanbao_instruction_url;

    public String getApopcoinShopAddress() {
        return this.apopcoinShopAddress;
    }

    public void setApopcoinShopAddress(String apopcoinShopAddress) {
        this.apopcoinShopAddress = apopcoinShopAddress;
    }

    public String getDoudizhu_update_url() {
        return this.doudizhu_update_url;
    }

    public void setDoudizhu_update_url(String doudizhu_update_url) {
        this.doudizhu_update_url = doudizhu_update_url;
    }

    public String getYuanbao_instruction_url() {
        return yuanbao_instruction_url;
    }

    public void setYuanbao_instruction_url(String yuanbao_instruction_url) {
        this.yuanbao_instruction_url = yuanbao_instruction_url;
    }

    public String getDownload_url() {
        return this.download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getNeedBindPhone() {
        return this.needBindPhone;
    }

    public void setNeedBindPhone(String needBindPhone) {
        this.needBindPhone = needBindPhone;
    }

    public String getGold_cover() { return this.gold_cover; }

    public void setGold_cover(String gold_cover) {
        this.gold_cover = gold_cover;
    }

    public int getEveryday_card() { return this.everyday_card; }

    public void setEveryday_card(int everyday_card) {
        this.everyday_card = everyday_card;
    }

    public int getThirdBindSwitch() { return this.thirdBindSwitch; }

    public void setThirdBindSwitch(int thirdBindSwitch) {
        this.thirdBindSwitch = thirdBindSwitch;
    }

    public int getIndexBindphoneSwitch() {
        return this.indexBindphoneSwitch;
    }

    public void setIndexBindphoneSwitch(int indexBindphoneSwitch) {
        this.indexBindphoneSwitch = indexBindphoneSwitch;
    }

    public int getLandlord_task_on() {
        return this.landlord_task_on;
    }

    public void setLandlord_task_on(int landlord_task_on) {
        this.landlord_task_on = landlord_task_on;
    }

    public String getSportShopAddress() {
        return this.sportShopAddress;
    }

    public void setSportShopAddress(String sportShopAddress) {
        this.sportShopAddress = sportShopAddress;
    }
}
