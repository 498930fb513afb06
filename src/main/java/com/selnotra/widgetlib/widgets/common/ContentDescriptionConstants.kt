/*
 * Holds fixed English strings for device connection states, five colour palette slots, power
 * on/off, music play/pause images and two presets' enabled/disabled states. Each one is a const
 * val, so Kotlin copies its value into every place that uses it. Code using these strings must be
 * recompiled to pick up a changed text.
 */
package com.selnotra.widgetlib.widgets.common

object ContentDescriptionConstants {
    /**
     * Five connection-state labels, plus a separate not-paired label below.
     */
    const val CD_DEVICE_SETTINGS_CONNECTED = "Connected"
    const val CD_DEVICE_SETTINGS_DISCONNECTED = "Disconnected"
    const val CD_DEVICE_SETTINGS_IN_USE = "In Use"
    const val CD_DEVICE_SETTINGS_CONNECTING = "Connecting"
    const val CD_DEVICE_SETTINGS_DISCONNECTING = "Disconnecting"
    const val CD_DEVICE_NOT_PAIRED_STATUS = "Not Paired"
    /**
     * Palette labels numbered one to five in words, not digits.
     */
    const val CD_COLOR_PALETTE_ONE = "ColorPalette one"
    const val CD_COLOR_PALETTE_TWO = "ColorPalette two"
    const val CD_COLOR_PALETTE_THREE = "ColorPalette three"
    const val CD_COLOR_PALETTE_FOUR = "ColorPalette four"
    const val CD_COLOR_PALETTE_FIVE = "ColorPalette five"
    const val CD_POWER_ON = "Power on"
    const val CD_POWER_OFF = "Power off"
    const val CD_MUSIC_PLAY_IMG = "Music player play image"
    const val CD_MUSIC_PAUSE_IMG = "Music player pause image"
    /**
     * Each preset has a matching enabled and disabled label.
     */
    const val CD_PRESET1_ENABLED = "Preset 1 enabled"
    const val CD_PRESET1_DISABLED = "Preset 1 disabled"
    const val CD_PRESET2_ENABLED = "Preset 2 enabled"
    const val CD_PRESET2_DISABLED = "Preset 2 disabled"
}
