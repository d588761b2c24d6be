// Stands in for the app's server: articles, feeds, tags, wires, search, comments, likes, collections, messages,
// reports, the launch ad and the live chat's bullets.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.Db.Article;
import stubserver.Db.Comment;
import stubserver.Db.User;
import stubserver.StubServer.Body;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

class NewsApi {
    private static final Comparator<Article> NEWEST = Comparator.comparingLong((Article a) -> -a.time)
            .thenComparingInt(a -> -a.id);
    private static final Comparator<Comment> NEWEST_COMMENT = Comparator.comparingLong((Comment c) -> -c.time)
            .thenComparingInt(c -> -c.id);
    private final StubServer s;
    private final Db db;

    NewsApi(StubServer server) {
        s = server;
        db = server.db;
    }

    void register() {
        s.on("/tag/list", r -> {
            List<Integer> mine = r.user == null ? new ArrayList<>() : r.user.tags;
            return Db.m("hot_tags", Db.map(Db.filter(db.tags, t -> t.hot && !mine.contains(t.id)), this::tagJson),
                    "subscription_tags", Db.map(mine, id -> tagJson(db.tag(id))));
        });
        s.on("/tag/subscription", r -> {
            List<Integer> ids = new ArrayList<>();
            for (String id : r.p("id").split(",")) {
                if (id.matches("\\d+") && db.tag(Integer.parseInt(id)) != null) {
                    ids.add(Integer.parseInt(id));
                }
            }
            r.me().tags = ids;
            return null;
        });
        s.on("/article/subscribe_list", r -> {
            User me = r.me();
            return new Body(cards(sorted(a -> a.tags.stream().anyMatch(me.tags::contains)), r, r.p("last_id")));
        });
        s.on("/tag/article", r -> new Body(cards(sorted(a -> a.tags.contains(r.i("id"))), r, r.p("last_id"))));
        s.on("/user/recommend_author", this::recommendAuthors);
        s.on("/interfaces/Portalselect/hot_solr", r -> Db.map(db.hot_words, w -> Db.m("tags", w)));
        s.on("/interfaces/Portalselect/solr", this::search);
        s.on("/article/main_page", this::mainPage);
        s.on("/main_page", this::feedPage);
        s.on("/article/post", r -> db.postJson(article(r), r.user, false, true));
        s.on("/related_list", r -> {
            Article a = article(r);
            return posts(Db.page(sorted(o -> o.type > 0 && o.id != a.id && o.tags.stream().anyMatch(a.tags::contains)), 0, 0, 5), r, false);
        });
        // these two lists carry each post's content: the wire page shows the next wires, the no-ping feed its posts whole
        s.on("/post_list", r -> Db.map(Db.after(sorted(a -> a.type > 0 && (!r.has("type") || a.type == r.i("type"))
                && a.time >= r.i("day_start")), a -> a.id, r.p("last_post_id"), 10), a -> db.postJson(a, r.user, false, true)));
        s.on("/user/author_article_list", r -> Db.map(Db.after(sorted(a -> a.type > 0 && (!r.has("type") || a.type == r.i("type"))
                && (!r.has("user_id") || a.author == r.i("user_id"))), a -> a.id, r.p("last_post_id"), 10),
                a -> db.postJson(a, r.user, r.has("user_id"), true)));
        s.on("/wire_list", this::wires);
        s.on("/use_info", r -> {
            r.me();
            db.use_infos.add(new java.util.TreeMap<>(r.params));
            return null;
        });
        s.on("/ok", r -> likeArticle(r, r.i("post_id"), r.p("is_ok")));
        s.on("/article/ok", r -> r.has("comment_id") ? likeComment(r, r.i("comment_id"), r.p("is_ok"))
                : "2".equals(r.p("type")) ? likeComment(r, r.i("object_id"), r.p("is_ok"))
                : likeArticle(r, r.i("object_id"), r.p("is_ok")));
        s.on("/keep", r -> keep(r, r.i("post_id"), r.p("is_keep")));
        s.on("/user/keep", r -> keep(r, r.i("object_id"), r.p("is_keep")));
        s.on("/user/keep_list", r -> {
            List<Integer> keeps = new ArrayList<>(r.me().keeps);
            java.util.Collections.reverse(keeps);
            return posts(Db.map(Db.after(keeps, id -> id, r.p("last_keep_id"), 10), db::article), r, true);
        });
        s.on("/user/comment_list", r -> {
            List<Comment> list = r.has("id") ? Db.filter(db.comments, c -> c.object == r.i("id"))
                    : Db.filter(db.comments, c -> c.user == r.me().id);
            list.sort(NEWEST_COMMENT);
            return new Body(comments(Db.after(list, c -> c.id, r.p("last_id"), 10), r), "count", list.size());
        });
        s.on("/comment_list", r -> {
            List<Comment> list = Db.filter(db.comments, c -> c.object == r.i("post_id"));
            list.sort(Comparator.comparingInt((Comment c) -> -c.oks.size()).thenComparing(NEWEST_COMMENT));
            return Db.m("comments", comments(Db.page(list, 0, 0, "1".equals(r.p("is_hot")) ? 5 : 20), r));
        });
        s.on("/article/comment", this::comment);
        s.on("/report", r -> {
            r.me();
            db.reports.add(new java.util.TreeMap<>(r.params));
            return null;
        });
        s.on("/reply_list", r -> {
            User me = r.me();
            List<Comment> list = Db.filter(db.comments, c -> c.user != me.id && c.parent != 0
                    && Db.find(db.comments, p -> p.id == c.parent && p.user == me.id) != null);
            list.sort(NEWEST_COMMENT);
            return comments(Db.after(list, c -> c.id, r.p("last_id"), 10), r);
        });
        s.on("/ok_list", this::likesOfMine);
        s.on("/ads/ads", r -> db.ad);
        s.on("GET /video/comment_bullet", r -> Db.map(Db.filter(db.bullets, b -> b.video == r.i("post_id")), b -> {
            User u = db.user(b.user);
            return Db.m("id", b.id, "content", b.content, "video_time", b.time,
                    "user", Db.m("id", u.id, "nickname", u.nickname, "photo", u.photo));
        }));
        s.on("POST /video/comment_bullet", r -> {
            Db.Bullet b = new Db.Bullet();
            b.id = db.next();
            b.user = r.me().id;
            b.video = r.i("video_id");
            b.content = r.p("content");
            b.msg_id = r.p("msg_id");
            b.time = Db.now();
            db.bullets.add(b);
            return null;
        });
    }

