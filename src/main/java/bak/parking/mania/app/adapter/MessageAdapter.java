/*
 * Adapter over a Vector of ChatMessage whose rows show the user name and the message text, with
 * the text blanked when IgnoreHelper ignores that user. Each name view is tagged with its row
 * position and uses this adapter as its click listener. A click hands the view to
 * wiki_Chat.userClickHandler through the view's context. The constructor keeps nothing, the scroll
 * callbacks are empty, and windowFocused is not read here.
 */
package bak.parking.mania.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bak.parking.mania.app.activity.wiki_Chat;
import bak.parking.mania.app.chat.IgnoreHelper;
import bak.parking.mania.app.model.ChatMessage;

import java.util.Vector;

import res.R;

/**
 * The rows of a chat topic: user name and message, an ignored user's message hidden.
 */
public class MessageAdapter extends BaseAdapter implements AbsListView.OnScrollListener, View.OnClickListener
{
	public Vector messages = new Vector();
	public boolean windowFocused;

	public MessageAdapter(wiki_Chat chat)
	{
	}

	public int getCount()
	{
		return messages.size();
	}

	public Object getItem(int position)
	{
		return messages.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_row, parent, false);

		ChatMessage msg = (ChatMessage) messages.get(position);
		TextView nameText = (TextView) row.findViewById(R.id.message_user_name);
		nameText.setText(msg.userName);
		// The tag is set again on every bind, because a recycled row still carries the tag of its
		// previous position.
		nameText.setTag(Integer.valueOf(position));
		nameText.setOnClickListener(this);
		TextView messageText = (TextView) row.findViewById(R.id.message_text);
		// The ignore check happens at bind time, so a change shows only once the list redraws its
		// rows.
		messageText.setText(IgnoreHelper.isIgnored(msg.userName) ? "" : msg.message);
		return row;
	}

	public void onClick(View v)
	{
		// Only views given an Integer tag in getView are passed on to the chat handler.
		if (v.getTag() instanceof Integer)
			((wiki_Chat) v.getContext()).userClickHandler(v);
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}
}
