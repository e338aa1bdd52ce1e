package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the ad server of the com.belbelix SDK (an ad service is not rebuilt): a small HTTP
 * server on 127.0.0.1 that speaks the protocol the SDK's parsers read, and records every request
 * it gets so that tests can check them. Every answer is made from the request:
 * <ul>
 * <li>{@code POST /handshake/<adUnitId>}: a new key for the ad unit, its ttl, the ad endpoint
 * {@code /ad/<adUnitId>} and the settings below; ERROR for an unknown adType.</li>
 * <li>{@code POST /ad/<adUnitId>} without a mediationToken: the waterfall, a GET_CLIENT_AD per
 * network the SDK says it has, then a GET_SERVER_AD whose requestData names the format and size;
 * with the token and requestData of that command: a SHOW_AD carrying the creative built for the ad
 * unit, format and size (html for BANNER and INTERSTITIAL, vast for VIDEO, nativeData for NATIVE),
 * with callback URLs back to this server. A key or token this server didn't give gets ERROR.</li>
 * <li>{@code POST /impression/<adUnitId>}, {@code POST /report/<adUnitId>}: OK for a known token.</li>
 * <li>{@code GET /pixel/<event>?...}: 204 (impression, click and VAST tracking); {@code GET
 * /landing/<adUnitId>}, where clicks lead: 204.</li>
 * <li>{@code POST /log}: the remote logger's JSON array; 204.</li>
 * <li>Native ads: the NATIVE handshake adds the in-feed settings (IN_FEED positions, AD_POOL_IN_FEED)
 * and the TEMPLATE url {@code GET /template/<adUnitId>}, a layout for the ad unit; {@code GET
 * /media/<name>.png} is a solid image whose colour and size come from its name (icon, image,
 * choice); an ad unit with "video" in its id gets a VAST tag in its native data.</li>
 * <li>{@code GET /vast/<token>.xml|.mp4|.js}: what a VIDEO ad's VAST points at (the wrapped
 * document, the video, the VPAID creative); {@code POST /video/<adUnitId>}: OK for a known token
 * (see "Video" below).</li>
 * </ul>
 * OK answers carry the ad unit's handshake. The settings (ttl, refresh interval, remote logger)
 * are this server's configuration; a test may also take the server down for a number of requests.
 */
public final class StandInAdServer {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * One request as it was received.
     */
    public static final class Received {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        public final int status;

        Received(String method, String path, String query, String body, int status) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.status = status;
        }

