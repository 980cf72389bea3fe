/*
 * Fills an ArrayAdapter with the distinct titles of every non-null adapter in
 * wikiApplication.trendingAdapters, in array order and then list order.
 */
package bak.parking.mania.app.adapter;

import android.app.Activity;
import android.widget.ArrayAdapter;

import bak.parking.mania.app.model.ArticleItem;
import bak.parking.mania.app.wikiApplication;

/**
 * Suggests the article titles of the trending lists the app holds.
 */
public class SuggestionAdapter extends ArrayAdapter<String>
{
	public SuggestionAdapter(Activity a, int layout)
	{
		super(a, layout);
		for (int i = 0; i < wikiApplication.trendingAdapters.length; i++) {
			ArticleListAdapter adapter = wikiApplication.trendingAdapters[i];
			if (adapter == null)
				continue;
			for (int j = 0; j < adapter.articles.size(); j++) {
				String title = ((ArticleItem) adapter.articles.get(j)).title;
				// getPosition does a linear search that skips duplicates, so a title in two lists
				// appears once, at its first place.
				if (getPosition(title) < 0)
					add(title);
			}
		}
	}
}
