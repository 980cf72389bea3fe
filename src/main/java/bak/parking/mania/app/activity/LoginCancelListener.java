package bak.parking.mania.app.activity;

import android.content.DialogInterface;

/**
 * Cancel button of the login prompt. It closes the dialog.
 */
final class LoginCancelListener implements DialogInterface.OnClickListener
{
    /**
     * Initializes an instance of the LoginCancelListener class.
     */
    LoginCancelListener(wiki_Chat wiki_chat)
    {
        chat = wiki_chat;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
    }

    final wiki_Chat chat;
}
