/*
 * Holds one nested block of a JSON config that Gson fills in. The two fields without an annotation
 * are matched by their own names under Gson's default naming. Any key missing from the JSON leaves
 * 0 for the numbers and null for the URL.
 */
package tv.garvoza.play.bean;

import com.google.gson.annotations.SerializedName;

public class HjskApiConfig {
    private int use_agora_signal;
    private long gold_live_countdown;

    @SerializedName("yuanbao_instruction_url")
    private String yuanbao_instruction_url;

    public int getUse_agora_signal() {
        return use_agora_signal;
    }

    public void setUse_agora_signal(int use_agora_signal) {
        this.use_agora_signal = use_agora_signal;
    }

    public long getGold_live_countdown() {
        return gold_live_countdown;
    }

    public void setGold_live_countdown(long gold_live_countdown) {
        this.gold_live_countdown = gold_live_countdown;
    }

    public String getYuanbao_instruction_url() {
        return yuanbao_instruction_url;
    }

    public void setYuanbao_instruction_url(String yuanbao_instruction_url) {
        this.yuanbao_instruction_url = yuanbao_instruction_url;
    }
}
