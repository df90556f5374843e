/*
 * Binds game tiles into a grid. A tile whose gid is "99" shows a countdown driven by one
 * CountdownTimer shared by the whole adapter. Other tiles show a title and a player count. Covers
 * load through Fresco, decoded at a quarter of the screen width, and margins cycle with position
 * modulo 3. removeCountdownGame stops the timer and drops the countdown entry from the list.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.base.util.DensityUtil;
import com.yixia.game.library.beans.GameBean;
import com.yixia.libs.android.utils.DateUtil;
import com.yixia.live.utils.HostSetting;
import com.yixia.liveplay.timer.CountdownTimer;

import tv.garvoza.base.recycler.BaseAdapter;
import tv.garvoza.base.util.AppInfoUtil;
import tv.garvoza.live.R;

public class GameAdapter extends BaseAdapter {

    private Context context;
    private boolean compact;
    /**
     * One quarter of the screen width in pixels, used as the decode size for covers. For example,
     * 1080 / 4 = 270.
     */
    private int itemWidth;

    /**
     * Shared by all holders. Each bind of the "99" tile cancels and restarts it, so only the most
     * recently bound countdown runs.
     */
    private CountdownTimer countDownTimer;

    public GameAdapter(Context context,boolean compact) {
        this.context = context;
        this.compact = compact;
        DisplayMetrics dm = AppInfoUtil.getDisplayMetrics(context);
        int screenWidth = dm.widthPixels;
        itemWidth = screenWidth/4;
        countDownTimer = new CountdownTimer();
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindGame((GameViewHolder) viewHolder,i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewGroup) {
        return createViewHolder(viewGroup);
    }

    @Override
    public Object getItem(int position) {
        return getGame(position);
    }

    public GameViewHolder createViewHolder(ViewGroup parent) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_index_game,
                null);
        return new GameViewHolder(itemView);
    }

    public GameBean getGame(int position){
        // Bounds-checks against the inherited list field. For example, position -1 or list.size()
        // both return null.
        return position >= 0 && position<list.size() ? (GameBean)super.getItem(position):null;
    }

    public void bindGame(final GameViewHolder holder, int position) {
        final GameBean game = getGame(position);
        if (game != null) {
            // The bean is stored as a tag so the timer callbacks can tell whether this holder
            // still shows the same game after being recycled.
            holder.gameNameView.setTag(game);
            if ("99".equals(game.getGid())){
                countDownTimer.cancel();
                // Converts a difference in seconds to milliseconds. For example, a next time of
                // 1000 and a server time of 940 give 60 × 1000 = 60000.
                long time = (game.getLiveShowNextTime() - game.getLiveShowServerTime()) * 1000L;

                if( time > 0){
                    countDownTimer.start( 1000 , time);
                    countDownTimer.setOnCountdownListener(new CountdownTimer.OnCountdownListener() {
                        @Override
                        public void onFinish(CountdownTimer timer) {
                            countDownTimer.cancel();
                            // Skips the update when the holder has been rebound to another game.
                            // The timer is still cancelled first.
                            if (holder.gameNameView.getTag() != game) {
                                return;
                            }
                            holder.gameNameView.setText(game.getNextsTimeNum());
                            holder.personNumView.setText("正在答题");
                        }

                        @Override
                        public void onTick(long millisUntilFinished) {
                            if (holder.gameNameView.getTag() != game) {
                                return;
                            }
                            // The cast applies before the division, so the result is whole
                            // seconds. For example, 59500 ms gives 59.
                            holder.gameNameView.setText(DateUtil.formatSeconds((int) millisUntilFinished / 1000));
                        }
                    });
                    holder.personNumView.setText("答题倒计时");
                }else{
                    holder.gameNameView.setText(game.getNextsTimeNum());
                    holder.personNumView.setText("正在答题");
                }

                // The countdown tile uses an asset font, bold label and 20sp text. The other
                // branch resets all three, because holders move between both kinds of tile.
                holder.gameNameView.setTypeface(Typeface.createFromAsset(context.getAssets(),"fonts/YZB-NUMBER-Regular.otf"));
                holder.personNumView.getPaint().setFakeBoldText(true);
                holder.gameNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }else {
                holder.gameNameView.setText(String.valueOf(game.getTitle()));
                // A gtype of "3" uses a different player-count suffix from every other type.
                if (game.getGtype().equals("3")) {
                    holder.personNumView.setText(String.valueOf(game.getNum()) + "对在玩");
                } else {
                    holder.personNumView.setText(String.valueOf(game.getNum()) + "人在玩");
                }
                holder.gameNameView.setTypeface(null);
                holder.personNumView.getPaint().setFakeBoldText(false);
                holder.gameNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            }


            // A null or empty cover falls back to the URL returned by HostSetting.resolve.
            String uri =  (game.getCover() != null && !TextUtils.isEmpty(game.getCover()))
                    ?game.getCover(): HostSetting.resolve("http://cdn.example");
            ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri))
                    .setResizeOptions(new ResizeOptions(itemWidth, itemWidth))
                    .build();
            // Passing the holder's old controller lets Fresco reuse it when the row is recycled.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(holder.photo.getController())
                    .setImageRequest(imageRequest)
                    .build();
            holder.photo.setController(controller);

            // Margins in dp by position % 3. For example, positions 0, 1 and 2 get left/right
            // margins of 3/6, 6/3 and 3/3.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)holder.itemView.findViewById(R.id.content).getLayoutParams();
            if(position%3 == 0){
                layoutParams.leftMargin = DensityUtil.dip2px(context,3);
                layoutParams.rightMargin = DensityUtil.dip2px(context,6);
            }else if(position%3 == 1){
                layoutParams.leftMargin = DensityUtil.dip2px(context,6);
                layoutParams.rightMargin = DensityUtil.dip2px(context,3);
            } else {
                layoutParams.leftMargin = DensityUtil.dip2px(context,3);
                layoutParams.rightMargin = DensityUtil.dip2px(context,3);
            }

        }
    }

    // 去除倒计时
    public void removeCountdownGame() {
        // Cancels the shared timer, then removes only the first "99" entry. The break ends the
        // loop right after the removal and the full refresh.
        if (countDownTimer !=null)
            countDownTimer.cancel();
        for (int i = 0; i < getList().size(); i++) {
            GameBean game =(GameBean)getList().get(i);
            if (game!=null){
                if ("99".equals(game.getGid())) {
                    getList().remove(game);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    class GameViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView photo;
        TextView personNumView;
        TextView gameNameView;

        public GameViewHolder(View itemView) {
            super(itemView);

            photo = (SimpleDraweeView) itemView.findViewById(R.id.photo_iv);
            personNumView = (TextView) itemView.findViewById(R.id.person_num);
            gameNameView = (TextView) itemView.findViewById(R.id.game_name);


            // The tile hierarchy has 10-pixel rounded corners, and the same default shape serves
            // as both placeholder and failure image.
            GenericDraweeHierarchyBuilder hierarchyBuilder = GenericDraweeHierarchyBuilder.newInstance(context.getResources());
            hierarchyBuilder.setRoundingParams(new RoundingParams().setCornersRadius(10.f));
            hierarchyBuilder.setPlaceholderImage(context.getResources().getDrawable(com.yixia.base.R.drawable.shape_default_image));
            hierarchyBuilder.setFailureImage(context.getResources().getDrawable(com.yixia.base.R.drawable.shape_default_image));

            photo.setHierarchy(hierarchyBuilder.build());


            // Row taps are forwarded to BaseAdapter's onItemClick with this holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(GameViewHolder.this, v);
                }
            });
        }
    }

}
