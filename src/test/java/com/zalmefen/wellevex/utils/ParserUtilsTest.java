/*
 * Checks the hex helpers in ParserUtils against the extension functions in ParserUtilsKtKt. The
 * tests cover unsigned hex output (upper case from ParserUtils, lower case from the extension),
 * odd-length input padded with a leading zero, null for non-hex or empty input, big-endian shorts,
 * and byte-to-boolean conversion.
 */
package com.zalmefen.wellevex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Hex conversion in ParserUtils and the extension functions beside it. */
public class ParserUtilsTest {

    @Test
    public void bytesPrintAsUnsignedHex() throws Exception {
        byte[] data = {0x00, 0x7F, (byte) 0x80, (byte) 0xFF};
        // Bytes print unsigned, so 0x80 gives "80" and 0xFF gives "FF". A null array gives ""
        // instead of failing.
        assertEquals("007F80FF", ParserUtils.parse(data));
        assertEquals("", ParserUtils.parse((byte[]) null));
        assertEquals("007f80ff", ParserUtilsKtKt.toHexString(data));
    }

    @Test
    public void hexStringsParseWithALeadingZeroForOddLengthsAndRejectNonHex() {
        // "ABC" is read as "0ABC" and gives 0x0A, 0xBC. The extension reads lower case the same
        // way.
        assertArrayEquals(new byte[] {0x0A, (byte) 0xBC}, ParserUtils.hexStringToByteArray("ABC"));
        assertArrayEquals(new byte[] {0x0A, (byte) 0xBC}, ParserUtilsKtKt.getByteArrayFromHexString("abc"));
        assertNull(ParserUtils.hexStringToByteArray("12G4"));
        assertNull(ParserUtilsKtKt.getByteArrayFromHexString(""));
    }

    @Test
    public void shortsAreBigEndianAndOnlyOneIsTrue() {
        // The high byte comes first: 0x1234 gives 0x12 then 0x34. toBoolean is true only for 1, so
        // 2 gives false.
        assertArrayEquals(new byte[] {0x12, 0x34}, ParserUtilsKtKt.toByteArray((short) 0x1234));
        assertTrue(ParserUtilsKtKt.toBoolean((byte) 1));
        assertFalse(ParserUtilsKtKt.toBoolean((byte) 2));
    }
}
