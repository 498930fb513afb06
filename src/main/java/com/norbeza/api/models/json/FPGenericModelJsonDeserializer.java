/*
 * Builds an FPGenericModel from one JSON object, using the Gson context to turn the
 * characteristics, attributes, encryption methods, command types and presets sections into maps.
 * Each attribute and command type then gets its characteristic UUID by looking up its
 * characteristic type in the characteristics map. Scalar settings are read with defaults, and the
 * deserializer's own state, the update-delay flag and the base peripheral, is handed to the model.
 * The peripheral is cleared after each model, so it must be set again before every deserialization
 * that needs one.
 */
package com.norbeza.api.models.json;

import com.norbeza.api.ble.peripheral.FPPeripheral;
import com.norbeza.api.models.FPAttribute;
import com.norbeza.api.models.FPCommandType;
import com.norbeza.api.models.FPEncryptionMethod;
import com.norbeza.api.models.FPGenericModel;
import com.norbeza.api.models.FPPresetStructure;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * This deserializes POJO objects for {@link FPGenericModel} construction.
 *
 * @see FPGenericModel
 */
public class FPGenericModelJsonDeserializer extends FPDeserializer<FPGenericModel> {
  /**
   * Kept across calls: once set, every later model built by this instance receives the same flag.
   */
  private boolean setUpdateDelayEnabled = false;
  private FPPeripheral basePeripheral;

  public FPPeripheral getBasePeripheral() {
    return this.basePeripheral;
  }

  public void setBasePeripheral(FPPeripheral basePeripheral) {
    this.basePeripheral = basePeripheral;
  }

  public boolean isSetUpdateDelayEnabled() {
    return setUpdateDelayEnabled;
  }

  public void setSetUpdateDelayEnabled(boolean setUpdateDelayEnabled) {
    this.setUpdateDelayEnabled = setUpdateDelayEnabled;
  }

  @Override
  public FPGenericModel deserialize(
      JsonElement jsonElement, Type type, JsonDeserializationContext context)
      throws JsonParseException {
    JsonObject jsonObject = jsonElement.getAsJsonObject();
    Gson gson = new Gson();

    // Maps characteristic type names to UUID strings; read first because the attribute and command
    // type loops below resolve their UUIDs from it.
    HashMap<String, String> characteristics =
        context.deserialize(
            jsonObject.get("characteristics"),
            new TypeToken<HashMap<String, String>>() {}.getType());

    HashMap<String, FPAttribute> attributes =
        context.deserialize(
            jsonObject.get("attributes"),
            new TypeToken<HashMap<String, FPAttribute>>() {}.getType());

    // Overwrites whatever characteristicUuid the attribute's own JSON gave; a type absent from the
    // map leaves the UUID null.
    for (FPAttribute attribute : attributes.values()) {
      attribute.setCharacteristicUuid(characteristics.get(attribute.getCharacteristicType()));
    }

    HashMap<String, FPEncryptionMethod> encryptionMethods =
        context.deserialize(
            jsonObject.get("encryptionMethods"),
            new TypeToken<HashMap<String, FPEncryptionMethod>>() {}.getType());

    HashMap<String, FPCommandType> commandTypes =
        context.deserialize(
            jsonObject.get("commandTypes"),
            new TypeToken<HashMap<String, FPCommandType>>() {}.getType());
    // Same resolution as for attributes.
    for (FPCommandType commandType : commandTypes.values()) {
      commandType.setCharacteristicUuid(characteristics.get(commandType.getCharacteristicType()));
    }

    // A LinkedHashMap keeps presets in the order they appear in the JSON.
    LinkedHashMap<String, FPPresetStructure> presets =
        context.deserialize(
            jsonObject.get("presets"),
            new TypeToken<LinkedHashMap<String, FPPresetStructure>>() {}.getType());

    // a missing "isMagicDevice" entry counts as false
    JsonElement isMagicDeviceElement = jsonObject.get("isMagicDevice");
    boolean isMagicDevice = (isMagicDeviceElement != null && isMagicDeviceElement.getAsBoolean());

    // Absent members fall back to: type 0, payload length 0, lockout -1, API level 1,
    // auto-reconnect true, minimum RSSI -70, other flags false, product code and name null.
    FPGenericModel fpGenericModel = new FPGenericModel(
            attributes,
            encryptionMethods,
            commandTypes,
            presets,
            getStringValue(jsonObject, "productCode"),
            characteristics,
            getStringValue(jsonObject, "name"),
            getIntValue(jsonObject, "type", 0),
            getIntValue(jsonObject, "advertisementPayloadLength", 0),
            getBooleanValue(jsonObject, "softPowerOn", false),
            getBooleanValue(jsonObject, "supportsPowerOnSavings", false),
            getBooleanValue(jsonObject, "supportsBatteryPower", false),
            getIntValue(jsonObject, "lowBatteryLockoutValue", -1),
            isSetUpdateDelayEnabled(),
            getBasePeripheral(),
            getIntValue(jsonObject, "apiLevel", 1),
            getBooleanValue(jsonObject, "autoReconnect", true),
            getIntValue(jsonObject, "minimumRssiToPair", -70),
            isMagicDevice
    );

    // Clears the peripheral so the next model does not silently share it.
    basePeripheral = null;

    return fpGenericModel;
  }

  @SuppressWarnings("unused")
  private void setCharacteristicUuid(JsonObject jsonObject, HashMap<String, String> characteristics) {
    if (jsonObject.get("characteristicType") != null) {
      if (characteristics.containsKey(jsonObject.get("characteristicType").getAsString())) {
        jsonObject.addProperty("characteristicUuid", characteristics.get(jsonObject.get("characteristicType").getAsString()));
      }
    }
  }
}
