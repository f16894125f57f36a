/*
 * Stand-in for the app's backend server (ContantData.release_ip + "/zhongkong/..."), the server that
 * commands the speaker and the smart-home hub, and for the other servers the app reaches on the same
 * address: OSS object storage (GET/PUT /<bucket>/<key>), the Aliyun SMS service (POST / with
 * Action=SendSms), the IR code cloud (.../chip/m.php, see IrCloud) and the speaker's end of Neeze
 * Wi-Fi set-up (POST /speaker/neeze, form ssid and password). One okhttp MockWebServer whose
 * dispatcher computes every answer from the request and the state kept in memory. It also plays the
 * speaker and the hub: a control command changes the device state that polling then reports, and
 * the public "device side" methods below make the input a real speaker or hub would make.
 * Settings (system properties): naner.port (8808), naner.bindDelayMs (3000: how long the speaker takes
 * to join Wi-Fi and bind after it hears Neeze), naner.scanMs (2000: how long a hub scan takes).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class Backend {
    public static final int PORT = Integer.getInteger("naner.port", 8808);
    private static final long BIND_DELAY = Long.getLong("naner.bindDelayMs", 3000);
    private static final long SCAN_MILLIS = Long.getLong("naner.scanMs", 2000);
    private static final int PAGE = 10;
    private static final String[] FLAGS = {"conversation", "deviceInfo", "pattern", "alarm", "collectProgram", "houseDeviceInfo", "warning"};
    private static final Logger LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final IrCloud ir = new IrCloud();
    private final Map<String, Account> accounts = new LinkedHashMap<>();   // by phone number
    private final Map<String, byte[]> objects = new HashMap<>();           // OSS objects by path
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, JsonObject> infrared = new HashMap<>();      // by rid
    private final Map<String, JsonArray> epg = new HashMap<>();            // by addrid/switchNumber
    private JsonObject version;
    private int seq = 100;

    static class Account {
        int id;
        String phone, password, uuid = UUID.randomUUID().toString(), alarms = "[]", scanBrand = "", bindSsid, lastAddr, lastInfo;
        boolean online = true;
        long neezeAt, bindDue, scanDue;
        int topTv;
        int polls; // user/device/polling requests
        List<JsonObject> speakers = new ArrayList<>(), found = new ArrayList<>(), house = new ArrayList<>(), patterns = new ArrayList<>(),
                favourites = new ArrayList<>(), convs = new ArrayList<>(), feedback = new ArrayList<>(), warnings = new ArrayList<>();
        List<String> controls = new ArrayList<>();
        Set<String> flags = new LinkedHashSet<>();
        Map<String, Boolean> switches = new HashMap<>();
        Map<String, JsonObject> states = new HashMap<>();
    }

    public static Backend start(int port) throws IOException {
        LOG.setLevel(Level.WARNING);
        final Backend b = new Backend();
        b.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) throws InterruptedException {
                return b.answer(r);
            }
        });
        b.server.start(InetAddress.getByName("127.0.0.1"), port);
        return b;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    private MockResponse answer(RecordedRequest r) throws InterruptedException {
        server.takeRequest(0, TimeUnit.MILLISECONDS); // keeps the server's record of requests from growing
        byte[] body = r.getBody().readByteArray();
        HttpUrl u = r.getRequestUrl();
        String path = u.encodedPath();
        synchronized (this) {
            long now = System.currentTimeMillis();
            for (Account a : accounts.values()) {
                if (a.bindDue > 0 && now >= a.bindDue) {
                    a.bindDue = 0;
                    bindSpeaker(a.uuid, a.bindSsid);
                }
                if (a.scanDue > 0 && now >= a.scanDue) {
                    a.scanDue = 0;
                    a.flags.add("deviceInfo");
                }
            }
            if (path.startsWith("/zhongkong/") || path.endsWith("/chip/m.php") || path.equals("/speaker/neeze") || path.equals("/")) {
                Map<String, String> p = form(u, r.getHeader("Content-Type"), body);
                if (path.endsWith("/chip/m.php")) return text(ir.answer(p), "application/json;charset=utf-8");
                if (path.equals("/speaker/neeze")) return neeze(p.get("ssid"), p.get("password"));
                if (path.equals("/")) return sms(p);
                JsonObject j = api(path.substring(11), p, body);
                return j == null ? new MockResponse().setResponseCode(404) : text(j.toString(), "application/json;charset=utf-8");
            }
            return oss(r.getMethod(), u.pathSegments(), body);
        }
    }

    private JsonObject api(String name, Map<String, String> p, byte[] body) {
        Account a = byUuid(p.get("accountUuid"));
        switch (name) {
            case "account/login": {
                Account x = accounts.get(p.get("name"));
                boolean ok = x != null && x.password.equals(p.get("password"));
                return o("state", ok, "msg", x == null ? "账号不存在" : ok ? "登录成功" : "密码错误", "accountUuid", ok ? x.uuid : "");
            }
            case "account/check":
                return o("state", accounts.containsKey(p.get("name")));
            case "account/register":
                if (accounts.containsKey(p.get("name"))) return o("state", false, "msg", "该账号已注册");
                register(p.get("name"), p.get("password"));
                return o("state", true, "msg", "注册成功");
            case "account/update": {
                Account x = accounts.get(p.get("name"));
                if (x == null) return o("state", false, "msg", "账号不存在");
                x.password = p.get("password");
                return o("state", true, "msg", "密码修改成功");
            }
            case "app/upgrade": {
                String mine = p.containsKey("version") ? p.get("version") : "";
                if (version != null && compare(version.get("version").getAsString(), mine) > 0) return version;
                return o("remark", "", "state", 0, "version", mine, "url", "", "md5", "");
            }
            case "appToken": {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
                f.setTimeZone(TimeZone.getTimeZone("UTC"));
                return o("AccessKeyId", "STS.standin", "AccessKeySecret", "standin-secret", "SecurityToken", "standin-token",
                        "Expiration", f.format(new Date(System.currentTimeMillis() + 3600000L)));
            }
            case "conversation/error":
                for (Account x : accounts.values())
                    for (JsonObject c : x.convs)
                        if (s(c, "conId").equals(p.get("conId"))) {
                            c.addProperty("0".equals(p.get("type")) ? "isMishear" : "isMistake", 1);
                            c.addProperty("explain", p.get("explain"));
                            x.flags.add("conversation");
                            return o("state", true);
                        }
                return o("state", false);
            case "feedback/getAnswer": {
                JsonArray l = new JsonArray();
                if (a != null) for (int i = a.feedback.size() - 1; i >= 0; i--) l.add(a.feedback.get(i));
                return o("feedbas", l);
            }
            case "infrared/check": {
                JsonObject j = o("state", true);
                if (infrared.containsKey(p.get("rid"))) j.add("infrared", infrared.get(p.get("rid")));
                return j;
            }
            case "infrared/save":
                infrared.put(p.get("rid"), o("rid", p.get("rid"), "type", p.get("type"), "brand", p.get("brand"), "model", p.get("model"), "url", p.get("url")));
                return o("state", true);
            case "user/userepg/list": {
                JsonArray l = epg.get(p.get("addrid") + "/" + p.get("switchNumber"));
                return o("status", 0, "data", l == null ? new JsonArray() : l);
            }
            case "user/userepg/defaultlist":
                return o("status", 0, "data", ir.defaultEpg());
            case "user/userepg/save":
                saveChannel(p.get("addrid") + "/" + p.get("switchNumber"), p.get("channel"), p.get("epgNumber"));
                return o("status", 0);
            case "user/userepg/savelist": {
                JsonObject j = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement e : j.getAsJsonArray("list"))
                    saveChannel(s(j, "addrid") + "/" + s(j, "switchNumber"), s(e.getAsJsonObject(), "channel"), s(e.getAsJsonObject(), "epgNumber"));
                return o("status", 0);
            }
            case "home/add": {
                JsonObject j = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                a = byUuid(s(j, "accountUuid"));
                if (a == null) break;
                for (JsonElement e : j.getAsJsonArray("houseDevices")) {
                    JsonObject d = e.getAsJsonObject();
                    for (JsonObject f : a.found)
                        if (s(f, "addrid").equals(s(d, "addrid")) && row(a, s(f, "addrid"), s(f, "switchNumber")) == null) {
                            JsonObject h = f.deepCopy();
                            h.add("remark", d.get("remark"));
                            h.add("attach", d.get("attach"));
                            h.addProperty("deviceUuid", boundUuid(a));
                            h.addProperty("isBind", 1);
                            h.addProperty("isAble", 0);
                            a.house.add(h);
                        }
                }
                return o("status", 0);
            }
        }
        if (name.startsWith("home/scan/device/")) {
            a = byUuid(name.substring(17));
            if (a == null) return fail();
            JsonArray l = new JsonArray();
            for (JsonObject f : a.found) {
                if (!a.scanBrand.isEmpty() && !a.scanBrand.equals(s(f, "brandNumber"))) continue;
                JsonObject h = row(a, s(f, "addrid"), s(f, "switchNumber")), d = f.deepCopy();
                d.addProperty("isBind", h == null ? 0 : 1);
                if (h != null) d.add("remark", h.get("remark"));
                l.add(d);
            }
            return l.size() == 0 ? o("status", 1006) : o("status", 0, "data", l);
        }
        if (a == null) return fail();
        switch (name) {
            case "accountDevice/getDevices":
                return o("state", true, "total", a.speakers.size(), "devices", arr(a.speakers));
            case "accountDevice/rename": {
                JsonObject d = speaker(a, p.get("deviceUuid"));
                if (d != null) d.addProperty("deviceName", p.get("deviceName"));
                return o("state", d != null);
            }
            case "accountDevice/delete":
                return o("state", a.speakers.remove(speaker(a, p.get("deviceUuid"))));
            case "user/accountDevice/change/v1": {
                JsonObject d = speaker(a, p.get("deviceUuid"));
                if (d == null) return o("status", 1);
                for (JsonObject x : a.speakers) x.addProperty("isBinding", x == d ? 1 : 0);
                return o("status", 0);
            }
            case "user/device/polling": {
                a.polls++;
                JsonObject d = o("accountId", a.id, "deviceOnline", a.online && bound(a) != null ? 1 : 0, "isScan", a.scanDue > 0 ? 1 : 0, "modified", now());
                for (String f : FLAGS) d.addProperty(f, a.flags.remove(f) ? 1 : 0);
                return o("status", 0, "data", d);
            }
            case "conversation/getList": {
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject c : a.convs)
                    if (p.get("deviceUuid") == null || p.get("deviceUuid").isEmpty() || s(c, "deviceUuid").equals(p.get("deviceUuid"))) l.add(c);
                int page = Math.max(1, toInt(p.get("page"))), end = Math.max(0, l.size() - (page - 1) * PAGE);
                return o("state", 1, "totalPage", Math.max(1, (l.size() + PAGE - 1) / PAGE), "conversations", arr(l.subList(Math.max(0, end - PAGE), end)));
            }
            case "feedback/add":
                a.feedback.add(o("date", now(), "requestion", p.get("requestion"), "content", p.get("content"), "answer", "",
                        "contact", p.get("contact"), "deviceUuid", p.get("deviceUuid")));
                return o("state", true);
            case "home/listHouse":
                return o("state", 1, "houseDevices", arr(a.house));
            case "home/scan/start":
                a.scanBrand = p.containsKey("brand") ? p.get("brand") : "";
                a.scanDue = System.currentTimeMillis() + SCAN_MILLIS;
                return o("status", 0);
            case "home/testCode":
                if (a.online) a.controls.add("testCode " + p.get("addrid") + " " + p.get("code"));
                return o("state", a.online && !rows(a, p.get("addrid")).isEmpty());
            case "home/setInfo":
                return setInfo(a, p);
            case "home/house/reset": {
                JsonObject h = row(a, p.get("addrid"), p.get("switchNumber"));
                if (h == null) return o("state", 0);
                h.addProperty("room", "");
                h.addProperty("isAble", 0);
                return o("state", 1);
            }
            case "home/house/delete": {
                List<JsonObject> gone = "".equals(p.get("switchNumber")) ? rows(a, p.get("addrid")) : new ArrayList<JsonObject>();
                if (gone.isEmpty() && row(a, p.get("addrid"), p.get("switchNumber")) != null) gone.add(row(a, p.get("addrid"), p.get("switchNumber")));
                a.house.removeAll(gone);
                return o("status", gone.isEmpty() ? 1 : 0);
            }
            case "user/info/device/info":
                return o("status", 0, "data", deviceInfo(a));
            case "user/housedeviceinfo/get":
                return a.lastAddr == null ? o("status", 1) : o("status", 0, "data", o("addrid", a.lastAddr, "info", a.lastInfo));
            case "control/add":
                control(a, JsonParser.parseString(p.get("control")).getAsJsonObject());
                return o("status", 0);
            case "user/pattern/list":
                return o("status", 0, "data", arr(a.patterns));
            case "user/pattern/add":
            case "user/pattern/update": {
                JsonObject old = null;
                for (JsonObject x : a.patterns) if (s(x, "id").equals(p.get("id"))) old = x;
                for (JsonObject x : a.patterns) if (x != old && s(x, "patternName").equals(p.get("patternName"))) return o("status", 1007);
                if (old == null && name.endsWith("update")) return o("status", 1);
                if (old == null) a.patterns.add(old = o("id", ++seq, "deviceId", speakerId(a), "created", now(), "remark", "0"));
                old.addProperty("patternName", p.get("patternName"));
                old.addProperty("control", p.get("control"));
                old.addProperty("modified", now());
                a.flags.add("pattern");
                return o("status", 0);
            }
            case "user/coller/program/list":
                return o("status", 0, "data", arr(a.favourites));
            case "user/coller/program/delete":
                for (JsonObject x : a.favourites)
                    if (s(x, "id").equals(p.get("id"))) {
                        a.favourites.remove(x);
                        a.flags.add("collectProgram");
                        return o("status", 0);
                    }
                return o("status", 1);
            case "user/alarm/list":
                return o("status", 0, "data", o("id", a.id, "deviceId", speakerId(a), "info", a.alarms));
            case "user/alarm/add":
                a.alarms = p.get("info");
                a.flags.add("alarm");
                return o("status", 0);
            case "user/warning/list": {
                JsonArray l = new JsonArray();
                for (JsonObject w : a.warnings)
                    if (!"0".equals(p.get("isRead")) || w.get("isRead").getAsInt() == 0) {
                        l.add(w.deepCopy());
                        w.addProperty("isRead", 1);
                    }
                return o("status", 0, "data", l);
            }
        }
        return null;
    }

    // ---- device side: what a run makes the speaker or the hub do ----

    /** Seeds an account as account/register would; returns its accountUuid. */
    public synchronized String register(String phone, String password) {
        Account a = new Account();
        a.id = accounts.size() + 1;
        a.phone = phone;
        a.password = password;
        accounts.put(phone, a);
        return a.uuid;
    }

    public synchronized String uuidOf(String phone) {
        return accounts.containsKey(phone) ? accounts.get(phone).uuid : null;
    }

    /** The last SMS code sent to this phone number. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** A new speaker joins Wi-Fi ssid and binds to the account (the bound one from now); returns its deviceUuid. */
    public synchronized String bindSpeaker(String accountUuid, String ssid) {
        Account a = byUuid(accountUuid);
        for (JsonObject x : a.speakers) x.addProperty("isBinding", 0);
        int n = ++seq;
        JsonObject d = o("deviceUuid", UUID.randomUUID().toString(), "sn", "NANER" + n, "model", "N700", "system", "Linux 3.10",
                "software", "1.0." + n, "ssid", ssid, "isBinding", 1, "deviceName", "小南" + n, "bindingTime", System.currentTimeMillis(), "id", n);
        a.speakers.add(d);
        a.online = true;
        return s(d, "deviceUuid");
    }

    /** The account's bound speaker goes offline or comes back. */
    public synchronized void setSpeakerOnline(String accountUuid, boolean online) {
        byUuid(accountUuid).online = online;
    }

    /**
     * The bound speaker records a conversation: the message JSON (type, question, answer ...) and the
     * question's voice clip go to OSS, the conversation to the list. Returns its conId.
     */
    public synchronized long recordConversation(String accountUuid, String messageJson, byte[] voice) {
        Account a = byUuid(accountUuid);
        int id = ++seq;
        String dev = boundUuid(a), date = now();
        JsonObject m = JsonParser.parseString(messageJson).getAsJsonObject();
        if (voice != null) {
            String v = "voice/" + a.uuid + "/" + dev + "-" + id + ".mp3";
            objects.put(v, voice);
            m.addProperty("que_voice", v);
        }
        String key = "p/" + a.uuid + "/" + dev + "/" + id + ".json";
        objects.put(key, m.toString().getBytes(StandardCharsets.UTF_8));
        if (!a.convs.isEmpty() && date.compareTo(s(a.convs.get(a.convs.size() - 1), "date")) <= 0)
            date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(parse(s(a.convs.get(a.convs.size() - 1), "date")) + 1000));
        a.convs.add(o("conId", id, "messageInfo", key, "isMishear", 0, "isMistake", 0, "date", date, "deviceUuid", dev));
        a.flags.add("conversation");
        return id;
    }

    /** Staff answer the account's latest unanswered feedback. */
    public synchronized boolean answerFeedback(String accountUuid, String answer) {
        List<JsonObject> l = byUuid(accountUuid).feedback;
        for (int i = l.size() - 1; i >= 0; i--)
            if (s(l.get(i), "answer").isEmpty()) {
                l.get(i).addProperty("answer", answer);
                return true;
            }
        return false;
    }

    /** The speaker adds a favourite (source e.g. 酷我音乐 or 喜马拉雅); returns its id. */
    public synchronized int addFavourite(String accountUuid, String source, String contentType, String programName, String artist, String album) {
        Account a = byUuid(accountUuid);
        int id = ++seq;
        a.favourites.add(o("id", id, "accountId", a.id, "contentType", contentType, "programName", programName, "artist", artist, "album", album,
                "programLanguage", "国语", "source", source, "musicType", "", "episode", "", "resourceId", "" + id, "albumId", ""));
        a.flags.add("collectProgram");
        return id;
    }

    /** A sensor of the hub raises an alarm. */
    public synchronized void raiseWarning(String accountUuid, String room, String sensor) {
        Account a = byUuid(accountUuid);
        a.warnings.add(o("deviceUuid", boundUuid(a), "sensor", sensor, "type", "alarm", "created", now(), "isRead", 0, "room", room));
        a.flags.add("warning");
    }

    /** The hub will find this device (one entry per key or channel) in a scan of its product line. */
    public synchronized void hubFinds(String accountUuid, String brandNumber, String addrid, String typeNumber, String type, String... switchNumbers) {
        Account a = byUuid(accountUuid);
        for (String no : switchNumbers)
            a.found.add(o("addrid", addrid, "typeNumber", typeNumber, "type", type, "brandNumber", brandNumber,
                    "brand", "0002".equals(brandNumber) ? "背景音乐" : "小南管家", "alias", "", "room", "", "switchNumber", no, "attach", "null"));
    }

    /** A new app version is published; its file is served at the url app/upgrade reports. */
    public synchronized void publishVersion(String name, String remark, byte[] apk) {
        String key = "app/naner-" + name + ".apk";
        objects.put(key, apk);
        version = o("remark", remark, "state", 1, "version", name, "url", url() + "/" + key, "md5", md5(apk));
    }

    /** How many times the app has polled (user/device/polling) for this account. */
    public synchronized int polls(String accountUuid) {
        return byUuid(accountUuid).polls;
    }

    /** The commands the speaker and the hub received for this account, oldest first. */
    public synchronized List<String> controls(String accountUuid) {
        return new ArrayList<>(byUuid(accountUuid).controls);
    }

    // ---- the hub ----

    private JsonObject setInfo(Account a, Map<String, String> p) {
        String addr = p.get("addrid"), no = p.get("switchNumber"), alias = p.get("alias"), room = p.get("room");
        JsonObject h = row(a, addr, no);
        for (JsonObject x : a.house)
            if (x != h && alias != null && !alias.isEmpty() && alias.equals(s(x, "alias")) && s(x, "room").equals(room)) return o("status", 1007);
        if (h == null) {
            List<JsonObject> same = rows(a, addr);
            h = same.isEmpty() ? o("addrid", addr, "type", "", "brand", "", "attach", "null", "deviceUuid", boundUuid(a)) : same.get(0).deepCopy();
            h.addProperty("switchNumber", no);
            a.house.add(h);
        }
        for (String k : new String[]{"typeNumber", "brandNumber", "attach"})
            if (p.get(k) != null && !p.get(k).isEmpty()) h.addProperty(k, p.get(k));
        h.addProperty("alias", alias == null ? "" : alias);
        h.addProperty("room", room == null ? "" : room);
        h.addProperty("isBind", 1);
        h.addProperty("isAble", 1);
        return o("status", 0);
    }

    private void control(Account a, JsonObject c) {
        String addr = s(c, "addrid"), no = s(c, "switchNumber"), key = s(c, "state"), val = s(c, "stringValue");
        if (!a.online) return; // an offline speaker never hears the command, so nothing changes
        a.controls.add(c.toString());
        switch (c.has("useType") ? c.get("useType").getAsInt() : -1) {
            case 0:
                a.switches.put(addr + "/" + no, "open".equals(val));
                changed(a, addr, others(a, addr));
                break;
            case 1:
                a.topTv++;
                break;
            case 3: {
                JsonObject s = state(a, "air", no);
                if (key.equals("state") || key.equals("switch")) s.addProperty("state", "open".equals(val));
                else if (key.equals("upScaveng")) s.addProperty("upScaveng", "u1");
                else if (key.equals("aboutScaveng")) s.addProperty("aboutScaveng", "l1");
                else if (key.equals("upDownClose")) {
                    s.addProperty("upScaveng", "u0");
                    s.addProperty("aboutScaveng", "l0");
                } else s.addProperty(key, val);
                changed(a, no, s);
                break;
            }
            case 5: {
                JsonObject s = state(a, "bgms", addr);
                int track = s.get("track").getAsInt(), vol = s.get("vol").getAsInt();
                if (key.equals("bgms")) {
                    track += val.equals("next") ? 1 : val.equals("prev") ? -1 : 0;
                    s.addProperty("playState", !val.equals("pause"));
                    s.addProperty("track", track);
                    s.addProperty("music", "曲目" + track + "@@本地音乐");
                } else if (key.equals("playVolume")) s.addProperty("vol", Math.max(0, Math.min(15, vol + (val.equals("vol_add") ? 1 : -1))));
                else if (key.equals("playMode")) s.addProperty("playMode", val.equals("mode_only") ? 1 : val.equals("mode_random") ? 2 : 0);
                else if (key.equals("playRoot")) {
                    s.addProperty("playType", 1);
                    s.addProperty("playRoot", val.equals("root_sd") ? 2 : val.equals("root_u") ? 3 : 1);
                }
                changed(a, addr, s);
                break;
            }
            case 10: {
                JsonObject s = state(a, "lock", addr);
                s.addProperty("lockValue", "true");
                s.addProperty("time", System.currentTimeMillis());
                changed(a, addr, s);
                break;
            }
            case 4:
                for (JsonObject x : a.patterns)
                    if (s(x, "patternName").equals(key)) {
                        for (JsonObject y : a.patterns) y.addProperty("remark", y == x ? "1" : "0");
                        for (JsonElement e : JsonParser.parseString(s(x, "control")).getAsJsonArray()) {
                            JsonObject d = e.getAsJsonObject(), v = d.has("data") ? d.getAsJsonObject("data") : new JsonObject();
                            boolean open = "open".equals(s(v, "switch"));
                            if (s(d, "state").equals("switch")) a.switches.put(s(d, "addrid") + "/" + s(d, "switchNumber"), open);
                            if (s(d, "state").equals("air")) {
                                JsonObject air = state(a, "air", s(d, "switchNumber"));
                                air.addProperty("state", open);
                                for (String k : new String[]{"temp", "speed", "model"}) if (v.has(k)) air.add(k, v.get(k));
                            }
                        }
                        a.flags.add("pattern");
                        a.flags.add("deviceInfo");
                    }
                return;
            default: // e.g. 7: the speaker plays a favourite; nothing comes back to report
                return;
        }
        a.flags.add("deviceInfo");
    }

    private void changed(Account a, String addr, JsonElement info) {
        a.lastAddr = addr;
        a.lastInfo = info.toString();
        a.flags.add("houseDeviceInfo");
    }

    private JsonObject deviceInfo(Account a) {
        JsonArray sw = new JsonArray(), air = new JsonArray(), bgms = new JsonArray(), locks = new JsonArray();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject h : a.house) {
            String addr = s(h, "addrid"), kind = kind(s(h, "typeNumber"));
            if (kind.equals("switch") && seen.add("switch:" + addr)) sw.add(o("address", addr, "other", others(a, addr)));
            if (kind.equals("air")) air.add(state(a, "air", s(h, "switchNumber")));
            if ((kind.equals("bgms") || kind.equals("lock")) && seen.add(kind + ":" + addr)) (kind.equals("bgms") ? bgms : locks).add(state(a, kind, addr));
        }
        return o("isScan", a.scanDue > 0 ? 1 : 0, "switch", sw, "air", air, "BGMS", bgms, "mensuo", locks, "topTv", a.topTv);
    }

    private JsonArray others(Account a, String addr) {
        JsonArray l = new JsonArray();
        for (JsonObject h : rows(a, addr))
            if (kind(s(h, "typeNumber")).equals("switch"))
                l.add(o("switchNo", s(h, "switchNumber"), "state", Boolean.TRUE.equals(a.switches.get(addr + "/" + s(h, "switchNumber"))), "isOnLine", true));
        return l;
    }

    private JsonObject state(Account a, String kind, String addr) {
        JsonObject s = a.states.get(kind + ":" + addr);
        if (s == null) {
            if (kind.equals("air")) s = o("address", addr, "state", false, "temp", "26", "speed", "s0", "model", "auto", "aboutScaveng", "l0", "upScaveng", "u0");
            else if (kind.equals("bgms")) s = o("address", addr, "state", true, "playMode", 0, "playType", 1, "playRoot", 1, "vol", 8, "playName", "", "music", "", "playState", false, "channel", 0, "track", 0);
            else s = o("address", addr, "lockValue", "false", "time", 0);
            a.states.put(kind + ":" + addr, s);
        }
        return s;
    }

    /** How the hub reports a device kind: switch (with curtains and sockets), lock, bgms, air (IR) or none. */
    private static String kind(String t) {
        switch (t) {
            case "0013": return "lock";
            case "0010": case "000B": return "bgms";
            case "0011": case "0020": case "0022": return "air";
            case "0009": case "000A": case "000D": case "000E": case "0023": return "none";
            default: return "switch";
        }
    }

    // ---- other services ----

    private MockResponse neeze(String ssid, String password) {
        int at = password == null ? -1 : password.lastIndexOf('@');
        Account a = at < 0 ? null : byUuid(password.substring(at + 1));
        long now = System.currentTimeMillis();
        if (a != null && a.bindDue == 0 && now - a.neezeAt > 60000) {
            a.neezeAt = now;
            a.bindDue = now + BIND_DELAY;
            a.bindSsid = ssid;
        }
        return new MockResponse();
    }

    private MockResponse sms(Map<String, String> p) {
        if (!"SendSms".equals(p.get("Action"))) return new MockResponse().setResponseCode(404);
        String code = JsonParser.parseString(p.get("TemplateParam")).getAsJsonObject().get("code").getAsString();
        for (String phone : p.get("PhoneNumbers").split(",")) smsCodes.put(phone, code);
        return text("<SendSmsResponse><Code>OK</Code><Message>OK</Message><RequestId>1</RequestId><BizId>1</BizId></SendSmsResponse>", "application/xml");
    }

    private MockResponse oss(String method, List<String> segments, byte[] body) {
        String key = String.join("/", segments);
        if ("PUT".equals(method)) {
            objects.put(key, body);
            return new MockResponse().setHeader("ETag", "\"" + md5(body) + "\"").setHeader("x-oss-request-id", "1");
        }
        byte[] b = objects.get(key);
        if (b == null && segments.size() > 1) b = objects.get(String.join("/", segments.subList(1, segments.size())));
        if (b == null)
            return text("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>NoSuchKey</Code><Message>The specified key does not exist.</Message>"
                    + "<RequestId>1</RequestId><HostId>127.0.0.1</HostId></Error>", "application/xml").setResponseCode(404).setHeader("x-oss-request-id", "1");
        return new MockResponse().setHeader("Content-Type", "application/octet-stream").setHeader("ETag", "\"" + md5(b) + "\"")
                .setHeader("x-oss-request-id", "1").setBody(new Buffer().write(b));
    }

    private void saveChannel(String device, String channel, String number) {
        JsonArray l = epg.get(device);
        if (l == null) epg.put(device, l = new JsonArray());
        for (JsonElement e : l)
            if (s(e.getAsJsonObject(), "channel").equals(channel)) {
                e.getAsJsonObject().addProperty("epgNumber", number);
                return;
            }
        l.add(o("channel", channel, "epgNumber", number));
    }

    // ---- helpers ----

    private Account byUuid(String uuid) {
        for (Account a : accounts.values()) if (a.uuid.equals(uuid)) return a;
        return null;
    }

    private static JsonObject speaker(Account a, String deviceUuid) {
        for (JsonObject d : a.speakers) if (s(d, "deviceUuid").equals(deviceUuid)) return d;
        return null;
    }

    private static JsonObject bound(Account a) {
        for (JsonObject d : a.speakers) if (d.get("isBinding").getAsInt() == 1) return d;
        return null;
    }

    private static String boundUuid(Account a) {
        return bound(a) == null ? "" : s(bound(a), "deviceUuid");
    }

    private static int speakerId(Account a) {
        return bound(a) == null ? 0 : bound(a).get("id").getAsInt();
    }

    private static JsonObject row(Account a, String addr, String no) {
        for (JsonObject h : a.house) if (s(h, "addrid").equals(addr) && s(h, "switchNumber").equals(no)) return h;
        return null;
    }

    private static List<JsonObject> rows(Account a, String addr) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject h : a.house) if (s(h, "addrid").equals(addr)) l.add(h);
        return l;
    }

    private static JsonObject fail() {
        return o("status", 1, "state", false, "msg", "账号不存在");
    }

    static JsonObject o(Object... kv) {
        JsonObject j = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) j.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) j.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) j.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) j.addProperty((String) kv[i], v.toString());
        }
        return j;
    }

    private static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject j : l) a.add(j);
        return a;
    }

    static String s(JsonObject j, String k) {
        JsonElement e = j.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int toInt(String v) {
        try {
            return Integer.parseInt(v);
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Compares version names such as 2.0.30 part by part. */
    private static int compare(String x, String y) {
        String[] a = x.split("\\."), b = y.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int d = toInt(i < a.length ? a[i].replaceAll("\\D", "") : "0") - toInt(i < b.length ? b[i].replaceAll("\\D", "") : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static long parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    static String md5(byte[] b) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static MockResponse text(String body, String type) {
        return new MockResponse().setHeader("Content-Type", type).setBody(body);
    }

    private static Map<String, String> form(HttpUrl u, String type, byte[] body) {
        Map<String, String> m = new HashMap<>();
        for (String n : u.queryParameterNames()) m.put(n, u.queryParameter(n));
        if (type != null && type.contains("json")) return m;
        try {
            for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        } catch (Exception e) {
            // not a form body
        }
        return m;
    }
}
