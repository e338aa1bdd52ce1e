/*
 * Checks that the click handler, given a click URL that its server answers with a bare 200 and no
 * redirect, returns that same URL after hitting it exactly once, and still returns it once the
 * server is gone.
 */
package com.mg.kode.kodebrowser.ui.home.quick_launch;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;

import org.junit.Test;

public class TaboolaClickHandlerTest {

    @Test
    public void aClickThatIsNotRedirectedOrNotAnsweredLeadsToItself() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the OS choose a free port, and the real port is read back when the click URL
        // is built.
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/", exchange -> {
            hits.incrementAndGet();
            // A length of -1 sends no body, so the answer is a plain 200 with no Location header
            // to follow.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        service.start();
        String click = "http://127.0.0.1:" + service.getAddress().getPort() + "/click?id=2";
        TaboolaClickHandler handler = new TaboolaClickHandler(new OkHttpClient());

        assertEquals(click, handler.getTargetUrlAndHitTaboola(click));
        assertEquals(1, hits.get());
        // With the server stopped, the second request fails, and that failure must also fall back
        // to the given URL.
        service.stop(0);
        assertEquals(click, handler.getTargetUrlAndHitTaboola(click));
    }
}
