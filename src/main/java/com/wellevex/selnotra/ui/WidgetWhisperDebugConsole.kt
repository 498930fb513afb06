/*
 * Implements a debug panel as a LinearLayout that inflates its own layout, shows status strings
 * pushed in through updateConsoleInformation, and forwards three button taps to
 * debugConsoleListener. A default shared-preferences flag switches the share button between
 * starting logging and sharing logs, and initLogging redraws that state after each change. All log
 * text and skip-tracking flags live in the shared WhisperDebugLogs object, so every instance reads
 * and writes the same log. initView must run before initLogging, because initLogging writes to
 * views that initView assigns.
 */
package com.wellevex.selnotra.ui

import android.content.Context
import android.preference.PreferenceManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.selnotra.widgetlib.widgets.widget.WidgetCustomButton
import com.wellevex.selnotra.R
import com.wellevex.selnotra.util.SharedPrefManager
import com.wellevex.selnotra.util.WhisperDebugLogs
import java.io.File

class WidgetWhisperDebugConsole : LinearLayout {
    /**
     * Preference key for a boolean that is true once logging has been started; it decides whether
     * the share button starts logging or shares.
     */
    private val loggingKey = "SoothingResponseLoggerLogging"
    /**
     * Must be assigned before any button tap, because the click handlers call it and an unassigned
     * lateinit property throws.
     */
    lateinit var debugConsoleListener: WhisperDebugConsoleListener
    private val shareLogTitle = "Share Log"
    private val startLoggingTitle = "Start Logging"
    private val soothingResponseLogFileName = "soothing_response_log.txt"
    private val skipPressed = "SKIP SONG BUTTON PRESSED\n"
    /**
     * Suffix added to the first status logged after a skip press.
     */
    private val sr0AfterSkipPressed = "_AFTER_SKIP_PRESSED"


