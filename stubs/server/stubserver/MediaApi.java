// Stands in for the app's server: videos, live courses and albums, coupons, orders and their payment.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import stubserver.Db.Album;
import stubserver.Db.Coupon;
import stubserver.Db.Live;
import stubserver.Db.Order;
import stubserver.Db.User;
import stubserver.Db.UserCoupon;
import stubserver.Db.Video;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Req;

/**
 * A course is bought through an order that is paid: by the payment provider (StubServer.chargeSucceeded), or at once
 * when nothing is left to pay (a free course, or a coupon that covers the price).
 */
class MediaApi {
    private final StubServer s;
    private final Db db;

    MediaApi(StubServer server) {
        s = server;
        db = server.db;
    }

    void register() {
        s.on("/video/main_video", r -> Db.m(
                "banner", videos(Db.filter(db.videos, v -> v.banner), r),
                "party", videos(Db.page(newest(Db.filter(db.videos, v -> v.type == 201)), 0, 0, 6), r),
                "video", videos(Db.page(newest(Db.filter(db.videos, v -> v.type == 202)), 0, 0, 10), r)));
        s.on("/video/video_list", this::videoList);
        s.on("/video/video_info", r -> {
            Video v = db.video(r.i("id"));
            if (v == null) {
                throw new Fail(4006);
            }
            v.play_count++;
            Map<String, Object> j = videoJson(v, r.user);
            j.put("related_video", videos(Db.page(newest(Db.filter(db.videos, o -> o.type == v.type && o != v)), 0, 0, 6), r));
            return j;
        });
        s.on("/live/live_complete", r -> {
            r.me().completed.add(r.i("live_id"));
            return null;
        });
        s.on("/live/main_live", this::mainLive);
        s.on("/live/live_list", this::liveList);
        s.on("/live/live", r -> {
            Live l = db.live(r.i("live_id"));
            if (l == null) {
                throw new Fail(4006);
            }
            Map<String, Object> j = liveJson(l, r.user);
            Album a = albumOf(l);
            j.put("album", a == null ? null : albumJson(a, r.user, false));
            return j;
        });
        s.on("/live/album", r -> {
            Album a = db.album(r.i("album_id"));
            if (a == null) {
                throw new Fail(4006);
            }
            return albumJson(a, r.user, true);
        });
        s.on("/live/album_list", r -> Db.m("list", Db.map(Db.after(newestAlbums(), a -> a.id, r.p("last_id"), 10),
                a -> albumJson(a, r.user, false))));
        s.on("/live/charge", this::charge);
        s.on("/live/order", r -> {
            Order o = myOrder(r);
            return Db.m("id", o.order_id, "order_id", o.order_id, "status", o.status, "price", o.price);
        });
        s.on("/live/charge_list", r -> {
            User me = r.me();
            List<Order> list = Db.filter(db.orders, o -> o.user == me.id && !"canceled".equals(o.status));
            list.sort(Comparator.comparingInt(o -> -o.id));
            return Db.m("list", Db.map(Db.after(list, o -> o.id, r.p("last_id"), 10), o -> Db.m("id", o.id,
                    "order_id", o.order_id, "charge_channel", o.channel, "time", o.time, "end_time", o.end_time,
                    "price", o.price, "discount_price", o.discount_price, "status", o.status, "user", db.userJson(me, me),
                    "live", o.live != 0 ? liveJson(db.live(o.live), me) : albumJson(db.album(o.album), me, false))));
        });
        s.on("/live/charge_cancel", r -> {
            Order o = myOrder(r);
            if (!"created".equals(o.status)) {
                throw new Fail(4000);
            }
            o.status = "canceled";
            return null;
        });
        s.on("/coupon/coupon_list", r -> {
            List<UserCoupon> list = coupons(r);
            list.sort(Comparator.comparingLong(uc -> coupon(uc).end_time));
            return Db.m("list", Db.map(Db.after(list, uc -> uc.id, r.p("last_id"), 20), this::couponJson));
        });
        s.on("/coupon/coupon_count", r -> Db.m("count", coupons(r).size()));
        s.on("/coupon/coupon_price", r -> {
            float price = Float.parseFloat(r.p("price")), pay = discounted(price, Float.parseFloat(r.p("discount")));
            return Db.m("price", pay, "source_price", price, "discount_price", price - pay);
        });
        s.on("/coupon/coupon", this::redeem);
    }

