/*
 * A dashboard row for a Whisper device, built on ProductViewHolder. On each bind it hides the
 * global power switch and shows the favorites and smart-sensing sections only when the device
 * model reports a connection. It then passes the device's model to two presenters, and both call
 * back into this holder through their view interfaces. Only the favorite, toggle and soothing
 * callbacks change any views. The action button's label is shared state: setFavoriteToggleState
 * writes it, and isFavoriteActive reads it to decide whether a press starts or stops the selected
 * favorite.
 */
package com.wellevex.selnotra.viewholders

import android.view.View
import android.widget.RelativeLayout

import com.selnotra.widgetlib.widgets.ControlVibrationSpeed
import com.selnotra.widgetlib.widgets.model.CustomPlaylistItems
import com.selnotra.widgetlib.widgets.widget.WidgetCustomTextView
import com.norbeza.smartconnect.api.models.FPWhisperModel
import com.wellevex.selnotra.R
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.adapters.HomeProductAdapter
import com.wellevex.selnotra.pojos.HomeDevice
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.WhisperControlHomeFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.WhisperControlHomeSootherFrgPresenterImpl
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperControlHomeFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.presenters.interfaces.IWhisperControlHomeSootherFrgPresenter
import com.wellevex.selnotra.ui.fragments.controlpanel.view.WhisperControlHomeSootherFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperControlHomeFragmentView
import com.wellevex.selnotra.ui.fragments.controlpanel.view.interfaces.IWhisperControlHomeSootherFragmentView
import com.wellevex.selnotra.util.SelnotraSharedPrefManager
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.database.WellevexRepositoryImpl
import com.ellalin.common.pojos.events.AppRatingsEvent
import com.ellalin.common.utils.ISharedPrefManager
import com.ellalin.common.utils.LogUtil

import org.greenrobot.eventbus.EventBus

