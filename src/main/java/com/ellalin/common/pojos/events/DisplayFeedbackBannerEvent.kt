/*
 * Carries a single immutable flag that says whether the banner should show.
 */
package com.ellalin.common.pojos.events

class DisplayFeedbackBannerEvent (val shouldShow: Boolean)
