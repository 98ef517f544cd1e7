// Stand-in for the app's PHP web service at https://admin.backend.example/admin/app/webroot/
// webservices/clientappv9/<script>.php: a JDK-only HTTP server on a loopback port that takes the
// app's form POSTs, does the work on its own in-memory state (Scripts) and answers in JSON; it also
// serves the images it stores (GET /images/<name>). Start it in-process with start()/connect(), or
// standalone with main [port]. The system property backend.url points the app at a running one.
package backendstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BackendStub {
	/** The host every ApiEndpoints web-service URL starts with. */
	public static final String REAL_HOST = "https://admin.backend.example";
	/** The directory of every script under the host. */
	public static final String SCRIPT_DIR = "/admin/app/webroot/webservices/clientappv9/";

	private static HttpServer server;
	private static Scripts scripts;
	private static String baseUrl;

	private BackendStub() {
	}

	/** Starts the stand-in (port from -Dbackend.port, else any free port) or, when it already runs,
	 *  resets its state to the data file. Returns its base URL, e.g. http://127.0.0.1:40123 */
	public static String start() {
		return start(Integer.getInteger("backend.port", 0));
	}

	public static synchronized String start(int port) {
		scripts = new Scripts();
		if (server != null) return baseUrl;
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in cannot listen on port " + port, e);
		}
		server.createContext("/", BackendStub::handle);
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		return baseUrl;
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
		baseUrl = null;
	}

	/** Points the app at the stand-in: at -Dbackend.url when set, else at one started here.
	 *  Returns the base URL used. */
	public static String connect() {
		String url = System.getProperty("backend.url", "");
		if (url.isEmpty()) url = start();
		pointAppAt(url);
		return url;
	}

	/** Rewrites every public static String field of com.norlator.api.ApiEndpoints that starts with
	 *  REAL_HOST so that it starts with base instead (a loopback http URL, no trailing slash). */
	public static void pointAppAt(String base) {
		String host = URI.create(base).getHost();
		if (!"127.0.0.1".equals(host) && !"localhost".equals(host)) {
			throw new IllegalArgumentException("backend.url must be a loopback URL: " + base);
		}
		String to = base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
		try {
			Class<?> endpoints = Class.forName("com.norlator.api.ApiEndpoints", true,
					BackendStub.class.getClassLoader());
			for (Field f : endpoints.getFields()) {
				int m = f.getModifiers();
				if (f.getType() != String.class || !Modifier.isStatic(m) || Modifier.isFinal(m)) continue;
				String value = (String) f.get(null);
				if (value != null && value.startsWith(REAL_HOST)) {
					f.set(null, to + value.substring(REAL_HOST.length()));
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot point com.norlator.api.ApiEndpoints at " + to, e);
		}
	}

	/** Mails the stand-in "sent" (to, subject, body), newest last. */
	public static List<Map<String, String>> outbox() {
		return scripts.outbox;
	}

	/** The stand-in's in-memory table (users, installs, lists, members, requests, providers, hides,
	 *  messages, referrals, tokens, activities, contacts), for checks after a job. */
	public static List<Map<String, String>> table(String name) {
		return scripts.t(name);
	}

	private static void handle(HttpExchange ex) throws IOException {
		try (ex) {
			String path = ex.getRequestURI().getPath();
			String base = "http://" + ex.getRequestHeaders().getFirst("Host");
			byte[] out;
			String type = "application/json; charset=utf-8";
			int code = 200;
			Scripts s;
			synchronized (BackendStub.class) {
				s = scripts;
			}
			if (path.startsWith("/images/")) {
				out = s.image(path.substring(8));
				type = "image/png";
				if (out == null) {
					out = new byte[0];
					code = 404;
				}
			} else {
				String script = path.startsWith(SCRIPT_DIR) && path.endsWith(".php")
						? path.substring(SCRIPT_DIR.length(), path.length() - 4) : "";
				Map<String, String> form = form(ex);
				Object reply;
				try {
					synchronized (s) {
						reply = s.run(script, form);
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
					code = 500;
					reply = Map.of("status", "0", "message", "The stand-in failed: " + e);
				}
				if (reply == null) {
					code = 404;
					reply = Map.of("status", "0", "message", "No such script: " + path);
				}
				out = Json.write(reply).replace("{base}", base).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(code, out.length);
			try (OutputStream o = ex.getResponseBody()) {
				o.write(out);
			}
		}
	}

	/** Reads the url-encoded form (the body of a POST, the query of a GET); the charset is the
	 *  one the Content-Type names, else ISO-8859-1 as HttpClient sends by default. */
	private static Map<String, String> form(HttpExchange ex) throws IOException {
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		Charset cs = StandardCharsets.ISO_8859_1;
		if (ct != null && ct.toLowerCase().contains("charset=")) {
			cs = Charset.forName(ct.substring(ct.toLowerCase().indexOf("charset=") + 8).trim());
		}
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		if (body.isEmpty() && ex.getRequestURI().getRawQuery() != null) body = ex.getRequestURI().getRawQuery();
		Map<String, String> form = new LinkedHashMap<>();
		for (String pair : body.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), cs);
			form.put(k, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), cs));
		}
		return form;
	}

	/** Standalone run: java backendstub.BackendStub [port]; prints the base URL and serves until
	 *  killed. Run the app with -Dbackend.url=<that URL>. */
	public static void main(String[] args) {
		String url = start(args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("backend.port", 0));
		System.out.println("Backend stand-in serving " + url + SCRIPT_DIR + "<script>.php");
	}
}
