/*
 * Chains three requests on one background thread: live video by scid, then the member's shop info,
 * then the anchor level, merging each later result into the first LiveBean. Each step runs the
 * next one synchronously from its success callback. setParams and setCallback must be called
 * before load(), because the nested callbacks read scid, memberId and callback from this shared
 * state. Only a failure of the first request reaches onError; a failure of the shop or level
 * request still reports success with the bean merged so far.
 */
package tv.garvoza.play.request.api;

import com.yixia.base.network.BaseApiRequest;
import com.yixia.base.network.RequestDispatcher;

import java.util.concurrent.Executors;

import tv.garvoza.base.bean.AnchorLevelInfoBean;
import tv.garvoza.base.bean.LiveBean;

/**
 * 依次加载直播信息、店铺信息和主播等级信息
 */
public class LiveInfoLoader {
    private String scid;
    private long memberId;
    /**
     * Written by the first request's success callback and read by the later ones, so loadShopInfo
     * must not run before it is set.
     */
    private LiveBean liveBean;
    private Callback callback;

    public LiveInfoLoader setParams(String scid, long memberId) {
        this.scid = scid;
        this.memberId = memberId;
        return this;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void load() {
        final LiveVideoByScidRequest request = new LiveVideoByScidRequest();
        request.requestByScid(scid);
        request.setCallback(new BaseApiRequest.Callback2<LiveBean>() {
            @Override
            public void onSuccess(LiveBean liveBean) {
                LiveInfoLoader.this.liveBean = liveBean;
                // 获取店铺信息
                RequestDispatcher.getInstance().executeSync(loadShopInfo());
            }

            @Override
            public void onError(int code, String message) {
                callback.onError(message);
            }

            @Override
            public void onComplete() {

            }
        });
        // The first request runs on a new single-thread executor, so load() returns at once and
        // all callbacks arrive on that worker thread.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                RequestDispatcher.getInstance().executeSync(request);
            }
        });
    }

    // 获取店铺信息
    public MemberShopInfoRequest loadShopInfo() {
        MemberShopInfoRequest memberShopInfoRequest = new MemberShopInfoRequest();
        memberShopInfoRequest.requestByMemberAndScid(memberId, scid);
        memberShopInfoRequest.setCallback(new BaseApiRequest.Callback2<LiveBean>() {
            @Override
            public void onSuccess(LiveBean bean) {
                // 合并店铺信息
                liveBean.setWith_product(bean.getWith_product());
                // Only the product-related fields are copied from the shop reply; the rest of the
                // first bean stays as it was.
                liveBean.setProduct(bean.getProduct());
                liveBean.setProduct_link(bean.getProduct_link());
                liveBean.setExplainProduct(bean.getExplainProduct());
                // Level loading starts only after the shop info has been merged.
                RequestDispatcher.getInstance().executeSync(loadAnchorLevel());
            }

            @Override
            public void onError(int i, String s) {
                // A shop failure skips the level request and delivers the bean without product
                // data.
                callback.onSuccess(liveBean);
            }

            @Override
            public void onComplete() {
            }
        });
        return memberShopInfoRequest;
    }

    // 获取等级信息
    private AnchorLevelInfoRequest loadAnchorLevel() {
        AnchorLevelInfoRequest anchorLevelInfoRequest = new AnchorLevelInfoRequest();
        anchorLevelInfoRequest.requestByMemberId(memberId);
        anchorLevelInfoRequest.setCallback(new BaseApiRequest.Callback2<AnchorLevelInfoBean>() {
            @Override
            public void onSuccess(AnchorLevelInfoBean bean) {
                // 合并等级信息
                liveBean.setAnchorLevelInfo(bean);
                // Success and failure of the level request both end the chain with onSuccess.
                callback.onSuccess(liveBean);
            }

            @Override
            public void onError(int i, String s) {
                callback.onSuccess(liveBean);
            }

            @Override
            public void onComplete() {
            }
        });
        return anchorLevelInfoRequest;
    }

    public interface Callback {
        void onSuccess(LiveBean liveBean);

        void onError(String message);
    }
}
