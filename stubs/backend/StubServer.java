/*
 * Stand-in for the app's REST backend (NetConst.BASE_URL), for the H5 pages the app opens and for
 * the Aliyun OSS bucket it uploads to (OSSConstant.OSS_ENDPOINT), all on one port of 127.0.0.1.
 * The starting state comes from data.json; the endpoints are in Backend.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Serves /client/api/** (JSON), /h5/** (HTML), OSS PutObject in path style (PUT /bucket/key) and
 * GET of every stored file: uploads and the placeholder images named in data.json (/img/x.png).
 */
public class StubServer {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final String baseUrl;
    private final Backend backend;

    /**
     * The port of the last server: the next one takes it again while it is free, since the app
     * builds its OSS client once, with the endpoint of that time.
     */
    private static int sPort;

    private StubServer() throws IOException {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", sPort), 0);
        } catch (BindException e) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        }
        http = server;
        sPort = http.getAddress().getPort();
        baseUrl = "http://127.0.0.1:" + sPort;
        String data;
        try (InputStream in = StubServer.class.getResourceAsStream("data.json")) {
            data = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        backend = new Backend(baseUrl, data);
        Matcher m = Pattern.compile("\\{base}(/img/[\\w-]+\\.png)").matcher(data);
        while (m.find()) files.computeIfAbsent(m.group(1), StubServer::placeholder);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Starts a server on 127.0.0.1 (the last server's port, else a free one) with the state of data.json. */
    public static StubServer start() {
        try {
            return new StubServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT", no trailing slash (the NetConst.BASE_URL format). */
    public String baseUrl() {
        return baseUrl;
    }

    /** The last login code sent to this phone (what the SMS gateway would deliver), or null. */
    public String sentCode(String phone) {
        synchronized (backend) {
            return backend.sentCode(phone);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start().baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod(), path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            if (path.startsWith("/client/api/")) {
                String json;
                synchronized (backend) {
                    json = backend.call(method, path, ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders().getFirst("third-session"));
                }
                send(ex, json == null ? 404 : 200, "application/json; charset=utf-8", json == null ? "{}" : json);
            } else if (path.startsWith("/h5/")) {
                String html;
                synchronized (backend) {
                    html = backend.h5(path);
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", html == null ? "Not Found" : html);
            } else if ("PUT".equals(method) && path.indexOf('/', 1) > 1) {
                // OSS PutObject: /<bucket>/<key>; the SDK reads the ETag
                files.put(path, body);
                ex.getResponseHeaders().set("ETag", "\"" + md5(body) + "\"");
                ex.getResponseHeaders().set("x-oss-request-id", UUID.randomUUID().toString());
                ex.sendResponseHeaders(200, -1);
            } else if (("GET".equals(method) || "HEAD".equals(method)) && files.containsKey(path)) {
                byte[] file = files.get(path);
                ex.getResponseHeaders().set("Content-Type", type(path));
                ex.sendResponseHeaders(200, "HEAD".equals(method) ? -1 : file.length);
                if (!"HEAD".equals(method)) ex.getResponseBody().write(file);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", "Not Found");
            }
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        ex.getResponseBody().write(bytes);
    }

    private static String type(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A 240x240 PNG: a light disc on a background colour taken from the path. */
    private static byte[] placeholder(String path) {
        int size = 240, color = path.hashCode() & 0x7F7F7F | 0x303030;
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
                for (int y = 0; y < size; y++) {
                    z.write(0);
                    for (int x = 0; x < size; x++) {
                        int dx = x - size / 2, dy = y - size / 2;
                        int c = dx * dx + dy * dy < size * size / 9 ? 0xF0F0F0 : color;
                        z.write(c >> 16);
                        z.write(c >> 8);
                        z.write(c);
                    }
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", pixels.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        out.writeInt(data.length);
        out.write(name);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
