package com.zalmefen.wellevex.magicwand.wifi;

public final class Wifi {
  private Wifi() {}

  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * <pre>
   * Represents all supported configuration types
   * </pre>
   *
   * Protobuf type {@code WifiConfig}
   */
  public  static final class WifiConfig extends
      com.google.protobuf.GeneratedMessageLite<
          WifiConfig, WifiConfig.Builder> implements
      // @@protoc_insertion_point(message_implements:WifiConfig)
      WifiConfigOrBuilder {
    private WifiConfig() {
    }
    private int configCase_ = 0;
    private java.lang.Object config_;
    public enum ConfigCase {
      STATION(1),
      SOFT_AP(2),
      CONFIG_NOT_SET(0);
      private final int value;
      private ConfigCase(int value) {
        this.value = value;
      }
      /**
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @java.lang.Deprecated
      public static ConfigCase valueOf(int value) {
        return forNumber(value);
      }

      public static ConfigCase forNumber(int value) {
        switch (value) {
          case 1: return STATION;
          case 2: return SOFT_AP;
          case 0: return CONFIG_NOT_SET;
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    @java.lang.Override
    public ConfigCase
    getConfigCase() {
      return ConfigCase.forNumber(
          configCase_);
    }

    private void clearConfig() {
      configCase_ = 0;
      config_ = null;
    }

    public static final int STATION_FIELD_NUMBER = 1;
    /**
     * <pre>
     * Station mode config
     * </pre>
     *
     * <code>.WifiStationConfig station = 1;</code>
     */
    @java.lang.Override
    public boolean hasStation() {
      return configCase_ == 1;
    }
    /**
     * <pre>
     * Station mode config
     * </pre>
     *
     * <code>.WifiStationConfig station = 1;</code>
     */
    @java.lang.Override
    public WifiStationConfig getStation() {
      if (configCase_ == 1) {
         return (WifiStationConfig) config_;
      }
      return WifiStationConfig.getDefaultInstance();
    }
    /**
     * <pre>
     * Station mode config
     * </pre>
     *
     * <code>.WifiStationConfig station = 1;</code>
     */
    private void setStation(WifiStationConfig value) {
      value.getClass();
  config_ = value;
      configCase_ = 1;
    }
    /**
     * <pre>
     * Station mode config
     * </pre>
     *
     * <code>.WifiStationConfig station = 1;</code>
     */
    @java.lang.SuppressWarnings({"ReferenceEquality", "StringEquality"})
    private void mergeStation(WifiStationConfig value) {
      value.getClass();
      if (configCase_ == 1
          && config_ != WifiStationConfig.getDefaultInstance()) {
        config_ = WifiStationConfig.newBuilder((WifiStationConfig) config_)
            .mergeFrom(value).buildPartial();
      } else {
        config_ = value;
      }
      configCase_ = 1;
    }
    /**
     * <pre>
     * Station mode config
     * </pre>
     *
     * <code>.WifiStationConfig station = 1;</code>
     */
    private void clearStation() {
      if (configCase_ == 1) {
        configCase_ = 0;
        config_ = null;
      }
    }

    public static final int SOFT_AP_FIELD_NUMBER = 2;
    /**
     * <pre>
     * AP mode config
     * </pre>
     *
     * <code>.WifiAPConfig soft_ap = 2;</code>
     */
    @java.lang.Override
    public boolean hasSoftAp() {
      return configCase_ == 2;
    }
    /**
     * <pre>
     * AP mode config
     * </pre>
     *
     * <code>.WifiAPConfig soft_ap = 2;</code>
     */
    @java.lang.Override
    public WifiAPConfig getSoftAp() {
      if (configCase_ == 2) {
         return (WifiAPConfig) config_;
      }
      return WifiAPConfig.getDefaultInstance();
    }
    /**
     * <pre>
     * AP mode config
     * </pre>
     *
     * <code>.WifiAPConfig soft_ap = 2;</code>
     */
    private void setSoftAp(WifiAPConfig value) {
      value.getClass();
  config_ = value;
      configCase_ = 2;
    }
    /**
     * <pre>
     * AP mode config
     * </pre>
     *
     * <code>.WifiAPConfig soft_ap = 2;</code>
     */
    @java.lang.SuppressWarnings({"ReferenceEquality", "StringEquality"})
    private void mergeSoftAp(WifiAPConfig value) {
      value.getClass();
      if (configCase_ == 2
          && config_ != WifiAPConfig.getDefaultInstance()) {
        config_ = WifiAPConfig.newBuilder((WifiAPConfig) config_)
            .mergeFrom(value).buildPartial();
      } else {
        config_ = value;
      }
      configCase_ = 2;
    }
    /**
     * <pre>
     * AP mode config
     * </pre>
     *
     * <code>.WifiAPConfig soft_ap = 2;</code>
     */
    private void clearSoftAp() {
      if (configCase_ == 2) {
        configCase_ = 0;
        config_ = null;
      }
    }

    public static WifiConfig parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WifiConfig parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WifiConfig parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WifiConfig parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WifiConfig parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WifiConfig parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WifiConfig parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WifiConfig parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WifiConfig parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WifiConfig parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WifiConfig parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WifiConfig parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(WifiConfig prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     * Represents all supported configuration types
     * </pre>
     *
     * Protobuf type {@code WifiConfig}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          WifiConfig, Builder> implements
        // @@protoc_insertion_point(builder_implements:WifiConfig)
        WifiConfigOrBuilder {
      // Construct using WifiConfig.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      @java.lang.Override
      public ConfigCase
          getConfigCase() {
        return instance.getConfigCase();
      }

      public Builder clearConfig() {
        copyOnWrite();
        instance.clearConfig();
        return this;
      }

      /**
       * <pre>
       * Station mode config
       * </pre>
       *
       * <code>.WifiStationConfig station = 1;</code>
       */
      @java.lang.Override
      public boolean hasStation() {
        return instance.hasStation();
      }
      /**
       * <pre>
       * Station mode config
       * </pre>
       *
       * <code>.WifiStationConfig station = 1;</code>
       */
      @java.lang.Override
      public WifiStationConfig getStation() {
        return instance.getStation();
      }
      /**
       * <pre>
       * Station mode config
       * </pre>
       *
       * <code>.WifiStationConfig station = 1;</code>
       */
      public Builder setStation(WifiStationConfig value) {
        copyOnWrite();
        instance.setStation(value);
        return this;
        }
      /**
       * <pre>
       * Station mode config
       * </pre>
       *
       * <code>.WifiStationConfig station = 1;</code>
       */
      public Builder setStation(
          WifiStationConfig.Builder builderForValue) {
        copyOnWrite();
        instance.setStation(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * Station mode config
       * </pre>
       *
       * <code>.WifiStationConfig station = 1;</code>
       */
      public Builder mergeStation(WifiStationConfig value) {
        copyOnWrite();
        instance.mergeStation(value);
        return this;
      }
      /**
       * <pre>
       * Station mode config
       * </pre>
       *
       * <code>.WifiStationConfig station = 1;</code>
       */
      public Builder clearStation() {
        copyOnWrite();
        instance.clearStation();
        return this;
      }

      /**
       * <pre>
       * AP mode config
       * </pre>
       *
       * <code>.WifiAPConfig soft_ap = 2;</code>
       */
      @java.lang.Override
      public boolean hasSoftAp() {
        return instance.hasSoftAp();
      }
      /**
       * <pre>
       * AP mode config
       * </pre>
       *
       * <code>.WifiAPConfig soft_ap = 2;</code>
       */
      @java.lang.Override
      public WifiAPConfig getSoftAp() {
        return instance.getSoftAp();
      }
      /**
       * <pre>
       * AP mode config
       * </pre>
       *
       * <code>.WifiAPConfig soft_ap = 2;</code>
       */
      public Builder setSoftAp(WifiAPConfig value) {
        copyOnWrite();
        instance.setSoftAp(value);
        return this;
        }
      /**
       * <pre>
       * AP mode config
       * </pre>
       *
       * <code>.WifiAPConfig soft_ap = 2;</code>
       */
      public Builder setSoftAp(
          WifiAPConfig.Builder builderForValue) {
        copyOnWrite();
        instance.setSoftAp(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * AP mode config
       * </pre>
       *
       * <code>.WifiAPConfig soft_ap = 2;</code>
       */
      public Builder mergeSoftAp(WifiAPConfig value) {
        copyOnWrite();
        instance.mergeSoftAp(value);
        return this;
      }
      /**
       * <pre>
       * AP mode config
       * </pre>
       *
       * <code>.WifiAPConfig soft_ap = 2;</code>
       */
      public Builder clearSoftAp() {
        copyOnWrite();
        instance.clearSoftAp();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:WifiConfig)
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new WifiConfig();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "config_",
              "configCase_",
              WifiStationConfig.class,
              WifiAPConfig.class,
            };
            java.lang.String info =
                "\u0000\u0002\u0001\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001<\u0000\u0002" +
                "<\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<WifiConfig> parser = PARSER;
          if (parser == null) {
            synchronized (WifiConfig.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<WifiConfig>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:WifiConfig)
    private static final WifiConfig DEFAULT_INSTANCE;
    static {
      WifiConfig defaultInstance = new WifiConfig();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        WifiConfig.class, defaultInstance);
    }

    public static WifiConfig getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<WifiConfig> PARSER;

    public static com.google.protobuf.Parser<WifiConfig> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface WifiConfigOrBuilder extends
      // @@protoc_insertion_point(interface_extends:WifiConfig)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * Station mode config
     * </pre>
     *
     * <code>.WifiStationConfig station = 1;</code>
     */
    boolean hasStation();
    /**
     * <pre>
     * Station mode config
     * </pre>
     *
     * <code>.WifiStationConfig station = 1;</code>
     */
    WifiStationConfig getStation();

    /**
     * <pre>
     * AP mode config
     * </pre>
     *
     * <code>.WifiAPConfig soft_ap = 2;</code>
     */
    boolean hasSoftAp();
    /**
     * <pre>
     * AP mode config
     * </pre>
     *
     * <code>.WifiAPConfig soft_ap = 2;</code>
     */
    WifiAPConfig getSoftAp();

    public WifiConfig.ConfigCase getConfigCase();
  }
  /**
   * Protobuf type {@code WifiAPConfig}
   */
  public  static final class WifiAPConfig extends
      com.google.protobuf.GeneratedMessageLite<
          WifiAPConfig, WifiAPConfig.Builder> implements
      // @@protoc_insertion_point(message_implements:WifiAPConfig)
      WifiAPConfigOrBuilder {
    private WifiAPConfig() {
      ssid_ = "";
      password_ = "";
    }
    public static final int SSID_FIELD_NUMBER = 1;
    private java.lang.String ssid_;
    /**
     * <code>string ssid = 1;</code>
     */
    @java.lang.Override
    public java.lang.String getSsid() {
      return ssid_;
    }
    /**
     * <code>string ssid = 1;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSsidBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(ssid_);
    }
    /**
     * <code>string ssid = 1;</code>
     */
    private void setSsid(
        java.lang.String value) {
      value.getClass();
  ssid_ = value;
    }
    /**
     * <code>string ssid = 1;</code>
     */
    private void clearSsid() {

      ssid_ = getDefaultInstance().getSsid();
    }
    /**
     * <code>string ssid = 1;</code>
     */
    private void setSsidBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      ssid_ = value.toStringUtf8();

    }

    public static final int PASSWORD_FIELD_NUMBER = 2;
    private java.lang.String password_;
    /**
     * <code>string password = 2;</code>
     */
    @java.lang.Override
    public java.lang.String getPassword() {
      return password_;
    }
    /**
     * <code>string password = 2;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPasswordBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(password_);
    }
    /**
     * <code>string password = 2;</code>
     */
    private void setPassword(
        java.lang.String value) {
      value.getClass();
  password_ = value;
    }
    /**
     * <code>string password = 2;</code>
     */
    private void clearPassword() {

      password_ = getDefaultInstance().getPassword();
    }
    /**
     * <code>string password = 2;</code>
     */
    private void setPasswordBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      password_ = value.toStringUtf8();

    }

    public static final int CHANNEL_FIELD_NUMBER = 3;
    private int channel_;
    /**
     * <code>int32 channel = 3;</code>
     */
    @java.lang.Override
    public int getChannel() {
      return channel_;
    }
    /**
     * <code>int32 channel = 3;</code>
     */
    private void setChannel(int value) {

      channel_ = value;
    }
    /**
     * <code>int32 channel = 3;</code>
     */
    private void clearChannel() {

      channel_ = 0;
    }

    public static final int LOCAL_IP_FIELD_NUMBER = 4;
    private int localIp_;
    /**
     * <pre>
     * AP Network interface
     * </pre>
     *
     * <code>uint32 local_ip = 4;</code>
     */
    @java.lang.Override
    public int getLocalIp() {
      return localIp_;
    }
    /**
     * <pre>
     * AP Network interface
     * </pre>
     *
     * <code>uint32 local_ip = 4;</code>
     */
    private void setLocalIp(int value) {

      localIp_ = value;
    }
    /**
     * <pre>
     * AP Network interface
     * </pre>
     *
     * <code>uint32 local_ip = 4;</code>
     */
    private void clearLocalIp() {

      localIp_ = 0;
    }

    public static final int GATEWAY_FIELD_NUMBER = 5;
    private int gateway_;
    /**
     * <code>uint32 gateway = 5;</code>
     */
    @java.lang.Override
    public int getGateway() {
      return gateway_;
    }
    /**
     * <code>uint32 gateway = 5;</code>
     */
    private void setGateway(int value) {

      gateway_ = value;
    }
    /**
     * <code>uint32 gateway = 5;</code>
     */
    private void clearGateway() {

      gateway_ = 0;
    }

    public static final int SUBNET_FIELD_NUMBER = 6;
    private int subnet_;
    /**
     * <code>uint32 subnet = 6;</code>
     */
    @java.lang.Override
    public int getSubnet() {
      return subnet_;
    }
    /**
     * <code>uint32 subnet = 6;</code>
     */
    private void setSubnet(int value) {

      subnet_ = value;
    }
    /**
     * <code>uint32 subnet = 6;</code>
     */
    private void clearSubnet() {

      subnet_ = 0;
    }

    public static WifiAPConfig parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WifiAPConfig parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WifiAPConfig parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WifiAPConfig parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WifiAPConfig parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WifiAPConfig parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WifiAPConfig parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WifiAPConfig parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WifiAPConfig parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WifiAPConfig parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WifiAPConfig parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WifiAPConfig parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(WifiAPConfig prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code WifiAPConfig}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          WifiAPConfig, Builder> implements
        // @@protoc_insertion_point(builder_implements:WifiAPConfig)
        WifiAPConfigOrBuilder {
      // Construct using WifiAPConfig.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * <code>string ssid = 1;</code>
       */
      @java.lang.Override
      public java.lang.String getSsid() {
        return instance.getSsid();
      }
      /**
       * <code>string ssid = 1;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSsidBytes() {
        return instance.getSsidBytes();
      }
      /**
       * <code>string ssid = 1;</code>
       */
      public Builder setSsid(
          java.lang.String value) {
        copyOnWrite();
        instance.setSsid(value);
        return this;
      }
      /**
       * <code>string ssid = 1;</code>
       */
      public Builder clearSsid() {
        copyOnWrite();
        instance.clearSsid();
        return this;
      }
      /**
       * <code>string ssid = 1;</code>
       */
      public Builder setSsidBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSsidBytes(value);
        return this;
      }

      /**
       * <code>string password = 2;</code>
       */
      @java.lang.Override
      public java.lang.String getPassword() {
        return instance.getPassword();
      }
      /**
       * <code>string password = 2;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getPasswordBytes() {
        return instance.getPasswordBytes();
      }
      /**
       * <code>string password = 2;</code>
       */
      public Builder setPassword(
          java.lang.String value) {
        copyOnWrite();
        instance.setPassword(value);
        return this;
      }
      /**
       * <code>string password = 2;</code>
       */
      public Builder clearPassword() {
        copyOnWrite();
        instance.clearPassword();
        return this;
      }
      /**
       * <code>string password = 2;</code>
       */
      public Builder setPasswordBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPasswordBytes(value);
        return this;
      }

      /**
       * <code>int32 channel = 3;</code>
       */
      @java.lang.Override
      public int getChannel() {
        return instance.getChannel();
      }
      /**
       * <code>int32 channel = 3;</code>
       */
      public Builder setChannel(int value) {
        copyOnWrite();
        instance.setChannel(value);
        return this;
      }
      /**
       * <code>int32 channel = 3;</code>
       */
      public Builder clearChannel() {
        copyOnWrite();
        instance.clearChannel();
        return this;
      }

      /**
       * <pre>
       * AP Network interface
       * </pre>
       *
       * <code>uint32 local_ip = 4;</code>
       */
      @java.lang.Override
      public int getLocalIp() {
        return instance.getLocalIp();
      }
      /**
       * <pre>
       * AP Network interface
       * </pre>
       *
       * <code>uint32 local_ip = 4;</code>
       */
      public Builder setLocalIp(int value) {
        copyOnWrite();
        instance.setLocalIp(value);
        return this;
      }
      /**
       * <pre>
       * AP Network interface
       * </pre>
       *
       * <code>uint32 local_ip = 4;</code>
       */
      public Builder clearLocalIp() {
        copyOnWrite();
        instance.clearLocalIp();
        return this;
      }

      /**
       * <code>uint32 gateway = 5;</code>
       */
      @java.lang.Override
      public int getGateway() {
        return instance.getGateway();
      }
      /**
       * <code>uint32 gateway = 5;</code>
       */
      public Builder setGateway(int value) {
        copyOnWrite();
        instance.setGateway(value);
        return this;
      }
      /**
       * <code>uint32 gateway = 5;</code>
       */
      public Builder clearGateway() {
        copyOnWrite();
        instance.clearGateway();
        return this;
      }

      /**
       * <code>uint32 subnet = 6;</code>
       */
      @java.lang.Override
      public int getSubnet() {
        return instance.getSubnet();
      }
      /**
       * <code>uint32 subnet = 6;</code>
       */
      public Builder setSubnet(int value) {
        copyOnWrite();
        instance.setSubnet(value);
        return this;
      }
      /**
       * <code>uint32 subnet = 6;</code>
       */
      public Builder clearSubnet() {
        copyOnWrite();
        instance.clearSubnet();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:WifiAPConfig)
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new WifiAPConfig();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "ssid_",
              "password_",
              "channel_",
              "localIp_",
              "gateway_",
              "subnet_",
            };
            java.lang.String info =
                "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002\u0208" +
                "\u0003\u0004\u0004\u000b\u0005\u000b\u0006\u000b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<WifiAPConfig> parser = PARSER;
          if (parser == null) {
            synchronized (WifiAPConfig.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<WifiAPConfig>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:WifiAPConfig)
    private static final WifiAPConfig DEFAULT_INSTANCE;
    static {
      WifiAPConfig defaultInstance = new WifiAPConfig();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        WifiAPConfig.class, defaultInstance);
    }

    public static WifiAPConfig getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<WifiAPConfig> PARSER;

    public static com.google.protobuf.Parser<WifiAPConfig> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface WifiAPConfigOrBuilder extends
      // @@protoc_insertion_point(interface_extends:WifiAPConfig)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>string ssid = 1;</code>
     */
    java.lang.String getSsid();
    /**
     * <code>string ssid = 1;</code>
     */
    com.google.protobuf.ByteString
        getSsidBytes();

    /**
     * <code>string password = 2;</code>
     */
    java.lang.String getPassword();
    /**
     * <code>string password = 2;</code>
     */
    com.google.protobuf.ByteString
        getPasswordBytes();

    /**
     * <code>int32 channel = 3;</code>
     */
    int getChannel();

    /**
     * <pre>
     * AP Network interface
     * </pre>
     *
     * <code>uint32 local_ip = 4;</code>
     */
    int getLocalIp();

    /**
     * <code>uint32 gateway = 5;</code>
     */
    int getGateway();

    /**
     * <code>uint32 subnet = 6;</code>
     */
    int getSubnet();
  }
  /**
   * Protobuf type {@code WifiStationConfig}
   */
  public  static final class WifiStationConfig extends
      com.google.protobuf.GeneratedMessageLite<
          WifiStationConfig, WifiStationConfig.Builder> implements
      // @@protoc_insertion_point(message_implements:WifiStationConfig)
      WifiStationConfigOrBuilder {
    private WifiStationConfig() {
      ssid_ = "";
      password_ = "";
      bssid_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int AUTH_MODE_FIELD_NUMBER = 1;
    private int authMode_;
    /**
     * <code>.WifiAuthMode auth_mode = 1;</code>
     */
    @java.lang.Override
    public int getAuthModeValue() {
      return authMode_;
    }
    /**
     * <code>.WifiAuthMode auth_mode = 1;</code>
     */
    @java.lang.Override
    public WifiConstants.WifiAuthMode getAuthMode() {
      WifiConstants.WifiAuthMode result = WifiConstants.WifiAuthMode.forNumber(authMode_);
      return result == null ? WifiConstants.WifiAuthMode.UNRECOGNIZED : result;
    }
    /**
     * <code>.WifiAuthMode auth_mode = 1;</code>
     */
    private void setAuthModeValue(int value) {
        authMode_ = value;
    }
    /**
     * <code>.WifiAuthMode auth_mode = 1;</code>
     */
    private void setAuthMode(WifiConstants.WifiAuthMode value) {
      authMode_ = value.getNumber();

    }
    /**
     * <code>.WifiAuthMode auth_mode = 1;</code>
     */
    private void clearAuthMode() {

      authMode_ = 0;
    }

    public static final int SSID_FIELD_NUMBER = 2;
    private java.lang.String ssid_;
    /**
     * <code>string ssid = 2;</code>
     */
    @java.lang.Override
    public java.lang.String getSsid() {
      return ssid_;
    }
    /**
     * <code>string ssid = 2;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSsidBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(ssid_);
    }
    /**
     * <code>string ssid = 2;</code>
     */
    private void setSsid(
        java.lang.String value) {
      value.getClass();
  ssid_ = value;
    }
    /**
     * <code>string ssid = 2;</code>
     */
    private void clearSsid() {

      ssid_ = getDefaultInstance().getSsid();
    }
    /**
     * <code>string ssid = 2;</code>
     */
    private void setSsidBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      ssid_ = value.toStringUtf8();

    }

    public static final int PASSWORD_FIELD_NUMBER = 3;
    private java.lang.String password_;
    /**
     * <code>string password = 3;</code>
     */
    @java.lang.Override
    public java.lang.String getPassword() {
      return password_;
    }
    /**
     * <code>string password = 3;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getPasswordBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(password_);
    }
    /**
     * <code>string password = 3;</code>
     */
    private void setPassword(
        java.lang.String value) {
      value.getClass();
  password_ = value;
    }
    /**
     * <code>string password = 3;</code>
     */
    private void clearPassword() {

      password_ = getDefaultInstance().getPassword();
    }
    /**
     * <code>string password = 3;</code>
     */
    private void setPasswordBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      password_ = value.toStringUtf8();

    }

    public static final int CHANNEL_FIELD_NUMBER = 4;
    private int channel_;
    /**
     * <code>int32 channel = 4;</code>
     */
    @java.lang.Override
    public int getChannel() {
      return channel_;
    }
    /**
     * <code>int32 channel = 4;</code>
     */
    private void setChannel(int value) {

      channel_ = value;
    }
    /**
     * <code>int32 channel = 4;</code>
     */
    private void clearChannel() {

      channel_ = 0;
    }

    public static final int BSSID_FIELD_NUMBER = 5;
    private com.google.protobuf.ByteString bssid_;
    /**
     * <code>bytes bssid = 5;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getBssid() {
      return bssid_;
    }
    /**
     * <code>bytes bssid = 5;</code>
     */
    private void setBssid(com.google.protobuf.ByteString value) {
      value.getClass();

      bssid_ = value;
    }
    /**
     * <code>bytes bssid = 5;</code>
     */
    private void clearBssid() {

      bssid_ = getDefaultInstance().getBssid();
    }

    public static final int STATIC_IP_FIELD_NUMBER = 6;
    private int staticIp_;
    /**
     * <code>uint32 static_ip = 6;</code>
     */
    @java.lang.Override
    public int getStaticIp() {
      return staticIp_;
    }
    /**
     * <code>uint32 static_ip = 6;</code>
     */
    private void setStaticIp(int value) {

      staticIp_ = value;
    }
    /**
     * <code>uint32 static_ip = 6;</code>
     */
    private void clearStaticIp() {

      staticIp_ = 0;
    }

    public static final int GATEWAY_FIELD_NUMBER = 7;
    private int gateway_;
    /**
     * <code>uint32 gateway = 7;</code>
     */
    @java.lang.Override
    public int getGateway() {
      return gateway_;
    }
    /**
     * <code>uint32 gateway = 7;</code>
     */
    private void setGateway(int value) {

      gateway_ = value;
    }
    /**
     * <code>uint32 gateway = 7;</code>
     */
    private void clearGateway() {

      gateway_ = 0;
    }

    public static final int SUBNET_FIELD_NUMBER = 8;
    private int subnet_;
    /**
     * <code>uint32 subnet = 8;</code>
     */
    @java.lang.Override
    public int getSubnet() {
      return subnet_;
    }
    /**
     * <code>uint32 subnet = 8;</code>
     */
    private void setSubnet(int value) {

      subnet_ = value;
    }
    /**
     * <code>uint32 subnet = 8;</code>
     */
    private void clearSubnet() {

      subnet_ = 0;
    }

    public static final int DNS1_FIELD_NUMBER = 9;
    private int dns1_;
    /**
     * <code>uint32 dns1 = 9;</code>
     */
    @java.lang.Override
    public int getDns1() {
      return dns1_;
    }
    /**
     * <code>uint32 dns1 = 9;</code>
     */
    private void setDns1(int value) {

      dns1_ = value;
    }
    /**
     * <code>uint32 dns1 = 9;</code>
     */
    private void clearDns1() {

      dns1_ = 0;
    }

    public static final int DNS2_FIELD_NUMBER = 10;
    private int dns2_;
    /**
     * <code>uint32 dns2 = 10;</code>
     */
    @java.lang.Override
    public int getDns2() {
      return dns2_;
    }
    /**
     * <code>uint32 dns2 = 10;</code>
     */
    private void setDns2(int value) {

      dns2_ = value;
    }
    /**
     * <code>uint32 dns2 = 10;</code>
     */
    private void clearDns2() {

      dns2_ = 0;
    }

    public static WifiStationConfig parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WifiStationConfig parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WifiStationConfig parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WifiStationConfig parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WifiStationConfig parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WifiStationConfig parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WifiStationConfig parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WifiStationConfig parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WifiStationConfig parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WifiStationConfig parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WifiStationConfig parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WifiStationConfig parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(WifiStationConfig prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code WifiStationConfig}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          WifiStationConfig, Builder> implements
        // @@protoc_insertion_point(builder_implements:WifiStationConfig)
        WifiStationConfigOrBuilder {
      // Construct using WifiStationConfig.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * <code>.WifiAuthMode auth_mode = 1;</code>
       */
      @java.lang.Override
      public int getAuthModeValue() {
        return instance.getAuthModeValue();
      }
      /**
       * <code>.WifiAuthMode auth_mode = 1;</code>
       */
      public Builder setAuthModeValue(int value) {
        copyOnWrite();
        instance.setAuthModeValue(value);
        return this;
      }
      /**
       * <code>.WifiAuthMode auth_mode = 1;</code>
       */
      @java.lang.Override
      public WifiConstants.WifiAuthMode getAuthMode() {
        return instance.getAuthMode();
      }
      /**
       * <code>.WifiAuthMode auth_mode = 1;</code>
       */
      public Builder setAuthMode(WifiConstants.WifiAuthMode value) {
        copyOnWrite();
        instance.setAuthMode(value);
        return this;
      }
      /**
       * <code>.WifiAuthMode auth_mode = 1;</code>
       */
      public Builder clearAuthMode() {
        copyOnWrite();
        instance.clearAuthMode();
        return this;
      }

      /**
       * <code>string ssid = 2;</code>
       */
      @java.lang.Override
      public java.lang.String getSsid() {
        return instance.getSsid();
      }
      /**
       * <code>string ssid = 2;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSsidBytes() {
        return instance.getSsidBytes();
      }
      /**
       * <code>string ssid = 2;</code>
       */
      public Builder setSsid(
          java.lang.String value) {
        copyOnWrite();
        instance.setSsid(value);
        return this;
      }
      /**
       * <code>string ssid = 2;</code>
       */
      public Builder clearSsid() {
        copyOnWrite();
        instance.clearSsid();
        return this;
      }
      /**
       * <code>string ssid = 2;</code>
       */
      public Builder setSsidBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSsidBytes(value);
        return this;
      }

      /**
       * <code>string password = 3;</code>
       */
      @java.lang.Override
      public java.lang.String getPassword() {
        return instance.getPassword();
      }
      /**
       * <code>string password = 3;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getPasswordBytes() {
        return instance.getPasswordBytes();
      }
      /**
       * <code>string password = 3;</code>
       */
      public Builder setPassword(
          java.lang.String value) {
        copyOnWrite();
        instance.setPassword(value);
        return this;
      }
      /**
       * <code>string password = 3;</code>
       */
      public Builder clearPassword() {
        copyOnWrite();
        instance.clearPassword();
        return this;
      }
      /**
       * <code>string password = 3;</code>
       */
      public Builder setPasswordBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setPasswordBytes(value);
        return this;
      }

      /**
       * <code>int32 channel = 4;</code>
       */
      @java.lang.Override
      public int getChannel() {
        return instance.getChannel();
      }
      /**
       * <code>int32 channel = 4;</code>
       */
      public Builder setChannel(int value) {
        copyOnWrite();
        instance.setChannel(value);
        return this;
      }
      /**
       * <code>int32 channel = 4;</code>
       */
      public Builder clearChannel() {
        copyOnWrite();
        instance.clearChannel();
        return this;
      }

      /**
       * <code>bytes bssid = 5;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString getBssid() {
        return instance.getBssid();
      }
      /**
       * <code>bytes bssid = 5;</code>
       */
      public Builder setBssid(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setBssid(value);
        return this;
      }
      /**
       * <code>bytes bssid = 5;</code>
       */
      public Builder clearBssid() {
        copyOnWrite();
        instance.clearBssid();
        return this;
      }

      /**
       * <code>uint32 static_ip = 6;</code>
       */
      @java.lang.Override
      public int getStaticIp() {
        return instance.getStaticIp();
      }
      /**
       * <code>uint32 static_ip = 6;</code>
       */
      public Builder setStaticIp(int value) {
        copyOnWrite();
        instance.setStaticIp(value);
        return this;
      }
      /**
       * <code>uint32 static_ip = 6;</code>
       */
      public Builder clearStaticIp() {
        copyOnWrite();
        instance.clearStaticIp();
        return this;
      }

      /**
       * <code>uint32 gateway = 7;</code>
       */
      @java.lang.Override
      public int getGateway() {
        return instance.getGateway();
      }
      /**
       * <code>uint32 gateway = 7;</code>
       */
      public Builder setGateway(int value) {
        copyOnWrite();
        instance.setGateway(value);
        return this;
      }
      /**
       * <code>uint32 gateway = 7;</code>
       */
      public Builder clearGateway() {
        copyOnWrite();
        instance.clearGateway();
        return this;
      }

      /**
       * <code>uint32 subnet = 8;</code>
       */
      @java.lang.Override
      public int getSubnet() {
        return instance.getSubnet();
      }
      /**
       * <code>uint32 subnet = 8;</code>
       */
      public Builder setSubnet(int value) {
        copyOnWrite();
        instance.setSubnet(value);
        return this;
      }
      /**
       * <code>uint32 subnet = 8;</code>
       */
      public Builder clearSubnet() {
        copyOnWrite();
        instance.clearSubnet();
        return this;
      }

      /**
       * <code>uint32 dns1 = 9;</code>
       */
      @java.lang.Override
      public int getDns1() {
        return instance.getDns1();
      }
      /**
       * <code>uint32 dns1 = 9;</code>
       */
      public Builder setDns1(int value) {
        copyOnWrite();
        instance.setDns1(value);
        return this;
      }
      /**
       * <code>uint32 dns1 = 9;</code>
       */
      public Builder clearDns1() {
        copyOnWrite();
        instance.clearDns1();
        return this;
      }

      /**
       * <code>uint32 dns2 = 10;</code>
       */
      @java.lang.Override
      public int getDns2() {
        return instance.getDns2();
      }
      /**
       * <code>uint32 dns2 = 10;</code>
       */
      public Builder setDns2(int value) {
        copyOnWrite();
        instance.setDns2(value);
        return this;
      }
      /**
       * <code>uint32 dns2 = 10;</code>
       */
      public Builder clearDns2() {
        copyOnWrite();
        instance.clearDns2();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:WifiStationConfig)
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new WifiStationConfig();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "authMode_",
              "ssid_",
              "password_",
              "channel_",
              "bssid_",
              "staticIp_",
              "gateway_",
              "subnet_",
              "dns1_",
              "dns2_",
            };
            java.lang.String info =
                "\u0000\n\u0000\u0000\u0001\n\n\u0000\u0000\u0000\u0001\f\u0002\u0208\u0003\u0208\u0004" +
                "\u0004\u0005\n\u0006\u000b\u0007\u000b\b\u000b\t\u000b\n\u000b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<WifiStationConfig> parser = PARSER;
          if (parser == null) {
            synchronized (WifiStationConfig.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<WifiStationConfig>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:WifiStationConfig)
    private static final WifiStationConfig DEFAULT_INSTANCE;
    static {
      WifiStationConfig defaultInstance = new WifiStationConfig();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        WifiStationConfig.class, defaultInstance);
    }

