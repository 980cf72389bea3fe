package bak.parking.mania.app.chat;

import bak.parking.mania.app.wikiApplication;

/**
 * Reads and clears the ignore flag of a chat user through the app's ignore list.
 */
public final class IgnoreHelper
{
	public static void removeIgnore(String userId)
	{
		wikiApplication.ignoreList.clearIgnore(userId);
	}

	public static boolean isIgnored(String userId)
	{
		return wikiApplication.ignoreList.isIgnored(userId);
	}
}
