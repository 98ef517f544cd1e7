// Stand-in for the Google Places web calls the app makes (answered through WebStandIns):
// maps.googleapis.com/maps/api/place/autocomplete/json (EditProvider's company search) answers the
// predictions (description, place_id) of the places whose description holds the input sent, and
// .../place/details/json (PlaceDetailsTask) answers the place with that placeid, its address as
// address_components. The places are in places.json next to this file.
package webstub;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PlacesStub {
	private static JSONArray places;

	private PlacesStub() {
	}

	static synchronized CloseableHttpResponse answer(String path, Map<String, String> query) throws JSONException {
		if (places == null) {
			try (InputStream in = PlacesStub.class.getResourceAsStream("places.json")) {
				places = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		String input = query.getOrDefault("input", "").toLowerCase(Locale.ROOT);
		JSONArray predictions = new JSONArray();
		JSONObject details = new JSONObject();
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i), address = place.getJSONObject("address");
			String description = place.getString("name");
			JSONArray components = new JSONArray();
			for (Iterator<String> types = address.keys(); types.hasNext(); ) {
				String type = types.next();
				components.put(new JSONObject().put("long_name", address.getString(type)).put("types", new JSONArray().put(type)));
				if (!type.equals("street_number") && !type.equals("postal_code")) description += ", " + address.getString(type);
			}
			if (description.toLowerCase(Locale.ROOT).contains(input))
				predictions.put(new JSONObject().put("description", description).put("place_id", place.getString("place_id")));
			if (place.getString("place_id").equals(query.get("placeid")))
				details.put("result", new JSONObject(place.toString()).put("address_components", components));
		}
		return WebStandIns.reply(200, path.endsWith("/autocomplete/json") ? new JSONObject().put("predictions", predictions) : details);
	}
}
