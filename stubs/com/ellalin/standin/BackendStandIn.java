/*
 * Stand-in for the app's backend (identity and product servers), which cannot be had. A small
 * working replacement on 127.0.0.1: it issues tokens, and keeps and answers from what it is sent
 * (the user, children and their photos, devices, product settings, reviews). It serves exactly
 * the endpoints of com.ellalin.api.EllalinApi and com.ellalin.apiservices.OAuth2ApiBuilder, plus
 * the sign-in page the web view opens. Start: see main().
 */
package com.ellalin.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendStandIn {

    /** The product families the server knows; a device's product ID names one of these types. */
    private static final String[] PRODUCT_TYPES = {"SWING", "SWING_BABY", "MOBILE", "MOBILE_BABY",
            "MOBILE_AUDIO", "LAMP", "SOOTHER", "SLEEPER", "MOBILE_BABY_2", "DELUXE_SLEEPER", "SEAHORSE",
            "LAMP_SOOTHER", "MOBILE_SEAHORSE", "BASSINET", "REVOLVE_SWING", "FLG83", "GDD39", "MBDEV",
            "GMN58", "GLD09", "GHP38"};

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Set<String> codes = ConcurrentHashMap.newKeySet();
    private final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final JsonObject user = new JsonObject();
    private final Map<String, JsonObject> children = new LinkedHashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private final List<JsonObject> deviceTypes = new ArrayList<>();
    private final Map<String, JsonObject> productSettings = new LinkedHashMap<>();
    private final List<JsonObject> reviews = new ArrayList<>();

    private BackendStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        user.addProperty("id", UUID.randomUUID().toString());
        user.addProperty("email", "parent@example.com");
        String now = now();
        for (String name : PRODUCT_TYPES) {
            JsonObject type = new JsonObject();
            type.addProperty("id", UUID.randomUUID().toString());
            type.addProperty("name", name);
            type.addProperty("created_at", now);
            type.addProperty("updated_at", now);
            deviceTypes.add(type);
        }
    }

    /** Starts a server on the port (0: any free port). */
    public static BackendStandIn start(int port) throws IOException {
        BackendStandIn standIn = new BackendStandIn(port);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL to set as the app's server URL, ending in "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Signs the user in as the sign-in page does and returns the token answer (JSON). */
    public synchronized String signIn() {
        return issueTokens().toString();
    }

    public synchronized List<JsonObject> getReviews() {
        return new ArrayList<>(reviews);
    }

    /** The product settings as last sent (created or replaced). */
    public synchronized List<JsonObject> getProductSettings() {
        return new ArrayList<>(productSettings.values());
    }

    /**
     * Starts the server: {@code BackendStandIn [port]} (default 8080; 0: any free port). Point the app's server URL
     * (server setup screen or the sign-in screen's server dialog) at the printed address.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendStandIn standIn = start(port);
        System.out.println("Backend stand-in listening on " + standIn.getUrl());
    }

    private synchronized JsonObject issueTokens() {
        JsonObject tokens = new JsonObject();
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.add(access);
        refreshTokens.add(refresh);
        tokens.addProperty("access_token", access);
        tokens.addProperty("refresh_token", refresh);
        tokens.addProperty("expires_in", "7200");
        tokens.addProperty("token_type", "Bearer");
        tokens.addProperty("resource_owner_id", user.get("id").getAsString());
        return tokens;
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            synchronized (this) {
                route(exchange, method, path, body);
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "{\"errors\":[{\"logref\":400,\"message\":\"" + e.getClass().getSimpleName() + "\"}]}");
        } finally {
            exchange.close();
        }
    }

    private void route(HttpExchange ex, String method, String path, byte[] body) throws IOException {
        Matcher m;
        if (path.startsWith("/oauth/mcpp")) {
            signInPage(ex);
            return;
        }
        if (method.equals("POST") && path.equals("/oauth/token")) {
            token(ex, form(new String(body, StandardCharsets.UTF_8)));
            return;
        }
        if (method.equals("GET") && (m = match("/photos/([^/]+)", path)) != null && photos.containsKey(m.group(1))) {
            if (!authorized(ex)) return;
            sendBytes(ex, 200, "image/jpeg", photos.get(m.group(1)));
            return;
        }
        if (!authorized(ex)) {
            return;
        }
        if (method.equals("GET") && path.equals("/identity/v1/users/me")) {
            send(ex, 200, user);
        } else if (method.equals("GET") && path.equals("/identity/v1/children")) {
            send(ex, 200, array(children.values()));
        } else if (method.equals("POST") && path.equals("/identity/v1/children")) {
            JsonObject child = json(body);
            child.addProperty("id", UUID.randomUUID().toString());
            child.addProperty("account_id", user.get("id").getAsString());
            child.addProperty("created_at", now());
            child.addProperty("updated_at", now());
            children.put(child.get("id").getAsString(), child);
            send(ex, 201, child);
        } else if (method.equals("PUT") && (m = match("/identity/v1/children/([^/]+)", path)) != null) {
            JsonObject child = children.get(m.group(1));
            if (child == null) {
                send(ex, 404, "{}");
                return;
            }
            // An empty photo_url (the app's when no new photo or avatar was chosen) keeps the stored photo.
            json(body).entrySet().forEach(e -> { if (!e.getKey().equals("id") && !(e.getKey().equals("photo_url")
                    && e.getValue().equals(new JsonPrimitive("")))) child.add(e.getKey(), e.getValue()); });
            child.addProperty("updated_at", now());
            send(ex, 200, child);
        } else if (method.equals("POST") && (m = match("/identity/v1/children/([^/]+)/photos", path)) != null) {
            if (!children.containsKey(m.group(1))) {
                send(ex, 404, "{}");
                return;
            }
            String id = UUID.randomUUID().toString();
            photos.put(id, filePart(ex, body));
            JsonObject photo = new JsonObject();
            photo.addProperty("id", id);
            photo.addProperty("url", getUrl() + "photos/" + id);
            photo.addProperty("status", "created");
            send(ex, 201, photo);
        } else if (method.equals("GET") && path.equals("/smartconnect/v1/device_types")) {
            send(ex, 200, array(deviceTypes));
        } else if (method.equals("GET") && path.equals("/smartconnect/v1/devices")) {
            send(ex, 200, array(devices.values()));
        } else if (method.equals("POST") && path.equals("/smartconnect/v1/devices")) {
            JsonObject device = json(body);
            JsonObject old = devices.get(str(device, "serial"));
            device.addProperty("id", old != null ? str(old, "id") : UUID.randomUUID().toString());
            device.addProperty("account_id", user.get("id").getAsString());
            device.addProperty("created_at", now());
            device.addProperty("updated_at", now());
            devices.put(str(device, "serial"), device);
            send(ex, 201, device);
        } else if ((m = match("/smartconnect/v1/devices/([^/]+)", path)) != null
                && (method.equals("PUT") || method.equals("DELETE"))) {
            JsonObject device = devices.get(m.group(1));
            if (device == null) {
                send(ex, 404, "{}");
            } else if (method.equals("DELETE")) {
                devices.remove(m.group(1));
                productSettings.values().removeIf(s -> str(device, "id").equals(str(s, "device_id")));
                send(ex, 204, "");
            } else {
                json(body).entrySet().forEach(e -> device.add(e.getKey(), e.getValue()));
                device.addProperty("updated_at", now());
                send(ex, 200, device);
            }
        } else if (method.equals("GET") && (m = match("/smartconnect/v1/devices/([^/]+)/product_settings", path)) != null) {
            JsonArray list = new JsonArray();
            for (JsonObject s : productSettings.values()) {
                if (m.group(1).equals(str(s, "device_id"))) list.add(s);
            }
            send(ex, 200, list);
        } else if (method.equals("POST") && path.equals("/smartconnect/v1/product_settings")) {
            JsonObject settings = json(body);
            settings.addProperty("id", UUID.randomUUID().toString());
            productSettings.put(str(settings, "id"), settings);
            send(ex, 201, settings);
        } else if (method.equals("PUT") && (m = match("/smartconnect/v1/product_settings/([^/]+)", path)) != null) {
            if (!productSettings.containsKey(m.group(1))) {
                send(ex, 404, "{}");
                return;
            }
            JsonObject settings = json(body);
            settings.addProperty("id", m.group(1));
            productSettings.put(m.group(1), settings);
            send(ex, 200, settings);
        } else if (method.equals("POST") && path.equals("/identity/v1/appreviews")) {
            JsonObject review = json(body);
            // A rating is taken once; a second rated review is refused as already sent.
            boolean rated = review.has("rating") && !review.get("rating").isJsonNull();
            if (rated && reviews.stream().anyMatch(r -> r.has("rating") && !r.get("rating").isJsonNull())) {
                send(ex, 409, "{\"errors\":[{\"logref\":409,\"message\":\"review already sent\"}]}");
                return;
            }
            reviews.add(review);
            send(ex, 201, review);
        } else {
            send(ex, 404, "{}");
        }
    }

    /** A page with one button that returns to the app's redirect URI with a sign-in code. */
    private void signInPage(HttpExchange ex) throws IOException {
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        String code = UUID.randomUUID().toString();
        codes.add(code);
        String target = q.getOrDefault("redirect_uri", "") + "?code=" + code + "&state=" + q.getOrDefault("state", "");
        sendBytes(ex, 200, "text/html", ("<html><body><h1>Sign in</h1><p>" + user.get("email").getAsString()
                + "</p><a id=\"signin\" href=\"" + target + "\">Sign in</a></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private void token(HttpExchange ex, Map<String, String> form) throws IOException {
        String code = form.get("code");
        String refresh = form.get("refresh_token");
        if (code != null && codes.remove(code) || refresh != null && refreshTokens.remove(refresh)) {
            send(ex, 200, issueTokens());
        } else {
            send(ex, 401, "{\"error\":\"invalid_grant\"}");
        }
    }

    private boolean authorized(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ") && accessTokens.contains(auth.substring(7))) {
            return true;
        }
        send(ex, 401, "{\"errors\":[{\"logref\":401,\"message\":\"unauthorized\"}]}");
        return false;
    }

    /** The bytes of the first file part of a multipart body. */
    private static byte[] filePart(HttpExchange ex, byte[] body) {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray array(Iterable<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private static JsonObject json(byte[] body) {
        return JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null) return map;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private void send(HttpExchange ex, int status, Object json) throws IOException {
        String text = json instanceof String ? (String) json : gson.toJson((JsonElement) json);
        sendBytes(ex, status, "application/json", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (status == 204) {
            ex.sendResponseHeaders(204, -1);
            return;
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
