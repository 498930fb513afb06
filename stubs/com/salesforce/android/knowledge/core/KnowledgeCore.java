/*
 * Stand-in for the customer-support SDK (knowledge articles and live chat), which no registry
 * here serves. Only the members the app calls. There is no support service to reach: a knowledge
 * client is made, but article requests fail; the support home shows the app's additions in a
 * dialog; a chat session ends at once with no agent available.
 */
package com.salesforce.android.knowledge.core;

import android.content.Context;

import com.salesforce.android.service.common.utilities.control.Async;

public class KnowledgeCore {
    private final KnowledgeConfiguration mConfiguration;

    private KnowledgeCore(KnowledgeConfiguration configuration) {
        mConfiguration = configuration;
    }

    public static KnowledgeCore configure(KnowledgeConfiguration configuration) {
        return new KnowledgeCore(configuration);
    }

    public Async<KnowledgeClient> createClient(Context context) {
        return Async.result(new KnowledgeClient(mConfiguration));
    }
}
