package com.zalmefen.wellevex.magicwand.services;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * This service handles generic requests and reports
 */
public final class GeneralService {
  private GeneralService() {}
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Enum GeneralCommandType
   */
  public enum GeneralCommandType
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>RESERVED = 0;</code>
     */
    RESERVED(0),
    /**
     * <code>OTA_ENABLE = 1;</code>
     */
    OTA_ENABLE(1),
    /**
     * <code>OTA_DISABLE = 2;</code>
     */
    OTA_DISABLE(2),
    /**
     * <code>REQUEST_VERSION = 3;</code>
     */
    REQUEST_VERSION(3),
    /**
     * <code>REBOOT = 4;</code>
     */
    REBOOT(4),
    /**
     * <code>CHECK_CRASH_DUMP = 5;</code>
     */
    CHECK_CRASH_DUMP(5),
    /**
     * <code>RETRIEVE_CRASH_DUMP = 6;</code>
     */
    RETRIEVE_CRASH_DUMP(6),
    /**
     * <code>DELETE_CRASH_DUMP = 7;</code>
     */
    DELETE_CRASH_DUMP(7),
    /**
     * <code>REQUEST_WIFI_CONFIG = 8;</code>
     */
    REQUEST_WIFI_CONFIG(8),
    /**
     * <code>SET_WIFI_CONFIG = 9;</code>
     */
    SET_WIFI_CONFIG(9),
    /**
     * <code>REQUEST_WIFI_CONNECTION_REPORT = 10;</code>
     */
    REQUEST_WIFI_CONNECTION_REPORT(10),
    /**
     * <code>CLEAR_SAVED_WIFI_STA = 11;</code>
     */
    CLEAR_SAVED_WIFI_STA(11),
    /**
     * <code>READ_FACTORY_TOKEN = 12;</code>
     */
    READ_FACTORY_TOKEN(12),
    /**
     * <code>REPORT_HEAP_STATS = 100;</code>
     */
    REPORT_HEAP_STATS(100),
    /**
     * <code>SET_DEBUG_LEVEL = 101;</code>
     */
    SET_DEBUG_LEVEL(101),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>RESERVED = 0;</code>
     */
    public static final int RESERVED_VALUE = 0;
    /**
     * <code>OTA_ENABLE = 1;</code>
     */
    public static final int OTA_ENABLE_VALUE = 1;
    /**
     * <code>OTA_DISABLE = 2;</code>
     */
    public static final int OTA_DISABLE_VALUE = 2;
    /**
     * <code>REQUEST_VERSION = 3;</code>
     */
    public static final int REQUEST_VERSION_VALUE = 3;
    /**
     * <code>REBOOT = 4;</code>
     */
    public static final int REBOOT_VALUE = 4;
    /**
     * <code>CHECK_CRASH_DUMP = 5;</code>
     */
    public static final int CHECK_CRASH_DUMP_VALUE = 5;
    /**
     * <code>RETRIEVE_CRASH_DUMP = 6;</code>
     */
    public static final int RETRIEVE_CRASH_DUMP_VALUE = 6;
    /**
     * <code>DELETE_CRASH_DUMP = 7;</code>
     */
    public static final int DELETE_CRASH_DUMP_VALUE = 7;
    /**
     * <code>REQUEST_WIFI_CONFIG = 8;</code>
     */
    public static final int REQUEST_WIFI_CONFIG_VALUE = 8;
    /**
     * <code>SET_WIFI_CONFIG = 9;</code>
     */
    public static final int SET_WIFI_CONFIG_VALUE = 9;
    /**
     * <code>REQUEST_WIFI_CONNECTION_REPORT = 10;</code>
     */
    public static final int REQUEST_WIFI_CONNECTION_REPORT_VALUE = 10;
    /**
     * <code>CLEAR_SAVED_WIFI_STA = 11;</code>
     */
    public static final int CLEAR_SAVED_WIFI_STA_VALUE = 11;
    /**
     * <code>READ_FACTORY_TOKEN = 12;</code>
     */
    public static final int READ_FACTORY_TOKEN_VALUE = 12;
    /**
     * <code>REPORT_HEAP_STATS = 100;</code>
     */
    public static final int REPORT_HEAP_STATS_VALUE = 100;
    /**
     * <code>SET_DEBUG_LEVEL = 101;</code>
     */
    public static final int SET_DEBUG_LEVEL_VALUE = 101;


    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static GeneralCommandType valueOf(int value) {
      return forNumber(value);
    }

