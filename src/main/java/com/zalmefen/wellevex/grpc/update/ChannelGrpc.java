/*
 * Defines the client and server bindings for the gRPC service mcpp.update.Channel, which has ten
 * remote methods whose request and response messages come from ChannelOuterClass. Each method has
 * a lazily built MethodDescriptor that fixes its full name and call type and pairs protobuf-lite
 * marshallers, and stubs, server binding and the service descriptor all share these same
 * instances. Clients get an async, blocking or future stub from the static factories, and each
 * stub call opens a call on the io.grpc.Channel using the stub's CallOptions. Servers subclass
 * ChannelImplBase and register it; bindService maps each descriptor to a MethodHandlers object
 * whose integer id picks the override that runs.
 */
package com.zalmefen.wellevex.grpc.update;

import static io.grpc.MethodDescriptor.generateFullMethodName;

/**
 * Holds only static members and nested types; the private constructor below keeps it from being
 * instantiated, so everything is reached through the class name.
 */
public final class ChannelGrpc {

  private ChannelGrpc() {}

  /**
   * Serves both as the service part of every full method name and as the name of the service
   * descriptor; ServiceDescriptor's builder rejects methods whose full name names a different
   * service, so the two must stay in step, which deriving every name from this constant ensures.
   */
  public static final String SERVICE_NAME = "mcpp.update.Channel";

  // Static method descriptors that strictly reflect the proto.
  private static volatile io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelRes> getGetChannelMethod;

  /**
   * Returns the one shared descriptor for GetChannel, building it on first use; later calls return
   * the same instance, so stubs, bindService and getServiceDescriptor all refer to one object.
   */
  public static io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelRes> getGetChannelMethod() {
    // Local copy lets the fast path read the volatile field once and return that same read instead
    // of reading the field a second time after the null check.
    io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelRes> getGetChannelMethod;
    // Fast path: once the descriptor has been published, callers return without taking any lock.
    if ((getGetChannelMethod = ChannelGrpc.getGetChannelMethod) == null) {
      // Only threads that saw null reach this block; it locks ChannelGrpc.class, the same monitor
      // used by every other descriptor getter and by getServiceDescriptor, so first-time builds
      // across the class run one at a time.
      synchronized (ChannelGrpc.class) {
        // Re-check under the lock: another thread may have built and published the descriptor
        // while this one waited, and building again would replace it with a second, distinct
        // instance.
        if ((getGetChannelMethod = ChannelGrpc.getGetChannelMethod) == null) {
          // Writes both the volatile field and the local; the volatile write makes the fully built
          // descriptor visible to threads on the lock-free path. generateFullMethodName joins
          // service and method with a slash, giving mcpp.update.Channel/GetChannel. Each
          // marshaller uses the message's default instance to parse incoming bytes into that type.
          // UNARY means one request and one response per call; setSampledToLocalTracing marks the
          // method for local trace sampling.
          ChannelGrpc.getGetChannelMethod = getGetChannelMethod =
              io.grpc.MethodDescriptor.<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetChannel"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelRes.getDefaultInstance()))
              .build();
        }
      }
    }
    // Returns the local, which holds either the instance this thread read on the fast path or the
    // one it saw or built under the lock.
    return getGetChannelMethod;
  }

