package com.yixia.publish.activity;

import android.app.Activity;

/**
 * The topic list from which a new topic is created (TopicCreateActivity). Creating a topic closes
 * it through SXBaseActivity.closeActivity, which needs only this class.
 */
public class TopicListActivity extends Activity {
}
