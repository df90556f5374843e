/*
 * Builds the music library's category screen as a RecyclerView. An optional header row pages
 * through the one-level classes eight at a time, followed by one menu row per multi-level class
 * with an icon, a title and a grid of label buttons. The header holder builds its own pages in its
 * constructor, while menu rows are filled in onBindViewHolder. Taps in either part go through
 * launchCategory, log the click, and pass along the source string given to the constructor. The
 * enclosing NoScrollViewPager is locked while the header's pager is dragged.
 */
package com.yixia.xiaokaxiu.musiclib.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rd.PageIndicatorView;
import com.yixia.support.AnalyticsEvent;
import com.yixia.musiclib.R;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCategoryAlbumActivity;
import com.yixia.xiaokaxiu.controllers.activity.musiclib.MusicLibCategoryAlbumContentActivity;
import com.yixia.xiaokaxiu.log.LogEventTracker;
import com.yixia.xiaokaxiu.model.musiclib.MusicLibCategoryModel;
import com.yixia.xiaokaxiu.view.MultiRowGridView;
import com.yixia.xiaokaxiu.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    private Context context;
    /**
     * The constructor replaces these empty initial lists with whatever the model's getters return.
     */
    private List<MusicLibCategoryModel.MoreLevelClassBean> moreLevelClasses = new ArrayList<>();
    private List<MusicLibCategoryModel.OneLevelClassBean> oneLevelClasses = new ArrayList<>();
    private MusicLibCategoryModel model;
    private LayoutInflater inflater;
    private NoScrollViewPager viewPager;
    private String from;

    public CategoryAdapter(Context context, MusicLibCategoryModel model, NoScrollViewPager viewPager, String from) {
        this.context = context;
        this.model = model;
        this.moreLevelClasses = model.getMore_level_class();
        this.oneLevelClasses = model.getOne_level_class();
        this.inflater = LayoutInflater.from(context);
        this.viewPager = viewPager;
        this.from = from;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Type 2 is a menu row; any other type, which is 1 from getItemViewType, gets the header
        // layout.
        if (viewType == 2) {
            return new MenuViewHolder(inflater.inflate(R.layout.music_lib_category_fragment_menu_item, parent, false));
        } else {
            return new HeadViewHolder(inflater.inflate(R.layout.music_lib_category_fragment_head_item, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only menu rows are bound here. The header holder's page count and page sizes are fixed
        // from oneLevelClasses when the holder is created.
        if (holder instanceof MenuViewHolder) {
            MenuViewHolder menuViewHolder = (MenuViewHolder) holder;
            // Menu rows start after the header when there is one, otherwise at position 0.
            MusicLibCategoryModel.MoreLevelClassBean moreLevelClassBean = moreLevelClasses.get(position - (oneLevelClasses.size() > 0 ? 1 : 0));
            // The label grid adapter is created again whenever the holder is bound to a different
            // row's labels. The title and icon below are set again on each bind.
            if (menuViewHolder.getLabelAdapter() == null || menuViewHolder.getLabelAdapter().labels != moreLevelClassBean.getLabel_list()) {
                LabelGridAdapter labelAdapter = new LabelGridAdapter(context, moreLevelClassBean.getLabel_list());
                menuViewHolder.setLabelAdapter(labelAdapter);
                menuViewHolder.gridView.setAdapter(labelAdapter);
            } else {
                menuViewHolder.setLabelAdapter(menuViewHolder.getLabelAdapter());
            }
            menuViewHolder.title.setText(moreLevelClassBean.getName());
            menuViewHolder.icon.setImageURI(moreLevelClassBean.getIcon());


        }


    }


    /**
     * The header counts as one row when there are one-level classes, plus one row per multi-level
     * class. When there are no multi-level classes the count is 0, so the header is not shown
     * either. For example, 10 one-level and 3 multi-level classes give 4 rows.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (oneLevelClasses.size() > 0) {
            count++;
        }
        if (moreLevelClasses.size() > 0) {
            count += moreLevelClasses.size();
        } else {
            count = 0;
        }

        return count;
    }

    @Override
    public int getItemViewType(int position) {

        // Only position 0 uses the header type, and only when there are one-level classes.
        if (position == 0 && oneLevelClasses.size() > 0) {

            return 1;

        } else {
            return 2;
        }


    }

    /**
     * Holds one menu row's views and the label adapter last attached to its grid. onBindViewHolder
     * compares that adapter's list with the row's label list to decide whether to build a new
     * adapter.
     */
    private class MenuViewHolder extends RecyclerView.ViewHolder {
        private MultiRowGridView gridView;
        private SimpleDraweeView icon;
        private TextView title;
        private LabelGridAdapter labelAdapter;
        private List<MusicLibCategoryModel.MoreLevelClassBean.LabelListBean> labels = new ArrayList<MusicLibCategoryModel.MoreLevelClassBean.LabelListBean>();
        private LinearLayout container;

        public MenuViewHolder(View itemView) {
            super(itemView);
            gridView = (MultiRowGridView) itemView.findViewById(R.id.music_lib_category_menu_item_mgv);
            container = (LinearLayout) itemView.findViewById(R.id.music_lib_category_fragment_im_tv_item_ll);
            icon = (SimpleDraweeView) container.findViewById(R.id.music_lib_category_fragment_im_tv_item_ll_sdv);
            title = (TextView) container.findViewById(R.id.music_lib_category_fragment_im_tv_item_ll_tv);
        }

        public LabelGridAdapter getLabelAdapter() {
            return labelAdapter;
        }

        public void setLabelAdapter(LabelGridAdapter labelAdapter) {
            this.labelAdapter = labelAdapter;
        }


    }

    /**
     * Header row: a ViewPager of grid pages over oneLevelClasses, with eight items per page and
     * one click handler shared by every page's grid. currentPage follows the pager, so a grid
     * position can be turned back into a list index.
     */
    private class HeadViewHolder extends RecyclerView.ViewHolder implements AdapterView.OnItemClickListener {

        private List<View> pages = new ArrayList<View>();
        /**
         * Holds 0 to n-1 for the n one-level classes; its size is what the page counts are
         * computed from.
         */
        private List<Integer> pageItemIndexes = new ArrayList<>();
        //当前的页
        private int currentPage = 0;
        //页的大小
        private int pageSize = 8;
        //总页数
        private int pageCount = 0;
        //最后一页的大小
        private int lastPageSize = 0;

        private ViewPager viewPager;
        private PageIndicatorView indicator;

        public HeadViewHolder(View itemView) {
            super(itemView);
            viewPager = (ViewPager) itemView.findViewById(R.id.music_lib_category_head_item_vp);
            indicator = (PageIndicatorView) itemView.findViewById(R.id.music_lib_category_head_item_piv);
            // setupPages uses pagerAdapter, pages and pageItemIndexes; Java runs field
            // initializers before the constructor body, so these fields already exist here.
            setupPages();
        }

        public void setupPages() {
            pageItemIndexes.clear();
            for (int i = 0; i < oneLevelClasses.size(); i++) {
                pageItemIndexes.add(i);
            }
            // Page count is the item count divided by eight, rounded up, and the last page holds
            // the remainder or a full eight. With 19 classes that is 3 pages with 3 on the last;
            // with 16 it is 2 pages with 8 on the last; with 0 there are no pages and lastPageSize
            // is 8.
            this.pageCount = pageItemIndexes.size() / pageSize;
            if (pageItemIndexes.size() % pageSize != 0) {
                pageCount += 1;
            }
            lastPageSize = pageItemIndexes.size() % pageSize != 0 ? pageItemIndexes.size() % pageSize : pageSize;

            pages.clear();
            for (int i = 0; i < this.pageCount; i++) {
                View pageView = inflater.inflate(R.layout.music_lib_category_fragment_head_item_vp_page_item, null);
                GridView gridView = (GridView) pageView.findViewById(R.id.music_lib_category_fragment_head_item_vp_page_item_gd);
                gridView.setOnItemClickListener(this);
                // This local pageSize shadows the field: only the last page gets lastPageSize, so
                // its grid shows no cells past the end of the list.
                int pageSize = (i == (this.pageCount - 1)) ? lastPageSize : this.pageSize;
                ClassPageAdapter adapter = new ClassPageAdapter(context, i, pageSize);
                gridView.setAdapter(adapter);
                pages.add(pageView);
            }
            // With no one-level classes, one blank page without a grid adapter is added so the
            // pager still has a page to show.
            if (pages.size() == 0) {
                pages.add(inflater.inflate(R.layout.music_lib_category_fragment_head_item_vp_page_item, null));
            }

            viewPager.setAdapter(pagerAdapter);
            // While the header's pager is being dragged, the enclosing pager's scrolling is
            // switched off so the swipe moves only the header pages. It is switched back on when
            // the header returns to idle. The settling state leaves it unchanged.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageScrollStateChanged(int arg0) {
                    if(CategoryAdapter.this.viewPager!=null)
                        switch (arg0) {
                            case ViewPager.SCROLL_STATE_DRAGGING:
                                CategoryAdapter.this.viewPager.setCanScrollble(false);
                                break;
                            case ViewPager.SCROLL_STATE_IDLE:
                                CategoryAdapter.this.viewPager.setCanScrollble(true);
                                break;
                        }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageSelected(int arg0) {
                    currentPage = arg0;
                }
            });

            // The indicator is hidden only when there is exactly one page; with zero or several
            // pages it keeps the visibility set by the layout.
            if (this.pageCount == 1) {
                indicator.setVisibility(View.GONE);
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Turns the tapped grid position into an index in oneLevelClasses using the page last
            // reported by onPageSelected: position 3 on page 2 gives 2 * 8 + 3 = 19.
            final MusicLibCategoryModel.OneLevelClassBean musicLibCategory = oneLevelClasses.get(currentPage * pageSize + position);
            launchCategory(musicLibCategory.getClasstype(), musicLibCategory.getClassid(), musicLibCategory.getName());
            AnalyticsEvent.logEvent(context, "MusicLibCategoryItem", musicLibCategory.getName());
            // The first logged value depends on whether the class type is "0"; the second is "3"
            // either way, the same as for label button clicks.
            if ("0".equals(musicLibCategory.getClasstype())) {
                LogEventTracker.logMusicLibClick("6", "3");
            } else {
                LogEventTracker.logMusicLibClick("5", "3");
            }
        }


        class ClassItemViewHolder {

            SimpleDraweeView cover;
            TextView title;

        }

        /**
         * Grid adapter for one header page, showing count cells that start at pageIndex * 8 in
         * oneLevelClasses. The constructor's pageSize argument sets only the cell count. The other
         * methods use the holder's pageSize field of 8, so offsets stay correct on a short last
         * page.
         */
        class ClassPageAdapter extends BaseAdapter {


            Context context;
            int pageIndex;
            int count = 0;

            public ClassPageAdapter(Context context, int pageIndex, int pageSize) {
                this.context = context;
                this.pageIndex = pageIndex;
                this.count = pageSize;
            }

            @Override
            public int getCount() {

                return count;
            }

            @Override
            public Object getItem(int position) {
                return pageItemIndexes.get(position);
            }

            @Override
            public long getItemId(int position) {
                return pageIndex * pageSize + position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                int index = pageIndex * pageSize + position;
                ClassItemViewHolder holder = null;
                if (convertView == null) {
                    holder = new ClassItemViewHolder();

                    convertView = LayoutInflater.from(context).inflate(R.layout.music_lib_category_fragment_im_tv_item, null);
                    // Each cell is half the pager's height, so two rows of cells fill one page.
                    // The height is set again on recycled views so cells follow the pager's
                    // current height. Before the pager is laid out, getHeight returns 0.
                    convertView.setLayoutParams(
                            new AbsListView.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    viewPager.getHeight() / 2));
                    holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.music_lib_category_fragment_im_tv_item_ll_sdv);
                    holder.title = (TextView) convertView.findViewById(R.id.music_lib_category_fragment_im_tv_item_ll_tv);
                    convertView.setTag(holder);
                } else {
                    holder = (ClassItemViewHolder) convertView.getTag();
                    convertView.setLayoutParams(
                            new AbsListView.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    viewPager.getHeight() / 2));
                }
                final MusicLibCategoryModel.OneLevelClassBean musicLibCategory = oneLevelClasses.get(index);
                holder.cover.setImageURI(musicLibCategory.getIcon());
                holder.title.setText(musicLibCategory.getName());

                return convertView;
            }

        }

        /**
         * Serves the cached page views. instantiateItem adds a position's view and returns that
         * same view as the page key, so isViewFromObject compares by identity. destroyItem removes
         * the same view. Pages are only attached and detached here, never rebuilt.
         */
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView(pages.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

        };

    }

    /**
     * Feeds a menu row's label buttons. It pads the label list with empty labels so the grid ends
     * on a full row of three and shows at least two rows, except when there are exactly three
     * labels.
     */
    private class LabelGridAdapter extends BaseAdapter {
        private List<MusicLibCategoryModel.MoreLevelClassBean.LabelListBean> labels = new ArrayList<MusicLibCategoryModel.MoreLevelClassBean.LabelListBean>();
        private Context context;

        public LabelGridAdapter(Context context, List<MusicLibCategoryModel.MoreLevelClassBean.LabelListBean> labels) {
            this.context = context;
            // The caller's list is kept and padded in place, so the row's own label list grows.
            // Because onBindViewHolder compares lists by identity, a later bind of the same row
            // reuses this adapter and does not pad the list again.
            this.labels = labels;

            // 补齐空白标签，使网格填满整行
            int size = labels.size();
            // Padding: more than 3 labels are rounded up to a multiple of 3, so 7 get 2 blanks and
            // make 9. Two labels get 4 blanks and one label gets 5, which fills two rows of 3.
            // Exactly 3 labels get no blanks and stay one row, and 0 labels get 6 blanks.
            if (size > 3) {
                emptyCount = labels.size() % 3 == 0 ? 0 : 3 - labels.size() % 3;
            } else if (size <= 3 && size > 0) {
                emptyCount = labels.size() % 3 == 0 ? 0 : 6 - labels.size() % 3;
            } else if (size == 0) {
                emptyCount = 6;
            }
            for (int i = 0; i < emptyCount; i++) {
                this.labels.add(new MusicLibCategoryModel.MoreLevelClassBean.LabelListBean());
            }
        }

        @Override
        public int getCount() {
            return labels.size();
        }

        @Override
        public Object getItem(int position) {
            return getLabel(position);
        }

        public MusicLibCategoryModel.MoreLevelClassBean.LabelListBean getLabel(int position) {
            return labels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private int emptyCount;


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LabelViewHolder holder = null;
            if (convertView == null) {
                holder = new LabelViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.music_lib_category_fragment_menu_item_mgv_item, null);
                holder.button = (Button) convertView.findViewById(R.id.music_lib_category_fragment_menu_item_mgv_item_bt);
                convertView.setTag(holder);
            } else {
                holder = (LabelViewHolder) convertView.getTag();
            }

            final MusicLibCategoryModel.MoreLevelClassBean.LabelListBean label = labels.get(position);

            // Padding labels have no name, so this method gives them neither text nor a click
            // listener.
            if (label != null && !TextUtils.isEmpty(label.getName())) {
                holder.button.setText(label.getName());
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        launchCategory(label.getClasstype(), label.getClassid(), label.getName());
                        if ("0".equals(label.getClasstype())) {
                            LogEventTracker.logMusicLibClick("6", "3");
                        } else {
                            LogEventTracker.logMusicLibClick("5", "3");
                        }
                        AnalyticsEvent.logEvent(context, "MusicLibCategoryItem", label.getName());
                    }
                });
            }
            return convertView;
        }

        class LabelViewHolder {
            Button button;
        }
    }

    /**
     * Type "1" opens the album list activity. Any other type opens the album content activity and
     * also puts a visit-from value of 5 on the intent. Both get the id, title and source string in
     * the bundle. classType must not be null, since equals is called on it.
     */
    private void launchCategory(String classType, String albumId, String albumTitle) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("XIAOKAXIU_PUSH_ALBUM_ID", albumId);
        bundle.putString("XIAOKAXIU_PUSH_ALBUM_TITLE", albumTitle);
        bundle.putString("MUSIC_LIB_FROM", from);
        if (classType.equals("1")) {
            intent.setClass(context, MusicLibCategoryAlbumActivity.class);
        } else {
            intent.putExtra("XIAOKAXIU_VISIT_FROM", 5);
            intent.setClass(context, MusicLibCategoryAlbumContentActivity.class);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


}
