/*
 * Shows trending articles for one time frame, whose index is read from the intent extras or from
 * saved state. onResume reuses the adapter cached in wikiApplication.trendingAdapters for that
 * index, so a loaded list outlives this activity, or creates and caches a new one. When the list
 * is empty it sends an HTTP request tagged with the time frame. onRequestComplete then reads a
 * binary reply: a result byte, an article count, the articles and a server time. updateEmptyState
 * keeps the status line in step with the adapter's list.
 */
package bak.parking.mania.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import bak.parking.mania.app.adapter.ArticleListAdapter;
import bak.parking.mania.app.constants.ChatConstants;
import bak.parking.mania.app.locale.LocaleInfo;
import bak.parking.mania.app.net.ChatCallback;
import bak.parking.mania.app.net.HttpRequest;
import bak.parking.mania.app.model.ArticleItem;
import bak.parking.mania.app.wikiApplication;

import java.io.DataInputStream;
import java.io.IOException;

import res.R;

public class wiki_Trending extends _wiki_BonfireListActivity implements View.OnClickListener,
		ChatCallback {

	ArticleListAdapter adapter;

	HttpRequest request;

	/**
	 * Used as an index into wikiApplication.trendingAdapters and as the request tag checked in
	 * onRequestProgress. The tabs pass 0, 1 or 2.
	 */
	int timeFrame = -99;

	private void updateEmptyState() {
		// The "no articles" text appears only after a successful load, and the loading text is
		// cleared only when no request is pending anywhere.
		if (adapter == null || adapter.articles.size() <= 0) {
			if (loaded)
				statusText.setText(R.string.no_articles);
			if (HttpRequest.pendingRequests().size() == 0)
				loadingText.setText("");
			return;
		}
		// Puts the locale-formatted article count in place of the "XX" placeholder in the string
		// resource.
		String entryString = getString(R.string.article_count).replace("XX",
				LocaleInfo.numberFormat.format(adapter.articles.size()));
		statusText.setText(entryString);
		adapter.notifyDataSetChanged();
	}

	@Override
	final String getEmptyText() {
		return getString(R.string.trending_empty_text);
	}

	@Override
	public final void setStatusText(String text) {
		statusText.setText(text);
	}

	@Override
	public final int getListLayoutId() {
		return ChatConstants.LIST_TYPE_TRENDING;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null) {
			data.getExtras();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// On first launch the intent must carry extras, because getExtras() is dereferenced
		// without a check.
		if (savedInstanceState == null)
			timeFrame = getIntent().getExtras().getInt("TimeFrame");
		else
			timeFrame = savedInstanceState.getInt("TimeFrame");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.trending, menu);

		return true;
	}

	@Override
	protected void onDestroy() {
		if (adapter != null)
			adapter.release();
		adapter = null;
		super.onDestroy();
	}

	@Override
	protected void onListItemClick(final ListView l, final View v,
			final int position, final long id) {

		super.onListItemClick(l, v, position, id);

		ArticleItem am = (ArticleItem) adapter.getItem(position);
		// Called before the article screen opens; on return, onResume scrolls to the adapter's
		// scrollPosition and scrollOffset.
		adapter.rememberPosition();

		// launch a Page tabview from this
		if (am.title != null) {
			wikiApplication.setCurrentArticle(this, am.title);
			startActivity(new Intent(this, wiki_ArticleTabs.class));
		} else
			Log.e("fanapp", "onListItemClick(): am.mRealTitle = null");

		/* track the click */

		wikiApplication.tracker
				.trackEvent("wiki_Trending", "wiki_Trending - Chose article",
						am.title, 0);
		wikiApplication.tracker.dispatch();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		if (item.getItemId() == R.id.refresh) {
			// Emptying the cached list makes the direct onResume call below take the loading
			// branch and send a new request.
			adapter.articles.clear();
			onResume();
		} else
			wikiApplication.handleMenuItem(this, item);
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// timeFrame indexes the shared array, so a value outside its bounds throws here.
		adapter = wikiApplication.trendingAdapters[timeFrame];
		if (adapter == null) {
			listView.setAdapter(adapter = new ArticleListAdapter(this, ChatConstants.LIST_TYPE_TRENDING));
			wikiApplication.trendingAdapters[timeFrame] = adapter;
		} else {
			listView.setAdapter(adapter);
			adapter.attach(this);
		}
		listView.setOnScrollListener(adapter);

		if (adapter.articles.size() == 0) {
			loadingText.setVisibility(View.VISIBLE);
			// A new request goes out only when none exists or the previous one's status is no
			// longer 0. The last argument, timeFrame, becomes the request tag.
			if (request == null || request.getStatus() != 0) {

				// For timeFrame 1 the query is
				// "Command=Wiki2_GetTrendingArticleList&rt=0&rs=0&num=50&tf=1", asking for 50
				// articles.
				request = HttpRequest.send(this, this,
						wikiApplication.serverUrl,
						"Command=Wiki2_GetTrendingArticleList" + "&rt=0&rs=0"
								+ "&num=50&tf=" + timeFrame, true, false, 45000,
						timeFrame);
			}

			wikiApplication.tracker.dispatch();
		} else {

			updateEmptyState();
			listView.setSelectionFromTop(adapter.scrollPosition,
					adapter.scrollOffset);
		}
	}

	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("TimeFrame", timeFrame);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (adapter != null)
			adapter.hasFocus = hasFocus;
	}

	@Override
	public final void onRequestProgress(HttpRequest httpRequest, int progress) {
		// Ignores progress from requests tagged for other time frames. Multiplying by 100 maps
		// onto the window progress range of 0 to 10000, so a reported 50 becomes 5000.
		if (httpRequest.getTag() == timeFrame)
			setProgress(progress * 100);
	}

	@Override
	public final void onRequestComplete(HttpRequest httpRequest) {

		loadingText.setVisibility(View.INVISIBLE);

		DataInputStream inStream = httpRequest.getInputStream();
		// A missing stream is forced to status 2, which the switch below does not handle, so
		// nothing is parsed.
		int status = inStream == null ? 2 : httpRequest
				.getStatus();

		switch (status) {
		case 4: {
			// After onDestroy the adapter is null, so a late reply is dropped.
			if (adapter != null) {
				try {
					byte b = inStream.readByte();
					switch (b) {
					case 0: {
						ArticleItem am;
						// The list is cleared before reading. An IOException part way through
						// leaves only the articles read so far.
						loaded = true;
						adapter.articles.clear();
						int numArticles = inStream.readInt();
						for (int i = 0; i < numArticles; i++) {
							am = new ArticleItem();
							am.read(inStream);
							adapter.articles.add(am);
						}

						// The server time comes after the last article, so the read order must
						// match the reply layout.
						adapter.serverTime = inStream.readLong();
						adapter.lastUpdated = System.currentTimeMillis();
						updateEmptyState();
						break;
					}

					// Result byte 9 hands the rest of the stream to the application's message
					// handler.
					case 9:
						((wikiApplication) getApplication())
								.handleMessage(inStream);
						break;

					default:
						Toast.makeText(this, "Failed with status=" + b,
								Toast.LENGTH_LONG).show();
					}

				} catch (IOException e) {
					Toast.makeText(this, e.toString(), Toast.LENGTH_LONG)
							.show();
				}
			}
		}
			break;
		}
	}
}
