/*
 * Stand-in for the customer-support SDK (knowledge articles and live chat), which no registry
 * here serves. Only the members the app calls. There is no support service to reach: a knowledge
 * client is made, but article requests fail; the support home shows the app's additions in a
 * dialog; a chat session ends at once with no agent available.
 */
package com.salesforce.android.chat.core.model;

/** A value the chat sends before it starts, and the transcript fields it is written to. */
public class ChatUserData {
    private final String mAgentLabel;
    private final Object mValue;
    private final boolean mDisplayedToAgent;
    private final String[] mTranscriptFields;

    public ChatUserData(String agentLabel, Object value, boolean displayedToAgent, String[] transcriptFields) {
        mAgentLabel = agentLabel;
        mValue = value;
        mDisplayedToAgent = displayedToAgent;
        mTranscriptFields = transcriptFields;
    }

    public String getAgentLabel() {
        return mAgentLabel;
    }

    public Object getValue() {
        return mValue;
    }

    public boolean isDisplayedToAgent() {
        return mDisplayedToAgent;
    }

    public String[] getTranscriptFields() {
        return mTranscriptFields;
    }
}
