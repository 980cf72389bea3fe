/*
 * Checks that ignoring a chat user from the profile popup hides that user's messages in the chat
 * list, and that unignoring brings them back. The chat activity opens the popup for a result. The
 * test builds the popup itself from the started intent, flips the ignore state through the confirm
 * dialog with toggle, and hands the result back with deliver so the chat redraws. The ignore state
 * is held in wikiApplication.ignoreList, so a popup built again from the same intent shows the
 * state the last one left.
 */
package bak.parking.mania.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import bak.parking.mania.app.ServerTestBase;
import bak.parking.mania.app.wikiApplication;
import res.R;

public class IgnoreTest extends ServerTestBase {
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Clicks the ignore button, confirms with the dialog's positive button and runs pending
	 * main-looper work, then returns the button's new label, which alternates between Ignore and
	 * Unignore on each call.
	 */
	static String toggle(Activity popup) {
		popup.findViewById(R.id.ignore_button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return text(popup, R.id.ignore_button);
	}

	/**
	 * Returns an OK result with no data to the chat and reads the text of row 0, which holds bob's
	 * message; it reads empty while bob is ignored.
	 */
	static String deliver(wiki_Chat chat, IntentForResult started) {
		shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		return ChatTest.row(chat, 0, R.id.message_text);
	}

	@Test
	public void ignoreHidesTheUsersMessagesUntilUnignored() throws Exception {
		wiki_Chat chat = Robolectric.buildActivity(wiki_Chat.class).setup().get();
		await();
		// The sender is switched through the static user name, so row 0 is bob's message and row 1
		// is alice's.
		wikiApplication.userName = "bob";
		ChatTest.send(chat, "secret");
		await();
		wikiApplication.userName = "alice";
		ChatTest.send(chat, "hey");
		await();

		chat.messageList.getChildAt(0).findViewById(R.id.message_user_name).performClick();
		IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
		assertEquals(52, started.requestCode);
		assertEquals("", started.intent.getStringExtra("ProfMsg"));
		Activity popup = Robolectric.buildActivity(wiki_Chat_ProfilePopup.class, started.intent).setup().get();
		assertEquals("bob", text(popup, R.id.user_id_text));
		assertEquals("Ignore", text(popup, R.id.ignore_button));
		assertEquals("Unignore", toggle(popup));
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
		assertEquals("", deliver(chat, started));
		assertEquals("hey", ChatTest.row(chat, 1, R.id.message_text));

		popup = Robolectric.buildActivity(wiki_Chat_ProfilePopup.class, started.intent).setup().get();
		assertEquals("Unignore", text(popup, R.id.ignore_button));
		assertEquals("Ignore", toggle(popup));
		assertEquals("Unignore", toggle(popup));
		// Ignoring again after an unignore leaves one entry for bob, not two.
		assertEquals(1, wikiApplication.ignoreList.queryIgnore("bob").getCount());
		assertEquals("", deliver(chat, started));
		assertEquals("Ignore", toggle(popup));
		assertEquals("secret", deliver(chat, started));
	}
}
