/*
 * Runs the whole app as a scripted session inside one Robolectric method. StubServer is started,
 * the application gets permissions and device identifiers, and the splash runs until it starts
 * Empire. Each input line then becomes one GameAPI.apiCall, followed by settle() and a drain of
 * the activities Empire started.
 */
package com.cyverex.android.tank;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.stubs.StubServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the app on Robolectric as the phone, which has an Android id and a device id, with
 * the stand-in servers running. The splash
 * hands over to Empire, then the game's part is played from a list of actions, one a line as
 * "TYPE JSON", read from the file named by -Dactions or from standard input. Each return value is
 * printed as "apiCall TYPE -> VALUE", each response the game receives as "game <- TYPE DATA", each
 * screen the app opens as "app opens INTENT".
 * Action 9999 ends it, as it ends the app. Not a test: run through JUnitCore by the README.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart
{
	@Test
	public void play() throws Exception
	{
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_PHONE_STATE);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5c1a7e3b9d204f68");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// bindService for this action returns false, so the advertising-id lookup cannot connect
		// to a service.
		shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");

		GameSplashActivity splash = Robolectric.setupActivity(GameSplashActivity.class);
		System.out.println("splash shown");
		// This is looper time rather than wall time: 2.5 s lets the splash's delayed posts run
		// before its started intent is read.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent next = shadowOf(splash).getNextStartedActivity();
		System.out.println("splash hands over to " + next.getComponent().getShortClassName());
		// Built from the splash's own intent, so Empire sees its extras; setup() runs it until it
		// is resumed and visible.
		Empire empire = Robolectric.buildActivity(Empire.class, next).setup().get();
		settle();

		String file = System.getProperty("actions", "");
		BufferedReader in = new BufferedReader(
				file.isEmpty() || file.startsWith("$") ? new InputStreamReader(System.in) : new FileReader(file));
		for (String line; (line = in.readLine()) != null;)
		{
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			// The limit of 2 splits only at the first run of whitespace, so the JSON may contain
			// spaces; a line with just a type passes "".
			String[] parts = line.split("\\s+", 2);
			int type = Integer.parseInt(parts[0]);
			String ret = GameAPI.apiCall(type, parts.length > 1 ? parts[1] : "", null);
			System.out.println("apiCall " + type + " -> " + ret);
			settle();
			// getNextStartedActivity removes each intent it returns, so the loop empties the queue
			// and no screen is printed twice.
			for (Intent opened; (opened = shadowOf(empire).getNextStartedActivity()) != null;)
				System.out.println("app opens " + opened);
		}
	}

	/** Lets the main thread, and what the servers answer, run for a while. */
	private static void settle() throws InterruptedException
	{
		// Each round pairs 200 ms of looper time with 100 ms of real sleep, so server threads can
		// post answers that the next round runs; the final idle() runs whatever is left.
		for (int i = 0; i < 5; i++)
		{
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(100);
		}
		shadowOf(getMainLooper()).idle();
	}
}
