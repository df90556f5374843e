/*
 * Shows one page of at most 8 music categories out of a full list, with the page index fixed in
 * the constructor. getCount works out how many categories remain for that page, and getView turns
 * the page-local position into an index in the whole list. Each cell gets a fixed 90dp height, the
 * icon is loaded from its URL when present, and a dark background is used otherwise.
 */
package com.yixia.xiaokaxiu.musiclib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.libs.android.utils.DensityUtils;
import com.yixia.musiclib.R;
import com.yixia.xiaokaxiu.model.ShakeMusicCategoryModel;
import com.yixia.xiaokaxiu.utils.TextFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 乐库分类adapter
 */

public class ShakeMusicCategoryAdapter extends BaseAdapter {
    private Context context;
    private List<ShakeMusicCategoryModel> categories = new ArrayList<>();

    /**
     * Zero-based page; page p covers indices p*8 to p*8+7.
     */
    private int page = 0;

    public ShakeMusicCategoryAdapter(List<ShakeMusicCategoryModel> categories, Context context, int page) {
        this.context = context;
        this.page = page;
        // A null list keeps the empty default so size checks work.
        if (categories != null) {
            this.categories = categories;
        }
    }

    @Override
    public int getCount() {
        // Remaining items are capped to the range 0 to 8; with 19 categories, page 0 gives 8, page
        // 2 gives 19 - 16 = 3, and page 3 gives -5, which becomes 0.
        int ret = categories == null ? 0 : categories.size() - page * 8;
        if (ret > 8)
            ret = 8;
        else if (ret <= 0)
            ret = 0;
        return ret;
    }

    public ShakeMusicCategoryModel getCategory(int position) {
        return categories.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getCategory(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Turns the page-local position into an index in the whole list; page 2, position 1 reads
        // index 17.
        position = page * 8 + position;

        CategoryViewHolder holder;
        if (null == convertView) {
            holder = new CategoryViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.music_lib_category_fragment_im_tv_item, null);
            holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_category_lay);
            holder.iconView = (SimpleDraweeView) convertView.findViewById(R.id.music_lib_category_fragment_im_tv_item_ll_sdv);
            holder.nameView = (TextView) convertView.findViewById(R.id.music_lib_category_fragment_im_tv_item_ll_tv);
            convertView.setTag(holder);
        } else {
            holder = (CategoryViewHolder) convertView.getTag();
        }
        LinearLayout.LayoutParams params;
        // The height is set again on every bind, recycled rows included.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 90.0F));
        holder.itemLayout.setLayoutParams(params);

        ShakeMusicCategoryModel category = categories.get(position);
        // Without an icon URL, a dark background color is shown instead.
        if (TextFormatUtils.isNotEmpty(category.getIcon())) {
            holder.iconView.setImageURI(category.getIcon());
        } else {
            holder.iconView.setBackgroundColor(Color
                    .parseColor("#22222c"));
        }
        holder.nameView.setText(category.getName());

        return convertView;

    }

    class CategoryViewHolder {
        LinearLayout itemLayout;
        SimpleDraweeView iconView;
        TextView nameView;
    }
}
