/*
 * Keeps one OkHttp WebSocket to the IM server and turns its events into SocketCallback calls. The
 * constructor connects at once; when the socket opens the client first queues a gzipped login
 * request built from AuthBo and then reports the open result. Incoming frames, gunzipped when
 * binary, are parsed as WebsocketResponse: cmdId 4 becomes error 10003, anything else reaches
 * onMessage as the raw string. Listener events and sends run on a cached thread pool until close,
 * after which they run on the calling thread.
 */
package com.valvivio.im.socketserver;

import android.text.TextUtils;

import com.valvivio.im.data.AuthBo;
import com.valvivio.im.data.WebsocketRequest;
import com.valvivio.im.data.WebsocketResponse;
import com.valvivio.im.utils.GzipUtils;
import com.valvivio.im.utils.JsonUtils;
import com.valvivio.im.utils.Logger;

import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WebSocketClient {

    public static int clientVersion = 101;
    private SocketCallback callback = null;
    private AuthBo authBo = null;
    private WebSocket webSocket = null;
    /**
     * Nulled by close; execute then runs tasks inline.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Only used to pick the ping interval in connect.
     */
    private Random random = new Random(System.currentTimeMillis());
    /**
     * Counts login requests sent, shown in the 10003 message when the server logs the client out.
     */
    private int requestCount = 0;
    private boolean ownsExecutor = true;

    /**
     * authBo and callback are set before connect because listener events may arrive on other
     * threads as soon as the socket is created.
     */
    public WebSocketClient(String url, AuthBo authBo, SocketCallback callback) {
        this.callback = callback;
        this.authBo = authBo;
        connect(url);
    }

    /**
     * Sends a text frame; empty text or no socket drops the call silently. The socket field is
     * read when the task runs, so a close in between ends in the 10002 error path.
     */
    public void sendMessage(final String msg) {
        if (TextUtils.isEmpty(msg) || webSocket == null) return;
        execute(new Runnable() {

            @Override
            public void run() {
                try {
                    webSocket.send(msg);
                    Logger.info("WebSocketClient.sendMessage msg=" + msg);
                } catch (Exception e) {
                    Logger.logException(e);
                    if (callback != null) {
                        callback.onError(e, 10002, "");
                    }
                }
            }
        });
    }

    public void sendMessage(final WebsocketRequest request) {
        if (request == null || webSocket == null) return;
        execute(new Runnable() {

            @Override
            public void run() {
                try {
                    // Request to JSON, JSON gzipped, bytes sent as one binary frame; any exception
                    // on the way is reported as 10002.
                    ByteString byteString = ByteString.of(GzipUtils.compress(JsonUtils.toJson(request)));
                    webSocket.send(byteString);
                    Logger.info("WebSocketClient.sendMessage msg=" + request);
                } catch (Exception e) {
                    Logger.logException(e);
                    if (callback != null) {
                        callback.onError(e, 10002, "");
                    }
                }
            }
        });
    }

    /**
     * Code 1000 is the normal WebSocket closure. Nulling the socket makes later sends no-ops, and
     * shutting down and nulling the executor makes execute run later work inline. With no socket
     * the close call throws, the exception is only logged and the executor keeps running.
     */
    public void close() {
        Logger.info("WebSocketClient.onDestory");
        try {
            webSocket.close(1000, "ws closed by client");
            webSocket = null;
            if (ownsExecutor && executor != null) {
                executor.shutdown();
                executor = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Reuses this object; callbacks of the new socket run inline when the previous close shut the
     * executor down.
     */
    public void reconnect(String url, AuthBo auth) {
        close();
        authBo = auth;
        connect(url);
    }
    
    private void connect(String url) {
        // nextInt(29) gives 0 to 28, so the interval is 29 to 57 seconds, e.g. 29 + 10 = 39.
        int interval = 29 + random.nextInt(29); // 随机产生(29秒到57秒)
        // A positive interval from the auth data takes precedence over the random one.
        if (authBo != null && authBo.getPingInterval() > 0) {
            interval = authBo.getPingInterval();
        }

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .pingInterval(interval, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().url(url).build();
        Listener wsListener = new Listener();
        // Connecting is asynchronous; the handle is kept right away and events arrive at Listener.
        webSocket = okHttpClient.newWebSocket(request, wsListener);
    }

    private void execute(Runnable runnable) {
        if (executor == null) {
            runnable.run();
        } else {
            executor.execute(runnable);
        }
    }
    
    /**
     * Unparseable JSON makes fromJson return null and is only logged. callback is used unchecked
     * here; every Listener handler returns before reaching this when callback is null.
     */
    private void handleMessage(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            try {
                WebsocketResponse rsp = JsonUtils.fromJson(msg, WebsocketResponse.class);
                if (rsp != null) {
                    JsonUtils.toJson(rsp);
                    // cmdId 4 means the server logged this client out; after one login the message
                    // reads "count 1".
                    if (rsp.getCmdId() == 4) {
                        // LOGOUT_BY_SERV  被踢出
                        callback.onError(null, 10003, String.format("count %d", requestCount));
                        Logger.info("WS_CODE_LOGOUT_BY_SERV");
                    } else {
                        callback.onMessage(msg);
                    }
                } else {
                    Logger.info("response format error . str=" + msg);
                }
            } catch (Exception e) {
                Logger.logException(e);
            }
        } else {
            Logger.info("no response data [handleMsg].");
        }
    }
    
    /**
     * The request goes through sendMessage, so it is gzipped and queued like any other send.
     * Missing auth data is reported as 10003, the same code as a server logout.
     */
    private void sendAuth() {
        if (authBo != null) {
            WebsocketRequest request = new WebsocketRequest();
            request.setClientVersion(clientVersion);
            request.setCmdId(2);
            request.setBody(authBo.toString());
            sendMessage(request);
            requestCount++;
        } else {
            Logger.info("WebSocketClient.onOpen : no auth");
            callback.onError(null, 10003, "no auth data");
        }
    }
    
    private class Listener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket webSocket, final Response response) {
            Logger.info("WebSocketClient.onOpen response=" + response);

            if (callback == null) return;
            execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Login goes first so it is queued before the owner hears about the open.
                        // A normal upgrade reports code 101 with the response text; 10004 stands
                        // for no response.
                        sendAuth();
                        String msg = "no response data [onOpen].";
                        int code = 10004;
                        if (response != null) {
                            msg = response.toString();
                            code = response.code();
                        }
                        callback.onOpenResult(code, msg);
                    } catch (Exception e) {
                        Logger.logException(e);
                        if (callback != null) {
                            callback.onError(e, 10001, response.toString());
                        }
                    }
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, final ByteString bytes) {
            Logger.info("WebSocketClient.onMessage bytes=" + bytes);
            
            if (callback == null) return;
            execute(new Runnable() {

                @Override
                public void run() {
                    // Binary frames are gzip; a bad payload decompresses to "", which
                    // handleMessage only logs.
                    final String msg = GzipUtils.decompress(bytes.toByteArray());
                    handleMessage(msg);
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, final String text) {
            super.onMessage(webSocket, text);
            Logger.info("WebSocketClient.onMessage text=" + text);
            
            if (callback == null) return;
            execute(new Runnable() {

                @Override
                public void run() {
                    // Text frames are parsed as they are, without decompression.
                    handleMessage(text);
                }
            });
        }

        @Override
        public void onClosed(WebSocket webSocket, final int code, final String reason) {
            super.onClosed(webSocket, code, reason);
            Logger.info("WebSocketClient.onClosed reason=" + reason);
            
            if (callback == null) return;
            execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        callback.onClosed(code, reason);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        }

        @Override
        public void onFailure(WebSocket webSocket, final Throwable t, final Response response) {
            super.onFailure(webSocket, t, response);
            Logger.info("WebSocketClient.onFailure response=" + response);
            
            if (callback == null) return;
            execute(new Runnable() {

                @Override
                public void run() {
                    try {
                        String msg = "no response data [onFailure].";
                        int code = 10004;
                        if (response != null) {
                            msg = response.toString();
                            code = response.code();
                        }
                        callback.onError(t, code, msg);
                    } catch (Exception e) {
                        Logger.logException(e);
                    }
                }
            });
        }
    }
}
