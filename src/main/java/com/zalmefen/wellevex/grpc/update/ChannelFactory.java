package com.zalmefen.wellevex.grpc.update;

import io.grpc.ManagedChannel;
import io.grpc.okhttp.OkHttpChannelBuilder;

/**
 * ChannelFactory returns a managed channel to be used by clients
 */
public class ChannelFactory {

    /**
     * Creates a channel to a given host
     *
     * @param host   The ip or domain of the host
     * @param port   The port where the grpc service is listening
     * @param useTls Flag to indicate if the channel should use transport security (tls)
     * @return a managed channel for the host, or null if the host is null or empty
     */
    public static ManagedChannel createChannel(String host, int port, boolean useTls) {
        // A null or empty host yields no channel rather than an exception, so callers must check
        // for null before building stubs.
        if (host == null || host.isEmpty()) {
            return null;
        }

        // use transport security if channel should use tls.
        if (useTls) {
            // The TLS branch encrypts traffic to host:port. The plaintext branch below suits only
            // servers that listen without TLS.
            return OkHttpChannelBuilder
                    .forAddress(host, port)
                    .useTransportSecurity()
                    .build();
        }

        // no transport security, means no tls.
        return OkHttpChannelBuilder
                .forAddress(host, port)
                .usePlaintext()
                .build();

    }
}
