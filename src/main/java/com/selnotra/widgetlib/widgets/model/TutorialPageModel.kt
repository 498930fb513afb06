/*
 * Content of one tutorial page, whose properties, such as the done-button flag, subclasses can
 * override.
 */
package com.selnotra.widgetlib.widgets.model

import android.graphics.drawable.Drawable

open class TutorialPageModel(open val image: Drawable?, open val header: String, open val content: String,
                             open val showDoneButton: Boolean, open val treasureDataPageName: String)
