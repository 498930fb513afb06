/*
 * Holds one colour entry: an int colour code, a circular position that stays 0 until set, and a
 * fill flag kept as a boxed Boolean.
 */
package com.selnotra.widgetlib.widgets.model;

public class ColorPaletteUnit {

    int colorCode;
    int circularPosition;
    Boolean isfilled;

    public ColorPaletteUnit(int colorCode, Boolean isFilled) {
        this.colorCode = colorCode;
        this.isfilled = isFilled;
    }

    /**
     * Leaves isfilled null, so call setIsfilled before getIsfilled, which unboxes the stored
     * Boolean into a primitive.
     */
    public ColorPaletteUnit(int colorCode) {
        this.colorCode = colorCode;
    }

    public int getCircularPosition() {
        return circularPosition;
    }

    public void setCircularPosition(int circularPosition) {
        this.circularPosition = circularPosition;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public boolean getIsfilled() {
        return isfilled;
    }

    public void setIsfilled(boolean isFilled) {
        this.isfilled = isFilled;
    }
}
