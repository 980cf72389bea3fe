/*
 * Popup that shows the "Username" and "ProfMsg" extras and labels its button by whether
 * IgnoreHelper currently ignores that user. A click opens a Yes/No confirmation whose Yes handler,
 * IgnoreConfirmListener, receives this activity. onIgnoreChanged marks the result RESULT_OK for
 * the activity that started the popup.
 */
package bak.parking.mania.app.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import bak.parking.mania.app.chat.IgnoreHelper;

import res.R;

/**
 * Shows a chat user's name and profile message, with a button to ignore or unignore the user.
 */
public class wiki_Chat_ProfilePopup extends Activity implements View.OnClickListener
{
    Button ignoreButton;
    TextView userIdText;
    TextView profileMessage;

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.profile_popup);
        userIdText = (TextView)findViewById(R.id.user_id_text);
        profileMessage = (TextView)findViewById(R.id.profile_message);
        ignoreButton = (Button)findViewById(R.id.ignore_button);
        String s = getIntent().getStringExtra("Username");
        userIdText.setText(s);
        profileMessage.setText(getIntent().getStringExtra("ProfMsg"));
        // The label is chosen once here, and nothing in this class refreshes it after a toggle.
        ignoreButton.setText(IgnoreHelper.isIgnored(s) ? R.string.unignore : R.string.ignore);
        ignoreButton.setOnClickListener(this);
    }

    public void onClick(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The null listener on No means that button only dismisses the dialog.
        builder.setMessage(R.string.ignore_confirm).setPositiveButton(R.string.yes, new IgnoreConfirmListener(this)).setNegativeButton(R.string.no, null);
        builder.create().show();
    }

    void onIgnoreChanged()
    {
        setResult(RESULT_OK);
    }
}
