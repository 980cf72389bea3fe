package bak.parking.mania.app.activity;

import bak.parking.mania.app.util.TabHelper;

/**
 * Tweet search page for the query.
 */
public class wiki_TwitterTweets extends wiki_WebPage
{

    @Override
    final String pageUrl(String data)
    {
        return "https://twitter.com/search?q=" + TabHelper.urlEncode(data);
    }
}
