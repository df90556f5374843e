package com.yixia.privatechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.net.Uri;

import com.valvivio.im.MsgServerProvider;
import com.valvivio.framework.ApiConfig;
import com.yixia.base.prefs.PreferenceHelper;
import com.valvivio.im.dispatch.MessageDispatcher;
import com.valvivio.im.listener.MessageListener;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.database.IMPrivateProvider;
import com.yixia.privatechat.util.MsgTypeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.annotation.Config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valvivio.im.ImageMsgUploader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.UploadPicBean;
import tv.garvoza.base.util.AppContextHolder;

/**
 * A text sent from the chat is stored, carried over the IM link (a loopback stand-in here), marked
 * sent on the server's answer; a letter the server pushes is stored as the friend's unread message; a
 * picture is uploaded (a loopback upload stand-in) and then sent with the uploaded address.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, sdk = 35)
public class ChatLinkTest {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    @Test
    public void textAndPictureAreSentOverTheLinkAndAReplyIsStored() throws Exception {
        ServerSocket server = new ServerSocket(0);
        System.setProperty(MsgServerProvider.HOST_SETTING, "127.0.0.1");
        System.setProperty(MsgServerProvider.PORT_SETTING, String.valueOf(server.getLocalPort()));
        HttpServer upload = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        upload.createContext("/common/api/upload_file", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply = "{\"result\":1,\"msg\":\"\",\"data\":{\"url\":\"http://127.0.0.1/up/p1.jpg\"}}".getBytes(UTF8);
                exchange.sendResponseHeaders(200, reply.length);
                exchange.getResponseBody().write(reply);
                exchange.close();
            }
        });
        upload.start();
        ApiConfig.setServer("http://127.0.0.1:" + upload.getAddress().getPort());
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        PreferenceHelper.init(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(IMPrivateProvider.class, IMPrivate.AUTHORITY);
        MemberBean.getInstance().setMemberid(1001);
        MessageDispatcher.getInstance().register(500, new MessageListener());
        DaoBiz.insertUser("2002", "friend", MsgTypeUtil.RELATION_NOATTENTON, "", 0, 1, 0);

        Uri uri = DaoBiz.insertTextandSendService(2002, "hello", MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, 1001,
                MsgTypeUtil.MSG_SENDING, MsgTypeUtil.MEETTYPE_DEFAULT);
        int msgId = DaoBiz.getMsgID(uri);
        assertTrue(msgId > 0);

        server.setSoTimeout(20000);
        Socket link = server.accept();
        link.setSoTimeout(100);
        DataInputStream in = new DataInputStream(link.getInputStream());
        DataOutputStream out = new DataOutputStream(link.getOutputStream());
        int[] auth = readHeader(in);
        assertEquals(2, auth[2]);
        write(out, 2, auth[3], "{\"sessionKey\":\"k1\"}");
        int[] letter;
        do {
            letter = readHeader(in);
        } while (letter[2] != 500);
        assertTrue(new String(last, UTF8).contains("hello"));
        write(out, 500, letter[3], "{\"result\":1}");
        write(out, 500, 0, "{\"from\":\"2002\",\"to\":\"1001\",\"ackId\":\"7\",\"type\":0,\"message\":\"hi back\","
                + "\"nickname\":\"friend\",\"isFollower\":-1,\"time\":" + System.currentTimeMillis() + "}");

        assertEquals(MsgTypeUtil.MSG_SEND_SUCCESS, waitFor("messageid = " + msgId, "sendstatus", MsgTypeUtil.MSG_SEND_SUCCESS));
        assertEquals(MsgTypeUtil.MSG_RECEIVER_UN_READ, waitFor("sendmemberid = 2002 AND message = 'hi back'", "readstatus",
                MsgTypeUtil.MSG_RECEIVER_UN_READ));

        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p1.jpg");
        FileOutputStream file = new FileOutputStream(picture);
        file.write(new byte[]{1, 2, 3, 4});
        file.close();
        int picId = DaoBiz.getMsgID(DaoBiz.insertPic("2002", "file://" + picture, "file://" + picture, 10, 10,
                MsgTypeUtil.MSG_RECEIVER_ALREADY_READ, "1001", MsgTypeUtil.MSG_SENDING, null));
        ImageMsgUploader.getInstance().uploadPic(new UploadPicBean(2002, "me", "", 0, 1, picture.getPath(),
                picture.getPath(), 10, 10, picId));
        do {
            letter = readHeader(in);
        } while (letter[2] != 500);
        assertTrue(new String(last, UTF8).contains("p1.jpg"));
        write(out, 500, letter[3], "{\"result\":1}");
        assertEquals(MsgTypeUtil.MSG_SEND_SUCCESS, waitFor("messageid = " + picId + " AND message LIKE '%up/p1.jpg%'",
                "sendstatus", MsgTypeUtil.MSG_SEND_SUCCESS));
        link.close();
        server.close();
        upload.stop(0);
    }

    private static byte[] last;

    /** Reads the next packet, running the main looper (where upload results arrive) while waiting. */
    private static int[] readHeader(DataInputStream in) throws Exception {
        int[] h = new int[6];
        for (int tries = 0; ; tries++) {
            try {
                h[0] = in.readInt();
                break;
            } catch (SocketTimeoutException e) {
                if (tries > 200) {
                    throw e;
                }
                ShadowLooper.idleMainLooper();
            }
        }
        for (int i = 1; i < 5; i++) {
            h[i] = in.readInt();
        }
        last = new byte[h[4]];
        in.readFully(last);
        h[5] = h[4];
        return h;
    }

    private static void write(DataOutputStream out, int cmd, int seq, String body) throws Exception {
        byte[] b = body.getBytes(UTF8);
        out.writeInt(20);
        out.writeInt(101);
        out.writeInt(cmd);
        out.writeInt(seq);
        out.writeInt(b.length);
        out.write(b);
        out.flush();
    }

    private static int waitFor(String where, String column, int wanted) throws Exception {
        int value = -1;
        for (int i = 0; i < 100 && value != wanted; i++) {
            Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(IMPrivate.YxMessage.CONTENT_URI,
                    new String[]{column}, where, null, null);
            assertNotNull(c);
            if (c.moveToFirst()) {
                value = c.getInt(0);
            }
            c.close();
            if (value != wanted) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
        }
        return value;
    }
}
