/*
 * Renders up to five color palettes from a list of ColorPalette entries as a row of swatch views.
 * The fifth slot is a custom color that shows either its swatch or an add image. setContolVisible
 * stores the list and redraws each slot. A tap on a swatch marks that entry selected, tells the
 * registered listener and redraws, while a tap on the add image or the edit button opens a picker
 * fragment. The picker reports back through onDoneClicked, which either selects the new fifth
 * entry or drops an empty one and redraws, so the shared list is changed in place by both
 * selection and removal.
 */
package com.wellevex.selnotra.ui.controls;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.selnotra.widgetlib.widgets.WidgetColorPalette;
import com.selnotra.widgetlib.widgets.listners.ColorCallbackListener;
import com.selnotra.widgetlib.widgets.model.ColorPalette;
import com.selnotra.widgetlib.widgets.utils.LogUtil;
import com.wellevex.selnotra.R;

import java.util.ArrayList;

public class WidgetAddFiveColorPalette extends LinearLayout implements View.OnClickListener,
        ColorCallbackListener {
    /**
     * Maximum number of slots; the fifth (index 4) is the custom slot whose presence decides
     * whether the edit button or the add image is shown.
     */
    public static final int NO_OF_COLORS = 5;
    private final String TAG = "SHcolorSelector";
    private WidgetColorPalette mColorPaletteOne;
    private WidgetColorPalette mColorPaletteTwo;
    private WidgetColorPalette mColorPaletteThree;
    private WidgetColorPalette mColorPaletteFour;
    private WidgetColorPalette mColorPaletteFive;
    private ImageView mAddColorImg;
    private Button mButtonEditColor;
    private Resources res;
    private ArrayList<ColorPalette> mColorPaletteList;
    /**
     * Optional; every call to it in this class checks for null first.
     */
    private ColorPalleteSelectListner mColorPalleteSelectListner;
    /**
     * Holds this view so the picker fragment reports its result to onDoneClicked.
     */
    private ColorCallbackListener mColorCallbackListener;
    /**
     * Index of the last selected entry found in onDoneClicked; it is not reset there, so when no
     * entry is selected it keeps its value from the previous call (0 at first).
     */
    private int selectedColor = 0;

    public WidgetAddFiveColorPalette(Context context) {
        super(context);
        init(context);
    }

    public WidgetAddFiveColorPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WidgetAddFiveColorPalette(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflating with this view as root attaches the layout's children to it and returns this view,
     * so the lookups below find them. Every swatch, the add image and the edit button share one
     * click handler that dispatches by view id.
     */
    private void init(Context context) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.seahorse_ui_selector,
                this);
        mColorPaletteOne = linearLayout.findViewById(R.id.widgetColorPaletteOne);
        mColorPaletteTwo = linearLayout.findViewById(R.id.widgetColorPaletteTwo);
        mColorPaletteThree = linearLayout.findViewById(R.id.widgetColorPaletteThree);
        mColorPaletteFour = linearLayout.findViewById(R.id.widgetColorPaletteFour);
        mColorPaletteFive = linearLayout.findViewById(R.id.widgetcolorpalettefive);
        mAddColorImg = linearLayout.findViewById(R.id.avatarColorPaletteFour);
        mButtonEditColor = linearLayout.findViewById(R.id.btn_edit_colors);
        mColorPaletteOne.setOnClickListener(this);
        mColorPaletteTwo.setOnClickListener(this);
        mColorPaletteThree.setOnClickListener(this);
        mColorPaletteFour.setOnClickListener(this);
        mColorPaletteFive.setOnClickListener(this);
        mAddColorImg.setOnClickListener(this);
        mButtonEditColor.setOnClickListener(this);
        mColorCallbackListener = this;
        res = context.getResources();
    }

    /**
     * Card Control Visibility
     *
     * @param colorList
     */
    public void setContolVisible(ArrayList<ColorPalette> colorList) {
        // Keeps the caller's list itself, so later selection changes write into that same list.
        this.mColorPaletteList = colorList;
        // Every slot index 0..4 is visited; addColorToView skips indexes past the list's end, so
        // slots beyond the list keep their previous contents.
        if (colorList.size() > 0) {
            for (int index = 0; index < NO_OF_COLORS; index++) {
                addColorToView(index, colorList);
            }
        }

        // Example: five entries whose last has one or more units show the edit button, and
        // addColorToView has already hidden the add image. With four entries, or an empty list,
        // the else branch shows the add image and hides slot five instead. Five entries whose last
        // has an empty unit list reach neither branch, so the edit button keeps its previous
        // visibility.
        if (colorList.size() == NO_OF_COLORS && colorList.get(4).getColorUnits() != null) {
            if (colorList.get(4).getColorUnits().size() > 0) {
                mButtonEditColor.setVisibility(VISIBLE);
            }
        } else {
            mButtonEditColor.setVisibility(GONE);
            mAddColorImg.setVisibility(VISIBLE);
            mColorPaletteFive.setVisibility(GONE);
        }
    }

    /**
     * Add color to view
     * @param position
     * @param colorList
     */
    private void addColorToView(int position, ArrayList<ColorPalette> colorList) {
        // Slots 0–3 are filled the same way: when the entry exists and has units, the swatch gets
        // its colors, becomes visible and draws the selection circle from isSelected. An entry
        // without units leaves the swatch as it was but still sets its description. Slot 4 uses
        // setColors rather than setDefaultColors and toggles between the swatch and the add image.
        switch (position) {
            case 0:
                if (colorList.size() > 0) {
                    {
                        if (colorList.get(position).getColorUnits() != null &&
                                colorList.get(position).getColorUnits().size() > 0) {
                            mColorPaletteOne.setDefaultColors(getContext(),
                                    colorList.get(position).getColorUnits());
                            mColorPaletteOne.setVisibility(VISIBLE);
                            if (colorList.get(position).isSelected()) {
                                mColorPaletteOne.setCircle(true);
                            } else {
                                mColorPaletteOne.setCircle(false);
                            }
                        }
                        mColorPaletteOne.setIdDescription("ColorPalette one");
                    }
                }
                break;
            case 1:
                if (colorList.size() > position) {
                    if (colorList.get(position).getColorUnits() != null &&
                            colorList.get(position).getColorUnits().size() > 0) {
                        mColorPaletteTwo.setDefaultColors(getContext(),
                                colorList.get(position).getColorUnits());
                        mColorPaletteTwo.setVisibility(VISIBLE);
                        if (colorList.get(position).isSelected()) {
                            mColorPaletteTwo.setCircle(true);
                        } else {
                            mColorPaletteTwo.setCircle(false);
                        }
                    }
                    mColorPaletteTwo.setIdDescription("ColorPalette two");
                }
                break;
            case 2:
                if (colorList.size() > position) {

                    if (colorList.get(position).getColorUnits() != null &&
                            colorList.get(position).getColorUnits().size() > 0) {
                        mColorPaletteThree.setDefaultColors(getContext(),
                                colorList.get(position).getColorUnits());
                        mColorPaletteThree.setVisibility(VISIBLE);
                        if (colorList.get(position).isSelected()) {
                            mColorPaletteThree.setCircle(true);
                        } else {
                            mColorPaletteThree.setCircle(false);
                        }
                    }
                    mColorPaletteThree.setIdDescription("ColorPalette three");
                }
                break;
            case 3:
                if (colorList.size() > position) {

                    if (colorList.get(position).getColorUnits() != null &&
                            colorList.get(position).getColorUnits().size() > 0) {
                        mColorPaletteFour.setDefaultColors(getContext(),
                                colorList.get(position).getColorUnits());
                        mColorPaletteFour.setVisibility(VISIBLE);
                        if (colorList.get(position).isSelected()) {
                            mColorPaletteFour.setCircle(true);
                        } else {
                            mColorPaletteFour.setCircle(false);
                        }
                    }
                    mColorPaletteFour.setIdDescription("ColorPalette four");
                }
                break;
            case 4:
                // Slot five only switches views when the entry exists with a non-null unit list:
                // units present show the swatch and hide the add image, while an empty list does
                // the reverse.
                if (colorList.size() > position && colorList.get(position).getColorUnits() != null) {
                    if (colorList.get(position).getColorUnits() != null &&
                            colorList.get(position).getColorUnits().size() > 0) {
                        mColorPaletteFive.setColors(getContext(),colorList.get(position).getColorUnits());
                        mAddColorImg.setVisibility(GONE);
                        mColorPaletteFive.setVisibility(VISIBLE);
                        mColorPaletteFive.setIdDescription("ColorPalette five");
                        if (colorList.get(position).isSelected()) {
                            mColorPaletteFive.setCircle(true);
                        } else {
                            mColorPaletteFive.setCircle(false);
                        }
                    } else {
                        mAddColorImg.setVisibility(VISIBLE);
                        mColorPaletteFive.setVisibility(GONE);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.widgetColorPaletteOne) {
            mColorPaletteOne.setCircle(true);
            editColorPosition(0);
        } else if (id == R.id.widgetColorPaletteTwo) {
            mColorPaletteTwo.setCircle(true);
            editColorPosition(1);
        } else if (id == R.id.widgetColorPaletteThree) {
            mColorPaletteThree.setCircle(true);
            editColorPosition(2);
        } else if (id == R.id.widgetColorPaletteFour) {
            mColorPaletteFour.setCircle(true);
            editColorPosition(3);
        } else if (id == R.id.widgetcolorpalettefive) {
            mColorPaletteFive.setCircle(true);
            editColorPosition(4);
        } else if (id == R.id.avatarColorPaletteFour) {
            editColor();
        }

        // Checked outside the chain above; the edit button opens the picker just as the add image
        // does.
        if (id == R.id.btn_edit_colors) {
            editColor();
        }
    }

    //set select color position
    private void editColorPosition(int position) {
        for (int index = 0; index < mColorPaletteList.size(); index++) {
            ColorPalette colorPalette = mColorPaletteList.get(index);
            if (index != position) {
                colorPalette.setSelected(false);
            } else {
                colorPalette.setSelected(true);
            }
        }
        if (mColorPalleteSelectListner != null && position < mColorPaletteList.size()) {
            mColorPalleteSelectListner.OnColorPaletteChanged(position, mColorPaletteList);
        }
        setContolVisible(mColorPaletteList);
    }

    /**
     * Opens the picker over the hosting activity with the shared list and index 4, the custom
     * slot. getContext() must be an AppCompatActivity or the cast throws. The fragment reports
     * back to onDoneClicked through mColorCallbackListener.
     */
    private void editColor() {
        LogUtil.debug(TAG, "edit color");
        SeahorseColorPickerFragment fragment = SeahorseColorPickerFragment
                .newInstance(mColorPaletteList, 4);
        fragment.setColorChangeListener(mColorCallbackListener);
        fragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), fragment.getTag());
    }

    public void setColorPalleteSelectListner(ColorPalleteSelectListner colorPalleteSelectListner) {
        mColorPalleteSelectListner = colorPalleteSelectListner;
    }

    /**
     * Sets the circles only, without redrawing colors or notifying the listener, then updates the
     * model as editColorPosition does. -1 clears every circle. A value outside -1..4 leaves the
     * circles unchanged while still clearing every entry's selection, since no index matches.
     */
    public void setSelectedColorPalette(int position){
        switch(position){
            case -1:
                updateSelection(false, false, false, false, false);
                break;
            case 0:
                updateSelection(true, false, false, false, false);
                break;
            case 1:
                updateSelection(false, true, false, false, false);
                break;
            case 2:
                updateSelection(false, false, true, false, false);
                break;
            case 3:
                updateSelection(false, false, false, true, false);
                break;
            case 4:
                updateSelection(false, false, false, false, true);
                break;
        }
        for (int index = 0; index < mColorPaletteList.size(); index++) {
            ColorPalette colorPalette = mColorPaletteList.get(index);
            if (index != position) {
                colorPalette.setSelected(false);
            } else {
                colorPalette.setSelected(true);
            }
        }
    }

    /**
     * The fifth swatch is null-checked before use; the other four are used directly.
     */
    private void updateSelection(boolean one, boolean two, boolean three, boolean four, boolean five) {
        mColorPaletteOne.setCircle(one);
        mColorPaletteTwo.setCircle(two);
        mColorPaletteThree.setCircle(three);
        mColorPaletteFour.setCircle(four);
        if (mColorPaletteFive != null) {
            mColorPaletteFive.setCircle(five);
        }
    }

    @Override
    public void onDoneClicked(Boolean isChanged, ArrayList<ColorPalette> colorPalettes) {

        mColorPaletteList = colorPalettes;
        if (mColorPaletteList.size() == NO_OF_COLORS && mColorPaletteList.get(4).getColorUnits().size() > 0) {
            editColorPosition(4);
        } else if (mColorPaletteList.size() == NO_OF_COLORS) {
            for(int index = 0; index < mColorPaletteList.size(); index++){
                if(mColorPaletteList.get(index).isSelected()){
                    selectedColor = index;
                }
            }
            mColorPaletteList.remove(4);
            setContolVisible(mColorPaletteList);
            if(mColorPalleteSelectListner != null && selectedColor == 4) {
                mColorPalleteSelectListner.OnColorPaletteChanged(-1, mColorPaletteList);
            }
        }

        if (mColorPalleteSelectListner != null) {
            mColorPalleteSelectListner.OnCustomColorAdded(mColorPaletteList);
        }

    }

    /**
     * Callbacks to the host. OnColorPaletteChanged gets the newly selected index, or -1 after the
     * custom entry is dropped, together with the list. OnCustomColorAdded gets the list after
     * every picker result.
     */
    public interface ColorPalleteSelectListner {
        public void OnColorPaletteChanged(int position, ArrayList<ColorPalette> colorArray);

        public void OnCustomColorAdded(ArrayList<ColorPalette> colorArray);
    }


}
