package com.wellevex.selnotra.managers.interfaces

import com.wellevex.selnotra.managers.TreasureDataManager

/**
 * Implemented by peripherals that keep analytics in flash. Headers and flash data are string maps,
 * matching logFirmwareAnalyticsEvent.
 */
interface FirmwareAnalyticsCapable {
    val eventName: String
    val uuid: String

    //to pass default analytics headers
    val analyticsHeader: Map<String, String>

    //to pass the product specific analytics read from the flash
    val flashDataAnalytics: Map<String, String>

    //to access dataTreasureManager instance from outside object
    val treasureDataManager: TreasureDataManager

    //to request the analytics data stored in the flash
    fun requestFlashData()

    //to erase the data from the flash
    fun eraseFlashData()
}
