/*
 * Two constructors build the body: the short one sets the answer and comment, and the long one
 * delegates to it before adding the user and record ids, which otherwise stay null.
 */
package com.ellalin.pojos;

import com.google.gson.annotations.SerializedName;

/**
 * The user's answer to the satisfaction question, with an optional comment.
 */
public class UserStatusFeedbackRequestBody {

    @SerializedName("feedback")
    private String mFeedback;

    /**
     * A primitive, so it is always sent as true or false and never left out.
     */
    @SerializedName("satisfied")
    private boolean mSatisfied;

    @SerializedName("user_id")
    private String mUserId;

    @SerializedName("id")
    private String mId;

    public UserStatusFeedbackRequestBody(String feedback, boolean satisfied, String userId, String id) {
        this(feedback, satisfied);
        mUserId = userId;
        mId = id;
    }

    public UserStatusFeedbackRequestBody(String feedback, boolean satisfied) {
        mFeedback = feedback;
        mSatisfied = satisfied;
    }

    public String getFeedback() { return mFeedback; }

    public boolean isSatisfied() { return mSatisfied; }
}
