/*
 * Video-search page: pageUrl places the URL-encoded query in a video search results address.
 */
package bak.parking.mania.app.activity;

import bak.parking.mania.app.util.TabHelper;

/**
 * Video search page for the query.
 */
public class wiki_YouTubeVideos extends wiki_WebPage
{

    @Override
    final String pageUrl(String data)
    {
        return "https://www.youtube.com/results?search_query=" + TabHelper.urlEncode(data);
    }
}
