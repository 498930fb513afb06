/*
 * Models a deluxe sleeper peripheral as an FPSleeperModel with an added projector mode and
 * projector timer. Once setListeners has attached to genericModel, every attribute change re-reads
 * the mode and timer, converts the sleeper-specific timer code into the shared TIMER_SETTING, logs
 * the model and calls modelUpdated. A separate listener on the expiring attribute shows or hides
 * the projector-expiring notification. Outgoing requests call checkForSoftPowerOn before writing
 * the attribute, and preset holders register both projector attributes on top of the sleeper ones.
 */
package com.norbeza.smartconnect.api.models

import com.norbeza.api.models.FPSmartModel
import com.norbeza.api.models.interfaces.FPAttributeChangeListener
import com.norbeza.api.models.interfaces.FPGenericModelChangeListener
import com.norbeza.api.models.presets.PresetCommandAttribute
import com.norbeza.api.utilities.FPLogger
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.constants.FPUIConstants.SMART_CONNECT_MESSAGE
import com.google.gson.annotations.Expose
import com.google.gson.reflect.TypeToken
import org.json.JSONObject
import java.lang.reflect.Type
import java.util.HashMap

class FPDeluxeSleeperModel : FPSleeperModel {
    @Expose
    var sleeperProjectorTimer: FPSmartModel.TIMER_SETTING? = null
        /**
         * Only code in this class writes it: setDefaults and the attribute change listener.
         */
        private set

    @Expose
    var sleeperProjectorMode: SLEEPER_PROJECTOR? = null
        private set

    /**
     * Set from the expiring attribute: a value of 1 gives true, and any other value gives false.
     */
    @Expose
    private var projectorExpiring: Boolean = false

    //region Constructor

    constructor(arUUID: String, arName: String, arPairingStatus: Int) : super(arUUID, arName, arPairingStatus, FPConnectPeripheralType.DELUXE_SLEEPER)

    constructor(arJSONObject: JSONObject) : super(arJSONObject)

    //endregion

    //region Model Methods
    override fun setDefaults() {
        super.setDefaults()
        // Applied after the sleeper defaults: a 20 minute timer with the projector off.
        sleeperProjectorTimer = FPSmartModel.TIMER_SETTING.TIMER_VALUE_20_MIN
        sleeperProjectorMode = SLEEPER_PROJECTOR.SLEEPER_PROJECTOR_OFF
    }

    override fun setListeners() {
        // Without a generic model there is nothing to attach to, so this returns before
        // super.setListeners runs as well.
        if (genericModel == null) {
            FPLogger.d(TAG, "setListeners genericModel is null")
            return
        }
        super.setListeners()

        genericModel!!.addAttributeChangeListener(object : FPGenericModelChangeListener {
            override fun onAttributesChanged(type: FPGenericModelChangeListener.PAYLOAD_TYPE) {

                sleeperProjectorMode = SLEEPER_PROJECTOR.get(getAttributeValue(ATTRIBUTE_ID_PROJECTOR_MODE))

                // The raw attribute holds the sleeper-specific timer code, so it is decoded first
                // and then mapped to the shared TIMER_SETTING on the next line.
                val settingValue = SLEEPER_PROJECTOR_TIMER_SETTING.get(getAttributeValue(ATTRIBUTE_ID_PROJECTOR_TIMER))

                sleeperProjectorTimer = SLEEPER_PROJECTOR_TIMER_SETTING.getTimerForSleeperProjectorTimer(settingValue)
                FPLogger.v(TAG, this@FPDeluxeSleeperModel.toString())

                // Called only after both fields are assigned, so observers see the mode and the
                // timer from the same payload.
                modelUpdated()
            }
        })

        genericModel!!.addListenerToAttribute(ATTRIBUTE_ID_PROJECTOR_EXPIRING, sleeperProjectorExpiringListener)
    }

    //endregion

