/*
 * Shows one Salesforce Knowledge article, identified by an ID passed as an intent extra, inside an
 * ArticleWebView. onCreate reads the ID, shows a progress bar and sets up the chat button, then
 * starts a chain of asynchronous steps: launchAndShowKnowledge creates a KnowledgeClient, its
 * result handler calls fetchArticle, and that request's result handler calls
 * displayArticleWebView. The progress bar is dismissed when rendering completes, on pause, or on
 * any error, and every error path finishes the activity. onDestroy releases the web view, and
 * showArticleView is the entry point that puts the ID extra in place.
 */
package com.ellalin.common.salesforce

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.cardview.widget.CardView
import com.selnotra.widgetlib.widgets.widget.WidgetProgressBar
import com.salesforce.android.knowledge.core.KnowledgeClient
import com.salesforce.android.knowledge.core.KnowledgeConfiguration
import com.salesforce.android.knowledge.core.KnowledgeCore
import com.salesforce.android.knowledge.core.model.ArticleDetails
import com.salesforce.android.knowledge.core.requests.ArticleDetailRequest
import com.salesforce.android.knowledge.ui.ArticleWebView
import com.salesforce.android.knowledge.ui.ArticleWebViewConfiguration
import com.salesforce.android.service.common.utilities.control.Async
import com.ellalin.common.R
import com.ellalin.common.salesforce.utils.SalesForceSDKManager
import com.ellalin.common.ui.presenter.BasePresenterImpl
import com.ellalin.common.ui.presenter.interfaces.IBasePresenter
import com.ellalin.common.ui.view.BaseView
import com.ellalin.common.utils.LogUtil
import com.ellalin.common.utils.Utils

class ArticleWebViewActivity : BaseView() {

    /**
     * Assigned in onCreate, used by displayArticleWebView once the article arrives, and released
     * in onDestroy.
     */
    private var mArticleWebView: ArticleWebView? = null
    private var mProgressBar: WidgetProgressBar? = null
    /**
     * Stays empty until onCreate reads the extra; launchAndShowKnowledge's result handler reads
     * it, and that handler only runs after onCreate has set it.
     */
    private var articleID: String = ""
    private var chatBotButton: CardView? = null

    override fun getBasePresenterImpl(): IBasePresenter = BasePresenterImpl(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_webview)
        // Shown before any loading starts, so it covers the client creation, the fetch and the
        // rendering.
        mProgressBar = WidgetProgressBar(this)
        mProgressBar!!.show()
        mArticleWebView = findViewById<ArticleWebView>(R.id.article_webview)
        val intent = intent
        val bundle = intent.extras
        // The extra is required: if the bundle or the string is missing, the !! throws and the
        // activity fails during creation.
        articleID = bundle?.getString(EXTRA_ARTICLE_ID)!!

        // INVISIBLE keeps the card's layout space, whereas GONE on the later check removes it.
        if (Utils.isSalesForceSupported()) {
            findViewById<CardView>(R.id.photo_layout).visibility = View.VISIBLE
        } else {
            findViewById<CardView>(R.id.photo_layout).visibility = View.INVISIBLE
        }
        chatBotButton = findViewById(R.id.photo_layout)
        // This check runs after the one above, so whenever it returns true the card ends up GONE,
        // whatever isSalesForceSupported returned.
        if(Utils.isGreaterThanAndroid11()) {
            chatBotButton?.visibility = View.GONE
        }
        // Each tap builds a new ChatLauncher and passes this activity, which launchChat later
        // casts to FragmentActivity.
        findViewById<ImageView>(R.id.chatBot).setOnClickListener {
                val chatLauncher = ChatLauncher()
                chatLauncher.launchChat(this@ArticleWebViewActivity)
            }

