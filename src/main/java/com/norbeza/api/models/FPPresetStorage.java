package com.norbeza.api.models;

import java.util.Map;

/**
 * The interface for any storage mechanism to store the presets.
 * <p>
 * Classes implementing this interface should be responsible storing only. No caching required.
 */
public interface FPPresetStorage {
    /**
     * Persist a preset to storage identified by a serviceUuid. Internal storage/caching is
     * the responsibility of the implementer.
     *
     * @param serviceUuid identifier for which the presets are to be persisted
     * @param key         key to uniquely identify the preset
     * @param value       preset to store
     * @return presets as a map after saving the given preset
     */
    Map<String, Map<String, Integer>> savePreset(String serviceUuid, String key, Map<String, Integer> value);

    /**
     * Gets presets for the given service uuid from storage.
     *
     * @param serviceUuid identifier for which the presets need to be retrieved
     * @return the presets as a map
     */
    Map<String, Map<String, Integer>> retrievePresets(String serviceUuid);

    /**
     * Deletes all presets for a particular serviceUuid
     *
     * @param serviceUuid identifier for which the presets need to be deleted
     */
    void deleteAllPresets(String serviceUuid);

}
