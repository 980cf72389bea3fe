/*
 * Base list activity whose onCreate takes the topic id from the launching intent, inflates the
 * shared list layout and caches its status and loading views for subclasses. The empty-list text
 * and the screen title come from the getEmptyText and getScreenTitle hooks, which return null
 * here. The remaining hooks do nothing or return 0.
 */
package bak.parking.mania.app.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import res.R;

/**
 * Base of the app's list screens. It sets the list layout and declares the hooks its subclasses
 * override.
 */
public class _wiki_BonfireListActivity extends ListActivity implements View.OnClickListener
{
    ListView listView;
    TextView statusText;
    TextView loadingText;
    boolean loaded;
    String topicId;

    String getEmptyText()
    {
        return null;
    }

    String getScreenTitle()
    {
        return null;
    }

    public void setStatusText(String s)
    {
    }

    public int getRequestCode()
    {
        return 0;
    }

    public int getListLayoutId()
    {
        return 0;
    }

    public void onClick(View v)
    {
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        topicId = getIntent().getStringExtra("hardCodedData");
        // An intent without the "hardCodedData" extra falls back to the chat_topic string
        // resource, so topicId is never null after onCreate.
        if(topicId == null)
        {
            topicId = getString(R.string.chat_topic);
        }
        // Must come before getListView and the findViewById lookups, which search this layout.
        setContentView(R.layout.bonfire_list);
        listView = getListView();
        statusText = (TextView)findViewById(R.id.status_text);
        loadingText = (TextView)findViewById(R.id.loading_text);
        ((TextView)findViewById(android.R.id.empty)).setText(getEmptyText());
        String s = getScreenTitle();
        // A null screen title keeps the activity's existing title.
        if(s != null)
        {
            setTitle(s);
        }
    }
}
