/*
 * Keeps an account's device list in step between the remote API, the Room tables for device
 * parents, types and settings, and the in-memory AccountData store. getDeviceList either reads
 * parents and their stored settings from Room, or fetches device types, then devices, then one
 * settings request per device from the server. Both paths build DeviceParent entries in the shared
 * mDeviceParentList. Each step writes that list back to Room, saves it to AccountData, posts an
 * AccountDataReceived event and hands it to the caller's listener. Room work runs in AsyncTasks on
 * the default serial executor, and settings writes are posted to one static HandlerThread so they
 * keep their order.
 */
package com.ellalin.common.database.repostory;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.ellalin.api.EllalinApi;
import com.ellalin.common.app.BaseApplication;
import com.ellalin.common.database.WellevexDatabase;
import com.ellalin.common.database.dao.DeviceParentDAO;
import com.ellalin.common.database.dao.DeviceSettingDAO;
import com.ellalin.common.database.dao.DeviceTypeDAO;
import com.ellalin.common.database.repostory.interfaces.IDeviceRepository;
import com.ellalin.common.pojos.DeviceParent;
import com.ellalin.common.pojos.DeviceSettings;
import com.ellalin.common.pojos.events.AccountDataReceived;
import com.ellalin.common.pojos.events.DeviceNameUpdateEvent;
import com.ellalin.common.utils.AccountData;
import com.ellalin.common.utils.AccountManagement;
import com.ellalin.common.utils.LogUtil;
import com.ellalin.common.utils.Utils;
import com.ellalin.pojos.Device;
import com.ellalin.pojos.DeviceType;
import com.ellalin.pojos.ProductSettings;
import com.ellalin.pojos.ProductSettingsResponseBody;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Process-wide singleton, so the shared lists and the response counter below are reused by every
 * getDeviceList call.
 */
public class DeviceRepository implements IDeviceRepository {

    private static final String TAG = "DeviceRepository";

    private DeviceParentDAO mDeviceParentDAO;

    private DeviceTypeDAO mDeviceTypeDAO;

    private DeviceSettingDAO mDeviceSettingDAO;

    private static DeviceRepository INSTANCE;

    private static final String EMPTY_PROD_ID = "00000000-0000-0000-0000-000000000000";

    /**
     * Static single-threaded queue for settings writes: runnables posted to its looper run one at
     * a time in post order, so a settings delete posted first finishes before the reinserts posted
     * after it.
     */
    private static HandlerThread writerThread = new HandlerThread("SaveToRom");

    /**
     * Working list filled by both the local and the server flows. Each flow clears and refills
     * this same object, and listeners receive this object itself rather than a copy.
     */
    private ArrayList<DeviceParent> mDeviceParentList = new ArrayList<>();
    /**
     * Replaced by the server's device types in getDeviceTypes. setDeviceParent resolves peripheral
     * types from it, so it must be loaded before settings responses arrive.
     */
    private ArrayList<DeviceType> mDeviceTypeList = new ArrayList<>();
    private ArrayList<DeviceSettings> mDeviceSettingTypeList = new ArrayList<>();
    /**
     * Counts settings responses handled in the current server refresh. It is reset in
     * getServerDeviceSettings and compared with the device count in onCompletion.
     */
    private int mSettingsResponseIndex;

    /**
     * DeviceSetting Listener
     */
    public interface DeviceSettingListener {
        void onDeviceSerttingSuccess(DeviceSettings result);

        void onError(Throwable error);
    }

    /**
     * DeviceParent List Listener
     */
    public interface DeviceParentListListener {
        /**
         * Receives mDeviceParentList itself. A later refresh clears and refills that list under
         * the caller.
         */
        void onDeviceParentSuccess(ArrayList<DeviceParent> result);

        void onError(Throwable error);
    }

    @Override
    public void updateDeviceName(String deviceSerialID, String deviceName) {
        // The name changes in Room off the main thread. The AccountData copy and the
        // DeviceNameUpdateEvent follow only after the database write.
        new UpdateDeviceNameAT(mDeviceParentDAO, deviceSerialID, deviceName).execute();
    }

