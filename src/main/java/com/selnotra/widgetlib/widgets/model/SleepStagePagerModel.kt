package com.selnotra.widgetlib.widgets.model

import android.graphics.drawable.Drawable

/**
 * One page of the sleep-stage pager: image, header, title and content. The three-argument form
 * has no header.
 */
class SleepStagePagerModel(val image: Drawable?, val header: String, val title: String, val content: String,
                           val treasureDataPageName: String) {
    constructor(image: Drawable?, title: String, content: String) : this(image, "", title, content, "")
}
