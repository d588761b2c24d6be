// Stands in for the app's server: accounts (SMS codes, sign-in, tokens, profile, phone, password, third-party sign-in),
// follows, author pages and feedback.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import stubserver.Db.Message;
import stubserver.Db.Topic;
import stubserver.Db.User;
import stubserver.StubServer.Body;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

class AccountApi {
    private final StubServer s;
    private final Db db;
    private final Random mRandom = new Random();

    AccountApi(StubServer server) {
        s = server;
        db = server.db;
    }

    void register() {
        s.on("/sms/get_code", this::getCode);
        s.on("/sms/verification_code", r -> {
            checkCode(r.has("phone") ? r.p("phone") : r.p("email"), r.p("phone_code"));
            return null;
        });
        s.on("/user/login", this::login);
        s.on("/user/logout", r -> {
            s.tokens.remove(r.p("token"));
            return null;
        });
        s.on("/user/check_token", r -> db.userJson(r.me(), r.me()));
        s.on("/user/check_nickname", r -> {
            if (Db.find(db.users, u -> u.nickname.equals(r.p("nickname")) && u != r.user) != null) {
                throw new Fail(4203);
            }
            return null;
        });
        s.on("/user/change_user_info", this::changeInfo);
        s.on("/user/set_pass", r -> {
            if (r.me().password != null) {
                throw new Fail(4206);
            }
            r.me().password = r.p("pass");
            return null;
        });
        s.on("/user/change_pass", r -> {
            if (!r.p("old_pass").equals(r.me().password)) {
                throw new Fail(4208);
            }
            if (r.p("pass").isEmpty() || !r.p("pass").equals(r.p("pass_verify"))) {
                throw new Fail(4006);
            }
            r.me().password = r.p("pass");
            return null;
        });
        s.on("/user/reset_pass", r -> {
            String key = r.has("phone") ? r.p("phone") : r.p("email");
            checkCode(key, r.p("phone_code"));
            User u = byPhoneOrEmail(key);
            if (u == null) {
                throw new Fail(4004);
            }
            if (r.p("password").isEmpty()) {
                throw new Fail(4006);
            }
            u.password = r.p("password");
            return null;
        });
        s.on("/user/check_phone", this::checkPhone);
        s.on("/user/change_phone", r -> {
            User me = r.me();
            checkCode(r.p("new_phone"), r.p("phone_code"));
            User other = byPhoneOrEmail(r.p("new_phone"));
            if (other != null && other != me) {
                throw new Fail(4202);
            }
            me.phone = r.p("new_phone");
            return null;
        });
        s.on("/user/follow", this::follow);
        s.on("/user/qiniu_token", r -> Db.m("token", StubServer.sha256(r.me().id + ":" + r.p("file_name"))));
        s.on("/user/login_third", this::loginThird);
        s.on("/user/check_phone_is", r -> {
            User u = byThird(r.p("platform_id"), r.p("union_id"));
            return Db.m("phone_status", u != null && !empty(u.phone) ? 1 : 2);
        });
        s.on("/user/hx_guest", r -> Db.m("user", "guest" + db.next()));
        s.on("/user/author_info", this::authorInfo);
        s.on("/user/follow_list", r -> {
            User of = r.has("author_id") ? db.user(r.i("author_id")) : r.me();
            if (of == null) {
                throw new Fail(4004);
            }
            List<Integer> ids = new ArrayList<>(of.follows);
            return Db.map(Db.after(ids, id -> id, r.p("last_id"), 10), id -> {
                Map<String, Object> j = db.userJson(db.user(id), r.user);
                j.put("follow_count", db.fans(db.user(id)));
                return j;
            });
        });
        s.on("/pw_info_check", r -> Db.m("is_data_ok",
                empty(r.me().nickname) || empty(r.me().photo) || empty(r.me().sign) ? 0 : 1));
        s.on("GET /feedback/feedlist", this::topics);
        s.on("POST /feedback/feedlist", this::newTopic);
        s.on("/feedback/feed", this::newTopic);
        s.on("/feedback/msglist", this::messages);
        s.on("/feedback/msg", r -> {
            Topic t = myTopic(r);
            return Db.m("message_id", addMessage(t, r.me().id, r.p("content"), r.p("attachment")).id);
        });
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private User byPhoneOrEmail(String key) {
        return empty(key) ? null : Db.find(db.users, u -> key.equals(u.phone) || key.equals(u.email));
    }

    private User byThird(String platform, String union) {
        return Db.find(db.users, u -> Db.find(u.third,
                t -> platform.equals(t.get("platform_id")) && union.equals(t.get("union_id"))) != null);
    }

    private Object getCode(Req r) {
        String key = r.has("phone") ? r.p("phone") : r.p("email");
        if (!key.matches("1\\d{10}") && !key.matches("[^@\\s]+@[^@\\s]+")) {
            throw new Fail(4101);
        }
        String code = String.format("%06d", mRandom.nextInt(1000000));
        s.smsCodes.put(key, code);
        System.out.println("[stub server] SMS code for " + key + ": " + code);
        return null;
    }

    private void checkCode(String key, String code) {
        String made = s.smsCodes.get(key);
        if (made == null) {
            throw new Fail(4106);
        }
        if (!made.equals(code)) {
            throw new Fail(4107);
        }
    }

    private User newUser(String phone, String nickname, String photo) {
        User u = new User();
        u.id = db.next();
        u.phone = phone;
        u.nickname = !empty(nickname) ? nickname : "用户" + (phone == null ? u.id : phone.substring(phone.length() - 4));
        u.photo = photo == null ? "" : photo;
        u.sign = "";
        db.users.add(u);
        return u;
    }

    /** Password (by phone or e-mail) or SMS code; a code sign-in with a new phone makes an account. */
    private Object login(Req r) {
        User u;
        if (r.has("phone_code")) {
            checkCode(r.p("phone"), r.p("phone_code"));
            u = byPhoneOrEmail(r.p("phone"));
            u = u != null ? u : newUser(r.p("phone"), null, null);
        } else {
            u = byPhoneOrEmail(r.has("phone") ? r.p("phone") : r.p("email"));
            if (u == null || u.password == null || !u.password.equals(r.p("pass"))) {
                throw new Fail(4200);
            }
        }
        return new Body(db.userJson(u, u), "token", s.tokenFor(u));
    }

    private Object loginThird(Req r) {
        User u = byThird(r.p("platform_id"), r.p("union_id"));
        if (r.has("phone")) {
            checkCode(r.p("phone"), r.p("phone_code"));
            User owner = byPhoneOrEmail(r.p("phone"));
            if (u != null && owner != null && owner != u) {
                throw new Fail(4202);
            }
            u = u != null ? u : owner;
        }
        if (u == null) {
            u = newUser(null, r.p("nickname"), r.p("photo"));
        }
        if (r.has("phone") && empty(u.phone)) {
            u.phone = r.p("phone");
        }
        if (byThird(r.p("platform_id"), r.p("union_id")) == null) {
            u.third.add(Db.m("platform_id", r.p("platform_id"), "union_id", r.p("union_id"), "third_id", r.p("third_id")));
        }
        return new Body(db.userJson(u, u), "token", s.tokenFor(u));
    }

    private Object changeInfo(Req r) {
        User me = r.me();
        if (r.has("nickname")) {
            if (Db.find(db.users, u -> u.nickname.equals(r.p("nickname")) && u != me) != null) {
                throw new Fail(4203);
            }
            me.nickname = r.p("nickname");
        }
        if (r.params.containsKey("sign")) {
            me.sign = r.p("sign");
        }
        if (r.has("photo")) {
            me.photo = r.p("photo");
        }
        return null;
    }

    /** Signed in: the phone must be the user's own (4205). Otherwise: it must belong to an account (4004). */
    private Object checkPhone(Req r) {
        if (r.user != null) {
            if (!r.p("phone").equals(r.user.phone)) {
                throw new Fail(4205);
            }
        } else if (byPhoneOrEmail(r.p("phone")) == null) {
            throw new Fail(4004);
        }
        return null;
    }

    /** is_follow "1" follows, any other value unfollows; the user is named by id, or by a post's author. */
    private Object follow(Req r) {
        User me = r.me();
        int id = r.has("id") ? r.i("id") : db.authorOf(r.i("post_id"));
        if (db.user(id) == null || id == me.id) {
            throw new Fail(4004);
        }
        me.follows.remove((Integer) id);
        if ("1".equals(r.p("is_follow"))) {
            me.follows.add(0, id);
        }
        return null;
    }

    private Object authorInfo(Req r) {
        User u = db.user(r.i("id"));
        if (u == null) {
            throw new Fail(4004);
        }
        List<Db.Article> hot = Db.filter(db.articles, a -> a.author == u.id);
        hot.sort(Comparator.comparingInt((Db.Article a) -> -a.oks.size()).thenComparingLong(a -> -a.time));
        Map<String, Object> j = db.userJson(u, r.user);
        j.put("hot_article", Db.map(Db.page(hot, 0, 0, 6), a -> Db.m("id", a.id, "title", a.title, "image", a.image,
                "time", a.time, "type", a.home_type, "tag", db.tagsJson(a))));
        return j;
    }

    private Map<String, Object> topicJson(Topic t) {
        List<Message> staff = Db.filter(db.messages, m -> m.topic == t.id && m.user == 0);
        User u = db.user(t.user);
        return Db.m("id", t.id, "topic_id", t.id, "time", t.time, "status", staff.isEmpty() ? 0 : 1, "type", t.type,
                "unread_count", Db.filter(staff, m -> m.id > t.read).size(), "is_replay", staff.isEmpty() ? 0 : 1,
                "title", t.content.length() > 30 ? t.content.substring(0, 30) : t.content, "content", t.content,
                "user", Db.m("id", u.id, "nickname", u.nickname, "photo", u.photo, "phone", t.phone, "type", 1),
                "attachments", t.attachments);
    }

    private Object topics(Req r) {
        User me = r.me();
        List<Topic> mine = Db.filter(db.topics, t -> t.user == me.id);
        mine.sort(Comparator.comparingLong((Topic t) -> -t.time).thenComparingInt(t -> -t.id));
        return Db.m("topics", Db.map(Db.after(mine, t -> t.id, r.p("last_id"), 10), this::topicJson), "count", mine.size());
    }

    private Object newTopic(Req r) {
        User me = r.me();
        if (r.p("content").trim().isEmpty()) {
            throw new Fail(4006);
        }
        Topic t = new Topic();
        t.id = db.next();
        t.user = me.id;
        t.type = r.i("type");
        t.content = r.p("content");
        t.phone = r.has("phone") ? r.p("phone") : me.phone;
        t.time = Db.now();
        db.topics.add(t);
        t.attachments = addMessage(t, me.id, t.content, r.p("attachment")).attachments;
        return Db.m("topic_id", t.id);
    }

    @SuppressWarnings("unchecked")
    private Message addMessage(Topic t, int user, String content, String attachment) {
        Message m = new Message();
        m.id = db.next();
        m.topic = t.id;
        m.user = user;
        m.content = content;
        m.time = Db.now();
        if (!empty(attachment)) {
            for (Object a : new Gson().fromJson(new JsonParser().parse(attachment), List.class)) {
                m.attachments.add(Db.m("id", db.next(), "message_id", m.id, "time", m.time, "status", 1,
                        "url", ((Map<String, Object>) a).get("url"), "type", ((Map<String, Object>) a).get("type")));
            }
        }
        db.messages.add(m);
        return m;
    }

    private Topic myTopic(Req r) {
        User me = r.me();
        Topic t = Db.find(db.topics, x -> x.id == r.i("topic_id") && x.user == me.id);
        if (t == null) {
            throw new Fail(4006);
        }
        return t;
    }

    /** A topic's messages, oldest first; reading them marks the staff replies read. */
    private Object messages(Req r) {
        Topic t = myTopic(r);
        List<Message> all = Db.filter(db.messages, m -> m.topic == t.id);
        List<Message> page = Db.after(all, m -> m.id, r.p("last_id"), r.i("limit") > 0 ? r.i("limit") : 30);
        t.read = all.stream().filter(m -> m.user == 0).mapToInt(m -> m.id).max().orElse(t.read);
        return Db.m("messages", Db.map(page, m -> {
            User u = db.user(m.user);
            Object who = m.user == 0 ? db.staff
                    : Db.m("id", u.id, "nickname", u.nickname, "photo", u.photo, "type", 1);
            return Db.m("id", m.id, "topic_id", t.id, "time", m.time, "type", m.user == 0 ? 2 : 1, "user", who,
                    "content", m.content, "attachments", m.attachments);
        }), "count", all.size());
    }
}
