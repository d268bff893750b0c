/*
 * Stand-in for the game's servers, on 127.0.0.1 (test scope: started by the tests and by the
 * start). It serves the RSDK login verification that UserWrapper.getAccessToken posts to:
 * it accepts a user with a pid and a platform token (for an Efun user, the sign the Efun server
 * made for that user id and timestamp), issues a session token of its own and
 * answers {"status":"ok","rsdk_ret":{...}}, and refuses anything else with {"status":"fail"}.
 */
package com.cyverex.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StubServer
{
	/** The port the app's settings (assets) name. */
	public static final int PORT = 18086;
	private static HttpServer server;

	/** Session tokens issued, by "server name:pid". */
	static final Map<String, String> TOKENS = new HashMap<>();

	/** Starts the server once; later calls keep the running one. */
	public static synchronized void start() throws IOException
	{
		if (server != null)
			return;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/rsdklogin", StubServer::rsdkLogin);
		EfunServer.register(server);
		server.start();
	}

	static void rsdkLogin(HttpExchange exchange) throws IOException
	{
		JSONObject reply = new JSONObject();
		try
		{
			JSONObject user = new JSONObject(form(exchange).getOrDefault("rsdk_param", ""));
			String name = user.optString("sdkserver_name");
			String pid = user.optString("pid");
			if (name.isEmpty() || pid.isEmpty() || user.optString("token").isEmpty())
			{
				reply.put("status", "fail").put("msg", "pid and token are needed");
			}
			else if (name.equals("efundgtw") && !EfunServer.sign(pid, user.optString("ext1")).equals(user.optString("token")))
			{
				reply.put("status", "fail").put("msg", "the Efun sign does not match");
			}
			else
			{
				String token = UUID.randomUUID().toString();
				TOKENS.put(name + ":" + pid, token);
				JSONObject ret = new JSONObject();
				ret.put("pid", pid);
				ret.put("pid_prefix", name.toUpperCase().substring(0, 2) + "_");
				ret.put("user_type", user.optString("user_type"));
				ret.put("nickname", user.optString("nickname"));
				ret.put("token", token);
				ret.put("custom_data", user.optString("custom_data"));
				reply.put("status", "ok").put("rsdk_ret", ret);
			}
		}
		catch (JSONException e)
		{
			send(exchange, 400, "rsdk_param is not JSON");
			return;
		}
		send(exchange, 200, reply.toString());
	}

	/** The url-encoded fields of the request body and query. */
	public static Map<String, String> form(HttpExchange exchange) throws IOException
	{
		String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null)
			text = text.isEmpty() ? query : text + "&" + query;
		Map<String, String> fields = new HashMap<>();
		for (String pair : text.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	public static void send(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(bytes);
		}
	}
}
