/*
 * Shows search-suggestion rows of five kinds in one RecyclerView, all taken from a single flat
 * list of HistoryRecommendExpertBean. Each bean's history_type decides its row kind. Header rows
 * show fixed tip strings, history rows show a name, and the footer holds a delete-all area.
 * Recommend rows show an expert card whose follow button marks the bean as followed, sends a
 * FollowFriendsRequest, and then applies the focus value returned in the result. Clicks on
 * history, footer and expert rows go to the listener given to setOnItemClickListener, with the
 * adapter position read from the RecyclerView at click time. addItems and clearItems change the
 * list without notifying the RecyclerView, so any refresh is left to callers.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.drawee.HierarchyFactory;
import com.yixia.base.toast.ToastUtil;
import com.yixia.live.bean.HistoryRecommendExpertBean;
import com.yixia.live.friend.api.FollowFriendsRequest;
import com.yixia.live.utils.ViewAnimUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.live.R;
import tv.garvoza.play.bean.RecommendExpertBean;
import com.yixia.privatechat.util.CelebrityUtil;

/**
 * Adapter for search suggestions. Item rows and the row count both come from itemList.
 */
public class SearchHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These values serve both as each bean's history_type and as view types, and both switches
     * below branch on them.
     */
    public static final int CELEBRITY_HEADER = 1;
    public static final int RECOMMEND_HEADER = 2;
    public static final int FOOTER = 3;
    public static final int HISTORY = 4;
    public static final int RECOMMEND = 5;

    private Context context;
    private List<HistoryRecommendExpertBean> expertList;
    private List<HistoryRecommendExpertBean> historyList;
    /**
     * The single source of rows. It is created here, so addItems and clearItems never meet a null
     * list.
     */
    private List<HistoryRecommendExpertBean> itemList = new ArrayList<>();

    /**
     * clickListener and recyclerView must both be set for onItemClick to report anything; until
     * then clicks are dropped.
     */
    private OnItemClickListener clickListener;
    private RecyclerView recyclerView;

    /**
     * The expert list is kept by reference and also copied into itemList, so changes made to it
     * later affect neither getItemCount nor getItem.
     */
    public SearchHistoryAdapter(Context context, List<HistoryRecommendExpertBean> expertList) {
        this.context = context;
        this.expertList = expertList;
        addItems(expertList);
    }

    @Override
    public int getItemViewType(int position) {
        // getItem returns null for out-of-range positions, so such a row gets the RECOMMEND type.
        // Other rows use the bean's history_type, which must match one of the constants above.
        return getItem(position) == null ? RECOMMEND : getItem(position).history_type;
    }

    @Override
    public int getItemCount() {
        // The count follows itemList, which addItems and clearItems change.
        return itemList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Both header types share search_tips_text; only the text set in onBindViewHolder tells
        // them apart.
        switch(viewType) {
            case FOOTER:
                view = View.inflate(parent.getContext(), R.layout.search_history_footer, null);
                holder = new FooterViewHolder(view);
                break;
            case HISTORY:
                view = View.inflate(parent.getContext(), R.layout.item_search_history, null);
                holder = new HistoryViewHolder(view);
                break;
            case CELEBRITY_HEADER:
                view = View.inflate(parent.getContext(), R.layout.search_tips_text, null);
                holder = new TipsViewHolder(view);
                break;
            case RECOMMEND_HEADER:
                view = View.inflate(parent.getContext(), R.layout.search_tips_text, null);
                holder = new TipsViewHolder(view);
                break;
            case RECOMMEND:
                view = View.inflate(parent.getContext(), R.layout.item_interest, null);
                view.findViewById(R.id.serial_number_tv).setVisibility(View.GONE);
                holder = new InterestViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is found again from the position, so it must agree with the type the holder was
        // created for.
        switch (getItemViewType(position)) {
            case FOOTER:
                FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
                break;
            case HISTORY:
                HistoryViewHolder historyViewHolder = (HistoryViewHolder) holder;
                if(getItem(position) != null) {
                    historyViewHolder.historyText.setText(getItem(position).getName());
                }
                break;
            case CELEBRITY_HEADER:
                ((TipsViewHolder) holder).tipsText.setText(ResUtil.getString(R.string.YXLOCALIZABLESTRING_1187));
                break;
            case RECOMMEND_HEADER:
                ((TipsViewHolder) holder).tipsText.setText(ResUtil.getString(R.string.YXLOCALIZABLESTRING_1210));
                break;
            case RECOMMEND:
                final InterestViewHolder interestViewHolder = (InterestViewHolder) holder;
                if(getItem(position) != null) {
                    // The list bean is used here as a RecommendExpertBean, the type the follow
                    // logic works with.
                    final RecommendExpertBean expert = getItem(position);
                    CelebrityUtil.setCelebrityHeadVipWhite(interestViewHolder.vipIcon, expert.getYtypevt());
                    interestViewHolder.nameText.setText(expert.getNickname());
                    interestViewHolder.signatureText.setText(String.format(ResUtil.getString(R.string.YXLOCALIZABLESTRING_2172),
                            NumberFormatUtil.format(expert.getFanstotal())));
                    interestViewHolder.praisesText.setText(String.format(
                            ResUtil.getString(R.string.YXLOCALIZABLESTRING_2333), NumberFormatUtil.format(expert.getPraises())));
                    interestViewHolder.headerImage.setImageURI(Uri.parse(expert.getAvatar()));
                    interestViewHolder.tagIcon.setVisibility(View.GONE);
                    ViewAnimUtil.setButtonVisibility(interestViewHolder.followButton, expert.getIsfocus());
                    // This explicit visibility decides the final state after ViewAnimUtil: isfocus
                    // 1 hides the button, and every other value shows it.
                    if (expert.getIsfocus() == 1) {
                        interestViewHolder.followButton.setVisibility(View.GONE);
                    } else {
                        interestViewHolder.followButton.setVisibility(View.VISIBLE);
                    }
                    // A new listener is attached on each bind and captures this bind's position
                    // and bean. Only isfocus 0 or 3 starts a follow; taps in any other state do
                    // nothing.
                    interestViewHolder.followButton.setOnClickListener(new View.OnClickListener() {
                        @Override

                        public void onClick(View v) {
                            switch (expert.getIsfocus()) {
                                case 0:
                                case 3:
                                    followExpert(position, v, expert.getMemberid());
                                    // The followed tag appears at once, without waiting for the
                                    // request's result.
                                    interestViewHolder.tagIcon.setVisibility(View.VISIBLE);
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                break;
        }
    }

    /**
     * Works optimistically. It hides the button and sets isfocus to 1 before the request goes out.
     * On success, the bean's isfocus is replaced by the value the result map holds for its member
     * id. On failure, the message is shown as a toast and isfocus stays 1. The callback looks the
     * bean up again by the captured position, so it updates whatever bean is at that position when
     * the result arrives, or none if the position is now out of range.
     */
    private void followExpert(final int position, final View v, long memberId) {
        if(getItem(position) != null) {
            ViewAnimUtil.fadeOutAndHide(v);
            getItem(position).setIsfocus(1);
            FollowFriendsRequest followRequest = new FollowFriendsRequest() {
                @Override
                public void onFinish(boolean success, String message, Map<Long, Integer> obj) {
                    handleResult(success, message, (Map<Long, Integer>) obj);
                }

                public void handleResult(boolean success, String message, Map<Long, Integer> obj) {
                    if (success) {
                        if (getItem(position) != null) {
                            getItem(position).setIsfocus(obj.get(getItem(position).getMemberid()));
                        }
                    } else {
                        ToastUtil.show(context, message);
                    }
                }
            };
            // memberId is the expert's member id, passed from the click handler.
            followRequest.followFriends(memberId);
        }
    }


    /**
     * A null list is ignored. Beans are appended in order after any existing rows, and duplicates
     * are kept.
     */
    public void addItems(List<HistoryRecommendExpertBean> historyBeans) {
        if(historyBeans != null)
            this.itemList.addAll(historyBeans);
    }

    public HistoryRecommendExpertBean getItem(int position) {
        // Returns null for negative positions and for positions at or past size. For example,
        // with 4 items positions 0 to 3 return a bean.
        return position >= 0 && position < itemList.size() ? itemList.get(position) : null;
    }

    /**
     * The RecyclerView is kept so a clicked holder can be turned into its adapter position.
     */
    public void setOnItemClickListener(RecyclerView recyclerView, OnItemClickListener clickListener) {
        this.recyclerView = recyclerView;
        this.clickListener = clickListener;
    }

    protected void onItemClick(RecyclerView.ViewHolder holder, View v) {
        if (this.recyclerView != null && this.clickListener != null) {
            // getChildAdapterPosition can return RecyclerView.NO_POSITION (-1), for instance while
            // a row is being removed, and the listener receives that value as is.
            clickListener.onItemClick(v, this.recyclerView.getChildAdapterPosition(holder.itemView));
        }
    }

    class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView historyText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            historyText = (TextView) itemView.findViewById(R.id.history_text);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(HistoryViewHolder.this, v);
                }
            });
        }
    }

    /**
     * The whole footer row is clickable. deleteAllLayout is looked up but gets no listener of its
     * own.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout deleteAllLayout;

        public FooterViewHolder(final View itemView) {
            super(itemView);
            deleteAllLayout = (RelativeLayout) itemView.findViewById(R.id.delete_all);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(FooterViewHolder.this, v);
                }
            });
        }


    }

    /**
     * Header rows get no click listener, so taps on them are never reported.
     */
    class TipsViewHolder extends RecyclerView.ViewHolder {
        TextView tipsText;

        public TipsViewHolder(View itemView) {
            super(itemView);
            tipsText = (TextView) itemView.findViewById(R.id.tips_text);
        }
    }

    /**
     * Holds an expert card's views. The serial number, level and tag views are looked up, and of
     * these only the tag is changed during binding.
     */
    class InterestViewHolder extends RecyclerView.ViewHolder {
        TextView serialNumberText;
        TextView nameText;
        TextView signatureText;
        SimpleDraweeView headerImage;
        TextView levelText;
        TextView praisesText;
        ImageButton followButton;
        ImageView vipIcon;
        ImageView tagIcon;

        public InterestViewHolder(View itemView) {
            super(itemView);
            serialNumberText = (TextView) itemView.findViewById(R.id.serial_number_tv);
            headerImage = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            signatureText = (TextView) itemView.findViewById(R.id.signature_tv);
            levelText = (TextView) itemView.findViewById(R.id.level_tv);
            praisesText = (TextView) itemView.findViewById(R.id.praises_tv);
            followButton = (ImageButton) itemView.findViewById(R.id.follow_btn);
            vipIcon = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            tagIcon = (ImageView) itemView.findViewById(com.yixia.mars.R.id.tag1);
            // The avatar hierarchy is built once per holder, so binds only change the image URI.
            headerImage.setHierarchy(new HierarchyFactory().createAvatarHierarchy(itemView.getResources()));
            praisesText.setVisibility(View.VISIBLE);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(InterestViewHolder.this, v);
                }
            });
        }
    }

    /**
     * Does not notify the RecyclerView; getItemCount drops to zero.
     */
    public void clearItems() {
        this.itemList.clear();
    }
}