    public static GeneralCommandType forNumber(int value) {
      switch (value) {
        case 0: return RESERVED;
        case 1: return OTA_ENABLE;
        case 2: return OTA_DISABLE;
        case 3: return REQUEST_VERSION;
        case 4: return REBOOT;
        case 5: return CHECK_CRASH_DUMP;
        case 6: return RETRIEVE_CRASH_DUMP;
        case 7: return DELETE_CRASH_DUMP;
        case 8: return REQUEST_WIFI_CONFIG;
        case 9: return SET_WIFI_CONFIG;
        case 10: return REQUEST_WIFI_CONNECTION_REPORT;
        case 11: return CLEAR_SAVED_WIFI_STA;
        case 12: return READ_FACTORY_TOKEN;
        case 100: return REPORT_HEAP_STATS;
        case 101: return SET_DEBUG_LEVEL;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<GeneralCommandType>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        GeneralCommandType> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<GeneralCommandType>() {
            public GeneralCommandType findValueByNumber(int number) {
              return GeneralCommandType.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return GeneralCommandTypeVerifier.INSTANCE;
    }

    private static final class GeneralCommandTypeVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier            INSTANCE = new GeneralCommandTypeVerifier();
            public boolean isInRange(int number) {
              return GeneralCommandType.forNumber(number) != null;
            }
          };

    private final int value;

    private GeneralCommandType(int value) {
      this.value = value;
    }
  }

  /**
   * Enum DebugLogLevel
   */
  public enum DebugLogLevel
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>LOG_LEVEL_NONE = 0;</code>
     */
    LOG_LEVEL_NONE(0),
    /**
     * <code>LOG_LEVEL_ERROR = 1;</code>
     */
    LOG_LEVEL_ERROR(1),
    /**
     * <code>LOG_LEVEL_WARN = 2;</code>
     */
    LOG_LEVEL_WARN(2),
    /**
     * <code>LOG_LEVEL_INFO = 3;</code>
     */
    LOG_LEVEL_INFO(3),
    /**
     * <code>LOG_LEVEL_DEBUG = 4;</code>
     */
    LOG_LEVEL_DEBUG(4),
    /**
     * <code>LOG_LEVEL_VERBOSE = 5;</code>
     */
    LOG_LEVEL_VERBOSE(5),
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>LOG_LEVEL_NONE = 0;</code>
     */
    public static final int LOG_LEVEL_NONE_VALUE = 0;
    /**
     * <code>LOG_LEVEL_ERROR = 1;</code>
     */
    public static final int LOG_LEVEL_ERROR_VALUE = 1;
    /**
     * <code>LOG_LEVEL_WARN = 2;</code>
     */
    public static final int LOG_LEVEL_WARN_VALUE = 2;
    /**
     * <code>LOG_LEVEL_INFO = 3;</code>
     */
    public static final int LOG_LEVEL_INFO_VALUE = 3;
    /**
     * <code>LOG_LEVEL_DEBUG = 4;</code>
     */
    public static final int LOG_LEVEL_DEBUG_VALUE = 4;
    /**
     * <code>LOG_LEVEL_VERBOSE = 5;</code>
     */
    public static final int LOG_LEVEL_VERBOSE_VALUE = 5;


    public final int getNumber() {
      if (this == UNRECOGNIZED) {
        throw new java.lang.IllegalArgumentException(
            "Can't get the number of an unknown enum value.");
      }
      return value;
    }

    /**
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static DebugLogLevel valueOf(int value) {
      return forNumber(value);
    }

    public static DebugLogLevel forNumber(int value) {
      switch (value) {
        case 0: return LOG_LEVEL_NONE;
        case 1: return LOG_LEVEL_ERROR;
        case 2: return LOG_LEVEL_WARN;
        case 3: return LOG_LEVEL_INFO;
        case 4: return LOG_LEVEL_DEBUG;
        case 5: return LOG_LEVEL_VERBOSE;
        default: return null;
      }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<DebugLogLevel>
        internalGetValueMap() {
      return internalValueMap;
    }
    private static final com.google.protobuf.Internal.EnumLiteMap<
        DebugLogLevel> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<DebugLogLevel>() {
            public DebugLogLevel findValueByNumber(int number) {
              return DebugLogLevel.forNumber(number);
            }
          };

    public static com.google.protobuf.Internal.EnumVerifier 
        internalGetVerifier() {
      return DebugLogLevelVerifier.INSTANCE;
    }

    private static final class DebugLogLevelVerifier implements 
         com.google.protobuf.Internal.EnumVerifier { 
            static final com.google.protobuf.Internal.EnumVerifier            INSTANCE = new DebugLogLevelVerifier();
            public boolean isInRange(int number) {
              return DebugLogLevel.forNumber(number) != null;
            }
          };

    private final int value;

    private DebugLogLevel(int value) {
      this.value = value;
    }
  }


  public interface CommandStatusOrBuilder extends MessageLiteOrBuilder {
    /**
     * <code>.GeneralCommandType type = 1;</code>
     * @return The enum numeric value on the wire for type.
     */
    int getTypeValue();
    /**
     * <code>.GeneralCommandType type = 1;</code>
     * @return The type.
     */
    GeneralCommandType getType();

    /**
     * <code>int32 err_code = 2;</code>
     * @return The errCode.
     */
    int getErrCode();
  }
  /**
   * Protobuf type {@code CommandStatus}
   */
  public static final class CommandStatus extends
      GeneratedMessageLite<
          CommandStatus, CommandStatus.Builder> implements
      CommandStatusOrBuilder {
    private CommandStatus() {
    }

    public static final int TYPE_FIELD_NUMBER = 1;
    private int type_;
    /**
     * <code>.GeneralCommandType type = 1;</code>
     * @return The enum numeric value on the wire for type.
     */
    @java.lang.Override
    public int getTypeValue() {
      return type_;
    }
    /**
     * <code>.GeneralCommandType type = 1;</code>
     * @return The type.
     */
    @java.lang.Override
    public GeneralCommandType getType() {
      GeneralCommandType result = GeneralCommandType.forNumber(type_);
      return result == null ? GeneralCommandType.UNRECOGNIZED : result;
    }
    /**
     * <code>.GeneralCommandType type = 1;</code>
     * @param value The enum numeric value on the wire for type to set.
     */
    private void setTypeValue(int value) {
        type_ = value;
    }
    /**
     * <code>.GeneralCommandType type = 1;</code>
     * @param value The type to set.
     */
    private void setType(GeneralCommandType value) {
      type_ = value.getNumber();
        
    }
    /**
     * <code>.GeneralCommandType type = 1;</code>
     */
    @SuppressWarnings("unused")
    private void clearType() {
      type_ = 0;
    }

    public static final int ERR_CODE_FIELD_NUMBER = 2;
    private int errCode_;
    /**
     * <code>int32 err_code = 2;</code>
     * @return The errCode.
     */
    @java.lang.Override
    public int getErrCode() {
      return errCode_;
    }
    /**
     * <code>int32 err_code = 2;</code>
     * @param value The errCode to set.
     */
    private void setErrCode(int value) {
      
      errCode_ = value;
    }
    /**
     * <code>int32 err_code = 2;</code>
     */
    @SuppressWarnings("unused")
    private void clearErrCode() {

      errCode_ = 0;
    }

    public static CommandStatus parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static CommandStatus parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CommandStatus parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static CommandStatus parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CommandStatus parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static CommandStatus parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static CommandStatus parseFrom(java.io.InputStream input)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static CommandStatus parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CommandStatus parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      return 
          parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static CommandStatus parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static CommandStatus parseFrom(
        CodedInputStream input)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static CommandStatus parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(CommandStatus prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code CommandStatus}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          CommandStatus, Builder> implements
        CommandStatusOrBuilder {
      // Construct using CommandStatus.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>.GeneralCommandType type = 1;</code>
       * @return The enum numeric value on the wire for type.
       */
      @java.lang.Override
      public int getTypeValue() {
        return instance.getTypeValue();
      }
      /**
       * <code>.GeneralCommandType type = 1;</code>
       * @param value The enum numeric value on the wire for type to set.
       * @return This builder for chaining.
       */
      public Builder setTypeValue(int value) {
        copyOnWrite();
        instance.setTypeValue(value);
        return this;
      }
      /**
       * <code>.GeneralCommandType type = 1;</code>
       * @return The type.
       */
      @java.lang.Override
      public GeneralCommandType getType() {
        return instance.getType();
      }
      /**
       * <code>.GeneralCommandType type = 1;</code>
       * @param value The type to set.
       * @return This builder for chaining.
       */
      public Builder setType(GeneralCommandType value) {
        copyOnWrite();
        instance.setType(value);
        return this;
      }
      /**
       * <code>.GeneralCommandType type = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearType() {
        copyOnWrite();
        instance.clearType();
        return this;
      }

      /**
       * <code>int32 err_code = 2;</code>
       * @return The errCode.
       */
      @java.lang.Override
      public int getErrCode() {
        return instance.getErrCode();
      }
      /**
       * <code>int32 err_code = 2;</code>
       * @param value The errCode to set.
       * @return This builder for chaining.
       */
      public Builder setErrCode(int value) {
        copyOnWrite();
        instance.setErrCode(value);
        return this;
      }
      /**
       * <code>int32 err_code = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearErrCode() {
        copyOnWrite();
        instance.clearErrCode();
        return this;
      }
    }
    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new CommandStatus();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "type_",
              "errCode_",
            };
            String info =
                "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\f\u0002\u000b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<CommandStatus> parser = PARSER;
          if (parser == null) {
            synchronized (CommandStatus.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<CommandStatus>(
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


    private static final CommandStatus DEFAULT_INSTANCE;

    static {
      CommandStatus defaultInstance = new CommandStatus();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        CommandStatus.class, defaultInstance);
    }

    public static CommandStatus getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<CommandStatus> PARSER;

    public static com.google.protobuf.Parser<CommandStatus> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  public interface FirmwareVersionOrBuilder extends MessageLiteOrBuilder {
    /**
     * <code>string fw_base = 1;</code>
     * @return The fwBase.
     */
    String getFwBase();
    /**
     * <code>string fw_base = 1;</code>
     * @return The bytes for fwBase.
     */
    ByteString getFwBaseBytes();

    /**
     * <code>string fw_metainfo = 2;</code>
     * @return The fwMetainfo.
     */
    String getFwMetainfo();
    /**
     * <code>string fw_metainfo = 2;</code>
     * @return The bytes for fwMetainfo.
     */
    ByteString getFwMetainfoBytes();
  }
  /**
   * Protobuf type {@code FirmwareVersion}
   */
  public static final class FirmwareVersion extends
      GeneratedMessageLite<
          FirmwareVersion, FirmwareVersion.Builder> implements
      FirmwareVersionOrBuilder {
    private FirmwareVersion() {
      fwBase_ = "";
      fwMetainfo_ = "";
    }

    public static final int FW_BASE_FIELD_NUMBER = 1;
    private String fwBase_;
    /**
     * <code>string fw_base = 1;</code>
     * @return The fwBase.
     */
    @java.lang.Override
    public String getFwBase() {
      return fwBase_;
    }
    /**
     * <code>string fw_base = 1;</code>
     * @return The bytes for fwBase.
     */
    @java.lang.Override
    public ByteString getFwBaseBytes() {
      return ByteString.copyFromUtf8(fwBase_);
    }
    /**
     * <code>string fw_base = 1;</code>
     * @param value The fwBase to set.
     */
    private void setFwBase(String value) {
      value.getClass();

      fwBase_ = value;
    }
    /**
     * <code>string fw_base = 1;</code>
     */
    @SuppressWarnings("unused")
    private void clearFwBase() {

      fwBase_ = getDefaultInstance().getFwBase();
    }
    /**
     * <code>string fw_base = 1;</code>
     * @param value The UTF-8 bytes for fwBase to set.
     */
    private void setFwBaseBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      fwBase_ = value.toStringUtf8();
    }

    public static final int FW_METAINFO_FIELD_NUMBER = 2;
    private String fwMetainfo_;
    /**
     * <code>string fw_metainfo = 2;</code>
     * @return The fwMetainfo.
     */
    @java.lang.Override
    public String getFwMetainfo() {
      return fwMetainfo_;
    }
    /**
     * <code>string fw_metainfo = 2;</code>
     * @return The bytes for fwMetainfo.
     */
    @java.lang.Override
    public ByteString getFwMetainfoBytes() {
      return ByteString.copyFromUtf8(fwMetainfo_);
    }
    /**
     * <code>string fw_metainfo = 2;</code>
     * @param value The fwMetainfo to set.
     */
    private void setFwMetainfo(String value) {
      value.getClass();

      fwMetainfo_ = value;
    }
    /**
     * <code>string fw_metainfo = 2;</code>
     */
    @SuppressWarnings("unused")
    private void clearFwMetainfo() {

      fwMetainfo_ = getDefaultInstance().getFwMetainfo();
    }
    /**
     * <code>string fw_metainfo = 2;</code>
     * @param value The UTF-8 bytes for fwMetainfo to set.
     */
    private void setFwMetainfoBytes(ByteString value) {
      checkByteStringIsUtf8(value);
      fwMetainfo_ = value.toStringUtf8();
    }

    public static FirmwareVersion parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static FirmwareVersion parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FirmwareVersion parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static FirmwareVersion parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FirmwareVersion parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static FirmwareVersion parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FirmwareVersion parseFrom(java.io.InputStream input)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static FirmwareVersion parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FirmwareVersion parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      return 
          parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static FirmwareVersion parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FirmwareVersion parseFrom(
        CodedInputStream input)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static FirmwareVersion parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(FirmwareVersion prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code FirmwareVersion}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          FirmwareVersion, Builder> implements
        FirmwareVersionOrBuilder {
      // Construct using FirmwareVersion.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string fw_base = 1;</code>
       * @return The fwBase.
       */
      @java.lang.Override
      public String getFwBase() {
        return instance.getFwBase();
      }
      /**
       * <code>string fw_base = 1;</code>
       * @return The bytes for fwBase.
       */
      @java.lang.Override
      public ByteString getFwBaseBytes() {
        return instance.getFwBaseBytes();
      }
      /**
       * <code>string fw_base = 1;</code>
       * @param value The fwBase to set.
       * @return This builder for chaining.
       */
      public Builder setFwBase(String value) {
        copyOnWrite();
        instance.setFwBase(value);
        return this;
      }
      /**
       * <code>string fw_base = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearFwBase() {
        copyOnWrite();
        instance.clearFwBase();
        return this;
      }
      /**
       * <code>string fw_base = 1;</code>
       * @param value The UTF-8 bytes for fwBase to set.
       * @return This builder for chaining.
       */
      public Builder setFwBaseBytes(ByteString value) {
        copyOnWrite();
        instance.setFwBaseBytes(value);
        return this;
      }

      /**
       * <code>string fw_metainfo = 2;</code>
       * @return The fwMetainfo.
       */
      @java.lang.Override
      public String getFwMetainfo() {
        return instance.getFwMetainfo();
      }
      /**
       * <code>string fw_metainfo = 2;</code>
       * @return The bytes for fwMetainfo.
       */
      @java.lang.Override
      public ByteString getFwMetainfoBytes() {
        return instance.getFwMetainfoBytes();
      }
      /**
       * <code>string fw_metainfo = 2;</code>
       * @param value The fwMetainfo to set.
       * @return This builder for chaining.
       */
      public Builder setFwMetainfo(String value) {
        copyOnWrite();
        instance.setFwMetainfo(value);
        return this;
      }
      /**
       * <code>string fw_metainfo = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearFwMetainfo() {
        copyOnWrite();
        instance.clearFwMetainfo();
        return this;
      }
      /**
       * <code>string fw_metainfo = 2;</code>
       * @param value The UTF-8 bytes for fwMetainfo to set.
       * @return This builder for chaining.
       */
      public Builder setFwMetainfoBytes(ByteString value) {
        copyOnWrite();
        instance.setFwMetainfoBytes(value);
        return this;
      }
    }
    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new FirmwareVersion();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "fwBase_",
              "fwMetainfo_",
            };
            String info =
                "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u0208\u0002\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<FirmwareVersion> parser = PARSER;
          if (parser == null) {
            synchronized (FirmwareVersion.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<FirmwareVersion>(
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


    private static final FirmwareVersion DEFAULT_INSTANCE;

    static {
      FirmwareVersion defaultInstance = new FirmwareVersion();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        FirmwareVersion.class, defaultInstance);
    }

    public static FirmwareVersion getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<FirmwareVersion> PARSER;

    public static com.google.protobuf.Parser<FirmwareVersion> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  public interface GeneralCommandOrBuilder extends MessageLiteOrBuilder {
    /**
     * <code>.GeneralCommandType type = 1;</code>
     * @return The enum numeric value on the wire for type.
     */
    int getTypeValue();
    /**
     * <code>.GeneralCommandType type = 1;</code>
     * @return The type.
     */
    GeneralCommandType getType();

    /**
     * <code>.OtaParams ota_params = 2;</code>
     * @return Whether the otaParams field is set.
     */
    boolean hasOtaParams();
    /**
     * <code>.OtaParams ota_params = 2;</code>
     * @return The otaParams.
     */
    com.zalmefen.wellevex.magicwand.wifi.WifiOta.OtaParams getOtaParams();

    /**
     * <code>.WifiConfig wifi_config = 3;</code>
     * @return Whether the wifiConfig field is set.
     */
    boolean hasWifiConfig();
    /**
     * <code>.WifiConfig wifi_config = 3;</code>
     * @return The wifiConfig.
     */
    com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConfig getWifiConfig();

    /**
     * <code>.DebugLogLevel log_level = 4;</code>
     * @return The enum numeric value on the wire for logLevel.
     */
    int getLogLevelValue();
    /**
     * <code>.DebugLogLevel log_level = 4;</code>
     * @return The logLevel.
     */
    DebugLogLevel getLogLevel();

     GeneralCommand.DataCase getDataCase();
  }
  /**
   * Protobuf type {@code GeneralCommand}
   */
  public static final class GeneralCommand extends
      GeneratedMessageLite<
          GeneralCommand, GeneralCommand.Builder> implements
      GeneralCommandOrBuilder {
    private GeneralCommand() {
    }
    private int dataCase_ = 0;
    private Object data_;
    public enum DataCase {
      OTA_PARAMS(2),
      WIFI_CONFIG(3),
      LOG_LEVEL(4),
      DATA_NOT_SET(0);
      private final int value;
      private DataCase(int value) {
        this.value = value;
      }
      /**
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @java.lang.Deprecated
      public static DataCase valueOf(int value) {
        return forNumber(value);
      }

      public static DataCase forNumber(int value) {
        switch (value) {
          case 2: return OTA_PARAMS;
          case 3: return WIFI_CONFIG;
          case 4: return LOG_LEVEL;
          case 0: return DATA_NOT_SET;
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    public DataCase
    getDataCase() {
      return DataCase.forNumber(
          dataCase_);
    }

    private void clearData() {
      dataCase_ = 0;
      data_ = null;
    }

    public static final int TYPE_FIELD_NUMBER = 1;
    private int type_;
    /**
     * <code>.GeneralCommandType type = 1;</code>
     * @return The enum numeric value on the wire for type.
     */
    @java.lang.Override
    public int getTypeValue() {
      return type_;
    }
    /**
     * <code>.GeneralCommandType type = 1;</code>
     * @return The type.
     */
    @java.lang.Override
    public GeneralCommandType getType() {
      GeneralCommandType result = GeneralCommandType.forNumber(type_);
      return result == null ? GeneralCommandType.UNRECOGNIZED : result;
    }
    /**
     * <code>.GeneralCommandType type = 1;</code>
     * @param value The enum numeric value on the wire for type to set.
     */
    private void setTypeValue(int value) {
        type_ = value;
    }
    /**
     * <code>.GeneralCommandType type = 1;</code>
     * @param value The type to set.
     */
    private void setType(GeneralCommandType value) {
      type_ = value.getNumber();
        
    }
    /**
     * <code>.GeneralCommandType type = 1;</code>
     */
    @SuppressWarnings("unused")
    private void clearType() {
      type_ = 0;
    }

    public static final int OTA_PARAMS_FIELD_NUMBER = 2;
    /**
     * <code>.OtaParams ota_params = 2;</code>
     */
    @java.lang.Override
    public boolean hasOtaParams() {
      return dataCase_ == 2;
    }
    /**
     * <code>.OtaParams ota_params = 2;</code>
     */
    @java.lang.Override
    public com.zalmefen.wellevex.magicwand.wifi.WifiOta.OtaParams getOtaParams() {
      if (dataCase_ == 2) {
         return (com.zalmefen.wellevex.magicwand.wifi.WifiOta.OtaParams) data_;
      }
      return com.zalmefen.wellevex.magicwand.wifi.WifiOta.OtaParams.getDefaultInstance();
    }
    /**
     * <code>.OtaParams ota_params = 2;</code>
     */
    private void setOtaParams(com.zalmefen.wellevex.magicwand.wifi.WifiOta.OtaParams value) {
      value.getClass();
  data_ = value;
      dataCase_ = 2;
    }
    /**
     * <code>.OtaParams ota_params = 2;</code>
     */
    private void mergeOtaParams(com.zalmefen.wellevex.magicwand.wifi.WifiOta.OtaParams value) {
      value.getClass();
  if (dataCase_ == 2 &&
          data_ != com.zalmefen.wellevex.magicwand.wifi.WifiOta.OtaParams.getDefaultInstance()) {
        data_ = com.zalmefen.wellevex.magicwand.wifi.WifiOta.OtaParams.newBuilder((com.zalmefen.wellevex.magicwand.wifi.WifiOta.OtaParams) data_)
            .mergeFrom(value).buildPartial();
      } else {
        data_ = value;
      }
      dataCase_ = 2;
    }
    /**
     * <code>.OtaParams ota_params = 2;</code>
     */
    @SuppressWarnings("unused")
    private void clearOtaParams() {
      if (dataCase_ == 2) {
        dataCase_ = 0;
        data_ = null;
      }
    }

    public static final int WIFI_CONFIG_FIELD_NUMBER = 3;
    /**
     * <code>.WifiConfig wifi_config = 3;</code>
     */
    @java.lang.Override
    public boolean hasWifiConfig() {
      return dataCase_ == 3;
    }
    /**
     * <code>.WifiConfig wifi_config = 3;</code>
     */
    @java.lang.Override
    public com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConfig getWifiConfig() {
      if (dataCase_ == 3) {
         return (com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConfig) data_;
      }
      return com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConfig.getDefaultInstance();
    }
    /**
     * <code>.WifiConfig wifi_config = 3;</code>
     */
    private void setWifiConfig(com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConfig value) {
      value.getClass();
  data_ = value;
      dataCase_ = 3;
    }
    /**
     * <code>.WifiConfig wifi_config = 3;</code>
     */
    private void mergeWifiConfig(com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConfig value) {
      value.getClass();
  if (dataCase_ == 3 &&
          data_ != com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConfig.getDefaultInstance()) {
        data_ = com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConfig.newBuilder((com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConfig) data_)
            .mergeFrom(value).buildPartial();
      } else {
        data_ = value;
      }
      dataCase_ = 3;
    }
    /**
     * <code>.WifiConfig wifi_config = 3;</code>
     */
    @SuppressWarnings("unused")
    private void clearWifiConfig() {
      if (dataCase_ == 3) {
        dataCase_ = 0;
        data_ = null;
      }
    }

    public static final int LOG_LEVEL_FIELD_NUMBER = 4;
    /**
     * <code>.DebugLogLevel log_level = 4;</code>
     * @return The enum numeric value on the wire for logLevel.
     */
    @java.lang.Override
    public int getLogLevelValue() {
      if (dataCase_ == 4) {
        return (Integer) data_;
      }
      return 0;
    }
    /**
     * <code>.DebugLogLevel log_level = 4;</code>
     * @return The logLevel.
     */
    @java.lang.Override
    public DebugLogLevel getLogLevel() {
      if (dataCase_ == 4) {
        DebugLogLevel result = DebugLogLevel.forNumber(
            (Integer) data_);
        return result == null ? DebugLogLevel.UNRECOGNIZED : result;
      }
      return DebugLogLevel.LOG_LEVEL_NONE;
    }
    /**
     * <code>.DebugLogLevel log_level = 4;</code>
     * @param value The enum numeric value on the wire for logLevel to set.
     */
    private void setLogLevelValue(int value) {
      dataCase_ = 4;
      data_ = value;
    }
    /**
     * <code>.DebugLogLevel log_level = 4;</code>
     * @param value The logLevel to set.
     */
    private void setLogLevel(DebugLogLevel value) {  data_ = value.getNumber();
      dataCase_ = 4;
    }
    /**
     * <code>.DebugLogLevel log_level = 4;</code>
     */
    @SuppressWarnings("unused")
    private void clearLogLevel() {
      if (dataCase_ == 4) {
        dataCase_ = 0;
        data_ = null;
      }
    }

    public static GeneralCommand parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static GeneralCommand parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static GeneralCommand parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static GeneralCommand parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static GeneralCommand parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static GeneralCommand parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static GeneralCommand parseFrom(java.io.InputStream input)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static GeneralCommand parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static GeneralCommand parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      return 
          parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static GeneralCommand parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static GeneralCommand parseFrom(
        CodedInputStream input)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static GeneralCommand parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(GeneralCommand prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code GeneralCommand}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          GeneralCommand, Builder> implements
        GeneralCommandOrBuilder {
      // Construct using GeneralCommand.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      @java.lang.Override
      public DataCase
      getDataCase() {
        return instance.getDataCase();
      }

      public Builder clearData() {
        copyOnWrite();
        instance.clearData();
        return this;
      }

      /**
       * <code>.GeneralCommandType type = 1;</code>
       * @return The enum numeric value on the wire for type.
       */
      @java.lang.Override
      public int getTypeValue() {
        return instance.getTypeValue();
      }
      /**
       * <code>.GeneralCommandType type = 1;</code>
       * @param value The enum numeric value on the wire for type to set.
       * @return This builder for chaining.
       */
      public Builder setTypeValue(int value) {
        copyOnWrite();
        instance.setTypeValue(value);
        return this;
      }
      /**
       * <code>.GeneralCommandType type = 1;</code>
       * @return The type.
       */
      @java.lang.Override
      public GeneralCommandType getType() {
        return instance.getType();
      }
      /**
       * <code>.GeneralCommandType type = 1;</code>
       * @param value The type to set.
       * @return This builder for chaining.
       */
      public Builder setType(GeneralCommandType value) {
        copyOnWrite();
        instance.setType(value);
        return this;
      }
      /**
       * <code>.GeneralCommandType type = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearType() {
        copyOnWrite();
        instance.clearType();
        return this;
      }

      /**
       * <code>.OtaParams ota_params = 2;</code>
       */
      @java.lang.Override
      public boolean hasOtaParams() {
        return instance.hasOtaParams();
      }
      /**
       * <code>.OtaParams ota_params = 2;</code>
       */
      @java.lang.Override
      public com.zalmefen.wellevex.magicwand.wifi.WifiOta.OtaParams getOtaParams() {
        return instance.getOtaParams();
      }
      /**
       * <code>.OtaParams ota_params = 2;</code>
       */
      public Builder setOtaParams(com.zalmefen.wellevex.magicwand.wifi.WifiOta.OtaParams value) {
        copyOnWrite();
        instance.setOtaParams(value);
        return this;
        }
      /**
       * <code>.OtaParams ota_params = 2;</code>
       */
      public Builder setOtaParams(
          com.zalmefen.wellevex.magicwand.wifi.WifiOta.OtaParams.Builder builderForValue) {
        copyOnWrite();
        instance.setOtaParams(builderForValue.build());
        return this;
      }
      /**
       * <code>.OtaParams ota_params = 2;</code>
       */
      public Builder mergeOtaParams(com.zalmefen.wellevex.magicwand.wifi.WifiOta.OtaParams value) {
        copyOnWrite();
        instance.mergeOtaParams(value);
        return this;
      }
      /**
       * <code>.OtaParams ota_params = 2;</code>
       */
      public Builder clearOtaParams() {    copyOnWrite();
        instance.clearOtaParams();
        return this;
      }

      /**
       * <code>.WifiConfig wifi_config = 3;</code>
       */
      @java.lang.Override
      public boolean hasWifiConfig() {
        return instance.hasWifiConfig();
      }
      /**
       * <code>.WifiConfig wifi_config = 3;</code>
       */
      @java.lang.Override
      public com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConfig getWifiConfig() {
        return instance.getWifiConfig();
      }
      /**
       * <code>.WifiConfig wifi_config = 3;</code>
       */
      public Builder setWifiConfig(com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConfig value) {
        copyOnWrite();
        instance.setWifiConfig(value);
        return this;
        }
      /**
       * <code>.WifiConfig wifi_config = 3;</code>
       */
      public Builder setWifiConfig(
          com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConfig.Builder builderForValue) {
        copyOnWrite();
        instance.setWifiConfig(builderForValue.build());
        return this;
      }
      /**
       * <code>.WifiConfig wifi_config = 3;</code>
       */
      public Builder mergeWifiConfig(com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConfig value) {
        copyOnWrite();
        instance.mergeWifiConfig(value);
        return this;
      }
      /**
       * <code>.WifiConfig wifi_config = 3;</code>
       */
      public Builder clearWifiConfig() {    copyOnWrite();
        instance.clearWifiConfig();
        return this;
      }

      /**
       * <code>.DebugLogLevel log_level = 4;</code>
       * @return The enum numeric value on the wire for logLevel.
       */
      @java.lang.Override
      public int getLogLevelValue() {
        return instance.getLogLevelValue();
      }
      /**
       * <code>.DebugLogLevel log_level = 4;</code>
       * @param value The enum numeric value on the wire for logLevel to set.
       * @return This builder for chaining.
       */
      public Builder setLogLevelValue(int value) {
        copyOnWrite();
        instance.setLogLevelValue(value);
        return this;
      }
      /**
       * <code>.DebugLogLevel log_level = 4;</code>
       * @return The logLevel.
       */
      @java.lang.Override
      public DebugLogLevel getLogLevel() {
        return instance.getLogLevel();
      }
      /**
       * <code>.DebugLogLevel log_level = 4;</code>
       * @param value The logLevel to set.
       * @return This builder for chaining.
       */
      public Builder setLogLevel(DebugLogLevel value) {
        copyOnWrite();
        instance.setLogLevel(value);
        return this;
      }
      /**
       * <code>.DebugLogLevel log_level = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearLogLevel() {
        copyOnWrite();
        instance.clearLogLevel();
        return this;
      }
    }
    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new GeneralCommand();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "data_",
              "dataCase_",
              "type_",
              com.zalmefen.wellevex.magicwand.wifi.WifiOta.OtaParams.class,
              com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConfig.class,
            };
            String info =
                "\u0000\u0004\u0001\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\f\u0002<\u0000" +
                "\u0003<\u0000\u0004?\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<GeneralCommand> parser = PARSER;
          if (parser == null) {
            synchronized (GeneralCommand.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<GeneralCommand>(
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


    private static final GeneralCommand DEFAULT_INSTANCE;

    static {
      GeneralCommand defaultInstance = new GeneralCommand();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        GeneralCommand.class, defaultInstance);
    }

    public static GeneralCommand getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<GeneralCommand> PARSER;

    public static com.google.protobuf.Parser<GeneralCommand> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  public interface GeneralReportOrBuilder extends MessageLiteOrBuilder {
    /**
     * <code>.FirmwareVersion fw_version = 1;</code>
     * @return Whether the fwVersion field is set.
     */
    boolean hasFwVersion();
    /**
     * <code>.FirmwareVersion fw_version = 1;</code>
     * @return The fwVersion.
     */
    FirmwareVersion getFwVersion();

    /**
     * <code>.CommandStatus command_status = 2;</code>
     * @return Whether the commandStatus field is set.
     */
    boolean hasCommandStatus();
    /**
     * <code>.CommandStatus command_status = 2;</code>
     * @return The commandStatus.
     */
    CommandStatus getCommandStatus();

    /**
     * <code>.HeapStats heap_stats = 3;</code>
     * @return Whether the heapStats field is set.
     */
    boolean hasHeapStats();
    /**
     * <code>.HeapStats heap_stats = 3;</code>
     * @return The heapStats.
     */
    HeapStats getHeapStats();

    /**
     * <code>.WifiConnectionReport wifi_status = 4;</code>
     * @return Whether the wifiStatus field is set.
     */
    boolean hasWifiStatus();
    /**
     * <code>.WifiConnectionReport wifi_status = 4;</code>
     * @return The wifiStatus.
     */
    com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConnectionReport getWifiStatus();

    /**
     * <code>.FactoryToken factory_token = 5;</code>
     * @return Whether the factoryToken field is set.
     */
    boolean hasFactoryToken();
    /**
     * <code>.FactoryToken factory_token = 5;</code>
     * @return The factoryToken.
     */
    FactoryToken getFactoryToken();

    /**
     * <code>.Coredump coredump = 6;</code>
     * @return Whether the coredump field is set.
     */
    boolean hasCoredump();
    /**
     * <code>.Coredump coredump = 6;</code>
     * @return The coredump.
     */
    Coredump getCoredump();

     GeneralReport.ReportCase getReportCase();
  }
  /**
   * Protobuf type {@code GeneralReport}
   */
  public static final class GeneralReport extends
      GeneratedMessageLite<
          GeneralReport, GeneralReport.Builder> implements
      GeneralReportOrBuilder {
    private GeneralReport() {
    }
    private int reportCase_ = 0;
    private Object report_;
    public enum ReportCase {
      FW_VERSION(1),
      COMMAND_STATUS(2),
      HEAP_STATS(3),
      WIFI_STATUS(4),
      FACTORY_TOKEN(5),
      COREDUMP(6),
      REPORT_NOT_SET(0);
      private final int value;
      private ReportCase(int value) {
        this.value = value;
      }
      /**
       * @deprecated Use {@link #forNumber(int)} instead.
       */
      @java.lang.Deprecated
      public static ReportCase valueOf(int value) {
        return forNumber(value);
      }

      public static ReportCase forNumber(int value) {
        switch (value) {
          case 1: return FW_VERSION;
          case 2: return COMMAND_STATUS;
          case 3: return HEAP_STATS;
          case 4: return WIFI_STATUS;
          case 5: return FACTORY_TOKEN;
          case 6: return COREDUMP;
          case 0: return REPORT_NOT_SET;
          default: return null;
        }
      }
      public int getNumber() {
        return this.value;
      }
    };

    public ReportCase
    getReportCase() {
      return ReportCase.forNumber(
          reportCase_);
    }

    private void clearReport() {
      reportCase_ = 0;
      report_ = null;
    }

    public static final int FW_VERSION_FIELD_NUMBER = 1;
    /**
     * <code>.FirmwareVersion fw_version = 1;</code>
     */
    @java.lang.Override
    public boolean hasFwVersion() {
      return reportCase_ == 1;
    }
    /**
     * <code>.FirmwareVersion fw_version = 1;</code>
     */
    @java.lang.Override
    public FirmwareVersion getFwVersion() {
      if (reportCase_ == 1) {
         return (FirmwareVersion) report_;
      }
      return FirmwareVersion.getDefaultInstance();
    }
    /**
     * <code>.FirmwareVersion fw_version = 1;</code>
     */
    private void setFwVersion(FirmwareVersion value) {
      value.getClass();
  report_ = value;
      reportCase_ = 1;
    }
    /**
     * <code>.FirmwareVersion fw_version = 1;</code>
     */
    private void mergeFwVersion(FirmwareVersion value) {
      value.getClass();
  if (reportCase_ == 1 &&
          report_ != FirmwareVersion.getDefaultInstance()) {
        report_ = FirmwareVersion.newBuilder((FirmwareVersion) report_)
            .mergeFrom(value).buildPartial();
      } else {
        report_ = value;
      }
      reportCase_ = 1;
    }
    /**
     * <code>.FirmwareVersion fw_version = 1;</code>
     */
    @SuppressWarnings("unused")
    private void clearFwVersion() {
      if (reportCase_ == 1) {
        reportCase_ = 0;
        report_ = null;
      }
    }

    public static final int COMMAND_STATUS_FIELD_NUMBER = 2;
    /**
     * <code>.CommandStatus command_status = 2;</code>
     */
    @java.lang.Override
    public boolean hasCommandStatus() {
      return reportCase_ == 2;
    }
    /**
     * <code>.CommandStatus command_status = 2;</code>
     */
    @java.lang.Override
    public CommandStatus getCommandStatus() {
      if (reportCase_ == 2) {
         return (CommandStatus) report_;
      }
      return CommandStatus.getDefaultInstance();
    }
    /**
     * <code>.CommandStatus command_status = 2;</code>
     */
    private void setCommandStatus(CommandStatus value) {
      value.getClass();
  report_ = value;
      reportCase_ = 2;
    }
    /**
     * <code>.CommandStatus command_status = 2;</code>
     */
    private void mergeCommandStatus(CommandStatus value) {
      value.getClass();
  if (reportCase_ == 2 &&
          report_ != CommandStatus.getDefaultInstance()) {
        report_ = CommandStatus.newBuilder((CommandStatus) report_)
            .mergeFrom(value).buildPartial();
      } else {
        report_ = value;
      }
      reportCase_ = 2;
    }
    /**
     * <code>.CommandStatus command_status = 2;</code>
     */
    @SuppressWarnings("unused")
    private void clearCommandStatus() {
      if (reportCase_ == 2) {
        reportCase_ = 0;
        report_ = null;
      }
    }

    public static final int HEAP_STATS_FIELD_NUMBER = 3;
    /**
     * <code>.HeapStats heap_stats = 3;</code>
     */
    @java.lang.Override
    public boolean hasHeapStats() {
      return reportCase_ == 3;
    }
    /**
     * <code>.HeapStats heap_stats = 3;</code>
     */
    @java.lang.Override
    public HeapStats getHeapStats() {
      if (reportCase_ == 3) {
         return (HeapStats) report_;
      }
      return HeapStats.getDefaultInstance();
    }
    /**
     * <code>.HeapStats heap_stats = 3;</code>
     */
    private void setHeapStats(HeapStats value) {
      value.getClass();
  report_ = value;
      reportCase_ = 3;
    }
    /**
     * <code>.HeapStats heap_stats = 3;</code>
     */
    private void mergeHeapStats(HeapStats value) {
      value.getClass();
  if (reportCase_ == 3 &&
          report_ != HeapStats.getDefaultInstance()) {
        report_ = HeapStats.newBuilder((HeapStats) report_)
            .mergeFrom(value).buildPartial();
      } else {
        report_ = value;
      }
      reportCase_ = 3;
    }
    /**
     * <code>.HeapStats heap_stats = 3;</code>
     */
    @SuppressWarnings("unused")
    private void clearHeapStats() {
      if (reportCase_ == 3) {
        reportCase_ = 0;
        report_ = null;
      }
    }

    public static final int WIFI_STATUS_FIELD_NUMBER = 4;
    /**
     * <code>.WifiConnectionReport wifi_status = 4;</code>
     */
    @java.lang.Override
    public boolean hasWifiStatus() {
      return reportCase_ == 4;
    }
    /**
     * <code>.WifiConnectionReport wifi_status = 4;</code>
     */
    @java.lang.Override
    public com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConnectionReport getWifiStatus() {
      if (reportCase_ == 4) {
         return (com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConnectionReport) report_;
      }
      return com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConnectionReport.getDefaultInstance();
    }
    /**
     * <code>.WifiConnectionReport wifi_status = 4;</code>
     */
    private void setWifiStatus(com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConnectionReport value) {
      value.getClass();
  report_ = value;
      reportCase_ = 4;
    }
    /**
     * <code>.WifiConnectionReport wifi_status = 4;</code>
     */
    private void mergeWifiStatus(com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConnectionReport value) {
      value.getClass();
  if (reportCase_ == 4 &&
          report_ != com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConnectionReport.getDefaultInstance()) {
        report_ = com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConnectionReport.newBuilder((com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConnectionReport) report_)
            .mergeFrom(value).buildPartial();
      } else {
        report_ = value;
      }
      reportCase_ = 4;
    }
    /**
     * <code>.WifiConnectionReport wifi_status = 4;</code>
     */
    @SuppressWarnings("unused")
    private void clearWifiStatus() {
      if (reportCase_ == 4) {
        reportCase_ = 0;
        report_ = null;
      }
    }

    public static final int FACTORY_TOKEN_FIELD_NUMBER = 5;
    /**
     * <code>.FactoryToken factory_token = 5;</code>
     */
    @java.lang.Override
    public boolean hasFactoryToken() {
      return reportCase_ == 5;
    }
    /**
     * <code>.FactoryToken factory_token = 5;</code>
     */
    @java.lang.Override
    public FactoryToken getFactoryToken() {
      if (reportCase_ == 5) {
         return (FactoryToken) report_;
      }
      return FactoryToken.getDefaultInstance();
    }
    /**
     * <code>.FactoryToken factory_token = 5;</code>
     */
    private void setFactoryToken(FactoryToken value) {
      value.getClass();
  report_ = value;
      reportCase_ = 5;
    }
    /**
     * <code>.FactoryToken factory_token = 5;</code>
     */
    private void mergeFactoryToken(FactoryToken value) {
      value.getClass();
  if (reportCase_ == 5 &&
          report_ != FactoryToken.getDefaultInstance()) {
        report_ = FactoryToken.newBuilder((FactoryToken) report_)
            .mergeFrom(value).buildPartial();
      } else {
        report_ = value;
      }
      reportCase_ = 5;
    }
    /**
     * <code>.FactoryToken factory_token = 5;</code>
     */
    @SuppressWarnings("unused")
    private void clearFactoryToken() {
      if (reportCase_ == 5) {
        reportCase_ = 0;
        report_ = null;
      }
    }

    public static final int COREDUMP_FIELD_NUMBER = 6;
    /**
     * <code>.Coredump coredump = 6;</code>
     */
    @java.lang.Override
    public boolean hasCoredump() {
      return reportCase_ == 6;
    }
    /**
     * <code>.Coredump coredump = 6;</code>
     */
    @java.lang.Override
    public Coredump getCoredump() {
      if (reportCase_ == 6) {
         return (Coredump) report_;
      }
      return Coredump.getDefaultInstance();
    }
    /**
     * <code>.Coredump coredump = 6;</code>
     */
    private void setCoredump(Coredump value) {
      value.getClass();
  report_ = value;
      reportCase_ = 6;
    }
    /**
     * <code>.Coredump coredump = 6;</code>
     */
    private void mergeCoredump(Coredump value) {
      value.getClass();
  if (reportCase_ == 6 &&
          report_ != Coredump.getDefaultInstance()) {
        report_ = Coredump.newBuilder((Coredump) report_)
            .mergeFrom(value).buildPartial();
      } else {
        report_ = value;
      }
      reportCase_ = 6;
    }
    /**
     * <code>.Coredump coredump = 6;</code>
     */
    @SuppressWarnings("unused")
    private void clearCoredump() {
      if (reportCase_ == 6) {
        reportCase_ = 0;
        report_ = null;
      }
    }

    public static GeneralReport parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static GeneralReport parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static GeneralReport parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static GeneralReport parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static GeneralReport parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static GeneralReport parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static GeneralReport parseFrom(java.io.InputStream input)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static GeneralReport parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static GeneralReport parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      return 
          parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static GeneralReport parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static GeneralReport parseFrom(
        CodedInputStream input)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static GeneralReport parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(GeneralReport prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code GeneralReport}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          GeneralReport, Builder> implements
        GeneralReportOrBuilder {
      // Construct using GeneralReport.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }

      @java.lang.Override
      public ReportCase
      getReportCase() {
        return instance.getReportCase();
      }

      public Builder clearReport() {
        copyOnWrite();
        instance.clearReport();
        return this;
      }

      /**
       * <code>.FirmwareVersion fw_version = 1;</code>
       */
      @java.lang.Override
      public boolean hasFwVersion() {
        return instance.hasFwVersion();
      }
      /**
       * <code>.FirmwareVersion fw_version = 1;</code>
       */
      @java.lang.Override
      public FirmwareVersion getFwVersion() {
        return instance.getFwVersion();
      }
      /**
       * <code>.FirmwareVersion fw_version = 1;</code>
       */
      public Builder setFwVersion(FirmwareVersion value) {
        copyOnWrite();
        instance.setFwVersion(value);
        return this;
        }
      /**
       * <code>.FirmwareVersion fw_version = 1;</code>
       */
      public Builder setFwVersion(
          FirmwareVersion.Builder builderForValue) {
        copyOnWrite();
        instance.setFwVersion(builderForValue.build());
        return this;
      }
      /**
       * <code>.FirmwareVersion fw_version = 1;</code>
       */
      public Builder mergeFwVersion(FirmwareVersion value) {
        copyOnWrite();
        instance.mergeFwVersion(value);
        return this;
      }
      /**
       * <code>.FirmwareVersion fw_version = 1;</code>
       */
      public Builder clearFwVersion() {    copyOnWrite();
        instance.clearFwVersion();
        return this;
      }

      /**
       * <code>.CommandStatus command_status = 2;</code>
       */
      @java.lang.Override
      public boolean hasCommandStatus() {
        return instance.hasCommandStatus();
      }
      /**
       * <code>.CommandStatus command_status = 2;</code>
       */
      @java.lang.Override
      public CommandStatus getCommandStatus() {
        return instance.getCommandStatus();
      }
      /**
       * <code>.CommandStatus command_status = 2;</code>
       */
      public Builder setCommandStatus(CommandStatus value) {
        copyOnWrite();
        instance.setCommandStatus(value);
        return this;
        }
      /**
       * <code>.CommandStatus command_status = 2;</code>
       */
      public Builder setCommandStatus(
          CommandStatus.Builder builderForValue) {
        copyOnWrite();
        instance.setCommandStatus(builderForValue.build());
        return this;
      }
      /**
       * <code>.CommandStatus command_status = 2;</code>
       */
      public Builder mergeCommandStatus(CommandStatus value) {
        copyOnWrite();
        instance.mergeCommandStatus(value);
        return this;
      }
      /**
       * <code>.CommandStatus command_status = 2;</code>
       */
      public Builder clearCommandStatus() {    copyOnWrite();
        instance.clearCommandStatus();
        return this;
      }

      /**
       * <code>.HeapStats heap_stats = 3;</code>
       */
      @java.lang.Override
      public boolean hasHeapStats() {
        return instance.hasHeapStats();
      }
      /**
       * <code>.HeapStats heap_stats = 3;</code>
       */
      @java.lang.Override
      public HeapStats getHeapStats() {
        return instance.getHeapStats();
      }
      /**
       * <code>.HeapStats heap_stats = 3;</code>
       */
      public Builder setHeapStats(HeapStats value) {
        copyOnWrite();
        instance.setHeapStats(value);
        return this;
        }
      /**
       * <code>.HeapStats heap_stats = 3;</code>
       */
      public Builder setHeapStats(
          HeapStats.Builder builderForValue) {
        copyOnWrite();
        instance.setHeapStats(builderForValue.build());
        return this;
      }
      /**
       * <code>.HeapStats heap_stats = 3;</code>
       */
      public Builder mergeHeapStats(HeapStats value) {
        copyOnWrite();
        instance.mergeHeapStats(value);
        return this;
      }
      /**
       * <code>.HeapStats heap_stats = 3;</code>
       */
      public Builder clearHeapStats() {    copyOnWrite();
        instance.clearHeapStats();
        return this;
      }

      /**
       * <code>.WifiConnectionReport wifi_status = 4;</code>
       */
      @java.lang.Override
      public boolean hasWifiStatus() {
        return instance.hasWifiStatus();
      }
      /**
       * <code>.WifiConnectionReport wifi_status = 4;</code>
       */
      @java.lang.Override
      public com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConnectionReport getWifiStatus() {
        return instance.getWifiStatus();
      }
      /**
       * <code>.WifiConnectionReport wifi_status = 4;</code>
       */
      public Builder setWifiStatus(com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConnectionReport value) {
        copyOnWrite();
        instance.setWifiStatus(value);
        return this;
        }
      /**
       * <code>.WifiConnectionReport wifi_status = 4;</code>
       */
      public Builder setWifiStatus(
          com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConnectionReport.Builder builderForValue) {
        copyOnWrite();
        instance.setWifiStatus(builderForValue.build());
        return this;
      }
      /**
       * <code>.WifiConnectionReport wifi_status = 4;</code>
       */
      public Builder mergeWifiStatus(com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConnectionReport value) {
        copyOnWrite();
        instance.mergeWifiStatus(value);
        return this;
      }
      /**
       * <code>.WifiConnectionReport wifi_status = 4;</code>
       */
      public Builder clearWifiStatus() {    copyOnWrite();
        instance.clearWifiStatus();
        return this;
      }

      /**
       * <code>.FactoryToken factory_token = 5;</code>
       */
      @java.lang.Override
      public boolean hasFactoryToken() {
        return instance.hasFactoryToken();
      }
      /**
       * <code>.FactoryToken factory_token = 5;</code>
       */
      @java.lang.Override
      public FactoryToken getFactoryToken() {
        return instance.getFactoryToken();
      }
      /**
       * <code>.FactoryToken factory_token = 5;</code>
       */
      public Builder setFactoryToken(FactoryToken value) {
        copyOnWrite();
        instance.setFactoryToken(value);
        return this;
        }
      /**
       * <code>.FactoryToken factory_token = 5;</code>
       */
      public Builder setFactoryToken(
          FactoryToken.Builder builderForValue) {
        copyOnWrite();
        instance.setFactoryToken(builderForValue.build());
        return this;
      }
      /**
       * <code>.FactoryToken factory_token = 5;</code>
       */
      public Builder mergeFactoryToken(FactoryToken value) {
        copyOnWrite();
        instance.mergeFactoryToken(value);
        return this;
      }
      /**
       * <code>.FactoryToken factory_token = 5;</code>
       */
      public Builder clearFactoryToken() {    copyOnWrite();
        instance.clearFactoryToken();
        return this;
      }

      /**
       * <code>.Coredump coredump = 6;</code>
       */
      @java.lang.Override
      public boolean hasCoredump() {
        return instance.hasCoredump();
      }
      /**
       * <code>.Coredump coredump = 6;</code>
       */
      @java.lang.Override
      public Coredump getCoredump() {
        return instance.getCoredump();
      }
      /**
       * <code>.Coredump coredump = 6;</code>
       */
      public Builder setCoredump(Coredump value) {
        copyOnWrite();
        instance.setCoredump(value);
        return this;
        }
      /**
       * <code>.Coredump coredump = 6;</code>
       */
      public Builder setCoredump(
          Coredump.Builder builderForValue) {
        copyOnWrite();
        instance.setCoredump(builderForValue.build());
        return this;
      }
      /**
       * <code>.Coredump coredump = 6;</code>
       */
      public Builder mergeCoredump(Coredump value) {
        copyOnWrite();
        instance.mergeCoredump(value);
        return this;
      }
      /**
       * <code>.Coredump coredump = 6;</code>
       */
      public Builder clearCoredump() {    copyOnWrite();
        instance.clearCoredump();
        return this;
      }
    }
    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new GeneralReport();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "report_",
              "reportCase_",
              FirmwareVersion.class,
              CommandStatus.class,
              HeapStats.class,
              com.zalmefen.wellevex.magicwand.wifi.Wifi.WifiConnectionReport.class,
              FactoryToken.class,
              Coredump.class,
            };
            String info =
                "\u0000\u0006\u0001\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001<\u0000\u0002" +
                "<\u0000\u0003<\u0000\u0004<\u0000\u0005<\u0000\u0006<\u0000";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<GeneralReport> parser = PARSER;
          if (parser == null) {
            synchronized (GeneralReport.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<GeneralReport>(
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


    private static final GeneralReport DEFAULT_INSTANCE;

    static {
      GeneralReport defaultInstance = new GeneralReport();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        GeneralReport.class, defaultInstance);
    }

    public static GeneralReport getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<GeneralReport> PARSER;

    public static com.google.protobuf.Parser<GeneralReport> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  public interface HeapStatsOrBuilder extends MessageLiteOrBuilder {
    /**
     * <code>int32 heap_size = 1;</code>
     * @return The heapSize.
     */
    int getHeapSize();

    /**
     * <code>int32 free_size = 2;</code>
     * @return The freeSize.
     */
    int getFreeSize();

    /**
     * <code>int32 low_watermark = 3;</code>
     * @return The lowWatermark.
     */
    int getLowWatermark();

    /**
     * <code>int32 max_contiguous = 4;</code>
     * @return The maxContiguous.
     */
    int getMaxContiguous();
  }
  /**
   * Protobuf type {@code HeapStats}
   */
  public static final class HeapStats extends
      GeneratedMessageLite<
          HeapStats, HeapStats.Builder> implements
      HeapStatsOrBuilder {
    private HeapStats() {
    }

    public static final int HEAP_SIZE_FIELD_NUMBER = 1;
    private int heapSize_;
    /**
     * <code>int32 heap_size = 1;</code>
     * @return The heapSize.
     */
    @java.lang.Override
    public int getHeapSize() {
      return heapSize_;
    }
    /**
     * <code>int32 heap_size = 1;</code>
     */
    private void setHeapSize(int value) {
      
      heapSize_ = value;
    }
    /**
     * <code>int32 heap_size = 1;</code>
     */
    @SuppressWarnings("unused")
    private void clearHeapSize() {

      heapSize_ = 0;
    }

    public static final int FREE_SIZE_FIELD_NUMBER = 2;
    private int freeSize_;
    /**
     * <code>int32 free_size = 2;</code>
     * @return The freeSize.
     */
    @java.lang.Override
    public int getFreeSize() {
      return freeSize_;
    }
    /**
     * <code>int32 free_size = 2;</code>
     */
    private void setFreeSize(int value) {
      
      freeSize_ = value;
    }
    /**
     * <code>int32 free_size = 2;</code>
     */
    @SuppressWarnings("unused")
    private void clearFreeSize() {

      freeSize_ = 0;
    }

    public static final int LOW_WATERMARK_FIELD_NUMBER = 3;
    private int lowWatermark_;
    /**
     * <code>int32 low_watermark = 3;</code>
     * @return The lowWatermark.
     */
    @java.lang.Override
    public int getLowWatermark() {
      return lowWatermark_;
    }
    /**
     * <code>int32 low_watermark = 3;</code>
     */
    private void setLowWatermark(int value) {
      
      lowWatermark_ = value;
    }
    /**
     * <code>int32 low_watermark = 3;</code>
     */
    @SuppressWarnings("unused")
    private void clearLowWatermark() {

      lowWatermark_ = 0;
    }

    public static final int MAX_CONTIGUOUS_FIELD_NUMBER = 4;
    private int maxContiguous_;
    /**
     * <code>int32 max_contiguous = 4;</code>
     * @return The maxContiguous.
     */
    @java.lang.Override
    public int getMaxContiguous() {
      return maxContiguous_;
    }
    /**
     * <code>int32 max_contiguous = 4;</code>
     */
    private void setMaxContiguous(int value) {
      
      maxContiguous_ = value;
    }
    /**
     * <code>int32 max_contiguous = 4;</code>
     */
    @SuppressWarnings("unused")
    private void clearMaxContiguous() {

      maxContiguous_ = 0;
    }

    public static HeapStats parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static HeapStats parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static HeapStats parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static HeapStats parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static HeapStats parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static HeapStats parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static HeapStats parseFrom(java.io.InputStream input)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static HeapStats parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static HeapStats parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      return 
          parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static HeapStats parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static HeapStats parseFrom(
        CodedInputStream input)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static HeapStats parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(HeapStats prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code HeapStats}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          HeapStats, Builder> implements
        HeapStatsOrBuilder {
      // Construct using HeapStats.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>int32 heap_size = 1;</code>
       * @return The heapSize.
       */
      @java.lang.Override
      public int getHeapSize() {
        return instance.getHeapSize();
      }
      /**
       * <code>int32 heap_size = 1;</code>
       * @return This builder for chaining.
       */
      public Builder setHeapSize(int value) {
        copyOnWrite();
        instance.setHeapSize(value);
        return this;
      }
      /**
       * <code>int32 heap_size = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearHeapSize() {
        copyOnWrite();
        instance.clearHeapSize();
        return this;
      }

      /**
       * <code>int32 free_size = 2;</code>
       * @return The freeSize.
       */
      @java.lang.Override
      public int getFreeSize() {
        return instance.getFreeSize();
      }
      /**
       * <code>int32 free_size = 2;</code>
       * @return This builder for chaining.
       */
      public Builder setFreeSize(int value) {
        copyOnWrite();
        instance.setFreeSize(value);
        return this;
      }
      /**
       * <code>int32 free_size = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearFreeSize() {
        copyOnWrite();
        instance.clearFreeSize();
        return this;
      }

      /**
       * <code>int32 low_watermark = 3;</code>
       * @return The lowWatermark.
       */
      @java.lang.Override
      public int getLowWatermark() {
        return instance.getLowWatermark();
      }
      /**
       * <code>int32 low_watermark = 3;</code>
       * @return This builder for chaining.
       */
      public Builder setLowWatermark(int value) {
        copyOnWrite();
        instance.setLowWatermark(value);
        return this;
      }
      /**
       * <code>int32 low_watermark = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearLowWatermark() {
        copyOnWrite();
        instance.clearLowWatermark();
        return this;
      }

      /**
       * <code>int32 max_contiguous = 4;</code>
       * @return The maxContiguous.
       */
      @java.lang.Override
      public int getMaxContiguous() {
        return instance.getMaxContiguous();
      }
      /**
       * <code>int32 max_contiguous = 4;</code>
       * @return This builder for chaining.
       */
      public Builder setMaxContiguous(int value) {
        copyOnWrite();
        instance.setMaxContiguous(value);
        return this;
      }
      /**
       * <code>int32 max_contiguous = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearMaxContiguous() {
        copyOnWrite();
        instance.clearMaxContiguous();
        return this;
      }
    }
    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new HeapStats();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "heapSize_",
              "freeSize_",
              "lowWatermark_",
              "maxContiguous_",
            };
            String info =
                "\u0000\u0004\u0000\u0000\u0001\u0004\u0004\u0000\u0000\u0000\u0001\u000b\u0002" +
                "\u000b\u0003\u000b\u0004\u000b";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<HeapStats> parser = PARSER;
          if (parser == null) {
            synchronized (HeapStats.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<HeapStats>(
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


    private static final HeapStats DEFAULT_INSTANCE;

    static {
      HeapStats defaultInstance = new HeapStats();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        HeapStats.class, defaultInstance);
    }

    public static HeapStats getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<HeapStats> PARSER;

    public static com.google.protobuf.Parser<HeapStats> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  public interface FactoryTokenOrBuilder extends MessageLiteOrBuilder {
    /**
     * <code>bytes data = 1;</code>
     * @return The data.
     */
    ByteString getData();
  }
  /**
   * Protobuf type {@code FactoryToken}
   */
  public static final class FactoryToken extends
      GeneratedMessageLite<
          FactoryToken, FactoryToken.Builder> implements
      FactoryTokenOrBuilder {
    private FactoryToken() {
      data_ = ByteString.EMPTY;
    }

    public static final int DATA_FIELD_NUMBER = 1;
    private ByteString data_;
    /**
     * <code>bytes data = 1;</code>
     * @return The data.
     */
    @java.lang.Override
    public ByteString getData() {
      return data_;
    }
    /**
     * <code>bytes data = 1;</code>
     */
    private void setData(ByteString value) {
      value.getClass();
  
      data_ = value;
    }
    /**
     * <code>bytes data = 1;</code>
     */
    @SuppressWarnings("unused")
    private void clearData() {

      data_ = getDefaultInstance().getData();
    }

    public static FactoryToken parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static FactoryToken parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FactoryToken parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static FactoryToken parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FactoryToken parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static FactoryToken parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static FactoryToken parseFrom(java.io.InputStream input)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static FactoryToken parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FactoryToken parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      return 
          parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static FactoryToken parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static FactoryToken parseFrom(
        CodedInputStream input)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static FactoryToken parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(FactoryToken prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code FactoryToken}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          FactoryToken, Builder> implements
        FactoryTokenOrBuilder {
      // Construct using FactoryToken.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>bytes data = 1;</code>
       * @return The data.
       */
      @java.lang.Override
      public ByteString getData() {
        return instance.getData();
      }
      /**
       * <code>bytes data = 1;</code>
       * @return This builder for chaining.
       */
      public Builder setData(ByteString value) {
        copyOnWrite();
        instance.setData(value);
        return this;
      }
      /**
       * <code>bytes data = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearData() {
        copyOnWrite();
        instance.clearData();
        return this;
      }
    }
    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new FactoryToken();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "data_",
            };
            String info =
                "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\n";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<FactoryToken> parser = PARSER;
          if (parser == null) {
            synchronized (FactoryToken.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<FactoryToken>(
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


    private static final FactoryToken DEFAULT_INSTANCE;

    static {
      FactoryToken defaultInstance = new FactoryToken();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        FactoryToken.class, defaultInstance);
    }

    public static FactoryToken getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<FactoryToken> PARSER;

    public static com.google.protobuf.Parser<FactoryToken> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


  public interface CoredumpOrBuilder extends MessageLiteOrBuilder {
    /**
     * <code>int32 total_size = 1;</code>
     * @return The totalSize.
     */
    int getTotalSize();

    /**
     * <code>bytes data = 2;</code>
     * @return The data.
     */
    ByteString getData();
  }
  /**
   * Protobuf type {@code Coredump}
   */
  public static final class Coredump extends
      GeneratedMessageLite<
          Coredump, Coredump.Builder> implements
      CoredumpOrBuilder {
    private Coredump() {
      data_ = ByteString.EMPTY;
    }

    public static final int TOTAL_SIZE_FIELD_NUMBER = 1;
    private int totalSize_;
    /**
     * <code>int32 total_size = 1;</code>
     * @return The totalSize.
     */
    @java.lang.Override
    public int getTotalSize() {
      return totalSize_;
    }
    /**
     * <code>int32 total_size = 1;</code>
     */
    private void setTotalSize(int value) {
      
      totalSize_ = value;
    }
    /**
     * <code>int32 total_size = 1;</code>
     */
    @SuppressWarnings("unused")
    private void clearTotalSize() {

      totalSize_ = 0;
    }

    public static final int DATA_FIELD_NUMBER = 2;
    private ByteString data_;
    /**
     * <code>bytes data = 2;</code>
     * @return The data.
     */
    @java.lang.Override
    public ByteString getData() {
      return data_;
    }
    /**
     * <code>bytes data = 2;</code>
     */
    private void setData(ByteString value) {
      value.getClass();
  
      data_ = value;
    }
    /**
     * <code>bytes data = 2;</code>
     */
    @SuppressWarnings("unused")
    private void clearData() {

      data_ = getDefaultInstance().getData();
    }

    public static Coredump parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static Coredump parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Coredump parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static Coredump parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Coredump parseFrom(
        byte[] data)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data);
    }
    public static Coredump parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static Coredump parseFrom(java.io.InputStream input)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static Coredump parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Coredump parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      return 
          parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static Coredump parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static Coredump parseFrom(
        CodedInputStream input)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input);
    }
    public static Coredump parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return 
          GeneratedMessageLite.parseFrom(
              DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(Coredump prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code Coredump}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
          Coredump, Builder> implements
        CoredumpOrBuilder {
      // Construct using Coredump.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>int32 total_size = 1;</code>
       * @return The totalSize.
       */
      @java.lang.Override
      public int getTotalSize() {
        return instance.getTotalSize();
      }
      /**
       * <code>int32 total_size = 1;</code>
       * @return This builder for chaining.
       */
      public Builder setTotalSize(int value) {
        copyOnWrite();
        instance.setTotalSize(value);
        return this;
      }
      /**
       * <code>int32 total_size = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearTotalSize() {
        copyOnWrite();
        instance.clearTotalSize();
        return this;
      }

      /**
       * <code>bytes data = 2;</code>
       * @return The data.
       */
      @java.lang.Override
      public ByteString getData() {
        return instance.getData();
      }
      /**
       * <code>bytes data = 2;</code>
       * @return This builder for chaining.
       */
      public Builder setData(ByteString value) {
        copyOnWrite();
        instance.setData(value);
        return this;
      }
      /**
       * <code>bytes data = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearData() {
        copyOnWrite();
        instance.clearData();
        return this;
      }
    }
    @java.lang.Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    protected final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new Coredump();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
              "totalSize_",
              "data_",
            };
            String info =
                "\u0000\u0002\u0000\u0000\u0001\u0002\u0002\u0000\u0000\u0000\u0001\u000b\u0002" +
                "\n";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          com.google.protobuf.Parser<Coredump> parser = PARSER;
          if (parser == null) {
            synchronized (Coredump.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<Coredump>(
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


    private static final Coredump DEFAULT_INSTANCE;

    static {
      Coredump defaultInstance = new Coredump();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        Coredump.class, defaultInstance);
    }

    public static Coredump getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile com.google.protobuf.Parser<Coredump> PARSER;

    public static com.google.protobuf.Parser<Coredump> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }


}