    private val sleeperProjectorExpiringListener = object : FPAttributeChangeListener {
        override fun onChanged(oldValue: Int, newValue: Int) {
            projectorExpiring = newValue == 1
            // Shown only while connected, expiring and with a non-zero mode value; for example,
            // newValue 1 with a mode value of 0 hides it instead.
            if (isConnected && projectorExpiring && sleeperProjectorMode!!.value != 0) {
                showNotification(SMART_CONNECT_MESSAGE.PROJECTOR_EXPIRING)
            } else {
                hideNotification(SMART_CONNECT_MESSAGE.PROJECTOR_EXPIRING)
            }
        }
    }

    /**
     * Send projector mode request.
     *
     */
    fun sendProjectorModeRequest(arProjectorModeValue: SLEEPER_PROJECTOR) {

        checkForSoftPowerOn()

        // Writes the enum's numeric value, the same value the change listener decodes back through
        // SLEEPER_PROJECTOR.get.
        setAttributeValue(ATTRIBUTE_ID_PROJECTOR_MODE, arProjectorModeValue.value)
    }

    /**
     * Send projector timer request.
     *
     */
    fun sendProjectorTimerRequest(arTimerValue: TIMER_SETTING) {

        checkForSoftPowerOn()

        // Reverses the mapping used in the listener, turning a shared TIMER_SETTING back into the
        // sleeper timer code before writing it.
        setAttributeValue(ATTRIBUTE_ID_PROJECTOR_TIMER, SLEEPER_PROJECTOR_TIMER_SETTING.getSleeperProjectorTimerForTimer(arTimerValue).value)
    }

    override fun getType(): Type {
        // An anonymous TypeToken subclass keeps the full generic type so Gson can rebuild this
        // model.
        return object : TypeToken<FPDeluxeSleeperModel>() {

        }.type
    }

    override fun getTypeForHashMap(): Type {
        return object : TypeToken<HashMap<String, FPDeluxeSleeperModel>>() {

        }.type

    }

    override fun toString(): String {

        // Kotlin fills the template fields first; super.toString then fills the %s placeholder.
        return String.format("""
                Deluxe Sleeper :
                Volume : $volumeLevel
                Projector Timer: $sleeperProjectorTimer
                Projector Mode: $sleeperProjectorMode
                %s
                """.trimIndent(), super.toString())
    }

    override fun createDefaultPresetAttributeHolder(): DeluxeSleeperPresetAttributeHolder {
        val presetHolder = DeluxeSleeperPresetAttributeHolder()
        // Fills the holder from defaults, while createCurrentValuesPresetAttributeHolder fills it
        // from the current values.
        setDefaultValuesInPresetHolder(presetHolder)
        return presetHolder
    }

    override fun createCurrentValuesPresetAttributeHolder(): DeluxeSleeperPresetAttributeHolder {
        val presetHolder = DeluxeSleeperPresetAttributeHolder()
        setCurrentValuesInPresetHolder(presetHolder)
        return presetHolder
    }

    protected class DeluxeSleeperPresetAttributeHolder : SleeperAttributeHolder() {
        val projectorStatus = PresetCommandAttribute(ATTRIBUTE_ID_PROJECTOR_MODE, 0)
        val projectorTimerValue = PresetCommandAttribute(ATTRIBUTE_ID_PROJECTOR_TIMER, 0)

        /**
         * Registering in init adds both projector attributes, starting at 0, to every holder along
         * with the sleeper attributes.
         */
        init {
            registerAttribute(projectorStatus)
            registerAttribute(projectorTimerValue)
        }
    }

    companion object {

        /*
      Constant to describe string value of Tag
     */
        private val TAG = FPDeluxeSleeperModel::class.java.simpleName

        // region Attribute Id
        private const val ATTRIBUTE_ID_PROJECTOR_TIMER = "projectorTimeValue"
        /**
         * These keys have to match the attribute names that genericModel reports and accepts.
         */
        private const val ATTRIBUTE_ID_PROJECTOR_MODE = "projectorStatus"
        private const val ATTRIBUTE_ID_PROJECTOR_EXPIRING = "projectorTimerExpiring"
    }
}
