/*
 * Runs the plugin with id 000095 end to end. Game actions go through EfunWrapper into the EfunSDK
 * facade, which opens PageContainer screens, talks to the local server on port 18086 and reports
 * back to the game. setUp fixes the Android id and clears the singleton facade's platform and
 * lastPay before starting the Empire. Tests drive the screens with Robolectric and reach login
 * results through guestLogin or straight through the SDK's login listener. Verification codes the
 * server sent are read from the harness's printed output.
 */
package com.peltetra.framework;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.cyverex.android.tank.Empire;
import com.cyverex.android.tank.GameHarness;
import com.cyverex.gameapi.GameAPI;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKUser;
import com.talnora.platform.login.comm.bean.LoginParameters;
import com.talnora.sdk.entrance.EfunSDK;
import com.talnora.tc.control.SdkManager;
import com.talnora.tc.ui.PageContainer;
import com.talnora.tc.ui.view.AuthView;
import com.talnora.tc.ui.view.ResetPasswordView;
import com.talnora.tc.ui.view.StackLoginView;
import com.talnora.tc.ui.view.base.EfunWiperSwitch;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The Efun plugins from game actions, through the Efun SDK facade, its login screens and the servers. */
@RunWith(RobolectricTestRunner.class)
public class EfunPluginsTest
{
	/**
	 * Role data for action 9024, where gameid g9 is what later checks expect as the role id.
	 */
	private static final String ROLE = "{\"pid\":\"9\",\"gameid\":\"g9\",\"username\":\"ann\",\"userlv\":\"3\",\"zoneid\":\"2\"}";
	@Rule
	public final GameHarness game = new GameHarness();
	private Empire empire;

	@Before
	public void setUp() throws Exception
	{
		// A fixed Android id keeps the device-based values the same on every run.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "d3v1c3");
		EfunSDK.getInstance().platform = null;
		EfunSDK.getInstance().lastPay = null;
		empire = game.startEmpire().get();
	}


	/** The login screens the Efun SDK opened on the game. */
	private PageContainer screens()
	{
		// Takes the next started activity, which must be PageContainer, and runs it through setup,
		// because Robolectric does not launch started activities on its own.
		Intent opened = shadowOf(empire).getNextStartedActivity();
		assertEquals(PageContainer.class.getName(), opened.getComponent().getClassName());
		ActivityController<PageContainer> controller = Robolectric.buildActivity(PageContainer.class, opened).setup();
		game.idle();
		return controller.get();
	}

	private void guestLogin(PageContainer screens)
	{
		// The login stack is the view of a child fragment tagged STACKLOGIN under the current
		// stack fragment. Clicking its free-login button starts a guest login, whose round trips
		// and callbacks need several idles.
		StackLoginView stack = (StackLoginView) screens.getCurrentStackFragment().getChildFragmentManager()
				.findFragmentByTag("STACKLOGIN").getView();
		stack.getFreeLoginBtn().performClick();
		for (int i = 0; i < 4; i++)
			game.idle();
	}

	@Test
	public void loginThroughTheEfunScreensReachesTheGame() throws Exception
	{
		// After action 9082, backing out of the screens reports code 1 for action 13.
		GameAPI.apiCall(9082, "", null);
		GameAPI.apiCall(13, "{\"login_pluginid\":\"000095\"}", null);
		game.idle();
		screens().onBackPressed();
		game.idle();
		assertEquals("{\"code\":1}", game.receivedAs(13).get(0));

		GameAPI.apiCall(13, "{\"login_pluginid\":\"000095\"}", null);
		game.idle();
		guestLogin(screens());
		// The second login is a guest login, with code 0, prefix EF_, usertype 1 and the pid that
		// EfunWrapper reports.
		JSONObject login = new JSONObject(game.receivedAs(13).get(1));
		assertEquals(0, login.getInt("code"));
		assertEquals("EF_", login.getJSONObject("data").getString("pidprefix"));
		assertEquals("1", login.getJSONObject("data").getString("usertype"));
		assertEquals(EfunWrapper.getUserID(), login.getJSONObject("data").getString("pid"));

		// a sign the Efun server did not make is refused by the login verification
		Hashtable<String, String> forged = UserWrapper.getAccessTokenInfo("efundgtw", "0badc0de", "", EfunWrapper.getUserID(),
				"", "1", "", "", "", "", "1", "", "");
		// The forged token goes through the shared post helper to the login server, and the
		// refusal text appears in its reply.
		assertTrue(LoginVerificationTest.post(forged).contains("the Efun sign does not match"));
	}

