package com.ellalin.common.salesforce.utils

import android.app.Activity
import android.content.Context
import com.ellalin.common.BuildConfig
import com.ellalin.common.salesforce.ArticleWebViewActivity
import com.ellalin.common.salesforce.SupportHomeViewAddition
import com.salesforce.android.chat.core.ChatConfiguration
import com.salesforce.android.chat.ui.ChatUIConfiguration
import com.salesforce.android.knowledge.core.KnowledgeConfiguration
import com.salesforce.android.knowledge.ui.KnowledgeUI
import com.salesforce.android.knowledge.ui.KnowledgeUIClient
import com.salesforce.android.knowledge.ui.KnowledgeUIConfiguration
import com.salesforce.android.service.common.utilities.control.Async

/**
 * The entry to the support SDK: help articles, the support home with its chat card, and the chat
 * configuration of the support organisation.
 */
object SalesForceSDKManager {

    val communityUrl: String = BuildConfig.KEY_COMMUNITY_URL

    /** The support home while it is open; a finished chat closes it. */
    var mKnowledgeUIClient: KnowledgeUIClient? = null

    fun getChatConfigurationBuilder(): ChatConfiguration.Builder = ChatConfiguration.Builder(
        BuildConfig.KEY_ORG_ID, BuildConfig.KEY_BUTTON_ID, BuildConfig.KEY_DEPLOYMENT_ID, BuildConfig.KEY_LIVE_AGENT_POD
    )

    fun getChatUIConfigurationBuilder(context: Context, chatConfiguration: ChatConfiguration): ChatUIConfiguration.Builder =
        ChatUIConfiguration.Builder().chatConfiguration(chatConfiguration)

    /** Opens one help article. */
    fun fetchAndLaunchArticle(activity: Activity, articleId: String) {
        ArticleWebViewActivity.showArticleView(activity, articleId)
    }

    /** Opens the support home, with the chat card on it. */
    fun startKnowledge(activity: Activity) {
        val configuration = KnowledgeUIConfiguration.create(KnowledgeConfiguration.create(communityUrl))
            .withViewAddition(SupportHomeViewAddition())
        KnowledgeUI.configure(configuration).createClient(activity)
            .onResult(object : Async.ResultHandler<KnowledgeUIClient> {
                override fun handleResult(operation: Async<*>, client: KnowledgeUIClient) {
                    mKnowledgeUIClient = client
                    client.launch(activity)
                }
            })
    }
}
