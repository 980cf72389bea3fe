/*
 * Base activity whose lifecycle reads overridable hooks: onCreate asks hidesTitle before any
 * content exists, and onResume applies getTitleText each time the screen comes back. The other
 * hooks return fixed defaults here (null, 0, false, or true for allowsEmpty and isCancelable), and
 * this class never calls them.
 */
package bak.parking.mania.app.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * Base of the app's screens. It declares the hooks its subclasses override.
 */
public class _wiki_BonfireActivity extends Activity
{

    View[] getButtonViews()
    {
        return null;
    }

    boolean showsBackButton()
    {
        return false;
    }

    public int getActivityId()
    {
        return 0;
    }

    boolean hidesTitle()
    {
        return false;
    }

    String getTitleText()
    {
        return null;
    }

    String getDefaultText()
    {
        return null;
    }

    public int getDefaultInputType()
    {
        return 0;
    }

    boolean allowsEmpty()
    {
        return true;
    }

    boolean isCancelable()
    {
        return true;
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        if(hidesTitle())
        {
            // requestWindowFeature only works before content is set, so a subclass must call
            // super.onCreate before its own setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
    }

    protected void onResume()
    {
        super.onResume();
        String s = getTitleText();
        // A null title leaves the current window title as it is.
        if(s != null)
        {
            setTitle(s);
        }
    }
}
