/*
 * Renders up to four color palettes from a list of ColorPalette entries, the fourth being a custom
 * slot that shows either its swatch or an add image. setContolVisible stores the list and redraws
 * each slot. onClick does not act on a tap itself; it only forwards the tapped view id to the
 * listener's onSleepStageCheck. setSleepStateStatus takes such an id: when its flag is true it
 * selects the matching entry or opens the picker, and otherwise it calls onSleepStageActive.
 * Picker results return through onDoneClicked, which selects a new fourth entry or drops an empty
 * one, changing the shared list in place.
 */
package com.wellevex.selnotra.ui.controls;

import android.content.Context;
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

public class WidgetAddFourColorPalette extends LinearLayout implements View.OnClickListener,
        ColorCallbackListener {
    /**
     * Slot count; index 3 is the custom slot that switches between swatch and add image.
     */
    public static final int NO_OF_COLORS = 4;
    private final String TAG = "ColorSelector";
    private WidgetColorPalette mColorPaletteOne;
    private WidgetColorPalette mColorPaletteTwo;
    private WidgetColorPalette mColorPaletteThree;
    private WidgetColorPalette mColorPaletteFour;
    private ImageView mAddColorImg;
    private Button mButtonEditColor;
    private ArrayList<ColorPalette> mColorPaletteList;
    private ColorPaletteSelectListener mColorPaletteSelectListener;
    /**
     * Holds this view so the picker fragment delivers its result to onDoneClicked.
     */
    private ColorCallbackListener mColorCallbackListener;

    /**
     * Last selected index found by the scan in onDoneClicked; it is reset to -1 before each scan.
     */
    private int selectedColor = 0;

    public WidgetAddFourColorPalette(Context context) {
        super(context);
        init(context);
    }

    public WidgetAddFourColorPalette(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WidgetAddFourColorPalette(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view and routes every swatch, the add image and the edit
     * button to onClick.
     */
    private void init(Context context) {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.widget_add_color_palette,
                this);
        mColorPaletteOne = (WidgetColorPalette) linearLayout.findViewById(R.id.widgetColorPaletteOne);
        mColorPaletteTwo = (WidgetColorPalette) linearLayout.findViewById(R.id.widgetColorPaletteTwo);
        mColorPaletteThree = (WidgetColorPalette) linearLayout.findViewById(R.id.widgetColorPaletteThree);
        mColorPaletteFour = (WidgetColorPalette) linearLayout.findViewById(R.id.widgetColorPaletteFour);
        mAddColorImg = (ImageView) linearLayout.findViewById(R.id.avatarColorPaletteFour);
        mButtonEditColor = (Button) linearLayout.findViewById(R.id.btn_edit_colors);
        mColorPaletteOne.setOnClickListener(this);
        mColorPaletteTwo.setOnClickListener(this);
        mColorPaletteThree.setOnClickListener(this);
        mColorPaletteFour.setOnClickListener(this);
        mAddColorImg.setOnClickListener(this);
        mButtonEditColor.setOnClickListener(this);
        mColorCallbackListener = this;
    }

    /**
     * Card Control Visibility
     *
     * @param colorList
     */
    public void setContolVisible(ArrayList<ColorPalette> colorList) {
        // Stores the caller's list itself, so selection changes made later write into it.
        this.mColorPaletteList = colorList;
        if (colorList.size() > 0) {
            for (int index = 0; index < NO_OF_COLORS; index++) {
                addColorToView(index, colorList);
            }
        }

        // Example: four entries whose last has units show the edit button. Fewer entries show the
        // add image and hide slot four. Entry 3 must have a non-null unit list, since its size is
        // read directly.
        if (colorList.size() == NO_OF_COLORS && colorList.get(3).getColorUnits().size() > 0) {
            mButtonEditColor.setVisibility(VISIBLE);
        } else {
            mButtonEditColor.setVisibility(GONE);
            mAddColorImg.setVisibility(VISIBLE);
            mColorPaletteFour.setVisibility(GONE);
        }
    }

    /**
     * Slots 0–2 take the entry's units through setDefaultColors and set the circle from isSelected
     * when the entry exists and has units; otherwise the swatch is left as it was. Slot 3 uses
     * setColors and swaps between the swatch and the add image depending on whether its units are
     * empty. Each unit list is read without a null check, so every entry present needs one.
     */
    private void addColorToView(int index, ArrayList<ColorPalette> colorList) {
        switch (index) {
            case 0:
                if (colorList.size() > index && colorList.get(index).getColorUnits().size() > 0) {
                    mColorPaletteOne.setDefaultColors(getContext(),colorList.get(index).getColorUnits());
                    mColorPaletteOne.setVisibility(VISIBLE);
                    if (colorList.get(index).isSelected()) {
                        mColorPaletteOne.setCircle(true);
                    } else {
                        mColorPaletteOne.setCircle(false);
                    }
                }
                break;
            case 1:
                if (colorList.size() > index && colorList.get(index).getColorUnits().size() > 0) {
                    mColorPaletteTwo.setDefaultColors(getContext(),colorList.get(index).getColorUnits());
                    mColorPaletteTwo.setVisibility(VISIBLE);
                    if (colorList.get(index).isSelected()) {
                        mColorPaletteTwo.setCircle(true);
                    } else {
                        mColorPaletteTwo.setCircle(false);
                    }
                }
                break;
            case 2:
                if (colorList.size() > index) {
                    if (colorList.get(index).getColorUnits().size() > 0) {
                        mColorPaletteThree.setDefaultColors(getContext(),colorList.get(index).getColorUnits());
                        mColorPaletteThree.setVisibility(VISIBLE);
                        if (colorList.get(index).isSelected()) {
                            mColorPaletteThree.setCircle(true);
                        } else {
                            mColorPaletteThree.setCircle(false);
                        }
                    }
                }
                break;
            case 3:
                if (colorList.size() > index) {
                    if (colorList.get(index).getColorUnits().size() > 0) {
                        mColorPaletteFour.setColors(getContext(),colorList.get(index).getColorUnits());
                        mAddColorImg.setVisibility(GONE);
                        mColorPaletteFour.setVisibility(VISIBLE);
                        if (colorList.get(index).isSelected()) {
                            mColorPaletteFour.setCircle(true);
                        } else {
                            mColorPaletteFour.setCircle(false);
                        }
                    } else {
                        mAddColorImg.setVisibility(VISIBLE);
                        mColorPaletteFour.setVisibility(GONE);
                    }
                }
                break;
        }
    }

    /**
     * Performs the action for a view id. With state true, a swatch id circles that slot and
     * selects its entry, and the add image or edit button id opens the picker; an unknown id does
     * nothing. With state false nothing is selected and onSleepStageActive is called, so the
     * listener must be set first.
     */
    public void setSleepStateStatus(boolean state, int getValue) {

        if (state) {
            if (getValue == R.id.widgetColorPaletteOne) {
                mColorPaletteOne.setCircle(true);
                editColorPosition(0);
            } else if (getValue == R.id.widgetColorPaletteTwo) {
                mColorPaletteTwo.setCircle(true);
                editColorPosition(1);
            } else if (getValue == R.id.widgetColorPaletteThree) {
                mColorPaletteThree.setCircle(true);
                editColorPosition(2);
            } else if (getValue == R.id.widgetColorPaletteFour) {
                mColorPaletteFour.setCircle(true);
                editColorPosition(3);
            } else if (getValue == R.id.avatarColorPaletteFour) {
                editColor();
            }

            if (getValue == R.id.btn_edit_colors) {
                editColor();
            }

        } else {
            mColorPaletteSelectListener.onSleepStageActive();

        }

    }

    @Override
    public void onClick(View view) {

        mColorPaletteSelectListener.onSleepStageCheck(view.getId());
    }

    /**
     * Selects only the entry at position and clears the rest, reports the change if the position
     * lies inside the list, then redraws every slot from the model.
     */
    private void editColorPosition(int position) {
        for (int index = 0; index < mColorPaletteList.size(); index++) {
            ColorPalette colorPalette = mColorPaletteList.get(index);
            if (index != position) {
                colorPalette.setSelected(false);
            } else {
                colorPalette.setSelected(true);
            }
        }
        if (mColorPaletteSelectListener != null && position < mColorPaletteList.size()) {
            mColorPaletteSelectListener.OnColorPaletteChanged(position, mColorPaletteList);
        }
        setContolVisible(mColorPaletteList);
    }

    /**
     * Opens the picker with the shared list and index 3. The context must be an AppCompatActivity
     * for the cast to succeed. The result returns to onDoneClicked.
     */
    private void editColor() {
        LogUtil.debug(TAG, "edit color");
        SootherColorPickerFragment fragment = SootherColorPickerFragment
                .newInstance(mColorPaletteList, 3);
        fragment.setColorChangeListener(mColorCallbackListener);
        fragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), fragment.getTag());
    }

    public void setColorPaletteSelectListener(ColorPaletteSelectListener colorPaletteSelectListener) {
        mColorPaletteSelectListener = colorPaletteSelectListener;
    }

    /**
     * Sets the circles only, with no redraw or listener call. Any value outside 0..3 clears every
     * circle and, since no index matches, every entry's selection. A null list skips the model
     * update.
     */
    public void setSelectedColorPalette(int position){
        switch (position) {
            case 0:
                updateSelection(true, false, false, false);
                break;
            case 1:
                updateSelection(false, true, false, false);
                break;
            case 2:
                updateSelection(false, false, true, false);
                break;
            case 3:
                updateSelection(false, false, false, true);
                break;
            default:
                updateSelection(false, false, false, false);
                break;
        }
        if (mColorPaletteList != null) {
            for (int index = 0; index < mColorPaletteList.size(); index++) {
                ColorPalette colorPalette = mColorPaletteList.get(index);
                if (index != position) {
                    colorPalette.setSelected(false);
                } else {
                    colorPalette.setSelected(true);
                }
            }
        }
    }

    private void updateSelection(boolean one, boolean two, boolean three, boolean four) {
        mColorPaletteOne.setCircle(one);
        mColorPaletteTwo.setCircle(two);
        mColorPaletteThree.setCircle(three);
        if (mColorPaletteFour != null) {
            mColorPaletteFour.setCircle(four);
        }
    }

    /**
     * A fourth entry with units is selected, which notifies the listener and redraws. Otherwise a
     * four-entry list drops its fourth entry, redraws with three, and reports -1 if that entry was
     * the last selected one found. Example: entry 3 selected with an empty unit list gives
     * selectedColor 3, the list shrinks to three, and the listener gets (-1, list) and then
     * OnCustomColorAdded.
     */
    @Override
    public void onDoneClicked(Boolean isChanged, ArrayList<ColorPalette> colorPalettes) {
        mColorPaletteList = colorPalettes;
        if (mColorPaletteList.size() == NO_OF_COLORS && mColorPaletteList.get(3).getColorUnits().size() > 0) {
            editColorPosition(3);
        }else if(mColorPaletteList.size() == NO_OF_COLORS){
            selectedColor = -1;
            for(int index = 0; index < mColorPaletteList.size(); index++){
                if(mColorPaletteList.get(index).isSelected()){
                    // Stays -1 when no entry is selected.
                    selectedColor = index;
                }
            }
            mColorPaletteList.remove(3);
            setContolVisible(mColorPaletteList);
            if(mColorPaletteSelectListener != null && selectedColor == 3) {
                mColorPaletteSelectListener.OnColorPaletteChanged(-1, mColorPaletteList);
            }
        }
        if (mColorPaletteSelectListener != null) {
            mColorPaletteSelectListener.OnCustomColorAdded(mColorPaletteList);
        }
    }

    /**
     * Host callbacks. OnColorPaletteChanged and OnCustomColorAdded work as in the five-slot
     * control. onSleepStageCheck receives every tapped view id. onSleepStageActive is called by
     * setSleepStateStatus when its flag is false.
     */
    public interface ColorPaletteSelectListener {
        void OnColorPaletteChanged(int position, ArrayList<ColorPalette> colorArray);

        void OnCustomColorAdded(ArrayList<ColorPalette> colorArray);

        void onSleepStageActive();

        void onSleepStageCheck(int viewId);

    }
}
