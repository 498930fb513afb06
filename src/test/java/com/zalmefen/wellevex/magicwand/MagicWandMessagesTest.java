/*
 * Calls MagicWandService's frame builders and parses each result back as a HostToFirmware message
 * to check which sub-command is set and what it carries. FirmwareToHost replies are built with the
 * generated builders and sent through toByteArray and parseFrom to check their oneof cases.
 * Because the tests use only the serialized bytes, they depend on the wire format and not on how
 * the service builds its messages.
 */
package com.zalmefen.wellevex.magicwand;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.zalmefen.wellevex.magicwand.services.GeneralService;
import com.zalmefen.wellevex.magicwand.services.SpiService;
import com.zalmefen.wellevex.magicwand.wifi.WifiOta;

import org.junit.Test;

/** HostToFirmware frames that MagicWandService builds, and FirmwareToHost replies, through the wire format. */
public class MagicWandMessagesTest {

    /**
     * JUnit makes a new instance of the test class for each test method, so every test gets its
     * own service.
     */
    private final MagicWandService service = new MagicWandService();

    @Test
    public void spiWriteAndRxFramesParseBackIntoTheirCommands() throws Exception {
        byte[] data = {1, 2, (byte) 0xF0};
        MagicWand.HostToFirmware write = MagicWand.HostToFirmware.parseFrom(service.writeToSpi(data));
        // The SPI write payload comes back byte for byte, 0xF0 included, because a bytes field
        // keeps raw bytes whatever their sign.
        assertArrayEquals(data, write.getSpiCommand().getWriteCmd().getPayload().toByteArray());

        MagicWand.HostToFirmware rxOn = MagicWand.HostToFirmware.parseFrom(service.enableReadTransmission());
        // hasEnableRxCmd shows the sub-message was actually set, so the true that follows is read
        // from the frame.
        assertTrue(rxOn.getSpiCommand().hasEnableRxCmd());
        assertTrue(rxOn.getSpiCommand().getEnableRxCmd().getEnabled());
        MagicWand.HostToFirmware rxOff = MagicWand.HostToFirmware.parseFrom(service.disableReadTransmission());
        assertFalse(rxOff.getSpiCommand().getEnableRxCmd().getEnabled());
    }

    @Test
    public void otaFrameCarriesKeyAndSignatureOnlyWhenEnablingWithBoth() throws Exception {
        byte[] key = {4, 5};
        byte[] signature = {6, 7, 8};
        MagicWand.HostToFirmware enable = MagicWand.HostToFirmware.parseFrom(
                service.getOtaCommand(true, WifiOta.OtaMode.BLE, key, signature));
        // The general command is written out and parsed again as GeneralService.GeneralCommand,
        // and the OTA fields are read from that copy.
        GeneralService.GeneralCommand command = GeneralService.GeneralCommand.parseFrom(enable.getGeneralCommand().toByteArray());
        assertEquals(GeneralService.GeneralCommandType.OTA_ENABLE, command.getType());
        // ByteString compares by content while byte arrays compare by identity, so the expected
        // key and signature are wrapped with copyFrom.
        assertEquals(ByteString.copyFrom(key), command.getOtaParams().getEcdsa().getPublicKey());
        assertEquals(ByteString.copyFrom(signature), command.getOtaParams().getEcdsa().getSignature());

        // Disabling with the same key and signature leaves the OTA params out entirely, so
        // hasOtaParams is false.
        MagicWand.HostToFirmware disable = MagicWand.HostToFirmware.parseFrom(
                service.getOtaCommand(false, WifiOta.OtaMode.BLE, key, signature));
        assertEquals(GeneralService.GeneralCommandType.OTA_DISABLE, disable.getGeneralCommand().getType());
        assertFalse(disable.getGeneralCommand().hasOtaParams());
    }

    @Test
    public void logLevelAndVersionRequestsKeepTheirGeneralCommand() throws Exception {
        // The int 4 given to setLogLevel is expected to arrive as the LOG_LEVEL_DEBUG enum value.
        GeneralService.GeneralCommand level = MagicWand.HostToFirmware.parseFrom(service.setLogLevel(4)).getGeneralCommand();
        assertEquals(GeneralService.GeneralCommandType.SET_DEBUG_LEVEL, level.getType());
        assertEquals(GeneralService.DebugLogLevel.LOG_LEVEL_DEBUG, level.getLogLevel());
        assertEquals(GeneralService.GeneralCommandType.REQUEST_VERSION,
                MagicWand.HostToFirmware.parseFrom(service.requestVersion()).getGeneralCommand().getType());
    }

    @Test
    public void firmwareSpiReportsRoundTripWithTheirDataCase() throws Exception {
        // This reply is built here and not by the service, so the test checks the generated
        // classes. Setting readRsp selects READ_RSP as the data case and SPI_REPORT as the
        // submessage case, and both survive serialization.
        byte[] read = MagicWand.FirmwareToHost.newBuilder()
                .setSpiReport(SpiService.SpiReport.newBuilder().setReadRsp(SpiService.SpiReadResponse.newBuilder()
                        .setCommandId(5).setPayload(ByteString.copyFrom(new byte[] {9, 9}))))
                .build().toByteArray();
        MagicWand.FirmwareToHost reply = MagicWand.FirmwareToHost.parseFrom(read);
        assertEquals(MagicWand.FirmwareToHost.SubmessageCase.SPI_REPORT, reply.getSubmessageCase());
        assertEquals(SpiService.SpiReport.DataCase.READ_RSP, reply.getSpiReport().getDataCase());
        assertEquals(5, reply.getSpiReport().getReadRsp().getCommandId());

        // Only one member of a oneof can be set at a time. Setting commandStatus selects
        // COMMAND_STATUS, which tells a reader which getter holds the data.
        byte[] status = MagicWand.FirmwareToHost.newBuilder()
                .setSpiReport(SpiService.SpiReport.newBuilder().setCommandStatus(SpiService.SpiCommandStatus.newBuilder()
                        .setType(SpiService.SpiCommand.Id.ENABLE_RX)))
                .build().toByteArray();
        SpiService.SpiReport statusReport = MagicWand.FirmwareToHost.parseFrom(status).getSpiReport();
        assertEquals(SpiService.SpiReport.DataCase.COMMAND_STATUS, statusReport.getDataCase());
        assertEquals(SpiService.SpiCommand.Id.ENABLE_RX, statusReport.getCommandStatus().getType());
    }
}
