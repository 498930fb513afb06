/*
 * Defines four integer-coded enums for Wi-Fi status: access-point client count, authentication
 * mode, disconnect reason and station connection state. Each enum converts a wire number to a
 * constant through its forNumber switch, and converts back through getNumber, which reads the
 * number stored at construction. The value map and verifier handed to the protobuf lite runtime
 * both call that same forNumber, so lookup, range checks and the switch always agree on which
 * numbers are known. All state is static final or set once in constructors, so no call order is
 * required and nothing is shared beyond the constants themselves.
 */
package com.zalmefen.wellevex.magicwand.wifi;

public final class WifiConstants {
  /**
   * The private constructor stops instances being made, so the class serves only as a namespace
   * for the nested enums.
   */
  private WifiConstants() {}
  /**
   * The body is empty, so a call leaves the passed registry exactly as it was; there are no
   * extensions declared here to add.
   */
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }
  /**
   * Protobuf enum {@code WifiAPState}
   */
  public enum WifiAPState
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>AP_STATE_UNKNOWN = 0;</code>
     *
     * <pre>
     * unknown
     * </pre>
     */
    AP_STATE_UNKNOWN(0),
    /**
     * <code>AP_STATE_NO_CLIENT = 1;</code>
     *
     * <pre>
     * no clients
     * </pre>
     */
    AP_STATE_NO_CLIENT(1),
    /**
     * <code>AP_STATE_SINGLE_CLIENT = 2;</code>
     *
     * <pre>
     * one client
     * </pre>
     */
    AP_STATE_SINGLE_CLIENT(2),
    /**
     * <code>AP_STATE_MULTI_CLIENT = 3;</code>
     *
     * <pre>
     * multiple client
     * </pre>
     */
    AP_STATE_MULTI_CLIENT(3),
    /**
     * UNRECOGNIZED is never produced by forNumber, because the switch has no case for -1, so
     * forNumber(-1) returns null rather than this constant; calling getNumber on it throws.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>AP_STATE_UNKNOWN = 0;</code>
     *
     * <pre>
     * unknown
     * </pre>
     */
    public static final int AP_STATE_UNKNOWN_VALUE = 0;
    /**
     * <code>AP_STATE_NO_CLIENT = 1;</code>
     *
     * <pre>
     * no clients
     * </pre>
     */
    public static final int AP_STATE_NO_CLIENT_VALUE = 1;
    /**
     * <code>AP_STATE_SINGLE_CLIENT = 2;</code>
     *
     * <pre>
     * one client
     * </pre>
     */
    public static final int AP_STATE_SINGLE_CLIENT_VALUE = 2;
    /**
     * <code>AP_STATE_MULTI_CLIENT = 3;</code>
     *
     * <pre>
     * multiple client
     * </pre>
     */
    public static final int AP_STATE_MULTI_CLIENT_VALUE = 3;


    /**
     * Returns the number given to the constructor, for example 3 for AP_STATE_MULTI_CLIENT, but
     * throws IllegalArgumentException for UNRECOGNIZED so that -1 is never reported as a real wire
     * number.
     */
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
    public static WifiAPState valueOf(int value) {
      // Only forwards to forNumber, so it has the same null result for unknown numbers; new code
      // should call forNumber directly.
      return forNumber(value);
    }

    /**
     * Maps a wire number to its constant with a switch: forNumber(2) gives AP_STATE_SINGLE_CLIENT,
     * while forNumber(4) or any negative value gives null, so callers must check for null before
     * using the result.
     */
    public static WifiAPState forNumber(int value) {
      switch (value) {
        case 0: return AP_STATE_UNKNOWN;
        case 1: return AP_STATE_NO_CLIENT;
        case 2: return AP_STATE_SINGLE_CLIENT;
        case 3: return AP_STATE_MULTI_CLIENT;
        default: return null;
      }
    }

    /**
     * Exposes the shared lookup object that the protobuf runtime uses to turn numbers into
     * constants of this enum.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<WifiAPState>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * A single anonymous map built once at class load; findValueByNumber defers to forNumber so it
     * returns null for exactly the same numbers.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        WifiAPState> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<WifiAPState>() {
            public WifiAPState findValueByNumber(int number) {
              return WifiAPState.forNumber(number);
            }
          };

    /**
     * Returns the single verifier instance, which the runtime can ask whether a number belongs to
     * this enum.
     */
    public static com.google.protobuf.Internal.EnumVerifier
        internalGetVerifier() {
      return WifiAPStateVerifier.INSTANCE;
    }

    private static final class WifiAPStateVerifier implements
         com.google.protobuf.Internal.EnumVerifier {
            static final com.google.protobuf.Internal.EnumVerifier INSTANCE =
                new WifiAPStateVerifier();
            @java.lang.Override
            public boolean isInRange(int number) {
              // A number counts as in range only when forNumber finds a constant, so here only 0
              // to 3 pass and every other int fails.
              return WifiAPState.forNumber(number) != null;
            }
          };

    /**
     * Holds the wire number fixed at construction; getNumber is the only reader.
     */
    private final int value;

    /**
     * Each constant passes its wire number here once, so two constants could share a number only
     * if declared that way above.
     */
    private WifiAPState(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:WifiAPState)
  }

  /**
   * Protobuf enum {@code WifiAuthMode}
   */
  public enum WifiAuthMode
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>AUTH_UNKNOWN = 0;</code>
     *
     * <pre>
     * unknown
     * </pre>
     */
    AUTH_UNKNOWN(0),
    /**
     * <code>WPA2_PSK = 3;</code>
     */
    WPA2_PSK(3),
    /**
     * <code>WPA2_ENTERPRISE = 5;</code>
     */
    WPA2_ENTERPRISE(5),
    /**
     * Like the other enums, this placeholder carries -1, which forNumber never returns and
     * getNumber refuses to report.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>AUTH_UNKNOWN = 0;</code>
     *
     * <pre>
     * unknown
     * </pre>
     */
    public static final int AUTH_UNKNOWN_VALUE = 0;
    /**
     * <code>WPA2_PSK = 3;</code>
     */
    public static final int WPA2_PSK_VALUE = 3;
    /**
     * <code>WPA2_ENTERPRISE = 5;</code>
     */
    public static final int WPA2_ENTERPRISE_VALUE = 5;


    /**
     * Returns 0, 3 or 5 for the known modes and throws for UNRECOGNIZED.
     */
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
    public static WifiAuthMode valueOf(int value) {
      // Delegates to forNumber, so unknown numbers still come back as null.
      return forNumber(value);
    }

    /**
     * The known numbers are not contiguous: forNumber(3) gives WPA2_PSK and forNumber(5) gives
     * WPA2_ENTERPRISE, but 1, 2 and 4 fall to the default branch and return null.
     */
    public static WifiAuthMode forNumber(int value) {
      switch (value) {
        case 0: return AUTH_UNKNOWN;
        case 3: return WPA2_PSK;
        case 5: return WPA2_ENTERPRISE;
        default: return null;
      }
    }

    /**
     * Hands the runtime the map built below, which resolves numbers through forNumber.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<WifiAuthMode>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Because lookup goes through forNumber, the gaps at 1, 2 and 4 also yield null here.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        WifiAuthMode> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<WifiAuthMode>() {
            public WifiAuthMode findValueByNumber(int number) {
              return WifiAuthMode.forNumber(number);
            }
          };

    /**
     * Gives out the one shared verifier for this enum.
     */
    public static com.google.protobuf.Internal.EnumVerifier
        internalGetVerifier() {
      return WifiAuthModeVerifier.INSTANCE;
    }

    private static final class WifiAuthModeVerifier implements
         com.google.protobuf.Internal.EnumVerifier {
            static final com.google.protobuf.Internal.EnumVerifier INSTANCE =
                new WifiAuthModeVerifier();
            @java.lang.Override
            public boolean isInRange(int number) {
              // True only for 0, 3 and 5; for example isInRange(4) is false because forNumber(4)
              // returns null.
              return WifiAuthMode.forNumber(number) != null;
            }
          };

    /**
     * Stores the wire number for this constant; only getNumber reads it.
     */
    private final int value;

    /**
     * Called once per constant at class load with the number from its declaration.
     */
    private WifiAuthMode(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:WifiAuthMode)
  }

  /**
   * Protobuf enum {@code WifiDisconnectReason}
   */
  public enum WifiDisconnectReason
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>REASON_UNKNOWN = 0;</code>
     */
    REASON_UNKNOWN(0),
    /**
     * <code>UNSPECIFIED = 1;</code>
     */
    UNSPECIFIED(1),
    /**
     * <code>AUTH_EXPIRE = 2;</code>
     */
    AUTH_EXPIRE(2),
    /**
     * <code>AUTH_LEAVE = 3;</code>
     */
    AUTH_LEAVE(3),
    /**
     * <code>ASSOC_EXPIRE = 4;</code>
     */
    ASSOC_EXPIRE(4),
    /**
     * <code>ASSOC_TOOMANY = 5;</code>
     */
    ASSOC_TOOMANY(5),
    /**
     * <code>NOT_AUTHED = 6;</code>
     */
    NOT_AUTHED(6),
    /**
     * <code>NOT_ASSOCED = 7;</code>
     */
    NOT_ASSOCED(7),
    /**
     * <code>ASSOC_LEAVE = 8;</code>
     */
    ASSOC_LEAVE(8),
    /**
     * <code>ASSOC_NOT_AUTHED = 9;</code>
     */
    ASSOC_NOT_AUTHED(9),
    /**
     * <code>DISASSOC_PWRCAP_BAD = 10;</code>
     */
    DISASSOC_PWRCAP_BAD(10),
    /**
     * <code>DISASSOC_SUPCHAN_BAD = 11;</code>
     */
    DISASSOC_SUPCHAN_BAD(11),
    /**
     * <code>IE_INVALID = 13;</code>
     */
    IE_INVALID(13),
    /**
     * <code>MIC_FAILURE = 14;</code>
     */
    MIC_FAILURE(14),
    /**
     * <code>_4WAY_HANDSHAKE_TIMEOUT = 15;</code>
     */
    _4WAY_HANDSHAKE_TIMEOUT(15),
    /**
     * <code>GROUP_KEY_UPDATE_TIMEOUT = 16;</code>
     */
    GROUP_KEY_UPDATE_TIMEOUT(16),
    /**
     * <code>IE_IN_4WAY_DIFFERS = 17;</code>
     */
    IE_IN_4WAY_DIFFERS(17),
    /**
     * <code>GROUP_CIPHER_INVALID = 18;</code>
     */
    GROUP_CIPHER_INVALID(18),
    /**
     * <code>PAIRWISE_CIPHER_INVALID = 19;</code>
     */
    PAIRWISE_CIPHER_INVALID(19),
    /**
     * <code>AKMP_INVALID = 20;</code>
     */
    AKMP_INVALID(20),
    /**
     * <code>UNSUPP_RSN_IE_VERSION = 21;</code>
     */
    UNSUPP_RSN_IE_VERSION(21),
    /**
     * <code>INVALID_RSN_IE_CAP = 22;</code>
     */
    INVALID_RSN_IE_CAP(22),
    /**
     * <code>_802_1X_AUTH_FAILED = 23;</code>
     */
    _802_1X_AUTH_FAILED(23),
    /**
     * <code>CIPHER_SUITE_REJECTED = 24;</code>
     */
    CIPHER_SUITE_REJECTED(24),
    /**
     * <code>BEACON_TIMEOUT = 200;</code>
     */
    BEACON_TIMEOUT(200),
    /**
     * <code>NO_AP_FOUND = 201;</code>
     */
    NO_AP_FOUND(201),
    /**
     * <code>AUTH_FAIL = 202;</code>
     */
    AUTH_FAIL(202),
    /**
     * <code>ASSOC_FAIL = 203;</code>
     */
    ASSOC_FAIL(203),
    /**
     * <code>HANDSHAKE_TIMEOUT = 204;</code>
     */
    HANDSHAKE_TIMEOUT(204),
    /**
     * <code>CONNECTION_FAIL = 205;</code>
     */
    CONNECTION_FAIL(205),
    /**
     * Placeholder with -1, outside every numbered case below, so forNumber never yields it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>REASON_UNKNOWN = 0;</code>
     */
    public static final int REASON_UNKNOWN_VALUE = 0;
    /**
     * <code>UNSPECIFIED = 1;</code>
     */
    public static final int UNSPECIFIED_VALUE = 1;
    /**
     * <code>AUTH_EXPIRE = 2;</code>
     */
    public static final int AUTH_EXPIRE_VALUE = 2;
    /**
     * <code>AUTH_LEAVE = 3;</code>
     */
    public static final int AUTH_LEAVE_VALUE = 3;
    /**
     * <code>ASSOC_EXPIRE = 4;</code>
     */
    public static final int ASSOC_EXPIRE_VALUE = 4;
    /**
     * <code>ASSOC_TOOMANY = 5;</code>
     */
    public static final int ASSOC_TOOMANY_VALUE = 5;
    /**
     * <code>NOT_AUTHED = 6;</code>
     */
    public static final int NOT_AUTHED_VALUE = 6;
    /**
     * <code>NOT_ASSOCED = 7;</code>
     */
    public static final int NOT_ASSOCED_VALUE = 7;
    /**
     * <code>ASSOC_LEAVE = 8;</code>
     */
    public static final int ASSOC_LEAVE_VALUE = 8;
    /**
     * <code>ASSOC_NOT_AUTHED = 9;</code>
     */
    public static final int ASSOC_NOT_AUTHED_VALUE = 9;
    /**
     * <code>DISASSOC_PWRCAP_BAD = 10;</code>
     */
    public static final int DISASSOC_PWRCAP_BAD_VALUE = 10;
    /**
     * <code>DISASSOC_SUPCHAN_BAD = 11;</code>
     */
    public static final int DISASSOC_SUPCHAN_BAD_VALUE = 11;
    /**
     * <code>IE_INVALID = 13;</code>
     */
    public static final int IE_INVALID_VALUE = 13;
    /**
     * <code>MIC_FAILURE = 14;</code>
     */
    public static final int MIC_FAILURE_VALUE = 14;
    /**
     * <code>_4WAY_HANDSHAKE_TIMEOUT = 15;</code>
     */
    public static final int _4WAY_HANDSHAKE_TIMEOUT_VALUE = 15;
    /**
     * <code>GROUP_KEY_UPDATE_TIMEOUT = 16;</code>
     */
    public static final int GROUP_KEY_UPDATE_TIMEOUT_VALUE = 16;
    /**
     * <code>IE_IN_4WAY_DIFFERS = 17;</code>
     */
    public static final int IE_IN_4WAY_DIFFERS_VALUE = 17;
    /**
     * <code>GROUP_CIPHER_INVALID = 18;</code>
     */
    public static final int GROUP_CIPHER_INVALID_VALUE = 18;
    /**
     * <code>PAIRWISE_CIPHER_INVALID = 19;</code>
     */
    public static final int PAIRWISE_CIPHER_INVALID_VALUE = 19;
    /**
     * <code>AKMP_INVALID = 20;</code>
     */
    public static final int AKMP_INVALID_VALUE = 20;
    /**
     * <code>UNSUPP_RSN_IE_VERSION = 21;</code>
     */
    public static final int UNSUPP_RSN_IE_VERSION_VALUE = 21;
    /**
     * <code>INVALID_RSN_IE_CAP = 22;</code>
     */
    public static final int INVALID_RSN_IE_CAP_VALUE = 22;
    /**
     * <code>_802_1X_AUTH_FAILED = 23;</code>
     */
    public static final int _802_1X_AUTH_FAILED_VALUE = 23;
    /**
     * <code>CIPHER_SUITE_REJECTED = 24;</code>
     */
    public static final int CIPHER_SUITE_REJECTED_VALUE = 24;
    /**
     * <code>BEACON_TIMEOUT = 200;</code>
     */
    public static final int BEACON_TIMEOUT_VALUE = 200;
    /**
     * <code>NO_AP_FOUND = 201;</code>
     */
    public static final int NO_AP_FOUND_VALUE = 201;
    /**
     * <code>AUTH_FAIL = 202;</code>
     */
    public static final int AUTH_FAIL_VALUE = 202;
    /**
     * <code>ASSOC_FAIL = 203;</code>
     */
    public static final int ASSOC_FAIL_VALUE = 203;
    /**
     * <code>HANDSHAKE_TIMEOUT = 204;</code>
     */
    public static final int HANDSHAKE_TIMEOUT_VALUE = 204;
    /**
     * <code>CONNECTION_FAIL = 205;</code>
     */
    public static final int CONNECTION_FAIL_VALUE = 205;


    /**
     * Returns the stored number, for example 200 for BEACON_TIMEOUT, and throws for UNRECOGNIZED.
     */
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
    public static WifiDisconnectReason valueOf(int value) {
      // Kept only as an alias of forNumber, with identical null handling.
      return forNumber(value);
    }

    /**
     * The known numbers form three runs, 0 to 11, 13 to 24 and 200 to 205, so forNumber(12) and
     * anything from 25 to 199 return null, while forNumber(200) returns BEACON_TIMEOUT.
     */
    public static WifiDisconnectReason forNumber(int value) {
      switch (value) {
        case 0: return REASON_UNKNOWN;
        case 1: return UNSPECIFIED;
        case 2: return AUTH_EXPIRE;
        case 3: return AUTH_LEAVE;
        case 4: return ASSOC_EXPIRE;
        case 5: return ASSOC_TOOMANY;
        case 6: return NOT_AUTHED;
        case 7: return NOT_ASSOCED;
        case 8: return ASSOC_LEAVE;
        case 9: return ASSOC_NOT_AUTHED;
        case 10: return DISASSOC_PWRCAP_BAD;
        case 11: return DISASSOC_SUPCHAN_BAD;
        case 13: return IE_INVALID;
        case 14: return MIC_FAILURE;
        case 15: return _4WAY_HANDSHAKE_TIMEOUT;
        case 16: return GROUP_KEY_UPDATE_TIMEOUT;
        case 17: return IE_IN_4WAY_DIFFERS;
        case 18: return GROUP_CIPHER_INVALID;
        case 19: return PAIRWISE_CIPHER_INVALID;
        case 20: return AKMP_INVALID;
        case 21: return UNSUPP_RSN_IE_VERSION;
        case 22: return INVALID_RSN_IE_CAP;
        case 23: return _802_1X_AUTH_FAILED;
        case 24: return CIPHER_SUITE_REJECTED;
        case 200: return BEACON_TIMEOUT;
        case 201: return NO_AP_FOUND;
        case 202: return AUTH_FAIL;
        case 203: return ASSOC_FAIL;
        case 204: return HANDSHAKE_TIMEOUT;
        case 205: return CONNECTION_FAIL;
        default: return null;
      }
    }

    /**
     * Exposes the map whose lookups share the switch in forNumber, gaps included.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<WifiDisconnectReason>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Created once when the enum class loads and reused for every lookup.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        WifiDisconnectReason> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<WifiDisconnectReason>() {
            public WifiDisconnectReason findValueByNumber(int number) {
              return WifiDisconnectReason.forNumber(number);
            }
          };

    /**
     * Returns the single verifier held by the nested class below.
     */
    public static com.google.protobuf.Internal.EnumVerifier
        internalGetVerifier() {
      return WifiDisconnectReasonVerifier.INSTANCE;
    }

    private static final class WifiDisconnectReasonVerifier implements
         com.google.protobuf.Internal.EnumVerifier {
            static final com.google.protobuf.Internal.EnumVerifier INSTANCE =
                new WifiDisconnectReasonVerifier();
            @java.lang.Override
            public boolean isInRange(int number) {
              // Range is defined by forNumber, so isInRange(12) and isInRange(199) are false while
              // isInRange(205) is true.
              return WifiDisconnectReason.forNumber(number) != null;
            }
          };

    /**
     * Wire number for this constant, assigned once by the constructor.
     */
    private final int value;

    /**
     * Runs once per constant, storing the number written in that constant's declaration.
     */
    private WifiDisconnectReason(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:WifiDisconnectReason)
  }

  /**
   * Protobuf enum {@code WifiStationState}
   */
  public enum WifiStationState
      implements com.google.protobuf.Internal.EnumLite {
    /**
     * <code>STATE_UNKNOWN = 0;</code>
     */
    STATE_UNKNOWN(0),
    /**
     * <code>CONNECTED = 1;</code>
     */
    CONNECTED(1),
    /**
     * <code>CONNECTING = 2;</code>
     */
    CONNECTING(2),
    /**
     * <code>DISCONNECTED = 3;</code>
     */
    DISCONNECTED(3),
    /**
     * Placeholder with -1; forNumber returns null for -1 instead of this constant.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>STATE_UNKNOWN = 0;</code>
     */
    public static final int STATE_UNKNOWN_VALUE = 0;
    /**
     * <code>CONNECTED = 1;</code>
     */
    public static final int CONNECTED_VALUE = 1;
    /**
     * <code>CONNECTING = 2;</code>
     */
    public static final int CONNECTING_VALUE = 2;
    /**
     * <code>DISCONNECTED = 3;</code>
     */
    public static final int DISCONNECTED_VALUE = 3;


    /**
     * Yields 0 to 3 for the real states and throws if called on UNRECOGNIZED.
     */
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
    public static WifiStationState valueOf(int value) {
      // Only forwards to forNumber, so unknown numbers give null here too.
      return forNumber(value);
    }

    /**
     * Numbers 0 to 3 map in order to STATE_UNKNOWN, CONNECTED, CONNECTING and DISCONNECTED; for
     * example forNumber(3) is DISCONNECTED and forNumber(4) is null.
     */
    public static WifiStationState forNumber(int value) {
      switch (value) {
        case 0: return STATE_UNKNOWN;
        case 1: return CONNECTED;
        case 2: return CONNECTING;
        case 3: return DISCONNECTED;
        default: return null;
      }
    }

    /**
     * Provides the runtime with the lookup map defined just below.
     */
    public static com.google.protobuf.Internal.EnumLiteMap<WifiStationState>
        internalGetValueMap() {
      return internalValueMap;
    }
    /**
     * Lookups delegate to forNumber, keeping this map and the switch in step.
     */
    private static final com.google.protobuf.Internal.EnumLiteMap<
        WifiStationState> internalValueMap =
          new com.google.protobuf.Internal.EnumLiteMap<WifiStationState>() {
            public WifiStationState findValueByNumber(int number) {
              return WifiStationState.forNumber(number);
            }
          };

    /**
     * Returns the shared verifier for station states.
     */
    public static com.google.protobuf.Internal.EnumVerifier
        internalGetVerifier() {
      return WifiStationStateVerifier.INSTANCE;
    }

    private static final class WifiStationStateVerifier implements
         com.google.protobuf.Internal.EnumVerifier {
            static final com.google.protobuf.Internal.EnumVerifier INSTANCE =
                new WifiStationStateVerifier();
            @java.lang.Override
            public boolean isInRange(int number) {
              // Accepts exactly 0 through 3, the numbers forNumber recognizes.
              return WifiStationState.forNumber(number) != null;
            }
          };

    /**
     * Stored wire number, read only by getNumber.
     */
    private final int value;

    /**
     * Assigns the declared number once, when each constant is created at class load.
     */
    private WifiStationState(int value) {
      this.value = value;
    }

    // @@protoc_insertion_point(enum_scope:WifiStationState)
  }

  // @@protoc_insertion_point(outer_class_scope)
}
