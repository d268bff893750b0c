/*
 * Runs the login screens in PageContainer end to end against StubServer. Buttons are clicked on
 * the real views, and pages are looked up by fragment tag under the current stack fragment. The
 * login listener fills finished with each LoginParameters, and an observer on SdkManager.Response
 * records each status into statuses. A click that sends a request must be followed by settle,
 * because answers reach the main looper only after a short real delay. AutoLoginTest uses settle
 * as well.
 */
package com.talnora.tc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyverex.stubs.StubServer;
import com.talnora.core.db.EfunDatabase;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.tc.control.SdkManager;
import com.talnora.tc.ui.view.LoginView;
import com.talnora.tc.ui.view.RetrievePasswordView;
import com.talnora.tc.ui.view.StackLoginView;
import com.talnora.tc.ui.view.base.BaseTitleView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The login screens joined into a login: pages, requests, the platform server and the listener. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    /**
     * Listener results for the whole test, kept across several open() calls, so indexes keep
     * counting from earlier containers.
     */
    private final List<LoginParameters> finished = new ArrayList<>();
    /**
     * The status of each Response notification, in arrival order, also kept across open() calls.
     */
    private final List<Integer> statuses = new ArrayList<>();
    private ActivityController<PageContainer> controller;
    private PageContainer container;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SdkManager.setLoginListener(finished::add);
    }

    private void open() {
        // Builds and sets up a fresh PageContainer; tests call this again after a finished login
        // so that later steps act on the new one.
        controller = Robolectric.buildActivity(PageContainer.class).setup();
        container = controller.get();
        // The observer casts the observable to Response to read its status; a new instance gets
        // this observer on every open.
        new SdkManager.Response().addObserver((o, arg) -> statuses.add(((SdkManager.Response) o).getStatus()));
    }

    /** Runs the main thread until the platform server has answered. */
    static void settle() {
        // Eight rounds of idle plus a 40 ms sleep give about 320 ms for answers to be posted; the
        // final idle runs whatever arrived during the last sleep.
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                // Rethrown unchecked so that callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment page(String tag) {
        // Pages are child fragments of the current stack fragment, found by tag such as STACKLOGIN
        // or LOGIN; the result is null when no page has that tag.
        return container.getCurrentStackFragment().getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Depth-first, parent before children, so matches come back in screen order; the root is
     * included when it matches.
     */
    private static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) found.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return found;
    }

    /**
     * Reaches LOGIN by clicking the efun button on STACKLOGIN and idling so that the page change
     * runs; open must have been called first.
     */
    private LoginView loginPage() {
        ((StackLoginView) page("STACKLOGIN").getView()).getEfunBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (LoginView) page("LOGIN").getView();
    }

    private void accountLogin(LoginView view, String account, String password) {
        // The first two text inputs of the login pager are the account and password fields.
        List<EditText> inputs = all(view.getLoginPager(), EditText.class);
        inputs.get(0).setText(account);
        inputs.get(1).setText(password);
        view.getLoginPager().getLoginConfirm().performClick();
        // Settles so that the toast or listener call has happened before the caller asserts.
        settle();
    }

    /**
     * Returns the last code printed for this phone in captured stdout, so a resend wins; the
     * result is null if none was printed.
     */
    private String codeSentTo(ByteArrayOutputStream out, String phone) {
        Matcher m = Pattern.compile("code (\\d+) sent to " + Pattern.quote(phone)).matcher(out.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    @Test
    public void pagesAndBack() {
        open();
        assertTrue(page("STACKLOGIN").isVisible());
        LoginView login = loginPage();
        assertTrue(page("LOGIN").isVisible());
        // The title bar's back image returns from LOGIN to STACKLOGIN without finishing the
        // container.
        all(login, BaseTitleView.class).get(0).getBackIV().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page("STACKLOGIN").isVisible());
        assertFalse(container.isFinishing());
        // Back on the first page finishes the container and reports code 1101 to the listener.
        container.onBackPressed();
        assertTrue(container.isFinishing());
        assertEquals("1101", finished.get(0).getCode());
    }

    @Test
    public void registerThenAccountLoginAndRetrievePassword() {
        // Stdout is captured because the code and the new password are read from printed lines;
        // finally restores it even when an assertion fails.
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            open();
            LoginView view = loginPage();
            List<EditText> inputs = all(view.getRegisterPager(), EditText.class);
            inputs.get(0).setText("kate");
            inputs.get(1).setText("pw-kate");
            inputs.get(2).setText("912345678");
            // Asks for a code for the third input's phone; the first status is 22 and the page
            // stays on LOGIN.
            view.getRegisterPager().getCheckNumBtn().performClick();
            settle();
            assertEquals(Integer.valueOf(22), statuses.get(0));
            assertTrue(page("LOGIN").isVisible());
            // The phone exactly as the pager returns it, which may carry an area prefix, since
            // that is the form the printed line names.
            String phone = view.getRegisterPager().getContent()[2];
            String code = codeSentTo(out, phone);
            assertNotNull(code);

            // A code that cannot match: 111111 if the real code is 000000, otherwise 000000.
            inputs.get(3).setText("000000".equals(code) ? "111111" : "000000");
            view.getRegisterPager().getRegisterConfirm().performClick();
            settle();
            assertEquals("verification code is wrong", ShadowToast.getTextOfLatestToast());
            // With the agreement box unchecked, even the right code produces no login.
            CheckBox agree = view.getRegisterPager().getCheckBox();
            agree.setChecked(false);
            inputs.get(3).setText(code);
            view.getRegisterPager().getRegisterConfirm().performClick();
            settle();
            assertTrue(finished.isEmpty());
            agree.setChecked(true);
            view.getRegisterPager().getRegisterConfirm().performClick();
            settle();
            // With the agreement checked and the right code, registration reports code 1000, ends
            // on status 5 and finishes the container.
            assertEquals("1000", finished.get(0).getCode());
            assertEquals(Integer.valueOf(5), statuses.get(statuses.size() - 1));
            assertTrue(container.isFinishing());

            open();
            view = loginPage();
            // A wrong password only toasts, and an empty one must neither reach the listener nor
            // finish the container.
            accountLogin(view, "kate", "wrong");
            assertEquals("account or password is wrong", ShadowToast.getTextOfLatestToast());
            accountLogin(view, "kate", "");
            assertEquals(1, finished.size());
            assertFalse(container.isFinishing());
            accountLogin(view, "kate", "pw-kate");
            // The right password logs in the same user id that registration gave, and the username
            // is saved.
            assertEquals(finished.get(0).getUserId(), finished.get(1).getUserId());
            assertEquals("kate", EfunDatabase.getSimpleString(container, "Efun.db", "EFUN_LOGIN_USERNAME"));
            assertTrue(container.isFinishing());

            open();
            view = loginPage();
            all(view.getLoginPager(), EditText.class).get(0).setText("kate");
            // The retrieve link opens RETRIEVE. The phone-typed input gets the number, and the new
            // password is then read from stdout for that phone.
            view.getLoginPager().getRetrieve().performClick();
            shadowOf(Looper.getMainLooper()).idle();
            RetrievePasswordView retrieve = (RetrievePasswordView) page("RETRIEVE").getView();
            for (EditText input : all(retrieve, EditText.class))
                if (input.getInputType() == InputType.TYPE_CLASS_PHONE) input.setText("912345678");
            retrieve.getRetrieveBtn().performClick();
            settle();
            Matcher sent = Pattern.compile("new password (\\w+) sent to " + Pattern.quote(phone)).matcher(out.toString());
            assertTrue(sent.find());
            assertTrue(page("LOGIN").isVisible());
            // Logs in with the new password from LOGIN, which retrieval returns to; this is the
            // third listener result.
            accountLogin(view, "kate", sent.group(1));
            assertEquals(3, finished.size());
        } finally {
            System.setOut(original);
        }
    }

    @Test
    public void thirdPartyLogins() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        open();
        StackLoginView stack = (StackLoginView) page("STACKLOGIN").getView();
        // Free login gives status 2 first; baha then gives status 17 and is saved as the login
        // type.
        stack.getFreeLoginBtn().performClick();
        settle();
        assertEquals(Integer.valueOf(2), statuses.get(0));
        stack.getBahaBtn().performClick();
        settle();
        assertEquals(Integer.valueOf(17), statuses.get(1));
        assertEquals("baha", EfunDatabase.getSimpleString(container, "Efun.db", "EFUN_LOGIN_TYPE"));

        open();
        ((StackLoginView) page("STACKLOGIN").getView()).getGoogleLoginBtn().performClick();
        // The account chooser is answered with a picked account name, which is saved as the Google
        // login id.
        Intent chooser = shadowOf(container).getNextStartedActivityForResult().intent;
        shadowOf(container).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "ann@example.com"));
        settle();
        assertEquals("ann@example.com", EfunDatabase.getSimpleString(container, "Efun.db", "EFUN_GOOGLE_LOGIN_ID"));
        // Three results so far: free, baha and Google.
        assertEquals(3, finished.size());

        // Facebook from STACKLOGIN and from LOGIN: FacebookActivity's 1002 logs in
        for (int from = 0; from < 2; from++) {
            // Each round opens a new container and starts FacebookActivity from STACKLOGIN or from
            // the LOGIN pager. Result 1002 with data fb-55 logs in and finishes the container.
            open();
            if (from == 0)
                ((StackLoginView) page("STACKLOGIN").getView()).getFbBtn().performClick();
            else
                loginPage().getLoginPager().getFb().performClick();
            Intent facebook = shadowOf(container).getNextStartedActivityForResult().intent;
            assertEquals(FacebookActivity.class.getName(), facebook.getComponent().getClassName());
            shadowOf(container).receiveResult(facebook, 1002, new Intent().putExtra("data", "fb-55"));
            settle();
            assertEquals("fb-55", finished.get(finished.size() - 1).getFbId());
            assertTrue(container.isFinishing());
        }
        // Results 3 and 4, both for fb-55, carry the same user id.
        assertEquals(finished.get(3).getUserId(), finished.get(4).getUserId());
    }

    @Test
    public void withoutPermissionsTheRequestWaitsForThem() {
        // With storage denied, the account login asks for it with request code 21 and holds the
        // request, leaving request_permission_function at 30.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open();
        LoginView view = loginPage();
        view.getLoginPager().getFree().performClick();
        settle();
        accountLogin(view, "nobody", "pw");
        assertEquals(21, shadowOf(container).getLastRequestedPermission().requestCode);
        assertEquals(30, PageContainer.request_permission_function);
        // A denial keeps the request held. Only a grant, after the permission really exists,
        // replays the login: it fails with the wrong-account toast and resets the static field to
        // 0.
        container.onRequestPermissionsResult(21, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        settle();
        assertEquals(30, PageContainer.request_permission_function);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        container.onRequestPermissionsResult(21, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        settle();
        assertEquals("account or password is wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PageContainer.request_permission_function);
    }
}
