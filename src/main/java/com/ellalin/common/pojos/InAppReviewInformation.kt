package com.ellalin.common.pojos

import com.ellalin.common.pojos.events.AppRatingsEvent
import java.util.Date

/**
 * What the app remembers about asking for a store review: when it last asked, how often, and the
 * rated events since then and before.
 */
class InAppReviewInformation {
    var lastRequestDate: Date? = null
    var requestCount: Int = 0
    var eventSinceLastRequest: MutableList<AppRatingsEvent.RatingEvent> = ArrayList()
    var eventHistory: MutableList<AppRatingsEvent.RatingEvent> = ArrayList()
}
