/* Replacement for the app's server (UrlHelpers.HOST, http://test.example/index.php/), which can't be
 * had: a small in-memory server on 127.0.0.1, filled at each start from stubs/seed.json. The app reaches
 * it through the JVM's proxy settings (http.proxyHost / http.proxyPort), so requests arrive for
 * /index.php/api/... with Host test.example. Answers are {"error_code":1000,"info":...} on success and
 * {"error_code":<other>,"info":"<message>"} otherwise; field names are those of the app's domain classes.
 * Pictures: the seed's are solid placeholder PNGs drawn here (/index.php/img/<name>.png), uploaded ones
 * are kept and served back (/index.php/upload/<n>.<ext>). */
package replacement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class AppServer {
	private static final String SEED = "stubs/seed.json";
	/** The app's server: the addresses of kept pictures start with it. */
	private static final String HOST = "http://test.example";
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** The fields of the app's UserDomain: what login, register and info answer. */
	private static final String[] USER_FIELDS = { "id", "email", "tags", "username", "cover", "city_id", "intro",
			"lng", "lat", "score", "uc_uid", "score_level", "status", "cate", "last_ip", "birthday", "mobile",
			"province", "gender" };
	/** The attributes a decoration request asks about (DecorateInfoActivity asks for from_id 16). */
	private static final String TENDER_FROM_ID = "16";

	private final HttpServer http;
	private final JsonObject images;
	private final JsonArray provinces, users, companies, designers, cases, attrs, tenders, messages, feedback;
	/** The last code texted to each number, and the codes not used yet. */
	private final Map<String, String> sent = new HashMap<String, String>();
	private final Map<String, String> pending = new HashMap<String, String>();
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final Random random = new Random();
	/** The highest photo id given so far (photo ids are unique over all tenders). */
	private int photoIds;

	/** Starts a fresh server from the seed data on a free port and points the JVM's HTTP proxy at it. */
	public static AppServer start() {
		try {
			String text = new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8);
			AppServer server = new AppServer(JsonParser.parseString(text).getAsJsonObject());
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.port()));
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private AppServer(JsonObject seed) throws IOException {
		images = seed.getAsJsonObject("images");
		provinces = seed.getAsJsonArray("provinces");
		users = seed.getAsJsonArray("users");
		companies = seed.getAsJsonArray("companies");
		designers = seed.getAsJsonArray("designers");
		cases = seed.getAsJsonArray("cases");
		attrs = seed.getAsJsonArray("attrs");
		tenders = seed.getAsJsonArray("tenders");
		messages = seed.getAsJsonArray("messages");
		feedback = seed.getAsJsonArray("feedback");
		for (JsonElement e : tenders) {
			for (JsonElement photo : e.getAsJsonObject().getAsJsonArray("photos")) {
				photoIds = Math.max(photoIds, Integer.parseInt(str(photo.getAsJsonObject(), "id")));
			}
		}
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", exchange -> handle(exchange));
		http.start();
	}

	private int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	/** The last code that sendcode texted to this number, or null. */
	public synchronized String sentCode(String mobile) {
		return sent.get(mobile);
	}

	/** The contents of the feedback that this user has sent (feedback/add), oldest first. */
	public synchronized List<String> feedbackOf(String uid) {
		List<String> contents = new ArrayList<String>();
		for (JsonElement e : feedback) {
			if (uid.equals(str(e.getAsJsonObject(), "uid"))) {
				contents.add(str(e.getAsJsonObject(), "content"));
			}
		}
		return contents;
	}

	/** A refused request: its error_code and message. */
	private static class Refusal extends Exception {
		final int code;

		Refusal(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/index.php/img/") && path.endsWith(".png")) {
				JsonElement colour = images.get(path.substring(15, path.length() - 4));
				if (colour == null) {
					reply(exchange, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
				} else {
					reply(exchange, 200, "image/png", png(320, 240, Integer.parseInt(colour.getAsString(), 16)));
				}
				return;
			}
			if (uploads.containsKey(path)) {
				String type = URLConnection.guessContentTypeFromName(path);
				reply(exchange, 200, type != null ? type : "application/octet-stream", uploads.get(path));
				return;
			}
			JsonObject answer = new JsonObject();
			try {
				JsonElement info = answer(path.startsWith("/index.php/") ? path.substring(11) : path, new Params(exchange));
				if (info == null) {
					reply(exchange, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
					return;
				}
				answer.addProperty("error_code", 1000);
				answer.add("info", info);
			} catch (Refusal e) {
				answer.addProperty("error_code", e.code);
				answer.addProperty("info", e.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
				return;
			}
			reply(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}

	private JsonElement answer(String api, Params p) throws Refusal {
		switch (api) {
		case "api/user/login": return login(p);
		case "api/user/sendcode": return sendCode(p);
		case "api/user/register": return register(p);
		case "api/user/uppwd": return changePassword(p);
		case "api/user/info": return userAnswer(user(p.need("id", "缺少用户id")));
		case "api/user/edit": return editUser(p);
		case "api/image/upload": return upload(p);
		case "api/company/companylist": return page(ordered(inCity(companies, p.get("cityid")), p, "companyid"), p);
		case "api/company/find": return withCases(find(companies, "uid", p.get("company_id"), "公司不存在"), "companyid");
		case "api/designer/designerlist": return page(ordered(inCity(designers, p.get("cityid")), p, "designerid"), p);
		case "api/designer/homepage": return withCases(find(designers, "uid", p.get("uid"), "设计师不存在"), "designerid");
		case "api/cases/caselist": return caseList(p);
		case "api/city/citylinkage": return cityLinkage(p);
		case "api/city/citynumber": return cityNumber();
		case "api/attr/attrlist": return attrList(p.get("from_id"));
		case "api/tenders/publish": return publish(p);
		case "api/tenders/tenderlist": return tenderList(p);
		case "api/tenders/detail": return tenderDetail(find(tenders, "id", p.get("tenderid"), "订单不存在"));
		case "api/tenders/tenderedit": return editTender(p);
		case "api/tenders/delphoto": return deletePhoto(p.need("id", "缺少图片id"));
		case "api/message/msglist": return messageList(p);
		case "api/message/msgedit": return readMessages(p);
		case "api/feedback/add": return addFeedback(p);
		default: return null;
		}
	}

	// ---- users ----

	private JsonElement login(Params p) throws Refusal {
		String mobile = p.need("mobile", "手机号,密码不能为空");
		String pwd = p.need("pwd", "手机号,密码不能为空");
		JsonObject user = first(users, "mobile", mobile);
		if (user == null) {
			throw new Refusal(1002, "用户不存在");
		}
		if (!pwd.equals(str(user, "password"))) {
			throw new Refusal(1003, "密码错误");
		}
		return userAnswer(user);
	}

	private JsonElement sendCode(Params p) throws Refusal {
		String mobile = mobile(p);
		StringBuilder code = new StringBuilder().append(1 + random.nextInt(9));
		for (int n = 3 + random.nextInt(3); n > 0; n--) {
			code.append(random.nextInt(10));
		}
		sent.put(mobile, code.toString());
		pending.put(mobile, code.toString());
		// No text message is sent: the code is only printed and kept, so a test gets it through
		// sentCode.
		System.out.println("[sms] to " + mobile + ": " + code);
		return new JsonPrimitive("验证码已发送");
	}

	private JsonElement register(Params p) throws Refusal {
		String mobile = mobile(p);
		String password = p.need("password", "手机号，验证码和密码不能为空");
		if (first(users, "mobile", mobile) != null) {
			throw new Refusal(1005, "该手机号已注册");
		}
		useCode(mobile, p.get("verify"));
		JsonObject user = new JsonObject();
		for (String field : USER_FIELDS) {
			user.addProperty(field, "");
		}
		user.addProperty("id", nextId(users, "id"));
		user.addProperty("mobile", mobile);
		user.addProperty("cate", p.get("cate"));
		user.addProperty("status", "1");
		user.addProperty("password", password);
		users.add(user);
		return userAnswer(user);
	}

	private JsonElement changePassword(Params p) throws Refusal {
		String mobile = mobile(p);
		String password = p.need("newpassword", "手机号，验证码和密码不能为空");
		JsonObject user = first(users, "mobile", mobile);
		if (user == null) {
			throw new Refusal(1002, "用户不存在");
		}
		useCode(mobile, p.get("verify"));
		user.addProperty("password", password);
		return new JsonPrimitive("密码修改成功");
	}

	private String mobile(Params p) throws Refusal {
		String mobile = p.need("mobile", "手机号不能为空");
		if (!mobile.matches("1\\d{10}")) {
			throw new Refusal(1007, "请输入正确的手机号");
		}
		return mobile;
	}

	/** Checks the code texted to this number and uses it up. */
	private void useCode(String mobile, String verify) throws Refusal {
		if (verify.isEmpty()) {
			throw new Refusal(1001, "验证码不能为空");
		}
		if (!verify.equals(pending.get(mobile))) {
			throw new Refusal(1004, "验证码错误");
		}
		pending.remove(mobile);
	}

	private JsonObject user(String id) throws Refusal {
		return find(users, "id", id, "用户不存在");
	}

	private static JsonObject userAnswer(JsonObject user) {
		JsonObject answer = new JsonObject();
		for (String field : USER_FIELDS) {
			answer.add(field, user.get(field));
		}
		return answer;
	}

	private JsonElement editUser(Params p) throws Refusal {
		JsonObject user = user(p.need("id", "缺少用户id"));
		for (String field : new String[] { "username", "intro", "lat", "lng" }) {
			if (p.has(field)) {
				user.addProperty(field, p.get(field));
			}
		}
		return new JsonPrimitive("保存成功");
	}

	/** Keeps the file and answers its address; a head picture (dir imghead) becomes that user's cover. */
	private JsonElement upload(Params p) throws Refusal {
		if (!p.files.containsKey("file")) {
			throw new Refusal(1001, "没有上传文件");
		}
		String url = keep(p, "file");
		JsonObject user = first(users, "id", p.get("id"));
		if ("imghead".equals(p.get("dir")) && user != null) {
			user.addProperty("cover", url);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("img_1", url);
		return answer;
	}

	private String keep(Params p, String name) {
		String fileName = p.fileNames.get(name).toLowerCase();
		int dot = fileName.lastIndexOf('.');
		String path = "/index.php/upload/" + (uploads.size() + 1) + (dot >= 0 ? fileName.substring(dot) : ".jpg");
		uploads.put(path, p.files.get(name));
		return HOST + path;
	}

	// ---- companies, designers, cases ----

	private static List<JsonObject> inCity(JsonArray all, String cityId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : all) {
			if (cityId.isEmpty() || cityId.equals(str(e.getAsJsonObject(), "city_id"))) {
				list.add(e.getAsJsonObject());
			}
		}
		return list;
	}

	/** As asked: order cm.case_num sorts by the number of cases, ordtype asc (the default) or desc. */
	private List<JsonObject> ordered(List<JsonObject> list, Params p, String key) {
		if ("cm.case_num".equals(p.get("order"))) {
			Comparator<JsonObject> byCases = Comparator.comparingInt(o -> caseItems(str(o, "uid"), key).size());
			list.sort("desc".equals(p.get("ordtype")) ? byCases.reversed() : byCases);
		}
		return list;
	}

	private JsonElement withCases(JsonObject owner, String key) {
		JsonObject answer = owner.deepCopy();
		answer.add("cases", caseItems(str(owner, "uid"), key));
		return answer;
	}

	private JsonElement caseList(Params p) {
		String key = p.has("companyid") ? "companyid" : "designerid";
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : caseItems(p.get(key), key)) {
			list.add(e.getAsJsonObject());
		}
		return page(list, p);
	}

	private JsonArray caseItems(String ownerId, String key) {
		JsonArray list = new JsonArray();
		for (JsonElement e : cases) {
			JsonObject c = e.getAsJsonObject();
			if (!ownerId.isEmpty() && ownerId.equals(str(c, key))) {
				JsonObject item = new JsonObject();
				item.add("id", c.get("id"));
				item.add("top", c.get("top"));
				list.add(item);
			}
		}
		return list;
	}

	/** One page ("page" from 1, "num" a page) as {"list":[...]}; a page past the end is empty. */
	private static JsonElement page(List<JsonObject> all, Params p) {
		int num = Math.max(1, p.number("num", 10)), page = Math.max(1, p.number("page", 1));
		JsonArray list = new JsonArray();
		for (int i = (page - 1) * num; i < all.size() && i < page * num; i++) {
			list.add(all.get(i).deepCopy());
		}
		JsonObject answer = new JsonObject();
		answer.add("list", list);
		return answer;
	}

	// ---- cities ----

	/** Provinces (level 1), the cities of province pid (level 2) or the counties of city pid (level 3). */
	private JsonElement cityLinkage(Params p) {
		JsonArray list = new JsonArray();
		String level = p.get("level"), pid = p.get("pid");
		for (JsonElement pe : provinces) {
			JsonObject province = pe.getAsJsonObject();
			if ("1".equals(level)) {
				list.add(place(province));
			}
			for (JsonElement ce : province.getAsJsonArray("cities")) {
				JsonObject city = ce.getAsJsonObject();
				if ("2".equals(level) && pid.equals(str(province, "id"))) {
					JsonObject item = place(city);
					item.add("lat", city.get("lat"));
					item.add("lng", city.get("lng"));
					list.add(item);
				}
				if ("3".equals(level) && pid.equals(str(city, "id"))) {
					for (JsonElement county : city.getAsJsonArray("counties")) {
						list.add(place(county.getAsJsonObject()));
					}
				}
			}
		}
		return list;
	}

	/** Every city, grouped under its index letter, the groups in letter order. */
	private JsonElement cityNumber() {
		Map<String, JsonArray> groups = new TreeMap<String, JsonArray>();
		for (JsonElement pe : provinces) {
			for (JsonElement ce : pe.getAsJsonObject().getAsJsonArray("cities")) {
				String letter = str(ce.getAsJsonObject(), "letter");
				if (!groups.containsKey(letter)) {
					groups.put(letter, new JsonArray());
				}
				groups.get(letter).add(place(ce.getAsJsonObject()));
			}
		}
		JsonArray list = new JsonArray();
		for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
			JsonObject item = new JsonObject();
			item.addProperty("key", group.getKey());
			item.add("value", group.getValue());
			list.add(item);
		}
		return list;
	}

	private static JsonObject place(JsonObject place) {
		JsonObject item = new JsonObject();
		item.add("id", place.get("id"));
		item.add("name", place.get("name"));
		return item;
	}

	// ---- attributes and tenders ----

	private JsonArray attrList(String fromId) {
		JsonArray list = new JsonArray();
		for (JsonElement e : attrs) {
			JsonObject attr = e.getAsJsonObject();
			if (fromId.equals(str(attr, "from_id"))) {
				JsonObject item = new JsonObject();
				item.add("name", attr.get("name"));
				item.add("multi", attr.get("multi"));
				item.add("value", values(attr));
				list.add(item);
			}
		}
		return list;
	}

	/** An attribute's values, each with its attribute's id. */
	private static JsonArray values(JsonObject attr) {
		JsonArray values = new JsonArray();
		for (JsonElement v : attr.getAsJsonArray("value")) {
			JsonObject value = v.getAsJsonObject().deepCopy();
			value.add("attr_id", attr.get("attr_id"));
			values.add(value);
		}
		return values;
	}

	private JsonElement publish(Params p) throws Refusal {
		JsonObject tender = new JsonObject();
		String id = nextId(tenders, "id");
		tender.addProperty("id", id);
		tender.addProperty("uid", p.get("uid"));
		tender.addProperty("order_num", new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", Integer.parseInt(id)));
		tender.addProperty("start_time", String.valueOf(System.currentTimeMillis() / 1000));
		tender.addProperty("status", 0);
		setTenderFields(tender, p);
		JsonObject captions = p.get("photos").isEmpty() ? new JsonObject() : JsonParser.parseString(p.get("photos")).getAsJsonObject();
		JsonArray photos = new JsonArray();
		for (int i = 0; p.files.containsKey("pic" + i); i++) {
			JsonObject photo = new JsonObject();
			photo.addProperty("id", nextPhotoId());
			photo.addProperty("photo", keep(p, "pic" + i));
			photo.addProperty("title", captions.has("pic" + i) ? captions.get("pic" + i).getAsString() : "");
			photos.add(photo);
		}
		tender.add("photos", photos);
		tenders.add(tender);
		return new JsonPrimitive("发布成功");
	}

	/** The fields that publish and tenderedit both take; name, mobile and city_id must be given. */
	private void setTenderFields(JsonObject tender, Params p) throws Refusal {
		p.need("name", "称呼不能为空");
		p.need("mobile", "请输入正确的手机号");
		p.need("city_id", "所在地不能为空");
		for (String field : new String[] { "name", "mobile", "addr", "city_id", "home_name", "area", "intro" }) {
			tender.addProperty(field, p.get(field));
		}
		// The attributes with the values chosen; an edit sends each attribute's array padded with nulls.
		JsonArray chosen = new JsonArray();
		if (!p.get("attrs").isEmpty()) {
			for (JsonElement e : JsonParser.parseString(p.get("attrs")).getAsJsonArray()) {
				JsonObject item = e.getAsJsonObject();
				JsonArray valIds = new JsonArray();
				for (JsonElement v : item.getAsJsonArray("val_id")) {
					if (!v.isJsonNull()) {
						valIds.add(v);
					}
				}
				if (valIds.size() > 0) {
					JsonObject attr = new JsonObject();
					attr.add("attr_id", item.get("attr_id"));
					attr.add("val_id", valIds);
					chosen.add(attr);
				}
			}
		}
		tender.add("attrs", chosen);
	}

	private JsonElement tenderList(Params p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = tenders.size() - 1; i >= 0; i--) {
			JsonObject tender = tenders.get(i).getAsJsonObject();
			if (p.get("uid").equals(str(tender, "uid"))) {
				JsonObject item = new JsonObject();
				for (String field : new String[] { "id", "order_num", "start_time", "status", "addr" }) {
					item.add(field, tender.get(field));
				}
				list.add(item);
			}
		}
		return page(list, p);
	}

	/** The tender with every attribute a request asks about: its values and the ones chosen. */
	private JsonElement tenderDetail(JsonObject tender) {
		JsonObject answer = new JsonObject();
		for (String field : new String[] { "name", "mobile", "addr", "home_name", "area", "city_id", "order_num", "intro" }) {
			answer.add(field, tender.get(field));
		}
		answer.add("photos", tender.get("photos").deepCopy());
		JsonArray list = new JsonArray();
		for (JsonElement e : attrs) {
			JsonObject attr = e.getAsJsonObject();
			if (!TENDER_FROM_ID.equals(str(attr, "from_id"))) {
				continue;
			}
			JsonArray selected = new JsonArray();
			for (JsonElement c : tender.getAsJsonArray("attrs")) {
				if (str(attr, "attr_id").equals(str(c.getAsJsonObject(), "attr_id"))) {
					for (JsonElement valId : c.getAsJsonObject().getAsJsonArray("val_id")) {
						JsonObject value = first(attr.getAsJsonArray("value"), "id", valId.getAsString());
						if (value != null) {
							selected.add(value.deepCopy());
						}
					}
				}
			}
			JsonObject item = new JsonObject();
			item.add("attr_id", attr.get("attr_id"));
			item.addProperty("attr_name", str(attr, "name"));
			item.add("multi", attr.get("multi"));
			item.add("value", values(attr));
			item.add("selected_val", selected);
			list.add(item);
		}
		answer.add("attrs", list);
		return answer;
	}

	/** Only the owner may edit, and only a tender whose confirmation failed (status 6). The photos
	 * sent become the tender's photos; a photo kept keeps its id. */
	private JsonElement editTender(Params p) throws Refusal {
		JsonObject tender = find(tenders, "id", p.get("id"), "订单不存在");
		if (!p.get("uid").equals(str(tender, "uid"))) {
			throw new Refusal(1008, "不能修改别人的订单");
		}
		if (tender.get("status").getAsInt() != 6) {
			throw new Refusal(1008, "此订单已经审核通过不能进行修改");
		}
		setTenderFields(tender, p);
		JsonArray photos = new JsonArray();
		if (!p.get("photos").isEmpty()) {
			for (JsonElement e : JsonParser.parseString(p.get("photos")).getAsJsonArray()) {
				String url = str(e.getAsJsonObject(), "photo");
				if (url.isEmpty()) {
					continue;
				}
				JsonObject old = first(tender.getAsJsonArray("photos"), "photo", url);
				JsonObject photo = new JsonObject();
				photo.addProperty("id", old != null ? str(old, "id") : nextPhotoId());
				photo.addProperty("photo", url);
				photo.addProperty("title", str(e.getAsJsonObject(), "title"));
				photos.add(photo);
			}
		}
		tender.add("photos", photos);
		return new JsonPrimitive("修改成功");
	}

	private JsonElement deletePhoto(String id) throws Refusal {
		for (JsonElement e : tenders) {
			JsonArray photos = e.getAsJsonObject().getAsJsonArray("photos");
			JsonObject photo = first(photos, "id", id);
			if (photo != null) {
				photos.remove(photo);
				return new JsonPrimitive("删除成功");
			}
		}
		throw new Refusal(1002, "图片不存在");
	}

	private String nextPhotoId() {
		return String.valueOf(++photoIds);
	}

	// ---- messages and feedback ----

	private JsonElement messageList(Params p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			JsonObject message = messages.get(i).getAsJsonObject();
			if (p.get("uid").equals(str(message, "uid"))) {
				JsonObject item = message.deepCopy();
				item.remove("uid");
				list.add(item);
			}
		}
		return page(list, p);
	}

	/** Marks the user's messages whose ids mid lists ("5,8,9") as read. */
	private JsonElement readMessages(Params p) {
		for (String mid : p.get("mid").split(",")) {
			for (JsonElement e : messages) {
				JsonObject message = e.getAsJsonObject();
				if (mid.trim().equals(str(message, "id")) && p.get("uid").equals(str(message, "uid"))) {
					message.addProperty("status", "1");
				}
			}
		}
		return new JsonPrimitive("操作成功");
	}

	private JsonElement addFeedback(Params p) throws Refusal {
		JsonObject item = new JsonObject();
		item.addProperty("uid", p.get("uid"));
		item.addProperty("content", p.need("content", "请输入您的宝贵意见"));
		feedback.add(item);
		return new JsonPrimitive("感谢您的反馈");
	}

	// ---- helpers ----

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	private static JsonObject first(JsonArray all, String key, String value) {
		for (JsonElement e : all) {
			if (value.equals(str(e.getAsJsonObject(), key))) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static JsonObject find(JsonArray all, String key, String value, String missing) throws Refusal {
		JsonObject found = value.isEmpty() ? null : first(all, key, value);
		if (found == null) {
			throw new Refusal(1002, missing);
		}
		return found;
	}

	private static String nextId(JsonArray all, String key) {
		int max = 0;
		for (JsonElement e : all) {
			max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), key)));
		}
		return String.valueOf(max + 1);
	}

	/** A solid-colour RGB picture as PNG bytes. */
	private static byte[] png(int width, int height, int rgb) throws IOException {
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream out = new DeflaterOutputStream(pixels)) {
			byte[] row = new byte[1 + width * 3];
			for (int x = 0; x < width; x++) {
				row[1 + x * 3] = (byte) (rgb >> 16);
				row[2 + x * 3] = (byte) (rgb >> 8);
				row[3 + x * 3] = (byte) rgb;
			}
			for (int y = 0; y < height; y++) {
				out.write(row);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		byte[] header = { 0, 0, 0, 0, 0, 0, 0, 0, 8, 2, 0, 0, 0 };
		header[0] = (byte) (width >> 24); header[1] = (byte) (width >> 16); header[2] = (byte) (width >> 8); header[3] = (byte) width;
		header[4] = (byte) (height >> 24); header[5] = (byte) (height >> 16); header[6] = (byte) (height >> 8); header[7] = (byte) height;
		chunk(png, "IHDR", header);
		chunk(png, "IDAT", pixels.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		int n = data.length;
		long c = crc.getValue();
		png.write(new byte[] { (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n });
		png.write(name);
		png.write(data);
		png.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}

	/** A request's parameters: the query, then a urlencoded or multipart/form-data body (files apart). */
	private static class Params {
		final Map<String, String> values = new HashMap<String, String>();
		final Map<String, byte[]> files = new HashMap<String, byte[]>();
		final Map<String, String> fileNames = new HashMap<String, String>();

		Params(HttpExchange exchange) throws IOException {
			// The app percent-encodes query values, a space as %20, so a '+' there is a '+'.
			form(exchange.getRequestURI().getRawQuery(), false);
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type != null ? type : "");
			if (type != null && type.startsWith("multipart/form-data") && boundary.find()) {
				multipart(body, ("--" + boundary.group(1)).getBytes(StandardCharsets.ISO_8859_1));
			} else if (body.length > 0) {
				form(new String(body, StandardCharsets.UTF_8), true);
			}
		}

		String get(String name) {
			String value = values.get(name);
			return value != null ? value : "";
		}

		boolean has(String name) {
			return values.containsKey(name);
		}

		String need(String name, String missing) throws Refusal {
			if (get(name).trim().isEmpty()) {
				throw new Refusal(1001, missing);
			}
			return get(name);
		}

		int number(String name, int otherwise) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		private void form(String text, boolean plusIsSpace) {
			if (text == null) {
				return;
			}
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				String name = decode(eq < 0 ? pair : pair.substring(0, eq), plusIsSpace);
				if (!name.isEmpty() && !values.containsKey(name)) {
					values.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1), plusIsSpace));
				}
			}
		}

		/** Undoes %XX escapes (UTF-8); anything that is not a whole escape stays as it is. */
		private static String decode(String text, boolean plusIsSpace) {
			byte[] in = text.getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int i = 0; i < in.length; i++) {
				int hi = i + 2 < in.length ? Character.digit(in[i + 1], 16) : -1;
				int lo = i + 2 < in.length ? Character.digit(in[i + 2], 16) : -1;
				if (in[i] == '%' && hi >= 0 && lo >= 0) {
					out.write(hi * 16 + lo);
					i += 2;
				} else {
					out.write(in[i] == '+' && plusIsSpace ? ' ' : in[i]);
				}
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		}

		private void multipart(byte[] body, byte[] delimiter) {
			int at = indexOf(body, delimiter, 0);
			while (at >= 0) {
				int start = at + delimiter.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					return;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
				if (next < 0) {
					return;
				}
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
				Matcher name = Pattern.compile("[;\\s]name=\"([^\"]*)\"").matcher(head);
				Matcher fileName = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
				if (name.find()) {
					if (fileName.find()) {
						files.put(name.group(1), data);
						fileNames.put(name.group(1), fileName.group(1));
					} else if (!values.containsKey(name.group(1))) {
						values.put(name.group(1), new String(data, StandardCharsets.UTF_8));
					}
				}
				at = next;
			}
		}

		private static int indexOf(byte[] data, byte[] part, int from) {
			outer: for (int i = Math.max(0, from); i <= data.length - part.length; i++) {
				for (int j = 0; j < part.length; j++) {
					if (data[i + j] != part[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}
}
