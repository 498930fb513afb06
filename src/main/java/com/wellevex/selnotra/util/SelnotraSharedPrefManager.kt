/*
 * Adapts CommonSharedPrefManager to the app by forwarding each call to static methods on
 * SharedPrefManager, always passing the Context given to the constructor as the first or second
 * argument. Besides the overridden typed put/get/remove methods for the default and named
 * preference files, it adds per-device preset accessors keyed by a device serial ID. Each device
 * family has a getter and a saver, and most have a remover. It also adds app-wide entries for
 * region, OTA firmware updates, server configurations, in-app review and a Luma alarm flag. The
 * only state it holds is that Context.
 */
package com.wellevex.selnotra.util

import android.content.Context

import com.wellevex.selnotra.pojos.Region
import com.wellevex.selnotra.pojos.ServerConfiguration
import com.wellevex.selnotra.pojos.bassinet.BassinetPresetGlobalItem
import com.wellevex.selnotra.pojos.bunny.BunnyPresetGlobalItem
import com.wellevex.selnotra.pojos.deluxeSoother.DSPresetGlobalItem
import com.wellevex.selnotra.pojos.glider.GliderPresetGlobalItem
import com.wellevex.selnotra.pojos.luma.LumaPresetGlobalItem
import com.wellevex.selnotra.pojos.mobile.MobilePresetGlobalItem
import com.wellevex.selnotra.pojos.revolveSwing.RevolveSwingPresetGlobalItem
import com.wellevex.selnotra.pojos.rnp.RNPGlobalItem
import com.wellevex.selnotra.pojos.seahorse.SHPresetGlobalItem
import com.wellevex.selnotra.pojos.swing.SwingPresetGlobalItem
import com.wellevex.selnotra.pojos.swing2in1.Swing2in1PresetGlobalItem
import com.wellevex.selnotra.pojos.whisper.WhisperPresetGlobalItem
import com.ellalin.common.pojos.InAppReviewInformation
import com.ellalin.common.utils.CommonSharedPrefManager

import java.util.ArrayList

class SelnotraSharedPrefManager(context: Context) : CommonSharedPrefManager(context) {

    /**
     * Holds the constructor's Context as is; no application context is derived from it.
     */
    private val appContext: Context

    override val context: Context
        get() = appContext

    /**
     * Runs after the CommonSharedPrefManager constructor, so the context override only returns
     * this value once that constructor has finished.
     */
    init {
        appContext = context
    }

    /**
     * Not an override: this overload has no preference file name and forwards to
     * SharedPrefManager's matching one.
     */
    fun removeKey(key: String?) {
        SharedPrefManager.removeKey(context, key)
    }

    /**
     * The named-file methods pass the file name first and the Context second; the default-file
     * ones pass the Context first.
     */
    override fun removeKey(sharedPreferenceName: String?, key: String?) {
        SharedPrefManager.removeKey(sharedPreferenceName, context, key)
    }

    override fun put(sharedPreferenceName: String?, key: String?, value: String?): Boolean {
        return SharedPrefManager.put(sharedPreferenceName, context, key, value)
    }

    override fun getString(sharedPreferenceName: String?, key: String?, defaultValue: String?): String {
        return SharedPrefManager.getString(sharedPreferenceName, context, key, defaultValue)
    }

    /**
     * The put overloads are picked by the value's static type: put("k", true) lands here, put("k",
     * 5) on the Int form and put("k", 5L) on the Long form.
     */
    override fun put(key: String?, boolValue: Boolean): Boolean {
        return SharedPrefManager.put(context, key, boolValue)
    }

    override fun getBoolean(key: String?, defaultValue: Boolean): Boolean {
        return SharedPrefManager.getBoolean(context, key, defaultValue)
    }

    override fun put(sharedPreferenceName: String?, key: String?, boolValue: Boolean): Boolean {
        return SharedPrefManager.put(sharedPreferenceName, context, key, boolValue)
    }

    override fun getBoolean(sharedPreferenceName: String?, key: String?, defaultValue: Boolean): Boolean {
        return SharedPrefManager.getBoolean(sharedPreferenceName, context, key, defaultValue)
    }

