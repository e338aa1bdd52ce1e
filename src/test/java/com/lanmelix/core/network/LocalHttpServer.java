package com.lanmelix.core.network;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Test helper: an HTTP server on 127.0.0.1 that records each request and answers from a script. */
public class LocalHttpServer implements HttpHandler {

    public static class Received {
        public String method;
        public String path;
        public Map<String, java.util.List<String>> headers;
        public String body;

        public String header(String name) {
            java.util.List<String> values = headers.get(name);
            return values == null ? null : values.get(0);
        }
    }

    private final HttpServer server;
    private final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
    private final ConcurrentLinkedQueue<Object[]> answers = new ConcurrentLinkedQueue<>();

    public LocalHttpServer() throws IOException {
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
        return received.poll(10, TimeUnit.SECONDS);
    }

    public Received poll(long millis) throws InterruptedException {
        return received.poll(millis, TimeUnit.MILLISECONDS);
    }

    public void stop() {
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
        for (int n; (n = in.read(buffer)) > 0; ) {
            body.write(buffer, 0, n);
        }
        r.body = body.toString("UTF-8");
        Object[] answer = answers.poll();
        byte[] out = (answer == null ? "{}" : (String) answer[1]).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 200 : (Integer) answer[0], out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
        received.add(r);
    }
}