    public static WifiStationConfig getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<WifiStationConfig> PARSER;

    public static com.google.protobuf.Parser<WifiStationConfig> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface WifiStationConfigOrBuilder extends
      // @@protoc_insertion_point(interface_extends:WifiStationConfig)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>.WifiAuthMode auth_mode = 1;</code>
     */
    int getAuthModeValue();
    /**
     * <code>.WifiAuthMode auth_mode = 1;</code>
     */
    WifiConstants.WifiAuthMode getAuthMode();

    /**
     * <code>string ssid = 2;</code>
     */
    java.lang.String getSsid();
    /**
     * <code>string ssid = 2;</code>
     */
    com.google.protobuf.ByteString
        getSsidBytes();

    /**
     * <code>string password = 3;</code>
     */
    java.lang.String getPassword();
    /**
     * <code>string password = 3;</code>
     */
    com.google.protobuf.ByteString
        getPasswordBytes();

    /**
     * <code>int32 channel = 4;</code>
     */
    int getChannel();

    /**
     * <code>bytes bssid = 5;</code>
     */
    com.google.protobuf.ByteString getBssid();

    /**
     * <code>uint32 static_ip = 6;</code>
     */
    int getStaticIp();

    /**
     * <code>uint32 gateway = 7;</code>
     */
    int getGateway();

