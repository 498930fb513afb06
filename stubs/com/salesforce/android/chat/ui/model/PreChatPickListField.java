/*
 * Stand-in for the customer-support SDK (knowledge articles and live chat), which no registry
 * here serves. Only the members the app calls. There is no support service to reach: a knowledge
 * client is made, but article requests fail; the support home shows the app's additions in a
 * dialog; a chat session ends at once with no agent available.
 */
package com.salesforce.android.chat.ui.model;

import com.salesforce.android.chat.core.model.ChatUserData;

import java.util.ArrayList;
import java.util.List;

/** A pre-chat field the user picks from a list. */
public class PreChatPickListField extends ChatUserData {
    private final List<Option> mOptions;
    private final boolean mRequired;

    PreChatPickListField(String agentLabel, String label, List<Option> options, boolean required, String transcriptField) {
        super(agentLabel, label, true, new String[] {transcriptField});
        mOptions = options;
        mRequired = required;
    }

    public List<Option> getOptions() {
        return mOptions;
    }

    public boolean isRequired() {
        return mRequired;
    }

    public static class Option {
        private final String mLabel;
        private final Object mValue;

        public Option(String label, Object value) {
            mLabel = label;
            mValue = value;
        }

        public String getLabel() {
            return mLabel;
        }

        public Object getValue() {
            return mValue;
        }
    }

    public static class Builder {
        private final List<Option> mOptions = new ArrayList<>();
        private boolean mRequired;
        private String mTranscriptField;

        public Builder required(boolean required) {
            mRequired = required;
            return this;
        }

        public Builder mapToChatTranscriptFieldName(String field) {
            mTranscriptField = field;
            return this;
        }

        public Builder addOption(Option option) {
            mOptions.add(option);
            return this;
        }

        public PreChatPickListField build(String agentLabel, String label) {
            return new PreChatPickListField(agentLabel, label, mOptions, mRequired, mTranscriptField);
        }
    }
}
