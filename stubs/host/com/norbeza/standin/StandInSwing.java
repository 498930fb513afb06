package com.norbeza.standin;

import android.bluetooth.BluetoothGattCharacteristic;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;

/**
 * A stand-in for a smart swing (service FFF0, encrypted characteristics), not rebuilt: it serves
 * its firmware block and unique identifier in the clear and its state sealed (the scheme of ShadowFPNativeUtils): under
 * the pairing key of its product type until it has handed out a unique key on the phone's request,
 * under that key after. A state request must carry the start of the change-command key that the
 * state gave; it sets the state byte of its command, and the new state is notified back.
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

    private final byte[] state = {100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private final byte[] commandKey = new byte[16];
    /** The unique identifier (serial) that the swing serves in the clear on fff9. */
    private final byte[] serial = new byte[16];
    private byte[] uniqueKey;
    private final Characteristic stateCharacteristic;
    private final Characteristic stateRequest;
    private final Characteristic infrastructureRequest;

    public StandInSwing(String address) {
        super(address, "Swing", SERVICE);
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        stateCharacteristic = characteristic(uuid("fff1"), read | notify);
        stateRequest = characteristic(uuid("fff2"), write);
        characteristic(uuid("fff3"), read | notify).serve(new byte[]{0});
        infrastructureRequest = characteristic(uuid("fff4"), write | notify);
        characteristic(uuid("fff5"), read | notify).serve(FIRMWARE);
        characteristic(uuid("fff9"), read).serve(serial);
        new SecureRandom().nextBytes(commandKey);
        new SecureRandom().nextBytes(serial);
        serveState();
    }

    /** The state block: battery, sound mode, swing speed, movement timer, sound timer, volume, accessory. */
    public byte[] state() {
        return state.clone();
    }

    public boolean isPaired() {
        return uniqueKey != null;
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
        if (characteristic == infrastructureRequest) {
            byte[] requestKey = StandInCrypto.productKey("key request", TYPE);
            if (StandInCrypto.open(requestKey, value) == null) return;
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
