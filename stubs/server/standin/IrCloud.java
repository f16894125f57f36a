/*
 * Stand-in for the IR code cloud (POST form to ContantData.IR_CLOUD_URL, path .../chip/m.php), served by
 * Backend. Answers come from the data file standin/ircloud.json (appliance types, brands of a type,
 * models of a brand, key sets, provinces/cities, operators, channels) and the request's parameters:
 *   c=t                  appliance types        {"rs":[{"t":1,"name":"机顶盒"},...]}
 *   c=f  t               brands of a type       {"rs":[{"bid":101,"name":"华为","common":1},...]}
 *   c=l  t, bid          models of a brand      {"rs":[{"rid":"10101","rmodel":"EC6108V9","be_rmodel":"EC6108V9","t":1,"bid":101,"rc_command":[...]},...]}
 *   c=d  r               a model's code set     {"rid","t","bid","rmodel","be_rmodel","rc_command":[{"kn":"power","short":"<hex>","order":1},...]}
 *   c=ea aid             provinces (aid 0) or the cities of a province   [{"aid":1,"aname":"广东"},...]
 *   c=ep aid             operators of a city    [{"pid":1001,"pname":"广州有线","aid":101},...]
 *   c=ec pid             channels of an operator [{"id","icon","name","epgid","pid","rcn","cpt","cpd","cpn","npt","npn","tid","sid","cid","hd","t","pay"},...]
 * Code sets are made-up: each key's code is the MD5 of rid + key name, so a rid always has the same codes.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static standin.Backend.o;
import static standin.Backend.s;

class IrCloud {
    private final JsonObject d;

    IrCloud() {
        try (Reader r = new InputStreamReader(IrCloud.class.getResourceAsStream("ircloud.json"), StandardCharsets.UTF_8)) {
            d = JsonParser.parseReader(r).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("standin/ircloud.json not on the class path", e);
        }
    }

    String answer(Map<String, String> p) {
        String c = p.containsKey("c") ? p.get("c") : "";
        switch (c) {
            case "t":
                return o("rs", d.get("types")).toString();
            case "f":
                return o("rs", list(d.getAsJsonObject("brands"), p.get("t"))).toString();
            case "l": {
                JsonArray l = new JsonArray(), models = list(d.getAsJsonObject("models"), p.get("bid"));
                for (int i = 0; i < models.size(); i++) {
                    String m = models.get(i).getAsString(), rid = p.get("bid") + String.format("%02d", i + 1);
                    l.add(o("rid", rid, "rmodel", m, "be_rmodel", m, "t", toInt(p.get("t")), "bid", toInt(p.get("bid")), "rc_command", keys(rid, p.get("t"))));
                }
                return o("rs", l).toString();
            }
            case "d": {
                String rid = p.containsKey("r") ? p.get("r") : "";
                int bid = toInt(rid) / 100, i = toInt(rid) % 100;
                JsonArray models = list(d.getAsJsonObject("models"), "" + bid);
                String t = typeOf(bid);
                if (i < 1 || i > models.size() || t == null) return o("ret", 0, "error", "no code set " + rid).toString();
                String m = models.get(i - 1).getAsString();
                return o("rid", rid, "t", toInt(t), "bid", bid, "rmodel", m, "be_rmodel", m, "rc_command", keys(rid, t)).toString();
            }
            case "ea": {
                JsonArray l = new JsonArray();
                for (JsonElement e : d.getAsJsonArray("areas")) {
                    JsonObject a = e.getAsJsonObject();
                    if ("0".equals(p.get("aid"))) l.add(o("aid", a.get("aid"), "aname", a.get("aname")));
                    else if (s(a, "aid").equals(p.get("aid")))
                        for (JsonElement city : a.getAsJsonArray("cities")) l.add(o("aid", city.getAsJsonObject().get("aid"), "aname", city.getAsJsonObject().get("aname")));
                }
                return l.toString();
            }
            case "ep": {
                JsonArray l = new JsonArray();
                for (JsonElement e : d.getAsJsonArray("areas"))
                    for (JsonElement city : e.getAsJsonObject().getAsJsonArray("cities"))
                        if (s(city.getAsJsonObject(), "aid").equals(p.get("aid")))
                            for (JsonElement op : city.getAsJsonObject().getAsJsonArray("operators")) {
                                JsonObject x = op.getAsJsonObject().deepCopy();
                                x.add("aid", city.getAsJsonObject().get("aid"));
                                l.add(x);
                            }
                return l.toString();
            }
            case "ec": {
                JsonArray l = new JsonArray(), names = list(d.getAsJsonObject("channels"), p.get("pid"));
                int pid = toInt(p.get("pid"));
                for (int i = 0; i < names.size(); i++)
                    l.add(o("id", pid * 100 + i + 1, "icon", "", "name", names.get(i).getAsString(), "epgid", i + 1, "pid", pid, "rcn", i + 1,
                            "cpt", "", "cpd", 0, "cpn", "", "npt", "", "npn", "", "tid", "", "sid", i + 1, "cid", i + 1, "hd", false, "t", 1, "pay", 0));
                return l.toString();
            }
        }
        return o("ret", 0, "error", "unknown c=" + c).toString();
    }

    /** A model's key set; each key's code is the MD5 of rid + key name. */
    private JsonArray keys(String rid, String t) {
        JsonArray keys = new JsonArray(), names = list(d.getAsJsonObject("keys"), t);
        for (int k = 0; k < names.size(); k++) {
            String kn = names.get(k).getAsString();
            keys.add(o("kn", kn, "short", Backend.md5((rid + kn).getBytes(StandardCharsets.UTF_8)), "order", k + 1));
        }
        return keys;
    }

    /** The default channel list of the native EPG (user/userepg/defaultlist). */
    JsonArray defaultEpg() {
        JsonArray l = new JsonArray();
        for (JsonElement e : d.getAsJsonArray("defaultEpg")) l.add(o("channel", e.getAsString(), "epgNumber", ""));
        return l;
    }

    private String typeOf(int bid) {
        for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("brands").entrySet())
            for (JsonElement b : e.getValue().getAsJsonArray())
                if (b.getAsJsonObject().get("bid").getAsInt() == bid) return e.getKey();
        return null;
    }

    private static JsonArray list(JsonObject map, String key) {
        return key != null && map.has(key) ? map.getAsJsonArray(key) : new JsonArray();
    }

    private static int toInt(String v) {
        try {
            return Integer.parseInt(v);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
