/*
 * Shows a bottom sheet where the user picks up to three colours from six swatches for one entry of
 * a shared ColorPalette list, and previews them across six circles. onCreateView reads the list
 * and position from the arguments, edits the entry at that position in place and copies its units.
 * fillColor and clearAllColors change the working list. Done runs saveAndClose, which writes the
 * result, tells the listener with misDone true and dismisses. Any other close restores the copy in
 * onDismiss and tells the listener with misDone false, so each close reports once when a listener
 * is set.
 */
package com.wellevex.selnotra.ui.controls;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selnotra.widgetlib.widgets.common.CommonConstant;
import com.selnotra.widgetlib.widgets.listners.ColorCallbackListener;
import com.selnotra.widgetlib.widgets.model.ColorPalette;
import com.selnotra.widgetlib.widgets.model.ColorPaletteUnit;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.wellevex.selnotra.R;

import java.util.ArrayList;

public class SootherColorPickerFragment extends BottomSheetDialogFragment implements View.OnClickListener {

    private static final String TAG = SootherColorPickerFragment.class.getSimpleName();
    private static final String EXTRA_CUSTOM_COLOR_LIST = "custom_color_list";
    /**
     * When the position exists this is the stored palette's own list, so fillColor edits that
     * entry directly.
     */
    private ArrayList<ColorPaletteUnit> mColorUnitList;
    /**
     * Snapshot of the stored units, used to roll back when the sheet closes without Done.
     */
    private ArrayList<ColorPaletteUnit> mtempColorUnitList;
    /**
     * misDone is set only by the Done button; mClearColors is set by Clear all and reset by any
     * later pick.
     */
    private boolean mClearColors = false,misDone =false;
    private ArrayList<ColorPalette> mColorList;

    private final ArrayList<ImageView> mCircleViewList = new ArrayList<>();
    private ColorPalette mColorPalatte;
    /**
     * Null unless an existing entry is being edited, so onDismiss restores only existing entries.
     */
    private ColorPalette mtempColorPalette;
    private int mPosition;
    private ColorCallbackListener mColorCallbackListener;

