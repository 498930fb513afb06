/*
 * Holds the built-in manufacturing public keys as byte arrays and maps each integer key id to one
 * of them in a single static table shared by the whole process. MpidSession reads a key id from
 * the incoming token, looks up the key here and passes it to MpidService.mpidEncrypt as the peer
 * public key. SetPublicKey can add or replace an entry at run time, and every later lookup for
 * that id sees the new key.
 */
package com.zalmefen.wellevex.mpidlibrary.mpid;

import java.util.HashMap;
import java.util.Map;

public class ManufacturingKey {

    /**
     * These fields are public, static and not final, so other code can reassign them or change
     * their bytes. The map stores the array object itself, so byte changes show up in lookups, but
     * reassigning the field after class load does not change the map entry.
     */
    public static byte[] test_mpid_mfg_public_key_bytes = new byte[]{
        7, -114, 11, -26, -42, 69, 62, -95, -58, -27, -60, 59, 5, -112, -67, -17,
        -53, -25, -9, 94, 90, -63, 113, 24, -94, -10, 19, -29, -73, -3, 3, -18,
        -70, 5, 38, 44, -5, 16, 120, 67, 43, 68, 85, -71, -75, 73, 117, -124,
        62, -73, 10, -77, -35, 31, -43, -21, -65, -53, 57, -75, -104, 27, 106, -106};

    /**
     * Fields without an access modifier are visible only inside this package; code elsewhere
     * reaches them only through GetPublicKey or GetPublicKeys.
     */
    static byte[] test_8888888_mpid_mfg_public_key_bytes = new byte[]{
        58, 37, -97, -61, 2, -23, 90, 8, -108, -27, 108, -90, -43, -57, -124, 61, -23,
        79, 125, 64, 48, -124, 3, 77, -82, 4, -58, 14, -46, -33, 66, 104, -6, 85, -114,
        110, -6, -4, -82, -77, -100, 39, 54, -106, 91, -92, -7, 19, 45, -68, -93, -82,
        29, 62, -13, -2, -84, -83, 94, 57, -97, -56, 127, 81
    };

    public static byte[] fep_kid1_mfg_public_key_bytes = new byte[]{
        23, 57, -119, 110, -125, -68, 43, 53, 15, 59, -19, -91, 7, -47, 9, 103, -64, 81, 30, 28, -19, -124,
        -125, 23, -81, -121, -55, 50, -45, -83, -107, 0, -35, -41, -30, 52, 56, -5, -93, 18, -110, 18, 5, -27, -43,
        -80, 49, -103, 10, -42, 0, 87, 76, 95, 19, 37, 22, -108, -80, 1, -59, 16, 7, 71};

    public static byte[] augmoto_mfg_public_key_bytes = new byte[]{
        98, -60, -69, 12, 109, 95, 101, 118, -81, 70, 57, -37, -82, 40, 5, -126,
        -65, 38, -117, -50, -31, 48, -120, 49, -24, -110, 103, -49, -24, -49, -27, 106, -95,
        -82, -111, 51, 106, 7, -43, 78, -27, -58, -88, 110, -42, 126, 84, -21, -47, -111, 64, 108,
        -27, 64, -65, 97, -126, 19, -45, 112, -52, -10, -26, 24};

    public static byte[] nxp_text_mfg_public_key_bytes = new byte[]{
        -39, 52, -7, 35, -22, -9, -14, -39, -96, 23, -5, 35, 20, 90, -97, 38,
        103, 19, 119, -39, 70, -35, -42, -52, -94, -118, 31, -85, 39, 117, -128, 93, 68, -11,
        30, 96, -63, -16, 65, -98, 92, 115, 36, 20, 93, -77, -107, -20, -93, -30, -73,
        -126, 1, 11, -122, -101, 85, -43, 95, -19, -77, 28, 46, 3
    };

