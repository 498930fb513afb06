package com.norbeza.api.ble;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.norbeza.api.FPApiApplication;
import com.norbeza.api.ble.encryption.FPBLEPairingKeyImpl;
import com.norbeza.api.ble.encryption.FPKeyStoreException;
import com.norbeza.api.config.FPApplicationConfig;
import com.norbeza.api.config.FPModelHelper;
import com.norbeza.api.constants.FPBLEConstants.PERIPHERAL_TYPE;
import com.norbeza.api.constants.FPBLEPeripheralConstants.PAIRING_STATUS;
import com.norbeza.api.constants.FPLibraryConstants;
import com.norbeza.api.constants.FPUIConstants;
import com.norbeza.api.models.FPModel;
import com.norbeza.api.utilities.FPLogger;
import com.norbeza.api.utilities.FPModelSerializer;
import com.norbeza.api.utilities.FPUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * Main Core and entry point to library. this handles the startup and connections to the BLE layer
 */
public class FPManager {

    private static final String TAG = "FPManager";

    private static String channelId;
    private static boolean inForeground;
    private Boolean mBound;

    private LinkedHashMap<String, FPModel> obModelsMap;
    private ServiceConnection obServiceConnection;
    private static FPManager sSmartConnectManager;
    private FPApplicationConfig obAppConfig;
    private FPBLECentralService obCentralService;
    private boolean obWasLibraryUpdated = false;
    private FPModelHelper obModelHelper;
    private FPModelSerializer obModelSerializer;