    private static List<Video> newest(List<Video> list) {
        list.sort(Comparator.comparingLong((Video v) -> -v.time).thenComparingInt(v -> -v.id));
        return list;
    }

    private Map<String, Object> videoJson(Video v, User viewer) {
        return Db.m("id", v.id, "type", v.type, "title", v.title, "extract", v.extract, "url", v.url,
                "image", v.image, "time", v.time, "order", v.order, "room_id", v.room_id,
                "image_v", v.image_v, "image_h", v.image_h, "length", v.length, "viewer_count", v.play_count,
                "start_time", v.start_time, "is_follow", db.follows(viewer, v.user) ? 1 : 0,
                "play_count", v.play_count, "user", db.userJson(db.user(v.user), viewer),
                "host", Db.map(v.host, id -> db.userJson(db.user(id), viewer)),
                "guest", Db.map(v.guest, id -> db.userJson(db.user(id), viewer)));
    }

    private List<Map<String, Object>> videos(List<Video> list, Req r) {
        return Db.map(list, v -> videoJson(v, r.user));
    }

    /** Videos of the types in "type" (URL-safe Base64 of a JSON array; all but course videos when absent), of a user
     * when user_id is given. */
    @SuppressWarnings("unchecked")
    private Object videoList(Req r) {
        List<Double> types = r.has("type") ? new Gson().fromJson(
                new String(Base64.getUrlDecoder().decode(r.p("type").trim())), List.class) : new ArrayList<>();
        int user = r.i("user_id");
        List<Video> list = newest(Db.filter(db.videos, v -> (types.isEmpty() ? v.type != 105 : types.contains((double) v.type))
                && (user == 0 || v.user == user || v.host.contains(user) || v.guest.contains(user))));
        JsonObject j = types.contains(201d) ? db.party.deepCopy() : new JsonObject();
        j.add("list", new Gson().toJsonTree(videos(Db.after(list, v -> v.id, r.p("last_id"), 10), r)));
        return j;
    }

    private Album albumOf(Live l) {
        return Db.find(db.albums, a -> a.lives.contains(l.id));
    }

    private boolean paid(User u, int live, int album) {
        return u != null && Db.find(db.orders, o -> o.user == u.id && "paid".equals(o.status)
                && ((live != 0 && o.live == live) || (album != 0 && o.album == album))) != null;
    }

    private boolean bought(User u, Live l) {
        Album a = albumOf(l);
        return paid(u, l.id, 0) || (a != null && paid(u, 0, a.id));
    }

    private int buyers(int live, int album) {
        return Db.filter(db.orders, o -> "paid".equals(o.status) && (live != 0 ? o.live == live : o.album == album)).size();
    }

    private Map<String, Object> typeOf(int typeId) {
        Db.LiveType t = Db.find(db.live_types, x -> x.id == typeId);
        return t == null ? Db.m("type_name", "", "type_color", "") : Db.m("type_name", t.name, "type_color", t.color);
    }

    /** A live lesson; its video url only once it is bought. */
    private Map<String, Object> liveJson(Live l, User viewer) {
        boolean bought = bought(viewer, l);
        Map<String, Object> video = videoJson(db.video(l.video), viewer);
        if (!bought) {
            video.remove("url");
        }
        Map<String, Object> j = Db.m("id", l.id, "title", l.title, "type", 600, "work_type", 4000, "status", l.status,
                "image", l.image, "time", l.time, "extract", l.extract, "release_time", l.release_time,
                "price", String.valueOf(l.price), "real_price", String.valueOf(l.price),
                "total_price", String.valueOf(l.price), "price_show", String.valueOf(l.price),
                "charge_count", buyers(l.id, 0), "charge_status", bought ? 1 : 0,
                "user", db.userJson(db.user(l.user), viewer), "video", video, "video_id", l.video);
        j.putAll(typeOf(l.type_id));
        return j;
    }