    private Map<String, Object> tagJson(Db.Tag t) {
        return Db.m("id", t.id, "name", t.name, "image", t.image);
    }

    private List<Article> sorted(java.util.function.Predicate<Article> p) {
        List<Article> list = Db.filter(db.articles, p);
        list.sort(NEWEST);
        return list;
    }

    /** The article named by post_id (or object_id), or by a site link in post_url (URL-safe Base64). */
    private Article article(Req r) {
        int id = r.has("post_id") ? r.i("post_id") : r.i("object_id");
        if (r.has("post_url")) {
            Matcher m = Pattern.compile("[?&]p=(\\d+)").matcher(new String(Base64.getUrlDecoder().decode(r.p("post_url").trim())));
            id = m.find() ? Integer.parseInt(m.group(1)) : 0;
        }
        Article a = db.article(id);
        if (a == null) {
            throw new Fail(4006);
        }
        return a;
    }

    private List<Map<String, Object>> posts(List<Article> list, Req r, boolean home) {
        return Db.map(list, a -> db.postJson(a, r.user, home, false));
    }

    private List<Map<String, Object>> comments(List<Comment> list, Req r) {
        return Db.map(list, c -> db.commentJson(c, r.user));
    }

    /** Feed cards as the home feed's beans read them (DynamicListBean, SubListBean). */
    private List<Map<String, Object>> cards(List<Article> list, Req r, String lastId) {
        return Db.map(lastId == null ? list : Db.after(list, a -> a.id, lastId, 10), a -> {
            User u = db.user(a.author);
            return Db.m("id", a.id, "title", a.title, "extract", a.extract, "image", a.image, "type", a.home_type,
                    "is_important", a.is_important, "label", a.label, "time", a.time, "tag", db.tagsJson(a),
                    "is_link", a.link_url != null ? 1 : 0, "link_url", a.link_url,
                    "link", Db.m("id", a.link_id, "type", a.link_type),
                    "author", u == null ? null : Db.m("id", u.id, "name", u.nickname, "photo", u.photo,
                            "is_follow", db.follows(r.user, u.id) ? 1 : 0));
        });
    }

