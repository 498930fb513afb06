/*
 * Marks an attribute as a command attribute, so PresetAttributeHolder files it under
 * commandAttributes.
 */
package com.norbeza.api.models.presets;

public class PresetCommandAttribute extends PresetAttribute {

    public PresetCommandAttribute(String name, int value) {
        super(name, value);
    }

    @Override
    public boolean isPresetCommandAttribute() {
        return true;
    }
}
