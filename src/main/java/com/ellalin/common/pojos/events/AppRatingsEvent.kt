/*
 * Wraps one RatingEvent value, and the nested enum lists the nine kinds it can take.
 */
package com.ellalin.common.pojos.events

class AppRatingsEvent (val eventType: RatingEvent){
    enum class RatingEvent { StartRoutine, StopRoutine, StartNap, SavePreset, GlobalOn, UpdateCustomPlaylist, UpdateCustomLight, SaveSchedules, StartFavoriteFromDashboard }
}
