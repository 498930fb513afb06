package com.selnotra.widgetlib.widgets.model

/**
 * The base image is always null. As a data class, equality also compares the linkAction lambda by
 * reference.
 */
data class WhisperTutorialPageModel(
    val title: String,
    val text: String,
    val analyticScreen: String,
    override val showDoneButton: Boolean = false,
    val imageResource: Int? = null,
    val arrowResource: Int? = null,
    val linkTitle: String? = null,
    val linkAction: (() -> Unit)? = null,
) : TutorialPageModel(null, title, text, showDoneButton, analyticScreen)
