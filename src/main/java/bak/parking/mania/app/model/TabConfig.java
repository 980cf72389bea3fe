package bak.parking.mania.app.model;

/**
 * One configured tab of a custom app: its type, label and fixed data.
 */
public class TabConfig
{
	public int type;
	public String title;
	public String data;

	public TabConfig(int type, String title, String data)
	{
		this.type = type;
		this.title = title;
		this.data = data;
	}
}
