/*
 * Runs a plaintext gRPC server on a free loopback port before each test and shuts it down after.
 * Its nextRelease handler echoes the request's channel label, current version and raw delivery
 * number back inside the release version, joined by slashes, so the test can see what
 * ChannelGrpcClient put on the wire. The test connects the client to the bound port, makes one
 * call, closes the channel and then checks both release fields.
 */
package com.zalmefen.wellevex.grpc.update;

import static org.junit.Assert.assertEquals;

import io.grpc.InsecureServerCredentials;
import io.grpc.Server;
import io.grpc.okhttp.OkHttpServerBuilder;
import io.grpc.stub.StreamObserver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The release-channel client against a plaintext gRPC server on loopback. */
public class ChannelGrpcClientTest {

    private Server server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which the test reads back with
        // server.getPort(). InsecureServerCredentials keeps the server on plaintext, so the client
        // has to connect the same way.
        server = OkHttpServerBuilder.forPort(0, InsecureServerCredentials.create())
                .addService(new ChannelGrpc.ChannelImplBase() {
                    @Override
                    public void nextRelease(ChannelOuterClass.NextReleaseReq request,
                                            StreamObserver<ChannelOuterClass.NextReleaseRes> responseObserver) {
                        responseObserver.onNext(ChannelOuterClass.NextReleaseRes.newBuilder()
                                .setRelease(ChannelOuterClass.ReleaseInfo.newBuilder()
                                        .setVersion(request.getChannelLabel() + "/" + request.getCurrentVersion()
                                                + "/" + request.getDeliveryValue())
                                        .setPayloadUrl("http://127.0.0.1/release.yaml"))
                                .build());
                        // onCompleted after the single onNext ends the unary call; without it the
                        // call would never finish.
                        responseObserver.onCompleted();
                    }
                })
                .build()
                .start();
    }

    @After
    public void stopServer() {
        // shutdownNow stops the server without waiting for calls still in progress.
        server.shutdownNow();
    }

    @Test
    public void nextReleaseSendsLabelVersionAndRawDeliveryAndReturnsTheRelease() throws Exception {
        ChannelGrpcClient client = new ChannelGrpcClient("127.0.0.1", server.getPort(), false);
        ChannelOuterClass.ReleaseInfo release = client.nextRelease("bble", "1.0-2.0", 2).getRelease();
        // The channel is closed before the asserts, so it is also closed when an assert fails.
        client.shutdownChannel();

        // ("bble", "1.0-2.0", 2) comes back as "bble/1.0-2.0/2", which shows each argument reached
        // its own request field in that order.
        assertEquals("bble/1.0-2.0/2", release.getVersion());
        assertEquals("http://127.0.0.1/release.yaml", release.getPayloadUrl());
    }
}
