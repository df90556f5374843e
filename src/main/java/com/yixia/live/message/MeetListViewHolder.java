/*
 * Holds the views of one list row that has two tappable areas. Tapping either area hides that
 * area's own unread badge and starts an activity: MissedActivity for the meet area and
 * HiPersionActivity for the hello area. bindCursor and onViewDetached do nothing, so the row takes
 * its content from its layout alone and never from cursor data.
 */
package com.yixia.live.message;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.activity.HiPersionActivity;
import com.yixia.live.activity.MissedActivity;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;

import tv.garvoza.live.R;

public class MeetListViewHolder extends RecyclerViewCursorViewHolder {

    private RelativeLayout meetLayout;
    private SimpleDraweeView headerImage;
    private TextView nameText;
    private TextView messageText;
    private RelativeLayout helloLayout;

    public MeetListViewHolder(View itemView) {
        super(itemView);
        meetLayout = (RelativeLayout) itemView.findViewById(R.id.meet_rl);
        headerImage = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
        nameText = (TextView) itemView.findViewById(R.id.name_tv);
        messageText = (TextView) itemView.findViewById(R.id.message_tv);
        helloLayout = (RelativeLayout) itemView.findViewById(R.id.hi_rl);

        meetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = v.getContext();
                // v is the clicked meet layout, so this lookup searches only inside it. The badge
                // must be a child of meet_rl, or the lookup returns null.
                v.findViewById(R.id.unReadNumber).setVisibility(View.GONE);
                Intent intent = new Intent(context, MissedActivity.class);
                context.startActivity(intent);
            }
        });

        helloLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This looks for the badge only inside hi_rl, so unReadNumber_hi must be laid out
                // within that area.
                v.findViewById(R.id.unReadNumber_hi).setVisibility(View.GONE);
                Context context = v.getContext();
                Intent intent = new Intent(context, HiPersionActivity.class);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void bindCursor(Cursor cursor) {

    }

    @Override
    public void onViewDetached() {

    }
}
