package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend, which cannot be had: a small in-memory HTTP server (JDK
 * com.sun.net.httpserver) on 127.0.0.1 and a free port. It serves every appapi/... path that
 * ApiService names, with the envelope the app sends and reads
 * ({"header":{...},"data":{...}}), the upload endpoint of the Qiniu stand-in (/qiniu/upload), the
 * uploaded files (/files/KEY), plain placeholder images for the seed data (/static/NAME.png) and
 * one small clip (clip.mp4: 40 s, 2 frames a second, a key frame every 5 s, no sound) for each of
 * its videos (/static/NAME.mp4).
 * Answers are computed from the requests and the server's state, which starts from seed.json.
 * Codes: 0000 success, 0001 a token it did not issue, 0002 a session that a newer login of the
 * same user replaced (answered once; the session then has no login), 0003 a call that needs a
 * login, 1xxx a refused request.
 */
public class BackendServer {
  public static final String OK = "0000";
  public static final int PAGE_SIZE = 10;

  private final Gson gson = new Gson();
  private final Random random = new Random();
  private HttpServer server;
  private String baseUrl;

  private final JsonObject seed;
  private final Map<String, Session> sessions = new HashMap<>();
  private final Map<String, String> verifyCodes = new HashMap<>();
  private final Map<String, JsonObject> users = new LinkedHashMap<>();
  private final Map<Long, JsonObject> videos = new LinkedHashMap<>();
  private final Map<String, byte[]> files = new HashMap<>();
  private final Map<String, String> uploadTokens = new HashMap<>();
  private final List<JsonObject> reports = new ArrayList<>();
  private final List<JsonObject> feedbacks = new ArrayList<>();
  private final List<JsonObject> praises = new ArrayList<>();
  private long nextId = 100000;
  private int connects;
  private int requests;

  /** A token the server issued, the user it is logged in as, and whether a newer login replaced it. */
  static class Session {
    String user;
    boolean replaced;
    String cityCode;
  }

