/*
 * Stand-in for the customer-support SDK (knowledge articles and live chat), which no registry
 * here serves. Only the members the app calls. There is no support service to reach: a knowledge
 * client is made, but article requests fail; the support home shows the app's additions in a
 * dialog; a chat session ends at once with no agent available.
 */
package com.salesforce.android.chat.core.model;

public enum ChatEndReason {
    NoAgentsAvailable, NetworkError, EndedByAgent, EndedByClient
}
