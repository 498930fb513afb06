package com.ellalin.common.database.repostory

import com.ellalin.common.database.repostory.interfaces.IChildRepository
import com.ellalin.common.database.repostory.interfaces.IDeviceRepository
import com.ellalin.common.utils.ISharedPrefManager

interface IWellevexRepository : IChildRepository, IDeviceRepository {
    /**
     * The caller picks T and nothing checks it here; the result may be null.
     */
    fun <T : ISharedPrefManager> getSharedPrefManager(): T?
}
