package com.ellalin.pojos;

import java.util.Locale;

/**
 * Class to hold the handhelds information.
 */
public class UpdateHandheldRequestBody extends CreateHandheldRequestBody {

    /**
     * Constructor for the class.
     *
     * @param name The name of the handheld.
     * @param sn The serial number of the handheld.
     * @param locale The locale of the handheld.
     * @param pinHash The hashed pin.
     */
    public UpdateHandheldRequestBody(String name, String sn, Locale locale, String pinHash) {
        // Takes no id, MAC, temperature or humidity; just these four values pass to the parent
        // constructor.
        super(name, sn, locale, pinHash);
    }
}
