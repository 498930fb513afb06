/*
 * Shows firmware download and install progress for a device during onboarding, and drives the
 * toolbar's single action button and up arrow from that progress. The presenter made in
 * getBaseBLEFragmentPresenter gets the FPSmartModel passed to instance and is started from
 * initView. The show methods from IOnBoardingFirmwareUpdateFragmentView each update the texts, the
 * progress bar, back navigation in the host activity and the stored button state. That state lives
 * in three fields that onCreateOptionsMenu reads, so each change calls invalidateOptionsMenu to
 * rebuild the menu.
 */
package com.wellevex.selnotra.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.norbeza.api.models.FPSmartModel;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.ui.fragments.interfaces.IOnBoardingFirmwareUpdateFragmentView;
import com.wellevex.selnotra.ui.presenter.OnBoardingFirmwareUpdateFragmentPresenterImpl;
import com.wellevex.selnotra.ui.presenter.interfaces.IBaseFirmwareFragmentPresenter;
import com.wellevex.selnotra.ui.presenter.interfaces.IOnBoardingFirmwareUpdateFragmentPresenter;
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter;
import com.ellalin.common.ui.view.BaseFragmentView;

import java.util.Locale;

public class OnBoardingFirmwareUpdateFragmentView extends BaseFirmwareFragmentView implements IOnBoardingFirmwareUpdateFragmentView {
    public static String TAG = OnBoardingFirmwareUpdateFragmentView.class.getSimpleName();
    private TextView mFirmwareProgress;
    private TextView mFirmwareStatus;
    private TextView mFirmwareMessage;
    private ProgressBar mProgressBar;
    private ImageView mDeviceImage;
    /**
     * Set in initView and setActionBtnValues and read by onCreateOptionsMenu, together with the
     * two flags below.
     */
    private String mActionBtnTitle;
    /**
     * Stays false until showUpdateCompleted or showUpdateFailed enables it, so the button can't be
     * tapped while the download or install runs.
     */
    private boolean mActionBtnEnabled = false;
    /**
     * Set only through instance; it stays null when the framework builds the fragment with the
     * no-argument constructor.
     */
    private FPSmartModel mFPSmartModel;
    private boolean mBackBtnEnabled = false;
    /**
     * Created in getBaseBLEFragmentPresenter; getBaseFirmwareFragmentPresenter returns this same
     * field, so it is null until the former has run.
     */
    private IOnBoardingFirmwareUpdateFragmentPresenter mFirmwareUpdateFrgPresenter;

    /**
     * Callbacks the host activity must provide; each cast to this interface in the class throws
     * ClassCastException if the activity doesn't implement it.
     */
    public interface FirmwareUpdateListener {
        void onFirmwareUpdateNextClicked();

        void enableBackNavigation(boolean isEnabled);

        void onPeripheralConnected(FPConnectPeripheralType peripheralType, String serialId);
    }

    private void setFPSmartModel(FPSmartModel fpSmartModel) {
        mFPSmartModel = fpSmartModel;
    }

