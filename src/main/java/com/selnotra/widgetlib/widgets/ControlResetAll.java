/*
 * Wraps a reset button in a two-step exchange with the host. A click asks the host to test the
 * network through onNetworkCheck, and the host replies by calling setNetworkStatus, which either
 * opens a confirmation dialog or reports onNetworkFail. The dialog's confirmation comes back
 * through OnRestClicked and is passed on as onResetControls. The host listener must be set before
 * the button can be clicked.
 */
package com.selnotra.widgetlib.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selnotra.widgetlib.R;
import com.selnotra.widgetlib.widgets.fragments.ResetAllSettingsDialog;

/**
 * Custom view representing a Reset All controller with "Factory Reset" button.
 */

public class ControlResetAll extends RelativeLayout implements View.OnClickListener, ResetAllSettingsDialog.ResetAllListener {

    /**
     * Callbacks the host implements; after onNetworkCheck the host is expected to answer by
     * calling setNetworkStatus.
     */
    public interface ResetControlListener {
        void onResetControls(Boolean isDeviceResetAll);

        void onNetworkCheck();

        void onNetworkFail();
    }

    private ResetControlListener mResetAllListener;

    /**
     * Set to this view in init and handed to each dialog so its confirmation reaches
     * OnRestClicked.
     */
    private ResetAllSettingsDialog.ResetAllListener mResetAllDialogListener;

    /**
     * The most recently built dialog, kept so dismiss can close it; null until the first call with
     * a working network.
     */
    private ResetAllSettingsDialog resetAllSettingsDialog;

    public ControlResetAll(@NonNull Context context) {
        super(context);
        init(context);
    }

    public ControlResetAll(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ControlResetAll(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context) {
        // Passing this as the root with attach set to true makes the inflated layout a child of
        // this RelativeLayout.
        LayoutInflater.from(context).inflate(R.layout.widget_resetall_button, this, true);
        Button resetButton = this.findViewById(R.id.reset_all_button);
        resetButton.setOnClickListener(this);

        mResetAllDialogListener = this;
    }

    /**
     * Shows the factory reset dialog when the network is available, otherwise reports the network failure
     *
     * @param networkStatus whether the network is available
     */
    public void setNetworkStatus(boolean networkStatus) {
        if (networkStatus) {
            // Each successful check builds a new dialog and replaces the reference to any earlier
            // one.
            resetAllSettingsDialog = new ResetAllSettingsDialog(getContext());
            resetAllSettingsDialog.setDialogValues(this.getResources().getString(R.string.device_factory_reset_title), this.getResources().getString(R.string.device_factory_reset_body), this.getResources().getString(R.string.device_factory_reset_confirm), this.getResources().getString(R.string.child_profile_cancel));

            // The first button, which carries the confirm label, is tinted red.
            resetAllSettingsDialog.setButton1Color(ContextCompat.getColor(getContext(), R.color.red));
            resetAllSettingsDialog.setResetAllListener(mResetAllDialogListener);
            resetAllSettingsDialog.show();

        } else {
            mResetAllListener.onNetworkFail();
        }

    }

    @Override
    public void onClick(View v) {

        // The click only starts the network check; the dialog opens later, when the host calls
        // setNetworkStatus(true).
        mResetAllListener.onNetworkCheck();

    }

    public void setResetControlListener(ResetControlListener listener) {
        this.mResetAllListener = listener;
    }

    @Override
    public void OnRestClicked(Boolean isDeviceReset) {
        // With no listener set, the confirmation is dropped without effect.
        if (this.mResetAllListener != null) {
            mResetAllListener.onResetControls(isDeviceReset);
        }

    }

    /**
     * Dismiss/Close the ResetAll dialog
     */
    public void dismiss() {
        //Dismiss the dialog
        if(null != resetAllSettingsDialog && resetAllSettingsDialog.isShowing()) {
            // The null and isShowing guard makes dismiss do nothing before any dialog exists or
            // when it is called twice.
            resetAllSettingsDialog.dismiss();
        }
    }
}
