package com.wellevex.selnotra.pojos

import com.norbeza.api.models.FPModel
import com.ellalin.common.pojos.DeviceParent

data class HomeDevice(var deviceParent: DeviceParent) {
    //whether another peripheral of the same type is available to pair
    var isSamePeripheralAvailableToPair = false
    /**
     * Null until a model is attached. Data class equality uses only deviceParent.
     */
    var fpModel: FPModel? = null
}
