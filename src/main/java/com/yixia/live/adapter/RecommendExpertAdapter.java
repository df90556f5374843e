/*
 * Lists experts from SearchBean items in a RecyclerView, built on BaseAdapter. Each row is
 * inflated from item_recommend_expert with its rank number, tag and follow button hidden.
 * bindExpert then sizes the avatar and the VIP icon from the position and the bean's ytypevt, and
 * fills in the name, fan count, praise count and avatar image. Row clicks pass the holder to
 * BaseAdapter's onItemClick.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.drawee.HierarchyFactory;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.bean.SearchBean;

import java.util.Locale;

import tv.garvoza.base.recycler.BaseAdapter;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.live.R;
import com.yixia.privatechat.util.CelebrityUtil;

/**
 * 热门明星Adapter
 */

public class RecommendExpertAdapter extends BaseAdapter {

    /**
     * Used only to turn dp sizes into pixels while binding.
     */
    private Context context;

    public RecommendExpertAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createExpertViewHolder(parent);
    }

    /**
     * The three views are hidden once, at inflate time. Binding never shows them again, so every
     * row keeps them hidden.
     */
    public ExpertViewHolder createExpertViewHolder(ViewGroup parent){
        View view = View.inflate(parent.getContext(), R.layout.item_recommend_expert, null);
        view.findViewById(R.id.serial_number_tv).setVisibility(View.GONE);
        view.findViewById(com.yixia.mars.R.id.tag1).setVisibility(View.GONE);
        view.findViewById(R.id.follow_btn).setVisibility(View.GONE);
        return new ExpertViewHolder(view);
    }

    public void bindExpert(ExpertViewHolder holder, int position){
        // No null check is made, so every bound position must map to a non-null SearchBean.
        SearchBean bean = (SearchBean) getItem(position);
        ViewGroup.LayoutParams layoutParams = holder.avatar.getLayoutParams();
        ViewGroup.LayoutParams vipParams = holder.vipIcon.getLayoutParams();
        // 20dp is the VIP icon size kept for a top-three row with ytypevt 1 or 2. Rows at position
        // 3 or later override it with 15dp below.
        vipParams.height = DensityUtil.dp2px(context, 20);
        vipParams.width = DensityUtil.dp2px(context, 20);
        // Sizes are set on every bind because holders are recycled. For example, position 1 with
        // ytypevt 2 gets a 54dp avatar and a 20dp icon. Position 1 with ytypevt 0 gets a 36dp
        // avatar. Position 5 gets a 36dp avatar and a 15dp icon.
        if(position == 0 || position == 1 || position == 2){
            if(bean.getYtypevt() == 1 || bean.getYtypevt() == 2){
                layoutParams.height = DensityUtil.dp2px(context, 54);
                layoutParams.width = DensityUtil.dp2px(context, 54);
                holder.avatar.setLayoutParams(layoutParams);
                holder.vipIcon.setLayoutParams(vipParams);
            }else{
                layoutParams.height = DensityUtil.dp2px(context, 36);
                layoutParams.width = DensityUtil.dp2px(context, 36);
                holder.avatar.setLayoutParams(layoutParams);
            }
        }else{
            layoutParams.height = DensityUtil.dp2px(context, 36);
            layoutParams.width = DensityUtil.dp2px(context, 36);
            holder.avatar.setLayoutParams(layoutParams);
            vipParams.height = DensityUtil.dp2px(context, 15);
            vipParams.width = DensityUtil.dp2px(context, 15);
            holder.vipIcon.setLayoutParams(vipParams);
        }
        CelebrityUtil.setCelebrityHeadVipWhite(holder.vipIcon, bean.getYtypevt());
        holder.nameText.setText(bean.getNickname());
        // Locale.CHINA fixes the number formatting of the fan count whatever the device locale is.
        holder.signatureText.setText(String.format(Locale.CHINA, ResUtil.getString(R.string.YXLOCALIZABLESTRING_2794), Integer.valueOf(bean.getFanstotal())));
        holder.praisesText.setText(String.format(ResUtil.getString(R.string.YXLOCALIZABLESTRING_2333), NumberFormatUtil.format(bean.getPraises())));
        // The image is set again unless the URL equals the avatar view's tag. A null URL always
        // passes the test and clears the image with a null Uri.
        if(bean.getAvatar() == null || !bean.getAvatar().equals(holder.avatar.getTag())) {
            holder.avatar.setImageURI(bean.getAvatar() == null ? null : Uri.parse(bean.getAvatar()));
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindExpert((ExpertViewHolder) holder, position);
    }

    /**
     * Holds the row's views. The rank, level and tag views are looked up but not filled in by
     * bindExpert.
     */
    class ExpertViewHolder extends RecyclerView.ViewHolder {

        TextView serialNumberText;          //排名
        SimpleDraweeView avatar;            //头像
        TextView nameText;                  //昵称
        ImageView vipIcon;
        TextView signatureText;             //粉丝数
        TextView levelText;
        TextView praisesText;               //荣耀
        ImageView tagIcon;                  //已关注

        public ExpertViewHolder(View itemView) {
            super(itemView);
            serialNumberText = (TextView) itemView.findViewById(R.id.serial_number_tv);
            avatar = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            signatureText = (TextView) itemView.findViewById(R.id.signature_tv);
            levelText = (TextView) itemView.findViewById(R.id.level_tv);
            praisesText = (TextView) itemView.findViewById(R.id.praises_tv);
            vipIcon = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            tagIcon = (ImageView) itemView.findViewById(com.yixia.mars.R.id.tag1);

            praisesText.setVisibility(View.VISIBLE);
            // The avatar hierarchy is built once per holder, so binds only change the image URI.
            avatar.setHierarchy(new HierarchyFactory().createAvatarHierarchy(itemView.getResources()));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(ExpertViewHolder.this, v);
                }
            });
        }
    }
}
