/*
 * Shows one album or category tile in the music library's recommendation list: a square cover with
 * a title, sized to a third of the screen width. The provider inflates the tile layout and binds a
 * MusicLibRecAlbumsCategoryModel into the holder. The holder keeps the id, type and position from
 * the last bind, so its click listener can open the album screen and log which kind of tile was
 * tapped.
 */
package com.yixia.xiaokaxiu.recyclerview.provider;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.utils.TextUtils2;
import com.yixia.musiclib.R;
import com.yixia.support.AnalyticsEvent;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCategoryAlbumContentActivity;
import com.yixia.xiaokaxiu.log.LogEventTracker;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibRecAlbumsCategoryModel;
import com.yixia.xiaokaxiu.recyclerview.multitype.Item;
import com.yixia.xiaokaxiu.recyclerview.multitype.ItemProvider;
import com.yixia.xiaokaxiu.utils.fresco.FrescoDataSubscriber;

public class AlbumItemProvider extends ItemProvider {

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createAlbumViewHolder(inflater, parent);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Item item) {
        // The casts require the holder to come from createViewHolder and the item to be a
        // MusicLibRecAlbumsCategoryModel; any other item class registered to this provider fails
        // with ClassCastException.
        bindAlbum((AlbumViewHolder) holder, (MusicLibRecAlbumsCategoryModel) item);
    }

    @NonNull
    protected AlbumViewHolder createAlbumViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_music_lib_recommend_albums, parent, false);
        return new AlbumViewHolder(view);
    }

    protected void bindAlbum(@NonNull AlbumViewHolder holder, @NonNull MusicLibRecAlbumsCategoryModel item) {
        holder.bind(item);
    }

    class AlbumViewHolder extends RecyclerView.ViewHolder {
        private View divider;
        private SimpleDraweeView cover;
        private TextView title;
        private RelativeLayout albumsLayout;//用于修改宽高

        private int classId;
        private int classType;
        private int position;

        private int itemSize;

        AlbumViewHolder(@NonNull View itemView) {
            super(itemView);
            // Without a context the views are not looked up and no listeners are attached.
            if (itemView != null && itemView.getContext() != null) {
                divider = itemView.findViewById(R.id.item_music_lib_rec_line);
                cover = (SimpleDraweeView) itemView.findViewById(R.id.item_music_lib_rec_cover);
                title = (TextView) itemView.findViewById(R.id.item_music_lib_rec_title);
                albumsLayout = (RelativeLayout) itemView.findViewById(R.id.item_music_lib_rec_albums_lay);

                // square item, a third of the screen width
                WindowManager wm = (WindowManager) itemView.getContext().getSystemService(Context.WINDOW_SERVICE);
                // Integer division rounds the size down: a 1080-pixel-wide display gives 360, and
                // a 1000-pixel one gives 333.
                itemSize = wm.getDefaultDisplay().getWidth() / 3;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) albumsLayout.getLayoutParams();
                params.height = itemSize;
                params.width = itemSize;
                // Both dimensions get the same value, so the tile is square.
                albumsLayout.setLayoutParams(params);

                // clickListener is a field initializer, which runs before this constructor body,
                // so it is already set here.
                cover.setOnClickListener(clickListener);
                title.setOnClickListener(clickListener);
            }
        }

        void bind(@NonNull MusicLibRecAlbumsCategoryModel item) {
            if (item != null) {
                FrescoDataSubscriber.loadImage(cover, item.getCover());
                // These fields outlive this call: the click listener reads classId, position and
                // classType from the most recent bind.
                classId = item.getClassid();
                title.setText(item.getName());
                position = item.getPosition();
                classType = item.getClasstype();
                // A view type of 1 shows the divider line and every other value hides it, so a
                // recycled holder is always reset.
                if (item.getViewType() == 1) {
                    divider.setVisibility(View.VISIBLE);
                } else {
                    divider.setVisibility(View.GONE);
                }
            }
        }

        private View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tile whose title is empty, for example one that was never bound, ignores taps.
                if (itemView == null || itemView.getContext() == null || TextUtils.isEmpty(title.getText())) {
                    return;
                }
                Intent intent = new Intent(itemView.getContext(), MusicLibCategoryAlbumContentActivity.class);
                // The album id is passed as a string, and the title is read from the TextView
                // rather than from the model.
                intent.putExtra("XIAOKAXIU_PUSH_ALBUM_ID", TextUtils2.valueOf(Integer.valueOf(classId)));
                intent.putExtra("XIAOKAXIU_PUSH_ALBUM_TITLE", title.getText());
                intent.putExtra("MUSIC_LIB_FROM", FROM_MUSIC_LIB_INDEX);
                intent.putExtra("XIAOKAXIU_VISIT_FROM", 6);
                itemView.getContext().startActivity(intent);

                // Class type 0 is logged as a category tap and every other value as an album tap;
                // both events carry the tile's position.
                if (classType == 0) {
                    AnalyticsEvent.logEvent(itemView.getContext(), "MusicLibRecommendHotCategory", TextUtils2.valueOf(Integer.valueOf(position)));
                    LogEventTracker.logMusicLibClick("5", "1");
                } else {
                    AnalyticsEvent.logEvent(itemView.getContext(), "MusicLibRecommendHotAlbum", TextUtils2.valueOf(Integer.valueOf(position)));
                    LogEventTracker.logMusicLibClick("6", "1");
                }
            }
        };
    }
}
