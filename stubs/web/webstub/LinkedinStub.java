// Stand-in for LinkedIn's sign-in web calls that ManageLinkedin makes (answered through
// WebStandIns): the code exchange at www.linkedin.com/uas/oauth2/accessToken and the profile at
// api.linkedin.com/v1/people/~. signIn() is the member signing in on LinkedIn's authorization page
// (which the app opens in a WebView): it issues the code that page sends to the app's redirect URI.
// A code it issued gives a token once, that token gives the member's profile, anything else is
// refused.
package webstub;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public final class LinkedinStub {
	private static final Map<String, JSONObject> codes = new HashMap<>(), tokens = new HashMap<>();

	private LinkedinStub() {
	}

	/** The member with this id and name signs in; returns the code for the app's redirect URI. */
	public static synchronized String signIn(String id, String firstName, String lastName) throws JSONException {
		String code = UUID.randomUUID().toString();
		codes.put(code, new JSONObject().put("id", id).put("firstName", firstName).put("lastName", lastName));
		return code;
	}

	static synchronized CloseableHttpResponse answer(String path, Map<String, String> query) throws JSONException {
		JSONObject member = path.equals("/uas/oauth2/accessToken") ? codes.remove(query.get("code")) : null;
		if (member != null) {
			String token = UUID.randomUUID().toString();
			tokens.put(token, member);
			return WebStandIns.reply(200, new JSONObject().put("access_token", token).put("expires_in", 5184000));
		}
		if (path.equals("/v1/people/~") && tokens.containsKey(query.get("oauth2_access_token")))
			return WebStandIns.reply(200, tokens.get(query.get("oauth2_access_token")));
		return WebStandIns.reply(401, new JSONObject().put("error", "invalid_request"));
	}
}
