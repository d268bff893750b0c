/*
 * Tests the login verification path from UserWrapper to a stub HTTP server and back, and the
 * dialog login of DebugWrapper. post sends a token request through UserWrapper.getAccessToken and
 * polls the main looper until the listener answers, and EfunPluginsTest reuses it. Replies are
 * read by handlerLoginDataFromServer, and callback records every success or failure as a "code
 * msg" string in results.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.cyverex.stubs.StubServer;
import com.peltetra.Util.SdkHttpListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginVerificationTest
{
	/**
	 * Both callbacks write the same "code msg" form, so tests tell success from failure only by
	 * the code.
	 */
	private final List<String> results = new ArrayList<>();
	private final ILoginCallback callback = new ILoginCallback() {
		public void onSuccessed(int code, String msg) { results.add(code + " " + msg); }
		public void onFailed(int code, String msg) { results.add(code + " " + msg); }
	};

	@Before
	public void setUp() throws Exception
	{
		// The stub server must be running, and oauthLoginServer must point at its rsdklogin path,
		// before any post.
		StubServer.start();
		Wrapper.getDeveloperInfo().put("oauthLoginServer", "http://127.0.0.1:" + StubServer.PORT + "/rsdklogin");
	}

	static String post(Hashtable<String, String> params) throws Exception
	{
		// The answer may come from another thread, so the loop sleeps 20 ms and drains the main
		// looper up to 100 times, about two seconds in all. If nothing has come by then, get(0)
		// throws.
		List<String> answer = new ArrayList<>();
		UserWrapper.getAccessToken(null, params, new SdkHttpListener() {
			public void onResponse(String response) { answer.add(response); }
			public void onError() { answer.add("error"); }
		});
		for (int i = 0; i < 100 && answer.isEmpty(); i++)
		{
			Thread.sleep(20);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		return answer.get(0);
	}

	@Test
	public void serverVerifiesTheUserAndTheReplyIsRead() throws Exception
	{
		// The values 42 and "2" come back from the server as pid and user type, with prefix FA_.
		String ok = post(UserWrapper.getAccessTokenInfo("facebook", "t1", "", "42", "ann", "2", "", "", "", "", "", "", ""));
		LoginCallbackDataInfo info = UserWrapper.handlerLoginDataFromServer(ok);
		assertEquals("42", info.pid);
		assertEquals("FA_", info.pid_prefix);
		assertEquals("2", info.user_type);
		// toString writes the same token back out as JSON.
		assertEquals(info.token, new JSONObject(info.toString()).getString("token"));

		// Without a token the server refuses, and handlerLoginDataFromServer returns null and
		// reports code 5 with the whole reply to the callback. A reply that is not JSON also
		// yields null.
		String refused = post(UserWrapper.getAccessTokenInfo("facebook", "", "", "42", "", "2", "", "", "", "", "", "", ""));
		assertNull(UserWrapper.handlerLoginDataFromServer(refused, callback));
		assertEquals("5 " + refused, results.get(0));
		assertNull(UserWrapper.handlerLoginDataFromServer("<html>"));

		Hashtable<String, String> nowhere = UserWrapper.getAccessTokenInfo("facebook", "t", "", "1", "", "", "", "", "", "", "", "", "");
		// A server_url in the params is used instead of the configured server. With nothing
		// answering there, the listener's onError is heard.
		nowhere.put("server_url", "http://127.0.0.1:9/rsdklogin");
		assertEquals("error", post(nowhere));
	}

	private void dialogLogin(String user, String password)
	{
		// userLogin shows an AlertDialog. Its fields are looked up by resource name at run time,
		// and the positive button submits them.
		DebugWrapper.getInstance().userLogin(callback);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(dialog.getContext().getResources().getIdentifier("rsdk_login_username", "id",
				dialog.getContext().getPackageName()))).setText(user);
		((EditText) dialog.findViewById(dialog.getContext().getResources().getIdentifier("rsdk_login_password", "id",
				dialog.getContext().getPackageName()))).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void debugLoginDialogThenItsServerLogin() throws Exception
	{
		Activity activity = Robolectric.setupActivity(Activity.class);
		activity.setTheme(android.R.style.Theme_DeviceDefault);
		DebugWrapper.getInstance().initSDK(activity, Wrapper.getDeveloperInfo(), null, callback);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// remove(0) consumes each result, so every later check reads the next one in order.
		assertEquals("0 init success", results.remove(0));

		// An empty user name fails with code 5. A filled one succeeds with code 2 and a JSON
		// message whose rsdk_ret holds the pid, and the prefixed id becomes TEST_u1.
		dialogLogin("", "secret");
		assertEquals("5 帐号或密码不能为空", results.remove(0));
		dialogLogin("u1", "secret");
		String login = results.remove(0);
		assertEquals("2", login.substring(0, 1));
		assertEquals("u1", new JSONObject(login.substring(2)).getJSONObject("rsdk_ret").getString("pid"));
		assertEquals("TEST_u1", DebugWrapper.getInstance().getUserIDWithPrefix());

		// getAccessToken then verifies with the server, and once its answer lands the prefixed id
		// changes to DE_u1.
		DebugWrapper.getInstance().getAccessToken(callback);
		for (int i = 0; i < 100 && results.isEmpty(); i++)
		{
			Thread.sleep(20);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		assertEquals("DE_u1", DebugWrapper.getInstance().getUserIDWithPrefix());
		assertEquals("u1", new JSONObject(results.get(0).substring(2)).getString("pid"));
	}
}
