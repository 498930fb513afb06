package com.norbeza.api.models;

import android.content.Context;

import com.norbeza.api.ble.FPBLECompletionBlock;
import com.norbeza.api.models.presets.PresetAttribute;
import com.norbeza.api.models.presets.PresetAttributeHolder;
import com.norbeza.api.utilities.FPLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Util class to manage generic model attributes preset LIST
 */
public class FPPresetManager {

    public static String PRESETS_KEY = "PRESETS_KEY";

    /**
     * The Preset key map default presets.
     */
    public static String DEFAULT_PRESETS_KEY = "defaultPresets";

    /**
     * preset names used for play/pause events
     */
    public static final String PRESETS_PLAY_KEY = "PRESETS_PLAY_KEY";
    public static final String PRESETS_PAUSE_KEY = "PRESETS_PAUSE_KEY";


    /**
     * default command name for set presets from App and store attributes memory
     */
    public static final String PRESET_COMMAND_TYPE = "preset";

    private static final String TAG = FPPresetManager.class.getSimpleName();

    /**
     * last active preset name detected by didActivePresetChanged
     */
    private String obActivePresetName;

    /**
     * map of default attributes
     */
    protected Map<String, Integer> defaultsPreset;

    /**
     * retrieves and persists presets
     */
    FPPresetStorage presetStorage;

    /**
     * all current bank stored presets
     */

    protected Map<String, Map<String, Integer>> obPresetsMap;

    /**
     * presets available param from the generic model
     */
    private Map<String, FPPresetStructure> presetStructure;

    private FPGenericModel modelOwner;


    public FPPresetManager(Context context) {
        this.presetStorage = new FPSharedPreferencesPresetStorage(context);
    }

    /**
     * For FPModelComponent: presetStorage is set by FPPresetManager_MembersInjector.
     */
    public FPPresetManager() {
    }

    /**
     * Initialize default preset
     *
     * @param modelOwner the model whose attributes are to be set
     */
    public void init(FPGenericModel modelOwner) {
        // Must be set before loadPresetsFromStorage below, which reads the owner's service UUID.
        this.modelOwner = modelOwner;
        this.presetStructure = modelOwner.getPresetStructure();

        //Pull the preset commands out of the structure
        if (presetStructure != null && presetStructure.size() > 0) {
            // Only built when the model declares preset entries; otherwise defaultsPreset keeps
            // its previous value, which is null on the first init.
            this.defaultsPreset = getDefaulPresetsFromModel(modelOwner.getAttributeMap());
        }

        //Get any stored Presets
        this.loadPresetsFromStorage();
    }

    /**
     * Maps each attribute a preset can carry to the model's default value. Entries with an
     * attribute use its name and others use the structure key. Keys the model lacks are skipped,
     * and entries sharing one attribute collapse into a single key.
     */
    private Map<String, Integer> getDefaulPresetsFromModel(Map<String, FPAttribute> attributeMap) {
        Map<String, Integer> retMap = new LinkedHashMap<>();

        for (Map.Entry<String, FPPresetStructure> entry : presetStructure.entrySet()) {
            String key;
            FPPresetStructure.FPPresetAttribute attribute = entry.getValue().attribute;
            if (attribute != null) {
                key = attribute.name;
            } else {
                key = entry.getKey();
            }

            FPAttribute attr = attributeMap.get(key);
            if (attr != null) {
                retMap.put(key, attr.getDefaultValue());
            }
        }
        return retMap;
    }

    /**
     * Builds the bit layout for each key, in structure order. A whole value gives {value,
     * commandBitLength}. An attribute split over several command fields gives {value,
     * commandBitLength, bitIndex...}. Missing values become 0. For example, attribute value 5 on
     * two entries with bit indexes 0 and 2 gives {5, len, 0, 2}.
     */
    private Map<String, Integer[]> presetStructureWithValues(Map<String, Integer> presetAttrs) {
        Map<String, Integer[]> returnMap = new LinkedHashMap<>();
        Integer[] bitInfo = new Integer[0];

        for (Map.Entry<String, FPPresetStructure> entry : presetStructure.entrySet()) {
            int length = entry.getValue().commandBits.length;
            String key;
            FPPresetStructure.FPPresetAttribute attribute = entry.getValue().attribute;
            if (attribute != null) {
                key = attribute.name;
                Integer value = presetAttrs.get(key);
                int bitValue = (value != null) ? value : 0;
                int bitIndex = attribute.attributeBits.bitIndex;

                // A later entry for the same attribute only adds its bit index. The value and
                // length stay from the first entry, and LinkedHashMap keeps the key at its first
                // position.
                if (returnMap.get(key) != null) {
                    List<Integer> bitInfoList = new ArrayList<>(Arrays.asList(returnMap.get(key)));
                    bitInfoList.add(bitIndex);
                    bitInfo = bitInfoList.toArray(new Integer[0]);
                } else {
                    bitInfo = new Integer[]{bitValue, length, bitIndex};
                }
            } else {
                key = entry.getKey();
                Integer value = presetAttrs.get(key);
                int bitValue = (value != null) ? value : 0;
                bitInfo = new Integer[]{bitValue, length};
            }

            returnMap.put(key, bitInfo);
        }
        return returnMap;
    }

