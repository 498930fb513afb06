/*
 * Stand-in for the customer-support SDK (knowledge articles and live chat), which no registry
 * here serves. Only the members the app calls. There is no support service to reach: a knowledge
 * client is made, but article requests fail; the support home shows the app's additions in a
 * dialog; a chat session ends at once with no agent available.
 */
package com.salesforce.android.knowledge.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.salesforce.android.knowledge.core.model.ArticleDetails;
import com.salesforce.android.service.common.utilities.control.Async;

/** Shows an article; with no article text to show, it reports the page as an error. */
public class ArticleWebView extends WebView {

    public interface WebResourceErrorListener {
        void onWebResourcesError(Uri url, int errorCode, String description);
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Async<ArticleDetails> showArticle(ArticleDetails article, ArticleWebViewConfiguration configuration) {
        if (configuration.mErrorListener != null) {
            configuration.mErrorListener.onWebResourcesError(null, -1, "Article " + article.getId() + " is not available");
        }
        return Async.result(article);
    }

    public void cleanup() {
        destroy();
    }
}
