/*
 * One daemon thread runs loop(): it connects and signs in, reads packets until the link fails or
 * stop() is called, then fails the outstanding letters and retries after 3 s. Writes may come from
 * any thread through the volatile out stream and are kept apart by locking that stream; a null
 * stream means there is no link. The queuedLetters lock guards both the queue and the profile's
 * signed-in flag, so a letter cannot slip between the sign-in check and the drain of the queue.
 * Answers are matched to letters by sequence in pendingLetters.
 */
package com.valvivio.im;

import com.valvivio.im.dispatch.MessageDispatcher;
import com.valvivio.im.mars.MarsServiceProfile;
import com.valvivio.im.packet.AuthPacket;
import com.valvivio.im.utils.MessageType;
import com.valvivio.statistics.util.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.AppContextHolder;
import tv.garvoza.base.util.LogUtil;

/**
 * The IM long link. Each packet is a 20-byte header of five big-endian ints (header length 20, client
 * version, command id, sequence, body length) and a UTF-8 JSON body. The link signs in with an
 * {@link AuthPacket} (command 2), keeps alive with command 6, answers a request with the request's
 * sequence, and pushes with sequence 0; pushes go to {@link MessageDispatcher}. Private letters wait
 * for the sign-in; one not carried within 15 s, or not answered before the link drops, is marked failed.
 */
public class MsgServer {

    public static final int CLIENT_VERSION = 101;
    public static final int CMD_AUTH = 2;
    public static final int CMD_LOGOUT = 3;
    public static final int CMD_NOOP = 6;
    public static final int CMD_PRIVATE_LETTER = 500;
    public static final int CMD_ACK_PRIVATE_LETTER = 501;
    public static final int CMD_SYNC_PRIVATE_LETTER = 502;
    public static final int CMD_PRAISE = 800;
    public static final int CMD_ROOM_INFO = 1100;
    public static final int CMD_CONNECTION_INFO = 1101;
    public static final int CMD_LEAVE_ROOM = 1103;
    public static final int CMD_PASS_MIC = 1104;

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int HEARTBEAT_MS = 30000;
    private static final int RETRY_MS = 3000;
    /** A letter the link could not carry within this time is marked failed. */
    private static final long QUEUE_TIMEOUT_MS = 15000;

    private final MarsServiceProfile profile;
    /**
     * Starts at 1 and only grows, so 0 stays free for server pushes; every packet the client sends
     * takes its sequence from here.
     */
    private final AtomicInteger seq = new AtomicInteger(1);
    /** Private letters waiting for the server's answer: sequence to {to, ack}. */
    private final Map<Integer, long[]> pendingLetters = new ConcurrentHashMap<>();
    /** Private letters waiting for the link to sign in. */
    private final List<Letter> queuedLetters = new ArrayList<>();

    private volatile boolean started;
    private volatile Socket socket;
    private volatile DataOutputStream out;
    /**
     * Empty until a sign-in answer arrives and reset by disconnect(), so any value here came from
     * the current link's sign-in.
     */
    private volatile String sessionKey = "";
    /**
     * Set and cleared only under the instance lock in start() and stop().
     */
    private Thread thread;

    public MsgServer(MarsServiceProfile profile) {
        this.profile = profile;
    }

    public synchronized void start() {
        // A second start() before stop() is ignored.
        if (started) {
            return;
        }
        started = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, "im-link");
        // A daemon thread, so the link thread does not keep the process alive.
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        // Cleared before the socket is closed, so the loop exits instead of reconnecting when its
        // blocked read fails; interrupt() cuts short a retry sleep.
        started = false;
        disconnect();
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

    /**
     * Can run on any thread (a failed write, the loop, stop). The fields are swapped out first so
     * that new writes fail at once; closing the socket then makes a blocked read in loop() throw.
     */
    public void disconnect() {
        Socket s = socket;
        socket = null;
        out = null;
        sessionKey = "";
        // The signed-in flag is cleared under the queue lock, so a letter being sent either saw
        // the link signed in and goes to write(), or is queued for the next sign-in.
        synchronized (queuedLetters) {
            profile.setLoggedIn(false);
        }
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
    }

