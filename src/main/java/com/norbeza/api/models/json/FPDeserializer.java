/*
 * Shared helpers for the JSON deserializers, each reading one member of a JSON object and
 * returning a fallback when it is absent, null for strings.
 */
package com.norbeza.api.models.json;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;

public abstract class FPDeserializer<T> implements JsonDeserializer<T> {
  protected int getIntValue(JsonObject obj, String name, int defaultValue) {
    int value = defaultValue;

    // Only an absent member uses the default; a present member, even a JSON null, goes through
    // Gson's conversion.
    if (obj.get(name) != null) {
      value = obj.get(name).getAsInt();
    }

    return value;
  }

  protected boolean getBooleanValue(JsonObject obj, String name, boolean defaultValue) {
    boolean value = defaultValue;

    if (obj.get(name) != null) {
      value = obj.get(name).getAsBoolean();
    }

    return value;
  }

  protected String getStringValue(JsonObject obj, String name) {
    String value = null;

    if (obj.get(name) != null) {
      value = obj.get(name).getAsString();
    }

    return value;
  }
}
