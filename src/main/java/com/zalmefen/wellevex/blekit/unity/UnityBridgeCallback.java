/*
 * Lists the events UnityBridge delivers to the host. Enum values arrive as ordinals, byte arrays
 * arrive wrapped in ReadData, and service UUIDs arrive as one "~"-joined string. peripheralId is
 * the device address that ConnectTo accepts.
 */
package com.zalmefen.wellevex.blekit.unity;

public interface UnityBridgeCallback {
    void DidDiscoverPeripheralCallback(String peripheralId, String localName, int rssi, String serviceUuids, ReadData advertData);
    void DidConnectToPeripheralCallback();
    void DidBLEManagerStateChangeCallback(int newBLEManagerState);
    void DidDiscoverCharacteristicCallback(String uuid);
    void DidReadValueFromCharacteristicCallback(String uuid, ReadData readData);
    void OTAUpdateProgressCallback(float progress);
    void OTAUpdateDidSucceedCallback();
    void DidReceiveRssiCallback(int rssi);
    void DidDisconnectFromPeripheralCallback();
    void DidSetMPIDSessionCallback();
    void DidConnectToNonMpidPeripheralCallback();
    void DidReceiveDataCallback(ReadData readData);
    void DidReceiveErrorCallback(int mcppError);
}
