/*
 * Shows and edits the settings of one product, found by a serial id read from the host activity's
 * intent extras, as the passive view of a presenter. initView binds the widgets, hands the device
 * model to the presenter and asks it to load data. The presenter then pushes connection state,
 * battery, firmware, clock and timer-row visibility back through the interface methods. Each user
 * action (rename, connect/disconnect, reset, remove, support links, notification switches, clock,
 * log sharing) goes to the presenter, which may call back to open dialogs or finish the activity.
 * getBaseBLEFragmentPresenter is the only place the presenter field is assigned, so it must run
 * before initView or any listener uses that field.
 */
package com.wellevex.selnotra.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.selnotra.widgetlib.widgets.BatteryDisplay;
import com.selnotra.widgetlib.widgets.LumaClockControl;
import com.selnotra.widgetlib.widgets.fragments.ResetAllSettingsDialog;
import com.selnotra.widgetlib.widgets.widget.CustomShInputTextLayout;
import com.selnotra.widgetlib.widgets.widget.WidgetCustomEditText;
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView;
import com.selnotra.widgetlib.widgets.widget.WidgetProgressBar;
import com.norbeza.api.ble.peripheral.FPPeripheral;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.wellevex.selnotra.R;
import com.wellevex.selnotra.ui.dialog.UnSavedChangesDialog;
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.BackPressListener;
import com.wellevex.selnotra.ui.fragments.interfaces.IProductSettingsFragmentView;
import com.wellevex.selnotra.ui.presenter.ProductSettingsFrgPresenterImpl;
import com.wellevex.selnotra.ui.presenter.interfaces.IProductSettingsFrgPresenter;
import com.wellevex.selnotra.util.SelnotraSharedPrefManager;
import com.ellalin.api.EllalinApi;
import com.ellalin.common.database.WellevexRepositoryImpl;
import com.ellalin.common.pojos.DeviceParent;
import com.ellalin.common.salesforce.utils.SalesForceSDKManager;
import com.ellalin.common.ui.dialogfragment.EnableNotificationsDialog;
import com.ellalin.common.ui.dialogfragment.NotificationsConnectProductDialog;
import com.ellalin.common.ui.dialogfragment.OfflineDialog;
import com.ellalin.common.ui.dialogfragment.RemoveProductDialog;
import com.ellalin.common.ui.presenter.interfaces.IBaseBLEFragmentPresenter;
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter;
import com.ellalin.common.ui.view.BaseBLEFragmentView;
import com.ellalin.common.ui.view.BaseFragmentView;
import com.ellalin.common.utils.AccountData;
import com.ellalin.common.utils.AccountManagement;
import com.ellalin.common.utils.Utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment view in an MVP pair. Back presses reach onBackPressed through BackPressListener, and
 * the presenter then decides what back does, for example by calling showUnsavedChangedDialog or
 * finishProductsSettingsView.
 */
