// Stands in for the app's backend: an in-process HTTP server on 127.0.0.1 that answers each server
// call the app makes (their addresses are in src/main/java/cn/valvivio/utils/ServerInfo.java) from
// the seed data in stubs/server/seed.json, kept in memory.
package cn.valvivio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StubServer {
	interface Handler { JsonObject run(JsonObject u, Map<String, String> p, byte[] file); }

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-M-d");
	private static final String[] DATED = {"listings", "appoint_date", "orders", "appoint_date", "messages", "post_time",
			"experience", "time", "accountlog", "PayTime", "accountdetail", "paytime"};
	private static final String[] PUBLISH_REQUIRED = {"name", "sex", "district_id", "amount", "cat_id", "identity", "company",
			"age", "phone", "price", "memo"};
	private static final Map<String, Handler> OPEN = new HashMap<>(), AUTH = new HashMap<>();
	private static final Map<String, Integer> tokens = new HashMap<>();
	private static final Map<String, String> captchas = new HashMap<>(), sms = new HashMap<>(), smsLog = new HashMap<>();
	private static final Map<String, byte[]> images = new HashMap<>();
	private static final SecureRandom rnd = new SecureRandom();
	private static HttpServer server;
	private static String base;
	private static JsonObject db;
	private static int nextId;

	public static synchronized String start() {
		if (server != null) return base;
		System.setProperty("java.awt.headless", "true");
		try {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		reset();
		server.createContext("/", StubServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		System.setProperty("serverdomain", base);
		return base;
	}

	public static synchronized void reset() {
		String text;
		try {
			text = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		tokens.clear();
		captchas.clear();
		sms.clear();
		smsLog.clear();
		images.clear();
		nextId = 10000;
		Matcher m = Pattern.compile("@/(img/seed/[^\"]+\\.png)").matcher(text);
		while (m.find()) images.put(m.group(1).toLowerCase(Locale.ROOT), png(m.group(1), 64, 64));
		db = new JsonParser().parse(text.replace("\"@/", "\"" + base)).getAsJsonObject();
		for (JsonObject u : all("users")) {
			u.addProperty("_pwd", md5(S(u, "password")));
			u.remove("password");
		}
		for (String c : new String[] {"pool", "customers", "listings", "orders"}) {
			JsonArray a = new JsonArray();
			for (JsonObject o : all(c)) {
				JsonObject r = lead(o);
				for (Map.Entry<String, JsonElement> e : o.entrySet()) r.add(e.getKey(), e.getValue());
				r.addProperty("district_name", district(I(r, "district_id")));
				a.add(r);
			}
			db.add(c, a);
		}
		for (int i = 0; i < DATED.length; i += 2) for (JsonObject o : all(DATED[i])) dated(o, DATED[i + 1]);
		dated(db.getAsJsonObject("version"), "publish_time");
	}

	public static String smsCode(String phone) {
		synchronized (StubServer.class) {
			return smsLog.get(phone);
		}
	}

	public static String captcha() {
		synchronized (StubServer.class) {
			return captchas.get("127.0.0.1");
		}
	}

	public static synchronized void setVersion(String versionNo) {
		db.getAsJsonObject("version").addProperty("version_no", versionNo);
	}

	public static synchronized double balance(String userName) {
		return D(find("users", "user_name", userName), "balance");
	}

	public static synchronized String userField(String userName, String key) {
		return S(find("users", "user_name", userName), key);
	}

	public static synchronized String token(String userName) {
		return loggedIn(find("users", "user_name", userName)).get("token").getAsString();
	}

	public static void main(String[] args) {
		System.out.println(start());
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("^/+", "").toLowerCase(Locale.ROOT);
			byte[] body = ex.getRequestBody().readAllBytes();
			String client = ex.getRemoteAddress().getAddress().getHostAddress();
			byte[] img;
			synchronized (StubServer.class) {
				img = images.get(path);
			}
			if (img != null) {
				send(ex, path.endsWith(".png") ? "image/png" : "image/jpeg", img);
			} else if (path.startsWith("download/")) {
				send(ex, "application/vnd.android.package-archive", "placeholder apk".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("pay/page/")) {
				send(ex, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>"
						+ "<h3>等待支付</h3><p>充值金额：" + n(path.substring(9), 0) / 100 + "元</p><p>支付处理中，请稍候……</p>"
						+ "</body></html>").getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("appdata/getverifycode")) {
				String code = String.format("%04d", rnd.nextInt(10000));
				synchronized (StubServer.class) {
					captchas.put(client, code);
				}
				send(ex, "image/png", png(code, 80, 32));
			} else {
				Map<String, String> p = new HashMap<>();
				String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
				byte[] file = ct.toLowerCase(Locale.ROOT).contains("multipart") ? multipart(body, ct, p) : null;
				if (file == null) form(new String(body, StandardCharsets.UTF_8) + "&" + ex.getRequestURI().getRawQuery(), p);
				p.put("_client", client);
				JsonObject r;
				synchronized (StubServer.class) {
					r = route(path, p, file);
				}
				if (r == null) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
				} else {
					send(ex, "application/json; charset=utf-8", r.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	private static void form(String s, Map<String, String> p) {
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) p.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	private static byte[] multipart(byte[] body, String ct, Map<String, String> p) {
		byte[] sep = ("--" + ct.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
		byte[] file = new byte[0];
		Pattern name = Pattern.compile("[; ]name=\"([^\"]*)\"");
		for (int i = indexOf(body, sep, 0), next; i >= 0; i = next) {
			next = indexOf(body, sep, i + sep.length);
			int h = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), i + sep.length);
			if (next < 0 || h < 0 || h > next) break;
			String head = new String(body, i + sep.length, h - i - sep.length, StandardCharsets.UTF_8);
			byte[] val = Arrays.copyOfRange(body, h + 4, Math.max(h + 4, next - 2));
			Matcher m = name.matcher(head);
			if (head.contains("filename=")) file = val;
			else if (m.find()) p.put(m.group(1), new String(val, StandardCharsets.UTF_8));
		}
		return file;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static JsonObject route(String path, Map<String, String> p, byte[] file) {
		Handler h = OPEN.get(path);
		if (h != null) return h.run(null, p, file);
		h = AUTH.get(path);
		if (h == null) return null;
		Integer id = tokens.get(t(p, "token"));
		if (id == null) return res(1001, "登录已失效，请重新登录", null);
		return h.run(find("users", "id", "" + id), p, file);
	}

	// ---- helpers ----

	private static List<JsonObject> all(String name) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : db.getAsJsonArray(name)) l.add(e.getAsJsonObject());
		return l;
	}

	private static List<JsonObject> mine(String name, JsonObject u, Predicate<JsonObject> f) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : all(name)) if (I(o, "_owner") == I(u, "id") && f.test(o)) l.add(o);
		return l;
	}

	private static JsonObject find(String name, String key, String val) {
		for (JsonObject o : all(name)) if (o.has(key) && S(o, key).equals(val)) return o;
		return null;
	}

	private static JsonObject owned(JsonObject u, String orderid, String... names) {
		for (String c : names) for (JsonObject o : mine(c, u, x -> true)) if (S(o, "orderid").equals(orderid == null ? "" : orderid.trim())) return o;
		return null;
	}

	private static String S(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || !e.isJsonPrimitive() ? "" : e.getAsString();
	}

	private static double D(JsonObject o, String k) {
		try {
			return Double.parseDouble(S(o, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int I(JsonObject o, String k) {
		return (int) D(o, k);
	}

	private static int n(String s, int d) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (Exception e) {
			return d;
		}
	}

	private static String t(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null ? "" : v.trim();
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static void dated(JsonObject o, String key) {
		if (!o.has("days_ago")) return;
		o.addProperty(key, LocalDateTime.now().minusMinutes(Math.round(D(o, "days_ago") * 1440)).format(TIME));
		o.remove("days_ago");
	}

	private static String district(int id) {
		return S(find("districts", "id", "" + id), "name");
	}

	/** Puts l on the market as a new listing of user u, dated now and not yet sold. */
	private static void addListing(JsonObject l, JsonObject u, String memo, int objectState) {
		l.addProperty("id", nextId++);
		l.addProperty("from_user_id", I(u, "id"));
		l.addProperty("memo", memo);
		l.addProperty("appoint_date", now());
		l.addProperty("object_state", objectState);
		l.addProperty("deal_state", 0);
		l.addProperty("order_state", 0);
		db.getAsJsonArray("listings").add(l);
	}

	private static JsonObject lead(JsonObject src) {
		JsonObject r = new JsonObject();
		for (Map.Entry<String, JsonElement> e : db.getAsJsonObject("lead").entrySet())
			r.add(e.getKey(), src.has(e.getKey()) ? src.get(e.getKey()) : e.getValue());
		return r;
	}

	private static JsonObject res(int code, String msg, JsonElement data) {
		JsonObject r = new JsonObject();
		r.addProperty("code", code);
		r.addProperty("msg", msg);
		r.add("data", data == null ? new JsonObject() : data);
		return r;
	}

	private static JsonObject ok(String msg) {
		return res(0, msg, null);
	}

	private static JsonObject no(String msg) {
		return res(1000, msg, null);
	}

	private static JsonObject pub(JsonObject o, boolean mask) {
		JsonObject r = new JsonObject();
		for (Map.Entry<String, JsonElement> e : o.entrySet()) if (!e.getKey().startsWith("_")) r.add(e.getKey(), e.getValue());
		if (mask) {
			String name = S(o, "name"), ph = S(o, "phone");
			r.addProperty("name", name.isEmpty() ? "" : name.charAt(0) + "**");
			r.addProperty("phone", ph.length() < 7 ? ph : ph.substring(0, 3) + "****" + ph.substring(ph.length() - 4));
		}
		return r;
	}

	private static JsonObject list(List<JsonObject> l, Map<String, String> p, boolean mask) {
		int page = Math.max(1, n(p.containsKey("PageIndex") ? p.get("PageIndex") : p.get("page"), 1));
		JsonArray a = new JsonArray();
		for (int i = (page - 1) * 10; i < Math.min(l.size(), page * 10); i++) a.add(pub(l.get(i), mask));
		return res(0, "", a);
	}

	private static List<JsonObject> period(List<JsonObject> l, String key, Map<String, String> p) {
		List<JsonObject> r = new ArrayList<>();
		boolean all = t(p, "StartTime").isEmpty() || t(p, "EndTime").isEmpty();
		String from = all ? "" : LocalDate.parse(t(p, "StartTime"), DAY).atStartOfDay().format(TIME);
		String to = all ? "" : LocalDate.parse(t(p, "EndTime"), DAY).atTime(23, 59, 59).format(TIME);
		for (JsonObject o : l) if (all || S(o, key).compareTo(from) >= 0 && S(o, key).compareTo(to) <= 0) r.add(o);
		Collections.reverse(r);
		r.sort((a, b) -> S(b, key).compareTo(S(a, key)));
		return r;
	}

	private static JsonObject certified(JsonObject u) {
		return I(u, "verify") == 1 ? null : res(2010, "您还未申请认证或认证暂未通过", null);
	}

	private static JsonObject loggedIn(JsonObject u) {
		String token = String.format("%016x%016x", rnd.nextLong(), rnd.nextLong());
		tokens.put(token, I(u, "id"));
		JsonObject r = ok("登录成功");
		r.addProperty("token", token);
		r.addProperty("user_id", I(u, "id"));
		return r;
	}

	private static JsonObject newUser() {
		JsonObject u = new JsonParser().parse("{user_name:'',_pwd:'',mobile:'',email:'',verify:0,balance:0,point:0,epoint:0,real_name:'',"
				+ "show_name:'',qq_count:'',sina_weibo:'',district_id:0,sex:0,photo:'',ident_id:'',qualify_photo:'',company:'',"
				+ "company_id:0,office_phone:'',address:'',employee_photo:''}").getAsJsonObject();
		u.addProperty("id", nextId++);
		db.getAsJsonArray("users").add(u);
		return u;
	}

	private static boolean taken(String key, String val, JsonObject self) {
		for (JsonObject o : all("users")) if (o != self && !val.isEmpty() && val.equalsIgnoreCase(S(o, key))) return true;
		return false;
	}

	private static JsonObject checkCaptcha(Map<String, String> p) {
		String c = captchas.get(p.get("_client"));
		if (c == null) return res(2005, "请先获取图形验证码", null);
		return c.equalsIgnoreCase(t(p, "verify")) ? null : res(2004, "图形验证码错误", null);
	}

	private static JsonObject sendCode(String phone) {
		if (!phone.matches("\\d{11}")) return res(9002, "手机号码不正确", null);
		String code = String.format("%06d", rnd.nextInt(1000000));
		sms.put(phone, code);
		smsLog.put(phone, code);
		System.out.println("SMS " + phone + " " + code);
		return ok("短信已发送");
	}

	private static JsonObject checkSms(String phone, String code) {
		String c = sms.get(phone);
		if (c == null) return res(2005, "请先获取短信验证码", null);
		if (!c.equals(code)) return res(2004, "短信验证码错误", null);
		sms.remove(phone);
		return null;
	}

	private static JsonObject register(Map<String, String> p, JsonObject u) {
		String name = t(p, "username"), email = t(p, "email"), phone = t(p, "phone"), pw = t(p, "password");
		if (name.length() < 5 || !pw.matches("[0-9a-fA-F]{32}") || !phone.matches("\\d{11}")
				|| !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return res(2006, "注册信息格式不正确", null);
		if (taken("user_name", name, u)) return res(2001, "用户名已被注册", null);
		if (taken("mobile", phone, u)) return res(2002, "手机号已被注册", null);
		if (taken("email", email, u)) return res(2003, "邮箱已被注册", null);
		JsonObject r = checkSms(phone, t(p, "smscode"));
		if (r != null) return r;
		if (u == null) u = newUser();
		u.addProperty("user_name", name);
		u.addProperty("email", email);
		u.addProperty("mobile", phone);
		u.addProperty("_pwd", pw.toLowerCase(Locale.ROOT));
		return ok("注册成功");
	}

	private static void pay(JsonObject u, double price, String orderNo, String remark) {
		double balance = D(u, "balance") - price;
		u.addProperty("balance", balance);
		JsonObject log = new JsonObject(), detail = new JsonObject();
		log.addProperty("_owner", I(u, "id"));
		log.addProperty("Money", -price);
		log.addProperty("Remain", balance);
		log.addProperty("PayTime", now());
		db.getAsJsonArray("accountlog").add(log);
		detail.addProperty("_owner", I(u, "id"));
		detail.addProperty("mobile", S(u, "mobile"));
		detail.addProperty("user_name", S(u, "user_name"));
		detail.addProperty("Money", -price);
		detail.addProperty("OrderNo", orderNo);
		detail.addProperty("paytime", now());
		detail.addProperty("Remark", remark);
		db.getAsJsonArray("accountdetail").add(detail);
	}

	private static JsonArray buyers(JsonObject o) {
		if (!o.has("_buyers")) o.add("_buyers", new JsonArray());
		return o.getAsJsonArray("_buyers");
	}

	private static JsonObject pool(JsonObject u, Map<String, String> p, int exclusive) {
		JsonObject r = certified(u);
		if (r != null) return r;
		int d = n(p.get("district_id"), -1);
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : all("pool"))
			if (I(o, "Exclusive") == exclusive && (d <= 0 || I(o, "district_id") == d)
					&& (exclusive == 1 ? buyers(o).size() == 0 : !buyers(o).contains(new JsonPrimitive(I(u, "id"))))) l.add(o);
		return list(l, p, true);
	}

	private static JsonObject customers(JsonObject u, Map<String, String> p, String kind) {
		int cat = n(p.get("where_cat"), 0), credit = n(p.get("where_credit"), -3), state = n(p.get("where_state"), -3);
		List<JsonObject> l = mine("customers", u, o -> S(o, "_kind").equals(kind) && (cat <= 0 || I(o, "cat_id") == cat)
				&& (credit == -3 || I(o, "credit") == credit) && (state == -3 || I(o, "Seller_State") == state));
		l.sort((a, b) -> I(b, "orderid") - I(a, "orderid"));
		return list(l, p, false);
	}

	private static JsonObject product(JsonObject u, Map<String, String> p, int xd) {
		List<JsonObject> l = mine("products", u, o -> I(o, "xd_id") == xd && S(o, "product_id").equals(t(p, "product_id")));
		if (l.isEmpty()) return no("产品不存在");
		l.get(0).addProperty("object_state", 4);
		return ok("删除成功");
	}

	private static JsonObject order(JsonObject u, Map<String, String> p, Predicate<JsonObject> allowed, String refusal,
			Consumer<JsonObject> change, String done) {
		JsonObject o = owned(u, p.get("id"), "orders");
		if (o == null) return no("订单不存在");
		if (!allowed.test(o)) return no(refusal);
		change.accept(o);
		return ok(done);
	}

	private static JsonObject listings(JsonObject u, Map<String, String> p, Predicate<JsonObject> f, boolean mask) {
		JsonObject r = certified(u);
		if (r != null) return r;
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : all("listings")) if (f.test(o)) l.add(o);
		return list(period(l, "appoint_date", p), p, mask);
	}

	private static JsonObject upload(JsonObject u, byte[] file, String field) {
		if (file == null || file.length == 0) return no("未收到图片");
		String key = "img/up/" + nextId++ + ".jpg";
		images.put(key, file);
		u.addProperty(field, base + key);
		JsonObject d = new JsonObject();
		d.addProperty("img_url", base + key);
		return res(0, "上传成功", d);
	}

	private static boolean newer(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = n(i < x.length ? x[i] : "0", 0) - n(i < y.length ? y[i] : "0", 0);
			if (c != 0) return c > 0;
		}
		return false;
	}

	private static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
			return b.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static byte[] png(String text, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x808080 | text.hashCode() & 0x7f7f7f));
		g.fillRect(0, 0, w, h);
		g.setColor(Color.BLACK);
		g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 20));
		g.drawString(text.length() == 4 ? text : text.substring(text.lastIndexOf('/') + 1, text.lastIndexOf('/') + 2), 8, h - 9);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(img, "png", out);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return out.toByteArray();
	}

	// ---- endpoints ----

	static {
		OPEN.put("user/login", (u, p, f) -> {
			String name = t(p, "username");
			for (JsonObject x : all("users"))
				if (!S(x, "user_name").isEmpty() && (name.equals(S(x, "user_name")) || name.equals(S(x, "mobile")))
						&& t(p, "password").equalsIgnoreCase(S(x, "_pwd"))) return loggedIn(x);
			return res(2000, "用户名或密码错误", null);
		});
		OPEN.put("user/thirdpartylogin", (u, p, f) -> {
			String key = t(p, "third_type") + ":" + t(p, "openid");
			JsonObject x = find("users", "_third", key);
			if (x == null) {
				x = newUser();
				x.addProperty("_third", key);
				x.addProperty("show_name", t(p, "nickname"));
				x.addProperty("photo", t(p, "photo"));
				x.addProperty("sex", "女".equals(t(p, "sex")) ? 1 : 0);
			}
			if (!S(x, "user_name").isEmpty()) return loggedIn(x);
			JsonObject r = res(2010, "请完善注册信息", null);
			r.addProperty("user_id", I(x, "id"));
			return r;
		});
		OPEN.put("user/sendsmscode", (u, p, f) -> {
			String phone = p.getOrDefault("phone", "");
			if (!phone.matches("\\d{11}")) return res(9002, "手机号码不正确", null);
			JsonObject r = checkCaptcha(p);
			return r != null ? r : sendCode(phone);
		});
		OPEN.put("user/sendsms", (u, p, f) -> sendCode(t(p, "phone")));
		OPEN.put("user/reg", (u, p, f) -> register(p, null));
		OPEN.put("user/fillinfo", (u, p, f) -> {
			JsonObject x = find("users", "id", t(p, "user_id"));
			return x == null || !x.has("_third") ? no("用户不存在") : register(p, x);
		});
		OPEN.put("user/forgetpassword", (u, p, f) -> {
			String name = t(p, "username"), email = t(p, "email");
			for (JsonObject x : all("users"))
				if (!name.isEmpty() && (name.equals(S(x, "user_name")) || name.equals(S(x, "mobile"))) && email.equalsIgnoreCase(S(x, "email"))) {
					System.out.println("MAIL " + S(x, "email") + " password reset");
					return ok("发送成功");
				}
			return no("用户名与邮箱不匹配");
		});
		OPEN.put("helpdata/searchcompany", (u, p, f) -> {
			String k = t(p, "keyword");
			JsonArray a = new JsonArray();
			for (JsonObject o : all("companies"))
				if (!k.isEmpty() && (S(o, "fullname").contains(k) || S(o, "alias").contains(k))) a.add(o);
			return res(0, "", a);
		});
		OPEN.put("appdata/getversion", (u, p, f) -> {
			JsonObject v = db.getAsJsonObject("version");
			return newer(S(v, "version_no"), t(p, "version")) ? res(0, "", pub(v, false)) : res(3001, "当前已经是最新版本", null);
		});

		AUTH.put("user/getaccountinfo", (u, p, f) -> {
			JsonObject d = new JsonObject();
			String month = now().substring(0, 8);
			double out = 0;
			for (JsonObject o : mine("accountlog", u, x -> S(x, "PayTime").startsWith(month))) out += Math.min(0, D(o, "Money"));
			d.addProperty("balance", D(u, "balance"));
			d.addProperty("username", S(u, "user_name"));
			d.addProperty("img_url", S(u, "photo"));
			d.addProperty("point", I(u, "point"));
			d.addProperty("epoint", I(u, "epoint"));
			d.addProperty("outmoney", (int) out);
			d.addProperty("verify", I(u, "verify"));
			return res(0, "", d);
		});
		AUTH.put("user/getuserinfo", (u, p, f) -> {
			JsonObject d = pub(u, false);
			d.addProperty("district_name", district(I(u, "district_id")));
			return res(0, "", d);
		});
		AUTH.put("user/modifyuserinfo", (u, p, f) -> {
			int d = n(p.get("district_id"), 0);
			if (district(d).isEmpty()) return no("请选择所在城市");
			String[] map = {"realname", "real_name", "nickname", "show_name", "qq", "qq_count", "weibo", "sina_weibo", "photo", "photo"};
			for (int i = 0; i < map.length; i += 2) if (p.containsKey(map[i])) u.addProperty(map[i + 1], t(p, map[i]));
			if (p.containsKey("sex")) u.addProperty("sex", "女".equals(t(p, "sex")) ? 1 : 0);
			u.addProperty("district_id", d);
			return ok("修改成功");
		});
		AUTH.put("user/apply", (u, p, f) -> {
			if (t(p, "id_num").isEmpty()) return no("请填写身份证号");
			if (t(p, "company").isEmpty()) return no("请填写单位");
			String[] map = {"show_name", "show_name", "name", "real_name", "id_num", "ident_id", "qualify_photo", "qualify_photo",
					"company", "company", "office_phone", "office_phone", "address", "address", "employee_photo", "employee_photo"};
			for (int i = 0; i < map.length; i += 2) u.addProperty(map[i + 1], t(p, map[i]));
			u.addProperty("company_id", n(p.get("company_id"), 0));
			if (!district(n(p.get("district_id"), 0)).isEmpty()) u.addProperty("district_id", n(p.get("district_id"), 0));
			u.addProperty("verify", 3);
			return ok("已提交认证资料");
		});
		AUTH.put("user/changepassword", (u, p, f) -> {
			if (!t(p, "password").equalsIgnoreCase(S(u, "_pwd"))) return res(2000, "原密码错误", null);
			u.addProperty("_pwd", t(p, "newpassword").toLowerCase(Locale.ROOT));
			return ok("修改成功");
		});
		AUTH.put("user/uploadphoto", (u, p, f) -> {
			int type = n(p.get("photo_type"), 3);
			return upload(u, f, type == 1 ? "qualify_photo" : type == 2 ? "employee_photo" : "photo");
		});
		AUTH.put("user/modifyheadphoto", (u, p, f) -> upload(u, f, "photo"));
		AUTH.put("user/verifymobile", (u, p, f) -> {
			if ("1".equals(t(p, "step"))) {
				JsonObject r = checkSms(S(u, "mobile"), t(p, "verify"));
				if (r != null) return r;
				u.addProperty("_phone_ok", true);
				return ok("身份验证成功");
			}
			if (!S(u, "mobile").matches("\\d{11}")) return res(9002, "未绑定手机", null);
			JsonObject r = checkCaptcha(p);
			return r != null ? r : sendCode(S(u, "mobile"));
		});
		AUTH.put("user/modifymobile", (u, p, f) -> {
			String phone = t(p, "phone");
			if (!phone.matches("\\d{11}")) return res(9002, "手机号码不正确", null);
			if (!S(u, "mobile").isEmpty() && !u.has("_phone_ok")) return no("请先验证原手机");
			if (taken("mobile", phone, u)) return res(2002, "该手机号已被其他用户使用", null);
			JsonObject r = checkSms(phone, t(p, "code"));
			if (r != null) return r;
			u.addProperty("mobile", phone);
			u.remove("_phone_ok");
			return ok("手机修改成功");
		});
		AUTH.put("helpdata/addcompany", (u, p, f) -> {
			String name = t(p, "company");
			if (name.isEmpty()) return no("公司名不能为空");
			JsonObject c = find("companies", "fullname", name);
			if (c == null) {
				c = new JsonObject();
				c.addProperty("bank_id", nextId++);
				c.addProperty("fullname", name);
				c.addProperty("alias", "");
				c.addProperty("cat_id", n(p.get("cat_id"), 20));
				db.getAsJsonArray("companies").add(c);
			}
			return res(0, "添加成功", c);
		});

		AUTH.put("customermanage/getexclusivepushcustomer", (u, p, f) -> pool(u, p, 1));
		AUTH.put("customermanage/getsharecustomer", (u, p, f) -> pool(u, p, 0));
		AUTH.put("customermanage/buyapplication", (u, p, f) -> {
			JsonObject o = find("pool", "id", t(p, "id"));
			boolean excl = I(o, "Exclusive") == 1;
			if (o == null || (excl ? buyers(o).size() > 0 : buyers(o).contains(new JsonPrimitive(I(u, "id"))))) return no("该客户已被抢购");
			if (D(u, "balance") < D(o, "price")) return no("余额不够，购买失败");
			buyers(o).add(new JsonPrimitive(I(u, "id")));
			JsonObject c = pub(o, false);
			int orderid = nextId++;
			c.addProperty("_owner", I(u, "id"));
			c.addProperty("_kind", excl ? "system" : "share");
			c.addProperty("id", nextId++);
			c.addProperty("orderid", orderid);
			c.addProperty("order_state", 2);
			c.addProperty("Seller_State", 0);
			db.getAsJsonArray("customers").add(c);
			pay(u, D(o, "price"), "BA" + orderid, "购买客户 " + S(o, "name"));
			return ok("抢单成功");
		});
		AUTH.put("customermanage/systempushcustomer", (u, p, f) -> customers(u, p, "system"));
		AUTH.put("customermanage/manualpushcustomer", (u, p, f) -> customers(u, p, "manual"));
		AUTH.put("customermanage/sharecustomer", (u, p, f) -> customers(u, p, "share"));
		AUTH.put("customermanage/customerdeal", (u, p, f) -> {
			int state = n(p.get("seller_state"), 0);
			if (state < 6 || state > 8) return no("请选择处理结果");
			JsonObject o = owned(u, p.get("orderid"), "customers", "orders");
			if (o == null) return no("订单不存在");
			o.addProperty("Seller_State", state);
			o.addProperty("_remark", t(p, "remark"));
			return ok("处理完成");
		});
		AUTH.put("secondmarket/sale", (u, p, f) -> {
			JsonObject o = owned(u, p.get("id"), "customers", "orders");
			if (o == null) return no("订单不存在");
			if (I(o, "Seller_State") == 5) return no("该客户已甩单");
			if (n(p.get("price"), 0) <= 0) return no("请输入正确的甩单价格");
			o.addProperty("Seller_State", 5);
			JsonObject l = lead(o);
			l.add("price", new JsonPrimitive(new BigDecimal(t(p, "price"))));
			addListing(l, u, t(p, "reason"), 2);
			return ok("甩单成功");
		});

		AUTH.put("product/getproduct", (u, p, f) ->
				list(mine("products", u, o -> S(o, "product_name").contains(t(p, "product_name"))), p, false));
		AUTH.put("product/delete", (u, p, f) -> product(u, p, 0));
		AUTH.put("product/cancelclaimproduct", (u, p, f) -> product(u, p, 1));
		AUTH.put("product/extendproduct", (u, p, f) -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : all("extend"))
				if (S(o, "product_name").contains(t(p, "product_name")) && mine("products", u, c -> I(c, "xd_id") == 1
						&& I(c, "object_state") != 4 && I(c, "product_id") == I(o, "product_id")).isEmpty()) l.add(o);
			return list(l, p, false);
		});
		AUTH.put("product/claimproduct", (u, p, f) -> {
			JsonObject e = find("extend", "product_id", t(p, "product_id"));
			if (e == null) return no("产品不存在");
			List<JsonObject> l = mine("products", u, c -> I(c, "xd_id") == 1 && I(c, "product_id") == I(e, "product_id"));
			if (!l.isEmpty() && I(l.get(0), "object_state") != 4) return no("已认领该产品");
			JsonObject c = l.isEmpty() ? new JsonObject() : l.get(0);
			if (l.isEmpty()) {
				c.addProperty("_owner", I(u, "id"));
				for (String k : new String[] {"product_id", "product_name", "cat_id", "district_id", "identity", "company"}) c.add(k, e.get(k));
				c.addProperty("xd_id", 1);
				db.getAsJsonArray("products").add(c);
			}
			c.addProperty("object_state", 2);
			return ok("认领成功");
		});

		AUTH.put("user/getaccountlogrecord", (u, p, f) -> list(period(mine("accountlog", u, o -> true), "PayTime", p), p, false));
		AUTH.put("user/getaccountdetailrecord", (u, p, f) -> list(period(mine("accountdetail", u, o -> true), "paytime", p), p, false));
		AUTH.put("pay/getbankcardlist", (u, p, f) -> {
			JsonArray a = new JsonArray();
			for (JsonObject o : mine("cards", u, x -> true)) a.add(pub(o, false));
			return res(0, "", a);
		});
		AUTH.put("pay/payurl", (u, p, f) -> {
			String amount = t(p, "amount"), card = t(p, "cardno");
			if (!amount.matches("\\d+00") || Long.parseLong(amount) < 50000) return no("充值金额必须大于500元且为100整数");
			if (card.isEmpty()) return no("银行卡不能为空");
			if (mine("cards", u, o -> S(o, "card_num").equals(card)).isEmpty()) {
				JsonObject c = new JsonObject();
				c.addProperty("_owner", I(u, "id"));
				c.addProperty("card_num", card);
				c.addProperty("idcard", t(p, "idcard"));
				c.addProperty("owner", t(p, "owner"));
				db.getAsJsonArray("cards").add(c);
			}
			JsonObject r = ok("");
			r.addProperty("url", base + "pay/page/" + amount);
			return r;
		});

		AUTH.put("user/getexperiencelist", (u, p, f) -> list(period(mine("experience", u, o -> true), "time", p), p, false));
		AUTH.put("msghelp/getmsglist", (u, p, f) -> list(period(mine("messages", u, o -> true), "post_time", p), p, false));
		AUTH.put("msghelp/lookmsg", (u, p, f) -> {
			List<JsonObject> l = mine("messages", u, o -> S(o, "message_id").equals(t(p, "msgId")));
			if (l.isEmpty()) return no("消息不存在");
			l.get(0).addProperty("is_read", "1");
			return ok("");
		});
		AUTH.put("msghelp/delmsg", (u, p, f) -> {
			List<JsonObject> l = mine("messages", u, o -> S(o, "message_id").equals(t(p, "msgId")));
			if (l.isEmpty()) return no("消息不存在");
			db.getAsJsonArray("messages").remove(l.get(0));
			return ok("删除成功");
		});
		AUTH.put("msghelp/gethelpcatalog", (u, p, f) -> {
			JsonArray a = new JsonArray();
			for (JsonObject o : all("help")) {
				JsonObject r = new JsonObject();
				r.add("id", o.get("id"));
				r.add("title", o.get("title"));
				a.add(r);
			}
			return res(0, "", a);
		});
		AUTH.put("msghelp/gethelp", (u, p, f) -> {
			JsonObject o = find("help", "id", t(p, "id"));
			return o == null ? no("帮助不存在") : res(0, "", o);
		});

		AUTH.put("secondmarket/list", (u, p, f) -> {
			int d = n(p.get("district_id"), -1);
			return listings(u, p, o -> I(o, "object_state") == 2 && I(o, "deal_state") == 0 && I(o, "order_state") == 0
					&& I(o, "from_user_id") != I(u, "id") && (d <= 0 || I(o, "district_id") == d), true);
		});
		AUTH.put("secondmarket/mymarket", (u, p, f) -> listings(u, p, o -> I(o, "from_user_id") == I(u, "id"), false));
		AUTH.put("secondmarket/buymanager", (u, p, f) -> {
			JsonObject r = certified(u);
			return r != null ? r : list(period(mine("orders", u, o -> true), "appoint_date", p), p, false);
		});
		AUTH.put("secondmarket/buy", (u, p, f) -> {
			JsonObject l = find("listings", "id", t(p, "id"));
			if (l == null || I(l, "object_state") != 2 || I(l, "deal_state") != 0 || I(l, "order_state") != 0
					|| I(l, "from_user_id") == I(u, "id")) return no("该甩单已售出");
			if (D(u, "balance") < D(l, "price")) return no("您的账户余额不足本次交易");
			JsonObject o = lead(l);
			int orderid = nextId++;
			o.addProperty("_owner", I(u, "id"));
			o.addProperty("orderid", orderid);
			o.addProperty("product_id", I(l, "id"));
			o.addProperty("order_state", 1);
			o.addProperty("Seller_State", 0);
			o.addProperty("IsComment", 0);
			o.addProperty("memo", S(l, "memo"));
			o.addProperty("appoint_date", now());
			db.getAsJsonArray("orders").add(o);
			l.addProperty("deal_state", 1);
			l.addProperty("order_state", 1);
			pay(u, D(l, "price"), "SM" + orderid, "购买甩单 " + S(l, "name"));
			return ok("抢单成功");
		});
		AUTH.put("secondmarket/confirmloanorder", (u, p, f) -> order(u, p, o -> I(o, "order_state") == 1, "订单不是待付款状态", o -> {
			o.addProperty("order_state", 2);
			JsonObject l = find("listings", "id", S(o, "product_id"));
			if (l != null) l.addProperty("order_state", 2);
		}, "支付成功"));
		AUTH.put("secondmarket/appealorder", (u, p, f) -> order(u, p, o -> I(o, "order_state") == 1, "订单不是待付款状态", o -> {
			o.addProperty("order_state", 3);
			o.addProperty("_reason", t(p, "reason"));
		}, "申诉请求发送成功"));
		AUTH.put("secondmarket/comment", (u, p, f) -> order(u, p, o -> I(o, "order_state") == 2 && I(o, "IsComment") != 1,
				"该订单不能评价", o -> {
			o.addProperty("IsComment", 1);
			o.addProperty("_content", t(p, "content"));
			o.addProperty("_score", n(p.get("score"), 1));
			o.addProperty("_hidename", n(p.get("hidename"), 1));
		}, "评价成功"));
		AUTH.put("secondmarket/publish", (u, p, f) -> {
			for (String k : PUBLISH_REQUIRED) if (t(p, k).isEmpty()) return no(k + "不能为空");
			JsonObject l = lead(new JsonObject());
			for (Map.Entry<String, JsonElement> e : l.entrySet()) {
				String v = t(p, e.getKey());
				if (v.isEmpty()) continue;
				if (e.getValue().getAsJsonPrimitive().isString()) e.setValue(new JsonPrimitive(v));
				else if (v.matches("-?\\d+(\\.\\d+)?")) e.setValue(new JsonPrimitive(new BigDecimal(v)));
			}
			l.addProperty("district_name", district(I(l, "district_id")));
			addListing(l, u, t(p, "memo"), 1);
			return ok("发布成功");
		});
	}

	public static synchronized void setDownUrl(String url) {
		db.getAsJsonObject("version").addProperty("down_url", url);
	}

	/** The next request to this path (in lower case, as "msghelp/getmsglist") fails with HTTP 500, as a failing server's would. */
	public static synchronized void failNext(String path) {
		Handler h = AUTH.get(path);
		AUTH.put(path, (u, p, f) -> {
			AUTH.put(path, h);
			throw new IllegalStateException("failing " + path);
		});
	}
}
