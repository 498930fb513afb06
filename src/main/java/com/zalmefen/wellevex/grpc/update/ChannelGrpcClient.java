package com.zalmefen.wellevex.grpc.update;

import com.google.protobuf.FieldMask;

import io.grpc.ManagedChannel;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Wraps ChannelGrpc with blocking calls on one shared channel. Each call holds the caller's thread
 * until the server answers, and server errors surface as StatusRuntimeException.
 */
public class ChannelGrpcClient {

    private static final String TAG = ChannelGrpcClient.class.getSimpleName();
    /**
     * This is the upper bound, in seconds, that shutdownChannel waits for in-flight calls to
     * finish.
     */
    private static final int TIMEOUT_VAL = 5; // in seconds.
    /**
     * This is null when the host was null or empty, and again after shutdownChannel. It is closed
     * only through shutdownChannel.
     */
    private ManagedChannel mChannel;

    /**
     * Pass useTls false only for servers listening without TLS.
     */
    public ChannelGrpcClient(String host, int port, boolean useTls) {
        if (null == mChannel) {
            mChannel = ChannelFactory.createChannel(host, port, useTls);
        }
    }

    /**
     * This constructor always uses TLS.
     */
    public ChannelGrpcClient(String host, int port) {
        if (null == mChannel) {
            mChannel = ChannelFactory.createChannel(host, port, true);
        }
    }

    /**
     * getChannel get a channel with the given label.
     *
     * @param label channel label
     * @return A get channel response with information about a channel
     */
    public ChannelOuterClass.GetChannelRes getChannel(String label) {
        // Stubs are cheap to build and the channel holds the connection, so a new stub per call
        // needs no caching.
        return ChannelGrpc
                .newBlockingStub(mChannel)
                .getChannel(ChannelOuterClass.GetChannelReq.newBuilder()
                        .setLabel(label)
                        .build());
    }

    /**
     * publishRelease publish a release for version and public key.
     *
     * @param channelLabel The label of the channel
     * @param version      The release version
     * @param publicKey    The public key of the release
     * @param hide         A flag to control the hidden capability of a release
     * @return response with a release
     */
    public ChannelOuterClass.PublishReleaseRes publishRelease(String channelLabel, String version,
                                                              String publicKey, boolean hide) {
        // Protobuf setters throw NullPointerException on null, so every string argument must be
        // non-null.
        return ChannelGrpc
                .newBlockingStub(mChannel)
                .publishRelease(ChannelOuterClass.PublishReleaseReq.newBuilder()
                        .setChannelLabel(channelLabel)
                        .setVersion(version)
                        .setPublicKey(publicKey)
                        .setHide(hide).build());
    }

    /**
     * updateRelease updates a release per channel and version
     *
     * @param channelLabel The label of the channel
     * @param version      The version of the release
     * @param mask         The field mask used to update the release
     * @param summary      A release summary.
     * @param releaseNotes The release notes
     * @param upgradeFrom  The list of upgradeFrom entries for this release
     * @return response with a release
     */
    public ChannelOuterClass.UpdateReleaseRes updateRelease(String channelLabel,
                                                            String version,
                                                            FieldMask mask,
                                                            String summary,
                                                            String releaseNotes,
                                                            List<String> upgradeFrom) {
        // The server reads mask to choose which fields to change, yet summary, releaseNotes and
        // upgradeFrom are always sent. Pass empty values rather than null, since the setters
        // reject null.
        return ChannelGrpc
                .newBlockingStub(mChannel)
                .updateRelease(ChannelOuterClass.UpdateReleaseReq.newBuilder()
                        .setChannelLabel(channelLabel)
                        .setVersion(version)
                        .setMask(mask)
                        .setSummary(summary)
                        .setReleaseNotes(releaseNotes)
                        .addAllUpgradeFrom(upgradeFrom)
                        .build());
    }

