/*
 * JUnit rule that resets static plugin state and captures System.out while still echoing it. It
 * also offers steps that drive the app: start-up through the splash, idling the main looper, and
 * playing Facebook's login and Graph replies offline. Lines carrying the game prefix are kept in
 * received, which receivedAs filters by type. holdGraph must come before the code that issues
 * Graph requests, and answerGraph after it.
 */
package com.cyverex.android.tank;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphRequestBatch;

import com.cyverex.gameapi.GameAPI;
import com.cyverex.stubs.StubServer;
import com.peltetra.framework.java.RSDK;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executor;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The phone's and the game's part in a test: starts the app as the splash does, and records what
 * the game receives (the native stand-in prints "game <- TYPE DATA").
 */
public class GameHarness extends ExternalResource
{
	public final List<String> received = new ArrayList<>();
	/** Every line printed, as the stand-in servers print what they "send". */
	public final StringBuffer printed = new StringBuffer();
	private PrintStream original;
	/**
	 * Facebook's executor from before holdGraph; it stays null if holdGraph never ran, and after()
	 * then leaves the executor alone.
	 */
	private Executor graphExecutor;
	private final List<GraphRequestAsyncTask> graph = new ArrayList<>();

	@Override
	protected void before() throws Exception
	{
		original = System.out;
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
				Manifest.permission.READ_PHONE_STATE);
		shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
		// a new process: the plugins' static state starts over
		setStatic("com.peltetra.framework.FacebookWrapper", "mIsInited", false);
		setStatic("com.peltetra.framework.FacebookWrapper", "needEmailWhenlogin", false);
		setStatic("com.peltetra.framework.EfunWrapper", "mIsInited", false);
		setStatic("com.peltetra.framework.EfunWrapper", "sIsLogined", false);
		setStatic("com.peltetra.framework.EfunWrapper", "mIsToolBar", false);
		setStatic("com.peltetra.framework.UserEfun", "mUserInfo", null);
		// A test can leave this false, as the back-key test in StartTest does, so it is reset
		// here.
		GameAPI.checkIfCanClickRet = true;
		RSDK.getInstance().release();
		// The stream receives single bytes and holds a line until '\n'; line.toString() then
		// decodes it with the default charset.
		System.setOut(new PrintStream(new OutputStream() {
			private final ByteArrayOutputStream line = new ByteArrayOutputStream();

			@Override
			public void write(int b)
			{
				original.write(b);
				if (b != '\n')
					line.write(b);
				else
				{
					String text = line.toString();
					line.reset();
					printed.append(text).append('\n');
					if (text.startsWith("game <- "))
						received.add(text.substring(8).trim());
				}
			}
		}, true));
	}

	public static void setStatic(String className, String field, Object value) throws Exception
	{
		// getDeclaredField finds only fields declared on that exact class; set takes null as the
		// target because the field is static, and it fails on a static final field.
		Field f = Class.forName(className).getDeclaredField(field);
		f.setAccessible(true);
		f.set(null, value);
	}

	public ActivityController<Empire> startEmpire()
	{
		GameSplashActivity splash = Robolectric.setupActivity(GameSplashActivity.class);
		// 2.5 s of looper time lets the splash's delayed work run before its next activity is
		// read.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2500));
		Intent next = shadowOf(splash).getNextStartedActivity();
		ActivityController<Empire> empire = Robolectric.buildActivity(Empire.class, next).setup();
		idle();
		return empire;
	}

	/** Runs the main thread until it is idle, waiting for the servers' answers. */
	public void idle() throws RuntimeException
	{
		// The real sleeps give server threads wall time to post their replies, which the following
		// idle() then runs.
		for (int i = 0; i < 4; i++)
		{
			shadowOf(getMainLooper()).idle();
			try
			{
				Thread.sleep(60);
			}
			catch (InterruptedException e)
			{
				throw new RuntimeException(e);
			}
		}
		shadowOf(getMainLooper()).idle();
	}

	/** What the game received as this action type, in order. */
	public List<String> receivedAs(int type)
	{
		List<String> data = new ArrayList<>();
		for (String r : received)
		{
			// Splits at the first space only; an entry with just a type yields "" as its data.
			String[] parts = r.split(" ", 2);
			if (parts[0].equals(String.valueOf(type)))
				data.add(parts.length > 1 ? parts[1] : "");
		}
		return data;
	}

	/** Plays Facebook's login screen: the pending login succeeds for this Facebook user. */
	public void facebookLogin(Activity activity, String userId) throws Exception
	{
		// Reads the next activity started for a result, which must be Facebook's login screen; any
		// other activity queued before it would be taken instead.
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		Parcelable request = login.intent.getParcelableExtra("request");
		AccessToken token = new AccessToken("fb-token-" + userId, "100000000000001", userId,
				Arrays.asList("public_profile"), null, AccessTokenSource.WEB_VIEW, null, null);
		// createTokenResult is not public; the lookup uses the request's runtime class, which must
		// equal the declared parameter type.
		Method result = Class.forName("com.facebook.login.LoginClient$Result").getDeclaredMethod("createTokenResult",
				request.getClass(), AccessToken.class);
		result.setAccessible(true);
		Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result",
				(Parcelable) result.invoke(null, request, token));
		// Returns RESULT_OK as the login screen would, then idles so the SDK's callbacks run.
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, data);
		idle();
	}

	/** From now on Graph requests (AsyncTasks, whose future knows its task) wait for answerGraph. */
	public void holdGraph()
	{
		graphExecutor = FacebookSdk.getExecutor();
		FacebookSdk.setExecutor(task -> {
			try
			{
				// The synthetic this$0 field links the submitted runnable to its enclosing object;
				// a runnable without that field throws and falls through to the saved executor.
				Field owner = task.getClass().getDeclaredField("this$0");
				owner.setAccessible(true);
				// Held tasks never start; answerGraph runs their request batches directly instead.
				if (owner.get(task) instanceof GraphRequestAsyncTask graphTask)
				{
					graph.add(graphTask);
					return;
				}
			}
			catch (ReflectiveOperationException notAnAsyncTask)
			{
			}
			graphExecutor.execute(task);
		});
	}

	/** Answers every held Graph request with this HTTP status and body, as there is no network. */
	public void answerGraph(final int code, final String body) throws Exception
	{
		Method requests = GraphRequestAsyncTask.class.getDeclaredMethod("getRequests");
		requests.setAccessible(true);
		for (GraphRequestAsyncTask task : graph)
		{
			// A connection that never opens a socket and returns the same code and body on both
			// the success stream and the error stream.
			HttpURLConnection answer = new HttpURLConnection(new URL("https://graph.facebook.com/")) {
				public int getResponseCode() { return code; }
				public InputStream getInputStream() { return new ByteArrayInputStream(body.getBytes()); }
				public InputStream getErrorStream() { return getInputStream(); }
				public void connect() {}
				public void disconnect() {}
				public boolean usingProxy() { return false; }
			};
			// Runs the batch over that connection on the calling thread; the idle() below then
			// runs anything the batch posted.
			GraphRequest.executeConnectionAndWait(answer, (GraphRequestBatch) requests.invoke(task));
		}
		graph.clear();
		idle();
	}

	@Override
	protected void after()
	{
		// ExternalResource calls after() in a finally block, so stdout is restored even when a
		// test fails.
		System.setOut(original);
		if (graphExecutor != null)
			FacebookSdk.setExecutor(graphExecutor);
	}
}
