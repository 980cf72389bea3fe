/*
 * Confirms a toggle of the ignore state for the user shown in a chat profile popup. The popup's
 * button label is the only state consulted. If it reads "ignore", the user's row in the shared
 * ignore list is updated when present or inserted when absent, and the label flips to "unignore".
 * Otherwise the user is removed through IgnoreHelper and the label flips back. In both branches
 * the dialog is cancelled before the popup is notified.
 */
package bak.parking.mania.app.activity;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import bak.parking.mania.app.chat.IgnoreHelper;
import bak.parking.mania.app.wikiApplication;

final class IgnoreConfirmListener implements DialogInterface.OnClickListener
{
    /**
     * Initializes an instance of the IgnoreConfirmListener class.
     */
    IgnoreConfirmListener(wiki_Chat_ProfilePopup wiki_chat_profilepopup)
    {
        popup = wiki_chat_profilepopup;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The button label tells whether the user is currently ignored or not
		if(popup.ignoreButton.getText().toString().equals(popup.getString(res.R.string.ignore)))
        {
            String userId = popup.userIdText.getText().toString();
            Cursor cursor = null;
            try
            {
                // Only the row count matters here: a row means the user already has an entry, so
                // it is updated instead of inserted a second time.
                cursor = wikiApplication.ignoreList.queryIgnore(userId);
                if(cursor.getCount() > 0)
                {
                    Log.d("fanapp", "IgnoreList.MarkIgnore() userId=" + userId + ". update_result=" + wikiApplication.ignoreList.updateIgnore(userId));
                } else
                {
                    Log.d("fanapp", "IgnoreList.MarkIgnore() userId=" + userId + ". insert_result=" + wikiApplication.ignoreList.insertIgnore(userId));
                }
            }
            catch(SQLException sqlexception)
            {
                // A database failure is only logged; the label below still flips, so it can
                // disagree with what is stored.
                Log.e("fanapp", "IgnoreList.MarkIgnore() e=" + sqlexception);
            }
            if(cursor != null)
            {
                cursor.close();
            }
            popup.ignoreButton.setText(res.R.string.unignore);
        } else
        {
            IgnoreHelper.removeIgnore(popup.userIdText.getText().toString());
            popup.ignoreButton.setText(res.R.string.ignore);
        }
        dialoginterface.cancel();
        // Runs after the label has changed, so the popup sees the new state.
        popup.onIgnoreChanged();
    }

    final wiki_Chat_ProfilePopup popup;
}
