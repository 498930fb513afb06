package com.zalmefen.wellevex.mpidlibrary.mpid;

import com.zalmefen.wellevex.utils.ILogger;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class MpidToken {

    //protocol version ids
    public static final int PROTOCOL_ID_1 = 1;
    public static final int PROTOCOL_ID_10 = 10;

    //config table ids
    public static final int CONFIG_TABLE_ID_1 = 1;
    public static final int CONFIG_TABLE_ID_2 = 2;

    //magic bullet config table
    public static final int MAGIC_DEVICE_CONFIG_TABLE = 46;

    public static final int SALT_LEN = 4;
    public static final int SIGNATURE_LEN = 64;
    /**
     * Layout: 1 version byte, 24-byte serial, 33-byte compressed public key, 5-byte birth time,
     * 2-byte machine number and 3-byte key ID, then the 64-byte signature. That is 132 bytes, or
     * 136 with the 4-byte salt.
     */
    public static final int MFG_TOKEN_LEN = 1 + 24 + 33 + 5 + 2 + 3 + SIGNATURE_LEN;
    /**
     * Same fields plus a 46-byte config table: 178 bytes, or 182 with salt.
     */
    public static final int MAGIC_DEVICE_MFG_TOKEN_LEN = 1 + 24 + 33 + 5 + 2 + 3 + MAGIC_DEVICE_CONFIG_TABLE + SIGNATURE_LEN;
    /**
     * The 68 bytes that come before the signature.
     */
    public static final int BASIC_TOKEN_LEN = MFG_TOKEN_LEN - SIGNATURE_LEN;

    private static final String TAG = MpidToken.class.getSimpleName();

    public byte[] mMagicDeviceConfigTable;
    public byte[] mSignature, mSalt, mPublicKeyCompressed;
    public String mDay, mYear, mLocation, mAPNumber, mRevision, mItemNumber;
    public int mMachineNumber, mConfigTableID;
    public byte[] mSerial, mMachineBytes, mBirthTime;
    private byte[] mRawToken;
    private int mKeyID;
    private int mProtocolVersion;
    private boolean mTestFlag = false;
    private boolean mIsMagiceDeviceToken = false;

    /**
     * @param token    --> raw current_key bytes as a byte array
     * @param testFlag --> flag to allow parsing of test tokens
     */
    public MpidToken(byte[] token, boolean testFlag) {
        mRawToken = token;
        mTestFlag = testFlag;
        // An empty token leaves every parsed field null and the version 0. Versions other than 1
        // and 10 are not parsed at all.
        if (token.length == 0) {
            ILogger.d(TAG, "Token is empty and cannot be parsed.");
            return;
        }
        mProtocolVersion = new Byte(token[0]).intValue();

        if (mProtocolVersion == PROTOCOL_ID_1) {
            //a generation one token has the exact manufacturing token length plus salt
            if (token.length == MFG_TOKEN_LEN + SALT_LEN) {
                initFromTokenGenerationOne(token);
            }
            else {
                //any other length with protocol version 1 is parsed as a Magic Bullet token in the outdated format
                ILogger.d(TAG, String.format("This token is assumed to be Magic Bullet with an outdated Token format."));
                initFromTokenMagicToken(token);
            }

        }
        else if (mProtocolVersion == PROTOCOL_ID_10) {
            //magic bullet protocol version
            initFromTokenMagicToken(token);
        }
    }

    public MpidToken(byte[] token) {
        this(token, false);
    }

    /**
     * Initializes internal variables from the raw current_key byte array
     *
     * @param token raw current_key bytes in a byte array
     */
    private void initFromTokenMagicToken(byte[] token) {
        // Version 1 needs at least 136 bytes. Version 10 needs 138, because it also carries a
        // 2-byte config table ID. A shorter token returns here unmarked, with all parsed fields
        // null.
        int minLength = BASIC_TOKEN_LEN + (new Byte(token[0]).intValue() == PROTOCOL_ID_10 ? 2 : 0) + SIGNATURE_LEN + SALT_LEN;
        if (token.length < minLength) {
            ILogger.d(TAG, String.format("Token length %d is shorter than the minimum of %d bytes.", token.length, minLength));
            return;
        }
        // Set only after the length check, so toString can rely on the config table being present.
        mIsMagiceDeviceToken = true;
        mProtocolVersion = new Byte(token[0]).intValue();//protocol version is 1 byte
        int offset = 1;
        mSerial = Arrays.copyOfRange(token, offset, offset += 24); //24 bytes for serial
        mPublicKeyCompressed = Arrays.copyOfRange(token, offset, offset += 33); // public key is 33 bytes compressed
        mBirthTime = Arrays.copyOfRange(token, offset, offset += 5); // datetime is 5 bytes
        mMachineBytes = Arrays.copyOfRange(token, offset, offset += 2); // machine number is 2 bytes
        mMachineNumber = 0;
        // Big-endian and unsigned, so 0 to 65535; for example bytes 0x01, 0x2C give 300.
        mMachineNumber |= ((mMachineBytes[0] & 0xFF) << 8);
        mMachineNumber |= (mMachineBytes[1] & 0xFF);
        mKeyID = convertBytesToInt(Arrays.copyOfRange(token, offset, offset += 3)); //keyID is 3 bytes

        if (mProtocolVersion == PROTOCOL_ID_10) {
            //read magic bullet config table id
            mConfigTableID = convertBytesToInt(Arrays.copyOfRange(token, offset, offset += 2));
        }

        // The config table is whatever lies between the header and the trailing signature and
        // salt, so it may be empty. For example, a 184-byte version 10 token has offset 70 and a
        // 46-byte table.
        int size2 = (token.length - MpidToken.SIGNATURE_LEN - MpidToken.SALT_LEN - offset);
        int size3 = (offset + size2);

        ILogger.i(TAG, String.format("size 1: %d, size 2: %d", size2, size2));
        mMagicDeviceConfigTable = Arrays.copyOfRange(token, offset, size3); //config table
        offset = size3; //end index for config table is new starting point
        // The signature starts right after the table, which leaves the salt as the last 4 bytes.
        mSignature = Arrays.copyOfRange(token, offset, offset += (SIGNATURE_LEN)); // signature is 64 bytes
        try {
            decomposeSerial(mSerial);
        } catch (UnsupportedEncodingException e) {
            ILogger.d(TAG, "Exception decomposing Signature: " + e.getMessage());
        }
        mSalt = Arrays.copyOfRange(token, offset, offset += SALT_LEN); //salt is 4 bytes
    }

    /**
     * Initializes internal variables from the raw current_key byte array
     *
     * @param token raw current_key bytes in a byte array
     */
    private void initFromTokenGenerationOne(byte[] token) {
        // Only reached for version 1 tokens of exactly 136 bytes, so every range below stays in
        // bounds.
        mProtocolVersion = new Byte(token[0]).intValue();//protocol version is 1 byte
        int offset = 1;
        mSerial = Arrays.copyOfRange(token, offset, offset += 24); //24 bytes for serial
        mPublicKeyCompressed = Arrays.copyOfRange(token, offset, offset += 33); // public key is 33 bytes compressed
        mBirthTime = Arrays.copyOfRange(token, offset, offset += 5); // datetime is 5 bytes
        mMachineBytes = Arrays.copyOfRange(token, offset, offset += 2); // machine number is 2 bytes
        mMachineNumber = 0;
        mMachineNumber |= ((mMachineBytes[0] & 0xFF) << 8);
        mMachineNumber |= (mMachineBytes[1] & 0xFF);
        mKeyID = convertBytesToInt(Arrays.copyOfRange(token, offset, offset += 3)); //keyID is 3 bytes
        mSignature = Arrays.copyOfRange(token, offset, offset += SIGNATURE_LEN); // signature is 64 bytes
        try {
            decomposeSerial(mSerial);
        } catch (UnsupportedEncodingException e) {
            ILogger.d(TAG, "Exception decomposing Signature: " + e.getMessage());
        }
        mSalt = Arrays.copyOfRange(token, offset, offset += SALT_LEN); //salt is 4 bytes
    }


    /**
     * Extracts data from the serial number
     *
     * @param serial 24 byte serial number
     * @throws UnsupportedEncodingException if UTF-8 is not supported
     */
    private void decomposeSerial(byte[] serial) throws UnsupportedEncodingException {
        // Fields take 3 + 1 + 2 + 10 + 2 + 6 = 24 bytes, each decoded as UTF-8.
        mDay = new String(Arrays.copyOfRange(serial, 0, 3), "UTF-8");
        mYear = new String(Arrays.copyOfRange(serial, 3, 4), "UTF-8");
        mLocation = new String(Arrays.copyOfRange(serial, 4, 6), "UTF-8");
        mAPNumber = new String(Arrays.copyOfRange(serial, 6, 16), "UTF-8");
        mRevision = new String(Arrays.copyOfRange(serial, 16, 18), "UTF-8");
        mItemNumber = new String(Arrays.copyOfRange(serial, 18, 24), "UTF-8");
    }

    /**
     * Converts a byte array of up to 4 bytes into a integer
     *
     * @param byteArray byte array with max size of 4 bytes
     * @return integer value of the byte array
     */
    public final static int convertBytesToInt(byte[] byteArray) {

        // Arrays longer than 4 bytes return 0 instead of overflowing; an empty array also gives 0.
        if (byteArray.length > 4) {
            return 0;
        }

        int value = 0;

        // Big-endian: {0x01, 0x02, 0x03} gives 0x010203 = 66051. The last byte is not shifted. A
        // 4-byte array whose first byte has its top bit set gives a negative result.
        for (int i = 0; i < byteArray.length; i++) {
            //need to convert the byte to int value without sign extension from 2-compliments
            value |= (byteArray[i] & 0xFF);
            if (i != (byteArray.length - 1)) {
                value = value << 8;
            }
        }

        return value;
    }

    @Override
    public String toString() {
        // Only true after a successful magic parse, so the config table is non-null here.
        if (mIsMagiceDeviceToken) {
            return String.format("MpidToken - Protocol Version: %d, Key-ID: %d, Machine: %d, AP#: %s, Item#: %s, Config Table ID(%d) Length: %d", mProtocolVersion, mKeyID, mMachineNumber, mAPNumber, mItemNumber, mConfigTableID, mMagicDeviceConfigTable.length);
        }
        else {
            return String.format("MpidToken - Protocol Version: %d, Key-ID: %d, Machine: %d, AP#: %s, Item#: %s", mProtocolVersion, mKeyID, mMachineNumber, mAPNumber, mItemNumber);
        }
    }

    public int getKeyID() {
        return mKeyID;
    }

    public int getProtocolVersion() {
        return mProtocolVersion;
    }

    /**
     * Returns the array passed to the constructor, not a copy.
     */
    public byte[] getToken() {
        return mRawToken;
    }

    /**
     * Check to make sure this token is a very specific length based on token format
     *
     * @return true if the raw token length matches its format
     */
    public boolean isCorrectLength() {
        // Generation one needs exactly 136 bytes, and magic version 1 needs at least 182. Version
        // 10 with table ID 1 needs at least 182, table ID 2 accepts any length that parsed, and
        // anything else is false.
        if (mIsMagiceDeviceToken) {
            if (mProtocolVersion == PROTOCOL_ID_1) {
                if (mRawToken.length >= MAGIC_DEVICE_MFG_TOKEN_LEN + SALT_LEN) {
                    return true;
                }
            }
            else if (mProtocolVersion == PROTOCOL_ID_10) {
                switch (mConfigTableID) {
                    case CONFIG_TABLE_ID_1:
                        if (mRawToken.length >= MAGIC_DEVICE_MFG_TOKEN_LEN + SALT_LEN) {
                            return true;
                        }
                        break;
                    case CONFIG_TABLE_ID_2:
                        return true;
                    default:
                        break;
                }
            }
        }
        else {
            if (mProtocolVersion == PROTOCOL_ID_1 && mRawToken.length == MFG_TOKEN_LEN + SALT_LEN) {
                return true;
            }
        }

        return false;
    }
}