    public boolean isConnected() {
        // Needs both a socket and a sign-in, so an open socket whose sign-in has not been answered
        // counts as not connected.
        return socket != null && profile.hasLogin();
    }

    public boolean isStarted() {
        return started;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void logoutByClient() {
        // The logout packet goes out before disconnect() clears the stream; the loop thread then
        // reconnects after the retry delay unless stop() is called.
        send(CMD_LOGOUT, new JSONObject());
        disconnect();
    }

    public void setRoomInfo(String scid, long memberId) {
        send(CMD_ROOM_INFO, json("scid", scid, "memberId", memberId));
    }

    public void getConnectionInfo(String scid, long delay) {
        send(CMD_CONNECTION_INFO, json("scid", scid, "delay", delay));
    }

    public void leaveRoom(String scid) {
        send(CMD_LEAVE_ROOM, json("scid", scid));
    }

    public void passMic(String scid, long fmid, long tomid, int type, boolean flag) {
        JSONObject body = json("scid", scid, "from", fmid, "to", tomid);
        try {
            body.put("type", type);
            body.put("agree", flag);
        } catch (JSONException ignored) {
        }
        send(CMD_PASS_MIC, body);
    }

    public void addPraise(String scid, int praiseCount) {
        send(CMD_PRAISE, json("scid", scid, "count", praiseCount));
    }

    /**
     * Sends a private letter; the stored message (ack = its row id) turns sent when the server
     * answers, and failed when the link is down or the write fails.
     */
    public void sendPrivateLetter(long from, long to, int ack, String message, int meettype) {
        // The ack is kept with the recipient so the answer can find the stored message; ack 42 to
        // member 7 is later marked sent as (7, 42).
        JSONObject body = json("from", from, "to", to, "ack", ack);
        try {
            body.put("meettype", meettype);
            body.put("message", message);
        } catch (JSONException ignored) {
        }
        // The body is encoded now, so a queued letter keeps the form it had when sent.
        Letter letter = new Letter(to, ack, body.toString().getBytes(UTF8));
        // Checked under the lock that sign-in and disconnect also take, so the letter is either
        // queued before the queue is drained or written after sign-in.
        synchronized (queuedLetters) {
            if (!profile.hasLogin()) {
                queuedLetters.add(letter);
                return;
            }
        }
        writeLetter(letter);
    }

    private void writeLetter(Letter letter) {
        // Registered before the write, so an answer that arrives at once on the reader thread
        // still finds the entry.
        int s = seq.getAndIncrement();
        pendingLetters.put(s, new long[]{letter.to, letter.ack});
        // No answer will come for this sequence, so the entry is dropped and the message is marked
        // failed at once.
        if (!write(CMD_PRIVATE_LETTER, s, letter.body)) {
            pendingLetters.remove(s);
            PrivateChatBizBridge.updateMsgSendState(letter.to, letter.ack, MessageType.STATE_FAILED);
        }
    }

    public void ackPrivateLetter(String msgid, String from, String receipt) {
        send(CMD_ACK_PRIVATE_LETTER, json("msgid", msgid, "from", from, "receipt", receipt));
    }

    public void syncPrivateLetter() {
        send(CMD_SYNC_PRIVATE_LETTER, json("memberId", MemberBean.getInstance().getMemberid()));
    }

    private static JSONObject json(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            // Reads key/value pairs, and keys must be Strings; an odd trailing key is ignored.
            for (int i = 0; i + 1 < pairs.length; i += 2) {
                object.put((String) pairs[i], pairs[i + 1]);
            }
        } catch (JSONException ignored) {
        }
        return object;
    }

    private void send(int cmdId, JSONObject body) {
        // The result of write is dropped, so with no link these commands are only logged.
        write(cmdId, seq.getAndIncrement(), body);
    }