    private Map<String, Object> albumJson(Album a, User viewer, boolean withLives) {
        List<Live> lives = Db.map(a.lives, db::live);
        double total = lives.stream().mapToDouble(l -> l.price).sum();
        Map<String, Object> j = Db.m("id", a.id, "title", a.title, "type", 700, "work_type", 4001, "image", a.image,
                "time", a.time, "release_time", a.time, "extract", a.extract, "price", String.valueOf(a.price),
                "real_price", String.valueOf(a.price), "total_price", String.valueOf((float) total),
                "price_show", String.valueOf(a.price), "live_count", lives.size(), "charge_count", buyers(0, a.id),
                "charge_status", paid(viewer, 0, a.id) ? 1 : 0, "user", db.userJson(db.user(a.user), viewer),
                "lives", withLives ? Db.map(lives, l -> liveJson(l, viewer)) : null);
        j.putAll(typeOf(a.type_id));
        return j;
    }

    private List<Live> newestLives() {
        List<Live> list = new ArrayList<>(db.lives);
        list.sort(Comparator.comparingLong((Live l) -> -l.release_time).thenComparingInt(l -> -l.id));
        return list;
    }

    private List<Album> newestAlbums() {
        List<Album> list = new ArrayList<>(db.albums);
        list.sort(Comparator.comparingLong((Album a) -> -a.time).thenComparingInt(a -> -a.id));
        return list;
    }

    private Object mainLive(Req r) {
        List<Map<String, Object>> banner = new ArrayList<>();
        Db.filter(db.albums, a -> a.banner).forEach(a -> banner.add(albumJson(a, r.user, false)));
        Db.filter(db.lives, l -> l.banner).forEach(l -> banner.add(liveJson(l, r.user)));
        List<Live> notDone = r.user == null ? null
                : Db.filter(newestLives(), l -> bought(r.user, l) && !r.user.completed.contains(l.id));
        return Db.m("banner", banner,
                "type_list", Db.map(db.live_types, t -> Db.m("id", t.id, "name", t.name, "icon", t.icon, "status", 1)),
                "no_complete_list", notDone == null ? null : Db.m("list", Db.map(Db.page(notDone, 0, 0, 6),
                        l -> liveJson(l, r.user)), "count", notDone.size()),
                "hot_list", Db.map(Db.filter(newestLives(), l -> l.hot), l -> liveJson(l, r.user)),
                "new_list", Db.map(Db.page(newestLives(), 0, 0, 6), l -> liveJson(l, r.user)),
                "album_list", Db.map(newestAlbums(), a -> albumJson(a, r.user, false)));
    }

    /** Lessons (or albums): related to live_id, bought (is_buy; order_type 2 for albums), hot, new or of a type. */
    private Object liveList(Req r) {
        List<Map<String, Object>> list;
        if (r.has("live_id")) {
            Live l = db.live(r.i("live_id"));
            Album a = l == null ? null : albumOf(l);
            list = Db.map(Db.page(Db.filter(newestLives(), o -> l != null && o != l && (o.type_id == l.type_id
                    || (a != null && a.lives.contains(o.id)))), 0, 0, 6), o -> liveJson(o, r.user));
            return Db.m("list", list);
        }
        List<Object> items = new ArrayList<>();
        if (r.i("is_buy") == 1 && r.i("order_type") == 2) {
            User me = r.me();
            items.addAll(Db.filter(newestAlbums(), a -> paid(me, 0, a.id)));
        } else if (r.i("is_buy") == 1) {
            User me = r.me();
            items.addAll(Db.filter(newestLives(), l -> bought(me, l)));
        } else {
            int type = r.has("type_id") ? r.i("type_id") : r.i("type");
            items.addAll(Db.filter(newestLives(), l -> (r.i("is_hot") != 1 || l.hot) && (type == 0 || l.type_id == type)));
        }
        List<Object> page = Db.after(items, o -> o instanceof Live ? ((Live) o).id : ((Album) o).id, r.p("last_id"), 10);
        return Db.m("list", Db.map(page, o -> o instanceof Live ? liveJson((Live) o, r.user) : albumJson((Album) o, r.user, false)));
    }

    /** A coupon's discount is a rate in tenths (8.5 = 85% of the price; 0 gives the lesson away), in cents. */
    private static float discounted(float price, float discount) {
        return Math.round(price * discount * 10) / 100f;
    }

    private Coupon coupon(UserCoupon uc) {
        return Db.find(db.coupons, c -> c.id == uc.coupon);
    }

    /** 1 unused, 2 used, 3 expired. */
    private int state(UserCoupon uc) {
        return uc.order != null ? 2 : coupon(uc).end_time < Db.now() ? 3 : 1;
    }

