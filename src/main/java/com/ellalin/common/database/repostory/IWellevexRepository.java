package com.ellalin.common.database.repostory;

import com.ellalin.common.database.repostory.interfaces.IChildRepository;
import com.ellalin.common.database.repostory.interfaces.IDeviceRepository;
import com.ellalin.common.utils.ISharedPrefManager;

public interface IWellevexRepository extends IChildRepository, IDeviceRepository {
    /**
     * The caller casts the result to its own manager type and nothing checks it here; the result
     * may be null.
     */
    ISharedPrefManager getSharedPrefManager();
}
