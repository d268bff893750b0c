/*
 * Drives AutoLoginActivity under Robolectric by writing a saved login type, and for account logins
 * a username and password, into Efun.db, then building the activity. Each test then waits past the
 * replay delay and checks two things: what reached the login listener, and which activity was
 * started. setUp starts StubServer, grants both permissions, sets ANDROID_ID and routes
 * SdkManager's login listener into finished, so each completed replay adds one LoginParameters
 * there. Replay is timed and its answer arrives on the main looper, so waitReplay must come before
 * any assertion that reads its effect.
 */
package com.talnora.tc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.ViewGroup;

import com.cyverex.stubs.StubServer;
import com.talnora.core.db.EfunDatabase;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.control.SdkManager;
import com.talnora.tc.ui.view.AutoLoginView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A saved login is replayed by AutoLoginActivity after 3 s, unless the user leaves for the login screens. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {
    /**
     * Holds each LoginParameters the listener reports, in arrival order. The assertions count its
     * entries, and JUnit builds a new test instance per test, so it starts empty each time.
     */
    private final List<LoginParameters> finished = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        // Both permissions are granted so setup does not stop for a permission request; the last
        // test denies one again to reach that path.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        SdkManager.setLoginListener(finished::add);
    }

    /**
     * Writes the type and, when values are given, values[0] as username and values[1] as password,
     * then builds the activity after the write. Passing a single value would throw
     * ArrayIndexOutOfBoundsException at values[1]. Every call overwrites the same keys.
     */
    private AutoLoginActivity saved(String type, String... values) {
        EfunDatabase.saveSimpleInfo(app, "Efun.db", "EFUN_LOGIN_TYPE", type);
        if (values.length > 0) {
            EfunDatabase.saveSimpleInfo(app, "Efun.db", "EFUN_LOGIN_USERNAME", values[0]);
            EfunDatabase.saveSimpleInfo(app, "Efun.db", "EFUN_LOGIN_PASSWORD", values[1]);
        }
        return Robolectric.buildActivity(AutoLoginActivity.class).setup().get();
    }

    private static void waitReplay() throws InterruptedException {
        // 3300 ms is the 3 s replay delay from the class comment plus 300 ms slack; settle then
        // lets the main looper deliver the server's answer.
        Thread.sleep(3300);
        LoginFlowTest.settle();
    }

    @Test
    public void replaysEachSavedLoginByItsType() throws Exception {
        // The fb and google ids are saved once, before the loop; the later getFbId check reads
        // back the fb one.
        EfunDatabase.saveSimpleInfo(app, "Efun.db", "EFUN_FB_LOGIN_ID", "fb-9");
        EfunDatabase.saveSimpleInfo(app, "Efun.db", "EFUN_GOOGLE_LOGIN_ID", "g@example.com");
        // One activity per replayable type, each built right after its own type is saved.
        List<AutoLoginActivity> replays = new ArrayList<>();
        for (String type : new String[]{"fb", "google", "baha", "eapp"})
            replays.add(saved(type));
        // An efun login that must fail, and a mac login, which by the comment below has no replay.
        AutoLoginActivity wrong = saved("efun", "nobody", "pw");
        AutoLoginActivity guest = saved("mac");
        // Settling before the delay checks that nothing replays early: the listener list must
        // still be empty.
        LoginFlowTest.settle();
        assertTrue(finished.isEmpty());
        waitReplay();
        for (AutoLoginActivity replay : replays)
            assertTrue(replay.isFinishing());
        // Four reports, one per looped type; the failed efun and the mac activities add none.
        assertEquals(4, finished.size());
        assertTrue(finished.stream().anyMatch(p -> "fb-9".equals(p.getFbId())));
        // a failed replay, or one of a type with no replay, opens the login screens
        for (AutoLoginActivity failed : new AutoLoginActivity[]{wrong, guest})
            assertEquals(PageContainer.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
        // Still four after the two fallbacks open PageContainer, so that fallback reports nothing
        // to the listener.
        assertEquals(4, finished.size());
    }

    @Test
    public void changeOrBackOpensTheLoginScreens() throws Exception {
        // The change button belongs to the AutoLoginView found as the first child of the content
        // view; both activities leave before the delay runs out.
        AutoLoginActivity change = saved("baha");
        ((AutoLoginView) ((ViewGroup) change.findViewById(android.R.id.content)).getChildAt(0)).getChangeBtn().performClick();
        AutoLoginActivity back = saved("baha");
        back.onBackPressed();
        waitReplay();
        // Neither replay ran, even after the full delay.
        assertTrue(finished.isEmpty());
        for (AutoLoginActivity left : new AutoLoginActivity[]{change, back})
            assertEquals(PageContainer.class.getName(), shadowOf(left).getNextStartedActivity().getComponent().getClassName());
        // Leaving keeps IS_AUTOLOGIN set in the Efun.db preferences; the false default means an
        // absent key fails this check.
        assertTrue(app.getSharedPreferences("Efun.db", 0).getBoolean("IS_AUTOLOGIN", false));
    }

    @Test
    public void withoutPermissionsTheReplayWaitsForTheirAnswer() throws Exception {
        // With the storage permission denied, setup asks for it with request code 1000001 and the
        // replay does not start on its own.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AutoLoginActivity activity = saved("baha");
        assertEquals(1000001, shadowOf(activity).getLastRequestedPermission().requestCode);
        waitReplay();
        assertTrue(finished.isEmpty());
        // Answering the request, even with a denial, releases the replay: after another full delay
        // one login is reported and the activity finishes.
        activity.onRequestPermissionsResult(1000001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        waitReplay();
        assertEquals(1, finished.size());
        assertTrue(activity.isFinishing());
    }
}
