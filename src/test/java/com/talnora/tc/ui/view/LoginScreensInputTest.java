/*
 * Builds the login views directly inside a plain Activity. It checks what their getters return
 * after text is typed, after an area is chosen and after switches are flipped. type and collect
 * fill EditTexts in screen order. chooseArea reopens a spinner's area dialog until a served list
 * replaces the three resource areas. resetIcons restores the ThirdPlatformControl singleton after
 * each test, because the icon test changes it for every later test.
 */
package com.talnora.tc.ui.view;

import static com.talnora.tc.ui.view.LoginScreensLayoutTest.find;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyverex.stubs.StubServer;
import com.sun.net.httpserver.HttpServer;
import com.talnora.tc.control.ThirdPlatformControl;
import com.talnora.tc.ui.view.base.EfunWiperSwitch;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** What the login screens give back from their inputs, the area list, and their switches. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensInputTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void resetIcons() {
        // Both settings go back to 0 on the shared instance; the icon test sets them to 1 and 2.
        ThirdPlatformControl.instance().setIsFacebookBtnVisible(0);
        ThirdPlatformControl.instance().setIsBahaBtnVisible(0);
    }

    @Test
    public void inputsComeBackInTheirOrder() {
        LoginView login = new LoginView(activity);
        type(login.getLoginPager(), "ann", "pw1");
        assertArrayEquals(new String[]{"ann", "pw1"}, login.getLoginPager().getContent());
        RegisterPager register = login.getRegisterPager();
        // Area 4 of the served list prefixes 60-, so the phone comes back as 60-912345678.
        type(register, "bob", "pw2", "912345678", "4321");
        chooseArea(register, 4);
        assertArrayEquals(new String[]{"bob", "pw2", "60-912345678", "4321"}, register.getContent());

        ResetPasswordView reset = new ResetPasswordView(activity);
        type(reset, "cid", "old", "new", "new2");
        assertArrayEquals(new String[]{"cid", "old", "new", "new2"}, reset.getTextContent());

        RetrievePasswordView retrieve = new RetrievePasswordView(activity);
        type(retrieve, "dan", "d@x.tw", "0912");
        // Position 0 prefixes 886-. In phone mode the email slot is empty and the last entry is
        // FLAG_PHONE; the switch reverses this to an empty phone, the email and FLAG_EMAIL.
        chooseArea(retrieve, 0);
        assertArrayEquals(new String[]{"dan", "886-0912", "", "FLAG_PHONE"}, retrieve.getTextContent());
        find(retrieve, EfunWiperSwitch.class).performClick();
        assertArrayEquals(new String[]{"dan", "", "d@x.tw", "FLAG_EMAIL"}, retrieve.getTextContent());

        AuthView auth = new AuthView(activity);
        // The third input is left empty. In phone mode the typed email is left out of the content;
        // after the switch the 777 is left out instead and the auth button is hidden.
        type(auth, "eve", "pw3", "", "e@x.tw", "777");
        assertArrayEquals(new String[]{"eve", "pw3", "", "", "777", "FLAG_PHONE"}, auth.getTextContent());
        find(auth, EfunWiperSwitch.class).performClick();
        assertEquals(View.INVISIBLE, auth.getAuthBtn().getVisibility());
        assertArrayEquals(new String[]{"eve", "pw3", "", "e@x.tw", "", "FLAG_EMAIL"}, auth.getTextContent());
    }

    @Test
    public void areasComeFromTheServerOnlyOnCode1000() throws Exception {
        // The served list has six areas, and position 3 gives 86- with the spinner text China.
        SpinnerView served = new SpinnerView(activity, 600, 60);
        ListView list = chooseArea(served, 3);
        assertEquals(6, list.getCount());
        assertEquals("86-", served.getPositionData());
        assertEquals("China", find(served, TextView.class).getText().toString());

        // A local HttpServer on a free port answers phone_area with code 1001, and
        // efun_platform_url is pointed at it so that the next view loads from there.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/phone_area", e -> StubServer.send(e, 200, "{\"code\":\"1001\",\"message\":\"busy\"}"));
        busy.start();
        try {
            shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                    .applicationInfo.metaData.putString("efun_platform_url", "http://127.0.0.1:" + busy.getAddress().getPort());
            // With a non-1000 answer the view keeps the three resource areas, and position 1 there
            // gives 852-. Because the adapter never changes, chooseArea runs all 100 tries, about
            // five seconds, first.
            SpinnerView kept = new SpinnerView(activity, 600, 60);
            // a new view gives the code of the default country it shows, whatever another view chose
            assertEquals("886-", kept.getPositionData());
            assertEquals("Taiwan", find(kept, TextView.class).getText().toString());
            assertEquals(3, chooseArea(kept, 1).getCount());
            assertEquals("852-", kept.getPositionData());
        } finally {
            // Stopped with no delay in finally so that the port is freed even if an assertion
            // fails.
            busy.stop(0);
        }
    }

    @Test
    public void eyesTabsAgreementAndIcons() {
        LoginView login = new LoginView(activity);
        activity.setContentView(login);
        idle();
        for (View row : new View[]{login.getLoginPager(), new ResetPasswordView(activity)}) {
            CheckBox eye = find(row, CheckBox.class);
            // The password field is the first child of the eye box's parent. Checking the box
            // shows plain text, and unchecking restores the password variation.
            EditText password = (EditText) ((ViewGroup) eye.getParent()).getChildAt(0);
            eye.setChecked(true);
            assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
            eye.setChecked(false);
            assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());
        }
        // The register agreement box starts out checked.
        assertTrue(login.getRegisterPager().getCheckBox().isChecked());

        RadioGroup tabs = find(login, RadioGroup.class);
        ViewPager pager = find(login, ViewPager.class);
        // Tabs and pager stay in step both ways: clicking tab 1 moves the pager, and moving the
        // pager back checks tab 0.
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0, false);
        assertEquals(tabs.getChildAt(0).getId(), tabs.getCheckedRadioButtonId());

        StackLoginView stack = new StackLoginView(activity);
        // With Facebook set to 1 and baha to 2, refreshLogin hides both buttons on either screen
        // while Google and efun stay visible.
        ThirdPlatformControl.instance().setIsFacebookBtnVisible(1);
        ThirdPlatformControl.instance().setIsBahaBtnVisible(2);
        login.getLoginPager().refreshLogin();
        stack.refreshLogin();
        assertEquals(View.GONE, login.getLoginPager().getFb().getVisibility());
        assertEquals(View.GONE, login.getLoginPager().getBaha().getVisibility());
        assertEquals(View.VISIBLE, login.getLoginPager().getGoogle().getVisibility());
        assertEquals(View.GONE, stack.getFbBtn().getVisibility());
        assertEquals(View.GONE, stack.getBahaBtn().getVisibility());
        assertEquals(View.VISIBLE, stack.getEfunBtn().getVisibility());
    }

    /** Types the texts into the view's inputs, in screen order. */
    private static void type(View view, String... texts) {
        // Fails when the number of texts differs from the number of inputs found, so a change in a
        // screen's inputs shows up here.
        List<EditText> inputs = new ArrayList<>();
        collect(view, inputs);
        assertEquals(texts.length, inputs.size());
        for (int i = 0; i < texts.length; i++) {
            inputs.get(i).setText(texts[i]);
        }
    }

    /**
     * Depth-first; an EditText's own children are not searched.
     */
    private static void collect(View v, List<EditText> inputs) {
        if (v instanceof EditText) {
            inputs.add((EditText) v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), inputs);
            }
        }
    }

    /**
     * Opens the area dialog of the view's spinner once the area list has come (a new list after the
     * resource one that it shows before), and picks one.
     */
    private static ListView chooseArea(View view, int position) {
        SpinnerView spinner = find(view, SpinnerView.class);
        // The adapter of the first dialog, which must hold the three resource areas. A different
        // adapter on a later try means the served list has arrived.
        Object resourceAreas = null;
        for (int tries = 0; ; tries++) {
            find(spinner, TextView.class).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
            if (tries == 0) {
                resourceAreas = list.getAdapter();
                assertEquals(3, list.getCount());
            } else if (list.getAdapter() != resourceAreas || tries == 100) {
                list.performItemClick(null, position, position);
                return list;
            }
            // Each try closes the dialog, idles the main looper and sleeps 50 ms before reopening.
            dialog.dismiss();
            idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
