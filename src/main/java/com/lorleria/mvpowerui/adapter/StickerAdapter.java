/*
 * Binds a list of stickers to grid cells, marking the one whose id matches selectedStickerId and
 * showing a download icon for items not yet downloaded. A tap clears the previous cell's marks and
 * hands the item to PreviewSession.selectSticker. It then reports the click and pushes the
 * session's TipInfo to the StickerActionListener. The item is stored as the progressMask tag so
 * downloadSticker can recover it. While the session reports that item as downloading, a download
 * listener drives the cell's progress views, and a successful download is forwarded to the
 * listener as a click.
 */
package com.lorleria.mvpowerui.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.dataservice.Interface.SimpleCallback;
import com.lorleria.mvpowerui.dataservice.info.ItemInfoBase;
import com.lorleria.mvpowerui.dataservice.info.TipInfo;
import com.lorleria.mvpowerui.dataservice.preview.PreviewSession;
import com.lorleria.mvpowerui.image.FrescoImageLoader;
import com.lorleria.mvpowerui.image.ToastHelper;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;
import com.lorleria.mvpowerui.support.report.EditEventReporter;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

    //成员变量
    private PreviewSession session;
    private Activity activity;
    private List<ItemInfoBase> stickers;
    /**
     * Cell last given the selection mark, recorded both on bind and on tap so the next tap can
     * hide its mark, progress bar and mask.
     */
    private StickerViewHolder selectedHolder;
    private StickerActionListener actionListener;
    /**
     * Matched against each item's id on bind; set from outside, on tap, and then overwritten by
     * the session's own selected sticker when one exists.
     */
    private String selectedStickerId;

    public StickerAdapter(Activity activity, PreviewSession session) {
        this.activity = activity;
        this.session = session;
        this.stickers = new ArrayList<>();
    }

    public void setSession(PreviewSession session) {
        this.session = session;
    }

    public void setActionListener(StickerActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Replaces the list reference and redraws every cell; a null list makes getItemCount report 0.
     */
    public void setStickers(List<ItemInfoBase> stickers) {
        this.stickers = stickers;
        notifyDataSetChanged();
    }

    /**
     * No notify call here, so the new selection shows only on the next bind.
     */
    public void setSelectedStickerId(String selectedStickerId) {
        this.selectedStickerId = selectedStickerId;
    }

    /**
     * Fields are filled once in onCreateViewHolder and reused as the holder is recycled across
     * items.
     */
    class StickerViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;
        View downIcon;
        ProgressBar progressBar;
        View selectedMark;
        View progressMask;
        TextView nameText;

        public StickerViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the view itself.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_sticker, parent, false);
        StickerViewHolder viewHolder = new StickerViewHolder(view);
        viewHolder.image = (SimpleDraweeView) view.findViewById(R.id.imageView_mask);
        viewHolder.downIcon = view.findViewById(R.id.image_down_icon);
        viewHolder.progressBar = (ProgressBar) view.findViewById(R.id.item_download_progress);
        viewHolder.selectedMark = view.findViewById(R.id.item_selected);
        viewHolder.progressMask = view.findViewById(R.id.frame_progress_mask_out);
        viewHolder.nameText = (TextView) view.findViewById(R.id.tv_sticker_name);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final StickerViewHolder holder, int position) {
        // Progress views are reset because holders are recycled; downloadSticker below shows them
        // again if this item is still downloading.
        holder.progressBar.setVisibility(View.GONE);
        holder.progressMask.setVisibility(View.GONE);
        holder.image.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
        final ItemInfoBase item = stickers.get(position);
        // downloadSticker reads this tag to learn which item the holder currently shows.
        holder.progressMask.setTag(item);

        if (item.isDownloaded()) {
            holder.downIcon.setVisibility(View.GONE);
        } else {
            holder.downIcon.setVisibility(View.VISIBLE);
        }

        // getId() must not be null here. A selected item hides the download icon even when it is
        // not yet downloaded.
        if (item.getId().equals(selectedStickerId)) {
            holder.selectedMark.setVisibility(View.VISIBLE);
            holder.downIcon.setVisibility(View.GONE);
            selectedHolder = holder;
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
        // The default entry uses a local icon resource and a fixed "none" label instead of a URL
        // and the item's name.
        if (item.isDefault()) {
            holder.image.setImageResource(item.getIconRes());
            holder.nameText.setText(R.string.none_sticker);
        } else {
            FrescoImageLoader.getInstance().loadUrlWithPlaceholder(holder.image, item.getIconUrl(), R.drawable.stickers_panel_default_icon);
            holder.nameText.setText(item.getName());
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a session nothing changes, not even the selection mark.
                if (session == null) {
                    return;
                }

                // Clears the previous selection's visuals before this cell takes over.
                if (selectedHolder != null) {
                    selectedHolder.selectedMark.setVisibility(View.GONE);
                    selectedHolder.progressBar.setVisibility(View.GONE);
                    selectedHolder.progressMask.setVisibility(View.GONE);
                }
                selectedHolder = holder;
                selectedStickerId = item.getId();
                // The callback re-runs downloadSticker on this holder so progress is shown if the
                // session started a download for the item.
                session.selectSticker(item, new SimpleCallback() {
                    @Override
                    public void onDone(){
                        downloadSticker(holder);
                    }
                });

                // The session's selected sticker may be null; the report then carries a null name.
                ItemInfoBase select = session.getSelectedSticker();
                EditEventReporter.reportStickClick(session,
                        selectedStickerId,
                        select != null ? select.getName() : null);

                // Refreshes the tip and adjust layout from the session's state after the
                // selection.
                applyPreviewState(session.getTipInfo());


				// Keeps the local id in step with the session's selection; if the session has
				// none, the tapped item's id stays.
				if (select != null) {  //有为null的情况
                    selectedStickerId = select.getId();
                }

                holder.selectedMark.setVisibility(View.VISIBLE);
                holder.downIcon.setVisibility(View.GONE);

                if (!item.isDefault()) {
                }
            }
        });
        // Rebinding an item that is still downloading re-attaches a progress listener to the new
        // holder.
        downloadSticker(holder);
    }

    /**
     * Maps TipInfo onto the listener, where -1 means no tip image. A null tip or a null listener
     * returns early, so showAdjustLayout is not called in that case.
     */
    private void applyPreviewState(TipInfo tip) {
        if (tip == null || actionListener == null) {
            if (actionListener != null) {
                actionListener.showActionTip(-1);
            }
            return;
        }
        if (tip.hasTip()) {
            actionListener.showActionTip(tip.getImageRes());
        } else {
            actionListener.showActionTip(-1);
        }

        // Adjust layout is shown only on the first step and hidden otherwise.
        if (tip.isFirstStep()) {
            actionListener.showAdjustLayout(true);
        } else {
            actionListener.showAdjustLayout(false);
        }
    }

    @Override
    public int getItemCount() {
        return stickers == null ? 0 : stickers.size();
    }


    /**
     * Does nothing unless the item tagged on the holder exists and the session reports it as
     * downloading.
     */
    private void downloadSticker(final StickerViewHolder holder) {
        final ItemInfoBase item = (ItemInfoBase) holder.progressMask.getTag();
        if (item == null || session == null) {
            return;
        }
        if (!session.isStickerDownloading(item.getId())) {
            return;
        }
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressMask.setVisibility(View.VISIBLE);
        // The listener is keyed by item id and updates the holder captured here.
        session.addStickerDownloadListener(item.getId(), new MVUDownloadListener() {
            @Override
            public void onDownloadProgress(int progress) {
                holder.progressBar.setProgress(progress);
            }

            @Override
            public void onDownloadResult(Result result, Object extra) {
                // Progress views are hidden on every result.
                holder.progressMask.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                // Success acts like a click on the item, then refreshes the tip. Failed shows a
                // toast posted through runOnUiThread. Other results only hide the progress views.
                if (result == Result.Success) {
                    //下载成功自动点击
                    if (actionListener != null) {
                        actionListener.onItemClick(item);
                    }
                    applyPreviewState(session.getTipInfo());
                } else if (result == Result.Failed) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.getInstance().showToast(activity, activity.getString(R.string.down_sticker_failed));
                        }
                    });
                }
            }
        });
    }

    /**
     * Implemented by the host screen: item clicks after a finished download, a tip image resource
     * or -1, and whether to show the adjust layout.
     */
    public interface StickerActionListener {
        void onItemClick(ItemInfoBase item);

        void showActionTip(int tipRes);

        void showAdjustLayout(boolean isShow);
    }
}