    /**
     * Initializes core manager and logging
     */
    private FPManager() {
        FPLogger.d(TAG,"FPBLECentralService FPManager() created");
        // Set before anything else in the constructor, because the notification step below calls
        // instance(); if the field were still null, that call would build another FPManager and
        // recurse without end.
        sSmartConnectManager = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // NotificationChannel exists only from API 26, so the channel is created only on O and
            // later; createNotificationChannel itself does no version check.
            FPManager.instance().createNotificationChannel(null,null);
        }
        setupLifecycleListener();
        checkIfLibraryWasUpdated();
    }

    /**
     * Loads models from storage, wipes saved models if update is detected
     */
    private void initModels() {
        FPLogger.v(TAG, "initModels() called");
        obModelSerializer = new FPModelSerializer();
        if (obWasLibraryUpdated) {
            // Saved models are deleted before loading, so the load below returns nothing after an
            // update; the flag is cleared so a later reloadModelsArray keeps the models.
            obModelSerializer.deleteSavedModels();
            obWasLibraryUpdated = false;
        }
        obModelsMap = obModelSerializer.loadModels();
        // A null load is treated as no saved models, so obModelsMap is never left null after this
        // method.
        if (obModelsMap == null) {
            obModelsMap = new LinkedHashMap<>();
        }
    }

    /**
     * Init should be called at application startup
     * It initializes all the neccessary params needed by the api
     * and also does checking on device support to make sure app can run on the device
     * @param context The passed in application context to perform bluetooth functionality on
     * @param obAppConfig The application config used by the api
     * @param obModelHelper The model helper class provided by the developer to perform model tasks
     * @return {@link FPUIConstants.DEVICE_SUPPORT} for the device that the app runs on
     */
    public static FPUIConstants.DEVICE_SUPPORT init(Context context, FPApplicationConfig obAppConfig, FPModelHelper obModelHelper) {

        // Models are loaded even when the result is NOT_SUPPORTED. Only a null config or helper
        // returns before loading.
        FPUIConstants.DEVICE_SUPPORT device_support = FPUIConstants.DEVICE_SUPPORT.SUPPORTED;

        if (obAppConfig == null || obModelHelper == null) {
            return FPUIConstants.DEVICE_SUPPORT.INVALID_ARGUMENT;
        }

        FPManager.instance().obAppConfig = obAppConfig;
        FPManager.instance().obModelHelper = obModelHelper;
        FPManager.instance().initModels();

        if(FPUtilities.isAmazonDevice()) {
            // Only Fire TV hardware of the older generation is rejected; other Amazon devices
            // remain SUPPORTED.
            if (context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")
                    && !(FPUtilities.isNewGenerationFireTV())) {
                device_support = FPUIConstants.DEVICE_SUPPORT.NOT_SUPPORTED;
            }
        }

        return device_support;

    }

    /**
     * Entry point to manager class
     * @return FPManager instance
     */
    public static FPManager instance() {
        if (sSmartConnectManager == null) {
            sSmartConnectManager = new FPManager();
        }
        return sSmartConnectManager;
    }

    public static void setInstance(FPManager fpSmartConnectManager) {
        sSmartConnectManager = fpSmartConnectManager;
    }

    private void checkIfLibraryWasUpdated() {
        // Integer.MAX_VALUE means no version was ever stored, so a first install also counts as an
        // update and wipes any saved models.
        int version = FPUtilities.getInt("LIB_VERSION_KEY", Integer.MAX_VALUE);
        int build = FPUtilities.getInt("LIB_BUILD_KEY", Integer.MAX_VALUE);
        int LIB_VERSION = FPLibraryConstants.LIB_CURRENT_VERSION;
        int LIB_BUILD = FPLibraryConstants.LIB_CURRENT_BUILD;

        if(version == Integer.MAX_VALUE || version < LIB_VERSION
                || build == Integer.MAX_VALUE || build < LIB_BUILD) {
            FPLogger.i(TAG, "Library was updated. Previous v2%db2%d and new v2%db2%d",build,version
                    ,LIB_VERSION,LIB_BUILD);
            obWasLibraryUpdated = true;
        }
        // Both values are overwritten on every start, so an update is reported only once, for the
        // first start after it.
        FPUtilities.saveInt("LIB_VERSION_KEY", LIB_VERSION);
        FPUtilities.saveInt("LIB_BUILD_KEY",LIB_BUILD);
    }

    /**
     * Creates central service
     */
    public void startService() {
        // Only a null obCentralService is checked, and it is set through setService rather than
        // here. A second call made before setService runs starts again, and the earlier binding
        // is released before binding anew.
        if (obCentralService == null) {
            FPLogger.v(TAG, "FPBLECentralService Starting Central Service");
            Context context = FPApiApplication.instance();
            Intent intent = new Intent(context, FPBLECentralService.class);
            unBindService(context);
            obServiceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    mBound = true;
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    mBound = false;
                }
            };

            // On O and later a background start must use startForegroundService, and the service
            // then has to promote itself to the foreground. Both paths also bind, so the service
            // stays up while bound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
                context.bindService(intent, obServiceConnection, Context.BIND_AUTO_CREATE);
            } else {
                context.startService(intent);
                context.bindService(intent, obServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    void setService(FPBLECentralService centralService) {
        this.obCentralService = centralService;
    }

    /**
     * Public method that allows a way to stop the service
     */
    public void stopService() {
        if (obCentralService != null) {
            FPLogger.v(TAG, "Stopping Central Service");
            Context context = FPApiApplication.instance();
            Intent intent = new Intent(context, FPBLECentralService.class);
            context.stopService(intent);
            unBindService(context);
            obCentralService.stopSelf();
        }
    }

    private void unBindService(Context context) {
        if (obServiceConnection != null) {
            context.unbindService(obServiceConnection);
            obServiceConnection = null;
            mBound = false;
        }
    }

    /**
     * Returns the background running central service
     * @return FPBLECentralService
     */
    public FPBLECentralService getCentralService() {
        return obCentralService;
    }

    public void cleanup() {
        obCentralService = null;
    }

    /**
     * Returns list of FPModels paired with
     * @return FPModel array
     */
    public ArrayList<FPModel> getModelsArray() {
        if (obModelsMap == null) {
            initModels();
        }
        // Returns a copy, so callers may change the list without touching the map. This also lets
        // removeAllPeripherals save models while looping.
        return new ArrayList<>(obModelsMap.values());
    }

    public void reloadModelsArray() {
        obModelsMap = null;
        initModels();
    }

    /**
     * Requires that init or getModelsArray has loaded the map first.
     */
    public FPModel getModel(String uuid) {
        return obModelsMap.get(uuid);
    }

    /**
     * Returns a unique FPModel. If it can't be found, or its peripheral type differs, a new FPModel
     * is created and added to the model array
     * @param deviceUUID UUID needed to identify FPModel
     * @param peripheral_type Type of peripheral which corresponds to the FPModel
     * @return FPModel with the same UUID
     */
    FPModel getOrCreateModel(String deviceUUID, PERIPHERAL_TYPE peripheral_type) {

        FPModel model = obModelsMap.get(deviceUUID);

        // A stored model whose peripheral type differs is rebuilt with the new type. It keeps its
        // user name and is marked PAIRING_SUCCEEDED. A brand-new model starts at PAIRING_REQUESTED
        // and is added to the map without being saved.
        if (model == null || model.getPeripheralType() != peripheral_type) {

            boolean isModelValid = (model == null) ? false : true;
            int uiPairingStatus = isModelValid
                    ? PAIRING_STATUS.PAIRING_SUCCEEDED.getValue()
                    : PAIRING_STATUS.PAIRING_REQUESTED.getValue();

            if (isModelValid) {
                FPLogger.w(TAG, "Correcting incorrect peripheral type with UUID : %s", deviceUUID);
            }

            // figure out userName
            String userName = isModelValid
                    ? model.getUserName()
                    : getNameForNewModel(peripheral_type);

            model = obModelHelper.getNewModel(deviceUUID, userName, uiPairingStatus, peripheral_type);
            obModelsMap.put(deviceUUID, model);

            // if this model already existed and we just corrected it, we need to save
            if (isModelValid) {
                saveModels();
            }
        }

        return model;
    }

    public FPModel getModelFromName(String name) {
        for (FPModel model : obModelsMap.values()) {
            if (model.getUserName().equals(name)) {
                return model;
            }
        }

        return null;
    }

    private String getNameForNewModel(PERIPHERAL_TYPE peripheral_type) {
        Collection<FPModel> modelList = obModelsMap.values();
        ArrayList<Integer> numberList = new ArrayList<>();
        PERIPHERAL_TYPE baseType = obModelHelper.getBasePeripheralType(peripheral_type);
        String defaultName = baseType.toString();
        int occurences = 0;
        // occurences counts only models of the same base type, but numberList takes any model
        // whose name contains the default name, whatever its type.
        for (FPModel model : modelList) {
            if (model.getBasePeripheralType() == baseType) {
                occurences++;
            }
            String name = model.getUserName().toUpperCase();
            if (name.contains(defaultName.toUpperCase())) {
                // Only the last character is read, so "SWING 12" adds 2. Values of 0 or below are
                // dropped, which includes characters with no numeric value (-1).
                char lastCharacter = name.charAt(name.length() - 1);
                int num = Character.getNumericValue(lastCharacter);
                if (num > 0) {
                    numberList.add(num);
                }
            }
        }

        if (occurences == 0) {
            // no model of this base type yet, no number needed
            return defaultName;
        }

        // first time we find a match, we need to change the existing name
        // because there is currently no number on there
        if (occurences == 1) {
            // Example: one model named exactly "SWING" becomes "SWING 1", and the new model below
            // gets "SWING 2". If that model was already renamed, nothing changes here.
            FPModel theModel = getModelFromName(defaultName);
            if (theModel != null && !numberList.contains(1)) {
                theModel.setUserName(defaultName + " 1");
                numberList.add(1);
            }
        }

        // Takes the smallest positive number not in use. With 1 and 3 taken, the new name ends in
        // " 2".
        int num = 1;
        while (numberList.contains(num)) {
            num++;
        }

        return defaultName + " " + num;
    }

    public String getModelTypeString(String uuid) {
        FPModel model = obModelsMap.get(uuid);
        if (model == null) {
            return "";
        }
        return model.getPeripheralType().toString();
    }

    public void saveModels() {
        obModelSerializer.saveModels(obModelsMap);
    }

    public boolean saveNameForModel(String name, String UUID) {
        FPModel model = obModelsMap.get(UUID);
        if (model == null) {
            return false;
        }
        String oldName = model.getUserName();
        // reject blank names and names that are unchanged
        if ((name.replaceAll("\\s", "").isEmpty()) || oldName.equalsIgnoreCase(name)) {
            return false;
        }
        FPModel newModel = model;
        Collection<FPModel> modelList = obModelsMap.values();

        // if there is only one, we need to make sure we don't name it the
        // generic model name
        if (obModelsMap.size() == 1) {
            String id = obModelHelper.getModelName(model.getPeripheralType());
            if (id == null) {
                return false;
            }
            if (id.equalsIgnoreCase(name)) {
                return false;
            }
        }

        // Any model already using the name, ignoring case, blocks the rename. The name goes to the
        // last model whose name equals the old name ignoring case; usually that is the model
        // itself.
        for (FPModel otherModel : modelList) {
            if (otherModel.getUserName().equalsIgnoreCase(name)) {
                return false;
            } else if (otherModel.getUserName().equalsIgnoreCase(oldName)) {
                newModel = otherModel;
            }
        }
        newModel.setUserName(name);

        saveModels();
        return true;
    }

    /**
     * Retrieves App Config file
     * @return FPApplicationConfig obAppConfig
     */
    public FPApplicationConfig getAppConfig() {
        return obAppConfig;
    }

    /**
     * Retrieves FPModelHelper
     * @return FPModelHelper obModelHelper
     */
    public FPModelHelper getModelHelper() {
        return obModelHelper;
    }

    /**
     * SetShouldReEnableBluetooth
     * @param shouldReEnableBluetooth
     */
    public void setShouldReEnableBT(boolean shouldReEnableBluetooth) {
        if(obCentralService == null) {
            return;
        }
        obCentralService.setShouldReEnableBT(shouldReEnableBluetooth);
    }

    /**
     * Created a notification channel with given parameters
     * @param channelId_toCreate desired channelId for new notification channel
     * @param channelName_toCreate desired channelName for new notification channel
     */
    public void createNotificationChannel(String channelId_toCreate, String channelName_toCreate) {
        // Null or empty arguments fall back to the default id and name. The id actually used is
        // stored statically for the foreground service notification.
        String channelId = (channelId_toCreate == null || channelId_toCreate.equals("")) ? "SmartConnectChannelId" : channelId_toCreate;
        String channelName = (channelName_toCreate == null || channelName_toCreate.equals("")) ? "SmartConnectChannel" : channelName_toCreate;

        // IMPORTANCE_NONE keeps this channel's notifications from showing.
        NotificationChannel channel = new NotificationChannel(channelId,channelName, NotificationManager.IMPORTANCE_NONE);
        channel.setLightColor(Color.BLUE);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager notificationManager =(NotificationManager) FPApiApplication.instance().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        FPManager.channelId = channelId;
    }

    /**
     * Retrieves channelID for setting up foreground service for Android O+ devices
     * @return String channelID
     */
    public static String getChannelId() {
        return channelId;
    }

    void setupLifecycleListener() {
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_START)
            void onEnteredForeground() {
                FPManager.this.enteredForeground();
            }
            @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
            void onEnteredBackground() {
                FPManager.this.enteredBackground();
            }
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void onDestroy() {
                FPManager.this.stopService();
            }
        });
    }

    private void enteredBackground() {
        setInForeground(false);
        if (obCentralService != null) {
            obCentralService.enteredBackground();
        }
    }

    private void enteredForeground() {
        Handler handler = new Handler(Looper.getMainLooper());
        // The foreground flag and the service start or resume run 1000 ms after ON_START, so
        // isInForeground still returns false during that delay.
        handler.postDelayed(() -> {
            setInForeground(true);
            // A missing service is started here, so coming back to the foreground restarts BLE
            // after cleanup or stopService.
            if (obCentralService == null) {
                FPLogger.w(TAG,"Kick starting BLE service");
                FPManager.this.startService();
            }
            else {
                obCentralService.enteredForeground();
            }
        }, 1000);
    }

    private static void setInForeground(boolean inForeground) {
        FPManager.inForeground = inForeground;
    }

    /**
     * Returns the foreground status of the application
     * @return true if app is in foreground or false if in background
     */
    public static boolean isInForeground() {
        return inForeground;
    }

    /**
     * Removes a paired peripheral from the library with the specific UUID. Will unpair if needed
     * and will remove any saved unique id as well
     * @param deviceUUID UUID of the device to be removed from library
     */
    public void removePairedPeripheral(String deviceUUID) {
        FPLogger.v(TAG, "removePairedPeripheral called for peripheral with UUID %s", deviceUUID);
        // Unpairs through the live peripheral only when the service exists and knows this UUID.
        // The saved model and key below are reset in both cases.
        if (obCentralService != null && obCentralService.getPeripheral(deviceUUID)!=null) {
            obCentralService.getPeripheral(deviceUUID).getConnectionManager().removePairedPeripheral();
        }
        // reset the pairing status of the saved model
        FPModel model = getModel(deviceUUID);
        if (model != null) {
            model.setPairing(PAIRING_STATUS.PAIRING_NOT_REQUESTED);
            saveModels();
        }

        // remove unique key when removing paired peripheral
        try {
            // Saving null clears the stored pairing key. A keystore failure is only logged, and
            // the model reset above has already been saved.
            FPUtilities.saveSecureString(
                    FPBLEPairingKeyImpl.getPeripheralAes128KeyIdentifer(deviceUUID),
                    null);
        } catch (FPKeyStoreException e) {
            FPLogger.e(TAG, "Error clearing unique key when removing pairing");
        }
    }


    /**
     * Removes all peripherals from library.
     */
    public void removeAllPeripherals() {
        for (FPModel model : getModelsArray()) {
            model.disconnect();
            removePairedPeripheral(model.getUUID());
        }
        // The map is cleared after the loop, so removePairedPeripheral can still find each model
        // inside it.
        obModelsMap.clear();
        saveModels();
        if (getCentralService() != null) {
            getCentralService().clearAllPeripherals();
        }
    }

    /**
     * Retrieves current state of scanning
     * @return true if scanning is in session
     */
    public boolean isScanning() {
        if (obCentralService != null) {
            return obCentralService.isScanning();
        }else{
            return false;
        }
    }

    /**
     * Starts scanning for peripherals in the library
     */
    public void startScanning() {
        if (obCentralService == null) {
            // Just ignore the start scanning
            FPLogger.e(TAG, "Cannot START scanning because service is null");
            return;
        }
        obCentralService.startScanning();
    }

    /**
     * If a peripheral is connected to by comparing the UUID, it will be disconnected using the central service
     * @param deviceUUID UUID of a model paired with this app
     */
    public void disconnectFromPeripheral(String deviceUUID) {
        FPModel model = getModel(deviceUUID);
        if (model != null && model.isConnected()) {
            model.disconnect();
        }
    }
}
