package com.norbeza.standin;

import android.bluetooth.BluetoothGattCharacteristic;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A stand-in for any smart product of the SDK's product files (service FFF0, encrypted
 * characteristics), not rebuilt: it is laid out by the product's own file in the app's assets
 * (src/main/assets/&lt;productCode&gt;.json): its service and characteristics, where each attribute
 * sits in its state and aux-state blocks, which command sets which attributes and which steps
 * one (its incremental command: 0 one up, 1 one down), how a preset command packs them. Its
 * protocol is StandInSwing's (the scheme of ShadowFPNativeUtils): blocks sealed under the product
 * type's pairing key until it has handed out a unique key on the phone's request, under that key
 * after; a state request carries the start of the change-command key. It serves a unique
 * identifier, which the app shows as the product's serial.
 */
public class StandInSmartProduct extends StandInDevice {

    /** Firmware version (2: unique keys), API level, bank, error, upgrade status. */
    private static final byte[] FIRMWARE = {2, 10, 0, 0, 0};

    private final int type;
    private final UUID serviceUuid;
    private final int keySize;
    private final int presetCommand;
    private final List<Attribute> attributes = new ArrayList<>();
    private final byte[] state = new byte[16];
    private final byte[] auxState = new byte[16];
    private final byte[] commandKey = new byte[16];
    private final byte[] identifier = new byte[8];
    private final Map<Integer, byte[]> kept = new HashMap<>();
    private byte[] uniqueKey;
    private final Characteristic stateCharacteristic;
    private final Characteristic auxStateCharacteristic;
    private final Characteristic stateRequest;
    private final Characteristic infrastructureRequest;

    private static final class Attribute {
        String name;
        boolean aux;
        int byteIndex;
        int command;
        int step;
        int presetByte = -1;
    }

    public StandInSmartProduct(String address, String productCode) {
        this(address, productCode, read(productCode));
    }

    private StandInSmartProduct(String address, String productCode, JSONObject product) {
        super(address, product.optString("name", productCode),
                UUID.fromString(product.optJSONObject("characteristics").optString("service")));
        JSONObject characteristics = product.optJSONObject("characteristics");
        type = product.optInt("type");
        serviceUuid = UUID.fromString(characteristics.optString("service"));
        keySize = product.optJSONObject("encryptionMethods").optJSONObject("uniqueKey").optInt("encryptionKeySize");
        presetCommand = product.optJSONObject("commandTypes").optJSONObject("preset").optInt("updateCommandId");
        JSONObject presets = product.optJSONObject("presets");
        JSONObject all = product.optJSONObject("attributes");
        boolean hasAux = false;
        for (Iterator<String> names = all.keys(); names.hasNext(); ) {
            String name = names.next();
            JSONObject json = all.optJSONObject(name);
            String where = json.optString("characteristicType");
            if (!where.equals("state") && !where.equals("auxState")) continue;
            Attribute attribute = new Attribute();
            attribute.name = name;
            attribute.aux = where.equals("auxState");
            attribute.byteIndex = json.optInt("byteIndex");
            attribute.command = json.optInt("updateCommandId", -1);
            attribute.step = json.optInt("incrementalCommandId", -1);
            JSONObject preset = presets == null ? null : presets.optJSONObject(name);
            if (preset != null) attribute.presetByte = preset.optJSONObject("commandBits").optInt("byteIndex");
            attributes.add(attribute);
            hasAux |= attribute.aux;
        }
        attributes.sort((a, b) -> Integer.compare(a.byteIndex, b.byteIndex));
        int read = BluetoothGattCharacteristic.PROPERTY_READ;
        int notify = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        int write = BluetoothGattCharacteristic.PROPERTY_WRITE;
        stateCharacteristic = characteristic(uuid(characteristics, "state"), read | notify);
        stateRequest = characteristic(uuid(characteristics, "stateUpdate"), write);
        characteristic(uuid(characteristics, "pairing"), read | notify).serve(new byte[]{0});
        infrastructureRequest = characteristic(uuid(characteristics, "infrastructureRequest"), write | notify);
        characteristic(uuid(characteristics, "infrastructureState"), read | notify).serve(FIRMWARE);
        auxStateCharacteristic = hasAux ? characteristic(uuid(characteristics, "auxState"), read | notify) : null;
        new SecureRandom().nextBytes(identifier);
        characteristic(uuid(characteristics, "uniqueIdentifier"), read).serve(identifier);
        new SecureRandom().nextBytes(commandKey);
        serveState();
    }

