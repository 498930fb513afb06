/*
 * Stand-in for the customer-support SDK (knowledge articles and live chat), which no registry
 * here serves. Only the members the app calls. There is no support service to reach: a knowledge
 * client is made, but article requests fail; the support home shows the app's additions in a
 * dialog; a chat session ends at once with no agent available.
 */
package com.salesforce.android.knowledge.core.requests;

import com.salesforce.android.knowledge.core.KnowledgeClient;
import com.salesforce.android.knowledge.core.model.ArticleDetails;
import com.salesforce.android.service.common.utilities.control.Async;

import java.io.IOException;

public class ArticleDetailRequest {

    public static Builder builder(String articleId) {
        return new Builder(articleId);
    }

    public static class Builder {
        private final String mArticleId;

        Builder(String articleId) {
            mArticleId = articleId;
        }

        public Builder cacheImages(boolean cache) {
            return this;
        }

        public Builder cacheResults(boolean cache) {
            return this;
        }

        /** There is no knowledge service to ask, so the request fails. */
        public Async<ArticleDetails> submit(KnowledgeClient client) {
            return Async.error(new IOException("Support article " + mArticleId + " is not available"));
        }
    }
}
