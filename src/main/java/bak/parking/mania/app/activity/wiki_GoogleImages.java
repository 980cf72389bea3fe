/*
 * Image-search page: pageUrl puts the URL-encoded query into an image search address.
 */
package bak.parking.mania.app.activity;

import bak.parking.mania.app.util.TabHelper;

/**
 * Image search page for the query.
 */
public class wiki_GoogleImages extends wiki_WebPage
{

    @Override
    final String pageUrl(String data)
    {
        return "https://www.google.com/search?tbm=isch&q=" + TabHelper.urlEncode(data);
    }
}