        public JSONObject json() throws JSONException {
            return new JSONObject(body);
        }
    }

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String baseUrl;
    private final List<Received> received = new ArrayList<>();
    /** key -> ad unit id, for every key given */
    private final Map<String, String> keys = new HashMap<>();
    /** ad unit id -> its latest key */
    private final Map<String, String> currentKeys = new HashMap<>();
    /** mediation token -> ad unit id */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Integer> outages = new HashMap<>();

    /** Handshake ttl in minutes. */
    public volatile int handshakeTtlMinutes = 60;
    /** Banner refresh interval in seconds. */
    public volatile int refreshIntervalSeconds = 30;
    public volatile String remoteLogLevel = "ERROR";
    public volatile int remoteLogBatchSize = 10;
    public volatile int remoteLogIntervalSeconds = 0;
    /** Where in-feed ads go: these positions, then every repeat interval after the last. */
    public volatile int[] inFeedPositions = {2, 7};
    public volatile int inFeedRepeatInterval = 5;
    /** The in-feed pool: ttl in seconds and how many ads it keeps. */
    public volatile int inFeedTtlSeconds = 1800;
    public volatile int inFeedMinAds = 1;
    public volatile int inFeedMaxAds = 3;
    /** Native layout template ttl in seconds. */
    public volatile int templateTtlSeconds = 86400;

    private StandInAdServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.setExecutor(executor);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        addVideoContexts();
    }

    /**
     * Starts a server on 127.0.0.1 at a free port.
     */
    public static StandInAdServer start() throws IOException {
        final StandInAdServer adServer = new StandInAdServer();
        adServer.server.start();
        return adServer;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * @return the requests received so far whose path starts with the prefix, oldest first.
     */
    public synchronized List<Received> received(String pathPrefix) {
        final List<Received> matching = new ArrayList<>();
        for (Received request : received) {
            if (request.path.startsWith(pathPrefix)) {
                matching.add(request);
            }
        }
        return matching;
    }

    /**
     * Waits up to timeoutMillis until that many requests with the prefix have been received.
     */
    public synchronized List<Received> await(String pathPrefix, int count, long timeoutMillis) throws InterruptedException {
        final long end = System.nanoTime() + timeoutMillis * 1000000L;
        List<Received> matching = received(pathPrefix);
        while (matching.size() < count && System.nanoTime() < end) {
            wait(Math.max(1, (end - System.nanoTime()) / 1000000L));
            matching = received(pathPrefix);
        }
        return matching;
    }

    /**
     * Answers the next requests with the path prefix with 503, as a server that is down.
     */
    public synchronized void failNext(String pathPrefix, int count) {
        outages.put(pathPrefix, count);
    }

    /**
     * Forgets every key and token given, as after a restart of the server.
     */
    public synchronized void forgetKeys() {
        keys.clear();
        currentKeys.clear();
        tokens.clear();
    }

    private void serve(HttpExchange exchange) throws IOException {
        final String method = exchange.getRequestMethod();
        final String path = exchange.getRequestURI().getPath();
        final String query = exchange.getRequestURI().getRawQuery();
        final String body = read(exchange.getRequestBody());
        if ("GET".equals(method) && path.startsWith("/media/")) {
            serveMedia(exchange, path, query, body);
            return;
        }
        int status;
        String answer = null;
        synchronized (this) {
            if (isDown(path)) {
                status = 503;
            } else {
                try {
                    answer = answer(method, path, body);
                    status = answer == null ? 204 : 200;
                } catch (JSONException e) {
                    status = 400;
                } catch (IllegalArgumentException e) {
                    status = 404;
                }
            }
            received.add(new Received(method, path, query, body, status));
            notifyAll();
        }
        final byte[] bytes = answer == null ? new byte[0] : answer.getBytes(UTF_8);
        if (answer != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        final OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private boolean isDown(String path) {
        for (Map.Entry<String, Integer> outage : outages.entrySet()) {
            if (path.startsWith(outage.getKey()) && outage.getValue() > 0) {
                outage.setValue(outage.getValue() - 1);
                return true;
            }
        }
        return false;
    }

    /**
     * @return the JSON answer, or null for an empty one.
     */
    private String answer(String method, String path, String body) throws JSONException {
        final String[] parts = path.split("/");
        final String kind = parts.length > 1 ? parts[1] : "";
        if ("GET".equals(method) && ("pixel".equals(kind) || "landing".equals(kind))) {
            return null;
        }
        if ("GET".equals(method) && "template".equals(kind) && parts.length == 3) {
            return template(parts[2]).toString();
        }
        if (!"POST".equals(method)) {
            throw new IllegalArgumentException(path);
        }
        if ("log".equals(kind)) {
            new JSONArray(body);
            return null;
        }
        if (parts.length != 3) {
            throw new IllegalArgumentException(path);
        }
        final String adUnitId = parts[2];
        final JSONObject request = new JSONObject(body);
        if ("handshake".equals(kind)) {
            return nativeSettings(handshake(adUnitId, request), adUnitId, request.optString("adType")).toString();
        } else if ("ad".equals(kind)) {
            return ad(adUnitId, request).toString();
        } else if ("impression".equals(kind) || "report".equals(kind)) {
            return adUnitId.equals(tokens.get(request.optString("mediationToken")))
                    ? ok(adUnitId).toString()
                    : error("Unknown mediation token").toString();
        }
        throw new IllegalArgumentException(path);
    }

    private JSONObject handshake(String adUnitId, JSONObject request) throws JSONException {
        final String adType = request.optString("adType");
        if (!adUnitId.equals(request.optString("adUnitId")) || format(adType) == null) {
            return error("Unknown ad unit or ad type");
        }
        final String key = UUID.randomUUID().toString();
        keys.put(key, adUnitId);
        currentKeys.put(adUnitId, key);
        return new JSONObject()
                .put("status", "OK")
                .put("handshake", handshakeOf(key))
                .put("endpoint", baseUrl + "/ad/" + adUnitId)
                .put("settings", new JSONObject()
                        .put("AD_POOL", new JSONObject().put("ttl", 3600))
                        .put("IMPRESSION_CHECKING", new JSONObject()
                                .put("minVisiblePercent", 50)
                                .put("minVisibleMillis", 1000))
                        .put("REMOTE_LOGGER", new JSONObject()
                                .put("level", remoteLogLevel)
                                .put("endpoint", baseUrl + "/log")
                                .put("sendBatchSize", remoteLogBatchSize)
                                .put("sendInterval", remoteLogIntervalSeconds)));
    }

    private JSONObject ad(String adUnitId, JSONObject request) throws JSONException {
        if (!adUnitId.equals(keys.get(request.optString("handshakeKey")))) {
            return error("Unknown handshake key");
        }
        final String adType = request.optString("adType");
        final String format = format(adType);
        if (format == null) {
            return error("Unknown ad type");
        }
        final JSONObject size = request.optJSONObject("bannerSize");
        final int width = size == null ? 320 : size.optInt("width", 320);
        final int height = size == null ? 50 : size.optInt("height", 50);
        final JSONObject answer = ok(adUnitId)
                .put("refreshInterval", refreshIntervalSeconds)
                .put("nativeVideoAllowed", "NATIVE".equals(adType));
        final JSONArray commands = new JSONArray();

        final String token = request.optString("mediationToken", null);
        if (token == null) {
            // the waterfall: the client networks the SDK has, then this server's own ad
            final JSONArray adapters = request.optJSONArray("availableAdapters");
            for (int i = 0; adapters != null && i < adapters.length(); i++) {
                commands.put(command("GET_CLIENT_AD", adapters.getString(i), newToken(adUnitId))
                        .put("adNetworkSettings", new JSONObject().put("adUnitId", adUnitId)));
            }
            commands.put(command("GET_SERVER_AD", "belbelix", newToken(adUnitId))
                    .put("requestData", new JSONObject()
                            .put("format", format).put("width", width).put("height", height).toString()));
        } else if (adUnitId.equals(tokens.get(token))) {
            final JSONObject requestData = new JSONObject(request.getString("requestData"));
            final JSONObject show = command("SHOW_AD", "belbelix", token)
                    .put("callbacks", new JSONObject()
                            .put("impressionUrls", new JSONArray().put(pixel("impression", adUnitId, token)))
                            .put("clickUrls", new JSONArray().put(pixel("click", adUnitId, token))));
            creative(show, requestData.getString("format"), adUnitId, token,
                    requestData.getInt("width"), requestData.getInt("height"));
            commands.put(show);
        } else {
            return error("Unknown mediation token");
        }
        return answer.put("commands", commands);
    }

    private static String format(String adType) {
        if ("BANNER".equals(adType) || "INTERSTITIAL".equals(adType)) {
            return "html";
        } else if ("VIDEO".equals(adType)) {
            return "vast";
        } else if ("NATIVE".equals(adType)) {
            return "nativeData";
        }
        return null;
    }

    private void creative(JSONObject show, String format, String adUnitId, String token, int width, int height)
            throws JSONException {
        final String landing = baseUrl + "/landing/" + adUnitId;
        if ("html".equals(format)) {
            show.put("html", "<html><head><script src=\"mraid.js\"></script></head><body style=\"margin:0\">"
                    + "<div id=\"ad\" style=\"width:" + width + "px;height:" + height + "px\""
                    + " onclick=\"mraid.open('" + landing + "')\">Ad " + adUnitId + "</div></body></html>");
        } else if ("vast".equals(format)) {
            show.put("vast", vast(adUnitId, token, width, height));
        } else {
            show.put("nativeData", nativeData(adUnitId, token, landing));
        }
    }

    // ################################ NATIVE ################################

    /**
     * The native ad of the ad unit: its texts, images on this server and destination; one with
     * "video" in its id also gets a VAST tag.
     */
    private JSONObject nativeData(String adUnitId, String token, String landing) throws JSONException {
        return new JSONObject()
                .putOpt("vastTag", adUnitId.contains("video")
                        ? new JSONObject().put("xml", vast(adUnitId, token, 320, 180)) : null)
                .put("title", "Ad " + adUnitId)
                .put("text", "A native ad of " + adUnitId)
                .put("callToAction", "Open")
                .put("icon", new JSONObject().put("url", baseUrl + "/media/" + token + "-icon.png"))
                .put("image", new JSONObject().put("url", baseUrl + "/media/" + token + "-image.png"))
                .put("starRating", new JSONObject().put("value", 4.5).put("scale", 5))
                .put("adChoice", new JSONObject()
                        .put("icon", new JSONObject().put("url", baseUrl + "/media/" + token + "-choice.png"))
                        .put("clickUrl", baseUrl + "/landing/choice"))
                .put("clickUrl", landing);
    }

    /**
     * A NATIVE handshake gets the in-feed settings and the url of the ad unit's layout template.
     */
    private JSONObject nativeSettings(JSONObject handshake, String adUnitId, String adType) throws JSONException {
        final JSONObject settings = handshake.optJSONObject("settings");
        if (settings == null || !"NATIVE".equals(adType)) {
            return handshake;
        }
        final JSONArray positions = new JSONArray();
        for (int position : inFeedPositions) {
            positions.put(position);
        }
        settings.put("IN_FEED", new JSONObject().put("positions", positions).put("repeatInterval", inFeedRepeatInterval))
                .put("AD_POOL_IN_FEED", new JSONObject().put("ttl", inFeedTtlSeconds)
                        .put("capacity", new JSONObject().put("min", inFeedMinAds).put("max", inFeedMaxAds)))
                .put("TEMPLATE", new JSONObject().put("url", baseUrl + "/template/" + adUnitId));
        return handshake;
    }

    /**
     * The native layout of an ad unit this server gave a handshake: a card with the image over the icon, title, rating, text and
     * call to action.
     */
    private JSONObject template(String adUnitId) throws JSONException {
        if (!currentKeys.containsKey(adUnitId)) {
            throw new IllegalArgumentException(adUnitId);
        }
        return new JSONObject().put("ttl", templateTtlSeconds).put("layout", node("LinearLayout", null)
                .put("padding", 8).put("background", "#FFFFFF")
                .put("children", new JSONArray()
                        .put(node("TextView", "attribution").put("width", "wrap").put("background", "#FFB300")
                                .put("textColor", "#212121"))
                        .put(node("ImageView", "image").put("height", 160))
                        .put(node("LinearLayout", null).put("orientation", "horizontal")
                                .put("children", new JSONArray()
                                        .put(node("ImageView", "icon").put("width", 48).put("height", 48))
                                        .put(node("LinearLayout", null).put("width", 0).put("weight", 1).put("padding", 4)
                                                .put("children", new JSONArray()
                                                        .put(node("TextView", "title").put("textSize", 16)
                                                                .put("textColor", "#212121"))
                                                        .put(node("RatingBar", "starRating").put("width", "wrap"))))))
                        .put(node("TextView", "text").put("textColor", "#424242"))
                        .put(node("TextView", "callToAction").put("background", "#1E88E5").put("textColor", "#FFFFFF")
                                .put("gravity", "center").put("padding", 8))
                        .put(node("FrameLayout", "adChoices").put("width", "wrap"))));
    }

    private static JSONObject node(String view, String asset) throws JSONException {
        return new JSONObject().put("view", view).putOpt("asset", asset);
    }

    private void serveMedia(HttpExchange exchange, String path, String query, String body) throws IOException {
        byte[] bytes = null;
        int status;
        synchronized (this) {
            if (isDown(path)) {
                status = 503;
            } else {
                try {
                    bytes = media(path.substring("/media/".length()));
                    status = 200;
                } catch (IllegalArgumentException e) {
                    status = 404;
                }
            }
            received.add(new Received("GET", path, query, body, status));
            notifyAll();
        }
        if (bytes != null) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        }
        exchange.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
        final OutputStream out = exchange.getResponseBody();
        if (bytes != null) {
            out.write(bytes);
        }
        out.close();
    }

    /**
     * A PNG of one colour, taken from the name; "-icon" is 64x64, "-choice" 16x16, else 320x180.
     */
    private static byte[] media(String name) throws IOException {
        if (!name.endsWith(".png")) {
            throw new IllegalArgumentException(name);
        }
        final int width = name.contains("-icon") ? 64 : name.contains("-choice") ? 16 : 320;
        final int height = name.contains("-icon") ? 64 : name.contains("-choice") ? 16 : 180;
        final int rgb = name.hashCode() & 0xFFFFFF;
        final byte[] raw = new byte[height * (1 + width * 3)];
        for (int y = 0, i = 0; y < height; y++) {
            raw[i++] = 0;
            for (int x = 0; x < width; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        final Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        final ByteArrayOutputStream idat = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        final ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        final ByteArrayOutputStream header = new ByteArrayOutputStream();
        pngInt(header, width);
        pngInt(header, height);
        header.write(new byte[]{8, 2, 0, 0, 0});
        pngChunk(png, "IHDR", header.toByteArray());
        pngChunk(png, "IDAT", idat.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        final byte[] typeBytes = type.getBytes(UTF_8);
        final CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        pngInt(png, data.length);
        png.write(typeBytes);
        png.write(data);
        pngInt(png, (int) crc.getValue());
    }

    private static void pngInt(ByteArrayOutputStream png, int value) {
        png.write(value >> 24);
        png.write(value >> 16);
        png.write(value >> 8);
        png.write(value);
    }

    private String tracking(String adUnitId, String token, String... events) {
        final StringBuilder xml = new StringBuilder();
        for (String event : events) {
            xml.append("<Tracking event=\"").append(event).append("\"><![CDATA[")
                    .append(pixel("vast-" + event, adUnitId, token)).append("]]></Tracking>");
        }
        return xml.toString();
    }

    private String pixel(String event, String adUnitId, String token) {
        return baseUrl + "/pixel/" + event + "?adUnitId=" + adUnitId + "&token=" + token;
    }

    private JSONObject command(String type, String adNetworkId, String token) throws JSONException {
        return new JSONObject().put("type", type).put("adNetworkId", adNetworkId).put("mediationToken", token);
    }

    private String newToken(String adUnitId) {
        final String token = UUID.randomUUID().toString();
        tokens.put(token, adUnitId);
        return token;
    }

    /**
     * An OK answer with the ad unit's key, its ttl renewed.
     */
    private JSONObject ok(String adUnitId) throws JSONException {
        return new JSONObject().put("status", "OK").put("handshake", handshakeOf(currentKeys.get(adUnitId)));
    }

    private JSONObject handshakeOf(String key) throws JSONException {
        return new JSONObject().put("key", key).put("ttl", handshakeTtlMinutes);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("status", "ERROR").put("message", message);
    }

    private static String read(InputStream in) throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        final byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return new String(out.toByteArray(), UTF_8);
    }

    // ------------------------------------------------------------------------------------------
    // Video (VAST, VPAID): the VAST documents of the VIDEO ad units and what they point at.
    // The ad unit id chooses the document: one with "wrapper" in it gets a Wrapper whose
    // VASTAdTagURI leads back here, "vpaid" a VPAID creative, "invalid" a document without its
    // AdSystem (the SDK answers with error 101); any other an InLine ad. The media, the VPAID
    // creative and the wrapped document are made from the request's token and query.

    /** Length of the video ads, in seconds. */
    public volatile int videoDurationSeconds = 10;

    private void addVideoContexts() {
        final HttpHandler handler = new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveVideo(exchange);
            }
        };
        // GET /vast/<token>.xml|.mp4|.js: the wrapped VAST, the video and the VPAID creative
        server.createContext("/vast/", handler);
        // POST /video/<adUnitId>: a video ad played to its end
        server.createContext("/video/", handler);
    }

    private void serveVideo(HttpExchange exchange) throws IOException {
        final String method = exchange.getRequestMethod();
        final String path = exchange.getRequestURI().getPath();
        final String query = exchange.getRequestURI().getRawQuery();
        final String body = read(exchange.getRequestBody());
        final Map<String, String> parameters = new HashMap<>();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            final int equals = parameter.indexOf('=');
            if (equals > 0) {
                parameters.put(parameter.substring(0, equals), parameter.substring(equals + 1));
            }
        }
        byte[] answer = null;
        String contentType = "application/json";
        int status = 200;
        synchronized (this) {
            final String name = path.substring(path.lastIndexOf('/') + 1);
            final String token = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
            if (isDown(path)) {
                status = 503;
            } else if ("POST".equals(method) && path.startsWith("/video/")) {
                try {
                    answer = (name.equals(tokens.get(new JSONObject(body).optString("mediationToken")))
                            ? ok(name) : error("Unknown mediation token")).toString().getBytes(UTF_8);
                } catch (JSONException e) {
                    status = 400;
                }
            } else if (!"GET".equals(method) || !tokens.containsKey(token)) {
                status = 404;
            } else if (name.endsWith(".xml")) {
                contentType = "application/xml";
                answer = inlineVast(tokens.get(token), token, intParameter(parameters, "w"),
                        intParameter(parameters, "h"), null).getBytes(UTF_8);
            } else if (name.endsWith(".mp4")) {
                contentType = "video/mp4";
                answer = mp4(intParameter(parameters, "w"), intParameter(parameters, "h"),
                        intParameter(parameters, "d"));
            } else if (name.endsWith(".js")) {
                contentType = "application/javascript";
                answer = vpaidCreative(intParameter(parameters, "d"), baseUrl + "/landing/" + tokens.get(token))
                        .getBytes(UTF_8);
            } else {
                status = 404;
            }
            received.add(new Received(method, path, query, body, status));
            notifyAll();
        }
        if (answer != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, answer == null ? -1 : answer.length);
        final OutputStream out = exchange.getResponseBody();
        if (answer != null) {
            out.write(answer);
        }
        out.close();
    }

    private static int intParameter(Map<String, String> parameters, String name) {
        try {
            return Integer.parseInt(parameters.get(name));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The VAST document of a VIDEO ad unit's server ad.
     */
    private String vast(String adUnitId, String token, int width, int height) {
        if (adUnitId.contains("invalid")) {
            return "<VAST version=\"3.0\"><Error><![CDATA[" + pixel("vast-error", adUnitId, token)
                    + "&code=[ERRORCODE]]]></Error><Ad id=\"" + token + "\"><InLine><AdTitle>Ad " + adUnitId
                    + "</AdTitle></InLine></Ad></VAST>";
        }
        if (adUnitId.contains("wrapper")) {
            return "<VAST version=\"3.0\"><Ad id=\"" + token + "\"><Wrapper><AdSystem>stand-in</AdSystem>"
                    + "<VASTAdTagURI><![CDATA[" + baseUrl + "/vast/" + token + ".xml?w=" + width + "&h=" + height
                    + "]]></VASTAdTagURI>"
                    + "<Impression><![CDATA[" + pixel("vast-wrapper-impression", adUnitId, token) + "]]></Impression>"
                    + "<Creatives><Creative><Linear><TrackingEvents>"
                    + tracking(adUnitId, token, "complete").replace("vast-complete", "vast-wrapper-complete")
                    + "</TrackingEvents></Linear></Creative></Creatives></Wrapper></Ad></VAST>";
        }
        final String media = adUnitId.contains("vpaid")
                ? "<MediaFile delivery=\"progressive\" type=\"application/javascript\" apiFramework=\"VPAID\""
                + " width=\"" + width + "\" height=\"" + height + "\"><![CDATA[" + baseUrl + "/vast/" + token
                + ".js?d=" + videoDurationSeconds + "]]></MediaFile>"
                : null;
        return inlineVast(adUnitId, token, width, height, media);
    }

    /**
     * An InLine ad: its linear video (or the given VPAID media file, the ad unit id its AdParameters)
     * with the quartile, pause and close trackings, its click, an icon from the second second on and
     * a companion.
     */
    private String inlineVast(String adUnitId, String token, int width, int height, String vpaidMedia) {
        final String landing = baseUrl + "/landing/" + adUnitId;
        final String media = vpaidMedia != null ? vpaidMedia
                : "<MediaFile delivery=\"progressive\" type=\"video/mp4\" width=\"" + width + "\" height=\""
                + height + "\"><![CDATA[" + baseUrl + "/vast/" + token + ".mp4?w=" + width + "&h=" + height
                + "&d=" + videoDurationSeconds + "]]></MediaFile>";
        final String duration = String.format("00:%02d:%02d", videoDurationSeconds / 60, videoDurationSeconds % 60);
        return "<VAST version=\"3.0\"><Ad id=\"" + token + "\"><InLine>"
                + "<AdSystem>stand-in</AdSystem><AdTitle>Ad " + adUnitId + "</AdTitle>"
                + "<Impression><![CDATA[" + pixel("vast-impression", adUnitId, token) + "]]></Impression>"
                + "<Error><![CDATA[" + pixel("vast-error", adUnitId, token) + "&code=[ERRORCODE]]]></Error>"
                + "<Creatives><Creative><Linear><Duration>" + duration + "</Duration>"
                + "<TrackingEvents>" + tracking(adUnitId, token, "start", "firstQuartile", "midpoint",
                "thirdQuartile", "complete", "pause", "resume", "closeLinear") + "</TrackingEvents>"
                + "<VideoClicks><ClickThrough><![CDATA[" + landing + "]]></ClickThrough>"
                + "<ClickTracking><![CDATA[" + pixel("vast-click", adUnitId, token) + "]]></ClickTracking></VideoClicks>"
                + "<AdParameters><![CDATA[" + adUnitId + "]]></AdParameters>"
                + "<MediaFiles>" + media + "</MediaFiles>"
                + "<Icons><Icon program=\"info\" width=\"48\" height=\"24\" xPosition=\"left\" yPosition=\"top\""
                + " offset=\"00:00:02\"><HTMLResource><![CDATA[<div style=\"background:#FFD600;color:#000\">Ad "
                + adUnitId + "</div>]]></HTMLResource>"
                + "<IconClicks><IconClickThrough><![CDATA[" + landing + "]]></IconClickThrough>"
                + "<IconClickTracking><![CDATA[" + pixel("vast-icon-click", adUnitId, token)
                + "]]></IconClickTracking></IconClicks>"
                + "<IconViewTracking><![CDATA[" + pixel("vast-icon-view", adUnitId, token) + "]]></IconViewTracking>"
                + "</Icon></Icons></Linear></Creative>"
                + "<Creative><CompanionAds><Companion width=\"" + width + "\" height=\"" + height + "\">"
                + "<HTMLResource><![CDATA[<div style=\"background:#1565C0;color:#FFF;height:100%\">Ad "
                + adUnitId + ": open</div>]]></HTMLResource>"
                + "<TrackingEvents>" + tracking(adUnitId, token, "creativeView")
                .replace("vast-creativeView", "vast-companion-view") + "</TrackingEvents>"
                + "<CompanionClickThrough><![CDATA[" + landing + "]]></CompanionClickThrough>"
                + "<CompanionClickTracking><![CDATA[" + pixel("vast-companion-click", adUnitId, token)
                + "]]></CompanionClickTracking></Companion></CompanionAds></Creative>"
                + "</Creatives></InLine></Ad></VAST>";
    }

    /**
     * A VPAID 2.0 creative: a coloured block that plays for its duration, reports its quartiles and
     * opens the landing page when clicked.
     */
    private static String vpaidCreative(int durationSeconds, String landing) {
        return "function getVPAIDAd() {\n"
                + "  var duration = " + durationSeconds + ", played = 0, since = 0, timer = null, volume = 1;\n"
                + "  var handlers = {}, slot = null, done = {};\n"
                + "  function fire(name, a, b, c) { (handlers[name] || []).forEach(function (h) { h(a, b, c); }); }\n"
                + "  function now() { return played + (since ? (Date.now() - since) / 1000 : 0); }\n"
                + "  function tick() {\n"
                + "    var quartiles = [[0.25, 'AdVideoFirstQuartile'], [0.5, 'AdVideoMidpoint'],\n"
                + "      [0.75, 'AdVideoThirdQuartile'], [1, 'AdVideoComplete']];\n"
                + "    quartiles.forEach(function (q) {\n"
                + "      if (!done[q[1]] && now() >= q[0] * duration) { done[q[1]] = true; fire(q[1]); }\n"
                + "    });\n"
                + "    fire('AdRemainingTimeChange');\n"
                + "    if (now() >= duration) { stop(); fire('AdStopped'); }\n"
                + "  }\n"
                + "  function run() { since = Date.now(); timer = setInterval(tick, 250); }\n"
                + "  function stop() { played = now(); since = 0; clearInterval(timer); }\n"
                + "  return {\n"
                + "    handshakeVersion: function (version) { return '2.0'; },\n"
                + "    initAd: function (width, height, viewMode, bitrate, creativeData, environmentVars) {\n"
                + "      slot = environmentVars.slot; fire('AdLoaded');\n"
                + "    },\n"
                + "    startAd: function () {\n"
                + "      slot.innerHTML = '<div style=\"background:#6A1B9A;color:#FFF;width:100%;height:100%\">VPAID ad</div>';\n"
                + "      slot.onclick = function () { fire('AdClickThru', '" + landing + "', 'stand-in', true); };\n"
                + "      run(); fire('AdStarted'); fire('AdImpression'); fire('AdVideoStart');\n"
                + "    },\n"
                + "    stopAd: function () { stop(); fire('AdStopped'); },\n"
                + "    skipAd: function () { stop(); fire('AdSkipped'); },\n"
                + "    pauseAd: function () { stop(); fire('AdPaused'); },\n"
                + "    resumeAd: function () { run(); fire('AdPlaying'); },\n"
                + "    resizeAd: function (width, height, viewMode) { fire('AdSizeChange'); },\n"
                + "    expandAd: function () {}, collapseAd: function () {},\n"
                + "    subscribe: function (fn, name) { (handlers[name] = handlers[name] || []).push(fn); },\n"
                + "    unsubscribe: function (fn, name) {\n"
                + "      handlers[name] = (handlers[name] || []).filter(function (h) { return h !== fn; });\n"
                + "    },\n"
                + "    getAdLinear: function () { return true; }, getAdExpanded: function () { return false; },\n"
                + "    getAdSkippableState: function () { return false; },\n"
                + "    getAdWidth: function () { return slot ? slot.offsetWidth : 0; },\n"
                + "    getAdHeight: function () { return slot ? slot.offsetHeight : 0; },\n"
                + "    getAdDuration: function () { return duration; },\n"
                + "    getAdRemainingTime: function () { return Math.max(0, duration - now()); },\n"
                + "    getAdVolume: function () { return volume; },\n"
                + "    setAdVolume: function (v) { volume = v; fire('AdVolumeChange'); }\n"
                + "  };\n"
                + "}\n";
    }

    /**
     * The video file: an MP4 container of the ad's size and length whose one H.264 track holds no
     * frames. Nothing on this host decodes it (the player takes its media info from the test).
     */
    static byte[] mp4(int width, int height, int durationSeconds) throws IOException {
        final int millis = Math.max(1, durationSeconds) * 1000;
        final int[] matrix = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        final byte[] avc1 = box("avc1", 0, 1, 0, 0, 0, 0, width << 16 | height & 0xffff, 0x00480000, 0x00480000, 0,
                0x00010000, new int[7], 0x18, new byte[]{(byte) 0xff, (byte) 0xff});
        final byte[] stbl = box("stbl", box("stsd", 0, 1, avc1), box("stts", 0, 0), box("stsc", 0, 0),
                box("stsz", 0, 0, 0), box("stco", 0, 0));
        final byte[] minf = box("minf", box("vmhd", 1, 0, 0), box("dinf", box("dref", 0, 1, box("url ", 1))), stbl);
        final byte[] mdia = box("mdia", box("mdhd", 0, 0, 0, 1000, millis, 0x55c40000),
                box("hdlr", 0, 0, "vide", 0, 0, 0, "Video\0"), minf);
        final byte[] trak = box("trak", box("tkhd", 3, 0, 0, 1, 0, millis, 0, 0, 0, 0, matrix, width << 16, height << 16),
                mdia);
        final byte[] moov = box("moov", box("mvhd", 0, 0, 0, 1000, millis, 0x00010000, 0x01000000, 0, 0, matrix,
                new int[6], 2), trak);
        return box("", box("ftyp", "isom", 512, "isom", "mp41"), moov, box("mdat"));
    }

    /**
     * An ISO base media box of the given type and content (ints as 4 bytes); no type, the content alone.
     */
    private static byte[] box(String type, Object... content) throws IOException {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bytes);
        for (Object part : content) {
            if (part instanceof Integer) {
                out.writeInt((Integer) part);
            } else if (part instanceof int[]) {
                for (int value : (int[]) part) {
                    out.writeInt(value);
                }
            } else {
                out.write(part instanceof String ? ((String) part).getBytes(UTF_8) : (byte[]) part);
            }
        }
        if (type.isEmpty()) {
            return bytes.toByteArray();
        }
        final ByteArrayOutputStream boxed = new ByteArrayOutputStream();
        new DataOutputStream(boxed).writeInt(8 + bytes.size());
        boxed.write(type.getBytes(UTF_8));
        bytes.writeTo(boxed);
        return boxed.toByteArray();
    }
}
