package server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in server (not the real one): the in-memory state, seeded from server/seed.json, and the
 * lookups the handlers share.
 */
class State {

    static class User {
        int userid, sex, niuNum, pwd, status = 1;
        String phone, password = "", nickname = "", selfdom = "", headimg = "";
        Double balance;            // null: no wallet (not a member)
        String vipName;            // null: not VIP
        transient String token, chatToken;
    }

    static class Area {
        int id;
        String name, picture, firstFree;
        double hourPrice;
        List<String> requires = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();   // the site's own accounts (campus cards, members)
        List<JsonObject> tabs = new ArrayList<>(), more = new ArrayList<>();
        JsonObject page = new JsonObject(), cameras = new JsonObject();
    }

    static class Binding {
        String bindingid, account;
        int userid, areaid;
    }

    static class Account {
        String account, pwd;
    }

    /** A PC at the portal page showing a QR code for someone to let it online. */
    static class PcSession {
        String sessionid, phone, nickname;
        transient int claimedBy;
    }

    static class Friend {
        int userid, friendid;
        String remark = "";
    }

    static class FriendRequest {
        int from, to, status;      // status 0 waiting, 1 agreed
    }

    static class Group {
        int id, owner;
        String name, head = "", description = "", created;
        List<Integer> managers = new ArrayList<>(), members = new ArrayList<>();
        Map<String, String> cards = new HashMap<>();
    }

    static class Notice {
        int userid, groupid, status, send_userid;   // 1 invited, 2 joined, 3 refused, 4 asks to join, 5 agreed
    }

    static class Conversation {
        int userid, type, chatid;  // type 1 private, 2 group, 3 group notices (chatid: the sender)
        long time;
    }

    /** A pay order: its user (Oid), product (subject) and amount in yuan; applied once when paid. */
    static class Order {
        User user;
        String subject;
        double amount;
        boolean paid, applied;
    }

    static class Qr {
        int userid;
        String ip;
        boolean authorised;
    }

    int siteAreaid;
    String versionNumber, apk;   // the newest version and its file under /download/
    List<Area> areas = new ArrayList<>();
    List<User> users = new ArrayList<>();
    List<Binding> bindings = new ArrayList<>();
    List<PcSession> pcSessions = new ArrayList<>();
    List<Friend> friends = new ArrayList<>();
    List<FriendRequest> friendRequests = new ArrayList<>();
    List<Group> groups = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<Conversation> conversations = new ArrayList<>();

    transient Map<String, String> smsIssued = new HashMap<>(), smsValid = new HashMap<>();
    transient Map<Integer, String> online = new HashMap<>();
    transient Set<Integer> qrAuthorised = new HashSet<>();
    transient Map<String, Qr> qrs = new HashMap<>();
    transient Map<String, Order> orders = new HashMap<>();
    transient Map<String, byte[]> uploads = new HashMap<>();
    transient Set<String> pictures = new HashSet<>();
    transient List<String> feedback = new ArrayList<>();
    transient int nextId = 1;
    transient Map<String, Integer> rongClients = new HashMap<>();     // IM connection -> its user
    transient Map<Integer, String> rongCurrent = new HashMap<>();     // user -> newest IM connection
    transient Map<Integer, List<Map<String, Object>>> inbox = new HashMap<>();
    transient Set<String> noticeEchoes = new HashSet<>();              // "user:sender" of a group notice fetched

    private static final SecureRandom RANDOM = new SecureRandom();

