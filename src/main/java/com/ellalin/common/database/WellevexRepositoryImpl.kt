/*
 * Exposes child and device storage operations through one process-wide object that forwards each
 * call to ChildRepository or DeviceRepository. A getInstance overload must run first. It opens the
 * shared database, fetches the repositories for it and stores them, and only after that do the
 * forwarding methods have something to call. The second overload also keeps a shared-preferences
 * manager, which getSharedPrefManager later returns.
 */
package com.ellalin.common.database

import android.content.Context
import com.ellalin.common.database.repostory.ChildRepository
import com.ellalin.common.database.repostory.DeviceRepository
import com.ellalin.common.database.repostory.IWellevexRepository
import com.ellalin.common.pojos.DeviceParent
import com.ellalin.common.utils.ISharedPrefManager
import com.ellalin.pojos.Child
import com.ellalin.pojos.CreateChildRequestBody
import com.ellalin.pojos.CreateChildResponse
import com.ellalin.pojos.ProductSettings
import com.ellalin.pojos.UpdateChildRequestBody
import com.ellalin.pojos.UpdateChildResponse

object WellevexRepositoryImpl : IWellevexRepository {

    /**
     * These fields are lateinit, so calling any forwarding method before getInstance throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mChildRepo: ChildRepository
    private lateinit var mDeviceRepo: DeviceRepository
    /**
     * Only the two-argument getInstance sets this field; the one-argument form leaves any earlier
     * value in place.
     */
    private var mSharedPreferences: ISharedPrefManager? = null

    /**
     * Sets up the child and device repositories on the shared database
     */
    @JvmStatic
    fun getInstance(context: Context): WellevexRepositoryImpl {

        // Every call fetches both repositories again, so repeated calls rebind the fields to
        // whatever the repository getInstance methods return for the cached database.
        val mDatabase = WellevexDatabase.getDatabase(context)

        mChildRepo = ChildRepository.getInstance(mDatabase)

        mDeviceRepo = DeviceRepository.getInstance(mDatabase)

        return this
    }

    @JvmStatic
    fun getInstance(context: Context, sharedPrefManager: ISharedPrefManager): WellevexRepositoryImpl {

        val mDatabase = WellevexDatabase.getDatabase(context)

        mChildRepo = ChildRepository.getInstance(mDatabase)

        mDeviceRepo = DeviceRepository.getInstance(mDatabase)

        mSharedPreferences = sharedPrefManager

        return this
    }

    /**
     * Child repository operations
     */
    override fun createServerChild(createChildRequestBody: CreateChildRequestBody, childCallback: ChildRepository.IChildCallback<CreateChildResponse>) {

        // Results arrive through childCallback and not as a return value.
        mChildRepo.createServerChild(createChildRequestBody, childCallback)

    }

    override fun getChild(fromLocal: Boolean?, childCallback: ChildRepository.IChildCallback<Child>) {

        mChildRepo.getChild(fromLocal, childCallback)

    }

    /**
     * The callback is declared with out Child, so a callback typed to a subtype of Child is also
     * accepted.
     */
    override fun setChild(child: Child, childCallback: ChildRepository.IChildCallback<out Child>) {

        mChildRepo.setChild(child, childCallback)

    }

    override fun deleteChild() {

        mChildRepo.deleteChild()

    }

    override fun updateServerChild(updateChildRequestBody: UpdateChildRequestBody, childID: String, childCallback: ChildRepository.IChildCallback<UpdateChildResponse>) {

        mChildRepo.updateServerChild(updateChildRequestBody, childID, childCallback)

    }

    /**
     * This method returns Unit, so the device list reaches the caller only through the listener.
     */
    override fun getDeviceList(fromLocal: Boolean, deviceParentListListener: DeviceRepository.DeviceParentListListener) {

        return mDeviceRepo.getDeviceList(fromLocal, deviceParentListListener)

    }

    override fun insertDeviceParent(deviceParent: DeviceParent) {

        mDeviceRepo.insertDeviceParent(deviceParent)

    }

    override fun deleteDeviceParent(deviceParent: DeviceParent) {

        mDeviceRepo.deleteDeviceParent(deviceParent)

    }

    override fun clearAllDeviceData() {

        mDeviceRepo.clearAllDeviceData()

    }

    /**
     * The device is addressed by its serial ID here, so no DeviceParent object is needed.
     */
    override fun updateDeviceName(deviceSerialID: String, deviceName: String) {

        mDeviceRepo.updateDeviceName(deviceSerialID, deviceName)
    }

    override fun updateDeviceSetting(deviceSetting: ProductSettings) {

        mDeviceRepo.updateDeviceSetting(deviceSetting)

    }

    /**
     * The caller casts the result to its own manager type; a mismatch shows up as a
     * ClassCastException there. If no manager was ever stored, this returns null.
     */
    override fun getSharedPrefManager(): ISharedPrefManager? {

        return mSharedPreferences

    }

}
