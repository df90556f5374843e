/*
 * Lets a user create a topic whose name arrives in the launching intent, with an optional
 * description capped at 60 characters. initViews binds the views, loadIntentData shows the name
 * from the intent, and bindListeners attaches the back image, the create button and the
 * description watcher. Pressing create checks login, then sends an AddTopicRequest with the name
 * wrapped in '#' and the description, and onRequestResult handles the reply. A code-1 reply posts
 * a TopicContentModle on the EventBus, closes this screen and the topic list screen, and logs an
 * analytics event.
 */
package com.yixia.publish.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yixia.libs.android.controller.SXBaseActivity;
import com.yixia.libs.android.net.BaseNetRequest;
import com.yixia.libs.android.net.ResponseResult;
import com.yixia.muserecordlib.R;
import com.yixia.publish.topic.AddTopicRequest;
import com.yixia.support.AnalyticsEvent;
import com.yixia.support.ToastHelper;
import com.yixia.xiaokaxiu.LoginGuard;
import com.yixia.xiaokaxiu.LoginManager;
import com.yixia.xiaokaxiu.model.TopicContentModle;
import com.yixia.xiaokaxiu.utils.TextFormatUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TopicCreateActivity extends SXBaseActivity implements TextWatcher {

    private ImageView backImage;
    private Button createButton;
    private TextView topicNameView;
    private EditText descEdit;
    private TextView countView;
    private String topicName;
    /**
     * descLength and remainingCount are recomputed from the edit text on every change;
     * remainingCount is 60 minus the length, so it goes negative once the limit is passed.
     */
    private int descLength;
    private int remainingCount;

    @Override
    protected void initViews() {
        super.initViews();
        setContentView(R.layout.activity_topic_create);
        backImage = (ImageView) this.findViewById(R.id.create_topic_back_imv);
        createButton = (Button) this.findViewById(R.id.create_topic_btn);
        topicNameView = (TextView) this.findViewById(R.id.topic_name_txt);
        descEdit = (EditText) this.findViewById(R.id.create_topic_desc);
        countView = (TextView) this.findViewById(R.id.topic_desc_count);
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void loadIntentData() {
        // Needs topicNameView to have been set by initViews. The "topic_name" extra is kept in
        // topicName even when empty, but only a non-empty name is displayed.
        Intent i = getIntent();
        topicName = (String) i.getExtras().get("topic_name");
        if (TextFormatUtils.isNotEmpty(topicName)) {
            topicNameView.setText(topicName);
        }
    }

    @Override
    protected void bindListeners() {
        backImage.setOnClickListener(this);
        createButton.setOnClickListener(this);
        descEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.create_topic_back_imv) {
            finish();
        } else if (id == R.id.create_topic_btn) {
            submitTopic();
        }
    }

    private void submitTopic() {
        // 7001: request code of the login screen, handled in onActivityResult
        if (LoginGuard.requireLogin(activity, 7001)) {
            // The counter below only changes colour, so the limit is enforced here: a 61-character
            // description shows the topic_des_limit toast and nothing is sent.
            if (TextFormatUtils.isNotEmpty(descEdit.getText().toString()) && descEdit.getText().toString().length() > 60) {
                ToastHelper.showToastResource(activity, R.string.topic_des_limit);
                return;
            }
            Map<String, String> options = new HashMap<String, String>();
            // The name is wrapped in '#' on both sides, so "cats" is sent as "#cats#";
            // onRequestResult builds the same form for the posted model.
            options.put("topic", "#" + topicName + "#");
            options.put("desc", descEdit.getText().toString());

            AddTopicRequest request2 = new AddTopicRequest();
            request2.setupWithListener(this, options).execute();
        }
    }

    @Override
    public void onRequestResult(BaseNetRequest request, final ResponseResult response) {
        super.onRequestResult(request, response);
        if (response.isSuccess()) {
            if (request instanceof AddTopicRequest) {
                // Only code 1 counts as created; a successful response with any other code gets no
                // handling here beyond the base class call.
                if (response.code == 1) {
                    ToastHelper.showToastText(activity, response.message);
                    TopicContentModle modle = new TopicContentModle();
                    modle.setTopic("#" + topicName + "#");
                    // The topic id is read from response.data as a String when present; otherwise
                    // the posted model carries only the wrapped name.
                    if (response.data != null) {
                        modle.setTopicid((String) response.data);
                    }
                    EventBus.getDefault().post(modle);
                    finish();
                    closeActivity(TopicListActivity.class, this);
                    AnalyticsEvent.logEvent(activity, "CreateTopic_fromPublish", "CreateTopic_fromPublish");
                }
            }
        } else {
            response.showError(activity.getApplicationContext());

        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        descLength = descEdit.getText().toString().length();
        // Example: 45 characters leaves 15, shown in the comment_text colour; 63 leaves -3, shown
        // in the edit_video_summary_count colour. Both branches show the number and differ only in
        // colour.
        remainingCount = 60 - descLength;
        if (remainingCount >= 0) {
            countView.setText("" + remainingCount);
            countView.setTextColor(activity.getResources().getColor(R.color.comment_text));
        } else {
            countView.setText("" + remainingCount);
            countView.setTextColor(activity.getResources().getColor(R.color.edit_video_summary_count));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 7001: {
                // Resumes the submission after the login screen returns, but only if the user is
                // now logged in; otherwise the form stays as it was.
                if (LoginManager.isLoggedIn()) {
                    submitTopic();
                }
                break;
            }
        }
    }
}
