/*
 * Opens the feedback screen against a BackendStandIn with a signed-in account, submits a star
 * rating and waits for the screen to finish, then reads its result code. The server keeps each
 * review it accepts. The second submission is therefore checked both by its result code and by the
 * unchanged review count.
 */
package com.ellalin.common.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RatingBar;

import com.ellalin.api.EllalinApi;
import com.ellalin.common.R;
import com.ellalin.common.TestApp;
import com.ellalin.common.ui.feedback.FeedbackView;
import com.ellalin.common.utils.AccountManagement;
import com.ellalin.pojos.LoginResponse;
import com.ellalin.standin.BackendStandIn;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The feedback form posts the rating to the server; a second rating is refused as already sent
 * and the form closes with that answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FeedbackViewTest {

    /**
     * Started and stopped around each test, so its review list begins empty.
     */
    private BackendStandIn mServer;

    @Before
    public void setUp() throws Exception {
        mServer = BackendStandIn.start(0);
        EllalinApi.updateServerUrl(mServer.getUrl());
        // The sign-in answer is saved as the current account before any form is opened.
        AccountManagement.getInstance(RuntimeEnvironment.getApplication())
                .saveUserAccount(new Gson().fromJson(mServer.signIn(), LoginResponse.class));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    private int rateAndSend(int stars) throws InterruptedException {
        // A new form for each rating; setup runs it through create, start and resume.
        FeedbackView form = Robolectric.buildActivity(FeedbackView.class).setup().get();
        ((RatingBar) form.findViewById(R.id.ratings_bar)).setRating(stars);
        form.findViewById(R.id.submit_feedback_button).performClick();
        // Waits up to 500 rounds of 10 ms, about 5 seconds, for the form to finish once the server
        // has answered.
        for (int i = 0; i < 500 && !form.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(form.isFinishing());
        // The code the form set as its result: RESULT_OK for the accepted rating, RESULT_CANCELED
        // for the repeated one.
        return shadowOf(form).getResultCode();
    }

    @Test
    public void aRatingIsSentOnceAndASecondIsAnsweredAsAlreadySent() throws Exception {
        assertEquals(Activity.RESULT_OK, rateAndSend(4));
        // The server recorded the first rating, 4, under the key rating.
        assertEquals(4, mServer.getReviews().get(0).get("rating").getAsInt());
        assertEquals(Activity.RESULT_CANCELED, rateAndSend(5));
        // Still one review, so the second rating of 5 was not stored.
        assertEquals(1, mServer.getReviews().size());
    }
}
