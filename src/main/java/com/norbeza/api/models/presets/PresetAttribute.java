package com.norbeza.api.models.presets;

/**
 * One named integer of a preset, held by a PresetAttributeHolder.
 */
public class PresetAttribute {

    protected String name;
    protected int value;

    public PresetAttribute(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Command attributes go into the holder's command set; this plain one does not.
     */
    public boolean isPresetCommandAttribute() {
        return false;
    }

    @Override
    public String toString() {
        return this.name + "=" + this.value;
    }
}
