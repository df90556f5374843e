/*
 * Shows the top navigation block of the music library's recommendation list as a four-column grid
 * nested inside one row. The outer provider creates a TopTypeViewHolder that owns an inner
 * RecyclerView and a NavigationAdapter. Binding an AdvModel hands its item list to that adapter,
 * which builds one cover-and-title cell per AdvItemModel and wires each cell to launch its target
 * and log the tap.
 */
package com.yixia.xiaokaxiu.recyclerview.provider;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.musiclib.R;
import com.yixia.support.AnalyticsEvent;
import com.yixia.xiaokaxiu.AppPushLauncher;
import com.yixia.xiaokaxiu.log.LogEventTracker;
import com.yixia.xiaokaxiu.model.AdvItemModel;
import com.yixia.xiaokaxiu.model.AdvModel;
import com.yixia.xiaokaxiu.recyclerview.multitype.Item;
import com.yixia.xiaokaxiu.recyclerview.multitype.ItemProvider;
import com.yixia.xiaokaxiu.utils.fresco.FrescoDataSubscriber;

public class TopTypeItemProvider extends ItemProvider {
    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createTopTypeViewHolder(inflater, parent);
    }

    @Override
    protected void bindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Item item) {
        // Unchecked casts: the holder must come from createViewHolder and the item must be an
        // AdvModel.
        bindTopType((TopTypeViewHolder) holder, (AdvModel) item);
    }

    @NonNull
    protected TopTypeViewHolder createTopTypeViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.musiclib_rec_top_type_layout, parent, false);
        return new TopTypeViewHolder(view);
    }

    protected void bindTopType(@NonNull TopTypeViewHolder holder, @NonNull AdvModel item) {
        holder.bind(item);
    }

    /**
     * Each TopTypeViewHolder creates its own instance, so rows do not share adapter state.
     */
    private class NavigationAdapter extends BaseQuickAdapter {

        public NavigationAdapter() {
            super(R.layout.item_music_lib_recommend_navigation);
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, Object o) {
            // The cast relies on onCreateDefViewHolder below creating NavigationItemViewHolder
            // instances.
            bindNavigationItem((NavigationItemViewHolder) baseViewHolder, (AdvItemModel) o);
        }

        @Override
        protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
            // Overridden so that cells are NavigationItemViewHolder, whose cover and title views
            // are looked up once per cell rather than on every bind.
            return createNavigationViewHolder(parent, viewType);
        }

        protected NavigationItemViewHolder createNavigationViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_music_lib_recommend_navigation, parent, false);
            return new NavigationItemViewHolder(view);
        }

        protected void bindNavigationItem(NavigationItemViewHolder holder, AdvItemModel item) {
            if (item != null) {
                FrescoDataSubscriber.loadImage(holder.cover, item.img);
                holder.title.setText(item.title);

                if (holder.getConvertView() != null) {
                    // A new listener replaces the old one on every bind, so a recycled cell always
                    // launches the item it currently shows.
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The item's t and d fields are passed to the launcher as they stand,
                            // together with the title and the music-library source marker.
                            AppPushLauncher.launchAppPushWithMusic(mContext, item.t, item.d, item.title, FROM_MUSIC_LIB_INDEX);
                            LogEventTracker.logMusicLibClick("6", "1");
                            AnalyticsEvent.logEvent(mContext, "MusicLibRecommendNavigation", item.title);
                        }
                    });
                }
            }
        }

        class NavigationItemViewHolder extends BaseViewHolder {
            private SimpleDraweeView cover;
            private TextView title;

            NavigationItemViewHolder(@NonNull View itemView) {
                super(itemView);
                cover = (SimpleDraweeView) itemView.findViewById(R.id.item_music_lib_rec_nav_cover);
                title = (TextView) itemView.findViewById(R.id.item_music_lib_rec_nav_title);
            }
        }
    }

    public class TopTypeViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView recyclerView;
        private NavigationAdapter adapter;

        public TopTypeViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.music_lib_rec_recycler_view);
            // Four columns, so eight navigation items fill two rows.
            recyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 4));

            adapter = new NavigationAdapter();
            recyclerView.setAdapter(adapter);
        }

        private void bind(AdvModel item) {
            // A null model or list leaves the inner adapter's previous data in place.
            if (item != null && item.listAdItemModel != null) {
                // setNewData replaces the whole list in the inner adapter.
                adapter.setNewData(item.listAdItemModel);
            }
        }
    }
}
