package bak.parking.mania.app.activity;

import android.content.DialogInterface;

/**
 * OK button of the empty message dialog. It closes the dialog.
 */
final class ErrorListener implements DialogInterface.OnClickListener
{
    /**
     * Initializes an instance of the ErrorListener class.
     */
    ErrorListener(wiki_Chat wiki_chat)
    {
        chat = wiki_chat;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }

    final wiki_Chat chat;
}