	@Test
	public void initChannelAndAds() throws Exception
	{
		// With the default developer info the channel is google. Idling three seconds lets exactly
		// one more ad request run.
		assertEquals("google", EfunSDK.getInstance().channelType);
		int asked = EfunSDK.getInstance().adsAsked;
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(asked + 1, EfunSDK.getInstance().adsAsked);

		// Resetting mIsInited lets initSDK run again, and with efunChannelType tw the facade gets
		// channel efun.
		GameHarness.setStatic("com.peltetra.framework.EfunWrapper", "mIsInited", false);
		Hashtable<String, String> other = new Hashtable<>(Wrapper.getDeveloperInfo());
		other.put("efunChannelType", "tw");
		assertTrue(EfunWrapper.initSDK(empire, other, null));
		assertEquals("efun", EfunSDK.getInstance().channelType);

		// Without efunChannelType, building UserEfun fails to init, so the listener hears code 1
		// and the wrapper stays uninitialised.
		GameHarness.setStatic("com.peltetra.framework.EfunWrapper", "mIsInited", false);
		Wrapper.getDeveloperInfo().remove("efunChannelType");
		List<Integer> codes = new ArrayList<>();
		RSDKUser.getInstance().setListener((code, msg) -> codes.add(code));
		new UserEfun(empire);
		game.idle();
		assertEquals(1, (int) codes.get(0));
		assertTrue(!EfunWrapper.isInited());
	}

	@Test
	public void purchase() throws Exception
	{
		List<Integer> codes = new ArrayList<>();
		// Each result resets the pay state, so the next purchase is accepted instead of being
		// refused as already running.
		RSDKIAP.getInstance().setListener((code, msg) -> {
			codes.add(code);
			RSDKIAP.getInstance().resetPayState();
		});
		String item = "{\"id\":\"gem1\",\"price\":4.99,\"zoneid\":\"2\",\"gameid\":\"g9\"}";
		GameAPI.apiCall(13, "{\"login_pluginid\":\"000095\"}", null);
		game.idle();
		// The login screen from action 13 is taken off the queue, so screens() later gets the
		// screen the purchase opens.
		shadowOf(empire).getNextStartedActivity();
		GameAPI.apiCall(9024, ROLE, null);

		// The three failures come in order: not inited gives 6, no active network gives 3, and
		// backing out of the login screen gives 1, which makes [6, 3, 1].
		GameHarness.setStatic("com.peltetra.framework.EfunWrapper", "mIsInited", false);
		GameAPI.apiCall(11, item, null);
		game.idle();
		GameHarness.setStatic("com.peltetra.framework.EfunWrapper", "mIsInited", true);
		ConnectivityManager network = empire.getSystemService(ConnectivityManager.class);
		android.net.NetworkInfo active = network.getActiveNetworkInfo();
		// The active network info is put back right after, so the later purchases have network.
		shadowOf(network).setActiveNetworkInfo(null);
		GameAPI.apiCall(11, item, null);
		game.idle();
		shadowOf(network).setActiveNetworkInfo(active);

		GameAPI.apiCall(11, item, null);
		game.idle();
		screens().onBackPressed();
		game.idle();
		assertEquals("[6, 3, 1]", codes.toString());
		assertNull(EfunSDK.getInstance().lastPay);

		// a login that the verification refuses fails the purchase once, and nothing is paid
		GameAPI.apiCall(11, item, null);
		game.idle();
		shadowOf(empire).getNextStartedActivity();
		// The login result goes straight to the SDK's login listener, skipping the screens.
		// Verification refuses its sign, which adds one code 1 and leaves lastPay null.
		LoginParameters forged = new LoginParameters();
		forged.setCode("1000");
		forged.setUserId(5);
		forged.setSign("0badc0de");
		SdkManager.getLoginListener().onFinishLoginProcess(forged);
		game.idle();
		assertEquals("[6, 3, 1, 1]", codes.toString());
		assertNull(EfunSDK.getInstance().lastPay);

		// After a guest login the pending purchase goes ahead: lastPay holds product gem1, role g9
		// and the wrapper's user id, and no new code is heard.
		GameAPI.apiCall(11, item, null);
		game.idle();
		guestLogin(screens());
		assertEquals("gem1", EfunSDK.getInstance().lastPay.getProductId());
		assertEquals("g9", EfunSDK.getInstance().lastPay.getRoleId());
		assertEquals(EfunWrapper.getUserID(), EfunSDK.getInstance().lastPay.getUserId());
		assertEquals("[6, 3, 1, 1]", codes.toString());

		// an EXT that is not JSON names no product, not the one paid before
		Hashtable<String, String> broken = new Hashtable<>();
		// Only EXT is set, and payForProduct is called directly with the plugin id rather than
		// through action 11.
		broken.put("EXT", "gem1?");
		RSDKIAP.getInstance().payForProduct(EfunWrapper.getPluginId(), broken);
		game.idle();
		assertEquals("", EfunSDK.getInstance().lastPay.getProductId());
	}

