package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static server.ProfileRoutes.contains;
import static server.ServiceRoutes.toInt;

/**
 * The stand-in server's endpoints for the nearby tab: the nearby / same-city user list (gender, photo and city
 * filters, paging by offset), the ad of a place, the search of a user by name, and the user's own profile with the
 * location report. Users come from "users" (users.json); "nearby" (nearby.json) holds the seed positions, the users
 * the list hides, the locked users (userid → lock message) and the ads per place.
 */
final class NearbyRoutes {
	private NearbyRoutes() {
	}

	private static final String[] LIST_FIELDS = { "userid", "nickname", "avatar", "signtext", "age", "gender", "signsound",
			"signsoundtime", "level", "vip_level", "vip_type", "lastlogin", "goldcoin", "avatar_verify", "car_verify",
			"car_img", "medal_id" };

	static void register(StubServer server) {
		// nearby user list (NearListTask): sex 1 men / 2 women / other all, avatarstatus 1 = with a photo only,
		// iscity 1 = the requester's city only; nearest first, "limit" users from "offset"
		server.route("/nearlist.php", (request, store) -> {
			String userid = request.param("userid", "");
			JsonObject config = ServiceRoutes.object(store, "nearby");
			JsonObject answer = new JsonObject();
			answer.addProperty("errno", 0);
			String lock = lockMessage(store, userid);
			if (lock != null) {
				answer.addProperty("is_lock", "1");
				answer.addProperty("lock_msg", lock);
				answer.add("data", new JsonArray());
				answer.addProperty("cursor", "");
				return answer.toString();
			}
			String sex = request.param("sex", "0");
			boolean withPhoto = "1".equals(request.param("avatarstatus", "0"));
			boolean sameCity = "1".equals(request.param("iscity", "0"));
			JsonObject me = ServiceRoutes.findUser(store, userid);
			String myCity = me == null ? "" : ServiceRoutes.str(me, "city");
			double[] from = origin(request, store, me);
			JsonArray hiddenIds = config.has("hidden_users") ? config.getAsJsonArray("hidden_users") : new JsonArray();
			final List<Object[]> found = new ArrayList<Object[]>();
			for (JsonElement e : ServiceRoutes.array(store, "users")) {
				JsonObject u = e.getAsJsonObject();
				String id = ServiceRoutes.str(u, "userid");
				if (contains(hiddenIds, id))
					continue;
				if (("1".equals(sex) || "2".equals(sex)) && !sex.equals(ServiceRoutes.str(u, "gender")))
					continue;
				if (withPhoto && ServiceRoutes.str(u, "avatar").isEmpty())
					continue;
				if (sameCity && !myCity.isEmpty() && !myCity.equals(ServiceRoutes.str(u, "city")))
					continue;
				found.add(new Object[] { u, km(store, from, u) });
			}
			Collections.sort(found, new Comparator<Object[]>() {
				@Override
				public int compare(Object[] a, Object[] b) {
					return Double.compare((Double) a[1], (Double) b[1]);
				}
			});
			int offset = toInt(request.param("offset", "0"), 0);
			int limit = toInt(request.param("limit", "20"), 20);
			JsonArray data = new JsonArray();
			for (int i = Math.max(offset, 0); i < found.size() && data.size() < limit; i++) {
				JsonObject u = (JsonObject) found.get(i)[0];
				JsonObject item = new JsonObject();
				for (String key : LIST_FIELDS)
					if (u.has(key))
						item.add(key, u.get(key));
				item.addProperty("distance", String.format(Locale.US, "%.2fkm", (Double) found.get(i)[1]));
				data.add(item);
			}
			answer.addProperty("is_lock", "0");
			answer.addProperty("lock_msg", "");
			int next = Math.max(offset, 0) + data.size();
			answer.addProperty("cursor", next < found.size() ? String.valueOf(next) : "");
			answer.addProperty("count", found.size());
			answer.add("data", data);
			return answer.toString();
		});

		// the ad of one place (AdInfoTask / NearAdTask): type 1 nearby, 2 wallet, 3 chats, 4 my page
		server.route("/adinfo.php", (request, store) -> {
			JsonObject ads = ServiceRoutes.object(ServiceRoutes.object(store, "nearby"), "ads");
			String type = request.param("type", "");
			JsonObject data = new JsonObject();
			JsonObject ad = ads.has(type) ? ads.getAsJsonObject(type) : null;
			data.addProperty("aid", ad == null ? "" : ServiceRoutes.str(ad, "aid"));
			data.addProperty("url", ad == null ? "" : ServiceRoutes.str(ad, "url"));
			JsonObject answer = new JsonObject();
			answer.addProperty("errno", 0);
			answer.add("data", data);
			return answer.toString();
		});

		// search a user by user name or nickname (FetchUserInfoTask)
		server.route("/getinfo.php", (request, store) -> {
			String name = request.param("username", "").trim();
			JsonObject answer = new JsonObject();
			if (name.isEmpty()) {
				answer.addProperty("errno", 1);
				answer.addProperty("content", "请输入用户名");
				return answer.toString();
			}
			for (JsonElement e : ServiceRoutes.array(store, "users")) {
				JsonObject u = e.getAsJsonObject();
				if (name.equals(ServiceRoutes.str(u, "username")) || name.equals(ServiceRoutes.str(u, "nickname"))) {
					answer.addProperty("errno", 0);
					answer.addProperty("userid", ServiceRoutes.str(u, "userid"));
					return answer.toString();
				}
			}
			answer.addProperty("errno", 404);
			answer.addProperty("content", "没有找到该用户");
			return answer.toString();
		});

		// the user's own profile, with its location recorded (LocationUserRequestTask)
		server.route("/location_user.php", (request, store) -> {
			String userid = request.param("userid", "");
			JsonObject user = ServiceRoutes.findUser(store, userid);
			JsonObject answer = new JsonObject();
			if (user == null) {
				answer.addProperty("errno", 404);
				answer.addProperty("content", "用户不存在");
				return answer.toString();
			}
			String lat = request.param("lat", ""), lng = request.param("lng", "");
			if (parsePosition(lat, lng) != null) {
				JsonObject fix = new JsonObject();
				fix.addProperty("latitude", lat);
				fix.addProperty("longitude", lng);
				ServiceRoutes.object(store, "locations").add(userid, fix);
				user.addProperty("latitude", lat);
				user.addProperty("longitude", lng);
			}
			JsonObject data = user.deepCopy();
			data.remove("password");
			answer.addProperty("errno", 0);
			answer.add("data", data);
			return answer.toString();
		});
	}