  /**
   * Cached StageRelease descriptor; null until getStageReleaseMethod first runs, then never
   * changed.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseRes> getStageReleaseMethod;

  /**
   * Same double-checked lazy build as getGetChannelMethod, differing only in message types, method
   * name and call type.
   */
  public static io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseRes> getStageReleaseMethod() {
    io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseRes> getStageReleaseMethod;
    if ((getStageReleaseMethod = ChannelGrpc.getStageReleaseMethod) == null) {
      synchronized (ChannelGrpc.class) {
        if ((getStageReleaseMethod = ChannelGrpc.getStageReleaseMethod) == null) {
          // CLIENT_STREAMING: the client sends any number of StageReleaseReq messages and the
          // server replies with one StageReleaseRes. It is the only method here with this type, so
          // it alone is bound with asyncClientStreamingCall and dispatched by the one-argument
          // invoke in MethodHandlers. Full name: mcpp.update.Channel/StageRelease.
          ChannelGrpc.getStageReleaseMethod = getStageReleaseMethod =
              io.grpc.MethodDescriptor.<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.CLIENT_STREAMING)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "StageRelease"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseRes.getDefaultInstance()))
              .build();
        }
      }
    }
    // Same instance on every call after the first.
    return getStageReleaseMethod;
  }

  /**
   * Cached PublishRelease descriptor; written once under the class lock.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseRes> getPublishReleaseMethod;

  /**
   * Lazily builds the unary descriptor named mcpp.update.Channel/PublishRelease, using the same
   * locking steps as getGetChannelMethod.
   */
  public static io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseRes> getPublishReleaseMethod() {
    io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseRes> getPublishReleaseMethod;
    if ((getPublishReleaseMethod = ChannelGrpc.getPublishReleaseMethod) == null) {
      synchronized (ChannelGrpc.class) {
        if ((getPublishReleaseMethod = ChannelGrpc.getPublishReleaseMethod) == null) {
          // Unary; the marshallers bind PublishReleaseReq and PublishReleaseRes so a mismatched
          // message type cannot be sent or parsed on this method.
          ChannelGrpc.getPublishReleaseMethod = getPublishReleaseMethod =
              io.grpc.MethodDescriptor.<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "PublishRelease"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseRes.getDefaultInstance()))
              .build();
        }
      }
    }
    return getPublishReleaseMethod;
  }

  /**
   * Cached UpdateRelease descriptor; null until first requested.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseRes> getUpdateReleaseMethod;

  /**
   * Lazily builds the unary descriptor named mcpp.update.Channel/UpdateRelease with the same
   * double-checked steps.
   */
  public static io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseRes> getUpdateReleaseMethod() {
    io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseRes> getUpdateReleaseMethod;
    if ((getUpdateReleaseMethod = ChannelGrpc.getUpdateReleaseMethod) == null) {
      synchronized (ChannelGrpc.class) {
        if ((getUpdateReleaseMethod = ChannelGrpc.getUpdateReleaseMethod) == null) {
          ChannelGrpc.getUpdateReleaseMethod = getUpdateReleaseMethod =
              io.grpc.MethodDescriptor.<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "UpdateRelease"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseRes.getDefaultInstance()))
              .build();
        }
      }
    }
    return getUpdateReleaseMethod;
  }

  /**
   * Cached ListReleases descriptor; null until first requested.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesRes> getListReleasesMethod;

  /**
   * Lazily builds the unary descriptor mcpp.update.Channel/ListReleases; any listing arrives in
   * one ListReleasesRes, since this call type carries a single response.
   */
  public static io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesRes> getListReleasesMethod() {
    io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesRes> getListReleasesMethod;
    if ((getListReleasesMethod = ChannelGrpc.getListReleasesMethod) == null) {
      synchronized (ChannelGrpc.class) {
        if ((getListReleasesMethod = ChannelGrpc.getListReleasesMethod) == null) {
          ChannelGrpc.getListReleasesMethod = getListReleasesMethod =
              io.grpc.MethodDescriptor.<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "ListReleases"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesRes.getDefaultInstance()))
              .build();
        }
      }
    }
    return getListReleasesMethod;
  }

  /**
   * Cached NextRelease descriptor; null until first requested.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseRes> getNextReleaseMethod;

  /**
   * Lazily builds the unary descriptor mcpp.update.Channel/NextRelease with the same
   * double-checked steps.
   */
  public static io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseRes> getNextReleaseMethod() {
    io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseRes> getNextReleaseMethod;
    if ((getNextReleaseMethod = ChannelGrpc.getNextReleaseMethod) == null) {
      synchronized (ChannelGrpc.class) {
        if ((getNextReleaseMethod = ChannelGrpc.getNextReleaseMethod) == null) {
          ChannelGrpc.getNextReleaseMethod = getNextReleaseMethod =
              io.grpc.MethodDescriptor.<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "NextRelease"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseRes.getDefaultInstance()))
              .build();
        }
      }
    }
    return getNextReleaseMethod;
  }

  /**
   * Cached GetRelease descriptor; null until first requested.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseRes> getGetReleaseMethod;

  /**
   * Lazily builds the unary descriptor mcpp.update.Channel/GetRelease with the same double-checked
   * steps.
   */
  public static io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseRes> getGetReleaseMethod() {
    io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseRes> getGetReleaseMethod;
    if ((getGetReleaseMethod = ChannelGrpc.getGetReleaseMethod) == null) {
      synchronized (ChannelGrpc.class) {
        if ((getGetReleaseMethod = ChannelGrpc.getGetReleaseMethod) == null) {
          ChannelGrpc.getGetReleaseMethod = getGetReleaseMethod =
              io.grpc.MethodDescriptor.<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "GetRelease"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseRes.getDefaultInstance()))
              .build();
        }
      }
    }
    return getGetReleaseMethod;
  }

  /**
   * Cached RotateKey descriptor; null until first requested.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyRes> getRotateKeyMethod;

  /**
   * Lazily builds the unary descriptor mcpp.update.Channel/RotateKey with the same double-checked
   * steps.
   */
  public static io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyRes> getRotateKeyMethod() {
    io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyRes> getRotateKeyMethod;
    if ((getRotateKeyMethod = ChannelGrpc.getRotateKeyMethod) == null) {
      synchronized (ChannelGrpc.class) {
        if ((getRotateKeyMethod = ChannelGrpc.getRotateKeyMethod) == null) {
          ChannelGrpc.getRotateKeyMethod = getRotateKeyMethod =
              io.grpc.MethodDescriptor.<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "RotateKey"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyRes.getDefaultInstance()))
              .build();
        }
      }
    }
    return getRotateKeyMethod;
  }

  /**
   * Cached CopyRelease descriptor; null until first requested.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseRes> getCopyReleaseMethod;

  /**
   * Lazily builds the unary descriptor mcpp.update.Channel/CopyRelease with the same
   * double-checked steps.
   */
  public static io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseRes> getCopyReleaseMethod() {
    io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseRes> getCopyReleaseMethod;
    if ((getCopyReleaseMethod = ChannelGrpc.getCopyReleaseMethod) == null) {
      synchronized (ChannelGrpc.class) {
        if ((getCopyReleaseMethod = ChannelGrpc.getCopyReleaseMethod) == null) {
          ChannelGrpc.getCopyReleaseMethod = getCopyReleaseMethod =
              io.grpc.MethodDescriptor.<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "CopyRelease"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseRes.getDefaultInstance()))
              .build();
        }
      }
    }
    return getCopyReleaseMethod;
  }

  /**
   * Cached DeleteRelease descriptor; null until first requested.
   */
  private static volatile io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseRes> getDeleteReleaseMethod;

  /**
   * Lazily builds the unary descriptor mcpp.update.Channel/DeleteRelease, the last of the ten that
   * getServiceDescriptor lists.
   */
  public static io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseReq,
      com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseRes> getDeleteReleaseMethod() {
    io.grpc.MethodDescriptor<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseRes> getDeleteReleaseMethod;
    if ((getDeleteReleaseMethod = ChannelGrpc.getDeleteReleaseMethod) == null) {
      synchronized (ChannelGrpc.class) {
        if ((getDeleteReleaseMethod = ChannelGrpc.getDeleteReleaseMethod) == null) {
          ChannelGrpc.getDeleteReleaseMethod = getDeleteReleaseMethod =
              io.grpc.MethodDescriptor.<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseReq, com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseRes>newBuilder()
              .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
              .setFullMethodName(generateFullMethodName(SERVICE_NAME, "DeleteRelease"))
              .setSampledToLocalTracing(true)
              .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseReq.getDefaultInstance()))
              .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                  com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseRes.getDefaultInstance()))
              .build();
        }
      }
    }
    return getDeleteReleaseMethod;
  }

  /**
   * Creates a new async stub that supports all call types for the service
   */
  public static ChannelStub newStub(io.grpc.Channel channel) {
    // AbstractStub.newStub calls this factory with the given channel and default CallOptions; the
    // anonymous class is needed because ChannelStub's constructor is private and only code inside
    // ChannelGrpc can call it.
    io.grpc.stub.AbstractStub.StubFactory<ChannelStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ChannelStub>() {
        @Override
        public ChannelStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ChannelStub(channel, callOptions);
        }
      };
    // The returned stub has default CallOptions; deadlines, executors and similar settings are
    // added later through with* methods, which go through build() and return new stubs rather than
    // changing this one.
    return ChannelStub.newStub(factory, channel);
  }

  /**
   * Creates a new blocking-style stub that supports unary and streaming output calls on the service
   */
  public static ChannelBlockingStub newBlockingStub(
      io.grpc.Channel channel) {
    // Same factory pattern as newStub, producing the blocking stub through its private
    // constructor.
    io.grpc.stub.AbstractStub.StubFactory<ChannelBlockingStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ChannelBlockingStub>() {
        @Override
        public ChannelBlockingStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ChannelBlockingStub(channel, callOptions);
        }
      };
    // Result blocks the calling thread on each call; reuse it across threads freely since its
    // settings never change after creation.
    return ChannelBlockingStub.newStub(factory, channel);
  }

  /**
   * Creates a new ListenableFuture-style stub that supports unary calls on the service
   */
  public static ChannelFutureStub newFutureStub(
      io.grpc.Channel channel) {
    // Same factory pattern, producing the future stub through its private constructor.
    io.grpc.stub.AbstractStub.StubFactory<ChannelFutureStub> factory =
      new io.grpc.stub.AbstractStub.StubFactory<ChannelFutureStub>() {
        @Override
        public ChannelFutureStub newStub(io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
          return new ChannelFutureStub(channel, callOptions);
        }
      };
    // Each call on the result returns a ListenableFuture at once instead of blocking.
    return ChannelFutureStub.newStub(factory, channel);
  }

  /**
   * Server-side base: subclass it, override the methods to serve and register the instance with a
   * server, which calls bindService to learn the routing. Methods left unoverridden still answer,
   * with UNIMPLEMENTED status.
   */
  public static abstract class ChannelImplBase implements io.grpc.BindableService {

    /**
     * Default reply: sends UNIMPLEMENTED status for GetChannel on responseObserver and ignores the
     * request. An override must finish the call itself, with onNext then onCompleted, or onError.
     */
    public void getChannel(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelRes> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetChannelMethod(), responseObserver);
    }

    /**
     * Client-streaming form: the returned observer receives the client's StageReleaseReq stream.
     * The default reports UNIMPLEMENTED on responseObserver and returns a library-supplied
     * observer; an override returns its own and sends the single StageReleaseRes once the client's
     * stream has ended.
     */
    public io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseReq> stageRelease(
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseRes> responseObserver) {
      return io.grpc.stub.ServerCalls.asyncUnimplementedStreamingCall(getStageReleaseMethod(), responseObserver);
    }

    /**
     * Unimplemented default for PublishRelease; passing the descriptor lets the library name the
     * right method in the error.
     */
    public void publishRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseRes> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getPublishReleaseMethod(), responseObserver);
    }

    /**
     * Unimplemented default for UpdateRelease.
     */
    public void updateRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseRes> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getUpdateReleaseMethod(), responseObserver);
    }

    /**
     * Unimplemented default for ListReleases.
     */
    public void listReleases(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesRes> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getListReleasesMethod(), responseObserver);
    }

    /**
     * Unimplemented default for NextRelease.
     */
    public void nextRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseRes> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getNextReleaseMethod(), responseObserver);
    }

    /**
     * Unimplemented default for GetRelease.
     */
    public void getRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseRes> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getGetReleaseMethod(), responseObserver);
    }

    /**
     * Unimplemented default for RotateKey.
     */
    public void rotateKey(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyRes> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getRotateKeyMethod(), responseObserver);
    }

    /**
     * Unimplemented default for CopyRelease.
     */
    public void copyRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseRes> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getCopyReleaseMethod(), responseObserver);
    }

    /**
     * Unimplemented default for DeleteRelease.
     */
    public void deleteRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseRes> responseObserver) {
      io.grpc.stub.ServerCalls.asyncUnimplementedUnaryCall(getDeleteReleaseMethod(), responseObserver);
    }

    /**
     * Final, so subclasses change behaviour only by overriding the RPC methods, never the routing.
     * Each descriptor is paired with a MethodHandlers bound to this instance and a METHODID
     * constant, and the wrapper must match the call type: asyncUnaryCall drives the two-argument
     * invoke, asyncClientStreamingCall the one-argument one, so StageRelease with id 9 reaches
     * stageRelease. An id whose case sits in the other invoke ends in AssertionError when called.
     */
    @java.lang.Override public final io.grpc.ServerServiceDefinition bindService() {
      // getServiceDescriptor builds all ten method descriptors on first use;
      // ServerServiceDefinition's build checks that the handlers added here cover the descriptor's
      // methods.
      return io.grpc.ServerServiceDefinition.builder(getServiceDescriptor())
          .addMethod(
            getGetChannelMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelReq,
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelRes>(
                  this, METHODID_GET_CHANNEL)))
          .addMethod(
            getStageReleaseMethod(),
            io.grpc.stub.ServerCalls.asyncClientStreamingCall(
              new MethodHandlers<
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseReq,
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseRes>(
                  this, METHODID_STAGE_RELEASE)))
          .addMethod(
            getPublishReleaseMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseReq,
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseRes>(
                  this, METHODID_PUBLISH_RELEASE)))
          .addMethod(
            getUpdateReleaseMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseReq,
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseRes>(
                  this, METHODID_UPDATE_RELEASE)))
          .addMethod(
            getListReleasesMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesReq,
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesRes>(
                  this, METHODID_LIST_RELEASES)))
          .addMethod(
            getNextReleaseMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseReq,
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseRes>(
                  this, METHODID_NEXT_RELEASE)))
          .addMethod(
            getGetReleaseMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseReq,
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseRes>(
                  this, METHODID_GET_RELEASE)))
          .addMethod(
            getRotateKeyMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyReq,
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyRes>(
                  this, METHODID_ROTATE_KEY)))
          .addMethod(
            getCopyReleaseMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseReq,
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseRes>(
                  this, METHODID_COPY_RELEASE)))
          .addMethod(
            getDeleteReleaseMethod(),
            io.grpc.stub.ServerCalls.asyncUnaryCall(
              new MethodHandlers<
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseReq,
                com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseRes>(
                  this, METHODID_DELETE_RELEASE)))
          .build();
    }
  }

  /**
   * Non-blocking client: every method returns at once and results arrive on the StreamObserver the
   * caller supplies. Instances are immutable, so one stub can be shared and specialised copies
   * made through with* methods.
   */
  public static final class ChannelStub extends io.grpc.stub.AbstractAsyncStub<ChannelStub> {
    /**
     * Private: instances come only from newStub's factory or from build.
     */
    private ChannelStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Called by AbstractStub's with* methods to copy this stub with changed CallOptions; it must
     * return the same stub type so those copies keep the RPC methods.
     */
    @java.lang.Override
    protected ChannelStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new ChannelStub(channel, callOptions);
    }

    /**
     * The inner getChannel() is the inherited no-argument accessor returning the io.grpc.Channel,
     * not a recursive call to this RPC, which takes a request. asyncUnaryCall opens a new call,
     * sends the request and half-closes; the observer then gets one onNext followed by
     * onCompleted, or a single onError.
     */
    public void getChannel(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelRes> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetChannelMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Returns the request-side observer: call onNext once per StageReleaseReq and onCompleted to
     * stop sending; the one StageReleaseRes or an error then arrives on responseObserver. Each
     * invocation opens its own ClientCall.
     */
    public io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseReq> stageRelease(
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseRes> responseObserver) {
      return io.grpc.stub.ClientCalls.asyncClientStreamingCall(
          getChannel().newCall(getStageReleaseMethod(), getCallOptions()), responseObserver);
    }

    /**
     * Unary PublishRelease; the response or error is delivered on responseObserver, possibly on
     * another thread.
     */
    public void publishRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseRes> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getPublishReleaseMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Unary UpdateRelease, delivered asynchronously on responseObserver.
     */
    public void updateRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseRes> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getUpdateReleaseMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Unary ListReleases, delivered asynchronously on responseObserver.
     */
    public void listReleases(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesRes> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getListReleasesMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Unary NextRelease, delivered asynchronously on responseObserver.
     */
    public void nextRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseRes> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getNextReleaseMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Unary GetRelease, delivered asynchronously on responseObserver.
     */
    public void getRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseRes> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getGetReleaseMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Unary RotateKey, delivered asynchronously on responseObserver.
     */
    public void rotateKey(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyRes> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getRotateKeyMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Unary CopyRelease, delivered asynchronously on responseObserver.
     */
    public void copyRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseRes> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getCopyReleaseMethod(), getCallOptions()), request, responseObserver);
    }

    /**
     * Unary DeleteRelease, delivered asynchronously on responseObserver.
     */
    public void deleteRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseReq request,
        io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseRes> responseObserver) {
      io.grpc.stub.ClientCalls.asyncUnaryCall(
          getChannel().newCall(getDeleteReleaseMethod(), getCallOptions()), request, responseObserver);
    }
  }

  /**
   * Synchronous client: each method holds the calling thread until its response arrives. It offers
   * no stageRelease; client-streaming StageRelease is reached only through the async stub.
   */
  public static final class ChannelBlockingStub extends io.grpc.stub.AbstractBlockingStub<ChannelBlockingStub> {
    /**
     * Private: reached only through newBlockingStub's factory or build.
     */
    private ChannelBlockingStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Used by with* methods to return a reconfigured copy of this blocking stub.
     */
    @java.lang.Override
    protected ChannelBlockingStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new ChannelBlockingStub(channel, callOptions);
    }

    /**
     * blockingUnaryCall takes the channel and descriptor directly and waits for the reply; a
     * failed call surfaces here as a thrown StatusRuntimeException, and a deadline set in the
     * CallOptions bounds the wait.
     */
    public com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelRes getChannel(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelReq request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetChannelMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until PublishRelease completes; errors are thrown, not returned.
     */
    public com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseRes publishRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseReq request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getPublishReleaseMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until UpdateRelease completes.
     */
    public com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseRes updateRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseReq request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getUpdateReleaseMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until ListReleases completes.
     */
    public com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesRes listReleases(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesReq request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getListReleasesMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until NextRelease completes.
     */
    public com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseRes nextRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseReq request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getNextReleaseMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until GetRelease completes.
     */
    public com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseRes getRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseReq request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getGetReleaseMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until RotateKey completes.
     */
    public com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyRes rotateKey(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyReq request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getRotateKeyMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until CopyRelease completes.
     */
    public com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseRes copyRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseReq request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getCopyReleaseMethod(), getCallOptions(), request);
    }

    /**
     * Blocks until DeleteRelease completes.
     */
    public com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseRes deleteRelease(com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseReq request) {
      return io.grpc.stub.ClientCalls.blockingUnaryCall(
          getChannel(), getDeleteReleaseMethod(), getCallOptions(), request);
    }
  }

  /**
   * Unary-only client returning Guava ListenableFutures; like the blocking stub it has no
   * stageRelease.
   */
  public static final class ChannelFutureStub extends io.grpc.stub.AbstractFutureStub<ChannelFutureStub> {
    /**
     * Private: reached only through newFutureStub's factory or build.
     */
    private ChannelFutureStub(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * Used by with* methods to return a reconfigured copy of this future stub.
     */
    @java.lang.Override
    protected ChannelFutureStub build(
        io.grpc.Channel channel, io.grpc.CallOptions callOptions) {
      return new ChannelFutureStub(channel, callOptions);
    }

    /**
     * futureUnaryCall starts the call immediately and returns a future that completes with the
     * response or fails with the call's status; cancelling the future cancels the call.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelRes> getChannel(
        com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelReq request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetChannelMethod(), getCallOptions()), request);
    }

    /**
     * Returns a future for PublishRelease; the call is already running when it returns.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseRes> publishRelease(
        com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseReq request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getPublishReleaseMethod(), getCallOptions()), request);
    }

    /**
     * Returns a running future for UpdateRelease.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseRes> updateRelease(
        com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseReq request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getUpdateReleaseMethod(), getCallOptions()), request);
    }

    /**
     * Returns a running future for ListReleases.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesRes> listReleases(
        com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesReq request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getListReleasesMethod(), getCallOptions()), request);
    }

    /**
     * Returns a running future for NextRelease.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseRes> nextRelease(
        com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseReq request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getNextReleaseMethod(), getCallOptions()), request);
    }

    /**
     * Returns a running future for GetRelease.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseRes> getRelease(
        com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseReq request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getGetReleaseMethod(), getCallOptions()), request);
    }

    /**
     * Returns a running future for RotateKey.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyRes> rotateKey(
        com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyReq request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getRotateKeyMethod(), getCallOptions()), request);
    }

    /**
     * Returns a running future for CopyRelease.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseRes> copyRelease(
        com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseReq request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getCopyReleaseMethod(), getCallOptions()), request);
    }

    /**
     * Returns a running future for DeleteRelease.
     */
    public com.google.common.util.concurrent.ListenableFuture<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseRes> deleteRelease(
        com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseReq request) {
      return io.grpc.stub.ClientCalls.futureUnaryCall(
          getChannel().newCall(getDeleteReleaseMethod(), getCallOptions()), request);
    }
  }

  /**
   * Ids only select a switch branch in MethodHandlers, so they need only be distinct; ids 0 to 8
   * are unary and handled by the two-argument invoke.
   */
  private static final int METHODID_GET_CHANNEL = 0;
  private static final int METHODID_PUBLISH_RELEASE = 1;
  private static final int METHODID_UPDATE_RELEASE = 2;
  private static final int METHODID_LIST_RELEASES = 3;
  private static final int METHODID_NEXT_RELEASE = 4;
  private static final int METHODID_GET_RELEASE = 5;
  private static final int METHODID_ROTATE_KEY = 6;
  private static final int METHODID_COPY_RELEASE = 7;
  private static final int METHODID_DELETE_RELEASE = 8;
  /**
   * The only client-streaming id, handled by the one-argument invoke; a new streaming method needs
   * its case there, not in the unary switch.
   */
  private static final int METHODID_STAGE_RELEASE = 9;

  // Routes incoming server calls to the service implementation by method id.
  private static final class MethodHandlers<Req, Resp> implements
      io.grpc.stub.ServerCalls.UnaryMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ServerStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.ClientStreamingMethod<Req, Resp>,
      io.grpc.stub.ServerCalls.BidiStreamingMethod<Req, Resp> {
    /**
     * Implementation whose overrides receive calls; bindService creates fresh handlers pointing at
     * its own instance each time it runs.
     */
    private final ChannelImplBase serviceImpl;
    /**
     * Fixed at construction, so one handler object serves exactly one method.
     */
    private final int methodId;

    MethodHandlers(ChannelImplBase serviceImpl, int methodId) {
      this.serviceImpl = serviceImpl;
      this.methodId = methodId;
    }

    /**
     * Serves unary calls and, having the same signature, satisfies the server-streaming interface
     * too. It casts the erased request and observer to the method's concrete types; the casts hold
     * because bindService pairs each id with the descriptor of matching types, which is why
     * unchecked warnings are suppressed.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public void invoke(Req request, io.grpc.stub.StreamObserver<Resp> responseObserver) {
      // Example: a PublishRelease call was bound with id 1, so the second case casts to
      // PublishReleaseReq and calls publishRelease on the implementation.
      switch (methodId) {
        case METHODID_GET_CHANNEL:
          serviceImpl.getChannel((com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelReq) request,
              (io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetChannelRes>) responseObserver);
          break;
        case METHODID_PUBLISH_RELEASE:
          serviceImpl.publishRelease((com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseReq) request,
              (io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.PublishReleaseRes>) responseObserver);
          break;
        case METHODID_UPDATE_RELEASE:
          serviceImpl.updateRelease((com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseReq) request,
              (io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.UpdateReleaseRes>) responseObserver);
          break;
        case METHODID_LIST_RELEASES:
          serviceImpl.listReleases((com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesReq) request,
              (io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.ListReleasesRes>) responseObserver);
          break;
        case METHODID_NEXT_RELEASE:
          serviceImpl.nextRelease((com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseReq) request,
              (io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.NextReleaseRes>) responseObserver);
          break;
        case METHODID_GET_RELEASE:
          serviceImpl.getRelease((com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseReq) request,
              (io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.GetReleaseRes>) responseObserver);
          break;
        case METHODID_ROTATE_KEY:
          serviceImpl.rotateKey((com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyReq) request,
              (io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.RotateKeyRes>) responseObserver);
          break;
        case METHODID_COPY_RELEASE:
          serviceImpl.copyRelease((com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseReq) request,
              (io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.CopyReleaseRes>) responseObserver);
          break;
        case METHODID_DELETE_RELEASE:
          serviceImpl.deleteRelease((com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseReq) request,
              (io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.DeleteReleaseRes>) responseObserver);
          break;
        default:
          // Reached only when an id bound with a unary wrapper has no case here, such as 9.
          throw new AssertionError();
      }
    }

    /**
     * Serves client-streaming calls and, with the same signature, the bidi interface; it returns
     * the implementation's request observer, which the library then feeds with incoming messages.
     */
    @java.lang.Override
    @java.lang.SuppressWarnings("unchecked")
    public io.grpc.stub.StreamObserver<Req> invoke(
        io.grpc.stub.StreamObserver<Resp> responseObserver) {
      switch (methodId) {
        case METHODID_STAGE_RELEASE:
          // The cast back to StreamObserver of Req holds because Req is StageReleaseReq for this
          // id.
          return (io.grpc.stub.StreamObserver<Req>) serviceImpl.stageRelease(
              (io.grpc.stub.StreamObserver<com.zalmefen.wellevex.grpc.update.ChannelOuterClass.StageReleaseRes>) responseObserver);
        default:
          // Any unary id arriving here was bound with a streaming wrapper.
          throw new AssertionError();
      }
    }
  }

  /**
   * Cached service descriptor; null until getServiceDescriptor first runs, then never changed.
   */
  private static volatile io.grpc.ServiceDescriptor serviceDescriptor;

  /**
   * Same double-checked lazy build as the method getters, guarded by the same ChannelGrpc.class
   * lock and volatile field.
   */
  public static io.grpc.ServiceDescriptor getServiceDescriptor() {
    io.grpc.ServiceDescriptor result = serviceDescriptor;
    if (result == null) {
      // While holding the lock this calls the ten descriptor getters, which lock ChannelGrpc.class
      // again; Java monitors are reentrant, so this nesting cannot deadlock.
      synchronized (ChannelGrpc.class) {
        result = serviceDescriptor;
        if (result == null) {
          // Lists all ten descriptors under SERVICE_NAME, and the builder checks each full name
          // belongs to that service. bindService starts from this descriptor, so a method added
          // there but missing here fails when the server definition is built.
          serviceDescriptor = result = io.grpc.ServiceDescriptor.newBuilder(SERVICE_NAME)
              .addMethod(getGetChannelMethod())
              .addMethod(getStageReleaseMethod())
              .addMethod(getPublishReleaseMethod())
              .addMethod(getUpdateReleaseMethod())
              .addMethod(getListReleasesMethod())
              .addMethod(getNextReleaseMethod())
              .addMethod(getGetReleaseMethod())
              .addMethod(getRotateKeyMethod())
              .addMethod(getCopyReleaseMethod())
              .addMethod(getDeleteReleaseMethod())
              .build();
        }
      }
    }
    // Returns the local, so callers get the descriptor this thread read or built without a second
    // volatile read.
    return result;
  }
}
