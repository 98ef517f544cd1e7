// Stand-in for the outside web hosts that the app names in its code and calls through its Apache
// HttpClient: a Robolectric shadow of CloseableHttpClient.execute (DefaultHttpClient inherits it)
// that answers LinkedIn (LinkedinStub) and Google Places (PlacesStub) and passes every other
// request on. src/test/resources/robolectric.properties names it, so every Robolectric run has it.
package webstub;

import static org.robolectric.util.reflector.Reflector.reflector;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONException;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(value = CloseableHttpClient.class, isInAndroidSdk = false)
public class WebStandIns {
	@RealObject CloseableHttpClient client;

	@Implementation
	protected CloseableHttpResponse execute(HttpUriRequest request) throws IOException {
		URI u = request.getURI();
		try {
			if (u.getHost().endsWith(".linkedin.com")) return LinkedinStub.answer(u.getPath(), query(u));
			if (u.getHost().equals("maps.googleapis.com")) return PlacesStub.answer(u.getPath(), query(u));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		return reflector(Client.class, client).execute(request);
	}

	@ForType(CloseableHttpClient.class)
	interface Client {
		@Direct
		CloseableHttpResponse execute(HttpUriRequest request);
	}

	static Map<String, String> query(URI u) {
		Map<String, String> q = new HashMap<>();
		for (NameValuePair p : URLEncodedUtils.parse(u, StandardCharsets.UTF_8)) {
			if (p.getValue() != null) q.put(p.getName(), p.getValue());
		}
		return q;
	}

	static CloseableHttpResponse reply(int status, Object json) {
		BasicHttpResponse r = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, status == 200 ? "OK" : "Unauthorized");
		r.setEntity(new StringEntity(json.toString(), ContentType.APPLICATION_JSON));
		return (CloseableHttpResponse) Proxy.newProxyInstance(WebStandIns.class.getClassLoader(),
				new Class<?>[] {CloseableHttpResponse.class}, (p, m, a) -> m.getName().equals("close") ? null : m.invoke(r, a));
	}
}
