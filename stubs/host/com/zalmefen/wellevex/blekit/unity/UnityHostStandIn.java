package com.zalmefen.wellevex.blekit.unity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A stand-in for the Unity host's side of UnityBridgeCallback (Unity is not rebuilt): it keeps the
 * events in the order the bridge delivers them, as the host's message queue would, with the
 * peripherals found, the data received and the characteristic values read.
 */
public class UnityHostStandIn implements UnityBridgeCallback {

    public final List<String> events = new ArrayList<>();
    /** Address to local name of each peripheral found. */
    public final Map<String, String> peripherals = new LinkedHashMap<>();
    public final List<byte[]> received = new ArrayList<>();
    /** Characteristic UUID to the last value read from it. */
    public final Map<String, byte[]> values = new LinkedHashMap<>();
    public final List<Integer> errors = new ArrayList<>();

    @Override
    public void DidDiscoverPeripheralCallback(String peripheralId, String localName, int rssi, String serviceUuids, ReadData advertData) {
        events.add("DidDiscoverPeripheral");
        peripherals.put(peripheralId, localName);
    }

    @Override
    public void DidConnectToPeripheralCallback() {
        events.add("DidConnectToPeripheral");
    }

    @Override
    public void DidBLEManagerStateChangeCallback(int newBLEManagerState) {
        events.add("DidBLEManagerStateChange");
    }

    @Override
    public void DidDiscoverCharacteristicCallback(String uuid) {
        events.add("DidDiscoverCharacteristic");
    }

    @Override
    public void DidReadValueFromCharacteristicCallback(String uuid, ReadData readData) {
        events.add("DidReadValueFromCharacteristic");
        values.put(uuid, readData.Buffer);
    }

    @Override
    public void OTAUpdateProgressCallback(float progress) {
        events.add("OTAUpdateProgress");
    }

    @Override
    public void OTAUpdateDidSucceedCallback() {
        events.add("OTAUpdateDidSucceed");
    }

    @Override
    public void DidReceiveRssiCallback(int rssi) {
        events.add("DidReceiveRssi");
    }

    @Override
    public void DidDisconnectFromPeripheralCallback() {
        events.add("DidDisconnectFromPeripheral");
    }

    @Override
    public void DidSetMPIDSessionCallback() {
        events.add("DidSetMPIDSession");
    }

    @Override
    public void DidConnectToNonMpidPeripheralCallback() {
        events.add("DidConnectToNonMpidPeripheral");
    }

    @Override
    public void DidReceiveDataCallback(ReadData readData) {
        events.add("DidReceiveData");
        received.add(readData.Buffer);
    }

    @Override
    public void DidReceiveErrorCallback(int mcppError) {
        events.add("DidReceiveError");
        errors.add(mcppError);
    }
}
