/*
 * Stand-in for the Norvofen account SDK: its HTTP helper. A real HTTP request with the fields
 * form-encoded (in the body for "post", in the query otherwise).
 */
package com.norvofen.union.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpUtil {
	private static final int TIMEOUT_MS = 10000;

	/** Returns the answer's body, or null when the request fails. */
	public static String request(String url, HashMap<String, String> params, String method) {
		try {
			StringBuilder form = new StringBuilder();
			for (Map.Entry<String, String> p : params.entrySet()) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
			}
			boolean post = "post".equalsIgnoreCase(method);
			HttpURLConnection conn = (HttpURLConnection) new URL(post || form.length() == 0 ? url
					: url + (url.contains("?") ? "&" : "?") + form).openConnection();
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(form.toString().getBytes("UTF-8"));
				}
			}
			try (InputStream in = conn.getInputStream()) {
				return new String(in.readAllBytes(), "UTF-8");
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