    private boolean write(int cmdId, int sequence, JSONObject body) {
        return write(cmdId, sequence, body.toString().getBytes(UTF8));
    }

    private boolean write(int cmdId, int sequence, byte[] body) {
        // The volatile field is read once, so a concurrent disconnect cannot null it between the
        // check and the write.
        DataOutputStream o = out;
        if (o == null) {
            LogUtil.log("ImTrace", "MsgServer write without link cmd=" + cmdId);
            return false;
        }
        try {
            writePacket(o, cmdId, sequence, body);
            return true;
        } catch (IOException e) {
            LogUtil.log("ImTrace", "MsgServer write failed " + e);
            // A failed write tears the link down; the blocked reader then fails too, and the loop
            // reconnects.
            disconnect();
            return false;
        }
    }

    private static void writePacket(DataOutputStream o, int cmdId, int sequence, byte[] body) throws IOException {
        // Locking the stream keeps the header and body of one packet together when several threads
        // write.
        synchronized (o) {
            // A 13-byte body makes a 33-byte packet: 20 header bytes, then the body.
            o.writeInt(20);
            o.writeInt(CLIENT_VERSION);
            o.writeInt(cmdId);
            o.writeInt(sequence);
            o.writeInt(body.length);
            o.write(body);
            o.flush();
        }
    }

    private void loop() {
        while (started) {
            try {
                // connect() writes the sign-in packet before it returns, so read() starts on a
                // link that is already signing in; connect failures land in the same catch.
                read(connect());
            } catch (IOException e) {
                LogUtil.log("ImTrace", "MsgServer link down " + e);
            }
            // Order: drop the link first, then fail the letters awaiting answers, then the queued
            // letters that waited too long.
            disconnect();
            failPending();
            // While the link keeps running, only letters older than 15 s fail; younger ones wait
            // for the next sign-in.
            failQueued(!started);
            if (!started) {
                break;
            }
            try {
                // A refused connection is retried every 3 s, plus up to 5 s of connect timeout per
                // try.
                Thread.sleep(RETRY_MS);
            } catch (InterruptedException e) {
                // stop() interrupts the sleep; the loop exits and fails whatever is still queued.
                break;
            }
        }
        // Fails every letter still queued when the thread exits.
        failQueued(true);
    }

    private Socket connect() throws IOException {
        Socket s = new Socket();
        // Only the first configured port is tried, and the connect gives up after 5 s.
        s.connect(new InetSocketAddress(profile.getHost(), profile.getPorts()[0]), 5000);
        // The 30 s read timeout also works as the heartbeat clock: read() sends a no-op whenever
        // nothing arrives for that long.
        s.setSoTimeout(HEARTBEAT_MS);
        // The socket is published before the sign-in so disconnect() can close it during the auth
        // write; out stays null until the auth packet is written, so no other write can go ahead
        // of it.
        socket = s;
        DataOutputStream o = new DataOutputStream(s.getOutputStream());
        AuthPacket auth = new AuthPacket(MemberBean.getInstance().getMemberid(), "",
                MemberBean.getInstance().getAccesstoken(),
                DeviceInfo.getInstance().getDeviceId(AppContextHolder.getInstance().getContext()), false) {
            // This task ignores the answer and returns 0; onPacket calls it, then onTaskEnd(0, 0).
            @Override
            public int buf2resp(byte[] buf) {
                return 0;
            }
        };
        // Registered on the profile so onPacket can find the task when the sign-in answer arrives.
        profile.setTask(auth);
        writePacket(o, auth.getCmdId(), seq.getAndIncrement(), auth.req2buf());
        out = o;
        return s;
    }

