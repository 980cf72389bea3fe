/*
 * Fills an offer from a stream in a fixed order: two ints, id then type, followed by four UTF
 * strings. The name and id also label tracked events.
 */
package bak.parking.mania.app.offers;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An unlock offer of the account block.
 */
public class UnlockOffer
{
	public int id;
	public int type;
	public String name;
	public String message;
	public String acceptLabel;
	public String declineLabel;

	public void read(DataInputStream in) throws IOException
	{
		id = in.readInt();
		type = in.readInt();
		name = in.readUTF();
		message = in.readUTF();
		acceptLabel = in.readUTF();
		declineLabel = in.readUTF();
	}
}
