/*
 * Runs an HTTP server on a free loopback port that records each request's method, path with query,
 * headers and body in a queue, and answers from a FIFO of scripted status/body pairs. Tests read
 * requests in arrival order with take or poll; both wait up to a limit and return null when
 * nothing arrives. takeHttps routes the JVM's https URLs here through a process-wide stream
 * handler and a system property. stop clears that property only if it still names this server.
 */
package com.lanmelix.core.network;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.security.cert.Certificate;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

/** Test helper: an HTTP server on 127.0.0.1 that records each request and answers from a script. */
public class LocalHttpServer implements HttpHandler {

    public static class Received {
        public String method;
        /**
         * The request URI as sent: the path plus any query string.
         */
        public String path;
        public Map<String, java.util.List<String>> headers;
        public String body;

        /**
         * Returns the first value of the named header, or null when the request had none.
         */
        public String header(String name) {
            java.util.List<String> values = headers.get(name);
            return values == null ? null : values.get(0);
        }
    }

    /**
     * The server that https requests go to: a system property, which the test class loaders of
     * the one JVM all see.
     */
    private static final String HTTPS_SERVER = "test.https.server";

    /** No test reaches an https host: a request goes to the server that takes https, or nowhere. */
    private static class ToLocalServer extends URLStreamHandler {
        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            final String server = System.getProperty(HTTPS_SERVER);
            // Read on every open, so whichever server last called takeHttps gets the request.
            if (server == null) {
                throw new UnknownHostException(url.getHost() + ": no local server takes https");
            }
            final HttpURLConnection http = (HttpURLConnection) new URL(server + url.getFile()).openConnection();
            return new HttpsURLConnection(url) {
                @Override public void setRequestMethod(String method) throws ProtocolException { http.setRequestMethod(method); }
                @Override public void setRequestProperty(String key, String value) { http.setRequestProperty(key, value); }
                @Override public int getResponseCode() throws IOException { return http.getResponseCode(); }
                @Override public void connect() throws IOException { http.connect(); }
                @Override public void disconnect() { http.disconnect(); }
                @Override public boolean usingProxy() { return false; }
                @Override public String getCipherSuite() { return null; }
                @Override public Certificate[] getLocalCertificates() { return null; }
                @Override public Certificate[] getServerCertificates() { return null; }
            };
        }
    }

    private final HttpServer server;
    /**
     * Filled by handle on the server's threads and drained by take and poll.
     */
    private final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
    /**
     * Each entry holds an Integer status and a String body; handle takes one entry per request.
     */
    private final ConcurrentLinkedQueue<Object[]> answers = new ConcurrentLinkedQueue<>();

    public LocalHttpServer() throws IOException {
        // Port 0 lets the system pick a free port, which url() reads back. Backlog 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Answers the next request (after those already scripted); unscripted requests get 200 "{}". */
    public LocalHttpServer answer(int status, String body) {
        answers.add(new Object[]{status, body});
        return this;
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public Received take() throws InterruptedException {
        // Waits up to 10 s and returns null if no request came.
        return received.poll(10, TimeUnit.SECONDS);
    }

    public Received poll(long millis) throws InterruptedException {
        return received.poll(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Takes the JVM's https requests until this server stops. The JVM takes one handler, installed
     * by the first call; later calls only point it here.
     */
    public LocalHttpServer takeHttps() {
        try {
            // The JVM accepts one factory per process; a second call throws an Error, caught
            // below, and the installed factory goes on reading HTTPS_SERVER. For protocols other
            // than https the factory returns null, so the default handlers apply.
            URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new ToLocalServer() : null);
        } catch (Error alreadyInstalled) {
            // by an earlier test, maybe from another class loader
        }
        // url("") is the base with no path, to which ToLocalServer appends each request's file.
        System.setProperty(HTTPS_SERVER, url(""));
        return this;
    }

    public void stop() {
        // Another server may have taken https since this one did; its setting is left in place.
        if (url("").equals(System.getProperty(HTTPS_SERVER))) {
            System.clearProperty(HTTPS_SERVER);
        }
        // A delay of 0 closes the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Received r = new Received();
        r.method = exchange.getRequestMethod();
        r.path = exchange.getRequestURI().toString();
        r.headers = exchange.getRequestHeaders();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] buffer = new byte[4096];
        // Reads until read stops returning bytes at the body's end.
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        r.body = body.toString("UTF-8");
        // Answers are used in the order they were scripted; with none left, the reply is 200 with
        // {}.
        Object[] answer = answers.poll();
        byte[] out = (answer == null ? "{}" : (String) answer[1]).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        // The declared length is the exact byte count of out.
        exchange.sendResponseHeaders(answer == null ? 200 : (Integer) answer[0], out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
        // The request is recorded only after its response is written and the exchange closed, so
        // by the time take returns it, the reply has gone out.
        received.add(r);
    }
}
