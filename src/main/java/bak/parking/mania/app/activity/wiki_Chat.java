/*
 * Runs the chat screen for one topic: it loads the topic's messages from the server, shows them in
 * a list, and posts new messages typed by the user. Fetches and sends go through HttpRequest.send
 * with this activity as callback, and each carries a tag: 1 for a fetch, 2 for a send.
 * onRequestComplete routes on that tag and reads the binary reply through a DataInputStream.
 * Messages live in a MessageAdapter cached per topic in wikiApplication.chatAdapters, so a
 * recreated screen reuses the list already downloaded. A successful send clears the input and
 * triggers a fetch, and login and profile screens report back through onActivityResult.
 */
package bak.parking.mania.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bak.parking.mania.app.wikiApplication;
import bak.parking.mania.app.net.ChatCallback;
import bak.parking.mania.app.net.HttpRequest;
import bak.parking.mania.app.adapter.MessageAdapter;
import bak.parking.mania.app.constants.ChatConstants;
import bak.parking.mania.app.model.ChatMessage;
import bak.parking.mania.app.util.TabHelper;

import res.R;

import java.io.DataInputStream;

public class wiki_Chat extends _wiki_BonfireListActivity implements View.OnClickListener, View.OnKeyListener, ChatCallback
{
    /**
     * Shared through wikiApplication.chatAdapters under this topic, so its messages list outlives
     * the activity; the size and last element of that list decide what fetchMessages and onResume
     * ask for.
     */
    public MessageAdapter messageAdapter;
    public ListView messageList;
    /**
     * Static, so every instance of this screen shares it; it is created for request code 5 in
     * onActivityResult and cancelled when a tag 4 reply completes.
     */
    public static AlertDialog waitDialog;
    EditText messageInput;
    Button sendButton;
    /**
     * Holds the most recent request only; every send or fetch overwrites it.
     */
    HttpRequest pendingRequest;
    /**
     * Keeps the raw input, surrounding spaces included; the request carries a trimmed copy.
     */
    public String messageText;
    /**
     * If set, this view's click is replayed by onActivityResult after a successful login.
     */
    View pendingView = null;
    ImageView headerImage;
    int errorRes = -99;
    LinearLayout emptyView;
    public int page = 1;
    boolean loaded = false;
    TextView statusText;

    /**
     * Read from the last int of each successful fetch reply.
     */
    int totalCount;

    /**
     * Validates the input, resolves the sender's name, then posts the message as a tag 2 request;
     * every failed check shows a dialog instead of sending.
     */
    private void sendMessage() {
        this.messageText = this.messageInput.getText().toString();

        // The check trims, so "   " has length 0, gets the empty-message dialog and returns before
        // the keyboard is hidden.
        if ((this.messageInput.getText() == null) || (this.messageInput.getText().toString().trim().length() == 0)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.empty_message)).setCancelable(false).setPositiveButton(R.string.ok, new ErrorListener(this));

            builder.create().show();