    constructor(context: Context?) : super(context) {
        commonInit(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        commonInit(context)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        commonInit(context)
    }

    private lateinit var mRootView : LinearLayout
    private lateinit var mSoothingResponseStatus : TextView
    private lateinit var mRssStatus : TextView
    private lateinit var mSongName : TextView
    private lateinit var mVolumeLevel : TextView
    private lateinit var mVibeLevel : TextView
    private lateinit var mSendCryButton : WidgetCustomButton
    private lateinit var mShareLogButton : LinearLayout
    private lateinit var mShareLogButtonTitle : TextView
    private lateinit var mSkipSongButton : LinearLayout
    private lateinit var mDeleteLogFileButton : LinearLayout


    interface WhisperDebugConsoleListener {
        fun onSendCryButtonPressed()
        fun onShareLogsButtonPressed()
        fun onSkipSongButtonPressed()
    }

    private fun commonInit(context: Context?) {
        initView(context)
        initLogging(context)
    }

    /**
     * Runs at construction and again after each toggle of the flag. With a null context, isLogging
     * stays false, and File with a null parent resolves the file name on its own.
     */
    private fun initLogging(context: Context?) {
        var isLogging = false
        context?.let {
            isLogging = PreferenceManager.getDefaultSharedPreferences(it).getBoolean(loggingKey, false)
        }
        mShareLogButtonTitle.text = if (isLogging) shareLogTitle else startLoggingTitle
        mDeleteLogFileButton.visibility = if (isLogging) View.VISIBLE else View.GONE
        // Every console instance sets the shared log file path in WhisperDebugLogs.
        WhisperDebugLogs.logFile = File(context?.filesDir, soothingResponseLogFileName)
    }

    private fun initView(context: Context?) {
        mRootView = (context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.whisper_debug_console, this) as LinearLayout
        // The setting is read, but the console always starts hidden
        SharedPrefManager.getWhisperSRDebugConsoleEnabled(context)
        // Inflating with a root returns that root, so mRootView is this view and the whole console
        // starts hidden.
        mRootView.visibility = View.GONE
        mSoothingResponseStatus = mRootView.findViewById(R.id.sootherResponseStatus)
        mRssStatus = mRootView.findViewById(R.id.rssStatus)
        mSongName = mRootView.findViewById(R.id.songName)
        mVolumeLevel = mRootView.findViewById(R.id.volumeLevel)
        mVibeLevel = mRootView.findViewById(R.id.vibeLevel)
        mSendCryButton = mRootView.findViewById(R.id.sendCryButton)
        mSendCryButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                debugConsoleListener.onSendCryButtonPressed()
            }
        })

        mShareLogButton = mRootView.findViewById(R.id.shareLogsButton)
        mShareLogButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                // The flag is read at tap time, so the first tap turns logging on and later taps
                // ask the listener to share.
                val isLogging =
                    PreferenceManager.getDefaultSharedPreferences(context).getBoolean(loggingKey, false)
                if (isLogging) {
                    debugConsoleListener.onShareLogsButtonPressed()
                } else {
                    PreferenceManager.getDefaultSharedPreferences(context).edit()
                        .putBoolean(loggingKey, true).apply()
                    // Redraws the title as "Share Log" and shows the delete button.
                    initLogging(context)
                }
            }
        })

        mShareLogButtonTitle = mRootView.findViewById(R.id.shareLogsButtonTitle)
        mDeleteLogFileButton = mRootView.findViewById(R.id.deleteLogFileButton)
        mDeleteLogFileButton.setOnClickListener(object: View.OnClickListener{
            override fun onClick(view: View?) {
                // Deleting the file and clearing the flag returns the console to "Start Logging"
                // with the delete button hidden.
                WhisperDebugLogs.logFile?.delete()
                PreferenceManager.getDefaultSharedPreferences(context).edit()
                    .putBoolean(loggingKey, false).apply()
                initLogging(context)
            }
        })

        mSkipSongButton = mRootView.findViewById(R.id.skipSong)
        mSkipSongButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                debugConsoleListener.onSkipSongButtonPressed()
                // Once set, later status updates pass through the skip filter in the private
                // addLog until the status changes.
                WhisperDebugLogs.mSkipWasPressed = true
                addLog(skipPressed)
            }
        })
    }

    fun updateConsoleInformation(
        mode: String,
        soothingResponseStatus: String,
        rssStatus: String,
        volumeLevel: String,
        vibeStatus: String,
        vibeLevel: String,
        songName: String
    ) {
        // The Send Cry button is hidden only when the status is INACTIVE and either rssStatus is
        // NONE or READY or mode is CRIB_PREP. For example, INACTIVE with rssStatus ACTIVE and mode
        // CRIB_PREP hides it, while the same values with any other mode show it.
        var visibility = View.VISIBLE
        if (soothingResponseStatus == "INACTIVE" &&
            (rssStatus == "NONE" || rssStatus == "READY" || mode == "CRIB_PREP")
            ) {
            visibility = View.GONE
        }
        mSendCryButton.visibility = visibility
        setSoothingResponseStatus(soothingResponseStatus)
        setSongName(songName)
        setRssStatus(rssStatus)
        setVolumeLevel(volumeLevel)
        setVibeLevel(vibeStatus, vibeLevel)

        // The skip filter ends when the new status differs from mSR0Status. The flags are cleared
        // before the addLog call below, so that differing status is logged normally.
        if (WhisperDebugLogs.mSkipWasPressed && soothingResponseStatus != WhisperDebugLogs.mSR0Status) {
            WhisperDebugLogs.mSkipWasPressed = false
            WhisperDebugLogs.mSR0LoggedAfterSkip = false
        }

        addLog(soothingResponseStatus, rssStatus, volumeLevel, vibeLevel)
    }

    /**
     * Without a skip, every update is logged. After a skip, only the first update is logged, with
     * a suffix; for example, ACTIVE becomes ACTIVE_AFTER_SKIP_PRESSED. Later updates are dropped
     * until updateConsoleInformation clears both flags.
     */
    private fun addLog(
        soothingResponseStatus: String,
        rssStatus: String,
        volumeState: String,
        vibeLevelEnabled: String
    ) {
        if (!WhisperDebugLogs.mSkipWasPressed) {
            WhisperDebugLogs.addLog(soothingResponseStatus, rssStatus, volumeState, vibeLevelEnabled)
        } else if (!WhisperDebugLogs.mSR0LoggedAfterSkip) {
            WhisperDebugLogs.addLog("$soothingResponseStatus$sr0AfterSkipPressed", rssStatus, volumeState, vibeLevelEnabled)
            WhisperDebugLogs.mSR0LoggedAfterSkip = true
        }
    }

    /**
     * Writes a plain marker line without the skip filter.
     */
    private fun addLog(log: String) {
        WhisperDebugLogs.addLog(log)
    }

    /**
     * Returns the buffer shared through WhisperDebugLogs, not a per-view copy.
     */
    fun getLogs(): String {
        return WhisperDebugLogs.logs
    }

    private fun setSongName(songName: String) {
        mSongName.text = String.format("Song Name : %s", songName)
    }

    private fun setSoothingResponseStatus(soothingResponseStatus: String) {
        mSoothingResponseStatus.text = String.format("Soother Response in %s", soothingResponseStatus)
    }


    private fun setRssStatus(rssStatus: String) {
        mRssStatus.text = String.format("ReadySettleSleep stage is %s", rssStatus)
    }

    private fun setVolumeLevel(volumeState: String) {
        mVolumeLevel.text = String.format("Volume level %s", volumeState)
    }

    /**
     * vibeStatus fills the state slot and vibeState fills the intensity slot, in that order.
     */
    private fun setVibeLevel(vibeStatus: String, vibeState: String) {
        mVibeLevel.text = String.format("Vibe state: %s intensity: %s", vibeStatus, vibeState)
    }

}
