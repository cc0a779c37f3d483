package server;

import static server.StubServer.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in server, not the real one: the user-info server (/wifi/Chat, uploads) and the IM server
 * (/altair_chat: conversation lists, friends, groups), answering with the fields the IM code reads.
 */
class Im {

    private final State mState;

    Im(State state) {
        mState = state;
    }

    /** Null: no such path. */
    Object handle(String path, StubServer.Req r) {
        String what = path.substring(path.lastIndexOf('/', path.lastIndexOf('/') - 1) + 1);
        switch (what) {
            case "Chat/userinfo_getUserinfo.action": return userinfo(r);
            case "Chat/userinfo_enrollChat.action": return enrollChat(r);
            case "Chat/userinfo_seekUserinfo.action": return seekUserinfo(r);
            case "Log/userlog_uploadLog.action": return uploadLog(r);
            case "userCenter/mycenter_uploadHead.action": return uploadHead(r);
            case "chatlist/togetchatlist.do": return chatList(r);
            case "chatlist/toinschatlist.do": return addChat(r);
            case "chatlist/delchatlist.do": return deleteChat(r);
            case "chatlist/searchrelation.do": return relation(r);
            case "chat/tofriendlist.do": return friendList(r);
            case "chat/tofriend.do": return askFriend(r);
            case "chat/toselInfo.do": return friendRequests(r);
            case "chat/toagree.do": return agreeFriend(r);
            case "chat/todelete.do": return deleteFriend(r);
            default: return path.contains("/altair_chat/groupapi/") ? group(what.substring(9), r) : null;
        }
    }

    private Object group(String what, StubServer.Req r) {
        switch (what) {
            case "selgroupinfo.do": return groupInfo(r);
            case "ismember.do": return isMember(r);
            case "usergroupinfo.do": return callCard(r);
            case "selOneinfo.do": return oneInfo(r);
            case "updategroupname.do": return updateCallCard(r);
            case "kick.do": return kick(r);
            case "outgroup.do": return leave(r);
            case "dissolve.do": return dissolve(r);
            case "setmanage.do": return setManager(r, true);
            case "cancelmanage.do": return setManager(r, false);
            case "uploadphoto.do": return uploadPhoto(r);
            case "changgroupinfo.do": return changeGroup(r);
            case "invitation.do": return invite(r);
            case "applygroup.do": return apply(r);
            case "agreetogroup.do": return answerInvite(r, true);
            case "notagreetogroup.do": return answerInvite(r, false);
            case "allowtogroup.do": return allow(r);
            case "allgroupnotice.do": return notices(r);
            case "searchgroup.do": return searchGroup(r);
            case "grouplist.do": return groupList(r);
            default: return null;
        }
    }

