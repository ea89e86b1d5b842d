/*
 * Stand-in for the Norvofen account platform's server (sdk.example, which NorvofenDemo posts to): a
 * sign-in service on a free loopback port. The SDK's HttpUtil reaches it as the JVM's HTTP proxy
 * (http.proxyHost/http.proxyPort), so the adapter's addresses stay as written. It answers the lt user
 * login (/user/platlogin) for the user name in plat_data, with the uid made from the platform and that
 * name; a post with no user name fails. An order (/order/allplat) is answered as not paid: no order is
 * made. Anything else is 404.
 */
package com.norvofen.union.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NorvofenServer {

	/** Starts the service on a free loopback port and makes it the JVM's HTTP proxy (http.proxyHost/http.proxyPort). */
	public static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				NorvofenServer.handle(ex);
			}
		});
		server.start();
		System.setProperty("http.proxyHost", server.getAddress().getAddress().getHostAddress());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (!"POST".equals(ex.getRequestMethod())) {
				answer(ex, 404, null);
			} else if (path.equals("/user/platlogin")) {
				answer(ex, 200, login(form(ex)));
			} else if (path.equals("/order/allplat")) {
				answer(ex, 200, new JSONObject().put("status", 0).put("orderId", "").put("msg", "未支付"));
			} else {
				answer(ex, 404, null);
			}
		} catch (JSONException e) {
			answer(ex, 500, null);
		}
	}

	/** {status: 1, content: {uid}, platform_data: {platform_uid}} for plat_data.user_name, else status 0. */
	private static JSONObject login(Map<String, String> form) throws JSONException {
		String name = "";
		try {
			name = new JSONObject(form.containsKey("plat_data") ? form.get("plat_data") : "{}").optString("user_name").trim();
		} catch (JSONException e) {
			// plat_data is not JSON: no user name
		}
		if (name.isEmpty()) {
			return new JSONObject().put("status", 0).put("msg", "用户名为空");
		}
		return new JSONObject().put("status", 1)
				.put("content", new JSONObject().put("uid", form.get("plat_type") + "_" + name))
				.put("platform_data", new JSONObject().put("platform_uid", name));
	}

	/** The form-encoded fields of the request body. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}

	private static void answer(HttpExchange ex, int status, JSONObject json) throws IOException {
		byte[] body = json == null ? new byte[0] : json.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
