/*
 * Holds a nap's start and end Date, and both stay null until they are set.
 */
package com.wellevex.selnotra.pojos.bunny

import java.util.Date

class NapTime{
    var mNapStartTime: Date? = null
    var mNapEndTime: Date? = null
}
