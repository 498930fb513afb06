/*
 * Builds raw config tables with a few mux bytes set and checks how ConfigTable decodes them. The
 * tests cover one-based pin queries, PWM counting and the PWM map, the general block read after
 * the pin bytes, and what happens to tables that are too short or hold an unknown mux byte.
 */
package com.zalmefen.wellevex.magicbullet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pin-mux config table: 46 bytes of pins, masks and protocol settings, plus an optional 8-byte general block. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTableTest {

    /**
     * Any byte not set here stays 0, and the first test expects such a pin to read as an input
     * (pin 2 is byte 1). Byte 8 is the one that getMuxList().get(ConfigTable.DIO9) reads back.
     */
    private static byte[] table(int size) {
        byte[] data = new byte[size];
        data[0] = (byte) ConfigTable.PinType.MB_PIN_VAL_OUTPUT_PP.getValue();
        data[3] = (byte) ConfigTable.PinType.MB_PIN_VAL_PWM0.getValue();
        data[4] = (byte) ConfigTable.PinType.MB_PIN_VAL_PWM7.getValue();
        data[5] = (byte) ConfigTable.PinType.MB_PIN_VAL_UART_TXD.getValue();
        data[6] = (byte) ConfigTable.PinType.MB_PIN_VAL_SSI0_SS15.getValue();
        data[8] = (byte) ConfigTable.PinType.MB_PIN_VAL_DISABLES_BLE.getValue();
        return data;
    }

    @Test
    public void pinQueriesAreOneBasedAndPwmPinsAreCountedByRange() {
        // The is* queries take one-based pins: isPinOutput(1) reads byte 0, isPinPWM(4) byte 3,
        // isPinUartTX(6) byte 5 and isSSI0(7) byte 6.
        ConfigTable config = new ConfigTable(table(ConfigTable.CONFIG_TABLE_SIZE), 1);
        assertEquals(ConfigTable.PinType.MB_PIN_VAL_DISABLES_BLE, config.getMuxList().get(ConfigTable.DIO9));
        assertTrue(config.isPinOutput(1));
        assertTrue(config.isPinPWM(4));
        assertTrue(config.isPinUartTX(6));
        assertTrue(config.isSSI0(7));
        assertTrue(config.isPinInput(2));
        // Pin 31 is byte 30, which is left at 0, so it is not an output.
        assertFalse(config.isPinOutput(31));
        // Bytes 3 and 4 hold PWM0 and PWM7 and both count, giving 2. The map keys match the byte
        // indexes 3 and 4, not the one-based pins 4 and 5.
        assertEquals(2, config.getPWMCount());
        assertEquals(Arrays.asList(3, 4), new java.util.ArrayList<>(config.getPWM_Map().keySet()));
    }

    @Test
    public void theGeneralBlockIsReadOnlyFromAFullLengthTable() {
        byte[] data = table(ConfigTable.CONFIG_TABLE_SIZE + ConfigTable.GEN_CONFIG_SIZE);
        // The general block starts right after the CONFIG_TABLE_SIZE pin bytes. Its first byte is
        // the RTC option and its second the flags, which print as eight binary digits (0x05 gives
        // 00000101).
        data[ConfigTable.CONFIG_TABLE_SIZE] = (byte) ConfigTable.RTCOptions.MB_GEN_RTC_VAL_1_MIN.getValue();
        data[ConfigTable.CONFIG_TABLE_SIZE + 1] = 0x05;
        String text = new ConfigTable(data, 2).toString();
        assertTrue(text.contains("RTC: MB_GEN_RTC_VAL_1_MIN"));
        assertTrue(text.contains("General Flags: 00000101"));

        // A table one byte short of the full general block gets no RTC line at all.
        assertFalse(new ConfigTable(table(ConfigTable.CONFIG_TABLE_SIZE + 7), 2).toString().contains("RTC:"));
    }

    @Test
    public void aShortTableKeepsEveryPinAnInputAndAnUnknownMuxByteIsRejected() {
        // With one byte fewer than CONFIG_TABLE_SIZE, the test expects every entry to stay
        // INPUT_POLLED, DIO9 included, even though byte 8 is set.
        ConfigTable shortTable = new ConfigTable(table(ConfigTable.CONFIG_TABLE_SIZE - 1), 1);
        assertEquals(ConfigTable.PinType.MB_PIN_VAL_INPUT_POLLED, shortTable.getMuxList().get(ConfigTable.DIO9));

        byte[] data = table(ConfigTable.CONFIG_TABLE_SIZE);
        // 0x40 at pin 3 matches no PinType, and the test expects the constructor to throw
        // NullPointerException.
        data[2] = 0x40;
        assertThrows(NullPointerException.class, () -> new ConfigTable(data, 1));
    }
}
