package com.norbeza.api.models.json;

import com.norbeza.api.models.FPAttribute;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Arrays;

/**
 * This deserializes POJO objects for {@link FPAttribute}.
 *
 * <p>Using this method of deserialization in conjunction with Gson deserialization, validators for
 * the listed valid values are added for you at the time of deserialization.
 *
 * @see FPAttribute
 */
public class FPAttributeJsonDeserializer extends FPDeserializer<FPAttribute> {
  /**
   * Absent JSON keys fall back to defaults. The two command ids become -1, other numbers 0,
   * isInAdvertisement false, and strings null.
   */
  @Override
  public FPAttribute deserialize(
      JsonElement jsonElement, Type type, JsonDeserializationContext context)
      throws JsonParseException {
    JsonObject jsonObject = jsonElement.getAsJsonObject();
    FPAttribute attribute;

    int defaultValue = getIntValue(jsonObject, "defaultValue", 0);
    int byteIndex = getIntValue(jsonObject, "byteIndex", 0);
    int bitIndex = getIntValue(jsonObject, "bitIndex", 0);
    int lengthInBits = getIntValue(jsonObject, "lengthInBits", 0);
    int lengthInBytes = getIntValue(jsonObject, "lengthInBytes", 0);
    int updateCommandId = getIntValue(jsonObject, "updateCommandId", -1);
    int incrementalCommandId = getIntValue(jsonObject, "incrementalCommandId", -1);
    // The JSON key is transmissionMode, not transmitMode.
    int transmitMode = getIntValue(jsonObject, "transmissionMode", 0);
    boolean isInAdvertisement = getBooleanValue(jsonObject, "isInAdvertisement", false);
    // May be null here. FPGenericModelJsonDeserializer later replaces it using characteristicType.
    String characteristicUuid = getStringValue(jsonObject, "characteristicUuid");
    String characteristicType = getStringValue(jsonObject, "characteristicType");
    String updateCommandType = getStringValue(jsonObject, "updateCommandType");

    // todo FIXME im setting the values to the default value here. usually I
    //                    would want to set these value to 0 in my attribute class, and if user
    //                    wants to override that, they pass in a defaultvalue.
    attribute =
        new FPAttribute(
            defaultValue,
            defaultValue,
            byteIndex,
            bitIndex,
            lengthInBits,
            lengthInBytes,
            updateCommandId,
            incrementalCommandId,
            transmitMode,
            isInAdvertisement,
            characteristicUuid,
            characteristicType,
            updateCommandType);

    // Without validValues, no validator is added for this attribute here.
    if (jsonObject.get("validValues") != null) {
      setAttributeValidators(jsonObject, attribute);
    }

    return attribute;
  }

  /** Convenience method to add a validator accepting only the listed valid values */
  private void setAttributeValidators(JsonObject jsonObject, FPAttribute attribute) {
    JsonArray validValues = jsonObject.get("validValues").getAsJsonArray();
    int[] arr = new int[validValues.size()];
    for (int i = 0; i < validValues.size(); i++) {
      // getAsInt throws for entries that are not numbers, and so does a JSON null entry.
      arr[i] = validValues.get(i).getAsInt();
    }
    // Sorting must come first, because binarySearch is only reliable on a sorted array. For
    // example, [3, 1, 2] becomes [1, 2, 3], so 2 is accepted and 4 rejected.
    Arrays.sort(arr);
    attribute.addValidator(value -> Arrays.binarySearch(arr, value) >= 0);
  }
}
