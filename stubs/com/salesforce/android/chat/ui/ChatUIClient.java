/*
 * Stand-in for the customer-support SDK (knowledge articles and live chat), which no registry
 * here serves. Only the members the app calls. There is no support service to reach: a knowledge
 * client is made, but article requests fail; the support home shows the app's additions in a
 * dialog; a chat session ends at once with no agent available.
 */
package com.salesforce.android.chat.ui;

import androidx.fragment.app.FragmentActivity;

import com.salesforce.android.chat.core.SessionStateListener;
import com.salesforce.android.chat.core.model.ChatEndReason;
import com.salesforce.android.chat.core.model.ChatSessionState;

import java.util.ArrayList;
import java.util.List;

/** A chat client with no agent service behind it: a session ends as soon as it starts. */
public class ChatUIClient {
    private final List<SessionStateListener> mListeners = new ArrayList<>();

    ChatUIClient(ChatUIConfiguration configuration) {
    }

    public void addSessionStateListener(SessionStateListener listener) {
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    public void startChatSession(FragmentActivity activity) {
        for (SessionStateListener listener : mListeners) {
            listener.onSessionStateChange(ChatSessionState.Connecting);
            listener.onSessionEnded(ChatEndReason.NoAgentsAvailable);
        }
    }
}
