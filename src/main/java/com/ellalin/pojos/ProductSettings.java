/*
 * Mutable holder of one product's server-side settings that Gson fills from JSON and that
 * ProductSettingsRequestBody sends back whole. The record's own id sits in ID, while deviceID
 * points at a Device and productID at a DeviceType, so three distinct ids travel together. The
 * nested PushNotificationSettings keeps every switch as String text rather than boolean, and
 * OtherSettings carries the free-form presets plus schedules and routines.
 * ProductSettingsResponseBody is a list of these objects.
 */
package com.ellalin.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * The settings the server keeps for one product: its name, owner, product type, push
 * notification switches and the product's other settings (presets, schedules, routines).
 * Embedded in device_parent with the prefix "settings_".
 */
public class ProductSettings {

    @SerializedName("name")
    private String name;

    @SerializedName("user_id")
    private String userID;

    /**
     * Links to a Device by its id; nothing here checks that such a device exists.
     */
    @SerializedName("device_id")
    private String deviceID;

    @SerializedName("product_id")
    private String productID;

    /**
     * The settings record's own id, distinct from deviceID and productID; the full constructor
     * takes it as its last argument even though it is declared here.
     */
    @SerializedName("id")
    private String ID;

    /**
     * Null when the JSON lacks the key, so callers must check before reading a switch.
     */
    @SerializedName("push_notification_settings")
    private PushNotificationSettings pushNotificationSettings;

    /**
     * OtherSettings types presets as Any?, so Gson turns a JSON presets object into a generic map,
     * with its numbers read as Double.
     */
    @SerializedName("other_settings")
    private OtherSettings otherSettings;

    /**
     * Leaves every field null, for building the object field by field through the setters.
     */
    public ProductSettings() {
    }

