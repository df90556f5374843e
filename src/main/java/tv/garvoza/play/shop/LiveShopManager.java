/*
 * Connects a live room's messages from the MessageDispatcher singleton to an EBParentView that
 * shows the room's shop. The constructor registers three listeners. Op 39 turns a coupon message
 * into a CouponBean for the view. Op 710 with type 13 reloads the product list through
 * ShopProductsRequest. Op 31 updates or creates the live's explain product and refreshes it. The
 * LiveBean is mutated in place and handed back to the view with setLive before each refresh.
 * unregister removes the same three listener instances and must be called to stop their callbacks.
 * The layout methods combine the remembered full-screen flag with the current orientation.
 */
package tv.garvoza.play.shop;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.valvivio.im.dispatch.MessageDispatcher;
import com.yzb.msg.bo.EBCouponMsg;
import com.yzb.msg.bo.EBExplainProductMsg;
import com.yzb.msg.bo.LiveNotifyMsg;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ShopImgsBean;
import tv.garvoza.base.bean.ShopProductBean;
import tv.garvoza.play.bean.ShopProductsBean;
import tv.garvoza.play.bean.coupon.CouponBean;
import tv.garvoza.play.request.ShopProductsRequest;
import tv.garvoza.play.view.shop.EBParentView;

public class LiveShopManager {
    private EBParentView parentView;
    private LiveBean live;
    /**
     * Holds the last value passed to setFullScreen; refreshLayout reapplies it in portrait and
     * ignores it in landscape.
     */
    private boolean fullScreen;

    public LiveShopManager(LiveBean live, EBParentView parentView) {
        this.live = live;
        this.parentView = parentView;
        // The listener fields are initialized before this constructor body runs, so the instances
        // registered here are non-null and are the same ones unregister later removes.
        MessageDispatcher.getInstance().register(39, couponListener);
        MessageDispatcher.getInstance().register(710, liveNotifyListener);
        MessageDispatcher.getInstance().register(31, explainListener);
    }

    public void unregister() {
        MessageDispatcher.getInstance().unregister(39, couponListener);
        MessageDispatcher.getInstance().unregister(710, liveNotifyListener);
        MessageDispatcher.getInstance().unregister(31, explainListener);
    }

    /**
     * Returns false when no view was given, as well as when the view itself reports it is not
     * ready.
     */
    public boolean isParentReady() {
        return parentView != null && parentView.isReady();
    }

    private MessageDispatcher.MessageListener<EBCouponMsg.EBCouponMsgRequest> couponListener = new MessageDispatcher.MessageListener<EBCouponMsg.EBCouponMsgRequest>() {
        @Override
        public void onMessage(int op, EBCouponMsg.EBCouponMsgRequest data) {
            if (op == 39) {
                CouponBean coupon = new CouponBean();
                coupon.setAmount(data.getAmount());
                // The incoming duration is multiplied by 1000 before it is stored, so a message
                // with duration 5 gives a coupon duration of 5000.
                coupon.setDuration(data.getDuration() * 1000);
                coupon.setId(data.getId());
                coupon.setShow(data.getShow());
                coupon.setShowBegin(data.getShowBegin());
                coupon.setUrl(data.getUrl());
                coupon.setTitle(data.getTitle());
                coupon.setShowType(data.getShowType());
                coupon.setType(data.getType());
                // Runs on whatever thread delivers the message, without the main-thread hop used
                // for the product and explain refreshes.
                parentView.showCoupon(coupon);
            }
        }

        @Override
        public Class<EBCouponMsg.EBCouponMsgRequest> getMessageClass() {
            return EBCouponMsg.EBCouponMsgRequest.class;
        }
    };

