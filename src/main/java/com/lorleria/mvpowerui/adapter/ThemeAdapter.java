/*
 * Binds a list of themes to cells that show a title, a background image or a fixed one for hot
 * themes, a download icon and a selection mark. Selection is tracked by theme id. A tap refreshes
 * both the old and the new positions, then forwards the theme to ThemeItemClickListener and
 * follows its download through EditSession. Each bind stores a ThemeTag holding the theme and its
 * position in the item view's tag, and the click handler and downloadTheme both read it.
 */
package com.lorleria.mvpowerui.adapter;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorleria.mvpowerui.R;
import com.lorleria.mvpowerui.dataservice.edit.EditSession;
import com.lorleria.mvpowerui.dataservice.info.EffectInfoBase;
import com.lorleria.mvpowerui.image.FrescoImageLoader;
import com.lorleria.mvpowerui.image.ToastHelper;
import com.lorleria.mvpowerui.publish.MVUDownloadListener;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeViewHolder> {
    private Context context;
    private List<EffectInfoBase> themes;
    private ThemeItemClickListener itemClickListener;
    /**
     * -1 until a theme is selected; compared with each theme's getId() on bind.
     */
    private long selectedThemeId;
    /**
     * Used by downloadTheme on every bind, so it has to be set before items are bound.
     */
    private EditSession editSession;

    public ThemeAdapter(Context context) {
        this.context = context;
        this.themes = new ArrayList<>();
        selectedThemeId = -1;
    }

    /**
     * The int is widened to long to compare with theme ids; every cell is redrawn.
     */
    public void setSelectedThemeId(int selectedThemeId) {
        this.selectedThemeId = selectedThemeId;
        notifyDataSetChanged();
    }
    public void setEditSession(EditSession session){
        this.editSession = session;
    }

    public interface ThemeItemClickListener {
        void onItemClick(View view, EffectInfoBase theme);
    }

    public void setItemClickListener(ThemeItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Snapshot of the bound theme and its adapter position, used by the click handler to know
     * which rows to refresh.
     */
    class ThemeTag {
        private EffectInfoBase theme;
        private int position;

        private ThemeTag(EffectInfoBase theme, int position) {
            this.theme = theme;
            this.position = position;
        }

        public EffectInfoBase getTheme() {
            return theme;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * No notify call here, so visible rows change only when a refresh is triggered elsewhere.
     */
    public void setThemes(List<EffectInfoBase> themes) {
        this.themes = themes;
    }

    class ThemeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mainLayout;
        SimpleDraweeView background;
        ImageView downloadIcon;
        TextView titleText;
        LinearLayout progressLayout;
        ProgressBar progressBar;
        View selectedMark;
        ImageView centerIcon;
        ImageView recIcon;

        public ThemeViewHolder(View view) {
            super(view);

        }
    }

    @Override
    public ThemeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_edit_theme_layout, parent, false);
        ThemeViewHolder themeViewHolder = new ThemeViewHolder(view);
        themeViewHolder.mainLayout = (RelativeLayout) view.findViewById(R.id.theme_main_relativelayout);
        themeViewHolder.background = (SimpleDraweeView) view.findViewById(R.id.theme_item_bg_image);
        themeViewHolder.downloadIcon = (ImageView) view.findViewById(R.id.imageview_download);
        themeViewHolder.titleText = (TextView) view.findViewById(R.id.textview_themetitle);
        themeViewHolder.progressLayout = (LinearLayout) view.findViewById(R.id.layout_progress);
        themeViewHolder.progressBar = (ProgressBar) view.findViewById(R.id.progress_download_theme);
        themeViewHolder.selectedMark = view.findViewById(R.id.videoitem_selected);
        themeViewHolder.centerIcon = (ImageView) view.findViewById(R.id.iv_videoitem_center);
        themeViewHolder.recIcon = (ImageView) view.findViewById(R.id.iv_activity_edit_rec);
        return themeViewHolder;
    }

    @Override
    public void onBindViewHolder(final ThemeViewHolder holder, int position) {
        // Progress views are reset because holders are recycled; downloadTheme shows them again if
        // the theme is still downloading.
        final EffectInfoBase theme = themes.get(position);
        holder.progressLayout.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);

        // Hot themes get a center icon and a fixed background instead of loading the icon URL. The
        // download icon hidden here is decided again below for every theme.
        if (theme.isHot()) {
            holder.downloadIcon.setVisibility(View.GONE);
            holder.centerIcon.setVisibility(View.VISIBLE);
            holder.background.setImageResource(R.drawable.shape_theme_no_bg);
        } else {
            holder.centerIcon.setVisibility(View.GONE);
            holder.titleText.setText(theme.getName());
            FrescoImageLoader.getInstance().loadUrl(holder.background, theme.getIconUrl());
        }
        holder.titleText.setText(theme.getName());
        if (theme.getId() == selectedThemeId) {
            holder.selectedMark.setVisibility(View.VISIBLE);
        } else {
            holder.selectedMark.setVisibility(View.GONE);
        }
        // The download icon shows only for a theme that is neither downloaded nor locked.
        if (!theme.isDownloaded() && !theme.isLocked()) {
            holder.downloadIcon.setVisibility(View.VISIBLE);
        }else{
            holder.downloadIcon.setVisibility(View.GONE);
        }
        final ThemeTag themeTag = new ThemeTag(theme, position);
        holder.itemView.setTag(themeTag);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the row holding the old selection by linear search; if no theme matches,
                // as with the initial -1, row 0 is refreshed instead.
                ThemeTag themeTag = (ThemeTag) v.getTag();
                int selectedPosition = 0;
                int size = themes.size();
                for (int i = 0; i < size; i++) {
                    if (themes.get(i).getId() == selectedThemeId) {
                        selectedPosition = i;
                        break;
                    }
                }
                // The id is updated before notifying so both rebinds see the new selection: the
                // old row loses its mark and the tapped row gains it.
                selectedThemeId = themeTag.getTheme().getId();
                notifyItemChanged(selectedPosition);
                notifyItemChanged(themeTag.getPosition());
                // Without a session, only the selection mark moves; the listener is not called and
                // no download is followed.
                if(editSession == null){
                    return;
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.itemView, themeTag.getTheme());
                }
                // Hot themes skip download tracking on tap.
                if (!theme.isHot()) {
                    downloadTheme(holder);
                }
            }
        });
        // Each bind resumes progress display for a theme that is still downloading.
        downloadTheme(holder);
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }


    /**
     * Does nothing unless the tag exists and the session reports the theme as downloading;
     * otherwise it shows progress and hides the download icon.
     */
    private void downloadTheme(final ThemeViewHolder holder) {
        ThemeTag themeTag = (ThemeTag) holder.itemView.getTag();
        if (themeTag == null) {
            return;
        }
        if (!editSession.isThemeDownloading(themeTag.getTheme().getId())) {
            return;
        }
        holder.progressLayout.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.downloadIcon.setVisibility(View.GONE);
        // The listener is registered by theme id and updates the holder captured here.
        editSession.addThemeDownloadListener(themeTag.getTheme().getId(),false, new MVUDownloadListener() {
            @Override
            public void onDownloadProgress(@IntRange(from = 0, to = 100) int progress) {
                holder.progressBar.setProgress(progress);
            }

            @Override
            public void onDownloadResult(Result result, Object extra) {
                // Success keeps the download icon hidden. Failed shows it again with a toast.
                // Other results only hide the progress layout.
                holder.progressLayout.setVisibility(View.GONE);
                if (result == Result.Success) {
                    holder.downloadIcon.setVisibility(View.GONE);
                } else if (result == Result.Failed) {
                    holder.downloadIcon.setVisibility(View.VISIBLE);
                    ToastHelper.getInstance().showToast(context,context.getString(R.string.edit_down_theme_failed));
                }
            }
        });
    }
}
