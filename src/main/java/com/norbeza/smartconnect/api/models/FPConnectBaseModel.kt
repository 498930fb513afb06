/*
 * Abstract base for connected-device models that adds preset handling on top of FPSmartModel.
 * sendPreset sends a whole preset through genericModel, then queues the holder's individual
 * attributes and sends them one at a time: each next value goes out only after a change listener
 * sees the previous attribute reach its target. After every model update it checks whether the
 * active preset changed and notifies broadcast receivers and model listeners. It then reports the
 * active-feature state and saves the play preset while a feature is active and the device is
 * connected. It also keeps shown notifications per message in obNotificationsMap so they can be
 * hidden one at a time or all together.
 */
package com.norbeza.smartconnect.api.models

import android.util.SparseArray

import com.norbeza.api.constants.FPUIConstants
import com.norbeza.api.models.FPSmartModel
import com.norbeza.api.models.interfaces.FPAttributeChangeListener
import com.norbeza.api.models.interfaces.FPModelListener
import com.norbeza.api.models.presets.PresetAttribute
import com.norbeza.api.models.presets.PresetAttributeHolder
import com.norbeza.api.notifications.FPNotification
import com.norbeza.api.notifications.FPNotificationManager
import com.norbeza.api.utilities.FPLogger
import com.norbeza.smartconnect.api.constants.FPConnectPeripheralType
import com.norbeza.smartconnect.api.models.interfaces.FPSCModelInterface
import com.google.gson.annotations.Expose

import java.util.concurrent.LinkedBlockingDeque

import kotlin.jvm.JvmStatic

import org.json.JSONException
import org.json.JSONObject

abstract class FPConnectBaseModel : FPSmartModel, FPSCModelInterface {

    /**
     * Pending individual attributes, shared by sendPreset and presetAttributeChangeListener; the
     * head is the attribute whose value is currently in flight, new entries join the tail, and an
     * entry leaves only when its target is confirmed or found already in place.
     */
    internal val presetAttributeLinkedBlockingDeque: LinkedBlockingDeque<PresetAttribute> =
        LinkedBlockingDeque()

    /* ========== [ PRESET STUFF STARTS ] ========== */
    private val presetAttributeChangeListener = object : FPAttributeChangeListener {
        // Acts only when the new value equals the head's target and ignores every other change,
        // leaving the listener attached; e.g. with head brightness=5, a change to 3 is ignored and
        // a change to 5 pops the head and moves on.
        override fun onChanged(oldValue: Int, newValue: Int) {
            val peek: PresetAttribute? = presetAttributeLinkedBlockingDeque.peek()
            if (peek != null && peek.value == newValue) {
                val pop: PresetAttribute = presetAttributeLinkedBlockingDeque.pop()
                // Detaching here keeps later changes of the finished attribute from being matched
                // against the next head.
                genericModel.removeListenerFromAttribute(pop.name, this)
                FPLogger.d(TAG, "Updated attribute %s with value %d", pop.name, pop.value)

                // If this returns null the queue is drained and no preset listener stays attached
                // to any attribute.
                val nextInPresetQueue: PresetAttribute? = getNextInPresetQueue()
                if (nextInPresetQueue != null) {
                    FPLogger.d(
                        TAG, "Sending individual command %s with value %d",
                        nextInPresetQueue.name, nextInPresetQueue.value
                    )
                    // The listener is attached before the value is sent, so it is already
                    // registered when the change for this value is reported.
                    genericModel.addListenerToAttribute(nextInPresetQueue.name, this)
                    setAttributeValue(nextInPresetQueue.name, nextInPresetQueue.value) // send next in queue
                }
            }
        }
    }

    /**
     * Overwrites every entry of both attributeSet and individualAttributes in place with the
     * generic model's default; with no genericModel the holder is left untouched.
     */
    protected fun setDefaultValuesInPresetHolder(
        presetAttributeHolder: PresetAttributeHolder
    ) {
        if (genericModel == null) {
            FPLogger.e(TAG, "setDefaultValuesInPresetHolder generic model is null")
            return
        }
        presetAttributeHolder.attributeSet.forEach { it ->
            it.value = genericModel.getAttributeDefaultValue(it.name)
        }

        presetAttributeHolder.individualAttributes.forEach { it ->
            it.value = genericModel.getAttributeDefaultValue(it.name)
        }
    }

