/*
 * Groups an ordered list of ColorPaletteUnit entries with a fill flag and a selection flag. The
 * list starts empty, and setColorUnits replaces it by reference, so the caller's list becomes this
 * palette's list.
 */
package com.selnotra.widgetlib.widgets.model;

import java.util.ArrayList;

public class ColorPalette {

    private ArrayList<ColorPaletteUnit> colorUnits;
    private boolean isfilled,isSelected;

    public ColorPalette() {
        colorUnits = new ArrayList<>();
    }

    public ArrayList<ColorPaletteUnit> getColorUnits() {
        return colorUnits;
    }

    public void setColorUnits(ArrayList<ColorPaletteUnit> colorUnits) {
        this.colorUnits = colorUnits;
    }

    public void setIsfilled(boolean isfilled) {
        this.isfilled = isfilled;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
