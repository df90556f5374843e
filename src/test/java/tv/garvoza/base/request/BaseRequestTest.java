/*
 * Runs BaseHttpRequest against a local HttpServer that ApiConfig is pointed at. The server records
 * the path and form body of each request and answers with the JSON in answer. run() starts one
 * request with the parameter page=2, then polls while idling the main looper until onFinish
 * records its outcome. The tests cover three cases: result 1 as success with its data, any other
 * result as failure with the server's msg, and a stopped server as failure with the network error
 * string.
 */
package tv.garvoza.base.request;

import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;
import com.valvivio.framework.ApiConfig;
import com.yixia.base.ShadowYiXiaSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.network.BaseHttpRequest;
import tv.garvoza.base.util.AppContextHolder;
import tv.garvoza.base.util.ResUtil;
import tv.garvoza.live.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tv.garvoza request base: form POST to ApiConfig's server, the answer delivered on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowYiXiaSDK.class)
public class BaseRequestTest {
    private HttpServer server;
    /**
     * Volatile because the handler thread reads answer and writes the received fields, while the
     * test thread does the reverse.
     */
    private volatile String answer;
    private volatile String receivedPath;
    private volatile String receivedBody;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The "/" context catches every path. Each request's path and body are stored before the
        // answer is sent, so they are set by the time onFinish runs.
        server.createContext("/", exchange -> {
            receivedPath = exchange.getRequestURI().getPath();
            receivedBody = read(exchange.getRequestBody());
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Port 0 above let the system choose the port, so the server address is built from the one
        // actually bound.
        ApiConfig.setServer("http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void answerWithResultOneIsDeliveredOnTheMainThread() throws Exception {
        answer = "{\"result\":1,\"msg\":\"ok\",\"data\":\"hello\"}";
        Result result = run("/game_shop/home/get_home_list");
        assertTrue(result.success);
        assertEquals("hello", result.data);
        assertTrue(result.onMainThread);
        assertTrue(receivedPath.endsWith("/game_shop/home/get_home_list"));
        // The parameter map passed to startRequest arrives form-encoded in the POST body, so
        // page=2 appears there.
        assertTrue(receivedBody.contains("page=2"));
    }

    @Test
    public void otherResultIsAFailureWithTheServersMessage() throws Exception {
        // Any result other than 1 is expected to fail, with msg passed through and no data.
        answer = "{\"result\":4003,\"msg\":\"logged out\"}";
        Result result = run("/x");
        assertFalse(result.success);
        assertEquals("logged out", result.msg);
        assertNull(result.data);
    }

    @Test
    public void unreachableServerIsAFailureWithTheNetworkMessage() throws Exception {
        // Stopped before the request starts, so the connection fails and onFinish gets the network
        // error text from resources.
        server.stop(0);
        Result result = run("/x");
        assertFalse(result.success);
        assertEquals(ResUtil.getString(R.string.base_network_error), result.msg);
    }

    private Result run(final String path) throws Exception {
        final Result result = new Result();
        // onRequestResult stores the parsed ResponseBean in the inherited responseBean field. The
        // assertions expect onFinish's success, msg and data to come from that bean.
        new BaseHttpRequest<String>() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public void onRequestResult(String body) {
                responseBean = gson.fromJson(body, new TypeToken<ResponseBean<String>>() {
                }.getType());
            }

            @Override
            public void onFinish(boolean success, String msg, String data) {
                result.success = success;
                result.msg = msg;
                result.data = data;
                // Records whether onFinish ran on the main looper; done is set last, so the other
                // fields are filled when the poll sees it.
                result.onMainThread = Looper.myLooper() == Looper.getMainLooper();
                result.done = true;
            }
        }.startRequest(Collections.singletonMap("page", "2"));
        // Polls up to 100 times at 50 ms, about 5 s, idling the main looper each time so the
        // delivery posted there runs.
        for (int i = 0; i < 100 && !result.done; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("request finished", result.done);
        return result;
    }

    /**
     * Reads until read returns 0 or -1, then decodes the collected bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    /**
     * Filled only inside onFinish, which runs while the test thread idles the main looper.
     */
    private static class Result {
        boolean done;
        boolean success;
        String msg;
        String data;
        boolean onMainThread;
    }
}
