/*
 * Keeps a preset's attributes in two sets, command attributes and individual ones, chosen by
 * isPresetCommandAttribute at registration. It converts their values to and from a pretty-printed
 * JSON object that maps each attribute name to its int value. toJson reads both sets, while
 * fromJson writes back only the names present in the JSON.
 */
package com.norbeza.api.models.presets;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;

public abstract class PresetAttributeHolder {

    protected final HashSet<PresetAttribute> commandAttributes = new HashSet<>();
    protected final HashSet<PresetAttribute> individualAttributes = new HashSet<>();

    public HashSet<PresetAttribute> getAttributeSet() {
        return commandAttributes;
    }


    public HashSet<PresetAttribute> getIndividualAttributes() {
        return individualAttributes;
    }


    /**
     * Subclasses call this for each attribute; HashSet drops an attribute already present, as
     * judged by PresetAttribute's equals and hashCode.
     */
    protected void registerAttribute(PresetAttribute attribute) {
        if (attribute.isPresetCommandAttribute())
            commandAttributes.add(attribute);
        else
            individualAttributes.add(attribute);
    }

    public String toJson() {
        HashMap<String, Integer> types = new HashMap<>();

        for (PresetAttribute attribute : commandAttributes) {
            types.put(attribute.name, attribute.value);
        }

        // Added second, so an individual attribute overwrites a command attribute with the same
        // name in the output.
        for (PresetAttribute attribute : individualAttributes) {
            types.put(attribute.name, attribute.value);
        }

        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        return gson.toJson(types);
    }

    public void fromJson(String str) {
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        Type t = new TypeToken<HashMap<String, Integer>>() {
        }.getType();
        HashMap<String, Integer> map = gson.fromJson(str, t);

        for (PresetAttribute attribute : commandAttributes) {
            extractAttributeFromMap(map, attribute);
        }

        for (PresetAttribute attribute : individualAttributes) {
            extractAttributeFromMap(map, attribute);
        }

    }

    private void extractAttributeFromMap(HashMap<String, Integer> map, PresetAttribute attribute) {
        // A name missing from the JSON, or mapped to JSON null, leaves the attribute's current
        // value unchanged.
        Integer setval = map.get(attribute.name);
        if (setval != null)
            attribute.setValue(setval);
    }
}