    private static int id(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Map<String, Object> userinfo(State.User u, String host) {
        return map("userid", u.userid, "nickname", u.nickname, "headurl", State.url(host, u.headimg));
    }

    // ---- user-info server

    private Object userinfo(StubServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (String ids : r.all("userids")) {
            for (String id : ids.split(",")) {
                State.User u = mState.user(id);
                if (u != null) {
                    list.add(userinfo(u, r.host));
                }
            }
        }
        // No ids asked: an empty success; ids asked and none known: code 0.
        return map("code", list.isEmpty() && !r.all("userids").isEmpty() ? 0 : 1, "userinfo", list);
    }

    /** Registers the user with the IM service: a fresh chatToken that /rong/connect accepts. */
    private Object enrollChat(StubServer.Req r) {
        State.User u = mState.user(r.get("userid"));
        if (u == null) {
            return map("code", 0);
        }
        u.chatToken = State.token();
        return map("code", 1, "chatToken", u.chatToken);
    }

    /** A user by id, phone or niuNum. */
    private Object seekUserinfo(StubServer.Req r) {
        String seek = r.get("keyword").trim();
        List<Object> list = new ArrayList<>();
        for (State.User u : mState.users) {
            if (seek.equals(String.valueOf(u.userid)) || seek.equals(u.phone) || seek.equals(String.valueOf(u.niuNum))) {
                list.add(userinfo(u, r.host));
            }
        }
        return map("code", list.isEmpty() ? 0 : 1, "userinfo", list);
    }

    private Object uploadLog(StubServer.Req r) {
        if (r.files.isEmpty()) {
            return map("code", 0);
        }
        for (Map.Entry<String, byte[]> file : r.files.entrySet()) {
            mState.feedback.add("log " + r.fileNames.get(file.getKey()) + " " + file.getValue().length + " bytes");
        }
        return map("code", 1);
    }

    private String store(StubServer.Req r, String prefix) {
        Map.Entry<String, byte[]> file = r.files.entrySet().iterator().next();
        String fileName = r.fileNames.get(file.getKey());
        String name = prefix + mState.nextId++ + (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".png");
        mState.uploads.put(name, file.getValue());
        return name;
    }

    private Object uploadHead(StubServer.Req r) {
        State.User u = mState.user(r.get("userid"));
        if (u == null || r.files.isEmpty()) {
            return map("code", 0);
        }
        if (!r.get("token").equals(u.token)) {
            return map("code", -2);
        }
        u.headimg = store(r, "head" + u.userid + "_");
        String url = State.url(r.host, u.headimg);
        return map("code", 1, "headurl", url, "headimg", url);
    }

    // ---- conversation list (server types: 1 private, 2 group, 3 group notices)

    private Object chatList(StubServer.Req r) {
        int userid = id(r.get("userid"));
        List<State.Conversation> mine = new ArrayList<>();
        for (State.Conversation c : mState.conversations) {
            if (c.userid == userid && (c.type != 2 || mState.group(String.valueOf(c.chatid)) != null)) {
                mine.add(c);
            }
        }
        if (mine.isEmpty()) {
            return map("code", 0, "msg", "暂无会话");
        }
        Collections.sort(mine, new Comparator<State.Conversation>() {
            @Override
            public int compare(State.Conversation a, State.Conversation b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<Object> list = new ArrayList<>();
        for (State.Conversation c : mine) {
            Map<String, Object> row = map("type", c.type, "chatid", c.chatid, "create_time", c.time);
            if (c.type == 2) {
                State.Group g = mState.group(String.valueOf(c.chatid));
                row.put("group_name", g.name);
                row.put("group_head", State.url(r.host, g.head));
            }
            list.add(row);
        }
        return map("code", 1, "list", list);
    }

    private Object addChat(StubServer.Req r) {
        State.User u = mState.user(r.get("userid"));
        boolean group = !r.get("groupid").isEmpty();
        int chatid = id(group ? r.get("groupid") : r.get("chatid"));
        if (u == null || chatid < 0) {
            return map("code", 0, "msg", "参数错误");
        }
        // A group notice's row is posted with its sender as chatid, as a private chat is.
        mState.touchConversation(u.userid, group ? 2 : mState.noticeEchoes.remove(u.userid + ":" + chatid) ? 3 : 1, chatid);
        return map("code", 1, "msg", "ok");
    }

    private Object deleteChat(StubServer.Req r) {
        int userid = id(r.get("userid"));
        boolean done = r.get("groupid").isEmpty()
                ? mState.removeConversation(userid, 1, id(r.get("chatid"))) || mState.removeConversation(userid, 3, id(r.get("chatid")))
                : mState.removeConversation(userid, 2, id(r.get("groupid")));
        return map("code", done ? 1 : 0, "msg", done ? "已删除" : "没有这个会话");
    }

    // ---- friends

    /** Code 0: friends; 1: not friends (as JudgeFriend and UserInfoUtil read it). */
    private Object relation(StubServer.Req r) {
        return map("code", mState.friend(id(r.get("userid")), id(r.get("searchid"))) != null ? 0 : 1);
    }

    private Object friendList(StubServer.Req r) {
        State.User u = mState.user(r.get("userid"));
        if (u == null) {
            return map("code", 0);
        }
        List<String> list = new ArrayList<>();
        for (State.Friend f : mState.friends) {
            if (f.userid == u.userid) {
                list.add(String.valueOf(f.friendid));
            }
        }
        return map("code", 1, "list", list);
    }

    private Object askFriend(StubServer.Req r) {
        State.User from = mState.user(r.get("userid")), to = mState.user(r.get("friendid"));
        if (from == null || to == null || from == to) {
            return map("code", 0, "msg", "请求失败");
        }
        if (mState.friend(from.userid, to.userid) != null) {
            return map("code", 2, "msg", "已经是好友");
        }
        for (State.FriendRequest q : mState.friendRequests) {
            if (q.from == from.userid && q.to == to.userid && q.status == 0) {
                return map("code", 1, "msg", "已发送");
            }
        }
        State.FriendRequest q = new State.FriendRequest();
        q.from = from.userid;
        q.to = to.userid;
        mState.friendRequests.add(q);
        mState.deliver(to.userid, "system", from.userid, from.userid, "contact", "Request", from.nickname);
        return map("code", 1, "msg", "已发送");
    }

    /** Ids of those who asked this user to be friends and wait for an answer. */
    private Object friendRequests(StubServer.Req r) {
        int userid = id(r.get("userid"));
        List<String> list = new ArrayList<>();
        for (State.FriendRequest q : mState.friendRequests) {
            if (q.to == userid && q.status == 0 && !list.contains(String.valueOf(q.from))) {
                list.add(String.valueOf(q.from));
            }
        }
        return map("code", 1, "list", list);
    }

    private Object agreeFriend(StubServer.Req r) {
        int userid = id(r.get("userid")), friendid = id(r.get("friendid"));
        for (State.FriendRequest q : mState.friendRequests) {
            if (q.from == friendid && q.to == userid && q.status == 0) {
                q.status = 1;
                mState.addFriend(userid, friendid);
                mState.deliver(friendid, "system", userid, userid, "contact", "Agree", "");
                return map("code", 1, "msg", "已添加");
            }
        }
        return map("code", 0, "msg", "没有这个好友申请");
    }

    private Object deleteFriend(StubServer.Req r) {
        int userid = id(r.get("userid")), friendid = id(r.get("friendid"));
        State.Friend f = mState.friend(userid, friendid);
        if (f == null) {
            return map("code", 0, "msg", "不是好友");
        }
        mState.friends.remove(f);
        mState.friends.remove(mState.friend(friendid, userid));
        mState.removeConversation(userid, 1, friendid);
        return map("code", 1, "msg", "已删除");
    }

    // ---- groups (member types: 3 owner, 2 manager, 1 member)

    private Object groupInfo(StubServer.Req r) {
        State.Group g = mState.group(r.get("number"));
        if (g == null) {
            return map("code", 0, "msg", "群不存在");
        }
        List<Object> managers = new ArrayList<>(), members = new ArrayList<>();
        for (Integer userid : State.everyone(g)) {
            int role = State.role(g, userid);
            String card = g.cards.containsKey(String.valueOf(userid)) ? g.cards.get(String.valueOf(userid)) : "";
            (role == 1 ? members : managers).add(map("type", role, "group_member_id", userid, "group_userid_name", card));
        }
        return map("code", 1, "group", groupRow(g, r.host), "managelist", managers, "memberlist", members);
    }

    private Map<String, Object> groupRow(State.Group g, String host) {
        return map("id", g.id, "group_name", g.name, "group_head", State.url(host, g.head),
                "group_number", String.valueOf(g.id), "create_time", g.created,
                "group_description", g.description, "member_num", State.everyone(g).size());
    }

    /** 1 member; -1 not (or no longer) in the group. */
    private Object isMember(StubServer.Req r) {
        State.Group g = mState.group(r.get("groupid"));
        if (r.get("userid").isEmpty()) {
            return map("code", 0, "msg", "参数错误");
        }
        return map("code", g != null && State.role(g, id(r.get("userid"))) > 0 ? 1 : -1);
    }

    private Object callCard(StubServer.Req r) {
        State.Group g = mState.group(r.get("number"));
        int userid = id(r.get("userid"));
        if (g == null || State.role(g, userid) == 0) {
            return map("code", 0, "list", new ArrayList<>());
        }
        String card = g.cards.get(String.valueOf(userid));
        return map("code", 1, "list", Collections.singletonList(map("type", State.role(g, userid),
                "group_member_id", userid, "group_userid_name", card == null ? "" : card)));
    }

    /** 2 oneself (groupname: own card); 1 a friend (friend_name: remark); -1 no friend (groupname: card). */
    private Object oneInfo(StubServer.Req r) {
        State.Group g = mState.group(r.get("groupid"));
        int userid = id(r.get("userid")), searchid = id(r.get("searchid"));
        if (g == null) {
            return map("code", 0);
        }
        String card = g.cards.containsKey(String.valueOf(searchid)) ? g.cards.get(String.valueOf(searchid)) : "";
        if (userid == searchid) {
            return map("code", 2, "groupname", card);
        }
        State.Friend f = mState.friend(userid, searchid);
        return f != null ? map("code", 1, "friend_name", f.remark) : map("code", -1, "groupname", card);
    }

    private Object updateCallCard(StubServer.Req r) {
        State.Group g = mState.group(r.get("number"));
        int userid = id(r.get("userid")), target = id(r.get("updateid"));
        if (g == null || State.role(g, target) == 0 || userid != target && State.role(g, userid) < 2) {
            return map("code", 0, "msg", "修改失败");
        }
        g.cards.put(String.valueOf(target), r.get("groupname").trim());
        return map("code", 1, "msg", "修改成功");
    }

    private Object kick(StubServer.Req r) {
        State.Group g = mState.group(r.get("groupnumber"));
        int userid = id(r.get("userid"));
        if (g == null) {
            return map("code", 0, "msg", "群不存在");
        }
        int role = State.role(g, userid);
        if (role < 2) {
            return map("code", -1, "msg", "只有群主和管理员可以移除成员");
        }
        int kicked = 0;
        for (String s : r.get("kicked").split(",")) {
            int target = id(s), targetRole = State.role(g, target);
            if (targetRole == 1 || targetRole == 2 && role == 3) {
                State.leave(g, target);
                kicked++;
            }
        }
        return kicked == 0 ? map("code", 2, "msg", "不能移除这些成员") : map("code", 1, "msg", "已移除" + kicked + "人");
    }

    private Object leave(StubServer.Req r) {
        State.Group g = mState.group(r.get("groupnumber"));
        int userid = id(r.get("userid"));
        if (g == null || State.role(g, userid) == 0) {
            return map("code", 0, "msg", "不在群中");
        }
        if (g.owner == userid) {
            return map("code", -1, "msg", "群主请先解散群");
        }
        State.leave(g, userid);
        mState.removeConversation(userid, 2, g.id);
        return map("code", 1, "msg", "已退出群");
    }

    private Object dissolve(StubServer.Req r) {
        State.Group g = mState.group(r.get("groupnumber"));
        if (g == null) {
            return map("code", 0, "msg", "群不存在");
        }
        if (g.owner != id(r.get("userid"))) {
            return map("code", -1, "msg", "只有群主可以解散群");
        }
        mState.groups.remove(g);
        for (Integer userid : State.everyone(g)) {
            mState.removeConversation(userid, 2, g.id);
        }
        return map("code", 1, "msg", "群已解散");
    }

    /** Owner only; at most 3 managers. */
    private Object setManager(StubServer.Req r, boolean set) {
        State.Group g = mState.group(r.get("number"));
        int target = id(r.get("setuserid"));
        if (g == null) {
            return map("code", 0, "msg", "群不存在");
        }
        if (g.owner != id(r.get("userid"))) {
            return map("code", -1, "msg", "只有群主可以设置管理员");
        }
        int role = State.role(g, target);
        if (role == 0) {
            return map("code", -2, "msg", "该用户不在群中");
        }
        if (set ? role != 1 : role != 2) {
            return map("code", 2, "msg", set ? "已经是管理员" : "不是管理员");
        }
        if (set && g.managers.size() >= 3) {
            return map("code", -2, "msg", "管理员最多3人");
        }
        // the member keeps the card
        g.managers.remove(Integer.valueOf(target));
        g.members.remove(Integer.valueOf(target));
        (set ? g.managers : g.members).add(target);
        return map("code", 1, "msg", set ? "已设为管理员" : "已取消管理员");
    }

    private Object uploadPhoto(StubServer.Req r) {
        if (r.files.isEmpty() || mState.user(r.get("userid")) == null) {
            return map("code", 0, "msg", "上传失败");
        }
        return map("code", 1, "path", State.url(r.host, store(r, "group_")));
    }

    /** Owner or manager: head (a path from uploadphoto.do), name and introduction, as given. */
    private Object changeGroup(StubServer.Req r) {
        State.Group g = mState.group(r.get("groupnumber"));
        if (g == null || State.role(g, id(r.get("userid"))) < 2) {
            return map("code", 0, "msg", "没有权限");
        }
        String head = r.get("grouphead");
        if (!head.isEmpty()) {
            g.head = head.contains("/pic/") ? head.substring(head.lastIndexOf("/pic/") + 5) : head;
        }
        if (!r.get("groupname").isEmpty()) {
            g.name = r.get("groupname");
        }
        if (r.form.containsKey("groupdescription")) {
            g.description = r.get("groupdescription");
        }
        return map("code", 1, "msg", "修改成功");
    }

    /** Invites users (comma-separated) into a group: each gets a notice to accept (status 1). */
    private Object invite(StubServer.Req r) {
        State.Group g = mState.group(r.get("groupnumber"));
        int userid = id(r.get("userid"));
        if (g == null || State.role(g, userid) == 0) {
            return map("code", 0, "msg", "邀请失败");
        }
        int invited = 0;
        for (String s : r.get("invited").split(",")) {
            State.User u = mState.user(s);
            if (u != null && State.role(g, u.userid) == 0) {
                mState.notice(u.userid, g, 1, userid);
                invited++;
            }
        }
        return invited == 0 ? map("code", 2, "msg", "已经在群中") : map("code", 1, "msg", "已邀请" + invited + "人");
    }

    /** Asks to join: the owner and managers each get a notice to approve (status 4). */
    private Object apply(StubServer.Req r) {
        State.Group g = mState.group(r.get("groupnumber"));
        State.User u = mState.user(r.get("userid"));
        if (g == null || u == null) {
            return map("code", 0, "msg", "申请失败");
        }
        if (State.role(g, u.userid) > 0) {
            return map("code", 2, "msg", "已经在群中");
        }
        List<Integer> approvers = new ArrayList<>(g.managers);
        approvers.add(0, g.owner);
        for (Integer approver : approvers) {
            mState.notice(approver, g, 4, u.userid);
        }
        return map("code", 1, "msg", "申请已发送");
    }

    /** Accepts (status 2, joins) or refuses (status 3) an invitation to this user. */
    private Object answerInvite(StubServer.Req r, boolean agree) {
        State.Group g = mState.group(r.get("groupnumber"));
        int userid = id(r.get("userid"));
        for (State.Notice n : mState.notices) {
            if (g != null && n.userid == userid && n.groupid == g.id && n.status == 1) {
                n.status = agree ? 2 : 3;
                if (!agree) {
                    return map("code", 1, "msg", "已拒绝");
                }
                if (State.role(g, userid) > 0) {
                    return map("code", 2, "msg", "已经在群中");
                }
                g.members.add(userid);
                mState.touchConversation(userid, 2, g.id);
                return map("code", 1, "msg", "已加入");
            }
        }
        return map("code", 0, "msg", "没有这个邀请");
    }

    /** An owner or manager lets the applicant in (status 5 on every approver's notice). */
    private Object allow(StubServer.Req r) {
        State.Group g = mState.group(r.get("groupnumber"));
        int userid = id(r.get("userid")), applicant = id(r.get("send_userid"));
        if (g == null || State.role(g, userid) < 2) {
            return map("code", 0, "msg", "没有权限");
        }
        boolean asked = false;
        for (State.Notice n : mState.notices) {
            if (n.groupid == g.id && n.send_userid == applicant && n.status == 4) {
                n.status = 5;
                asked = true;
            }
        }
        if (!asked) {
            return map("code", 0, "msg", "没有这个申请");
        }
        if (State.role(g, applicant) > 0) {
            return map("code", 2, "msg", "已经在群中");
        }
        g.members.add(applicant);
        mState.touchConversation(applicant, 2, g.id);
        return map("code", 1, "msg", "已同意");
    }

    private Object notices(StubServer.Req r) {
        int userid = id(r.get("userid"));
        List<Object> list = new ArrayList<>();
        for (State.Notice n : mState.notices) {
            State.Group g = mState.group(String.valueOf(n.groupid));
            if (n.userid == userid && g != null) {
                list.add(map("group_member", g.id, "groupname", g.name, "grouphead", State.url(r.host, g.head),
                        "status", n.status, "send_userid", n.send_userid));
            }
        }
        return map("code", 1, "msg", "", "list", list);
    }

    /** Groups by number or by a part of the name. */
    private Object searchGroup(StubServer.Req r) {
        String seek = r.get("keyword").trim();
        List<Object> list = new ArrayList<>();
        for (State.Group g : mState.groups) {
            if (!seek.isEmpty() && (seek.equals(String.valueOf(g.id)) || g.name.contains(seek))) {
                list.add(groupRow(g, r.host));
            }
        }
        return map("code", list.isEmpty() ? 0 : 1, "msg", list.isEmpty() ? "没有找到群" : "", "list", list);
    }

    /** This user's groups; type 0 created, 1 managed, 2 joined (GroupUtil.analyzeGroupType). */
    private Object groupList(StubServer.Req r) {
        int userid = id(r.get("userid"));
        List<Object> list = new ArrayList<>();
        for (State.Group g : mState.groups) {
            int role = State.role(g, userid);
            if (role > 0) {
                Map<String, Object> row = groupRow(g, r.host);
                row.put("type", 3 - role);
                list.add(row);
            }
        }
        return map("code", 1, "msg", "", "list", list);
    }
}
