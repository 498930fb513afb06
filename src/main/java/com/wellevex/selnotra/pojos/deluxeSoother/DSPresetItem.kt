/*
 * Holds one preset's device settings as plain Int fields, all starting at 0, with value equality
 * over every field except the two previous projection modes. equals and hashCode cover the same
 * field set, so equal items hash alike. fromJson builds an instance from a JSON string through the
 * common Utils helper.
 */
package com.wellevex.selnotra.pojos.deluxeSoother

import com.ellalin.common.pojos.PresetItem
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils

class DSPresetItem : PresetItem() {
    var playMode: Int = 0
    var soundMode: Int = 0
    var volumeLevel: Int = 0
    var animalProjectionMode: Int = 0
    var animalProjectionBrightness:Int = 0
    var animalProjectionSpeed:Int = 0
    var starProjectionSequenceMode:Int = 0
    var starProjectionCustomSequenceColor0:Int = 0
    var starProjectionCustomSequenceColor1:Int = 0
    var starProjectionCustomSequenceColor2:Int = 0
    var starProjectionBrightness:Int = 0
    var starProjectionSpeed:Int = 0
    var nightlightMode:Int = 0
    var nightlightBrightness:Int = 0
    var sleepStagesMode:Int = 0
    var captivePlaylistSelection:Int = 0
    var soothePlaylistSelection:Int = 0
    var soundTimerSetting:Int = 0
    var lightTimer:Int = 0
    /**
     * These two fields are outside equals as well as hashCode, so items that differ only here
     * compare equal.
     */
    var previousAnimalProjectionMode:Int = 0
    var previousStarProjectionSequenceMode:Int = 0
    var captiveSleepStageTimer: Int = 0
    var sootheSleepStageTimer: Int = 0
    var sleepStageTimer: Int = 0
    var ledExpiring: Int = 0
    override fun hashCode(): Int {
        // Fields are combined as 31 * result + field, starting from 17. Reordering or adding
        // fields changes every stored or compared hash value. Only the fields equals compares are
        // folded, so the previous projection modes are left out.
        var result = 17
        result = 31 * result + playMode.hashCode()
        result = 31 * result + soundMode
        result = 31 * result + volumeLevel.hashCode()
        result = 31 * result + animalProjectionMode.hashCode()
        result = 31 * result + animalProjectionBrightness.hashCode()
        result = 31 * result + animalProjectionSpeed.hashCode()
        result = 31 * result + starProjectionSequenceMode.hashCode()
        result = 31 * result + starProjectionCustomSequenceColor0.hashCode()
        result = 31 * result + starProjectionCustomSequenceColor1.hashCode()
        result = 31 * result + starProjectionCustomSequenceColor2.hashCode()
        result = 31 * result + starProjectionBrightness.hashCode()
        result = 31 * result + starProjectionSpeed.hashCode()
        result = 31 * result + nightlightMode.hashCode()
        result = 31 * result + nightlightBrightness.hashCode()
        result = 31 * result + sleepStagesMode.hashCode()
        result = 31 * result + captivePlaylistSelection.hashCode()
        result = 31 * result + soothePlaylistSelection.hashCode()
        result = 31 * result + soundTimerSetting.hashCode()
        result = 31 * result + lightTimer.hashCode()
        result = 31 * result + captiveSleepStageTimer.hashCode()
        result = 31 * result + sootheSleepStageTimer.hashCode()
        result = 31 * result + sleepStageTimer.hashCode()
        result = 31 * result + ledExpiring.hashCode()
        return result
    }

    /**
     * Starts false and becomes true only when the other object has exactly the same runtime class
     * and all compared fields match.
     */
    override fun equals(other: Any?): Boolean {
        var isEqual = false
        // Compares exact runtime classes rather than using is, so null, other types and subclasses
        // of DSPresetItem all give false.
        if (other != null && this::class.java == other::class.java) {
            val item = other as DSPresetItem

            try {
                isEqual = (playMode == item.playMode &&
                        soundMode == item.soundMode &&
                        volumeLevel == item.volumeLevel &&
                        animalProjectionMode == item.animalProjectionMode &&
                        animalProjectionBrightness == item.animalProjectionBrightness &&
                        animalProjectionSpeed == item.animalProjectionSpeed &&
                        starProjectionSequenceMode == item.starProjectionSequenceMode &&
                        starProjectionCustomSequenceColor0 == item.starProjectionCustomSequenceColor0 &&
                        starProjectionCustomSequenceColor1 == item.starProjectionCustomSequenceColor1 &&
                        starProjectionCustomSequenceColor2 == item.starProjectionCustomSequenceColor2 &&
                        starProjectionBrightness == item.starProjectionBrightness &&
                        starProjectionSpeed == item.starProjectionSpeed &&
                        nightlightMode == item.nightlightMode &&
                        nightlightBrightness == item.nightlightBrightness &&
                        sleepStagesMode == item.sleepStagesMode &&
                        captivePlaylistSelection == item.captivePlaylistSelection &&
                        soothePlaylistSelection == item.soothePlaylistSelection &&
                        soundTimerSetting == item.soundTimerSetting &&
                        lightTimer == item.lightTimer &&
                        captiveSleepStageTimer == item.captiveSleepStageTimer &&
                        sootheSleepStageTimer == item.sootheSleepStageTimer &&
                        sleepStageTimer == item.sleepStageTimer &&
                        ledExpiring == item.ledExpiring)
                if (isEqual) LogUtil.info(TAG, "is equal ")
            } catch (e: NullPointerException) {
                LogUtil.info(TAG, e.message!!)
            }
        }
        LogUtil.info(TAG, "is not equal all")
        return isEqual
    }


    companion object {
        private var TAG = "DSPresetItem"

        /**
         * Parses the JSON into a new DSPresetItem through the common Utils helper, using the class
         * token to choose the target type.
         */
        fun fromJson(jsonStr: String): DSPresetItem = Utils.toObjectFromJson(DSPresetItem::class.java, jsonStr)
    }
}