  public BackendServer() {
    seed = new JsonParser().parse(new InputStreamReader(
      BackendServer.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    for (JsonElement u : seed.getAsJsonArray("users")) {
      JsonObject user = u.getAsJsonObject().deepCopy();
      for (String list : new String[]{"likes", "wantGo", "history", "evidence"}) {
        if (!user.has(list)) {
          user.add(list, new JsonArray());
        }
      }
      users.put(user.get("phone").getAsString(), user);
    }
    for (JsonElement v : seed.getAsJsonArray("videos")) {
      JsonObject video = v.getAsJsonObject().deepCopy();
      videos.put(video.get("id").getAsLong(), video);
    }
  }

  /** Starts a server and points the app and the Qiniu stand-in at it (the settings "videer.server" and "qiniu.upload.url"). */
  public static BackendServer startForApp() throws IOException {
    BackendServer backend = new BackendServer();
    backend.start();
    System.setProperty("videer.server", backend.getBaseUrl());
    System.setProperty("qiniu.upload.url", backend.getBaseUrl() + "/qiniu/upload");
    return backend;
  }

  public void start() throws IOException {
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/", this::handle);
    server.start();
    baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  public void stop() {
    server.stop(0);
  }

  public String getBaseUrl() {
    return baseUrl;
  }

  /** The code most recently sent to a phone number, as the SMS would carry it. */
  public synchronized String verifyCode(String phone) {
    return verifyCodes.get(phone);
  }

  public synchronized int connectCount() {
    return connects;
  }

  /** How many requests have arrived and how many have been answered, of any kind, together. */
  public synchronized int requestCount() {
    return requests;
  }

  public synchronized List<JsonObject> reports() {
    return new ArrayList<>(reports);
  }

  public synchronized List<JsonObject> feedbacks() {
    return new ArrayList<>(feedbacks);
  }

  /** The city a token last changed to (null when none). */
  public synchronized String cityOf(String token) {
    return sessions.get(token).cityCode;
  }

  public synchronized JsonObject user(String phone) {
    return users.get(phone);
  }

  // ---------------------------------------------------------------------------------- HTTP

  private void handle(HttpExchange exchange) throws IOException {
    synchronized (this) {
      requests++;
    }
    try {
      String path = exchange.getRequestURI().getPath();
      byte[] body = read(exchange.getRequestBody());
      int at = path.indexOf("/appapi/");
      if (at >= 0) {
        JsonObject answer;
        synchronized (this) {
          answer = api(path.substring(at + "/appapi/".length()), new JsonParser().parse(
            new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
      } else if (path.equals("/qiniu/upload")) {
        upload(exchange, body);
      } else if (path.startsWith("/files/")) {
        byte[] file;
        synchronized (this) {
          file = files.get(path.substring("/files/".length()));
        }
        send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
      } else if (path.startsWith("/static/") && path.endsWith(".png")) {
        send(exchange, 200, "image/png", placeholder(path));
      } else if (path.startsWith("/static/") && path.endsWith(".mp4")) {
        send(exchange, 200, "video/mp4", read(BackendServer.class.getResourceAsStream("clip.mp4")));
      } else {
        send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
      }
    } catch (RuntimeException e) {
      send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
    } finally {
      synchronized (this) {
        requests++;
      }
    }
  }

  private static byte[] read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[8192];
    for (int n; (n = in.read(buffer)) > 0; ) {
      out.write(buffer, 0, n);
    }
    return out.toByteArray();
  }

  private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  /** The Qiniu stand-in's upload: the raw bytes, with an upload token this server issued and a key that starts with the token's name (the name itself when no key is given). */
  private void upload(HttpExchange exchange, byte[] body) throws IOException {
    Map<String, String> query = new HashMap<>();
    String raw = exchange.getRequestURI().getRawQuery();
    // Qiniu's form upload takes the token, the key and the file as multipart form fields. This
    // stub reads the token and key from the query string and stores the whole request body as the
    // file.
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
    String key = query.get("key");
    String token = query.get("token");
    JsonObject answer = new JsonObject();
    int status;
    synchronized (this) {
      // A Qiniu upload token is a signed policy string that Qiniu verifies by its signature. Here
      // a token is valid only if this server handed it out through uploadTokens and kept it in the
      // map, and the key prefix check stands in for the policy's scope.
      String name = token == null ? null : uploadTokens.get(token);
      if (key == null) {
        key = name;
      }
      if (name == null || !key.startsWith(name)) {
        status = 403;
        answer.addProperty("error", "invalid upload token");
      } else {
        files.put(key, body);
        status = 200;
        answer.addProperty("key", key);
        // Qiniu answers with its own etag of the content, a URL-safe Base64 value. This stub
        // answers with a plain hex SHA-1 of the body, so its hash never matches the one Qiniu
        // would give for the same bytes.
        answer.addProperty("hash", sha1(body));
      }
    }
    send(exchange, status, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
  }

  private static String sha1(byte[] bytes) {
    try {
      StringBuilder hex = new StringBuilder();
      for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) {
        hex.append(String.format("%02x", b));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }

  /** A plain image of one colour, the colour taken from the name, for the seed's covers, heads and banners. */
  private static byte[] placeholder(String path) throws IOException {
    BufferedImage image = new BufferedImage(72, 128, BufferedImage.TYPE_INT_RGB);
    int rgb = 0x404040 | (path.hashCode() & 0x7F7F7F);
    for (int y = 0; y < image.getHeight(); y++) {
      for (int x = 0; x < image.getWidth(); x++) {
        image.setRGB(x, y, rgb);
      }
    }
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(image, "png", out);
    return out.toByteArray();
  }

  // ---------------------------------------------------------------------------------- API

  /** Thrown to answer a request with a code other than OK. */
  static class Refusal extends RuntimeException {
    final String code;

    Refusal(String code, String info) {
      super(info);
      this.code = code;
    }
  }

  private JsonObject api(String path, JsonObject request) {
    JsonObject header = request.has("header") ? request.getAsJsonObject("header") : new JsonObject();
    JsonObject data = request.has("data") && request.get("data").isJsonObject()
      ? request.getAsJsonObject("data") : new JsonObject();
    JsonObject answer = new JsonObject();
    JsonObject head = new JsonObject();
    head.addProperty("requestId", str(header, "requestId"));
    answer.add("header", head);
    try {
      JsonElement result;
      if (path.equals("connect")) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, new Session());
        connects++;
        JsonObject out = new JsonObject();
        out.addProperty("token", token);
        result = out;
      } else {
        Session session = sessions.get(str(header, "token"));
        if (session == null) {
          throw new Refusal("0001", "登录信息已失效");
        }
        if (session.replaced) {
          session.replaced = false;
          session.user = null;
          throw new Refusal("0002", "您的账号已在其他设备登录");
        }
        result = call(path, data, session, str(header, "token"));
      }
      head.addProperty("rstCode", OK);
      head.addProperty("rstInfo", "成功");
      if (result != null) {
        answer.add("data", result);
      }
    } catch (Refusal refusal) {
      head.addProperty("rstCode", refusal.code);
      head.addProperty("rstInfo", refusal.getMessage());
    }
    return answer;
  }

  private JsonElement call(String path, JsonObject data, Session session, String token) {
    switch (path) {
      case "sendVerifyCode": {
        String phone = str(data, "phoneNumber");
        if (!phone.matches("1\\d{10}")) {
          throw new Refusal("1001", "手机号格式不正确");
        }
        verifyCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return null;
      }
      case "login":
        return login(data, session);
      case "logout":
        login(session);
        session.user = null;
        return null;
      case "param/list":
        return list(seed.getAsJsonArray("params"));
      case "app/location":
        return null;
      case "version/update":
        return version(data);
      case "uploadToken/list":
        return uploadTokens(data);
      case "video/videoBanner":
        return list(seed.getAsJsonArray("banners"));
      case "video/category":
        return list(seed.getAsJsonArray("categories"));
      case "video/labelList":
        return list(seed.getAsJsonArray("labelGroups"));
      case "video/accusationType":
        return list(seed.getAsJsonArray("reportReasons"));
      case "city/list": {
        JsonObject out = new JsonObject();
        out.add("china", seed.getAsJsonObject("cities"));
        return out;
      }
      case "city/change":
        session.cityCode = cityCode(str(data, "cityCode"));
        return null;
      case "search/keywordList":
        return list(seed.getAsJsonArray("keywords"));
      case "video/selected":
        return videoPage(inCity(published(num(data, "groupId"), null, 0), str(data, "cityCode")), data, session);
      case "video/random":
      case "video/recommend":
        return videoPage(related(num(data, "videoId"), num(data, "groupId"), path.endsWith("recommend")), data, session);
      case "video/search":
        return videoPage(search(str(data, "keyword")), data, session);
      case "video/details":
        return details(video(num(data, "id")));
      case "video/praise":
        return praise(login(session), video(num(data, "videoId")));
      case "video/iWantGo/add":
        addOnce(login(session).getAsJsonArray("wantGo"), video(num(data, "videoId")).get("id"));
        return null;
      case "video/videoHistory": {
        JsonObject video = video(num(data, "videoId"));
        video.addProperty("viewNum", video.get("viewNum").getAsInt() + 1);
        if (session.user != null) {
          JsonArray history = users.get(session.user).getAsJsonArray("history");
          history.remove(video.get("id"));
          history.add(video.get("id"));
        }
        return null;
      }
      case "video/viewProgress":
        video(num(data, "videoId"));
        return null;
      case "video/iLike":
        return videoPage(byIds(login(session).getAsJsonArray("likes")), data, session);
      case "video/iWantGo/list":
        return videoPage(byIds(login(session).getAsJsonArray("wantGo")), data, session);
      case "video/iPass":
        return videoPage(byIds(login(session).getAsJsonArray("history")), data, session);
      case "video/selfList":
        return videoPage(published(0, str(login(session), "phone"), 1), data, session);
      case "video/draftList":
        return videoPage(published(0, str(login(session), "phone"), 2), data, session);
      case "myVideo/summary":
        return summary(login(session));
      case "video/delete":
        return delete(login(session), video(num(data, "videoId")));
      case "video/upload":
        return share(login(session), data);
      case "video/accusation":
        return report(login(session), data);
      case "video/praiseMeList":
        return praisesOf(login(session), data);
      case "notification/list":
        return page(seed.getAsJsonArray("notifications"), data);
      case "user/info":
        return profile(login(session));
      case "user/edit":
        return edit(login(session), data);
      case "user/scoreInfo":
        return score(login(session));
      case "user/proposal":
        return feedback(session, data);
      case "voucher/upload":
        return evidence(login(session), data);
      case "voucher/list":
        return evidenceList(login(session), data);
      case "videoMusic/list":
        return null;
      default:
        throw new Refusal("1404", "未知接口 " + path);
    }
  }

  // ------------------------------------------------------------------------ accounts

  private JsonObject login(Session session) {
    if (session.user == null) {
      throw new Refusal("0003", "请先登录");
    }
    return users.get(session.user);
  }

  private JsonElement login(JsonObject data, Session session) {
    String phone = str(data, "phoneNumber");
    String code = str(data, "verifyCode");
    if (code.isEmpty() || !code.equals(verifyCodes.get(phone))) {
      throw new Refusal("1002", "验证码错误");
    }
    verifyCodes.remove(phone);
    JsonObject user = users.get(phone);
    if (user == null) {
      user = new JsonObject();
      user.addProperty("id", nextId++);
      user.addProperty("phone", phone);
      user.addProperty("nickName", "用户" + phone.substring(7));
      user.addProperty("headImageUrl", "/static/head.png");
      user.addProperty("sign", "");
      user.addProperty("sex", "M");
      user.addProperty("birthday", "");
      user.addProperty("age", 0);
      for (String list : new String[]{"likes", "wantGo", "history", "evidence"}) {
        user.add(list, new JsonArray());
      }
      users.put(phone, user);
    }
    for (Session other : sessions.values()) {
      if (other != session && phone.equals(other.user)) {
        other.replaced = true;
      }
    }
    session.user = phone;
    JsonObject out = new JsonObject();
    out.add("id", user.get("id"));
    out.addProperty("phone", phone);
    for (Map.Entry<String, Session> entry : sessions.entrySet()) {
      if (entry.getValue() == session) {
        out.addProperty("token", entry.getKey());
      }
    }
    return out;
  }

  private JsonElement profile(JsonObject user) {
    JsonObject out = new JsonObject();
    for (String field : new String[]{"id", "nickName", "sign", "sex", "birthday", "age"}) {
      out.add(field, user.get(field));
    }
    out.addProperty("headImageUrl", url(str(user, "headImageUrl")));
    out.addProperty("xiamiNum", String.valueOf(user.get("id").getAsLong()));
    return out;
  }

  private JsonElement edit(JsonObject user, JsonObject data) {
    if (data.has("nickName") && str(data, "nickName").trim().isEmpty()) {
      throw new Refusal("1003", "昵称不能为空");
    }
    for (String field : new String[]{"nickName", "sign", "sex", "birthday", "age", "headImageUrl"}) {
      if (data.has(field) && !data.get(field).isJsonNull()) {
        user.add(field, data.get(field));
      }
    }
    return null;
  }

  private JsonElement score(JsonObject user) {
    int uploads = published(0, str(user, "phone"), 1).size();
    int vouchers = user.getAsJsonArray("evidence").size();
    int returns = 0;
    for (JsonObject video : published(0, str(user, "phone"), 1)) {
      returns += video.get("praiseNum").getAsInt();
    }
    int score = uploads * 10 + vouchers * 5 + returns;
    float progress = Math.min(5f, 1f + score / 100f);
    JsonObject out = new JsonObject();
    out.addProperty("level", (int) progress);
    out.addProperty("uploadNum", uploads);
    out.addProperty("returnNum", returns);
    out.addProperty("voucherNum", vouchers);
    out.addProperty("currentScore", score);
    out.addProperty("levelProgress", String.valueOf(progress));
    return out;
  }

  private JsonElement feedback(Session session, JsonObject data) {
    if (str(data, "message").trim().isEmpty()) {
      throw new Refusal("1005", "请填写反馈内容");
    }
    JsonObject stored = data.deepCopy();
    stored.addProperty("user", session.user);
    feedbacks.add(stored);
    return null;
  }

  private JsonElement version(JsonObject data) {
    JsonObject version = seed.getAsJsonObject("version");
    String current = str(data, "version");
    JsonObject out = new JsonObject();
    int policy = compare(current, str(version, "latest")) >= 0 ? 2
      : compare(current, str(version, "minimum")) < 0 ? 1 : 3;
    out.addProperty("updatePolicy", policy);
    out.addProperty("downloadUrl", baseUrl + "/files/" + str(version, "file"));
    files.put(str(version, "file"), str(version, "latest").getBytes(StandardCharsets.UTF_8));
    return out;
  }

  private static int compare(String a, String b) {
    String[] x = a.split("\\."), y = b.split("\\.");
    for (int i = 0; i < Math.max(x.length, y.length); i++) {
      int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
      int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
      if (p != q) {
        return p < q ? -1 : 1;
      }
    }
    return 0;
  }

  private JsonElement uploadTokens(JsonObject data) {
    JsonArray out = new JsonArray();
    for (JsonElement type : data.has("list") ? data.getAsJsonArray("list") : new JsonArray()) {
      String name = (type.getAsInt() == 2 ? "head_" : "file_") + UUID.randomUUID().toString().replace("-", "");
      String token = UUID.randomUUID().toString();
      uploadTokens.put(token, name);
      JsonObject item = new JsonObject();
      item.addProperty("name", name);
      item.addProperty("token", token);
      out.add(item);
    }
    return wrap(out);
  }

  private String cityCode(String code) {
    for (JsonElement city : seed.getAsJsonObject("cities").getAsJsonArray("list")) {
      if (str(city.getAsJsonObject(), "code").equals(code)) {
        return code;
      }
    }
    throw new Refusal("1006", "不支持的城市");
  }

  // -------------------------------------------------------------------------- videos

  private JsonObject video(long id) {
    JsonObject video = videos.get(id);
    if (video == null) {
      throw new Refusal("1004", "视频不存在");
    }
    return video;
  }

  /** Videos in id order: state 0 all published, 1 the owner's published, 2 the owner's drafts. */
  private List<JsonObject> published(long groupId, String owner, int state) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject video : videos.values()) {
      boolean draft = video.has("draft") && video.get("draft").getAsBoolean();
      if ((groupId == 0 || video.get("groupId").getAsLong() == groupId)
        && (owner == null || owner.equals(str(video, "owner"))) && draft == (state == 2)) {
        out.add(video);
      }
    }
    return out;
  }

  private static List<JsonObject> inCity(List<JsonObject> all, String cityCode) {
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject video : all) {
      if (cityCode.isEmpty() || cityCode.equals(str(video, "cityCode"))) {
        out.add(video);
      }
    }
    return out;
  }

  private List<JsonObject> byIds(JsonArray ids) {
    List<JsonObject> out = new ArrayList<>();
    for (int i = ids.size() - 1; i >= 0; i--) {
      JsonObject video = videos.get(ids.get(i).getAsLong());
      if (video != null) {
        out.add(video);
      }
    }
    return out;
  }

  /** The published videos of the same group (random) or sharing a label (recommend), without the video itself. */
  private List<JsonObject> related(long videoId, long groupId, boolean byLabel) {
    JsonObject origin = videos.get(videoId);
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject video : published(0, null, 0)) {
      if (video.get("id").getAsLong() == videoId) {
        continue;
      }
      boolean match;
      if (byLabel) {
        match = false;
        for (JsonElement label : video.getAsJsonArray("labels")) {
          match |= origin != null && origin.getAsJsonArray("labels").contains(label);
        }
      } else {
        long group = groupId != 0 ? groupId : origin == null ? 0 : origin.get("groupId").getAsLong();
        match = group == 0 || video.get("groupId").getAsLong() == group;
      }
      if (match) {
        out.add(video);
      }
    }
    return out;
  }

  private List<JsonObject> search(String keyword) {
    if (keyword.trim().isEmpty()) {
      throw new Refusal("1007", "请输入关键词");
    }
    List<JsonObject> out = new ArrayList<>();
    for (JsonObject video : published(0, null, 0)) {
      if (str(video, "title").contains(keyword) || str(video, "address").contains(keyword)
        || labelNames(video).contains(keyword)) {
        out.add(video);
      }
    }
    return out;
  }

  private List<String> labelNames(JsonObject video) {
    List<String> names = new ArrayList<>();
    for (JsonElement group : seed.getAsJsonArray("labelGroups")) {
      for (JsonElement label : group.getAsJsonObject().getAsJsonArray("labelList")) {
        if (video.getAsJsonArray("labels").contains(label.getAsJsonObject().get("id"))) {
          names.add(str(label.getAsJsonObject(), "name"));
        }
      }
    }
    return names;
  }

  private JsonElement videoPage(List<JsonObject> all, JsonObject data, Session session) {
    JsonObject user = session.user == null ? null : users.get(session.user);
    JsonArray items = new JsonArray();
    for (JsonObject video : all) {
      JsonObject item = new JsonObject();
      for (String field : new String[]{"id", "title", "address", "praiseNum", "shareNum", "viewNum", "hotFlag"}) {
        item.add(field, video.get(field));
      }
      item.addProperty("coverUrl", url(str(video, "coverUrl")));
      item.addProperty("videoUrl", url(str(video, "videoUrl")));
      JsonObject owner = users.get(str(video, "owner"));
      item.addProperty("headImageUrl", url(owner == null ? "/static/head.png" : str(owner, "headImageUrl")));
      item.addProperty("praiseFlag", user != null && user.getAsJsonArray("likes").contains(video.get("id")));
      item.addProperty("haveVoucher", user != null && hasEvidence(user, video.get("id").getAsLong()));
      items.add(item);
    }
    return page(items, data);
  }

  private JsonElement details(JsonObject video) {
    JsonObject out = new JsonObject();
    for (String field : new String[]{"id", "title", "address", "mapAddress"}) {
      out.add(field, video.get(field));
    }
    out.addProperty("coverUrl", url(str(video, "coverUrl")));
    out.add("labelNameList", gson.toJsonTree(labelNames(video)));
    return out;
  }

  /** Praising a video the user already praised takes the praise back. */
  private JsonElement praise(JsonObject user, JsonObject video) {
    JsonArray likes = user.getAsJsonArray("likes");
    boolean praised = likes.remove(video.get("id"));
    if (!praised) {
      likes.add(video.get("id"));
      JsonObject praise = new JsonObject();
      praise.add("video", video.get("id"));
      praise.add("by", user.get("phone"));
      praise.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
      praises.add(praise);
    }
    video.addProperty("praiseNum", Math.max(0, video.get("praiseNum").getAsInt() + (praised ? -1 : 1)));
    return null;
  }

  private JsonElement praisesOf(JsonObject user, JsonObject data) {
    JsonArray items = new JsonArray();
    for (int i = praises.size() - 1; i >= 0; i--) {
      JsonObject praise = praises.get(i);
      JsonObject video = videos.get(praise.get("video").getAsLong());
      JsonObject by = users.get(str(praise, "by"));
      if (video != null && by != null && str(user, "phone").equals(str(video, "owner"))) {
        JsonObject item = new JsonObject();
        item.addProperty("headImageUrl", url(str(by, "headImageUrl")));
        item.addProperty("videoCoverUrl", url(str(video, "coverUrl")));
        item.add("nickName", by.get("nickName"));
        item.add("praiseTime", praise.get("time"));
        items.add(item);
      }
    }
    return page(items, data);
  }

  private JsonElement summary(JsonObject user) {
    JsonObject out = new JsonObject();
    out.addProperty("selfListCount", published(0, str(user, "phone"), 1).size());
    out.addProperty("draftListCount", published(0, str(user, "phone"), 2).size());
    out.addProperty("iLikeCount", byIds(user.getAsJsonArray("likes")).size());
    out.addProperty("iPassCount", byIds(user.getAsJsonArray("history")).size());
    out.addProperty("iWantGoCount", byIds(user.getAsJsonArray("wantGo")).size());
    return out;
  }

  private JsonElement delete(JsonObject user, JsonObject video) {
    if (!str(user, "phone").equals(str(video, "owner"))) {
      throw new Refusal("1008", "只能删除自己的视频");
    }
    videos.remove(video.get("id").getAsLong());
    return null;
  }

  /** Publishes a new video, or the user's draft whose video the request names. */
  private JsonElement share(JsonObject user, JsonObject data) {
    if (str(data, "title").trim().isEmpty()) {
      throw new Refusal("1009", "请填写标题");
    }
    if (str(data, "videoUrl").isEmpty() || str(data, "coverUrl").isEmpty()) {
      throw new Refusal("1010", "请先上传视频和封面");
    }
    JsonObject video = null;
    for (JsonObject draft : published(0, str(user, "phone"), 2)) {
      if (url(str(draft, "videoUrl")).equals(url(str(data, "videoUrl")))) {
        video = draft;
      }
    }
    if (video != null) {
      video.remove("draft");
    } else {
      video = new JsonObject();
      video.addProperty("id", nextId++);
      video.addProperty("groupId", 0);
      video.addProperty("coverUrl", str(data, "coverUrl"));
      video.addProperty("videoUrl", str(data, "videoUrl"));
      for (String count : new String[]{"praiseNum", "shareNum", "viewNum"}) {
        video.addProperty(count, 0);
      }
      video.addProperty("hotFlag", false);
      video.add("owner", user.get("phone"));
      videos.put(video.get("id").getAsLong(), video);
    }
    video.add("title", data.get("title"));
    video.addProperty("address", str(data, "address"));
    video.addProperty("mapAddress", str(data, "mapAddress"));
    video.addProperty("cityCode", str(data, "cityCode"));
    video.add("labels", data.has("labelIdList") ? data.get("labelIdList") : new JsonArray());
    return null;
  }

  private JsonElement report(JsonObject user, JsonObject data) {
    video(num(data, "id"));
    boolean known = false;
    for (JsonElement reason : seed.getAsJsonArray("reportReasons")) {
      known |= reason.getAsJsonObject().get("id").getAsLong() == num(data, "videoAccusationTypeId");
    }
    if (!known) {
      throw new Refusal("1011", "请选择举报理由");
    }
    JsonObject stored = data.deepCopy();
    stored.add("user", user.get("phone"));
    reports.add(stored);
    return null;
  }

  private boolean hasEvidence(JsonObject user, long videoId) {
    for (JsonElement evidence : user.getAsJsonArray("evidence")) {
      if (evidence.getAsJsonObject().get("videoId").getAsLong() == videoId) {
        return true;
      }
    }
    return false;
  }

  private JsonElement evidence(JsonObject user, JsonObject data) {
    video(num(data, "videoId"));
    if (!data.has("voucherList") || data.getAsJsonArray("voucherList").size() == 0) {
      throw new Refusal("1012", "请选择凭证图片");
    }
    JsonObject evidence = new JsonObject();
    evidence.add("videoId", data.get("videoId"));
    JsonArray urls = new JsonArray();
    for (JsonElement voucher : data.getAsJsonArray("voucherList")) {
      urls.add(url(str(voucher.getAsJsonObject(), "url")));
    }
    evidence.add("voucherUrl", urls);
    user.getAsJsonArray("evidence").add(evidence);
    return null;
  }

  private JsonElement evidenceList(JsonObject user, JsonObject data) {
    JsonArray items = new JsonArray();
    JsonArray all = user.getAsJsonArray("evidence");
    for (int i = all.size() - 1; i >= 0; i--) {
      JsonObject evidence = all.get(i).getAsJsonObject();
      JsonObject video = videos.get(evidence.get("videoId").getAsLong());
      if (video == null) {
        continue;
      }
      JsonObject item = new JsonObject();
      item.add("videoId", video.get("id"));
      item.add("title", video.get("title"));
      item.add("shareNum", video.get("shareNum"));
      item.add("seeNum", video.get("viewNum"));
      item.add("praiseNum", video.get("praiseNum"));
      item.addProperty("coverUrl", url(str(video, "coverUrl")));
      item.add("voucherUrl", evidence.get("voucherUrl"));
      items.add(item);
    }
    return page(items, data);
  }

  private static void addOnce(JsonArray list, JsonElement id) {
    if (!list.contains(id)) {
      list.add(id);
    }
  }

  // ---------------------------------------------------------------------------- helpers

  /** A page of PAGE_SIZE items; pageIndex counts from 1, and a page past the end is empty. */
  private JsonElement page(List<JsonObject> all, JsonObject data) {
    JsonArray items = new JsonArray();
    for (JsonObject item : all) {
      items.add(item);
    }
    return page(items, data);
  }

  private JsonElement page(JsonArray all, JsonObject data) {
    int index = Math.max(1, (int) num(data, "pageIndex"));
    JsonArray items = new JsonArray();
    for (int i = (index - 1) * PAGE_SIZE; i < Math.min(all.size(), index * PAGE_SIZE); i++) {
      items.add(all.get(i));
    }
    return list(items);
  }

  /** The whole list, with the seed's image paths as addresses on this server. */
  private JsonElement list(JsonArray all) {
    JsonArray items = new JsonArray();
    for (JsonElement element : all) {
      JsonElement item = element.deepCopy();
      for (String field : new String[]{"url", "imageUrl", "imgUrl"}) {
        if (item.isJsonObject() && item.getAsJsonObject().has(field)) {
          item.getAsJsonObject().addProperty(field, url(str(item.getAsJsonObject(), field)));
        }
      }
      items.add(item);
    }
    return wrap(items);
  }

  private static JsonObject wrap(JsonArray list) {
    JsonObject out = new JsonObject();
    out.add("list", list);
    return out;
  }

  /** An uploaded key or a seed path as an address on this server; a full address stays as it is. */
  private String url(String path) {
    if (path.isEmpty() || path.startsWith("http")) {
      return path;
    }
    return baseUrl + (path.startsWith("/") ? path : "/files/" + path);
  }

  private static String str(JsonObject object, String field) {
    JsonElement value = object.get(field);
    return value == null || value.isJsonNull() ? "" : value.getAsString();
  }

  private static long num(JsonObject object, String field) {
    JsonElement value = object.get(field);
    return value == null || value.isJsonNull() ? 0 : value.getAsLong();
  }
}
