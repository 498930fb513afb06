package com.norbeza.standin;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyPair;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A stand-in for the Bunny (GMN58), a magic device, not rebuilt: it advertises under manufacturer
 * id 0x03B6 with its product number as its name, serves a version 10 MPID token (signed by a
 * stand-in manufacturing key, of key id KEY_ID, which the app must know) on its factory
 * characteristic, opens the MPID session (MpidLink) from the public key and salt written to its
 * session characteristic, and answers magic bullet frames on tx by notifying rx: version and
 * battery reports, a command-received report for every SPI frame and, once reception is on, its toy
 * chip's answers (see report(): what its set commands change it holds; its clock runs on from the
 * date set, at its time prescaler's pace). The toy chip update command
 * (general 0x01 0x02 and the image's CRC16) arms its DFU bootloader (StandInDfuTarget).
 */
public class StandInBunny extends StandInDevice {

    /** The key id of the stand-in manufacturing key in the Bunny's token. */
    public static final int KEY_ID = 4242;
    public static final String VERSION = "1.2.3";
    private static final UUID SERVICE = UUID.fromString("4cea0001-c678-4202-b5d3-712dbb5e5b14");
    private static final String PRODUCT_NUMBER = "1102237336";
    private static final int MANUFACTURER_ID = 0x03B6;
    private static final int BATTERY_MILLIVOLTS = 3300;
    /** The toy chip's firmware version (report 0x12). */
    private static final byte[] TOY_IC_VERSION = {1, 0};

    private final String productNumber;
    private final UUID service;
    private final KeyPair manufacturing = StandInCrypto.newKeyPair();
    private final KeyPair own = StandInCrypto.newKeyPair();
    private final byte[] salt = new byte[4];
    private final Characteristic tx;
    private final Characteristic rx;
    private final Characteristic session;
    private final ByteArrayOutputStream sessionKey = new ByteArrayOutputStream();
    private MpidLink link;
    private boolean receiving;
    /** Toy chip state: the payload last set, by report id (see report()). */
    private final Map<Integer, byte[]> toy = new HashMap<>();
    /** Its clock: the seconds into the week (Sunday 0:00) it read at clockAt (SystemClock), and its pace. */
    private long clock;
    private long clockAt = SystemClock.elapsedRealtime();
    private static final long[] PACE = {1, 10, 60, 3600};
    /** When (SystemClock) the phone last set its date. */
    protected long dateSetAt = -1;
    protected static final long WEEK = 7 * 86400;

    public StandInBunny(String address) {
        this(address, PRODUCT_NUMBER);
    }

    /** A magic bullet product of another product number on the same service. */
    protected StandInBunny(String address, String productNumber) {
        this(address, productNumber, SERVICE);
    }

    /** Another magic product: its product number, and its service, whose number 2 to 5 name tx to session. */
    protected StandInBunny(String address, String productNumber, UUID service) {
        super(address, productNumber, service);
        this.productNumber = productNumber;
        this.service = service;
        tx = characteristic(uuid(2), BluetoothGattCharacteristic.PROPERTY_WRITE);
        rx = characteristic(uuid(3), BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        characteristic(uuid(4), BluetoothGattCharacteristic.PROPERTY_READ).serve(token());
        session = characteristic(uuid(5), BluetoothGattCharacteristic.PROPERTY_WRITE);
        toy.put(0x12, TOY_IC_VERSION);
    }

    /** The raw (X||Y) public manufacturing key that the token is signed by. */
    public byte[] manufacturingKey() {
        return StandInCrypto.raw(manufacturing.getPublic());
    }

    public boolean hasSession() {
        return link != null;
    }

    public byte volume() {
        return toy.getOrDefault(0x15, new byte[1])[0];
    }

    public byte lightColor() {
        return toy.getOrDefault(0x18, new byte[1])[0];
    }

    @Override
    protected int manufacturerId() {
        return MANUFACTURER_ID;
    }

    /** A magic bullet (not "MW"), in pairing mode (0x40). */
    @Override
    protected byte[] manufacturerData() {
        return new byte[]{1, 0, 0, 0x40};
    }

    @Override
    protected void onConnected() {
        link = null;
        receiving = false;
        sessionKey.reset();
    }

    @Override
    protected void onWrite(Characteristic characteristic, byte[] value) {
        if (characteristic == session) {
            sessionKey.write(value, 0, value.length);
            if (sessionKey.size() == 64 + 4) {
                byte[] key = sessionKey.toByteArray();
                link = new MpidLink(own.getPrivate(), StandInCrypto.fromRaw(Arrays.copyOf(key, 64)),
                        Arrays.copyOfRange(key, 64, key.length), salt, false);
            }
        } else if (characteristic == tx && link != null) {
            link.receive(value, this::onFrame);
        }
    }

    /** An opened packet from the phone: here a magic bullet frame. */
    protected void onFrame(byte[] frame) {
        if (frame[0] == 0) {
            if (frame[1] == 0x01 && frame.length == 5 && frame[2] == 0x02) {
                armDfu(new StandInDfuTarget((frame[3] & 0xFF) | (frame[4] & 0xFF) << 8, this::onToyChipImage));
            }
            if (frame[1] == 0x02) send(StandInCrypto.concat(new byte[]{0, 0x00}, VERSION.getBytes()));
            if (frame[1] == 0x04) send(StandInCrypto.concat(new byte[]{0, 0x02}, littleEndian(BATTERY_MILLIVOLTS, 4)));
            return;
        }
        if (frame[0] != 1) return;
        send(StandInCrypto.concat(new byte[]{0, 0x7F, 1}, littleEndian(frame.length, 2), littleEndian(0, 4)));
        int command = (frame[1] >> 4) & 0xF;
        if (command == 5) {
            receiving = frame[2] == 1;
        } else if (command == 1 && frame.length > 3) {
            byte[] request = Arrays.copyOfRange(frame, 4, 4 + (frame[3] & 0xFF));
            byte[] answer = toyChip(request);
            if (answer != null && receiving) send(StandInCrypto.concat(new byte[]{1, 0x20}, framed(answer)));
        }
    }

    /**
     * A validated toy chip image from the DFU bootloader: the chip takes it and the product
     * restarts; the image's last four characters are its version in hex ("...0200" is 02 00).
     */
    private void onToyChipImage(byte[] image) {
        String version = new String(Arrays.copyOfRange(image, image.length - 4, image.length));
        toy.put(0x12, new byte[]{(byte) Integer.parseInt(version.substring(0, 2), 16),
                (byte) Integer.parseInt(version.substring(2), 16)});
        restart(3000);
    }

    /**
     * The toy chip: a set command stores its payload under the report it sets, and is answered
     * with that report; a request is answered with the report it asks for, once one was set. The
     * date (hour, minute, second, weekday in BCD) sets its clock, which runs on at the pace of its
     * time prescaler and is answered as it reads then.
     */
    private byte[] toyChip(byte[] request) {
        int report = report(request[0]);
        if (report == 0) return null;
        if (report == 0x13 || report == 0x28) { // a new date, or a new pace from now on
            clock = report == 0x28 ? clock()
                    : ((bcd(request[4]) * 24L + bcd(request[1])) * 60 + bcd(request[2])) * 60 + bcd(request[3]);
            clockAt = SystemClock.elapsedRealtime();
            if (report == 0x13) dateSetAt = clockAt;
        }
        if (report > 0) toy.put(report, Arrays.copyOfRange(request, 1, request.length));
        if (Math.abs(report) == 0x13) {
            long now = clock();
            toy.put(0x13, new byte[]{bcd(now / 3600 % 24), bcd(now / 60 % 60), bcd(now % 60), bcd(now / 86400)});
        }
        byte[] held = toy.get(Math.abs(report));
        return held == null ? null : StandInCrypto.concat(new byte[]{(byte) Math.abs(report)}, held);
    }

    /** The seconds into the week (Sunday 0:00) that its clock reads. */
    protected long clock() {
        byte[] prescaler = toy.get(0x28);
        return (clock + (SystemClock.elapsedRealtime() - clockAt) * PACE[prescaler == null ? 0 : prescaler[0]] / 1000) % WEEK;
    }

    protected static int bcd(byte b) {
        return (b >> 4 & 0xF) * 10 + (b & 0xF);
    }

    private static byte bcd(long value) {
        return (byte) (value / 10 << 4 | value % 10);
    }

    /**
     * The report id that a toy chip command sets (positive) or asks for (negative), 0 if unknown:
     * 0x12 firmware version (asked only), 0x13 date, 0x15 volume, 0x17 LED brightness, 0x18 light
     * colour, 0x19 playlist, 0x21 ready-to-rise status, 0x22 ready-to-rise times, 0x23 sleepy-time
     * times, 0x28 time prescaler.
     */
    protected int report(byte command) {
        switch (command) {
            case 0x30: return 0x13;
            case 0x31: return -0x13;
            case 0x35: return -0x12;
            case 0x37: return 0x15;
            case 0x39: return -0x15;
            case 0x3A: return 0x17;
            case 0x3B: return -0x17;
            case 0x3C: return 0x18;
            case 0x3D: return -0x18;
            case 0x40: return 0x19;
            case 0x41: return -0x19;
            case 0x44: return 0x21;
            case 0x45: return -0x21;
            case 0x46: return 0x22;
            case 0x47: return -0x22;
            case 0x48: return 0x23;
            case 0x49: return -0x23;
            case 0x52: return 0x28;
            case 0x73: return -0x28;
            default: return 0;
        }
    }

    /** The payload last set for a report, or null. */
    public byte[] held(int report) {
        return toy.get(report);
    }

    /** The toy chip changes a report by itself and tells the phone, once reception is on. */
    protected void tell(int report, byte[] payload) {
        toy.put(report, payload);
        if (receiving) send(StandInCrypto.concat(new byte[]{1, 0x20}, framed(StandInCrypto.concat(new byte[]{(byte) report}, payload))));
    }

    /** Seals a packet and notifies it to the phone. */
    protected void send(byte[] clear) {
        notify(rx, link.seal(clear));
    }

    /** [0xFE][length][payload][XOR of length and payload] */
    protected static byte[] framed(byte[] payload) {
        byte check = (byte) payload.length;
        for (byte b : payload) check ^= b;
        return StandInCrypto.concat(new byte[]{(byte) 0xFE, (byte) payload.length}, payload, new byte[]{check});
    }

    private static byte[] littleEndian(int value, int length) {
        return Arrays.copyOf(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array(), length);
    }

    /**
     * Version 10 token: version, serial (24), compressed public key (33), birth time (5), machine
     * (2), key id (3), config table id (2) and table (46), signature (64) over all before it, salt.
     */
    private byte[] token() {
        new SecureRandom().nextBytes(salt);
        byte[] serial = ("171" + "6" + "US" + productNumber + "01" + "000001").getBytes();
        byte[] keyId = {(byte) (KEY_ID >> 16), (byte) (KEY_ID >> 8), (byte) KEY_ID};
        byte[] signed = StandInCrypto.concat(new byte[]{10}, serial, StandInCrypto.compressed(own.getPublic()),
                new byte[5], new byte[]{0, 1}, keyId, new byte[]{0, 1}, new byte[46]);
        return StandInCrypto.concat(signed, StandInCrypto.sign(manufacturing.getPrivate(), signed), salt);
    }

    private UUID uuid(int characteristic) {
        return new UUID(service.getMostSignificantBits() & ~(0xFFFFL << 32) | (long) characteristic << 32,
                service.getLeastSignificantBits());
    }
}
