/*
 * Sends real requests through RetrofitManager's interceptors and converter to a JDK HttpServer on
 * a free local port. Each test writes the status and body it wants into volatile fields, which the
 * server thread reads when it answers. The test then calls provinces() and either reads the
 * MResponse or takes the cause of the thrown error. ExceptionProcess.getNetErrorMsg then turns
 * that error into the text the user would see.
 */
package com.brinenix.hwzs.net.exception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brinenix.hwzs.net.NetConst;
import com.brinenix.hwzs.net.RetrofitManager;
import com.brinenix.hwzs.net.api.XwzxApi;
import com.brinenix.hwzs.net.json.MResponse;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A response from a local server goes through RetrofitManager's interceptors and converter; the
 * error it ends in is then turned into the user's message by ExceptionProcess.
 */
@RunWith(RobolectricTestRunner.class)
public class ExceptionProcessTest {
    private HttpServer server;
    /**
     * volatile because the server's handler thread reads these fields, which the test thread
     * writes.
     */
    private volatile int status;
    private volatile String body;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; 0 would mean a chunked body of any
            // length.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Each test gets its own server port, so BASE_URL is reset before every request.
        NetConst.BASE_URL = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private MResponse request(int status, String body) {
        this.status = status;
        this.body = body;
        return RetrofitManager.getApi(XwzxApi.class).provinces().blockingFirst();
    }

    /**
     * Returns the cause of the wrapped error, or fails the test if the call succeeded.
     */
    private Throwable error(int status, String body) {
        try {
            request(status, body);
        } catch (RuntimeException e) {
            // blockingFirst wraps the checked IOException.
            return e.getCause();
        }
        fail("no error for " + status + " " + body);
        return null;
    }

    private static String msg(Throwable e) {
        return ExceptionProcess.getNetErrorMsg(RuntimeEnvironment.getApplication(), e);
    }

    @Test
    public void successBodyReachesTheCallerWhole() {
        String json = "{\"code\":0,\"msg\":\"ok\",\"data\":[{\"code\":\"110000\",\"name\":\"北京市\"}]}";
        // getRawData returns the whole body, envelope included, not just data.
        assertEquals(json, request(200, json).getRawData());
    }

    @Test
    public void codeErrorsCarryCodeAndMessage() {
        Throwable expired = error(200, "{\"code\":60001,\"msg\":\"session expired\",\"data\":null}");
        assertEquals(60001, ((ResponseJsonCodeException) expired).getCode());
        // Code 60001 maps to a fixed session message; other codes show as "(code)msg", e.g.
        // (40001)参数错误.
        assertEquals("登录过期，重新登录~", msg(expired));
        assertEquals("(40001)参数错误", msg(error(200, "{\"code\":40001,\"msg\":\"参数错误\"}")));
    }

    @Test
    public void bodyThatIsNotJsonIsAFormatError() {
        Throwable html = error(200, "<html>502 Bad Gateway</html>");
        assertTrue(html instanceof ResponseJsonParseException);
        assertEquals("数据格式错误", msg(html));
        // An empty body fails parsing the same way as HTML does.
        assertEquals("数据格式错误", msg(error(200, "")));
    }

    @Test
    public void httpErrorStatusNeverReachesTheConverter() {
        // The body would pass as a success if the converter saw it.
        Throwable serverError = error(502, "{\"code\":0,\"msg\":\"ok\",\"data\":[]}");
        // The error keeps the real status 502, while its message reads http:500; a 404 gets the
        // request-failed text instead.
        assertEquals(502, ((HttpStatusException) serverError).getStatusCode());
        assertEquals("服务器异常(http:500)", msg(serverError));
        assertEquals("请求失败(http:404)", msg(error(404, "")));
    }
}
