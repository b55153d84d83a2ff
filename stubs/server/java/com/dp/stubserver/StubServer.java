/*
 * Stand-in for the app's web service, used for runs and tests here. It is the project's own code,
 * written from the app's callers; it is not the real service.
 */
package com.dp.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A small HTTP server on 127.0.0.1 that serves every path the app calls, with its state in a
 * ServiceState. A GET on "/" answers 200 (the app's reachability check); every other path takes a
 * POST whose body is form-encoded (ServiceManager), JSON (RServerHandler, Retrofit) or multipart
 * (the video upload), and answers 200 with a JSON reply.
 *
 * Tests: {@code StubServer server = StubServer.start(0);} then {@code server.getBaseUrl()} for
 * the app's "himmat.base.url" setting, {@code server.state()} to look at what it stored, and
 * {@code server.stop()}.
 */
public final class StubServer {

    /** Setting for the port main() listens on; the first main() argument overrides it. */
    public static final String PORT_PROPERTY = "himmat.server.port";
    /** Setting for the folder holding posts.json and drivers.json. */
    public static final String DATA_PROPERTY = "himmat.server.data";
    /** The app's setting for its web-service address (Constant.BASE_URL). */
    public static final String BASE_URL_PROPERTY = "himmat.base.url";
    public static final int DEFAULT_PORT = 8080;
    public static final String DEFAULT_DATA_DIR = "stubs/server/data";

    private static final Pattern CHARSET = Pattern.compile("(?i)charset=\"?([^\";]+)\"?");
    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("(?i)[; ]name=\"([^\"]*)\"");
    private static final Pattern PART_FILE_NAME = Pattern.compile("(?i)filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?im)^content-type:\\s*(.+)$");

    private interface Route {
        JsonObject handle(Request request);
    }

    private static final class Request {
        final Map<String, String> params = new LinkedHashMap<String, String>();
        final Map<String, ServiceState.Upload> files = new LinkedHashMap<String, ServiceState.Upload>();
    }

    private final HttpServer server;
    private final ServiceState state;
    private final Map<String, Route> routes = new HashMap<String, Route>();

    private StubServer(int port, ServiceState state) throws IOException {
        this.state = state;
        // ServiceManager (form posts; the names are ServiceManager's path constants)
        routes.put("/getKeyDetails", r -> state.keyDetails());
        routes.put("/npRegistration", r -> state.login(r.params));
        routes.put("/saveDeviceToken", r -> state.saveDeviceToken(r.params));
        routes.put("/getRegistrationKey", r -> state.resendKey(r.params));
        routes.put("/signUpUser", r -> state.signUp(r.params));
        routes.put("/sosDetail", r -> state.sosDetail(r.params));
        routes.put("/reportJourney", r -> state.reportJourney(r.params));
        routes.put("/updateJourneyDetails", r -> state.updateJourney(r.params));
        routes.put("/monitorMe", r -> state.monitorMe(r.params));
        // CallWebService.upload (multipart)
        routes.put("/sosCallWs", r -> state.sosVideo(r.params, r.files));
        // RServerHandler and DataSourceWrapper (JSON bodies)
        routes.put("/getAllPost", r -> state.allPosts(r.params));
        routes.put("/getPostComments", r -> state.postComments(r.params));
        routes.put("/addComment", r -> state.addComment(r.params));
        routes.put("/setLikePost", r -> state.likePost(r.params));
        routes.put("/updateEmergencyContact", r -> state.updateEmergencyContact(r.params));
        routes.put("/getJourneyStatus", r -> state.journeyStatus(r.params));
        // IRetrofitAPIMethods (JSON bodies)
        routes.put("/MobileAppsWSv2/getAllPost", r -> state.allPosts(r.params));
        routes.put("/mobileAppsWSv2/getJourneyStatus", r -> state.journeyStatus(r.params));
        routes.put("/mobileAppsWSv2/scanQRcardDetails", r -> state.scanCard(r.params));

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on 127.0.0.1 at this port (0 for a free one), with the data from the
     * "himmat.server.data" folder (default stubs/server/data).
     */
    public static StubServer start(int port) throws IOException {
        File dataDir = new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA_DIR));
        return new StubServer(port, ServiceState.load(dataDir));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address to give the app as "himmat.base.url", ending in "/". */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public ServiceState state() {
        return state;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.equals("/") && method.equals("GET")) {
                send(exchange, 200, "text/plain; charset=utf-8", "OK");
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                sendJson(exchange, 404, error("Unknown path " + path));
                return;
            }
            if (!method.equals("POST")) {
                sendJson(exchange, 405, error("Use POST for " + path));
                return;
            }
            JsonObject reply;
            try {
                reply = route.handle(readRequest(exchange));
            } catch (JsonParseException | IllegalArgumentException | IllegalStateException e) {
                sendJson(exchange, 400, error("Bad request: " + e.getMessage()));
                return;
            }
            System.out.println("[stand-in] " + method + " " + path + " -> " + shorten(reply.toString()));
            sendJson(exchange, 200, reply);
        } catch (RuntimeException e) {
            e.printStackTrace();
            sendJson(exchange, 500, error("Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private static Request readRequest(HttpExchange exchange) throws IOException {
        Request request = new Request();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            readForm(query, StandardCharsets.UTF_8, request.params);
        }
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null) {
            contentType = "";
        }
        if (contentType.toLowerCase().startsWith("multipart/form-data")) {
            readMultipart(body, contentType, request);
            return request;
        }
        String text = new String(body, charsetOf(contentType));
        if (text.trim().startsWith("{")) {
            // JSON bodies come with a JSON or, from RServerHandler, a form content type.
            JsonObject json = new Gson().fromJson(text, JsonObject.class);
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonPrimitive()) {
                    request.params.put(entry.getKey(), value.getAsString());
                } else if (!value.isJsonNull()) {
                    request.params.put(entry.getKey(), value.toString());
                }
            }
        } else if (!text.trim().isEmpty()) {
            readForm(text.trim(), charsetOf(contentType), request.params);
        }
        return request;
    }

    private static void readForm(String text, Charset charset, Map<String, String> params)
            throws UnsupportedEncodingException {
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(name, charset.name()), URLDecoder.decode(value, charset.name()));
        }
    }

    /** Splits a multipart/form-data body into text fields and files. */
    private static void readMultipart(byte[] body, String contentType, Request request) {
        Matcher boundaryMatcher = BOUNDARY.matcher(contentType);
        if (!boundaryMatcher.find()) {
            throw new IllegalArgumentException("multipart body without a boundary");
        }
        byte[] delimiter = ("--" + boundaryMatcher.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int position = indexOf(body, delimiter, 0);
        while (position >= 0) {
            int start = position + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int end = Math.max(start, next - 2);
            int headersEnd = indexOf(body, headerEnd, start);
            if (headersEnd >= 0 && headersEnd < end) {
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, end);
                Matcher name = PART_NAME.matcher(headers);
                Matcher fileName = PART_FILE_NAME.matcher(headers);
                Matcher type = PART_TYPE.matcher(headers);
                String partType = type.find() ? type.group(1).trim() : "";
                if (name.find()) {
                    if (fileName.find()) {
                        request.files.put(name.group(1),
                                new ServiceState.Upload(fileName.group(1), partType, content));
                    } else {
                        request.params.put(name.group(1), new String(content, charsetOf(partType)));
                    }
                }
            }
            position = next;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static Charset charsetOf(String contentType) {
        Matcher matcher = CHARSET.matcher(contentType);
        if (matcher.find()) {
            try {
                return Charset.forName(matcher.group(1).trim());
            } catch (IllegalArgumentException e) {
                return StandardCharsets.UTF_8;
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) > 0) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static JsonObject error(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", false);
        reply.addProperty("message", message);
        return reply;
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject reply) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", reply.toString());
    }

    private static void send(HttpExchange exchange, int code, String contentType, String text)
            throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String shorten(String text) {
        return text.length() > 300 ? text.substring(0, 300) + "..." : text;
    }

    /**
     * Starts the server on the port given as the first argument, or by the "himmat.server.port"
     * setting (default 8080), and runs until stopped.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        String portSetting = args.length > 0 ? args[0] : System.getProperty(PORT_PROPERTY);
        int port = portSetting == null || portSetting.trim().isEmpty()
                ? DEFAULT_PORT : Integer.parseInt(portSetting.trim());
        final StubServer stubServer = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(stubServer::stop));
        System.out.println("Stand-in web service listening on " + stubServer.getBaseUrl());
        System.out.println("Give the app: -D" + BASE_URL_PROPERTY + "=" + stubServer.getBaseUrl());
        System.out.println("Monitored zone: " + ServiceState.ZONE_RADIUS_KM + " km around "
                + ServiceState.ZONE_CENTRE_LAT + "," + ServiceState.ZONE_CENTRE_LNG);
        new CountDownLatch(1).await();
    }
}
