/*
 * Lists effect entries in a RecyclerView and binds two kinds of item differently. TimeEffectInfo
 * rows behave as a single-choice list driven by clicks. ItemInfoWrapper rows react to raw touches
 * with a short press animation and pass each touch on to the listener. onCreateViewHolder inflates
 * a row and caches its child views, and onBindViewHolder fills them and installs fresh listeners.
 * Those listeners recover the row's holder and item from an EffectTag stored on the container. The
 * grow and shrink animator fields are shared by all rows, so a press on one row can cancel an
 * animation that another row started.
 */
package com.lorleria.mvpowerui.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.dataservice.info.ItemInfoWrapper;
import com.lorleria.mvpowerui.dataservice.info.NamedInfoBase;
import com.lorleria.mvpowerui.dataservice.info.TimeEffectInfo;
import com.lorleria.mvpowerui.image.FrescoImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 时光特效adapter
 */
public class EditEffectAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Replaced wholesale by setItems rather than copied, and click handling changes the selection
     * flags of the TimeEffectInfo objects held in this list.
     */
    private List<NamedInfoBase> items;

    private EffectClickListener clickListener;
    /**
     * The most recent release animation, whichever row it belongs to; scaleUp checks it so that a
     * re-press cancels a shrink still running instead of starting a new grow.
     */
    private AnimatorSet shrinkAnimator;
    /**
     * The most recent press animation; scaleDown checks it in the same way that scaleUp checks the
     * shrink.
     */
    private AnimatorSet growAnimator;

    public EditEffectAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
    }

    /**
     * Keeps the caller's list itself and redraws every row; passing null is tolerated by
     * getItemCount, which then reports zero rows.
     */
    public void setItems(List<NamedInfoBase> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setClickListener(EffectClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // The cast holds because the adapter has a single view type and every holder comes from
      // createEffectViewHolder.
      bindEffectViewHolder((EffectViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return   createEffectViewHolder(parent,viewType);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class EffectViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout container;
        SimpleDraweeView icon;
        ImageView selectIcon;
        TextView title;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Grows the pressed row's container to 110% over 50 ms and shows the selection icon as soon as
     * the growth starts.
     */
    private void scaleUp(EffectViewHolder viewHolder) {
        if (viewHolder == null || viewHolder.container == null
                || viewHolder.selectIcon == null) {
            return;
        }

        // If a release is still shrinking, cancelling it and forcing the icon visible replaces a
        // new grow, so rapid re-presses do not stack animations; the container keeps whatever
        // scale the shrink had reached.
        if (shrinkAnimator != null
                && shrinkAnimator.isRunning()) {
            shrinkAnimator.cancel();
            viewHolder.selectIcon.setVisibility(View.VISIBLE);
            return;
        }

        // Explicit start and end values mean the grow always runs from 1.0 to 1.1, whatever scale
        // the view currently has.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(viewHolder.container, "scaleX", new float[]{1.0f, 1.1f});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(viewHolder.container, "scaleY", new float[]{1.0f, 1.1f});

        growAnimator = new AnimatorSet();
        growAnimator.playTogether(animator1, animator2);
        growAnimator.setDuration(50);
        growAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);

                viewHolder.selectIcon.setVisibility(View.VISIBLE);
            }
        });
        growAnimator.start();


    }

    /**
     * Mirrors scaleUp: shrinks from 1.1 back to 1.0 over 50 ms and hides the selection icon only
     * when the shrink ends, so the icon stays up during the release.
     */
    private void scaleDown(EffectViewHolder viewHolder) {
        if (viewHolder == null
                || viewHolder.container == null) {
            return;
        }

        // A grow still in progress is cancelled instead, and the icon is hidden at once.
        if (growAnimator != null
                && growAnimator.isRunning()) {
            growAnimator.cancel();
            viewHolder.selectIcon.setVisibility(View.GONE);
            return;
        }

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(viewHolder.container, "scaleX", new float[]{1.1f, 1.0f});
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(viewHolder.container, "scaleY", new float[]{1.1f, 1.0f});

        shrinkAnimator = new AnimatorSet();
        shrinkAnimator.playTogether(animator1, animator2);
        shrinkAnimator.setDuration(50);
        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                viewHolder.selectIcon.setVisibility(View.GONE);
            }
        });
        shrinkAnimator.start();
    }

    /**
     * Set as the container's tag so that the listeners can recover both the holder and the item
     * the view was last bound to from the touched view alone.
     */
    private class EffectTag {
        private EffectViewHolder viewHolder;
        private NamedInfoBase item;

        public EffectTag(EffectViewHolder viewHolder, NamedInfoBase item) {
            this.viewHolder = viewHolder;
            this.item = item;
        }

        public EffectViewHolder getViewHolder() {
            return viewHolder;
        }

        public NamedInfoBase getItem() {
            return item;
        }
    }

    public interface EffectClickListener {
        /**
         * The return value becomes the container's onTouch result, deciding whether the touch
         * event is consumed.
         */
        boolean onItemTouch(NamedInfoBase item, View v, MotionEvent event);

        void onItemClick(String str);
    }

    /**
     * Inflates one row and looks up its four child views once, so binding does no view searches;
     * viewType is not used.
     */
    public EffectViewHolder createEffectViewHolder(ViewGroup parent, int viewType){
       View convertView = LayoutInflater.from(this.context).inflate(R.layout.item_edit_effect_layout, parent, false);
       EffectViewHolder viewHolder = new EffectViewHolder(convertView);
       viewHolder.container = (RelativeLayout) convertView.findViewById(R.id.lr_edit_filter_se_img_lay);
       viewHolder.icon = (SimpleDraweeView) convertView.findViewById(R.id.sdv_edit_bottom_view);
       viewHolder.selectIcon = (ImageView) convertView.findViewById(R.id.image_edit_select_view);
       viewHolder.title = (TextView) convertView.findViewById(R.id.lr_edit_filter_se_tv);
       return viewHolder;
    }

    @SuppressLint("ResourceAsColor")
    public void bindEffectViewHolder(EffectViewHolder holder,int position){
        EffectViewHolder viewHolder = (EffectViewHolder) holder;

        NamedInfoBase item = items.get(position);
        viewHolder.title.setText(item.getIconUrl());
        // A time effect's icon is loaded from the item's id string with a placeholder. The
        // selected one shows its selection frame with a fully opaque title, and the others hide
        // the frame and dim the title to half opacity.
        if (item instanceof TimeEffectInfo) {
            FrescoImageLoader.getInstance().loadUrlWithPlaceholder(viewHolder.icon, item.getId(), R.drawable.edit_time_special_effects_icon);

            viewHolder.selectIcon.setImageResource(R.drawable.shape_setime_select_item);
            if (((TimeEffectInfo) item).getInfo().isSelected()) {
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
                viewHolder.title.setAlpha(1f);
            } else {
                viewHolder.selectIcon.setVisibility(View.GONE);
                viewHolder.title.setAlpha(0.5f);
            }
        } else if (item instanceof ItemInfoWrapper) {

            // A wrapper without an id gets its image from a res-scheme URI whose path is the
            // decimal text of getOrder.
            if (TextUtils.isEmpty(item.getId())) {
                Uri imageUri = new Uri.Builder().scheme("res").path(String.valueOf(((ItemInfoWrapper) item).getOrder())).build();
                FrescoImageLoader.getInstance().loadUrlWithPlaceholder(viewHolder.icon, imageUri.toString(), R.drawable.edit_time_special_effects_icon);

                SimpleDraweeView draweeView = viewHolder.icon;
                // The circle is applied only when the hierarchy already has RoundingParams;
                // otherwise the image keeps its existing shape.
                RoundingParams rp = draweeView.getHierarchy().getRoundingParams();
                if (rp != null) {
                    rp.setRoundAsCircle(true);
                    draweeView.getHierarchy().setRoundingParams(rp);
                }
            }
            // getCategory is used directly as a drawable resource id for the selection icon.
            int categoryResId = ((ItemInfoWrapper) item).getCategory();
            viewHolder.selectIcon.setImageResource(categoryResId);
        }

        // The tag is replaced on every bind so that a recycled container always points at its
        // current item.
        viewHolder.container.setTag(new EffectTag(viewHolder, item));
        // Both listeners are cleared first because a recycled container may last have been bound
        // to the other item kind.
        viewHolder.container.setOnClickListener(null);
        viewHolder.container.setOnTouchListener(null);
        if (item instanceof TimeEffectInfo) {
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NamedInfoBase info = ((EffectTag) v.getTag()).getItem();

                    // Select the clicked time effect and deselect all others
                    for (NamedInfoBase item : items) {
                        if (item instanceof TimeEffectInfo) {
                            // Matching is by name, so every time effect sharing the clicked name
                            // becomes selected, and all others are cleared.
                            if (item.getName().equals(info.getName())) {
                                if (!((TimeEffectInfo) item).getInfo().isSelected()) {
                                    ((TimeEffectInfo) item).getInfo().setSelected(true);
                                }
                            } else {
                                ((TimeEffectInfo) item).getInfo().setSelected(false);
                            }
                        }
                    }

                    // A full refresh is needed because the selection state of every time-effect
                    // row may have changed, not just the clicked one.
                    notifyDataSetChanged();

                    if (clickListener != null) {
                        clickListener.onItemClick(info.getName());
                    }
                }
            });
        }

        if (item instanceof ItemInfoWrapper) {
            viewHolder.container.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    EffectTag tag = (EffectTag) v.getTag();

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            scaleUp(tag.getViewHolder());
                            break;
                        // Move events return true before the listener is reached, so the listener
                        // never sees them and they are always consumed.
                        case MotionEvent.ACTION_MOVE:
                            return true;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            scaleDown(tag.getViewHolder());
                            break;
                        default:
                            break;
                    }
                    // Down, up, cancel and any other actions are forwarded; with no listener the
                    // result is false.
                    return clickListener != null ?
                            clickListener.onItemTouch(tag.getItem(), v, event) : false;
                }
            });
        }
    }
}
