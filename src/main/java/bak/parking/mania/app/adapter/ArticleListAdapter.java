/*
 * Adapter over a Vector of ArticleItem whose rows show each item's title, reusing recycled rows.
 * The activity is held apart from the data: attach rebinds the adapter to a new activity, release
 * drops it, and rememberPosition reads the first visible row and its pixel offset from that
 * activity's ListView. The scroll callbacks are empty, and serverTime, lastUpdated and hasFocus
 * are not read in this class.
 */
package bak.parking.mania.app.adapter;

import android.app.Activity;
import android.app.ListActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bak.parking.mania.app.model.ArticleItem;

import java.util.Vector;

import res.R;

/**
 * A list of article titles, kept across activities with its scroll position.
 */
public class ArticleListAdapter extends BaseAdapter implements AbsListView.OnScrollListener
{
	/**
	 * Raw Vector, so every element must be an ArticleItem, because getView casts it.
	 */
	public Vector articles = new Vector();
	public long serverTime;
	public long lastUpdated;
	public boolean hasFocus;
	public int scrollPosition;
	public int scrollOffset;
	Activity activity;

	/**
	 * The type argument is not used.
	 */
	public ArticleListAdapter(Activity a, int type)
	{
		activity = a;
	}

	public void attach(Activity a)
	{
		activity = a;
	}

	public void release()
	{
		activity = null;
	}

	public void rememberPosition()
	{
		// The attached activity must be a ListActivity, or the cast fails.
		ListView list = ((ListActivity) activity).getListView();
		scrollPosition = list.getFirstVisiblePosition();
		// The offset is the first child's top edge, negative when that row is partly scrolled off;
		// for example, -20 means 20 pixels of it are hidden.
		scrollOffset = list.getChildAt(0).getTop();
	}

	public int getCount()
	{
		return articles.size();
	}

	public Object getItem(int position)
	{
		return articles.get(position);
	}

	public long getItemId(int position)
	{
		// The position doubles as the id, so ids change when items are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View row = convertView;
		if (row == null)
			row = LayoutInflater.from(parent.getContext()).inflate(R.layout.article_row, parent, false);

		TextView titleText = (TextView) row.findViewById(R.id.article_title_text);
		titleText.setText(((ArticleItem) articles.get(position)).title);
		return row;
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
	}

	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}
}
