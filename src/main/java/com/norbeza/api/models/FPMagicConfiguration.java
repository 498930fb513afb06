/*
 * Maps between well-known characteristic roles and the UUID strings in the attached model's
 * characteristic map. setModel must be called first, or lookups yield null or "unknown".
 */
package com.norbeza.api.models;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class FPMagicConfiguration
{
    // Well-known characteristic types. String values hardcoded.
    public enum CharacteristicType
    {
        /**
         * Each key is the lowercase string used to look up the role in the model's characteristic
         * map.
         */
        SERVICE("service"),
        TX("tx"),
        RX("rx"),
        FACTORY("factory"),
        SESSION("session");
        private final String key;
        CharacteristicType(String key) { this.key= key; }
        String getKey() { return key; }
    }

    public void setModel(FPGenericModel model)
    {
        this.model= model;
    }

    public FPGenericModel getModel() { return model; }

    /**
     * Returns null when there is no model, no map or no entry for the role; a malformed stored
     * string makes UUID.fromString throw.
     */
    public UUID getUuid(CharacteristicType type)
    {
        String uuid_s;

        if (model==null) return null;

        HashMap<String, String> map= model.getCharacteristicMap();
        if (map==null) return null;

        uuid_s= map.get(type.getKey());
        if (uuid_s==null) return null;

        return UUID.fromString(uuid_s.toUpperCase(Locale.getDefault()));
    }

    /**
     * Reverse lookup: returns the role key of the first entry whose parsed UUID equals uuid. If
     * two entries share a UUID, HashMap order decides which key is returned.
     */
    public String getName(UUID uuid)
    {
        String name;

        if (model==null) return "unknown";

        for (Map.Entry<String, String> entry : model.getCharacteristicMap().entrySet()) {
            if (UUID.fromString(entry.getValue()).equals(uuid)) {
                name= entry.getKey();
                return name;
            }
        }
        return "unknown";
    }

    private FPGenericModel model;
}
