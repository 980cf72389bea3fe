package bak.parking.mania.app.activity;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Login button of the login prompt. It closes the prompt and shows the ConfirmDialog.
 */
final class LoginListener implements DialogInterface.OnClickListener
{
    /**
     * Initializes an instance of the LoginListener class.
     */
    LoginListener(Context context, wiki_Chat wiki_chat, ConfirmDialog confirmdialog)
    {
        chat = wiki_chat;
        dialog = confirmdialog;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        dialoginterface.cancel();
        dialog.show();
    }

    final wiki_Chat chat;
    final ConfirmDialog dialog;
}
