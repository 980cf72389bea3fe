/*
 * Fills a message from a server stream in a fixed order: a long id, then four UTF strings. Reading
 * them out of order would misalign every later field.
 */
package bak.parking.mania.app.model;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One chat message as the server sends it.
 */
public class ChatMessage
{
	public long id;
	public String userName;
	public String message;
	public String profileMessage;
	public String pictureUrl;

	public void read(DataInputStream in) throws IOException
	{
		id = in.readLong();
		userName = in.readUTF();
		message = in.readUTF();
		profileMessage = in.readUTF();
		pictureUrl = in.readUTF();
	}
}
