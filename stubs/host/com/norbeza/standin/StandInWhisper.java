package com.norbeza.standin;

import android.os.SystemClock;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.zalmefen.wellevex.magicwand.MagicWand;
import com.zalmefen.wellevex.magicwand.services.GeneralService;
import com.zalmefen.wellevex.magicwand.services.SpiService;

import java.util.Arrays;
import java.util.UUID;

/**
 * A stand-in for the Whisper (GHP38), a magic wand device, not rebuilt: the Bunny stand-in's token
 * and MPID session under the Whisper's product number and service, answering magic wand messages
 * (HostToFirmware in, FirmwareToHost out): its version, a status for every command, a write
 * response for every SPI write and, once reception is on, its chip's answers. The chip keeps two
 * analytics counters in flash, the commands written to it and the minutes it has been powered
 * since the flash was last erased; it answers a flash data request (0x5074) with them, 24 bits
 * each, big endian, and a flash erase (0x5075) by starting them over. It also holds the
 * sleep-response settings (mode, playlist, vibration, vibration intensity, cry delay) that the
 * phone sets (0x5061), a nibble each, high nibble first, and reports them (0x1061) with the
 * listening, status and stage fields, when set or asked (0x5063).
 */
public class StandInWhisper extends StandInBunny {

    private static final String PRODUCT_NUMBER = "1102107917";
    private static final UUID SERVICE = UUID.fromString("add60001-50dc-4344-98b2-f171d65cd5bd");

    private boolean receiving;
    private int writes;
    private long erasedAt = SystemClock.uptimeMillis();
    private int flashRequests;
    private int erasures;
    /** mode, playlist, vibe status, vibe intensity, cry delay, listening, status, stage */
    private final int[] sleepResponse = new int[8];

    public StandInWhisper(String address) {
        super(address, PRODUCT_NUMBER, SERVICE);
    }

    /** How many times the phone asked for the flash data. */
    public int flashRequests() {
        return flashRequests;
    }

    public int sleepResponseMode() {
        return sleepResponse[0];
    }

    /** How many times the phone erased the flash. */
    public int erasures() {
        return erasures;
    }

    /** A magic wand ("MW", protocol level 1), in pairing mode (0x40). */
    @Override
    protected byte[] manufacturerData() {
        return new byte[]{'M', 'W', 1, 0x40};
    }

    @Override
    protected void onConnected() {
        super.onConnected();
        receiving = false;
    }

    @Override
    protected void onFrame(byte[] frame) {
        MagicWand.HostToFirmware message;
        try {
            message = MagicWand.HostToFirmware.parseFrom(frame);
        } catch (InvalidProtocolBufferException e) {
            return;
        }
        if (message.getCommandCase() == MagicWand.HostToFirmware.CommandCase.GENERAL_COMMAND) {
            GeneralService.GeneralCommandType type = message.getGeneralCommand().getType();
            if (type == GeneralService.GeneralCommandType.REQUEST_VERSION) {
                report(GeneralService.GeneralReport.newBuilder().setFwVersion(
                        GeneralService.FirmwareVersion.newBuilder().setFwBase(VERSION)).build());
            }
            report(GeneralService.GeneralReport.newBuilder().setCommandStatus(
                    GeneralService.CommandStatus.newBuilder().setType(type)).build());
        } else if (message.getCommandCase() == MagicWand.HostToFirmware.CommandCase.SPI_COMMAND) {
            SpiService.SpiCommand spi = message.getSpiCommand();
            if (spi.getCmdCase() == SpiService.SpiCommand.CmdCase.ENABLE_RX_CMD) {
                receiving = spi.getEnableRxCmd().getEnabled();
                report(SpiService.SpiReport.newBuilder().setCommandStatus(
                        SpiService.SpiCommandStatus.newBuilder().setType(SpiService.SpiCommand.Id.ENABLE_RX)).build());
            } else if (spi.getCmdCase() == SpiService.SpiCommand.CmdCase.WRITE_CMD) {
                report(SpiService.SpiReport.newBuilder().setWriteRsp(SpiService.SpiWriteResponse.getDefaultInstance()).build());
                byte[] written = spi.getWriteCmd().getPayload().toByteArray();
                byte[] answer = written.length > 2 ? chip(Arrays.copyOfRange(written, 2, 2 + (written[1] & 0xFF))) : null;
                if (answer != null && receiving) {
                    report(SpiService.SpiReport.newBuilder().setReadRsp(SpiService.SpiReadResponse.newBuilder()
                            .setCommandId(5).setPayload(ByteString.copyFrom(framed(answer)))).build());
                }
            }
        }
    }

    /** The chip: every command counts as a write; the flash commands are answered. */
    private byte[] chip(byte[] request) {
        writes++;
        if (request.length < 2 || request[0] != 0x50) return null;
        if (request[1] == 0x74) {
            flashRequests++;
            int minutes = (int) ((SystemClock.uptimeMillis() - erasedAt) / 60_000);
            return new byte[]{0x10, 0x74, (byte) (writes >> 16), (byte) (writes >> 8), (byte) writes,
                    (byte) (minutes >> 16), (byte) (minutes >> 8), (byte) minutes};
        }
        if (request[1] == 0x75) {
            erasures++;
            writes = 0;
            erasedAt = SystemClock.uptimeMillis();
            return new byte[]{0x10, 0x75};
        }
        if (request[1] == 0x61) {
            for (int field = 0; field < 5 && 2 + field / 2 < request.length; field++) {
                int value = field % 2 == 0 ? (request[2 + field / 2] >> 4) & 0xF : request[2 + field / 2] & 0xF;
                if (value != 0xF) sleepResponse[field] = value; // 0xF: no change
            }
        } else if (request[1] != 0x63) {
            return null;
        }
        byte[] report = {0x10, 0x61, 0, 0, 0, 0};
        for (int i = 0; i < 4; i++) report[2 + i] = (byte) (sleepResponse[2 * i] << 4 | sleepResponse[2 * i + 1]);
        return report;
    }

    private void report(GeneralService.GeneralReport report) {
        send(MagicWand.FirmwareToHost.newBuilder().setGeneralReport(report).build().toByteArray());
    }

    private void report(SpiService.SpiReport report) {
        send(MagicWand.FirmwareToHost.newBuilder().setSpiReport(report).build().toByteArray());
    }
}
