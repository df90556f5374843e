/*
 * Exercises RequestDispatcher with EchoRequest, a BaseApiRequest that posts to /api/echo and
 * records each callback in calls. A per-test HttpServer answers with whatever reply holds, and
 * ApiConfig.baseUrl points the dispatcher at it. The tests cover a parsed success, an unreachable
 * server, and a request whose isDeliverable returns false. waitFor and idle poll the main looper
 * because callbacks are delivered there.
 */
package com.yixia.base.network;

import android.app.Application;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.yixia.base.bean.ResponseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The form-post API client: a request goes out, its reply is parsed and delivered on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestDispatcherTest {
    private HttpServer server;
    /**
     * Set by each test before enqueue; the handler reads it per request, so it must not be null by
     * then.
     */
    private String reply;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/api/echo", exchange -> {
            byte[] body = reply.getBytes(Charset.forName("UTF-8"));
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // A static field, so every request in the run goes here until a test changes it.
        ApiConfig.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void deliversTheParsedDataOnSuccess() {
        reply = "{\"result\":10000,\"msg\":\"\",\"data\":\"hello\"}";
        EchoRequest request = new EchoRequest(true);
        RequestDispatcher.getInstance().enqueue(request);
        waitFor(request);
        assertEquals("[success hello, complete]", request.calls.toString());
    }

    @Test
    public void aServerThatCannotBeReachedIsReportedAsAnError() throws Exception {
        // Binding and then closing the socket leaves a loopback port with no listener, so the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ApiConfig.baseUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/closed";
        }
        EchoRequest request = new EchoRequest(true);
        RequestDispatcher.getInstance().enqueue(request);
        waitFor(request);
        // onError gets code 0 and the expected message, and complete follows it just as it follows
        // a success.
        assertEquals("[error 0 网络异常，请检查网络, complete]", request.calls.toString());
    }

    @Test
    public void aTaskThatIsNotDeliverableIsNotDelivered() {
        reply = "{\"result\":100401,\"msg\":\"session\"}";
        EchoRequest request = new EchoRequest(false);
        RequestDispatcher.getInstance().enqueue(request);
        // Polls checked rather than calls, since a request that delivers nothing leaves calls
        // empty and gives no other sign of progress.
        for (int i = 0; i < 100 && !request.checked; i++) {
            idle();
        }
        assertTrue(request.checked);
        // One more round lets anything queued after the check run, so a stray callback would show
        // up in calls.
        idle();
        assertEquals("[]", request.calls.toString());
    }

    private static void waitFor(EchoRequest request) {
        // Up to 250 rounds of 20 ms, about 5 s, stopping once complete is recorded.
        for (int i = 0; i < 250 && !request.calls.contains("complete"); i++) {
            idle();
        }
    }

    /**
     * Sleeps first so worker threads can post their results, then runs what is queued on the main
     * looper.
     */
    private static void idle() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper();
    }

    static class EchoRequest extends BaseApiRequest<String> {
        final List<String> calls = new ArrayList<>();
        private final boolean deliverable;
        /**
         * volatile because isDeliverable may be called on a dispatcher thread while the test
         * thread polls this flag.
         */
        volatile boolean checked;

        EchoRequest(boolean deliverable) {
            this.deliverable = deliverable;
            setCallback(new Callback2<String>() {
                @Override
                public void onSuccess(String data) {
                    calls.add("success " + data);
                }

                @Override
                public void onComplete() {
                    calls.add("complete");
                }

                @Override
                public void onError(int code, String msg) {
                    calls.add("error " + code + " " + msg);
                }
            });
        }

        @Override
        protected String getModule() {
            return "/api";
        }

        @Override
        protected String getAction() {
            return "/echo";
        }

        @Override
        public boolean prepare() {
            return true;
        }

        @Override
        public boolean isDeliverable() {
            checked = true;
            return deliverable;
        }

        @Override
        public boolean isGzipped() {
            return false;
        }

        /**
         * Reads the body as a ResponseBean with String data into the inherited response field,
         * using the inherited gson.
         */
        @Override
        public void parse(Reader in) {
            response = gson.fromJson(in, new TypeToken<ResponseBean<String>>() {
            }.getType());
        }
    }
}
