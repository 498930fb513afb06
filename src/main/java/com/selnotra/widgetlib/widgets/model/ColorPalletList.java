/*
 * Holds a list of ColorPalette objects. getColorPaletteList returns the live list, so edits
 * through it change this object, while setColorPaletteList keeps its own list rather than the
 * caller's.
 */
package com.selnotra.widgetlib.widgets.model;

import java.util.ArrayList;

public class ColorPalletList {

    private ArrayList<ColorPalette> colorPaletteList;

    public ColorPalletList() {
        colorPaletteList = new ArrayList<>();
    }

    public ArrayList<ColorPalette> getColorPaletteList() {
        return colorPaletteList;
    }

    public void setColorPaletteList(ArrayList<ColorPalette> colorPaletteList) {
        // Copies the list itself; the palettes are shared
        this.colorPaletteList = new ArrayList<>();
        this.colorPaletteList.addAll(colorPaletteList);
    }

}