	@Test
	public void platformPanelCustomerServiceAndLogout() throws Exception
	{
		GameAPI.apiCall(13, "{\"login_pluginid\":\"000095\"}", null);
		game.idle();
		GameAPI.apiCall(9024, ROLE, null);
		game.idle();
		// Action 9024 after login builds the platform panel with the role. Once the panel is
		// cleared, a second 9024 does not build it again.
		assertEquals("g9", EfunSDK.getInstance().platform.getRoleId());
		EfunSDK.getInstance().platform = null;
		GameAPI.apiCall(9024, ROLE, null);
		game.idle();
		assertNull(EfunSDK.getInstance().platform);

		// Each case pairs params with the expected vip level: viplv 3 gives "3", params without
		// viplv pass through whole, and empty params give "0".
		String[][] vip = { { "{\"viplv\":3}", "3" }, { "{\"x\":1}", "{\"x\":1}" }, { "", "0" } };
		for (String[] c : vip)
		{
			GameAPI.apiCall(28, c[0], null);
			game.idle();
			assertEquals(c[1], EfunSDK.getInstance().lastCustomerService.getVipLevel());
		}

		// After action 27, action 9024 builds the panel again, so 27 undoes whatever kept the
		// second 9024 from building it.
		GameAPI.apiCall(27, "", null);
		game.idle();
		GameAPI.apiCall(9024, ROLE, null);
		game.idle();
		assertNotNull(EfunSDK.getInstance().platform);
	}

	/**
	 * Collects root and every descendant that is an instance of type, depth first and in child
	 * order.
	 */
	private static <T extends View> List<T> all(View root, Class<T> type)
	{
		List<T> found = new ArrayList<>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
		return found;
	}

	/**
	 * Finds the button whose label matches text exactly, and fails the test with that text if no
	 * button matches.
	 */
	private Button entry(Dialog centre, String text)
	{
		for (Button b : all(centre.getWindow().getDecorView(), Button.class))
			if (b.getText().toString().equals(text))
				return b;
		throw new AssertionError(text);
	}

	/** Posts to the Efun server as another client would. */
	private static JSONObject efun(String path, String form) throws Exception
	{
		// setDoOutput makes this a POST with the form as its body, and the reply is parsed as
		// JSON.
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:18086" + path).openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(form.getBytes("UTF-8"));
		return new JSONObject(new String(conn.getInputStream().readAllBytes(), "UTF-8"));
	}

	private String sent(String what, String to)
	{
		// Returns the last word printed as "<what> <word> sent to <to>", or null if there is none,
		// so a repeated send yields the newest code. The recipient is quoted so its characters
		// match literally.
		Matcher m = Pattern.compile(what + " (\\w+) sent to " + Pattern.quote(to)).matcher(game.printed);
		String last = null;
		while (m.find())
			last = m.group(1);
		return last;
	}

	private static void type(View page, int index, String text)
	{
		// index counts EditText views in the depth-first order that all returns.
		all(page, EditText.class).get(index).setText(text);
	}

	@Test
	public void memberCentre() throws Exception
	{
		// An account is first registered on the server, using the verification code it printed for
		// that phone.
		efun("/phone_code", "phone=886-900");
		efun("/register", "account=lee&password=old-pw&phone=886-900&code=" + sent("verification code", "886-900"));
		GameAPI.apiCall(13, "{\"login_pluginid\":\"000095\"}", null);
		game.idle();
		shadowOf(empire).getNextStartedActivity();
		// Action 9041 with type 2 answers empty and shows the member centre as the latest dialog.
		assertEquals("", GameAPI.apiCall(9041, "{\"parms\":{\"type\":\"2\"}}", null));
		game.idle();
		Dialog centre = ShadowDialog.getLatestDialog();

		entry(centre, "Change password").performClick();
		ResetPasswordView reset = all(centre.getWindow().getDecorView(), ResetPasswordView.class).get(0);
		// The four fields take account, old password and the new password twice, and afterwards
		// the server accepts a login with the new password.
		String[] change = { "lee", "old-pw", "new-pw", "new-pw" };
		for (int i = 0; i < 4; i++)
			type(reset, i, change[i]);
		reset.getConfirmBtn().performClick();
		game.idle();
		assertEquals("1000", efun("/login", "account=lee&password=new-pw").getString("code"));

		entry(centre, "Verify identity").performClick();
		AuthView auth = all(centre.getWindow().getDecorView(), AuthView.class).get(0);
		type(auth, 0, "lee");
		type(auth, 1, "new-pw");
		// Authenticating with account, password and a third value makes the view show a phone as
		// its third text entry. The code sent to that phone goes into the fifth field.
		type(auth, 2, "911");
		auth.getAuthBtn().performClick();
		game.idle();
		String phone = auth.getTextContent()[2];
		assertTrue(centre.isShowing() && auth.isShown());
		type(auth, 4, sent("verification code", phone));
		// The content is read before the switch and email change, and its fifth entry is later
		// checked to have six characters.
		String[] content = auth.getTextContent();
		// The switch is turned on before the email is typed, and after confirming, the server
		// retrieves the password for that account by this email.
		all(auth, EfunWiperSwitch.class).get(0).performClick();
		type(auth, 3, "lee@example.com");
		auth.getConfirmBtn().performClick();
		game.idle();
		assertEquals("1000", efun("/retrieve_password", "account=lee&email=lee@example.com").getString("code"));
		assertTrue(content[4].length() == 6);

		// Switch account closes the centre and sends action 9013 to the game exactly once.
		entry(centre, "Switch account").performClick();
		game.idle();
		assertTrue(!centre.isShowing());
		assertEquals(1, game.receivedAs(9013).size());
	}
}
