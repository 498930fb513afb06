/*
 * Stand-in for the customer-support SDK (knowledge articles and live chat), which no registry
 * here serves. Only the members the app calls. There is no support service to reach: a knowledge
 * client is made, but article requests fail; the support home shows the app's additions in a
 * dialog; a chat session ends at once with no agent available.
 */
package com.salesforce.android.knowledge.ui;

import com.salesforce.android.knowledge.core.KnowledgeClient;

public class ArticleWebViewConfiguration {
    final ArticleWebView.WebResourceErrorListener mErrorListener;

    ArticleWebViewConfiguration(ArticleWebView.WebResourceErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    public static class Builder {
        private ArticleWebView.WebResourceErrorListener mErrorListener;

        public Builder(KnowledgeClient client) {
        }

        public Builder setWebResourceErrorListener(ArticleWebView.WebResourceErrorListener listener) {
            mErrorListener = listener;
            return this;
        }

        public ArticleWebViewConfiguration build() {
            return new ArticleWebViewConfiguration(mErrorListener);
        }
    }
}
