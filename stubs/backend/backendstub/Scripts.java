// Stand-in for the app's PHP web service (clientappv9/*.php): the scripts themselves. Each takes
// the posted form and works on in-memory tables (rows of string fields) seeded from
// backend-data.json; replies carry every key the app reads, every value a string.
package backendstub;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings("unchecked")
final class Scripts {
	static final String VENDOR_KEYS = "id account_type partner_id title office_id isPro added reward give_reward"
			+ " program_type firstname lastname fullname email Company primary_phone secondary_phone Address latitude"
			+ " longitude City zip State state_id country_id Country Website description category_name category_id"
			+ " add_name representative_name bgpicture_md5 bg_pictureurl office_picture_md5 office_pictureurl picturemd5"
			+ " pictureurl share_provider_sms share_provider_email share_agent_sms share_agent_email share_app_sms"
			+ " share_app_email share_app_email_subject share_app_facebook app_icon_link share_app_facebook_link"
			+ " share_app_twitter show_map show_address show_listing listing_url share_agent_facebook share_agent_twitter"
			+ " agent_profile_link promote_app_subject promote_app_email promote_app_sms show_calculator show_refer"
			+ " share_mortgage_subject share_mortgage_email apply_mortgage_subject apply_mortgage_email listOption"
			+ " show_name invite_code list_id list_description list_editable list_name list_share owner business_list"
			+ " list_create list_added user_business_list_id list_image_url list_image_md5 independent_list can_be_remove";
	static final String PROVIDER_KEYS = "id company name list_name_on phone email website latitude longitude address"
			+ " city state_id state country country_id zip description subcategory subcategory_id category_id category"
			+ " discount_on discount_title discount ad ad_id logo_url banner_url profile_url header_color timestamp"
			+ " show_map show_address is_user_provider lock show is_market_place";
	static final String CATEGORY_KEYS = "id category_name count category_image category_background_image parent_id timestamp";
	static final String PROFILE_KEYS = "fullname firstname lastname email Company Phone sms Address City State Country"
			+ " Zip Website CountryNo StateNo listing_url show_listing show_invite_code invite_code description isfb"
			+ " category_name category_id editable title enable_agent_title profile_editable picturemd5 pictureurl";
	static final String LIST_ROW_KEYS = "list_id list_name vendor_id vendor_name Company vendor_category office_id"
			+ " picturemd5 pictureurl business_list owner editable account_type list_description list_share"
			+ " user_business_list_id";
	static final String MEMBER_KEYS = "user_id user_business_list_id firstname lastname fullname company phone sms"
			+ " website email description category address city state country zip picturemd5 profileurl add_date"
			+ " editable active";
	static final String AGENT_KEYS = "vendor_id list_id fullname firstname picturemd5 pictureurl vendor_account"
			+ " office_id agent_active City State Country Company industry_title bgpicturemd5 bgpictureurl";
	static final String REQUEST_KEYS = "request_id requesting_user_name list_id company list_name category"
			+ " picturemd5 profileurl vendor_id vendor_name office_id account_type";
	/** Profile fields profile_update.php takes as sent (form name = stored name). */
	static final String PROFILE_FORM = "firstname lastname email Company Phone sms Address City Zip Country State"
			+ " latitude longitude Website description title show_invite_code invite_code category_id";
	static final String PROVIDER_FORM = "company name phone email website address zip city country country_id state"
			+ " state_id latitude longitude discount discount_title description discount_on category_id place_id";

	final Map<String, Object> data;
	final Map<String, List<Map<String, String>>> tables = new ConcurrentHashMap<>(); // tests read them while requests write
	final Map<String, byte[]> images = new HashMap<>();
	final List<Map<String, String>> outbox = new ArrayList<>();
	final Random random = new Random();

	Scripts() {
		data = (Map<String, Object>) Json.parse(readData());
		for (String table : new String[] {"users", "lists", "providers"}) {
			for (Map<String, Object> row : (List<Map<String, Object>>) data.get(table)) {
				Map<String, String> copy = new LinkedHashMap<>();
				row.forEach((k, v) -> copy.put(k, (String) v));
				t(table).add(copy);
			}
		}
		for (Map<String, String> u : t("users")) u.put("fullname", u.get("firstname") + " " + u.get("lastname"));
		for (Map<String, String> l : t("lists")) join(l.get("vendor_id"), l, "1");
		for (Map<String, String> p : t("providers")) p.putIfAbsent("timestamp", now());
		((Map<String, Object>) data.get("images")).forEach((k, v) -> images.put(k, Base64.getDecoder().decode((String) v)));
	}

	private static String readData() {
		try (InputStream in = Scripts.class.getResourceAsStream("backend-data.json")) {
			if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			return Files.readString(Paths.get(System.getProperty("backend.data",
					"stubs/backend/backendstub/backend-data.json")));
		} catch (IOException e) {
			throw new IllegalStateException("backend stand-in data file not readable", e);
		}
	}

	/** Runs one script; null when there is no such script. */
	Object run(String script, Map<String, String> f) {
		F in = new F(f);
		switch (script) {
		case "register": return launch(in, install(null, in));
		case "login": return in.has("email") && in.has("password") ? signIn(in) : launch(in, install(in.get("app_user_id"), in));
		case "user_login": return signIn(in);
		case "client_signup": return signUp(in);
		case "forgot_password": return forgotPassword(in);
		case "create_password": return createPassword(in);
		case "validate_invite_code": return validateInviteCode(in);
		case "refresh_tokens": return status("1", "Session refreshed");
		case "user_already_login": return userAlreadyLogin(in);
		case "profile_view": return profileView(in);
		case "profile_update": return profileUpdate(in);
		case "savepicture": return savePicture(in);
		case "update_laglng": return updateLatLng(in);
		case "view_vendor_details": return vendorDetails(in);
		case "view_provider_details": return providerDetails(in);
		case "user_providers": return userProviders(in);
		case "update_add_provider": return saveProvider(in);
		case "delete_hide_provider": return deleteHideProvider(in);
		case "lock_provider": return lockProvider(in);
		case "sort_providers": return sortProviders(in);
		case "view_past_preferred_agents": return userLists(in);
		case "create_list": return createList(in);
		case "save_list_image": return saveListImage(in);
		case "update_add_list": return updateList(in);
		case "delete_list": return deleteList(in);
		case "leave_list": return leaveList(in);
		case "add_list": return addList(in);
		case "search_list": return searchList(in);
		case "sort_lists": return sortLists(in);
		case "list_details": return listDetails(in);
		case "list_members": return listMembers(in);
		case "delete_list_member": return setMemberActive(in);
		case "add_invite": return addInvite(in);
		case "share_list": return setListField(in, "share", "share", "List sharing updated");
		case "save_list_referral": return setListField(in, "enable_referral", "enable_referral", "Referral setting updated");
		case "save_list_public": return setListField(in, "public", "public", "List visibility updated");
		case "save_list_reward": return setListField(in, "reward", "reward", "Reward updated");
		case "save_invite_code": return setListField(in, "invite_code", "invite_code", "Invite code saved");
		case "list_office": return listOffice(in);
		case "search_office_agents": return searchOfficeAgents(in);
		case "browse_office_agents": return browseOfficeAgents(in);
		case "add_agent": return addAgent(in);
		case "view_discounts": return discounts(in);
		case "user_message": return userMessages(in);
		case "delete_user_message": return deleteMessage(in);
		case "view_requests": return viewRequests(in);
		case "accept_deny_request": return acceptDenyRequest(in);
		case "submit_referral": return submitReferral(in);
		case "user_social_tokens": return socialTokens(in);
		case "save_tokens": return saveToken(in, "fb", in.get("cancel").equals("1") ? "" : selectedIds(in.get("tokens")), "Facebook");
		case "save_twitter_token": return saveToken(in, "twitter", in.get("twitter_id"), "Twitter");
		case "save_linkedin_token": return saveToken(in, "linkedin", in.get("linkedin_id"), "LinkedIn");
		case "subscribe_post": return subscribePost(in);
		case "record_activity": return recordActivities(in, "activities");
		case "record_share_activity": return recordActivities(in, "share_activities");
		case "view_stat": return viewStat(in);
		case "mortgage_assets": return copy((Map<String, Object>) data.get("mortgage"), "status", "1");
		case "list_country": return countries();
		case "list_state": return states(in);
		case "list_industry": case "list_subindustry": case "user_industry": return industries();
		case "ip_to_location": return copy((Map<String, Object>) data.get("location"), "status", "1");
		case "promote_to_contacts": return promoteToContacts(in);
		case "promote_to_contacts_send": return promoteToContactsSend(in);
		case "send_email": return sendEmail(in);
		default: return null;
		}
	}