    /**
     * Get stored presets map.
     *
     * @return the stored presets map
     */
    public Map<String, Map<String, Integer>> getStoredPresetsMap() {
        return this.obPresetsMap;
    }

    /**
     * Gets the active preset name last detected by didActivePresetChanged
     *
     * @return the active preset name
     */
    public String getActivePresetName() {
        return this.obActivePresetName;
    }

    public Map<String, Integer> getDefaultsPreset() {
        return this.defaultsPreset;
    }

    /**
     * Saves current model attributes map as a preset.
     *
     * @param name preset's name
     */
    public void saveCurrentStateAsPreset(String name) {
        savePreset(name, getSerializedModel());
    }

    /**
     * Gets the values for all the attributes that are serialized into a preset.
     *
     * @return Map of current attribute values for the preset keys.
     */
    public Map<String, Integer> getSerializedModel() {
        Map<String, Integer> attributeValuesMap = new LinkedHashMap<>();
        for (Map.Entry<String, Integer> entry : defaultsPreset.entrySet()) {
            String key = entry.getKey();
            attributeValuesMap.put(key, this.modelOwner.getAttributeValue(key));
        }

        return attributeValuesMap;
    }

    /**
     * Persist a preset.
     *
     * @param name      the name
     * @param attributeValuesMap the serialized attribute map
     */
    public void savePreset(String name, Map<String, Integer> attributeValuesMap) {
        // Storage returns the full map after saving, and that map replaces the cached one.
        obPresetsMap = presetStorage.savePreset(this.modelOwner.getServiceUuid(), name, attributeValuesMap);
    }

    /**
     * Loads presets from storage.
     */
    void loadPresetsFromStorage() {
        obPresetsMap = presetStorage.retrievePresets(this.modelOwner.getServiceUuid());
    }

    /**
     * Gets active preset name compare the current model atrributes against the presets available.
     *
     * @return the active preset name
     */
    public String fetchActivePresetName() {
        String activePreset = null;

        // A stored play or pause entry is always taken as a candidate without stopping the loop,
        // while the first matching user preset stops it. The result therefore depends on iteration
        // order. It is null when nothing matches and neither play nor pause is stored.
        for (Map.Entry<String, Map<String, Integer>> entry : obPresetsMap.entrySet()) {
            String presetName = entry.getKey();
            Map<String, Integer> feature = entry.getValue();

            if (!presetName.equals(PRESETS_PLAY_KEY) && !presetName.equals(PRESETS_PAUSE_KEY)) {
                if (isPresetActiveForModel(feature)) {
                    activePreset = presetName;
                    break;
                }
            } else {
                activePreset = presetName;
            }
        }
        return activePreset;
    }


    /**
     * Delete presets.
     */
    public void deletePresets() {
        // Clears storage, reloads the now empty map and re-creates the pause preset from defaults,
        // so a pause entry always exists afterwards.
        presetStorage.deleteAllPresets(this.modelOwner.getServiceUuid());
        obPresetsMap = presetStorage.retrievePresets(this.modelOwner.getServiceUuid());
        savePreset(PRESETS_PAUSE_KEY, defaultsPreset);
    }

    /**
     * Calls fetchActivePresetName to fetch the latest active preset.
     *
     * @return the boolean. Boolean representing whether fetched (current) active preset
     * name has changed.
     */
    public boolean didActivePresetChanged() {
        String activePresetName = fetchActivePresetName();
        // A null result never clears the remembered name, so going back to no match reports no
        // change.
        if ((activePresetName != null) && !activePresetName.equals(obActivePresetName)) {
            obActivePresetName = activePresetName;
            return true;
        }
        return false;
    }

    public boolean isPresetActiveForModel(Map<String, Integer> mapPreset) {
        return this.modelOwner.isPresetActiveForModel(mapPreset);
    }

    /**
     * Invoke when Play/Pause buttons are pressed. The method must decide what should be sent to
     * the peripheral - play or pause.
     */
    public void sendPlayPausePresetModel() {

        // The play preset is captured from the model state on the first press only; later presses
        // reuse it.
        if (!obPresetsMap.containsKey(PRESETS_PLAY_KEY)) {
            saveCurrentStateAsPreset(PRESETS_PLAY_KEY);
        }
        if (!obPresetsMap.containsKey(PRESETS_PAUSE_KEY)) {
            savePreset(PRESETS_PAUSE_KEY, defaultsPreset);
        }

        // An active peripheral gets the pause preset and an idle one gets the play preset.
        if (this.modelOwner.isAnyFeatureActive()) { //  Peripheral active
            sendPreset(PRESETS_PAUSE_KEY);
        } else { //  Peripheral idle
            sendPreset(PRESETS_PLAY_KEY);
        }
    }

