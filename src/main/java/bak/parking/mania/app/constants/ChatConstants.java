package bak.parking.mania.app.constants;

/**
 * Activity ids, request codes and list types.
 */
public final class ChatConstants
{
	public static final int ACTIVITY_ABOUT = 1;
	public static final int ACTIVITY_ARTICLE_BODY = 2;
	public static final int CHAT_REQUEST_CODE = 50;
	public static final int LIST_TYPE_TRENDING = 3;
}
