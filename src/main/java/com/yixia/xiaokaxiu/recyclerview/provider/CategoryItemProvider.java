/*
 * Shows a section header in the music library's recommendation list: a name and an optional "more"
 * icon. Binding a MusicLibRecItemCategoryModel stores its name and link fields in the holder.
 * Tapping either the name or the icon launches whatever the link describes through
 * AppPushLauncher, then logs the tap.
 */
package com.yixia.xiaokaxiu.recyclerview.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.libs.android.utils.TextUtils2;
import com.yixia.musiclib.R;
import com.yixia.support.AnalyticsEvent;
import com.yixia.xiaokaxiu.AppFlags;
import com.yixia.xiaokaxiu.AppPushLauncher;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRecItemCategoryModel;
import com.yixia.xiaokaxiu.recyclerview.multitype.Item;
import com.yixia.xiaokaxiu.recyclerview.multitype.ItemProvider;

public class CategoryItemProvider extends ItemProvider {
    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createCategoryViewHolder(inflater, parent);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Item item) {
        // Holder and item are cast without checks, so this provider must only be registered for
        // MusicLibRecItemCategoryModel.
        bindCategory((CategoryViewHolder) holder, (MusicLibRecItemCategoryModel) item);
    }

    @NonNull
    protected CategoryViewHolder createCategoryViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_music_lib_recommend_category, parent, false);
        return new CategoryViewHolder(view);
    }

    protected void bindCategory(@NonNull CategoryViewHolder holder, @NonNull MusicLibRecItemCategoryModel item) {
        holder.bind(item);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView moreIcon;
        private TextView nameView;

        private String classId;
        private String name;
        private String linkType;
        private String linkDesc;


        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_music_lib_recommend_title);
            moreIcon = (ImageView) itemView.findViewById(R.id.item_music_lib_recommend_more);

            // The listener field is initialized before this constructor body runs, so it is
            // non-null here; both views share it.
            moreIcon.setOnClickListener(clickListener);
            nameView.setOnClickListener(clickListener);
        }

        void bind(@NonNull MusicLibRecItemCategoryModel item) {
            if (item != null) {
                name = item.getName();
                nameView.setText(name);
                // Item type 1 hides the "more" icon and any other value shows it; setting both
                // branches keeps recycled holders correct.
                if (item.getItemType() == 1){
                    moreIcon.setVisibility(View.GONE);
                }else {
                    moreIcon.setVisibility(View.VISIBLE);
                }
                // The link type and description are kept for the click handler, which forwards
                // them unchanged.
                linkType = item.getLinkType();
                linkDesc = item.getLinkDesc();
                classId = TextUtils2.valueOf(Integer.valueOf(item.getClassid()));
            }
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while AppFlags.clickDisabled is set, and also when the holder
                // has no context.
                if (itemView == null || itemView.getContext() == null || AppFlags.clickDisabled) {
                    return;
                }
                // Uses the values saved by the most recent bind, tagged with the music-library
                // source marker.
                AppPushLauncher.launchAppPushWithMusic(itemView.getContext(),linkType, linkDesc, name, FROM_MUSIC_LIB_INDEX);

                AnalyticsEvent.logEvent(itemView.getContext(), "MusicLibRecommendItemCategory", name);
            }
        };
    }
}
