package com.selnotra.widgetlib.widgets.model

/**
 * The base image is always null. As a data class, equality also compares the urlEvent lambda by
 * reference.
 */
data class WhisperTutorialPageModel(
    override val header: String,
    override val content: String,
    override val treasureDataPageName: String,
    override val showDoneButton: Boolean = false,
    val imageRes: Int? = null,
    val animationRes: Int? = null,
    val urlTitle: String? = null,
    val urlEvent: (() -> Unit)? = null,
) : TutorialPageModel(null, header, content, showDoneButton, treasureDataPageName)