    /**
     * <code>uint32 subnet = 8;</code>
     */
    int getSubnet();

    /**
     * <code>uint32 dns1 = 9;</code>
     */
    int getDns1();

    /**
     * <code>uint32 dns2 = 10;</code>
     */
    int getDns2();
  }
  /**
   * Protobuf type {@code WifiConnectionState}
   */
  public  static final class WifiConnectionState extends
      com.google.protobuf.GeneratedMessageLite<
          WifiConnectionState, WifiConnectionState.Builder> implements
      // @@protoc_insertion_point(message_implements:WifiConnectionState)
      WifiConnectionStateOrBuilder {
    private WifiConnectionState() {
    }
    private int stateCase_ = 0;
    private java.lang.Object state_;
    public enum StateCase {
      STATION_STATE(1),
      AP_STATE(2),
      STATE_NOT_SET(0);
      private final int value;
      private StateCase(int value) {
        this.value = value;
      }
      /**
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @java.lang.Deprecated
      public static StateCase valueOf(int value) {
        return forNumber(value);
      }

      public static StateCase forNumber(int value) {
        switch (value) {
          case 1: return STATION_STATE;
          case 2: return AP_STATE;
          case 0: return STATE_NOT_SET;
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    @java.lang.Override
    public StateCase
    getStateCase() {
      return StateCase.forNumber(
          stateCase_);
    }

    private void clearState() {
      stateCase_ = 0;
      state_ = null;
    }

    public static final int STATION_STATE_FIELD_NUMBER = 1;
    /**
     * <code>.WifiStationState station_state = 1;</code>
     */
    @java.lang.Override
    public int getStationStateValue() {
      if (stateCase_ == 1) {
        return (java.lang.Integer) state_;
      }
      return 0;
    }
    /**
     * <code>.WifiStationState station_state = 1;</code>
     */
    @java.lang.Override
    public WifiConstants.WifiStationState getStationState() {
      if (stateCase_ == 1) {
        WifiConstants.WifiStationState result = WifiConstants.WifiStationState.forNumber(
            (java.lang.Integer) state_);
        return result == null ? WifiConstants.WifiStationState.UNRECOGNIZED : result;
      }
      return WifiConstants.WifiStationState.STATE_UNKNOWN;
    }
    /**
     * <code>.WifiStationState station_state = 1;</code>
     */
    private void setStationStateValue(int value) {
      stateCase_ = 1;
      state_ = value;
    }
    /**
     * <code>.WifiStationState station_state = 1;</code>
     */
    private void setStationState(WifiConstants.WifiStationState value) {
      state_ = value.getNumber();
  stateCase_ = 1;
    }
    /**
     * <code>.WifiStationState station_state = 1;</code>
     */
    private void clearStationState() {
      if (stateCase_ == 1) {
        stateCase_ = 0;
        state_ = null;
      }
    }

    public static final int AP_STATE_FIELD_NUMBER = 2;
    /**
     * <code>.WifiAPState ap_state = 2;</code>
     */
    @java.lang.Override
    public int getApStateValue() {
      if (stateCase_ == 2) {
        return (java.lang.Integer) state_;
      }
      return 0;
    }
    /**
     * <code>.WifiAPState ap_state = 2;</code>
     */
    @java.lang.Override
    public WifiConstants.WifiAPState getApState() {
      if (stateCase_ == 2) {
        WifiConstants.WifiAPState result = WifiConstants.WifiAPState.forNumber(
            (java.lang.Integer) state_);
        return result == null ? WifiConstants.WifiAPState.UNRECOGNIZED : result;
      }
      return WifiConstants.WifiAPState.AP_STATE_UNKNOWN;
    }
    /**
     * <code>.WifiAPState ap_state = 2;</code>
     */
    private void setApStateValue(int value) {
      stateCase_ = 2;
      state_ = value;
    }
    /**
     * <code>.WifiAPState ap_state = 2;</code>
     */
    private void setApState(WifiConstants.WifiAPState value) {
      state_ = value.getNumber();
  stateCase_ = 2;
    }
    /**
     * <code>.WifiAPState ap_state = 2;</code>
     */
    private void clearApState() {
      if (stateCase_ == 2) {
        stateCase_ = 0;
        state_ = null;
      }
    }

    public static final int REASON_FIELD_NUMBER = 3;
    private int reason_;
    /**
     * <code>.WifiDisconnectReason reason = 3;</code>
     */
    @java.lang.Override
    public int getReasonValue() {
      return reason_;
    }
    /**
     * <code>.WifiDisconnectReason reason = 3;</code>
     */
    @java.lang.Override
    public WifiConstants.WifiDisconnectReason getReason() {
      WifiConstants.WifiDisconnectReason result = WifiConstants.WifiDisconnectReason.forNumber(reason_);
      return result == null ? WifiConstants.WifiDisconnectReason.UNRECOGNIZED : result;
    }
    /**
     * <code>.WifiDisconnectReason reason = 3;</code>
     */
    private void setReasonValue(int value) {
        reason_ = value;
    }
    /**
     * <code>.WifiDisconnectReason reason = 3;</code>
     */
    private void setReason(WifiConstants.WifiDisconnectReason value) {
      reason_ = value.getNumber();

    }
    /**
     * <code>.WifiDisconnectReason reason = 3;</code>
     */
    private void clearReason() {

      reason_ = 0;
    }

    public static final int WEBSOCKET_COUNT_FIELD_NUMBER = 4;
    private int websocketCount_;
    /**
     * <code>uint32 websocket_count = 4;</code>
     */
    @java.lang.Override
    public int getWebsocketCount() {
      return websocketCount_;
    }
    /**
     * <code>uint32 websocket_count = 4;</code>
     */
    private void setWebsocketCount(int value) {

      websocketCount_ = value;
    }
    /**
     * <code>uint32 websocket_count = 4;</code>
     */
    private void clearWebsocketCount() {

      websocketCount_ = 0;
    }

    public static WifiConnectionState parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WifiConnectionState parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WifiConnectionState parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WifiConnectionState parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WifiConnectionState parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WifiConnectionState parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WifiConnectionState parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WifiConnectionState parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WifiConnectionState parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WifiConnectionState parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WifiConnectionState parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WifiConnectionState parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(WifiConnectionState prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code WifiConnectionState}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          WifiConnectionState, Builder> implements
        // @@protoc_insertion_point(builder_implements:WifiConnectionState)
        WifiConnectionStateOrBuilder {
      // Construct using WifiConnectionState.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      @java.lang.Override
      public StateCase
          getStateCase() {
        return instance.getStateCase();
      }

      public Builder clearState() {
        copyOnWrite();
        instance.clearState();
        return this;
      }

      /**
       * <code>.WifiStationState station_state = 1;</code>
       */
      @java.lang.Override
      public int getStationStateValue() {
        return instance.getStationStateValue();
      }
      /**
       * <code>.WifiStationState station_state = 1;</code>
       */
      public Builder setStationStateValue(int value) {
        copyOnWrite();
        instance.setStationStateValue(value);
        return this;
      }
      /**
       * <code>.WifiStationState station_state = 1;</code>
       */
      @java.lang.Override
      public WifiConstants.WifiStationState getStationState() {
        return instance.getStationState();
      }
      /**
       * <code>.WifiStationState station_state = 1;</code>
       */
      public Builder setStationState(WifiConstants.WifiStationState value) {
        copyOnWrite();
        instance.setStationState(value);
        return this;
      }
      /**
       * <code>.WifiStationState station_state = 1;</code>
       */
      public Builder clearStationState() {
        copyOnWrite();
        instance.clearStationState();
        return this;
      }

      /**
       * <code>.WifiAPState ap_state = 2;</code>
       */
      @java.lang.Override
      public int getApStateValue() {
        return instance.getApStateValue();
      }
      /**
       * <code>.WifiAPState ap_state = 2;</code>
       */
      public Builder setApStateValue(int value) {
        copyOnWrite();
        instance.setApStateValue(value);
        return this;
      }
      /**
       * <code>.WifiAPState ap_state = 2;</code>
       */
      @java.lang.Override
      public WifiConstants.WifiAPState getApState() {
        return instance.getApState();
      }
      /**
       * <code>.WifiAPState ap_state = 2;</code>
       */
      public Builder setApState(WifiConstants.WifiAPState value) {
        copyOnWrite();
        instance.setApState(value);
        return this;
      }
      /**
       * <code>.WifiAPState ap_state = 2;</code>
       */
      public Builder clearApState() {
        copyOnWrite();
        instance.clearApState();
        return this;
      }

      /**
       * <code>.WifiDisconnectReason reason = 3;</code>
       */
      @java.lang.Override
      public int getReasonValue() {
        return instance.getReasonValue();
      }
      /**
       * <code>.WifiDisconnectReason reason = 3;</code>
       */
      public Builder setReasonValue(int value) {
        copyOnWrite();
        instance.setReasonValue(value);
        return this;
      }
      /**
       * <code>.WifiDisconnectReason reason = 3;</code>
       */
      @java.lang.Override
      public WifiConstants.WifiDisconnectReason getReason() {
        return instance.getReason();
      }
      /**
       * <code>.WifiDisconnectReason reason = 3;</code>
       */
      public Builder setReason(WifiConstants.WifiDisconnectReason value) {
        copyOnWrite();
        instance.setReason(value);
        return this;
      }
      /**
       * <code>.WifiDisconnectReason reason = 3;</code>
       */
      public Builder clearReason() {
        copyOnWrite();
        instance.clearReason();
        return this;
      }

      /**
       * <code>uint32 websocket_count = 4;</code>
       */
      @java.lang.Override
      public int getWebsocketCount() {
        return instance.getWebsocketCount();
      }
      /**
       * <code>uint32 websocket_count = 4;</code>
       */
      public Builder setWebsocketCount(int value) {
        copyOnWrite();
        instance.setWebsocketCount(value);
        return this;
      }
      /**
       * <code>uint32 websocket_count = 4;</code>
       */
      public Builder clearWebsocketCount() {
        copyOnWrite();
        instance.clearWebsocketCount();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:WifiConnectionState)
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new WifiConnectionState();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "state_",
              "stateCase_",
              "reason_",
              "websocketCount_",
            };
            java.lang.String info =
                "\u0000\u0004\u0001\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001?\u0000\u0002?\u0000" +
                "\u0003\f\u0004\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<WifiConnectionState> parser = PARSER;
          if (parser == null) {
            synchronized (WifiConnectionState.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<WifiConnectionState>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:WifiConnectionState)
    private static final WifiConnectionState DEFAULT_INSTANCE;
    static {
      WifiConnectionState defaultInstance = new WifiConnectionState();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        WifiConnectionState.class, defaultInstance);
    }

    public static WifiConnectionState getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<WifiConnectionState> PARSER;

    public static com.google.protobuf.Parser<WifiConnectionState> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface WifiConnectionStateOrBuilder extends
      // @@protoc_insertion_point(interface_extends:WifiConnectionState)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>.WifiStationState station_state = 1;</code>
     */
    int getStationStateValue();
    /**
     * <code>.WifiStationState station_state = 1;</code>
     */
    WifiConstants.WifiStationState getStationState();

    /**
     * <code>.WifiAPState ap_state = 2;</code>
     */
    int getApStateValue();
    /**
     * <code>.WifiAPState ap_state = 2;</code>
     */
    WifiConstants.WifiAPState getApState();

    /**
     * <code>.WifiDisconnectReason reason = 3;</code>
     */
    int getReasonValue();
    /**
     * <code>.WifiDisconnectReason reason = 3;</code>
     */
    WifiConstants.WifiDisconnectReason getReason();

    /**
     * <code>uint32 websocket_count = 4;</code>
     */
    int getWebsocketCount();

    public WifiConnectionState.StateCase getStateCase();
  }
  /**
   * Protobuf type {@code WifiConnectionReport}
   */
  public  static final class WifiConnectionReport extends
      com.google.protobuf.GeneratedMessageLite<
          WifiConnectionReport, WifiConnectionReport.Builder> implements
      // @@protoc_insertion_point(message_implements:WifiConnectionReport)
      WifiConnectionReportOrBuilder {
    private WifiConnectionReport() {
      ssid_ = "";
      bssid_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int CONNECTION_FIELD_NUMBER = 1;
    private WifiConnectionState connection_;
    /**
     * <code>.WifiConnectionState connection = 1;</code>
     */
    @java.lang.Override
    public boolean hasConnection() {
      return connection_ != null;
    }
    /**
     * <code>.WifiConnectionState connection = 1;</code>
     */
    @java.lang.Override
    public WifiConnectionState getConnection() {
      return connection_ == null ? WifiConnectionState.getDefaultInstance() : connection_;
    }
    /**
     * <code>.WifiConnectionState connection = 1;</code>
     */
    private void setConnection(WifiConnectionState value) {
      value.getClass();
  connection_ = value;

      }
    /**
     * <code>.WifiConnectionState connection = 1;</code>
     */
    @java.lang.SuppressWarnings({"ReferenceEquality", "StringEquality"})
    private void mergeConnection(WifiConnectionState value) {
      value.getClass();
  if (connection_ != null &&
          connection_ != WifiConnectionState.getDefaultInstance()) {
        connection_ =
          WifiConnectionState.newBuilder(connection_).mergeFrom(value).buildPartial();
      } else {
        connection_ = value;
      }

    }
    /**
     * <code>.WifiConnectionState connection = 1;</code>
     */
    private void clearConnection() {  connection_ = null;

    }

    public static final int IP_ADDRESS_FIELD_NUMBER = 2;
    private int ipAddress_;
    /**
     * <code>uint32 ip_address = 2;</code>
     */
    @java.lang.Override
    public int getIpAddress() {
      return ipAddress_;
    }
    /**
     * <code>uint32 ip_address = 2;</code>
     */
    private void setIpAddress(int value) {

      ipAddress_ = value;
    }
    /**
     * <code>uint32 ip_address = 2;</code>
     */
    private void clearIpAddress() {

      ipAddress_ = 0;
    }

    public static final int AUTH_MODE_FIELD_NUMBER = 3;
    private int authMode_;
    /**
     * <code>.WifiAuthMode auth_mode = 3;</code>
     */
    @java.lang.Override
    public int getAuthModeValue() {
      return authMode_;
    }
    /**
     * <code>.WifiAuthMode auth_mode = 3;</code>
     */
    @java.lang.Override
    public WifiConstants.WifiAuthMode getAuthMode() {
      WifiConstants.WifiAuthMode result = WifiConstants.WifiAuthMode.forNumber(authMode_);
      return result == null ? WifiConstants.WifiAuthMode.UNRECOGNIZED : result;
    }
    /**
     * <code>.WifiAuthMode auth_mode = 3;</code>
     */
    private void setAuthModeValue(int value) {
        authMode_ = value;
    }
    /**
     * <code>.WifiAuthMode auth_mode = 3;</code>
     */
    private void setAuthMode(WifiConstants.WifiAuthMode value) {
      authMode_ = value.getNumber();

    }
    /**
     * <code>.WifiAuthMode auth_mode = 3;</code>
     */
    private void clearAuthMode() {

      authMode_ = 0;
    }

    public static final int SSID_FIELD_NUMBER = 4;
    private java.lang.String ssid_;
    /**
     * <code>string ssid = 4;</code>
     */
    @java.lang.Override
    public java.lang.String getSsid() {
      return ssid_;
    }
    /**
     * <code>string ssid = 4;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getSsidBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(ssid_);
    }
    /**
     * <code>string ssid = 4;</code>
     */
    private void setSsid(
        java.lang.String value) {
      value.getClass();
  ssid_ = value;
    }
    /**
     * <code>string ssid = 4;</code>
     */
    private void clearSsid() {

      ssid_ = getDefaultInstance().getSsid();
    }
    /**
     * <code>string ssid = 4;</code>
     */
    private void setSsidBytes(
        com.google.protobuf.ByteString value) {
      checkByteStringIsUtf8(value);
      ssid_ = value.toStringUtf8();

    }

    public static final int BSSID_FIELD_NUMBER = 5;
    private com.google.protobuf.ByteString bssid_;
    /**
     * <pre>
     * Mac Address
     * </pre>
     *
     * <code>bytes bssid = 5;</code>
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getBssid() {
      return bssid_;
    }
    /**
     * <pre>
     * Mac Address
     * </pre>
     *
     * <code>bytes bssid = 5;</code>
     */
    private void setBssid(com.google.protobuf.ByteString value) {
      value.getClass();

      bssid_ = value;
    }
    /**
     * <pre>
     * Mac Address
     * </pre>
     *
     * <code>bytes bssid = 5;</code>
     */
    private void clearBssid() {

      bssid_ = getDefaultInstance().getBssid();
    }

    public static final int CHANNEL_FIELD_NUMBER = 6;
    private int channel_;
    /**
     * <code>int32 channel = 6;</code>
     */
    @java.lang.Override
    public int getChannel() {
      return channel_;
    }
    /**
     * <code>int32 channel = 6;</code>
     */
    private void setChannel(int value) {

      channel_ = value;
    }
    /**
     * <code>int32 channel = 6;</code>
     */
    private void clearChannel() {

      channel_ = 0;
    }

    public static final int RSSI_FIELD_NUMBER = 7;
    private int rssi_;
    /**
     * <code>int32 rssi = 7;</code>
     */
    @java.lang.Override
    public int getRssi() {
      return rssi_;
    }
    /**
     * <code>int32 rssi = 7;</code>
     */
    private void setRssi(int value) {

      rssi_ = value;
    }
    /**
     * <code>int32 rssi = 7;</code>
     */
    private void clearRssi() {

      rssi_ = 0;
    }

    public static WifiConnectionReport parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WifiConnectionReport parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WifiConnectionReport parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WifiConnectionReport parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WifiConnectionReport parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static WifiConnectionReport parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static WifiConnectionReport parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WifiConnectionReport parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WifiConnectionReport parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static WifiConnectionReport parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static WifiConnectionReport parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static WifiConnectionReport parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(WifiConnectionReport prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code WifiConnectionReport}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          WifiConnectionReport, Builder> implements
        // @@protoc_insertion_point(builder_implements:WifiConnectionReport)
        WifiConnectionReportOrBuilder {
      // Construct using WifiConnectionReport.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      /**
       * <code>.WifiConnectionState connection = 1;</code>
       */
      @java.lang.Override
      public boolean hasConnection() {
        return instance.hasConnection();
      }
      /**
       * <code>.WifiConnectionState connection = 1;</code>
       */
      @java.lang.Override
      public WifiConnectionState getConnection() {
        return instance.getConnection();
      }
      /**
       * <code>.WifiConnectionState connection = 1;</code>
       */
      public Builder setConnection(WifiConnectionState value) {
        copyOnWrite();
        instance.setConnection(value);
        return this;
        }
      /**
       * <code>.WifiConnectionState connection = 1;</code>
       */
      public Builder setConnection(
          WifiConnectionState.Builder builderForValue) {
        copyOnWrite();
        instance.setConnection(builderForValue.build());
        return this;
      }
      /**
       * <code>.WifiConnectionState connection = 1;</code>
       */
      public Builder mergeConnection(WifiConnectionState value) {
        copyOnWrite();
        instance.mergeConnection(value);
        return this;
      }
      /**
       * <code>.WifiConnectionState connection = 1;</code>
       */
      public Builder clearConnection() {  copyOnWrite();
        instance.clearConnection();
        return this;
      }

      /**
       * <code>uint32 ip_address = 2;</code>
       */
      @java.lang.Override
      public int getIpAddress() {
        return instance.getIpAddress();
      }
      /**
       * <code>uint32 ip_address = 2;</code>
       */
      public Builder setIpAddress(int value) {
        copyOnWrite();
        instance.setIpAddress(value);
        return this;
      }
      /**
       * <code>uint32 ip_address = 2;</code>
       */
      public Builder clearIpAddress() {
        copyOnWrite();
        instance.clearIpAddress();
        return this;
      }

      /**
       * <code>.WifiAuthMode auth_mode = 3;</code>
       */
      @java.lang.Override
      public int getAuthModeValue() {
        return instance.getAuthModeValue();
      }
      /**
       * <code>.WifiAuthMode auth_mode = 3;</code>
       */
      public Builder setAuthModeValue(int value) {
        copyOnWrite();
        instance.setAuthModeValue(value);
        return this;
      }
      /**
       * <code>.WifiAuthMode auth_mode = 3;</code>
       */
      @java.lang.Override
      public WifiConstants.WifiAuthMode getAuthMode() {
        return instance.getAuthMode();
      }
      /**
       * <code>.WifiAuthMode auth_mode = 3;</code>
       */
      public Builder setAuthMode(WifiConstants.WifiAuthMode value) {
        copyOnWrite();
        instance.setAuthMode(value);
        return this;
      }
      /**
       * <code>.WifiAuthMode auth_mode = 3;</code>
       */
      public Builder clearAuthMode() {
        copyOnWrite();
        instance.clearAuthMode();
        return this;
      }

      /**
       * <code>string ssid = 4;</code>
       */
      @java.lang.Override
      public java.lang.String getSsid() {
        return instance.getSsid();
      }
      /**
       * <code>string ssid = 4;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getSsidBytes() {
        return instance.getSsidBytes();
      }
      /**
       * <code>string ssid = 4;</code>
       */
      public Builder setSsid(
          java.lang.String value) {
        copyOnWrite();
        instance.setSsid(value);
        return this;
      }
      /**
       * <code>string ssid = 4;</code>
       */
      public Builder clearSsid() {
        copyOnWrite();
        instance.clearSsid();
        return this;
      }
      /**
       * <code>string ssid = 4;</code>
       */
      public Builder setSsidBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setSsidBytes(value);
        return this;
      }

      /**
       * <pre>
       * Mac Address
       * </pre>
       *
       * <code>bytes bssid = 5;</code>
       */
      @java.lang.Override
      public com.google.protobuf.ByteString getBssid() {
        return instance.getBssid();
      }
      /**
       * <pre>
       * Mac Address
       * </pre>
       *
       * <code>bytes bssid = 5;</code>
       */
      public Builder setBssid(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setBssid(value);
        return this;
      }
      /**
       * <pre>
       * Mac Address
       * </pre>
       *
       * <code>bytes bssid = 5;</code>
       */
      public Builder clearBssid() {
        copyOnWrite();
        instance.clearBssid();
        return this;
      }

      /**
       * <code>int32 channel = 6;</code>
       */
      @java.lang.Override
      public int getChannel() {
        return instance.getChannel();
      }
      /**
       * <code>int32 channel = 6;</code>
       */
      public Builder setChannel(int value) {
        copyOnWrite();
        instance.setChannel(value);
        return this;
      }
      /**
       * <code>int32 channel = 6;</code>
       */
      public Builder clearChannel() {
        copyOnWrite();
        instance.clearChannel();
        return this;
      }

      /**
       * <code>int32 rssi = 7;</code>
       */
      @java.lang.Override
      public int getRssi() {
        return instance.getRssi();
      }
      /**
       * <code>int32 rssi = 7;</code>
       */
      public Builder setRssi(int value) {
        copyOnWrite();
        instance.setRssi(value);
        return this;
      }
      /**
       * <code>int32 rssi = 7;</code>
       */
      public Builder clearRssi() {
        copyOnWrite();
        instance.clearRssi();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:WifiConnectionReport)
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new WifiConnectionReport();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "connection_",
              "ipAddress_",
              "authMode_",
              "ssid_",
              "bssid_",
              "channel_",
              "rssi_",
            };
            java.lang.String info =
                "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\t\u0002\u000b\u0003" +
                "\f\u0004\u0208\u0005\n\u0006\u0004\u0007\u0004";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<WifiConnectionReport> parser = PARSER;
          if (parser == null) {
            synchronized (WifiConnectionReport.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<WifiConnectionReport>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    // @@protoc_insertion_point(class_scope:WifiConnectionReport)
    private static final WifiConnectionReport DEFAULT_INSTANCE;
    static {
      WifiConnectionReport defaultInstance = new WifiConnectionReport();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        WifiConnectionReport.class, defaultInstance);
    }

    public static WifiConnectionReport getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<WifiConnectionReport> PARSER;

    public static com.google.protobuf.Parser<WifiConnectionReport> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface WifiConnectionReportOrBuilder extends
      // @@protoc_insertion_point(interface_extends:WifiConnectionReport)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <code>.WifiConnectionState connection = 1;</code>
     */
    boolean hasConnection();
    /**
     * <code>.WifiConnectionState connection = 1;</code>
     */
    WifiConnectionState getConnection();

    /**
     * <code>uint32 ip_address = 2;</code>
     */
    int getIpAddress();

    /**
     * <code>.WifiAuthMode auth_mode = 3;</code>
     */
    int getAuthModeValue();
    /**
     * <code>.WifiAuthMode auth_mode = 3;</code>
     */
    WifiConstants.WifiAuthMode getAuthMode();

    /**
     * <code>string ssid = 4;</code>
     */
    java.lang.String getSsid();
    /**
     * <code>string ssid = 4;</code>
     */
    com.google.protobuf.ByteString
        getSsidBytes();

    /**
     * <pre>
     * Mac Address
     * </pre>
     *
     * <code>bytes bssid = 5;</code>
     */
    com.google.protobuf.ByteString getBssid();

    /**
     * <code>int32 channel = 6;</code>
     */
    int getChannel();

    /**
     * <code>int32 rssi = 7;</code>
     */
    int getRssi();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
