/*
 * Hosts the article screens as tabs and sets the window title from whichever child last changed
 * its own. onCreate requests the progress window features, inflates the tab layout and then adds
 * the tabs. Standard builds get five fixed tabs: article, images, videos, news and tweets. Custom
 * builds build tabs from wikiApplication.tabConfigs, passing each config's data to its activity as
 * the "hardCodedData" extra and using the config title or a default label. The remaining lifecycle
 * overrides only call through to the superclass.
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

public class wiki_ArticleTabs extends TabActivity {

    TabHost tabHost;
	
	protected void onChildTitleChanged(Activity activity, CharSequence charsequence) {
        super.onChildTitleChanged(activity, charsequence);
        // The child's title becomes this window's title, so the tab in front controls what the
        // title bar shows.
        setTitle(charsequence);
    }
	
	
	public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        requestWindowFeature(Window.FEATURE_PROGRESS);
        // The extras are read only on a fresh start, and the returned value is not kept.
        if(bundle == null)
        {
            getIntent().getExtras();
        }
        setContentView(res.R.layout.article_tabs);
        tabHost = getTabHost();
        // Standard builds use hard-coded tags "tab0" to "tab4" and pass no extras, so each child
        // starts with a null articleUrl or the equivalent.
        if(!wikiApplication.isCustomApp) {

            Intent intent = new Intent(this, wiki_ArticleBody.class);
            TabHelper.addTab(this, tabHost, "tab0", intent, getString(res.R.string.tab_article));
            Intent intent1 = new Intent(this, wiki_GoogleImages.class);
            TabHelper.addTab(this, tabHost, "tab1", intent1, getString(res.R.string.tab_images));
            Intent intent2 = new Intent(this, wiki_YouTubeVideos.class);
            TabHelper.addTab(this, tabHost, "tab2", intent2, getString(res.R.string.tab_videos));
            Intent intent3 = new Intent(this, wiki_News.class);
            TabHelper.addTab(this, tabHost, "tab3", intent3, getString(res.R.string.tab_news));
            Intent intent4 = new Intent(this, wiki_TwitterTweets.class);
            TabHelper.addTab(this, tabHost, "tab4", intent4, getString(res.R.string.tab_tweets));
        } else {
            // Counts only the tabs that were actually added, so tags stay consecutive ("tab0",
            // "tab1", …) even when configs are skipped.
            int i = 0;
            // Without a tab configuration a custom build has nothing to show, so it closes before
            // tracking the page view.
            if (wikiApplication.tabConfigs == null) {
                finish();
                return;
            }
            // Each config's type picks the activity: 0 article, 1 videos, 2 images, 3 news, 4
            // tweets, 6 chat and 7 web page. Tabs are added in list order.
            for (bak.parking.mania.app.model.TabConfig tabConfig : wikiApplication.tabConfigs) {
                Intent intent;
                switch (tabConfig.type) {
                    case 0:
                        intent = new Intent(this, wiki_ArticleBody.class);
                        intent.putExtra("hardCodedData", tabConfig.data);
                        // An empty config title falls back to the localized default label for that
                        // tab type.
                        TabHelper.addTab(this, tabHost, "tab" + i++, intent, tabConfig.title.length() > 0 ? tabConfig.title : getString(res.R.string.tab_article));
                        break;

                    case 2:
                        intent = new Intent(this, wiki_GoogleImages.class);
                        intent.putExtra("hardCodedData", tabConfig.data);
                        TabHelper.addTab(this, tabHost, "tab" + i++, intent, tabConfig.title.length() > 0 ? tabConfig.title : getString(res.R.string.tab_images));
                        break;

                    case 1:
                        intent = new Intent(this, wiki_YouTubeVideos.class);
                        intent.putExtra("hardCodedData", tabConfig.data);
                        TabHelper.addTab(this, tabHost, "tab" + i++, intent, tabConfig.title.length() > 0 ? tabConfig.title : getString(res.R.string.tab_videos));
                        break;

                    case 3:
                        intent = new Intent(this, wiki_News.class);
                        intent.putExtra("hardCodedData", tabConfig.data);
                        TabHelper.addTab(this, tabHost, "tab" + i++, intent, tabConfig.title.length() > 0 ? tabConfig.title : getString(res.R.string.tab_news));
                        break;

                    case 4:
                        intent = new Intent(this, wiki_TwitterTweets.class);
                        intent.putExtra("hardCodedData", tabConfig.data);
                        TabHelper.addTab(this, tabHost, "tab" + i++, intent, tabConfig.title.length() > 0 ? tabConfig.title : getString(res.R.string.tab_tweets));
                        break;
                    case 6:
                        intent = new Intent(this, wiki_Chat.class);
                        intent.putExtra("hardCodedData", tabConfig.data);
                        TabHelper.addTab(this, tabHost, "tab" + i++, intent, tabConfig.title.length() > 0 ? tabConfig.title : getString(res.R.string.tab_chat));
                        break;
                    case 7:
                        intent = new Intent(this, wiki_WebPage.class);
                        intent.putExtra("hardCodedData", tabConfig.data);
                        TabHelper.addTab(this, tabHost, "tab" + i++, intent, tabConfig.title.length() > 0 ? tabConfig.title : getString(res.R.string.tab_web_page));
                        break;
                    // Any other type adds no tab and leaves i unchanged.
                    default:
                        break;
                }
            }
        }

        // The page view is recorded only after all tabs are added, and only when onCreate has not
        // already returned early.
        wikiApplication.tracker.trackPageView("/wiki_ArticleTabs");

    }
	
	
	protected void onDestroy() {
        super.onDestroy();
    }
	
	
	protected void onPause() {
        super.onPause();
    }
    
	
	protected void onResume() {
        super.onResume();
    }
	
	
	protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
    }
	
	
	protected void onStart() {
        super.onStart();
    }
	
	
	public void onWindowFocusChanged(boolean flag) {
        super.onWindowFocusChanged(flag);
    }
	
}
