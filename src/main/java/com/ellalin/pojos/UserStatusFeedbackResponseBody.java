package com.ellalin.pojos;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * UserStatusFeedbackResponseBody extends the model UserStatusFeedbackRequestBody.
 *
 * It holds the fields of a status feedback response.
 */
public class UserStatusFeedbackResponseBody extends UserStatusFeedbackRequestBody {

    @SerializedName("id")
    private String mId;

    @SerializedName("updated_at")
    private Date mUpdatedAt;

    @SerializedName("created_at")
    private Date mCreatedAt;

    @SerializedName("user_id")
    private String mUserID;

    /**
     * Constructor for the class.
     */
    public UserStatusFeedbackResponseBody(String feedback, boolean satisifed, String userId, String id) {
        // userId and id go to the parent constructor, not to this class's own mUserID and mId,
        // which only deserialization fills.
        super(feedback, satisifed, userId, id);
    }

    /**
     * Constructor for the class.
     *
     * @param feedback The feedback from the user.
     * @param satisifed If the user is satisfied.
     */
    public UserStatusFeedbackResponseBody(String feedback, boolean satisifed) {
        // This class's id, user id and timestamps stay null here.
        super(feedback, satisifed);
    }

}