    @Override
    public void updateDeviceSetting(ProductSettings productSetting) {
        // Serialized to JSON on the caller's thread. Only the row insert is deferred to the writer
        // thread, keyed by the settings' device ID.
        String localProductSettings = new Gson().toJson(productSetting);
        final String deviceID = productSetting.getDeviceID();
        Handler writeHandler = new Handler(writerThread.getLooper());
        writeHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    DeviceSettings deviceSettingTable = new DeviceSettings(deviceID, localProductSettings);
                    mDeviceSettingDAO.insertDeviceParent(deviceSettingTable);
                } catch (JsonParseException ex) {
                    LogUtil.logException(ex);
                }
            }
        });
    }

    /**
     * Private so instances come only from getInstance. It takes the three DAOs from the database
     * once.
     */
    private DeviceRepository(WellevexDatabase db) {
        this.mDeviceParentDAO = db.deviceParentDAO();
        this.mDeviceTypeDAO = db.deviceTypeDAO();
        this.mDeviceSettingDAO = db.deviceSettingDao();

        // A Java thread can be started only once. The isAlive check avoids calling start on the
        // shared static thread when it is already running.
        if (!writerThread.isAlive()) {
            writerThread.start();
        }
    }

    /**
     * Lazily creates the singleton on first call. The db passed on later calls is ignored and the
     * first instance is returned.
     */
    public static DeviceRepository getInstance(WellevexDatabase db) {
        if (INSTANCE == null)
            INSTANCE = new DeviceRepository(db);
        return INSTANCE;
    }

    private void getLocalDeviceList(final DeviceParentListListener deviceParentListListener) {
        // Cleared before the async read. The list stays empty until the Room query completes and
        // its callback runs on the main thread.
        mDeviceParentList.clear();
        new DeviceParentsListAT(mDeviceParentDAO, new DeviceParentsListAT.IDeviceParentListResponse() {
            @Override
            public void processFinish(List<DeviceParent> deviceParentList) {
                mDeviceParentList.addAll(deviceParentList);
                getLocalDeviceSetting(deviceParentListListener, deviceParentList);
            }
        }).execute();
    }


    private void getLocalDeviceSetting(final DeviceParentListListener deviceParentListListener,
                                       final List<DeviceParent> deviceParentList) {

        // Starts one lookup per stored parent. Each completion calls updateLocalDeviceSetting, so
        // the listener is called once per parent; with no parents stored it is answered at once.
        if (deviceParentList.isEmpty()) {
            updateLocalDeviceSetting(deviceParentListListener, new ArrayList<>(), deviceParentList);
        }
        for (DeviceParent deviceParent : deviceParentList) {

            new GetDeviceSettingNameAT(deviceParent.getId(), mDeviceSettingDAO, new GetDeviceSettingNameAT.IDeviceSettingListResponse() {
                @Override
                public void processFinish(List<DeviceSettings> deviceSettingList) {
                    updateLocalDeviceSetting(deviceParentListListener, deviceSettingList, deviceParentList);
                }
            }).execute();

        }

    }

    /**
     * Rebuilds mDeviceParentList from all stored parents on every call. Only the parent whose ID
     * matches the first returned settings row gets that row's JSON parsed into ProductSettings.
     * The same DeviceParent objects are mutated each time, so settings attached by earlier calls
     * persist. For example, with parents A and B, after A's lookup returns only A has settings,
     * and after B's lookup both do.
     */
    private void updateLocalDeviceSetting(DeviceParentListListener deviceParentListListener,
                                          List<DeviceSettings> deviceSettingList,
                                          List<DeviceParent> deviceParentList) {
        GsonBuilder builder = new GsonBuilder();
        mDeviceParentList.clear();

        for (DeviceParent deviceParent : deviceParentList) {
            // An empty result, a null device ID or an ID for another parent leaves that parent
            // unchanged. Rows after the first are not examined.
            if (deviceSettingList.size() > 0
                    && deviceSettingList.get(0).getDeviceID() != null
                    && deviceSettingList.get(0).getDeviceID().contentEquals(deviceParent.getId())) {
                ProductSettings productSettings = builder.create()
                        .fromJson(deviceSettingList.get(0).getProductSetting(), ProductSettings.class);
                deviceParent.setDeviceSettings(productSettings);
            }
            mDeviceParentList.add(deviceParent);
        }
        /**
         * Update the device data to account data
         */
        AccountData.INSTANCE.saveServerDevices(mDeviceParentList, true);
        // Local results are flagged true both in AccountData and in the event. The server paths
        // pass false.
        EventBus.getDefault().post(new AccountDataReceived(true));
        deviceParentListListener.onDeviceParentSuccess(mDeviceParentList);

    }

    @Override
    public void getDeviceList(boolean isScanning, final DeviceParentListListener deviceParentListListener) {
        // Uses only Room when there is no application instance or while scanning. Otherwise it
        // performs the full server refresh.
        if (BaseApplication.getSAppInstance() == null || isScanning) {
            getLocalDeviceList(deviceParentListListener);
            return;
        }
        getServerDevices(deviceParentListListener);
    }

    private void getServerDevices(final DeviceParentListListener deviceParentListListener) {
        // The access token is read once here and threaded through every following server call of
        // this refresh.
        AccountManagement accountMgmt = AccountManagement.getInstance(BaseApplication.instance().getApplicationContext());
        final String accessToken = accountMgmt.getUserAccount().getAccessToken();
        getDeviceTypes(accessToken, deviceParentListListener);
    }

    private void getDeviceTypes(final String accessToken, final DeviceParentListListener deviceParentListListener) {
        // Types are fetched first because device parents are typed from mDeviceTypeList. A
        // non-success or empty-body response ends the refresh with onError, and no device list is
        // requested.
        EllalinApi.getDeviceTypes(new Callback<ArrayList<DeviceType>>() {
            @Override
            public void onResponse(Call<ArrayList<DeviceType>> call,
                                   Response<ArrayList<DeviceType>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    LogUtil.info(TAG, "deviceTypesOnServer: " + response.body().size());
                    mDeviceTypeList = response.body();
                    AccountData.INSTANCE.saveDeviceTypes(mDeviceTypeList);
                    // The Room copy of types is replaced in the background, and the device request
                    // starts right after without waiting for it.
                    saveDeviceTypesToDatabase(mDeviceTypeList);
                    getServerDevices(accessToken, deviceParentListListener);
                } else {
                    LogUtil.error(TAG, "Response from device types call is not a success");
                    deviceParentListListener.onError(new Exception("Server Error"));
                }
            }

            @Override
            public void onFailure(Call<ArrayList<DeviceType>> call, Throwable t) {
                LogUtil.error(TAG, "Unable to fetch device types");
                deviceParentListListener.onError(t);
            }
        }, accessToken);
    }

    /**
     * Both tasks go through AsyncTask's serial executor, so the delete of all types runs before
     * the insert of the new ones.
     */
    private void saveDeviceTypesToDatabase(List<DeviceType> deviceTypeListFromServer) {
        new DeleteDeviceTypeAT(mDeviceTypeDAO).execute();
        new InsertDeviceTypeAT(mDeviceTypeDAO).execute(deviceTypeListFromServer.toArray(new DeviceType[deviceTypeListFromServer.size()]));

    }

    /**
     * The second server step. A successful body moves on to per-device settings, and any other
     * outcome calls onError once.
     */
    private void getServerDevices(final String accessToken,
                                  final DeviceParentListListener deviceParentListListener) {
        EllalinApi.getDeviceList(new Callback<ArrayList<Device>>() {
            @Override
            public void onResponse(Call<ArrayList<Device>> call,
                                   Response<ArrayList<Device>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    LogUtil.info(TAG, "devicesOnAccount: " + response.body().size());
                    ArrayList<Device> serverDeviceList = response.body();
                    getServerDeviceSettings(accessToken, serverDeviceList, deviceParentListListener);
                } else {
                    deviceParentListListener.onError(new Exception("Server Error"));
                    LogUtil.error(TAG, "Response from server device call is not a success");
                }
            }

            @Override
            public void onFailure(Call<ArrayList<Device>> call, Throwable t) {
                deviceParentListListener.onError(t);
                LogUtil.error(TAG, "Unable to fetch server devices");
            }
        }, accessToken);

    }

    /**
     * Issues one settings request per server device. Every response and failure path reaches
     * onCompletion, so the listener fires when the counter matches the last device. With no
     * devices the tables are cleared, an empty list is reported immediately, and no request is
     * made.
     */
    private void getServerDeviceSettings(final String accessToken, final ArrayList<Device> serverDeviceList,
                                         final DeviceParentListListener deviceParentListListener) {
        // Reset before any request is sent. On Android, Retrofit delivers these callbacks on the
        // main thread, so the increments in onCompletion do not interleave.
        mSettingsResponseIndex = 0;
        mDeviceParentList.clear();

        if (serverDeviceList.isEmpty()) {
            updateDeviceListInRoom();
            AccountData.INSTANCE.saveServerDevices(mDeviceParentList, false);
            EventBus.getDefault().post(new AccountDataReceived(false));
            deviceParentListListener.onDeviceParentSuccess(mDeviceParentList);
            return;
        }
        for (final Device device : serverDeviceList) {
            final Device currentDevice = device;
            EllalinApi.getProductSettings(new Callback<ProductSettingsResponseBody>() {
                @Override
                public void onResponse(Call<ProductSettingsResponseBody> call,
                                       Response<ProductSettingsResponseBody> response) {

                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // Only the first settings record of a response is used. A list whose
                            // first element is null adds nothing and deletes nothing.
                            if (!response.body().isEmpty() && response.body().get(0) != null) {
                                ProductSettings productSettings = response.body().get(0);

                                // Save the device settings to Database
                                updateDeviceSetting(productSettings);
                                setDeviceParent(device, productSettings);
                            } else if (response.body().isEmpty()) {
                                LogUtil.debug(TAG, "Deleting device as the device settings is empty");
                                if (currentDevice != null) {
                                    deleteDevice(accessToken, currentDevice.getSerial());
                                } else {
                                    LogUtil.debug(TAG, "Deleting device as the device settings is empty, but unable to fetch device serial");
                                }
                            }
                        }
                    } else if (currentDevice != null) {
                        LogUtil.error(TAG, "Unable to fetch device settings for:" + currentDevice.getName());
                    } else {
                        LogUtil.error(TAG, "Unable to fetch device settings for:");
                    }
                    // A null body or non-success status still counts as a completed response, so
                    // the final listener call is not held back.
                    onCompletion(deviceParentListListener, serverDeviceList.size());
                }

                @Override
                public void onFailure(Call<ProductSettingsResponseBody> call, Throwable t) {
                    // A body that cannot be parsed is handled like an empty settings list and the
                    // device is deleted. Other failures only log, and both count toward
                    // completion.
                    if (t instanceof JsonSyntaxException) {
                        if (currentDevice != null) {
                            deleteDevice(accessToken, currentDevice.getSerial());
                        }
                    }
                    onCompletion(deviceParentListListener, serverDeviceList.size());
                    if (currentDevice != null) {
                        LogUtil.error(TAG, "Unable to fetch device settings for:" + currentDevice.getName());
                    }
                }
            }, device.getId(), accessToken);
        }
    }

    /**
     * This Method updates the deviceParent into local list, by referring deviceSetting
     * @param device
     * @param productSettings
     */
    private void setDeviceParent(Device device, ProductSettings productSettings) {
        // The lookup uses the product ID against the server types loaded earlier. A null result
        // keeps the parent out of the list below.
        FPConnectPeripheralType type = Utils.getPeripheralTypeById(productSettings.getProductID(), mDeviceTypeList);
        DeviceParent deviceParent = new DeviceParent();
        deviceParent.setId(device.getId());
        deviceParent.setDevice(device);
        deviceParent.setDeviceSettings(productSettings);
        LogUtil.info(TAG, "Setting device parent with productID: " + productSettings.getProductID());
        // A null product ID or one equal to EMPTY_PROD_ID is only logged. The parent still takes
        // whatever type the lookup returned.
        if (productSettings.getProductID() == null || productSettings.getProductID().equals(EMPTY_PROD_ID)) {
            LogUtil.error(TAG, "Invalid productID : Peripheral type cannot be defined");
        }
        deviceParent.setPeripheralType(type);
        if (deviceParent.getPeripheralType() != null) {
            // GLD09 and GHP38 parents are added only when their matching feature flag on the
            // application instance is on. Every other non-null type is always added.
            if (deviceParent.getPeripheralType() == FPConnectPeripheralType.GLD09) {
                if (BaseApplication.getSAppInstance().isLumaEnabled()) {
                    addDeviceParent(deviceParent);
                }
            } else if (deviceParent.getPeripheralType() == FPConnectPeripheralType.GHP38) {
                if (BaseApplication.getSAppInstance().isWhisperEnabled()) {
                    addDeviceParent(deviceParent);
                }
            } else {
                addDeviceParent(deviceParent);
            }
        }
    }

    /**
     * This method adds device parent to mDeviceParentList.
     * @param deviceParent
     */
    private void addDeviceParent(DeviceParent deviceParent) {
        deviceParent.setProductImage(Utils.getImageByPeripheralType(deviceParent.getPeripheralType()));
        // Requires a non-null peripheral type, which setDeviceParent has already checked. The
        // type's value becomes the view type.
        deviceParent.setViewType(deviceParent.getPeripheralType().getValue());
        mDeviceParentList.add(deviceParent);
    }

    /**
     * Runs once per settings response. Each run rewrites Room, AccountData and the event from the
     * list as it stands, so observers see partial lists along the way. The listener is called only
     * on the last response. For example, with 3 devices the counter reads 0, 1 and 2, and the call
     * happens when it reads 2, which is 3 − 1.
     */
    private void onCompletion(DeviceParentListListener deviceParentListListener, int serverDeviceListSize) {
        updateDeviceListInRoom();
        if (mSettingsResponseIndex == (serverDeviceListSize - 1)) {
            deviceParentListListener.onDeviceParentSuccess(mDeviceParentList);
        }

        /**
         * Update the device data to account data
         */
        AccountData.INSTANCE.saveServerDevices(mDeviceParentList, false);
        EventBus.getDefault().post(new AccountDataReceived(false));
        // Incremented after the comparison, so the first response is compared as index 0.
        mSettingsResponseIndex++;
    }

    /**
     * Parent deletes run before parent inserts because both go through the same serial
     * AsyncTask executor. The settings delete and reinserts run in order on the writer thread.
     */
    private void updateDeviceListInRoom() {
        new DeleteDeviceParentsAT(mDeviceParentDAO).execute();
        new Handler(writerThread.getLooper()).post(new Runnable() {
            @Override
            public void run() {
                mDeviceSettingDAO.deleteDeviceSetings();
            }
        });

        // Parents with a null peripheral type are skipped by insertDeviceParent. Settings are
        // reinserted through the writer thread, behind the delete posted above.
        for (DeviceParent deviceParent : mDeviceParentList) {
            insertDeviceParent(deviceParent);
            if (deviceParent.getDeviceSettings() != null) {
                updateDeviceSetting(deviceParent.getDeviceSettings());
            }
        }
    }

    /**
     * Deletes the device on the server by serial. Only a successful response removes it from
     * AccountData, and failures are just logged.
     */
    private void deleteDevice(String accessToken, final String serialID) {
        EllalinApi.deleteDevicebySerial(accessToken, serialID, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    LogUtil.debug(TAG, "Deleted device without device settings success : " + serialID);
                    AccountData.INSTANCE.removeDeviceBySerial(serialID);
                } else {
                    LogUtil.debug(TAG, "Deleted device without device settings failed : " + serialID);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtil.debug(TAG, "Deleted device without device settings failed : " + serialID);
            }
        });
    }

    @Override
    public void insertDeviceParent(DeviceParent deviceParent) {
        // Parents without a peripheral type are never stored. The same check is repeated inside
        // the task.
        if (deviceParent.getPeripheralType() != null) {
            new InsertDeviceParentAT(mDeviceParentDAO).execute(deviceParent);
        }
    }

    @Override
    public void clearAllDeviceData() {
        // Both tasks share the serial executor. Parents and types are deleted first, then all
        // settings.
        new DeleteAllDevicesAT(mDeviceParentDAO, mDeviceTypeDAO).execute();
        new DeleteDeviceSettingsAT(mDeviceSettingDAO).execute();
    }

    @Override
    public void deleteDeviceParent(DeviceParent deviceParent) {
        // The settings row is removed by the parent's ID in a second queued task after the parent
        // row.
        new DeleteDeviceParentAT(mDeviceParentDAO).execute(deviceParent);
        new DeleteDeviceSettingAT(mDeviceSettingDAO).execute(deviceParent);
    }

    private static class UpdateDeviceNameAT extends AsyncTask<Void, Void, Void> {

        private DeviceParentDAO deviceParentDAO;
        private String deviceName;
        private String deviceSerialID;

        public UpdateDeviceNameAT(DeviceParentDAO deviceParentDAO, String deviceSerialID, String deviceName) {
            this.deviceParentDAO = deviceParentDAO;
            this.deviceSerialID = deviceSerialID;
            this.deviceName = deviceName;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            deviceParentDAO.updateDeviceName(deviceSerialID, deviceName);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the Room update, so listeners of DeviceNameUpdateEvent
            // see the database already changed.
            AccountData.INSTANCE.updateDeviceName(deviceSerialID, deviceName);
            EventBus.getDefault().post(new DeviceNameUpdateEvent());
        }
    }

    /**
     * Delete All the device data From Room
     */
    private static class DeleteAllDevicesAT extends AsyncTask<Void, Void, Void> {

        private DeviceParentDAO deviceParentDAO;
        private DeviceTypeDAO deviceTypeDAO;

        DeleteAllDevicesAT(DeviceParentDAO deviceParentDAO, DeviceTypeDAO deviceTypeDAO) {
            this.deviceParentDAO = deviceParentDAO;
            this.deviceTypeDAO = deviceTypeDAO;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Clears parents and types only. Settings are removed by the separate
            // DeleteDeviceSettingsAT task.
            deviceParentDAO.deleteDeviceParents();
            deviceTypeDAO.deleteDeviceTypes();
            return null;
        }
    }

    private static class DeleteDeviceTypeAT extends AsyncTask<Void, Void, Void> {

        private DeviceTypeDAO deviceTypeDAO;

        DeleteDeviceTypeAT(DeviceTypeDAO deviceTypeDAO) {
            this.deviceTypeDAO = deviceTypeDAO;
        }

        @Override
        protected Void doInBackground(Void... params) {
            deviceTypeDAO.deleteDeviceTypes();
            return null;
        }
    }

    private static class InsertDeviceTypeAT extends AsyncTask<DeviceType, Void, Void> {

        private DeviceTypeDAO deviceTypeDAO;

        InsertDeviceTypeAT(DeviceTypeDAO deviceTypeDAO) {
            this.deviceTypeDAO = deviceTypeDAO;
        }

        @Override
        protected Void doInBackground(DeviceType... deviceTypes) {
            // Inserts rows one by one in array order. An empty array inserts nothing.
            for (DeviceType deviceType : deviceTypes) {
                deviceTypeDAO.insertDeviceType(deviceType);
            }
            return null;
        }
    }

    private static class DeleteDeviceSettingsAT extends AsyncTask<Void, Void, Void> {

        private DeviceSettingDAO deviceSettingtDAO;

        DeleteDeviceSettingsAT(DeviceSettingDAO deviceSettingtDAO) {
            this.deviceSettingtDAO = deviceSettingtDAO;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            deviceSettingtDAO.deleteDeviceSetings();
            return null;
        }
    }

    /**
     * DeleteDeviceParentsAT is used by getDeviceList API
     * Parameters of execute : Void
     */
    private static class DeleteDeviceParentsAT extends AsyncTask<Void, Void, Void> {

        private DeviceParentDAO deviceParentDAO;

        DeleteDeviceParentsAT(DeviceParentDAO deviceParentDAO) {
            this.deviceParentDAO = deviceParentDAO;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            deviceParentDAO.deleteDeviceParents();
            return null;
        }
    }

    /**
     * Expects the parent passed to execute as its first argument. Only that element is used, and
     * its ID is the settings key.
     */
    private static class DeleteDeviceSettingAT extends AsyncTask<DeviceParent, Void, Void> {

        private DeviceSettingDAO deviceSettingtDAO;

        DeleteDeviceSettingAT(DeviceSettingDAO deviceSettingtDAO) {
            this.deviceSettingtDAO = deviceSettingtDAO;
        }

        @Override
        protected Void doInBackground(DeviceParent... deviceParents) {
            deviceSettingtDAO.deleteDeviceSetting(deviceParents[0].getId());
            return null;
        }
    }

    /**
     * DeleteDeviceParentAT is used by deleteDeviceParent API
     * Parameters of execute : DeviceParent
     */
    private static class DeleteDeviceParentAT extends AsyncTask<DeviceParent, Void, Void> {

        private DeviceParentDAO deviceParentDAO;

        DeleteDeviceParentAT(DeviceParentDAO deviceParentDAO) {
            this.deviceParentDAO = deviceParentDAO;
        }

        @Override
        protected Void doInBackground(DeviceParent... deviceParents) {
            // Removes the row, then drops the device from AccountData by serial when a Device is
            // attached. That second step runs on the background thread.
            deviceParentDAO.deleteDeviceParent(deviceParents[0]);
            if (deviceParents[0].getDevice() != null) {
                AccountData.INSTANCE.removeDeviceBySerial(deviceParents[0].getDevice().getSerial());
            }
            return null;
        }
    }

    /**
     * InsertDeviceParentAT is used by insertDeviceParent API
     * Parameters of execute : DeviceParent
     */
    private static class InsertDeviceParentAT extends AsyncTask<DeviceParent, Void, Void> {

        private DeviceParentDAO deviceParentDAO;

        InsertDeviceParentAT(DeviceParentDAO deviceParentDAO) {
            this.deviceParentDAO = deviceParentDAO;
        }

        @Override
        protected Void doInBackground(DeviceParent... deviceParents) {
            if (deviceParents[0].getPeripheralType() != null)
                deviceParentDAO.insertDeviceParent(deviceParents[0]);
            return null;
        }
    }

    /**
     * DeviceParentsListAT is used by getDeviceList API
     * Parameters of execute : Void
     */
    private static class DeviceParentsListAT extends AsyncTask<Void, Void, ArrayList<DeviceParent>> {
        private DeviceParentDAO deviceParentDAO;
        private IDeviceParentListResponse iDeviceparentListResponse;

        DeviceParentsListAT(DeviceParentDAO deviceParentDAO, IDeviceParentListResponse iDeviceparentListResponse) {
            this.deviceParentDAO = deviceParentDAO;
            this.iDeviceparentListResponse = iDeviceparentListResponse;
        }

        @Override
        protected ArrayList<DeviceParent> doInBackground(Void... voids) {
            // Copies the DAO result into a new ArrayList, which is handed to the callback on the
            // main thread in onPostExecute.
            return new ArrayList<DeviceParent>(deviceParentDAO.getAllDeviceParents());
        }

        @Override
        protected void onPostExecute(ArrayList<DeviceParent> deviceParents) {
            iDeviceparentListResponse.processFinish(deviceParents);
        }

        public interface IDeviceParentListResponse {
            void processFinish(List<DeviceParent> deviceParent);
        }
    }

    /**
     * GetDeviceSettingNameAT is used by getDeviceList API
     * Parameters of execute : Void
     */
    private static class GetDeviceSettingNameAT extends AsyncTask<Void, Void, List<DeviceSettings>> {
        private String deviceSerialID;
        private DeviceSettingDAO deviceSettingDAO;
        private GetDeviceSettingNameAT.IDeviceSettingListResponse iDevicesettingListResponse;

        public GetDeviceSettingNameAT(String deviceSerialID,
                                      DeviceSettingDAO deviceSettingDAO,
                                      GetDeviceSettingNameAT.IDeviceSettingListResponse iDevicesettingListResponse) {
            this.deviceSettingDAO = deviceSettingDAO;
            this.iDevicesettingListResponse = iDevicesettingListResponse;
            this.deviceSerialID = deviceSerialID;
        }

        @Override
        protected List<DeviceSettings> doInBackground(Void... voids) {
            // Queries settings rows by the ID given at construction. getLocalDeviceSetting passes
            // the parent's ID here.
            return ((deviceSettingDAO.getDeviceSetting(deviceSerialID)));
        }

        @Override
        protected void onPostExecute(List<DeviceSettings> deviceParents) {
            // Delivers the rows on the main thread, where updateLocalDeviceSetting rebuilds the
            // shared list.
            iDevicesettingListResponse.processFinish(deviceParents);
        }

        public interface IDeviceSettingListResponse {
            void processFinish(List<DeviceSettings> deviceSettingList);
        }
    }


}