    public OnBoardingFirmwareUpdateFragmentView() {
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them, so the
     * model is passed through a setter on a fresh instance here.
     */
    public static OnBoardingFirmwareUpdateFragmentView instance(FPSmartModel fpSmartModel) {
        OnBoardingFirmwareUpdateFragmentView onBoardingFirmwareUpdateFragmentView = new OnBoardingFirmwareUpdateFragmentView();
        onBoardingFirmwareUpdateFragmentView.setFPSmartModel(fpSmartModel);
        return onBoardingFirmwareUpdateFragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is not called and the action button never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_firmware_update, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initView(view);
    }

    private void initView(View view) {
        mDeviceImage = view.findViewById(R.id.deviceImage);
        mFirmwareProgress = view.findViewById(R.id.firmwareProgress);
        mFirmwareMessage = view.findViewById(R.id.firmwareMessage);
        mFirmwareStatus = view.findViewById(R.id.firmwareStatus);
        mProgressBar = view.findViewById(R.id.progress);

        // The title is set before the update starts, and the model is handed over before
        // startFirmwareDownloadAndUpdate, which relies on it. A copy re-created without the model
        // starts nothing: PairingView's onCreate loads the pairing screen again in its place.
        mActionBtnTitle = getString(R.string.on_boarding_next);
        if (mFPSmartModel != null) {
            mFirmwareUpdateFrgPresenter.setFPSmartModel(mFPSmartModel);
            mFirmwareUpdateFrgPresenter.startFirmwareDownloadAndUpdate();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Rebuilt on every invalidateOptionsMenu, so the item follows the current fields. For
        // example, after a failure it shows the try-again title, enabled, with the up arrow.
        inflater.inflate(R.menu.menu_one_action, menu);
        MenuItem btn = menu.findItem(R.id.menuItemBtn);
        btn.setTitle(mActionBtnTitle);
        btn.setEnabled(mActionBtnEnabled);
        showBackButton(mBackBtnEnabled);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the action button reaches onActionButtonClicked; the up arrow is left to the
        // default handling.
        if (item.getItemId() == R.id.menuItemBtn) {
            mFirmwareUpdateFrgPresenter.onActionButtonClicked();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        ((BaseFragmentView.BaseFragmentListener) getActivity()).setToolBarTitle(getString(R.string.firmware_update));
    }

    @Override
    protected IBaseBLEFragmentPresenter getBaseBLEFragmentPresenter() {
        // Builds a new presenter on each call and stores it; getBaseFirmwareFragmentPresenter
        // returns this same instance.
        mFirmwareUpdateFrgPresenter = new OnBoardingFirmwareUpdateFragmentPresenterImpl(this);
        return mFirmwareUpdateFrgPresenter;
    }

    @Override
    protected IBaseFirmwareFragmentPresenter getBaseFirmwareFragmentPresenter() {
        return mFirmwareUpdateFrgPresenter;
    }

    @Override
    public void goToConnectionSuccessScreen(FPConnectPeripheralType peripheralType, String serialId) {
        ((FirmwareUpdateListener) getActivity()).onPeripheralConnected(peripheralType, serialId);
    }

    @Override
    public void showUpdateCompleted() {
        // The body uses getActivity and getString, which need an attached fragment; when the
        // fragment is detached the update is skipped.
        if (isAdded()) {
            mProgressBar.setVisibility(View.INVISIBLE);
            ((FirmwareUpdateListener) getActivity()).enableBackNavigation(false);
            // Next becomes enabled but back navigation and the up arrow stay off, so after a
            // success the Next button is the only way forward.
            setActionBtnValues(getString(R.string.on_boarding_next), true, false);
            mFirmwareProgress.setText(getString(R.string.on_boarding_firmware_update_success));
            // This check icon is cleared by setCompoundDrawables with null arguments in the
            // download, install and progress states.
            mFirmwareProgress.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), R.drawable.ic_check_blue), null, null, null);
            mFirmwareStatus.setText(getString(R.string.on_boarding_firmware_update_complete));
            mFirmwareMessage.setText(getString(R.string.on_boarding_firmware_update_successfully));
        }
    }


    @Override
    public void showUpdateInProgress(int progressCount) {
        if (isAdded()) {
            mProgressBar.setVisibility(View.VISIBLE);
            ((FirmwareUpdateListener) getActivity()).enableBackNavigation(false);
            // While the update runs, Next stays shown but disabled, and back navigation is off.
            setActionBtnValues(getString(R.string.on_boarding_next), false, false);
            mFirmwareProgress.setVisibility(View.VISIBLE);
            // Clears the check icon left by an earlier success before progress is shown.
            mFirmwareProgress.setCompoundDrawables(null, null, null, null);
            // Turkish puts the percent sign before the number. A progress of 42 gives "%42" there
            // and "42%" in other languages, filled into on_boarding_firmware_status.
            if (Locale.getDefault().getLanguage().equals("tr"))
                mFirmwareProgress.setText(getContext().getString(R.string.on_boarding_firmware_status, "%" + String.valueOf(progressCount)));
            else
                mFirmwareProgress.setText(getContext().getString(R.string.on_boarding_firmware_status, String.valueOf(progressCount) + "%"));

            mFirmwareStatus.setText(getString(R.string.on_boarding_firmware_updating));
            mFirmwareMessage.setText(getString(R.string.on_boarding_firmware_updating_msg));
        }
    }