    private boolean fits(Coupon c, String goodsType, int goodsId) {
        boolean live = "live".equals(goodsType);
        switch (c.rang_type) {
            case 100: return live;
            case 110: return live && goodsId == c.rang_extra;
            case 200: return !live;
            case 210: return !live && goodsId == c.rang_extra;
            default: return true;
        }
    }

    /** My coupons in state "type", only those that fit goods_id/goods_type when those are given. */
    private List<UserCoupon> coupons(Req r) {
        User me = r.me();
        int type = r.has("type") ? r.i("type") : 1;
        return Db.filter(db.user_coupons, uc -> uc.user == me.id && state(uc) == type
                && (!r.has("goods_type") || fits(coupon(uc), r.p("goods_type"), r.i("goods_id"))));
    }

    private Map<String, Object> couponJson(UserCoupon uc) {
        Coupon c = coupon(uc);
        return Db.m("id", uc.id, "type", state(uc), "discount", c.discount, "start_time", c.start_time,
                "end_time", c.end_time, "range", Collections.singletonList(
                        Db.m("rang_type", c.rang_type, "rang_extra", c.rang_extra, "range_desc", c.range_desc)));
    }

    /** Redeems a coupon code for the signed-in user. */
    private Object redeem(Req r) {
        User me = r.me();
        Coupon c = Db.find(db.coupons, x -> x.code != null && x.code.equalsIgnoreCase(r.p("code").trim()));
        if (c == null) {
            throw new Fail(4602);
        }
        if (c.end_time < Db.now() || c.start_time > Db.now()) {
            throw new Fail(4603);
        }
        if (Db.find(db.user_coupons, uc -> uc.user == me.id && uc.coupon == c.id) != null) {
            throw new Fail(4605);
        }
        if (c.stock <= 0) {
            throw new Fail(4601);
        }
        c.stock--;
        UserCoupon uc = new UserCoupon();
        uc.id = db.next();
        uc.coupon = c.id;
        uc.user = me.id;
        db.user_coupons.add(uc);
        return couponJson(uc);
    }

    private Order myOrder(Req r) {
        User me = r.me();
        Order o = db.order(r.p("order_id"));
        if (o == null || o.user != me.id) {
            throw new Fail(4006);
        }
        return o;
    }

    /**
     * Makes an order for a lesson or an album. Nothing to pay (free, or covered by the coupon): the order is paid at
     * once and data is empty. Otherwise data is the charge the payment SDK takes; the order waits for its payment.
     */
    private Object charge(Req r) {
        User me = r.me();
        Live l = db.live(r.i("live_id"));
        Album a = r.has("album_id") ? db.album(r.i("album_id")) : null;
        if (l == null && a == null) {
            throw new Fail(4006);
        }
        if (l != null ? bought(me, l) : paid(me, 0, a.id)) {
            throw new Fail(4000);
        }
        float price = l != null ? l.price : a.price, discount = 0;
        UserCoupon uc = null;
        if (r.has("user_coupon_id")) {
            uc = Db.find(db.user_coupons, x -> x.id == r.i("user_coupon_id") && x.user == me.id);
            if (uc == null || state(uc) != 1) {
                throw new Fail(4602);
            }
            if (!fits(coupon(uc), l != null ? "live" : "album", l != null ? l.id : a.id)) {
                throw new Fail(4603);
            }
            discount = price - discounted(price, coupon(uc).discount);
        }
        Order o = new Order();
        o.id = db.next();
        o.order_id = "PW" + o.id;
        o.user = me.id;
        o.live = l != null ? l.id : 0;
        o.album = a != null && l == null ? a.id : 0;
        o.user_coupon = uc == null ? 0 : uc.id;
        o.price = price - discount;
        o.discount_price = discount;
        o.channel = r.p("channel");
        o.status = "created";
        o.time = Db.now();
        db.orders.add(o);
        if (o.price <= 0) {
            db.pay(o);
            return "";
        }
        // Unlike a charge from a real payment provider, this one has a credential with no channel
        // data and livemode fixed to false, so a payment SDK has nothing with which to start a
        // real payment.
        return Db.m("id", o.order_id, "object", "charge", "order_no", o.order_id, "amount", Math.round(o.price * 100),
                "currency", "cny", "channel", o.channel, "subject", l != null ? l.title : a.title, "paid", false,
                "livemode", false, "created", o.time, "credential", Db.m("object", "credential"));
    }
}
