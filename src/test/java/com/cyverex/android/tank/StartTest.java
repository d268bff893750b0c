/*
 * Robolectric tests of start-up and of the activity bridge. Each test starts the splash and Empire
 * through the GameHarness rule. It then checks what the game receives, by type, or which lifecycle
 * calls reach the plugin callback that record() installs.
 */
package com.cyverex.android.tank;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.cyverex.gameapi.GameAPI;
import com.peltetra.framework.IActivityCallback;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.java.RSDKAnalytics;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKShare;
import com.peltetra.framework.java.RSDKUser;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
	@Rule
	public final GameHarness game = new GameHarness();
	/**
	 * Filled by the callback that record() installs; a test calls record() after start-up so the
	 * start-up lifecycle is left out.
	 */
	private final List<String> events = new ArrayList<>();



	@Test
	public void splashHandsOverAndThePluginsStart()
	{
		game.startEmpire();
		// Start-up delivers exactly one type 19 message, with empty data.
		assertEquals(Arrays.asList(""), game.receivedAs(19));
		// List equality is order-sensitive, so the plugin ids must also arrive in this order.
		assertEquals(Arrays.asList("000095", "110002"), RSDKUser.getInstance().getPluginId());
		assertEquals(Arrays.asList("000095"), RSDKIAP.getInstance().getPluginId());
		assertEquals(Arrays.asList("110002"), RSDKShare.getInstance().getPluginId());
		assertEquals(Arrays.asList("110002"), RSDKAnalytics.getInstance().getPluginId());
		// 9001 answers through the apiCall return value rather than as a received message.
		assertEquals("googleplay", GameAPI.apiCall(9001, "", null));
		// Counts the log lines rather than checking for one, so a second activation during
		// start-up also fails the test.
		long activated = ShadowLog.getLogsForTag("AnalyticsFacebook").stream()
				.filter(l -> l.msg.equals("eventId = activated_app")).count();
		assertEquals(1, activated);
	}

	private void record()
	{
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			public void onCreate(Bundle b) { events.add("create"); }
			public void onStart() { events.add("start"); }
			public void onRestart() { events.add("restart"); }
			public void onResume() { events.add("resume"); }
			public void onPause() { events.add("pause"); }
			public void onStop() { events.add("stop"); }
			public void onDestroy() { events.add("destroy"); }
			public void onNewIntent(Intent i) { events.add("intent"); }
			public void onActivityResult(int req, int res, Intent d) { events.add("result " + req); }
			public void onBackPressed() { events.add("back"); }
			public void onConfigurationChanged(Configuration c) { }
			public void onSaveInstanceState(Bundle b) { events.add("save"); }
			public void onWindowFocusChanged(boolean f) { events.add("focus " + f); }
		});
	}

	@Test
	public void lifecycleReachesThePlugins()
	{
		ActivityController<Empire> empire = game.startEmpire();
		record();
		// The expected list holds start but no restart, so the test requires that onRestart does
		// not reach the plugin callback.
		empire.pause().stop().restart().resume();
		empire.newIntent(new Intent("x"));
		empire.get().onActivityResult(7, 0, null);
		// record() logs "save", but the expected list has none, so the test requires that the save
		// call is not forwarded.
		empire.saveInstanceState(new Bundle());
		empire.windowFocusChanged(false);
		assertEquals(Arrays.asList("pause", "stop", "start", "resume", "intent", "result 7", "focus false"), events);
	}

	@Test
	public void resumeSends9003OnceWithinThreeSeconds()
	{
		ActivityController<Empire> empire = game.startEmpire();
		// Four seconds of looper time let any 9003 from the initial resume go out before received
		// is cleared.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		game.received.clear();
		empire.pause().resume();
		empire.pause().resume();
		// After two pause/resume pairs and 2.9 s nothing may have arrived, and after 4 more
		// seconds exactly one has, so the repeated resumes collapse into a single delayed send.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(0, game.receivedAs(9003).size());
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, game.receivedAs(9003).size());
	}

	@Test
	public void sizeChangeOfTheGlViewSends9996()
	{
		ActivityController<Empire> empire = game.startEmpire();
		game.received.clear();
		// A layout to 100 x 50 changes the view's size, which View reports through onSizeChanged.
		org.cocos2dx.lib.Cocos2dxGLSurfaceView.getInstance().layout(0, 0, 100, 50);
		game.idle();
		assertEquals(1, game.receivedAs(9996).size());
	}

	@Test
	public void backKeyGoesToThePluginsThenTheGameUntil9006()
	{
		ActivityController<Empire> empire = game.startEmpire();
		record();
		Empire activity = empire.get();
		// One down event followed by two up events must produce only one plugin back and one type
		// 14; after 9006, a single up event produces a second 14.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		game.idle();
		assertEquals(Arrays.asList("back"), events);
		assertEquals(1, game.receivedAs(14).size());
		GameAPI.apiCall(9006, "", null);
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		game.idle();
		assertEquals(2, game.receivedAs(14).size());
		// 9006 also leaves checkIfCanClickRet false, which is why GameHarness resets it before
		// each test.
		assertTrue(!GameAPI.checkIfCanClickRet);
	}
}
