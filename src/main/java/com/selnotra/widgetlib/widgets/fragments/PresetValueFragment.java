/*
 * A bottom sheet offering two presets as radio buttons; the choice is passed back through
 * SavePresetListener when the button is pressed. onCreateView reads the initial preset, an
 * optional saved title, the saved preset and a home flag from the arguments, so the arguments must
 * be set before the view is created. Checking a radio button writes the chosen preset into a
 * static field, and the click handler reports that field and then dismisses. When the sheet is
 * opened from home, the radio button other than the saved preset is disabled and greyed.
 */
package com.selnotra.widgetlib.widgets.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selnotra.widgetlib.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

public class PresetValueFragment extends BottomSheetDialogFragment implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    private static final int PRESET_ONE = 1;
    private static final int PRESET_TWO = 2;
    /**
     * Static, so it outlives this dialog and is shared by all instances; it holds the last checked
     * preset.
     */
    private static int sCurrentPreset;
    public static final String PRESET_EXTRA = "extra_selected_preset";
    public static final String PRESET_EXTRA_TITLE = "extra_selected_preset_title";
    public static final String PRESET_SAVED_EXTRA = "extra_saved_preset";
    public static final String PRESET_IS_HOME_EXTRA = "extra_home_preset";

    private RadioGroup mPresetRadioGroup;
    private int mSavedPreset;
    private boolean mHomeCalled;
    private SavePresetListener mSavePresetListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.ControlBottomDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_preset_value, container, false);

        Button savePresetButton = v.findViewById(R.id.btn_save_preset);

        mPresetRadioGroup = v.findViewById(R.id.preset_radio_group);
        TextView presetTxt = v.findViewById(R.id.txt_choose_preset);
        Bundle args = getArguments();
        // A missing PRESET_EXTRA reads as 0, which setBottomDialogPreset treats like preset one.
        int selectedPreset = args.getInt(PRESET_EXTRA);
        String savedPresetTitle = args.getString(PRESET_EXTRA_TITLE);
        mSavedPreset = args.getInt(PRESET_SAVED_EXTRA);
        mHomeCalled = args.getBoolean(PRESET_IS_HOME_EXTRA);

        // A saved title switches the sheet to playing a preset: the title is shown and the button
        // and prompt get new labels.
        if (savedPresetTitle != null) {
            TextView savePresetTitleTxt = v.findViewById(R.id.txtSavePreset);
            savePresetTitleTxt.setText(savedPresetTitle);
            savePresetButton.setText(getString(R.string.play_preset));
            presetTxt.setText(getString(R.string.select_one));
        }

        // The listener is set before the initial check so that check writes sCurrentPreset;
        // otherwise a press with no change would report whatever an earlier dialog left in the
        // static field.
        mPresetRadioGroup.setOnCheckedChangeListener(this);
        savePresetButton.setOnClickListener(this);
        setBottomDialogPreset(selectedPreset);
        setBottomDialogUI();
        return v;
    }

    public void setSavePresetListener(SavePresetListener savePresetListener) {
        mSavePresetListener = savePresetListener;
    }

    private void setBottomDialogPreset(int preset) {
        mPresetRadioGroup.setEnabled(true);
        // Any value other than PRESET_TWO, including 0, checks preset one.
        if (preset == PRESET_TWO) {
            mPresetRadioGroup.check(R.id.preset_two_btn);
        } else {
            mPresetRadioGroup.check(R.id.preset_one_btn);
        }
    }

    private void setBottomDialogUI() {
        if (mHomeCalled) {
            // Saved preset one disables and greys the child at index 1; saved preset two does the
            // same to the child at index 0.
            if (mSavedPreset == PRESET_ONE) {
                if (mPresetRadioGroup.getChildAt(1) != null) {
                    mPresetRadioGroup.getChildAt(1).setEnabled(false);
                    mPresetRadioGroup.getChildAt(1).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected_grey));
                }
            }
            if (mSavedPreset == PRESET_TWO) {
                if (mPresetRadioGroup.getChildAt(0) != null)
                    mPresetRadioGroup.getChildAt(0).setEnabled(false);
                mPresetRadioGroup.getChildAt(0).setBackground(ContextCompat.getDrawable(getContext(), R.drawable.radiobutton_unselected_grey));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mSavePresetListener != null) {
            // Reports the last checked preset as stored in the field rather than reading the radio
            // group again.
            mSavePresetListener.OnPresetUpdate(sCurrentPreset);
        }
        dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Ids other than the two preset buttons, such as -1 when the group is cleared, leave the
        // value unchanged.
        if (checkedId == R.id.preset_one_btn) {
            sCurrentPreset = PRESET_ONE;
        } else if (checkedId == R.id.preset_two_btn) {
            sCurrentPreset = PRESET_TWO;
        }
    }

    public interface SavePresetListener {
        void OnPresetUpdate(final int presetValue);
    }
}
