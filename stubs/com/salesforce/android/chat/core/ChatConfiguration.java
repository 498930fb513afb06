/*
 * Stand-in for the customer-support SDK (knowledge articles and live chat), which no registry
 * here serves. Only the members the app calls. There is no support service to reach: a knowledge
 * client is made, but article requests fail; the support home shows the app's additions in a
 * dialog; a chat session ends at once with no agent available.
 */
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.ChatUserData;

import java.util.ArrayList;
import java.util.List;

public class ChatConfiguration {
    private final List<ChatUserData> mChatUserData;

    private ChatConfiguration(List<ChatUserData> chatUserData) {
        mChatUserData = chatUserData;
    }

    public List<ChatUserData> getChatUserData() {
        return mChatUserData;
    }

    public static class Builder {
        private final String[] mIds;
        private List<ChatUserData> mChatUserData = new ArrayList<>();

        public Builder(String organizationId, String buttonId, String deploymentId, String liveAgentPod) {
            mIds = new String[] {organizationId, buttonId, deploymentId, liveAgentPod};
        }

        public Builder chatUserData(List<ChatUserData> chatUserData) {
            mChatUserData = new ArrayList<>(chatUserData);
            return this;
        }

        /** @throws IllegalArgumentException when an id is missing */
        public ChatConfiguration build() {
            for (String id : mIds) {
                if (id == null || id.isEmpty()) {
                    throw new IllegalArgumentException("Chat configuration needs organization, button, deployment and pod");
                }
            }
            return new ChatConfiguration(mChatUserData);
        }
    }
}
