/*
 * Persists presets in a private SharedPreferences file, keeping every preset of one service UUID
 * as a single JSON string under the key PRESETS_KEY followed by that UUID. savePreset reads the
 * current map through retrievePresets, adds or replaces one entry, writes the whole map back and
 * returns it, so each save rewrites the full set for that UUID. A UUID with nothing stored reads
 * as an empty map, and deleteAllPresets removes the key only when it exists.
 */
package com.norbeza.api.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FPSharedPreferencesPresetStorage implements FPPresetStorage {

    /**
     * The Presets key.
     */
    public static final String PRESETS_KEY = "PRESETS_KEY";

    /**
     * The Preference name.
     */
    public static final String preferencesName = "FP_PREF";

    private final Context context;

    FPSharedPreferencesPresetStorage(Context context) {
        this.context = context;
    }

    @Override
    public Map<String, Map<String, Integer>> savePreset(String serviceUuid, String key, Map<String, Integer> presetMap) {
        Gson gson = new GsonBuilder().create();
        SharedPreferences sharedPref = getSharedPreferences();
        Map<String, Map<String, Integer>> presetsMap = retrievePresets(serviceUuid);
        // A preset saved under an existing name replaces the old one; for example, saving a preset
        // under an existing name twice leaves one entry holding the second map.
        presetsMap.put(key, presetMap);
        String presetsString = gson.toJson(presetsMap, new TypeToken<HashMap<String, Map<String, Integer>>>() {
        }.getType());
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(PRESETS_KEY + serviceUuid, presetsString);
        // apply writes in the background, but the returned map already holds the new preset, so
        // callers can use it at once.
        editor.apply();
        return presetsMap;
    }

    @Override
    public Map<String, Map<String, Integer>> retrievePresets(String serviceUuid) {
        SharedPreferences sharedPref = getSharedPreferences();
        String presetsString = sharedPref.getString(PRESETS_KEY + serviceUuid, "");
        Map<String, Map<String, Integer>> presetsMap;
        if (presetsString.equals("")) {
            presetsMap = new LinkedHashMap<>();
        } else {
            Gson gson = new GsonBuilder().create();

            // Gson builds the outer map as a HashMap, so preset order is not kept across a reload,
            // while each preset's inner LinkedHashMap keeps its attributes in JSON order.
            Type type = new TypeToken<HashMap<String, LinkedHashMap<String, Integer>>>() {
            }.getType();
            presetsMap = gson.fromJson(presetsString, type);
        }
        return presetsMap;
    }

    private SharedPreferences getSharedPreferences() {
        return context.getSharedPreferences(
                preferencesName, Context.MODE_PRIVATE);
    }

    @Override
    public void deleteAllPresets(String serviceUuid) {
        if (getSharedPreferences().contains(PRESETS_KEY + serviceUuid)) {
            SharedPreferences.Editor edit = getSharedPreferences().edit();
            edit.remove(PRESETS_KEY + serviceUuid);
            edit.apply();
        }
    }
}
