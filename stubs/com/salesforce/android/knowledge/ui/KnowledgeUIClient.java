/*
 * Stand-in for the customer-support SDK (knowledge articles and live chat), which no registry
 * here serves. Only the members the app calls. There is no support service to reach: a knowledge
 * client is made, but article requests fail; the support home shows the app's additions in a
 * dialog; a chat session ends at once with no agent available.
 */
package com.salesforce.android.knowledge.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** The support home: the app's view additions for the home scene, shown in a dialog. */
public class KnowledgeUIClient {
    private final KnowledgeUIConfiguration mConfiguration;
    private Dialog mDialog;

    KnowledgeUIClient(KnowledgeUIConfiguration configuration) {
        mConfiguration = configuration;
    }

    public void launch(Context context) {
        LinearLayout home = new LinearLayout(context);
        home.setOrientation(LinearLayout.VERTICAL);
        for (KnowledgeViewAddition addition : mConfiguration.mViewAdditions) {
            if (addition.visibleFor(KnowledgeScene.SCENE_HOME)) {
                View view = addition.createView(home, context);
                addition.initView(view, true);
                home.addView(view);
            }
        }
        mDialog = new Dialog(context);
        mDialog.setContentView(home);
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void close() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
