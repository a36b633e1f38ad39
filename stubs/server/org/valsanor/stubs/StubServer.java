package org.valsanor.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stub server: a small working replacement for the app's own backend, which can't be had here.
 * It stands for both hosts the app calls, https://api.tvcheckin.example (accounts) and
 * http://iphone.tvsocial.example (shows and check-ins), serving every URL the connectors use
 * with the JSON envelope their parsers read. State is kept in memory, seeded from data.json
 * beside this file; schedule times count from the server's start. A login opens a cookie session.
 *
 * Tests and the app's start run it in-process; alone: StubServer [port] (0 or none: any free
 * port). The app reaches it through HttpConnector's setting, the system property
 * org.valsanor.server, set to url().
 */
public final class StubServer {
    public static final String DATA = "stubs/server/data.json";
    private static final String SESSION = "session";
    private static final String[] EDITABLE = { "email", "password", "firstName", "lastName", "phone", "birthday", "gender",
            "zipCode", "lineup.tmsId", "setNotifyOnFriendComment", "setNotifyOnFriendRequest", "setNotifyOnFriendTuneIn",
            "facebookNotificationFrequency", "twitterNotificationFrequency" };

    private final HttpServer http;
    private final long started = System.currentTimeMillis();
    private final JSONObject data;
    private final Map<Integer, JSONObject> users = new LinkedHashMap<>();
    private final Map<Integer, JSONObject> channels = new HashMap<>();
    private final Map<String, JSONObject> programs = new HashMap<>();
    private final Map<String, JSONObject> episodes = new HashMap<>();
    private final Map<Long, JSONObject> schedule = new LinkedHashMap<>();
    private final Map<Long, JSONObject> dvr = new LinkedHashMap<>();
    private final Map<String, JSONObject> twitter = new HashMap<>();
    private final Map<String, JSONObject> facebook = new HashMap<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final Set<String> friendships = new HashSet<>();
    private final List<int[]> requests = new ArrayList<>();
    private final List<JSONObject> checkins = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    private final List<JSONObject> events = new ArrayList<>();
    private final List<String> outbox = new ArrayList<>();
    private final List<Route> routes = new ArrayList<>();

    public StubServer(int port) throws Exception {
        this(port, DATA);
    }