    /**
     * Stores the list and a position in the arguments for onCreateView, which assumes these
     * arguments are present.
     */
    public static SootherColorPickerFragment newInstance(ArrayList<ColorPalette> list, int index) {
        final SootherColorPickerFragment sootherColorPickerFragment = new SootherColorPickerFragment();
        final Bundle args = new Bundle();
        args.putInt("position", 3);
        args.putSerializable(EXTRA_CUSTOM_COLOR_LIST, list);
        sootherColorPickerFragment.setArguments(args);
        return sootherColorPickerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL,R.style.ControlBottomDialog);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // On a cancel, this copies the snapshot back onto the stored entry and recomputes its
        // filled flag from it.
        if(!misDone){
            if(mtempColorPalette !=null){
                mtempColorPalette.setColorUnits(mtempColorUnitList);
                mtempColorPalette.setIsfilled(mtempColorUnitList.size()>0);
                if(mColorList.size()>mPosition){
                    mColorList.get(mPosition).setColorUnits(mtempColorUnitList);
                } else {
                    if(mColorList.size()>0){
                        mColorList.add(mtempColorPalette);
                    } else {
                        mColorList = new ArrayList<>();
                        mColorList.add(mtempColorPalette);
                    }

                }
            }

        }
        // A Done close has already reported from saveAndClose, so only a cancelled close calls the
        // listener here.
        if(!misDone){
            if(mColorCallbackListener !=null)
                mColorCallbackListener.onDoneClicked(misDone,mColorList);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ds_fragment_color_picker,container,false);
        final Bundle bundle = getArguments();
        // getArguments() is assumed non-null, which holds for instances made by newInstance.
        mPosition= bundle.getInt("position");
        mColorList = (ArrayList<ColorPalette>) bundle.getSerializable(EXTRA_CUSTOM_COLOR_LIST);
        final ImageView colorOne = view.findViewById(R.id.color_one);
        final ImageView colorTwo = view.findViewById(R.id.color_two);
        final ImageView colorThree = view.findViewById(R.id.colorThree);
        final ImageView colorFour = view.findViewById(R.id.color_four);
        final ImageView colorFive = view.findViewById(R.id.color_five);
        final ImageView colorSix = view.findViewById(R.id.color_six);
        final ImageView circleGreen = view.findViewById(R.id.circleGreen);
        final ImageView circleLightBlue = view.findViewById(R.id.circleLightBlue);
        final ImageView circleBlue = view.findViewById(R.id.circleBlue);
        final ImageView circleRed = view.findViewById(R.id.circleRed);
        final ImageView circleSandle = view.findViewById(R.id.circleSandle);
        final ImageView circleYellow = view.findViewById(R.id.circleYellow);
        final TextView clearAllButton = view.findViewById(R.id.btnClearAll);
        final Button doneButton = view.findViewById(R.id.btn_done);
        mCircleViewList.add(colorOne);
        mCircleViewList.add(colorTwo);
        mCircleViewList.add(colorThree);
        mCircleViewList.add(colorFour);
        mCircleViewList.add(colorFive);
        mCircleViewList.add(colorSix);
        // An existing entry is edited in place, and its units are copied so they can be restored.
        if(mColorList.size()>mPosition) {
            mColorPalatte = mtempColorPalette = mColorList.get(mPosition);
            mColorUnitList = mColorList.get(mPosition).getColorUnits();
            mtempColorUnitList = new ArrayList<ColorPaletteUnit>();
            mtempColorUnitList.addAll(mColorList.get(mPosition).getColorUnits());
            if(mColorUnitList.size()>0){
                final int size = mColorUnitList.size();
                for(int i =0; i<6; i++){
                    // Six circles show the chosen colours repeated: with three units X, Y, Z the
                    // circles read X, Y, Z, X, Y, Z. Each code must index CommonConstant.colors.
                    mCircleViewList.get(i).setImageResource(CommonConstant.colors[mColorUnitList.get(i%size).getColorCode()]);
                }
            } else {
                for(int i =0; i<6; i++){
                    mCircleViewList.get(i).setImageResource(CommonConstant.trans_color);
                }
            }
        } else {
            // Past the end of the list, a new unfilled palette holds the working list, and there
            // is no snapshot to restore.
            mColorPalatte = new ColorPalette();
            mColorPalatte.setIsfilled(false);
            mColorUnitList = new ArrayList<>();
            mColorPalatte.setColorUnits(mColorUnitList);
        }
        circleGreen.setOnClickListener(this);
        circleYellow.setOnClickListener(this);
        circleBlue.setOnClickListener(this);
        circleLightBlue.setOnClickListener(this);
        circleRed.setOnClickListener(this);
        circleSandle.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        clearAllButton.setOnClickListener(this);
        return view;
    }

    /**
     * A pick cancels a pending Clear all, so Done saves the picked colours.
     */
    private void fillColor(final int colorId) {
        mClearColors = false;
        // Keep at most three colours; the six circles repeat them in order
        if(mColorUnitList.size()>=3)
            mColorUnitList.remove(0);
        // With colours P, Q, R already chosen, a fourth drops P, so the preview becomes Q, R, new,
        // Q, R, new.
        final ColorPaletteUnit colorPaletteUnit = new ColorPaletteUnit(colorId, true);
        mColorUnitList.add(colorPaletteUnit);
        final int size = mColorUnitList.size();
        for(int i =0; i<6; i++){
            mCircleViewList.get(i).setImageResource(CommonConstant.colors[mColorUnitList.get(i%size).getColorCode()]);
        }
    }

    /**
     * A non-empty list is stored at the position, or appended to the list, or placed in a new list
     * when the list is empty.
     */
    private void saveAndClose() {
        if(mColorUnitList.size()>0) {
            mColorPalatte.setColorUnits(mColorUnitList);
            mColorPalatte.setIsfilled(true);
            if (mColorList.size() > mPosition) {
                mColorList.get(mPosition).setColorUnits(mColorUnitList);
            } else {
                if (mColorList.size() > 0) {
                    mColorList.add(mColorPalatte);
                } else {
                    mColorList = new ArrayList<>();
                    mColorList.add(mColorPalatte);
                }
            }
        } else {
            Log.i(TAG,"no colors selected");
        }

        // Clear all with no later pick: the entry at the position gets a fresh empty list and is
        // marked unfilled. An entry past the end is left alone.
        if(mClearColors){
            mClearColors =false;
            mColorUnitList = new ArrayList<ColorPaletteUnit>();
            if(mColorList.size()>0 ){
                if(mColorList.size()>mPosition) {
                    mColorList.get(mPosition).setColorUnits(mColorUnitList);
                    mColorList.get(mPosition).setIsfilled(false);
                }
            }

        }
        // misDone is already true here because onClick sets it before calling this method.
        if(mColorCallbackListener !=null)
            mColorCallbackListener.onDoneClicked(misDone,mColorList);

        // The dismissal reaches onDismiss, which neither restores nor reports again because
        // misDone is true.
        dismiss();
    }

    /**
     * Swaps in a new empty list, so the stored entry keeps its old units unless Done writes the
     * cleared state.
     */
    private void clearAllColors() {
        mClearColors = true;
        mColorUnitList = new ArrayList<ColorPaletteUnit>();
        for(int i =0; i<6; i++){
            mCircleViewList.get(i).setImageResource(CommonConstant.trans_color);
        }
        mColorPalatte.setIsfilled(false);
    }

    @Override
    public void onClick(@NonNull View view) {
        // Swatch ids map to fixed codes for fillColor, while Done and Clear all have separate ids,
        // so a click triggers a single action.
        final int viewId = view.getId();
        if(viewId == R.id.circleGreen){
            fillColor(0);
        } else if(viewId == R.id.circleRed) {
            fillColor(3);
        } else if(viewId == R.id.circleBlue) {
            fillColor(2);
        } else if(viewId == R.id.circleSandle) {
            fillColor(4);
        } else if(viewId == R.id.circleLightBlue) {
            fillColor(1);
        } else if(viewId == R.id.circleYellow) {
            fillColor(9);
        }
        if (viewId== R.id.btn_done){
            // Must be set before saveAndClose, whose dismissal runs onDismiss.
            misDone = true;
            saveAndClose();
        }
        if (viewId == R.id.btnClearAll){
            clearAllColors();
        }

    }

    public void setColorChangeListener(@NonNull final ColorCallbackListener colorCallbackListener){
        mColorCallbackListener =colorCallbackListener;
    }

}
