/*
 * Displays an editable form of server endpoints, the gRPC port, OTA channels and feature toggles,
 * and hands the entries to a presenter for saving. The presenter is created in
 * getBasePresenterImpl and pushes stored values back into the form through the setter overrides.
 * Picking a config type sends the new type to onBuildTypeChanged. Pressing save reads every field
 * into a ServerConfiguration, then passes it to onSaveButtonClick together with the region, the
 * type and thirteen toggle states.
 */
package com.wellevex.selnotra.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.Switch
import android.widget.Toast

import com.selnotra.widgetlib.widgets.fragments.MessageDialog
import com.wellevex.selnotra.R
import com.wellevex.selnotra.pojos.ConfigType
import com.wellevex.selnotra.pojos.Region
import com.wellevex.selnotra.pojos.ServerConfiguration
import com.wellevex.selnotra.ui.activity.interfaces.IServerSetupView
import com.wellevex.selnotra.ui.presenter.ServerSetupPresenterImpl
import com.wellevex.selnotra.ui.presenter.interfaces.IServerSetupPresenter
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView
import com.ellalin.common.utils.LogUtil

/**
 * Each setter override writes one value into its widget and does nothing else, so the presenter
 * can fill the form in any order once the layout is set.
 */
class ServerSetupView : BaseView(), IServerSetupView {

    /**
     * TRUE is compared case-insensitively against the secured-port spinner on save, and
     * CHOOSE_SERVER becomes the toolbar title in onStart.
     */
    companion object {
        private const val TRUE = "True"
        private const val CHOOSE_SERVER = "Choose Server"
    }

    /**
     * Assigned only in getBasePresenterImpl, and onCreate reads it straight after setContentView,
     * so that method must have run first or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var mServerSetupPresenter: IServerSetupPresenter
    /**
     * Each lazy view runs findViewById once on first use and caches the result, so none may be
     * touched before setContentView or a null lookup would be kept for good.
     */
    private val configTypeSpinner by lazy { findViewById<Spinner>(R.id.configTypeSpinner) }
    private val regionSpinner by lazy { findViewById<Spinner>(R.id.regionSpinner) }
    private val signInUrl by lazy { findViewById<EditText>(R.id.signInUrl) }
    private val chinaSignInUrl by lazy { findViewById<EditText>(R.id.chinaSignInUrl) }
    private val etWellevexLoginTokenServerURL by lazy { findViewById<EditText>(R.id.etWellevexLoginTokenServerURL) }
    private val etCnWellevexLoginTokenServerURL by lazy { findViewById<EditText>(R.id.etCnWellevexLoginTokenServerURL) }
    private val clientID by lazy { findViewById<EditText>(R.id.clientID) }
    private val kwsClientID by lazy { findViewById<EditText>(R.id.kwsClientID) }
    private val wellevexLoginRedirectUrl by lazy { findViewById<EditText>(R.id.wellevexLoginRedirectUrl) }
    private val chinaWellevexLoginRedirectUrl by lazy { findViewById<EditText>(R.id.chinaWellevexLoginRedirectUrl) }
    private val etotaServerURL by lazy { findViewById<EditText>(R.id.etotaServerURL) }
    private val etOtaCnServerURL by lazy { findViewById<EditText>(R.id.etOtaCnServerURL) }
    private val etServerURL by lazy { findViewById<EditText>(R.id.etServerURL) }
    private val etCnServerURL by lazy { findViewById<EditText>(R.id.etCnServerURL) }
    private val grpcPort by lazy { findViewById<EditText>(R.id.grpcPort) }
    private val securedPortSpinner by lazy { findViewById<Spinner>(R.id.securedPortSpinner) }
    private val bunnySpinner by lazy { findViewById<Spinner>(R.id.bunnySpinner) }
    private val lumaSpinner by lazy { findViewById<Spinner>(R.id.lumaSpinner) }
    private val whisperSpinner by lazy { findViewById<Spinner>(R.id.whisperSpinner) }
    private val otaFirmwareUpdatesToggle by lazy { findViewById<Switch>(R.id.otaFirmwareUpdatesToggle) }
    private val tvOnBoardingOtaToggle by lazy { findViewById<Switch>(R.id.tvOnBoardingOtaToggle) }
    private val whisperToggle by lazy { findViewById<Switch>(R.id.whisperToggle) }
    private val whisperSRToggle by lazy { findViewById<Switch>(R.id.whisperSRToggle) }
    private val fwLogsToggle by lazy { findViewById<Switch>(R.id.fwLogsToggle) }
    private val lumaToggle by lazy { findViewById<Switch>(R.id.lumaToggle) }
    private val lumaR2RToggle by lazy { findViewById<Switch>(R.id.lumaR2RToggle) }
    private val tvInAppReviewToggle by lazy { findViewById<Switch>(R.id.tvInAppReviewToggle) }
    private val tvInAppReviewFlowToggle by lazy { findViewById<Switch>(R.id.tvInAppReviewFlowToggle) }
    private val toggleForceBaiduPing by lazy { findViewById<Switch>(R.id.toggleForceBaiduPing) }
    private val qmToggle by lazy { findViewById<Switch>(R.id.qmToggle) }
    private val lumaAlarmToggle by lazy { findViewById<Switch>(R.id.lumaAlarmToggle) }
    private val toggleFirmwareAnalytics by lazy { findViewById<Switch>(R.id.toggleFirmwareAnalytics) }
    private val btnSave by lazy { findViewById<Button>(R.id.btnSave) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_server_configuration)
        // Runs before the listeners below are attached, so values the presenter pushes into the
        // widgets here are not reported back to it through them.
        mServerSetupPresenter.loadUI()

