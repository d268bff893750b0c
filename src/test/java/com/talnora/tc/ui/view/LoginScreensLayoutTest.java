/*
 * Lays out every login view under four Robolectric qualifier sets: phone and pad sizes, each in
 * portrait and landscape. It checks that every visible row, and every visible child within it,
 * lies wholly on screen with non-zero size. Views are shown one at a time through setContentView
 * followed by a main-looper idle, so measurements are read after layout. find is a depth-first
 * search that LoginScreensInputTest also uses.
 */
package com.talnora.tc.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.talnora.tc.ui.view.base.BaseFrameLayout;
import com.talnora.tc.ui.view.base.BaseTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each login screen on a phone and a pad, portrait and landscape. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensLayoutTest {
    /**
     * Qualifier strings: smallest width, width and height in dp, then orientation.
     */
    private static final String[] SCREENS = {"sw360dp-w360dp-h640dp-port", "sw360dp-w640dp-h360dp-land",
            "sw800dp-w800dp-h1280dp-port", "sw800dp-w1280dp-h800dp-land"};

    @Test
    public void everyScreenShowsEveryRow() {
        for (String screen : SCREENS) {
            // The leading + adds these qualifiers to the current configuration instead of
            // replacing it.
            RuntimeEnvironment.setQualifiers("+" + screen);
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            boolean portrait = screen.endsWith("port");

            LoginView login = show(activity, new LoginView(activity));
            RadioGroup tabs = find(login, RadioGroup.class);
            assertRowShown(screen, tabs);
            assertRowsShown(screen, login.getLoginPager());
            // LoginView's title image is expected only in landscape, while the titled screens
            // below always have one.
            assertTitle(screen, login, !portrait);
            // The register pager is checked only after the ViewPager moves to page 1 and the
            // looper idles.
            find(login, ViewPager.class).setCurrentItem(1, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertRowsShown(screen, login.getRegisterPager());

            assertRowsShown(screen, show(activity, new StackLoginView(activity)));
            assertRowsShown(screen, show(activity, new AutoLoginView(activity)));
            for (BaseFrameLayout titled : new BaseFrameLayout[]{new RetrievePasswordView(activity),
                    new ResetPasswordView(activity), new AuthView(activity)}) {
                assertRowsShown(screen, show(activity, titled));
                assertTitle(screen, titled, true);
            }
        }
    }

    private static <T extends View> T show(Activity activity, T view) {
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    /** The rows of the screen's content layout (the last part of its page). */
    private static void assertRowsShown(String screen, BaseFrameLayout view) {
        // The content layout is the last child of the view's first child; it must have more than
        // two rows, and GONE rows are skipped.
        ViewGroup page = (ViewGroup) view.getChildAt(0);
        ViewGroup content = (ViewGroup) page.getChildAt(page.getChildCount() - 1);
        assertTrue(screen, content.getChildCount() > 2);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() != View.GONE) {
                assertRowShown(screen + " " + view.getClass().getSimpleName() + " row " + i, content.getChildAt(i));
            }
        }
    }

    /** The row and every shown part of it lie wholly on the screen, none of zero size. */
    private static void assertRowShown(String what, View v) {
        Rect r = new Rect();
        // getGlobalVisibleRect is false when nothing of the view is visible, and a rect equal in
        // width and height to the view means no part is clipped.
        assertTrue(what, v.isShown() && v.getGlobalVisibleRect(r));
        assertTrue(what + " " + r, v.getWidth() > 0 && v.getHeight() > 0
                && r.width() == v.getWidth() && r.height() == v.getHeight());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                // Only VISIBLE children are checked; INVISIBLE and GONE ones may have any size.
                if (g.getChildAt(i).getVisibility() == View.VISIBLE) {
                    assertRowShown(what + "." + i, g.getChildAt(i));
                }
            }
        }
    }

    private static void assertTitle(String screen, BaseFrameLayout view, boolean hasImage) {
        BaseTitleView title = find(view, BaseTitleView.class);
        assertNotNull(screen, title);
        assertRowShown(screen + " back", title.getBackIV());
        // The title bar's second child is its image; without an image it must be laid out at zero
        // height.
        ImageView image = (ImageView) title.getChildAt(1);
        if (hasImage) {
            assertRowShown(screen + " title", image);
            assertNotNull(image.getBackground());
        } else {
            assertEquals(0, image.getHeight());
        }
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        // Returns the first match in depth-first order, the root included, or null when nothing
        // matches; the isInstance check backs the unchecked cast.
        if (type.isInstance(v)) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
