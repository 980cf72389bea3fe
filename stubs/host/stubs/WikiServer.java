// Stands in for the wiki server: answers the app's commands on loopback from the data in /wiki_server.properties.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Scanner;
import java.util.UUID;
import java.util.Vector;

public final class WikiServer implements HttpHandler
{
	static final long DAY = 24L * 60 * 60 * 1000;

	public final Properties data = new Properties();
	public final Hashtable offerCounts = new Hashtable();
	final Vector reads = new Vector();
	final Hashtable topics = new Hashtable();
	long lastMessageId;
	final HttpServer server;

	public WikiServer() throws IOException
	{
		InputStream in = WikiServer.class.getResourceAsStream("/wiki_server.properties");
		data.load(in);
		in.close();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/wiki", this);
		server.start();
	}

	public String url()
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/wiki";
	}

	public void stop()
	{
		server.stop(0);
	}

	public void handle(HttpExchange ex) throws IOException
	{
		String query = ex.getRequestURI().getRawQuery();
		if (query == null)
		{
			Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
			query = body.hasNext() ? body.next() : "";
		}
		Hashtable p = new Hashtable();
		for (String pair : query.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
				p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		switch (String.valueOf(p.get("Command")))
		{
			case "Wikimobile_GetArticle":
			{
				String title = p.get("random") != null ? randomTitle() : (String) p.get("ti");
				String article = title == null ? null : data.getProperty("article." + title);
				if (article == null)
				{
					reply(ex, 404, "text/html; charset=utf-8", "<html><body><p>Article not found.</p></body></html>".getBytes("UTF-8"));
					return;
				}
				reads.add(new Object[] { title, Long.valueOf(System.currentTimeMillis()) });
				String page = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + article + "</body></html>";
				reply(ex, 200, "text/html; charset=utf-8", page.getBytes("UTF-8"));
				return;
			}
			case "Wiki2_GetTrendingArticleList":
			{
				int tf = Integer.parseInt((String) p.get("tf"));
				long now = System.currentTimeMillis();
				long since = now - DAY * (tf == 0 ? 1 : tf == 1 ? 7 : 30);
				final Hashtable counts = new Hashtable();
				Vector titles = new Vector();
				for (int i = 0; i < reads.size(); i++)
				{
					Object[] read = (Object[]) reads.get(i);
					if (((Long) read[1]).longValue() < since)
						continue;
					Integer count = (Integer) counts.get(read[0]);
					if (count == null)
						titles.add(read[0]);
					counts.put(read[0], Integer.valueOf(count == null ? 1 : count.intValue() + 1));
				}
				Collections.sort(titles, new Comparator() {
					public int compare(Object a, Object b)
					{
						return ((Integer) counts.get(b)).intValue() - ((Integer) counts.get(a)).intValue();
					}
				});
				int n = Math.min(titles.size(), Integer.parseInt((String) p.get("num")));
				out.writeByte(0);
				out.writeInt(n);
				for (int i = 0; i < n; i++)
					out.writeUTF((String) titles.get(i));
				out.writeLong(now);
				break;
			}
			case "Wiki2_GetChatMsgs":
			{
				Vector messages = topic((String) p.get("top"));
				long omid = Long.parseLong((String) p.get("omid"));
				Vector newer = new Vector();
				for (int i = 0; i < messages.size(); i++)
				{
					Object[] message = (Object[]) messages.get(i);
					if (((Long) message[0]).longValue() > omid)
						newer.add(message);
				}
				int from = Math.max(0, newer.size() - Integer.parseInt((String) p.get("bs")));
				out.writeByte(0);
				out.writeInt(newer.size() - from);
				for (int i = from; i < newer.size(); i++)
				{
					Object[] message = (Object[]) newer.get(i);
					out.writeLong(((Long) message[0]).longValue());
					for (int j = 1; j < message.length; j++)
						out.writeUTF((String) message[j]);
				}
				out.writeInt(messages.size());
				break;
			}
			case "Wiki2_SendChatMsg":
			{
				String userName = (String) p.get("udis");
				if (userName == null || userName.length() == 0)
					userName = (String) p.get("uid");
				String pictureUrl = p.get("upic") == null ? "" : (String) p.get("upic");
				topic((String) p.get("top")).add(new Object[] { Long.valueOf(++lastMessageId), userName, p.get("m"), "", pictureUrl });
				out.writeByte(0);
				break;
			}
			case "Wiki2_StartSession":
				out.writeByte(0);
				out.writeUTF(UUID.randomUUID().toString());
				writeAccount(out);
				break;
			case "Wiki2_Downgrade":
				data.setProperty("account.upgraded", "false");
				// falls through
			case "Wiki2_CarrierUpgrade":
				out.writeByte(9);
				writeAccount(out);
				break;
			case "Wiki2_OfferRedirect":
			{
				String id = (String) p.get("i");
				Integer count = (Integer) offerCounts.get(id);
				offerCounts.put(id, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
				if ("true".equals(p.get("incrementOnly")))
				{
					out.writeByte(0);
					break;
				}
				String url = data.getProperty("offer." + id + ".url");
				if (url != null)
					ex.getResponseHeaders().set("Location", url);
				reply(ex, url == null ? 404 : 302, "text/plain", new byte[0]);
				return;
			}
			default:
				reply(ex, 404, "text/plain", new byte[0]);
				return;
		}
		reply(ex, 200, "application/octet-stream", bytes.toByteArray());
	}

	Vector topic(String top)
	{
		Vector messages = (Vector) topics.get(top);
		if (messages == null)
			topics.put(top, messages = new Vector());
		return messages;
	}

	String randomTitle()
	{
		Vector titles = new Vector();
		for (String key : data.stringPropertyNames())
			if (key.startsWith("article."))
				titles.add(key.substring("article.".length()));
		return titles.isEmpty() ? null : (String) titles.get((int) (Math.random() * titles.size()));
	}

	void writeAccount(DataOutputStream out) throws IOException
	{
		out.writeBoolean(Boolean.parseBoolean(data.getProperty("account.upgraded")));
		out.writeInt(Integer.parseInt(data.getProperty("account.status")));
		out.writeInt(Integer.parseInt(data.getProperty("account.priceCents")));
		out.writeBoolean(Boolean.parseBoolean(data.getProperty("account.billingAllowed")));
		out.writeBoolean(Boolean.parseBoolean(data.getProperty("account.purchasesDisabled")));
		out.writeBoolean(Boolean.parseBoolean(data.getProperty("account.offersDisabled")));
		Vector ids = new Vector();
		for (String id : data.getProperty("offers", "").split(","))
			if (id.trim().length() > 0)
				ids.add(id.trim());
		out.writeInt(ids.size());
		for (int i = 0; i < ids.size(); i++)
		{
			String key = "offer." + ids.get(i) + ".";
			out.writeInt(Integer.parseInt((String) ids.get(i)));
			out.writeInt(Integer.parseInt(data.getProperty(key + "type")));
			out.writeUTF(data.getProperty(key + "name"));
			out.writeUTF(data.getProperty(key + "message"));
			out.writeUTF(data.getProperty(key + "accept"));
			out.writeUTF(data.getProperty(key + "decline"));
		}
	}

	static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException
	{
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}
}