    private List<User> authors(Req r) {
        List<User> list = Db.filter(db.users, u -> u.type == 1);
        list.sort(Comparator.comparingInt((User u) -> -db.fans(u)).thenComparingInt(u -> u.id));
        return list;
    }

    /** Home feed by page (from 0); the first page carries a row of recommended authors (type 4). */
    private Object mainPage(Req r) {
        List<Map<String, Object>> page = cards(Db.page(sorted(a -> a.home_type > 0), r.i("page"), 0, 10), r, null);
        if (r.i("page") == 0 && !page.isEmpty()) {
            page.add(Math.min(3, page.size()), Db.m("id", 0, "type", 4, "time", Db.now(),
                    "authors", Db.map(Db.page(authors(r), 0, 0, 6), u -> db.authorJson(u, r.user))));
        }
        return new Body(page);
    }

    /**
     * The article feed's page as PostsPresenter reads it: top posts by likes ("bang"), the wires of each day ("big_news"
     * under "wire_date", newest first, "yyyy-MM-dd"), the days since the first wire without any ("no_wire_date"),
     * the no-ping posts ("banner") and the latest posts.
     */
    private Object feedPage(Req r) throws java.text.ParseException {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        java.util.TreeMap<String, List<Article>> days = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        for (Article w : sorted(a -> a.type == 1)) {
            days.computeIfAbsent(day.format(new Date(w.time * 1000)), k -> new ArrayList<>()).add(w);
        }
        List<String> noWire = new ArrayList<>();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(day.parse(days.isEmpty() ? day.format(new Date()) : days.lastKey()));
        for (String d; (d = day.format(c.getTime())).compareTo(day.format(new Date())) <= 0; c.add(java.util.Calendar.DATE, 1)) {
            if (!days.containsKey(d)) {
                noWire.add(d);
            }
        }
        List<Article> posts = sorted(a -> a.type == 2 || a.type == 3);
        List<Article> bang = new ArrayList<>(posts);
        bang.sort(Comparator.comparingInt((Article a) -> -a.oks.size()));
        return Db.m("bang", posts(Db.page(bang, 0, 0, 3), r, false),
                "big_news", Db.map(new ArrayList<>(days.values()), d -> posts(d, r, false)),
                "wire_date", new ArrayList<>(days.keySet()), "no_wire_date", noWire,
                "wire_start_date", days.isEmpty() ? "" : days.lastKey(), "banner", posts(sorted(a -> a.type == 4), r, false),
                "posts", posts(Db.page(posts, 0, 0, 10), r, false), "activity", new ArrayList<>());
    }

    /** Authors by number of fans, 4 a page from page 0, with their latest articles and videos (home types 1 and 3). */
    private Object recommendAuthors(Req r) {
        return new Body(Db.map(Db.page(authors(r), r.i("page"), 0, 4), u -> {
            Map<String, Object> j = db.authorJson(u, r.user);
            if (r.i("need_article") > 0) {
                j.put("articles", Db.map(Db.page(sorted(a -> a.author == u.id && (a.home_type == 1 || a.home_type == 3)), 0, 0, 3), a -> Db.m("id", a.id,
                        "title", a.title, "image", a.image, "type", a.home_type, "time", a.time)));
            }
            return j;
        }));
    }

