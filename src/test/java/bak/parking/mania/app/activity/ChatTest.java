/*
 * Checks the chat screen against the test server. Messages from two users come back in order, and
 * blank text or a missing user name is refused with a dialog. The name can be set through the
 * preference and text-entry screens. Sign-in without a session blocks sending, one Enter press
 * sends once, and a display name containing an ampersand arrives intact. send types into the input
 * and presses the send button, and row reads a text view from a visible list row.
 */
package bak.parking.mania.app.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import bak.parking.mania.app.ServerTestBase;
import bak.parking.mania.app.wikiApplication;
import bak.parking.mania.app.model.ChatMessage;
import bak.parking.mania.app.net.HttpRequest;
import res.R;
import stubs.SignInService;

public class ChatTest extends ServerTestBase {
	static void send(wiki_Chat chat, String text) {
		((TextView) chat.findViewById(R.id.message_input)).setText(text);
		chat.findViewById(R.id.send_button).performClick();
	}

	static String row(wiki_Chat chat, int pos, int id) {
		// getChildAt counts only visible rows, so the adapter position is shifted by the first
		// visible one: position 5 with first visible 3 is child 2.
		return ((TextView) chat.messageList.getChildAt(pos - chat.messageList.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	@Test
	public void messagesFromTwoUsersAreSentAndReadBackInOrder() throws Exception {
		wiki_Chat chat = Robolectric.buildActivity(wiki_Chat.class).setup().get();
		await();
		wikiApplication.userName = "alice";
		send(chat, "hello");
		HttpRequest sending = chat.pendingRequest;
		// Polls only this request instead of calling await, so the message-sent status can be
		// checked before the requests that follow change it to messages-loaded.
		while (sending.getStatus() == 0) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(chat.getString(R.string.message_sent), chat.statusText.getText().toString());
		// A successful send empties the input.
		assertEquals("", ((TextView) chat.findViewById(R.id.message_input)).getText().toString());
		await();
		wikiApplication.userName = "bob";
		send(chat, "hi alice");
		await();

		assertEquals(chat.getString(R.string.messages_loaded), chat.statusText.getText().toString());
		// Both messages come from the server, oldest first.
		assertEquals(2, chat.messageAdapter.messages.size());
		assertEquals("alice", ((ChatMessage) chat.messageAdapter.messages.get(0)).userName);
		assertEquals("hi alice", ((ChatMessage) chat.messageAdapter.messages.get(1)).message);
		assertEquals("alice", row(chat, 0, R.id.message_user_name));
		assertEquals("hello", row(chat, 0, R.id.message_text));
		assertEquals("bob", row(chat, 1, R.id.message_user_name));
		assertEquals("hi alice", row(chat, 1, R.id.message_text));

		// A second chat screen starts no request and shares the first screen's adapter.
		wiki_Chat again = Robolectric.buildActivity(wiki_Chat.class).setup().get();
		assertTrue(HttpRequest.pendingRequests().isEmpty());
		assertSame(chat.messageAdapter, again.messageAdapter);
	}

	@Test
	public void blankMessageIsRefused() throws Exception {
		wiki_Chat chat = Robolectric.buildActivity(wiki_Chat.class).setup().get();
		await();
		wikiApplication.userName = "alice";
		send(chat, "   ");

		// Text that is only whitespace starts no request.
		assertTrue(HttpRequest.pendingRequests().isEmpty());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(chat.getString(R.string.empty_message), shadowOf(dialog).getMessage().toString());
		// Closing the dialog must not send anything, so the list stays empty.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await();
		assertFalse(dialog.isShowing());
		assertEquals(0, chat.messageAdapter.messages.size());
	}

	@Test
	public void missingUserNameLeadsToThePreferencesAndThenASend() throws Exception {
		wiki_Chat chat = Robolectric.buildActivity(wiki_Chat.class).setup().get();
		await();
		send(chat, "hello");
		assertTrue(HttpRequest.pendingRequests().isEmpty());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(chat.getString(R.string.no_user_name), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await();

		Intent intent = shadowOf(chat).getNextStartedActivity();
		assertEquals(wiki_Chat_Preferences.class.getName(), intent.getComponent().getClassName());
		wiki_Chat_Preferences prefs = Robolectric.buildActivity(wiki_Chat_Preferences.class, intent).setup().get();
		Intent entryIntent = shadowOf(prefs).getNextStartedActivity();
		assertEquals(wiki_SimpleTextEntry.class.getName(), entryIntent.getComponent().getClassName());
		wiki_SimpleTextEntry entry = Robolectric.buildActivity(wiki_SimpleTextEntry.class, entryIntent).setup().get();
		((TextView) entry.findViewById(R.id.input)).setText(" carol ");
		entry.findViewById(R.id.ok_button).performClick();
		// Hands the entry's result to the preferences screen by hand, as the framework would do
		// when the entry finishes.
		shadowOf(prefs).receiveResult(entryIntent, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());

		// Both the static field and the stored preference get the new name.
		assertEquals("carol", wikiApplication.userName);
		assertEquals("carol", PreferenceManager.getDefaultSharedPreferences(prefs).getString("userName", null));
		assertTrue(prefs.isFinishing());
		send(chat, "hello");
		await();
		assertEquals("carol", ((ChatMessage) chat.messageAdapter.messages.get(0)).userName);
	}

	@Test
	public void withSignInAndNoSessionTheLoginPromptShowsAndNothingIsSent() throws Exception {
		wiki_Chat chat = Robolectric.buildActivity(wiki_Chat.class).setup().get();
		await();
		// Sign-in is on with the default sign-in object and no session.
		wikiApplication.useFacebook = true;
		wikiApplication.userName = "alice";
		send(chat, "hello");
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(chat.getString(R.string.login_prompt), shadowOf(prompt).getMessage().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt's positive button leads to a ConfirmDialog, and confirming it still sends
		// nothing.
		assertTrue(confirm instanceof ConfirmDialog);
		assertTrue(confirm.isShowing());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(HttpRequest.pendingRequests().isEmpty());
	}

	@Test
	public void oneEnterPressSendsTheMessageOnce() throws Exception {
		wiki_Chat chat = Robolectric.buildActivity(wiki_Chat.class).setup().get();
		await();
		wikiApplication.userName = "alice";
		TextView input = (TextView) chat.findViewById(R.id.message_input);
		input.setText("hello");
		// Both the key-down and the key-up of one Enter press are dispatched, yet only one message
		// may arrive.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		await();
		assertEquals(1, chat.messageAdapter.messages.size());
	}

	@Test
	public void aSignedInDisplayNameWithSeparatorsReachesTheServerWhole() throws Exception {
		// getSession returns a non-null object so the user counts as signed in, and the display
		// name then serves as the user name.
		wikiApplication.facebook = new SignInService() {
			public Object getSession() { return this; }
			public String getDisplayName() { return "Tom & Jerry"; }
		};
		wikiApplication.useFacebook = true;
		wiki_Chat chat = Robolectric.buildActivity(wiki_Chat.class).setup().get();
		await();
		send(chat, "hello");
		await();
		// An unencoded & would end the query parameter early, so this checks that the whole name
		// came back.
		assertEquals("Tom & Jerry", ((ChatMessage) chat.messageAdapter.messages.get(0)).userName);
	}
}