    override fun put(key: String?, intValue: Int): Boolean{
        return SharedPrefManager.put(context, key, intValue)
    }

    override fun getInt(key: String?, defaultValue: Int):Int{
        return SharedPrefManager.getInt(context,key,defaultValue)
    }

    override fun put(sharedPreferenceName: String?, key: String?, intValue: Int): Boolean{
        return SharedPrefManager.put(sharedPreferenceName,context,key,intValue)
    }

    override fun getInt(sharedPreferenceName: String?, key: String?, defaultValue: Int): Int{
        return SharedPrefManager.getInt(sharedPreferenceName,context,key,defaultValue)
    }

    /**
     * Only a default-file form exists here for Long values.
     */
    override fun put(key: String?, longValue: Long): Boolean{
        return SharedPrefManager.put(context, key, longValue)
    }

    // Glider
    fun getGliderControlSetting(deviceSerialID: String): GliderPresetGlobalItem? {
        // The nullable result is passed straight through; callers must handle a device with
        // nothing stored.
        return SharedPrefManager.getGliderControlSetting(context, deviceSerialID)
    }

    fun saveGliderControlSetting(mDeviceSerialID: String, gliderPresetGlobalItem: GliderPresetGlobalItem) {
        // Unlike the Bunny, Luma, Seahorse and Whisper savers, this returns nothing, so the caller
        // gets no result back.
        SharedPrefManager.saveGliderControlSetting(context, mDeviceSerialID, gliderPresetGlobalItem)
    }

    /**
     * Removers take a nullable serial while most getters require one; how a null serial is handled
     * is up to SharedPrefManager.
     */
    fun removeGliderControlSetting(deviceSerialID: String?) {
        SharedPrefManager.removeGliderControlSetting(context, deviceSerialID)
    }

    // Revolve Swing
    fun getRevolveSwingControlSetting(deviceSerialID: String): RevolveSwingPresetGlobalItem? {
        return SharedPrefManager.getRevolveSwingControlSetting(context, deviceSerialID)
    }

    fun saveRevolveSwingControlSetting(mDeviceSerialID: String, revolveSwingPresetGlobalItem: RevolveSwingPresetGlobalItem) {
        SharedPrefManager.saveRevolveSwingControlSetting(context, mDeviceSerialID, revolveSwingPresetGlobalItem)
    }

    fun removeRevolveSwingControlSetting(deviceSerialID: String?) {
        SharedPrefManager.removeRevolveSwingControlSetting(context, deviceSerialID)
    }

    // Bunny
    fun saveBunnyControlSetting(bunnyPresetGlobalItem: BunnyPresetGlobalItem, mDeviceSerialID: String): Boolean{
        // Takes the item before the serial, the reverse of most savers, and reorders them to
        // serial then item for the call.
        return SharedPrefManager.saveBunnyControlSetting(context, mDeviceSerialID,bunnyPresetGlobalItem)
    }

    fun getBunnyControlSetting(deviceSerialID: String): BunnyPresetGlobalItem? {
        return SharedPrefManager.getBunnyControlSetting(context, deviceSerialID)
    }

    fun removeBunnyControlSetting(deviceSerialID: String?) {
        SharedPrefManager.removeBunnyControlSetting(context, deviceSerialID)
    }

    // Luma
    fun saveLumaControlSetting(lumaPresetGlobalItem: LumaPresetGlobalItem, mDeviceSerialID: String): Boolean{
        // Unlike Bunny, forwards the item before the serial, matching SharedPrefManager's Luma
        // signature rather than the other savers.
        return SharedPrefManager.saveLumaControlSetting(context, lumaPresetGlobalItem, mDeviceSerialID)
    }

    fun getLumaControlSetting(deviceSerialID: String): LumaPresetGlobalItem? {
        return SharedPrefManager.getLumaControlSetting(context, deviceSerialID)
    }

    // Seahorse
    fun getSHControlSetting(mDeviceSerialID: String?): SHPresetGlobalItem? {
        // The Seahorse getter and saver accept a null serial, unlike the other getters, and
        // forward it unchanged.
        return SharedPrefManager.getSHControlSetting(context, mDeviceSerialID)
    }

