package bak.parking.mania.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import bak.parking.mania.app.wikiApplication;

import res.R;

/**
 * Login confirmation. OK asks the sign-in service to sign in for the chat with request code 5.
 */
final class ConfirmDialog extends AlertDialog implements DialogInterface.OnClickListener
{
    /**
     * Initializes an instance of the ConfirmDialog class.
     */
    ConfirmDialog(Context context, wiki_Chat wiki_chat)
    {
        super(context);
        chat = wiki_chat;
        setMessage(context.getString(R.string.login_prompt));
        setButton(BUTTON_POSITIVE, context.getString(R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), this);
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        if(i == BUTTON_POSITIVE)
        {
            wikiApplication.facebook.authorize(chat, 5);
        } else
        {
            dialoginterface.cancel();
        }
    }

    final wiki_Chat chat;
}
