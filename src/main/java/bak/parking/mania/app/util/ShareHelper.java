/*
 * Wraps the text and subject in a plain-text ACTION_SEND intent and shows it through a chooser
 * titled with the share string.
 */
package bak.parking.mania.app.util;

import android.app.Activity;
import android.content.Intent;

import res.R;

/**
 * Shares a text through the apps that accept ACTION_SEND.
 */
public final class ShareHelper
{
	public void share(Activity a, String subject, String text)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		a.startActivity(Intent.createChooser(intent, a.getString(R.string.share)));
	}
}
