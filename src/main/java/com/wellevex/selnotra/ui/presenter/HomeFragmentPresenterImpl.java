/*
 * Builds the home dashboard list and keeps it in step with both the account's devices and the BLE
 * models reported by FPManager. Account devices arrive from the repository, either from the local
 * store or from the server, and setDeviceListToAdapter stores them in mServerDevicesList, keeping
 * each card's expand state. It then calls discoverAvailableDevices, which attaches matching BLE
 * models, adds one "add device" card per unpaired product type and a music-on-the-go card, and
 * pushes the combined list to the fragment. Server results also go through DeviceCleaner on a
 * background thread, which drops pairing data for BLE models whose serial is not in the account
 * before the list is set again. The shared flag isFromRefreshCache decides whether firmware update
 * checks run on a given rebuild.
 */
package com.wellevex.selnotra.ui.presenter;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.norbeza.api.ble.FPManager;
import com.norbeza.api.constants.FPBLEConstants;
import com.norbeza.api.constants.FPBLEPeripheralConstants;
import com.norbeza.api.models.FPModel;
import com.norbeza.api.models.FPSmartModel;
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.norbeza.smartconnect.api.models.FPMagicModel;
import com.wellevex.selnotra.App;
import com.wellevex.selnotra.pojos.HomeDevice;
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.BunnyControlHomeFrgPresenterImpl;
import com.wellevex.selnotra.ui.fragments.interfaces.IHomeDeviceListFragment;
import com.wellevex.selnotra.ui.mog.MusicOnGoManager;
import com.wellevex.selnotra.ui.presenter.interfaces.IHomeFragmentPresenter;
import com.ellalin.api.EllalinApi;
import com.ellalin.common.app.BaseApplication;
import com.ellalin.common.database.WellevexRepositoryImpl;
import com.ellalin.common.database.repostory.ChildRepository;
import com.ellalin.common.database.repostory.DeviceRepository;
import com.ellalin.common.managers.MagicOtaManager;
import com.ellalin.common.managers.OTAManager;
import com.ellalin.common.pojos.DeviceParent;
import com.ellalin.common.pojos.events.DeviceRemoveEvent;
import com.ellalin.common.pojos.events.DisplayFeedbackBannerEvent;
import com.ellalin.common.pojos.events.RefreshDevicesEvent;
import com.ellalin.common.ui.presenter.BaseBLEFragmentPresenterImpl;
import com.ellalin.common.utils.AccountData;
import com.ellalin.common.utils.AccountManagement;
import com.ellalin.common.utils.LogUtil;
import com.ellalin.common.utils.SharedPrefManager;
import com.ellalin.common.utils.Utils;
import com.ellalin.events.ServiceNetworkEvent;
import com.ellalin.pojos.Child;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import kotlin.Unit;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragmentPresenterImpl extends BaseBLEFragmentPresenterImpl
        implements IHomeFragmentPresenter {
    public static final String TAG = HomeFragmentPresenterImpl.class.getSimpleName();
    /**
     * Set to true only when mCountDownTimer finishes, and never reset here; it is public and
     * static, so other classes read the same value for every presenter instance.
     */
    public static boolean mShowActualDisconnectState = false;

    private IHomeDeviceListFragment mIHomeDeviceListFragment;
    private WellevexRepositoryImpl mWellevexRepository;
    /**
     * Account devices with a non-zero product image, rebuilt by setDeviceListToAdapter;
     * discoverAvailableDevices reorders this list in place and attaches BLE models to its entries.
     */
    private ArrayList<HomeDevice> mServerDevicesList = new ArrayList<>();
    /**
     * Number of (account device, BLE model) pairs matched by serial in the last
     * discoverAvailableDevices pass; checkForUpdates asks the App for time approval only when this
     * is above zero.
     */
    private int mFPAssociatedModelCount = 0;
    /**
     * True when a rebuild comes from a BLE broadcast or a cache refresh; checkForUpdates then
     * skips firmware checks unless the App approves the time. It is cleared at the end of
     * discoverAvailableDevices and by both account-load methods.
     */
    private boolean isFromRefreshCache = false;
    /**
     * Starts true, so the first handleOnResume runs showWhatsNewDialog; that method sets it only
     * on the branch where the stored version is lower.
     */
    private boolean mShouldShowWhatsNewDialog = true;
    private boolean isActivityVisible = false;
    /**
     * Snapshot of the previous mServerDevicesList, taken before each rebuild, so getStatus can
     * carry each card's expand state into the new list.
     */
    private ArrayList<HomeDevice> mTempServerDevicesList = new ArrayList<>();
    /**
     * Static, so only the first onRefreshAccountData across all instances shows the progress bar;
     * it is then set false and never set true again here.
     */
    public static boolean mShowProgressBar = true;

    /**
     * Passed to DeviceCleaner and getServerDeviceParents; DeviceCleaner calls it from
     * onPostExecute, so the cleaned list reaches setDeviceListToAdapter on the main thread.
     */
    private final DeviceCleaner.DeviceCleanerCallback mDeviceCleanerCallback = list -> setDeviceListToAdapter(list);

    public HomeFragmentPresenterImpl(IHomeDeviceListFragment iHomeDeviceListFragment, WellevexRepositoryImpl mWellevexRepository) {
        super(iHomeDeviceListFragment);
        this.mIHomeDeviceListFragment = iHomeDeviceListFragment;
        this.mWellevexRepository = mWellevexRepository;
        // Clears a static sync flag on the bunny control presenter each time a home presenter is
        // built.
        BunnyControlHomeFrgPresenterImpl.Companion.setSBunnySynced(false);
    }

    /**
     * Only updates preferences and mShouldShowWhatsNewDialog; it makes no UI call itself. If the
     * stored value is the current code or the first-install marker, it just saves the current
     * code. If it is lower, it also resets the feedback, banner and ratings flags. If it is
     * higher, nothing changes.
     */
    private void showWhatsNewDialog() {
        int previousVersion = SharedPrefManager.getPreviousVersion();
        // 2012235733 is the current app version code
        if (previousVersion == 2012235733
                || previousVersion == SharedPrefManager.FIRST_INSTALL_VERSION) {
            SharedPrefManager.savePreviousVersion(2012235733);
        } else if (2012235733 > previousVersion) {
            SharedPrefManager.savePreviousVersion(2012235733);
            SharedPrefManager.saveFeedbackSent(false);
            SharedPrefManager.saveShouldShowFeedbackBanner(false);
            SharedPrefManager.saveRatingsBannerTapped(false);
            // handleOnResume sets isActivityVisible to true before calling this, so on that path
            // the flag becomes false and later resumes skip this method.
            if (isActivityVisible) {
                mShouldShowWhatsNewDialog = false;
            } else {
                mShouldShowWhatsNewDialog = true;
            }
        }
    }

    /**
     * Refreshes the device list when a BLE broadcast message arrives.
     */
    @Override
    public void processBLEBroadcastMessage(String action, Bundle bundle) {
        // Set before the rebuild so that broadcast-driven refreshes do not start firmware checks
        // unless the App approves the time; discoverAvailableDevices clears it again at its end.
        isFromRefreshCache = true;
        discoverAvailableDevices();
    }

    /**
     * Checks for paired and unpaired devices and --> 1) Adds one "add device" entry with its image per unpaired product type 2) Links account devices to their FPModels 3) Gives a list of devices that are to be shown to the user
     */
    @Override
    public void discoverAvailableDevices() {
        ArrayList<HomeDevice> unpairedDevices = new ArrayList<>();

        // Live BLE models from FPManager; the add-card pass below runs only when this array is
        // non-null and non-empty.
        ArrayList<FPModel> fpModels = FPManager.instance().getModelsArray();
        if (fpModels != null && !fpModels.isEmpty()) {
            // One flag per product type, so each type gets at most one add card per pass. For
            // example, two unpaired SEAHORSE models and one SLEEPER give two cards: the first
            // seahorse and the sleeper.
            boolean hasSeahorse = false;
            boolean hasLampSoother = false;
            boolean hasSleeper = false;
            boolean hasFLG83 = false;
            boolean hasGMN58 = false;
            boolean hasGLD09 = false;
            boolean hasGHP38 = false;

            boolean hasPairable;
            for (FPModel pairableModel : fpModels) {
                // Reset for each model; it turns true only when this model is the first unpaired
                // one of its type in this pass.
                hasPairable = false;
                LogUtil.info(TAG, "processBLEBroadcastMessage: " + pairableModel.getPeripheralType() + " connection status: " + pairableModel.getPeripheralConnStatus());
                // Only models in this not-connected, not-paired, not-in-pairing-mode status can
                // produce an add card; models in other statuses are skipped.
                if (pairableModel.getPeripheralConnStatus() == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE) {
                    if (!hasSeahorse &&
                            pairableModel.getPeripheralType().getValue() == FPConnectPeripheralType.SEAHORSE.getValue()) {
                        hasSeahorse = true;
                        hasPairable = true;
                    } else if (!hasLampSoother &&
                            pairableModel.getPeripheralType().getValue() == FPConnectPeripheralType.LAMP_SOOTHER.getValue()) {
                        hasLampSoother = true;
                        hasPairable = true;
                    } else if ((!hasSleeper &&
                            pairableModel.getPeripheralType().getValue() == FPConnectPeripheralType.SLEEPER.getValue()) ||
                            (!hasSleeper &&
                                    pairableModel.getPeripheralType().getValue() == FPConnectPeripheralType.DELUXE_SLEEPER.getValue())) {
                        hasSleeper = true;
                        hasPairable = true;
                    } else if (!hasFLG83 &&
                            pairableModel.getPeripheralType().getValue() == FPConnectPeripheralType.FLG83.getValue()) {
                        hasFLG83 = true;
                        hasPairable = true;
                    } else if (!hasGMN58 &&
                            pairableModel.getPeripheralType().getValue() == FPConnectPeripheralType.GMN58.getValue()) {
                        hasGMN58 = true;
                        hasPairable = true;
                    } else if (!hasGLD09 &&
                            pairableModel.getPeripheralType().getValue() == FPConnectPeripheralType.GLD09.getValue()) {
                        hasGLD09 = true;
                        hasPairable = true;
                    } else if (!hasGHP38 &&
                            pairableModel.getPeripheralType().getValue() == FPConnectPeripheralType.GHP38.getValue()) {
                        hasGHP38 = true;
                        hasPairable = true;
                    }

                    if (hasPairable) {
                        DeviceParent parent = new DeviceParent(false);
                        // add device card
                        parent.setViewType(101);
                        parent.setProductImage(Utils.getAddDeviceImageByPeripheralType(pairableModel.getPeripheralType()));
                        // The cast needs getPeripheralType to return an FPConnectPeripheralType at
                        // runtime; otherwise it throws ClassCastException.
                        parent.setPeripheralType((FPConnectPeripheralType) pairableModel.getPeripheralType());
                        HomeDevice deviceObject = new HomeDevice(parent);
                        deviceObject.setFpModel(pairableModel);
                        unpairedDevices.add(deviceObject);
                    }
                }
            }
        }
        // Final order: add cards first, then the music-on-the-go card, then account devices not
        // already in the list.
        ArrayList<HomeDevice> tempServerDevices = new ArrayList<>(unpairedDevices);
        tempServerDevices.add(getMusicOnGoProduct());
        // Reset before the matching loop below recounts, so the count covers only this pass.
        mFPAssociatedModelCount = 0;
        // Moves GDD39 devices to the front of mServerDevicesList. Stream filters keep order within
        // each group, so [A, G1, B, G2] becomes [G1, G2, A, B].
        long numberOfGddDevices = mServerDevicesList.stream()
                .filter(parent -> parent.getDeviceParent().getPeripheralType() == FPConnectPeripheralType.GDD39)
                .count();
        if (numberOfGddDevices > 0) {
            List<HomeDevice> devices = mServerDevicesList.stream()
                    .filter(parent -> parent.getDeviceParent().getPeripheralType() == FPConnectPeripheralType.GDD39)
                    .collect(Collectors.toList());
            List<HomeDevice> otherDevices = mServerDevicesList.stream()
                    .filter(parent -> parent.getDeviceParent().getPeripheralType() != FPConnectPeripheralType.GDD39)
                    .collect(Collectors.toList());
            mServerDevicesList.clear();
            mServerDevicesList.addAll(devices);
            mServerDevicesList.addAll(otherDevices);
        }
        for (HomeDevice tempDevice : mServerDevicesList) {

            // Every model is checked against every account device, so later models can overwrite
            // what earlier ones set on the same device.
            for (FPModel pairableModel : fpModels) {
                LogUtil.info(TAG, "processBLEBroadcastMessage: " + pairableModel.getPeripheralType() + " connection status: " + pairableModel.getPeripheralConnStatus());
                // On a serial match the device takes this model and its "same peripheral
                // available" flag is cleared. A later unmatched model of the same type in one of
                // the three statuses below can set that flag to true again.
                if (tempDevice.getDeviceParent().getDevice() != null
                        && Utils.isAssociatedFpModel(pairableModel, tempDevice.getDeviceParent().getDevice().getSerial())) {
                    LogUtil.info(TAG, "Account associated product found");
                    tempDevice.setFpModel(pairableModel);
                    tempDevice.setSamePeripheralAvailableToPair(false);
                    ++mFPAssociatedModelCount;

                } else if (pairableModel.getPeripheralConnStatus() == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE
                        || pairableModel.getPeripheralConnStatus() == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_PERIPHERAL_ANOTHER_MASTER
                        || pairableModel.getPeripheralConnStatus() == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED) {
                    // An unmatched model in one of three not-connected statuses marks the device
                    // when both peripheral types are non-null and equal. This marks that another
                    // unit of that type can be paired.
                    FPBLEConstants.PERIPHERAL_TYPE pairableModelPeripheralType = pairableModel.getPeripheralType();
                    FPConnectPeripheralType tempModelPeripheralType = tempDevice.getDeviceParent().getPeripheralType();
                    if (pairableModelPeripheralType != null && tempModelPeripheralType != null
                            && tempModelPeripheralType.equals(pairableModelPeripheralType)) {
                        tempDevice.setSamePeripheralAvailableToPair(true);
                    }
                }
            }

            // to add them at the end of the dashboard
            boolean isAvailable = false;
            // Compares by serial with the entries already collected; entries where either device
            // is null are skipped, so an account device is added only if no collected entry has
            // the same serial.
            for (HomeDevice temp : tempServerDevices) {
                if (temp.getDeviceParent().getDevice() != null && tempDevice.getDeviceParent().getDevice() != null
                        && temp.getDeviceParent().getDevice().getSerial().
                        equals(tempDevice.getDeviceParent().getDevice().getSerial())) {
                    isAvailable = true;
                }
            }
            if (!isAvailable)
                tempServerDevices.add(tempDevice);
        }

        // On a new session, mCountDownTimer starts; when it finishes it sets
        // mShowActualDisconnectState and runs this method again.
        if (App.Companion.getSAppInstance() != null && ((App) App.Companion.getSAppInstance()).getIsNewSession()) {
            mCountDownTimer.start();
        }

        // The fragment gets the combined list built in this method, not mServerDevicesList itself.
        mIHomeDeviceListFragment.setAdapterValues(tempServerDevices);
        // Firmware checks run only when the application has OTA firmware updates enabled;
        // checkForUpdates also reads isFromRefreshCache, so the flag is cleared only after this
        // call.
        if (BaseApplication.getSAppInstance().getOtaFirmwareUpdatesEnabled()) {
            checkForUpdates(tempServerDevices);
        }
        if (isFromRefreshCache)
            isFromRefreshCache = false;
    }

    /**
     * The card has view type 103 and no BLE model, so checkForUpdates skips it.
     */
    private HomeDevice getMusicOnGoProduct() {
        DeviceParent parent = new DeviceParent(false);
        // music on the go card
        parent.setViewType(103);
        return new HomeDevice(parent);
    }

    /**
     * Returns HomeDevice Object list based on new devices detected
     *
     * @return ArrayList<HomeDevice>
     */
    private ArrayList<HomeDevice> getNewDetectedDevicesList(ArrayList<FPModel> fpModels) {

        // The first qualifying model is always added. Each later one is added once for every
        // existing entry whose model has a different type. For example, with [Seahorse], a Sleeper
        // is added once. With [Seahorse, Sleeper], a new Seahorse is added once, because of the
        // Sleeper entry.
        ArrayList<HomeDevice> unpairedDevices = new ArrayList<>();
        if (fpModels != null && !fpModels.isEmpty()) {

            for (FPModel pairableModel : fpModels) {
                LogUtil.info(TAG, "processBLEBroadcastMessage: " + pairableModel.getPeripheralType() + " connection status: " + pairableModel.getPeripheralConnStatus());
                if (pairableModel.getPeripheralConnStatus() == FPBLEPeripheralConstants.PERIPHERAL_CONN_STATUS.NOT_CONNECTED_NOT_PAIRED_PERIPHERAL_NOT_IN_PAIRING_MODE) {

                    if(unpairedDevices.isEmpty()){
                        unpairedDevices.add(createNewDetectedHomeDevice(pairableModel));
                    } else {
                        // The inner loop runs over this copy because it adds to unpairedDevices;
                        // looping over that list directly would throw
                        // ConcurrentModificationException.
                        ArrayList<HomeDevice> persistedDevices = new ArrayList<>(unpairedDevices);
                        for (HomeDevice temp : persistedDevices) {
                            if(temp.getFpModel() != null && temp.getFpModel().getPeripheralType() != pairableModel.getPeripheralType()){
                                unpairedDevices.add(createNewDetectedHomeDevice(pairableModel));
                            }
                        }
                    }
                }
            }
        }
        return unpairedDevices;
    }

    /**
     * Builds the same add-device card (view type 101, add image, peripheral type, attached model)
     * that discoverAvailableDevices builds inline.
     */
    private HomeDevice createNewDetectedHomeDevice(FPModel pairableModel) {
        DeviceParent parent = new DeviceParent(false);
        parent.setViewType(101);
        parent.setProductImage(Utils.getAddDeviceImageByPeripheralType(pairableModel.getPeripheralType()));
        parent.setPeripheralType((FPConnectPeripheralType) pairableModel.getPeripheralType());
        HomeDevice deviceObject = new HomeDevice(parent);
        deviceObject.setFpModel(pairableModel);
        return deviceObject;
    }

    /**
     * Checks run on a fresh load (isFromRefreshCache false), or on a refresh when at least one
     * model was matched and the App approves the time. An entry qualifies only if it has a BLE
     * model, an account device and a firmware version above -1.
     */
    private void checkForUpdates(ArrayList<HomeDevice> fpSmartModels) {
        boolean isTimeApproved = false;
        if (mFPAssociatedModelCount > 0 && App.Companion.getSAppInstance() != null) {
            isTimeApproved = App.Companion.getSAppInstance().canQueryForUpdate();
        }

        LogUtil.debug(TAG, "checkForUpdates : isPullToRequest or New Load = " + !isFromRefreshCache + "; Time for New update check = " + isTimeApproved);
        if (!isFromRefreshCache || isTimeApproved) {
            for (HomeDevice smartModel : fpSmartModels) {
                if (smartModel.getFpModel() != null
                        && smartModel.getDeviceParent().getDevice() != null
                        && ((FPSmartModel) smartModel.getFpModel()).getCurrentFirmwareVersion() > -1) {

                    LogUtil.debug(TAG, "Checking for new firmware version from Dashboard for "
                            + smartModel.getDeviceParent().getDevice().getName());
                    checkForFirmwareUpdate(((FPSmartModel) smartModel.getFpModel()), smartModel.getDeviceParent().getDevice().getSerial());
                }
            }
        }
    }

    /**
     * Repeats the null and version checks, so it also guards direct calls. FPMagicModel instances
     * use MagicOtaManager; all other models ask OTAManager by firmware version, peripheral type
     * and serial.
     */
    private void checkForFirmwareUpdate(FPSmartModel smartModel, String serialID) {
        if (smartModel != null && smartModel.getCurrentFirmwareVersion() > -1) {
            logSelectionEvent("dashboardcheckforota");
            if (smartModel instanceof FPMagicModel) {
                final MagicOtaManager magicOtaManager = MagicOtaManager.Companion.managerForModel((FPMagicModel) smartModel);
                // The callback is a Kotlin function type, so the lambda casts its argument to
                // boolean and must return Unit.INSTANCE.
                magicOtaManager.checkIfDualOTAIsAvailable(null, (isOtaAvailable) -> {
                    boolean result = (boolean) isOtaAvailable;
                    // Both OTA flags for this serial get the same dual-OTA result.
                    AccountData.INSTANCE.setFirmwareOTAFlags(serialID, result, result);
                    return Unit.INSTANCE;
                });
            } else {
                OTAManager.getIsNewFirmWareVersionAvailable(smartModel.getCurrentFirmwareVersion(), (FPConnectPeripheralType) smartModel.getPeripheralType(), new OTAManager.DeviceVersionCallback() {
                    @Override
                    public void onResponse(boolean isNormalUpdate, boolean isHasActiveExtendedWarranty) {
                        LogUtil.debug(TAG, "getIsNewFirmWareVersionAvailable : onResponse : isNewVersionAvailable : " + isNormalUpdate);
                        // The device list is refreshed on every response, whatever the value of
                        // isNormalUpdate; errors are only logged.
                        mIHomeDeviceListFragment.refreshDeviceList();
                    }

                    @Override
                    public void onError(Exception error) {
                        LogUtil.error(TAG, "checkForFirmwareUpdate :onError : " + error.getLocalizedMessage());
                    }
                }, serialID);
            }
        }
    }

    @Override
    public void loadChildInfo() {
        // Sets the child's first name, then the photo. A photo from AccountManagement comes first;
        // otherwise a bundled avatar is used, but only when the photo URL contains "avatar_icon_".
        // Failures are ignored, and a null child changes nothing.
        mWellevexRepository.getChild(true, new ChildRepository.IChildCallback<Child>() {
            @Override
            public void onSuccessResponse(Child responseObj) {
                if (responseObj != null) {
                    mIHomeDeviceListFragment.updateChildName(responseObj.getFirstName());
                    Bitmap photo = AccountManagement.getInstance().getChildPhoto();
                    if (photo != null) {
                        mIHomeDeviceListFragment.setChildPhoto(photo);
                    } else {
                        if (responseObj.getPhotoUrl() != null && responseObj.getPhotoUrl().contains("avatar_icon_")) {
                            mIHomeDeviceListFragment.setChildPhoto(Utils.getAvatarDrawableFromUrl(responseObj.getPhotoUrl()));
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {

            }
        });
    }

    @Override
    public void loadFeedbackBanner() {
        // The banner event carries true only when the show-banner preference is set and feedback
        // has not been sent.
        EventBus.getDefault().post(new DisplayFeedbackBannerEvent(SharedPrefManager.getShouldShowFeedbackBanner()
                && SharedPrefManager.getFeedbackSent() == false));
    }

    @Override
    public void getAccountData() {
        // Scanning is restarted if it stopped, so BLE models keep arriving for
        // discoverAvailableDevices.
        if (!FPManager.instance().isScanning()) {
            LogUtil.debug(TAG, "getAccountData: scanning is off. restarting now..");
            FPManager.instance().startScanning();
        }
        // Draws the locally stored list first (no cleanup for local data), then fetches from the
        // server in the background. That fetch runs DeviceCleaner and retries on connectivity
        // errors.
        getDeviceParents(true);
        isFromRefreshCache = false;
        new getServerDeviceParents(mWellevexRepository, mDeviceCleanerCallback).execute();
    }

    @Override
    public void onRefreshAccountData() {
        if (!FPManager.instance().isScanning()) {
            LogUtil.debug(TAG, "getAccountData: scanning is off. restarting now..");
            FPManager.instance().startScanning();
        }
        // Cleared so the rebuild counts as a fresh load and firmware checks run.
        isFromRefreshCache = false;
        if (mShowProgressBar) {
            mIHomeDeviceListFragment.showProgressBar(true);
            mShowProgressBar = false;
        }
        // A server load: getDeviceParents both starts DeviceCleaner and sets the raw list right
        // away, so the list is set twice.
        getDeviceParents(false);
    }

    /**
     * Runs for 10 seconds with 1-second ticks; ticks do nothing, and only onFinish matters.
     */
    private final CountDownTimer mCountDownTimer = new CountDownTimer(10000, 1000) {

        public void onTick(long millisUntilFinished) {
            // Empty
        }

        public void onFinish() {
            mShowActualDisconnectState = true;
            discoverAvailableDevices();
        }
    };

    private void getDeviceParents(boolean fromLocal) {
        mWellevexRepository.getDeviceList(fromLocal, new DeviceRepository.DeviceParentListListener() {
            @Override
            public void onDeviceParentSuccess(ArrayList<DeviceParent> serverDevices) {
                dismissDialog();
                // we shouldn't clean up when response is coming from local
                if (!fromLocal) {
                    DeviceCleaner deviceCleaner = new DeviceCleaner(mDeviceCleanerCallback);
                    deviceCleaner.execute(serverDevices);
                }
                setDeviceListToAdapter(serverDevices);
            }

            @Override
            public void onError(Throwable error) {
                // A connectivity failure is recognised only by this exact message text. It posts a
                // network event instead of the generic error dialog; the progress UI is dismissed
                // in both cases.
                if(error.getMessage() != null && error.getMessage().contentEquals("No connectivity exception")){
                    EventBus.getDefault().post(new ServiceNetworkEvent(true));
                } else{
                    mIHomeDeviceListFragment.showGenericErrorDialog();
                }
                dismissDialog();
            }
        });
    }

    /**
     * doInBackground only issues the server request and returns null; results come through the
     * listener, and success goes through DeviceCleaner to the shared callback.
     */
    private static class getServerDeviceParents extends AsyncTask<Void, Void, Void> {

        private WellevexRepositoryImpl mRepository;
        private DeviceCleaner.DeviceCleanerCallback mDeviceCleanerCallback;
        /**
         * Static, so every instance shares one pending retry; each constructor cancels and clears
         * any earlier retry, leaving at most one scheduled.
         */
        private static Timer retryTimer;
        private static final int RETRY_DELAY_IN_MS = 4000;

        public getServerDeviceParents(WellevexRepositoryImpl repository, DeviceCleaner.DeviceCleanerCallback deviceCleanerCallback) {
            mRepository = repository;
            mDeviceCleanerCallback = deviceCleanerCallback;
            if (retryTimer != null) {
                retryTimer.cancel();
                retryTimer.purge();
                retryTimer = null;
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            mRepository.getDeviceList(false, new DeviceRepository.DeviceParentListListener() {
                @Override
                public void onDeviceParentSuccess(ArrayList<DeviceParent> serverDevices) {
                    DeviceCleaner deviceCleaner = new DeviceCleaner(mDeviceCleanerCallback);
                    deviceCleaner.execute(serverDevices);
                }

                @Override
                public void onError(Throwable error) {
                    // On a connectivity error a new task is scheduled after RETRY_DELAY_IN_MS
                    // (4000 ms). This repeats until a request succeeds or fails in another way;
                    // other errors are only logged.
                    if (error.getMessage() != null && error.getMessage().contentEquals("No connectivity exception")) {
                        LogUtil.debug(TAG, "Network Not Found. Retrying in 4 seconds.");
                        retryTimer = new Timer();
                        retryTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                // Runs on the Timer's thread, and creating the task cancels the
                                // timer that scheduled it.
                                new getServerDeviceParents(mRepository, mDeviceCleanerCallback).execute();
                            }
                        }, RETRY_DELAY_IN_MS);
                    } else {
                        LogUtil.debug(TAG, "Something went wronng");
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Runs the pairing cleanup off the main thread, then hands the same list, unchanged, to the
     * callback on the main thread.
     */
    private static class DeviceCleaner extends AsyncTask<ArrayList<DeviceParent>, Void, ArrayList<DeviceParent>> {
        private DeviceCleanerCallback mDeviceCleanerCallback;

        public DeviceCleaner(DeviceCleanerCallback deviceCleanerCallback) {
            mDeviceCleanerCallback = deviceCleanerCallback;
        }

        private interface DeviceCleanerCallback {
            void onResult(ArrayList<DeviceParent> serverDevices);
        }

        @Override
        protected ArrayList<DeviceParent> doInBackground(ArrayList<DeviceParent>... serverDevices) {

            // Only the first varargs element is used.
            cleanUpPairedDevicesWithoutInfoInAccount(serverDevices[0]);
            return serverDevices[0];
        }

        @Override
        protected void onPostExecute(ArrayList<DeviceParent> result) {
            mDeviceCleanerCallback.onResult(result);

        }

        /**
         * Remove the pairing information which is not in the account
         */
        private void cleanUpPairedDevicesWithoutInfoInAccount(ArrayList<DeviceParent> serverDevices) {

            // Only models whose pairing succeeded or was never requested are checked; others keep
            // their pairing data.
            ArrayList<FPModel> availableFPModels = new ArrayList<>();
            for (FPModel fpModel : FPManager.instance().getModelsArray()) {
                if (fpModel.getPairingStatus() == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_SUCCEEDED ||
                        fpModel.getPairingStatus() == FPBLEPeripheralConstants.PAIRING_STATUS.PAIRING_NOT_REQUESTED) {
                    availableFPModels.add(fpModel);
                }
            }

            LogUtil.debug(TAG, "cleanUpPairedDevicesWithoutInfoInAccount : NO OF PAIRED DEVICES IN THE APP : " + availableFPModels.size());

            for (FPModel model : availableFPModels) {
                boolean isDeviceStillAcuallyPaired = false;

                // Models without an identifier cannot be compared by serial, so they are skipped
                // and never removed.
                if (model.getUniqueIdentifier() == null) {
                    continue;
                }
                // The identifier bytes become a hex string with no spaces. It is compared
                // case-insensitively with the trimmed account serial, so " 0a1b " matches "0A1B".
                String modelSerialId = Utils.byteArrayToHexWithNoSpaces(model.getUniqueIdentifier()).trim();

                for (DeviceParent deviceParent : serverDevices) {

                    if (model.getUniqueIdentifier() == null) {
                        continue;
                    }

                    LogUtil.debug(TAG, "cleanUpPairedDevicesWithoutInfoInAccount : SERIAL ID IN FP MODEL : " + modelSerialId);
                    // Every account entry must have a non-null device with a serial, or this
                    // throws.
                    String deviceSerialId = deviceParent.getDevice().getSerial().trim();
                    LogUtil.debug(TAG, "cleanUpPairedDevicesWithoutInfoInAccount : SERIAL ID IN DEVICE PARENT : " + deviceSerialId);
                    if (deviceSerialId.equalsIgnoreCase(modelSerialId)) {
                        isDeviceStillAcuallyPaired = true;
                        LogUtil.debug(TAG, "cleanUpPairedDevicesWithoutInfoInAccount : Exists in the account -> Device Type ->" + model.getPeripheralType().toString());
                        LogUtil.debug(TAG, "cleanUpPairedDevicesWithoutInfoInAccount : SERIAL ID AND FP MODEL SERIAL MATCHES : " + deviceSerialId);
                        break;
                    } else {
                        LogUtil.debug(TAG, "cleanUpPairedDevicesWithoutInfoInAccount : SERIAL ID AND FP MODEL SERIAL NOT MATCHES.");
                    }
                }
                // With an empty account list, every checked model with an identifier is unpaired,
                // disconnected and cleared from the cache and preferences.
                if (!isDeviceStillAcuallyPaired) {
                    LogUtil.debug(TAG, "cleanUpPairedDevicesWithoutInfoInAccount : Not in the account -> Device Type -> "
                            + model.getPeripheralType().toString());
                    LogUtil.debug(TAG, "cleanUpPairedDevicesWithoutInfoInAccount : Removing Pairing information");
                    FPManager.instance().removePairedPeripheral(model.getUUID());
                    model.disconnect();
                    model.allowToReconnect();
                    if (modelSerialId != null) {
                        removeDeviceFromCache(modelSerialId);
                        removeDeviceInformationFromPreference(model, modelSerialId);
                    }
                    // Both events are posted once for each removed model, so several removals post
                    // several pairs.
                    EventBus.getDefault().post(new RefreshDevicesEvent());
                    EventBus.getDefault().post(new DeviceRemoveEvent());
                    model.allowToReconnect();
                }
            }
        }

    }

    /**
     * Chooses the preference removal by peripheral type, using the app's own SharedPrefManager
     * (fully qualified to tell it apart from the imported one). Types with no branch are only
     * logged.
     */
    private static void removeDeviceInformationFromPreference(FPModel model, String deviceSerialID) {
        //remove SharedPref
        if (model.getPeripheralType().getValue() == FPConnectPeripheralType.SEAHORSE.getValue()) {
            com.wellevex.selnotra.util.SharedPrefManager.removeSHControlSetting(BaseApplication.getSAppInstance(), deviceSerialID); //remove Seahorse preference info
        } else if (model.getPeripheralType().getValue() == FPConnectPeripheralType.LAMP_SOOTHER.getValue()) {
            com.wellevex.selnotra.util.SharedPrefManager.removeDSControlSetting(BaseApplication.getSAppInstance(), deviceSerialID); //remove Lamp Soother preference info
        } else if (model.getPeripheralType().getValue() == FPConnectPeripheralType.SLEEPER.getValue() ||
                model.getPeripheralType().getValue() == FPConnectPeripheralType.DELUXE_SLEEPER.getValue()) {
            com.wellevex.selnotra.util.SharedPrefManager.removeRNPControlSetting(BaseApplication.getSAppInstance(), deviceSerialID); //remove Sleeper preference info
        } else if (model.getPeripheralType().getValue() == FPConnectPeripheralType.SWING.getValue()) {
            com.wellevex.selnotra.util.SharedPrefManager.removeSwingControlSetting(BaseApplication.getSAppInstance(), deviceSerialID);
        } else if (model.getPeripheralType().getValue() == FPConnectPeripheralType.BASSINET.getValue()) {
            com.wellevex.selnotra.util.SharedPrefManager.removeBassinetControlSetting(BaseApplication.getSAppInstance(), deviceSerialID);
        } else if (model.getPeripheralType().getValue() == FPConnectPeripheralType.MOBILE_BABY.getValue()
                || model.getPeripheralType().getValue() == FPConnectPeripheralType.MOBILE_BABY_2.getValue()
                || model.getPeripheralType().getValue() == FPConnectPeripheralType.MOBILE.getValue()) {
            com.wellevex.selnotra.util.SharedPrefManager.removeMobileControlSetting(BaseApplication.getSAppInstance(), deviceSerialID);
        } else if (model.getPeripheralType().getValue() == FPConnectPeripheralType.FLG83.getValue()) {
            com.wellevex.selnotra.util.SharedPrefManager.removeSwing2in1ControlSetting(BaseApplication.getSAppInstance(), deviceSerialID);
        } else if (model.getPeripheralType().getValue() == FPConnectPeripheralType.REVOLVE_SWING.getValue()) {
            com.wellevex.selnotra.util.SharedPrefManager.removeRevolveSwingControlSetting(BaseApplication.getSAppInstance(), deviceSerialID);
        } else if (model.getPeripheralType().getValue() == FPConnectPeripheralType.GDD39.getValue()) {
            com.wellevex.selnotra.util.SharedPrefManager.removeGliderControlSetting(BaseApplication.getSAppInstance(), deviceSerialID);
        } else if (model.getPeripheralType().getValue() == FPConnectPeripheralType.GMN58.getValue()) {
            com.wellevex.selnotra.util.SharedPrefManager.removeBunnyControlSetting(BaseApplication.getSAppInstance(), deviceSerialID);
        } else if (model.getPeripheralType().getValue() == FPConnectPeripheralType.GLD09.getValue()) {
            com.wellevex.selnotra.util.SharedPrefManager.removeLumaControlSetting(BaseApplication.getSAppInstance(), deviceSerialID);
        } else if (model.getPeripheralType().getValue() == FPConnectPeripheralType.GHP38.getValue()) {
            com.wellevex.selnotra.util.SharedPrefManager.removeWhisperControlSetting(BaseApplication.getSAppInstance(), deviceSerialID);
        }


        LogUtil.debug(TAG, "removeDeviceInformationFromPreference-> Device : "
                + model.getPeripheralType().toString() + " Serial ID: " + deviceSerialID);
    }

    /**
     * Hides both the progress bar and the swipe-refresh spinner, so either way of starting a load
     * is ended.
     */
    private void dismissDialog() {
        mIHomeDeviceListFragment.showProgressBar(false);
        mIHomeDeviceListFragment.dismissSwipeRefresh();
    }

    /**
     * The snapshot must be taken before clearing; otherwise getStatus would search an empty list
     * and every card would collapse. Entries with a zero product image are dropped. The plain list
     * is pushed first, then discoverAvailableDevices pushes the combined list.
     */
    private void setDeviceListToAdapter(ArrayList<DeviceParent> serverDevices) {

        mTempServerDevicesList.clear();
        mTempServerDevicesList.addAll(mServerDevicesList);
        mServerDevicesList.clear();

        for (DeviceParent device : serverDevices) {
            // Each device's expand state comes from the card with the same serial before this
            // rebuild, and is false for new serials.
            device.setExpandable(getStatus(device.getDevice().getSerial()));
            if (device.getProductImage() != 0)
                mServerDevicesList.add(new HomeDevice(device));
        }

        //show the welcome back dialog once if there is at least one product
        if (mServerDevicesList.size() > 0 && App.Companion.getSAppInstance() != null && AccountManagement.getInstance(App.Companion.getSAppInstance().getAppContext())
                .getShouldShowWelcomeDialog() && isActivityVisible) {
            mIHomeDeviceListFragment.showWelcomeBackDialog();
            AccountManagement.getInstance(App.Companion.getSAppInstance().getAppContext())
                    .saveShouldShowWelcomeDialog(false);
        }
        mIHomeDeviceListFragment.setAdapterValues(mServerDevicesList);
        discoverAvailableDevices();
    }

    /**
     * Linear search by exact serial; returns false when no earlier card matches.
     */
    private Boolean getStatus(String serial) {
        Boolean isExpandable = false;
        for (HomeDevice device : mTempServerDevicesList) {
            if (device.getDeviceParent().getDevice().getSerial().contentEquals(serial)) {
                isExpandable = device.getDeviceParent().isExpandable();
                break;
            }
        }
        return isExpandable;
    }

    @Override
    public void refreshUIFromCache() {
        // Set before either path: the cached path reaches discoverAvailableDevices right away,
        // which clears it. On the local-repository path it stays set until that load's callback
        // rebuilds the list.
        isFromRefreshCache = true;
        if (AccountData.INSTANCE.getServerDevices() != null) {
            setDeviceListToAdapter(AccountData.INSTANCE.getServerDevices());

        } else {
            getDeviceParents(true);
        }
    }

    @Override
    public void onChildUpdated() {
        loadChildInfo();
    }

    @Override
    public void handleChildPhotoClick() {
        // Event names are logged exactly as written here.
        logSelectionEvent("dahboardchildphotoedit");
        logNavigation("dashboardscreen", "childprofilescreen");
        mIHomeDeviceListFragment.openChildProfileView();
    }

    @Override
    public void handleRemoveRecallProduct(String serialID, Boolean isExpandableProduct) {
        mIHomeDeviceListFragment.showRemoveProductDialog(serialID, isExpandableProduct);
    }

    @Override
    public void removeProduct(String serialID) {
        mIHomeDeviceListFragment.showProgressBar(true);

        EllalinApi.deleteDevicebySerial(AccountManagement.getInstance(
                BaseApplication.instance().getApplicationContext()).getUserAccount().getAccessToken(), serialID, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    logSelectionEvent("dashboardrecallremoveddevice");
                    //reset Pairing Info
                    String deviceUUID = com.wellevex.selnotra.Utils.getUUID(serialID);

                    // With no saved UUID only an error is logged, and the cache entry is still
                    // removed.
                    if (!TextUtils.isEmpty(deviceUUID)) {
                        FPManager.instance().removePairedPeripheral(deviceUUID);
                        LogUtil.debug(TAG, "Removed Pairing Information.");
                    } else {
                        LogUtil.error(TAG, "Error Removing Pairing Information.");
                    }

                    removeDeviceFromCache(serialID);
                    EventBus.getDefault().post(new DeviceRemoveEvent());
                    EventBus.getDefault().post(new RefreshDevicesEvent());
                    mIHomeDeviceListFragment.showProgressBar(false);
                } else {
                    logSelectionEvent("dashboardrecallremovedevicefailed");
                    mIHomeDeviceListFragment.showProgressBar(false);
                    mIHomeDeviceListFragment.showGenericErrorDialog();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                logSelectionEvent("dashboardrecallremovedevicefailed");
                mIHomeDeviceListFragment.showProgressBar(false);
                // The same exact-text connectivity check as in getDeviceParents decides between
                // the network event and the generic dialog.
                if(t.getMessage() != null && t.getMessage().contentEquals("No connectivity exception")){
                    EventBus.getDefault().post(new ServiceNetworkEvent(true));
                } else{
                    mIHomeDeviceListFragment.showGenericErrorDialog();
                }
            }
        });
    }

    /**
     * Removes the saved details of device from cache
     *
     * @param modelSerialId Model Serial Id
     */
    private static void removeDeviceFromCache(String modelSerialId) {
        AccountData.INSTANCE.removeDeviceBySerial(modelSerialId);
        // The UUID is removed from the saved list only when one exists for this serial and the App
        // instance is available; the AccountData entry is removed in all cases.
        String deviceUUID = com.wellevex.selnotra.Utils.getUUID(modelSerialId);
        if (!TextUtils.isEmpty(deviceUUID)) {
            if (App.Companion.getSAppInstance() != null) {
                SharedPrefManager.removeDeviceSerialUUIDFromList(App.Companion.getSAppInstance().getAppContext(), deviceUUID);
            }
        }
    }

    /**
     * Returns the first BLE model associated with the serial, or null when none matches or
     * FPManager has no model array.
     */
    private static FPModel getFPModel(String serialID) {
        ArrayList<FPModel> fpModelsArray = FPManager.instance().getModelsArray();
        if (fpModelsArray != null) {
            for (FPModel fpModel : fpModelsArray) {
                if (Utils.isAssociatedFpModel(fpModel, serialID)) {
                    return fpModel;
                }
            }
        }
        return null;
    }

    @Override
    public void handleMogCardClick() {
        mIHomeDeviceListFragment.openMogView();
    }

    @Override
    public void handleOnResume() {
        // Set before showWhatsNewDialog so its lower-version branch sees the activity as visible.
        isActivityVisible = true;
        if (mShouldShowWhatsNewDialog) {
            showWhatsNewDialog();
        }
        // The list is rebuilt on every resume, so BLE status changes made while paused appear.
        discoverAvailableDevices();
    }

    @Override
    public void handleOnPause() {
        isActivityVisible = false;
    }

    @Override
    public void onMogSwitchChange(boolean state) {
        MusicOnGoManager.INSTANCE.play(state);
    }

    @Override
    public void handleExpandableList(boolean isExpandable, String serialNumber) {
        // Updates every card with this serial; the value lasts into the next rebuild through
        // mTempServerDevicesList and getStatus.
        for (HomeDevice product : mServerDevicesList) {
            if (product.getDeviceParent().getDevice().getSerial().contentEquals(serialNumber)) {
                product.getDeviceParent().setExpandable(isExpandable);
            }
        }
    }

    @Override
    public void handleAppSupportedEnded(FPConnectPeripheralType peripheralType) {
        mIHomeDeviceListFragment.showEOLProductInfo(peripheralType);
    }
}