	/** The lock message of a user whose lists are locked (nearby.json's locked_users); null for one who is not. */
	static String lockMessage(JsonObject store, String userid) {
		JsonObject locked = ServiceRoutes.object(ServiceRoutes.object(store, "nearby"), "locked_users");
		return locked.has(userid) ? locked.get(userid).getAsString() : null;
	}

	/** Where a request comes from: its lat / lng, else the requester's last position; null when neither is known. */
	static double[] origin(StubServer.Request request, JsonObject store, JsonObject requester) {
		double[] from = parsePosition(request.param("lat", ""), request.param("lng", ""));
		return from == null && requester != null ? positionOf(store, ServiceRoutes.object(store, "nearby"), requester) : from;
	}

	/** The km from there to the user, else the user's stored distance. */
	static double km(JsonObject store, double[] from, JsonObject user) {
		double[] at = positionOf(store, ServiceRoutes.object(store, "nearby"), user);
		return from != null && at != null ? distanceKm(from, at) : parseDouble(ServiceRoutes.str(user, "distance"));
	}

	/** The user's last reported position, else the seed position of nearby.json; null when neither exists. */
	private static double[] positionOf(JsonObject store, JsonObject config, JsonObject user) {
		double[] at = parsePosition(ServiceRoutes.str(user, "latitude"), ServiceRoutes.str(user, "longitude"));
		if (at != null)
			return at;
		JsonObject seeds = config.has("positions") ? config.getAsJsonObject("positions") : new JsonObject();
		String id = ServiceRoutes.str(user, "userid");
		if (seeds.has(id)) {
			JsonObject seed = seeds.getAsJsonObject(id);
			return parsePosition(ServiceRoutes.str(seed, "latitude"), ServiceRoutes.str(seed, "longitude"));
		}
		return null;
	}

	private static double[] parsePosition(String lat, String lng) {
		try {
			double a = Double.parseDouble(lat), b = Double.parseDouble(lng);
			if (Double.isNaN(a) || Double.isNaN(b) || Math.abs(a) > 90 || Math.abs(b) > 180)
				return null;
			return new double[] { a, b };
		} catch (Exception e) {
			return null;
		}
	}

	private static double distanceKm(double[] from, double[] to) {
		double dLat = Math.toRadians(to[0] - from[0]), dLng = Math.toRadians(to[1] - from[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371.0 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
	}

	private static double parseDouble(String text) {
		try {
			return Double.parseDouble(text);
		} catch (Exception e) {
			return Double.MAX_VALUE / 2;
		}
	}
}
