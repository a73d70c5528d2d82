// Stand-in for the maker's utility library com.encore.libs: synchronous form POST over HttpURLConnection.
package com.encore.libs.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class WebUtils {

	public static final int TIME_OUT = 15000;

	/**
	 * Posts params ("k=v&k=v", sent as they are) to url and returns the body.
	 * An answer other than HTTP 200 throws IOException; a time-out throws SocketTimeoutException.
	 */
	public static String doPost(String url, String params) throws IOException {
		byte[] body = params == null ? new byte[0] : params.getBytes(StandardCharsets.UTF_8);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(body);
			} finally {
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					bytes.write(buf, 0, n);
				}
				return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