    private Object search(Req r) {
        String word = r.p("keywords").toLowerCase();
        List<Article> hits = sorted(a -> a.type > 0 && ((a.title + " " + a.extract).toLowerCase().contains(word)
                || a.tags.stream().anyMatch(t -> db.tag(t).name.toLowerCase().contains(word))));
        List<Article> posts = Db.filter(hits, a -> a.type != 1);
        List<Article> wires = Db.filter(hits, a -> a.type == 1);
        java.util.function.Function<Article, Map<String, Object>> bean = a -> Db.m("id", a.id, "type", a.home_type,
                "title", a.title, "time", a.time, "tag", a.tags.isEmpty() ? "" : db.tag(a.tags.get(0)).name);
        return Db.m("postData", Db.map(Db.page(posts, r.i("page"), 1, 10), bean), "postCount", posts.size(),
                "wireData", Db.map(Db.page(wires, r.i("page"), 1, 10), bean), "wireCount", wires.size());
    }

    /** Wires of one day, newest first, as {"wires":[{"yyyy-MM-dd":[...]}]}. */
    private Object wires(Req r) {
        long start = r.i("day_start"), end = r.has("day_end") ? r.i("day_end") : start + 86400;
        List<Article> day = sorted(a -> a.type == 1 && a.time >= start && a.time < end);
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(start * 1000));
        List<Object> wires = new ArrayList<>();
        wires.add(Db.m(date, posts(Db.after(day, a -> a.id, r.p("last_post_id"), 10), r, false)));
        return Db.m("wires", wires);
    }

    /** is_ok "1" likes; any other value takes the like back. */
    private Object likeArticle(Req r, int id, String isOk) {
        User me = r.me();
        Article a = db.article(id);
        if (a == null) {
            throw new Fail(4006);
        }
        if ("1".equals(isOk)) {
            a.oks.add(me.id);
        } else {
            a.oks.remove(me.id);
        }
        return null;
    }

    private Object likeComment(Req r, int id, String isOk) {
        User me = r.me();
        Comment c = Db.find(db.comments, x -> x.id == id);
        if (c == null) {
            throw new Fail(4006);
        }
        if ("1".equals(isOk)) {
            c.oks.put(me.id, Db.now());
        } else {
            c.oks.remove(me.id);
        }
        return null;
    }

    private Object keep(Req r, int id, String isKeep) {
        User me = r.me();
        if (db.article(id) == null) {
            throw new Fail(4006);
        }
        me.keeps.remove((Integer) id);
        if ("1".equals(isKeep)) {
            me.keeps.add(id);
        }
        return null;
    }

    /** A comment, or a reply when comment_id is given; posting needs a bound phone (4404). */
    private Object comment(Req r) {
        User me = r.me();
        if (me.phone == null || me.phone.isEmpty()) {
            throw new Fail(4404);
        }
        int object = r.i("object_id");
        Comment parent = Db.find(db.comments, c -> c.id == r.i("comment_id"));
        if (r.p("comment").trim().isEmpty() || (db.article(object) == null && db.video(object) == null)
                || (r.has("comment_id") && parent == null)) {
            throw new Fail(4006);
        }
        Comment c = new Comment();
        c.id = db.next();
        c.object = object;
        c.user = me.id;
        c.parent = parent == null ? 0 : parent.id;
        c.content = r.p("comment").trim();
        c.time = Db.now();
        db.comments.add(c);
        return Db.m("id", c.id);
    }

    /** Likes others gave my comments, newest first; a like's id is "commentId_userId". */
    private Object likesOfMine(Req r) {
        User me = r.me();
        List<Map<String, Object>> likes = new ArrayList<>();
        for (Comment c : Db.filter(db.comments, c -> c.user == me.id)) {
            c.oks.forEach((user, time) -> {
                if (user != me.id) {
                    Map<String, Object> mine = db.commentJson(c, me);
                    likes.add(Db.m("id", c.id + "_" + user, "comment_id", c.id, "content", c.content,
                            "work_id", c.object, "work_type", mine.get("work_type"), "time", time, "status", 1,
                            "user", db.userJson(db.user(user), me), "comment", mine));
                }
            });
        }
        likes.sort(Comparator.comparingLong(l -> -(Long) l.get("time")));
        return Db.after(likes, l -> l.get("id"), r.p("last_id"), 10);
    }
}
