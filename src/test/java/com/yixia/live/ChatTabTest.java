package com.yixia.live;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.yixia.base.prefs.PreferenceHelper;
import com.yixia.live.fragment.ChatFragment;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.database.IMPrivateProvider;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.AppContextHolder;
import tv.garvoza.live.R;

/** The messages tab lists the member's chats from the chat store, under the meet row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class ChatTabTest {

    @Test
    public void chatsOfTheStoreAreListed() {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(IMPrivateProvider.class, IMPrivate.AUTHORITY);
        MemberBean.getInstance().setMemberid(1001);
        DaoBiz.insertUser("2002", "friend", MsgTypeUtil.RELATION_FRIENDS, "", 0, 1, 0);
        DaoBiz.insertTextandSendService(2002, "hello", MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, 1001,
                MsgTypeUtil.MSG_SENDING, MsgTypeUtil.MEETTYPE_DEFAULT);

        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChatFragment fragment = new ChatFragment();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        for (int i = 0; i < 40 && fragment.getView().<RecyclerView>findViewById(R.id.chat_list).getAdapter().getItemCount() < 2; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                break;
            }
        }
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.chat_list);
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