    /**
     * Send the peripheral the attributes stored in the given preset.
     *
     * @param key the key
     * @return Boolean: 1 = preset is sent. 0 = no preset sent.
     */
    public boolean sendPreset(String key) {
        boolean success = false;
        // Make sure the pause preset exists
        if (PRESETS_PAUSE_KEY.equals(key) && !this.obPresetsMap.containsKey(PRESETS_PAUSE_KEY)) {
            // Re-created from defaults even when not connected, so the pause preset is stored for
            // later.
            savePreset(PRESETS_PAUSE_KEY, defaultsPreset);
        }
        // Returns false when disconnected or when the key has no stored preset.
        if (this.obPresetsMap.containsKey(key) && this.modelOwner.isConnected()) {
            sendPresetsForModel(obPresetsMap.get(key));
            success = true;
        }
        return success;
    }


    public boolean sendPreset(PresetAttributeHolder presetHolder) {
        boolean success = false;
        if (this.modelOwner.isConnected()) {
            // Turn PresetAttributeHolder into Map
            Map<String, Integer> map = new HashMap<>();
            // Map order does not matter because the command layout follows presetStructure.
            // Unknown names are ignored and absent ones go out as 0.
            for (PresetAttribute attr : presetHolder.getAttributeSet()) {
                map.put(attr.getName(), attr.getValue());
            }
            sendPresetsForModel(map);
            success = true;
        }
        return success;
    }

    public void sendPresetsForModel(String command, Map<String, Integer> attribute) {
        sendPresetsForModel(command, attribute, null);
    }

    /**
     * Send the peripheral the attributes in the provided preset.
     * Uses the PRESET_COMMAND_TYPE command name
     *
     * @param presetAttrs the preset
     */
    public void sendPresetsForModel(Map<String, Integer> presetAttrs) {
        sendPresetsForModel(PRESET_COMMAND_TYPE, presetAttrs, null);
    }

    /**
     * Send the peripheral the attributes in the provided preset.
     *
     * @param commandName  the command name
     * @param presetAttrs  the preset
     * @param stackHandler the handler
     */
    public void sendPresetsForModel(String commandName, Map<String, Integer> presetAttrs, FPBLECompletionBlock stackHandler) {
        FPLogger.d(TAG, "send presets to the peripheral");
        FPCommand command = getPresetCommand(commandName, presetAttrs);
        this.modelOwner.executeUpdateCommand(command, stackHandler);
    }


    public FPCommand getPresetCommand(String commandType, Map<String, Integer> presetAttrs) {

        Map<String, Integer[]> bitMap = presetStructureWithValues(presetAttrs);
        FPCommand command = null;
        // Any exception is only logged. The result is null if createCommand failed, or a partly
        // filled command otherwise, and callers pass it on to executeUpdateCommand.
        try {
            command = this.modelOwner.createCommand(commandType);

            for (Map.Entry<String, Integer[]> mapEntry : bitMap.entrySet()) {

                Integer[] attributeInfo = mapEntry.getValue();
                if (attributeInfo.length > 2) {
                    // one entry per bit index: append the selected bit of the value
                    for (int i = 2; i < attributeInfo.length; i++) {
                        // Each listed bit of the value goes into its own field of the first
                        // entry's length. For example, value 5 with indexes 0 and 2 appends 1,
                        // then 1.
                        int bit = (attributeInfo[0] >> attributeInfo[i]) & 1;
                        command.appendBits(bit, attributeInfo[1]);
                    }

                } else {
                    FPLogger.w(TAG, "!!!!appendBits attribute: %s , value: %d", mapEntry.getKey(), attributeInfo[0]);
                    // The whole value goes into one field of the entry's command-bit length.
                    command.appendBits(attributeInfo[0], attributeInfo[1]);
                }
            }
        } catch (Exception e) {

            FPLogger.w(TAG, "Error packaging model. %s", e.getMessage());
        }

        return command;
    }


    public void setDefaults(FPBLECompletionBlock stackHandler) {
        FPLogger.d(TAG, "setting default values to the peripheral");
        sendPresetsForModel(PRESET_COMMAND_TYPE, defaultsPreset, stackHandler);
    }


    public void setDefaults(String commandName, FPBLECompletionBlock stackHandler) {
        FPLogger.d(TAG, "setting default values to the peripheral");
        sendPresetsForModel(commandName, defaultsPreset, stackHandler);
    }

}
