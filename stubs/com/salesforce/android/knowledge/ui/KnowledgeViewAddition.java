/*
 * Stand-in for the customer-support SDK (knowledge articles and live chat), which no registry
 * here serves. Only the members the app calls. There is no support service to reach: a knowledge
 * client is made, but article requests fail; the support home shows the app's additions in a
 * dialog; a chat session ends at once with no agent available.
 */
package com.salesforce.android.knowledge.ui;

import android.animation.Animator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** A view the app adds to a scene of the support screens. */
public interface KnowledgeViewAddition {
    View createView(ViewGroup viewGroup, Context context);

    void initView(View view, boolean visible);

    boolean visibleFor(KnowledgeScene knowledgeScene);

    Animator getEnterAnimator(View view);

    Animator getExitAnimator(View view);
}
