package com.ellalin.common.managers

import com.ellalin.api.EllalinApi
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.database.repostory.DeviceRepository
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.pojos.DeviceSerialUUID
import com.ellalin.common.utils.AccountData
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.SharedPrefManager
import com.ellalin.common.utils.Utils
import com.ellalin.pojos.Device
import com.ellalin.pojos.DeviceType
import com.ellalin.pojos.ProductSettings
import com.ellalin.pojos.ProductSettingsRequestBody
import com.norbeza.api.models.FPSmartModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Registers a newly paired product on the account: the device by its serial, then its product
 * settings, then the account's device list is read again so every screen knows the product. The
 * phone remembers the product's UUID under its serial.
 */
class DeviceCreationManager(private val mRepository: WellevexRepositoryImpl) {

    interface DeviceCreationListener {
        fun onDeviceCreated(deviceSerialID: String)
        fun onDeviceCreationFail()
    }

    fun createDevice(fpModel: FPSmartModel, listener: DeviceCreationListener) {
        val account = AccountManagement.getInstance(BaseApplication.sAppInstance).getUserAccount()
        val token = account?.accessToken
        if (token == null || !fpModel.isUniqueIdentifierSupported) {
            listener.onDeviceCreationFail()
            return
        }
        val serial = Utils.byteArrayToHexWithNoSpaces(fpModel.uniqueIdentifier).trim()
        val device = Device()
        device.serial = serial
        device.name = Utils.getDefaultDeviceName(fpModel.peripheralType)
        device.ownerId = account.resourceOwnerId
        device.ownerType = "child"

        EllalinApi.getDeviceTypes(object : Callback<ArrayList<DeviceType>> {
            override fun onResponse(call: Call<ArrayList<DeviceType>>, response: Response<ArrayList<DeviceType>>) {
                val types = response.body()
                if (!response.isSuccessful || types == null) return listener.onDeviceCreationFail()
                AccountData.saveDeviceTypes(types)
                EllalinApi.createDevice(device, object : Callback<Device> {
                    override fun onResponse(call: Call<Device>, response: Response<Device>) {
                        val created = response.body()
                        if (!response.isSuccessful || created == null) return listener.onDeviceCreationFail()
                        createSettings(created, fpModel, token, account.resourceOwnerId, listener)
                    }

                    override fun onFailure(call: Call<Device>, t: Throwable) = fail(t, listener)
                }, token)
            }

            override fun onFailure(call: Call<ArrayList<DeviceType>>, t: Throwable) = fail(t, listener)
        }, token)
    }

    private fun createSettings(device: Device, fpModel: FPSmartModel, token: String, userId: String?,
                               listener: DeviceCreationListener) {
        val productId = Utils.getIDFromPeripheralValue((fpModel.peripheralType as com.norbeza.smartconnect.api.constants.FPConnectPeripheralType).value)
        val body = ProductSettingsRequestBody(device.name, userId, device.id, productId, null, null, null)
        EllalinApi.createProductSettings(body, object : Callback<ProductSettings> {
            override fun onResponse(call: Call<ProductSettings>, response: Response<ProductSettings>) {
                if (!response.isSuccessful) return listener.onDeviceCreationFail()
                BaseApplication.sAppInstance?.let {
                    SharedPrefManager.saveNewDeviceSerialUUID(it, DeviceSerialUUID(device.serial, fpModel.uuid))
                }
                mRepository.getDeviceList(false, object : DeviceRepository.DeviceParentListListener {
                    override fun onDeviceParentSuccess(result: ArrayList<DeviceParent>) {
                        // The list is handed to AccountData right after this answer, with these objects.
                        result.firstOrNull { it.device?.serial == device.serial }?.isFirstTimeDeviceAdded = true
                        listener.onDeviceCreated(device.serial)
                    }

                    override fun onError(error: Throwable) = fail(error, listener)
                })
            }

            override fun onFailure(call: Call<ProductSettings>, t: Throwable) = fail(t, listener)
        }, token)
    }

    private fun fail(t: Throwable, listener: DeviceCreationListener) {
        LogUtil.logException(t)
        listener.onDeviceCreationFail()
    }
}