    static State load(String resource) {
        try (Reader in = new InputStreamReader(State.class.getClassLoader().getResourceAsStream(resource),
                StandardCharsets.UTF_8)) {
            JsonElement tree = JsonParser.parseReader(in);
            State state = new Gson().fromJson(tree, State.class);
            state.collectPictures(tree);
            for (Friend f : new ArrayList<>(state.friends)) {
                if (state.friend(f.friendid, f.userid) == null) {
                    state.addFriend(f.friendid, f.userid);
                }
            }
            for (Group g : state.groups) {
                state.nextId = Math.max(state.nextId, g.id + 1);
            }
            return state;
        } catch (Exception e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }

    /** Every picture name (*.png) the seed mentions can be fetched from /pic/. */
    private void collectPictures(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                collectPictures(entry.getValue());
            }
        } else if (e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                collectPictures(item);
            }
        } else if (e.isJsonPrimitive() && e.getAsString().endsWith(".png")) {
            pictures.add(e.getAsString());
        }
    }

    // ---- lookups

    Area area(int id) {
        for (Area a : areas) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    Area site() {
        return area(siteAreaid);
    }

    Account account(Area area, String account, String pwd) {
        for (Account a : area.accounts) {
            if (a.account.equals(account) && a.pwd.equals(pwd)) {
                return a;
            }
        }
        return null;
    }

    PcSession pcSession(String sessionid) {
        for (PcSession pc : pcSessions) {
            if (pc.sessionid.equals(sessionid)) {
                return pc;
            }
        }
        return null;
    }

    User user(String id) {
        try {
            return user(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    User user(int id) {
        for (User u : users) {
            if (u.userid == id) {
                return u;
            }
        }
        return null;
    }

    User userByPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User userByChatToken(String chatToken) {
        for (User u : users) {
            if (u.chatToken != null && u.chatToken.equals(chatToken)) {
                return u;
            }
        }
        return null;
    }

    User newUser(String phone) {
        User u = new User();
        for (User other : users) {
            u.userid = Math.max(u.userid, other.userid);
        }
        u.userid++;
        u.phone = phone;
        u.nickname = "用户" + phone.substring(phone.length() - 4);
        u.niuNum = 10000 + u.userid;
        users.add(u);
        return u;
    }

    Friend friend(int userid, int friendid) {
        for (Friend f : friends) {
            if (f.userid == userid && f.friendid == friendid) {
                return f;
            }
        }
        return null;
    }

    void addFriend(int a, int b) {
        for (int[] pair : new int[][]{{a, b}, {b, a}}) {
            if (friend(pair[0], pair[1]) == null) {
                Friend f = new Friend();
                f.userid = pair[0];
                f.friendid = pair[1];
                friends.add(f);
            }
        }
    }

    Group group(String id) {
        for (Group g : groups) {
            if (String.valueOf(g.id).equals(id.trim())) {
                return g;
            }
        }
        return null;
    }

    /** 3 owner, 2 manager, 1 member, 0 not in the group (the IM server's member types). */
    static int role(Group g, int userid) {
        return g.owner == userid ? 3 : g.managers.contains(userid) ? 2 : g.members.contains(userid) ? 1 : 0;
    }

    static List<Integer> everyone(Group g) {
        List<Integer> all = new ArrayList<>();
        all.add(g.owner);
        all.addAll(g.managers);
        all.addAll(g.members);
        return all;
    }

    static void leave(Group g, Integer userid) {
        g.managers.remove(userid);
        g.members.remove(userid);
        g.cards.remove(String.valueOf(userid));
    }

    void touchConversation(int userid, int type, int chatid) {
        for (Conversation c : conversations) {
            if (c.userid == userid && c.type == type && c.chatid == chatid) {
                c.time = System.currentTimeMillis();
                return;
            }
        }
        Conversation c = new Conversation();
        c.userid = userid;
        c.type = type;
        c.chatid = chatid;
        c.time = System.currentTimeMillis();
        conversations.add(c);
    }

    boolean removeConversation(int userid, int type, int chatid) {
        for (Iterator<Conversation> it = conversations.iterator(); it.hasNext(); ) {
            Conversation c = it.next();
            if (c.userid == userid && c.type == type && c.chatid == chatid) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    void notice(int to, Group g, int status, int from) {
        Notice n = new Notice();
        n.userid = to;
        n.groupid = g.id;
        n.status = status;
        n.send_userid = from;
        notices.add(n);
        touchConversation(to, 3, from);
        deliver(to, "system", from, from, "group", status == 1 ? "Invite" : "Apply", g.name);
    }

    /**
     * Stand-in IM cloud: a message (kind text) or notice (contact: Request / Agree; group) for the
     * user's connected client, fetched by its next poll (Cloud). targetId names the conversation.
     */
    void deliver(int to, String type, int targetId, int sender, String kind, String operation, String text) {
        if (!inbox.containsKey(to)) {
            inbox.put(to, new ArrayList<Map<String, Object>>());
        }
        inbox.get(to).add(StubServer.map("type", type, "targetId", String.valueOf(targetId), "sender",
                String.valueOf(sender), "kind", kind, "operation", operation, "text", text,
                "sentTime", System.currentTimeMillis()));
    }

    // ---- helpers

    static String random(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String token() {
        return md5(random(20) + System.nanoTime());
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A picture name as a URL on this server, as the client reached it (its Host header). */
    static String url(String host, String name) {
        if (name == null || name.isEmpty() || name.contains("://")) {
            return name == null ? "" : name;
        }
        return "http://" + host + "/pic/" + name;
    }

    /** A copy of a seeded block with its picture names turned into URLs. */
    static JsonElement withUrls(JsonElement e, String host) {
        if (e.isJsonObject()) {
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                copy.add(entry.getKey(), withUrls(entry.getValue(), host));
            }
            return copy;
        } else if (e.isJsonArray()) {
            com.google.gson.JsonArray copy = new com.google.gson.JsonArray();
            for (JsonElement item : e.getAsJsonArray()) {
                copy.add(withUrls(item, host));
            }
            return copy;
        } else if (e.isJsonPrimitive() && e.getAsString().endsWith(".png")) {
            return new com.google.gson.JsonPrimitive(url(host, e.getAsString()));
        }
        return e;
    }
}