    public static byte[] rocketleague_mfg_public_key_bytes = new byte[]{
        -126, 39, -113, 100, 27, -81, -124, -21, 28, -117, -78, -42, -33,
        -16, -32, -83, 23, -56, 65, 72, 103, 105, 39, 95, -126, 8, -35, 77, 53,
        121, -28, 21, -12, -53, 1, -31, -104, -65, 28, 69, -7, 122, -66, 103, -69,
        66, -1, 67, -21, 98, -75, 20, 117, -69, -118, -79, -15, -94, -68, -108, 107,
        -82, 27, -45
    };

    public static byte[] pp_kid5_mfg_public_key_bytes = new byte[]{
        -79, -37, -37, -86, 94, -107, 44, 19, 77, 117, -84, -74, 23, 101, 28, -4, 116, 78, 53, 64, 10,
        12, 2, 9, -126, 62, 98, -81, 47, 64, -4, -29, 23, 65, 8, 85, -111, 69, 90, 117, 77, 103, -125,
        -63, 69, 66, -30, -124, -38, 63, -57, 126, -48, -8, -111, 125, -28, 74, 87, 26, -112, 78, -114, 105
    };

    public static byte[] techmods_mfg_public_key_bytes = new byte[]{
        34, -33, -19, 104, 6, -85, -56, -46, -46, -16, -61, 111, -27, -106, -97, -24,
        -118, -105, 27, -19, -106, 10, -52, 84, 6, -25, 54, -38, 111, 41, 60, -19, -84, 62,
        -50, -26, 108, 93, -26, -94, 25, -12, 75, -18, 55, -25, -15, -75, 113, -119,
        -64, 44, 105, 119, 88, -32, 30, 51, -30, 30, 50, 23, -36, -119};

    public static byte[] pp2_kid10_mfg_public_key_bytes = new byte[]{
        94, 125, 125, -69, 67, -101, 95, 8, -66, -93, 92, 55, -128, 114, -39, -53,
        -2, 91, -11, -119, -62, 106, 127, 15, -110, 28, -9, -14, -20, -48, -116,
        125, -46, -24, -67, 75, 39, -112, 18, 10, -51, -10, 34, 0, -5, -108, 98, -62, 90, -6, 34, 107,
        3, -100, 117, 109, -82, 114, 62, 58, -6, -44, -17, 40
    };

    static byte[] media1_mfg_public_key_bytes = new byte[]{71, -35, 119, -126, -110, -36, 4, -36, -38, 103, -96, 78, -59, 75, 19, 121, -53, -55, -19, -52, -124, -25, -46, 43, 10, -111, -94, -72, 115, -28, -37, 112, -82, 113, 108, 59, 114, 4, -73, 99, -31, -108, -106, -91, -29, 105, 120, 104, 57, -64, 57, -68, -55, -7, 125, -59, -42, -103, -96, 113, 49, -73, -70, -46};
    static byte[] smartconnect_gld09_mfg_public_key_bytes = new byte[]{-13, -46, 48, 124, 127, -86, -4, 40, -124, -5, 48, 111, 126, -53, 98, -127, -20, -60, -121, 24, 98, -33, -26, 109, 87, -116, -8, -74, -29, 111, 84, 61, 69, -117, 109, -3, -101, -118, -117, -24, 52, 111, -39, -12, -45, -29, -20, -120, 54, -31, 19, 94, -115, 71, 75, -46, -113, 21, 28, -108, -80, 76, 10, 86};
    static byte[] smartconnect_gmn58_mfg_public_key_bytes = new byte[]{-104, 37, -77, 76, -44, 111, -12, 96, 98, 64, -23, -105, -89, 98, -36, 7, 5, -79, 13, -19, 65, 91, -93, -71, 31, -68, -48, 78, -5, -48, -27, 121, -100, -36, -82, -123, -14, -29, 113, 2, 85, 10, -63, -104, 70, -88, 34, 125, 79, 54, -36, 84, 84, -23, 117, -22, 20, 64, -26, 70, 37, -30, -55, 39};
    static byte[] minifigures_mfg_public_key_bytes = new byte[]{118, 2, 0, -74, 3, 21, -13, 31, -9, -107, 29, 8, -110, -72, 121, 48, -61, 73, 103, -33, -65, 87, 118, 58, -4, 119, 95, -59, 106, 34, -74, 1, -9, -72, -3, -98, 71, 81, -107, 36, 80, 83, 34, 67, 91, 7, -48, 120, 36, 99, -13, -108, 0, -93, -102, -99, -68, 6, -70, -78, 34, 92, 8, 42};