    private void read(Socket s) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        while (started) {
            int headLen;
            try {
                headLen = in.readInt();
            } catch (java.net.SocketTimeoutException e) {
                write(CMD_NOOP, seq.getAndIncrement(), new byte[0]);
                continue;
            }
            int version = in.readInt();
            int cmdId = in.readInt();
            int sequence = in.readInt();
            int bodyLen = in.readInt();
            // A header shorter than 20 bytes or a negative body length would misalign the stream,
            // so the link is dropped; the extra bytes of a longer header are skipped.
            if (headLen < 20 || bodyLen < 0) {
                throw new IOException("bad packet header");
            }
            in.skipBytes(headLen - 20);
            byte[] body = new byte[bodyLen];
            in.readFully(body);
            // Packets of another version are still read in full, so the stream stays aligned, and
            // then dropped.
            if (version != CLIENT_VERSION) {
                continue;
            }
            onPacket(cmdId, sequence, body);
        }
    }

    private void onPacket(int cmdId, int sequence, byte[] body) {
        // The server's no-op replies are ignored.
        if (cmdId == CMD_NOOP) {
            return;
        }
        // The sign-in answer; a command 2 with sequence 0 is a push and falls through to the
        // dispatcher.
        if (cmdId == CMD_AUTH && sequence != 0) {
            String key = "";
            try {
                key = new JSONObject(new String(body, UTF8)).optString("sessionKey", "");
            } catch (JSONException ignored) {
            }
            sessionKey = key;
            // The auth task always ends with codes 0, 0, whatever the body holds.
            profile.getMarsTask().buf2resp(body);
            profile.getMarsTask().onTaskEnd(0, 0);
            List<Letter> waiting;
            // Sign-in is marked and the queue drained under one lock; the letters are written
            // outside it, each with a new sequence, and a sync request follows.
            synchronized (queuedLetters) {
                profile.setLoggedIn(true);
                waiting = new ArrayList<>(queuedLetters);
                queuedLetters.clear();
            }
            for (Letter letter : waiting) {
                writeLetter(letter);
            }
            syncPrivateLetter();
            return;
        }
        // Any other answer is matched to a pending letter by sequence; answers to commands without
        // an entry are dropped.
        if (sequence != 0) {
            long[] letter = pendingLetters.remove(sequence);
            if (letter != null) {
                // Any answer for the sequence counts as sent; its body is not examined.
                PrivateChatBizBridge.updateMsgSendState(letter[0], (int) letter[1], MessageType.STATE_SUCCESS);
            }
            return;
        }
        // Only pushes (sequence 0) reach the dispatcher.
        MessageDispatcher.getInstance().dispatch(cmdId, body);
    }

    /** Marks failed the queued letters that waited too long (all of them when the link stops). */
    private void failQueued(boolean all) {
        List<Letter> failed = new ArrayList<>();
        // Failed letters are collected under the lock and reported after it, so the callback never
        // runs while the queue lock is held.
        synchronized (queuedLetters) {
            Iterator<Letter> it = queuedLetters.iterator();
            while (it.hasNext()) {
                Letter letter = it.next();
                // A letter queued at t=0 fails at the first check after t=15 s; checks run only
                // after a link attempt ends.
                if (all || System.currentTimeMillis() - letter.time > QUEUE_TIMEOUT_MS) {
                    it.remove();
                    failed.add(letter);
                }
            }
        }
        for (Letter letter : failed) {
            PrivateChatBizBridge.updateMsgSendState(letter.to, letter.ack, MessageType.STATE_FAILED);
        }
    }

    private static class Letter {
        final long to;
        final int ack;
        final byte[] body;
        /**
         * Queue time, taken when sendPrivateLetter builds the letter.
         */
        final long time = System.currentTimeMillis();

        Letter(long to, int ack, byte[] body) {
            this.to = to;
            this.ack = ack;
            this.body = body;
        }
    }

    private void failPending() {
        // remove() hands the entry to only one of this loop or a concurrent answer, so each letter
        // is marked once, either sent or failed.
        for (Integer key : pendingLetters.keySet()) {
            long[] letter = pendingLetters.remove(key);
            if (letter != null) {
                PrivateChatBizBridge.updateMsgSendState(letter[0], (int) letter[1], MessageType.STATE_FAILED);
            }
        }
    }
}