    /**
     * Same walk as setDefaultValuesInPresetHolder, but fills each entry with the model's current
     * value, capturing the present state into the holder.
     */
    protected fun setCurrentValuesInPresetHolder(
        presetAttributeHolder: PresetAttributeHolder
    ) {
        if (genericModel == null) {
            FPLogger.e(TAG, "setCurrentValuesInPresetHolder generic model is null")
            return
        }
        presetAttributeHolder.attributeSet.forEach { it ->
            it.value = getAttributeValue(it.name)
        }

        presetAttributeHolder.individualAttributes.forEach { it ->
            it.value = getAttributeValue(it.name)
        }
    }

    /* ========== [ PRESET STUFF ENDS ] ========== */

    constructor(
        arUUID: String,
        arName: String,
        arPairingStatus: Int,
        arModelType: FPConnectPeripheralType
    ) : super(arUUID, arName, arPairingStatus, arModelType) {
    }

    /**
     * Instantiate model with JSON object
     *
     * @param arJSONObject The JSON Object that corresponds to a
     * `FPSmartModel`
     */
    @Throws(JSONException::class)
    constructor(arJSONObject: JSONObject) : super(arJSONObject)

    override fun setDefaults() {
        super.setDefaults()
        // Stored presets are loaded only for a model that has a UUID and a genericModel and whose
        // UUID does not contain "FAKE".
        if (obUUID != null && genericModel != null && !obUUID!!.contains("FAKE")) {
            genericModel.loadPresetsFromStorage()
        }
    }

    override fun modelUpdated() {
        // The superclass update runs first so the preset and feature checks below read the
        // refreshed state.
        super.modelUpdated()
        checkPresetsAfterModelUpdate()
        checkActiveFeaturesAfterModelUpdate(false)
    }

    override fun toString(): String {
        // Puts the sound timer line in front of the superclass text.
        return String.format("Sound Timer: %s\n%s", soundTimerSetting.toString(), super.toString())
    }

    /* ========== [ PRESET STUFF STARTS ] ========== */
    override fun isPresetActiveForModel(arPresetModel: Map<String, Int>): Boolean {
        if (genericModel == null) {
            FPLogger.e(TAG, "isPresetActiveForModel genericModel is null")
            return false
        }
        return genericModel.isPresetActive(arPresetModel)
    }

    fun savePreset(arPresetKey: String) {
        if (genericModel == null) {
            FPLogger.e(TAG, "savePreset genericModel is null")
            return
        }
        genericModel.presetManager.saveCurrentStateAsPreset(arPresetKey)
        // Rechecking right after saving lets listeners learn if the saved preset now counts as
        // active.
        checkPresetsAfterModelUpdate()
    }

    /**
     * The returned value reflects only the whole-preset send; the queued individual attributes are
     * sent later, driven by presetAttributeChangeListener.
     */
    open fun sendPreset(presetAttributeHolder: PresetAttributeHolder): Boolean {
        if (genericModel == null) {
            FPLogger.e(TAG, "sendPreset genericModel is null")
            return false
        }

        FPLogger.d(TAG, "Sending preset command.")

        // send preset first
        val result = genericModel.sendPreset(presetAttributeHolder)

        // Appended in the holder's iteration order behind any entries still queued.
        presetAttributeLinkedBlockingDeque.addAll(presetAttributeHolder.individualAttributes)

        val nextInPresetQueue: PresetAttribute? = getNextInPresetQueue()

        if (nextInPresetQueue != null) {
            FPLogger.d(
                TAG, "Sending individual command %s with value %d",
                nextInPresetQueue.name, nextInPresetQueue.value
            )

            genericModel.addListenerToAttribute(
                nextInPresetQueue.name, presetAttributeChangeListener
            )
            setAttributeValue(nextInPresetQueue.name, nextInPresetQueue.value)
        }

        return result
    }

    /**
     * Drops from the head each entry whose attribute already holds its target, since no change
     * would be reported for it; e.g. queue [a=1, b=2] with a already 1 and b at 0 removes a and
     * returns b, which stays at the head.
     */
    private fun getNextInPresetQueue(): PresetAttribute? {
        var nextInPresetQueue: PresetAttribute? = presetAttributeLinkedBlockingDeque.peek()

        while (nextInPresetQueue != null) {
            if (getAttributeValue(nextInPresetQueue.name) != nextInPresetQueue.value) {
                break
            } else {
                FPLogger.d(
                    TAG, "Attribute %s value %d has not changed",
                    nextInPresetQueue.name, nextInPresetQueue.value
                )
                // The head was just peeked as non-null, so remove() does not throw here.
                presetAttributeLinkedBlockingDeque.remove()
                nextInPresetQueue = presetAttributeLinkedBlockingDeque.peek()
            }
        }

        return nextInPresetQueue
    }