    public StubServer(int port, String data_file) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(data_file)), StandardCharsets.UTF_8));
        for (JSONObject c : objects(data, "channels")) channels.put(c.getInt("id"), c);
        for (JSONObject p : objects(data, "programs")) {
            programs.put(p.getString("id"), p);
            for (JSONObject e : objects(p, "episodes")) episodes.put(e.getString("id"), e.put("program", p.getString("id")));
        }
        for (JSONObject s : objects(data, "schedule")) schedule.put(s.getLong("id"), s);
        for (JSONObject d : objects(data, "dvrPrograms")) dvr.put(d.getLong("id"), d);
        for (JSONObject t : objects(data, "twitter")) twitter.put(t.getString("username"), t);
        for (JSONObject f : objects(data, "facebook")) facebook.put(f.getString("sessionKey"), f);
        for (JSONObject u : objects(data, "users")) users.put(u.getInt("id"), u);
        JSONArray pairs = data.getJSONArray("friendships");
        for (int i = 0; i < pairs.length(); i++) befriend(pairs.getJSONArray(i).getInt(0), pairs.getJSONArray(i).getInt(1));
        pairs = data.getJSONArray("requests");
        for (int i = 0; i < pairs.length(); i++) requests.add(new int[] { pairs.getJSONArray(i).getInt(0), pairs.getJSONArray(i).getInt(1) });
        // Past check-ins are replayed, oldest first, through the same rules as new ones.
        List<JSONObject> past = objects(data, "checkins");
        past.sort((a, b) -> b.optInt("minutesAgo") - a.optInt("minutesAgo"));
        for (JSONObject c : past) {
            boolean is_dvr = c.has("dvr");
            checkin(users.get(c.getInt("user")), show(c.getString(is_dvr ? "dvr" : "schedule"), is_dvr), is_dvr, c.getString("comment"),
                    c.getBoolean("tellMyFriends"), false, false, started - c.getInt("minutesAgo") * 60000L);
        }
        routes();
        http.createContext("/", this::serve);
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The stored user, as the server holds it. */
    public synchronized JSONObject user(int id) {
        return users.get(id);
    }

    public synchronized boolean friends(int a, int b) {
        return friendships.contains(pair(a, b));
    }

    /** Recipients of the password reset mails sent so far. */
    public synchronized List<String> outbox() {
        return new ArrayList<>(outbox);
    }

    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Stub server at " + server.url());
    }

    // ------------------------------------------------------------------------------------------
    // URLs
    // ------------------------------------------------------------------------------------------

    private void routes() {
        // Shows and check-ins (http://iphone.tvsocial.example)
        on("GET", "rest2/guideEntries/:(schedule:(program,channel))/current", c -> {
            JSONArray out = new JSONArray();
            List<JSONObject> now = on_now();
            now.sort((a, b) -> channels.get(a.optInt("channel")).optInt("number") - channels.get(b.optInt("channel")).optInt("number"));
            for (JSONObject s : now) {
                JSONObject p = programs.get(s.getString("program"));
                out.put(new JSONObject().put("channelNumber", channels.get(s.getInt("channel")).getInt("number"))
                        .put("schedule", new JSONObject().put("id", s.getLong("id")).put("dateTime", start(s))
                                .put("program", new JSONObject().put("id", p.getString("id")).put("title", p.getString("title")))
                                .put("channel", new JSONObject().put("callSign", channels.get(s.getInt("channel")).getString("callSign")))));
            }
            return ok(out);
        });
        on("GET", "rest/getListing/{}", c -> ok(listing(show(c.args.get(0), false))));
        on("GET", "rest/getEpisodeInfoForListing/{}", c -> ok(episode(show(c.args.get(0), false).getString("episode"))));
        on("GET", "rest/getEpisodeInfo/{}", c -> ok(episode(c.args.get(0))));
        on("GET", "rest/getRecentViewersForEpisode/{}", c -> viewers(c, r -> r.has("schedule")
                && schedule.get(r.optLong("schedule")).optString("episode").equals(c.args.get(0))));
        on("GET", "rest/getCurrentlyAiringFavorites", c -> {
            Set<String> seen = programs_seen(c.user());
            return listings(s -> seen.contains(s.optString("program")));
        });
        on("GET", "rest/getCurrentlyAiringSuggested", c -> {
            Set<String> seen = programs_seen(c.user());
            return listings(s -> !seen.contains(s.optString("program")));
        });
        on("GET", "rest/getCurrentlyAiringTrending", c -> {
            List<JSONObject> now = on_now();
            now.sort((a, b) -> count(checkins, r -> r.optLong("schedule") == b.optLong("id")) - count(checkins, r -> r.optLong("schedule") == a.optLong("id")));
            JSONArray out = new JSONArray();
            for (JSONObject s : now) out.put(listing(s));
            return ok(out);
        });
        on("GET", "rest/getProvidersForZip/{}", c -> {
            JSONObject providers = data.getJSONObject("providers");
            for (String zip : keys(providers)) {
                if (Long.parseLong(zip) == Long.parseLong(c.args.get(0))) return ok(providers.getJSONArray(zip));
            }
            return ok(new JSONArray());
        });
        on("POST", "rest/checkin", c -> ok(checkin(c.user(), show(c.param("schedule"), false), false, c.param("commentText"),
                c.flag("tellMyFriends"), c.flag("tellFacebook"), c.flag("tellTwitter"), now())));
        on("POST", "rest/addComment", c -> {
            add_comment(c.user(), show(c.param("schedule"), false), false, c.param("commentText"), now(), true);
            return ok(null);
        });
        on("GET", "rest/getEpisodeComments/{}/max/{}", c -> comments(c, c.arg(1), r -> r.has("schedule")
                && schedule.get(r.optLong("schedule")).optString("episode").equals(c.args.get(0))));
        on("GET", "rest/getCommentsForFriends/{}", c -> {
            int uid = c.user().getInt("id");
            return comments(c, c.arg(0), r -> friends(uid, r.optInt("user")));
        });
        on("GET", "rest/getComments", c -> comments(c, Long.parseLong(c.param("maxComments")), r -> true));
        on("GET", "rest/getLandingEvents", c -> ok(feed(c, e -> true, Integer.MAX_VALUE)));
        // DVR shows
        on("GET", "rest/getDvrEpisodeInfo/{}", c -> ok(show(c.args.get(0), true)));
        on("GET", "rest/findDvrPrograms/{}/max/{}", c -> {
            JSONArray out = new JSONArray();
            String name = c.args.get(0).toLowerCase();
            for (JSONObject d : dvr.values()) {
                if (!name.isEmpty() && out.length() < c.arg(1) && d.getString("title").toLowerCase().contains(name)) out.put(d);
            }
            return ok(out);
        });
        on("POST", "rest/dvrCheckin", c -> ok(checkin(c.user(), show(c.param("dvrProgram"), true), true, c.param("commentText"),
                c.flag("tellMyFriends"), c.flag("postToFacebook"), c.flag("postToTwitter"), now())));
        on("POST", "rest/addDvrComment", c -> {
            add_comment(c.user(), show(c.param("dvrProgram"), true), true, c.param("commentText"), now(), true);
            return ok(null);
        });
        on("GET", "rest/getDvrEpisodeComments/{}/max/{}", c -> comments(c, c.arg(1), r -> r.optLong("dvr") == c.arg(0)));
        on("GET", "rest/getDvrCommentsForFriends/{}", c -> {
            int uid = c.user().getInt("id");
            return comments(c, c.arg(0), r -> r.has("dvr") && friends(uid, r.optInt("user")));
        });
        on("GET", "rest/getDvrComments", c -> comments(c, Long.parseLong(c.param("maxComments")), r -> r.has("dvr")));
        on("GET", "rest/getRecentViewersForDvrEpisode/{}", c -> viewers(c, r -> r.optLong("dvr") == c.arg(0)));
        on("GET", "rest/getDvrProgramEvents/{}/max/{}", c -> ok(feed(c, e -> e.optLong("dvr") == c.arg(0), (int) c.arg(1))));

        // Accounts (https://api.tvcheckin.example)
        on("POST", "account/join", c -> {
            if (user_by("email", c.param("email")) != null) throw new ApiError(2, "An account with this email already exists", null);
            if (empty(c.param("email")) || empty(c.param("password"))) throw new ApiError(100, "An email and a password are needed", null);
            JSONObject u = new_user();
            for (String key : new String[] { "email", "password", "firstName", "lastName", "phone", "birthday", "gender", "zipCode", "lineup" }) {
                u.put(key, c.param(key));
            }
            return ok(profile(u, null, true));
        });
        on("POST", "account/login", c -> {
            JSONObject u = user_by("email", c.param("email"));
            if (u == null) throw new ApiError(100, "No account has this email", "Check the address, or create an account.");
            if (!u.getString("password").equals(c.param("password"))) throw new ApiError(4, "Wrong password", "Check your password, or reset it.");
            return login(c, u);
        });
        on("POST", "account/loginViaFacebook", c -> {
            JSONObject u = user_by("facebook", facebook_identity(c.param("sessionKey")).optString("id"));
            if (u == null) throw new ApiError(100, "No account is linked to this Facebook account", "Create an account with Facebook first.");
            return login(c, u);
        });
        on("POST", "rest/checkAuthorization", c -> {
            JSONObject u = empty(c.param("token")) ? null : user_by("token", c.param("token"));
            if (u == null) throw new ApiError(1, "Please sign in again", null);
            return login(c, u);
        });
        on("GET", "account/logout", c -> {
            sessions.remove(c.session);
            return ok(null);
        });
        on("POST", "account/resetPassword", c -> {
            JSONObject u = user_by("email", c.param("email"));
            if (u == null) throw new ApiError(100, "No account has this email", "Check the address you typed.");
            outbox.add(u.getString("email"));
            return ok(null);
        });
        on("POST", "rest/registerUser/viaFacebook", c -> {
            JSONObject identity = facebook_identity(c.param("sessionKey"));
            if (user_by("facebook", identity.getString("id")) != null || user_by("email", identity.getString("email")) != null) {
                throw new ApiError(2, "An account already exists for this Facebook account", "Sign in instead.");
            }
            String[] name = identity.getString("name").split(" ", 2);
            JSONObject u = new_user().put("email", identity.getString("email")).put("firstName", name[0])
                    .put("lastName", name.length > 1 ? name[1] : "").put("facebook", identity.getLong("id"));
            return ok(profile(u, null, true));
        });
        on("POST", "rest/registerUser/edit", c -> {
            JSONObject u = c.user();
            for (String key : EDITABLE) {
                if (c.params.containsKey(key)) u.put(key.equals("lineup.tmsId") ? "lineup" : key, c.param(key));
            }
            return ok(null);
        });
        on("GET", "rest/user/{}", c -> ok(profile(known_user(c.args.get(0)), c.user, true)));
        on("GET", "rest/getAwardsForUser/{}", c -> {
            int uid = known_user(c.args.get(0)).getInt("id");
            JSONArray out = new JSONArray();
            for (JSONObject award : objects(data, "awards")) out.put(award(award).put("earned", earned(award, uid)));
            return ok(out);
        });
        on("GET", "rest/getCreditsForUser/{}", c -> {
            JSONObject u = known_user(c.args.get(0));
            JSONArray out = new JSONArray();
            for (String credit : credits(u.getInt("id"))) {
                String[] parts = credit.split(" of ", 2);
                String image = image("credit");
                out.put(new JSONObject().put("role", parts[0]).put("showName", parts[1]).put("user", profile(u, c.user, false))
                        .put("imageURL", image).put("imageURL56", image).put("imageURL90", image).put("imageURL130", image));
            }
            return ok(out);
        });
        on("POST", "rest/connectToTwitter", c -> {
            JSONObject account = twitter.get(c.param("username"));
            if (account == null || !account.getString("password").equals(c.param("password"))) {
                throw new ApiError(100, "Invalid Twitter credentials", null);
            }
            c.user().put("twitter", account.getString("username"));
            return ok(null);
        });
        on("POST", "rest/connectToFacebook", c -> {
            JSONObject u = c.user();
            u.put("facebook", facebook_identity(c.param("sessionKey")).getLong("id"));
            return ok(null);
        });
        on("GET", "rest/disconnect/{}", c -> {
            c.user().remove(network(c.args.get(0)));
            return ok(null);
        });
        on("GET", "rest/shouldPostToStream/{}/{}", c -> {
            String network = network(c.args.get(0)), name = network.equals("twitter") ? "Twitter" : "Facebook";
            boolean post = Boolean.parseBoolean(c.args.get(1));
            if (post && !c.user().has(network)) throw new ApiError(100, "No " + name + " account is linked", null);
            c.user().put("postTo" + name, post);
            return ok(null);
        });

        // Friends
        on("POST", "rest/friendRequest", c -> {
            int uid = c.user().getInt("id"), other = known_user(c.param("uid")).getInt("id");
            if (uid == other || friends(uid, other)) throw new ApiError(100, "You are already friends", null);
            if (find_request(uid, other) == null) requests.add(new int[] { uid, other });
            return ok(null);
        });
        on("POST", "rest/removeFriend", c -> {
            friendships.remove(pair(c.user().getInt("id"), known_user(c.param("uid")).getInt("id")));
            return ok(null);
        });
        on("POST", "rest/approveFriendRequest", c -> {
            JSONObject u = c.user(), other = known_user(c.param("uid"));
            int[] request = find_request(other.getInt("id"), u.getInt("id"));
            if (request == null) throw new ApiError(100, "No friend request from this user", null);
            requests.remove(request);
            if (c.flag("accept")) {
                befriend(u.getInt("id"), other.getInt("id"));
                add_event("friendship", u, now(), other.getString("firstName") + " " + other.getString("lastName"), "is now friends with", image("user-" + other.getInt("id")));
            }
            return ok(null);
        });
        on("GET", "rest/getPendingFriendRequests", c -> {
            JSONArray out = new JSONArray();
            int uid = c.user().getInt("id");
            for (int[] request : requests) if (request[1] == uid) out.put(profile(users.get(request[0]), uid, true));
            return ok(out);
        });
        on("POST", "rest/findUnaddedFriends/{}", c -> {
            JSONObject u = c.user();
            Predicate<JSONObject> match;
            switch (c.args.get(0)) {
                case "name": {
                    String name = c.param("name").toLowerCase();
                    match = o -> o.optString("firstName").toLowerCase().contains(name) || o.optString("lastName").toLowerCase().contains(name);
                    break;
                }
                case "phone": {
                    String phone = c.param("phone").replaceAll("\\D", "");
                    match = o -> !phone.isEmpty() && o.optString("phone").replaceAll("\\D", "").equals(phone);
                    break;
                }
                case "email": {
                    Set<String> emails = new HashSet<>();
                    for (String email : c.param("emails").split(",")) emails.add(email.trim().toLowerCase());
                    match = o -> emails.contains(o.optString("email").toLowerCase());
                    break;
                }
                case "twitter": {
                    if (!u.has("twitter")) throw new ApiError(100, "No Twitter account is linked", null);
                    Set<String> follows = strings(twitter.get(u.getString("twitter")).getJSONArray("follows"));
                    match = o -> o.has("twitter") && follows.contains(o.optString("twitter"));
                    break;
                }
                case "facebook": {
                    if (!u.has("facebook")) throw new ApiError(100, "No Facebook account is linked", null);
                    Set<String> friends = strings(facebook_by_id(u.getLong("facebook")).getJSONArray("friends"));
                    match = o -> o.has("facebook") && friends.contains(o.optString("facebook"));
                    break;
                }
                default: throw new ApiError(100, "Unknown search", null);
            }
            int uid = u.getInt("id");
            JSONArray out = new JSONArray();
            for (JSONObject o : users.values()) {
                if (o.getInt("id") != uid && !friends(uid, o.getInt("id")) && match.test(o)) out.put(profile(o, uid, true));
            }
            return ok(out);
        });
    }

    // ------------------------------------------------------------------------------------------
    // Rules
    // ------------------------------------------------------------------------------------------

    /**
     * Records a live or DVR check-in with its comment, tells friends through the feed when asked,
     * scores it and grants the awards and credits it reaches. Returns the checkin info.
     */
    private JSONObject checkin(JSONObject u, JSONObject show, boolean is_dvr, String text, boolean tell_friends,
                               boolean tell_facebook, boolean tell_twitter, long time) throws Exception {
        int uid = u.getInt("id");
        Set<String> awards_before = new HashSet<>(), credits_before = credits(uid);
        for (JSONObject award : objects(data, "awards")) if (earned(award, uid)) awards_before.add(award.getString("id"));

        checkins.add(new JSONObject().put("user", uid).put("time", time).put(is_dvr ? "dvr" : "schedule", show.getLong("id")));
        JSONObject points = data.getJSONObject("points");
        JSONArray lines = new JSONArray(), detailed = new JSONArray();
        score(lines, detailed, "Check In", points.getInt("checkin"));
        if (!empty(text)) {
            add_comment(u, show, is_dvr, text, time, false);
            score(lines, detailed, "Comment", points.getInt("comment"));
        }
        if (tell_friends) {
            add_event(is_dvr ? "dvrCheckin" : "checkin", u, time, title(show), "checked in to", image("show-" + show.optString("program", "dvr")))
                    .put(is_dvr ? "dvr" : "schedule", show.getLong("id"));
            score(lines, detailed, "Told your friends", points.getInt("tellMyFriends"));
        }
        if (tell_facebook && u.has("facebook")) score(lines, detailed, "Shared on Facebook", points.getInt("tellFacebook"));
        if (tell_twitter && u.has("twitter")) score(lines, detailed, "Shared on Twitter", points.getInt("tellTwitter"));
        int total = 0;
        for (int i = 0; i < detailed.length(); i++) total += detailed.getJSONObject(i).getInt("points");
        u.put("score", u.optInt("score") + total);

        JSONArray new_awards = new JSONArray(), new_credits = new JSONArray();
        for (JSONObject award : objects(data, "awards")) {
            if (!awards_before.contains(award.getString("id")) && earned(award, uid)) {
                new_awards.put(award(award).put("earned", true));
                add_event("earnedAward", u, time, award.getString("name"), "earned the award", image("award-" + award.getString("id")));
            }
        }
        for (String credit : credits(uid)) {
            if (!credits_before.contains(credit)) {
                new_credits.put(new JSONObject().put("creditText", "You have been promoted to " + credit + "!")
                        .put("imageURL56", image("credit")).put("imageURL90", image("credit")));
                add_event("earnedCredit", u, time, credit, "was promoted to", image("credit"));
            }
        }
        return new JSONObject().put("checkinText", "You checked in to " + title(show) + "!")
                .put("checkinScore", new JSONObject().put("scoreLineItems", lines).put("detailedScoreLineItems", detailed).put("scoreTotal", u.getInt("score")))
                .put("checkinAwards", new_awards).put("checkinCredits", new_credits);
    }

    private static void score(JSONArray lines, JSONArray detailed, String criteria, int points) throws JSONException {
        lines.put("+" + points + " " + criteria);
        detailed.put(new JSONObject().put("criteria", criteria).put("points", points));
    }

    private JSONObject add_comment(JSONObject u, JSONObject show, boolean is_dvr, String text, long time, boolean with_event) throws Exception {
        if (empty(text)) throw new ApiError(100, "Please enter a comment", null);
        JSONObject comment = new JSONObject().put("id", comments.size() + 1).put("user", u.getInt("id")).put("text", text).put("time", time)
                .put(is_dvr ? "dvr" : "schedule", show.getLong("id"));
        comments.add(comment);
        if (with_event) {
            add_event(is_dvr ? "dvrComment" : "comment", u, time, title(show), "commented on", image("show-" + show.optString("program", "dvr")))
                    .put(is_dvr ? "dvr" : "schedule", show.getLong("id")).put("comment", comment.getInt("id"));
        }
        return comment;
    }

    private JSONObject add_event(String type, JSONObject u, long time, String subject, String action, String image) throws JSONException {
        JSONObject event = new JSONObject().put("eventType", type).put("user", u.getInt("id")).put("time", time)
                .put("subject", subject).put("action", action).put("imageURL", image);
        events.add(event);
        return event;
    }

    private boolean earned(JSONObject award, int uid) {
        String kind = award.optString("count");
        int n = kind.equals("comments") ? count(comments, r -> r.optInt("user") == uid)
                : count(checkins, r -> r.optInt("user") == uid && (!kind.equals("dvrCheckins") || r.has("dvr")));
        return n >= award.optInt("atLeast");
    }

    /** The user's credits, as "Role of Show", by the check-ins to each show. */
    private Set<String> credits(int uid) throws Exception {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JSONObject r : checkins) {
            if (r.getInt("user") == uid) {
                String title = title(r.has("dvr") ? dvr.get(r.getLong("dvr")) : schedule.get(r.getLong("schedule")));
                counts.merge(title, 1, Integer::sum);
            }
        }
        Set<String> out = new LinkedHashSet<>();
        for (Map.Entry<String, Integer> count : counts.entrySet()) {
            for (JSONObject credit : objects(data, "credits")) {
                if (count.getValue() >= credit.getInt("atLeast")) out.add(credit.getString("role") + " of " + count.getKey());
            }
        }
        return out;
    }

    private JSONObject login(Call c, JSONObject u) throws Exception {
        if (!u.has("token")) u.put("token", UUID.randomUUID().toString());
        String session = UUID.randomUUID().toString();
        sessions.put(session, u.getInt("id"));
        c.exchange.getResponseHeaders().add("Set-Cookie", SESSION + "=" + session + "; Path=/");
        return ok(profile(u, u.getInt("id"), true)).put("token", u.getString("token"));
    }

    private JSONObject new_user() throws JSONException {
        int id = 0;
        for (int key : users.keySet()) id = Math.max(id, key);
        JSONObject u = new JSONObject().put("id", id + 1);
        users.put(id + 1, u);
        add_event("signup", u, now(), "TV Check-in", "joined", image("user-" + (id + 1)));
        return u;
    }

    private void befriend(int a, int b) {
        friendships.add(pair(a, b));
    }

    private static String pair(int a, int b) {
        return Math.min(a, b) + ":" + Math.max(a, b);
    }

    private int[] find_request(int from, int to) {
        for (int[] request : requests) if (request[0] == from && request[1] == to) return request;
        return null;
    }

    private Set<String> programs_seen(JSONObject u) {
        Set<String> seen = new HashSet<>();
        for (JSONObject r : checkins) {
            if (r.optInt("user") == u.optInt("id") && r.has("schedule")) seen.add(schedule.get(r.optLong("schedule")).optString("program"));
        }
        return seen;
    }

    private List<JSONObject> on_now() {
        List<JSONObject> now = new ArrayList<>();
        for (JSONObject s : schedule.values()) {
            if (start(s) <= now() && now() < start(s) + s.optInt("duration") * 60000L) now.add(s);
        }
        return now;
    }

    // ------------------------------------------------------------------------------------------
    // JSON the app reads
    // ------------------------------------------------------------------------------------------

    private JSONObject profile(JSONObject u, Integer viewer, boolean full) throws Exception {
        int id = u.getInt("id");
        JSONObject out = new JSONObject();
        for (String key : new String[] { "id", "email", "firstName", "lastName", "phone", "zipCode" }) out.put(key, u.opt(key));
        out.put("imageURL", image("user-" + id)).put("myFriend", viewer != null && friends(viewer, id))
                .put("postToFacebook", u.optBoolean("postToFacebook")).put("postToTwitter", u.optBoolean("postToTwitter"));
        JSONArray networks = new JSONArray();
        if (u.has("twitter")) {
            networks.put(new JSONObject().put("socialNetwork", "twitter").put("socialNetworkName", u.getString("twitter"))
                    .put("socialNetworkId", twitter.get(u.getString("twitter")).getLong("id")));
        }
        if (u.has("facebook")) {
            JSONObject identity = facebook_by_id(u.getLong("facebook"));
            networks.put(new JSONObject().put("socialNetwork", "facebook").put("socialNetworkName", identity.getString("name"))
                    .put("socialNetworkId", identity.getLong("id")));
        }
        out.put("socialNetworkAccounts", networks);
        if (full) {
            JSONObject last = null, last_dvr = null;
            for (JSONObject r : checkins) {
                if (r.getInt("user") != id) continue;
                if (r.has("dvr")) last_dvr = r;
                else last = r;
            }
            if (last != null) {
                JSONObject s = schedule.get(last.getLong("schedule"));
                JSONObject checkin = new JSONObject().put("timestamp", last.getLong("time")).put("listing", listing(s));
                for (JSONObject comment : comments) {
                    if (comment.getInt("user") == id && comment.optLong("schedule") == s.getLong("id")) checkin.put("lastComment", comment(comment, viewer));
                }
                out.put("lastCheckin", checkin);
            }
            if (last_dvr != null) {
                out.put("lastDvrCheckin", new JSONObject().put("timestamp", last_dvr.getLong("time")).put("dvrEpisode", dvr.get(last_dvr.getLong("dvr"))));
            }
        }
        return out;
    }

    /** A listing as one flat object: schedule, program, channel and episode. */
    private JSONObject listing(JSONObject s) throws Exception {
        JSONObject p = programs.get(s.getString("program")), e = episodes.get(s.getString("episode")), channel = channels.get(s.getInt("channel"));
        return new JSONObject().put("id", s.getLong("id")).put("title", p.getString("title")).put("premise", p.getString("premise"))
                .put("dateTime", start(s)).put("duration", s.getInt("duration")).put("programImageURL", image("show-" + p.getString("id")))
                .put("callSign", channel.getString("callSign")).put("channelNumber", channel.getInt("number"))
                .put("episodeDescription", e.getString("description")).put("episodeTitle", e.getString("title")).put("episodeId", e.getString("id"))
                .put("actor1", e.getString("actor1")).put("actor2", e.getString("actor2"));
    }

    private JSONObject episode(String id) throws Exception {
        JSONObject e = episodes.get(id);
        if (e == null) throw new ApiError(100, "Unknown episode", null);
        JSONObject p = programs.get(e.getString("program"));
        return new JSONObject().put("id", id).put("episodeDescription", e.getString("description")).put("episodeTitle", e.getString("title"))
                .put("title", p.getString("title")).put("premise", p.getString("premise")).put("actor1", e.getString("actor1")).put("actor2", e.getString("actor2"));
    }

    private JSONObject comment(JSONObject r, Integer viewer) throws Exception {
        JSONObject out = new JSONObject().put("id", r.getInt("id")).put("prettyTimestamp", pretty(r.getLong("time"))).put("text", r.getString("text"))
                .put("user", profile(users.get(r.getInt("user")), viewer, false));
        if (r.has("dvr")) return out.put("dvrProgram", dvr.get(r.getLong("dvr")));
        JSONObject s = schedule.get(r.getLong("schedule"));
        return out.put("schedule", new JSONObject().put("id", s.getLong("id")).put("program", new JSONObject().put("title", title(s))));
    }

    private JSONObject award(JSONObject award) throws JSONException {
        String image = image("award-" + award.getString("id"));
        return new JSONObject().put("id", award.getString("id")).put("name", award.getString("name")).put("criteria", award.getString("criteria"))
                .put("imageURL90", image).put("imageURL130", image);
    }

    private JSONArray feed(Call c, Predicate<JSONObject> which, int max) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = events.size() - 1; i >= 0 && out.length() < max; i--) {
            JSONObject e = events.get(i);
            if (!which.test(e)) continue;
            JSONObject event = new JSONObject().put("eventType", e.getString("eventType")).put("subject", e.getString("subject"))
                    .put("action", e.getString("action")).put("imageURL", e.getString("imageURL")).put("prettyTimestamp", pretty(e.getLong("time")))
                    .put("user", profile(users.get(e.getInt("user")), c.user, false));
            if (e.has("schedule")) {
                JSONObject s = schedule.get(e.getLong("schedule"));
                event.put("schedule", new JSONObject().put("id", s.getLong("id")).put("dateTime", start(s)).put("duration", s.getInt("duration"))
                        .put("program", new JSONObject().put("id", s.getString("program")).put("title", title(s))));
            }
            if (e.has("dvr")) event.put("dvrProgram", dvr.get(e.getLong("dvr")));
            if (e.has("comment")) {
                JSONObject r = comments.get(e.getInt("comment") - 1);
                event.put("comment", new JSONObject().put("text", r.getString("text")).put("id", r.getInt("id"))
                        .put("timestamp", r.getLong("time")).put("prettyTimestamp", pretty(r.getLong("time"))));
            }
            out.put(event);
        }
        return out;
    }

    private JSONObject comments(Call c, long max, Predicate<JSONObject> which) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = comments.size() - 1; i >= 0 && out.length() < max; i--) {
            if (which.test(comments.get(i))) out.put(comment(comments.get(i), c.user));
        }
        return ok(out);
    }

    private JSONObject viewers(Call c, Predicate<JSONObject> which) throws Exception {
        JSONArray out = new JSONArray();
        Set<Integer> seen = new HashSet<>();
        for (int i = checkins.size() - 1; i >= 0; i--) {
            JSONObject r = checkins.get(i);
            if (which.test(r) && seen.add(r.getInt("user"))) out.put(profile(users.get(r.getInt("user")), c.user, true));
        }
        return ok(out);
    }

    private JSONObject listings(Predicate<JSONObject> which) throws Exception {
        JSONArray out = new JSONArray();
        for (JSONObject s : on_now()) if (which.test(s)) out.put(listing(s));
        return ok(out);
    }

    private static JSONObject ok(Object result) throws JSONException {
        JSONObject response = new JSONObject().put("errorCode", 0).put("errorMessage", "");
        if (result != null) response.put("result", result);
        return new JSONObject().put("response", response);
    }

    private String pretty(long time) {
        long minutes = (now() - time) / 60000;
        if (minutes < 1) return "just now";
        if (minutes < 60) return minutes + " minutes ago";
        if (minutes < 24 * 60) return minutes / 60 + " hours ago";
        return minutes / (24 * 60) + " days ago";
    }

    private String image(String name) {
        return url() + "/images/" + name + ".png";
    }

    /** A plain placeholder: one solid square, coloured by what it shows. */
    private static byte[] png(String path) throws IOException {
        int rgb = path.startsWith("/images/user") ? 0x3b6ea5 : path.startsWith("/images/show") ? 0x3a8f5c
                : path.startsWith("/images/award") ? 0xd4a017 : 0x7e57c2;
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------------------------------
    // Lookups
    // ------------------------------------------------------------------------------------------

    private long now() {
        return System.currentTimeMillis();
    }

    private long start(JSONObject s) {
        return started + s.optInt("start") * 60000L;
    }

    private String title(JSONObject show) {
        return show.has("program") ? programs.get(show.optString("program")).optString("title") : show.optString("title");
    }

    private JSONObject show(String id, boolean is_dvr) throws ApiError {
        JSONObject show = id == null ? null : (is_dvr ? dvr : schedule).get(Long.parseLong(id));
        if (show == null) throw new ApiError(100, "Unknown show", null);
        return show;
    }

    private JSONObject known_user(String id) throws ApiError {
        JSONObject u = id == null ? null : users.get(Integer.parseInt(id));
        if (u == null) throw new ApiError(100, "Unknown user", null);
        return u;
    }

    private JSONObject user_by(String key, String value) {
        for (JSONObject u : users.values()) if (value != null && u.has(key) && u.optString(key).equalsIgnoreCase(value)) return u;
        return null;
    }

    private JSONObject facebook_identity(String session_key) throws ApiError {
        JSONObject identity = session_key == null ? null : facebook.get(session_key);
        if (identity == null) throw new ApiError(100, "Unknown Facebook session", null);
        return identity;
    }

    private JSONObject facebook_by_id(long id) {
        for (JSONObject identity : facebook.values()) if (identity.optLong("id") == id) return identity;
        return null;
    }

    private static String network(String name) throws ApiError {
        if (!name.equals("twitter") && !name.equals("facebook")) throw new ApiError(100, "Unknown network", null);
        return name;
    }

    private static boolean empty(String value) {
        return value == null || value.isEmpty();
    }

    private static int count(List<JSONObject> list, Predicate<JSONObject> which) {
        int n = 0;
        for (JSONObject o : list) if (which.test(o)) n++;
        return n;
    }

    private static List<JSONObject> objects(JSONObject parent, String key) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray array = parent.getJSONArray(key);
        for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private static Set<String> strings(JSONArray array) {
        Set<String> out = new HashSet<>();
        for (int i = 0; i < array.length(); i++) out.add(array.optString(i));
        return out;
    }

    private static List<String> keys(JSONObject o) {
        List<String> out = new ArrayList<>();
        for (Iterator<String> i = o.keys(); i.hasNext(); ) out.add(i.next());
        return out;
    }

    // ------------------------------------------------------------------------------------------
    // HTTP
    // ------------------------------------------------------------------------------------------

    private interface Handler {
        JSONObject handle(Call call) throws Exception;
    }

    private static final class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/", -1);
            this.handler = handler;
        }
    }

    /** A refused call: the envelope's error code and message, and the top-level message. */
    private static final class ApiError extends Exception {
        final int code;
        final String hint;

        ApiError(int code, String message, String hint) {
            super(message);
            this.code = code;
            this.hint = hint;
        }

        JSONObject envelope() throws JSONException {
            JSONObject out = new JSONObject().put("response", new JSONObject().put("errorCode", code).put("errorMessage", getMessage()));
            return hint == null ? out : out.put("message", hint);
        }
    }

    private final class Call {
        final HttpExchange exchange;
        final List<String> args;
        final Map<String, String> params = new HashMap<>();
        final String session;
        final Integer user;

        Call(HttpExchange exchange, List<String> args) throws IOException {
            this.exchange = exchange;
            this.args = args;
            parse(exchange.getRequestURI().getRawQuery());
            if (exchange.getRequestMethod().equals("POST")) parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String found = null;
            String cookies = exchange.getRequestHeaders().getFirst("Cookie");
            if (cookies != null) {
                for (String cookie : cookies.split(";")) {
                    if (cookie.trim().startsWith(SESSION + "=")) found = cookie.trim().substring(SESSION.length() + 1);
                }
            }
            session = found;
            user = found == null ? null : sessions.get(found);
        }

        private void parse(String text) {
            if (empty(text)) return;
            for (String pair : text.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }

        /** The session's user; calls that need one answer NOT_LOGGED_IN (1) without it. */
        JSONObject user() throws ApiError {
            if (user == null) throw new ApiError(1, "Please sign in first", null);
            return users.get(user);
        }

        String param(String name) {
            return params.get(name);
        }

        boolean flag(String name) {
            return Boolean.parseBoolean(params.get(name));
        }

        long arg(int i) {
            return Long.parseLong(args.get(i));
        }
    }

    private void on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            int status = 200;
            byte[] body;
            if (path.startsWith("/images/")) {
                body = png(path);
                exchange.getResponseHeaders().set("Content-Type", "image/png");
            } else {
                JSONObject answer = null;
                String[] parts = path.substring(1).replaceFirst("\\.json$", "").split("/", -1);
                for (Route route : routes) {
                    if (!route.method.equals(exchange.getRequestMethod()) || route.parts.length != parts.length) continue;
                    List<String> args = new ArrayList<>();
                    boolean match = true;
                    for (int i = 0; i < parts.length && match; i++) {
                        String part = URLDecoder.decode(parts[i], StandardCharsets.UTF_8);
                        if (route.parts[i].equals("{}")) args.add(part);
                        else match = route.parts[i].equals(part);
                    }
                    if (!match) continue;
                    try {
                        answer = route.handler.handle(new Call(exchange, args));
                    } catch (ApiError e) {
                        answer = e.envelope();
                    } catch (Exception e) {
                        answer = new ApiError(100, String.valueOf(e.getMessage()), null).envelope();
                    }
                    break;
                }
                if (answer == null) {
                    status = 404;
                    answer = new ApiError(100, "No such URL: " + path, null).envelope();
                }
                body = answer.toString().getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }
}
