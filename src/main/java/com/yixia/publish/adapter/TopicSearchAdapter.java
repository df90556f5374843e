/*
 * Binds TopicModel search results into rows showing a name and a participation count, with a
 * holder kept in each row view's tag. A click does one of two things. When pickMode is set, it
 * launches content through AppPushLauncher. Otherwise it returns the chosen topic to the caller as
 * RESULT_OK and finishes the activity.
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

public class TopicSearchAdapter extends BaseAdapter {

    private Activity activity;
    private String keyword;
    /**
     * Defaults to false, so a click returns the topic as the activity result; setPickMode(true)
     * makes clicks launch content instead.
     */
    private boolean pickMode = false;
    private List<TopicModel> topics;

    public TopicSearchAdapter(Activity activity, List<TopicModel> models) {
        this.activity = activity;
        topics = models;
    }

    public void setPickMode(boolean pickMode) {
        this.pickMode = pickMode;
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

        TopicSearchViewHolder holder;

        // Only new rows are inflated; recycled rows take their holder from the tag, which keeps
        // binding to setText calls.
        if (convertView == null) {
            holder = new TopicSearchViewHolder();
            convertView = View.inflate(activity, R.layout.item_huangka_topic, null);
            holder.topicName = (TextView) convertView.findViewById(R.id.item_topic_name);
            holder.joinNum = (TextView) convertView.findViewById(R.id.item_topic_join_num);

            convertView.setTag(holder);
        } else {
            holder = (TopicSearchViewHolder) convertView.getTag();
        }

        final TopicModel topic = getTopic(pos);
        holder.topicName.setText(topic.getName());

        if (topic.getOpusnum() == 0) {
            holder.joinNum.setText(R.string.item_topic_no_works);
        } else {
            holder.joinNum.setText(TextFormatUtils.formatCount(topic.getOpusnum()) + "人参与");
        }

        // Replaced on every bind so the listener holds the topic at this position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both analytics events and source "4" are recorded before any check, so they are
                // logged even when the click then returns without acting.
                AnalyticsEvent.logEvent(activity, "EnterTopic_All", "EnterTopic_fromSearch");
                AnalyticsEvent.logEvent(activity, "EnterTopic", "_fromSearch");
                IntentKeys.source.image = "4";
                if (pickMode) {
                    // In pick mode the click stops if getT() is empty, if ContentTypeChecker
                    // rejects its integer value, or if limitedMode is on. Only after all three
                    // checks pass are getT(), getD() and the name passed to AppPushLauncher.
                    if(TextFormatUtils.isEmpty(topic.getT())) {
                        return;
                    }
                    if(!ContentTypeChecker.isValidType(TextUtils2.toInt(topic.getT()))) {
                        return;
                    }
                    if (AppFlags.limitedMode) return;
                    AppPushLauncher.launchAppPush(activity, topic.getT(), topic.getD(), topic.getName());
                } else {
                    Intent intent = new Intent();
                    // The whole TopicModel goes into the result under key "topic". When no
                    // activity was given, nothing is returned and no activity is finished.
                    intent.putExtra("topic", topic);
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            }
        });

        return convertView;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public class TopicSearchViewHolder {

        TextView topicName;
        TextView joinNum;

    }


}
