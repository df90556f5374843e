/*
 * Drives the chat screen end to end under Robolectric against the loopback API server. Each test
 * signs in over HTTP, builds the home, profile and chat activities from the intent each one
 * starts, then acts on views. It checks the outcome in the message content provider, in the IM
 * link's letter list, or in the server store's friend, apply and black sets. The two members live
 * in static fields and are reused by every test, so counts filter by member id, and tests that
 * need a fresh partner create one. Every activity built is recorded for teardown, and waitFor
 * alternates main-looper idling with real sleeps because uploads and the link answer on other
 * threads.
 */
package com.yixia.privatechat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.activity.PrepareActivity;
import com.yixia.live.utils.GameLauncher2;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.presenter.ChatPanelPersenter;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import loopback.ApiServer;
import loopback.ChatRoutes;
import loopback.Store;
import tv.garvoza.base.bean.MemberBean;

/**
 * A signed-in member reaches the home screen (which starts the IM link), opens a profile and from it the chat:
 * an empty text is not sent; a text, a picture and a voice are stored and carried to the link stand-in (the
 * other member fetches the picture and the voice at the carried addresses with the bytes sent); a letter
 * the stand-in pushes is stored; a game invitation it pushes is accepted from its row; the report/block sheet
 * blocks the other member on the server; the add-friend bar asks and agrees; a member who blocked me shows the
 * black overlay.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {

    /**
     * Static, so the two members are made once, on the first members() call; every later test
     * signs in as the same me and talks to the same friend.
     */
    private static Store.Member me, friend;

    /**
     * Every controller a test builds is kept here so closeScreens can run it down to destroy.
     */
    private final java.util.List<ActivityController<IndexActivity>> homes = new ArrayList<>();
    private final java.util.List<ActivityController<ChatActivity>> chats = new ArrayList<>();

    /** The screens close, as they would, so the IM listeners they registered go with them. */
    @After
    public void closeScreens() {
        // Chats are torn down before homes, the reverse of the order openChat opened them in.
        for (ActivityController<ChatActivity> chat : chats) {
            chat.pause().stop().destroy();
        }
        for (ActivityController<IndexActivity> home : homes) {
            home.pause().stop().destroy();
        }
    }

    /**
     * Called from several tests and from openChat, so the server start runs each time while member
     * creation happens only once.
     */
    private static void members() throws Exception {
        ApiServer.start();
        // The password set here is the one the login form in openChat posts; friend needs none
        // because the test never signs in as it.
        if (me == null) {
            me = ApiServer.store.newMember("13900000001");
            me.password = "secret";
            friend = ApiServer.store.newMember("13900000002");
        }
    }

    private ChatActivity openChat() throws Exception {
        return openChat(null);
    }

    /** Home, then the profile of the given member (the usual friend when null), then its chat button. */
    private ChatActivity openChat(Store.Member other) throws Exception {
        members();
        // A null argument selects friend, so openChat() and openChat(friend) open the same
        // conversation.
        Store.Member shown = other == null ? friend : other;
        // Signs in over real HTTP with me's mobile and password; a non-200 answer fails here
        // rather than somewhere later in the screens.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + ApiServer.PORT
                + "/user/logic/password_login").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("mobile=13900000001&password=secret".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        // Round-trips me through Gson JSON into a MemberBean, which copies the fields whose names
        // match, and makes it the app's signed-in member.
        MemberBean.login(new Gson().fromJson(new Gson().toJson(me), MemberBean.class));

        // PrepareActivity is used only for the intent it starts; replaying that intent builds the
        // home screen with whatever extras it carries.
        Activity prepare = Robolectric.buildActivity(PrepareActivity.class).setup().get();
        homes.add(Robolectric.buildActivity(IndexActivity.class, shadowOf(prepare).getNextStartedActivity()).setup());
        // The newest controller in homes is the one just added.
        IndexActivity home = homes.get(homes.size() - 1).get();
        GameLauncher2.openMemberInfo(home, shown.memberid);
        MemberInfoActivity profile = Robolectric.buildActivity(MemberInfoActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The profile showing the chosen member's nickname means its data has arrived; only then
        // is the message button pressed.
        waitFor(() -> ((android.widget.TextView) profile.findViewById(R.id.nickname_tv)).getText().toString()
                .equals(shown.nickname));
        profile.findViewById(R.id.tv_send_friend_message).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class, chat).setup();
        // Recorded before returning so closeScreens destroys it even if the test then fails.
        chats.add(screen);
        return screen.get();
    }

    @Test
    public void emptyTextIsNotSentATextIsCarriedAndAReplyIsStored() throws Exception {
        ChatActivity chat = openChat();
        EditText input = (EditText) chat.findViewById(R.id.chat_input);
        // Sending with an empty input stores nothing for the friend, even after the looper has
        // run.
        chat.findViewById(R.id.chat_send).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, count("friendidmemberid = " + friend.memberid));

        input.setText("hello");
        chat.findViewById(R.id.chat_send).performClick();
        // The input is cleared at once on send, before the link has answered.
        assertEquals("", input.getText().toString());
        // Waits for the row to reach MSG_SEND_SUCCESS; the narrower query after it also checks
        // that me is the sender.
        waitFor(() -> count("friendidmemberid = " + friend.memberid + " AND message = 'hello' AND sendstatus = "
                + MsgTypeUtil.MSG_SEND_SUCCESS) == 1);
        assertEquals(1, count("friendidmemberid = " + friend.memberid + " AND sendmemberid = " + me.memberid
                + " AND message = 'hello' AND sendstatus = " + MsgTypeUtil.MSG_SEND_SUCCESS));
        assertTrue(carried("hello"));

        // A letter as the link delivers it, from friend to me, type 0, ackId 7, stamped with the
        // current time.
        String reply = "{\"from\":\"" + friend.memberid + "\",\"to\":\"" + me.memberid + "\",\"ackId\":\"7\",\"type\":0,"
                + "\"message\":\"hi back\",\"nickname\":\"" + friend.nickname + "\",\"time\":" + System.currentTimeMillis() + "}";
        // The push must be accepted for the reply to reach the open chat.
        assertTrue(ChatRoutes.ImLink.push(me.memberid, reply));
        // The reply is filed under the friend's conversation with the friend as sender, the
        // reverse of the outgoing "hello".
        waitFor(() -> count("sendmemberid = " + friend.memberid + " AND message = 'hi back'") == 1);
        assertEquals(1, count("friendidmemberid = " + friend.memberid + " AND sendmemberid = " + friend.memberid
                + " AND message = 'hi back'"));
    }

    @Test
    public void aPickedPictureIsUploadedThenCarried() throws Exception {
        pickPicture(openChat());

        // Uploaded files are served by the loopback server under /files/, so a stored message
        // matching this prefix with LIKE holds the uploaded address.
        String uploaded = "http://127.0.0.1:" + ApiServer.PORT + "/files/";
        waitFor(() -> count("friendidmemberid = " + friend.memberid + " AND messagetype = " + MsgTypeUtil.IMAGE
                + " AND sendstatus = " + MsgTypeUtil.MSG_SEND_SUCCESS + " AND message LIKE '%" + uploaded + "%'") == 1);
        // Stored for the signed-in member, as the chat list reads it.
        assertEquals(1, count("friendidmemberid = " + friend.memberid + " AND loginmemberid = " + me.memberid
                + " AND messagetype = " + MsgTypeUtil.IMAGE + " AND sendstatus = " + MsgTypeUtil.MSG_SEND_SUCCESS
                + " AND message LIKE '%" + uploaded + "%'"));
        // the other member fetches the picture the upload sent (the chat's compressed copy)
        File[] sent = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chat_images").listFiles();
        // Exactly one file sits in chat_images; comparing against it rather than pick.png checks
        // that the friend gets the bytes the app actually sent.
        assertEquals(1, sent.length);
        assertArrayEquals(java.nio.file.Files.readAllBytes(sent[0].toPath()), fetchCarried());
    }

    @Test
    public void aPictureTheServerRefusesIsMarkedFailedAndNotCarried() throws Exception {
        ChatActivity chat = openChat();
        // Replaces the upload route with one that always answers 403; route returns the previous
        // handler, and the finally block puts it back so later tests can upload again.
        ApiServer.Route upload = ApiServer.route("/common/api/upload_file", (p, store) -> {
            throw new Store.Refused(403, "refused");
        });
        try {
            // The letter count before picking; finding the same count afterwards shows that a
            // failed upload sends nothing on the link.
            int letters = ChatRoutes.ImLink.letters.size();
            pickPicture(chat);

            String failed = "friendidmemberid = " + friend.memberid + " AND messagetype = " + MsgTypeUtil.IMAGE
                    + " AND sendstatus = " + MsgTypeUtil.MSG_SEND_FAIL;
            // The row is kept and marked MSG_SEND_FAIL rather than dropped, and no success row
            // exists beside it.
            waitFor(() -> count(failed) == 1);
            assertEquals(1, count(failed));
            assertEquals(0, count("friendidmemberid = " + friend.memberid + " AND messagetype = " + MsgTypeUtil.IMAGE
                    + " AND sendstatus = " + MsgTypeUtil.MSG_SEND_SUCCESS));
            assertEquals(letters, ChatRoutes.ImLink.letters.size());
        } finally {
            ApiServer.route("/common/api/upload_file", upload);
        }
    }

    /** Picks a small picture in the chat's picture panel, as the image picker hands it back. */
    private static void pickPicture(ChatActivity chat) throws Exception {
        // Writes a real 40x30 PNG into the cache so the chat has a decodable file at the picked
        // path.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The more button opens the panel, and its picture button starts the picker for a result.
        chat.findViewById(R.id.chat_more).performClick();
        chat.findViewById(R.id.chat_pic).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        ImageItem item = new ImageItem();
        item.path = picture.getPath();
        ArrayList<ImageItem> picked = new ArrayList<>();
        picked.add(item);
        // Answers that picker request with RESULT_CODE_ITEMS and a list holding one ImageItem, the
        // shape in which the picker returns a choice.
        shadowOf(chat).receiveResult(pick, ImagePicker.RESULT_CODE_ITEMS,
                new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, picked));
    }

    @Test
    public void aRecordedVoiceIsUploadedThenCarried() throws Exception {
        // Granted before the chat opens, so recording needs no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        ChatActivity chat = openChat();
        chat.findViewById(R.id.chat_more).performClick();
        chat.findViewById(R.id.chat_voice).performClick();
        android.view.View hold = chat.findViewById(R.id.chat_voice_record);
        // Choosing voice in the panel brings up the hold-to-record view.
        assertEquals(android.view.View.VISIBLE, hold.getVisibility());
        long down = android.os.SystemClock.uptimeMillis();
        // ACTION_DOWN on the hold view starts a recording, whose file path the recorder then
        // knows.
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The host's recorder writes no sound: the test puts the microphone's bytes in the recording's file.
        java.lang.reflect.Field recorder = com.yixia.privatechat.view.ChatPanelView.class.getDeclaredField("recorder");
        recorder.setAccessible(true);
        String path = ((com.yixia.privatechat.util.AudioRecorderUtil) recorder.get(chat.findViewById(R.id.send_any_layout))).getPath();
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write("#!AMR\n".getBytes(StandardCharsets.UTF_8));
        }
        // Both the real clock and the event times move 1100 ms past the down, so the recording
        // lasts over a second by either clock before ACTION_UP ends it.
        Thread.sleep(1100);
        hold.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 1100, android.view.MotionEvent.ACTION_UP, 5, 5, 0));

        String uploaded = "http://127.0.0.1:" + ApiServer.PORT + "/files/";
        String stored = "friendidmemberid = " + friend.memberid + " AND loginmemberid = " + me.memberid + " AND messagetype = "
                + MsgTypeUtil.AUDIO + " AND sendstatus = " + MsgTypeUtil.MSG_SEND_SUCCESS + " AND message LIKE '%" + uploaded + "%'";
        waitFor(() -> count(stored) == 1);
        assertEquals(1, count(stored));
        // The friend fetches exactly the six bytes written into the recording file.
        assertArrayEquals("#!AMR\n".getBytes(StandardCharsets.UTF_8), fetchCarried());
    }

    @Test
    public void aGameInvitationIsAccepted() throws Exception {
        ChatActivity chat = openChat();
        // The invitation is JSON escaped so that it sits as a string inside the letter's message
        // field: type 0, uuid inv-1, waittime 60.
        String invitation = "{\\\"type\\\":0,\\\"game_appid\\\":\\\"g1\\\",\\\"game_name\\\":\\\"Chess\\\",\\\"uuid\\\":\\\"inv-1\\\","
                + "\\\"waittime\\\":60,\\\"timestamp\\\":" + System.currentTimeMillis() + "}";
        // Pushed as a GAME-type letter from friend to me with ackId 8 and an empty avatar.
        assertTrue(ChatRoutes.ImLink.push(me.memberid, "{\"from\":\"" + friend.memberid + "\",\"to\":\"" + me.memberid
                + "\",\"ackId\":\"8\",\"nickname\":\"" + friend.nickname + "\",\"avatar\":\"\",\"type\":" + MsgTypeUtil.GAME + ",\"message\":\"" + invitation + "\",\"time\":"
                + System.currentTimeMillis() + "}"));
        android.support.v7.widget.RecyclerView list =
                (android.support.v7.widget.RecyclerView) chat.findViewById(R.id.chat_message_list);
        // Waits until the invitation row, the left-hand received item, is in the list.
        waitFor(() -> list.findViewById(R.id.tv_receive_left) != null);
        // Measures and lays out the list at 1080x1920 so its rows are placed before the click.
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        list.findViewById(R.id.tv_receive_left).performClick();
        // Accepting stores a game message whose JSON holds "type":2; LIKE matches that literal
        // text.
        waitFor(() -> count("messagetype = " + MsgTypeUtil.GAME + " AND message LIKE '%\"type\":2%'") == 1);
        assertEquals(1, count("messagetype = " + MsgTypeUtil.GAME + " AND message LIKE '%\"type\":2%'"));
    }

    @Test
    public void theSheetBlocksTheOtherMember() throws Exception {
        // Starts the server and makes me before newMember is called on the store.
        members();
        // A fresh member, so blocking it leaves the friend used by other tests unblocked.
        Store.Member other = ApiServer.store.newMember(null);
        ChatActivity chat = openChat(other);
        // Nothing in the app opens the sheet (ChatPersenter.checkBlackList has no caller): the test calls it.
        java.lang.reflect.Field presenter = com.yixia.privatechat.presenter.PresenterActivity.class.getDeclaredField("mPresenter");
        presenter.setAccessible(true);
        ((com.yixia.privatechat.contract.ChatContract.Presenter) presenter.get(chat)).checkBlackList();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The sheet's content root; the first child's second child is the item that is clicked,
        // which leads to the block confirmation.
        ViewGroup items = (ViewGroup) sheet.findViewById(android.R.id.content);
        ((ViewGroup) items.getChildAt(0)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // The confirmation is now the latest dialog; its positive button sends the block to the
        // server.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The server's black set for me gains the other member's id.
        waitFor(() -> blacked(other));
        assertTrue(blacked(other));
    }

    @Test
    public void addFriendThenAgreeToAnAskingMember() throws Exception {
        // A fresh member, so no friendship or request exists yet.
        Store.Member asked = ApiServer.store.newMember(null);
        ChatActivity chat = openChat(asked);
        TextView button = (TextView) chat.findViewById(R.id.tv_add_friend);
        // the button acts once the member's info has come (the layout already shows its first text)
        java.lang.reflect.Field loaded = ChatActivity.class.getDeclaredField("memberBean");
        loaded.setAccessible(true);
        waitFor(() -> loaded.get(chat) != null);
        waitFor(() -> button.getText().toString().equals(chat.getString(R.string.ChatA_add_friend)));
        button.performClick();
        // After the click the button shows the waiting text, and the server records me among
        // asked's applicants.
        waitFor(() -> button.getText().toString().equals(chat.getString(R.string.ChatA_wait_friend)));
        assertEquals(chat.getString(R.string.ChatA_wait_friend), button.getText().toString());
        assertTrue(ApiServer.store.applies.get(asked.memberid).contains(me.memberid));

        // A second fresh member whose request to me is put straight into the store, under its
        // lock, as if it had asked.
        Store.Member asking = ApiServer.store.newMember(null);
        synchronized (ApiServer.store) {
            ApiServer.store.applies.computeIfAbsent(me.memberid, k -> new java.util.HashSet<>()).add(asking.memberid);
        }
        ChatActivity second = openChat(asking);
        TextView agree = (TextView) second.findViewById(R.id.tv_add_friend);
        // With a pending request from asking, the same button shows the agree text.
        waitFor(() -> agree.getText().toString().equals("同意"));
        agree.performClick();
        // Agreeing makes asking a member of me's friend set on the server.
        waitFor(() -> friends(asking));
        assertTrue(friends(asking));
    }

    @Test
    public void aMemberWhoBlockedMeShowsTheBlackOverlay() throws Exception {
        members();
        // The blocker's black set holds me, so the blocked side is me.
        Store.Member blocker = ApiServer.store.newMember(null);
        synchronized (ApiServer.store) {
            ApiServer.store.blacks.computeIfAbsent(blocker.memberid, k -> new java.util.HashSet<>()).add(me.memberid);
        }
        ChatActivity chat = openChat(blocker);
        // The chat with someone who blocked me shows the view_isblack overlay.
        waitFor(() -> chat.findViewById(R.id.view_isblack).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.VISIBLE, chat.findViewById(R.id.view_isblack).getVisibility());
    }

    /**
     * Reads under the store's lock; a member with no set at all has no friends, so this returns
     * false.
     */
    private static boolean friends(Store.Member other) {
        synchronized (ApiServer.store) {
            java.util.Set<Long> set = ApiServer.store.friends.get(me.memberid);
            return set != null && set.contains(other.memberid);
        }
    }

    /**
     * Same lookup as friends, on the black sets: true when me has blocked the other member.
     */
    private static boolean blacked(Store.Member other) {
        synchronized (ApiServer.store) {
            java.util.Set<Long> set = ApiServer.store.blacks.get(me.memberid);
            return set != null && set.contains(other.memberid);
        }
    }

    /**
     * Iterates under the list's own lock; a letter matches when it holds both the text and the
     * friend's id anywhere in it.
     */
    private static boolean carried(String text) {
        synchronized (ChatRoutes.ImLink.letters) {
            for (String letter : ChatRoutes.ImLink.letters) {
                if (letter.contains(text) && letter.contains(String.valueOf(friend.memberid))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The file at the uploaded address that the newest letter to the friend carries, as the friend fetches it. */
    private static byte[] fetchCarried() throws Exception {
        String address = null;
        java.util.regex.Pattern uploaded = java.util.regex.Pattern.compile("http://127\\.0\\.0\\.1:\\d+/files/\\w+");
        synchronized (ChatRoutes.ImLink.letters) {
            // The loop keeps overwriting address, so the last matching letter in the list, the
            // newest, wins.
            for (String letter : ChatRoutes.ImLink.letters) {
                java.util.regex.Matcher m = uploaded.matcher(letter);
                if (letter.contains(String.valueOf(friend.memberid)) && m.find()) {
                    address = m.group();
                }
            }
        }
        // Fails when no letter to the friend carried an upload address.
        assertTrue(address != null);
        try (java.io.InputStream in = new URL(address).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Counts rows with count(messageid) under a raw SQL where clause; callers quote text values
     * themselves, as in message = 'hello'.
     */
    private static int count(String where) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(IMPrivate.YxMessage.CONTENT_URI,
                new String[]{"count(messageid)"}, where, null, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * Up to 200 rounds of idling plus 50 ms sleeps, about 10 s; a timeout does not fail here, so
     * callers assert after waiting, and the final idle runs work posted by the last round.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }
}
