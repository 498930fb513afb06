/*
 * Builds manufacturing tokens byte by byte with the token helper and checks what MpidToken reads
 * from them: key ID, machine number, fields cut from the serial, signature and salt. For longer
 * tokens it also checks the magic-device config table, which is then passed to ConfigTable. The
 * protocol byte and the total length together decide whether a token is parsed at all and whether
 * isCorrectLength accepts it. A last test covers the big-endian convertBytesToInt helper.
 */
package com.zalmefen.wellevex.mpidlibrary.mpid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmefen.wellevex.magicbullet.ConfigTable;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The manufacturing token: generation one (136 bytes) and magic-device tokens (v1 and v10) with a config table. */
@RunWith(RobolectricTestRunner.class)
public class MpidTokenTest {

    /**
     * 24 ASCII bytes. The tests expect the day from characters 0-2 ("123"), the AP number from
     * 6-15 ("AP12345678") and the item number from 18-23 ("654321").
     */
    private static final byte[] SERIAL = "1235CNAP1234567801654321".getBytes(StandardCharsets.UTF_8);
    private static final byte[] SALT = {1, 2, 3, 4};

    /** version, serial, key, birth time, machine 300, key ID 7, then the given middle, signature and salt. */
    private static byte[] token(int version, byte[] middle) {
        // The fixed part is 1 + 24 + 33 + 5 + 2 + 3 = 68 bytes. After it come the middle, the
        // signature and the 4-byte salt. With an empty middle the first test gets 136, which
        // leaves 64 bytes for the signature.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // write(int) keeps only the low 8 bits, so the version takes exactly one byte.
        out.write(version);
        out.writeBytes(SERIAL);
        byte[] key = new byte[33];
        Arrays.fill(key, (byte) 0x02);
        out.writeBytes(key);
        out.writeBytes(new byte[5]);
        // The machine number is big-endian: 0x012C is 300.
        out.writeBytes(new byte[] {0x01, 0x2C});
        // The key ID takes three bytes: 0x000007 is 7.
        out.writeBytes(new byte[] {0, 0, 7});
        out.writeBytes(middle);
        byte[] signature = new byte[MpidToken.SIGNATURE_LEN];
        Arrays.fill(signature, (byte) 0x5A);
        out.writeBytes(signature);
        out.writeBytes(SALT);
        return out.toByteArray();
    }

    @Test
    public void generationOneTokenYieldsKeyIdMachineSerialFieldsSignatureAndSalt() {
        // Version 1 with no middle is exactly the 136-byte first-generation length, so no config
        // table is read and mMagicDeviceConfigTable stays null.
        byte[] raw = token(MpidToken.PROTOCOL_ID_1, new byte[0]);
        assertEquals(136, raw.length);
        MpidToken token = new MpidToken(raw);
        assertEquals(7, token.getKeyID());
        assertEquals(300, token.mMachineNumber);
        assertEquals("123", token.mDay);
        assertEquals("AP12345678", token.mAPNumber);
        assertEquals("654321", token.mItemNumber);
        // 0x5A is below 0x80, so the signed byte equals the int 0x5A.
        assertEquals(0x5A, token.mSignature[63]);
        assertArrayEquals(SALT, token.mSalt);
        assertNull(token.mMagicDeviceConfigTable);
        assertTrue(token.isCorrectLength());
    }

    @Test
    public void version10TokenCarriesTheConfigTableThatPicksTheHardwarePin() {
        byte[] table = new byte[MpidToken.MAGIC_DEVICE_CONFIG_TABLE];
        table[ConfigTable.DIO9] = (byte) ConfigTable.PinType.MB_PIN_VAL_DISABLES_BLE.getValue();
        ByteArrayOutputStream middle = new ByteArrayOutputStream();
        // In a version-10 middle, two bytes come before the table, and the test puts
        // CONFIG_TABLE_ID_1 in the second of them.
        middle.writeBytes(new byte[] {0, MpidToken.CONFIG_TABLE_ID_1});
        middle.writeBytes(table);
        MpidToken token = new MpidToken(token(MpidToken.PROTOCOL_ID_10, middle.toByteArray()));

        assertEquals(MpidToken.PROTOCOL_ID_10, token.getProtocolVersion());
        assertEquals(MpidToken.CONFIG_TABLE_ID_1, token.mConfigTableID);
        assertArrayEquals(table, token.mMagicDeviceConfigTable);
        assertArrayEquals(SALT, token.mSalt);
        assertTrue(token.isCorrectLength());
        // The parsed table and its ID go straight into ConfigTable, and its DIO9 entry comes from
        // the byte set above.
        assertEquals(ConfigTable.PinType.MB_PIN_VAL_DISABLES_BLE,
                new ConfigTable(token.mMagicDeviceConfigTable, token.mConfigTableID).getMuxList().get(ConfigTable.DIO9));
    }

    @Test
    public void version1TokenOfAnotherLengthIsReadAsAMagicTokenWithoutTableId() {
        // A version-1 token whose middle is exactly one table long is read as a magic token. The
        // whole middle becomes the table and mConfigTableID stays 0, so a version-1 middle carries
        // no ID bytes.
        MpidToken token = new MpidToken(token(MpidToken.PROTOCOL_ID_1, new byte[MpidToken.MAGIC_DEVICE_CONFIG_TABLE]));
        assertEquals(0, token.mConfigTableID);
        assertEquals(MpidToken.MAGIC_DEVICE_CONFIG_TABLE, token.mMagicDeviceConfigTable.length);
        assertEquals(7, token.getKeyID());
        assertTrue(token.isCorrectLength());
    }

    @Test
    public void tooShortOrUnknownTokensAreLeftUnparsed() {
        // 137 bytes is too short for the version-10 layout, so the signature is never read and the
        // length is not correct.
        MpidToken shortToken = new MpidToken(Arrays.copyOf(token(MpidToken.PROTOCOL_ID_10, new byte[2]), 137));
        assertNull(shortToken.mSignature);
        assertFalse(shortToken.isCorrectLength());

        // Version 3 is not a known protocol: the key ID stays 0 and even the serial is left null.
        MpidToken unknown = new MpidToken(token(3, new byte[0]));
        assertEquals(0, unknown.getKeyID());
        assertNull(unknown.mSerial);
    }

    @Test
    public void aVersionTenTokenOfTheFirstGenerationsLengthIsNotCorrect() {
        byte[] raw = token(MpidToken.PROTOCOL_ID_10, new byte[0]);
        // A version-10 token with no middle has the same MFG_TOKEN_LEN + SALT_LEN bytes as a valid
        // first-generation token, yet it fails. So the length check depends on the version, not
        // only on the size.
        assertEquals(MpidToken.MFG_TOKEN_LEN + MpidToken.SALT_LEN, raw.length);
        assertFalse(new MpidToken(raw).isCorrectLength());
    }

    @Test
    public void convertBytesToIntIsBigEndianAndRejectsMoreThanFourBytes() {
        // Bytes are read big-endian: {1, 2, 3} gives 0x010203. 0xFF is read unsigned as 255, not
        // -1. Five bytes do not fit in an int and give 0.
        assertEquals(0x010203, MpidToken.convertBytesToInt(new byte[] {1, 2, 3}));
        assertEquals(0xFF, MpidToken.convertBytesToInt(new byte[] {(byte) 0xFF}));
        assertEquals(0, MpidToken.convertBytesToInt(new byte[5]));
    }
}
