/*
 * Holds fixed string names: one public MCPP_ERROR action, enums that group action strings by event
 * source, and a Key class of names. Every string starts with MCPP., followed by a component and an
 * event name. The enum getters and Key are package-private, so only code in this package can read
 * those strings. MCPP_ERROR is public and readable anywhere.
 */
package com.zalmefen.wellevex.blekit.notification;

public class Notification {
    public static class Action {
        public final static String MCPP_ERROR = "MCPP.McppError";

        /**
         * These strings carry a BleScanner segment rather than the enum's own name.
         */
        public enum BleManager {
            BLUETOOTH_STATE_CHANGE("MCPP.BleScanner.BluetoothStateChange"),
            PERIPHERAL_NOT_FOUND("MCPP.BleScanner.PeripheralNotFound"),
            PERIPHERAL_FOUND("MCPP.BleScanner.PeripheralFound");

            /**
             * Assigned only in the constructor, so each constant keeps the string it was declared
             * with.
             */
            private String action;

            BleManager(String _action) {
                action = _action;
            }

            String getAction() {
                return action;
            }
        }

        public enum Peripheral {
            CONNECTED("MCPP.MpidPeripheral.Connected"),
            DISCONNECTED("MCPP.MpidPeripheral.Disconnected");

            private String action;

            Peripheral(String _action) {
                action = _action;
            }

            String getAction() {
                return action;
            }
        }

        /**
         * Like Peripheral and Mpid, these strings use the MpidPeripheral segment, so the segment
         * alone does not tell which enum a string came from.
         */
        public enum Gatt {
            CHARACTERISTIC_DISCOVERED("MCPP.MpidPeripheral.CharacteristicDiscovered"),
            SERVICES_DISCOVERED("MCPP.MpidPeripheral.ServicesDiscovered"),
            CHARACTERISTIC_VALUE("MCPP.MpidPeripheral.CharacteristicValue"),
            RSSI_VALUE("MCPP.MpidPeripheral.RssiValue");

            private String action;

            Gatt(String _action) {
                action = _action;
            }

            String getAction() {
                return action;
            }
        }

        public enum Mpid {
            SESSION_READY("MCPP.MpidPeripheral.MpidSessionReady"),
            SESSION_NOT_AVAILABLE("MCPP.MpidPeripheral.MpidSessionNotAvailable"),
            PROCESS_DECRYPTED_PACKET("MCPP.MpidPeripheral.ProcessDecryptedPacket");

            private String action;

            Mpid(String _action) {
                action = _action;
            }

            String getAction() {
                return action;
            }
        }

        public enum Ota {
            PROGRESS("MCPP.OtaManager.Progress"),
            SUCCESS("MCPP.OtaManager.Success");

            private String action;

            Ota(String _action) {
                action = _action;
            }

            String getAction() {
                return action;
            }
        }
    }

    /**
     * Package-private, with package-private fields, so these names can only be used inside
     * com.zalmefen.wellevex.blekit.notification.
     */
    class Key {
        static final String DEVICE = "MCPP.key.device";
        static final String STATE = "MCPP.key.state";
        static final String SERVICES = "MCPP.key.services";
        static final String CHARACTERISTIC = "MCPP.key.characteristic";
        static final String PACKET = "MCPP.key.packet";
        static final String ERROR = "MCPP.key.error";
        static final String RSSI = "MCPP.key.rssi";
        static final String ADVERTISEMENT_DATA = "MCPP.key.advertisementData";
        static final String PROGRESS = "MCPP.key.progress";
    }
}
