package bak.parking.mania.app.net;

/**
 * Receives the progress and the completion of an HttpRequest on the UI thread.
 */
public interface ChatCallback
{
	void onRequestComplete(HttpRequest r);

	void onRequestProgress(HttpRequest r, int progress);
}