    fun saveSHControlSetting(mDeviceSerialID: String?, shItem: SHPresetGlobalItem): Boolean {
        return SharedPrefManager.saveSHControlSetting(context, mDeviceSerialID,shItem)
    }

    fun removeSHControlSetting(deviceSerialID: String?) {
        SharedPrefManager.removeSHControlSetting(context, deviceSerialID)
    }

    //Mobile
    fun getMobileControlSetting(): ArrayList<MobilePresetGlobalItem>? {
        // This overload takes no serial and returns a list of mobile presets; the one-argument
        // overload below returns a single device's entry.
        return SharedPrefManager.getMobileControlSetting(context)
    }

    /**
     * Null when nothing is saved for the serial, like the other device getters.
     */
    fun getMobileControlSetting(deviceSerialID: String): MobilePresetGlobalItem? {
        return SharedPrefManager.getMobileControlSetting(context, deviceSerialID)
    }

    fun removeMobileControlSetting(deviceSerialID: String?) {
        SharedPrefManager.removeMobileControlSetting(context, deviceSerialID)
    }

    fun saveMobileControlSetting(mDeviceSerialID: String, mobilePresetGlobalItem: MobilePresetGlobalItem) {
        // The serial-keyed save pairs with the one-argument getter above, not with the list
        // getter.
        SharedPrefManager.saveMobileControlSetting(context, mDeviceSerialID, mobilePresetGlobalItem)
    }

    // Swing
    fun getSwingControlSetting(deviceSerialID: String): SwingPresetGlobalItem? {
        return SharedPrefManager.getSwingControlSetting(context, deviceSerialID)
    }

    fun saveSwingControlSetting(mDeviceSerialID: String, swingPresetGlobalItem: SwingPresetGlobalItem) {
        SharedPrefManager.saveSwingControlSetting(context, mDeviceSerialID, swingPresetGlobalItem)
    }

    fun removeSwingControlSetting(deviceSerialID: String?) {
        SharedPrefManager.removeSwingControlSetting(context, deviceSerialID)
    }

    // Regions
    fun getRegionSelection(): Region? {
        // Region, OTA flag, server configurations and review data are app-wide, so these calls
        // take no serial.
        return SharedPrefManager.getRegionSelection(context)
    }

    fun getOtaFirmwareUpdatesEnabled(): Boolean {
        return SharedPrefManager.getOtaFirmwareUpdatesEnabled(context)
    }

    fun saveRegionSelection(region: Region): Boolean {
        return SharedPrefManager.saveRegionSelection(context, region)
    }

    fun saveOtaFirmwareUpdatesEnabled(otaFirmwareUpdatesEnabled: Boolean?): Boolean {
        // A null flag is forwarded as is; what it stores is decided by SharedPrefManager.
        return SharedPrefManager.saveOtaFirmwareUpdatesEnabled(context, otaFirmwareUpdatesEnabled)
    }

    // Server configurations
    fun saveServerConfiguration(serverConfigurations: ArrayList<ServerConfiguration?>?): Boolean {
        // Accepts a null list and null entries, whereas getServerConfigurations declares its
        // elements non-null.
        return SharedPrefManager.saveServerConfiguration(context, serverConfigurations)
    }

    fun getServerConfigurations(): ArrayList<ServerConfiguration>? {
        return SharedPrefManager.getServerConfigurations(context)
    }

    // RNP
    fun saveRNPControlSetting(mDeviceSerialID: String, rnpItem: RNPGlobalItem) {
        SharedPrefManager.saveRNPControlSetting(context, mDeviceSerialID, rnpItem)
    }

    fun getRNPControlSetting(mDeviceSerialID: String): RNPGlobalItem? {
        return SharedPrefManager.getRNPControlSetting(context, mDeviceSerialID)
    }

    fun removeRNPControlSetting(deviceSerialID: String?) {
        SharedPrefManager.removeRNPControlSetting(context, deviceSerialID)
    }

