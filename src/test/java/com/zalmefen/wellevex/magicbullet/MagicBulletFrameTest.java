/*
 * Encodes request frames for the general, SPI and GPIO services and compares them byte for byte.
 * Reply bytes go through MagicBullet.Factory.getResponse, which picks a response type from the
 * first byte and a command from the second. Each reply is cast to the expected service response
 * and read back field by field. The checks cover little-endian numbers, 32-bit pin masks with one
 * bit per pin, and replies that have no parser or are malformed.
 */
package com.zalmefen.wellevex.magicbullet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The magic bullet frame codec: request frames, and replies dispatched by their VSID. */
@RunWith(RobolectricTestRunner.class)
public class MagicBulletFrameTest {

    /**
     * Takes ints so that values above 0x7F need no casts. Each value is narrowed to its low 8
     * bits, so 0xAB becomes the byte -85.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void generalRequestsCarryTheOtaSubByteAndOnlyToyIcAndEchoCarryTheirPayload() {
        // General frames start with 0 and then the command byte. OTA_ENABLE and OTA_DISABLE both
        // use command 1 and differ only in the sub-byte, 1 or 0. TOY_IC_OTA_ENABLE uses sub-byte 2
        // followed by its payload.
        assertArrayEquals(bytes(0, 1, 1), new GeneralService.Request(GeneralService.Command.OTA_ENABLE, new byte[0]).getPayload());
        assertArrayEquals(bytes(0, 1, 0), new GeneralService.Request(GeneralService.Command.OTA_DISABLE, new byte[0]).getPayload());
        assertArrayEquals(bytes(0, 1, 2, 0xAB, 0xCD),
                new GeneralService.Request(GeneralService.Command.TOY_IC_OTA_ENABLE, bytes(0xAB, 0xCD)).getPayload());
        // ECHO (0x65) appends the bytes it is given, while REBOOT (3) drops them and leaves a
        // two-byte frame.
        assertArrayEquals(bytes(0, 0x65, 7, 8), new GeneralService.Request(GeneralService.Command.ECHO, bytes(7, 8)).getPayload());
        assertArrayEquals(bytes(0, 3), new GeneralService.Request(GeneralService.Command.REBOOT, bytes(7, 8)).getPayload());
    }

    @Test
    public void spiRequestPacksCommandAndAddressIntoOneByteAndTheReplyUnpacksThem() {
        SPIService.Request request = new SPIService.Request(MagicBullet.Service.SSI1, SPIService.Command.WRITE_READ, (byte) 5, bytes(9, 10));
        byte[] frame = request.getPayload();
        // SSI1 is written as 2. The second byte packs the command into the high nibble and the
        // address into the low one: WRITE_READ with address 5 gives 0x35.
        assertArrayEquals(bytes(2, 0x35, 9, 10), frame);

        // The request frame is fed back in as a reply, and the SPI response is expected to unpack
        // the same command and address and keep the data bytes as its payload.
        SPIService.Response response = (SPIService.Response) MagicBullet.Factory.getResponse(frame);
        assertEquals(SPIService.Command.WRITE_READ, response.getCommand());
        assertEquals(Byte.valueOf((byte) 5), response.getAddr());
        assertArrayEquals(bytes(9, 10), response.getPayload());
    }

    @Test
    public void gpioReadReplyMapsTheLowByteFirstIncludingItsTopBit() {
        // GPIO is service 5 and READ_INPUT is command 3. The mask byte is passed through
        // unchanged.
        assertArrayEquals(bytes(5, 3, 0x0F), new GPIOService.Request(GPIOService.Command.READ_INPUT, bytes(0x0F)).getPayload());

        // The four bytes after the header are read as a little-endian 32-bit mask in which bit n
        // gives pin n. 0x85 sets pins 0, 2 and 7, so a byte's top bit is read as a pin and not as
        // a sign. 0x01 sets pin 8, and 0x80 in the last byte sets pin 31.
        GPIOService.Response response = (GPIOService.Response) MagicBullet.Factory.getResponse(bytes(5, 3, 0x85, 0x01, 0, 0x80));
        assertEquals(GPIOService.Command.READ_INPUT, response.getCommandID());
        int[] pins = response.getPinState().getPins();
        int[] expected = new int[32];
        expected[0] = 1;
        expected[2] = 1;
        expected[7] = 1;
        expected[8] = 1;
        expected[31] = 1;
        assertArrayEquals(expected, pins);
    }

    @Test
    public void anInterruptNotificationReadsItsStatesFromTheFirstFourBytesAndItsPinsFromTheLastFour() {
        // Command 4 carries two masks. The first four bytes (0x01, 0, 0, 0x80) give the states,
        // with pins 0 and 31 set. The last four (0x02, 0, 0, 0) give the pins mask, with only pin
        // 1 set.
        GPIOService.Response.PinState state = ((GPIOService.Response) MagicBullet.Factory.getResponse(
                bytes(5, 4, 0x01, 0, 0, 0x80, 0x02, 0, 0, 0))).getPinState();
        int[] states = new int[32];
        states[0] = 1;
        states[31] = 1;
        assertArrayEquals(states, state.getStates());
        int[] pins = new int[32];
        pins[1] = 1;
        assertArrayEquals(pins, state.getPins());
    }

    @Test
    public void generalRepliesDecodeVersionLittleEndianNumbersAndCommandStatus() {
        // Command 0 returns the remaining bytes as the version text.
        GeneralService.Response version = (GeneralService.Response) MagicBullet.Factory.getResponse(bytes(0, 0, '1', '.', '2'));
        assertEquals("1.2", ((GeneralService.Response.VersionInfo) version.getResponse()).getVersion());

        // Command 2 is read as a little-endian int: E8 0C 00 00 is 0x0CE8, which is 3304
        // millivolts.
        GeneralService.Response battery = (GeneralService.Response) MagicBullet.Factory.getResponse(bytes(0, 2, 0xE8, 0x0C, 0, 0));
        assertEquals(3304, ((GeneralService.Response.BatteryVoltage) battery.getResponse()).getMillivolts());

        // Command 1 holds three little-endian ints in this order: total 0x1000 = 4096, free 0x800
        // = 2048 and largest free 0x400 = 1024.
        GeneralService.Response heap = (GeneralService.Response) MagicBullet.Factory.getResponse(
                bytes(0, 1, 0, 0x10, 0, 0, 0, 0x08, 0, 0, 0, 0x04, 0, 0));
        GeneralService.Response.HeapStats stats = (GeneralService.Response.HeapStats) heap.getResponse();
        assertEquals(4096, stats.getMTotalSize());
        assertEquals(2048, stats.getMTotalFree());
        assertEquals(1024, stats.getMLargestFree());

        // SSI0 received 16 bytes and answered status 5003 (0x138B).
        GeneralService.Response received = (GeneralService.Response) MagicBullet.Factory.getResponse(
                bytes(0, 0x7F, 1, 0x10, 0, 0x8B, 0x13, 0, 0));
        // After command byte 0x7F come the service byte (1, read as SSI0), a little-endian length
        // and then the status. getMStatusCode gives back the StatusCodes constant that matches the
        // number, not the number itself.
        GeneralService.Response.CommandReceived status = (GeneralService.Response.CommandReceived) received.getResponse();
        assertEquals(MagicBullet.Service.SSI0, status.getMVsid());
        assertEquals(16, status.getMRecvLen());
        assertEquals(MagicBullet.StatusCodes.ERR_SSI_PAYLOAD_LEN, status.getMStatusCode());
    }

    @Test
    public void repliesWithoutAParserOrWithABadCrashDumpFlagAreRejected() {
        // Service byte 3 has no reply parser, so getResponse returns null instead of throwing.
        assertNull(MagicBullet.Factory.getResponse(bytes(3, 0, 0)));
        // General command 3 accepts one trailing byte of 1, but one more byte makes getResponse
        // throw IllegalStateException.
        assertTrue(MagicBullet.Factory.getResponse(bytes(0, 3, 1)) instanceof GeneralService.Response);
        assertThrows(IllegalStateException.class, () -> MagicBullet.Factory.getResponse(bytes(0, 3, 1, 1)));
    }
}
