/*
 * Writes soothing-session debug lines to an optional file and reads the whole file back. The
 * structured addLog writes only when the status or RSS stage changes. It tracks whole seconds
 * since the last status equal to mSR0Status, or since the object was first used if none has been
 * seen yet.
 */
package com.wellevex.selnotra.util

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

object WhisperDebugLogs {
    var mSkipWasPressed = false
    var mSR0LoggedAfterSkip = false
    private var mTimeStamp: Long = 0
    private var mDurationSinceSR0: Long = 0
    var mSR0Status: String = "RAMP_UP_SR0"
        private set
    private var mLastSRStatusLogged: String = ""
    private var mLastRSSStageLogged: String = ""
    var logFile: File? = null

    init {
        initializeValues()
    }

    /**
     * Marks "now" as the zero point for duration and resets the stored duration.
     */
    private fun initializeValues(){
        val cal = Calendar.getInstance()
        mTimeStamp = cal.getTimeInMillis()
        mDurationSinceSR0 = 0
    }

    fun addLog(sootheResponseStatus: String, rssStage: String, volumeLevel: String, vibeLevel: String) {
        // Repeated calls with the same status and stage write nothing. Volume or vibe changes
        // alone are not logged.
        if (sootheResponseStatus != mLastSRStatusLogged || rssStage != mLastRSSStageLogged){
            mLastSRStatusLogged = sootheResponseStatus
            mLastRSSStageLogged = rssStage

            //calculate duration since start
            if (sootheResponseStatus == mSR0Status) {
                initializeValues()
            } else {
                val cal = Calendar.getInstance()
                mDurationSinceSR0 = (cal.timeInMillis - mTimeStamp) / 1000
            }

            val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")

            val log = ("Soother Response active in stage $sootheResponseStatus" +
                    ",      " + rssStage + " RSS stage" +
                    ",       Volume level: " + volumeLevel +
                    ",        Vibe level: " + vibeLevel +
                    ",         GMT " + dateFormat.format(cal.time) +
                    ",       duration since SR0: ${mDurationSinceSR0}s\n")

            // The dedup fields above are already updated even when logFile is null and nothing is
            // written.
            logFile?.appendText(log)
        }
    }

    /**
     * Unlike the other overload, this always appends, with no change check.
     */
    fun addLog(log: String) {
        logFile?.appendText("$log\n")
    }

    /**
     * Yields an empty string when no file is set or the file does not exist.
     */
    val logs: String
        get() {
            var logText = ""
            if (logFile != null && logFile!!.exists()) {
                logText = logFile!!.readText()
            }
            return logText
        }
}
