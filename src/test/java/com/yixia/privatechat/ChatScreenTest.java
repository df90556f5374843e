package com.yixia.privatechat;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.valvivio.framework.ApiConfig;
import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.AppContextHolder;

/**
 * The chat screen opened for a member: an empty text is not stored, a typed text is stored as the
 * member's outgoing message and the input is cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, sdk = 35)
public class ChatScreenTest {

    private static int count(String where) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(IMPrivate.YxMessage.CONTENT_URI,
                new String[]{"count(messageid)"}, where, null, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void emptyTextIsNotSentAndATextIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        ApiConfig.setServer("http://127.0.0.1:9");
        AppContextHolder.init(app);
        PreferenceHelper.init(app);
        app.getApplicationInfo().nativeLibraryDir = app.getCacheDir().getAbsolutePath();
        Fresco.initialize(app);
        MemberBean.getInstance().setMemberid(1001);
        DaoBiz.insertUser("2002", "friend", MsgTypeUtil.RELATION_NOATTENTON, "", 0, 1, 0);

        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("user_id", 2002L)).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.chat_input);

        activity.findViewById(R.id.chat_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, count("friendidmemberid = 2002"));

        input.setText("hello");
        activity.findViewById(R.id.chat_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, count("friendidmemberid = 2002 AND sendmemberid = 1001 AND message = 'hello' AND messagetype = "
                + MsgTypeUtil.TEXT));
        assertEquals("", input.getText().toString());
    }
}
