/*
 * Stand-in for the studio's game server (the real one can't be had here). It keeps all of its
 * state in memory and is started by the Robolectric tests and the example run, on 127.0.0.1 and a
 * free port. It speaks the protocol ApiManager expects: POST requests with a JSON body, always
 * HTTP 200 with {"code":200,"data":...} on success or {"code":<error>,"data":"<message>"},
 * an MD5 sign on every request but datareport and CheckParameter, and DES-encrypted data for
 * the answers that ApiManager decrypts. The seed is read from stubs/gameserver-seed.json.
 */
package com.solnevik.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnevik.api.config.UrlConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class GameServer {

    private static final String SEED = "stubs/gameserver-seed.json";

    // Endpoint paths are UrlConfig's, the ones ApiManager calls.
    private static final Set<String> LOGGED_IN = Set.of(UrlConfig.UserSync, UrlConfig.UserSyncStream,
            UrlConfig.UserHeartbeat, UrlConfig.UserUploadScore, UrlConfig.UserGetUserRank, UrlConfig.ChannelpayOrder,
            UrlConfig.GamekeyinfoUpload);

    private final String gameId;
    private final String gameKey;
    private final JSONObject seed;
    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, List<String>> received = new ConcurrentHashMap<>();

    // State below is guarded by this.
    private final Map<String, String> config = new LinkedHashMap<>();
    private int configVer = 1;
    private final Map<String, User> usersByMark = new HashMap<>();
    private final Map<String, User> usersById = new HashMap<>();
    private final Map<String, Map<String, Score>> rankings = new HashMap<>();
    private final Set<String> validatedOrders = new HashSet<>();
    private final Set<String> usedCodes = new HashSet<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private int nextUser = 10001;
    private int nextOrder = 1;

    private static final class User {
        String id;
        String token;
        String archive;
        int archiveVersion = Integer.MIN_VALUE;
        String infodata;
    }

    private record Score(int score, String info) {
    }

    /** An error answer: {"code":code,"data":message}. */
    private static final class Fail extends Exception {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private GameServer(String gameId, String gameKey, JSONObject seed) throws IOException {
        if (gameKey == null || gameKey.length() < 8) {
            throw new IllegalArgumentException("gameKey needs at least 8 characters");
        }
        this.gameId = gameId;
        this.gameKey = gameKey;
        this.seed = seed;
        JSONObject seedConfig = seed.getJSONObject("config");
        if (seedConfig != null) {
            seedConfig.forEach((k, v) -> config.put(k, String.valueOf(v)));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server that knows one game, seeded from stubs/gameserver-seed.json. */
    public static GameServer start(String gameId, String gameKey) {
        try {
            return new GameServer(gameId, gameKey, JSON.parseObject(Files.readString(Path.of(SEED))));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The raw request bodies received on this path, in order; a live, thread-safe list. */
    public List<String> received(String path) {
        return received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
    }

    /** Changes a value of the config map that ConfigSync serves, and bumps its version. */
    public synchronized void setConfig(String key, String value) {
        config.put(key, value);
        configVer++;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), UTF_8);
            }
            received(path).add(body);
            JSONObject answer = new JSONObject();
            try {
                Object data;
                synchronized (this) {
                    data = dispatch(path, body);
                }
                answer.put("code", 200);
                answer.put("data", data);
            } catch (Fail f) {
                answer.put("code", f.code);
                answer.put("data", f.getMessage());
            } catch (RuntimeException e) {
                answer.put("code", 400);
                answer.put("data", "bad input: " + e.getMessage());
            }
            byte[] out = answer.toJSONString().getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        }
    }

    private Object dispatch(String path, String text) throws Fail {
        if (path.equals(UrlConfig.datareport) || path.equals(UrlConfig.CheckParameter)) {
            return "ok";
        }
        JSONObject b = JSON.parseObject(text);
        if (b == null) {
            throw new Fail(400, "empty body");
        }
        if (!gameId.equals(b.getString("gameid"))) {
            throw new Fail(403, "unknown game");
        }
        if (!sign(b).equals(b.getString("sign"))) {
            throw new Fail(401, "bad sign");
        }
        User u = null;
        if (LOGGED_IN.contains(path) || b.containsKey("userid") || b.containsKey("token")) {
            u = user(b);
        }
        String key = gameKey.substring(0, 8);
        switch (path) {
            case UrlConfig.Serverinfo:
                return encrypt(key, obj("gameid", gameId, "servertime", now()));
            case UrlConfig.UserLogin:
                return login(b);
            case UrlConfig.ConfigSync: {
                JSONObject map = new JSONObject();
                map.putAll(config);
                return encrypt(key, obj("Ver", configVer, "Map", map));
            }
            case UrlConfig.UserSync:
            case UrlConfig.UserSyncStream: {
                required(b, "archiveVersion");
                int version = b.getIntValue("archiveVersion");
                if (version >= u.archiveVersion) {
                    u.archive = b.getString("archive");
                    u.archiveVersion = version;
                }
                return encrypt(loginKey(u), obj("archive", u.archive, "archiveVersion", u.archiveVersion));
            }
            case UrlConfig.UserHeartbeat:
                return obj("userid", u.id, "servertime", now());
            case UrlConfig.UserUploadScore:
                return uploadScore(u, b);
            case UrlConfig.UserGetUserRank:
                return encrypt(loginKey(u), rank(u, required(b, "rankingid")));
            case UrlConfig.ChannelpayGetAppVersion: {
                String channel = b.getString("channel");
                String version = child("appVersions", channel, String.class);
                if (version == null) {
                    throw new Fail(404, "unknown channel " + channel);
                }
                return obj("channel", channel, "version", version);
            }
            case UrlConfig.ChannelpayOrder:
                return encrypt(loginKey(u), obj("orderid", "ORD" + (100000 + nextOrder++),
                        "goodsid", required(b, "goodsid"), "channel", b.get("channel")));
            case UrlConfig.GoogleValidate:
            case UrlConfig.UserGoogleValidate: {
                String order = required(b, "gporderid");
                required(b, "paytoken");
                int uploadstate = validatedOrders.add(order) ? 0 : 1;
                return encrypt(key, obj("uploadstate", uploadstate, "orderstate", 1,
                        "gporderid", order, "sku", b.getString("sku")));
            }
            case UrlConfig.DedeemConsume:
            case UrlConfig.RedeemConsume:
            case UrlConfig.RedeemUserConsume: {
                String code = b.getString("redeemcode");
                JSONObject reward = child("redeemCodes", code, JSONObject.class);
                if (reward == null) {
                    throw new Fail(410, "unknown redeem code");
                }
                if (!usedCodes.add(code)) {
                    throw new Fail(410, "redeem code already used");
                }
                return encrypt(key, obj("redeemcode", code, "reward", reward));
            }
            case UrlConfig.gameAnoncementsWithChannel: {
                String channel = b.getString("channel");
                String language = b.getString("language");
                JSONArray list = new JSONArray();
                for (Object o : seedList("announcements", channel)) {
                    String l = o instanceof JSONObject ? ((JSONObject) o).getString("language") : null;
                    if (language == null || language.isEmpty() || l == null || l.equalsIgnoreCase(language)) {
                        list.add(o);
                    }
                }
                return encrypt(key, obj("channel", channel, "list", list));
            }
            case UrlConfig.getActivitiesWithChannel: {
                String channel = b.getString("channel");
                return encrypt(key, obj("channel", channel, "list", seedList("activities", channel)));
            }
            case UrlConfig.feedback:
            case UrlConfig.FeedbackAddExtraData: {
                if (path.equals(UrlConfig.feedback)) {
                    required(b, "msg");
                }
                b.remove("sign");
                feedback.add(b);
                return obj("feedbackid", feedback.size());
            }
            case UrlConfig.GamekeyinfoUpload:
                u.infodata = b.getString("infodata");
                return encrypt(key, obj("infodata", u.infodata));
            default:
                throw new Fail(404, "unknown path " + path);
        }
    }

    private JSONObject login(JSONObject b) throws Fail {
        String markKey = required(b, "markid") + "\n" + b.getString("type");
        User u = usersByMark.computeIfAbsent(markKey, k -> {
            User n = new User();
            n.id = String.valueOf(nextUser++);
            usersById.put(n.id, n);
            return n;
        });
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        u.token = HexFormat.of().formatHex(bytes);
        return obj("userid", u.id, "tokenid", u.token, "name", b.getString("name"), "icon", b.getString("icon"));
    }

    private JSONObject uploadScore(User u, JSONObject b) throws Fail {
        String rankingId = required(b, "rankingid");
        required(b, "score");
        int score = b.getIntValue("score");
        Map<String, Score> ranking = rankings.computeIfAbsent(rankingId, k -> new HashMap<>());
        Score old = ranking.get(u.id);
        if (old == null || score > old.score()) {
            ranking.put(u.id, new Score(score, b.getString("info")));
        }
        return obj("rankingid", rankingId, "score", ranking.get(u.id).score());
    }

    private JSONObject rank(User u, String rankingId) {
        Map<String, Score> ranking = rankings.getOrDefault(rankingId, Map.of());
        Score mine = ranking.get(u.id);
        int rank = 0;
        if (mine != null) {
            rank = 1 + (int) ranking.values().stream().filter(s -> s.score() > mine.score()).count();
        }
        return obj("rankingid", rankingId, "rank", rank, "score", mine == null ? 0 : mine.score(),
                "info", mine == null ? "" : mine.info(), "total", ranking.size());
    }

    private User user(JSONObject b) throws Fail {
        User u = usersById.get(b.getString("userid"));
        String token = b.getString("token");
        if (u == null || token == null || !token.equals(u.token)) {
            throw new Fail(402, "bad user or token");
        }
        return u;
    }

    private String loginKey(User u) {
        return u.token.substring(0, 4) + gameKey.substring(0, 4);
    }

    /** The sign ApiManager computes: every top-level value but sign, plus the game key, sorted, '&'-joined, MD5. */
    private String sign(JSONObject b) {
        List<String> values = new ArrayList<>();
        for (Map.Entry<String, Object> e : b.entrySet()) {
            if (!e.getKey().equals("sign")) {
                Object v = e.getValue();
                values.add(v instanceof Map || v instanceof Collection ? JSON.toJSONString(v) : String.valueOf(v));
            }
        }
        values.add(gameKey);
        Collections.sort(values);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.join("&", values).getBytes(UTF_8));
            return HexFormat.of().formatHex(digest);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** DES/CBC/PKCS5Padding of the payload's JSON text, the key's bytes as key and IV, Base64. */
    private static String encrypt(String key, Object payload) {
        try {
            byte[] k = key.getBytes(UTF_8);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"), new IvParameterSpec(k));
            return Base64.getEncoder().encodeToString(cipher.doFinal(JSON.toJSONString(payload).getBytes(UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String required(JSONObject b, String field) throws Fail {
        String value = b.getString(field);
        if (value == null || value.isEmpty()) {
            throw new Fail(400, field + " is empty");
        }
        return value;
    }

    private <T> T child(String section, String name, Class<T> type) {
        JSONObject s = seed.getJSONObject(section);
        return s == null || name == null ? null : s.getObject(name, type);
    }

    private JSONArray seedList(String section, String channel) {
        JSONArray list = child(section, channel, JSONArray.class);
        return list == null ? new JSONArray() : list;
    }

    private static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(new LinkedHashMap<>());
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
