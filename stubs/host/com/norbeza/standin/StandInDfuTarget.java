package com.norbeza.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.UUID;
import java.util.function.Consumer;

import no.nordicsemi.android.ble.common.util.CRC16;

/**
 * A stand-in for a magic product's DFU bootloader, not rebuilt: the legacy Nordic DFU service
 * (bootloader version 0.8) that a stand-in product serves to a second connection once the phone
 * armed its update. It takes the start request and image size, the init packet (the release's raw
 * public key and raw r||s signature, as the app writes it), packet receipt notifications and the
 * image; it validates the image against the CRC16 (CCITT-FALSE) that the arming command carried
 * and the signature over its SHA-256, and on activation hands the image to the product, which
 * restarts on it. Answers are notified on the control point: 0x10, request, status (1 success,
 * 5 CRC error, 6 operation failed); receipts are 0x11 and the bytes received so far.
 */
public class StandInDfuTarget {

    private static final UUID SERVICE = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
    private static final UUID CONTROL_POINT = UUID.fromString("00001531-1212-efde-1523-785feabcd123");
    private static final UUID PACKET = UUID.fromString("00001532-1212-efde-1523-785feabcd123");
    private static final UUID VERSION = UUID.fromString("00001534-1212-efde-1523-785feabcd123");
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int SUCCESS = 1;
    private static final int CRC_ERROR = 5;
    private static final int OPERATION_FAILED = 6;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    private final Part controlPoint = new Part(CONTROL_POINT,
            BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    private final Part packet = new Part(PACKET, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE);
    private final int expectedCrc;
    private final Consumer<byte[]> onActivated;
    private final ByteArrayOutputStream init = new ByteArrayOutputStream();
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private BluetoothGatt gatt;
    private String address;
    /** What the packet characteristic receives now: 1 image sizes, 2 init packet, 3 image, 0 nothing. */
    private int receiving;
    private int imageSize;
    private int receiptEvery;
    private int packets;
    private boolean valid;

    /** The bootloader armed for an image of the given CRC16, which hands a validated image on at activation. */
    public StandInDfuTarget(int expectedCrc, Consumer<byte[]> onActivated) {
        this.expectedCrc = expectedCrc;
        this.onActivated = onActivated;
        controlPoint.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        Part version = new Part(VERSION, BluetoothGattCharacteristic.PROPERTY_READ);
        version.serve(new byte[]{8, 0});
        service.addCharacteristic(controlPoint);
        service.addCharacteristic(packet);
        service.addCharacteristic(version);
    }

    /** The DFU service's connection to the product. */
    void connect(BluetoothGatt gatt, String address) {
        this.gatt = gatt;
        this.address = address;
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(controlPoint);
        handler.post(() -> shadowOf(gatt).notifyConnection(address));
    }

    /** The product restarts: the connection drops. */
    void disconnect() {
        if (gatt != null && shadowOf(gatt).isConnected()) shadowOf(gatt).notifyDisconnection(address);
    }

    private void onControlPoint(byte[] value) {
        switch (value[0]) {
            case 1:
                receiving = 1;
                break;
            case 2:
                if (value.length > 1 && value[1] == 0) {
                    init.reset();
                    receiving = 2;
                } else {
                    receiving = 0;
                    answer(2, init.size() == 128 ? SUCCESS : OPERATION_FAILED);
                }
                break;
            case 3:
                image.reset();
                packets = 0;
                receiving = 3;
                break;
            case 4:
                int status = validate();
                valid = status == SUCCESS;
                answer(4, status);
                break;
            case 5:
                if (!valid) break;
                byte[] validated = image.toByteArray();
                handler.postDelayed(() -> onActivated.accept(validated), 500);
                break;
            case 8:
                receiptEvery = (value[1] & 0xFF) | (value[2] & 0xFF) << 8;
                break;
            default:
                answer(value[0], OPERATION_FAILED);
        }
    }

    private void onPacket(byte[] value) {
        if (receiving == 1) {
            imageSize = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt(8);
            receiving = 0;
            answer(1, imageSize > 0 ? SUCCESS : OPERATION_FAILED);
        } else if (receiving == 2) {
            init.write(value, 0, value.length);
        } else if (receiving == 3) {
            image.write(value, 0, value.length);
            packets++;
            if (image.size() >= imageSize) {
                receiving = 0;
                answer(3, image.size() == imageSize ? SUCCESS : OPERATION_FAILED);
            } else if (receiptEvery > 0 && packets % receiptEvery == 0) {
                notifyPhone(ByteBuffer.allocate(5).order(ByteOrder.LITTLE_ENDIAN).put((byte) 0x11).putInt(image.size()).array());
            }
        }
    }

    private int validate() {
        byte[] data = image.toByteArray();
        if (CRC16.CCITT_FALSE(data, 0, data.length) != expectedCrc) return CRC_ERROR;
        byte[] key = Arrays.copyOf(init.toByteArray(), 64);
        byte[] signature = Arrays.copyOfRange(init.toByteArray(), 64, 128);
        return StandInCrypto.verifyDigest(key, StandInCrypto.sha256(data), signature) ? SUCCESS : OPERATION_FAILED;
    }

    private void answer(int request, int status) {
        notifyPhone(new byte[]{0x10, (byte) request, (byte) status});
    }

    private void notifyPhone(byte[] value) {
        if (gatt != null && shadowOf(gatt).isConnected()) {
            controlPoint.serve(value);
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, controlPoint, value);
        }
    }

    /** A characteristic of the bootloader: the values that the phone writes reach it (ShadowBluetoothGattAsync) on the main looper. */
    final class Part extends BluetoothGattCharacteristic {
        private byte[] served;

        Part(UUID uuid, int properties) {
            super(uuid, properties, PERMISSION_READ | PERMISSION_WRITE);
        }

        /** The value the bootloader serves to reads and notifications. */
        void serve(byte[] value) {
            served = value;
            super.setValue(value);
        }

        /** The phone clearing its copy (null) before a read gets the served value again. */
        @Override
        public boolean setValue(byte[] value) {
            return super.setValue(value == null ? served : value);
        }

        void written(byte[] value) {
            if (this == controlPoint) handler.post(() -> onControlPoint(value));
            if (this == packet) handler.post(() -> onPacket(value));
        }
    }
}
