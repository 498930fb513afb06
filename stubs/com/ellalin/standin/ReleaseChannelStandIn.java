/*
 * Stand-in for the release channel gRPC server (service mcpp.update.Channel of
 * com.zalmefen.wellevex.grpc.update.ChannelGrpc), which cannot be had. A small working server,
 * plaintext on 127.0.0.1, that keeps the releases it is given (channel label, version, payload
 * URL, signing key, signature, released-at) and answers NextRelease and GetRelease from them, the
 * two calls MagicOtaManager makes through ChannelGrpcClient; the other calls stay unimplemented.
 * A payload URL may point at the firmware server stand-in. Start: see main().
 */
package com.ellalin.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.Timestamp;
import com.zalmefen.wellevex.grpc.update.ChannelGrpc;
import com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseReq;
import com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseRes;
import com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseReq;
import com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseRes;
import com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ReleaseInfo;

import io.grpc.InsecureServerCredentials;
import io.grpc.Server;
import io.grpc.Status;
import io.grpc.stub.StreamObserver;
import io.grpc.okhttp.OkHttpServerBuilder;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReleaseChannelStandIn extends ChannelGrpc.ChannelImplBase {

    /** The releases of each channel label, in the order they were given. */
    private final Map<String, List<ReleaseInfo>> channels = new ConcurrentHashMap<>();
    private Server server;

    private ReleaseChannelStandIn() {
    }

    public static ReleaseChannelStandIn start(int port) throws IOException {
        ReleaseChannelStandIn standIn = new ReleaseChannelStandIn();
        standIn.server = OkHttpServerBuilder
                .forPort(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), InsecureServerCredentials.create())
                .addService(standIn)
                .build()
                .start();
        return standIn;
    }

    public void stop() {
        server.shutdownNow();
    }

    /** The port to set as the app's gRPC port; the host is 127.0.0.1, without TLS. */
    public int getPort() {
        return server.getPort();
    }

    public void addRelease(String label, String version, String payloadUrl, String signingKey,
                           byte[] signature, Instant releasedAt) {
        channels.computeIfAbsent(label, l -> new CopyOnWriteArrayList<>()).add(ReleaseInfo.newBuilder()
                .setVersion(version)
                .setPayloadUrl(payloadUrl)
                .setSigningKey(signingKey)
                .setSignature(ByteString.copyFrom(signature))
                .setReleasedAt(Timestamp.newBuilder().setSeconds(releasedAt.getEpochSecond()).setNanos(releasedAt.getNano()))
                .build());
    }

    /**
     * Adds the releases of a JSON file: an array of objects with "label", "version", "payloadUrl",
     * "signingKey" (PEM text), "signature" (Base64) and "releasedAt" (ISO-8601, e.g.
     * "2024-05-01T10:00:00Z").
     */
    public void addReleases(String jsonFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(jsonFile)), StandardCharsets.UTF_8);
        for (JsonElement e : JsonParser.parseString(text).getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            addRelease(r.get("label").getAsString(), r.get("version").getAsString(), r.get("payloadUrl").getAsString(),
                    r.get("signingKey").getAsString(), Base64.getDecoder().decode(r.get("signature").getAsString()),
                    Instant.parse(r.get("releasedAt").getAsString()));
        }
    }

    /**
     * Starts the server: {@code ReleaseChannelStandIn [port] [releases.json]...} (default port
     * 8083). Point the app's gRPC host at 127.0.0.1 and its port at the printed one, without TLS.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        ReleaseChannelStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 8083);
        for (int i = 1; i < args.length; i++) {
            standIn.addReleases(args[i]);
        }
        System.out.println("Release channel stand-in listening on 127.0.0.1:" + standIn.getPort());
        standIn.server.awaitTermination();
    }

    /** The newest release of the channel, unless the caller already has it. */
    @Override
    public void nextRelease(NextReleaseReq request, StreamObserver<NextReleaseRes> responseObserver) {
        ReleaseInfo newest = null;
        for (ReleaseInfo release : channels.getOrDefault(request.getChannelLabel(), new ArrayList<>())) {
            if (newest == null || compare(release.getReleasedAt(), newest.getReleasedAt()) >= 0) {
                newest = release;
            }
        }
        if (newest == null || newest.getVersion().equals(request.getCurrentVersion())) {
            responseObserver.onError(Status.NOT_FOUND.withDescription("no newer release in "
                    + request.getChannelLabel()).asRuntimeException());
            return;
        }
        responseObserver.onNext(NextReleaseRes.newBuilder().setRelease(newest).build());
        responseObserver.onCompleted();
    }

    /** The release of the channel with the asked version. */
    @Override
    public void getRelease(GetReleaseReq request, StreamObserver<GetReleaseRes> responseObserver) {
        for (ReleaseInfo release : channels.getOrDefault(request.getChannelLabel(), new ArrayList<>())) {
            if (release.getVersion().equals(request.getVersion())) {
                responseObserver.onNext(GetReleaseRes.newBuilder().setReleaseInfo(release).build());
                responseObserver.onCompleted();
                return;
            }
        }
        responseObserver.onError(Status.NOT_FOUND.withDescription("no release " + request.getVersion() + " in "
                + request.getChannelLabel()).asRuntimeException());
    }

    private static int compare(Timestamp a, Timestamp b) {
        return a.getSeconds() != b.getSeconds() ? Long.compare(a.getSeconds(), b.getSeconds())
                : Integer.compare(a.getNanos(), b.getNanos());
    }
}