    @Override
    public void showFwDownloadStarted() {
        if (isAdded()) {
            mProgressBar.setVisibility(View.VISIBLE);
            ((FirmwareUpdateListener) getActivity()).enableBackNavigation(false);
            setActionBtnValues(getString(R.string.on_boarding_next), false, false);
            mFirmwareProgress.setVisibility(View.VISIBLE);
            mFirmwareProgress.setCompoundDrawables(null, null, null, null);
            // Same layout as the progress state, but with a preparing message in place of a
            // percentage.
            mFirmwareProgress.setText(getContext().getString(R.string.on_boarding_firmware_preparing_for_update));
            mFirmwareStatus.setText(getString(R.string.on_boarding_firmware_updating));
            mFirmwareMessage.setText(getString(R.string.on_boarding_firmware_updating_msg));
        }
    }

    @Override
    public void showInstallingFirmware() {
        if (isAdded()) {
            mProgressBar.setVisibility(View.VISIBLE);
            ((FirmwareUpdateListener) getActivity()).enableBackNavigation(false);
            setActionBtnValues(getString(R.string.on_boarding_next), false, false);
            mFirmwareProgress.setVisibility(View.VISIBLE);
            mFirmwareProgress.setCompoundDrawables(null, null, null, null);
            // Shows the installing message in the progress line, with the same button and
            // back-navigation state as during the download.
            mFirmwareProgress.setText(getContext().getString(R.string.on_boarding_firmware_installing));
            mFirmwareStatus.setText(getString(R.string.on_boarding_firmware_updating));
            mFirmwareMessage.setText(getString(R.string.on_boarding_firmware_updating_msg));
        }
    }


    @Override
    public void showUpdateFailed() {
        if (isAdded()) {
            mProgressBar.setVisibility(View.INVISIBLE);
            ((FirmwareUpdateListener) getActivity()).enableBackNavigation(true);
            // On failure the button reads try again and is enabled, and back navigation and the up
            // arrow both come on; a tap still goes to the presenter's onActionButtonClicked.
            setActionBtnValues(getString(R.string.on_boarding_try_again), true, true);
            // GONE hides the progress line; the download, install and progress states set it
            // VISIBLE again before writing to it.
            mFirmwareProgress.setVisibility(View.GONE);
            mFirmwareStatus.setText(getString(R.string.on_boarding_firmware_failed));
            mFirmwareMessage.setText(getString(R.string.on_boarding_firmware_failed_msg));
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void setImageByDeviceType(int resource) {
        mDeviceImage.setImageResource(resource);
    }

    /**
     * Writes the three fields that onCreateOptionsMenu reads, then calls invalidateOptionsMenu so
     * the menu is rebuilt with them.
     */
    private void setActionBtnValues(String title, boolean isEnabled, boolean backEnabled) {
        mActionBtnTitle = title;
        mActionBtnEnabled = isEnabled;
        mBackBtnEnabled = backEnabled;
        getActivity().invalidateOptionsMenu();
    }

    private void showBackButton(boolean show) {
        // Needs an AppCompatActivity host; when there is no support action bar, nothing is
        // changed.
        ActionBar supportActionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(show);
        }
    }

    @Override
    public void goToPairingScreen() {
        ((FirmwareUpdateListener) getActivity()).onFirmwareUpdateNextClicked();
    }
}