        // Runs last, so the views and articleID are already set when its callbacks fire.
        launchAndShowKnowledge()
    }

    override fun onStart() {
        super.onStart()
        val toolbarTitle = getString(R.string.app_name)
        setToolBarTitle(toolbarTitle)
    }

    protected override fun onPause() {
        super.onPause()

        // The load keeps running after a pause; the later completion handler calls dismiss again
        // through a safe call.
        if (mProgressBar != null) {
            mProgressBar!!.dismiss()
        }
    }

    /**
     * configuring knowledge when it is launched
     */
    private fun launchAndShowKnowledge() {
        // The community URL from SalesForceSDKManager configures the knowledge core, and the
        // client is created asynchronously.
        KnowledgeCore.configure(KnowledgeConfiguration.create(SalesForceSDKManager.communityUrl))
                .createClient(this)
                .onResult(object : Async.ResultHandler<KnowledgeClient> {
                    override fun handleResult(result: Async<*>, client: KnowledgeClient) {
                        // First link of the chain: with a client available, the article itself can
                        // be requested.
                        fetchArticle(articleID, client)
                    }
                })
                .onError(object : Async.ErrorHandler {
                    // If the client cannot be created, the error is logged, the progress bar is
                    // dismissed and the screen closes.
                    override fun handleError(errored: Async<*>, throwable: Throwable) {
                        LogUtil.error(TAG, throwable.message)
                        mProgressBar?.dismiss()
                        finish()
                    }
                })
    }


    /**
     * fetching articles from salesforce using client obj will callback with an Article Detail obj
     *
     * @param articleId
     * @param client
     */
    private fun fetchArticle(articleId: String, client: KnowledgeClient) {
        // Both caching flags are off, so this request neither caches images nor caches results.
        ArticleDetailRequest.builder(articleId)
                .cacheImages(false)
                .cacheResults(false)
                .submit(client)
                .onError(object : Async.ErrorHandler {
                    // Handles a failed fetch the same way as a failed client creation.
                    override fun handleError(errored: Async<*>, throwable: Throwable) {
                        mProgressBar?.dismiss()
                        LogUtil.error(TAG, throwable.message)
                        finish()
                    }
                })
                .onResult(object : Async.ResultHandler<ArticleDetails> {
                    override fun handleResult(result: Async<*>, articleDetails: ArticleDetails) {
                        // The same client is passed on because the web view configuration is built
                        // from it.
                        displayArticleWebView(client, articleDetails)
                    }
                })
    }


    /**
     * configuring article webview to show knowledge
     *
     * @param client
     * @param articleDetails
     */
    private fun displayArticleWebView(client: KnowledgeClient, articleDetails: ArticleDetails) {
        val configuration = ArticleWebViewConfiguration.Builder(client)
                .setWebResourceErrorListener(object : ArticleWebView.WebResourceErrorListener {
                    // Any web resource error closes the screen, even after the article is shown;
                    // finishing a resumed activity passes through onPause, which dismisses the
                    // progress bar.
                    override fun onWebResourcesError(url: Uri?, errorCode: Int, description: String?) {
                        finish()
                    }
                })
                .build()

        // The !! relies on onCreate having found the view; the completion handler removes the
        // progress bar once rendering ends.
        mArticleWebView!!.showArticle(articleDetails, configuration)
                .onComplete(object : Async.CompletionHandler {
                    override fun handleComplete(articleOperation: Async<*>) {
                        mProgressBar?.dismiss()
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the web view only if onCreate got far enough to assign it.
        if (mArticleWebView != null) {
            mArticleWebView!!.cleanup()
        }
    }

    companion object {
        /**
         * The same key is written by showArticleView and read in onCreate.
         */
        private val EXTRA_ARTICLE_ID = "EXTRA_ARTICLE_ID"
        /**
         * starting article view activity with article ID
         *
         * @param context
         * @param articleId
         */
        fun showArticleView(context: Context, articleId: String) {
            // Passing the article ID as an extra is what satisfies the requirement in onCreate.
            val intent = Intent(context, ArticleWebViewActivity::class.java)
            intent.putExtra(EXTRA_ARTICLE_ID, articleId)
            context.startActivity(intent)
        }
    }
}
