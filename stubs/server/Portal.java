package server;

import static server.StubServer.map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server, not the real one: the TransferServlet keywords of the site server and the cloud.
 * Codes as the app reads them: 1 ok, 0 failed, -1 server error, -2 logged in elsewhere.
 */
class Portal {

    /** Ends a handler early with this answer (a refusal). */
    static class Refusal extends RuntimeException {
        final Map<String, Object> answer;

        Refusal(Object... keysAndValues) {
            super(null, null, false, false);
            answer = map(keysAndValues);
        }
    }

    private final State mState;

    Portal(State state) {
        mState = state;
    }

    /** One call: its params JSON, the envelope's token and userid, and the Host it came to. */
    private static class Call {
        JsonObject p;
        String token, userid, host;

        String s(String key) {
            JsonElement e = p.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        int i(String key, int def) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    Object handle(String keyword, JsonObject params, StubServer.Req req) {
        Call c = new Call();
        c.p = params;
        c.token = req.get("token");
        c.userid = req.get("userid");
        c.host = req.host;
        try {
            switch (keyword) {
                case "login_visitorLogin": return visitorLogin(c);
                case "login_accountEnroll": return accountEnroll(c);
                case "authcode_PhoneVerification": return phoneVerification(c);
                case "loginout_loginOut": return loginOut(c);
                case "version_isAlive":
                case "gate_getAreaIp": return map("code", 1, "siteAreaid", mState.siteAreaid);
                case "url_getlinks": return links(c);
                case "url_pageHome": return pageHome(c);
                case "url_cameraUrl": return cameras(c);
                case "network_linkedNet": return linkedNet(c);
                case "network_verifyNet": return verifyNet(c);
                case "network_offNet": return offNet(c);
                case "network_planNet": return planNet(c);
                case "binding_bindingList": return bindingList(c);
                case "binding_addBinding": return addBinding(c);
                case "binding_relieveBinding": return relieveBinding(c);
                case "binding_areaList": return areaList(c);
                case "deal_selectBalance": return balance(c);
                case "deal_selectVipmember": return vip(c);
                case "mycenter_headImgUrl": return headImgUrl(c);
                case "mycenter_saveFeedback": return feedback(c);
                case "version_versionNumber": return map("code", 1, "versionNumber", mState.versionNumber,
                        "url", "http://" + c.host + "/download/" + mState.apk);
                case "userContent_updateContent": return updateContent(c);
                case "userContent_updatePhone": return updatePhone(c);
                case "accredit_createNetQr": return createNetQr(c);
                case "accredit_checkNetQr": return checkNetQr(c);
                case "accredit_infoNetQr": return infoNetQr(c);
                case "accredit_verifyNetQr": return verifyNetQr(c);
                case "pcNetQr_pcQrselfNet":
                case "pcNetQr_pcQrotherNet": return pcNetQr(c);
                default: return map("code", -1);
            }
        } catch (Refusal r) {
            return r.answer;
        }
    }

    /** The signed-in user of this call: 0 for no such user, -2 for a token not the user's current one. */
    private State.User auth(Call c) {
        State.User u = mState.user(c.userid);
        if (u == null) {
            throw new Refusal("code", 0);
        }
        if (u.token == null || !u.token.equals(c.token)) {
            throw new Refusal("code", -2);
        }
        return u;
    }

    private Map<String, Object> withUser(Map<String, Object> a, State.User u, String host) {
        a.put("userid", String.valueOf(u.userid));
        a.put("nickname", u.nickname);
        a.put("sex", u.sex);
        a.put("selfdom", u.selfdom);
        a.put("pwd", u.pwd);
        a.put("niuNum", u.niuNum);
        a.put("headimg", State.url(host, u.headimg));
        return a;
    }

    /** The area the call names (areaid), else the site's own. */
    private State.Area area(Call c) {
        State.Area a = mState.area(c.i("areaid", mState.siteAreaid));
        return a == null ? mState.site() : a;
    }

    // ---- sign-in

    /** The saved user goes on signed in while its token is current; any other token enters as a guest. */
    private Object visitorLogin(Call c) {
        State.User u = mState.user(c.userid);
        Map<String, Object> a = map("code", 1, "status", 0, "siteAreaid", mState.siteAreaid,
                "areaimg", State.url(c.host, mState.site().picture));
        if (u != null && u.token != null && u.token.equals(c.token)) {
            withUser(a, u, c.host);
            a.put("status", u.status);
            a.put("token", u.token);
            a.put("chatToken", u.chatToken == null ? "" : u.chatToken);
        } else {
            a.put("userid", "0");
            a.put("token", "null");
            a.put("chatToken", "");
        }
        return a;
    }

    private Object accountEnroll(Call c) {
        String phone = c.s("account"), authcode = c.s("authcode");
        State.User u = mState.userByPhone(phone);
        if (!authcode.isEmpty()) {
            if (!authcode.equals(mState.smsValid.get(phone))) {
                return map("code", 0);
            }
            mState.smsValid.remove(phone);
            if (u == null) {
                u = mState.newUser(phone);
            }
        } else if (u == null || c.s("pwd").isEmpty() || !c.s("pwd").equalsIgnoreCase(u.password)) {
            return map("code", 0);
        }
        u.token = State.token();
        u.chatToken = State.token();
        Map<String, Object> a = withUser(map("code", 1), u, c.host);
        a.put("token", u.token);
        a.put("chatToken", u.chatToken);
        a.put("status", u.status);
        return a;
    }

    private Object phoneVerification(Call c) {
        String phone = c.s("phone");
        if (!phone.matches("1\\d{10}")) {
            return map("code", 0);
        }
        String code = State.random(5);
        mState.smsIssued.put(phone, code);
        mState.smsValid.put(phone, code);
        return map("code", 1);
    }

    private Object loginOut(Call c) {
        State.User u = auth(c);
        u.token = null;
        u.chatToken = null;
        mState.online.remove(u.userid);
        return map("code", 1);
    }

    // ---- home configuration

    private Object links(Call c) {
        if (!c.userid.equals("0")) {
            auth(c);
        }
        State.Area area = area(c);
        List<Object> tabs = new ArrayList<>(), more = new ArrayList<>();
        for (JsonObject tab : area.tabs) {
            tabs.add(State.withUrls(tab, c.host));
        }
        for (JsonObject entry : area.more) {
            more.add(State.withUrls(entry, c.host));
        }
        return map("code", 1, "appname", area.name, "bottomTabBar", tabs, "comboBoxTapBar", more);
    }

    private Object pageHome(Call c) {
        if (!c.userid.equals("0")) {
            auth(c);
        }
        JsonObject page = State.withUrls(area(c).page, c.host).getAsJsonObject();
        page.addProperty("code", 1);
        return page;
    }

    private Object cameras(Call c) {
        JsonObject cameras = area(c).cameras;
        return map("code", 1, "indoor", cameras.has("indoor") ? cameras.get("indoor") : new ArrayList<>(),
                "comm", cameras.has("comm") ? cameras.get("comm") : new ArrayList<>());
    }

    // ---- going online

    private boolean bound(State.User u, State.Area area) {
        for (State.Binding b : mState.bindings) {
            if (b.userid == u.userid && b.areaid == area.id) {
                return true;
            }
        }
        return false;
    }

    /** What the area still asks of the user (1 = missing), and connect 1 when nothing is. */
    private Object linkedNet(Call c) {
        State.User u = auth(c);
        State.Area area = area(c);
        int banding = area.requires.contains("binding") && !bound(u, area) ? 1 : 0;
        int combo = area.requires.contains("combo") && (u.balance == null || u.balance <= 0) ? 1 : 0;
        int erweima = area.requires.contains("qr") && !mState.qrAuthorised.contains(u.userid) ? 1 : 0;
        int vip = area.requires.contains("vip") && u.vipName == null ? 1 : 0;
        int connect = banding + combo + erweima + vip == 0 ? 1 : 0;
        if (connect == 1) {
            mState.online.put(u.userid, c.s("ip"));
        }
        return map("code", 1, "connect", connect, "bandingHimt", banding, "comboHimt", combo,
                "erweimaHimt", erweima, "vipHimt", vip, "firstfreeHimt", map(
                        "firstfree", area.firstFree != null ? 1 : 0,
                        "freetime", area.firstFree == null ? "" : area.firstFree, "areaiden", area.id));
    }

    /** Campus card: connect 1 for a card and password that a site area knows. */
    private Object verifyNet(Call c) {
        for (State.Area area : mState.areas) {
            if (mState.account(area, c.s("account"), c.s("accountPwd")) != null) {
                State.User u = mState.user(c.userid);
                if (u != null) {
                    mState.online.put(u.userid, c.s("ip"));
                }
                return map("code", 1, "connect", 1);
            }
        }
        return map("code", 1, "connect", 0);
    }

    private Object offNet(Call c) {
        State.User u = auth(c);
        return map("code", mState.online.remove(u.userid) == null ? 0 : 1);
    }

    /** Timed internet: planTime minutes at the area's hourly price, free for VIP members. */
    private Object planNet(Call c) {
        State.User u = auth(c);
        int minutes = c.i("planTime", 0);
        if (minutes <= 0) {
            return map("code", 0, "reason", 2);
        }
        double cost = u.vipName != null ? 0 : mState.site().hourPrice * minutes / 60.0;
        if (cost > 0 && (u.balance == null || u.balance < cost)) {
            return map("code", 2, "reason", 1);
        }
        if (cost > 0) {
            u.balance -= cost;
        }
        mState.online.put(u.userid, c.s("ip"));
        return map("code", 1, "connect", 1);
    }

    // ---- bound accounts, areas, money

    private Object bindingList(Call c) {
        State.User u = auth(c);
        List<Object> list = new ArrayList<>();
        for (State.Binding b : mState.bindings) {
            if (b.userid == u.userid) {
                list.add(map("account", b.account, "bindingid", b.bindingid));
            }
        }
        return map("code", 1, "bindingInfo", list);
    }

    /** Binds one of an area's own accounts (checked by its password) to the user. */
    private Object addBinding(Call c) {
        State.User u = auth(c);
        State.Area area = area(c);
        String account = c.s("account");
        if (mState.account(area, account, c.s("accountPwd")) == null) {
            return map("code", 0);
        }
        for (State.Binding b : mState.bindings) {
            if (b.account.equals(account) && b.areaid == area.id) {
                return map("code", 0);
            }
        }
        State.Binding b = new State.Binding();
        b.bindingid = String.valueOf(mState.nextId++);
        b.userid = u.userid;
        b.account = account;
        b.areaid = area.id;
        mState.bindings.add(b);
        return map("code", 1, "bindingid", b.bindingid);
    }

    private Object relieveBinding(Call c) {
        State.User u = auth(c);
        for (Iterator<State.Binding> it = mState.bindings.iterator(); it.hasNext(); ) {
            State.Binding b = it.next();
            if (b.userid == u.userid && b.bindingid.equals(c.s("bindingid"))) {
                it.remove();
                return map("code", 1);
            }
        }
        return map("code", 0);
    }

    private Object areaList(Call c) {
        List<Object> list = new ArrayList<>();
        for (State.Area a : mState.areas) {
            list.add(map("areaid", a.id, "areaName", a.name, "areaPic", State.url(c.host, a.picture)));
        }
        return map("code", 1, "areaInfo", list);
    }

    /** 1 with the balance, 0 an empty wallet, 2 no wallet (not a member yet). */
    private Object balance(Call c) {
        State.User u = auth(c);
        if (u.balance == null) {
            return map("code", 2);
        }
        return u.balance > 0 ? map("code", 1, "balance", String.format("%.2f", u.balance)) : map("code", 0);
    }

    private Object vip(Call c) {
        State.User u = auth(c);
        return u.vipName == null ? map("code", 2) : map("code", 1, "vipName", u.vipName);
    }

    // ---- me

    private Object headImgUrl(Call c) {
        State.User u = auth(c);
        return map("code", 1, "headurl", State.url(c.host, u.headimg), "nickname", u.nickname);
    }

    private Object feedback(Call c) {
        auth(c);
        if (c.s("feedbackContent").trim().isEmpty()) {
            return map("code", 0);
        }
        mState.feedback.add(c.s("feedbackContent"));
        return map("code", 1);
    }

    /** Changes the profile fields present in params; a new password (MD5) sets the password flag. */
    private Object updateContent(Call c) {
        State.User u = auth(c);
        boolean changed = false;
        if (c.p.has("nickname")) {
            if (c.s("nickname").trim().isEmpty()) {
                return map("code", 0);
            }
            u.nickname = c.s("nickname");
            changed = true;
        }
        if (c.p.has("selfdom")) {
            u.selfdom = c.s("selfdom");
            changed = true;
        }
        if (c.p.has("sex")) {
            u.sex = c.i("sex", u.sex);
            changed = true;
        }
        if (c.p.has("pwd") && !c.s("pwd").isEmpty()) {
            u.password = c.s("pwd");
            u.pwd = 1;
            changed = true;
        }
        return map("code", changed ? 1 : 0);
    }

    /** A new phone, proved by the SMS code sent to it, and used by no other account. */
    private Object updatePhone(Call c) {
        State.User u = auth(c);
        String phone = c.s("phone");
        State.User other = mState.userByPhone(phone);
        if (!c.s("authcode").equals(mState.smsValid.get(phone)) || other != null && other != u) {
            return map("code", 0);
        }
        mState.smsValid.remove(phone);
        u.phone = phone;
        return map("code", 1);
    }

    // ---- QR authorisation: a signed-in friend scans the requester's code and lets it online

    private Object createNetQr(Call c) {
        State.User u = auth(c);
        State.Qr qr = new State.Qr();
        qr.userid = u.userid;
        qr.ip = c.s("ip");
        String sessionid = State.token();
        mState.qrs.put(sessionid, qr);
        String text = "{\"from\":\"Altair\",\"for\":\"appAccreditNet\",\"sessionid\":\"" + sessionid + "\"}";
        return map("code", 1, "text", text, "sessionid", sessionid);
    }

    /** Waits up to 5 s for the friend; the app polls again when its own 1 s wait runs out. */
    private Object checkNetQr(Call c) {
        State.Qr qr = mState.qrs.get(c.s("sessionid"));
        if (qr == null) {
            return map("code", 0);
        }
        long end = System.currentTimeMillis() + 5000;
        try {
            while (!qr.authorised && System.currentTimeMillis() < end) {
                mState.wait(end - System.currentTimeMillis());
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return map("code", qr.authorised ? 1 : 0);
    }

    /** Who asks to be let online: a phone's QR session or a PC at the portal. */
    private Object infoNetQr(Call c) {
        auth(c);
        State.Qr qr = mState.qrs.get(c.s("sessionid"));
        State.PcSession pc = mState.pcSession(c.s("sessionid"));
        if (qr != null && !qr.authorised) {
            State.User asker = mState.user(qr.userid);
            return withUser(map("code", 1, "phone", asker.phone), asker, c.host);
        } else if (pc != null && pc.claimedBy == 0) {
            return map("code", 1, "nickname", pc.nickname, "phone", pc.phone, "headimg", "");
        }
        return map("code", 0);
    }

    private Object verifyNetQr(Call c) {
        State.User u = auth(c);
        State.Qr qr = mState.qrs.get(c.s("sessionid"));
        if (qr == null || qr.authorised || qr.userid == u.userid) {
            return map("code", 0);
        }
        qr.authorised = true;
        mState.qrAuthorised.add(qr.userid);
        mState.online.put(qr.userid, qr.ip);
        mState.notifyAll();
        return map("code", 1);
    }

    /** A PC waiting at the portal goes online on this user's account (self) or by this user's leave (other). */
    private Object pcNetQr(Call c) {
        State.User u = auth(c);
        State.PcSession pc = mState.pcSession(c.s("sessionid"));
        if (pc == null || pc.claimedBy != 0) {
            return map("code", 0);
        }
        pc.claimedBy = u.userid;
        return map("code", 1);
    }
}
