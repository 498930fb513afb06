/*
 * Hosts the music controls: it inflates the layout, finds the ControlMusicOnGo widget and its
 * volume slider, and sends button callbacks to a presenter and slider moves straight to
 * MusicOnGoManager. Playback state comes back through onMusicManagerEvent, which updates the play
 * state, the titles and the volume. A ContentObserver on system settings lives from onStart to
 * onStop and reports volume changes with a null value. onCreate must build the observer before
 * onStart registers it, and onViewCreated builds the presenter before any callback or the initial
 * UI load can use it.
 */
package com.wellevex.selnotra.ui.mog

import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.selnotra.widgetlib.widgets.widget.WidgetSliderControlNoStep
import com.norbeza.api.utilities.FPUtilities
import com.wellevex.selnotra.R
import com.wellevex.selnotra.ui.mog.interfaces.IMusicOnGoFragment
import com.wellevex.selnotra.ui.mog.interfaces.IMusicOnGoFrgPresenter
import com.ellalin.common.pojos.events.MusicManagerEvent
import com.ellalin.common.ui.dialogfragment.MogDialog
import com.ellalin.common.ui.presenter.BaseFrgPresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBaseFrgPresenter
import com.ellalin.common.ui.view.BaseFragmentView
import com.ellalin.common.utils.LogUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MusicOnGoFragment : BaseFragmentView(), IMusicOnGoFragment {

    /**
     * Null until onViewCreated finds it; the event handler uses safe calls, so an event that
     * arrives before the view exists changes nothing.
     */
    private var mControlMusicPlayer: ControlMusicOnGo? = null
    /**
     * The slider is looked up inside the player control, not from the fragment root, so it stays
     * null when the control is missing.
     */
    private var mMusicVolumeControl: WidgetSliderControlNoStep? = null

    /**
     * Assigned in onViewCreated; the listener callbacks read it only after they are attached
     * there.
     */
    private lateinit var mIMusicOnGoFrgPresenter: IMusicOnGoFrgPresenter
    /**
     * The same instance is registered in onStart and unregistered in onStop, which is why it is
     * built once in onCreate.
     */
    private lateinit var mContentObserver: SettingsContentObserver


    override fun getBaseFrgPresenterImpl(): IBaseFrgPresenter {
        return BaseFrgPresenterImpl(this)
    }

    /**
     * When the fragment is detached, activity is null and no dialog is shown.
     */
    override fun showMogDialog() {
        val activity = activity

        activity?.let {
            val mogDialog = MogDialog(activity)
            mogDialog.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A Handler made without a looper binds to the current thread's looper, so onChange runs
        // on the thread that ran onCreate.
        mContentObserver = SettingsContentObserver(Handler())

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_music_on_go, container, false)
    }

    override fun onStart() {
        super.onStart()

        val activity = activity
        activity?.let {
            val contentResolver= activity.contentResolver

            contentResolver?.apply {
                // Passing true also reports changes to any URI below Settings.System, so onChange
                // fires for every system setting, not only the volume.
                registerContentObserver(android.provider.Settings.System.CONTENT_URI, true, mContentObserver)

            }
        }


        (activity as BaseFragmentView.BaseFragmentListener).setToolBarTitle(getString(R.string.mog_title))
        (activity as BaseFragmentView.BaseFragmentListener).setToolBarImage(R.drawable.ic_tab_home)

    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, apart from the loadUi that the presenter issues once from
        // onViewCreated.
        MusicOnGoManager.loadCurrentUi()
    }


    override fun onStop() {
        super.onStop()

        val context = FPUtilities.getApplicationContext()
        val contentResolver = context.contentResolver

        // Pairs with the registration in onStart, so the observer listens only while the fragment
        // is started.
        contentResolver.unregisterContentObserver(mContentObserver)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mControlMusicPlayer = view.findViewById(R.id.control_music_player)
        mMusicVolumeControl = mControlMusicPlayer?.findViewById(R.id.volume_control)
        // Must be set before the listener is attached and before updateMusicUI at the end of this
        // method.
        mIMusicOnGoFrgPresenter = MusicOnGoFrgPresenterImpl(this)

        // The slider value goes to the manager directly and does not pass through the presenter.
        mMusicVolumeControl!!.setSlideControlChangeListener {
            MusicOnGoManager.handleVolumeChanged(it)
        }

        mControlMusicPlayer?.setMusicAndSoundListener(object :
                ControlMusicOnGo.MusicAndSoundListener {
            override fun onSongPickerClosed() {
            }

            override fun onRepeatSelected() {
                mIMusicOnGoFrgPresenter.handleRepeatSelected()
            }

            override fun onSongSelection(selectedSong: String?) {
                mIMusicOnGoFrgPresenter.handlePlaylistChange(selectedSong!!)
            }

            override fun onNextSelected() {
                mIMusicOnGoFrgPresenter.handleNextSelected()
            }

            override fun onPreviousSelected() {
                mIMusicOnGoFrgPresenter.handlePreviousSelected()
            }

            // The select flag is passed on unchanged as the play argument.
            override fun onPauseSelected(select: Boolean) {
                mIMusicOnGoFrgPresenter.handlePlaySelected(select)
            }
        })

        // Runs last, once all listeners are in place, so that loading the UI and the one-time
        // dialog check see a fully wired view.
        mIMusicOnGoFrgPresenter.updateMusicUI()
    }

    /**
     * EventBus delivers this on the main thread, where the view setters below may be called.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMusicManagerEvent(musicManagerEvent: MusicManagerEvent) {
        mControlMusicPlayer?.setMusicPlaying(musicManagerEvent.isPlaying)
        mControlMusicPlayer?.setSongTitle(musicManagerEvent.currentSong)
        mControlMusicPlayer?.setPlaylistTitle(musicManagerEvent.currentPlaylist)
        mMusicVolumeControl?.setProgress(musicManagerEvent.musicVolume)

        LogUtil.debug(TAG, "onMusicManagerEvent-> Music volume: " + musicManagerEvent.musicVolume)
    }


    /**
     * The Listener of "Settings.System.CONTENT_URI" events.
     */
    internal inner class SettingsContentObserver(handler: Handler) : ContentObserver(handler) {

        /**
         * With false, the observer does not receive changes that it caused itself.
         */
        override fun deliverSelfNotifications(): Boolean {
            return false
        }

        override fun onChange(selfChange: Boolean) {
            // Passes null where the slider passes a level, so the manager gets no value from this
            // path.
            MusicOnGoManager.handleVolumeChanged(null)
        }
    }

    companion object {
        private const val TAG = "MusicOnGoFragment"
    }

}
