package com.ellalin.pojos;

import java.util.Locale;

/**
 * Class to store updated information from a
 * handheld device.
 */
public class UpdateHandheldResponse extends CreateHandheldResponse {

    /**
     * Class constructor.
     *
     * @param id The id of the handheld.
     * @param name the name of the handheld.
     * @param sn The serial number of the handheld.
     * @param mac MAC address of the handheld.
     * @param temp Temperature listed for the device.
     * @param humidity Humidity listed for the device.
     * @param locale Locale info for the device.
     * @param pinHash Hashed pin for the handheld.
     */
    public UpdateHandheldResponse(String id, String name, String sn, String mac, String temp,
                                  String humidity, Locale locale, String pinHash) {
        // Passes all eight values unchanged, in the same order GetHandHeldResponse uses; neither
        // subclass adds fields, so both carry exactly CreateHandheldResponse's data.
        super(id, name, sn, mac, temp, humidity, locale, pinHash);
    }
}
