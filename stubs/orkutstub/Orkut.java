// Part of the Orkut SERVER STAND-IN (a test double on loopback, not Orkut's server): the data, loaded
// from the data file (stubs/data.json, its format in its "_comment" at the top), kept in memory with the
// client's changes, and the JSON-RPC methods served from it, with the params OrkutRequest sends.
package orkutstub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
final class Orkut {
    final List<Map<String, Object>> accounts;
    final Map<String, Map<String, Object>> people = new LinkedHashMap<>();
    final List<Map<String, Object>> activities;
    final List<Map<String, Object>> scraps;
    final List<Map<String, Object>> albums;
    final Map<String, Object> upgrade;
    /** Uploaded photos: path -> {mime, bytes}. */
    final Map<String, Object[]> uploads = new LinkedHashMap<>();
    private final String base;
    private int nextId = 1000;

    Orkut(String dataText, String base) {
        this.base = base;
        Map<String, Object> d = (Map<String, Object>) subst(Json.parse(dataText));
        accounts = list(d.get("accounts"));
        for (Map<String, Object> p : list(d.get("people"))) {
            people.put(str(p.get("id")), p);
        }
        activities = list(d.get("activities"));
        scraps = list(d.get("scraps"));
        albums = list(d.get("albums"));
        upgrade = (Map<String, Object>) d.get("upgrade");
    }

