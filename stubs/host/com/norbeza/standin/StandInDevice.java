package com.norbeza.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.UUID;

/**
 * A stand-in for a Bluetooth LE product, hosted by Robolectric's Bluetooth shadows: while powered
 * and not connected it advertises every second to the scans that the phone has running (through
 * ShadowBluetoothLeScanner); it accepts the GATT connection that the phone opens to it (through
 * ShadowBluetoothDevice's connection interceptor), unless it is out of range; it serves one GATT
 * service, hears the phone's writes (handled on the main looper, as a device answers after the
 * write) and notifies the characteristics that the phone subscribed to. Subclasses are the
 * products.
 */
public abstract class StandInDevice {

    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected final BluetoothDevice device;
    private final BluetoothGattService service;
    private final String name;
    private BluetoothGatt gatt;
    private StandInDfuTarget dfuTarget;
    private boolean powered;
    private boolean inRange = true;

    protected StandInDevice(String address, String name, UUID serviceUuid) {
        this.name = name;
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onConnection);
        service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
    }

    /** The manufacturer id and data of the advertisement. */
    protected abstract int manufacturerId();

    protected abstract byte[] manufacturerData();

    /** A service UUID to advertise, or null. */
    protected UUID advertisedService() {
        return null;
    }

    /** A write from the phone, on the main looper. */
    protected abstract void onWrite(Characteristic characteristic, byte[] value);

    protected void onConnected() { }

    public String address() {
        return device.getAddress();
    }

    public void powerOn() {
        powered = true;
        handler.post(this::advertise);
    }

    /** The device drops the connection, as it does to restart, and is back on after the given time. */
    protected void restart(long offMillis) {
        powered = false;
        if (dfuTarget != null) dfuTarget.disconnect();
        dfuTarget = null;
        if (gatt != null) shadowOf(gatt).notifyDisconnection(device.getAddress());
        handler.postDelayed(this::powerOn, offMillis);
    }

    /** The device's DFU bootloader answers the next connection opened while the phone's link stays (the DFU service's). */
    protected void armDfu(StandInDfuTarget target) {
        dfuTarget = target;
    }

    /** Out of range, the device is still heard advertising but does not answer a connection. */
    public void setInRange(boolean inRange) {
        this.inRange = inRange;
    }

    /** Carried out of range while connected: the link drops, and new connections go unanswered. */
    public void goOutOfRange() {
        inRange = false;
        if (isConnected()) shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    public boolean isConnected() {
        return gatt != null && shadowOf(gatt).isConnected();
    }

    protected Characteristic characteristic(UUID uuid, int properties) {
        Characteristic characteristic = new Characteristic(uuid, properties);
        if ((properties & (BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_INDICATE)) != 0) {
            characteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        }
        service.addCharacteristic(characteristic);
        return characteristic;
    }

    /** Sends a value to the phone if it subscribed to the characteristic. */
    protected void notify(Characteristic characteristic, byte[] value) {
        BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CONFIG);
        byte[] subscribed = config == null ? null : config.getValue();
        if (!isConnected() || subscribed == null || subscribed[0] == 0) return;
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value.clone());
    }

    private void onConnection(BluetoothGatt gatt) {
        if (dfuTarget != null && isConnected()) {
            dfuTarget.connect(gatt, device.getAddress());
            return;
        }
        this.gatt = gatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        shadow.addDiscoverableService(service);
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
            shadow.allowCharacteristicNotification(characteristic);
        }
        if (inRange) {
            handler.post(() -> {
                shadow.notifyConnection(device.getAddress());
                onConnected();
            });
        }
    }

    private void advertise() {
        if (!powered) return;
        handler.postDelayed(this::advertise, 1000);
        if (isConnected()) return;
        ScanResult result = new ScanResult(device, 0x11, BluetoothDevice.PHY_LE_1M, 0, ScanResult.SID_NOT_PRESENT,
                ScanResult.TX_POWER_NOT_PRESENT, -50, 0, ScanRecord.parseFromBytes(advertisement()),
                SystemClock.elapsedRealtimeNanos());
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        for (ShadowBluetoothLeScanner.ScanParams scan : scanner.getActiveScans()) {
            List<ScanFilter> filters = scan.scanFilters();
            boolean matches = filters == null || filters.isEmpty() || filters.stream().anyMatch(filter -> filter.matches(result));
            if (scan.scanCallback() != null && matches) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    private byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        UUID uuid = advertisedService();
        if (uuid != null) {
            out.write(17);
            out.write(0x07);
            for (int i = 0; i < 8; i++) out.write((int) (uuid.getLeastSignificantBits() >> (8 * i)));
            for (int i = 0; i < 8; i++) out.write((int) (uuid.getMostSignificantBits() >> (8 * i)));
        }
        byte[] nameBytes = name.getBytes();
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        byte[] data = manufacturerData();
        out.write(data.length + 3);
        out.write(0xFF);
        out.write(manufacturerId() & 0xFF);
        out.write(manufacturerId() >> 8);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    /** A characteristic of the device: the phone's writes to it reach the device. */
    protected final class Characteristic extends BluetoothGattCharacteristic {
        Characteristic(UUID uuid, int properties) {
            super(uuid, properties, PERMISSION_READ | PERMISSION_WRITE);
            super.setValue(new byte[0]);
        }

        /** The value the device serves to reads. */
        public void serve(byte[] value) {
            super.setValue(value);
        }

        /** Called with the value that the phone writes. */
        @Override
        public boolean setValue(byte[] value) {
            byte[] written = value.clone();
            handler.post(() -> onWrite(this, written));
            return super.setValue(value);
        }
    }
}
