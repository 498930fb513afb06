/*
 * Declares the Whisper home view calls: showing or dismissing the soothing response view, the
 * welcome dialog and tutorial, toggling the product image, and opening the control panel.
 */
package com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces

import com.wellevex.selnotra.ui.fragments.interfaces.IBaseControlFragmentView

interface IWhisperControlHomeFragmentView : IBaseControlFragmentView {
    fun dismissSoothingResponseView()

    fun showProductImageEnabled(status: Boolean)

    fun showWelcomeDialog()

    fun showSoothingResponseView()

    /**
     * All seven values, volume and vibe level included, arrive as strings, so any formatting
     * happens before this call.
     */
    fun updateDebugConsole(mode: String, soothingResponseStatus: String, rssStatus: String, volumeLevel: String,
                           vibeStatus: String, vibeLevel: String, songName: String)

    fun showWhisperTutorial()

    fun hideAllDialogs()

    fun openControlPanel()
}
