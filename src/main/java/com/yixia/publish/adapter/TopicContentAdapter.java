/*
 * Turns a list of TopicContentModle items into rows that show each topic's text and how many works
 * have joined it. Rows reuse views through a holder stored in the view tag. Each bind attaches a
 * click listener that uses the topic's toptype to open an event screen or a topic screen by class
 * name, and then records the entry source.
 */
package com.yixia.publish.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yixia.libs.android.utils.TextUtils2;
import com.yixia.muserecordlib.R;
import com.yixia.support.AnalyticsEvent;
import com.yixia.xiaokaxiu.AppFlags;
import com.yixia.xiaokaxiu.IntentKeys;
import com.yixia.xiaokaxiu.model.TopicContentModle;
import com.yixia.xiaokaxiu.utils.TextFormatUtils;

import java.util.List;

public class TopicContentAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference, so the adapter sees any later changes made to it.
     */
    private List<TopicContentModle> topics;
    private Activity activity;

    public TopicContentAdapter(Activity activity, List<TopicContentModle> models) {
        this.activity = activity;
        topics = models;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return getTopicContent(position);
    }

    public TopicContentModle getTopicContent(int pos) {
        return topics.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        TopicContentViewHolder holder;

        // New rows inflate the layout and cache both text views in a holder; recycled rows read
        // that holder back from the tag.
        if (convertView == null) {
            holder = new TopicContentViewHolder();
            convertView = View.inflate(activity, R.layout.item_huangka_topic, null);
            holder.topicName = (TextView) convertView.findViewById(R.id.item_topic_name);
            holder.joinNum = (TextView) convertView.findViewById(R.id.item_topic_join_num);

            convertView.setTag(holder);
        } else {
            holder = (TopicContentViewHolder) convertView.getTag();
        }

        final TopicContentModle topic = getTopicContent(pos);
        holder.topicName.setText(topic.getTopic());

        // A count of zero shows the item_topic_no_works string; any other count is formatted by
        // TextFormatUtils and followed by a fixed suffix.
        if (topic.getOpusnum() == 0) {
            holder.joinNum.setText(R.string.item_topic_no_works);
        } else {
            holder.joinNum.setText(TextFormatUtils.formatCount(topic.getOpusnum()) + "人参与");
        }

        // The listener is replaced on every bind so it holds this position's topic, not the topic
        // the recycled view showed before.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (TextFormatUtils.isEmpty(topic.getToptype()))return;

                Intent intent = null;
                // A toptype of 0 opens the event screen with "eventid" unless limitedMode is on. A
                // toptype of 1 opens the topic screen with the topic id under key "d" and logs two
                // analytics events. Any other value leaves intent null, and the click does
                // nothing.
                if (TextUtils2.toInt(topic.getToptype()) == 0) {
                    if(AppFlags.limitedMode)return;
                    intent = new Intent().setClassName(activity, "com.yixia.xiaokaxiu.controllers.activity.event.EventActivity");
                    intent.putExtra("eventid", topic.getEvent_id());
                } else if (TextUtils2.toInt(topic.getToptype()) == 1) {
                    intent = new Intent().setClassName(activity, "com.yixia.xiaokaxiu.controllers.activity.topic.TopicActivity");
                    intent.putExtra("d", topic.getTopicid());
                    AnalyticsEvent.logEvent(activity, "EnterTopic_All", "EnterTopic_fromSearch_TopicRecommend");
                    AnalyticsEvent.logEvent(activity, "EnterTopic", "_fromSearch_TopicRecommend");
                }
                if (intent == null) return;
                activity.startActivity(intent);
                // Source "3" is recorded only after a screen has been started.
                IntentKeys.source.image = "3";

            }

        });

        return convertView;
    }


    public class TopicContentViewHolder {

        TextView topicName;
        TextView joinNum;
    }
}