            return;
        }

        if (wikiApplication.useFacebook) {
            // With Facebook on but no session, the user is offered a login and nothing is sent;
            // the message stays in the input for a later attempt.
            if (wikiApplication.facebook.getSession() == null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);

                String msg = getString(R.string.login_prompt);

                ConfirmDialog dialog = new ConfirmDialog(this, this);

                builder.setMessage(msg).setCancelable(false).setPositiveButton(R.string.login, new LoginListener(this, this, dialog)).setNegativeButton(R.string.cancel, new LoginCancelListener(this));

                builder.create().show();

                return;
            }

            // The name is refreshed from Facebook on each send, taking the display name and
            // falling back to the user name when that is null.
            wikiApplication.userName = wikiApplication.facebook.getDisplayName();

            if (wikiApplication.userName == null) {
                wikiApplication.userName = wikiApplication.facebook.getUserName();
            }
        }

        // Without Facebook the name must already be set in wikiApplication.userName; a null or
        // blank name leads to the no-name dialog instead of a request.
        if ((wikiApplication.userName != null) && (wikiApplication.userName.trim().length() > 0)) {
            // Values typed or chosen by the user are URL-encoded, so characters such as & or = in
            // a message cannot split the query.
            String url = "Command=Wiki2_SendChatMsg&sid=" + wikiApplication.sessionId + "&top=" + TabHelper.urlEncode(this.topicId) + "&l=" + wikiApplication.language + "&uid=" + TabHelper.urlEncode(wikiApplication.userName) + "&m=" + TabHelper.urlEncode(this.messageText.trim());

            // Facebook senders add fb=1, their picture URL and a display name; other senders reuse
            // userName for udis.
            if ((wikiApplication.useFacebook) && (wikiApplication.facebook.getSession() != null)) {
                url = url + "&fb=1";

                url = url + "&upic=" + TabHelper.urlEncode(String.valueOf(wikiApplication.facebook.getPictureUrl()));

                url = url + "&udis=";

                if (wikiApplication.facebook.getDisplayName() != null)
                    url = url + TabHelper.urlEncode(wikiApplication.facebook.getDisplayName());
                else
                    url = url + TabHelper.urlEncode(wikiApplication.facebook.getUserName());
            }
            else
            {
                url = url + "&udis=" + TabHelper.urlEncode(wikiApplication.userName);
            }

            // The final argument 2L is the tag onRequestComplete uses to route the reply to its
            // send branch.
            this.pendingRequest = HttpRequest.send(this, this, wikiApplication.serverUrl, url, true, false, 45000, 2L);
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.no_user_name)).setCancelable(false).setPositiveButton(R.string.ok, new ChatCancelListener(this));

            builder.create().show();
        }

        // Reached after both the request and the no-name dialog, so the keyboard closes in either
        // case.
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(this.messageInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Requests the topic's messages, passing the id of the newest held message and a batch size.
     */
    private void fetchMessages()
    {
        int size = this.messageAdapter.messages.size();
        // -99 stands in for an id when the list is empty.
        long lastMsgId = -99L;

        if (size > 0) {
            lastMsgId = ((ChatMessage)this.messageAdapter.messages.get(size - 1)).id;

        }

        // The batch size is at least 100 and grows with the list: 30 held messages ask for 100,
        // 250 ask for 250.
        int maxSize = size >= 100 ? size : 100;

        String url = "Command=Wiki2_GetChatMsgs&si=" + wikiApplication.sessionId + "&top=" + this.topicId + "&l=" + wikiApplication.language + "&bs=" + maxSize + "&omid=" + lastMsgId;
        // Tagged 1, so the reply is parsed into messages by onRequestComplete and its progress is
        // shown by onRequestProgress.
        this.pendingRequest = HttpRequest.send(this, this, wikiApplication.serverUrl, url, true, false, 45000, 1L);
    }

    @Override
    public final int getRequestCode()
    {
        return ChatConstants.CHAT_REQUEST_CODE;
    }

    /**
     * Dispatches on the request's tag; each branch reads a result byte first, where 0 is success
     * and 9 carries a topic name and a busy text.
     */
    @Override
    public final void onRequestComplete(HttpRequest req) {
        DataInputStream dis = req.getInputStream();
        int code = req.getStatus();
        long tag = req.getTag();
        // Without a response stream the request is treated as status 2
        int status = dis != null ? code : 2;

        // Only status 4 is parsed; any other status, including the 2 used for a missing stream,
        // leaves the screen unchanged.
        if (tag == 1L) {
            switch (status) {
                case 4:
                    try {
                        byte rc = dis.readByte();

                        switch (rc) {
                            case 0:
                                // A success reply holds a message count, that many message
                                // records, then a total count as the last int.
                                int numMsgs = dis.readInt();

                                for (int i = 0; i < numMsgs; i++) {
                                    ChatMessage message = new ChatMessage();
                                    message.read(dis);

                                    // New messages are appended at the end, so the last element's
                                    // id becomes the next request's omid.
                                    this.messageAdapter.messages.add(message);
                                }

                                this.totalCount = dis.readInt();

                                this.messageAdapter.notifyDataSetChanged();

                                // Selecting the index one past the last item scrolls the list to
                                // its bottom.
                                this.messageList.setSelection(this.messageAdapter.messages.size());

                                this.statusText.setText(getString(R.string.messages_loaded));
                                break;
                            case 9:
                                String topicName = dis.readUTF();
                                String busyStatus = dis.readUTF();

                                this.statusText.setText(topicName + ":" + busyStatus);
                                break;
                            default:
                                this.statusText.setText("Failed with status=" + rc);
                        }
                    } catch (Exception exc) {
                        exc.printStackTrace();

                        this.statusText.setText(exc.toString());
                    }
                    break;
            }

        }

        else try {

            if (tag == 2L) {

                switch (status) {
                    case 4:
                        byte rc = dis.readByte();

                        switch (rc) {
                            case 0:
                                this.statusText.setText(getString(R.string.message_sent));

                                this.messageInput.setText("");

                                // After a successful send the list is refetched, so the new
                                // message appears once the server returns it.
                                fetchMessages();
                                break;
                            case 9:
                                String topicName = dis.readUTF();

                                String busyStatus = dis.readUTF();

                                this.statusText.setText(topicName + ":" + busyStatus);
                                break;
                            default:
                                this.statusText.setText("Failed with status=" + rc);
                        }

                }

                // Returning here keeps a send reply out of the tag 4 handling.
                return;
            } else if (tag == 4L) {
                switch (status) {
                    case 4:
                        byte rc = dis.readByte();

                        switch (rc) {
                            case 0:
                                break;
                            case 9:
                                String topicName = dis.readUTF();

                                String busyStatus = dis.readUTF();

                                this.statusText.setText(topicName + ":" + busyStatus);
                                break;
                            default:
                                this.statusText.setText("Failed with status=" + rc);
                        }
                }

                if (waitDialog != null) {
                    waitDialog.cancel();
                }
            }
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
            this.statusText.setText(exc.toString());
        }
    }

    @Override
    public final void onRequestProgress(HttpRequest req, int done)
    {
        if (req.getTag() == 1L)
            setProgress(done * 100);
    }

    @Override
    public final void setStatusText(String status)
    {
        this.statusText.setText(status);
    }

    /**
     * Opens the chat preferences, passing whether the screen should ask for a new user name.
     */
    public final void openPreferences(boolean createUserName)
    {
        Intent settingsIntent = new Intent(this, wiki_Chat_Preferences.class);
        settingsIntent.putExtra("createUserName", createUserName);
        startActivity(settingsIntent);
    }

    @Override
    final String getScreenTitle()
    {
        // The useChatTitle flag chooses between the chat title resource and the application's own
        // title.
        return wikiApplication.useChatTitle ? getString(R.string.chat_title) : wikiApplication.getAppTitle();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (data != null) {
            data.getExtras();
        }

        // Request code 2 clears the stored login and refreshes the app; 5 is a Facebook login; the
        // chat code replays a click; 52 is the profile popup.
        switch (requestCode) {
            case 2:
                wikiApplication.loginInfo = null;
                wikiApplication.updateLogin(this, true);
                wikiApplication.refresh(this);
                break;
            case 5:
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.please_wait).setCancelable(true).setNegativeButton(R.string.close, new CloseListener(this));

                // The wait dialog appears only when the login activity was not canceled.
                // Facebook still gets every result.
                if (resultCode != RESULT_CANCELED) {
                    waitDialog = builder.create();
                    waitDialog.show();
                }

                wikiApplication.facebook.onActivityResult(requestCode, resultCode, data);
                break;
            }
            case ChatConstants.CHAT_REQUEST_CODE:
                // After a successful login the click that was waiting for it is replayed.
                if (resultCode == RESULT_OK) {
                    ((wikiApplication)getApplication()).onLoggedIn();

                    if (this.pendingView != null) {
                        onClick(this.pendingView);
                    }
                }
                break;
            // An OK result from the profile popup redraws the list.
            case 52:
                if (resultCode == RESULT_OK) {
                    this.messageAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the send button acts; other views passed here are ignored.
        if (v == this.sendButton)
            sendMessage();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wiki_chat);

        this.headerImage = ((ImageView)findViewById(R.id.header_image));

        this.messageInput = ((EditText)findViewById(R.id.message_input));

        this.sendButton = ((Button)findViewById(R.id.send_button));

        this.statusText = ((TextView)findViewById(R.id.status_text));

        // The header takes no space until something shows it.
        this.headerImage.setVisibility(View.GONE);
        // On the 0 to 255 scale of ImageView.setAlpha, 127 draws the header about half
        // transparent.
        this.headerImage.setAlpha(127);

        this.messageList = getListView();
        this.messageList.setDividerHeight(1);
        this.messageList.setEmptyView(this.emptyView);

        if (this.messageInput != null) {
            this.messageInput.setOnKeyListener(this);
        }

        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(this.messageInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        if (this.sendButton != null) {
            this.sendButton.setOnClickListener(this);
        }

        this.messageList.setVerticalScrollBarEnabled(false);

        // Reusing the cached adapter keeps messages across recreation; a new one is stored so
        // later screens for the same topic find it.
        this.messageAdapter = ((MessageAdapter)wikiApplication.chatAdapters.get(this.topicId));

        if (this.messageAdapter == null) {
            this.messageAdapter = new MessageAdapter(this);
            wikiApplication.chatAdapters.put(this.topicId, this.messageAdapter);
        }

        this.messageList.setAdapter(this.messageAdapter);
        // The adapter also listens to list scrolling and header clicks.
        this.messageList.setOnScrollListener(this.messageAdapter);
        this.headerImage.setOnClickListener(this.messageAdapter);
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.wiki_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        if (v == this.messageInput) {
            // Only Enter's key-down acts. An empty input shows a toast and returns
            // false, leaving the key unconsumed. A non-empty one sends and consumes it.
            if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                if ((this.messageInput.getText() == null) || (this.messageInput.getText().toString().length() == 0)) {
                    Toast toast = Toast.makeText(this, getString(R.string.empty_message), Toast.LENGTH_SHORT);

                    toast.show();
                }
                else {
                    sendMessage();
                    return true;
                }
            }

        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.menu_settings)
        {
            Intent settingsIntent = new Intent(this, wiki_Chat_Preferences.class);

            startActivity(settingsIntent);
        } else if (item.getItemId() == R.id.menu_refresh) {
            fetchMessages();

            return true;
        }
        else 
        {
            wikiApplication.handleMenuItem(this, item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
    }

    @Override
    public void onResume()
    {
        super.onResume();

        this.messageList.setStackFromBottom(true);

        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(this.messageInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        String url = "";
        long lastMsgId = -99L;

        int size = this.messageAdapter.messages.size();

        if (size > 0) {
            lastMsgId = ((ChatMessage)this.messageAdapter.messages.get(size - 1)).id;

        }

        // Only an empty list is loaded here, so omid is always -99 and the batch 100; a non-empty
        // list is refreshed by the menu or after a send.
        if (size == 0)
        {
            url = "Command=Wiki2_GetChatMsgs&si=" + wikiApplication.sessionId + "&top=" + this.topicId + "&l=" + wikiApplication.language + "&bs=100&omid=" + lastMsgId;
            this.pendingRequest = HttpRequest.send(this, this, wikiApplication.serverUrl, url, true, false, 45000, 1L);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        this.messageAdapter.windowFocused = hasFocus;
    }

    /**
     * The clicked view's tag must be an Integer list position; that message's name, profile text
     * and picture are sent to the profile popup, started with code 52.
     */
    public void userClickHandler(View v)
    {
        int pos = (Integer)(v.getTag());

        String clickedUserName = ((ChatMessage)this.messageAdapter.getItem(pos)).userName;
        String clickedUserMsg = ((ChatMessage)this.messageAdapter.getItem(pos)).profileMessage;
        String clickedUserPic = ((ChatMessage)this.messageAdapter.getItem(pos)).pictureUrl;

        Intent popUpProfile = new Intent(this, wiki_Chat_ProfilePopup.class);
        popUpProfile.putExtra("Username", clickedUserName);
        popUpProfile.putExtra("ProfMsg", clickedUserMsg);
        popUpProfile.putExtra("ProfPicURL", clickedUserPic);

        startActivityForResult(popUpProfile, 52);
    }
}
