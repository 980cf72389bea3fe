// Stands in for the device: the start command (mvn -q test -Dtest=Device) runs the app here against the server replacement and the market stand-in.
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bak.parking.mania.app.activity.wiki_MainMenu;
import bak.parking.mania.app.billing.BillingService;
import bak.parking.mania.app.net.HttpRequest;
import bak.parking.mania.app.wikiApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device
{
	@Test
	public void start() throws Exception
	{
		WikiServer server = new WikiServer();
		try
		{
			wikiApplication.serverUrl = server.url();
			shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(new Intent(BillingService.MARKET_BIND_ACTION).setPackage("com.android.vending"), new ComponentName("com.android.vending", "MarketStandIn"), new MarketStandIn());
			Activity activity = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
			long end = System.currentTimeMillis() + 10000;
			do
			{
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(50);
			}
			while (HttpRequest.pendingRequests().size() > 0 && System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();

			View decor = activity.getWindow().getDecorView();
			System.out.println("Title: " + activity.getTitle());
			print(decor);
			if (decor.getWidth() == 0 || decor.getHeight() == 0)
			{
				decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				decor.layout(0, 0, 480, 800);
			}
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File png = new File("target/device.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println(png.getAbsolutePath());
		}
		finally
		{
			server.stop();
		}
	}

	static void print(View view)
	{
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