class WhisperViewHolder(itemView: View) : ProductViewHolder(itemView), IWhisperControlHomeFragmentView,
        IWhisperControlHomeSootherFragmentView {

    companion object {
        private const val TAG = "WhisperViewHolder"
    }

    private val mFavoritesLayout: RelativeLayout? = itemView.findViewById(R.id.whisper_dashboard_favorites)
    private val mFavorite: WidgetCustomTextView? = itemView.findViewById(R.id.dashboard_selected_favorite)
    private val mSmartSensingSystem: RelativeLayout? = itemView.findViewById(R.id.whisper_dashboard_sensor_system_layout)
    private val mSmartSensingStatus: WidgetCustomTextView? = itemView.findViewById(R.id.dashboard_smart_sensing_status)
    private val mActionButton: WidgetCustomTextView? = itemView.findViewById(R.id.actionButton)
    private val mActionButtonLayout: RelativeLayout? = itemView.findViewById(R.id.actionButtonLayout)
    /**
     * Null when BaseApplication.sAppInstance is null, and the presenters below assert it with !!,
     * so the application instance must exist before any holder is constructed.
     */
    private val wellevexRepository = BaseApplication.sAppInstance?.let {
        WellevexRepositoryImpl.getInstance(
                it.appContext,
                SelnotraSharedPrefManager(it.appContext) as ISharedPrefManager)
    }
    /**
     * Both presenters receive this holder as their view, so their UI callbacks arrive at the
     * overrides further down.
     */
    private val mWhisperControlHomeFrgPresenterImpl: IWhisperControlHomeFrgPresenter =
            WhisperControlHomeFrgPresenterImpl(this, wellevexRepository!!)

    private val mWhisperControlHomeSootherFrgPresenterImpl: IWhisperControlHomeSootherFrgPresenter =
            WhisperControlHomeSootherFrgPresenterImpl(this, wellevexRepository!!)

    override fun bind(homeDevice: HomeDevice, productClickListener: HomeProductAdapter.ProductClickListener) {
        val device = homeDevice.deviceParent.device
        // The bound device must be non-null; !! throws otherwise.
        val serial = device!!.serial

        // Whisper rows never show the inherited power switch.
        globalPowerSwitch?.visibility = View.GONE

        //If no connection with Whisper, hide favorites and smart sensing
        if (homeDevice.fpModel?.isConnected != true) {
            mFavoritesLayout?.visibility = View.GONE
            mSmartSensingSystem?.visibility = View.GONE
        } else {
            mFavoritesLayout?.visibility = View.VISIBLE
            mSmartSensingSystem?.visibility = View.VISIBLE
        }

        // The safe cast passes null when the serial's model is not an FPWhisperModel; both
        // presenters are given the same model and serial.
        mWhisperControlHomeFrgPresenterImpl.setWhisperModel(getFPModel(serial) as? FPWhisperModel, serial)
        mWhisperControlHomeSootherFrgPresenterImpl.setWhisperModel(getFPModel(serial) as? FPWhisperModel, serial)

        // The listener is replaced on every bind, so a recycled holder acts through the presenter
        // state set just above for the current device.
        mActionButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Read before calling the presenter so the decision reflects the label at the
                // moment of the press, even if the label changes during the call.
                val isFavoriteStatusON = isFavoriteActive
                // The preset type is recovered from the displayed favorite text, which
                // setFavoriteSelection writes.
                mWhisperControlHomeSootherFrgPresenterImpl
                        .startFavoritePreset(WhisperControlHomeSootherFragmentView.getFavoriteType(mFavorite?.text.toString()), isFavoriteStatusON)

                // The ratings event is posted only for a start, not for a stop.
                if (isFavoriteStatusON) {
                    LogUtil.debug(TAG, "AppRatingsEvent.RatingEvent.StartFavoriteFromDashboard sent")
                    EventBus.getDefault().post(AppRatingsEvent(AppRatingsEvent.RatingEvent.StartFavoriteFromDashboard))
                }
            }
        })

        // The base bind runs last, after both presenters hold the current model.
        super.bind(homeDevice, productClickListener)
    }

    /**
     * True only when the label exactly equals the start string; a null label or the stop label
     * yields false, so a press then stops the favorite.
     */
    private val isFavoriteActive: Boolean
        get() {
            var isFavoriteActive = false

            //ACTION is in START state
            if (mActionButton != null && mActionButton.text != null && mActionButton.text == Utils.getString(R.string.start)) {
                isFavoriteActive = true
            }
            return isFavoriteActive
        }

    override fun setFavoriteToggleState(state: Boolean) {
        if (mActionButton != null) {
            // True shows the stop text. For example, setFavoriteToggleState(true) sets the label
            // to stop, so the next press passes false to startFavoritePreset and posts no ratings
            // event.
            mActionButton.text = if (state) Utils.getString(R.string.luma_alarm_banner_stop) else Utils.getString(R.string.start)
        }
    }

    /**
     * Presenter callbacks that this row does not display are left empty.
     */
    override fun enableFavoriteButton(enable: Boolean) {}

    override fun openControlPanel() {}

    override fun setNetworkStatus(status: Boolean, favoriteSaved: Int) {}

    override fun showWelcomeDialog() {}

    override fun showWhisperTutorial() {}

    override fun setFavoriteSelection(favorite: FPWhisperModel.Preset.Type) {
        if (mFavorite != null) {
            // CUSTOM_1 and CUSTOM_2 have their own labels, and every other type shows the soothe
            // label; this text is what the action button later turns back into a type.
            val favoriteSelected = when (favorite) {
                FPWhisperModel.Preset.Type.CUSTOM_1 -> Utils.getString(R.string.whisper_favorite_1)
                FPWhisperModel.Preset.Type.CUSTOM_2 -> Utils.getString(R.string.whisper_favorite_2)
                else -> Utils.getString(R.string.whisper_favorite_fpsoothe)
            }
            mFavorite.text = favoriteSelected
        }
    }

    override fun showNoFavoriteSavedDialog(favorite: FPWhisperModel.Preset.Type) {}

    override fun hideAllDialogs() {}

    override fun setSelectedSoundChoice(songName: String) {}

    override fun setSongName(songName: String) {}

    override fun showProductImageEnabled(status: Boolean) {}

    override fun hideNetworkOfflineMessageView() {}

    /**
     * While soothing is active the favorites section is hidden and the status reads on. Bind also
     * sets this visibility from the connection state, so whichever of bind or this callback runs
     * last decides it.
     */
    override fun showSoothingResponseView() {
        mFavoritesLayout?.visibility = View.GONE

        if (mSmartSensingStatus != null) {
            mSmartSensingStatus.text = Utils.getString(R.string.on)
        }
    }

    /**
     * Reverses showSoothingResponseView: favorites become visible again and the status shows the
     * off text.
     */
    override fun dismissSoothingResponseView() {
        mFavoritesLayout?.visibility = View.VISIBLE

        if (mSmartSensingStatus != null) {
            mSmartSensingStatus.text = Utils.getString(R.string.device_off)
        }
    }

    override fun setIsMusicPlaying(isMusicPlaying: Boolean) {}

    override fun setMusicNextBtnEnable(enable: Boolean) {}

    override fun setMusicPreviousBtnEnable(enable: Boolean) {}

    override fun setMusicVolume(musicVolume: Int) {}

    override fun showEditPlayListScreen(songList: CustomPlaylistItems) {}

    /**
     * Forwards unchanged to the base holder's handling.
     */
    override fun setVibeIntensity(intensity: ControlVibrationSpeed.VibrateMode) {
        super.setVibeIntensity(intensity)
    }

    /**
     * Forwards unchanged to the base holder's vibe status handling.
     */
    override fun setVibeStatusON(vibeStatusON: Boolean) {
        super.setVibeStatusON(vibeStatusON)
    }

    override fun setMusicTimerOff() {}

    override fun setMusicTimerValues(musicTimerValue: String) {}

    override fun setMusicTimerEnable(enable: Boolean) {}

    override fun setVibeTimerOff() {}

    override fun setVibeTimerEnable(enable: Boolean) {}

    override fun setVibeTimerValues(vibeTimerValue: String) {}

    /**
     * Debug console values are not shown on the dashboard row.
     */
    override fun updateDebugConsole(mode: String, soothingResponseStatus: String, rssStatus: String, volumeLevel: String, vibeStatus: String, vibeLevel: String, songName: String) {}

    /**
     * A reset request from a presenter leaves this row's views unchanged.
     */
    override fun resetAllSettings() {}


}
