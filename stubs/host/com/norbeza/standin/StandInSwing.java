package com.norbeza.standin;

import android.bluetooth.BluetoothGattCharacteristic;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/**
 * A stand-in for a smart swing (service FFF0, encrypted characteristics), not rebuilt: it serves
 * its firmware block and unique identifier in the clear and its state sealed (the scheme of ShadowFPNativeUtils): under
 * the pairing key of its product type until it has handed out a unique key on the phone's request,
 * under that key after. A state request must carry the start of the change-command key that the
 * state gave; it sets the state byte of its command, and the new state is notified back. It takes
 * a firmware update as the SDK sends it: an advert request (upgrade status 1), a restart, the start
 * request (image size), the image written to its firmware characteristic, verify, then a reboot
 * into the other bank with the image's version (its first byte) when the whole image came.
 */
public class StandInSwing extends StandInDevice {

    /** The swing's product type number, the service UUID it advertises and its manufacturer id. */
    public static final int TYPE = 0;
    private static final UUID SERVICE = UUID.fromString("e2bcfff0-39b2-a193-c63c-8ef1bb786d4a");
    private static final int MANUFACTURER_ID = 0x0102;
    /** Firmware version (2: unique keys), API level, bank, error, upgrade status. */
    private static final byte[] FIRMWARE = {2, 10, 0, 0, 0};
    /** Command id to state byte: sound mode, movement timer, swing speed, volume. */
    private static final Map<Integer, Integer> COMMANDS = Map.of(1, 1, 4, 3, 5, 2, 6, 5);
    /** The change-command key bytes that lead a firmware request (the unique key's size). */
    private static final int FIRMWARE_KEY_SIZE = 4;

    private final byte[] state = {100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private final byte[] commandKey = new byte[16];
    /** The unique identifier (serial) that the swing serves in the clear on fff9. */
    private final byte[] serial = new byte[16];
    private byte[] uniqueKey;
    private final Characteristic stateCharacteristic;
    private final Characteristic stateRequest;
    private final Characteristic infrastructureRequest;
    private final Characteristic infrastructureState;
    private final Characteristic firmwareUpdate;
    private final byte[] firmware = FIRMWARE.clone();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private int imageSize = -1;

    public StandInSwing(String address) {
        super(address, "Swing", SERVICE);
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        stateCharacteristic = characteristic(uuid("fff1"), read | notify);
        stateRequest = characteristic(uuid("fff2"), write);
        characteristic(uuid("fff3"), read | notify).serve(new byte[]{0});
        infrastructureRequest = characteristic(uuid("fff4"), write | notify);
        infrastructureState = characteristic(uuid("fff5"), read | notify);
        infrastructureState.serve(firmware);
        firmwareUpdate = characteristic(uuid("fff6"), write);
        characteristic(uuid("fff9"), read).serve(serial);
        new SecureRandom().nextBytes(commandKey);
        new SecureRandom().nextBytes(serial);
        serveState();
    }

    /** The state block: battery, sound mode, swing speed, movement timer, sound timer, volume, accessory. */
    public byte[] state() {
        return state.clone();
    }

    /** The firmware version the swing runs. */
    public int firmwareVersion() {
        return firmware[0];
    }

    public boolean isPaired() {
        return uniqueKey != null;
    }

    /** The user presses the pairing button: the swing forgets its pairing and advertises in pairing mode. */
    public void pressPairingButton() {
        uniqueKey = null;
        serveState();
    }

    @Override
    protected int manufacturerId() {
        return MANUFACTURER_ID;
    }

    /** Byte 0 is the connection state the app reads: 2 pairing, 3 advertising. */
    @Override
    protected byte[] manufacturerData() {
        return new byte[]{(byte) (isPaired() ? 3 : 2), 0};
    }

    @Override
    protected UUID advertisedService() {
        return SERVICE;
    }

    @Override
    protected void onWrite(Characteristic characteristic, byte[] value) {
        if (characteristic == firmwareUpdate) {
            image.write(value, 0, value.length);
        } else if (characteristic == infrastructureRequest) {
            byte[] requestKey = StandInCrypto.productKey("key request", TYPE);
            if (StandInCrypto.open(requestKey, value) == null) {
                firmwareRequest(StandInCrypto.open(key(), value));
                return;
            }
            uniqueKey = new byte[16];
            new SecureRandom().nextBytes(uniqueKey);
            notify(infrastructureRequest, StandInCrypto.concat(new byte[]{1},
                    StandInCrypto.seal(requestKey, StandInCrypto.concat(uniqueKey, commandKey))));
            serveState();
        } else if (characteristic == stateRequest) {
            byte[] request = StandInCrypto.open(key(), value);
            if (request == null || request.length < 2) return;
            int keyLength = request.length - 2;
            if (!Arrays.equals(Arrays.copyOf(request, keyLength), Arrays.copyOf(commandKey, keyLength))) return;
            Integer index = COMMANDS.get((int) request[keyLength]);
            if (index == null) return;
            state[index] = request[keyLength + 1];
            serveState();
            notify(stateCharacteristic, stateCharacteristic.getValue());
        }
    }

    /** A firmware request: the first bytes of the change-command key, the command id, its data. */
    private void firmwareRequest(byte[] request) {
        int k = FIRMWARE_KEY_SIZE;
        if (request == null || request.length <= k || !Arrays.equals(Arrays.copyOf(request, k), Arrays.copyOf(commandKey, k))) return;
        byte[] data = Arrays.copyOfRange(request, k + 1, request.length);
        switch (request[k]) {
            case 53: // advert: ready for the update
                firmware[4] = 1;
                infrastructureState.serve(firmware);
                notify(infrastructureState, firmware);
                break;
            case 51: // disconnect: restart into the update mode
                restart(1000);
                break;
            case 48: // start: the image size, least significant byte first
                imageSize = (data[0] & 0xFF) | (data[1] & 0xFF) << 8 | (data[2] & 0xFF) << 16 | (data[3] & 0xFF) << 24;
                image.reset();
                break;
            case 50: // reboot, into the new image if all of it came
                if (imageSize > 0 && image.size() == imageSize) {
                    firmware[0] = image.toByteArray()[0];
                    firmware[2] = (byte) (firmware[2] == 0 ? 1 : 0);
                }
                firmware[4] = 0;
                infrastructureState.serve(firmware);
                restart(1000);
                break;
            case 49: // cancel
                firmware[4] = 0;
                infrastructureState.serve(firmware);
                break;
            default: // 52 verify: nothing to answer
        }
    }

    private byte[] key() {
        return uniqueKey == null ? StandInCrypto.productKey("pairing", TYPE) : StandInCrypto.uniqueAesKey(uniqueKey);
    }

    private void serveState() {
        stateCharacteristic.serve(StandInCrypto.seal(key(), StandInCrypto.concat(state, commandKey)));
    }

    private static UUID uuid(String characteristic) {
        return UUID.fromString(SERVICE.toString().replace("fff0", characteristic));
    }
}