    /** The serial the app knows the product by: its unique identifier in hex. */
    public String serial() {
        StringBuilder hex = new StringBuilder();
        for (byte b : identifier) hex.append(String.format("%02X", b));
        return hex.toString();
    }

    public boolean isPaired() {
        return uniqueKey != null;
    }

    /** The value the product holds for an attribute of its product file. */
    public int get(String attributeName) {
        for (Attribute attribute : attributes) {
            if (attribute.name.equals(attributeName)) return (attribute.aux ? auxState : state)[attribute.byteIndex];
        }
        throw new IllegalArgumentException(attributeName);
    }

    /** The values of the last command of this id that sets no attribute (a playlist, custom colours). */
    public byte[] received(int commandId) {
        return kept.get(commandId);
    }

    /** Sets an attribute on the product itself (its buttons) and tells the phone. */
    public void set(String attributeName, int value) {
        for (Attribute attribute : attributes) {
            if (attribute.name.equals(attributeName)) (attribute.aux ? auxState : state)[attribute.byteIndex] = (byte) value;
        }
        changed();
    }

    @Override
    protected int manufacturerId() {
        return 0x0102;
    }

    /** Byte 0 is the connection state the app reads: 2 pairing, 3 advertising. */
    @Override
    protected byte[] manufacturerData() {
        return new byte[]{(byte) (isPaired() ? 3 : 2), 0};
    }

    @Override
    protected UUID advertisedService() {
        return serviceUuid;
    }

    @Override
    protected void onWrite(Characteristic characteristic, byte[] value) {
        if (characteristic == infrastructureRequest) {
            byte[] requestKey = StandInCrypto.productKey("key request", type);
            if (StandInCrypto.open(requestKey, value) == null) return;
            uniqueKey = new byte[16];
            new SecureRandom().nextBytes(uniqueKey);
            notify(infrastructureRequest, StandInCrypto.concat(new byte[]{1},
                    StandInCrypto.seal(requestKey, StandInCrypto.concat(uniqueKey, commandKey))));
            serveState();
        } else if (characteristic == stateRequest) {
            byte[] request = StandInCrypto.open(key(), value);
            if (request == null || request.length <= keySize) return;
            if (!Arrays.equals(Arrays.copyOf(request, keySize), Arrays.copyOf(commandKey, keySize))) return;
            int command = request[keySize];
            byte[] values = Arrays.copyOfRange(request, keySize + 1, request.length);
            int next = 0;
            if (command != presetCommand && attributes.stream().noneMatch(a -> a.command == command || a.step == command)) {
                kept.put(command, values);
                return;
            }
            for (Attribute attribute : attributes) {
                byte[] block = attribute.aux ? auxState : state;
                if (command == presetCommand && attribute.presetByte >= 0 && attribute.presetByte < values.length) {
                    block[attribute.byteIndex] = values[attribute.presetByte];
                } else if (command != presetCommand && attribute.command == command && next < values.length) {
                    block[attribute.byteIndex] = values[next++];
                } else if (attribute.step == command && values.length > 0) {
                    block[attribute.byteIndex] = (byte) Math.max(0, block[attribute.byteIndex] + (values[0] == 0 ? 1 : -1));
                }
            }
            changed();
        }
    }

    private void changed() {
        serveState();
        notify(stateCharacteristic, stateCharacteristic.getValue());
        if (auxStateCharacteristic != null) notify(auxStateCharacteristic, auxStateCharacteristic.getValue());
    }

    private byte[] key() {
        return uniqueKey == null ? StandInCrypto.productKey("pairing", type) : StandInCrypto.uniqueAesKey(uniqueKey);
    }

    private void serveState() {
        stateCharacteristic.serve(StandInCrypto.seal(key(), StandInCrypto.concat(state, commandKey)));
        if (auxStateCharacteristic != null) {
            auxStateCharacteristic.serve(StandInCrypto.seal(key(), StandInCrypto.concat(auxState, commandKey)));
        }
    }

    private static UUID uuid(JSONObject characteristics, String name) {
        return UUID.fromString(characteristics.optString(name));
    }

    private static JSONObject read(String productCode) {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(productCode + ".json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalArgumentException(productCode, e);
        }
    }
}
