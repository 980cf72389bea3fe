package bak.parking.mania.app.activity;

import bak.parking.mania.app.util.TabHelper;

/**
 * News search page for the query.
 */
public class wiki_News extends wiki_WebPage
{

    @Override
    final String pageUrl(String data)
    {
        return "https://news.google.com/search?q=" + TabHelper.urlEncode(data);
    }
}
