/*
 * Drives the game's numbered actions through GameAPI.apiCall against an Empire activity that the
 * GameHarness rule starts, then checks what reached the game, the log and the started activities.
 * A test issues calls, runs queued work with game.idle(), and plays any external screen by
 * answering the activity that was started for a result. It then reads the game's replies for each
 * action type through game.receivedAs. Facebook logins come from game.facebookLogin, and Graph
 * requests either fail here or are held and answered through game.holdGraph and game.answerGraph.
 * Analytics checks read Robolectric's ShadowLog, and the quit test traps System.exit.
 */
package com.cyverex.androidrsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.internal.NativeProtocol;
import com.peltetra.framework.FacebookWrapper;
import com.peltetra.framework.IAPWrapper;
import com.peltetra.framework.java.RSDKUser;

import com.cyverex.android.tank.Empire;
import com.cyverex.android.tank.GameHarness;
import com.cyverex.gameapi.GameAPI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActionsTest
{
	@Rule
	public final GameHarness game = new GameHarness();
	private Empire empire;

	@Before
	public void setUp() throws Exception
	{
		// The activity must exist before any apiCall, because later steps read the activities it
		// started and feed results back to it.
		empire = game.startEmpire().get();
	}


	@Test
	public void facebookLoginCancelledReachesTheGameOnceLoadEnded() throws Exception
	{
		// Without a login plugin id, action 13 is refused with a toast and no login screen opens.
		// The second call names plugin 110002 and opens the Facebook activity.
		GameAPI.apiCall(13, "{\"zoneid\":\"1\"}", null);
		assertEquals("multi login id,but no effective login plugin id", ShadowToast.getTextOfLatestToast());
		GameAPI.apiCall(13, "{\"zoneid\":\"1\",\"login_pluginid\":\"110002\"}", null);
		game.idle();
		ShadowActivity.IntentForResult login = shadowOf(empire).getNextStartedActivityForResult();
		assertEquals("com.facebook.FacebookActivity", login.intent.getComponent().getClassName());
		// A cancel that comes before action 9082 sends nothing for action 13, so its reply list
		// stays empty.
		empire.onActivityResult(login.requestCode, Activity.RESULT_CANCELED, null);
		game.idle();
		assertEquals(0, game.receivedAs(13).size());

		// After action 9082, action 30 with the same plugin opens the login again, and this time
		// the cancel reaches the game once as code 1.
		GameAPI.apiCall(9082, "", null);
		GameAPI.apiCall(30, "{\"login_pluginid\":\"110002\"}", null);
		game.idle();
		login = shadowOf(empire).getNextStartedActivityForResult();
		empire.onActivityResult(login.requestCode, Activity.RESULT_CANCELED, null);
		game.idle();
		assertEquals(Arrays.asList("{\"code\":1}"), game.receivedAs(13));
	}

	@Test
	public void facebookLoginIsVerifiedAndReachesTheGame() throws Exception
	{
		// The static flag makes the plugin request the email after login, which is why fbemail is
		// present in the reply, though empty.
		FacebookWrapper.needEmailWhenlogin = true;
		GameAPI.apiCall(20, "{\"login_pluginid\":\"110002\"}", null);
		game.idle();
		game.facebookLogin(empire, "4242");
		game.idle();
		// the email request fails here, and the plugin still answers it
		assertTrue(game.printed.toString().contains("actionResult code=31 msg=\n"));
		// The reply carries the Facebook user id twice, as pid with prefix FA_ and usertype 2, and
		// again as fbuserid.
		JSONObject login = new JSONObject(game.receivedAs(13).get(0));
		assertEquals("", login.getJSONObject("data").getString("fbemail"));
		assertEquals(0, login.getInt("code"));
		assertEquals("4242", login.getJSONObject("data").getString("pid"));
		assertEquals("FA_", login.getJSONObject("data").getString("pidprefix"));
		assertEquals("2", login.getJSONObject("data").getString("usertype"));
		assertEquals("4242", login.getJSONObject("data").getString("fbuserid"));
	}

	@Test
	public void friendsAndMyInfoWithoutNetwork() throws Exception
	{
		// Each request needs a login first, so each call is followed by a simulated login. Without
		// network the replies are an empty array for 26 and an empty object for 29.
		GameAPI.apiCall(26, "{\"fields\":\"id,name,picture\"}", null);
		game.idle();
		game.facebookLogin(empire, "1");
		GameAPI.apiCall(29, "{\"fields\":\"id,name,picture\"}", null);
		game.idle();
		game.facebookLogin(empire, "1");
		// The answers arrive from other threads, so the loop idles up to 50 times until both are
		// in, rather than idling once.
		for (int i = 0; i < 50 && (game.receivedAs(26).isEmpty() || game.receivedAs(29).isEmpty()); i++)
			game.idle();
		assertEquals(Arrays.asList("[]"), game.receivedAs(26));
		assertEquals(Arrays.asList("{}"), game.receivedAs(29));
	}

	@Test
	public void friendsSoFarReachTheGameWhenALaterPageFails() throws Exception
	{
		// Holding Graph queues the requests, so answerGraph can reply to them with a chosen status
		// and body.
		game.holdGraph();
		GameAPI.apiCall(26, "{\"fields\":\"id,name,picture\"}", null);
		game.idle();
		game.facebookLogin(empire, "2");
		// one answer for the profile and the friends requests
		game.answerGraph(200, "{\"id\":\"2\",\"data\":[{\"id\":\"7\",\"name\":\"Bo\",\"picture\":{\"data\":{\"url\":\"https://127.0.0.1/7.png\"}}}],"
				+ "\"paging\":{\"next\":\"http://127.0.0.1:9/friends\"}}");
		// The next page fails, yet the one friend already read, id 7, is still delivered as a
		// one-element array.
		for (int i = 0; i < 50 && game.receivedAs(26).isEmpty(); i++)
			game.idle();
		JSONArray friends = new JSONArray(game.receivedAs(26).get(0));
		assertEquals(1, friends.length());
		assertEquals("7", friends.getJSONObject(0).getString("id"));
	}

	/** Plays Facebook's dialog screen: the pending dialog answers these results. */
	private void facebookDialogAnswers(Bundle results) throws Exception
	{
		// Takes the next activity started for result, which must be the dialog. It answers
		// RESULT_OK with a protocol result intent built from the request intent, so the answer
		// belongs to that very call.
		ShadowActivity.IntentForResult dialog = shadowOf(empire).getNextStartedActivityForResult();
		shadowOf(empire).receiveResult(dialog.intent, Activity.RESULT_OK,
				NativeProtocol.createProtocolResultIntent(dialog.intent, results, null));
		// The result is handled on the main looper, so the looper must be idled before the caller
		// asserts.
		game.idle();
	}

	@Test
	public void shareAndInviteReachTheGame() throws Exception
	{
		// a share without data fails in the plugin and sends the game nothing
		assertEquals("", GameAPI.apiCall(23, "", null));
		game.idle();
		// The reply echoes callbackHandler 7 and adds success 1 once the dialog answers with a
		// post id.
		GameAPI.apiCall(23, "{\"callbackHandler\":7,\"name\":\"n\",\"link\":\"http://127.0.0.1/x\","
				+ "\"picture\":\"http://127.0.0.1/p.png\"}", null);
		game.idle();
		Bundle posted = new Bundle();
		posted.putString("postId", "p1");
		facebookDialogAnswers(posted);
		assertEquals(Arrays.asList("{\"success\":1,\"callbackHandler\":7}"), game.receivedAs(23));

		// Action 2005 opens the request dialog. Its answer reaches the game under action 9017 with
		// result "0", and the uid list is empty because the answer holds only a request id.
		GameAPI.apiCall(2005, "{\"message\":\"come\"}", null);
		game.idle();
		Bundle sent = new Bundle();
		sent.putString("request", "r1");
		facebookDialogAnswers(sent);
		assertEquals(Arrays.asList("{\"code\":0,\"data\":{\"result\":\"0\",\"uid\":[]}}"), game.receivedAs(9017));
	}

	@Test
	public void bindLogsInToFacebookWithoutATokenElseAsksGraph() throws Exception
	{
		// The action 22 call records handler "5", then action 13 logs in. The reply under 22
		// appears only after the later 9035 login, with the handler turned into the number 5.
		GameAPI.apiCall(22, "{\"callbackHandler\":\"5\"}", null);
		GameAPI.apiCall(13, "{\"login_pluginid\":\"110002\"}", null);
		game.idle();
		game.facebookLogin(empire, "77");
		// Action 27 must clear the token, or the following 9035 would take the Graph path instead
		// of starting a login.
		GameAPI.apiCall(27, "", null);
		assertEquals(null, AccessToken.getCurrentAccessToken());
		GameAPI.apiCall(9035, "{\"callbackHandler\":\"5\"}", null);
		game.idle();
		game.facebookLogin(empire, "77");
		assertEquals(Arrays.asList("{\"userid\":\"77\",\"callbackHandler\":5}"), game.receivedAs(22));
		// with a token Graph is asked, and fails here: the game still hears, with no user id
		GameAPI.apiCall(9035, "{\"callbackHandler\":\"6\"}", null);
		// The Graph answer comes from another thread, so the loop idles until a second reply under
		// 22 has arrived.
		for (int i = 0; i < 50 && game.receivedAs(22).size() < 2; i++)
			game.idle();
		assertEquals("{\"userid\":\"\",\"callbackHandler\":6}", game.receivedAs(22).get(1));
	}

	/**
	 * Collects the message on the line after each "eventId = <id>" line under tag
	 * AnalyticsFacebook, which is that event's data. Stopping at size - 1 keeps i + 1 in range, so
	 * a marker on the last line is skipped.
	 */
	private List<String> events(String eventId)
	{
		List<String> data = new ArrayList<>();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AnalyticsFacebook");
		for (int i = 0; i + 1 < logs.size(); i++)
			if (logs.get(i).msg.equals("eventId = " + eventId))
				data.add(logs.get(i + 1).msg);
		return data;
	}

	@Test
	public void gameEventsGoToTheAnalyticsAndFacebookLogger() throws Exception
	{
		// Debug mode with APP_EVENTS logging makes the Facebook SDK write its app events to the
		// log, where the end of the test searches for the fb_mobile_* names.
		FacebookSdk.setIsDebugEnabled(true);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		String user = "{\"pid\":\"9\",\"gameid\":\"g9\",\"username\":\"ann\",\"userlv\":\"3\",\"zoneid\":\"2\"";
		// isnew 1 logs both a registration and a login, and isnew 0 logs only a login, which gives
		// one registration and two logins. Action 9026 logs user_update with the level, and 9029
		// logs the tutorial completion.
		GameAPI.apiCall(9024, user + ",\"isnew\":\"1\"}", null);
		GameAPI.apiCall(9024, user + ",\"isnew\":\"0\"}", null);
		GameAPI.apiCall(9026, user + "}", null);
		GameAPI.apiCall(9029, "", null);
		assertEquals(1, events("completed_registration").size());
		assertEquals(2, events("completed_login").size());
		assertTrue(events("user_update").get(0).contains("level=3"));
		assertEquals(1, events("completed_tutorial").size());

		GameAPI.apiCall(11, "{\"id\":\"gem1\",\"price\":4.99,\"currency\":\"USD\",\"goldnum\":\"50\",\"gameid\":\"g9\"}", null);
		// The pay result has code 0 and an empty platform_order_id, so completed_pay uses the game
		// order id o1 for both order ids, and vip_level is 0.
		IAPWrapper.onPayResult(null, 0, "{\"game_order_id\":\"o1\",\"platform_order_id\":\"\"}");
		String pay = events("completed_pay").get(0);
		assertTrue(pay, pay.contains("game_orderid=o1") && pay.contains("platform_orderid=o1") && pay.contains("vip_level=0"));
		// The Facebook app events are written as looper work, so the looper is idled before the
		// whole log is read.
		game.idle();
		String appEvents = ShadowLog.getLogs().toString();
		for (String fbEvent : new String[] { "fb_mobile_complete_registration", "fb_mobile_tutorial_completion", "fb_mobile_purchase" })
			assertTrue(fbEvent, appEvents.contains(fbEvent));
	}

	@Test
	public void forceUpdateOpensTheUrl()
	{
		// The force-update action starts a VIEW intent on the given URL at once, with no idling
		// needed.
		GameAPI.apiCall(9997, "{\"updateUrl\":\"http://127.0.0.1/app\"}", null);
		Intent view = shadowOf(empire).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/app", view.getDataString());
	}

	@Test
	public void actionsTheFacebookPluginDoesNotProvideAnswerEmpty()
	{
		// With only the Facebook plugin, these actions answer an empty string whatever their
		// params. Action 9037 instead calls a plugin function by name and logs that
		// showFriendsList does not exist.
		assertEquals("", GameAPI.apiCall(28, "{\"viplv\":1}", null));
		assertEquals("", GameAPI.apiCall(9041, "{\"parms\":{\"type\":\"2\"}}", null));
		assertEquals("", GameAPI.apiCall(9041, "{}", null));
		assertEquals("", GameAPI.apiCall(9019, "", null));
		GameAPI.apiCall(9037, "{\"parms\":\"{\\\"type\\\":\\\"1\\\"}\"}", null);
		assertTrue(ShadowLog.getLogs().toString().contains("callFunction showFriendsList failed: no such function"));
	}

	@Test
	public void quitEndsTheApp()
	{
		// A manager whose checkExit throws turns System.exit into a catchable exception that
		// carries the status. The empty checkPermission lets it be installed and lets everything
		// else through.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) { }

			@Override
			public void checkExit(int status) { throw new SecurityException("exit " + status); }
		});
		try
		{
			// Action 9999 is expected to reach System.exit(0). Afterwards the activity is
			// finishing and no user plugin id is selected.
			GameAPI.apiCall(9999, "", null);
		}
		catch (SecurityException e)
		{
			assertEquals("exit 0", e.getMessage());
		}
		finally
		{
			// Restoring the previous manager in finally keeps exit trapping from reaching later
			// tests.
			System.setSecurityManager(before);
		}
		assertTrue(empire.isFinishing());
		assertTrue(RSDKUser.getInstance().getPluginId().isEmpty());
	}
}
