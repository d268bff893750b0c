/*
 * Checks the actions that answer at once from device, build, locale and config data, reading the
 * result straight from GameAPI.apiCall. Each test starts an Empire through the GameHarness rule
 * first, because the answers depend on it and on the config it loads. Some tests then replace
 * GameAPI.config or GameAPI.parent to reach the empty-config and missing-config paths.
 */
package com.cyverex.gameapi;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;

import com.cyverex.android.tank.Empire;
import com.cyverex.android.tank.GameHarness;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InfoActionsTest
{
	@Rule
	public final GameHarness game = new GameHarness();



	@Test
	public void informationActions()
	{
		Empire empire = game.startEmpire().get();
		assertEquals("googleplay", GameAPI.apiCall(9001, "", null));
		assertEquals("en_US", GameAPI.apiCall(9002, "", null));
		// Action 9007 joins brand, model and release with ";!;", while 9008 joins them with "__"
		// and strips every space.
		assertEquals(Build.BRAND + ";!;" + Build.MODEL + ";!;" + Build.VERSION.RELEASE, GameAPI.apiCall(9007, "", null));
		assertEquals((Build.BRAND + "__" + Build.MODEL + "__" + Build.VERSION.RELEASE).replace(" ", ""),
				GameAPI.apiCall(9008, "", null));
		// Action 9011 reads the named key as a string and returns null, not an empty string, when
		// the key is missing.
		assertEquals("100000000000001",
				GameAPI.apiCall(9011, "{\"key\":\"com.facebook.sdk.ApplicationId\",\"valuetype\":\"string\"}", null));
		assertEquals(null, GameAPI.apiCall(9011, "{\"key\":\"missing\",\"valuetype\":\"string\"}", null));
		// The language set by 9012 is the one 9014 reports back.
		GameAPI.apiCall(9012, "{\"language\":\"fr\"}", null);
		assertEquals("fr", GameAPI.apiCall(9014, "", null));
		assertEquals(Settings.Secure.getString(empire.getContentResolver(), Settings.Secure.ANDROID_ID),
				GameAPI.apiCall(9021, "", null));
		// iftest 0 and 1 choose the two load paths from the config, and any other value gives an
		// empty answer.
		assertEquals("http://127.0.0.1:18086/load/", GameAPI.apiCall(9023, "{\"iftest\":0}", null));
		assertEquals("http://127.0.0.1:18086/loadtest/", GameAPI.apiCall(9023, "{\"iftest\":1}", null));
		assertEquals("", GameAPI.apiCall(9023, "{\"iftest\":2}", null));
		assertEquals("1.0", GameAPI.apiCall(9025, "", null));
		assertEquals("1", GameAPI.apiCall(9030, "", null));
		assertEquals(Build.VERSION.RELEASE, GameAPI.apiCall(9079, "", null));
		// All four types from 1009000 to 1009003 answer the same server JSON, while an unknown
		// type such as 4242 answers empty.
		for (int type = 1009000; type <= 1009003; type++)
			assertEquals("{\"server\":\"tw\"}", GameAPI.apiCall(type, "", null));
		assertEquals("", GameAPI.apiCall(4242, "", null));
	}

	@Test
	public void emptyConfigValuesAreEmpty() throws Exception
	{
		game.startEmpire();
		// An empty rayloadpath element and a rayloadpathtest holding only a quote character both
		// give an empty path.
		GameAPI.config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
				"<config><rayloadpath/><rayloadpathtest>\"</rayloadpathtest></config>".getBytes()));
		assertEquals("", GameAPI.apiCall(9023, "{\"iftest\":0}", null));
		assertEquals("", GameAPI.apiCall(9023, "{\"iftest\":1}", null));
	}

	@Test
	public void deviceIdNeedsThePhoneStatePermission() throws Exception
	{
		// The id is set on the application's telephony manager before the empire starts.
		ShadowTelephonyManager phone = shadowOf(RuntimeEnvironment.getApplication()
				.getSystemService(android.telephony.TelephonyManager.class));
		phone.setDeviceId("356938035643809");
		game.startEmpire();
		assertEquals("356938035643809", GameAPI.apiCall(9560, "", null));

		// With READ_PHONE_STATE denied and the empire started again, 9560 answers empty instead of
		// the id.
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
		game.startEmpire();
		assertEquals("", GameAPI.apiCall(9560, "", null));
	}

	@Test
	public void missingConfigReports10WithCode2()
	{
		game.startEmpire();
		// Clearing the replies drops anything from the first start, so only the report from the
		// second init is checked.
		game.received.clear();
		// An activity without assets makes initConfig find no config.xml, and it reports action 10
		// with code 2 and a message.
		GameAPI.parent = Robolectric.buildActivity(NoAssets.class).get();
		GameAPI.initConfig();
		game.idle();
		assertEquals(Arrays.asList("{\"code\":2,\"message\":\"config.xml not found!\"}"), game.receivedAs(10));
	}

	/** An app whose assets hold no config. */
	public static class NoAssets extends Activity
	{
		@Override
		public AssetManager getAssets()
		{
			// A freshly made AssetManager holds none of the app's assets.
			return new AssetManager();
		}
	}
}
