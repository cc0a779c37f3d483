package server;

import static server.StubServer.map;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the IM cloud, not the real one: what the IM SDK stand-in (io.rong.imlib.RongIMClient)
 * asks under /rong/. connect opens a connection for a chat token the user-info server issued (the
 * user's older connection is then kicked by this one); poll hands the connection what was delivered
 * to its user (State.deliver: messages other users sent, notices their actions imply); send delivers a
 * text to the other user of a private chat or to every other member of a group.
 */
class Cloud {

    private final State mState;

    Cloud(State state) {
        mState = state;
    }

    /** Null: no such path. */
    Object handle(String what, StubServer.Req r) {
        switch (what) {
            case "connect":
                State.User u = mState.userByChatToken(r.get("token"));
                return u == null ? map("code", 0) : map("code", 1, "userId", String.valueOf(u.userid), "connection", open(u.userid));
            case "poll": return poll(r.get("connection"));
            case "send": return send(r);
            default: return null;
        }
    }

    /** A new connection of this user; the one it had before is kicked at its next poll. */
    String open(int userid) {
        String connection = State.token();
        mState.rongClients.put(connection, userid);
        mState.rongCurrent.put(userid, connection);
        return connection;
    }

    /** The connection's user, or null when it is unknown or no longer the user's newest. */
    private Integer user(String connection) {
        Integer userid = mState.rongClients.get(connection);
        return userid != null && connection.equals(mState.rongCurrent.get(userid)) ? userid : null;
    }

    /** 1 with what waits for the user; -1 kicked by another client; 0 no such connection. */
    private Object poll(String connection) {
        Integer userid = user(connection);
        if (userid == null) {
            return map("code", mState.rongClients.containsKey(connection) ? -1 : 0);
        }
        List<Map<String, Object>> inbox = mState.inbox.remove(userid);
        for (Map<String, Object> m : inbox == null ? new ArrayList<Map<String, Object>>() : inbox) {
            if ("group".equals(m.get("kind"))) {
                mState.noticeEchoes.add(userid + ":" + m.get("targetId"));
            }
        }
        return map("code", 1, "messages", inbox == null ? new ArrayList<>() : inbox);
    }

    private Object send(StubServer.Req r) {
        Integer from = user(r.get("connection"));
        String target = r.get("targetId"), text = r.get("text");
        if (from == null) {
            return map("code", 0);
        }
        if ("group".equals(r.get("type"))) {
            State.Group g = mState.group(target);
            if (g == null || State.role(g, from) == 0) {
                return map("code", 0);
            }
            for (Integer member : State.everyone(g)) {
                if (!member.equals(from)) {
                    mState.deliver(member, "group", g.id, from, "text", "", text);
                }
            }
        } else if (mState.user(target) != null) {
            mState.deliver(mState.user(target).userid, "private", from, from, "text", "", text);
        } else {
            return map("code", 0);
        }
        return map("code", 1);
    }
}
