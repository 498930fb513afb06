/*
 * Stand-in for the identity (sign-in) service, which cannot be had: the login server the app's
 * web view opens (ServerConfiguration sign-in URL ".../oauth/mcpp/?") and whose "oauth/token"
 * endpoint OAuth2ApiBuilder calls (ApiBuilder.WELLEVEX_LOGIN_SERVER_URL). A plain stand-in on
 * 127.0.0.1: its login page hands out a one-time code for the app's redirect_uri, and its token
 * endpoint gives tokens only for that code with the PKCE verifier that matches the challenge
 * (S256 or plain). The tokens come from the backend stand-in's own sign-in, so the backend, which
 * answers the user-info call and the rest, accepts them; refreshes are passed on to it. Start:
 * see main().
 */
package com.ellalin.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdentityStandIn {

    /** What a code was issued for: the PKCE challenge and the redirect URI it went to. */
    private static final class Grant {
        final String challenge;
        final String method;
        final String redirectUri;

        Grant(String challenge, String method, String redirectUri) {
            this.challenge = challenge;
            this.method = method;
            this.redirectUri = redirectUri;
        }
    }

    private final HttpServer server;
    private final String backendUrl;
    private final Map<String, Grant> codes = new ConcurrentHashMap<>();

    private IdentityStandIn(int port, String backendUrl) throws IOException {
        this.backendUrl = backendUrl.endsWith("/") ? backendUrl : backendUrl + "/";
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /**
     * @param backendUrl the backend stand-in's base URL, whose tokens this hands on
     */
    public static IdentityStandIn start(int port, String backendUrl) throws IOException {
        IdentityStandIn standIn = new IdentityStandIn(port, backendUrl);
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** The login server URL to set as the app's login server, ending in "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The sign-in URL to set as the app's sign-in URL; the app appends the query. */
    public String getSignInUrl() {
        return getUrl() + "oauth/mcpp/?";
    }

    /**
     * Starts the server: {@code IdentityStandIn [port] [backend URL]} (defaults 8081 and
     * http://127.0.0.1:8080/). Point the app's login server at the printed address and its sign-in
     * URL at the printed sign-in URL.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        String backend = args.length > 1 ? args[1] : "http://127.0.0.1:8080/";
        IdentityStandIn standIn = start(port, backend);
        System.out.println("Identity stand-in listening on " + standIn.getUrl()
                + " (sign-in URL " + standIn.getSignInUrl() + ", backend " + standIn.backendUrl + ")");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (ex.getRequestMethod().equals("GET") && path.startsWith("/oauth/mcpp")) {
                loginPage(ex, form(ex.getRequestURI().getRawQuery()));
            } else if (ex.getRequestMethod().equals("POST") && path.equals("/oauth/token")) {
                token(ex, body);
            } else {
                send(ex, 404, "application/json", "{}");
            }
        } catch (RuntimeException e) {
            send(ex, 400, "application/json", error("invalid_request", e.getClass().getSimpleName()));
        } finally {
            ex.close();
        }
    }

    /** The login page: one link back to the app's redirect URI with a new code and the state. */
    private void loginPage(HttpExchange ex, Map<String, String> q) throws IOException {
        String redirectUri = q.get("redirect_uri");
        String challenge = q.get("code_challenge");
        String method = q.getOrDefault("code_challenge_method", "plain");
        if (redirectUri == null || redirectUri.isEmpty() || challenge == null || challenge.isEmpty()
                || !"code".equals(q.get("response_type")) || !(method.equals("S256") || method.equals("plain"))) {
            send(ex, 400, "text/html", "<html><body><h1>Invalid sign-in request</h1></body></html>");
            return;
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, new Grant(challenge, method, redirectUri));
        String target = redirectUri + (redirectUri.contains("?") ? "&" : "?") + "code=" + code
                + "&state=" + URLEncoder.encode(q.getOrDefault("state", ""), StandardCharsets.UTF_8);
        send(ex, 200, "text/html", "<html><body><h1>Sign in</h1><a id=\"signin\" href=\"" + target
                + "\">Sign in</a></body></html>");
    }

    /** Trades a code and its verifier, or a refresh token, for tokens. */
    private void token(HttpExchange ex, byte[] body) throws IOException {
        Map<String, String> f = form(new String(body, StandardCharsets.UTF_8));
        if (f.get("refresh_token") != null) {
            forward(ex, backendUrl + "oauth/token", body);
            return;
        }
        String code = f.get("code");
        Grant grant = code == null ? null : codes.remove(code);
        if (grant == null) {
            send(ex, 400, "application/json", error("invalid_grant", "unknown or used code"));
        } else if (f.get("redirect_uri") != null && !f.get("redirect_uri").equals(grant.redirectUri)) {
            send(ex, 400, "application/json", error("invalid_grant", "redirect_uri does not match"));
        } else if (!verifierMatches(f.get("code_verifier"), grant)) {
            send(ex, 400, "application/json", error("invalid_grant", "code_verifier does not match"));
        } else {
            forward(ex, backendUrl + "oauth/token", ("code=" + backendCode()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static boolean verifierMatches(String verifier, Grant grant) {
        if (verifier == null || verifier.isEmpty()) {
            return false;
        }
        if (grant.method.equals("plain")) {
            return verifier.equals(grant.challenge);
        }
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.US_ASCII));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hash).equals(grant.challenge);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in on the backend stand-in's own sign-in page and returns the code it hands out. */
    private String backendCode() throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(backendUrl + "oauth/mcpp/?response_type=code&redirect_uri="
                + URLEncoder.encode(getUrl() + "success", StandardCharsets.UTF_8)).openConnection();
        try (InputStream in = c.getInputStream()) {
            Matcher m = Pattern.compile("[?&]code=([^&\"]+)").matcher(new String(readAll(in), StandardCharsets.UTF_8));
            if (!m.find()) {
                throw new IOException("the backend's sign-in page gave no code");
            }
            return m.group(1);
        } finally {
            c.disconnect();
        }
    }

    /** Posts the form to the backend and answers with the backend's status and body. */
    private static void forward(HttpExchange ex, String url, byte[] form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form);
            }
            int status = c.getResponseCode();
            InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
            byte[] answer = in == null ? new byte[0] : readAll(in);
            send(ex, status, "application/json", new String(answer, StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }

    private static String error(String error, String description) {
        return "{\"error\":\"" + error + "\",\"error_description\":\"" + description + "\"}";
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

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
