package com.zalmefen.wellevex.magicwand;

import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.zalmefen.wellevex.magicwand.services.GeneralService;
import com.zalmefen.wellevex.magicwand.services.GpioService;
import com.zalmefen.wellevex.magicwand.services.HostToHostService;
import com.zalmefen.wellevex.magicwand.services.LedService;
import com.zalmefen.wellevex.magicwand.services.SpiService;

public final class MagicWand {

  private MagicWand() {}
  
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * <pre>
   * Message that does the cryptographic handshake between the host and firmware.
   * </pre>
   *
   * Protobuf type {@code CryptoCheck}
   */
  public  static final class CryptoCheck extends
      GeneratedMessageLite<
          CryptoCheck, CryptoCheck.Builder> implements
      // @@protoc_insertion_point(message_implements:CryptoCheck)
      CryptoCheckOrBuilder {
    private CryptoCheck() {
      hostRandomIv_ = com.google.protobuf.ByteString.EMPTY;
    }
    public static final int HOST_RANDOM_IV_FIELD_NUMBER = 1;
    private com.google.protobuf.ByteString hostRandomIv_;
    /**
     * <pre>
     * Random IV created by the host.
     * </pre>
     *
     * <code>bytes host_random_iv = 1;</code>
     * @return The hostRandomIv.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString getHostRandomIv() {
      return hostRandomIv_;
    }
    /**
     * <pre>
     * Random IV created by the host.
     * </pre>
     *
     * <code>bytes host_random_iv = 1;</code>
     * @param value The hostRandomIv to set.
     */
    private void setHostRandomIv(com.google.protobuf.ByteString value) {
      value.getClass();
    
      hostRandomIv_ = value;
    }
    /**
     * <pre>
     * Random IV created by the host.
     * </pre>
     *
     * <code>bytes host_random_iv = 1;</code>
     */
    private void clearHostRandomIv() {
      
      hostRandomIv_ = getDefaultInstance().getHostRandomIv();
    }

    public static com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     * Message that does the cryptographic handshake between the host and firmware.
     * </pre>
     *
     * Protobuf type {@code CryptoCheck}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck, Builder> implements
        // @@protoc_insertion_point(builder_implements:CryptoCheck)
        com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheckOrBuilder {
      // Construct using com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * Random IV created by the host.
       * </pre>
       *
       * <code>bytes host_random_iv = 1;</code>
       * @return The hostRandomIv.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString getHostRandomIv() {
        return instance.getHostRandomIv();
      }
      /**
       * <pre>
       * Random IV created by the host.
       * </pre>
       *
       * <code>bytes host_random_iv = 1;</code>
       * @param value The hostRandomIv to set.
       * @return This builder for chaining.
       */
      public Builder setHostRandomIv(com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setHostRandomIv(value);
        return this;
      }
      /**
       * <pre>
       * Random IV created by the host.
       * </pre>
       *
       * <code>bytes host_random_iv = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearHostRandomIv() {
        copyOnWrite();
        instance.clearHostRandomIv();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:CryptoCheck)
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "hostRandomIv_",
            };
            java.lang.String info =
                "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck> parser = PARSER;
          if (parser == null) {
            synchronized (com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck>(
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


    // @@protoc_insertion_point(class_scope:CryptoCheck)
    private static final com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck DEFAULT_INSTANCE;
    static {
      CryptoCheck defaultInstance = new CryptoCheck();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        CryptoCheck.class, defaultInstance);
    }

    public static com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<CryptoCheck> PARSER;

    public static com.google.protobuf.Parser<CryptoCheck> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface CryptoCheckOrBuilder extends
      // @@protoc_insertion_point(interface_extends:CryptoCheck)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * Random IV created by the host.
     * </pre>
     *
     * <code>bytes host_random_iv = 1;</code>
     * @return The hostRandomIv.
     */
    com.google.protobuf.ByteString getHostRandomIv();
  }

  /**
   * <pre>
   * Update sent from firmware to the host.
   * Contains device information and command output values.
   * </pre>
   *
   * Protobuf type {@code FirmwareToHost}
   */
  public  static final class FirmwareToHost extends
      com.google.protobuf.GeneratedMessageLite<
          FirmwareToHost, FirmwareToHost.Builder> implements
      // @@protoc_insertion_point(message_implements:FirmwareToHost)
      FirmwareToHostOrBuilder {
    private FirmwareToHost() {
    }
    public TimeCase
    getTimeCase() {
      return TimeCase.forNumber(
          timeCase_);
    }

    private void clearTime() {
      timeCase_ = 0;
      time_ = null;
    }
    public SubmessageCase
    getSubmessageCase() {
      return SubmessageCase.forNumber(
          submessageCase_);
    }

    private void clearSubmessage() {
      submessageCase_ = 0;
      submessage_ = null;
    }

    private int timeCase_ = 0;
    private Object time_;
    public enum TimeCase {
      TIMESTAMP_MS(1),
      TIMESTAMP_SEC(2),
      TIME_NOT_SET(0);
      private final int value;
      private TimeCase(int value) {
        this.value = value;
      }
      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @java.lang.Deprecated
      public static TimeCase valueOf(int value) {
        return forNumber(value);
      }

      public static TimeCase forNumber(int value) {
        switch (value) {
          case 1: return TIMESTAMP_MS;
          case 2: return TIMESTAMP_SEC;
          case 0: return TIME_NOT_SET;
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    private int submessageCase_ = 0;
    private Object submessage_;
    public enum SubmessageCase {
      GENERAL_REPORT(3),
      GPIO_REPORT(4),
      GENERAL_COMMAND(5),
      CRYPTO_CHECK(6),
      SPI_REPORT(7),
      LED_REPORT(8),
      HOST_TO_HOST_REPORT(9),
      SUBMESSAGE_NOT_SET(0);
      private final int value;
      private SubmessageCase(int value) {
        this.value = value;
      }
      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @java.lang.Deprecated
      public static SubmessageCase valueOf(int value) {
        return forNumber(value);
      }

      public static SubmessageCase forNumber(int value) {
        switch (value) {
          case 3: return GENERAL_REPORT;
          case 4: return GPIO_REPORT;
          case 5: return GENERAL_COMMAND;
          case 6: return CRYPTO_CHECK;
          case 7: return SPI_REPORT;
          case 8: return LED_REPORT;
          case 9: return HOST_TO_HOST_REPORT;
          case 0: return SUBMESSAGE_NOT_SET;
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    public static final int TIMESTAMP_MS_FIELD_NUMBER = 1;
    /**
     * <pre>
     * Time that the message was sent, in milliseconds.
     * </pre>
     *
     * <code>uint32 timestamp_ms = 1;</code>
     * @return The timestampMs.
     */
    @java.lang.Override
    public int getTimestampMs() {
      if (timeCase_ == 1) {
        return (Integer) time_;
      }
      return 0;
    }
    /**
     * <pre>
     * Time that the message was sent, in milliseconds.
     * </pre>
     *
     * <code>uint32 timestamp_ms = 1;</code>
     * @param value The timestampMs to set.
     */
    private void setTimestampMs(int value) {
      timeCase_ = 1;
      time_ = value;
    }
    /**
     * <pre>
     * Time that the message was sent, in milliseconds.
     * </pre>
     *
     * <code>uint32 timestamp_ms = 1;</code>
     */
    private void clearTimestampMs() {
      if (timeCase_ == 1) {
        timeCase_ = 0;
        time_ = null;
      }
    }

    public static final int TIMESTAMP_SEC_FIELD_NUMBER = 2;
    /**
     * <pre>
     * Time that the message was sent, in seconds.
     * </pre>
     *
     * <code>uint32 timestamp_sec = 2;</code>
     * @return The timestampSec.
     */
    @java.lang.Override
    public int getTimestampSec() {
      if (timeCase_ == 2) {
        return (Integer) time_;
      }
      return 0;
    }
    /**
     * <pre>
     * Time that the message was sent, in seconds.
     * </pre>
     *
     * <code>uint32 timestamp_sec = 2;</code>
     * @param value The timestampSec to set.
     */
    private void setTimestampSec(int value) {
      timeCase_ = 2;
      time_ = value;
    }
    /**
     * <pre>
     * Time that the message was sent, in seconds.
     * </pre>
     *
     * <code>uint32 timestamp_sec = 2;</code>
     */
    private void clearTimestampSec() {
      if (timeCase_ == 2) {
        timeCase_ = 0;
        time_ = null;
      }
    }

    public static final int GENERAL_REPORT_FIELD_NUMBER = 3;
    /**
     * <pre>
     * Report describing general device info.
     * </pre>
     *
     * <code>.GeneralReport general_report = 3;</code>
     * @return Whether the generalReport field is set.
     */
    @java.lang.Override
    public boolean hasGeneralReport() {
      return submessageCase_ == 3;
    }
    /**
     * <pre>
     * Report describing general device info.
     * </pre>
     *
     * <code>.GeneralReport general_report = 3;</code>
     * @return The generalReport.
     */
    @java.lang.Override
    public GeneralService.GeneralReport getGeneralReport() {
      if (submessageCase_ == 3) {
         return (GeneralService.GeneralReport) submessage_;
      }
      return GeneralService.GeneralReport.getDefaultInstance();
    }
    /**
     * <pre>
     * Report describing general device info.
     * </pre>
     *
     * <code>.GeneralReport general_report = 3;</code>
     */
    private void setGeneralReport(GeneralService.GeneralReport value) {
      value.getClass();
    submessage_ = value;
      submessageCase_ = 3;
    }
    /**
     * <pre>
     * Report describing general device info.
     * </pre>
     *
     * <code>.GeneralReport general_report = 3;</code>
     */
    private void mergeGeneralReport(GeneralService.GeneralReport value) {
      value.getClass();
    if (submessageCase_ == 3 &&
        submessage_ != GeneralService.GeneralReport.getDefaultInstance()) {
      submessage_ = GeneralService.GeneralReport.newBuilder((GeneralService.GeneralReport) submessage_)
          .mergeFrom(value).buildPartial();
    } else {
      submessage_ = value;
    }
      submessageCase_ = 3;
    }
    /**
     * <pre>
     * Report describing general device info.
     * </pre>
     *
     * <code>.GeneralReport general_report = 3;</code>
     */
    private void clearGeneralReport() {
      if (submessageCase_ == 3) {
        submessageCase_ = 0;
        submessage_ = null;
      }
    }

    public static final int GPIO_REPORT_FIELD_NUMBER = 4;
    /**
     * <pre>
     * Report describing GPIO status.
     * </pre>
     *
     * <code>.GPIOReport gpio_report = 4;</code>
     * @return Whether the gpioReport field is set.
     */
    @java.lang.Override
    public boolean hasGpioReport() {
      return submessageCase_ == 4;
    }
    /**
     * <pre>
     * Report describing GPIO status.
     * </pre>
     *
     * <code>.GPIOReport gpio_report = 4;</code>
     * @return The gpioReport.
     */
    @java.lang.Override
    public GpioService.GPIOReport getGpioReport() {
      if (submessageCase_ == 4) {
         return (GpioService.GPIOReport) submessage_;
      }
      return GpioService.GPIOReport.getDefaultInstance();
    }
    /**
     * <pre>
     * Report describing GPIO status.
     * </pre>
     *
     * <code>.GPIOReport gpio_report = 4;</code>
     */
    private void setGpioReport(GpioService.GPIOReport value) {
      value.getClass();
    submessage_ = value;
      submessageCase_ = 4;
    }
    /**
     * <pre>
     * Report describing GPIO status.
     * </pre>
     *
     * <code>.GPIOReport gpio_report = 4;</code>
     */
    private void mergeGpioReport(GpioService.GPIOReport value) {
      value.getClass();
    if (submessageCase_ == 4 &&
        submessage_ != GpioService.GPIOReport.getDefaultInstance()) {
      submessage_ = GpioService.GPIOReport.newBuilder((GpioService.GPIOReport) submessage_)
          .mergeFrom(value).buildPartial();
    } else {
      submessage_ = value;
    }
      submessageCase_ = 4;
    }
    /**
     * <pre>
     * Report describing GPIO status.
     * </pre>
     *
     * <code>.GPIOReport gpio_report = 4;</code>
     */
    private void clearGpioReport() {
      if (submessageCase_ == 4) {
        submessageCase_ = 0;
        submessage_ = null;
      }
    }

    public static final int GENERAL_COMMAND_FIELD_NUMBER = 5;
    /**
     * <pre>
     * Used to get the result of a general command.
     * </pre>
     *
     * <code>.GeneralCommand general_command = 5;</code>
     * @return Whether the generalCommand field is set.
     */
    @java.lang.Override
    public boolean hasGeneralCommand() {
      return submessageCase_ == 5;
    }
    /**
     * <pre>
     * Used to get the result of a general command.
     * </pre>
     *
     * <code>.GeneralCommand general_command = 5;</code>
     * @return The generalCommand.
     */
    @java.lang.Override
    public GeneralService.GeneralCommand getGeneralCommand() {
      if (submessageCase_ == 5) {
         return (GeneralService.GeneralCommand) submessage_;
      }
      return GeneralService.GeneralCommand.getDefaultInstance();
    }
    /**
     * <pre>
     * Used to get the result of a general command.
     * </pre>
     *
     * <code>.GeneralCommand general_command = 5;</code>
     */
    private void setGeneralCommand(GeneralService.GeneralCommand value) {
      value.getClass();
    submessage_ = value;
      submessageCase_ = 5;
    }
    /**
     * <pre>
     * Used to get the result of a general command.
     * </pre>
     *
     * <code>.GeneralCommand general_command = 5;</code>
     */
    private void mergeGeneralCommand(GeneralService.GeneralCommand value) {
      value.getClass();
    if (submessageCase_ == 5 &&
        submessage_ != GeneralService.GeneralCommand.getDefaultInstance()) {
      submessage_ = GeneralService.GeneralCommand.newBuilder((GeneralService.GeneralCommand) submessage_)
          .mergeFrom(value).buildPartial();
    } else {
      submessage_ = value;
    }
      submessageCase_ = 5;
    }
    /**
     * <pre>
     * Used to get the result of a general command.
     * </pre>
     *
     * <code>.GeneralCommand general_command = 5;</code>
     */
    private void clearGeneralCommand() {
      if (submessageCase_ == 5) {
        submessageCase_ = 0;
        submessage_ = null;
      }
    }

    public static final int CRYPTO_CHECK_FIELD_NUMBER = 6;
    /**
     * <pre>
     * Sent to perform the cryptographic handshake.
     * </pre>
     *
     * <code>.CryptoCheck crypto_check = 6;</code>
     * @return Whether the cryptoCheck field is set.
     */
    @java.lang.Override
    public boolean hasCryptoCheck() {
      return submessageCase_ == 6;
    }
    /**
     * <pre>
     * Sent to perform the cryptographic handshake.
     * </pre>
     *
     * <code>.CryptoCheck crypto_check = 6;</code>
     * @return The cryptoCheck.
     */
    @java.lang.Override
    public com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck getCryptoCheck() {
      if (submessageCase_ == 6) {
         return (com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck) submessage_;
      }
      return com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck.getDefaultInstance();
    }
    /**
     * <pre>
     * Sent to perform the cryptographic handshake.
     * </pre>
     *
     * <code>.CryptoCheck crypto_check = 6;</code>
     */
    private void setCryptoCheck(com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck value) {
      value.getClass();
    submessage_ = value;
      submessageCase_ = 6;
    }
    /**
     * <pre>
     * Sent to perform the cryptographic handshake.
     * </pre>
     *
     * <code>.CryptoCheck crypto_check = 6;</code>
     */
    private void mergeCryptoCheck(com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck value) {
      value.getClass();
    if (submessageCase_ == 6 &&
        submessage_ != com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck.getDefaultInstance()) {
      submessage_ = com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck.newBuilder((com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck) submessage_)
          .mergeFrom(value).buildPartial();
    } else {
      submessage_ = value;
    }
      submessageCase_ = 6;
    }
    /**
     * <pre>
     * Sent to perform the cryptographic handshake.
     * </pre>
     *
     * <code>.CryptoCheck crypto_check = 6;</code>
     */
    private void clearCryptoCheck() {
      if (submessageCase_ == 6) {
        submessageCase_ = 0;
        submessage_ = null;
      }
    }

    public static final int SPI_REPORT_FIELD_NUMBER = 7;
    /**
     * <pre>
     * Report describing SPI status.
     * </pre>
     *
     * <code>.SpiReport spi_report = 7;</code>
     * @return Whether the spiReport field is set.
     */
    @java.lang.Override
    public boolean hasSpiReport() {
      return submessageCase_ == 7;
    }
    /**
     * <pre>
     * Report describing SPI status.
     * </pre>
     *
     * <code>.SpiReport spi_report = 7;</code>
     * @return The spiReport.
     */
    @java.lang.Override
    public SpiService.SpiReport getSpiReport() {
      if (submessageCase_ == 7) {
         return (SpiService.SpiReport) submessage_;
      }
      return SpiService.SpiReport.getDefaultInstance();
    }
    /**
     * <pre>
     * Report describing SPI status.
     * </pre>
     *
     * <code>.SpiReport spi_report = 7;</code>
     */
    private void setSpiReport(SpiService.SpiReport value) {
      value.getClass();
    submessage_ = value;
      submessageCase_ = 7;
    }
    /**
     * <pre>
     * Report describing SPI status.
     * </pre>
     *
     * <code>.SpiReport spi_report = 7;</code>
     */
    private void mergeSpiReport(SpiService.SpiReport value) {
      value.getClass();
    if (submessageCase_ == 7 &&
        submessage_ != SpiService.SpiReport.getDefaultInstance()) {
      submessage_ = SpiService.SpiReport.newBuilder((SpiService.SpiReport) submessage_)
          .mergeFrom(value).buildPartial();
    } else {
      submessage_ = value;
    }
      submessageCase_ = 7;
    }
    /**
     * <pre>
     * Report describing SPI status.
     * </pre>
     *
     * <code>.SpiReport spi_report = 7;</code>
     */
    private void clearSpiReport() {
      if (submessageCase_ == 7) {
        submessageCase_ = 0;
        submessage_ = null;
      }
    }

    public static final int LED_REPORT_FIELD_NUMBER = 8;
    /**
     * <pre>
     * Report describing LED status.
     * </pre>
     *
     * <code>.LedReport led_report = 8;</code>
     * @return Whether the ledReport field is set.
     */
    @java.lang.Override
    public boolean hasLedReport() {
      return submessageCase_ == 8;
    }
    /**
     * <pre>
     * Report describing LED status.
     * </pre>
     *
     * <code>.LedReport led_report = 8;</code>
     * @return The ledReport.
     */
    @java.lang.Override
    public LedService.LedReport getLedReport() {
      if (submessageCase_ == 8) {
         return (LedService.LedReport) submessage_;
      }
      return LedService.LedReport.getDefaultInstance();
    }
    /**
     * <pre>
     * Report describing LED status.
     * </pre>
     *
     * <code>.LedReport led_report = 8;</code>
     */
    private void setLedReport(LedService.LedReport value) {
      value.getClass();
    submessage_ = value;
      submessageCase_ = 8;
    }
    /**
     * <pre>
     * Report describing LED status.
     * </pre>
     *
     * <code>.LedReport led_report = 8;</code>
     */
    private void mergeLedReport(LedService.LedReport value) {
      value.getClass();
    if (submessageCase_ == 8 &&
        submessage_ != LedService.LedReport.getDefaultInstance()) {
      submessage_ = LedService.LedReport.newBuilder((LedService.LedReport) submessage_)
          .mergeFrom(value).buildPartial();
    } else {
      submessage_ = value;
    }
      submessageCase_ = 8;
    }
    /**
     * <pre>
     * Report describing LED status.
     * </pre>
     *
     * <code>.LedReport led_report = 8;</code>
     */
    private void clearLedReport() {
      if (submessageCase_ == 8) {
        submessageCase_ = 0;
        submessage_ = null;
      }
    }

    public static final int HOST_TO_HOST_REPORT_FIELD_NUMBER = 9;
    /**
     * <pre>
     * Report describing HostToHost status.
     * </pre>
     *
     * <code>.HostToHostReport host_to_host_report = 9;</code>
     * @return Whether the hostToHostReport field is set.
     */
    @java.lang.Override
    public boolean hasHostToHostReport() {
      return submessageCase_ == 9;
    }
    /**
     * <pre>
     * Report describing HostToHost status.
     * </pre>
     *
     * <code>.HostToHostReport host_to_host_report = 9;</code>
     * @return The hostToHostReport.
     */
    @java.lang.Override
    public HostToHostService.HostToHostReport getHostToHostReport() {
      if (submessageCase_ == 9) {
         return (HostToHostService.HostToHostReport) submessage_;
      }
      return HostToHostService.HostToHostReport.getDefaultInstance();
    }
    /**
     * <pre>
     * Report describing HostToHost status.
     * </pre>
     *
     * <code>.HostToHostReport host_to_host_report = 9;</code>
     */
    private void setHostToHostReport(HostToHostService.HostToHostReport value) {
      value.getClass();
    submessage_ = value;
      submessageCase_ = 9;
    }
    /**
     * <pre>
     * Report describing HostToHost status.
     * </pre>
     *
     * <code>.HostToHostReport host_to_host_report = 9;</code>
     */
    private void mergeHostToHostReport(HostToHostService.HostToHostReport value) {
      value.getClass();
    if (submessageCase_ == 9 &&
        submessage_ != HostToHostService.HostToHostReport.getDefaultInstance()) {
      submessage_ = HostToHostService.HostToHostReport.newBuilder((HostToHostService.HostToHostReport) submessage_)
          .mergeFrom(value).buildPartial();
    } else {
      submessage_ = value;
    }
      submessageCase_ = 9;
    }
    /**
     * <pre>
     * Report describing HostToHost status.
     * </pre>
     *
     * <code>.HostToHostReport host_to_host_report = 9;</code>
     */
    private void clearHostToHostReport() {
      if (submessageCase_ == 9) {
        submessageCase_ = 0;
        submessage_ = null;
      }
    }

    public static com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     * Update sent from firmware to the host.
     * Contains device information and command output values.
     * </pre>
     *
     * Protobuf type {@code FirmwareToHost}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost, Builder> implements
        // @@protoc_insertion_point(builder_implements:FirmwareToHost)
        com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHostOrBuilder {
      // Construct using com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      @Override
      public TimeCase
          getTimeCase() {
        return instance.getTimeCase();
      }

      public Builder clearTime() {
        copyOnWrite();
        instance.clearTime();
        return this;
      }

      @Override
      public SubmessageCase
          getSubmessageCase() {
        return instance.getSubmessageCase();
      }

      public Builder clearSubmessage() {
        copyOnWrite();
        instance.clearSubmessage();
        return this;
      }


      /**
       * <pre>
       * Time that the message was sent, in milliseconds.
       * </pre>
       *
       * <code>uint32 timestamp_ms = 1;</code>
       * @return The timestampMs.
       */
      @java.lang.Override
      public int getTimestampMs() {
        return instance.getTimestampMs();
      }
      /**
       * <pre>
       * Time that the message was sent, in milliseconds.
       * </pre>
       *
       * <code>uint32 timestamp_ms = 1;</code>
       * @param value The timestampMs to set.
       * @return This builder for chaining.
       */
      public Builder setTimestampMs(int value) {
        copyOnWrite();
        instance.setTimestampMs(value);
        return this;
      }
      /**
       * <pre>
       * Time that the message was sent, in milliseconds.
       * </pre>
       *
       * <code>uint32 timestamp_ms = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearTimestampMs() {
        copyOnWrite();
        instance.clearTimestampMs();
        return this;
      }

      /**
       * <pre>
       * Time that the message was sent, in seconds.
       * </pre>
       *
       * <code>uint32 timestamp_sec = 2;</code>
       * @return The timestampSec.
       */
      @java.lang.Override
      public int getTimestampSec() {
        return instance.getTimestampSec();
      }
      /**
       * <pre>
       * Time that the message was sent, in seconds.
       * </pre>
       *
       * <code>uint32 timestamp_sec = 2;</code>
       * @param value The timestampSec to set.
       * @return This builder for chaining.
       */
      public Builder setTimestampSec(int value) {
        copyOnWrite();
        instance.setTimestampSec(value);
        return this;
      }
      /**
       * <pre>
       * Time that the message was sent, in seconds.
       * </pre>
       *
       * <code>uint32 timestamp_sec = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearTimestampSec() {
        copyOnWrite();
        instance.clearTimestampSec();
        return this;
      }

      /**
       * <pre>
       * Report describing general device info.
       * </pre>
       *
       * <code>.GeneralReport general_report = 3;</code>
       * @return Whether the generalReport field is set.
       */
      @java.lang.Override
      public boolean hasGeneralReport() {
        return instance.hasGeneralReport();
      }
      /**
       * <pre>
       * Report describing general device info.
       * </pre>
       *
       * <code>.GeneralReport general_report = 3;</code>
       * @return The generalReport.
       */
      @java.lang.Override
      public GeneralService.GeneralReport getGeneralReport() {
        return instance.getGeneralReport();
      }
      /**
       * <pre>
       * Report describing general device info.
       * </pre>
       *
       * <code>.GeneralReport general_report = 3;</code>
       */
      public Builder setGeneralReport(GeneralService.GeneralReport value) {
        copyOnWrite();
        instance.setGeneralReport(value);
        return this;
        }
      /**
       * <pre>
       * Report describing general device info.
       * </pre>
       *
       * <code>.GeneralReport general_report = 3;</code>
       */
      public Builder setGeneralReport(
          GeneralService.GeneralReport.Builder builderForValue) {
        copyOnWrite();
        instance.setGeneralReport(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * Report describing general device info.
       * </pre>
       *
       * <code>.GeneralReport general_report = 3;</code>
       */
      public Builder mergeGeneralReport(GeneralService.GeneralReport value) {
        copyOnWrite();
        instance.mergeGeneralReport(value);
        return this;
      }
      /**
       * <pre>
       * Report describing general device info.
       * </pre>
       *
       * <code>.GeneralReport general_report = 3;</code>
       */
      public Builder clearGeneralReport() {
        copyOnWrite();
        instance.clearGeneralReport();
        return this;
      }

      /**
       * <pre>
       * Report describing GPIO status.
       * </pre>
       *
       * <code>.GPIOReport gpio_report = 4;</code>
       * @return Whether the gpioReport field is set.
       */
      @java.lang.Override
      public boolean hasGpioReport() {
        return instance.hasGpioReport();
      }
      /**
       * <pre>
       * Report describing GPIO status.
       * </pre>
       *
       * <code>.GPIOReport gpio_report = 4;</code>
       * @return The gpioReport.
       */
      @java.lang.Override
      public GpioService.GPIOReport getGpioReport() {
        return instance.getGpioReport();
      }
      /**
       * <pre>
       * Report describing GPIO status.
       * </pre>
       *
       * <code>.GPIOReport gpio_report = 4;</code>
       */
      public Builder setGpioReport(GpioService.GPIOReport value) {
        copyOnWrite();
        instance.setGpioReport(value);
        return this;
        }
      /**
       * <pre>
       * Report describing GPIO status.
       * </pre>
       *
       * <code>.GPIOReport gpio_report = 4;</code>
       */
      public Builder setGpioReport(
          GpioService.GPIOReport.Builder builderForValue) {
        copyOnWrite();
        instance.setGpioReport(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * Report describing GPIO status.
       * </pre>
       *
       * <code>.GPIOReport gpio_report = 4;</code>
       */
      public Builder mergeGpioReport(GpioService.GPIOReport value) {
        copyOnWrite();
        instance.mergeGpioReport(value);
        return this;
      }
      /**
       * <pre>
       * Report describing GPIO status.
       * </pre>
       *
       * <code>.GPIOReport gpio_report = 4;</code>
       */
      public Builder clearGpioReport() {
        copyOnWrite();
        instance.clearGpioReport();
        return this;
      }

      /**
       * <pre>
       * Used to get the result of a general command.
       * </pre>
       *
       * <code>.GeneralCommand general_command = 5;</code>
       * @return Whether the generalCommand field is set.
       */
      @java.lang.Override
      public boolean hasGeneralCommand() {
        return instance.hasGeneralCommand();
      }
      /**
       * <pre>
       * Used to get the result of a general command.
       * </pre>
       *
       * <code>.GeneralCommand general_command = 5;</code>
       * @return The generalCommand.
       */
      @java.lang.Override
      public GeneralService.GeneralCommand getGeneralCommand() {
        return instance.getGeneralCommand();
      }
      /**
       * <pre>
       * Used to get the result of a general command.
       * </pre>
       *
       * <code>.GeneralCommand general_command = 5;</code>
       */
      public Builder setGeneralCommand(GeneralService.GeneralCommand value) {
        copyOnWrite();
        instance.setGeneralCommand(value);
        return this;
        }
      /**
       * <pre>
       * Used to get the result of a general command.
       * </pre>
       *
       * <code>.GeneralCommand general_command = 5;</code>
       */
      public Builder setGeneralCommand(
          GeneralService.GeneralCommand.Builder builderForValue) {
        copyOnWrite();
        instance.setGeneralCommand(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * Used to get the result of a general command.
       * </pre>
       *
       * <code>.GeneralCommand general_command = 5;</code>
       */
      public Builder mergeGeneralCommand(GeneralService.GeneralCommand value) {
        copyOnWrite();
        instance.mergeGeneralCommand(value);
        return this;
      }
      /**
       * <pre>
       * Used to get the result of a general command.
       * </pre>
       *
       * <code>.GeneralCommand general_command = 5;</code>
       */
      public Builder clearGeneralCommand() {
        copyOnWrite();
        instance.clearGeneralCommand();
        return this;
      }

      /**
       * <pre>
       * Sent to perform the cryptographic handshake.
       * </pre>
       *
       * <code>.CryptoCheck crypto_check = 6;</code>
       * @return Whether the cryptoCheck field is set.
       */
      @java.lang.Override
      public boolean hasCryptoCheck() {
        return instance.hasCryptoCheck();
      }
      /**
       * <pre>
       * Sent to perform the cryptographic handshake.
       * </pre>
       *
       * <code>.CryptoCheck crypto_check = 6;</code>
       * @return The cryptoCheck.
       */
      @java.lang.Override
      public com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck getCryptoCheck() {
        return instance.getCryptoCheck();
      }
      /**
       * <pre>
       * Sent to perform the cryptographic handshake.
       * </pre>
       *
       * <code>.CryptoCheck crypto_check = 6;</code>
       */
      public Builder setCryptoCheck(com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck value) {
        copyOnWrite();
        instance.setCryptoCheck(value);
        return this;
        }
      /**
       * <pre>
       * Sent to perform the cryptographic handshake.
       * </pre>
       *
       * <code>.CryptoCheck crypto_check = 6;</code>
       */
      public Builder setCryptoCheck(
          com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck.Builder builderForValue) {
        copyOnWrite();
        instance.setCryptoCheck(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * Sent to perform the cryptographic handshake.
       * </pre>
       *
       * <code>.CryptoCheck crypto_check = 6;</code>
       */
      public Builder mergeCryptoCheck(com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck value) {
        copyOnWrite();
        instance.mergeCryptoCheck(value);
        return this;
      }
      /**
       * <pre>
       * Sent to perform the cryptographic handshake.
       * </pre>
       *
       * <code>.CryptoCheck crypto_check = 6;</code>
       */
      public Builder clearCryptoCheck() {
        copyOnWrite();
        instance.clearCryptoCheck();
        return this;
      }

      /**
       * <pre>
       * Report describing SPI status.
       * </pre>
       *
       * <code>.SpiReport spi_report = 7;</code>
       * @return Whether the spiReport field is set.
       */
      @java.lang.Override
      public boolean hasSpiReport() {
        return instance.hasSpiReport();
      }
      /**
       * <pre>
       * Report describing SPI status.
       * </pre>
       *
       * <code>.SpiReport spi_report = 7;</code>
       * @return The spiReport.
       */
      @java.lang.Override
      public SpiService.SpiReport getSpiReport() {
        return instance.getSpiReport();
      }
      /**
       * <pre>
       * Report describing SPI status.
       * </pre>
       *
       * <code>.SpiReport spi_report = 7;</code>
       */
      public Builder setSpiReport(SpiService.SpiReport value) {
        copyOnWrite();
        instance.setSpiReport(value);
        return this;
        }
      /**
       * <pre>
       * Report describing SPI status.
       * </pre>
       *
       * <code>.SpiReport spi_report = 7;</code>
       */
      public Builder setSpiReport(
          SpiService.SpiReport.Builder builderForValue) {
        copyOnWrite();
        instance.setSpiReport(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * Report describing SPI status.
       * </pre>
       *
       * <code>.SpiReport spi_report = 7;</code>
       */
      public Builder mergeSpiReport(SpiService.SpiReport value) {
        copyOnWrite();
        instance.mergeSpiReport(value);
        return this;
      }
      /**
       * <pre>
       * Report describing SPI status.
       * </pre>
       *
       * <code>.SpiReport spi_report = 7;</code>
       */
      public Builder clearSpiReport() {
        copyOnWrite();
        instance.clearSpiReport();
        return this;
      }

      /**
       * <pre>
       * Report describing LED status.
       * </pre>
       *
       * <code>.LedReport led_report = 8;</code>
       * @return Whether the ledReport field is set.
       */
      @java.lang.Override
      public boolean hasLedReport() {
        return instance.hasLedReport();
      }
      /**
       * <pre>
       * Report describing LED status.
       * </pre>
       *
       * <code>.LedReport led_report = 8;</code>
       * @return The ledReport.
       */
      @java.lang.Override
      public LedService.LedReport getLedReport() {
        return instance.getLedReport();
      }
      /**
       * <pre>
       * Report describing LED status.
       * </pre>
       *
       * <code>.LedReport led_report = 8;</code>
       */
      public Builder setLedReport(LedService.LedReport value) {
        copyOnWrite();
        instance.setLedReport(value);
        return this;
        }
      /**
       * <pre>
       * Report describing LED status.
       * </pre>
       *
       * <code>.LedReport led_report = 8;</code>
       */
      public Builder setLedReport(
          LedService.LedReport.Builder builderForValue) {
        copyOnWrite();
        instance.setLedReport(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * Report describing LED status.
       * </pre>
       *
       * <code>.LedReport led_report = 8;</code>
       */
      public Builder mergeLedReport(LedService.LedReport value) {
        copyOnWrite();
        instance.mergeLedReport(value);
        return this;
      }
      /**
       * <pre>
       * Report describing LED status.
       * </pre>
       *
       * <code>.LedReport led_report = 8;</code>
       */
      public Builder clearLedReport() {
        copyOnWrite();
        instance.clearLedReport();
        return this;
      }

      /**
       * <pre>
       * Report describing HostToHost status.
       * </pre>
       *
       * <code>.HostToHostReport host_to_host_report = 9;</code>
       * @return Whether the hostToHostReport field is set.
       */
      @java.lang.Override
      public boolean hasHostToHostReport() {
        return instance.hasHostToHostReport();
      }
      /**
       * <pre>
       * Report describing HostToHost status.
       * </pre>
       *
       * <code>.HostToHostReport host_to_host_report = 9;</code>
       * @return The hostToHostReport.
       */
      @java.lang.Override
      public HostToHostService.HostToHostReport getHostToHostReport() {
        return instance.getHostToHostReport();
      }
      /**
       * <pre>
       * Report describing HostToHost status.
       * </pre>
       *
       * <code>.HostToHostReport host_to_host_report = 9;</code>
       */
      public Builder setHostToHostReport(HostToHostService.HostToHostReport value) {
        copyOnWrite();
        instance.setHostToHostReport(value);
        return this;
        }
      /**
       * <pre>
       * Report describing HostToHost status.
       * </pre>
       *
       * <code>.HostToHostReport host_to_host_report = 9;</code>
       */
      public Builder setHostToHostReport(
          HostToHostService.HostToHostReport.Builder builderForValue) {
        copyOnWrite();
        instance.setHostToHostReport(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * Report describing HostToHost status.
       * </pre>
       *
       * <code>.HostToHostReport host_to_host_report = 9;</code>
       */
      public Builder mergeHostToHostReport(HostToHostService.HostToHostReport value) {
        copyOnWrite();
        instance.mergeHostToHostReport(value);
        return this;
      }
      /**
       * <pre>
       * Report describing HostToHost status.
       * </pre>
       *
       * <code>.HostToHostReport host_to_host_report = 9;</code>
       */
      public Builder clearHostToHostReport() {
        copyOnWrite();
        instance.clearHostToHostReport();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:FirmwareToHost)
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "time_",
              "timeCase_",
              "submessage_",
              "submessageCase_",
              GeneralService.GeneralReport.class,
              GpioService.GPIOReport.class,
              GeneralService.GeneralCommand.class,
              com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck.class,
              SpiService.SpiReport.class,
              LedService.LedReport.class,
              HostToHostService.HostToHostReport.class,
            };
            java.lang.String info =
                "\u0000\t\u0002\u0000\u0001\t\t\u0000\u0000\u0000\u0001>\u0000\u0002>\u0000" +
                "\u0003<\u0001\u0004<\u0001\u0005<\u0001\u0006<\u0001\u0007<\u0001\b<\u0001" +
                "\t<\u0001";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost> parser = PARSER;
          if (parser == null) {
            synchronized (com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost>(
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


    // @@protoc_insertion_point(class_scope:FirmwareToHost)
    private static final com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost DEFAULT_INSTANCE;
    static {
      FirmwareToHost defaultInstance = new FirmwareToHost();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        FirmwareToHost.class, defaultInstance);
    }

    public static com.zalmefen.wellevex.magicwand.MagicWand.FirmwareToHost getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<FirmwareToHost> PARSER;

    public static com.google.protobuf.Parser<FirmwareToHost> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface FirmwareToHostOrBuilder extends
      // @@protoc_insertion_point(interface_extends:FirmwareToHost)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * Time that the message was sent, in milliseconds.
     * </pre>
     *
     * <code>uint32 timestamp_ms = 1;</code>
     * @return The timestampMs.
     */
    int getTimestampMs();

    /**
     * <pre>
     * Time that the message was sent, in seconds.
     * </pre>
     *
     * <code>uint32 timestamp_sec = 2;</code>
     * @return The timestampSec.
     */
    int getTimestampSec();

    /**
     * <pre>
     * Report describing general device info.
     * </pre>
     *
     * <code>.GeneralReport general_report = 3;</code>
     * @return Whether the generalReport field is set.
     */
    boolean hasGeneralReport();
    /**
     * <pre>
     * Report describing general device info.
     * </pre>
     *
     * <code>.GeneralReport general_report = 3;</code>
     * @return The generalReport.
     */
    GeneralService.GeneralReport getGeneralReport();

    /**
     * <pre>
     * Report describing GPIO status.
     * </pre>
     *
     * <code>.GPIOReport gpio_report = 4;</code>
     * @return Whether the gpioReport field is set.
     */
    boolean hasGpioReport();
    /**
     * <pre>
     * Report describing GPIO status.
     * </pre>
     *
     * <code>.GPIOReport gpio_report = 4;</code>
     * @return The gpioReport.
     */
    GpioService.GPIOReport getGpioReport();

    /**
     * <pre>
     * Used to get the result of a general command.
     * </pre>
     *
     * <code>.GeneralCommand general_command = 5;</code>
     * @return Whether the generalCommand field is set.
     */
    boolean hasGeneralCommand();
    /**
     * <pre>
     * Used to get the result of a general command.
     * </pre>
     *
     * <code>.GeneralCommand general_command = 5;</code>
     * @return The generalCommand.
     */
    GeneralService.GeneralCommand getGeneralCommand();

    /**
     * <pre>
     * Sent to perform the cryptographic handshake.
     * </pre>
     *
     * <code>.CryptoCheck crypto_check = 6;</code>
     * @return Whether the cryptoCheck field is set.
     */
    boolean hasCryptoCheck();
    /**
     * <pre>
     * Sent to perform the cryptographic handshake.
     * </pre>
     *
     * <code>.CryptoCheck crypto_check = 6;</code>
     * @return The cryptoCheck.
     */
    com.zalmefen.wellevex.magicwand.MagicWand.CryptoCheck getCryptoCheck();

    /**
     * <pre>
     * Report describing SPI status.
     * </pre>
     *
     * <code>.SpiReport spi_report = 7;</code>
     * @return Whether the spiReport field is set.
     */
    boolean hasSpiReport();
    /**
     * <pre>
     * Report describing SPI status.
     * </pre>
     *
     * <code>.SpiReport spi_report = 7;</code>
     * @return The spiReport.
     */
    SpiService.SpiReport getSpiReport();

    /**
     * <pre>
     * Report describing LED status.
     * </pre>
     *
     * <code>.LedReport led_report = 8;</code>
     * @return Whether the ledReport field is set.
     */
    boolean hasLedReport();
    /**
     * <pre>
     * Report describing LED status.
     * </pre>
     *
     * <code>.LedReport led_report = 8;</code>
     * @return The ledReport.
     */
    LedService.LedReport getLedReport();

    /**
     * <pre>
     * Report describing HostToHost status.
     * </pre>
     *
     * <code>.HostToHostReport host_to_host_report = 9;</code>
     * @return Whether the hostToHostReport field is set.
     */
    boolean hasHostToHostReport();
    /**
     * <pre>
     * Report describing HostToHost status.
     * </pre>
     *
     * <code>.HostToHostReport host_to_host_report = 9;</code>
     * @return The hostToHostReport.
     */
    HostToHostService.HostToHostReport getHostToHostReport();

    /**
     * @return The enum case for the time field.
     */
    FirmwareToHost.TimeCase getTimeCase();

    /**
     * @return The enum case for the submessage field.
     */
    FirmwareToHost.SubmessageCase getSubmessageCase();
  }

  /**
   * <pre>
   * Command sent from the host to the firmware.
   * Used to send commands to the devices.
   * </pre>
   *
   * Protobuf type {@code HostToFirmware}
   */
  public  static final class HostToFirmware extends
      com.google.protobuf.GeneratedMessageLite<
          HostToFirmware, HostToFirmware.Builder> implements
      // @@protoc_insertion_point(message_implements:HostToFirmware)
      HostToFirmwareOrBuilder {
    private HostToFirmware() {
    }
    public CommandCase
    getCommandCase() {
      return CommandCase.forNumber(
          commandCase_);
    }

    private void clearCommand() {
      commandCase_ = 0;
      command_ = null;
    }

    private int commandCase_ = 0;
    private Object command_;
    public enum CommandCase {
      GENERAL_COMMAND(2),
      GPIO_COMMAND(3),
      SPI_COMMAND(4),
      LED_COMMAND(5),
      HOST_TO_HOST_COMMAND(6),
      COMMAND_NOT_SET(0);
      private final int value;
      private CommandCase(int value) {
        this.value = value;
      }
      /**
       * @param value The number of the enum to look for.
       * @return The enum associated with the given number.
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @java.lang.Deprecated
      public static CommandCase valueOf(int value) {
        return forNumber(value);
      }

      public static CommandCase forNumber(int value) {
        switch (value) {
          case 2: return GENERAL_COMMAND;
          case 3: return GPIO_COMMAND;
          case 4: return SPI_COMMAND;
          case 5: return LED_COMMAND;
          case 6: return HOST_TO_HOST_COMMAND;
          case 0: return COMMAND_NOT_SET;
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    public static final int TIMESTAMP_SEC_FIELD_NUMBER = 1;
    private int timestampSec_;
    /**
     * <pre>
     * Time that the message was sent, in seconds.
     * </pre>
     *
     * <code>uint32 timestamp_sec = 1;</code>
     * @return The timestampSec.
     */
    @java.lang.Override
    public int getTimestampSec() {
      return timestampSec_;
    }
    /**
     * <pre>
     * Time that the message was sent, in seconds.
     * </pre>
     *
     * <code>uint32 timestamp_sec = 1;</code>
     * @param value The timestampSec to set.
     */
    private void setTimestampSec(int value) {
      
      timestampSec_ = value;
    }
    /**
     * <pre>
     * Time that the message was sent, in seconds.
     * </pre>
     *
     * <code>uint32 timestamp_sec = 1;</code>
     */
    private void clearTimestampSec() {
      
      timestampSec_ = 0;
    }

    public static final int GENERAL_COMMAND_FIELD_NUMBER = 2;
    /**
     * <pre>
     * Command performed by the general service.
     * </pre>
     *
     * <code>.GeneralCommand general_command = 2;</code>
     * @return Whether the generalCommand field is set.
     */
    @java.lang.Override
    public boolean hasGeneralCommand() {
      return commandCase_ == 2;
    }
    /**
     * <pre>
     * Command performed by the general service.
     * </pre>
     *
     * <code>.GeneralCommand general_command = 2;</code>
     * @return The generalCommand.
     */
    @java.lang.Override
    public GeneralService.GeneralCommand getGeneralCommand() {
      if (commandCase_ == 2) {
         return (GeneralService.GeneralCommand) command_;
      }
      return GeneralService.GeneralCommand.getDefaultInstance();
    }
    /**
     * <pre>
     * Command performed by the general service.
     * </pre>
     *
     * <code>.GeneralCommand general_command = 2;</code>
     */
    private void setGeneralCommand(GeneralService.GeneralCommand value) {
      value.getClass();
    command_ = value;
      commandCase_ = 2;
    }
    /**
     * <pre>
     * Command performed by the general service.
     * </pre>
     *
     * <code>.GeneralCommand general_command = 2;</code>
     */
    private void mergeGeneralCommand(GeneralService.GeneralCommand value) {
      value.getClass();
    if (commandCase_ == 2 &&
        command_ != GeneralService.GeneralCommand.getDefaultInstance()) {
      command_ = GeneralService.GeneralCommand.newBuilder((GeneralService.GeneralCommand) command_)
          .mergeFrom(value).buildPartial();
    } else {
      command_ = value;
    }
      commandCase_ = 2;
    }
    /**
     * <pre>
     * Command performed by the general service.
     * </pre>
     *
     * <code>.GeneralCommand general_command = 2;</code>
     */
    private void clearGeneralCommand() {
      if (commandCase_ == 2) {
        commandCase_ = 0;
        command_ = null;
      }
    }

    public static final int GPIO_COMMAND_FIELD_NUMBER = 3;
    /**
     * <pre>
     * Command performed by the GPIO service.
     * </pre>
     *
     * <code>.GPIOCommand gpio_command = 3;</code>
     * @return Whether the gpioCommand field is set.
     */
    @java.lang.Override
    public boolean hasGpioCommand() {
      return commandCase_ == 3;
    }
    /**
     * <pre>
     * Command performed by the GPIO service.
     * </pre>
     *
     * <code>.GPIOCommand gpio_command = 3;</code>
     * @return The gpioCommand.
     */
    @java.lang.Override
    public GpioService.GPIOCommand getGpioCommand() {
      if (commandCase_ == 3) {
         return (GpioService.GPIOCommand) command_;
      }
      return GpioService.GPIOCommand.getDefaultInstance();
    }
    /**
     * <pre>
     * Command performed by the GPIO service.
     * </pre>
     *
     * <code>.GPIOCommand gpio_command = 3;</code>
     */
    private void setGpioCommand(GpioService.GPIOCommand value) {
      value.getClass();
    command_ = value;
      commandCase_ = 3;
    }
    /**
     * <pre>
     * Command performed by the GPIO service.
     * </pre>
     *
     * <code>.GPIOCommand gpio_command = 3;</code>
     */
    private void mergeGpioCommand(GpioService.GPIOCommand value) {
      value.getClass();
    if (commandCase_ == 3 &&
        command_ != GpioService.GPIOCommand.getDefaultInstance()) {
      command_ = GpioService.GPIOCommand.newBuilder((GpioService.GPIOCommand) command_)
          .mergeFrom(value).buildPartial();
    } else {
      command_ = value;
    }
      commandCase_ = 3;
    }
    /**
     * <pre>
     * Command performed by the GPIO service.
     * </pre>
     *
     * <code>.GPIOCommand gpio_command = 3;</code>
     */
    private void clearGpioCommand() {
      if (commandCase_ == 3) {
        commandCase_ = 0;
        command_ = null;
      }
    }

    public static final int SPI_COMMAND_FIELD_NUMBER = 4;
    /**
     * <pre>
     * Command performed by the SPI service.
     * </pre>
     *
     * <code>.SpiCommand spi_command = 4;</code>
     * @return Whether the spiCommand field is set.
     */
    @java.lang.Override
    public boolean hasSpiCommand() {
      return commandCase_ == 4;
    }
    /**
     * <pre>
     * Command performed by the SPI service.
     * </pre>
     *
     * <code>.SpiCommand spi_command = 4;</code>
     * @return The spiCommand.
     */
    @java.lang.Override
    public SpiService.SpiCommand getSpiCommand() {
      if (commandCase_ == 4) {
         return (SpiService.SpiCommand) command_;
      }
      return SpiService.SpiCommand.getDefaultInstance();
    }
    /**
     * <pre>
     * Command performed by the SPI service.
     * </pre>
     *
     * <code>.SpiCommand spi_command = 4;</code>
     */
    private void setSpiCommand(SpiService.SpiCommand value) {
      value.getClass();
    command_ = value;
      commandCase_ = 4;
    }
    /**
     * <pre>
     * Command performed by the SPI service.
     * </pre>
     *
     * <code>.SpiCommand spi_command = 4;</code>
     */
    private void mergeSpiCommand(SpiService.SpiCommand value) {
      value.getClass();
    if (commandCase_ == 4 &&
        command_ != SpiService.SpiCommand.getDefaultInstance()) {
      command_ = SpiService.SpiCommand.newBuilder((SpiService.SpiCommand) command_)
          .mergeFrom(value).buildPartial();
    } else {
      command_ = value;
    }
      commandCase_ = 4;
    }
    /**
     * <pre>
     * Command performed by the SPI service.
     * </pre>
     *
     * <code>.SpiCommand spi_command = 4;</code>
     */
    private void clearSpiCommand() {
      if (commandCase_ == 4) {
        commandCase_ = 0;
        command_ = null;
      }
    }

    public static final int LED_COMMAND_FIELD_NUMBER = 5;
    /**
     * <pre>
     * Command performed by the LED service.
     * </pre>
     *
     * <code>.LedCommand led_command = 5;</code>
     * @return Whether the ledCommand field is set.
     */
    @java.lang.Override
    public boolean hasLedCommand() {
      return commandCase_ == 5;
    }
    /**
     * <pre>
     * Command performed by the LED service.
     * </pre>
     *
     * <code>.LedCommand led_command = 5;</code>
     * @return The ledCommand.
     */
    @java.lang.Override
    public LedService.LedCommand getLedCommand() {
      if (commandCase_ == 5) {
         return (LedService.LedCommand) command_;
      }
      return LedService.LedCommand.getDefaultInstance();
    }
    /**
     * <pre>
     * Command performed by the LED service.
     * </pre>
     *
     * <code>.LedCommand led_command = 5;</code>
     */
    private void setLedCommand(LedService.LedCommand value) {
      value.getClass();
    command_ = value;
      commandCase_ = 5;
    }
    /**
     * <pre>
     * Command performed by the LED service.
     * </pre>
     *
     * <code>.LedCommand led_command = 5;</code>
     */
    private void mergeLedCommand(LedService.LedCommand value) {
      value.getClass();
    if (commandCase_ == 5 &&
        command_ != LedService.LedCommand.getDefaultInstance()) {
      command_ = LedService.LedCommand.newBuilder((LedService.LedCommand) command_)
          .mergeFrom(value).buildPartial();
    } else {
      command_ = value;
    }
      commandCase_ = 5;
    }
    /**
     * <pre>
     * Command performed by the LED service.
     * </pre>
     *
     * <code>.LedCommand led_command = 5;</code>
     */
    private void clearLedCommand() {
      if (commandCase_ == 5) {
        commandCase_ = 0;
        command_ = null;
      }
    }

    public static final int HOST_TO_HOST_COMMAND_FIELD_NUMBER = 6;
    /**
     * <pre>
     * Command performed by the HostToHost service.
     * </pre>
     *
     * <code>.HostToHostCommand host_to_host_command = 6;</code>
     * @return Whether the hostToHostCommand field is set.
     */
    @java.lang.Override
    public boolean hasHostToHostCommand() {
      return commandCase_ == 6;
    }
    /**
     * <pre>
     * Command performed by the HostToHost service.
     * </pre>
     *
     * <code>.HostToHostCommand host_to_host_command = 6;</code>
     * @return The hostToHostCommand.
     */
    @java.lang.Override
    public HostToHostService.HostToHostCommand getHostToHostCommand() {
      if (commandCase_ == 6) {
         return (HostToHostService.HostToHostCommand) command_;
      }
      return HostToHostService.HostToHostCommand.getDefaultInstance();
    }
    /**
     * <pre>
     * Command performed by the HostToHost service.
     * </pre>
     *
     * <code>.HostToHostCommand host_to_host_command = 6;</code>
     */
    private void setHostToHostCommand(HostToHostService.HostToHostCommand value) {
      value.getClass();
    command_ = value;
      commandCase_ = 6;
    }
    /**
     * <pre>
     * Command performed by the HostToHost service.
     * </pre>
     *
     * <code>.HostToHostCommand host_to_host_command = 6;</code>
     */
    private void mergeHostToHostCommand(HostToHostService.HostToHostCommand value) {
      value.getClass();
    if (commandCase_ == 6 &&
        command_ != HostToHostService.HostToHostCommand.getDefaultInstance()) {
      command_ = HostToHostService.HostToHostCommand.newBuilder((HostToHostService.HostToHostCommand) command_)
          .mergeFrom(value).buildPartial();
    } else {
      command_ = value;
    }
      commandCase_ = 6;
    }
    /**
     * <pre>
     * Command performed by the HostToHost service.
     * </pre>
     *
     * <code>.HostToHostCommand host_to_host_command = 6;</code>
     */
    private void clearHostToHostCommand() {
      if (commandCase_ == 6) {
        commandCase_ = 0;
        command_ = null;
      }
    }

    public static com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware parseFrom(
        java.nio.ByteBuffer data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware parseFrom(
        java.nio.ByteBuffer data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * <pre>
     * Command sent from the host to the firmware.
     * Used to send commands to the devices.
     * </pre>
     *
     * Protobuf type {@code HostToFirmware}
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware, Builder> implements
        // @@protoc_insertion_point(builder_implements:HostToFirmware)
        com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmwareOrBuilder {
      // Construct using com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      @Override
      public CommandCase
          getCommandCase() {
        return instance.getCommandCase();
      }

      public Builder clearCommand() {
        copyOnWrite();
        instance.clearCommand();
        return this;
      }


      /**
       * <pre>
       * Time that the message was sent, in seconds.
       * </pre>
       *
       * <code>uint32 timestamp_sec = 1;</code>
       * @return The timestampSec.
       */
      @java.lang.Override
      public int getTimestampSec() {
        return instance.getTimestampSec();
      }
      /**
       * <pre>
       * Time that the message was sent, in seconds.
       * </pre>
       *
       * <code>uint32 timestamp_sec = 1;</code>
       * @param value The timestampSec to set.
       * @return This builder for chaining.
       */
      public Builder setTimestampSec(int value) {
        copyOnWrite();
        instance.setTimestampSec(value);
        return this;
      }
      /**
       * <pre>
       * Time that the message was sent, in seconds.
       * </pre>
       *
       * <code>uint32 timestamp_sec = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearTimestampSec() {
        copyOnWrite();
        instance.clearTimestampSec();
        return this;
      }

      /**
       * <pre>
       * Command performed by the general service.
       * </pre>
       *
       * <code>.GeneralCommand general_command = 2;</code>
       * @return Whether the generalCommand field is set.
       */
      @java.lang.Override
      public boolean hasGeneralCommand() {
        return instance.hasGeneralCommand();
      }
      /**
       * <pre>
       * Command performed by the general service.
       * </pre>
       *
       * <code>.GeneralCommand general_command = 2;</code>
       * @return The generalCommand.
       */
      @java.lang.Override
      public GeneralService.GeneralCommand getGeneralCommand() {
        return instance.getGeneralCommand();
      }
      /**
       * <pre>
       * Command performed by the general service.
       * </pre>
       *
       * <code>.GeneralCommand general_command = 2;</code>
       */
      public Builder setGeneralCommand(GeneralService.GeneralCommand value) {
        copyOnWrite();
        instance.setGeneralCommand(value);
        return this;
        }
      /**
       * <pre>
       * Command performed by the general service.
       * </pre>
       *
       * <code>.GeneralCommand general_command = 2;</code>
       */
      public Builder setGeneralCommand(
          GeneralService.GeneralCommand.Builder builderForValue) {
        copyOnWrite();
        instance.setGeneralCommand(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * Command performed by the general service.
       * </pre>
       *
       * <code>.GeneralCommand general_command = 2;</code>
       */
      public Builder mergeGeneralCommand(GeneralService.GeneralCommand value) {
        copyOnWrite();
        instance.mergeGeneralCommand(value);
        return this;
      }
      /**
       * <pre>
       * Command performed by the general service.
       * </pre>
       *
       * <code>.GeneralCommand general_command = 2;</code>
       */
      public Builder clearGeneralCommand() {
        copyOnWrite();
        instance.clearGeneralCommand();
        return this;
      }

      /**
       * <pre>
       * Command performed by the GPIO service.
       * </pre>
       *
       * <code>.GPIOCommand gpio_command = 3;</code>
       * @return Whether the gpioCommand field is set.
       */
      @java.lang.Override
      public boolean hasGpioCommand() {
        return instance.hasGpioCommand();
      }
      /**
       * <pre>
       * Command performed by the GPIO service.
       * </pre>
       *
       * <code>.GPIOCommand gpio_command = 3;</code>
       * @return The gpioCommand.
       */
      @java.lang.Override
      public GpioService.GPIOCommand getGpioCommand() {
        return instance.getGpioCommand();
      }
      /**
       * <pre>
       * Command performed by the GPIO service.
       * </pre>
       *
       * <code>.GPIOCommand gpio_command = 3;</code>
       */
      public Builder setGpioCommand(GpioService.GPIOCommand value) {
        copyOnWrite();
        instance.setGpioCommand(value);
        return this;
        }
      /**
       * <pre>
       * Command performed by the GPIO service.
       * </pre>
       *
       * <code>.GPIOCommand gpio_command = 3;</code>
       */
      public Builder setGpioCommand(
          GpioService.GPIOCommand.Builder builderForValue) {
        copyOnWrite();
        instance.setGpioCommand(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * Command performed by the GPIO service.
       * </pre>
       *
       * <code>.GPIOCommand gpio_command = 3;</code>
       */
      public Builder mergeGpioCommand(GpioService.GPIOCommand value) {
        copyOnWrite();
        instance.mergeGpioCommand(value);
        return this;
      }
      /**
       * <pre>
       * Command performed by the GPIO service.
       * </pre>
       *
       * <code>.GPIOCommand gpio_command = 3;</code>
       */
      public Builder clearGpioCommand() {
        copyOnWrite();
        instance.clearGpioCommand();
        return this;
      }

      /**
       * <pre>
       * Command performed by the SPI service.
       * </pre>
       *
       * <code>.SpiCommand spi_command = 4;</code>
       * @return Whether the spiCommand field is set.
       */
      @java.lang.Override
      public boolean hasSpiCommand() {
        return instance.hasSpiCommand();
      }
      /**
       * <pre>
       * Command performed by the SPI service.
       * </pre>
       *
       * <code>.SpiCommand spi_command = 4;</code>
       * @return The spiCommand.
       */
      @java.lang.Override
      public SpiService.SpiCommand getSpiCommand() {
        return instance.getSpiCommand();
      }
      /**
       * <pre>
       * Command performed by the SPI service.
       * </pre>
       *
       * <code>.SpiCommand spi_command = 4;</code>
       */
      public Builder setSpiCommand(SpiService.SpiCommand value) {
        copyOnWrite();
        instance.setSpiCommand(value);
        return this;
        }
      /**
       * <pre>
       * Command performed by the SPI service.
       * </pre>
       *
       * <code>.SpiCommand spi_command = 4;</code>
       */
      public Builder setSpiCommand(
          SpiService.SpiCommand.Builder builderForValue) {
        copyOnWrite();
        instance.setSpiCommand(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * Command performed by the SPI service.
       * </pre>
       *
       * <code>.SpiCommand spi_command = 4;</code>
       */
      public Builder mergeSpiCommand(SpiService.SpiCommand value) {
        copyOnWrite();
        instance.mergeSpiCommand(value);
        return this;
      }
      /**
       * <pre>
       * Command performed by the SPI service.
       * </pre>
       *
       * <code>.SpiCommand spi_command = 4;</code>
       */
      public Builder clearSpiCommand() {
        copyOnWrite();
        instance.clearSpiCommand();
        return this;
      }

      /**
       * <pre>
       * Command performed by the LED service.
       * </pre>
       *
       * <code>.LedCommand led_command = 5;</code>
       * @return Whether the ledCommand field is set.
       */
      @java.lang.Override
      public boolean hasLedCommand() {
        return instance.hasLedCommand();
      }
      /**
       * <pre>
       * Command performed by the LED service.
       * </pre>
       *
       * <code>.LedCommand led_command = 5;</code>
       * @return The ledCommand.
       */
      @java.lang.Override
      public LedService.LedCommand getLedCommand() {
        return instance.getLedCommand();
      }
      /**
       * <pre>
       * Command performed by the LED service.
       * </pre>
       *
       * <code>.LedCommand led_command = 5;</code>
       */
      public Builder setLedCommand(LedService.LedCommand value) {
        copyOnWrite();
        instance.setLedCommand(value);
        return this;
        }
      /**
       * <pre>
       * Command performed by the LED service.
       * </pre>
       *
       * <code>.LedCommand led_command = 5;</code>
       */
      public Builder setLedCommand(
          LedService.LedCommand.Builder builderForValue) {
        copyOnWrite();
        instance.setLedCommand(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * Command performed by the LED service.
       * </pre>
       *
       * <code>.LedCommand led_command = 5;</code>
       */
      public Builder mergeLedCommand(LedService.LedCommand value) {
        copyOnWrite();
        instance.mergeLedCommand(value);
        return this;
      }
      /**
       * <pre>
       * Command performed by the LED service.
       * </pre>
       *
       * <code>.LedCommand led_command = 5;</code>
       */
      public Builder clearLedCommand() {
        copyOnWrite();
        instance.clearLedCommand();
        return this;
      }

      /**
       * <pre>
       * Command performed by the HostToHost service.
       * </pre>
       *
       * <code>.HostToHostCommand host_to_host_command = 6;</code>
       * @return Whether the hostToHostCommand field is set.
       */
      @java.lang.Override
      public boolean hasHostToHostCommand() {
        return instance.hasHostToHostCommand();
      }
      /**
       * <pre>
       * Command performed by the HostToHost service.
       * </pre>
       *
       * <code>.HostToHostCommand host_to_host_command = 6;</code>
       * @return The hostToHostCommand.
       */
      @java.lang.Override
      public HostToHostService.HostToHostCommand getHostToHostCommand() {
        return instance.getHostToHostCommand();
      }
      /**
       * <pre>
       * Command performed by the HostToHost service.
       * </pre>
       *
       * <code>.HostToHostCommand host_to_host_command = 6;</code>
       */
      public Builder setHostToHostCommand(HostToHostService.HostToHostCommand value) {
        copyOnWrite();
        instance.setHostToHostCommand(value);
        return this;
        }
      /**
       * <pre>
       * Command performed by the HostToHost service.
       * </pre>
       *
       * <code>.HostToHostCommand host_to_host_command = 6;</code>
       */
      public Builder setHostToHostCommand(
          HostToHostService.HostToHostCommand.Builder builderForValue) {
        copyOnWrite();
        instance.setHostToHostCommand(builderForValue.build());
        return this;
      }
      /**
       * <pre>
       * Command performed by the HostToHost service.
       * </pre>
       *
       * <code>.HostToHostCommand host_to_host_command = 6;</code>
       */
      public Builder mergeHostToHostCommand(HostToHostService.HostToHostCommand value) {
        copyOnWrite();
        instance.mergeHostToHostCommand(value);
        return this;
      }
      /**
       * <pre>
       * Command performed by the HostToHost service.
       * </pre>
       *
       * <code>.HostToHostCommand host_to_host_command = 6;</code>
       */
      public Builder clearHostToHostCommand() {
        copyOnWrite();
        instance.clearHostToHostCommand();
        return this;
      }

      // @@protoc_insertion_point(builder_scope:HostToFirmware)
    }
    @java.lang.Override
    @java.lang.SuppressWarnings({"unchecked", "fallthrough"})
    protected final java.lang.Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "command_",
              "commandCase_",
              "timestampSec_",
              GeneralService.GeneralCommand.class,
              GpioService.GPIOCommand.class,
              SpiService.SpiCommand.class,
              LedService.LedCommand.class,
              HostToHostService.HostToHostCommand.class,
            };
            java.lang.String info =
                "\u0000\u0006\u0001\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u000b\u0002" +
                "<\u0000\u0003<\u0000\u0004<\u0000\u0005<\u0000\u0006<\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware> parser = PARSER;
          if (parser == null) {
            synchronized (com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware>(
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


    // @@protoc_insertion_point(class_scope:HostToFirmware)
    private static final com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware DEFAULT_INSTANCE;
    static {
      HostToFirmware defaultInstance = new HostToFirmware();
      // New instances are implicitly immutable so no need to make
      // immutable.
      DEFAULT_INSTANCE = defaultInstance;
      com.google.protobuf.GeneratedMessageLite.registerDefaultInstance(
        HostToFirmware.class, defaultInstance);
    }

    public static com.zalmefen.wellevex.magicwand.MagicWand.HostToFirmware getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<HostToFirmware> PARSER;

    public static com.google.protobuf.Parser<HostToFirmware> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface HostToFirmwareOrBuilder extends
      // @@protoc_insertion_point(interface_extends:HostToFirmware)
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * Time that the message was sent, in seconds.
     * </pre>
     *
     * <code>uint32 timestamp_sec = 1;</code>
     * @return The timestampSec.
     */
    int getTimestampSec();

    /**
     * <pre>
     * Command performed by the general service.
     * </pre>
     *
     * <code>.GeneralCommand general_command = 2;</code>
     * @return Whether the generalCommand field is set.
     */
    boolean hasGeneralCommand();
    /**
     * <pre>
     * Command performed by the general service.
     * </pre>
     *
     * <code>.GeneralCommand general_command = 2;</code>
     * @return The generalCommand.
     */
    GeneralService.GeneralCommand getGeneralCommand();

    /**
     * <pre>
     * Command performed by the GPIO service.
     * </pre>
     *
     * <code>.GPIOCommand gpio_command = 3;</code>
     * @return Whether the gpioCommand field is set.
     */
    boolean hasGpioCommand();
    /**
     * <pre>
     * Command performed by the GPIO service.
     * </pre>
     *
     * <code>.GPIOCommand gpio_command = 3;</code>
     * @return The gpioCommand.
     */
    GpioService.GPIOCommand getGpioCommand();

    /**
     * <pre>
     * Command performed by the SPI service.
     * </pre>
     *
     * <code>.SpiCommand spi_command = 4;</code>
     * @return Whether the spiCommand field is set.
     */
    boolean hasSpiCommand();
    /**
     * <pre>
     * Command performed by the SPI service.
     * </pre>
     *
     * <code>.SpiCommand spi_command = 4;</code>
     * @return The spiCommand.
     */
    SpiService.SpiCommand getSpiCommand();

    /**
     * <pre>
     * Command performed by the LED service.
     * </pre>
     *
     * <code>.LedCommand led_command = 5;</code>
     * @return Whether the ledCommand field is set.
     */
    boolean hasLedCommand();
    /**
     * <pre>
     * Command performed by the LED service.
     * </pre>
     *
     * <code>.LedCommand led_command = 5;</code>
     * @return The ledCommand.
     */
    LedService.LedCommand getLedCommand();

    /**
     * <pre>
     * Command performed by the HostToHost service.
     * </pre>
     *
     * <code>.HostToHostCommand host_to_host_command = 6;</code>
     * @return Whether the hostToHostCommand field is set.
     */
    boolean hasHostToHostCommand();
    /**
     * <pre>
     * Command performed by the HostToHost service.
     * </pre>
     *
     * <code>.HostToHostCommand host_to_host_command = 6;</code>
     * @return The hostToHostCommand.
     */
    HostToHostService.HostToHostCommand getHostToHostCommand();

    /**
     * @return The enum case for the command field.
     */
    HostToFirmware.CommandCase getCommandCase();
  }


  // @@protoc_insertion_point(outer_class_scope)
}
