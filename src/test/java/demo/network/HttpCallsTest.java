/*
 * Tests HttpUtils' plain GET and POST calls and the HttpRequester thread against a local echo
 * server. The server replies with the method, Content-Type and body it received, so each assert
 * shows exactly what was sent. HttpRequester hands its result to a Handler on the main looper as a
 * Bundle. request() waits for the thread, runs the looper, and checks that the values given to
 * config come back unchanged.
 */
package demo.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpCallsTest {

    private HttpServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // answers with what it was sent: method|Content-Type|body; /fail answers 500
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // getFirst gives null when no Content-Type was sent, and the echo then holds the word
            // null.
            byte[] reply = (exchange.getRequestMethod() + "|" + exchange.getRequestHeaders().getFirst("Content-Type") + "|" + body)
                    .getBytes(StandardCharsets.UTF_8);
            // The length is the byte count of the UTF-8 reply, so non-ASCII text is sent whole.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // Port 0 at create lets the system pick a free port, which is read back here.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void plainCallsGiveTheReplyBody() {
        assertTrue(HttpUtils.httpGet(url + "echo").startsWith("GET|"));
        assertTrue(HttpUtils.httpRequestPost(url + "echo").startsWith("POST|"));
        assertEquals("POST|text/xml; charset=UTF-8|<xml>1</xml>", HttpUtils.httpPostXml(url + "echo", "<xml>1</xml>"));
        // Non-ASCII XML comes back intact, so the body is sent in UTF-8, as its header says.
        assertEquals("POST|text/xml; charset=UTF-8|<title>标题</title>", HttpUtils.httpPostXml(url + "echo", "<title>标题</title>"));
    }

    @Test
    public void plainCallsGiveNothingOnFailure() {
        // A 500 reply makes each call return an empty string instead of the body.
        assertEquals("", HttpUtils.httpGet(url + "fail"));
        assertEquals("", HttpUtils.httpRequestPost(url + "fail"));
        assertEquals("", HttpUtils.httpPostXml(url + "fail", "<xml/>"));
    }

    private Bundle request(String reqUrl) throws InterruptedException {
        List<Bundle> got = new ArrayList<>();
        // Messages reach this handler only when the test idles the main looper.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(msg.getData());
            }
        };
        HttpRequester requester = new HttpRequester();
        // The 2, 1.5f and "ext" are checked below to come back unchanged in the Bundle.
        requester.config(reqUrl, "GET", 3000, 3000, handler, 2, 1.5f, "ext");
        requester.start();
        // join makes sure the message is posted before idle runs it.
        requester.join();
        shadowOf(Looper.getMainLooper()).idle();
        Bundle data = got.get(0);
        assertEquals("httpRequester", data.getString("from"));
        assertEquals(2, data.getInt("fileNum"));
        assertEquals(1.5f, data.getFloat("fileSize"), 0f);
        assertEquals("ext", data.getString("ext"));
        return data;
    }

    @Test
    public void requesterHandsTheReplyToTheHandler() throws Exception {
        Bundle data = request(url + "echo");
        assertEquals("success", data.getString("result"));
        // A GET sends no body and no Content-Type.
        assertEquals("GET|null|", data.getString("data"));
    }

    @Test
    public void requesterReportsFailure() throws Exception {
        int port;
        // Opening and then closing a socket yields a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        assertEquals("failed", request("http://127.0.0.1:" + port + "/").getString("result"));
    }
}
