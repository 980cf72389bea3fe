/*
 * Launcher screen that sends seven buttons to one click handler, creates the shared
 * BillingController, starts a session and then sets upgrade and downgrade visibility from the
 * billing state. Search goes through wiki_SimpleTextEntry with request code 1; on an OK result the
 * entered text becomes the current article and wiki_ArticleTabs opens. Random does the same with a
 * fixed resource title. Upgrade and downgrade are handed to the controller, and onDestroy asks it
 * to restore purchases.
 */
package bak.parking.mania.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import bak.parking.mania.app.billing.BillingController;
import bak.parking.mania.app.wikiApplication;

import res.R;

/**
 * The launcher screen: one button per part of the app, plus upgrade and downgrade.
 */
public class wiki_MainMenu extends _wiki_BonfireActivity implements View.OnClickListener
{

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.main_menu);
        findViewById(R.id.search_button).setOnClickListener(this);
        findViewById(R.id.random_button).setOnClickListener(this);
        findViewById(R.id.trending_button).setOnClickListener(this);
        findViewById(R.id.chat_button).setOnClickListener(this);
        findViewById(R.id.about_button).setOnClickListener(this);
        findViewById(R.id.upgrade_button).setOnClickListener(this);
        findViewById(R.id.downgrade_button).setOnClickListener(this);
        // The controller is stored in a static field of wikiApplication, where onClick and
        // onDestroy reach it, so it must be set before either of them runs.
        wikiApplication.billing = new BillingController(this);
        wikiApplication.startSession(this, false);
        refreshBillingState();
    }

    public void onClick(View v)
    {
        int id = v.getId();
        if(id == R.id.search_button)
        {
            Intent intent = new Intent(this, wiki_SimpleTextEntry.class);
            intent.putExtra("Instructions", getString(R.string.search_prompt));
            intent.putExtra("Special", 1);
            intent.putExtra("InputType", InputType.TYPE_CLASS_TEXT);
            // Request code 1 is the code that onActivityResult checks for the search entry.
            startActivityForResult(intent, 1);
        } else
        if(id == R.id.random_button)
        {
            // The random-article resource string is set as the current article, so
            // wiki_ArticleTabs opens it the same way as a searched title.
            wikiApplication.setCurrentArticle(this, getString(R.string.random_article));
            startActivity(new Intent(this, wiki_ArticleTabs.class));
        } else
        if(id == R.id.trending_button)
        {
            startActivity(new Intent(this, wiki_TrendingTabs.class));
        } else
        if(id == R.id.chat_button)
        {
            startActivity(new Intent(this, wiki_Chat.class));
        } else
        if(id == R.id.about_button)
        {
            startActivity(new Intent(this, wiki_About.class));
        } else
        if(id == R.id.upgrade_button)
        {
            wikiApplication.billing.beginPurchaseFlow(this);
        } else
        if(id == R.id.downgrade_button)
        {
            wikiApplication.billing.beginDowngradeFlow(this);
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled entry returns RESULT_CANCELED, and results for other
        // request codes are ignored.
        if(requestCode == 1 && resultCode == RESULT_OK)
        {
            wikiApplication.setCurrentArticle(this, data.getStringExtra("Entry"));
            startActivity(new Intent(this, wiki_ArticleTabs.class));
        }
    }

    public void refreshBillingState()
    {
        // The upgrade button shows if any one of the three checks passes; for example, with no
        // carrier or upgrade eligibility but offers available, it is still visible.
        if(BillingController.isCarrierEligible() || BillingController.isUpgradeEligible() || BillingController.hasOffers())
        {
            findViewById(R.id.upgrade_button).setVisibility(View.VISIBLE);
        } else
        {
            findViewById(R.id.upgrade_button).setVisibility(View.GONE);
        }
        // Downgrade depends only on wikiApplication.isUpgraded, separately from the upgrade test,
        // so both buttons can be visible at once.
        if(wikiApplication.isUpgraded)
        {
            findViewById(R.id.downgrade_button).setVisibility(View.VISIBLE);
        } else
        {
            findViewById(R.id.downgrade_button).setVisibility(View.GONE);
        }
    }

    protected void onDestroy()
    {
        // Runs before super.onDestroy, while the activity is still valid.
        wikiApplication.billing.restorePurchases();
        super.onDestroy();
    }
}
