/*
 * Extends the sleeper control presenter with light projection and a projection timer for the
 * deluxe model. Each handler sends a request through deluxeSleeperModel. updateUI runs the base
 * refresh first, then reads the projector mode and timer back into the view. When the current
 * model is not an FPDeluxeSleeperModel, every projection call does nothing.
 */
package com.wellevex.selnotra.ui.presenter

import com.norbeza.api.models.FPSmartModel.TIMER_SETTING
import com.norbeza.smartconnect.api.models.FPDeluxeSleeperModel
import com.norbeza.smartconnect.api.models.FPSleeperModel.SLEEPER_PROJECTOR
import com.wellevex.selnotra.Utils
import com.wellevex.selnotra.ui.fragments.interfaces.IPremiumRockNPlayControlFragmentView
import com.wellevex.selnotra.ui.presenter.interfaces.IPremiumRNPFrgPresenter

/**
 * The deluxe sleeper's screen: the sleeper's controls, plus its light projection and the
 * projection timer.
 */
class PremiumRNPFrgPresenterImpl(private val mPremiumRockNPlayControlFragmentView: IPremiumRockNPlayControlFragmentView) :
    RNPFrgPresenterImpl(mPremiumRockNPlayControlFragmentView), IPremiumRNPFrgPresenter {

    /**
     * A safe cast that is evaluated on each access, giving null when getFPModel returns null or
     * another model type.
     */
    private val deluxeSleeperModel: FPDeluxeSleeperModel?
        get() = getFPModel() as? FPDeluxeSleeperModel

    // Restated for the premium interface, whose Java Boolean parameters the inherited ones match
    override fun handleRockingSpeedToggle(isOn: Boolean) = super.handleRockingSpeedToggle(isOn)

    override fun handleVibrationToggle(isOn: Boolean) = super.handleVibrationToggle(isOn)

    override fun handlePlayPause(status: Boolean) = super.handlePlayPause(status)

    /**
     * Both null and false send the off request.
     */
    override fun handleLightProjectionToggleChanged(isChecked: Boolean?) {
        deluxeSleeperModel?.sendProjectorModeRequest(
            if (isChecked == true) SLEEPER_PROJECTOR.SLEEPER_PROJECTOR_ON else SLEEPER_PROJECTOR.SLEEPER_PROJECTOR_OFF)
    }

    /**
     * The slider progress is converted to a timer setting by Utils.getSleeperTimerEnumValue before
     * sending.
     */
    override fun handleLightTimer(progress: Int) {
        deluxeSleeperModel?.sendProjectorTimerRequest(Utils.getSleeperTimerEnumValue(progress))
    }

    /**
     * Reset sends the continuous setting rather than a zero time.
     */
    override fun handleLightTimerReset() {
        deluxeSleeperModel?.sendProjectorTimerRequest(TIMER_SETTING.TIMER_VALUE_CONTINUOUS)
    }

    override fun updateUI() {
        super.updateUI()
        deluxeSleeperModel?.let {
            // The expiring mode counts as on, so the toggle and timer stay enabled while the timer
            // runs down.
            val projectionOn = it.sleeperProjectorMode == SLEEPER_PROJECTOR.SLEEPER_PROJECTOR_ON
                    || it.sleeperProjectorMode == SLEEPER_PROJECTOR.SLEEPER_PROJECTOR_ON_EXPIRING
            mPremiumRockNPlayControlFragmentView.setProjectionStatus(projectionOn)
            mPremiumRockNPlayControlFragmentView.enableProjectionTimer(projectionOn)
            // The timer value is written even when projection is off; only its enabled state
            // follows projectionOn.
            mPremiumRockNPlayControlFragmentView.setProjectionTimer(Utils.getTimerDisplayValue(it.sleeperProjectorTimer))
        }
    }
}
