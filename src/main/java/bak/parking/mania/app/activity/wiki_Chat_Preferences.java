/*
 * Edits the chat user name by starting wiki_SimpleTextEntry for a result. The returned "Entry" is
 * saved under "userName" in the default shared preferences and copied into
 * wikiApplication.userName. The activity has no layout of its own and finishes as soon as any
 * result arrives, whether it is OK or cancelled.
 */
package bak.parking.mania.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;

import bak.parking.mania.app.wikiApplication;

import res.R;

/**
 * Sets the chat user name through wiki_SimpleTextEntry and stores it.
 */
public class wiki_Chat_Preferences extends Activity
{

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // A non-null bundle means the activity is being recreated while the entry screen is
        // already open, and launching again would start a second one.
        if(bundle == null)
        {
            Intent intent = new Intent(this, wiki_SimpleTextEntry.class);
            // The "createUserName" extra, false when absent, picks which instruction string is
            // shown.
            intent.putExtra("Instructions", getString(getIntent().getBooleanExtra("createUserName", false) ? R.string.create_user_name : R.string.user_name_prompt));
            intent.putExtra("Prefill", wikiApplication.userName);
            intent.putExtra("InputType", InputType.TYPE_CLASS_TEXT);
            startActivityForResult(intent, 1);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK)
        {
            String s = data.getStringExtra("Entry");
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
            editor.putString("userName", s);
            // commit writes the preference synchronously before the in-memory copy is updated.
            editor.commit();
            wikiApplication.userName = s;
        }
        // requestCode is not checked, so any result ends this screen.
        finish();
    }
}
