package com.norbeza.standin;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothStatusCodes;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * Robolectric's Bluetooth GATT, with the answer to a descriptor write coming after the call, from
 * the main looper, as a phone's Bluetooth stack gives it: the Nordic DFU library waits for that
 * answer only after it has written, so an answer given inside the call never wakes it. A value
 * written to a stand-in bootloader's characteristic reaches it as it stands at the write.
 */
@Implements(BluetoothGatt.class)
public class ShadowBluetoothGattAsync extends ShadowBluetoothGatt {

    private final Handler handler = new Handler(Looper.getMainLooper());

    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (characteristic instanceof StandInDfuTarget.Part) {
            ((StandInDfuTarget.Part) characteristic).written(characteristic.getValue().clone());
        }
        return super.writeCharacteristic(characteristic);
    }

    @Implementation
    @Override
    protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        handler.post(() -> ShadowBluetoothGattAsync.super.writeDescriptor(descriptor));
        return true;
    }

    @Implementation
    @Override
    protected int writeDescriptor(BluetoothGattDescriptor descriptor, byte[] value) {
        handler.post(() -> ShadowBluetoothGattAsync.super.writeDescriptor(descriptor, value));
        return BluetoothStatusCodes.SUCCESS;
    }
}
