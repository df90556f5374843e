/*
 * Shows topic names in a list-style BaseAdapter, using one of three row layouts chosen by the
 * viewType given at construction. Items are typed as T but cast to TopicModel in getView, so
 * callers must supply topic models.
 */
package com.yixia.xiaokaxiu.topic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yixia.commonlib.R;
import com.yixia.xiaokaxiu.model.TopicModel;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter<T> extends BaseAdapter {

    /**
     * Owned by the adapter; it changes only through addItems and replaceItems.
     */
    private final List<T> items;
    private final Context context;
    /**
     * 0 selects the video layout, 1 the edit layout, and any other value the full-screen layout.
     */
    private int viewType = 0;

    public TopicAdapter(Context context,int viewType) {
        this.context = context;
        this.viewType = viewType;
        items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call with a null root; convertView is not reused.
        View topicView;
        TextView  topicText;
        if(viewType==0){
            topicView = LayoutInflater.from(context).inflate(R.layout.topic_video_item, null);
            topicText = (TextView) topicView.findViewById(R.id.tv_video_topic);
        }else if(viewType==1){
            topicView = LayoutInflater.from(context).inflate(R.layout.topic_edit_item, null);
            topicText = (TextView) topicView.findViewById(R.id.tv_edit_topic);
        }else {
            topicView = LayoutInflater.from(context).inflate(R.layout.topic_full_screen_item, null);
            topicText = (TextView) topicView.findViewById(R.id.tv_video_topic);
        }
        TopicModel topic = (TopicModel) items.get(position);
        String text = topic.getName();
        // A null or empty name leaves the TextView showing its layout's default text.
        if (!TextUtils.isEmpty(text) && text instanceof String) {
            if(viewType==2){
                // The full-screen layout strips every '#', so "#dance#" shows as "dance".
                topicText.setText(text.replaceAll("#", ""));
            }else{
                topicText.setText(text);
            }
        }
        return topicView;
    }

    public void addItems(List<T> list) {
        items.addAll(list);
        // Appends after the current items and refreshes the attached list.
        notifyDataSetChanged();
    }

    public void replaceItems(List<T> list) {
        // Clearing first and then reusing addItems results in a single refresh carrying the new
        // list.
        items.clear();
        addItems(list);
    }

}
