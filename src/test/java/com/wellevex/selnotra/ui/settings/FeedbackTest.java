/*
 * Drives FeedbackView twice for a signed-in account and checks the reviews that
 * account.standIns.backend records, in the order they arrived. The first form is closed with back
 * and must still send a review. The second form is filled in and sent, and must finish with
 * RESULT_OK.
 */
package com.wellevex.selnotra.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RatingBar;

import com.ellalin.common.R;
import com.ellalin.common.ui.feedback.FeedbackView;
import com.google.gson.JsonObject;
import com.wellevex.selnotra.SignedInAccount;
import com.wellevex.selnotra.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The feedback form of the signed-in app: closed without a comment it still sends an empty
 * review; it cannot be sent before a rating; with a comment and stars it sends both and closes as sent.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    /**
     * Signed in before each test and stopped after it; its standIns.backend collects the reviews
     * that the forms send.
     */
    private SignedInAccount account;

    @Before
    public void signIn() throws Exception {
        account = SignedInAccount.signIn();
    }

    @After
    public void stop() {
        account.stop();
    }

    @Test
    public void feedbackIsSentWithAnEmptyCommentAndWithOne() throws Exception {
        FeedbackView closed = Robolectric.buildActivity(FeedbackView.class).setup().get();
        closed.onBackPressed();
        // Waiting for the first review before opening the second form fixes their order, so index
        // 0 is the empty review and index 1 the filled one.
        StandIns.waitFor(() -> account.standIns.backend.getReviews().size() == 1);

        FeedbackView form = Robolectric.buildActivity(FeedbackView.class).setup().get();
        assertFalse("an empty form cannot be sent", form.findViewById(R.id.submit_feedback_button).isEnabled());
        ((EditText) form.findViewById(R.id.comments_edit_text)).setText("  Sleeps well  ");
        ((RatingBar) form.findViewById(R.id.ratings_bar)).setRating(5);
        form.findViewById(R.id.submit_feedback_button).performClick();
        StandIns.waitFor(form::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        List<JsonObject> reviews = account.standIns.backend.getReviews();
        // JsonObject.get returns null for a missing key, so the empty review must leave out both
        // fields rather than send an empty string or zero.
        assertTrue(reviews.get(0).get("comments") == null && reviews.get(0).get("rating") == null);
        // The comment was typed with spaces around it, so receiving "Sleeps well" shows that the
        // text is trimmed before it is sent.
        assertEquals("Sleeps well", reviews.get(1).get("comments").getAsString());
        assertEquals(5, reviews.get(1).get("rating").getAsInt());
    }
}
