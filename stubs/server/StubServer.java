package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's own HTTP server (its *.example hosts are not reachable here). A JDK HttpServer on a
 * loopback port, reached through the JVM proxy setting; it routes by path (the same path stands under several
 * hosts), answers from a store loaded from the data files in stubs/data/ and records what the app writes, so that
 * a later read shows it. Each area's routes class registers the endpoints its screens call; a path that no route
 * names is looked up as a file (an upload, a voice clip) when it is asked for.
 */
public class StubServer {
	/** What one request carries: query and form parameters merged. */
	public static class Request {
		public String method, host, path;
		/** The query string as sent (a name may stand in it more than once). */
		public String rawQuery;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		/** A multipart form's files by field name: their bytes, one char (0-255) each. */
		public final Map<String, String> files = new HashMap<String, String>();

		public String param(String name, String def) {
			String value = params.get(name);
			return value == null ? def : value;
		}
	}

	public interface Handler {
		/** The answer's body (JSON text). */
		String answer(Request request, JsonObject store);
	}

	private final HttpServer server;
	private final java.util.concurrent.ExecutorService pool = java.util.concurrent.Executors.newCachedThreadPool();
	private final Map<String, Handler> routes = new HashMap<String, Handler>();
	/** Answers a path that no route names with a stored file's bytes, one char (0-255) each; null when there is none. */
	private Handler files;
	/** The data: one array or object per kind (users, gifts, posts ...). */
	public final JsonObject store;
	/** Every request that reached a route, in order. */
	public final List<Request> requests = new ArrayList<Request>();

	/** Loads every *.json file of the folder into one store (their top-level keys side by side). */
	public StubServer(File dataFolder) throws IOException {
		store = new JsonObject();
		File[] files = dataFolder.listFiles();
		java.util.Arrays.sort(files);
		for (File file : files) {
			if (!file.getName().endsWith(".json"))
				continue;
			FileReader reader = new FileReader(file);
			try {
				for (Map.Entry<String, com.google.gson.JsonElement> entry : JsonParser.parseReader(reader).getAsJsonObject().entrySet())
					store.add(entry.getKey(), entry.getValue());
			} finally {
				reader.close();
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		// requests are served side by side, as a real server does; a route that holds its answer back waits on this
		// server (the lock of serve), which lets the others through
		server.setExecutor(pool);
		ServiceRoutes.register(this);
		ProfileRoutes.register(this);
		ChatRoutes.register(this);
		DynamicRoutes.register(this);
		NearbyRoutes.register(this);
		InviteRoutes.register(this);
		RankingRoutes.register(this);
		MoreRoutes.register(this);
	}

	/** Starts the server and points the JVM's HTTP proxy setting at it. */
	public StubServer start() {
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return this;
	}

	public void stop() {
		server.stop(0);
		pool.shutdown();
	}

	/** Answers the path with this handler; gives back the one it replaces. */
	public Handler route(String path, Handler handler) {
		return routes.put(path, handler);
	}

	public void files(Handler handler) {
		files = handler;
	}

	private void serve(HttpExchange exchange) throws IOException {
		Request request = new Request();
		request.method = exchange.getRequestMethod();
		request.host = exchange.getRequestHeaders().getFirst("Host");
		request.path = exchange.getRequestURI().getPath();
		request.rawQuery = exchange.getRequestURI().getRawQuery();
		parseForm(exchange.getRequestURI().getRawQuery(), request.params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] raw = readAll(exchange.getRequestBody());
		String body = new String(raw, "UTF-8");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			parseForm(body, request.params);
		else if (type != null && type.startsWith("multipart/form-data"))
			parseMultipart(type, body, new String(raw, "ISO-8859-1"), request);
		// A route registered as host + path (e.g. "blog.host.example/comment_list.php") answers that host only and
		// comes before one registered by path alone.
		Handler handler = routes.get((request.host == null ? "" : request.host.replaceFirst(":\\d+$", "")) + request.path);
		if (handler == null)
			handler = routes.get(request.path);
		boolean file = handler == null && files != null;
		String answer;
		int status = 200;
		synchronized (this) {
			answer = handler != null ? handler.answer(request, store) : file ? files.answer(request, store) : null;
			if (answer == null) {
				status = 404;
				file = false;
				answer = "{\"errno\":404,\"content\":\"no such path\"}";
			} else {
				requests.add(request);
			}
		}
		byte[] bytes = answer.getBytes(file ? "ISO-8859-1" : "UTF-8");
		exchange.getResponseHeaders().set("Content-Type", file ? "application/octet-stream" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private static void parseForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			// repeated array fields (pic[]=a&pic[]=b) are kept together, joined by commas
			if (name.endsWith("[]") && into.containsKey(name))
				value = into.get(name) + "," + value;
			into.put(name, value);
		}
	}

	/**
	 * Multipart form: each text part as a parameter; a file part as its file name (and its size in bytes as NAME.size),
	 * its bytes in the request's files.
	 */
	private static void parseMultipart(String type, String body, String raw, Request request) {
		Map<String, String> into = request.params;
		int b = type.indexOf("boundary=");
		if (b < 0)
			return;
		String boundary = "--" + type.substring(b + 9).replace("\"", "").trim();
		String[] rawParts = raw.split(java.util.regex.Pattern.quote(boundary));
		int index = -1;
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			index++;
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0)
				continue;
			String head = part.substring(0, headEnd);
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
			if (!name.find())
				continue;
			java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			String value = part.substring(headEnd + 4);
			if (value.endsWith("\r\n"))
				value = value.substring(0, value.length() - 2);
			boolean isFile = file.find();
			into.put(name.group(1), isFile ? file.group(1) : value);
			if (isFile && index < rawParts.length) {
				String rawPart = rawParts[index];
				String data = rawPart.substring(rawPart.indexOf("\r\n\r\n") + 4, rawPart.length() - (rawPart.endsWith("\r\n") ? 2 : 0));
				into.put(name.group(1) + ".size", String.valueOf(data.length()));
				request.files.put(name.group(1), data);
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		return out.toByteArray();
	}
}
