// Stands in for the device: the start command (mvn -q test -Dtest=Device) runs the app here against the server replacement and the market stand-in.
package stubs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bak.parking.mania.app.ServerTestBase;
import bak.parking.mania.app.activity.wiki_MainMenu;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Device extends ServerTestBase
{
	@Test
	public void start() throws Exception
	{
		Activity activity = Robolectric.buildActivity(wiki_MainMenu.class).setup().get();
		await();

		View decor = activity.getWindow().getDecorView();
		System.out.println("Title: " + activity.getTitle());
		print(decor);
		// Where the window was given no size, the decor is measured and laid out at a fixed 480 by
		// 800 pixels rather than the size of a real screen.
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
