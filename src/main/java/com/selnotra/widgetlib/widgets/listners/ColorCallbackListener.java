package com.selnotra.widgetlib.widgets.listners;

import com.selnotra.widgetlib.widgets.model.ColorPalette;

import java.util.ArrayList;

/**
 * Told when the colour picker closes: whether the colours changed, and the colours.
 */
public interface ColorCallbackListener {
    void onDoneClicked(Boolean isChanged, ArrayList<ColorPalette> colorPalettes);
}
