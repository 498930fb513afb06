/*
 * Runs a started service that keeps an ongoing foreground notification with previous, play/pause,
 * next and close buttons for MusicOnGoManager. Each button sends a PendingIntent back into
 * onStartCommand carrying an action; the handler calls the manager and then redraws the
 * notification. EventBus MusicManagerEvent posts also trigger a redraw. STARTFOREGROUND_ACTION
 * must come first, because showNotification does nothing until mIsServiceRunning is true. The
 * builder and both RemoteViews are created once on the first shown notification and reused, so
 * later redraws only refresh the text and the play icon.
 */
package com.wellevex.selnotra.ui.mog

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.IBinder
import android.util.Log
import android.widget.RemoteViews

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat

import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.activity.MainView
import com.ellalin.common.pojos.events.MusicManagerEvent
import com.ellalin.common.utils.LogUtil

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicPlayerService : Service() {
    /**
     * Assigned only in the first-build branch of showNotification; updateUIState reads both, so it
     * must not run before that branch.
     */
    private lateinit var mViews: RemoteViews
    private lateinit var mBigViews: RemoteViews
    private lateinit var mNotificationManger: NotificationManager
    /**
     * Null means the notification has not been built yet; showNotification uses this to choose
     * full setup or a refresh.
     */
    private var mNotificationBuilder: NotificationCompat.Builder? = null

    /**
     * Set by STARTFOREGROUND_ACTION and cleared on stop; showNotification returns early while it
     * is false.
     */
    private var mIsServiceRunning = false

    companion object {
        private const val TAG: String = "MusicPlayerService"
        private const val NOTIFICATION_MOG_CHANNEL_NAME = "Music"
        private const val NOTIFICATION_MOG_CHANNEL_DESC = "Music On Go"
    }

    override fun onCreate() {
        super.onCreate()
        // Registering here and unregistering in onDestroy ties the subscription to the service's
        // lifetime, so events stop once the service is destroyed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; events arriving before the service is started are dropped by
     * the guard in showNotification.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMusicManagerEvent(musicManagerEvent: MusicManagerEvent) {
        showNotification()
        LogUtil.debug(TAG, "onMusicManagerEvent()")
    }

    override fun onBind(intent: Intent): IBinder? {
        // Binding is not supported, so clients can only start this service.
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, such as on a sticky restart, does nothing and leaves mIsServiceRunning
        // false, so no notification appears.
        intent?.let {
            when (it.action) {
                MOGConstants.ACTION.STARTFOREGROUND_ACTION -> {
                    mIsServiceRunning = true
                    showNotification()
                    Log.i(TAG, "Service Started")
                }
                MOGConstants.ACTION.PREV_ACTION -> {
                    MusicOnGoManager.playPrevious()
                    showNotification()
                    Log.i(TAG, "Clicked Previous")
                }
                MOGConstants.ACTION.PLAY_ACTION -> {
                    // Passes the opposite of the current state, so a tap while playing pauses and
                    // a tap while paused plays.
                    MusicOnGoManager.play(!MusicOnGoManager.isPlaying)
                    showNotification()
                    Log.i(TAG, "Clicked Play")
                }
                MOGConstants.ACTION.NEXT_ACTION -> {
                    MusicOnGoManager.playNext()
                    showNotification()
                    Log.i(TAG, "Clicked Next")
                }
                MOGConstants.ACTION.STOPFOREGROUND_ACTION -> {
                    MusicOnGoManager.closeMediaPlayer()
                    Log.i(TAG, "Received Stop Foreground Intent")
                    // Removes the notification along with foreground status; clearing the flag
                    // afterwards stops later events from reposting it in this instance.
                    stopForeground(true)
                    stopSelf()
                    mIsServiceRunning = false
                }
                else -> {}
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, delivering a
        // null intent.
        return START_STICKY
    }

    private fun showNotification() {

        if (!mIsServiceRunning) return

        if (mNotificationBuilder == null) {
            mViews = RemoteViews(packageName, R.layout.status_bar)
            mBigViews = RemoteViews(packageName, R.layout.status_bar_expanded)

            mNotificationManger =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val notificationIntent = Intent(this, MainView::class.java)
            notificationIntent.action = MOGConstants.ACTION.MAIN_ACTION
            notificationIntent.flags =
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // All PendingIntents use request code 0 yet stay distinct because their intents differ
            // in component or action; FLAG_IMMUTABLE is required from Android 12 on.
            val pendingIntent: PendingIntent = PendingIntent.getActivity(
                this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )


            val previousIntent = Intent(this, MusicPlayerService::class.java)
            previousIntent.action = MOGConstants.ACTION.PREV_ACTION
            val pendingPrevIntent: PendingIntent = PendingIntent.getService(
                this, 0, previousIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )


            val playIntent = Intent(this, MusicPlayerService::class.java)
            playIntent.action = MOGConstants.ACTION.PLAY_ACTION
            val pendingPlayIntent: PendingIntent = PendingIntent.getService(
                this, 0, playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )


            val nextIntent = Intent(this, MusicPlayerService::class.java)
            nextIntent.action = MOGConstants.ACTION.NEXT_ACTION
            val pendingNextIntent: PendingIntent = PendingIntent.getService(
                this, 0, nextIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )


            val closeIntent = Intent(this, MusicPlayerService::class.java)
            closeIntent.action = MOGConstants.ACTION.STOPFOREGROUND_ACTION
            val pendingCloseIntent: PendingIntent = PendingIntent.getService(
                this, 0, closeIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )


            // Each button gets the same PendingIntent on both the collapsed and the expanded
            // layout, so it works in either view.
            mViews.setOnClickPendingIntent(R.id.status_bar_play, pendingPlayIntent)
            mBigViews.setOnClickPendingIntent(R.id.status_bar_play, pendingPlayIntent)
            mViews.setOnClickPendingIntent(R.id.status_bar_next, pendingNextIntent)
            mBigViews.setOnClickPendingIntent(R.id.status_bar_next, pendingNextIntent)
            mViews.setOnClickPendingIntent(R.id.status_bar_prev, pendingPrevIntent)
            mBigViews.setOnClickPendingIntent(R.id.status_bar_prev, pendingPrevIntent)

            mViews.setOnClickPendingIntent(R.id.status_bar_close, pendingCloseIntent)
            mBigViews.setOnClickPendingIntent(R.id.status_bar_close, pendingCloseIntent)

            // Fills the text and play icon before the first build so the initial notification is
            // current.
            updateUIState()

            // Channels exist only from Android O; on older versions the channel id is ignored, so
            // an empty string is passed.
            val channelId = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The name constant becomes the channel id and the description constant becomes
                // the channel's visible name.
                createNotificationChannel(
                    NOTIFICATION_MOG_CHANNEL_NAME,
                    NOTIFICATION_MOG_CHANNEL_DESC
                )
            } else {
                ""
            }
            mNotificationBuilder = NotificationCompat.Builder(this, channelId)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_music_notification_1)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCustomContentView(mViews)
                .setCustomBigContentView(mBigViews)
                .setContentIntent(pendingIntent)
                .setCategory(Notification.CATEGORY_SERVICE)

            val musicNotification: Notification? = mNotificationBuilder?.build()

            // Promotes the service to the foreground with this notification; notify with the same
            // id then posts or replaces that same entry.
            startForeground(MOGConstants.NOTIFICATION_ID.FOREGROUND_SERVICE, musicNotification)
            mNotificationManger.notify(
                MOGConstants.NOTIFICATION_ID.FOREGROUND_SERVICE,
                musicNotification
            )
        } else {
            // The builder keeps references to the mutated RemoteViews, so rebuilding picks up the
            // new text and icon.
            updateUIState()
            val notification: Notification? = mNotificationBuilder?.build()
            mNotificationManger.notify(MOGConstants.NOTIFICATION_ID.FOREGROUND_SERVICE, notification)
        }
    }

    /**
     * Copies the current song, playlist name and play state into both layouts; the button shows
     * pause while playing and play otherwise.
     */
    private fun updateUIState() {
        mViews.setTextViewText(R.id.status_bar_track_name, MusicOnGoManager.currentSongName)
        mBigViews.setTextViewText(R.id.status_bar_track_name, MusicOnGoManager.currentSongName)

        mViews.setTextViewText(R.id.status_bar_track_list_name, MusicOnGoManager.playlistName)
        mBigViews.setTextViewText(R.id.status_bar_track_list_name, MusicOnGoManager.playlistName)

        if (MusicOnGoManager.isPlaying) {
            mViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_white_pause)
            mBigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_white_pause)
        } else {
            mViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_white_play_icon)
            mBigViews.setImageViewResource(R.id.status_bar_play, R.drawable.ic_white_play_icon)
        }
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(channelId: String, channelName: String): String {
        // IMPORTANCE_MIN keeps the channel quiet and low in the shade; VISIBILITY_PRIVATE hides
        // the content on a secure lock screen.
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_MIN)
        channel.lightColor = Color.BLUE
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val service = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        service.createNotificationChannel(channel)
        // Returns the id it was given, so the caller can pass it straight to the builder.
        return channelId
    }

}
