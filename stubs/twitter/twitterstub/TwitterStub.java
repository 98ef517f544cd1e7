// Stand-in for the few Twitter web calls the app makes through twitter4j 4.0.7 (api.twitter.com):
// POST oauth/request_token, GET oauth/authenticate (the browser page, answered with the redirect
// to the app's callback), POST oauth/access_token, GET 1.1/users/show.json and the user's
// picture. A JDK-only HTTP server on a loopback port; start() also sets the twitter4j.* system
// properties that point twitter4j's own configuration (read by every new ConfigurationBuilder)
// at it.
package twitterstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

public final class TwitterStub {
	/** The verifier the authenticate page hands back; access_token refuses any other. */
	public static final String VERIFIER = "stub-verifier";
	public static final long USER_ID = 4242L;
	public static final String SCREEN_NAME = "stubagent";
	public static final String NAME = "Stub Agent";

	private static HttpServer server;
	private static String baseUrl;
	private static String callback = "";

	private TwitterStub() {
	}

	/** Starts the stand-in once (any free loopback port) and points twitter4j at it. */
	public static synchronized String start() {
		if (server == null) {
			try {
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			server.createContext("/", TwitterStub::handle);
			server.start();
			baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		}
		System.setProperty("twitter4j.restBaseURL", baseUrl + "/1.1/");
		System.setProperty("twitter4j.oauth.requestTokenURL", baseUrl + "/oauth/request_token");
		System.setProperty("twitter4j.oauth.authorizationURL", baseUrl + "/oauth/authorize");
		System.setProperty("twitter4j.oauth.authenticationURL", baseUrl + "/oauth/authenticate");
		System.setProperty("twitter4j.oauth.accessTokenURL", baseUrl + "/oauth/access_token");
		return baseUrl;
	}

	public static synchronized void stop() {
		if (server != null) server.stop(0);
		server = null;
	}

	/** One OAuth parameter (e.g. oauth_verifier) from the Authorization header or the form body, or "". */
	static String oauthParam(HttpExchange ex, String body, String name) {
		String h = ex.getRequestHeaders().getFirst("Authorization");
		for (String part : ((h == null ? "" : h.replaceFirst("^OAuth ", "")) + "," + body.replace('&', ',')).split(",")) {
			String[] kv = part.trim().split("=", 2);
			if (kv.length == 2 && kv[0].equals(name)) {
				return URLDecoder.decode(kv[1].replace("\"", ""), StandardCharsets.UTF_8);
			}
		}
		return "";
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getRawQuery();
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		int code = 200;
		String type = "application/x-www-form-urlencoded";
		String body;
		switch (path) {
		case "/oauth/request_token":
			callback = oauthParam(ex, form, "oauth_callback");
			body = "oauth_token=stub-request-token&oauth_token_secret=stub-request-secret&oauth_callback_confirmed=true";
			break;
		case "/oauth/authenticate":
			ex.getResponseHeaders().add("Location", callback + "?" + query + "&oauth_verifier=" + VERIFIER);
			code = 302;
			body = "";
			break;
		case "/oauth/access_token":
			if (VERIFIER.equals(oauthParam(ex, form, "oauth_verifier"))) {
				body = "oauth_token=" + USER_ID + "-stub-access-token&oauth_token_secret=stub-access-secret&user_id="
						+ USER_ID + "&screen_name=" + SCREEN_NAME;
			} else {
				code = 401;
				body = "Invalid request token.";
			}
			break;
		case "/1.1/users/show.json":
			type = "application/json";
			body = "{\"id\":" + USER_ID + ",\"id_str\":\"" + USER_ID + "\",\"name\":\"" + NAME + "\",\"screen_name\":\""
					+ SCREEN_NAME + "\",\"profile_image_url\":\"" + baseUrl + "/images/" + USER_ID + ".png\"}";
			break;
		default:
			if (path.startsWith("/images/")) { // the user's profile picture: a 96x96 PNG, an orange square
				type = "image/png";
				body = null;
				break;
			}
			code = 404;
			body = "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}";
		}
		byte[] out = body != null ? body.getBytes(StandardCharsets.UTF_8) : Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAGAAAABgCAIAAABt+uBvAAAAnElEQVR42u3QQREAIAgAQbIQ1LgGIIENfPHAcW8uwUbpWiAABAgQIECAAAESIECAAAECBAiQAAEaAbRXPjEgQIAAAQIECBAgQIAAAQIECBAgQIAAAQIECBAgQIAAAQIECBAgQIAAAQIECBAgQIAAAQIECBAgQIAAAQIECBAgQIAAAQL0a4AAAQIECBAgQIAECBAgQIAAAQIkQIDaOrh9CQsPG5nZAAAAAElFTkSuQmCC");
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