    /**
     * Sends the given attribute without attaching a listener or touching the queue; a null
     * argument does nothing.
     */
    private fun sendAttributeUpdate(updatedPresetAttribute: PresetAttribute?) {
        if (updatedPresetAttribute != null) {
            FPLogger.d(
                TAG, "Sending individual command %s with value %d",
                updatedPresetAttribute.name, updatedPresetAttribute.value
            )

            setAttributeValue(updatedPresetAttribute.name, updatedPresetAttribute.value)// send next in queue
        }
    }

    /**
     * Stores the given key and values through genericModel without the active-preset recheck that
     * the one-argument savePreset does.
     */
    open fun savePreset(arPresetKey: String, arPresetModel: MutableMap<String, Int>) {
        if (genericModel == null) {
            FPLogger.e(TAG, "setListeners genericModel is null")
            return
        }
        this.genericModel.savePreset(arPresetKey, arPresetModel)
    }

    /**
     * Sends a stored preset by key only; the individual-attribute queue is not involved.
     */
    open fun sendPreset(arPresetKey: String): Boolean {
        if (genericModel == null) {
            FPLogger.e(TAG, "setListeners genericModel is null")
            return false
        }
        return genericModel.sendPreset(arPresetKey)
    }

    fun getActivePresetName(): String? {
        if (genericModel == null) {
            FPLogger.e(TAG, "getActivePresetName generic model is null")
            return null
        }

        return genericModel.activePresetName
    }

    /**
     * Reports false when there is no genericModel.
     */
    override fun isAnyFeatureActive(): Boolean {
        if (genericModel == null) {
            FPLogger.e(TAG, "isAnyFeatureActive generic model is null")
            return false
        }
        return genericModel.checkForActiveFeatures()
    }

    /**
     * Check for active presets. After `modelUpdated` is called
     */
    private fun checkPresetsAfterModelUpdate() {
        if (genericModel == null) {
            FPLogger.e(TAG, "checkPresetsAfterModelUpdate genericModel is null")
            return
        }

        // notify listeners only if the active preset changed
        if (genericModel.didActivePresetChanged()) {
            val activePresetName: String = genericModel.activePresetName
            notifyListenersOfActivePresetChange(activePresetName)
        }
    }

    fun sendPlayPausePresetModel() {
        if (genericModel == null) {
            FPLogger.e(TAG, "sendPlayPausePresetModel genericModel is null")
            return
        }
        genericModel.sendPlayPausePresetModel()
    }

    /**
     * Checks if the features change
     *
     * @param arIsAnyFeatureActive if true, a feature (i.e.: Motion or Sound) is active
     */
    override fun checkActiveFeaturesAfterModelUpdate(arIsAnyFeatureActive: Boolean) {
        // The argument is not read; the active state is recomputed through isAnyFeatureActive, and
        // the features notification goes out on every call.
        activeFeaturesChanged()

        // While connected with a feature active, each model update overwrites the preset stored
        // under PRESETS_PLAY_KEY with the current state.
        if (isAnyFeatureActive() && isConnected) {
            savePreset("PRESETS_PLAY_KEY")
        }
    }

    private fun activeFeaturesChanged() {
        notifyListenersOfActiveFeaturesStateChanged()
    }

    private fun notifyListenersOfActivePresetChange(arNewActivePresetName: String) {
        // The broadcast goes out before, and regardless of, the direct listener calls below.
        sendBroadcast(FP_ACTIVE_PRESET_CHANGED_NOTIF, FP_ACTIVE_PRESET_NAME_KEY, arNewActivePresetName)
        if (obModelListeners == null) {
            return
        }

        for (listener: FPModelListener in obModelListeners) {
            listener.notifyActivePresetChanged(arNewActivePresetName)
        }
    }

    private fun notifyListenersOfActiveFeaturesStateChanged() {
        // Same broadcast-then-listeners order as the active preset notification, without a
        // payload.
        sendBroadcast(FP_ACTIVE_FEATURES_STATE_CHANGED_NOTIF)
        if (obModelListeners == null) {
            return
        }

        for (listener: FPModelListener in obModelListeners) {
            listener.notifyActiveFeaturesStateChanged()
        }
    }

    /* ========== [ PRESET STUFF ENDS ] ========== */


    enum class SOUND_VOLUME(val value: Int) {
        VOLUME_PLUS(0),
        VOLUME_MINUS(1);