        // Spinner fires onItemSelected for its initial selection after layout as well as on user
        // picks, so the presenter hears about the type even if the user changes nothing.
        configTypeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, l: Long) {
                // The spinner text must match a ConfigType constant name exactly, because valueOf
                // throws IllegalArgumentException on any other string.
                val configType = configTypeSpinner.selectedItem as String
                mServerSetupPresenter.onBuildTypeChanged(ConfigType.valueOf(configType))
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {}
        }

        btnSave.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Every spinner read on save is cast to String, so their adapters must hold
                // strings or the cast throws ClassCastException.
                val configType = ConfigType.valueOf(configTypeSpinner.selectedItem as String)
                val bunnyOTAChannel = bunnySpinner.selectedItem as String
                val lumaOTAChannel = lumaSpinner.selectedItem as String
                val whisperOTAChannel = whisperSpinner.selectedItem as String
                // Ignores case, so "True", "true" and "TRUE" all give true and any other entry
                // gives false.
                val grpcPortSecured = securedPortSpinner.selectedItem.toString().equals(TRUE, ignoreCase = true)
                // Trimming happens before parsing, so " 8443 " gives 8443, while an empty field or
                // "84a" gives null.
                val grpcPortValue = grpcPort.text.toString().trim().toIntOrNull()
                // Stops before anything is built or saved, so a bad port leaves every setting
                // unchanged.
                if (grpcPortValue == null) {
                    Toast.makeText(this@ServerSetupView, "Please enter a valid port number.", Toast.LENGTH_SHORT).show()
                    return
                }
                // Event keys: ADHOC builds use the dev set, everything else the live set
                val configuration =
                    ServerConfiguration(
                        if (configType == ConfigType.ADHOC) "all_events_dev" else "all_events_live",
                        if (configType == ConfigType.ADHOC) "all_events_dev_cn" else "all_events_live_cn",
                        if (configType == ConfigType.ADHOC) "firmware_events_dev" else "firmware_events_live",
                        if (configType == ConfigType.ADHOC) "firmware_events_dev_cn" else "firmware_events_live_cn",
                        signInUrl.text.toString().trim(),
                        chinaSignInUrl.text.toString().trim(),
                        etWellevexLoginTokenServerURL.text.toString().trim(),
                        etCnWellevexLoginTokenServerURL.text.toString().trim(),
                        clientID.text.toString().trim(),
                        kwsClientID.text.toString().trim(),
                        wellevexLoginRedirectUrl.text.toString().trim(),
                        chinaWellevexLoginRedirectUrl.text.toString().trim(),
                        etotaServerURL.text.toString().trim(),
                        etOtaCnServerURL.text.toString().trim(),
                        etServerURL.text.toString().trim(),
                        etCnServerURL.text.toString().trim(),
                        grpcPortValue,
                        grpcPortSecured,
                        configType,
                        true,
                        bunnyOTAChannel,
                        lumaOTAChannel,
                        whisperOTAChannel
                    )
                // Arguments are positional, so this order must match the parameter order of
                // onSaveButtonClick or toggle states land in the wrong settings. The region text
                // must match a Region constant name exactly, as with the config type.
                mServerSetupPresenter.onSaveButtonClick(
                    Region.valueOf(regionSpinner.selectedItem as String),
                    configType,
                    otaFirmwareUpdatesToggle.isChecked,
                    tvOnBoardingOtaToggle.isChecked,
                    whisperToggle.isChecked,
                    whisperSRToggle.isChecked,
                    fwLogsToggle.isChecked,
                    lumaToggle.isChecked,
                    lumaR2RToggle.isChecked,
                    tvInAppReviewToggle.isChecked,
                    tvInAppReviewFlowToggle.isChecked,
                    toggleForceBaiduPing.isChecked,
                    qmToggle.isChecked,
                    lumaAlarmToggle.isChecked,
                    toggleFirmwareAnalytics.isChecked,
                    configuration
                )
                // Appears as soon as onSaveButtonClick returns, without checking any result from
                // the presenter.
                val toast = Toast.makeText(this@ServerSetupView,
                    "Server settings saved. Please force stop the app in settings and restart app to apply new settings.",
                    Toast.LENGTH_SHORT
                )
                toast.show()
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Set in onStart rather than onCreate, so the title is applied again each time the screen
        // becomes visible.
        setToolBarTitle(CHOOSE_SERVER)
    }

    /**
     * The only place the presenter is created. It is handed this view, so the presenter reaches
     * the form through the IServerSetupView methods.
     */
    override fun getBasePresenterImpl(): IBasePresenter {
        mServerSetupPresenter = ServerSetupPresenterImpl(this)
        return mServerSetupPresenter
    }

    /**
     * ArrayAdapter.getPosition returns -1 when the region name is not among the adapter items, and
     * logging the position makes that case visible.
     */
    override fun setRegion(region: Region) {
        val position =
            (regionSpinner.adapter as ArrayAdapter<String>).getPosition(region.name)
        LogUtil.debug(TAG, "setRegion -> Position : $position")
        regionSpinner.setSelection(position)
    }

    override fun setOtaFirmwareUpdatesEnabled(value: Boolean) {
        otaFirmwareUpdatesToggle.isChecked = value
    }

    override fun setOnBoardingOTAEnabled(value: Boolean) {
        tvOnBoardingOtaToggle.isChecked = value
    }

    override fun setLumaEnabled(on: Boolean) {
        lumaToggle.isChecked = on
    }

    override fun setWhisperEnabled(on: Boolean) {
        whisperToggle.isChecked = on
    }

    override fun setWhisperSoothingResponseDebugConsole(on: Boolean) {
        whisperSRToggle.isChecked = on
    }

    override fun setFwLogsShareEnabled(on: Boolean) {
        fwLogsToggle.isChecked = on
    }

    override fun setR2REnabled(on: Boolean) {
        lumaR2RToggle.isChecked = on
    }

    override fun setQuantumMetricsEnabled(on: Boolean) {
        qmToggle.isChecked = on
    }

    override fun setLumaAlarmEnabled(on: Boolean) {
        lumaAlarmToggle.isChecked = on
    }

    override fun setInAppReviewEnabled(enabled: Boolean) {
        tvInAppReviewToggle.isChecked = enabled
    }

    override fun setForceBaiduPing(forceBaiduPing: Boolean) {
        toggleForceBaiduPing.isChecked = forceBaiduPing
    }

    override fun setGlobalReviewFlow(enabled: Boolean) {
        tvInAppReviewFlowToggle.isChecked = enabled
    }

    override fun setFirmwareAnalytics(enabled: Boolean) {
        toggleFirmwareAnalytics.isChecked = enabled
    }

    /**
     * Fills each text field and three spinners from one configuration. Event keys are not shown
     * here, because the save handler derives them from the config type.
     */
    override fun setBuildTypeValues(serverConfiguration: ServerConfiguration) {
        etServerURL.setText(serverConfiguration.globalServerUrl)
        etCnServerURL.setText(serverConfiguration.chinaServerUrl)
        etotaServerURL.setText(serverConfiguration.globalOTAServerUrl)
        etOtaCnServerURL.setText(serverConfiguration.chinaOTAServerUrl)
        etWellevexLoginTokenServerURL.setText(serverConfiguration.globalWellevexLoginServerUrl)
        etCnWellevexLoginTokenServerURL.setText(serverConfiguration.chinaWellevexLoginServerUrl)
        clientID.setText(serverConfiguration.clientID)
        kwsClientID.setText(serverConfiguration.kwsClientID)
        signInUrl.setText(serverConfiguration.globalSignInUrl)
        chinaSignInUrl.setText(serverConfiguration.chinaSignInUrl)
        wellevexLoginRedirectUrl.setText(serverConfiguration.globalRedirectUrl)
        chinaWellevexLoginRedirectUrl.setText(serverConfiguration.chinaRedirectUrl)
        // An Int is written as its decimal text, which the save handler parses back with
        // toIntOrNull.
        grpcPort.setText(serverConfiguration.grpcPort.toString())
        // Boolean.toString gives lower-case "true" or "false", and getPosition matches with
        // equals, which is case-sensitive. An adapter entry "True" therefore finds no match here
        // and gives -1, even though the save handler accepts that spelling.
        val securedPortPosition =
            (securedPortSpinner.adapter as ArrayAdapter<String>).getPosition(
                serverConfiguration.grpcPortSecured.toString()
            )
        securedPortSpinner.setSelection(securedPortPosition)
        // Each OTA channel spinner is matched against the stored channel name in the same way, so
        // a channel that is not among the adapter items gives position -1.
        val bunnyOTAPosition =
            (bunnySpinner.adapter as ArrayAdapter<String>).getPosition(serverConfiguration.bunnyOTAChannel)
        bunnySpinner.setSelection(bunnyOTAPosition)
        val lumaOTAPosition =
            (lumaSpinner.adapter as ArrayAdapter<String>).getPosition(serverConfiguration.lumaOTAChannel)
        lumaSpinner.setSelection(lumaOTAPosition)
        val whisperOTAPosition =
            (whisperSpinner.adapter as ArrayAdapter<String>).getPosition(serverConfiguration.whisperOTAChannel)
        whisperSpinner.setSelection(whisperOTAPosition)
    }

    override fun setBuildType(configType: ConfigType) {
        // Matches the enum name against the adapter items, the same text that valueOf parses back
        // in the save handler.
        configTypeSpinner.setSelection((configTypeSpinner.adapter as ArrayAdapter<String>).getPosition(configType.name))
    }

    /**
     * Shows the shared MessageDialog with the same force-stop text as the save toast, and labels
     * its button with the got_it string.
     */
    override fun showSavedDialog() {
        val dialog = MessageDialog(this@ServerSetupView)
        dialog.setDialogValues(
            "Force Stop!!!",
            "Server settings saved. Please force stop the app in settings and restart app to apply new settings.",
            getString(R.string.got_it),
            ""
        )
        dialog.show()
    }
}
