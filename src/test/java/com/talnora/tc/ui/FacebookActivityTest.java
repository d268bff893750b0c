/*
 * Starts FacebookActivity with a bind extra and plays the Facebook side through GameHarness.
 * facebookLogin hands in a logged-in user id, and each answerGraph call answers the next held
 * Graph request with a status and a JSON body. setUp calls holdGraph before any activity starts.
 * Each case checks the result code, the data extra and the ids saved in Efun.db.
 */
package com.talnora.tc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyverex.android.tank.GameHarness;
import com.talnora.core.db.EfunDatabase;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Facebook login through FacebookActivity; Graph requests are answered here, as there is no network. */
@RunWith(RobolectricTestRunner.class)
public class FacebookActivityTest {
    @Rule
    public final GameHarness game = new GameHarness();

    @Before
    public void setUp() {
        game.holdGraph();
    }

    /**
     * Builds a new activity on every call; the bind extra selects which of the two success paths
     * below is taken.
     */
    private FacebookActivity start(boolean bind) {
        Intent intent = new Intent().putExtra("bind", bind);
        return Robolectric.buildActivity(FacebookActivity.class, intent).setup().get();
    }

    /**
     * A profile answer; its id and name are the values a successful bind stores.
     */
    private static final String ME = "{\"id\":\"4242\",\"name\":\"Ann Lee\",\"gender\":\"female\"}";
    /**
     * An error body, sent with status 400, that makes a Graph request fail.
     */
    private static final String FAILED = "{\"error\":{\"message\":\"unreachable\",\"code\":1}}";

    private String saved(String key) {
        return EfunDatabase.getSimpleString(RuntimeEnvironment.getApplication(), "Efun.db", key);
    }

    /**
     * The activity finished without setting a result code or intent, so the caller sees
     * RESULT_CANCELED with no data.
     */
    private void assertNoResult(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(shadowOf(activity).getResultIntent());
    }

    @Test
    public void cancelledLoginOrFailedGraphRequestFinishesWithoutResult() throws Exception {
        FacebookActivity cancelled = start(false);
        // The first activity started is the SDK's com.facebook.FacebookActivity; cancelling it
        // must end ours without a result.
        Intent login = shadowOf(cancelled).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", login.getComponent().getClassName());
        shadowOf(cancelled).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertNoResult(cancelled);

        FacebookActivity noProfile = start(false);
        game.facebookLogin(noProfile, "31");
        game.answerGraph(400, FAILED);
        assertNoResult(noProfile);
        // The user id is stored once login succeeds and before the profile request, so it remains
        // although that request failed.
        assertEquals("31", saved("EFUN_FB_LOGIN_ID"));

        FacebookActivity noBusinessIds = start(false);
        game.facebookLogin(noBusinessIds, "4242");
        game.answerGraph(200, ME);
        // The profile succeeds but the second request fails, and there is still no result: without
        // bind, both answers are needed.
        game.answerGraph(400, FAILED);
        assertNoResult(noBusinessIds);
    }

    @Test
    public void successReturnsTheUid1003WhenBindingElse1002AfterTheBusinessIds() throws Exception {
        FacebookActivity bind = start(true);
        game.facebookLogin(bind, "4242");
        game.answerGraph(200, ME);
        // With bind set, one profile answer is enough. The activity finishes with 1003, the id as
        // data, and the id and name saved.
        assertTrue(bind.isFinishing());
        assertEquals(1003, shadowOf(bind).getResultCode());
        assertEquals("4242", shadowOf(bind).getResultIntent().getStringExtra("data"));
        assertEquals("4242", saved("EFUN_FB_LOGIN_ID"));
        assertEquals("Ann Lee", saved("EFUN_FB_LOGIN_USER_NAME"));

        FacebookActivity login = start(false);
        game.facebookLogin(login, "4242");
        game.answerGraph(200, ME);
        // The second answer lists two entries; their ids are joined as 71,72 into
        // EFUN_APP_BUSINESS_IDS, and the result is 1002 with the user id as data.
        game.answerGraph(200, "{\"data\":[{\"id\":\"71\",\"app\":{\"id\":\"1\"}},{\"id\":\"72\",\"app\":{\"id\":\"2\"}}]}");
        assertTrue(login.isFinishing());
        assertEquals(1002, shadowOf(login).getResultCode());
        assertEquals("4242", shadowOf(login).getResultIntent().getStringExtra("data"));
        assertEquals("71,72", saved("EFUN_APP_BUSINESS_IDS"));
    }
}
