/*
 * Binds each VideoModel to a full-item player row made of a video view, a right-hand button
 * column, a bottom-left info panel and a middle event view. The library calls
 * onCreateDefViewHolder, which inflates item_video_player into a PlayerViewHolder, and then
 * convert, which runs bindItem to pass the model, the fragment's source and the adapter's list
 * name and origin to each child view. Taps on the video view become messages on the Handler given
 * to the constructor: message 2 for a double tap, or a delayed message 1 for a single tap. The
 * touch coordinates and tap times are adapter fields shared by every row. Button and play-data
 * callbacks go to the fragment, which is null-checked before each use.
 */
package com.yixia.xiaokaxiu.comment.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.yixia.libs.android.utils.DensityUtils;
import com.yixia.libs.android.utils.Logger;
import com.yixia.libs.android.utils.TextUtils2;
import com.yixia.playlib.R;
import com.yixia.xiaokaxiu.config.BottomViewConfig;
import com.yixia.xiaokaxiu.controllers.fragments.play.PlayerListBaseFragment;
import com.yixia.xiaokaxiu.model.TopicModel;
import com.yixia.xiaokaxiu.model.VideoModel;
import com.yixia.xiaokaxiu.view.videocontent.PlayVideoView;
import com.yixia.xiaokaxiu.view.videocontent.VideoContentEventView;
import com.yixia.xiaokaxiu.view.videocontent.VideoContentLeftBottomView;
import com.yixia.xiaokaxiu.view.videocontent.VideoContentRightBtnListView;
import com.yixia.xiaokaxiu.view.videocontent.VideoLoadMoreView;

import java.util.ArrayList;
import java.util.List;

public class PlayerListAdapter extends BaseQuickAdapter<VideoModel, BaseViewHolder> {

    /**
     * Supplies getSource() to every child view and receives the share, ZhiBo and play-data
     * callbacks; it may be null, so each use is guarded.
     */
    private PlayerListBaseFragment fragment;

    private String from;
    /**
     * Read only inside the PlayerViewHolder constructor, so a change affects only rows created
     * after it.
     */
    private boolean commentLayHide;
    private String currentListName;

    /**
     * Times of the latest and previous qualifying taps; because they live on the adapter, two
     * quick taps on different rows also count as a double tap.
     */
    private long lastTapTime = 0L;
    private long prevTapTime = 0L;
    /**
     * Receives message 1 for a single tap and message 2 for a double tap; onTouch uses it without
     * a null check.
     */
    private Handler handler;

    /**
     * Recorded on ACTION_DOWN; the up values are overwritten on every ACTION_MOVE and ACTION_UP
     * and truncated to whole numbers.
     */
    private float downX;
    private float downY;
    private float upX;
    private float upY;