    /**
     * Parameter order differs from field order: id comes last, after otherSettings, and
     * ProductSettingsRequestBody forwards the same order, so swapping the String ids still
     * compiles.
     */
    public ProductSettings(String name, String userID, String deviceID, String productID,
                           PushNotificationSettings pushNotificationSettings, OtherSettings otherSettings, String id) {
        this.name = name;
        this.userID = userID;
        this.deviceID = deviceID;
        this.productID = productID;
        this.pushNotificationSettings = pushNotificationSettings;
        this.otherSettings = otherSettings;
        this.ID = id;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getUserID() { return userID; }

    public void setUserID(String userID) { this.userID = userID; }

    public String getDeviceID() { return deviceID; }

    public void setDeviceID(String deviceID) { this.deviceID = deviceID; }

    public String getProductID() { return productID; }

    public void setProductID(String productID) { this.productID = productID; }

    /**
     * Returns the settings record's id, not the device's; getDeviceID gives the Device link.
     */
    public String getID() { return ID; }

    public void setID(String id) { this.ID = id; }

    public PushNotificationSettings getPushNotificationSettings() { return pushNotificationSettings; }

    public void setPushNotificationSettings(PushNotificationSettings pushNotificationSettings) {
        this.pushNotificationSettings = pushNotificationSettings;
    }

    /**
     * Returns the stored object itself, so changes made through it show in this settings object
     * and in any request later built from it.
     */
    public OtherSettings getOtherSettings() { return otherSettings; }

    public void setOtherSettings(OtherSettings otherSettings) { this.otherSettings = otherSettings; }

    /**
     * Push notification switches; each holds "true" when that notification is turned off.
     * Embedded with the prefix "push_setting_".
     */
    public static class PushNotificationSettings {

        /**
         * Each switch below is a nullable String, so three states reach the code: "true", any
         * other text, and null when the server omits the key.
         */
        @SerializedName("notifications_disabled")
        private String notificationsDisabled;

        /**
         * Room names columns after the Java field, not the JSON key, so under the embedding prefix
         * this one is stored as asleepDisabled while Gson reads and writes it as asleep_disabled.
         */
        @SerializedName("asleep_disabled")
        private String asleepDisabled;

        @SerializedName("awake_disabled")
        private String awakeDisabled;

        @SerializedName("battery_disabled")
        private String batteryDisabled;

        @SerializedName("heart_rate_disabled")
        private String heartRateDisabled;

        @SerializedName("hub_offline_disabled")
        private String hubOfflineDisabled;

        @SerializedName("learning_period_disabled")
        private String learningPeriodDisabled;

        @SerializedName("no_service_disabled")
        private String noServiceDisabled;

        @SerializedName("rolledover_disabled")
        private String rolledoverDisabled;

        @SerializedName("stirring_disabled")
        private String stirringDisabled;

        @SerializedName("unusual_heartbeat_disabled")
        private String unusualHeartbeatDisabled;

        @SerializedName("wearable_heartbeat_disabled")
        private String wearableHeartbeatDisabled;

        @SerializedName("wearable_charged_disabled")
        private String wearableChargedDisabled;

        @SerializedName("wearable_charging_disabled")
        private String wearableChargingDisabled;

        @SerializedName("wearable_felloff_disabled")
        private String wearableFelloffDisabled;

        @SerializedName("wearable_not_found_disabled")
        private String wearableNotFoundDisabled;

        @SerializedName("wearable_ready_disabled")
        private String wearableReadyDisabled;

        @SerializedName("wearable_too_far_away_disabled")
        private String wearableTooFarAwayDisabled;

        /**
         * The room_* switches follow the wearable_* ones; Gson matches by key, so their order in
         * the class has no effect on the JSON.
         */
        @SerializedName("room_temperature_disabled")
        private String roomTemperatureDisabled;

        @SerializedName("room_humidity_disabled")
        private String roomHumidityDisabled;

        @SerializedName("room_noise_level_disabled")
        private String roomNoiseLevelDisabled;

        @SerializedName("room_light_level_disabled")
        private String roomLightLevelDisabled;

        /**
         * Getters return the raw text, so a caller testing a switch compares strings, for example
         * "true".equals(getNotificationsDisabled()).
         */
        public String getNotificationsDisabled() { return notificationsDisabled; }

        /**
         * Setters store the given text as is, including null; a null switch is left out of the
         * JSON unless the Gson instance is set to write nulls.
         */
        public void setNotificationsDisabled(String notificationsDisabled) { this.notificationsDisabled = notificationsDisabled; }

        public String getAsleepDisabled() { return asleepDisabled; }

        public void setAsleepDisabled(String asleepDisabled) { this.asleepDisabled = asleepDisabled; }

        public String getAwakeDisabled() { return awakeDisabled; }

        public void setAwakeDisabled(String awakeDisabled) { this.awakeDisabled = awakeDisabled; }

        public String getBatteryDisabled() { return batteryDisabled; }

        public void setBatteryDisabled(String batteryDisabled) { this.batteryDisabled = batteryDisabled; }

        public String getHeartRateDisabled() { return heartRateDisabled; }

        public void setHeartRateDisabled(String heartRateDisabled) { this.heartRateDisabled = heartRateDisabled; }

        public String getHubOfflineDisabled() { return hubOfflineDisabled; }

        public void setHubOfflineDisabled(String hubOfflineDisabled) { this.hubOfflineDisabled = hubOfflineDisabled; }

        public String getLearningPeriodDisabled() { return learningPeriodDisabled; }

        public void setLearningPeriodDisabled(String learningPeriodDisabled) { this.learningPeriodDisabled = learningPeriodDisabled; }

        public String getNoServiceDisabled() { return noServiceDisabled; }

        public void setNoServiceDisabled(String noServiceDisabled) { this.noServiceDisabled = noServiceDisabled; }

        public String getRolledoverDisabled() { return rolledoverDisabled; }

        public void setRolledoverDisabled(String rolledoverDisabled) { this.rolledoverDisabled = rolledoverDisabled; }

        public String getStirringDisabled() { return stirringDisabled; }

        public void setStirringDisabled(String stirringDisabled) { this.stirringDisabled = stirringDisabled; }

        public String getUnusualHeartbeatDisabled() { return unusualHeartbeatDisabled; }

        public void setUnusualHeartbeatDisabled(String unusualHeartbeatDisabled) { this.unusualHeartbeatDisabled = unusualHeartbeatDisabled; }

        public String getWearableHeartbeatDisabled() { return wearableHeartbeatDisabled; }

        public void setWearableHeartbeatDisabled(String wearableHeartbeatDisabled) { this.wearableHeartbeatDisabled = wearableHeartbeatDisabled; }

        public String getWearableChargedDisabled() { return wearableChargedDisabled; }

        public void setWearableChargedDisabled(String wearableChargedDisabled) { this.wearableChargedDisabled = wearableChargedDisabled; }

        public String getWearableChargingDisabled() { return wearableChargingDisabled; }

        public void setWearableChargingDisabled(String wearableChargingDisabled) { this.wearableChargingDisabled = wearableChargingDisabled; }

        public String getWearableFelloffDisabled() { return wearableFelloffDisabled; }

        public void setWearableFelloffDisabled(String wearableFelloffDisabled) { this.wearableFelloffDisabled = wearableFelloffDisabled; }

        public String getWearableNotFoundDisabled() { return wearableNotFoundDisabled; }

        public void setWearableNotFoundDisabled(String wearableNotFoundDisabled) { this.wearableNotFoundDisabled = wearableNotFoundDisabled; }

        public String getWearableReadyDisabled() { return wearableReadyDisabled; }

        public void setWearableReadyDisabled(String wearableReadyDisabled) { this.wearableReadyDisabled = wearableReadyDisabled; }

        public String getWearableTooFarAwayDisabled() { return wearableTooFarAwayDisabled; }

        public void setWearableTooFarAwayDisabled(String wearableTooFarAwayDisabled) { this.wearableTooFarAwayDisabled = wearableTooFarAwayDisabled; }

        public String getRoomTemperatureDisabled() { return roomTemperatureDisabled; }

        public void setRoomTemperatureDisabled(String roomTemperatureDisabled) { this.roomTemperatureDisabled = roomTemperatureDisabled; }

        public String getRoomHumidityDisabled() { return roomHumidityDisabled; }

        public void setRoomHumidityDisabled(String roomHumidityDisabled) { this.roomHumidityDisabled = roomHumidityDisabled; }

        public String getRoomNoiseLevelDisabled() { return roomNoiseLevelDisabled; }

        public void setRoomNoiseLevelDisabled(String roomNoiseLevelDisabled) { this.roomNoiseLevelDisabled = roomNoiseLevelDisabled; }

        public String getRoomLightLevelDisabled() { return roomLightLevelDisabled; }

        public void setRoomLightLevelDisabled(String roomLightLevelDisabled) { this.roomLightLevelDisabled = roomLightLevelDisabled; }
    }
}
