/*
 * Mirrors the live-room JSON field by field, with field names matching the keys. It crosses intent
 * boundaries by turning itself into one Gson string and back, so the nested covers, products and
 * level info travel without being Parcelable themselves.
 */
package tv.garvoza.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import java.util.List;

/**
 * A live room or video as the API returns it; parcelable for intents.
 */
public class LiveBean implements Parcelable {
    private String scid;
    private long memberid;
    private String nickname;
    private int type;
    private int status;
    private String micHouseScid;
    private int play_type;
    private CoverBean covers;
    private int with_product;
    /**
     * Gson leaves list and object fields null when their keys are absent, so callers of
     * getProduct() and getExplainProduct() must allow null.
     */
    private List<ShopProductBean> product;
    private String product_link;
    private ShopProductBean explainProduct;
    private AnchorLevelInfoBean anchorLevelInfo;

    /**
     * Android requires this static CREATOR to rebuild the bean from a parcel; newArray only
     * allocates an empty array of the requested size.
     */
    public static final Creator<LiveBean> CREATOR = new Creator<LiveBean>() {
        @Override
        public LiveBean createFromParcel(Parcel source) {
            // Reads the single JSON string that writeToParcel wrote; a parcel written any other
            // way would not parse back into the bean.
            return new Gson().fromJson(source.readString(), LiveBean.class);
        }

        @Override
        public LiveBean[] newArray(int size) {
            return new LiveBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only a string and no file descriptors.
        return 0;
    }

    /** The bean travels as its JSON, nested beans included. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A new Gson per call keeps the default settings; the static CREATOR is not written,
        // because Gson skips static fields.
        dest.writeString(new Gson().toJson(this));
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public long getMemberid() {
        return memberid;
    }

    public void setMemberid(long memberid) {
        this.memberid = memberid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public String getMicHouseScid() {
        return micHouseScid;
    }

    public int getPlay_type() {
        return play_type;
    }

    public void setCovers(CoverBean covers) {
        this.covers = covers;
    }

    public int getWith_product() {
        return with_product;
    }

    public void setWith_product(int with_product) {
        this.with_product = with_product;
    }

    public List<ShopProductBean> getProduct() {
        return product;
    }

    public void setProduct(List<ShopProductBean> product) {
        this.product = product;
    }

    public String getProduct_link() {
        return product_link;
    }

    public void setProduct_link(String product_link) {
        this.product_link = product_link;
    }

    public ShopProductBean getExplainProduct() {
        return explainProduct;
    }

    public void setExplainProduct(ShopProductBean explainProduct) {
        this.explainProduct = explainProduct;
    }

    public void setAnchorLevelInfo(AnchorLevelInfoBean anchorLevelInfo) {
        this.anchorLevelInfo = anchorLevelInfo;
    }
}
