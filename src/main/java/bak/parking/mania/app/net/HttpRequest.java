/*
 * Runs each request on a new background thread, keeps it in a shared pending list, and hands the
 * result back to a ChatCallback through runOnUiThread. send builds the address, registers the
 * request and starts it. execute connects, reads the whole body into memory and reports progress.
 * complete sets the status and stream, removes the request from the pending list and calls the
 * callback. Status stays 0 until completion, and getInputStream is null unless a non-empty body
 * arrived.
 */
package bak.parking.mania.app.net;

import android.app.Activity;

import bak.parking.mania.app.util.TabHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Vector;

/**
 * One request to the server, run on its own thread and reported back on the activity's UI thread.
 */
public final class HttpRequest
{
	/**
	 * Threads share this list, so every access locks it. A request stays in it from send until its
	 * completion runs on the UI thread.
	 */
	private static final Vector pending = new Vector();

	public final Activity activity;
	private final ChatCallback callback;
	private final String url;
	private final String query;
	private final boolean post;
	private final int timeoutMs;
	private final long tag;
	private int status = 0;
	private DataInputStream inputStream;

	private HttpRequest(ChatCallback cb, Activity a, String url, String query, boolean post, int timeoutMs, long tag)
	{
		this.callback = cb;
		this.activity = a;
		this.url = url;
		this.query = query;
		this.post = post;
		this.timeoutMs = timeoutMs;
		this.tag = tag;
	}

	public static HttpRequest send(ChatCallback cb, Activity a, String serverUrl, String query, boolean prepare, boolean post, int timeoutMs, long tag)
	{
		String url = serverUrl;
		// For POST the address is the bare server URL and the query is sent as the body.
		if (!post)
			url = serverUrl + (prepare ? TabHelper.prepareQuery(query) : query);

		final HttpRequest request = new HttpRequest(cb, a, url, query, post, timeoutMs, tag);
		// The request is registered before its thread starts, so a pending check made right after
		// send already sees it.
		synchronized (pending) {
			pending.add(request);
		}
		new Thread(new Runnable() {
			public void run() {
				request.execute();
			}
		}).start();
		return request;
	}

	public static Vector pendingRequests()
	{
		synchronized (pending) {
			// Returns a copy, so callers can iterate over it while requests finish.
			return new Vector(pending);
		}
	}

	public int getStatus()
	{
		return status;
	}

	public long getTag()
	{
		return tag;
	}

	public DataInputStream getInputStream()
	{
		return inputStream;
	}

	private void execute()
	{
		HttpURLConnection conn;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeoutMs);
			conn.setReadTimeout(timeoutMs);
			if (post) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			conn.connect();
		} catch (SocketTimeoutException e) {
			complete(3, null);
			return;
		} catch (IOException e) {
			complete(1, null);
			return;
		}

		// Stays 2 for HTTP codes of 400 and above, for read errors and for empty bodies. Only a
		// non-empty body gives 4.
		int result = 2;
		byte[] body = null;
		try {
			if (conn.getResponseCode() < 400) {
				int length = conn.getContentLength();
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
					// Progress is reported only when the server sent a length. The long multiply
					// keeps large sizes from overflowing: 4096 of 10000 bytes gives 40.
					if (length > 0)
						progress((int) (out.size() * 100L / length));
				}
				in.close();
				if (out.size() > 0) {
					body = out.toByteArray();
					result = 4;
				}
			}
		} catch (SocketTimeoutException e) {
			result = 3;
		} catch (IOException e) {
			result = 2;
		}
		conn.disconnect();
		complete(result, body);
	}

	private void progress(final int done)
	{
		activity.runOnUiThread(new Runnable() {
			public void run() {
				callback.onRequestProgress(HttpRequest.this, done);
			}
		});
	}

	private void complete(final int result, final byte[] body)
	{
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Stream and status are set before the request leaves the pending list, so anyone
				// who sees the list empty also sees the final status.
				if (body != null)
					inputStream = new DataInputStream(new ByteArrayInputStream(body));
				status = result;
				synchronized (pending) {
					pending.remove(HttpRequest.this);
				}
				callback.onRequestComplete(HttpRequest.this);
			}
		});
	}
}
