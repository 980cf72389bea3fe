// Stands in for the social sign-in service; nobody is ever signed in.
package stubs;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class SignInService
{
	public Object getSession()
	{
		return null;
	}

	public String getDisplayName()
	{
		return null;
	}

	public String getUserName()
	{
		return null;
	}

	public String getPictureUrl()
	{
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
	}

	public void authorize(Activity activity, int requestCode)
	{
		Log.i("SignInService", "authorize " + requestCode + ": no sign-in available");
	}
}