public class ProductSettingsFragmentView extends BaseBLEFragmentView
    implements IProductSettingsFragmentView,
    BackPressListener {
  /**
   * Log tag used by createFileWithContent when the cache directory is missing or cannot be
   * created.
   */
  private static final String TAG = "PrdSettingsFragmentView";
  /**
   * Read by onCreateOptionsMenu to enable or disable the Save item and written only by
   * enableSaveButton. It starts false, so Save stays disabled until checkProductName reports a
   * valid, non-duplicate name.
   */
  private Boolean mIsSaveButtonEnabled = false;
  /**
   * Serial from the "DEVICE_SERIAL_ID" extra. If the extras are missing it stays null: no model is
   * loaded and Save does nothing. It is also the prefix of every per-timer notification key in
   * setControlsNotificationsSwitch.
   */
  private String mProductId = null;
  private ImageView mProductImage;
  private TextView mTvConnectionStatus;
  private TextView mTvConnectionMessage;
  private TextView mTvChangeStatus;
  private WidgetCustomEditText mEdProductName;
  private TextView mTvAboutDevice;

  /**
   * Assigned only in getBaseBLEFragmentPresenter. Each listener and lifecycle call below
   * dereferences it.
   */
  private IProductSettingsFrgPresenter mProductSettingsFrgPresenter;
  private TextView mTvProductName;
  private TextView mTvFirmwareVersion;
  private ImageView mBleSignal;
  private TextView mTvResetAllSettings;
  /**
   * Dialogs are kept in fields so hideAllDialogs and hideResetAllDialog can dismiss them later.
   */
  private UnSavedChangesDialog mUnSavedChangesDialog;
  /**
   * Looked up by serial in initView and passed with every name to validateProductName.
   */
  private DeviceParent mDeviceParent;
  private BatteryDisplay mBatteryDisplayImg;
  private WidgetCustomTextView mTvBatteryLevel;
  private RelativeLayout mResetAllSettings;
  private RelativeLayout mShareFirmwareLogsLayout;
  /**
   * Optional battery message line. It is shown only while showBatteryInfo receives non-empty text.
   */
  private TextView mBatteryInfoTxt;
  /**
   * Clock picker. Its display-time callback forwards enabled, hour and minute to the presenter.
   */
  private LumaClockControl mClockControl;
  /**
   * Row under the clock picker that setClockSettings shows only while the clock is enabled.
   */
  private LinearLayout mClockControlTimerLayout;
  private LinearLayout mClockControlLayout;
  private RemoveProductDialog mRemoveProductDialog;
  private RelativeLayout mNotificationLayout;
  private RelativeLayout mTimeMachineEnabler;
  private Switch mGlobalNotificationSwitch;
  private Switch mMobileLightsSwitch;
  private Switch mMobileSwitch;
  private Switch mMusicLightsSwitch;
  private Switch mMusicSoundSwitch;
  private Switch mNightLightSwitch;
  private Switch mProjectionLightSwitch;
  private Switch mProjectionSwitch;
  private Switch mSwingSwitch;
  private Switch mVibrationSwitch;
  private Switch mTimeMachineSwitch;
  private LinearLayout mNotificationsProductControlLayout;
  private LinearLayout mMobileLightsTimerLayout;
  private LinearLayout mMobileTimerLayout;
  private LinearLayout mMusicLightsTimerLayout;
  private LinearLayout mMusicSoundTimerLayout;
  private LinearLayout mNightLightsTimerLayout;
  private LinearLayout mProjectionLightsTimerLayout;
  private LinearLayout mProjectionTimerLayout;
  private LinearLayout mSwingTimerLayout;
  private LinearLayout mVibrationTimerLayout;
  private RelativeLayout mClockSettingsLayout;
  /**
   * Coloured status dot. setConnectionStatus swaps its drawable and hides it during transitional
   * states.
   */
  private ImageView mConnectionStatusView;
  private View mDivider3;
  private View mDivider4;
  private View mDivider5;
  private View mDivider7;
  /**
   * Input wrapper around the name field. checkProductName uses it for the error text and the hint
   * style.
   */
  private CustomShInputTextLayout layout;
  /**
   * Created in initView. It is dismissed in onPause and showOfflineNetworkDialog, and hidden after
   * logs are shared.
   */
  private WidgetProgressBar mProgressBar;
  private RelativeLayout mBatteryStatusLayout;
  private ResetAllSettingsDialog mResetAllSettingsDialog;
  /**
   * Spinner shown in place of the status dot while a connection or disconnection is in progress.
   */
  private ProgressBar mConnectingProgress;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this flag onCreateOptionsMenu is never called and the Save item does not appear.
    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    // attachToRoot is false because the fragment machinery adds the returned view to the container
    // itself.
    return inflater.inflate(R.layout.fragment_product_settings,
        container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding happens here rather than in onCreateView so the base class's onViewCreated work runs
    // first.
    initView(view);
  }

  @Override
  public void onPause() {
    super.onPause();
    // The null check covers the case where initView never ran, because no view was created.
    if (mProgressBar != null) {
      mProgressBar.dismiss();
    }
  }

  /**
   * Binds every widget, reads the serial, loads the model and wires all listeners. The order
   * matters: the text watcher is registered before data loading, so any name the presenter later
   * writes into the field also goes through validateProductName.
   */
  private void initView(View view) {
    mProductImage = view.findViewById(R.id.deviceImg);
    mTvConnectionStatus = view.findViewById(R.id.deviceConnectionStatus);
    mTvConnectionMessage = view.findViewById(R.id.msgView);
    mTvChangeStatus = view.findViewById(R.id.connectionUpdate);
    mTvProductName = view.findViewById(R.id.deviceName);
    mEdProductName = view.findViewById(R.id.ed_productName);
    mBleSignal = view.findViewById(R.id.bleSignalStrength);
    mTvFirmwareVersion = view.findViewById(R.id.firmwareVersion);
    // Support, licence and remove controls are locals because only their click listeners refer to
    // them.
    RelativeLayout mLyBtnSupportHttp = view.findViewById(R.id.supportLayout);
    RelativeLayout mLyBtnLicenceInfo = view.findViewById(R.id.licenceLayout);
    mResetAllSettings = view.findViewById(R.id.resetAllSettingsLayout);
    mTvResetAllSettings = view.findViewById(R.id.resetAllSettings);
    TextView mTvBtnRemoveProduct = view.findViewById(R.id.removeDevice);
    mTvAboutDevice = view.findViewById(R.id.aboutDeviceHeader);
    layout = view.findViewById(R.id.emailWrapper);
    mBatteryStatusLayout = view.findViewById(R.id.batteryStatusLayout);
    mConnectionStatusView = view.findViewById(R.id.deviceConnectionView);
    mBatteryDisplayImg = view.findViewById(R.id.img_battery_level);
    mBatteryInfoTxt = view.findViewById(R.id.batteryInfoText);
    mTvBatteryLevel = view.findViewById(R.id.batteryLevel);
    mConnectingProgress = view.findViewById(R.id.connectingProgress);
    mNotificationsProductControlLayout = view.findViewById(R.id.notifications_products_layout);
    mGlobalNotificationSwitch = view.findViewById(R.id.notifications_global_switch);
    mMobileLightsTimerLayout = view.findViewById(R.id.mobile_lights_timer);
    mMobileTimerLayout = view.findViewById(R.id.mobile_timer);
    mMusicLightsTimerLayout = view.findViewById(R.id.music_lights_timer);
    mMusicSoundTimerLayout = view.findViewById(R.id.music_sound_timer);
    mNightLightsTimerLayout = view.findViewById(R.id.night_lights_timer);
    mProjectionLightsTimerLayout = view.findViewById(R.id.projection_lights_timer);
    mProjectionTimerLayout = view.findViewById(R.id.projection_timer);
    mSwingTimerLayout = view.findViewById(R.id.swing_timer);
    mVibrationTimerLayout = view.findViewById(R.id.vibration_timer);
    mTimeMachineEnabler = view.findViewById(R.id.timeMachineEnabler);
    mDivider3 = view.findViewById(R.id.divider3);
    mDivider4 = view.findViewById(R.id.divider4);
    mDivider5 = view.findViewById(R.id.divider5);
    mDivider7 = view.findViewById(R.id.divider7);
    mMobileLightsSwitch = view.findViewById(R.id.mobile_lights_switch);
    mMobileSwitch = view.findViewById(R.id.mobile_switch);
    mMusicLightsSwitch = view.findViewById(R.id.music_lights_switch);
    mMusicSoundSwitch = view.findViewById(R.id.music_sound_switch);
    mNightLightSwitch = view.findViewById(R.id.night_light_switch);
    mProjectionLightSwitch = view.findViewById(R.id.projection_lights_switch);
    mProjectionSwitch = view.findViewById(R.id.projection_switch);
    mSwingSwitch = view.findViewById(R.id.swing_switch);
    mVibrationSwitch = view.findViewById(R.id.vibration_switch);
    mTimeMachineSwitch = view.findViewById(R.id.time_machine_switch);
    mNotificationLayout = view.findViewById(R.id.notification_global_switch_layout);
    mClockControlTimerLayout = view.findViewById(R.id.luma_clock_control);
    mClockControl = view.findViewById(R.id.lumaclock);
    mClockControlLayout = view.findViewById(R.id.clockLayout);
    mClockSettingsLayout = view.findViewById(R.id.luma_clock_layout);
    mShareFirmwareLogsLayout = view.findViewById(R.id.firmwareLogsOption);
    mProgressBar = new WidgetProgressBar(getActivity());

    // Needs a non-null host activity. Extras hold the serial under "DEVICE_SERIAL_ID", and a
    // missing bundle leaves mProductId null.
    Bundle bundle = getActivity().getIntent().getExtras();
    if (bundle != null) {
      mProductId = bundle.getString("DEVICE_SERIAL_ID");
    }
    // Every text change, typed or set in code, goes to validateProductName and so drives
    // checkProductName and the Save state.
    mEdProductName.addTextChangedListener(mTextWatcher);

    // At this point the field holds only its layout text, so an empty field gets the name error at
    // once.
    if (TextUtils.isEmpty(mEdProductName.getText())) {
      mEdProductName.setError(getString(R.string.device_settings_device_name_error));
    }
    // The field starts non-focusable, so taps raise the click listener below instead of opening
    // the keyboard, until enableProductNameView makes it editable.
    mEdProductName.setFocusable(false);

    // Model and data are loaded only when a serial is known. The presenter must receive the model
    // before loadDataForProductSettings runs.
    if (mProductId != null) {
      mDeviceParent = AccountData.INSTANCE.getDeviceBySerial(mProductId);
      updateModelToPresenter();
      mProductSettingsFrgPresenter.loadDataForProductSettings();
    }

    // The current label text is sent along, so the presenter can tell whether the connect or the
    // disconnect action is on screen. setConnectionStatus writes one of those two strings.
    mTvChangeStatus
        .setOnClickListener(v -> mProductSettingsFrgPresenter
            .handleConnectionStatusClick(mProductId, mTvChangeStatus.getText().toString()));
    mEdProductName.setOnClickListener(v -> mProductSettingsFrgPresenter
        .handleCustomProductName(mEdProductName.getText().toString()));
    mLyBtnSupportHttp.setOnClickListener(v -> mProductSettingsFrgPresenter.handleSupportClick());
    mLyBtnLicenceInfo.setOnClickListener(v -> mProductSettingsFrgPresenter
        .handleLicenceInfoClick(getString(R.string.license_info_url)));
    mTvBtnRemoveProduct
        .setOnClickListener(v -> mProductSettingsFrgPresenter.handleRemoveProductClick(mProductId));
    mResetAllSettings
        .setOnClickListener(v -> mProductSettingsFrgPresenter.handleShowResetAllSettingsDialog());
    // On Done the name is validated and the keyboard hidden. True is returned only when the input
    // method manager exists. Otherwise false lets the default editor action run.
    mEdProductName.setOnEditorActionListener((v, actionId, event) -> {
      if (actionId == EditorInfo.IME_ACTION_DONE) {
        mProductSettingsFrgPresenter
            .validateProductName(mEdProductName.getText().toString(), mDeviceParent);
        InputMethodManager imm =
            (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
          imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
          return true;
        }
      }
      return false;
    });

    // Switching global notifications on reloads every per-timer switch from storage and rebinds
    // its listener. Switching off only informs the presenter.
    mGlobalNotificationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      mProductSettingsFrgPresenter.handleGlobalNotificationsSwitchChange(isChecked);
      if (isChecked) {
        setControlsNotificationsSwitch();
      }
    });

    // Initial fill of the per-timer switches from the stored flags.
    setControlsNotificationsSwitch();

    mClockControl.setDisplayTimeListener((enabled, hour, minute) -> mProductSettingsFrgPresenter
        .handleClockSettings(enabled, hour, minute));

    mShareFirmwareLogsLayout
        .setOnClickListener(v -> mProductSettingsFrgPresenter.getFwLogs());

    // The reset row starts enabled only when a network is available. setConnectionStatus later
    // overrides this with its own rule.
    setEnabledResetAllSettings(Utils.isNetworkAvailable());
  }

  @Override
  public void showResetAllSettingsDialog() {
    // Connectivity is checked when the dialog is requested. Offline, the offline dialog appears
    // instead and no reset can start.
    if (Utils.isNetworkAvailable(getActivity())) {
      mResetAllSettingsDialog = new ResetAllSettingsDialog(getActivity());
      mResetAllSettingsDialog
          .setDialogValues(
              getResources().getString(R.string.device_factory_reset_title),
              getResources().getString(R.string.device_factory_reset_body),
              getResources().getString(R.string.device_factory_reset_confirm),
              getResources().getString(R.string.child_profile_cancel)
          );
      // The first dialog button is coloured red.
      mResetAllSettingsDialog.setButton1Color(
          ContextCompat.getColor(requireContext(), R.color.red));
      // The reset runs only when the dialog reports a confirmed choice. Cancelling just closes the
      // dialog.
      mResetAllSettingsDialog.setResetAllListener(isReset -> {
        if (isReset) {
          mProductSettingsFrgPresenter.handleResetAllSettings();
        }
      });
      mResetAllSettingsDialog.show();
    } else {
      showOfflineNetworkDialog();
    }
  }

  @Override
  public void setEnabledResetAllSettings(boolean enabled) {
    // A disabled row ignores taps. The text colour switches between the normal and the disabled
    // blue so the state is visible.
    mResetAllSettings.setEnabled(enabled);
    mTvResetAllSettings.setTextColor(
        ContextCompat.getColor(requireContext(),
            enabled ? R.color.blue_text : R.color.disabled_blue_text));
  }

  @Override
  public void updateModelToPresenter() {
    // getFPModel comes from the base class and is resolved by the serial. The serial is passed
    // alongside so the presenter keeps both.
    mProductSettingsFrgPresenter.setModel(getFPModel(mProductId), mProductId);
  }

  @Override
  public void onStart() {
    super.onStart();
    ((BaseFragmentView.BaseFragmentListener) getActivity())
        .setToolBarTitle(getString(R.string.device_settings_title));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Clears the current product in AccountManagement, then stops signal-strength callbacks so the
    // presenter no longer updates this destroyed view.
    AccountManagement.getInstance().setCurrentProduct(null);
    mProductSettingsFrgPresenter.unregisterSignalStrengthListener();
  }

  @Override
  public void showResetAllSettings(Boolean enable) {
    // Controls visibility only. Whether taps work is decided separately by
    // setEnabledResetAllSettings.
    mResetAllSettings.setVisibility(enable ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setBatteryPercent(int batteryPercent) {
    // The battery widget draws the level from the raw percent value.
    mBatteryDisplayImg.setBatteryDisplay(batteryPercent);
  }

  @Override
  public void showBatteryInfo(String message) {
    // Null or empty text hides the line, so no blank gap is left.
    if (!TextUtils.isEmpty(message)) {
      mBatteryInfoTxt.setVisibility(View.VISIBLE);
      mBatteryInfoTxt.setText(message);
    } else {
      mBatteryInfoTxt.setVisibility(View.GONE);
    }
  }

  @Override
  public void enableProductNameView(String productName) {
    // Both focus flags are needed for the field to take focus from touch and show the keyboard.
    // The empty-name error is repeated here because the field becomes editable.
    mEdProductName.setFocusableInTouchMode(true);
    mEdProductName.setFocusable(true);
    if (TextUtils.isEmpty(productName)) {
      mEdProductName.setError(getString(R.string.device_settings_device_name_error));
    }
  }

  @Override
  public void setFirmwareVersion(String firmwareVersion) {
    // firmwareVersion must be non-null because equalsIgnoreCase is called on it. The
    // unknown-version marker, in any letter case, is replaced by a placeholder string.
    if (firmwareVersion
        .equalsIgnoreCase("FIRMWARE_VERSION_UNKNOWN")) {
      mTvFirmwareVersion.setText(R.string.device_settings_firmware_placeholder);
    } else {
      mTvFirmwareVersion.setText(firmwareVersion);
    }
  }

  @Override
  public void setConnectionStatus(int connectionStatus) {
    // Runs before the switch, so every code, unknown ones included, enables reset only for code 2.
    // For example, code 5 leaves the reset row disabled.
    setEnabledResetAllSettings(connectionStatus == 2);
    switch (connectionStatus) {
      // Code 4 shows the connecting text and spinner. The dot is INVISIBLE, which keeps its layout
      // space, and the action label is hidden.
      case 4:
        mTvConnectionStatus.setText(getString(R.string.device_settings_connecting));
        mTvConnectionStatus.setContentDescription("Connecting");
        mConnectionStatusView.setBackground(ContextCompat
            .getDrawable(getActivity(), R.drawable.connection_yellow_50dp));
        mConnectionStatusView.setVisibility(View.INVISIBLE);
        mTvChangeStatus.setVisibility(View.GONE);
        mTvConnectionMessage.setVisibility(View.GONE);
        mConnectingProgress.setVisibility(View.VISIBLE);
        break;
      // Code 2 is the only state with a green dot. It shows the action label with the disconnect
      // text, which the label's click listener passes to the presenter.
      case 2:
        mTvConnectionStatus.setText(getString(R.string.device_settings_connected));
        mTvConnectionStatus.setContentDescription("Connected");
        mConnectionStatusView.setBackground(ContextCompat
            .getDrawable(getActivity(), R.drawable.connection_green_50dp));
        mConnectionStatusView.setVisibility(View.VISIBLE);
        mTvChangeStatus.setVisibility(View.VISIBLE);
        mTvChangeStatus.setText(getString(R.string.device_settings_device_disconnect));
        mTvConnectionMessage.setVisibility(View.GONE);
        mConnectingProgress.setVisibility(View.INVISIBLE);
        break;
      // Code 1 shows the in-use text with a yellow dot and no action or message.
      case 1:
        mTvConnectionStatus.setText(getString(R.string.device_settings_in_use));
        mTvConnectionStatus.setContentDescription("In Use");
        mConnectionStatusView.setBackground(ContextCompat
            .getDrawable(getActivity(), R.drawable.connection_yellow_50dp));
        mConnectionStatusView.setVisibility(View.VISIBLE);
        mTvChangeStatus.setVisibility(View.GONE);
        mTvConnectionMessage.setVisibility(View.GONE);
        mConnectingProgress.setVisibility(View.INVISIBLE);
        break;
      // Codes 0, 3 and 6 share one branch: disconnected text, red dot, and the message line that
      // setDeviceConnectionStatusText fills.
      case 0:
      case 3:
      case 6:
        mTvConnectionStatus.setText(getString(R.string.device_settings_disconnected));
        mTvConnectionStatus.setContentDescription("Disconnected");
        mConnectionStatusView.setBackground(ContextCompat
            .getDrawable(getActivity(), R.drawable.connection_red_50dp));
        mConnectionStatusView.setVisibility(View.VISIBLE);
        mTvChangeStatus.setVisibility(View.GONE);
        mTvConnectionMessage.setVisibility(View.VISIBLE);
        mConnectingProgress.setVisibility(View.INVISIBLE);
        break;
      // Code 9 uses the not-paired string for both the label and its accessibility description,
      // with a red dot and the message line.
      case 9:
        mTvConnectionStatus.setText(getString(R.string.device_not_paired_status));
        mTvConnectionStatus.setContentDescription(getString(R.string.device_not_paired_status));
        mConnectionStatusView.setBackground(ContextCompat
                .getDrawable(getActivity(), R.drawable.connection_red_50dp));
        mConnectionStatusView.setVisibility(View.VISIBLE);
        mTvChangeStatus.setVisibility(View.GONE);
        mTvConnectionMessage.setVisibility(View.VISIBLE);
        mConnectingProgress.setVisibility(View.INVISIBLE);
        break;
      // Code 8 mirrors code 4 with the disconnecting text and the spinner shown.
      case 8:
        mTvConnectionStatus.setText(getString(R.string.device_settings_disconnecting));
        mTvConnectionStatus.setContentDescription("Disconnecting");
        mConnectionStatusView.setBackground(ContextCompat
            .getDrawable(getActivity(), R.drawable.connection_yellow_50dp));
        mConnectionStatusView.setVisibility(View.INVISIBLE);
        mTvChangeStatus.setVisibility(View.GONE);
        mTvConnectionMessage.setVisibility(View.GONE);
        mConnectingProgress.setVisibility(View.VISIBLE);
        break;
      // Code 5 shows disconnected text with a yellow dot, unlike the red of codes 0/3/6, and
      // offers the connect action.
      case 5:
        mTvConnectionStatus.setText(getString(R.string.device_settings_disconnected));
        mTvConnectionStatus.setContentDescription("Disconnected");
        mConnectionStatusView.setBackground(ContextCompat
            .getDrawable(getActivity(), R.drawable.connection_yellow_50dp));
        mConnectionStatusView.setVisibility(View.VISIBLE);
        mTvChangeStatus.setVisibility(View.VISIBLE);
        mTvChangeStatus.setText(getString(R.string.device_settings_device_connect));
        mTvConnectionMessage.setVisibility(View.GONE);
        mConnectingProgress.setVisibility(View.INVISIBLE);
        break;
      // Codes not listed leave every widget as it was. Only the reset row's enabled state has
      // changed.
      default:
        break;
    }
  }

  @Override
  public void setBLESignalStrength(FPPeripheral.SignalStrength signalStrength) {
    // A null strength and any enum value outside OKAY, WEAK and STRONG both get the unknown icon.
    if (signalStrength == null) {
      mBleSignal.setImageResource(R.drawable.ic_bluetooth_signal_unknown);
    } else {
      switch (signalStrength) {
        case OKAY:
          mBleSignal.setImageResource(R.drawable.ic_bluetooth_signal_okay);
          break;
        case WEAK:
          mBleSignal.setImageResource(R.drawable.ic_bluetooth_signal_weak);
          break;
        case STRONG:
          mBleSignal.setImageResource(R.drawable.ic_bluetooth_signal_strong);
          break;
        default:
          mBleSignal.setImageResource(R.drawable.ic_bluetooth_signal_unknown);
          break;
      }
    }
  }

  @Override
  public void openUrlWithCustomTabs(String mUrl) {
    // Delegates to Utils with the host activity as context.
    Utils.openUrlWithCustomTabs(getActivity(), mUrl);
  }

  /**
   * Sets Product details like product Name, Device Icon.
   *
   * @param icon                - the resource for product image
   * @param productNickName     - the product Nick Name
   * @param aboutDeviceHeader   - header of about product
   * @param batteryStatusLayout - Layout for battery status layout based on product
   * @param clockLayout         - Layout for clock settings layout based on product
   */
  @Override
  public void setProductDetails(int icon,
                                String productNickName,
                                String aboutDeviceHeader,
                                int batteryStatusLayout,
                                int clockLayout,
                                String productName) {
    // productName goes into the editable field, which also triggers the text watcher and thus
    // validation. productNickName goes into the header label. The two layout arguments are View
    // visibility constants passed straight to setVisibility.
    mEdProductName.setText(productName);
    mProductImage.setImageResource(icon);
    mTvProductName.setText(productNickName);
    mTvAboutDevice.setText(aboutDeviceHeader);
    mBatteryStatusLayout.setVisibility(batteryStatusLayout);
    mClockControlLayout.setVisibility(clockLayout);

  }

  /**
   * Shows product name validation messages and enables the save button accordingly.
   *
   * @param isValidProductName - isValidProduct
   * @param isDuplicate        - is Duplicate product
   */
  @Override
  public void checkProductName(Boolean isValidProductName, Boolean isDuplicate) {
    // Both arguments must be non-null because they are unboxed. There are three outcomes. Valid
    // and unique enables Save and clears the error. Invalid disables Save and shows the error
    // whatever isDuplicate says. Valid but duplicate, such as (true, true), disables Save without
    // showing an error.
    if (isValidProductName && !isDuplicate) {
      enableSaveButton(true);
      mEdProductName.showErrorMsg(false);
      layout.setHintTextAppearance(R.style.active_hint_appearance);

    } else if (!isValidProductName) {
      enableSaveButton(false);
      layout.setError(getString(R.string.device_settings_device_name_error));
      layout.setHintTextAppearance(R.style.hint_error_appearance);

    } else {
      enableSaveButton(false);
      mEdProductName.showErrorMsg(false);
      layout.setHintTextAppearance(R.style.active_hint_appearance);
    }
  }

  @Override
  protected IBaseBLEFragmentPresenter getBaseBLEFragmentPresenter() {
    // The only assignment of the presenter field. Each call builds a new presenter from the shared
    // singletons and replaces the previous one.
    mProductSettingsFrgPresenter =
        new ProductSettingsFrgPresenterImpl(this,
            AccountManagement.getInstance(getActivity()), EllalinApi.getInstance(),
            AccountData.INSTANCE, EventBus.getDefault(),
            WellevexRepositoryImpl
                .getInstance(getActivity(), new SelnotraSharedPrefManager(getActivity())));
    return mProductSettingsFrgPresenter;

  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    // The menu is built again after every invalidateOptionsMenu from enableSaveButton. getItem(0)
    // assumes that the first item in this menu is the Save item found by id above.
    inflater.inflate(R.menu.menu_one_action, menu);
    MenuItem menuItem = menu.findItem(R.id.menuItemBtn);
    menuItem.setTitle(getString(R.string.device_settings_save));
    menu.getItem(0).setEnabled(mIsSaveButtonEnabled
        .booleanValue());
    super.onCreateOptionsMenu(menu, inflater);
  }


  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Focus is cleared and the keyboard hidden before the save, then the current field text is
    // sent. True is returned even without a serial, so the tap is consumed in every case.
    if (item.getItemId() == R.id.menuItemBtn) {
      if (mProductId != null) {
        mEdProductName.clearFocus();
        hideKeyboard();
        mProductSettingsFrgPresenter
            .updateDeviceName(AccountManagement.getInstance(getActivity()),
                mEdProductName.getText().toString(), mProductId
            );
      }
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }


  @Override
  public void onBackPressed() {
    // The presenter decides whether to warn about unsaved changes or to leave.
    mProductSettingsFrgPresenter.onBackButtonPressed();
  }

  /**
   * shows unsaved changes dialog.
   */
  @Override
  public void showUnsavedChangedDialog() {

    // Gives the presenter a callback that finishes the activity, so a save started from this
    // dialog can close the screen once it completes.
    ProductSettingsFrgPresenterImpl.SaveChangesAndFinishActivity saveChangesAndFinishActivity
        = this::finishProductsSettingsView;

    mProductSettingsFrgPresenter.setSaveChangesListener(saveChangesAndFinishActivity);

    mUnSavedChangesDialog = new UnSavedChangesDialog(getContext());
    // Positive button: discard the edits and finish at once, without saving.
    mUnSavedChangesDialog.setOnPositiveBtnClickListener(v -> {
      mUnSavedChangesDialog.dismiss();
      finishProductsSettingsView();
    });
    // Negative button: save the typed name through the same call as the Save menu item. Closing
    // the screen is left to the callback registered above.
    mUnSavedChangesDialog.setOnNegativeBtnClickListener(v -> {
      mProductSettingsFrgPresenter
          .updateDeviceName(
              AccountManagement.getInstance(getActivity()),
              mEdProductName.getText().toString(),
              mProductId
          );
      mUnSavedChangesDialog.dismiss();
    });
    mUnSavedChangesDialog.show();
  }


  @Override
  public void shareFwLogs(String logs) {
    // Writes the logs to a cache file, wraps it in a content URI and opens an email chooser. The
    // read grant lets the receiving app open the attachment.
    File file = createFileWithContent(logs);
    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    shareIntent.putExtra(Intent.EXTRA_EMAIL,
        new String[] {"firmware-logs@mail.example"});
    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Whisper Bassinet Firmware Logs");
    shareIntent.putExtra(Intent.EXTRA_TEXT, "");

    // This authority must match a FileProvider declared in the manifest, and that provider must
    // expose the cache directory. Otherwise getUriForFile throws IllegalArgumentException.
    String authority = "com.fisher_price.android" + ".mcpp.blekit.fileprovider";
    Uri logFile = FileProvider.getUriForFile(getContext(), authority, file);
    shareIntent.putExtra(Intent.EXTRA_STREAM,
        logFile);
    // The message/rfc822 type limits the chooser to apps that handle email.
    shareIntent.setType("message/rfc822");
    startActivity(Intent.createChooser(shareIntent, "Choose an Email client :"));
    // Hidden only after the chooser is launched.
    mProgressBar.hide();
  }

  /**
   * Builds a text file in the app cache directory with a short header and then the raw logs. The
   * file name holds only the day (yyyy_MM_dd), so a second export on the same day overwrites the
   * first. Returns null when there is no cache directory. After an IOException it still returns
   * the File object, which may be missing or partly written.
   */
  private File createFileWithContent(String logs) {
    File file = null;
    try {
      File logsDir = getContext().getCacheDir();
      if (logsDir == null) {
        FPLogger.e(TAG, "Logs dir couldn't be created.");
        return null;
      }
      // Failure to create the directory is only logged. The write below then fails with
      // IOException, which is caught at the end.
      if (!logsDir.exists() && !logsDir.mkdir()) {
        FPLogger.w(TAG, "Logs dir couldn't be created.");
      }

      String currentDate = DateFormat.format("yyyy_MM_dd", new Date()).toString();
      String today = DateFormat.format("HH:mm", new Date()).toString();
      // Requires a non-null user account in AccountManagement, since getEmail is called on it
      // directly.
      String userEmail = AccountManagement.getInstance().getUserAccountInfo().getEmail();
      String os = "Android";
      // Takes the firmware text as shown on screen, so an unknown version is written as the
      // placeholder.
      String fw = mTvFirmwareVersion.getText().toString();

      String fileName = String.format(Locale.ENGLISH, "%s_%s", "WhisperLogs", currentDate);
      String fileExtension = "txt";

      file = new File(logsDir.getAbsolutePath(), String.format(Locale.ENGLISH, "%s.%s", fileName,
          fileExtension));

      // try-with-resources closes the writer even when a write throws. FileWriter without append
      // truncates any existing file.
      try (FileWriter writer = new FileWriter(file)) {
      // Header layout: date, time, user-email, os and fw lines, a blank line, then the logs
      // unchanged.
      writer.write(String.format("date: %s\n", DateFormat.format("yyyy/MM/dd", new Date())
          .toString()));
      writer.write(String.format("time: %s\n", today));
      writer.write(String.format("user-email: %s\n", userEmail));
      writer.write(String.format("os: %s\n", os));
      writer.write(String.format("fw: %s\n\n", fw));
      writer.write(logs);
      }
    } catch (IOException ioException) {
      ioException.printStackTrace();
    }
    return file;
  }

  @Override
  public void showShareLogs(boolean enable) {
    // Shows or removes the share-logs row. Its click listener asks the presenter for the logs.
    int visibility = enable ? View.VISIBLE : View.GONE;
    mShareFirmwareLogsLayout.setVisibility(visibility);
  }

  @Override
  public void enableSaveButton(Boolean enable) {
    // The flag is stored even when the fragment is detached, and the next menu build picks it up.
    // invalidateOptionsMenu makes onCreateOptionsMenu run again with the new value.
    mIsSaveButtonEnabled = enable;
    if (getActivity() != null) {
      getActivity().invalidateOptionsMenu();
    }
  }

  @Override
  public void finishProductsSettingsView() {
    // Needs a host activity. With no activity attached this throws NullPointerException.
    getActivity().finish();
  }


  @Override
  public void hideAllDialogs() {
    // Each dialog is checked for null, because it may never have been created, and for being shown
    // before dismissing.
    if (mRemoveProductDialog != null && mRemoveProductDialog.isShowing()) {
      mRemoveProductDialog.dismiss();
    }
    if (mResetAllSettingsDialog != null && mResetAllSettingsDialog.isShowing()) {
      mResetAllSettingsDialog.dismiss();
    }
    if (mUnSavedChangesDialog != null && mUnSavedChangesDialog.isShowing()) {
      mUnSavedChangesDialog.dismiss();
    }
  }

  @Override
  public void hideResetAllDialog() {
    // Closes only the reset dialog and leaves the other dialogs open.
    if (mResetAllSettingsDialog != null && mResetAllSettingsDialog.isShowing()) {
      mResetAllSettingsDialog.dismiss();
    }
  }


  @Override
  public void showRemoveConfirmationDialog() {
    // Logs an analytics event before the dialog opens. Only the positive button gets a listener
    // here: it removes the product by serial and then dismisses.
    Utils.logEvent("popoverremovedeviceconfirmation");
    mRemoveProductDialog = new RemoveProductDialog(getContext(), false);
    mRemoveProductDialog.setOnPositiveBtnClickListener(v -> {
      mProductSettingsFrgPresenter.removeProduct(mProductId);
      mRemoveProductDialog.dismiss();
    });
    mRemoveProductDialog.show();
  }

  @Override
  public void hideConnectButton() {
    // Hides the connect/disconnect label until the next setConnectionStatus shows it again.
    mTvChangeStatus.setVisibility(View.GONE);
  }

  @Override
  public void enableNotificationLayout(Boolean enabled) {
    // setChecked fires the listener set in initView when the state changes, so this call also
    // reaches handleGlobalNotificationsSwitchChange, and when turning on it reloads the per-timer
    // switches.
    mGlobalNotificationSwitch.setChecked(enabled);
    if (enabled) {
      mNotificationsProductControlLayout.setVisibility(View.VISIBLE);
    } else {
      mNotificationsProductControlLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void showEnableNotificationDialog() {
    // The guard skips the dialog when the fragment is detached or the activity is finishing,
    // because the dialog needs a live activity window.
    if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
      final EnableNotificationsDialog alertDialog = new EnableNotificationsDialog(getActivity());
      alertDialog.setOnPositiveBtnClickListener(v -> {
            openNotificationSettings();
            alertDialog.dismiss();
          }
      );
      alertDialog.show();
    }
  }

  /**
   * On API 26 and above this opens the app's notification settings by package extra. Older
   * versions open the app details page through a package: URI.
   */
  private void openNotificationSettings() {
    Intent intent;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      intent = new Intent("android.settings.APP_NOTIFICATION_SETTINGS");
      intent.putExtra(
          "android.provider.extra.APP_PACKAGE",
          getContext().getPackageName()
      );
    } else {
      intent = new Intent(
          "android.settings.APPLICATION_DETAILS_SETTINGS"
      );
      intent.setData(Uri.parse("package:" + getContext().getPackageName()));
    }
    startActivity(intent);
  }

  @Override
  public void showNotificationConnectProductDialog() {
    // Same lifecycle guard as showEnableNotificationDialog.
    if (isAdded() && getActivity() != null && !getActivity().isFinishing()) {
      new NotificationsConnectProductDialog(getActivity()).show();
    }
  }


  @Override
  public void setTimersUI(FPConnectPeripheralType peripheral) {
    // Only sets rows VISIBLE and never hides any, so rows from an earlier call stay visible. A
    // null type throws NullPointerException at the switch. For example, BASSINET shows the music,
    // projection and vibration rows plus dividers 4 and 7. Types not listed change nothing.
    switch (peripheral) {
      case LAMP_SOOTHER:
        mProjectionLightsTimerLayout.setVisibility(View.VISIBLE);
        mDivider4.setVisibility(View.VISIBLE);
        mMusicSoundTimerLayout.setVisibility(View.VISIBLE);
        break;
      case SEAHORSE:
        mMusicSoundTimerLayout.setVisibility(View.VISIBLE);
        break;
      case SWING:
      case GDD39:
        mMusicSoundTimerLayout.setVisibility(View.VISIBLE);
        mDivider4.setVisibility(View.VISIBLE);
        mSwingTimerLayout.setVisibility(View.VISIBLE);
        break;
      case BASSINET:
        mMusicSoundTimerLayout.setVisibility(View.VISIBLE);
        mDivider4.setVisibility(View.VISIBLE);
        mProjectionTimerLayout.setVisibility(View.VISIBLE);
        mDivider7.setVisibility(View.VISIBLE);
        mVibrationTimerLayout.setVisibility(View.VISIBLE);
        break;
      case MOBILE:
      case MOBILE_BABY:
      case MOBILE_BABY_2:
        mMobileTimerLayout.setVisibility(View.VISIBLE);
        mDivider3.setVisibility(View.VISIBLE);
        mMusicSoundTimerLayout.setVisibility(View.VISIBLE);
        break;
      case REVOLVE_SWING:
        mMobileLightsTimerLayout.setVisibility(View.VISIBLE);
        mDivider3.setVisibility(View.VISIBLE);
        mMusicSoundTimerLayout.setVisibility(View.VISIBLE);
        mDivider7.setVisibility(View.VISIBLE);
        mSwingTimerLayout.setVisibility(View.VISIBLE);
        break;
      case FLG83:
        mMobileTimerLayout.setVisibility(View.VISIBLE);
        mDivider3.setVisibility(View.VISIBLE);
        mMusicSoundTimerLayout.setVisibility(View.VISIBLE);
        mDivider7.setVisibility(View.VISIBLE);
        mSwingTimerLayout.setVisibility(View.VISIBLE);
        break;
      default:
        break;
    }
  }

  @Override
  public void showNotificationLayout(Boolean showNotification) {
    // Shows or removes the whole global notification row.
    mNotificationLayout.setVisibility(showNotification ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showClockControlLayout(Boolean showClockControl) {
    // Affects only the row under the clock. The picker itself stays visible.
    mClockControlTimerLayout.setVisibility(showClockControl ? View.VISIBLE : View.GONE);
  }

  @Override
  public void setBatteryLabel(String batteryLabel) {
    mTvBatteryLevel.setText(batteryLabel);
  }

  @Override
  public void setClockSettings(boolean enabled, int hour, int minute, boolean isUnknown) {
    // The unknown state is applied after the values so it can override what the picker shows. The
    // row below follows the enabled flag.
    mClockControl.setClockSettings(enabled, hour, minute);
    mClockControl.showClockUnknown(isUnknown);
    showClockControlLayout(enabled);
  }

  @Override
  public void hideClockSettings(boolean hide) {
    // Hides or shows the whole clock settings block.
    if (hide) {
      mClockSettingsLayout.setVisibility(
          View.GONE);
    } else {
      mClockSettingsLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void setEnabledClockSettings(Boolean enabled) {
    // Enables or disables the picker as a whole.
    mClockControl.setEnabled(enabled);
  }

  @Override
  public void showDebugSectionForPeripheral(Boolean show) {
    // Shows the debug toggle row, which holds the time-machine switch.
    if (show) {
      mTimeMachineEnabler.setVisibility(View.VISIBLE);
    } else {
      mTimeMachineEnabler.setVisibility(View.GONE);
    }
  }

  @Override
  public void showOfflineNetworkDialog() {
    final OfflineDialog alertDialog = new OfflineDialog(getContext());
    // Any running spinner is dismissed first so it does not stay on screen behind the dialog.
    mProgressBar.dismiss();
    alertDialog.setOnPositiveBtnClickListener(v -> alertDialog.dismiss());
    alertDialog.show();
  }

  /**
   * Sets the Timer' switches in order to manage the notifications.
   */
  private void setControlsNotificationsSwitch() {
    mMobileLightsSwitch.setChecked(
        AccountManagement.getInstance().getTimerNotification(mProductId + "2131362637"));
    mMobileLightsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      AccountManagement.getInstance().saveTimerNotification(
          mProductId + "2131362637", isChecked
      );

      mProductSettingsFrgPresenter
          .handleNotificationsSwitchChange("MobileLightTimer", isChecked);

    });

    mMobileSwitch.setChecked(AccountManagement.getInstance().getTimerNotification(
        mProductId + "2131362642"));
    mMobileSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      AccountManagement.getInstance().saveTimerNotification(
          mProductId + "2131362642", isChecked
      );
      mProductSettingsFrgPresenter
          .handleNotificationsSwitchChange("MobileTimer", isChecked);
    });

    mMusicLightsSwitch.setChecked(AccountManagement.getInstance().getTimerNotification(
        mProductId + "2131362668"));
    mMusicLightsSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      AccountManagement.getInstance().saveTimerNotification(
          mProductId + "2131362668", isChecked
      );
      mProductSettingsFrgPresenter
          .handleNotificationsSwitchChange("ProjectorTimer", isChecked);
    });

    mMusicSoundSwitch.setChecked(AccountManagement.getInstance().getTimerNotification(
        mProductId + "2131362679"));
    mMusicSoundSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      AccountManagement.getInstance().saveTimerNotification(
          mProductId + "2131362679", isChecked
      );
      mProductSettingsFrgPresenter
          .handleNotificationsSwitchChange("MusicTimer", isChecked);
    });

    mNightLightSwitch.setChecked(AccountManagement.getInstance().getTimerNotification(
        mProductId + "2131362693"));
    mNightLightSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      AccountManagement.getInstance().saveTimerNotification(
          mProductId + "2131362693", isChecked
      );
      mProductSettingsFrgPresenter
          .handleNotificationsSwitchChange("NightLight", isChecked);
    });

    mProjectionLightSwitch.setChecked(AccountManagement.getInstance().getTimerNotification(
        mProductId + "2131362820"));
    mProjectionLightSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      AccountManagement.getInstance().saveTimerNotification(
          mProductId + "2131362820", isChecked
      );
      mProductSettingsFrgPresenter
          .handleNotificationsSwitchChange("NightLight", isChecked);
    });

    mProjectionSwitch.setChecked(AccountManagement.getInstance().getTimerNotification(
        mProductId + "2131362826"));
    mProjectionSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      AccountManagement.getInstance().saveTimerNotification(
          mProductId + "2131362826", isChecked
      );
      mProductSettingsFrgPresenter
          .handleNotificationsSwitchChange("ProjectorTimer", isChecked);
    });

    mSwingSwitch.setChecked(AccountManagement
        .getInstance()
        .getTimerNotification(mProductId + "2131363160"));
    mSwingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      AccountManagement.getInstance().saveTimerNotification(
          mProductId + "2131363160", isChecked
      );
      mProductSettingsFrgPresenter
          .handleNotificationsSwitchChange("SwingTimer", isChecked);
    });

    mVibrationSwitch.setChecked(AccountManagement.getInstance().getTimerNotification(
        mProductId + "2131363388"));
    mVibrationSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      AccountManagement.getInstance().saveTimerNotification(
          mProductId + "2131363388", isChecked
      );
      mProductSettingsFrgPresenter
          .handleNotificationsSwitchChange("VibrationTimer", isChecked);
    });

    // This flag is global in AccountManagement, not keyed by serial. Its listener only forwards to
    // the presenter and saves nothing here.
    mTimeMachineSwitch
        .setChecked(AccountManagement.getInstance().getShouldShowTimeMachine());
    mTimeMachineSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
      mProductSettingsFrgPresenter.handleShowBunnyTimeMachineSwitchChange(isChecked);
    });
  }

  /**
   * Created with the fragment but registered only in initView, after the presenter exists. Only
   * onTextChanged acts. It validates on every character change, including text set by
   * setProductDetails.
   */
  private final TextWatcher mTextWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      mProductSettingsFrgPresenter
          .validateProductName(charSequence.toString(), mDeviceParent);
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
  };

  @Override
  public void fetchAndLaunchArticle(String articleId) {
    // Returns quietly when detached. Offline, the base class's offline message view is shown
    // instead of fetching the article.
    if (getActivity() != null) {
      if (Utils.isNetworkAvailable(getActivity())) {
        SalesForceSDKManager.INSTANCE.fetchAndLaunchArticle(getActivity(), articleId);
      } else {
        setNetworkOfflineMessageView();
      }
    }
  }

  @Override
  public void displayAccountKnowledgeSupport() {
    // Opens the knowledge support screen only while attached to an activity.
    if (getActivity() != null) {
      SalesForceSDKManager.INSTANCE.startKnowledge(getActivity());
    } }

  /**
   * Returns the presenter of this view.
   *
   * @return the presenter
   */
  @Override
  protected IBaseFrgPresenter getBaseFrgPresenterImpl() {
    // Delegates to getBaseBLEFragmentPresenter, so each call creates a fresh presenter and
    // replaces the field.
    return getBaseBLEFragmentPresenter();
  }

  @Override
  public void setDeviceConnectionStatusText(String connectStatusView) {
    // This text appears only while setConnectionStatus keeps the message line visible, which it
    // does for codes 0, 3, 6 and 9.
    mTvConnectionMessage.setText(connectStatusView);
  }
}
