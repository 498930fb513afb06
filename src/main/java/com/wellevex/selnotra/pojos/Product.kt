/*
 * Holds one product entry, in which isInRange is the only mutable constructor field.
 */
package com.wellevex.selnotra.pojos

import com.norbeza.api.models.FPModel
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType

//Model class for a product entry
data class Product(
    val productName: String,
    val peripheralType: FPConnectPeripheralType,
    var isInRange : Boolean = false,
    val productImage : Int,
    val productMsg : String = "",
    val viewType: Int
){
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it, and reading it
     * before assignment throws.
     */
    lateinit var fpModel: FPModel
}