    /**
     * listReleases list the releases per given channel label.
     *
     * @param channelLabel  The channel label
     * @param includeStaged A flag to control if staged releases should be included
     * @return list of releases
     */
    public ChannelOuterClass.ListReleasesRes listReleases(String channelLabel, boolean includeStaged) {
        return ChannelGrpc
                .newBlockingStub(mChannel)
                .listReleases(ChannelOuterClass.ListReleasesReq.newBuilder()
                        .setChannelLabel(channelLabel)
                        .setIncludeStaged(includeStaged).build());
    }

    /**
     * nextRelease gets the next release to be used for upgrade per channel label
     *
     * @param channelLabel   The label of the channel
     * @param currentVersion The current version of the release
     * @param delivery       The delivery value of the request
     * @return a response with the next release
     */
    public ChannelOuterClass.NextReleaseRes nextRelease(String channelLabel,
                                                        String currentVersion,
                                                        int delivery) {
        // delivery is sent as the raw enum number through setDeliveryValue, so a number unknown to
        // the enum is passed on unchanged rather than rejected here.
        return ChannelGrpc
                .newBlockingStub(mChannel)
                .nextRelease(ChannelOuterClass.NextReleaseReq.newBuilder()
                        .setChannelLabel(channelLabel)
                        .setCurrentVersion(currentVersion)
                        .setDeliveryValue(delivery).build());
    }

    /**
     * getRelease gets a release per channel label and version
     *
     * @param channelLabel The label of the channel
     * @param delivery     The delivery value of the request
     * @param version      The image version
     * @return a response with the image release
     */
    public ChannelOuterClass.GetReleaseRes getRelease(String channelLabel,
                                                      int delivery, String version) {
        return ChannelGrpc
                .newBlockingStub(mChannel)
                .getRelease(ChannelOuterClass.GetReleaseReq.newBuilder()
                        .setChannelLabel(channelLabel)
                        .setDeliveryValue(delivery)
                        .setVersion(version).build());
    }

    /**
     * rotateKey requests a key rotation for a channel
     *
     * @param label The label of the channel
     * @param group The group of the channel
     * @return a rotate key response
     */
    public ChannelOuterClass.RotateKeyRes rotateKey(String label, String group) {
        return ChannelGrpc
                .newBlockingStub(mChannel)
                .rotateKey(ChannelOuterClass.RotateKeyReq.newBuilder()
                        .setLabel(label)
                        .setGroup(group).build());
    }

    /**
     * copyRelease a given release from a source channel to a target channel
     *
     * @param fromChannelLabel The label of the source channel
     * @param toChannelLabel   The label of the target channel
     * @param version          The image version
     * @param upgradeFrom      - The list of upgradeFrom entries for this image
     * @return a response with a copied release
     */
    public ChannelOuterClass.CopyReleaseRes copyRelease(String fromChannelLabel,
                                                        String toChannelLabel,
                                                        String version,
                                                        List<String> upgradeFrom) {
        // upgradeFrom must be non-null. Pass an empty list when there are no entries.
        return ChannelGrpc.newBlockingStub(mChannel)
                .copyRelease(ChannelOuterClass.CopyReleaseReq.newBuilder()
                        .setFromChannelLabel(fromChannelLabel)
                        .setToChannelLabel(toChannelLabel)
                        .setVersion(version)
                        .addAllUpgradeFrom(upgradeFrom).build());
    }

    /**
     * shutdownChannel shuts down the gRPC channel
     *
     * @throws InterruptedException when interrupted while waiting for the channel to terminate
     */
    public void shutdownChannel() throws InterruptedException {
        // The guard lets shutdown run twice, or on a client built with an empty host, without a
        // NullPointerException.
        if (null != mChannel) {
            // Waits at most TIMEOUT_VAL seconds. On timeout awaitTermination returns false and no
            // shutdownNow follows, so calls may still be finishing when this returns.
            mChannel.shutdown().awaitTermination(TIMEOUT_VAL, TimeUnit.SECONDS);
        }
        // This is reached only when the wait was not interrupted. Afterwards the client has no
        // channel, so build a new client to reconnect.
        mChannel = null;
    }


}
