/*
 * Shows the about screen. onCreate inflates the layout, looks up the logo and icon views, and
 * fills the text view with the about string after its version and app-name placeholders are
 * replaced. The overridden hooks supply the base activity with the clickable views, the title and
 * whether the title and back button show. Custom builds use the app name as the title and may
 * substitute their configured support address into the text.
 */
package bak.parking.mania.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bak.parking.mania.app.constants.ChatConstants;
import bak.parking.mania.app.wikiApplication;

public class wiki_About extends _wiki_BonfireActivity
{

    /**
     * Initializes an instance of the wiki_About class.
     */
    public wiki_About()
    {
    }

    @Override
    final View[] getButtonViews()
    {
        return (new View[] {
            logoView, iconView1, iconView2, iconView3, iconView4, iconView5, iconView6
        });
    }

    @Override
    final boolean showsBackButton()
    {
        return false;
    }

    @Override
    public final int getActivityId()
    {
        return ChatConstants.ACTIVITY_ABOUT;
    }

    @Override
    final boolean hidesTitle()
    {
        return true;
    }

    @Override
    final String getTitleText()
    {
            if ((wikiApplication.isCustomApp)) {
                return getString(res.R.string.app_name);
            }
        return getString(res.R.string.about_title);
    }

    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(res.R.layout.about);
        versionText = (TextView)findViewById(res.R.id.about_text);
        logoView = (ImageView)findViewById(res.R.id.about_logo);
        iconView1 = (ImageView)findViewById(res.R.id.about_icon1);
        iconView2 = (ImageView)findViewById(res.R.id.about_icon2);
        iconView3 = (ImageView)findViewById(res.R.id.about_icon3);
        iconView5 = (ImageView)findViewById(res.R.id.about_icon5);
        iconView6 = (ImageView)findViewById(res.R.id.about_icon6);
        // versionCode packs the version as major*100+minor. For example, 205 gives major 2 and
        // minor 5, which become "2.05", and 1312 becomes "13.12".
        int major = wikiApplication.versionCode / 100;
        int minor = wikiApplication.versionCode % 100;
        // The minor part is zero-padded to two digits so that minor 5 reads "05" rather than "5".
        String version = major + "." + (minor < 10 ? "0" : "") + minor;
        String text = getString(res.R.string.about_text).replace("X.XX", version).replace("xyxyxy", getString(res.R.string.app_name));
        // The address is swapped only when a custom build has a non-null support email; otherwise
        // the stock text is kept.
        if(wikiApplication.isCustomApp && wikiApplication.supportEmail != null)
        {
            text = text.replace("support@vendor.example", wikiApplication.supportEmail);
        }
        versionText.setText(text);
    }

    TextView versionText;
    ImageView logoView;
    ImageView iconView1;
    ImageView iconView2;
    ImageView iconView3;
    ImageView iconView4;
    ImageView iconView5;
    ImageView iconView6;
}
