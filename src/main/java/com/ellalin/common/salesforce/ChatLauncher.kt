/*
 * Starts a Salesforce chat session with pre-chat data about the signed-in user, their device and
 * their product. launchChat stores the context, then calls initializePreChatData, which builds
 * chatUserDataList from AccountManagement; it uses the context, so it must run after the context
 * is stored. If there is no user account, nothing starts. Otherwise the list is passed into a
 * ChatConfiguration, ChatUI creates a client asynchronously, and the result handler attaches the
 * application's session listener and starts the session. When no current product is known,
 * getProductPickList supplies a required picklist so the user chooses one.
 */
package com.ellalin.common.salesforce

import android.content.Context
import android.os.Build
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.salesforce.android.chat.core.ChatConfiguration
import com.salesforce.android.chat.core.model.ChatUserData
import com.salesforce.android.chat.ui.ChatUI
import com.salesforce.android.chat.ui.ChatUIClient
import com.salesforce.android.chat.ui.model.PreChatPickListField
import com.salesforce.android.service.common.utilities.control.Async
import com.salesforce.snapinssdkexample.ChatSessionListener
import com.ellalin.common.R
import com.ellalin.common.app.BaseApplication
import com.ellalin.common.salesforce.utils.KnowledgeTypeEnum
import com.ellalin.common.salesforce.utils.SalesForceSDKManager
import com.ellalin.common.salesforce.utils.Utils.asMutableList
import com.ellalin.common.utils.AccountManagement
import com.ellalin.common.utils.Utils

class ChatLauncher {

    val tag = ChatLauncher::class.java.simpleName

    /**
     * Starts empty and is replaced each time initializePreChatData succeeds.
     */
    private var chatUserDataList: List<ChatUserData> = emptyList()


    /**
     * Set at the start of launchChat; initializePreChatData reads it through getAppVersion, so it
     * is never used before launchChat assigns it.
     */
    lateinit var context: Context

    /**
     * launchChat method and it consists chat configurations like prechat, chatbot
     */
    fun launchChat(context: Context) {
        this.context = context
        var chatConfiguration: ChatConfiguration? = null

        // A false result means no user account info, and launchChat returns before building any
        // configuration.
        if (!initializePreChatData()) {
            Log.i(tag, "Chat state: Missing user information)}")
            return
        }

        try {
            // Build our ChatConfiguration object used to define various runtime options.
            chatConfiguration = SalesForceSDKManager.getChatConfigurationBuilder().chatUserData(chatUserDataList).build()
        } catch (e: IllegalArgumentException) {
            showConfigurationErrorAlertDialog(e.message)
        }

        // Requires the application object to be a BaseApplication; otherwise this cast throws.
        val chatListener: ChatSessionListener? = (context.applicationContext as BaseApplication).chatSessionListener
        if (chatConfiguration != null) {
            ChatUI.configure(SalesForceSDKManager.getChatUIConfigurationBuilder(context, chatConfiguration)
                    .build())
                    .createClient(context)
                    .onResult(object : Async.ResultHandler<ChatUIClient>{
                        override fun handleResult(operation: Async<*>, client: ChatUIClient) {
                            client.addSessionStateListener(chatListener)
                            // Requires the context passed to launchChat to be a FragmentActivity;
                            // otherwise this cast throws.
                            client.startChatSession(context as FragmentActivity)
                        }
                    })
        }
    }

    private fun initializePreChatData(): Boolean {
        val accountManagement = AccountManagement.getInstance()
        val createUserResponse = accountManagement.userAccountInfo
        // Each entry below is hidden from the agent (false) and maps to a transcript field with
        // the same name as its label.
        if (createUserResponse != null) {
            val email = ChatUserData(
                    al_email, createUserResponse.email, false, arrayOf(al_email)
            )

            val androidOS = ChatUserData(
                    al_androidOS, Build.VERSION.SDK_INT.toString(), false, arrayOf(al_androidOS)
            )

            val deviceName = ChatUserData(
                    al_deviceName, Utils.getDeviceName(), false, arrayOf(al_deviceName)
            )

            val appVersion = ChatUserData(
                    al_appVersion, Utils.getAppVersion(context), false, arrayOf(al_appVersion)
            )

            val locale = ChatUserData(
                    al_locale, Utils.getCurrentLocale(), false, arrayOf(al_locale)
            )
            // A known product adds two fixed entries, its code and its name, so the user is not
            // asked to pick one.
            if (accountManagement.currentProduct != null) {
                val selectedProduct = ChatUserData(
                        prechatSelectedProductCode, accountManagement.currentProduct.productCode, false, arrayOf(prechatSelectedProductCode)
                )
                val selectedProductName = ChatUserData(
                        prechatSelectedProduct, accountManagement.currentProduct.productName, false, arrayOf(prechatSelectedProduct)
                )
                chatUserDataList = asMutableList(selectedProductName, email, androidOS, deviceName, appVersion, locale, selectedProduct)
            } else {
                // Without a current product, a required picklist lets the user choose, and the
                // choice is mapped to the product code field.
                val selectedProduct = getProductPickList()
                chatUserDataList = asMutableList(selectedProduct, email, androidOS, deviceName, appVersion, locale)
            }
            // sorted by the chat user data sort order
            chatUserDataList =
                    chatUserDataList.sortedBy { it.isDisplayedToAgent }
            return true
        } else {
            return false
        }
    }

    private fun getProductPickList(): PreChatPickListField {
        // Six options, each pairing a localized label from string resources with a
        // KnowledgeTypeEnum product code as its value.
        val prechatPickListFields = PreChatPickListField.Builder().required(true)
                .mapToChatTranscriptFieldName(prechatSelectedProductCode)
                .addOption(PreChatPickListField.Option(Utils.getString(R.string.bunny_default_device_name), KnowledgeTypeEnum.BUNNY.productCode))
                .addOption(PreChatPickListField.Option(Utils.getString(R.string.swing_2in1), KnowledgeTypeEnum.SWING_2IN1.productCode))
                .addOption(PreChatPickListField.Option(Utils.getString(R.string.deluxe_soother), KnowledgeTypeEnum.SOOTHER.productCode))
                .addOption(PreChatPickListField.Option(Utils.getString(R.string.lumalou), KnowledgeTypeEnum.LUMA.productCode))
                .addOption(PreChatPickListField.Option(Utils.getString(R.string.whisper_add_product_name), KnowledgeTypeEnum.WHISPER.productCode))
                .addOption(PreChatPickListField.Option(Utils.getString(R.string.seahorse), KnowledgeTypeEnum.SEAHORSE.productCode))
                .build(Utils.getString(R.string.chatbot_product_list_title), prechatSelectedProductCode)

        return prechatPickListFields
    }

    /**
     * Keys shared by the ChatUserData entries and the picklist, used both as labels and as
     * transcript field names.
     */
    private val al_email = "Email__c"
    private val al_androidOS = "O_S_version__c"
    private val al_deviceName = "Mobile_device__c"
    private val al_appVersion = "App_version__c"
    private val al_locale = "Localization__c"
    private val prechatSelectedProductCode = "Product_Code__c"
    private val prechatSelectedProduct = "Connected_Product__c"

    private fun showConfigurationErrorAlertDialog(configurationErrors: String?) {
        // Only logs the message; a null message is logged as an empty string.
        Log.e(tag, configurationErrors ?: "")
    }

}
