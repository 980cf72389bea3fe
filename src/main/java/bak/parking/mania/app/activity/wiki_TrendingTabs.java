/*
 * Hosts three tabs, each starting wiki_Trending with TimeFrame 0, 1 or 2, labelled day, week and
 * month. Each child's title is copied to this window. Progress window features are requested
 * before setContentView, because Android rejects requestWindowFeature after content is set.
 */
package bak.parking.mania.app.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TabHost;

import bak.parking.mania.app.util.TabHelper;
import bak.parking.mania.app.wikiApplication;

import res.R;

public class wiki_TrendingTabs extends TabActivity {

	TabHost tabHost;

	@Override
	protected void onChildTitleChanged(Activity activity, CharSequence title) {
		super.onChildTitleChanged(activity, title);
		// Copies the title set by whichever tab's activity changed it onto this window's title
		// bar.
		this.setTitle(title);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_PROGRESS);

		if (savedInstanceState == null)
			getIntent().getExtras();
		setContentView(R.layout.article_tabs);
		tabHost = getTabHost();
		Intent intent;

		intent = new Intent(this, wiki_Trending.class);
		// The value passed here becomes the child's timeFrame, which indexes
		// wikiApplication.trendingAdapters and tags its request.
		intent.putExtra("TimeFrame", 0);
		TabHelper.addTab(this, tabHost, "tab1", intent,
				getString(R.string.timeframe_day));

		intent = new Intent(this, wiki_Trending.class);
		intent.putExtra("TimeFrame", 1);
		TabHelper.addTab(this, tabHost, "tab2", intent,
				getString(R.string.timeframe_week));

		intent = new Intent(this, wiki_Trending.class);
		intent.putExtra("TimeFrame", 2);
		TabHelper.addTab(this, tabHost, "tab3", intent,
				getString(R.string.timeframe_month));
		
		tabHost.getTabWidget().setBackgroundColor(
				getResources().getColor(R.color.tab_background));

		// Reports one page view each time the tab host is created.
		wikiApplication.tracker.trackPageView("/wiki_TrendingTabs");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