        companion object {

            private val obLookup = SparseArray<SOUND_VOLUME>(values().size)
            /**
             * Ints without a constant fall back to VOLUME_PLUS; e.g. SOUND_VOLUME[7] yields
             * VOLUME_PLUS.
             */
            operator fun get(arValue: Int): SOUND_VOLUME {
                return obLookup.get(arValue) ?: return VOLUME_PLUS
            }

            /**
             * Fills the lookup from each constant's value so get avoids scanning values().
             */
            init {
                for (type in values()) {
                    obLookup.append(type.value, type)
                }
            }
        }

    }

    /**
     * Marked for Gson serialization; starts at the 30-minute timer value and can only be changed
     * by this class and its subclasses.
     */
    @Expose
    var soundTimerSetting: FPSmartModel.TIMER_SETTING = FPSmartModel.TIMER_SETTING.TIMER_VALUE_30_MIN
        protected set

    /**
     * Values 4 to 7 repeat the motor and light pattern of 0 to 3, with the _EXP_30S suffix.
     */
    enum class ACCESSORY_STATE(val value: Int) {
        MOTOR_OFF_LIGHTS_OFF(0),
        MOTOR_OFF_LIGHTS_ON(1),
        MOTOR_ON_LIGHTS_OFF(2),
        MOTOR_ON_LIGHTS_ON(3),
        MOTOR_OFF_LIGHTS_OFF_EXP_30S(4),
        MOTOR_OFF_LIGHTS_ON_EXP_30S(5),
        MOTOR_ON_LIGHTS_OFF_EXP_30S(6),
        MOTOR_ON_LIGHTS_ON_EXP_30S(7);

        companion object {

            @JvmStatic
            operator fun get(arValue: Int): ACCESSORY_STATE {
                // Ints without a constant fall back to MOTOR_OFF_LIGHTS_OFF.
                return obLookup.get(arValue) ?: return MOTOR_OFF_LIGHTS_OFF
            }

            /**
             * Companion initializers run in declaration order, so this map exists before the init
             * block below fills it; get is a function, so its earlier position does not matter.
             */
            private val obLookup = SparseArray<ACCESSORY_STATE>(values().size)

            init {
                for (type in values()) {
                    obLookup.append(type.value, type)
                }
            }
        }
    }

    /**
     * Both battery conversion values are zero for this model family.
     */
    protected override fun getBatteryOffset(): Float {
        return 0.0f
    }

    protected override fun getBatterySlope(): Float {
        return 0.0f
    }

    internal open fun showNotification(message: FPUIConstants.ISMART_MESSAGE) {
        val notification = FPNotification(obUUID, message)
        // Kept under its message so hideNotification can find it; a second call for the same
        // message replaces the map entry.
        obNotificationsMap[message] = notification

        FPNotificationManager.instance().addAlert(notification)

        FPLogger.d(TAG, "Notification %s ... showing notification", message.toString())
    }

    internal open fun hideNotification(message: FPUIConstants.ISMART_MESSAGE) {
        // The alert is removed from the manager but its map entry stays until hideAllNotifications
        // clears the map.
        if (obNotificationsMap == null) return
        val notification: FPNotification? = obNotificationsMap[message]

        if (notification != null) {
            FPNotificationManager.instance().removeAlert(notification)

            FPLogger.d(TAG, "Notification %s ... hiding notification", message.toString())
        }
    }

    protected open fun hideAllNotifications() {
        // Every stored alert is removed from the manager before the map is emptied.
        for ((_, value) in obNotificationsMap) {
            FPNotificationManager.instance().removeAlert(value)
        }
        obNotificationsMap.clear()
    }

    companion object {
        /**
         * Flag for enabling logs for this `class`
         */
        const val ENABLE_LOGS = true
        /**
         * Broadcast action and extra key sent by notifyListenersOfActivePresetChange; the features
         * constant below is the action sent by notifyListenersOfActiveFeaturesStateChanged.
         */
        const val FP_ACTIVE_PRESET_CHANGED_NOTIF = "FP_ACTIVE_PRESET_CHANGED_NOTIF"
        const val FP_ACTIVE_PRESET_NAME_KEY = "FP_ACTIVE_PRESET_NAME_KEY"
        const val FP_ACTIVE_FEATURES_STATE_CHANGED_NOTIF =
            "FP_ACTIVE_FEATURES_STATE_CHANGED_NOTIF"

        /**
         * This classes simple name - for logging
         */
        internal val TAG: String = FPConnectBaseModel::class.java.simpleName
    }
}