    /**
     * The DS and Bassinet removers sit apart from their getters and savers but use the same
     * serial-keyed form.
     */
    fun removeDSControlSetting(deviceSerialID: String?) {
        SharedPrefManager.removeDSControlSetting(context, deviceSerialID)
    }

    fun removeBassinetControlSetting(deviceSerialID: String?){
        SharedPrefManager.removeBassinetControlSetting(context,deviceSerialID)
    }
    fun getDSControlSetting(deviceSerialID: String): DSPresetGlobalItem? {
        return SharedPrefManager.getDSControlSetting(context, deviceSerialID)
    }
    fun saveDSControlSetting(mDeviceSerialID: String?, dsItem: DSPresetGlobalItem?) {
        // Both the serial and the item may be null here; they are forwarded unchecked.
        SharedPrefManager.saveDSControlSetting(context, mDeviceSerialID, dsItem)
    }

    // Swing 2 in 1
    fun saveSwing2in1ControlSetting(mDeviceSerialID: String?, swing2in1PresetGlobalItem: Swing2in1PresetGlobalItem) {
        // Accepts a null serial while getSwing2in1ControlSetting requires one.
        SharedPrefManager.saveSwing2in1ControlSetting(context, mDeviceSerialID, swing2in1PresetGlobalItem)
    }

    fun removeSwing2in1ControlSetting(deviceSerialID: String?) {
        SharedPrefManager.removeSwing2in1ControlSetting(context, deviceSerialID)
    }

    fun getSwing2in1ControlSetting(deviceSerialID: String): Swing2in1PresetGlobalItem? {
        return SharedPrefManager.getSwing2in1ControlSetting(context, deviceSerialID)
    }

    // Bassinet
    fun saveBassinetControlSetting(mDeviceSerialID: String, bassinetPresetGlobalItem: BassinetPresetGlobalItem) {
        SharedPrefManager.saveBassinetControlSetting(context, mDeviceSerialID, bassinetPresetGlobalItem)
    }

    fun getBassinetControlSetting(deviceSerialID: String): BassinetPresetGlobalItem? {
        return SharedPrefManager.getBassinetControlSetting(context, deviceSerialID)
    }

    // Whisper
    fun saveWhisperControlSetting(deviceSerialID: String, whisperPresetGlobalItem: WhisperPresetGlobalItem): Boolean{
        // Returns SharedPrefManager's Boolean result, as the Bunny, Luma and Seahorse savers do.
        return SharedPrefManager.saveWhisperControlSetting(context, deviceSerialID,whisperPresetGlobalItem)
    }

    fun getWhisperControlSetting(deviceSerialID: String): WhisperPresetGlobalItem? {
        return SharedPrefManager.getWhisperControlSetting(context, deviceSerialID)
    }

    fun removeWhisperControlSetting(deviceSerialID: String?){
        SharedPrefManager.removeWhisperControlSetting(context,deviceSerialID)
    }

    // In app review
    fun saveInAppReviewInformation(inAppReviewInformation: InAppReviewInformation): Boolean{
        // Takes no serial, unlike the device savers.
        return SharedPrefManager.saveInAppReviewInformation(context, inAppReviewInformation)
    }

    /**
     * Null until a review state has been saved, like the device getters.
     */
    fun getInAppReviewInformation(): InAppReviewInformation? {
        return SharedPrefManager.getInAppReviewInformation(context)
    }

    /**
     * These flags return a plain Boolean, so SharedPrefManager supplies the value when nothing has
     * been saved.
     */
    fun getInAppReviewEnabled(): Boolean {
        return SharedPrefManager.getInAppReviewEnabled(context)
    }

    fun getGlobalReviewFlowEnabled(): Boolean {
        return SharedPrefManager.getGlobalReviewFlowEnabled(context)
    }

    /**
     * Forwards to getLumaAlarmEnabled; the public name differs from the delegate's, so search for
     * both when tracing the flag.
     */
    fun getLumaAlarmFlagEnabled(): Boolean {
        return SharedPrefManager.getLumaAlarmEnabled(context)
    }

}
