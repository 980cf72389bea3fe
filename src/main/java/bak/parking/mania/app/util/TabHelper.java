/*
 * Adds a tab whose indicator is a plain label and whose content is an intent. It also builds query
 * suffixes, and prepareQuery only prefixes "?".
 */
package bak.parking.mania.app.util;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Adds tabs and builds the query part of server addresses.
 */
public final class TabHelper
{
	public static void addTab(Activity a, TabHost host, String tag, Intent intent, String label)
	{
		host.addTab(host.newTabSpec(tag).setIndicator(label).setContent(intent));
	}

	public static String prepareQuery(String query)
	{
		return "?" + query;
	}

	public static String urlEncode(String s)
	{
		try {
			// UTF-8 is always supported, so the wrap into RuntimeException is not expected to run.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
