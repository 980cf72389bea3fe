/*
 * Calls openPreferences(false) on the chat screen that was passed in at construction, then cancels
 * the dialog that raised the click.
 */
package bak.parking.mania.app.activity;

import android.content.DialogInterface;

final class ChatCancelListener implements DialogInterface.OnClickListener
{
    /**
     * Initializes an instance of the ChatCancelListener class.
     */
    ChatCancelListener(wiki_Chat wiki_chat)
    {
        chat = wiki_chat;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        chat.openPreferences(false);
        dialoginterface.cancel();
    }

    final wiki_Chat chat;
}