    /** Replaces "{base}" in every string of the data with this server's http://127.0.0.1:port. */
    private Object subst(Object v) {
        if (v instanceof String) {
            return ((String) v).replace("{base}", base);
        }
        if (v instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                e.setValue(subst(e.getValue()));
            }
        } else if (v instanceof List) {
            List<Object> l = (List<Object>) v;
            for (int i = 0; i < l.size(); i++) {
                l.set(i, subst(l.get(i)));
            }
        }
        return v;
    }

    static List<Map<String, Object>> list(Object o) {
        return o == null ? new ArrayList<Map<String, Object>>() : (List<Map<String, Object>>) o;
    }

    static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    synchronized String newId(String prefix) {
        return prefix + (nextId++);
    }

    String userForToken(String token) {
        for (Map<String, Object> a : accounts) {
            if (token != null && token.equals(token(a))) {
                return str(a.get("userId"));
            }
        }
        return null;
    }

    static String token(Map<String, Object> account) {
        // The Auth token is only "stub-auth-" plus the userId, so it is the same on every sign-in
        // and never expires, unlike ClientLogin, whose Auth value is opaque.
        return "stub-auth-" + str(account.get("userId"));
    }

    /** Serves one JSON-RPC request or a batch (array, answered in order) for the signed-in user. */
    synchronized String rpc(String body, String me, Map<String, byte[]> uploadParts, Map<String, String> partTypes) {
        Object req = Json.parse(body);
        if (req instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object r : (List<Object>) req) {
                out.add(call((Map<String, Object>) r, me, uploadParts, partTypes));
            }
            return Json.write(out);
        }
        return Json.write(call((Map<String, Object>) req, me, uploadParts, partTypes));
    }

    private Map<String, Object> call(Map<String, Object> r, String me, Map<String, byte[]> parts,
            Map<String, String> types) {
        Object id = r.get("id");
        if (me == null) {
            return error(id, 403, "Unknown or missing auth token", "invalidUser");
        }
        String m = str(r.get("method"));
        Map<String, Object> p = (Map<String, Object>) r.get("params");
        String user = resolve(p.get("userId"), me);
        try {
            Object result;
            switch (m) {
                case "people.get": result = peopleGet(p, user); break;
                case "people.update": result = peopleUpdate(p, me); break;
                case "activities.get": result = activitiesGet(p, me); break;
                case "messages.get": result = messagesGet(p, user); break;
                case "messages.create": result = messagesCreate(p, user, me); break;
                case "messages.delete": result = messagesDelete(p, user, me); break;
                case "albums.get": result = albumsGet(p, user); break;
                case "albums.update": result = albumsUpdate(p, me); break;
                case "albums.delete": result = albumsDelete(p, me); break;
                case "mediaItems.get": result = mediaItemsGet(p, user); break;
                case "mediaItems.create": result = mediaItemsCreate(p, me, parts, types); break;
                default: return error(id, -32601, "Method not found: " + r.get("method"), null);
            }
            return obj("id", id, "data", result);
        } catch (RpcError e) {
            return error(id, e.code, e.getMessage(), e.type);
        }
    }

    static final class RpcError extends RuntimeException {
        final int code;
        final String type;

        RpcError(int code, String message, String type) {
            super(message);
            this.code = code;
            this.type = type;
        }
    }

    private static Map<String, Object> error(Object id, int code, String message, String type) {
        Map<String, Object> e = obj("code", (long) code, "message", message);
        if (type != null) {
            e.put("data", obj("errorType", type));
        }
        return obj("id", id, "error", e);
    }

    private static String resolve(Object userId, String me) {
        String u = str(userId);
        return u.isEmpty() || u.startsWith("@") ? me : u;
    }

    private static String param(Map<String, Object> p, String name) {
        return str(p.get(name));
    }

    private static int intParam(Map<String, Object> p, String name, int dflt) {
        String v = param(p, name);
        return v.isEmpty() ? dflt : (int) Double.parseDouble(v);
    }

    /** A page of items as {list, totalResults, startIndex, itemsPerPage}. */
    private static Map<String, Object> page(List<Map<String, Object>> all, int start, int count) {
        start = Math.max(0, Math.min(start, all.size()));
        int end = count < 0 ? all.size() : Math.min(all.size(), start + count);
        return obj("list", new ArrayList<Object>(all.subList(start, end)), "totalResults", (long) all.size(),
                "startIndex", (long) start, "itemsPerPage", (long) (end - start));
    }

    private static Map<String, Object> page(List<Map<String, Object>> all, Map<String, Object> p) {
        return page(all, intParam(p, "startIndex", 0), intParam(p, "count", 20));
    }

    private Map<String, Object> person(String id) {
        Map<String, Object> p = people.get(id);
        if (p == null) {
            throw new RpcError(404, "No such user: " + id, null);
        }
        Map<String, Object> out = new LinkedHashMap<>(p);
        out.remove("friends");
        return out;
    }

    private Map<String, Object> summary(String id) {
        Map<String, Object> p = person(id);
        return obj("id", id, "displayName", p.get("displayName"), "name", p.get("name"),
                "thumbnailUrl", p.get("thumbnailUrl"));
    }

    private List<String> friends(String id) {
        Object f = people.containsKey(id) ? people.get(id).get("friends") : null;
        return f == null ? new ArrayList<String>() : (List<String>) f;
    }

    private Object peopleGet(Map<String, Object> p, String user) {
        if (!"@friends".equals(param(p, "groupId"))) {
            return person(user);
        }
        List<Map<String, Object>> l = new ArrayList<>();
        for (String f : friends(user)) {
            l.add(person(f));
        }
        return page(l, p);
    }

    private Object peopleUpdate(Map<String, Object> p, String me) {
        Map<String, Object> fields = (Map<String, Object>) p.get("person");
        people.get(me).putAll(fields);
        if (fields.get("status") != null) {
            activities.add(0, obj("id", newId("act"), "userId", me, "postedTime", System.currentTimeMillis() / 1000,
                    "title", "", "body", fields.get("status"), "templateParams", obj("activityType", "STATUS_MSG")));
        }
        return person(me);
    }

    private Object activitiesGet(Map<String, Object> p, String me) {
        boolean self = "@self".equals(param(p, "groupId"));
        List<String> who = self ? Collections.singletonList(me) : friends(me);
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> a : activities) {
            if (who.contains(str(a.get("userId")))) {
                l.add(a);
            }
        }
        Collections.sort(l, (a, b) -> Long.compare(num(b.get("postedTime")), num(a.get("postedTime"))));
        return page(l, p);
    }

    static long num(Object o) {
        return o instanceof Number ? ((Number) o).longValue() : 0;
    }

    private List<Map<String, Object>> scrapsOf(String user) {
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> s : scraps) {
            if (user.equals(str(s.get("to")))) {
                l.add(s);
            }
        }
        Collections.sort(l, (a, b) -> Long.compare(num(b.get("time")), num(a.get("time"))));
        return l;
    }

    private Object messagesGet(Map<String, Object> p, String user) {
        List<Map<String, Object>> all = scrapsOf(user);
        int count = intParam(p, "count", 10);
        String type = param(p, "pageType");
        String anchor = param(p, "messageId");
        int start = 0;
        int at = -1;
        for (int i = 0; i < all.size(); i++) {
            if (str(all.get(i).get("id")).equals(anchor)) {
                at = i;
            }
        }
        if (type.equals("next") && at >= 0) {
            start = at + 1;
        } else if (type.equals("prev") && at >= 0) {
            start = Math.max(0, at - count);
            count = at - start;
        } else if (type.equals("last")) {
            start = Math.max(0, all.size() - count);
        }
        Map<String, Object> pg = page(all, start, count);
        List<Object> out = new ArrayList<>();
        for (Object o : (List<Object>) pg.get("list")) {
            Map<String, Object> s = (Map<String, Object>) o;
            out.add(obj("id", s.get("id"), "body", s.get("body"), "time", s.get("time"),
                    "fromUserProfile", summary(str(s.get("from")))));
        }
        pg.put("list", out);
        return pg;
    }

    private Object messagesCreate(Map<String, Object> p, String to, String me) {
        Map<String, Object> msg = (Map<String, Object>) p.get("message");
        person(to);
        String id = newId("scrap");
        scraps.add(obj("id", id, "to", to, "from", me, "body", str(msg.get("body")),
                "time", System.currentTimeMillis() / 1000)); // seconds, as the client reads "time"
        return obj("id", id);
    }

    private Object messagesDelete(Map<String, Object> p, String user, String me) {
        List<String> ids = new ArrayList<>();
        for (Object o : (List<Object>) p.get("messageId")) {
            ids.add(str(o));
        }
        int removed = 0;
        for (int i = scraps.size() - 1; i >= 0; i--) {
            Map<String, Object> s = scraps.get(i);
            if (ids.contains(str(s.get("id"))) && (me.equals(s.get("to")) || me.equals(s.get("from")))) {
                scraps.remove(i);
                removed++;
            }
        }
        if (removed == 0) {
            throw new RpcError(404, "No such message: " + ids, null);
        }
        return obj();
    }

    private Map<String, Object> album(String id) {
        for (Map<String, Object> a : albums) {
            if (str(a.get("id")).equals(id)) {
                return a;
            }
        }
        throw new RpcError(-32000, "No album " + id, "albumDoesNotExist");
    }

    private Map<String, Object> albumOut(Map<String, Object> a) {
        Map<String, Object> out = new LinkedHashMap<>(a);
        List<Map<String, Object>> photos = list(a.get("photos"));
        out.remove("photos");
        out.put("mediaItemCount", (long) photos.size());
        if (!photos.isEmpty()) {
            out.put("thumbnailUrl", item(a, photos.get(0)).get("thumbnailUrl"));
        }
        return out;
    }

    private Object albumsGet(Map<String, Object> p, String user) {
        List<Map<String, Object>> l = new ArrayList<>();
        if (p.get("albumId") != null) {
            l.add(albumOut(album(param(p, "albumId"))));
            return page(l, 0, -1);
        }
        for (Map<String, Object> a : albums) {
            if (user.equals(str(a.get("ownerId")))) {
                l.add(albumOut(a));
            }
        }
        return page(l, p);
    }

    private Object albumsUpdate(Map<String, Object> p, String me) {
        Map<String, Object> data = (Map<String, Object>) p.get("album");
        Map<String, Object> a = album(param(p, "albumId"));
        if (!me.equals(str(a.get("ownerId")))) {
            throw new RpcError(-32000, "Not your album", "noPermissions");
        }
        for (String k : new String[] {"title", "description", "accessControlList"}) {
            if (data.get(k) != null) {
                a.put(k, data.get(k));
            }
        }
        if (data.get("accessControlList") != null) {
            List<Map<String, Object>> photos = list(a.get("photos"));
            activities.add(0, obj("id", newId("act"), "userId", me, "postedTime", System.currentTimeMillis() / 1000,
                    "title", "", "body", a.get("title"), "templateParams", obj("activityType", "ALBUM_SHARE",
                    "albumId", a.get("id"), "albumTitle", a.get("title"),
                    "photoUrl", photos.isEmpty() ? "" : item(a, photos.get(0)).get("url"))));
        }
        return albumOut(a);
    }

    private Object albumsDelete(Map<String, Object> p, String me) {
        for (Object id : (List<Object>) p.get("albumId")) {
            Map<String, Object> a = album(str(id));
            if (!me.equals(str(a.get("ownerId")))) {
                throw new RpcError(-32000, "Not your album", "noPermissions");
            }
            albums.remove(a);
        }
        return obj();
    }

    private Map<String, Object> item(Map<String, Object> a, Map<String, Object> ph) {
        String url = ph.get("url") != null ? str(ph.get("url"))
                : base + "/img/photo/" + a.get("id") + "/" + ph.get("id") + ".png";
        return obj("id", ph.get("id"), "albumId", a.get("id"), "ownerId", a.get("ownerId"),
                "title", str(ph.get("title")), "type", "image", "url", url,
                "thumbnailUrl", ph.get("thumbnailUrl") != null ? ph.get("thumbnailUrl") : url);
    }

    private Object mediaItemsGet(Map<String, Object> p, String user) {
        Map<String, Object> a = album(param(p, "albumId"));
        List<Map<String, Object>> l = new ArrayList<>();
        for (Map<String, Object> ph : list(a.get("photos"))) {
            l.add(item(a, ph));
        }
        return page(l, p);
    }

    private Object mediaItemsCreate(Map<String, Object> p, String me, Map<String, byte[]> parts,
            Map<String, String> types) {
        Map<String, Object> a = album(param(p, "albumId"));
        if (!me.equals(str(a.get("ownerId")))) {
            throw new RpcError(-32000, "Not your album", "noPermissions");
        }
        Map<String, Object> m = (Map<String, Object>) p.get("mediaitem");
        String field = str(m.get("url")).replace("@field:", "");
        byte[] bytes = parts.get(field);
        if (bytes == null) {
            throw new RpcError(400, "No upload part " + field, null);
        }
        String id = newId("photo");
        String path = "/img/upload/" + id;
        uploads.put(path, new Object[] {types.containsKey(field) ? types.get(field) : "image/jpeg", bytes});
        Map<String, Object> ph = obj("id", id, "title", str(m.get("title")), "url", base + path);
        if (a.get("photos") == null) {
            a.put("photos", new ArrayList<Object>());
        }
        list(a.get("photos")).add(ph);
        activities.add(0, obj("id", newId("act"), "userId", me, "postedTime", System.currentTimeMillis() / 1000,
                "title", "", "body", "", "templateParams", obj("activityType", "PHOTO", "albumId", a.get("id"),
                "albumTitle", a.get("title"), "photoUrl", base + path)));
        return obj("id", id);
    }
}
