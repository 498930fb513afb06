/*
 * Stand-in for the firmware file server (the CDN the firmware update reads), which cannot be had.
 * A small working file server on 127.0.0.1 that serves the files it is given, read at each
 * request: the firmware info JSON ({"updates":[FPFirmwareInfo...]}, as
 * FPFirmwareInfoJsonDeserializationStep and CloudFirmwareDownloadStrategy read it), the images at
 * BASE_URL/productCode/NN/filename as FPFirmwareValidateInfoStep builds their URL, and any other
 * file such as the release info YAML a release channel's payload URL names. Every answer carries
 * its Content-Length, which FPFirmwareInfoUrlReaderStep needs. Start: see main().
 */
package com.ellalin.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirmwareServerStandIn {

    private final HttpServer server;
    private final List<Path> folders = new ArrayList<>();
    private final Map<String, Path> files = new ConcurrentHashMap<>();

    private FirmwareServerStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /**
     * Starts a server on the given sources: a folder, whose files are served under their path in
     * it, or {@code /url/path=file}, one file served at that path.
     */
    public static FirmwareServerStandIn start(int port, String... sources) throws IOException {
        FirmwareServerStandIn standIn = new FirmwareServerStandIn(port);
        for (String source : sources) {
            int i = source.indexOf('=');
            if (i > 0 && source.startsWith("/")) {
                standIn.files.put(source.substring(0, i), new File(source.substring(i + 1)).toPath());
            } else {
                standIn.folders.add(new File(source).toPath().toAbsolutePath().normalize());
            }
        }
        standIn.server.start();
        return standIn;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL of the served files, without a trailing "/" (the firmware BASE_URL). */
    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * Starts the server: {@code FirmwareServerStandIn [port] [folder | /url/path=file]...}
     * (default port 8082). Point the app's firmware base URL at the printed address.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8082;
        FirmwareServerStandIn standIn = start(port, Arrays.copyOfRange(args, Math.min(1, args.length), args.length));
        System.out.println("Firmware server stand-in listening on " + standIn.getUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            Path file = find(ex.getRequestURI().getPath());
            if (file == null || !ex.getRequestMethod().equals("GET")) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = Files.readAllBytes(file);
            ex.getResponseHeaders().set("Content-Type", type(file.getFileName().toString()));
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            ex.close();
        }
    }

    /** The file for a request path: a named file first, then the first folder holding it. */
    private Path find(String path) {
        Path named = files.get(path);
        if (named != null) {
            return Files.isRegularFile(named) ? named : null;
        }
        for (Path folder : folders) {
            Path file = folder.resolve(path.replaceFirst("^/+", "")).normalize();
            if (file.startsWith(folder) && Files.isRegularFile(file)) {
                return file;
            }
        }
        return null;
    }

    private static String type(String name) {
        if (name.endsWith(".json")) return "application/json";
        if (name.endsWith(".yaml") || name.endsWith(".yml")) return "application/x-yaml";
        return "application/octet-stream";
    }
}
