package com.norbeza.standin;

import android.os.SystemClock;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.zalmefen.wellevex.magicwand.MagicWand;
import com.zalmefen.wellevex.magicwand.services.GeneralService;
import com.zalmefen.wellevex.magicwand.services.SpiService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A stand-in for the Whisper (GHP38), a magic wand device, not rebuilt: the Bunny stand-in's token
 * and MPID session under the Whisper's product number and service, answering magic wand messages
 * (HostToFirmware in, FirmwareToHost out): its version, a status for every command, a write
 * response for every SPI write and, once reception is on, its chip's answers. The chip keeps two
 * analytics counters in flash, the commands written to it and the minutes it has been powered
 * since the flash was last erased; it answers a flash data request (0x5074) with them, 24 bits
 * each, big endian, and a flash erase (0x5075) by starting them over. It holds what the phone sets,
 * a nibble a field, high nibble first, 0xF meaning no change, and reports it when set or asked: its
 * state (0x1000, asked by 0x5000): operation mode (0x5002 turns it on or off), preset (0x5010),
 * song, playlist (0x5020; 0x5023 plays, steps through and stops the custom playlist), volume
 * (0x5024), check, floor and control panel lights (0x5030-0x5032), vibe (0x5040), audio and vibe
 * timers (0x5050, 0x5051), motion detection (0x5060), its toy chip's version, ambient light level
 * and sensors (0x5062), favourite button (0x5013); the presets (0x5011, reported as 0x1011 and
 * asked by 0x5012); the custom audio playlist (0x5022, reported as 0x1022 and asked by 0x5021);
 * the sleep-response settings (mode, playlist, vibration, vibration intensity, cry delay: 0x5061,
 * reported as 0x1061 with the listening, status and stage fields and asked by 0x5063).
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
    /** The state's 30 nibbles: mode, preset, song, playlist, volume, lights, vibe, timers, motion, ... (as 0x1000 carries them) */
    private final int[] state = new int[30];
    /** The presets by type, and the custom playlist (song, enabled), as they were set. */
    private final Map<Integer, byte[]> presets = new HashMap<>();
    private byte[] playlist = new byte[0];
    /** The state nibbles that a set command's payload nibbles go to (-1: none), by command. */
    private static final Map<Integer, int[]> SETS = new HashMap<>();

    static {
        SETS.put(0x10, new int[]{-1, 1});
        SETS.put(0x13, new int[]{-1, 28});
        SETS.put(0x20, new int[]{-1, 3});
        SETS.put(0x24, new int[]{-1, 4});
        SETS.put(0x30, new int[]{5, 6});
        SETS.put(0x31, new int[]{7, 8});
        SETS.put(0x32, new int[]{9, 10});
        SETS.put(0x40, new int[]{11, 12});
        SETS.put(0x50, new int[]{-1, 13});
        SETS.put(0x51, new int[]{-1, 14});
        SETS.put(0x60, new int[]{-1, 15});
        SETS.put(0x62, new int[]{24, 26, 25, 27}); // sent bassinet, control panel, floor, night mode
    }

    public StandInWhisper(String address) {
        super(address, PRODUCT_NUMBER, SERVICE);
        state[0] = 1; // normal
        state[13] = state[14] = 5; // continuous
    }

    /** How many times the phone asked for the flash data. */
    public int flashRequests() {
        return flashRequests;
    }

    public int sleepResponseMode() {
        return sleepResponse[0];
    }

    /** The custom audio playlist as the phone last set it: a byte a song, song id then enabled. */
    public byte[] playlist() {
        return playlist.clone();
    }

    /** A nibble of the state (see state). */
    public int state(int nibble) {
        return state[nibble];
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
        } else if (request[1] == 0x11 && request.length > 2) {
            presets.put(request[2] & 0xF, Arrays.copyOfRange(request, 2, request.length));
            return StandInCrypto.concat(new byte[]{0x10, 0x11}, presets.get(request[2] & 0xF));
        } else if (request[1] == 0x12 && request.length > 2) {
            byte[] preset = presets.get((int) request[2]);
            return preset == null ? null : StandInCrypto.concat(new byte[]{0x10, 0x11}, preset);
        } else if (request[1] == 0x22 || request[1] == 0x21) {
            if (request[1] == 0x22) playlist = Arrays.copyOfRange(request, 2, request.length);
            return StandInCrypto.concat(new byte[]{0x10, 0x22}, playlist);
        } else if (request[1] == 0x00 || request[1] == 0x02 || request[1] == 0x23 || SETS.containsKey((int) request[1])) {
            set(request);
            return state();
        } else if (request[1] != 0x63) {
            return null;
        }
        byte[] report = {0x10, 0x61, 0, 0, 0, 0};
        for (int i = 0; i < 4; i++) report[2 + i] = (byte) (sleepResponse[2 * i] << 4 | sleepResponse[2 * i + 1]);
        return report;
    }

    /** A set command's payload nibbles into the state; power (0x02) and playing (0x23) as the state stands. */
    private void set(byte[] request) {
        int[] nibbles = SETS.getOrDefault((int) request[1], new int[0]);
        for (int i = 0; i < nibbles.length && 2 + i / 2 < request.length; i++) {
            int value = i % 2 == 0 ? (request[2 + i / 2] >> 4) & 0xF : request[2 + i / 2] & 0xF;
            if (nibbles[i] >= 0 && value != 0xF) state[nibbles[i]] = value;
        }
        if (request[1] == 0x20) state[2] = 0; // a new playlist, no song yet
        if (request[1] == 0x02) state[0] = state[0] == 1 ? 2 : 1; // normal, off
        if (request[1] != 0x23 || request.length < 3) return;
        if (request[2] == 0) {
            state[2] = state[3] = 0; // off, inactive
        } else if (state[3] == 8) { // the custom playlist: its enabled songs in turn
            int[] songs = new int[playlist.length];
            int count = 0, at = -1;
            for (byte entry : playlist) {
                if ((entry & 0xF) == 0) continue;
                if ((entry >> 4 & 0xF) == state[2]) at = count;
                songs[count++] = entry >> 4 & 0xF;
            }
            int next = request[2] == 4 ? at + 1 : request[2] == 1 ? at - 1 : Math.max(at, 0);
            if (count > 0) state[2] = songs[Math.max(0, Math.min(next, count - 1))];
        }
    }

    /** The state report (0x1000), with the toy chip's version at nibbles 16 to 19. */
    private byte[] state() {
        byte[] version = held(0x12);
        state[16] = version[0] >> 4 & 0xF;
        state[17] = version[0] & 0xF;
        state[18] = version[1] >> 4 & 0xF;
        state[19] = version[1] & 0xF;
        byte[] report = new byte[2 + state.length / 2];
        report[0] = 0x10;
        for (int i = 0; i < state.length / 2; i++) report[2 + i] = (byte) (state[2 * i] << 4 | state[2 * i + 1]);
        return report;
    }

    private void report(GeneralService.GeneralReport report) {
        send(MagicWand.FirmwareToHost.newBuilder().setGeneralReport(report).build().toByteArray());
    }

    private void report(SpiService.SpiReport report) {
        send(MagicWand.FirmwareToHost.newBuilder().setSpiReport(report).build().toByteArray());
    }
}
