// Stand-in for the app's backend server (http://backend.example/pappu/..., not to be had here). It
// speaks the app's wire protocol with the app's own CryptoUtils and keeps users, tokens, credits,
// payouts, chats and screenshots in memory while it runs; what an operator would enter comes from
// stubs/backend/data.json. The app reaches it through the JVM settings http.proxyHost/proxyPort.
package backend;

import com.alvito.moneyplus.Extra.ApiConstants;
import com.alvito.moneyplus.Methods.CryptoUtils;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

import fi.iki.elonen.NanoHTTPD;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Backend extends NanoHTTPD {
    static final String HOST = "http://backend.example";

    public final JSONObject data;
    public final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Set<String> tokens = new HashSet<>();
    public final List<JSONObject> payouts = new ArrayList<>();
    final Map<String, Set<String>> webDone = new HashMap<>();
    final Map<String, JSONArray> chats = new HashMap<>();
    /** Uploaded screenshots (base64 JPEG) by user_id + "/" + img_no. */
    public final Map<String, String> screenshots = new HashMap<>();
    /** Times each app's row was served in an app list, and screenshots uploaded for it, by application_id. */
    final Map<String, Integer> impressions = new HashMap<>();
    final Map<String, Integer> installs = new HashMap<>();

    public Backend(int port) throws IOException, JSONException {
        super("127.0.0.1", port);
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/backend/data.json")), StandardCharsets.UTF_8));
        start(SOCKET_READ_TIMEOUT, true);
    }

    /** Starts the server on the port -Dbackend.port gives (none: a free one) and prints that port. */
    public static void main(String[] args) throws Exception {
        Backend backend = new Backend(Integer.parseInt(System.getProperty("backend.port", "0")));
        System.out.println("Backend stand-in on port " + backend.getListeningPort());
        Thread.currentThread().join();
    }

    /** A token as the server hands one out in the rendom header. */
    public synchronized String issueToken() {
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        return token;
    }

    @Override
    public synchronized Response serve(IHTTPSession session) {
        try {
            String path = URI.create(session.getUri()).getPath();
            if (path.startsWith("/icons/")) {
                return icon(path);
            }
            Map<String, String> files = new HashMap<>();
            session.parseBody(files);
            Map<String, String> form = session.getParms();
            if (is(path, ApiConstants.fekku36Url)) {
                return newFixedLengthResponse(Response.Status.OK, MIME_PLAINTEXT, screenshot(form));
            }
            if (!tokens.contains(session.getHeaders().get("authorization"))) {
                return reply("405", "Token expired", null);
            }
            JSONObject in = form.containsKey("data") ? new JSONObject(CryptoUtils.decrypt(form.get("data"))) : new JSONObject(form);
            if (is(path, ApiConstants.fekku4Path)) {
                return register(in);
            }
            if (is(path, ApiConstants.fekku5Path)) {
                for (JSONObject user : users.values()) {
                    if (user.getString("mobile").equals(in.optString("mobile")) && user.getString("password").equals(in.optString("password"))) {
                        return reply("200", "Login successful", profile(user));
                    }
                }
                return reply("422", "Invalid mobile number or password", null);
            }
            JSONObject user = users.get(in.optString("user_id"));
            if (user == null || !user.getString("unique_id").equals(in.optString("unique_id"))) {
                return reply("401", "Please login again", null);
            }
            return serveUser(path, user, in);
        } catch (Exception e) {
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    private Response serveUser(String path, JSONObject user, JSONObject in) throws JSONException {
        String userId = user.getString("user_id");
        if (is(path, ApiConstants.fekku21Path)) {
            return reply("200", "Settings", data.getJSONObject("settings"));
        }
        if (is(path, ApiConstants.fekku12Path)) {
            int total = user.getInt("credits");
            int withdrawal = withdrawn(userId);
            return reply("200", "Earnings", new JSONObject().put("total", total).put("withdrawal", withdrawal).put("balance", total - withdrawal));
        }
        if (is(path, ApiConstants.fekku10Path)) {
            JSONArray team = new JSONArray();
            for (JSONObject member : users.values()) {
                if (member.getString("referral").equals(in.optString("mobile"))) {
                    team.put(new JSONObject().put("username", member.get("username")).put("mobile", member.get("mobile"))
                            .put("profile", member.get("profile")).put("referral_count", referred(member)));
                }
            }
            return reply("200", "Team", new JSONObject().put("data", team));
        }
        if (is(path, ApiConstants.withdrawHistoryPath)) {
            JSONArray rows = new JSONArray();
            for (JSONObject payout : payouts) {
                if (payout.getString("user_id").equals(userId)) {
                    rows.put(payout);
                }
            }
            return reply("200", "Withdraw history", new JSONObject().put("withdraw", rows));
        }
        if (is(path, ApiConstants.fekku27Url)) {
            int amount;
            try {
                amount = Integer.parseInt(in.optString("amount"));
            } catch (NumberFormatException e) {
                amount = 0;
            }
            if (amount <= 0) {
                return reply("422", "Enter a valid amount", null);
            }
            if (amount > user.getInt("credits") - withdrawn(userId)) {
                return reply("422", "Insufficient balance", null);
            }
            payouts.add(new JSONObject().put("user_id", userId).put("amount", amount)
                    .put("mobile", in.optString("mobile")).put("pay_datetime", now()));
            return reply("200", "Payout request received", null);
        }
        if (is(path, ApiConstants.fekku26Url)) {
            return reply("200", "Notifications", new JSONObject().put("data", data.getJSONArray("notifications")));
        }
        if (is(path, ApiConstants.fekku30Url)) {
            return reply("200", "Chat", new JSONObject().put("data", chat(userId)));
        }
        if (is(path, ApiConstants.fekku31Url)) {
            if (in.optString("msg").trim().isEmpty()) {
                return reply("422", "Enter a message", null);
            }
            chat(userId).put(new JSONObject().put("user", "1").put("msg", in.getString("msg")).put("datetime", now()));
            return reply("200", "Message sent", null);
        }
        if (is(path, ApiConstants.appListPath)) {
            JSONArray apps = new JSONArray();
            JSONArray all = data.getJSONArray("apps");
            for (int i = 0; i < all.length(); i++) {
                JSONObject app = new JSONObject(all.getJSONObject(i).toString());
                String appId = app.getString("application_id");
                impressions.merge(appId, 1, Integer::sum);
                app.put("impression", impressions.get(appId)).put("installed", installs.getOrDefault(appId, 0));
                apps.put(app.put("status", screenshots.containsKey(userId + "/" + appId) ? "Uploaded" : "Install"));
            }
            return reply("200", "Apps", new JSONObject().put("host_url", HOST + "/icons/").put("data", apps));
        }
        if (is(path, ApiConstants.fullAdPath)) {
            JSONArray ads = new JSONArray();
            JSONArray all = data.getJSONArray("full_ads");
            for (int i = 0; i < all.length(); i++) {
                ads.put(new JSONObject().put("id", all.getJSONObject(i).get("id")).put("status", all.getJSONObject(i).get("status")));
            }
            return reply("200", "Full screen ads", new JSONObject().put("data", ads));
        }
        if (is(path, ApiConstants.fullScreenAdUrl)) {
            JSONObject ad = find(data.getJSONArray("full_ads"), in.optString("advertise_id"));
            if (ad == null) {
                return reply("422", "No such ad", null);
            }
            return reply("200", "Full screen ad", new JSONObject().put("host_url", HOST + "/icons/").put("data", ad.getJSONArray("rows")));
        }
        if (is(path, ApiConstants.webAdUrl)) {
            JSONArray ads = new JSONArray();
            JSONArray all = data.getJSONArray("web_ads");
            for (int i = 0; i < all.length(); i++) {
                ads.put(webAd(userId, all.getJSONObject(i)));
            }
            return reply("200", "Web ads", new JSONObject().put("data", ads));
        }
        if (is(path, ApiConstants.webTaskUrl)) {
            JSONObject ad = find(data.getJSONArray("web_ads"), in.optString("web_id"));
            if (ad == null || !"3".equals(in.optString("status"))) {
                return reply("422", "No such task", null);
            }
            if (!done(userId).add(ad.getString("id"))) {
                return reply("422", "Task already completed", null);
            }
            user.put("credits", user.getInt("credits") + ad.getInt("price"));
            return reply("200", "Task completed", new JSONObject().put("data", new JSONArray().put(webAd(userId, ad))));
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not found");
    }

    private Response register(JSONObject in) throws JSONException {
        JSONObject user = newUser(in);
        return user == null ? reply("422", "Mobile number already registered", null) : reply("200", "Registration successful", profile(user));
    }

    /** Signs up a user from the register fields; null when the mobile is already registered. */
    public synchronized JSONObject newUser(JSONObject in) throws JSONException {
        String mobile = in.optString("mobile");
        for (JSONObject user : users.values()) {
            if (user.getString("mobile").equals(mobile)) {
                return null;
            }
        }
        String userId = String.valueOf(users.size() + 1);
        JSONObject user = new JSONObject().put("user_id", userId).put("unique_id", UUID.randomUUID().toString())
                .put("username", in.optString("username")).put("password", in.optString("password")).put("mobile", mobile)
                .put("referral", in.optString("referral")).put("refferal_key", "REF" + UUID.randomUUID().toString().substring(0, 6).toUpperCase())
                .put("imei", in.optString("imei")).put("token", in.optString("token")).put("status", "1")
                .put("profile", "").put("credits", 0);
        users.put(userId, user);
        return user;
    }

    private String screenshot(Map<String, String> form) {
        JSONObject user = users.get(form.get("user_id"));
        if (user == null || !user.optString("unique_id").equals(form.get("unique_id"))) {
            return "Invalid user";
        }
        if (form.get("image") == null || form.get("image").isEmpty() || form.get("img_no") == null || form.get("img_no").isEmpty()) {
            return "Image or app missing";
        }
        screenshots.put(form.get("user_id") + "/" + form.get("img_no"), form.get("image"));
        installs.merge(form.get("img_no"), 1, Integer::sum);
        return "Screenshot uploaded";
    }

    private Response icon(String path) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        Color color = Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return newFixedLengthResponse(Response.Status.OK, "image/png", new ByteArrayInputStream(png.toByteArray()), png.size());
    }

    private Response reply(String status, String message, JSONObject payload) {
        JSONObject body = new JSONObject();
        try {
            body.put("status", status).put("message", message);
            if (payload != null) {
                body.put("data", CryptoUtils.encrypt(payload.toString()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Response response = newFixedLengthResponse(Response.Status.OK, "application/json", body.toString());
        response.addHeader("rendom", issueToken());
        return response;
    }

    private static boolean is(String path, String endpoint) {
        return path.equals(endpoint.startsWith("http") ? URI.create(endpoint).getPath() : ApiConstants.pappuPath + endpoint);
    }

    private JSONObject profile(JSONObject user) throws JSONException {
        JSONObject profile = new JSONObject(user.toString());
        profile.remove("password");
        profile.remove("credits");
        return profile.put("balance", user.getInt("credits") - withdrawn(user.getString("user_id")));
    }

    private int withdrawn(String userId) throws JSONException {
        int sum = 0;
        for (JSONObject payout : payouts) {
            if (payout.getString("user_id").equals(userId)) {
                sum += payout.getInt("amount");
            }
        }
        return sum;
    }

    private int referred(JSONObject member) throws JSONException {
        int count = 0;
        for (JSONObject user : users.values()) {
            if (user.getString("referral").equals(member.getString("refferal_key"))) {
                count++;
            }
        }
        return count;
    }

    private JSONArray chat(String userId) throws JSONException {
        if (!chats.containsKey(userId)) {
            chats.put(userId, new JSONArray().put(new JSONObject().put("user", "0").put("msg", data.getString("support_greeting")).put("datetime", now())));
        }
        return chats.get(userId);
    }

    private Set<String> done(String userId) {
        if (!webDone.containsKey(userId)) {
            webDone.put(userId, new HashSet<String>());
        }
        return webDone.get(userId);
    }

    private JSONObject webAd(String userId, JSONObject ad) throws JSONException {
        return new JSONObject().put("id", ad.get("id")).put("url", ad.get("url")).put("time", ad.get("time"))
                .put("status", done(userId).contains(ad.getString("id")) ? "Done" : "Open");
    }

    private static JSONObject find(JSONArray rows, String id) throws JSONException {
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).getString("id").equals(id)) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