	/** The posted form; absent fields read as "". */
	static final class F {
		final Map<String, String> m;

		F(Map<String, String> m) {
			this.m = m;
		}

		String get(String k) {
			String v = m.get(k);
			return v == null ? "" : v.trim();
		}

		boolean has(String k) {
			return m.containsKey(k);
		}

		/** The first non-empty of the fields named. */
		String any(String... ks) {
			for (String k : ks) if (!get(k).isEmpty()) return get(k);
			return "";
		}
	}

	// ---- tables and small helpers -------------------------------------------------------------

	List<Map<String, String>> t(String name) {
		return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<>());
	}

	Map<String, String> find(String table, String key, String value) {
		for (Map<String, String> r : t(table)) if (value.equalsIgnoreCase(r.getOrDefault(key, ""))) return r;
		return null;
	}

	List<Map<String, String>> where(String table, String key, String value) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : t(table)) if (value.equals(r.getOrDefault(key, ""))) out.add(r);
		return out;
	}

	Map<String, String> insert(String table, String idKey, Map<String, String> row) {
		int max = 0;
		for (Map<String, String> r : t(table)) {
			if (r.get(idKey).matches("\\d{1,9}")) max = Math.max(max, Integer.parseInt(r.get(idKey)));
		}
		row.put(idKey, String.valueOf(max + 1));
		t(table).add(row);
		return row;
	}

	static Map<String, String> row(String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) r.put(kv[k], kv[k + 1]);
		return r;
	}

	/** A reply object with the given keys and values. */
	static Map<String, Object> reply(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int k = 0; k < kv.length; k += 2) r.put((String) kv[k], kv[k + 1]);
		return r;
	}

	static Map<String, Object> status(String status, String message) {
		return reply("status", status, "message", message);
	}

	/** The nested status {"status":{"status":"1"}} some scripts answer with. */
	static Map<String, Object> nested(boolean ok) {
		return reply("status", reply("status", ok ? "1" : "0"));
	}

	/** Every key named, taken from the first source that has it, else "". */
	@SafeVarargs
	static Map<String, String> pick(String keys, Map<String, String>... from) {
		Map<String, String> r = new LinkedHashMap<>();
		for (String k : keys.split(" ")) {
			String v = "";
			for (Map<String, String> m : from) {
				if (m != null && m.get(k) != null) {
					v = m.get(k);
					break;
				}
			}
			r.put(k, v);
		}
		return r;
	}

	static Map<String, Object> copy(Map<String, Object> m, Object... kv) {
		Map<String, Object> r = reply(kv);
		r.putAll(m);
		return r;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	Map<String, String> app() {
		Map<String, String> r = new LinkedHashMap<>();
		((Map<String, Object>) data.get("app")).forEach((k, v) -> {
			if (v instanceof String) r.put(k, (String) v);
		});
		return r;
	}

	Map<String, String> flat(String section) {
		Map<String, String> r = new LinkedHashMap<>();
		((Map<String, Object>) data.get(section)).forEach((k, v) -> r.put(k, (String) v));
		return r;
	}

	static boolean isEmail(String s) {
		return s.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	byte[] image(String name) {
		return images.get(name);
	}

	/** Stores a Base64 PNG under name; returns its md5, or null when it is no PNG. */
	String storeImage(String name, String base64) {
		byte[] png;
		try {
			png = Base64.getMimeDecoder().decode(base64);
		} catch (IllegalArgumentException e) {
			return null;
		}
		if (png.length < 8 || (png[1] != 'P' || png[2] != 'N' || png[3] != 'G')) return null;
		images.put(name, png);
		try {
			StringBuilder md5 = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(png)) md5.append(String.format("%02x", b));
			return md5.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	void mail(String to, String subject, String body) {
		outbox.add(row("to", to, "subject", subject, "body", body));
	}

	void message(String userId, String source, String text) {
		insert("messages", "id", row("user_id", userId, "source_name", source, "date", now(), "message", text, "url", ""));
	}

	Map<String, String> user(String id) {
		return id.isEmpty() ? null : find("users", "user_id", id);
	}

	/** A user row under every name the replies use for its fields. */
	Map<String, String> person(Map<String, String> u) {
		if (u == null) return row();
		Map<String, String> r = new LinkedHashMap<>(u);
		r.putAll(row("id", u.get("user_id"), "vendor_id", u.get("user_id"), "vendor_name", u.get("fullname"),
				"vendor_category", u.getOrDefault("category_name", ""), "vendor_account", u.get("account_type"),
				"primary_phone", u.getOrDefault("Phone", ""), "secondary_phone", u.getOrDefault("sms", ""),
				"zip", u.getOrDefault("Zip", ""), "state_id", u.getOrDefault("StateNo", ""),
				"country_id", u.getOrDefault("CountryNo", ""), "company", u.getOrDefault("Company", ""),
				"phone", u.getOrDefault("Phone", ""), "website", u.getOrDefault("Website", ""),
				"address", u.getOrDefault("Address", ""), "city", u.getOrDefault("City", ""),
				"state", u.getOrDefault("State", ""), "country", u.getOrDefault("Country", ""),
				"category", u.getOrDefault("category_name", ""), "profileurl", u.getOrDefault("pictureurl", ""),
				"agent_active", "1", "industry_title", u.getOrDefault("category_name", "")));
		r.putIfAbsent("latitude", "0");
		r.putIfAbsent("longitude", "0");
		return r;
	}

	Map<String, String> membership(String userId, String listId) {
		for (Map<String, String> m : where("members", "list_id", listId)) if (m.get("user_id").equals(userId)) return m;
		return null;
	}

	Map<String, String> join(String userId, Map<String, String> list, String editable) {
		Map<String, String> m = membership(userId, list.get("list_id"));
		if (m != null) return m;
		return insert("members", "user_business_list_id", row("user_id", userId, "list_id", list.get("list_id"),
				"vendor_id", list.get("vendor_id"), "active", "1", "add_date", now(), "editable", editable,
				"sort", String.valueOf(where("members", "user_id", userId).size())));
	}

	/** A list row as the user viewerId sees it, with its owner's fields. */
	Map<String, String> listView(Map<String, String> l, String viewerId) {
		Map<String, String> r = person(user(l.get("vendor_id")));
		Map<String, String> m = membership(viewerId, l.get("list_id"));
		boolean owner = l.get("vendor_id").equals(viewerId);
		r.putAll(l);
		r.putAll(row("owner", owner ? "1" : "0", "editable", owner || m != null && "1".equals(m.get("editable")) ? "1" : "0",
				"list_editable", owner ? "1" : "0", "list_share", l.getOrDefault("share", "1"),
				"list_create", l.getOrDefault("list_create", ""), "list_added", m != null ? m.get("add_date") : "",
				"user_business_list_id", m == null ? "" : m.get("user_business_list_id"),
				"show_refer", l.getOrDefault("enable_referral", "0"), "reward", l.getOrDefault("reward", ""),
				"business_list", l.getOrDefault("public", "0")));
		return r;
	}

	Map<String, String> firstList(String vendorId) {
		List<Map<String, String>> ls = where("lists", "vendor_id", vendorId);
		return ls.isEmpty() ? null : ls.get(0);
	}

	String industry(String id) {
		for (Map<String, Object> c : (List<Map<String, Object>>) data.get("industries")) {
			if (c.get("id").equals(id)) return (String) c.get("name");
		}
		return "";
	}

	boolean hidden(String userId, String providerId) {
		for (Map<String, String> h : where("hides", "user_id", userId)) if (h.get("provider_id").equals(providerId)) return true;
		return false;
	}

	String hideIds(String userId) {
		StringBuilder b = new StringBuilder();
		for (Map<String, String> h : where("hides", "user_id", userId)) b.append(b.length() > 0 ? "," : "").append(h.get("provider_id"));
		return b.toString();
	}

	/** A provider row with every key the app reads, as viewer sees it. */
	Map<String, String> providerView(Map<String, String> p, String viewerId) {
		String cat = industry(p.getOrDefault("category_id", ""));
		return pick(PROVIDER_KEYS, row("category", cat, "subcategory", cat, "subcategory_id", p.getOrDefault("category_id", ""),
				"show", hidden(viewerId, p.get("id")) ? "0" : "1", "is_user_provider",
				p.get("vendor_id").equals(viewerId) ? "1" : "0", "latitude", p.getOrDefault("latitude", "0"),
				"longitude", p.getOrDefault("longitude", "0"), "lock", p.getOrDefault("lock", "0"),
				"header_color", "#202930", "show_map", "1", "show_address", "1", "is_market_place", "0",
				"list_name_on", "1"), p);
	}

	List<Map<String, String>> providersOf(String key, String value) {
		List<Map<String, String>> ps = where("providers", key, value);
		ps.sort(Comparator.comparingInt(p -> Integer.parseInt(p.getOrDefault("sort", p.get("id")))));
		return ps;
	}

	/** The categories of the providers given, with counts, in the order stored for orderKey. */
	List<Map<String, String>> categories(List<Map<String, String>> providers, String orderKey) {
		Map<String, Map<String, String>> cats = new LinkedHashMap<>();
		for (Map<String, String> p : providers) {
			String id = p.getOrDefault("category_id", "");
			Map<String, String> c = cats.computeIfAbsent(id, k -> row("id", k, "category_name", industry(k), "count", "0",
					"category_image", "", "category_background_image", "", "parent_id", "0", "timestamp", now()));
			c.put("count", String.valueOf(Integer.parseInt(c.get("count")) + 1));
		}
		List<Map<String, String>> out = new ArrayList<>(cats.values());
		Map<String, String> order = find("category_order", "key", orderKey);
		if (order != null) {
			List<String> ids = List.of(order.get("ids").split(","));
			out.sort(Comparator.comparingInt(c -> ids.contains(c.get("id")) ? ids.indexOf(c.get("id")) : ids.size()));
		}
		return out;
	}

	/** The providers sorted category by category, in the order of cats: the app reads them by position. */
	static List<Map<String, String>> grouped(List<Map<String, String>> cats, List<Map<String, String>> ps) {
		List<String> ids = new ArrayList<>();
		for (Map<String, String> c : cats) ids.add(c.get("id"));
		ps.sort(Comparator.comparingInt(p -> ids.indexOf(p.get("category_id"))));
		return ps;
	}

	// ---- A. auth / session --------------------------------------------------------------------

	Map<String, String> install(String id, F in) {
		Map<String, String> i = id == null || id.isEmpty() ? null : find("installs", "id", id);
		if (i == null) {
			i = row("app_id", in.get("app_id"), "agent_id", "", "user_id", "");
			if (id == null || id.isEmpty()) insert("installs", "id", i);
			else {
				i.put("id", id);
				t("installs").add(i);
			}
		}
		for (String k : new String[] {"systemname", "device", "version", "deviceToken"}) i.put(k, in.get(k));
		if (!in.get("user_id").isEmpty()) i.put("user_id", in.get("user_id"));
		return i;
	}

	/** register.php and login.php at launch: the app's settings for this install. */
	Object launch(F in, Map<String, String> install) {
		Map<String, Object> r = copy((Map<String, Object>) data.get("app"));
		Map<String, String> app = app();
		String agent = in.get("vendor_id").equals("0") ? "" : in.get("vendor_id");
		if (agent.isEmpty()) agent = install.get("agent_id").isEmpty() ? app.get("agent_id") : install.get("agent_id");
		Map<String, String> a = person(user(agent));
		boolean old = in.get("version").matches("\\d{1,9}") && Integer.parseInt(in.get("version")) < Integer.parseInt(app.get("min_version"));
		r.putAll(reply("status", old ? "fail" : "success", "code", old ? "2" : "1", "message", old
				? "A new version of the app is available. Please download it." : "User login successfully",
				"url", old ? app.get("download_url") : "", "id", install.get("id"), "agent_id", agent,
				"agent_profile_picture_md5", a.getOrDefault("picturemd5", ""),
				"agent_profile_picture_url", a.getOrDefault("pictureurl", ""),
				"agent_profile_background_md5", "", "agent_profile_background_url", ""));
		return r;
	}

	Object signIn(F in) {
		Map<String, String> u = find("users", "email", in.get("email"));
		boolean ok = u != null && u.get("password").equals(in.m.getOrDefault("password", ""));
		Map<String, Object> r = reply("status", ok ? "success" : "fail", "code", u == null ? "2" : ok ? "1" : "0",
				"message", u == null ? "No account was found for this email address. Please sign up."
						: ok ? "Login successful" : "The password you entered is incorrect.", "url", "");
		r.putAll(pick("user_id picturemd5 pictureurl account_type account_type_id fullname firstname office_id",
				ok ? u : row("user_id", "")));
		r.put("is_global_password", ok ? u.getOrDefault("is_global_password", "0") : "0");
		Map<String, String> i = find("installs", "id", in.get("app_user_id"));
		if (ok && i != null) i.put("user_id", u.get("user_id"));
		return r;
	}

	Object signUp(F in) {
		String email = in.get("email"), name = in.get("fullname");
		String problem = name.isEmpty() ? "Please enter your full name." : !isEmail(email)
				? "Please enter a valid email address." : in.get("password").length() < 4
				? "The password must have at least 4 characters." : find("users", "email", email) != null
				? "This email address is already registered. Please log in." : null;
		if (problem != null) return reply("status", "0", "message", problem, "code", "1");
		int sp = name.indexOf(' ');
		Map<String, String> u = insert("users", "user_id", row("account_type", "client", "account_type_id", "1",
				"firstname", sp < 0 ? name : name.substring(0, sp), "lastname", sp < 0 ? "" : name.substring(sp + 1),
				"fullname", name, "email", email, "password", in.get("password"), "office_id", "",
				"is_global_password", "0"));
		Map<String, String> i = find("installs", "id", in.get("app_user_id"));
		if (i != null) i.put("user_id", u.get("user_id"));
		message(u.get("user_id"), app().get("app_name"), "Welcome, " + u.get("firstname") + "!");
		return reply("status", "1", "message", "Sign up successful", "code", "0", "user_id", u.get("user_id"),
				"account_type", "client", "account_type_id", "1", "fullname", name, "firstname", u.get("firstname"),
				"user_email", email);
	}

	/** Sets a temporary password that must be replaced after the next login, and mails it. */
	Object forgotPassword(F in) {
		Map<String, String> u = find("users", "email", in.get("email"));
		if (u == null) return status("0", "The email address you entered is not valid.");
		String temp = Integer.toString(100000 + random.nextInt(900000));
		u.put("password", temp);
		u.put("is_global_password", "1");
		mail(u.get("email"), "Your temporary password", "Log in with the temporary password " + temp
				+ " and choose a new password.");
		return status("1", "A temporary password has been sent to " + u.get("email") + ".");
	}

	Object createPassword(F in) {
		Map<String, String> u = user(in.any("vendor_id", "user_id"));
		if (u == null) return status("fail", "Unknown user.");
		if (in.get("password").length() < 4) return status("fail", "The password must have at least 4 characters.");
		u.put("password", in.get("password"));
		u.put("is_global_password", "0");
		return status("success", "Your password has been changed.");
	}

	Object validateInviteCode(F in) {
		Map<String, String> l = in.get("code").isEmpty() ? null : find("lists", "invite_code", in.get("code"));
		if (l == null) return status("0", "The invite code you entered is not valid.");
		Map<String, String> v = person(user(l.get("vendor_id")));
		if (user(in.get("user_id")) != null) join(in.get("user_id"), l, "0");
		Map<String, Object> r = status("1", "Invite code accepted. You have joined " + l.get("list_name") + ".");
		r.putAll(reply("vendor_id", l.get("vendor_id"), "office_id", v.getOrDefault("office_id", ""),
				"account_type", v.getOrDefault("account_type", ""), "list_id", l.get("list_id")));
		return r;
	}

	Object userAlreadyLogin(F in) {
		Map<String, String> u = user(in.get("user_id"));
		if (u == null) return status("0", "Unknown user.");
		int pub = 0, priv = 0;
		List<Map<String, String>> own = where("lists", "vendor_id", u.get("user_id"));
		for (Map<String, String> l : own) {
			if ("1".equals(l.get("public"))) pub++;
			else priv++;
		}
		Map<String, String> i = find("installs", "id", in.get("app_user_id")); // its list: add_agent.php or its dashboard set it
		Map<String, String> l = i == null ? null : find("lists", "list_id", i.getOrDefault("list_id", ""));
		if (!own.isEmpty() && !own.contains(l)) l = own.get(0); // a user who owns lists gets one: the shown one, else the first
		if (l == null) l = row("list_id", "", "vendor_id", "");
		Map<String, Object> r = status("1", "");
		r.putAll(reply("max_private_lists", app().get("max_private_lists"), "max_public_lists",
				app().get("max_public_lists"), "private_list_count", "" + priv, "public_list_count", "" + pub,
				"list_count", "" + (pub + priv),
				"screen", "1".equals(app().get("is_clientlinkt_app")) ? "list_dashboard" : "agent_dashboard",
				"list_id", l.get("list_id"), "vendor_id", l.get("vendor_id"),
				"account_type", person(user(l.get("vendor_id"))).getOrDefault("account_type", "")));
		return r;
	}

	// ---- B. profile ---------------------------------------------------------------------------

	/** The office's own account when view_office is "1", else the user vendor_id. */
	Map<String, String> profileOwner(F in, String idField) {
		Map<String, String> u = user(in.get(idField));
		if ("1".equals(in.any("view_office", "office_profile")) && !in.get("office_id").isEmpty()) {
			for (Map<String, Object> o : (List<Map<String, Object>>) data.get("offices")) {
				if (o.get("id").equals(in.get("office_id"))) u = user((String) o.get("user_id"));
			}
		}
		return u;
	}

	Object profileView(F in) {
		Map<String, String> u = profileOwner(in, "vendor_id");
		if (u == null) return copy(nested(false), "code", "1", "message", "The user was not found.");
		Map<String, String> app = app();
		Map<String, Object> r = nested(true);
		r.put("vendor", pick(PROFILE_KEYS, row("isfb", "0", "editable", "1", "enable_agent_title", "1",
				"profile_editable", app.get("profile_editable"), "show_listing", u.getOrDefault("show_listing", "0"),
				"show_invite_code", u.getOrDefault("show_invite_code", "0")), u));
		r.put("categories", industries().get("category"));
		return r;
	}

	Object profileUpdate(F in) {
		Map<String, String> u = profileOwner(in, "id");
		if (u == null) return status("fail", "The profile was not found.");
		Map<String, String> other = find("users", "email", in.get("email"));
		if (other != null && other != u) return status("duplicated", "This email address is used by another account.");
		if (!isEmail(in.get("email"))) return status("fail", "Please enter a valid email address.");
		for (String k : PROFILE_FORM.split(" ")) if (in.has(k)) u.put(k, in.get(k));
		for (String[] k : new String[][] {{"country_id", "CountryNo"}, {"state_id", "StateNo"},
				{"category", "category_name"}, {"Listing", "listing_url"}}) if (in.has(k[0])) u.put(k[1], in.get(k[0]));
		u.put("fullname", (u.get("firstname") + " " + u.getOrDefault("lastname", "")).trim());
		return status("success", "Profile updated successfully");
	}

	Object savePicture(F in) {
		Map<String, String> u = user(in.get("user_id"));
		String name = "user_" + in.get("user_id") + "_" + (images.size() + 1) + ".png";
		String md5 = u == null ? null : storeImage(name, in.m.getOrDefault("imagedata", ""));
		if (md5 == null) return status("0", "The picture was not saved.");
		u.put("pictureurl", "{base}/images/" + name);
		u.put("picturemd5", md5);
		return copy(status("1", "Picture saved"), "pictureurl", u.get("pictureurl"), "picturemd5", md5);
	}

	Object updateLatLng(F in) {
		Map<String, String> r = "1".equals(in.get("isUser")) ? user(in.get("id")) : find("providers", "id", in.get("id"));
		if (r == null) return status("0", "Not found");
		r.put("latitude", in.get("latitude"));
		r.put("longitude", in.get("longitude"));
		return status("1", "Location saved");
	}

	// ---- C. providers -------------------------------------------------------------------------

	/** view_vendor_details.php: a list's owner, the list as the user sees it, its providers. */
	Object vendorDetails(F in) {
		Map<String, String> v = user(in.get("vendor_id"));
		Map<String, String> l = find("lists", "list_id", in.get("list_id"));
		if (l == null || !l.get("vendor_id").equals(in.get("vendor_id"))) l = firstList(in.get("vendor_id"));
		if (v == null || l == null) {
			return copy(nested(false), "code", "3", "message", "This business is no longer available.",
					"office_vendor_id", "", "office_account_type", "", "office_office_id", "", "list_id", "");
		}
		String viewer = in.get("user_id");
		List<Map<String, String>> ps = new ArrayList<>();
		for (Map<String, String> p : providersOf("list_id", l.get("list_id"))) ps.add(providerView(p, viewer));
		List<Map<String, String>> cats = categories(where("providers", "list_id", l.get("list_id")), l.get("list_id"));
		Map<String, String> vendor = pick(VENDOR_KEYS, listView(l, viewer), flat("vendor_defaults"));
		vendor.put("listOption", ("1".equals(vendor.get("show_listing")) ? "Listings," : "")
				+ ("1".equals(vendor.get("show_calculator")) ? "Mortgage Calculator" : "")); // labels of the list's menu rows
		Map<String, String> i = "1".equals(in.get("agent_only")) ? null : find("installs", "id", in.get("app_user_id"));
		if (i != null) i.put("list_id", l.get("list_id")); // the list the install's dashboard shows
		Map<String, Object> r = copy(nested(true));
		r.putAll(flat("feed"));
		r.putAll(reply("code", "1", "message", "", "last_update", now(), "hide_id", hideIds(viewer),
				"vendor", List.of(vendor), "category", cats, "provider", grouped(cats, ps)));
		return r;
	}

	Object providerDetails(F in) {
		Map<String, String> p = find("providers", "id", in.get("provider_id"));
		if (p == null) return copy(nested(false), "message", "The connection was not found.");
		Map<String, String> owner = person(user(p.get("vendor_id")));
		Map<String, Object> r = nested(true);
		r.putAll(reply("last_update", now(), "vendor", List.of(pick("fullname Company", owner)),
				"provider", List.of(providerView(p, in.get("app_user_id")))));
		return r;
	}

	/** user_providers.php: the connections the user vendor_id added, in every list. */
	Object userProviders(F in) {
		Map<String, String> u = user(in.get("vendor_id"));
		if (u == null) return copy(nested(false), "code", "0", "message", "Unknown user.");
		List<Map<String, String>> ps = new ArrayList<>();
		for (Map<String, String> p : providersOf("vendor_id", u.get("user_id"))) ps.add(providerView(p, u.get("user_id")));
		List<Map<String, String>> cats = categories(where("providers", "vendor_id", u.get("user_id")), "user" + u.get("user_id"));
		Map<String, Object> r = nested(true);
		r.putAll(reply("code", "1", "last_update", now(), "hide_id", hideIds(u.get("user_id")),
				"user", List.of(pick("id city state country country_id state_id", person(u))),
				"category", cats, "provider", grouped(cats, ps)));
		return r;
	}

	Object saveProvider(F in) {
		boolean add = "1".equals(in.get("isAdd"));
		Map<String, String> p = add ? row() : find("providers", "id", in.get("provider_id"));
		if (p == null) return status("fail", "The connection was not found.");
		if (in.any("company", "name").isEmpty()) return status("fail", "Please enter a company or a name.");
		if (add && find("lists", "list_id", in.get("list_id")) == null) return status("fail", "The list was not found.");
		for (String k : PROVIDER_FORM.split(" ")) if (in.has(k)) p.put(k, in.get(k));
		p.put("lock", in.get("isLock").equals("1") ? "1" : "0");
		p.put("timestamp", now());
		if (add) {
			p.put("list_id", in.get("list_id"));
			p.put("vendor_id", in.any("user_id", "vendor_id"));
			p.put("sort", String.valueOf(t("providers").size() + 1));
			insert("providers", "id", p);
		}
		return copy(status("success", add ? p.get("company") + " was added." : "The connection was updated."),
				"title", add ? "Connection Added" : "Connection Updated", "provider_id", p.get("id"));
	}

	Object deleteHideProvider(F in) {
		Map<String, String> p = find("providers", "id", in.get("provider_id"));
		if (p == null) return status("fail", "The connection was not found.");
		String user = in.get("user_id");
		if ("1".equals(in.get("isDelete"))) {
			Map<String, String> l = find("lists", "list_id", p.get("list_id"));
			if (!p.get("vendor_id").equals(user) && (l == null || !l.get("vendor_id").equals(user))) {
				return status("fail", "Only the owner can delete this connection.");
			}
			t("providers").remove(p);
			t("hides").removeIf(h -> h.get("provider_id").equals(p.get("id")));
			return status("success", "The connection was deleted.");
		}
		t("hides").removeIf(h -> h.get("provider_id").equals(p.get("id")) && h.get("user_id").equals(user));
		if ("1".equals(in.get("isShow"))) t("hides").add(row("user_id", user, "provider_id", p.get("id")));
		return status("success", "1".equals(in.get("isShow")) ? "The connection is hidden." : "The connection is shown.");
	}

	Object lockProvider(F in) {
		Map<String, String> p = find("providers", "id", in.get("provider_id"));
		if (p == null) return status("fail", "The connection was not found.");
		p.put("lock", "1".equals(in.get("isLock")) ? "1" : "0");
		return status("success", "1".equals(p.get("lock")) ? "The connection is locked." : "The connection is unlocked.");
	}

	Object sortProviders(F in) {
		List<Object> items;
		try {
			items = (List<Object>) Json.parse(in.m.getOrDefault("jsonString", ""));
		} catch (RuntimeException e) {
			return status("0", "The order could not be read.");
		}
		StringBuilder cats = new StringBuilder();
		int n = 0;
		for (Object o : items) {
			Map<String, Object> item = (Map<String, Object>) o;
			if ("1".equals(item.get("is_category"))) {
				cats.append(cats.length() > 0 ? "," : "").append(item.get("category_id"));
			} else {
				Map<String, String> p = find("providers", "id", String.valueOf(item.get("provider_id")));
				if (p != null) p.put("sort", String.valueOf(++n));
			}
		}
		String key = in.get("list_id").isEmpty() ? "user" + in.any("user_id", "vendor_id") : in.get("list_id");
		t("category_order").removeIf(r -> r.get("key").equals(key));
		t("category_order").add(row("key", key, "ids", cats.toString()));
		return status("1", "The order has been saved.");
	}

	// ---- D. lists -----------------------------------------------------------------------------

	/** The lists the user has, in the user's order, as list rows. */
	List<Map<String, String>> myLists(String userId) {
		List<Map<String, String>> ms = where("members", "user_id", userId);
		ms.sort(Comparator.comparingInt(m -> Integer.parseInt(m.get("sort"))));
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> m : ms) {
			Map<String, String> l = find("lists", "list_id", m.get("list_id"));
			if (l != null) out.add(pick(LIST_ROW_KEYS, listView(l, userId)));
		}
		return out;
	}

	Object userLists(F in) {
		if (user(in.get("user_id")) == null) return copy(nested(false), "code", "0", "last_update", now());
		return copy(nested(true), "code", "1", "last_update", now(), "agents", myLists(in.get("user_id")));
	}

	Object createList(F in) {
		String user = in.get("user_id");
		if (user(user) == null) return status("0", "Please log in to create a list.");
		if (in.get("list_name").isEmpty()) return status("0", "Please enter a list name.");
		String pub = "1".equals(in.get("public")) ? "1" : "0";
		int same = 0;
		for (Map<String, String> l : where("lists", "vendor_id", user)) if (pub.equals(l.get("public"))) same++;
		if (same >= Integer.parseInt(app().get(pub.equals("1") ? "max_public_lists" : "max_private_lists"))) {
			return status("0", "You have reached the maximum number of " + (pub.equals("1") ? "public" : "private") + " lists.");
		}
		if (!in.get("invite_code").isEmpty() && find("lists", "invite_code", in.get("invite_code")) != null) {
			return status("0", "This invite code is already in use.");
		}
		Map<String, String> l = insert("lists", "list_id", row("vendor_id", user, "list_name", in.get("list_name"),
				"list_description", in.get("list_description"), "public", pub, "invite_code", in.get("invite_code"),
				"enable_referral", in.get("enable_referral"), "reward", in.get("reward"), "share", "1",
				"independent_list", "1", "list_create", now()));
		join(user, l, "1");
		return copy(status("1", "The list " + l.get("list_name") + " was created."), "list_id", l.get("list_id"));
	}

	/** The list list_id when the user (user_id, else vendor_id) owns it or may edit it, else null. */
	Map<String, String> ownList(F in) {
		Map<String, String> l = find("lists", "list_id", in.get("list_id"));
		String user = in.any("user_id", "vendor_id");
		if (l == null) return null;
		Map<String, String> m = membership(user, l.get("list_id"));
		return l.get("vendor_id").equals(user) || l.get("vendor_id").equals(in.get("vendor_id"))
				|| m != null && "1".equals(m.get("editable")) ? l : null;
	}

	Object saveListImage(F in) {
		Map<String, String> l = ownList(in);
		String name = "list_" + in.get("list_id") + "_" + (images.size() + 1) + ".png";
		String md5 = l == null ? null : storeImage(name, in.m.getOrDefault("imagedata", ""));
		if (md5 == null) return status("0", "The list image was not saved.");
		l.put("list_image_url", "{base}/images/" + name);
		l.put("list_image_md5", md5);
		return copy(status("1", "List image saved"), "list_image_url", l.get("list_image_url"));
	}

	Object updateList(F in) {
		Map<String, String> l = ownList(in);
		if (l == null) return status("0", "Only the list's owner can change it.");
		if (in.get("list_name").isEmpty()) return status("0", "Please enter a list name.");
		l.put("list_name", in.get("list_name"));
		l.put("list_description", in.get("list_description"));
		return status("1", "The list was updated.");
	}

	Object deleteList(F in) {
		Map<String, String> l = ownList(in);
		if (l == null || !in.get("user_id").isEmpty() && !l.get("vendor_id").equals(in.get("user_id"))) return leaveList(in);
		String id = l.get("list_id");
		t("lists").remove(l);
		t("members").removeIf(m -> m.get("list_id").equals(id));
		t("providers").removeIf(p -> p.get("list_id").equals(id));
		t("requests").removeIf(r -> r.get("list_id").equals(id));
		return status("1", "The list was deleted.");
	}

	Object leaveList(F in) {
		Map<String, String> m = membership(in.get("user_id"), in.get("list_id"));
		if (m == null) return status("0", "The list was not found.");
		t("members").remove(m);
		return status("1", "The list was removed.");
	}

	Object addList(F in) {
		Map<String, String> l = find("lists", "list_id", in.get("list_id"));
		if (l == null || user(in.get("user_id")) == null) return status("0", "The list was not found.");
		if (!"1".equals(l.get("public"))) return status("0", "This list is private; ask its owner for an invite code.");
		if (membership(in.get("user_id"), l.get("list_id")) != null) return status("0", "You have already added this list.");
		join(in.get("user_id"), l, "0");
		message(l.get("vendor_id"), user(in.get("user_id")).get("fullname"), "I added your list " + l.get("list_name") + ".");
		return status("1", "The list " + l.get("list_name") + " was added.");
	}

	Object searchList(F in) {
		String text = in.get("search_text").toLowerCase();
		List<Map<String, String>> found = new ArrayList<>();
		for (Map<String, String> l : t("lists")) {
			Map<String, String> v = listView(l, in.get("user_id"));
			String hay = (l.get("list_name") + " " + v.get("vendor_name") + " " + v.getOrDefault("Company", "")).toLowerCase();
			if ("1".equals(l.get("public")) && hay.contains(text) && membership(in.get("user_id"), l.get("list_id")) == null) {
				found.add(pick("vendor_id vendor_name Company vendor_category list_name picturemd5 pictureurl list_id", v));
			}
		}
		if (found.isEmpty()) return copy(nested(false), "message", "No lists match \"" + in.get("search_text") + "\".");
		return copy(nested(true), "message", "", "agents", found);
	}

	Object sortLists(F in) {
		int n = 0;
		for (String id : in.get("sorted_string").split(",")) {
			Map<String, String> m = membership(in.get("user_id"), id.trim());
			if (m != null) m.put("sort", String.valueOf(n++));
		}
		return n == 0 ? status("0", "No lists to sort.") : status("1", "The order of your lists has been saved.");
	}

	Object listDetails(F in) {
		String id = in.get("list_id");
		int active = 0, advertisers = 0;
		for (Map<String, String> m : where("members", "list_id", id)) if ("1".equals(m.get("active"))) active++;
		for (Map<String, String> p : where("providers", "list_id", id)) if ("1".equals(p.get("discount_on"))) advertisers++;
		return reply("status", "1", "connections", "" + where("providers", "list_id", id).size(), "members", "" + active,
				"advertisers", "" + advertisers);
	}

	Object listMembers(F in) {
		Map<String, String> l = find("lists", "list_id", in.get("list_id"));
		if (l == null) return copy(nested(false), "code", "2", "last_update", now(), "users", List.of());
		List<Map<String, String>> users = new ArrayList<>();
		for (Map<String, String> m : where("members", "list_id", l.get("list_id"))) {
			if (m.get("user_id").equals(l.get("vendor_id"))) continue;
			users.add(pick(MEMBER_KEYS, m, person(user(m.get("user_id")))));
		}
		return copy(nested(true), "code", "1", "last_update", now(), "users", users);
	}

	Object setMemberActive(F in) {
		Map<String, String> m = membership(in.get("user_id"), in.get("list_id"));
		if (m == null || ownList(row("list_id", in.get("list_id"), "vendor_id", in.get("vendor_id"))) == null) {
			return status("0", "The member was not found.");
		}
		m.put("active", "1".equals(in.get("active")) ? "1" : "0");
		return status("1", "1".equals(m.get("active")) ? "The member is active." : "The member is inactive.");
	}

	Map<String, String> ownList(Map<String, String> form) {
		return ownList(new F(form));
	}

	Object addInvite(F in) {
		Map<String, String> l = ownList(in);
		String email = in.get("email");
		if (l == null) return status("0", "Only the list's owner can invite.");
		if (!isEmail(email)) return status("0", "Please enter a valid email address.");
		Map<String, String> u = find("users", "email", email);
		if (u != null && membership(u.get("user_id"), l.get("list_id")) != null) {
			return status("0", email + " is already a member of this list.");
		}
		Map<String, String> v = person(user(l.get("vendor_id")));
		insert("requests", "request_id", row("list_id", l.get("list_id"), "vendor_id", l.get("vendor_id"),
				"email", email, "editable", in.get("editable"), "requesting_user_name", v.get("fullname")));
		mail(email, in.get("email_subject"), in.get("email_body") + "\nInvite code: " + l.getOrDefault("invite_code", ""));
		return status("1", "An invitation was sent to " + email + ".");
	}

	Object setListField(F in, String field, String stored, String done) {
		Map<String, String> l = ownList(in);
		if (l == null) return status("0", "Only the list's owner can change it.");
		String v = in.get(field);
		if (field.equals("invite_code") && !v.isEmpty()) {
			Map<String, String> other = find("lists", "invite_code", v);
			if (other != null && other != l) return status("0", "This invite code is already in use.");
		}
		l.put(stored, v);
		if (field.equals("enable_referral") && !"1".equals(v)) l.put("reward", "");
		return status("1", done);
	}

	// ---- E. offices / agents ------------------------------------------------------------------

	List<Map<String, String>> offices() {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, Object> o : (List<Map<String, Object>>) data.get("offices")) {
			Map<String, String> l = firstList((String) o.get("user_id"));
			out.add(row("id", (String) o.get("id"), "account_type", (String) o.get("account_type"), "office_name",
					(String) o.get("office_name"), "user_id", (String) o.get("user_id"), "list_id",
					l == null ? "" : l.get("list_id")));
		}
		return out;
	}

	/** Every office when vendor_id is empty, else the office of the user vendor_id. */
	Object listOffice(F in) {
		Map<String, String> v = user(in.get("vendor_id"));
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> o : offices()) {
			if (in.get("vendor_id").isEmpty() || v != null && o.get("id").equals(v.get("office_id"))) out.add(o);
		}
		return out.isEmpty() ? status("0", "No Office data. Please try again.") : reply("status", "1", "office", out);
	}

	/** The agents (non-client accounts that are not an office's own) of office officeId, or all. */
	List<Map<String, String>> agents(String officeId, String text) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> u : t("users")) {
			boolean office = false;
			for (Map<String, String> o : offices()) office |= o.get("user_id").equals(u.get("user_id"));
			if (office || "client".equals(u.get("account_type"))) continue;
			if (!officeId.isEmpty() && !officeId.equals(u.get("office_id"))) continue;
			if (!(u.get("fullname") + " " + u.getOrDefault("Company", "")).toLowerCase().contains(text.toLowerCase())) continue;
			Map<String, String> l = firstList(u.get("user_id"));
			out.add(pick(AGENT_KEYS, row("list_id", l == null ? "" : l.get("list_id"), "bgpicturemd5",
					u.getOrDefault("bgpicture_md5", ""), "bgpictureurl", u.getOrDefault("bg_pictureurl", "")), person(u)));
		}
		return out;
	}

	Object searchOfficeAgents(F in) {
		List<Map<String, String>> found = new ArrayList<>();
		if ("1".equals(in.get("office_only"))) {
			for (Map<String, String> o : offices()) {
				if (!o.get("office_name").toLowerCase().contains(in.get("agent").toLowerCase())) continue;
				found.add(pick(AGENT_KEYS, row("vendor_id", o.get("user_id"), "fullname", o.get("office_name"),
						"firstname", o.get("office_name"), "vendor_account", o.get("account_type"),
						"office_id", o.get("id"), "list_id", o.get("list_id"), "agent_active", "1"),
						person(user(o.get("user_id")))));
			}
		} else {
			found = agents(in.get("office_id"), "1".equals(in.get("search")) ? in.get("agent") : "");
		}
		if (found.isEmpty()) return copy(nested(false), "message", "No agent was found.");
		return copy(nested(true), "message", "", "agents", found);
	}

	Object browseOfficeAgents(F in) {
		return copy(nested(true), "last_update", now(), "agents", agents(in.get("office_id"), ""));
	}

	Object addAgent(F in) {
		Map<String, String> a = user(in.get("agent_id"));
		if (a == null) return status("0", "The agent was not found.");
		Map<String, String> i = find("installs", "id", in.get("app_user_id"));
		Map<String, String> l = firstList(a.get("user_id"));
		String listId = l == null ? "" : l.get("list_id");
		if (i != null) i.putAll(row("agent_id", a.get("user_id"), "list_id", listId));
		if (user(in.get("user_id")) != null && l != null) join(in.get("user_id"), l, "0");
		return copy(status("1", a.get("fullname") + " is now your agent."), "list_id", listId);
	}

	// ---- F. discounts -------------------------------------------------------------------------

	Object discounts(F in) {
		Map<String, String> l = find("lists", "list_id", in.get("list_id"));
		if (l == null) l = firstList(in.get("vendor_id"));
		if (l == null) return copy(nested(false), "code", "0", "message", "The list was not found.", "enable_advertising", "0");
		Map<String, String> i = find("installs", "id", in.get("app_user_id"));
		String viewer = i == null ? "" : i.get("user_id");
		List<Map<String, String>> ps = new ArrayList<>();
		for (Map<String, String> p : providersOf("list_id", l.get("list_id"))) {
			if ("1".equals(p.get("discount_on")) && !hidden(viewer, p.get("id"))) ps.add(providerView(p, viewer));
		}
		for (Map<String, String> p : ps) p.put("is_provider", "1"); // discount rows, not a list's header row
		Map<String, String> v = person(user(l.get("vendor_id")));
		v.put("list_id", l.get("list_id"));
		return copy(nested(true), "code", "1", "enable_advertising", flat("feed").get("enable_advertising"),
				"last_update", now(), "hide_id", hideIds(viewer), "provider", ps, "category",
				categories(ps, l.get("list_id")), "vendor", List.of(pick(
						"id list_id account_type office_id fullname Company share_provider_sms share_provider_email",
						v, flat("vendor_defaults"))));
	}

	// ---- G. notifications / requests ----------------------------------------------------------

	Object userMessages(F in) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> m : t("messages")) {
			String to = m.get("user_id");
			if (!to.isEmpty() && to.equals(in.get("user_id"))) {
				out.add(0, pick("id source_name date message url", m));
			}
		}
		return out.isEmpty() ? copy(nested(false), "message", List.of()) : copy(nested(true), "message", out);
	}

	Object deleteMessage(F in) {
		return t("messages").removeIf(m -> m.get("id").equals(in.get("id"))) ? status("1", "Message deleted")
				: status("0", "The message was not found.");
	}

	Object viewRequests(F in) {
		Map<String, String> u = user(in.get("user_id"));
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> r : t("requests")) {
			Map<String, String> l = find("lists", "list_id", r.get("list_id"));
			if (u == null || l == null || !r.get("email").equalsIgnoreCase(u.get("email"))) continue;
			Map<String, String> v = person(user(l.get("vendor_id")));
			out.add(pick(REQUEST_KEYS, r, row("list_name", l.get("list_name")), v));
		}
		return copy(nested(!out.isEmpty()), "requests", out, "invite_count", "" + out.size());
	}

	Object acceptDenyRequest(F in) {
		Map<String, String> r = find("requests", "request_id", in.get("request_id"));
		Map<String, String> u = user(in.get("user_id"));
		if (r == null || u == null || !r.get("email").equalsIgnoreCase(u.get("email"))) {
			return status("0", "The invitation was not found.");
		}
		Map<String, String> l = find("lists", "list_id", r.get("list_id"));
		t("requests").remove(r);
		boolean accept = "1".equals(in.get("accept"));
		if (accept) join(u.get("user_id"), l, r.getOrDefault("editable", "0"));
		message(l.get("vendor_id"), u.get("fullname"), u.get("fullname") + (accept ? " accepted" : " declined")
				+ " your invitation to " + l.get("list_name") + ".");
		return status("1", accept ? "You have joined " + l.get("list_name") + "." : "The invitation was declined.");
	}

	// ---- H. referrals -------------------------------------------------------------------------

	Object submitReferral(F in) {
		Map<String, String> by = user(in.get("user_id"));
		String byName = by != null ? by.get("fullname") : in.get("user_name");
		String byEmail = by != null ? by.get("email") : in.get("user_email");
		if (in.get("name").isEmpty() || in.any("phone", "email").isEmpty()) {
			return reply("status", "0", "message", "Please enter a name and a phone number or email.", "user_id", "");
		}
		for (Map<String, String> r : where("referrals", "vendor_id", in.get("vendor_id"))) {
			if (r.get("by_email").equalsIgnoreCase(byEmail) && (r.get("email").equalsIgnoreCase(in.get("email"))
					&& !in.get("email").isEmpty() || r.get("phone").equals(in.get("phone")) && !in.get("phone").isEmpty())) {
				return reply("status", "0", "message", "Referral already exists", "user_id", by == null ? "" : by.get("user_id"));
			}
		}
		insert("referrals", "id", row("vendor_id", in.get("vendor_id"), "list_id", in.get("list_id"), "by_user_id",
				by == null ? "" : by.get("user_id"), "by_name", byName, "by_email", byEmail, "name", in.get("name"),
				"phone", in.get("phone"), "email", in.get("email"), "note", in.get("note"), "lead_company",
				in.get("lead_company"), "isPro", in.get("isPro"), "date", now()));
		Map<String, String> v = user(in.get("vendor_id"));
		String text = byName + " referred " + in.get("name") + " (" + in.any("phone", "email") + "). " + in.get("note");
		if (v != null) {
			message(v.get("user_id"), byName, text);
			mail(v.get("email"), "New referral", text);
		}
		return reply("status", "1", "message", "Referral submitted successfully", "user_id", by == null ? "" : by.get("user_id"));
	}

	// ---- I. social tokens ---------------------------------------------------------------------

	Map<String, String> tokens(F in) {
		String user = in.any("user_id", "userId");
		Map<String, String> r = find("tokens", "user_id", user);
		if (r == null) {
			r = row("user_id", user, "fb", "", "twitter", "", "linkedin", "", "facebook_subscribed", "0",
					"twitter_subscribed", "0", "linkedin_subscribed", "0");
			t("tokens").add(r);
		}
		return r;
	}

	Object socialTokens(F in) {
		Map<String, String> tk = tokens(in);
		Map<String, Object> r = status("1", "");
		boolean fb = !tk.get("fb").isEmpty(), tw = !tk.get("twitter").isEmpty(), li = !tk.get("linkedin").isEmpty();
		r.putAll(reply("has_fb_account_connect", fb ? "1" : "0", "has_twitter_account_connect", tw ? "1" : "0",
				"has_linkedin_account_connect", li ? "1" : "0", "has_social_connect", fb || tw || li ? "1" : "0",
				"facebook", fb ? List.of(tk.get("fb").split(",")).stream().map(id -> row("fb_id", id)).toList() : List.of(),
				"twitter", tw ? List.of(row("twitter_id", tk.get("twitter"))) : List.of(),
				"show_schedule", app().get("show_schedule"), "facebook_subscribed", tk.get("facebook_subscribed"),
				"twitter_subscribed", tk.get("twitter_subscribed"), "linkedin_subscribed", tk.get("linkedin_subscribed")));
		return r;
	}

	/** The ids of the pages marked "selected", comma-joined. */
	String selectedIds(String tokensJson) {
		try {
			return String.join(",", ((List<Map<String, Object>>) Json.parse(tokensJson)).stream()
					.filter(p -> "1".equals(p.get("selected"))).map(p -> (String) p.get("id")).toList());
		} catch (RuntimeException e) {
			return "";
		}
	}

	Object saveToken(F in, String network, String id, String name) {
		if (in.get("userId").isEmpty()) return status("0", "Please log in first.");
		boolean cancel = "1".equals(in.get("cancel"));
		if (!cancel && id.isEmpty()) return status("0", "The " + name + " account could not be read.");
		Map<String, String> tk = tokens(in);
		tk.put(network, cancel ? "" : id);
		tk.put(network + "_token", cancel ? "" : in.any("tokens", "access_token"));
		return status("1", cancel ? name + " was disconnected." : name + " is connected.");
	}

	Object subscribePost(F in) {
		Map<String, String> tk = tokens(in);
		for (String k : new String[] {"facebook_subscribed", "twitter_subscribed", "linkedin_subscribed"}) {
			if (in.has(k)) tk.put(k, in.get(k));
		}
		return status("1", "Your schedule has been saved.");
	}

	// ---- J. stats -----------------------------------------------------------------------------

	/** Comma-joined columns (a queued batch) or single values: one row per activity. */
	Object recordActivities(F in, String table) {
		String[] acts = in.get("activities").split(",", -1);
		if (in.get("activities").isEmpty()) return status("0", "No activity");
		String[] cols = {"userIds", "urls", "dates", "preferred_agent_ids", "preferred_agent_office_ids", "list_ids",
				"service_provider_ids"};
		for (int k = 0; k < acts.length; k++) {
			Map<String, String> r = row("app_id", in.get("app_id"), "app_user_id", in.get("app_user_id"),
					"device", in.get("device"), "activity", acts[k], "recorded", now());
			for (String c : cols) {
				String[] v = in.get(c).split(",", -1);
				r.put(c, acts.length > 1 && v.length == acts.length ? v[k] : in.get(c));
			}
			insert(table, "id", r);
		}
		return status("1", acts.length + " recorded");
	}

	Object viewStat(F in) {
		String vendor = in.any("vendor_id", "user_id");
		int installs = 0, shares = 0, contacts = 0;
		for (Map<String, String> i : t("installs")) if (vendor.equals(i.get("agent_id"))) installs++;
		for (Map<String, String> s : t("share_activities")) {
			if (s.get("preferred_agent_ids").equals(vendor) || s.get("userIds").equals(vendor)) shares++;
		}
		for (Map<String, String> c : t("contacts")) if (vendor.equals(c.get("user_id"))) contacts++;
		List<Map<String, String>> im = new ArrayList<>(), sm = new ArrayList<>();
		Calendar cal = Calendar.getInstance();
		for (int k = 0; k < 12; k++) {
			String month = new SimpleDateFormat("yyyy-MM").format(cal.getTime());
			im.add(0, row("count", k == 0 ? "" + installs : "0", "date", month));
			sm.add(0, row("count", k == 0 ? "" + shares : "0", "date", month));
			cal.add(Calendar.MONTH, -1);
		}
		return reply("status", "1", "app_install_count", "" + installs, "referral_count",
				"" + where("referrals", "vendor_id", vendor).size(), "app_share_count", "" + shares,
				"contact_count", "" + contacts, "app_install_month", im, "app_share_month", sm);
	}

	// ---- L. reference data and contacts -------------------------------------------------------

	Object countries() {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, Object> c : (List<Map<String, Object>>) data.get("countries")) {
			out.add(row("id", (String) c.get("id"), "country", (String) c.get("country")));
		}
		return reply("status", "1", "country", out);
	}

	Object states(F in) {
		for (Map<String, Object> c : (List<Map<String, Object>>) data.get("countries")) {
			if (!c.get("id").equals(in.get("country"))) continue;
			List<Map<String, String>> out = new ArrayList<>();
			for (Object s : (List<Object>) c.get("states")) out.add(row("state", (String) s));
			return reply("status", "1", "state", out);
		}
		return reply("status", "0", "message", "No state data", "state", List.of());
	}

	Map<String, Object> industries() {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, Object> c : (List<Map<String, Object>>) data.get("industries")) {
			out.add(row("id", (String) c.get("id"), "name", (String) c.get("name")));
		}
		return reply("status", "1", "last_update", now(), "category", out);
	}

	Object promoteToContacts(F in) {
		List<Object> contacts;
		try {
			contacts = (List<Object>) Json.parse(in.m.getOrDefault("jsonString", ""));
		} catch (RuntimeException e) {
			return status("0", "The contacts could not be read.");
		}
		if (contacts.isEmpty()) return status("0", "Please select at least one contact.");
		Map<String, String> c = insert("contacts", "contact_id", row("user_id", in.get("userId"), "list_id",
				in.get("list_id"), "subject", in.get("promote_app_subject"), "email", in.get("promote_app_email"),
				"sms", in.get("promote_app_sms"), "contacts", in.m.get("jsonString"), "sent", "0"));
		return copy(status("1", contacts.size() + " contacts saved"), "contact_id", c.get("contact_id"));
	}

	Object promoteToContactsSend(F in) {
		Map<String, String> c = find("contacts", "contact_id", in.get("contact_id"));
		if (c == null) return status("0", "The contacts were not found.");
		int n = 0;
		for (Object o : (List<Object>) Json.parse(c.get("contacts"))) {
			Map<String, Object> contact = (Map<String, Object>) o;
			if (!"1".equals(contact.get("selectEmail")) || !(contact.get("emails") instanceof List)) continue;
			for (Object e : (List<Object>) contact.get("emails")) {
				String to = String.valueOf(((Map<String, Object>) e).get("email"));
				if (isEmail(to)) {
					mail(to, c.get("subject"), c.get("email"));
					n++;
				}
			}
		}
		c.put("sent", "1");
		return status("1", n + " emails sent");
	}

	Object sendEmail(F in) {
		Map<String, String> v = user(in.get("vendor_id")), u = user(in.get("user_id"));
		if (v == null) return status("0", "The business was not found.");
		mail(v.get("email"), "A new client joined", (u == null ? "A new client" : u.get("fullname")) + " joined your list.");
		return status("1", "Email sent");
	}
}
