package com.norbeza.standin;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.zalmefen.wellevex.magicwand.MagicWand;
import com.zalmefen.wellevex.magicwand.services.GeneralService;
import com.zalmefen.wellevex.magicwand.services.SpiService;

import java.util.Arrays;

/**
 * A stand-in for the Whisper (GHP38), a magic wand device, not rebuilt: it opens its MPID session
 * as the Bunny does (StandInBunny), advertises "MW" in its manufacturer data, and speaks the magic
 * wand's protobuf messages: its version and a command status for general commands, a status for
 * turning reception on, a write response for every SPI write and, once reception is on, its toy
 * chip's answer as a read response. The toy chip holds the sleep-response settings (mode,
 * playlist, vibration, vibration intensity, cry delay) that the phone sets, and reports them with
 * the listening, status and stage fields.
 */
public class StandInWhisper extends StandInBunny {

    private static final String PRODUCT_NUMBER = "1102107917";
    private static final String UUIDS = "add6%04x-50dc-4344-98b2-f171d65cd5bd";
    private static final int SET_SLEEP_RESPONSE = 0x5061;
    private static final int REQUEST_SLEEP_RESPONSE = 0x5063;
    private static final byte[] SLEEP_RESPONSE_REPORT = {0x10, 0x61};
    /** A nibble the phone sends for a field it does not change. */
    private static final int NO_CHANGE = 0xF;

    private boolean receiving;
    /** mode, playlist, vibe status, vibe intensity, cry delay, listening, status, stage */
    private final int[] sleepResponse = new int[8];

    public StandInWhisper(String address) {
        super(address, PRODUCT_NUMBER, UUIDS);
    }

    public int sleepResponseMode() {
        return sleepResponse[0];
    }

    @Override
    protected byte[] manufacturerData() {
        return new byte[]{'M', 'W', 0, 0x40};
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        receiving = false;
    }

    @Override
    protected void onFrame(byte[] clear) {
        MagicWand.HostToFirmware message;
        try {
            message = MagicWand.HostToFirmware.parseFrom(clear);
        } catch (InvalidProtocolBufferException e) {
            return;
        }
        if (message.hasGeneralCommand()) {
            GeneralService.GeneralCommandType type = message.getGeneralCommand().getType();
            if (type == GeneralService.GeneralCommandType.REQUEST_VERSION) {
                send(general(GeneralService.GeneralReport.newBuilder()
                        .setFwVersion(GeneralService.FirmwareVersion.newBuilder().setFwBase(VERSION).setFwMetainfo(""))));
            }
            send(general(GeneralService.GeneralReport.newBuilder()
                    .setCommandStatus(GeneralService.CommandStatus.newBuilder().setType(type))));
        } else if (message.hasSpiCommand()) {
            SpiService.SpiCommand command = message.getSpiCommand();
            if (command.hasEnableRxCmd()) {
                receiving = command.getEnableRxCmd().getEnabled();
                send(spi(SpiService.SpiReport.newBuilder()
                        .setCommandStatus(SpiService.SpiCommandStatus.newBuilder().setType(SpiService.SpiCommand.Id.ENABLE_RX))));
            } else if (command.hasWriteCmd()) {
                send(spi(SpiService.SpiReport.newBuilder().setWriteRsp(SpiService.SpiWriteResponse.getDefaultInstance())));
                byte[] frame = command.getWriteCmd().getPayload().toByteArray();
                if (frame.length < 4) return;
                byte[] answer = toyChip(Arrays.copyOfRange(frame, 2, 2 + (frame[1] & 0xFF)));
                if (answer != null && receiving) {
                    send(spi(SpiService.SpiReport.newBuilder().setReadRsp(SpiService.SpiReadResponse.newBuilder()
                            .setCommandId(5).setPayload(ByteString.copyFrom(framed(answer))))));
                }
            }
        }
    }

    /** [command, 2 bytes][payload]; the set payload and the report hold a field a nibble, high nibble first. */
    @Override
    protected byte[] toyChip(byte[] request) {
        if (request.length < 2) return null;
        int command = (request[0] & 0xFF) << 8 | request[1] & 0xFF;
        if (command == SET_SLEEP_RESPONSE) {
            for (int field = 0; field < 5 && 2 + field / 2 < request.length; field++) {
                byte b = request[2 + field / 2];
                int value = field % 2 == 0 ? (b >> 4) & 0xF : b & 0xF;
                if (value != NO_CHANGE) sleepResponse[field] = value;
            }
        } else if (command != REQUEST_SLEEP_RESPONSE) {
            return null;
        }
        byte[] report = new byte[4];
        for (int i = 0; i < 4; i++) report[i] = (byte) (sleepResponse[2 * i] << 4 | sleepResponse[2 * i + 1]);
        return StandInCrypto.concat(SLEEP_RESPONSE_REPORT, report);
    }

    private void send(MagicWand.FirmwareToHost.Builder message) {
        send(message.build().toByteArray());
    }

    private static MagicWand.FirmwareToHost.Builder general(GeneralService.GeneralReport.Builder report) {
        return MagicWand.FirmwareToHost.newBuilder().setGeneralReport(report);
    }

    private static MagicWand.FirmwareToHost.Builder spi(SpiService.SpiReport.Builder report) {
        return MagicWand.FirmwareToHost.newBuilder().setSpiReport(report);
    }
}