    @Override
    protected void convert(BaseViewHolder holder, VideoModel item) {
        // The cast holds because onCreateDefViewHolder always builds a PlayerViewHolder.
        bindItem(((PlayerViewHolder) holder), item);
    }

    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Overriding this makes the library create PlayerViewHolder instead of a plain
        // BaseViewHolder.
        return createHolder(parent, viewType);
    }

    public PlayerListAdapter(Context context, List<VideoModel> models, Handler handler, PlayerListBaseFragment fragment) {
        super(R.layout.item_video_player, models);
        // mContext is set explicitly because createHolder and adjustBottomHeight read it.
        mContext = context;
        this.handler = handler;
        this.fragment = fragment;
        setLoadMoreView(new VideoLoadMoreView());
    }

    protected PlayerViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params without adding it twice.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_video_player, parent, false);
        return new PlayerViewHolder(view);
    }

    public class PlayerViewHolder extends BaseViewHolder {
        public PlayVideoView playVideoView;
        public VideoContentRightBtnListView rightBtnListView;
        public VideoContentLeftBottomView leftBottomView;
        public VideoContentEventView eventView;
        public View bottomView;
        public ArrayList<TopicModel> topics = new ArrayList<>();

        /**
         * Looks up the child views once and sizes the bottom spacer a single time, so a recycled
         * holder keeps its original height.
         */
        public PlayerViewHolder(View view) {
            super(view);
            bottomView = view.findViewById(R.id.bottom_view);
            playVideoView = (PlayVideoView) view.findViewById(R.id.play_video_view_pvv);
            leftBottomView = (VideoContentLeftBottomView) view.findViewById(R.id.left_bottom_view);
            eventView = (VideoContentEventView) view.findViewById(R.id.middle_event_view);
            rightBtnListView = (VideoContentRightBtnListView) view.findViewById(R.id.right_btn_list_view);
            adjustBottomHeight();
        }

        // Shrinks the bottom spacer to 2dp when the comment layout is hidden, otherwise 50dp.
        private void adjustBottomHeight() {
            Logger.debug("BottomViewHeight ifCommentLayHide = " + BottomViewConfig.ifCommentLayHide);
            int heightDp;
            // Both flags must be true for the 2dp height; for example, a global flag of false with
            // the adapter flag true still gives 50dp.
            if (BottomViewConfig.ifCommentLayHide && commentLayHide) {
                heightDp = 2;
            } else {
                heightDp = 50;
            }
            if (bottomView != null && mContext != null) {
                // The cast assumes bottom_view sits inside a RelativeLayout in item_video_player.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomView.getLayoutParams();
                layoutParams.height = DensityUtils.dpToPx(mContext, heightDp);
                bottomView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Fills the four parts of the row in a fixed order; a null model skips the data setters but
     * still installs the listeners.
     */
    protected void bindItem(PlayerViewHolder holder, VideoModel videoModel) {
        if (holder != null) {
            bindPlayView(holder, videoModel);
            bindLeftBottom(holder, videoModel);
            bindRightButtons(holder, videoModel);
            bindEventView(holder, videoModel);
        }
    }

    /**
     * Data setters run only for a non-null model, while the three listeners are always
     * reinstalled, replacing those left from a recycled row's earlier item.
     */
    private void bindRightButtons(final PlayerViewHolder holder, VideoModel videoModel) {
        if (videoModel != null && holder != null) {
            if (fragment != null)
                holder.rightBtnListView.setSource(fragment.getSource());
            holder.rightBtnListView.setCurrentListName(currentListName);
            holder.rightBtnListView.setVideoModel(videoModel);
        }
        if (holder != null) {
            holder.rightBtnListView.setShowShareLayListener(new VideoContentRightBtnListView.ShareLayListener() {
                @Override
                public void onShowShareLay() {
                    if (fragment != null)
                        fragment.showShareLay();
                }
            });
            holder.rightBtnListView.setZhiBoListener(new VideoContentRightBtnListView.ZhiBoListener() {
                @Override
                public void onZhiBo() {
                    if (fragment != null)
                        fragment.showZhiBo();
                }
            });
            holder.rightBtnListView.setAddPraiseListener(new VideoContentRightBtnListView.AddPraiseListener() {
                @Override
                public void onAddPraise() {
                    // The like action is routed to the video view so that view can react to it,
                    // for example with an animation.
                    if (holder.playVideoView != null) {
                        holder.playVideoView.addPraise();
                    }
                }
            });
            if (fragment != null)
                holder.rightBtnListView.setSource(fragment.getSource());
        }
    }

    /**
     * Only this panel receives the from value set by setFrom.
     */
    private void bindLeftBottom(PlayerViewHolder holder, VideoModel videoModel) {
        if (videoModel != null && holder != null) {
            if (fragment != null)
                holder.leftBottomView.setSource(fragment.getSource());
            holder.leftBottomView.setCurrentListName(currentListName);
            holder.leftBottomView.setVideoModel(videoModel);
            holder.leftBottomView.setFrom(from);
        }
    }

    private void bindEventView(PlayerViewHolder holder, VideoModel videoModel) {
        if (videoModel != null && holder != null) {
            if (fragment != null)
                holder.eventView.setSource(fragment.getSource());
            holder.eventView.setCurrentListName(currentListName);
            holder.eventView.setVideoModel(videoModel);
        }
    }

    /**
     * Counts a gesture as a move once either axis shifts by more than 50 units; down (100,100) to
     * up (130,160) gives dy 60, so it is a move.
     */
    private boolean isMoved() {
        Logger.debug("playerlistAdapter", downX + "==" + downY + "===" + upX + "===" + upY + "====" + Math.abs(upX - downX));
        return Math.abs(upX - downX) > 50 || Math.abs(upY - downY) > 50;
    }

    /**
     * Binds the model to the video view, then installs the tap detector and the play-data
     * listener.
     */
    private void bindPlayView(final PlayerViewHolder holder, VideoModel videoModel) {
        if (videoModel != null && holder != null) {
            if (fragment != null)
                holder.playVideoView.setSource(fragment.getSource());
            holder.playVideoView.setVideoModel(videoModel);
        }
        if (holder != null) {
            holder.playVideoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // Returning true for ACTION_DOWN keeps later events of this gesture
                            // coming to this listener.
                            downX = event.getX();
                            downY = event.getY();
                            break;

                        case MotionEvent.ACTION_UP:
                            upX = (int) event.getX();
                            upY = (int) event.getY();

                            if (!isMoved()) {
                                // Two taps within 300 ms send message 2; a single tap sends message 1 after a delay.
                                prevTapTime = lastTapTime;
                                lastTapTime = System.currentTimeMillis();
                                if (lastTapTime - prevTapTime < 300) {
                                    // Zeroing both times stops a third quick tap from pairing with
                                    // the second as another double tap.
                                    lastTapTime = 0L;
                                    prevTapTime = 0L;
                                    // Drops the pending single-tap message from the first tap so
                                    // only the double-tap action runs.
                                    handler.removeMessages(1);
                                    handler.sendEmptyMessage(2);
                                } else {
                                    handler.sendEmptyMessageDelayed(1, 310L);
                                }
                            }
                            break;
                        case MotionEvent.ACTION_MOVE:
                            upX = (int) event.getX();
                            upY = (int) event.getY();
                            // Once the finger has moved past the threshold, returning false lets
                            // the view's own onTouchEvent handle the event.
                            return !isMoved();
                    }
                    // Every other action, including a moved ACTION_UP, is consumed.
                    return true;
                }
            });
            holder.playVideoView.setOnPlayDataChangeListener(new PlayVideoView.PlayDataChangeListener() {
                @Override
                public void onPlayDataChange(final VideoModel videoModel) {
                    if (fragment != null && videoModel != null) {
                        // The fragment gets the video id as text, converted from the model's
                        // numeric videoid, together with the model's context.
                        fragment.onPlayDataChanged(TextUtils2.toText(Long.valueOf(videoModel.videoid)), videoModel.getContext());
                    }
                }
            });
        }
    }

    /**
     * Takes effect only for holders created afterwards, because adjustBottomHeight runs in the
     * holder constructor.
     */
    public void setCommentLayHide(boolean commentLayHide) {
        this.commentLayHide = commentLayHide;
    }

    /**
     * Read at bind time by bindLeftBottom, so rows bound afterwards pick up the new value.
     */
    public void setFrom(String from) {
        this.from = from;
    }
}
