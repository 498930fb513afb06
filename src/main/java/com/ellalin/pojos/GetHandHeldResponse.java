/*
 * Passes all eight values unchanged to CreateHandheldResponse and adds no fields of its own.
 */
package com.ellalin.pojos;

import java.util.Locale;

public class GetHandHeldResponse extends CreateHandheldResponse {

    public GetHandHeldResponse(String id, String name, String sn, String mac, String temp, String humidity, Locale locale, String pinHash) {
        super(id, name, sn, mac, temp, humidity, locale, pinHash);
    }

}
