package bak.parking.mania.app.activity;

import android.content.DialogInterface;

/**
 * Close button of the login wait dialog. It closes the dialog.
 */
final class CloseListener implements DialogInterface.OnClickListener
{
    /**
     * Initializes an instance of the CloseListener class.
     */
    CloseListener(wiki_Chat wiki_chat)
    {
        chat = wiki_chat;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }

    final wiki_Chat chat;
}