    static byte[] hwid_track_pp_2_mfg_public_key_bytes = new byte[]{-28, 116, -41, -97, -108, -98, 93, -69, -5, 7, 77, -8, 76, 99, 63, -91, 106, -94, 60, -124, -50, -73, -47, -67, 18, 114, 106, 111, 34, 87, -110, -88, 72, 15, -127, 54, -116, 54, 6, 67, 30, -80, -55, -23, -26, 127, 127, 71, -53, 55, -124, 76, 37, 11, -105, 22, 46, -11, 114, 81, -116, -1, -11, 94};

    static byte[] smartconnect_ghp38_mfg_public_key_bytes = new byte[]{60, 105, -40, 21, -25, 116, -119, 47, -54, 73, 72, 104, -46, 27, 80, 58, 97, -69, 64, 124, -6, 91, -107, -16, 97, 65, -103, 5, 4, 99, -42, -6, -111, 46, -33, 33, 116, 117, 96, 102, 7, 42, 118, -30, -117, -84, -50, 110, 7, 10, 110, 69, -122, 70, -43, 14, 19, -55, 52, 72, 21, 46, 116, -97};

    /**
     * Static fields initialize in source order, so every array above already exists when this
     * initializer runs; moving the map above the arrays would store null for each id. The
     * double-brace form builds an anonymous HashMap subclass and fills it in its instance
     * initializer.
     */
    private static Map<Integer, byte[]> mPublicKeyMap = new HashMap<Integer, byte[]>() {
        {
            // Key ids are the integers returned by MpidToken.getKeyID; two large test ids sit
            // beside the small numbered ones.
            put(9999999, test_mpid_mfg_public_key_bytes);
            put(8888888, test_8888888_mpid_mfg_public_key_bytes);
            put(1, fep_kid1_mfg_public_key_bytes);
            put(2, nxp_text_mfg_public_key_bytes);
            put(3, augmoto_mfg_public_key_bytes);
            put(4, rocketleague_mfg_public_key_bytes);
            put(5, pp_kid5_mfg_public_key_bytes);
            put(6, techmods_mfg_public_key_bytes);
            put(7, minifigures_mfg_public_key_bytes);
            // No entry exists for id 8, so GetPublicKey(8) returns null unless SetPublicKey adds
            // one; MpidSession then logs the missing key and stops the session.
            put(9, media1_mfg_public_key_bytes);
            put(10, pp2_kid10_mfg_public_key_bytes);
            put(11, smartconnect_gmn58_mfg_public_key_bytes);
            put(12, smartconnect_gld09_mfg_public_key_bytes);
            put(13, hwid_track_pp_2_mfg_public_key_bytes);
            put(14, smartconnect_ghp38_mfg_public_key_bytes);
        }
    };

    /**
     * Adds a key for a new id or replaces the key for an existing one. The array is stored as
     * given, so later changes to it by the caller also change what lookups return.
     */
    public static void SetPublicKey(int kid, byte[] key) {
        mPublicKeyMap.put(kid, key);
    }

    /**
     * Returns null for an id with no entry, for example 8 or 15 in the built-in table.
     */
    public static byte[] GetPublicKey(int kid) {
        return mPublicKeyMap.get(kid);
    }

    /**
     * Returns the live shared map rather than a copy, so puts or removes by the caller change
     * later results of GetPublicKey.
     */
    public static Map<Integer, byte[]> GetPublicKeys() {
        return mPublicKeyMap;
    }
}