    private MessageDispatcher.MessageListener<LiveNotifyMsg.LiveNotifyMsgRequest> liveNotifyListener = new MessageDispatcher.MessageListener<LiveNotifyMsg.LiveNotifyMsgRequest>() {
        @Override
        public void onMessage(int op, LiveNotifyMsg.LiveNotifyMsgRequest data) {
            if (op == 710) {
                if (data.getType() == 13) {
                    // The reload only happens when the live's member id differs from the current
                    // member's; otherwise the notification is ignored.
                    if (live.getMemberid() != MemberBean.getInstance().getMemberid()) {
                        //切到主线程同步商品
                        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                loadShopProducts();
                            }
                        });
                    }
                }
            }
        }

        @Override
        public Class<LiveNotifyMsg.LiveNotifyMsgRequest> getMessageClass() {
            return LiveNotifyMsg.LiveNotifyMsgRequest.class;
        }
    };

    private MessageDispatcher.MessageListener<EBExplainProductMsg.EBExplainProductMsgRequest> explainListener = new MessageDispatcher.MessageListener<EBExplainProductMsg.EBExplainProductMsgRequest>() {
        @Override
        public void onMessage(int op, EBExplainProductMsg.EBExplainProductMsgRequest data) {
            //讲解商品
            if (op == 31 && live.getMemberid() != MemberBean.getInstance().getMemberid()) {
                // A null message, or one with an empty image, hides the explain panel instead of
                // updating it.
                if (data == null) {
                    parentView.hideExplain();
                } else {
                    if (TextUtils.isEmpty(data.getImg())) {
                        parentView.hideExplain();
                    } else {
                        // An existing explain product is changed in place. Only the img of its
                        // first image entry is replaced, so any further images stay as they were.
                        if (live.getExplainProduct() != null) {
                            live.getExplainProduct().setTitle(data.getTitle());
                            live.getExplainProduct().setTburl(data.getTburl());
                            live.getExplainProduct().setPrice(data.getPrice());
                            live.getExplainProduct().getImgs().get(0).setImg(data.getImg());
                            live.getExplainProduct().setGoodsHaveCoupon(data.getGoodsIsCoupon());
                            live.getExplainProduct().setGoosCouponAmount(data.getGoodsCouponAmount());
                        } else {
                            // With no existing product, a new one is built with a one-item image
                            // list, so later messages take the in-place path above.
                            ShopProductBean explain = new ShopProductBean();
                            explain.setTitle(data.getTitle());
                            explain.setTburl(data.getTburl());
                            explain.setPrice(data.getPrice());
                            explain.setGoodsHaveCoupon(data.getGoodsIsCoupon());
                            explain.setGoosCouponAmount(data.getGoodsCouponAmount());
                            List<ShopImgsBean> imgs = new ArrayList<>();
                            ShopImgsBean img = new ShopImgsBean();
                            img.setImg(data.getImg());
                            imgs.add(img);
                            explain.setImgs(imgs);
                            live.setExplainProduct(explain);
                        }
                        // The mutated live is passed back to the view before the refresh is
                        // scheduled, so the refresh reads the new values.
                        parentView.setLive(live);
                        //切到主线程刷新讲解商品
                        Observable.just("").observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
                            @Override
                            public void accept(String s) throws Exception {
                                parentView.refreshExplainProduct();
                            }
                        });
                    }
                }
            }
        }

        @Override
        public Class<EBExplainProductMsg.EBExplainProductMsgRequest> getMessageClass() {
            return EBExplainProductMsg.EBExplainProductMsgRequest.class;
        }
    };

    private void loadShopProducts() {
        // The request is started for the live's member id rather than the current member's.
        new ShopProductsRequest() {
            @Override
            public void onFinish(boolean requestSuccess, String result, ShopProductsBean shopProductsBean) {
                // On failure, or when the body is null, the live keeps its previous product data
                // and the view is not refreshed.
                if (requestSuccess && shopProductsBean != null) {
                    live.setProduct_link(shopProductsBean.getProduct_link());
                    live.setProduct(shopProductsBean.getProduct());
                    parentView.setLive(live);
                    parentView.refreshProducts();
                }
            }
        }.start(live.getMemberid());
    }

    public void clearViews() {
        if (parentView != null) {
            // removeAllViewsInLayout removes the view's children without requesting a new layout
            // pass.
            parentView.removeAllViewsInLayout();
        }
    }

    public void setFullScreen(boolean fullScreen) {
        if (parentView != null) {
            // The flag is stored only when a view exists, so a call made with no view leaves
            // isFullScreen unchanged.
            this.fullScreen = fullScreen;
            parentView.setFullScreen(fullScreen);
            refreshLayout();
        }
    }

    public void refreshLayout() {
        if (parentView != null) {
            int direction = parentView.getContext().getResources().getConfiguration().orientation;
            // In landscape the view is forced out of full screen and the entry is hidden, whatever
            // the stored flag says. For example, after setFullScreen(true) in landscape the view
            // gets false. A later refreshLayout in portrait restores true and lets shouldShowEntry
            // decide the entry.
            if (direction == Configuration.ORIENTATION_LANDSCAPE) {
                parentView.setFullScreen(false);
                parentView.setEntryVisible(false);
            } else {
                parentView.setFullScreen(fullScreen);
                parentView.setEntryVisible(parentView.shouldShowEntry());
            }
        }
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void showProductView() {
        if (parentView != null) {
            parentView.showProductView();
        }
    }

    public void hideProductView() {
        if (parentView != null) {
            parentView.hideProductView();
        }
    }
}
