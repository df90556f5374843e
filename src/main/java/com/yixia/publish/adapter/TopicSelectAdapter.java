/*
 * Lists TopicModel choices as rows of name and participation count, reusing row views through a
 * holder kept in the tag. With selectMode off, a click returns the topic as RESULT_OK, finishes
 * the activity and logs two publish analytics events. With selectMode on, a click launches content
 * through AppPushLauncher once type checks pass.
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
import com.yixia.xiaokaxiu.AppPushLauncher;
import com.yixia.xiaokaxiu.IntentKeys;
import com.yixia.xiaokaxiu.model.TopicModel;
import com.yixia.xiaokaxiu.utils.ContentTypeChecker;
import com.yixia.xiaokaxiu.utils.TextFormatUtils;

import java.util.List;

public class TopicSelectAdapter extends BaseAdapter {

    private List<TopicModel> topics;
    private Activity activity;
    /**
     * False by default, so clicks hand the topic back to the caller unless setSelectMode(true) is
     * called first.
     */
    private boolean selectMode = false;

    public TopicSelectAdapter(Activity activity, List<TopicModel> models) {
        this.activity = activity;
        topics = models;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return getTopic(position);
    }

    public TopicModel getTopic(int pos) {
        return topics.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

        TopicSelectViewHolder holder;

        // New rows inflate item_huangka_topic and store a holder in the tag; recycled rows read
        // that holder back.
        if (convertView == null) {
            holder = new TopicSelectViewHolder();
            convertView = View.inflate(activity, R.layout.item_huangka_topic, null);
            holder.topicName = (TextView) convertView.findViewById(R.id.item_topic_name);
            holder.joinNum = (TextView) convertView.findViewById(R.id.item_topic_join_num);

            convertView.setTag(holder);
        } else {
            holder = (TopicSelectViewHolder) convertView.getTag();
        }

        final TopicModel topic = getTopic(pos);
        holder.topicName.setText(topic.getName());
        if (topic.getOpusnum() == 0) {
            holder.joinNum.setText(R.string.item_topic_no_works);
        } else {
            holder.joinNum.setText(TextFormatUtils.formatCount(topic.getOpusnum()) + "人参与");
        }

        // Reattached on every bind so the listener holds the topic at this position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(selectMode) {
                    // An empty getT(), or a value that ContentTypeChecker rejects, ends the click
                    // early and skips setting the source. In limitedMode the launch is skipped but
                    // the source is still set.
                    if(TextFormatUtils.isEmpty(topic.getT())) {
                        return;
                    }
                    if(!ContentTypeChecker.isValidType(TextUtils2.toInt(topic.getT()))) {
                        return;
                    }
                    if (!AppFlags.limitedMode) {
                        AppPushLauncher.launchAppPush(activity, topic.getT(), topic.getD(), topic.getName());
                    }
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("topic", topic);
                    // The topic goes back under key "topic". The analytics calls after finish()
                    // still run, because finish() only schedules the close.
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                    AnalyticsEvent.logEvent(activity, "AddTopic_fromPublish", "AddTopic_fromPublish");
                    AnalyticsEvent.logEvent(activity,"Publish_AddTopic","fromPublish");
                }
                // Source "4" is set whenever either branch completes without returning early.
                IntentKeys.source.image = "4";
            }
        });

        return convertView;
    }

    public class TopicSelectViewHolder {

        TextView topicName;
        TextView joinNum;

    }


}
