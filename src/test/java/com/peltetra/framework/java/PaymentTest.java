/*
 * Checks how action 11 reaches pay plugins through PaymentManager and RSDKIAP, and how results
 * come back. PayPlugin registers itself with RSDKIAP when built and records each info table in
 * paid, so a test decides which plugins exist. Results enter either through
 * IAPWrapper.onPayResult, after which a new payment is accepted, or through
 * PaymentManager.onPurchaseResult, which sends replies to the game.
 */
package com.peltetra.framework.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.cyverex.android.tank.Empire;
import com.cyverex.android.tank.GameHarness;
import com.cyverex.gameapi.GameAPI;
import com.cyverex.gameapi.PaymentManager;
import com.cyverex.gameapi.util.ActionListener;
import com.cyverex.gameapi.util.StoreItem;
import com.peltetra.framework.IAPWrapper;
import com.peltetra.framework.InterfaceIAP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest
{
	@Rule
	public final GameHarness game = new GameHarness();
	private Empire empire;
	/**
	 * Info tables given to any PayPlugin, in call order, and its size counts the payments.
	 */
	private final List<Hashtable<String, String>> paid = new ArrayList<>();

	/** A pay plugin of the game's config. */
	private class PayPlugin implements InterfaceIAP
	{
		private final String id;

		PayPlugin(String id)
		{
			this.id = id;
			// Registering in the constructor means building a PayPlugin is all a test needs to add
			// a plugin.
			RSDKIAP.getInstance().add(id, this);
		}

		public String getPluginId() { return id; }
		public String getPluginVersion() { return "1"; }
		public String getSDKVersion() { return "1"; }
		public void setDebugMode(boolean debug) { }
		public String getOrderId() { return ""; }

		public void payForProduct(Hashtable<String, String> info)
		{
			paid.add(info);
		}
	}

	@Before
	public void setUp() throws Exception
	{
		empire = game.startEmpire().get();
	}


	private static final String ITEM = "{\"id\":\"gem1\",\"name\":\"Gems\",\"price\":4.99,\"zoneid\":\"2\",\"gameid\":\"g9\","
			+ "\"goldnum\":\"50\",\"currency\":\"USD\",\"pid\":\"p9\"";

	@Test
	public void purchaseGoesToTheOnlyPayPluginAndResultsToTheGame()
	{
		new PayPlugin("000095");
		assertEquals("", GameAPI.apiCall(11, ITEM + "}", null));
		// The item maps to Product_Id and Product_Price, and EXT carries the id as
		// Platform_Product_Id in JSON.
		Hashtable<String, String> info = paid.get(0);
		assertEquals("gem1", info.get("Product_Id"));
		assertEquals("4.99", info.get("Product_Price"));
		assertEquals("{\"Platform_Product_Id\":\"gem1\"}", info.get("EXT"));

		// one payment at a time, until the plugin's result resets the state
		GameAPI.apiCall(11, ITEM + "}", null);
		assertEquals(1, paid.size());
		IAPWrapper.onPayResult(null, 1, "failed");
		GameAPI.apiCall(11, ITEM + "}", null);
		assertEquals(2, paid.size());

		// Codes 0 and 1 reach the game as action 11 replies with an empty paymenttype, while code
		// 2 sends nothing.
		PaymentManager.instance().onPurchaseResult(0, null);
		PaymentManager.instance().onPurchaseResult(1, null);
		PaymentManager.instance().onPurchaseResult(2, null);
		game.idle();
		assertEquals(Arrays.asList("{\"code\":0,\"data\":{\"paymenttype\":\"\"}}", "{\"code\":1,\"data\":{\"paymenttype\":\"\"}}"),
				game.receivedAs(11));
		// After a failed pay result resets the state, result 103 makes a third payment without a
		// new action 11 call.
		IAPWrapper.onPayResult(null, 1, "failed");
		PaymentManager.instance().onPurchaseResult(103, null);
		assertEquals(3, paid.size());
	}

	@Test
	public void payPluginChoiceAndPaymentTypes() throws Exception
	{
		new PayPlugin("000095");
		new PayPlugin("000096");
		// With two plugins and no pay_pluginid the call only shows a toast, and naming 000096 then
		// picks that plugin.
		GameAPI.apiCall(11, ITEM + "}", null);
		assertEquals("multi payment id,but no effective payment plugin id", ShadowToast.getTextOfLatestToast());
		assertTrue(paid.isEmpty());
		GameAPI.apiCall(11, ITEM + ",\"pay_pluginid\":\"000096\"}", null);
		assertEquals(1, paid.size());

		List<Integer> heard = new ArrayList<>();
		ActionListener listener = (type, response) -> heard.add(response.optInt("code"));
		// Purchases with paymenttype other or gate2play return empty and reach no plugin, so paid
		// stays at 1, and the listener hears code 0 from the next result.
		assertEquals("", PaymentManager.instance().purchase(new StoreItem(new JSONObject(ITEM + ",\"paymenttype\":\"other\"}")), listener));
		assertEquals("", PaymentManager.instance().purchase(new StoreItem(new JSONObject(ITEM + ",\"paymenttype\":\"gate2play\"}")), listener));
		assertEquals(1, paid.size());
		PaymentManager.instance().onPurchaseResult(0, null);
		assertEquals(Arrays.asList(0), heard);
	}

	@Test
	public void loginGoesToTheOnlyUserPlugin()
	{
		// With 000095 removed, only the Facebook plugin is left, so action 13 without params logs
		// in through it.
		RSDKUser.getInstance().plugins.remove("000095");
		GameAPI.apiCall(13, "", null);
		game.idle();
		assertEquals("com.facebook.FacebookActivity", shadowOf(empire).getNextStartedActivityForResult().intent
				.getComponent().getClassName());
	}
}
