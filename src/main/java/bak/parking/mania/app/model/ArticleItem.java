package bak.parking.mania.app.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One article of a trending list.
 */
public class ArticleItem
{
	public String title;

	public void read(DataInputStream in) throws IOException
	{
		title = in.readUTF();
	}
}
