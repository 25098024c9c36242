// Stand-in for the app's server (NOT the real server): records of a baby and everything made of
// them — the home feed (BABY_RECORD, BABY_RECORD_MORE), adding and editing (RECORD_ADD and the
// multipart upload_multi.php / UPLOAD_MULTI_IMG), detail, comments, applause, deletion, the
// messages made from comments and applause, big belly photos (sys -119), the daily activity
// (sys -124) and baby firsts (tag_id 17-32).
package com.ci123.babycoming.standin;

import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Records {
    private Records() {
    }

    static final int FEED_PAGE = 10, BELLY_PAGE = 18, ACT_PAGE = 12, MSG_PAGE = 10, COMMENT_PAGE = 10;
    /** Album photos uploaded less than this many seconds apart (same user and baby) form one import. */
    static final long IMPORT_GAP = 600;

    static final String[][] ACTS = {
            {"晒晒宝宝的睡姿", "宝宝睡觉的样子千奇百怪，快来晒一晒今天的睡姿吧！"},
            {"今天吃了什么", "宝宝今天吃了什么好吃的？拍下来和大家分享吧。"},
            {"宝宝的小脚丫", "肉嘟嘟的小脚丫，一天一个样，记录下来吧。"},
            {"和宝宝的合影", "今天和宝宝合个影，留下你们的笑脸。"},
            {"宝宝最爱的玩具", "宝宝最近最喜欢哪个玩具？晒出来看看。"},
            {"出门晒太阳", "天气好的时候带宝宝出门晒晒太阳吧。"},
            {"宝宝的小表情", "哭、笑、皱眉……抓拍宝宝今天最可爱的表情。"},
    };

    static void register(final ApiServer s) {
        s.key("BABY_RECORD", c -> feed(s, c, true));
        s.key("BABY_RECORD_MORE", c -> feed(s, c, false));
        s.key("RECORD_ADD", c -> recordAdd(s, c));
        s.key("RECORD_DETAIL", c -> detail(s, c));
        s.key("RECORD_DETAIL_NEW", c -> detail(s, c));
        s.key("RECORD_DETAIL_DELETE", c -> delete(s, c));
        s.key("RECORD_DETAIL_IMPORT_PHOTO_DEL", c -> photoDelete(s, c));
        s.key("RECORD_DETAIL_COMMENT", c -> comment(s, c));
        s.key("RECORD_DETAIL_COMMENT_MORE", c -> commentMore(s, c));
        s.key("RECORD_DETAIL_APPLAUD", c -> applaud(s, c));
        s.key("UPLOAD_MULTI_IMG", c -> importPhoto(s, c));
        s.key("RECORD_ACT", c -> act(s, c));
        s.key("RECORD_FIRST_SHOW", c -> firsts(s, c));
        s.key("BIG_BELLY", c -> belly(s, c));
        s.key("BABY_MSG", c -> messages(s, c));
        s.key("BABY_MSG_DELETE_ALL", c -> messagesClear(s, c));
        s.key("BABY_MSG_NUM", c -> {
            c.data.put("num", "0");
            if (!c.needUser()) return;
            State.Baby b = s.memberBaby(c);
            if (b == null) return;
            c.data.put("num", String.valueOf(s.st.unread(c.user.id, b.id)));
        });
    }

    // ------------------------------------------------------------------ feed

    private static Map<String, Object> show(String has, String desc) {
        return Json.o("has", has, "desc", desc);
    }

    static void feed(ApiServer s, ApiServer.Call c, boolean first) {
        State st = s.st;
        c.data.putAll(Json.o("baby_id", "", "record", Json.a(), "more", "0", "page", "1"));
        if (first) {
            c.data.putAll(Json.o("mess_num", "0",
                    "display", Json.o("first", show("0", ""), "name", show("0", ""), "bigbelly", show("0", "")),
                    "notice", Json.o("has", "0", "dated", "", "bstate", "", "desc", "", "pics", Json.a()),
                    "act", Json.o("title", ACTS[actIndex()][0], "join_num", String.valueOf(actJoiners(st).size()))));
        }
        if (!c.needUser()) return;
        State.Baby b;
        if (c.t("baby_id").isEmpty() || "0".equals(c.t("baby_id"))) {
            b = st.currentBaby(c.user.id);
            if (b == null) { c.fail("还没有宝宝，先添加一个吧"); return; }
        } else {
            b = s.memberBaby(c);
            if (b == null) return;
        }
        long uid = c.user.id;
        st.currentBaby.put(uid, b.id);
        if (first && b.ownerId != uid) {
            Integer n = b.careNum.get(uid);
            b.careNum.put(uid, n == null ? 1 : n + 1);
            b.lastCare.put(uid, State.now());
        }
        List<State.Record> all = st.visibleRecords(b, uid);
        int page = Math.max(1, c.num("page", 1));
        int from = (page - 1) * FEED_PAGE, to = Math.min(all.size(), from + FEED_PAGE);
        c.data.put("baby_id", String.valueOf(b.id));
        c.data.put("record", st.feedItems(all, from, to, uid));
        c.data.put("more", to < all.size() ? "1" : "0");
        c.data.put("page", String.valueOf(page + 1));
        if (!first) return;
        c.data.put("mess_num", String.valueOf(st.unread(uid, b.id)));
        int firsts = 0, belly = 0;
        for (State.Record r : all) {
            if (State.isFirst(r)) firsts++;
            if (r.sys == State.SYS_BELLY) belly++;
        }
        List<Long> alts = st.alternatives.get(b.id);
        int names = alts == null ? 0 : alts.size();
        c.data.put("display", Json.o(
                "first", show(firsts > 0 ? "1" : "0", firsts > 0 ? "记录了" + firsts + "个第一次" : "记录宝宝的第一次"),
                "name", show(names > 0 ? "1" : "0", names > 0 ? "备选名字" + names + "个" : "给宝宝起个好名字"),
                "bigbelly", show(belly > 0 ? "1" : "0", belly > 0 ? belly + "张大肚照" : "记录孕期的大肚子")));
        // "那年今日": the newest photo record of an earlier year on today's month and day
        MonthDay md = MonthDay.from(State.today());
        for (State.Record r : all) {
            LocalDate d = State.day(r.postDated);
            if (!r.photos.isEmpty() && MonthDay.from(d).equals(md) && d.getYear() < State.today().getYear()) {
                c.data.put("notice", Json.o("has", "1", "dated", State.ymd(d), "bstate", State.bstate(b, d),
                        "desc", r.desc.isEmpty() ? (State.today().getYear() - d.getYear()) + "年前的今天" : r.desc,
                        "pics", new ArrayList<Object>(st.pics(r, "_a_360x360"))));
                break;
            }
        }
    }

    // ------------------------------------------------------------------ add and edit

    private static final Pattern INT = Pattern.compile("-?\\d+");
    private static final Pattern URL = Pattern.compile("https?://[^\"',\\s\\]]+");

    static int firstInt(String s) {
        Matcher m = INT.matcher(s == null ? "" : s);
        return m.find() ? Integer.parseInt(m.group()) : 0;
    }

    private static void skeleton(ApiServer.Call c) {
        c.data.putAll(Json.o("feedid", "", "bstate", "",
                "share", Json.o("pic", "", "actid", "", "title", "", "content", "", "url", ""), "pics_o", Json.a()));
    }

    private static State.Record newRecord(State st, State.Baby b, long userId) {
        State.Record r = new State.Record();
        r.babyId = b.id;
        r.userId = userId;
        r.created = State.now();
        r.postDated = r.created;
        return r;
    }

    /** Gives a new record its feed id and keeps it. */
    private static void store(State st, State.Record r) {
        r.id = st.nextRecord++;
        st.records.put(r.id, r);
    }

    /** Copies the fields the request carries onto the record. */
    private static void apply(State st, ApiServer.Call c, State.Record r) {
        if (c.has("desc")) r.desc = c.s("desc");
        if (c.has("privilege")) r.privilege = "4".equals(c.t("privilege")) ? "4" : "0";
        if (c.has("tag_id")) r.tagId = firstInt(c.s("tag_id"));
        if (c.has("post_dated")) r.postDated = State.parsePostDated(c.t("post_dated"), r.postDated);
        if (c.has("latitude") || c.has("longitude")) {
            r.lat = c.t("latitude");
            r.lng = c.t("longitude");
            String[] place = State.place(r.lat, r.lng);
            r.city = place == null ? "" : place[1];
        }
        if (c.has("video_id")) r.videoId = c.t("video_id");
        // the play URL of a posted video is the file the video cloud (the vcop stand-in's folder) keeps under its id
        if (r.videoUrl.isEmpty() && !r.videoId.isEmpty()) {
            r.videoUrl = "file://" + new java.io.File(System.getProperty("java.io.tmpdir"), "vcop").getAbsolutePath() + "/" + r.videoId + ".mp4";
        }
        if (c.has("video_url")) r.videoUrl = c.t("video_url");
        if (c.has("play_url")) r.videoUrl = c.t("play_url");
        if (c.has("pics_add")) {
            Matcher m = URL.matcher(c.s("pics_add").replace("\\/", "/"));
            while (m.find()) {
                State.Photo p = st.photoOfUrl(m.group());
                if (p == null) continue;
                boolean there = false;
                for (State.RecPhoto rp : r.photos) there |= rp.photoId == p.id;
                if (!there) r.photos.add(new State.RecPhoto(st.nextItem++, p.id));
            }
        }
        if ("3".equals(r.type) && !r.photos.isEmpty()) r.type = "1";
    }

    private static void answer(State st, ApiServer.Call c, State.Record r, boolean offerShow) {
        State.Baby b = st.babies.get(r.babyId);
        c.data.putAll(Json.o("feedid", String.valueOf(r.id), "bstate", State.bstate(b, State.day(r.postDated)),
                "share", st.share(r), "pics_o", new ArrayList<Object>(st.pics(r, null))));
        if (offerShow) {
            // the first photo record a user makes is answered with a running show to join
            int photoRecords = 0;
            for (State.Record o : st.records.values()) {
                if (o.userId == r.userId && !o.photos.isEmpty() && o.showId == 0) photoRecords++;
            }
            if (photoRecords == 1 && !r.photos.isEmpty()) {
                State.Show best = null;
                for (State.Show sh : st.shows.values()) {
                    if (State.showState(sh, State.today()) > 0 && !joined(st, sh.id, r.userId)
                            && (best == null || sh.start.isAfter(best.start))) best = sh;
                }
                if (best != null) c.top.put("show", Json.o("title", best.title, "show_id", best.id));
            }
        }
    }

    static boolean joined(State st, long showId, long userId) {
        for (State.Record r : st.records.values()) if (r.showId == showId && r.userId == userId) return true;
        return false;
    }

    static void recordAdd(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        skeleton(c);
        if (!c.needUser()) return;
        long feedid = c.id("feedid");
        State.Record r;
        boolean created = false;
        if (feedid > 0) {
            r = st.records.get(feedid);
            if (r == null) { c.fail("记录不存在"); return; }
            if (!st.canEdit(r, c.user.id)) { c.fail("没有权限修改这条记录"); return; }
            apply(st, c, r);
        } else {
            State.Baby b = s.memberBaby(c);
            if (b == null) return;
            String type = c.t("type").isEmpty() ? "3" : c.t("type");
            if (!type.matches("[1-4]")) { c.fail("记录类型不对"); return; }
            r = newRecord(st, b, c.user.id);
            r.type = type;
            if (c.has("sys")) r.sys = firstInt(c.s("sys"));
            apply(st, c, r);
            if ("2".equals(r.type) && r.videoId.isEmpty()) { c.fail("没有收到视频"); return; }
            if ("3".equals(r.type) && r.desc.trim().isEmpty() && r.tagId == 0) { c.fail("写点什么吧"); return; }
            if (("1".equals(r.type) || "4".equals(r.type)) && r.photos.isEmpty()) { c.fail("没有照片"); return; }
            store(st, r);
            created = true;
        }
        answer(st, c, r, created);
    }

    /** The three literal upload_multi.php URLs: photo records, show entries (p_type 4), belly (-119) and daily (-124) photos. */
    static void uploadMulti(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        skeleton(c);
        if (!c.needUser()) return;
        TreeMap<Integer, Multipart.Part> files = new TreeMap<Integer, Multipart.Part>();
        for (Multipart.Part p : c.parts) {
            if (p.name.matches("photo\\d+") && p.isFile() && p.body.length > 0) files.put(Integer.parseInt(p.name.substring(5)), p);
        }
        long feedid = c.id("feedid");
        State.Record r;
        boolean created = false;
        if (feedid > 0) {
            r = st.records.get(feedid);
            if (r == null) { c.fail("记录不存在"); return; }
            if (!st.canEdit(r, c.user.id)) { c.fail("没有权限修改这条记录"); return; }
        } else {
            State.Baby b = s.memberBaby(c);
            if (b == null) return;
            r = newRecord(st, b, c.user.id);
            r.type = "1";
            if (c.has("sys")) r.sys = firstInt(c.s("sys"));
            if ("4".equals(c.t("p_type")) || c.id("show_id") > 0) {
                State.Show sh = st.shows.get(c.id("show_id"));
                if (sh == null) { c.fail("活动不存在"); return; }
                int state = State.showState(sh, State.today());
                if (state == -2) { c.fail("活动还没有开始"); return; }
                if (state == -1) { c.fail("活动已经结束了"); return; }
                if (joined(st, sh.id, c.user.id)) { c.fail("你已经参加过这个活动了"); return; }
                r.showId = sh.id;
            }
            created = true;
        }
        apply(st, c, r);
        for (Multipart.Part p : files.values()) {
            State.Photo ph = st.addPhoto(p.body, c.user.id);
            r.photos.add(new State.RecPhoto(st.nextItem++, ph.id));
        }
        if ("3".equals(r.type) && !r.photos.isEmpty()) r.type = "1";
        if (created) {
            if (r.photos.isEmpty()) { c.fail("请选择照片"); return; }
            store(st, r);
        }
        answer(st, c, r, created && r.showId == 0 && r.sys != State.SYS_BELLY && r.sys != State.SYS_ACT);
    }

    /** UPLOAD_MULTI_IMG: one album photo per request; a batch of them makes one type-4 record. */
    static void importPhoto(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        skeleton(c);
        c.data.put("ios_pic", "");
        if (!c.needUser()) return;
        State.Baby b = s.memberBaby(c);
        if (b == null) return;
        Multipart.Part file = null;
        for (Multipart.Part p : c.parts) if (p.isFile() && p.body.length > 0 && (file == null || "photo1".equals(p.name))) file = p;
        if (file == null) { c.fail("没有收到照片"); return; }
        String key = c.user.id + ":" + b.id + ":" + c.t("batch");
        long now = State.now();
        State.ImportBatch ib = st.imports.get(key);
        State.Record r = ib == null ? null : st.records.get(ib.feedid);
        if (r == null || now - ib.last > IMPORT_GAP) {
            r = newRecord(st, b, c.user.id);
            r.type = "4";
            r.postDated = State.parsePostDated(c.t("post_dated"), now);
            if (c.has("desc")) r.desc = c.s("desc");
            if (c.has("privilege")) r.privilege = "4".equals(c.t("privilege")) ? "4" : "0";
            store(st, r);
            ib = new State.ImportBatch();
            ib.feedid = r.id;
            ib.key = key;
            st.imports.put(key, ib);
        }
        ib.last = now;
        State.Photo ph = st.addPhoto(file.body, c.user.id);
        r.photos.add(new State.RecPhoto(st.nextItem++, ph.id));
        answer(st, c, r, false);
        c.data.put("ios_pic", State.photoUrl(ph));
    }

    // ------------------------------------------------------------------ detail

    /** The record named by feedid that the user may see; else fails with 记录不存在 / no right. */
    private static State.Record visible(ApiServer s, ApiServer.Call c) {
        State.Record r = s.st.records.get(c.id("feedid"));
        if (r == null) {
            c.fail("记录不存在");
            return null;
        }
        if (!s.st.canSee(r, c.user.id)) {
            c.fail("没有权限查看这条记录");
            return null;
        }
        return r;
    }

    static void detail(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        c.data.putAll(Json.o(
                "baby", Json.o("baby_id", "", "name", "", "avatar", "", "bstate", ""),
                "record", Json.o("dated", "", "rel_name", "", "desc", "", "city", "", "video_id", "", "thumb", "",
                        "tag_id", "0", "tag_title", "", "tag_pic", "", "privilege", "0", "play_url", "", "pics", Json.a()),
                "type", "0", "comment_num", "0", "comment_more", "0", "comment_lastid", "0", "comments", Json.a(),
                "zan", "", "zan_has", "0", "zan_num", "0", "zans", Json.a(), "show_edit", "0", "display", "0", "can_up", "0"));
        if (!c.needUser()) return;
        State.Record r = visible(s, c);
        if (r == null) return;
        State.Baby b = st.babies.get(r.babyId);
        long uid = c.user.id;
        List<Object> pics = new ArrayList<Object>();
        for (State.RecPhoto rp : r.photos) {
            State.Photo p = st.photos.get(rp.photoId);
            if (p == null) continue;
            String url = State.photoUrl(p);
            pics.add(Json.o("width", String.valueOf(p.w), "height", String.valueOf(p.h), "url", url,
                    "url_nail", State.sized(url, "_a_100x100"), "itemid", String.valueOf(rp.itemid)));
        }
        List<Object> comments = new ArrayList<Object>();
        long lastId = 0;
        for (int i = 0; i < r.comments.size() && i < COMMENT_PAGE; i++) {
            comments.add(st.commentJson(b, r.comments.get(i)));
            lastId = r.comments.get(i).id;
        }
        // show_edit "1" would make BabyRecordDetailAty open the editor at once and close after it;
        // no record here asks for that, so the detail stays a detail (edit is in its operate menu).
        boolean edit = st.canEdit(r, uid);
        c.data.putAll(Json.o(
                "baby", Json.o("baby_id", String.valueOf(b.id), "name", b.name, "avatar", State.babyAvatar(b),
                        "bstate", State.bstate(b, State.day(r.postDated))),
                "record", Json.o("dated", State.dated(r.postDated), "rel_name", st.relOf(b, r.userId), "desc", r.desc,
                        "city", r.city, "video_id", r.videoId, "thumb", st.thumb(r), "tag_id", String.valueOf(r.tagId),
                        "tag_title", State.tagTitle(r.tagId), "tag_pic", State.tagPic(r.tagId), "privilege", r.privilege,
                        "play_url", r.videoUrl, "pics", pics),
                "type", r.type, "comment_num", String.valueOf(r.comments.size()),
                "comment_more", r.comments.size() > COMMENT_PAGE ? "1" : "0", "comment_lastid", String.valueOf(lastId),
                "comments", comments, "zan", st.zanNames(r), "zan_has", r.zans.containsKey(uid) ? "1" : "0",
                "zan_num", String.valueOf(r.zans.size()), "zans", st.zanAvatars(r), "show_edit", "0",
                "display", st.isMember(b, uid) ? "1" : "0", "can_up", edit ? "1" : "0"));
    }

    static void delete(ApiServer s, ApiServer.Call c) {
        c.data.put("suc", "0");
        if (!c.needUser()) return;
        State.Record r = s.st.records.get(c.id("feedid"));
        if (r == null) { c.fail("记录不存在"); return; }
        if (!s.st.canEdit(r, c.user.id)) { c.fail("没有权限删除这条记录"); return; }
        s.st.deleteRecord(r);
        c.data.put("suc", "1");
    }

    @SuppressWarnings("unchecked")
    static void photoDelete(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        c.data.put("suc", "0");
        if (!c.needUser()) return;
        Set<Long> ids = new HashSet<Long>();
        for (String k : new String[] {"item_id", "item_ids"}) {
            Object v = c.in.get(k);
            if (v instanceof List) {
                for (Object o : (List<Object>) v) ids.add((long) firstInt(Json.str(o)));
            } else if (v != null) {
                Matcher m = INT.matcher(Json.str(v));
                while (m.find()) ids.add(Long.parseLong(m.group()));
            }
        }
        if (ids.isEmpty()) { c.fail("请选择要删除的照片"); return; }
        int removed = 0;
        for (State.Record r : new ArrayList<State.Record>(st.records.values())) {
            boolean hit = false;
            for (State.RecPhoto rp : r.photos) hit |= ids.contains(rp.itemid);
            if (!hit) continue;
            if (!st.canEdit(r, c.user.id)) { c.fail("没有权限删除这些照片"); return; }
            for (int i = r.photos.size() - 1; i >= 0; i--) {
                if (ids.contains(r.photos.get(i).itemid)) {
                    r.photos.remove(i);
                    removed++;
                }
            }
            if (r.photos.isEmpty() && ("4".equals(r.type) || ("1".equals(r.type) && r.desc.trim().isEmpty()))) st.deleteRecord(r);
            else if (r.photos.isEmpty() && "1".equals(r.type)) r.type = "3";
        }
        if (removed == 0) { c.fail("照片不存在"); return; }
        c.data.put("suc", "1");
        c.data.put("num", String.valueOf(removed));
    }

    // ------------------------------------------------------------------ comments and applause

    static void comment(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        c.data.putAll(Json.o("suc", "0", "dated", "", "avatar", "", "content", "", "rel_name", ""));
        if (!c.needUser()) return;
        State.Record r = visible(s, c);
        if (r == null) return;
        String content = c.s("content").trim();
        if (content.isEmpty()) { c.fail("评论内容不能为空"); return; }
        if (content.length() > 500) { c.fail("评论不能超过500字"); return; }
        State.Comment cm = new State.Comment();
        cm.id = st.nextComment++;
        cm.userId = c.user.id;
        cm.content = content;
        cm.time = State.now();
        r.comments.add(cm);
        st.addMsg(r, c.user.id, "1", content);
        c.data.putAll(st.commentJson(st.babies.get(r.babyId), cm));
        c.data.put("suc", "1");
    }

    static void commentMore(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        c.data.putAll(Json.o("comments", Json.a(), "more", "0", "lastid", "0"));
        if (!c.needUser()) return;
        State.Record r = visible(s, c);
        if (r == null) return;
        long last = Math.max(0, c.id("lastid"));
        int limit = Math.min(100, Math.max(1, c.num("limit", COMMENT_PAGE)));
        List<Object> l = new ArrayList<Object>();
        long lastId = last;
        int left = 0;
        for (State.Comment cm : r.comments) {
            if (cm.id <= last) continue;
            if (l.size() < limit) {
                l.add(st.commentJson(st.babies.get(r.babyId), cm));
                lastId = cm.id;
            } else {
                left++;
            }
        }
        c.data.putAll(Json.o("comments", l, "more", left > 0 ? "1" : "0", "lastid", String.valueOf(lastId)));
    }

    static void applaud(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        c.data.putAll(Json.o("suc", "0", "avatar", ""));
        if (!c.needUser()) return;
        State.Record r = visible(s, c);
        if (r == null) return;
        c.data.put("avatar", State.avatar(c.user));
        if (r.zans.containsKey(c.user.id)) { c.fail("你已经赞过了"); return; }
        r.zans.put(c.user.id, State.now());
        st.addMsg(r, c.user.id, "2", "赞了这条记录");
        c.data.put("suc", "1");
    }

    // ------------------------------------------------------------------ messages

    static void messages(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        c.data.putAll(Json.o("page", "1", "more", "0", "mess", Json.a()));
        if (!c.needUser()) return;
        State.Baby b = s.memberBaby(c);
        if (b == null) return;
        List<State.Msg> all = st.msgsFor(c.user.id, b.id);
        int page = Math.max(1, c.num("page", 1));
        int from = (page - 1) * MSG_PAGE, to = Math.min(all.size(), from + MSG_PAGE);
        List<Object> l = new ArrayList<Object>();
        for (int i = from; i < to; i++) {
            State.Msg m = all.get(i);
            State.Record r = st.records.get(m.feedid);
            State.User actor = st.users.get(m.actorId);
            l.add(Json.o("avatar", State.avatar(actor), "nickname", st.relOf(b, m.actorId), "type", m.type,
                    "content", m.content, "desc", r.desc, "dated", State.clock(m.time), "userid", String.valueOf(m.actorId),
                    "feedid", String.valueOf(m.feedid), "thumb", st.thumb(r)));
        }
        if (page == 1 && !all.isEmpty()) st.msgRead.put(c.user.id + ":" + b.id, all.get(0).id);
        c.data.putAll(Json.o("page", String.valueOf(page + 1), "more", to < all.size() ? "1" : "0", "mess", l));
    }

    static void messagesClear(ApiServer s, ApiServer.Call c) {
        c.data.put("suc", "0");
        if (!c.needUser()) return;
        State.Baby b = s.memberBaby(c);
        if (b == null) return;
        s.st.msgCleared.put(c.user.id + ":" + b.id, s.st.nextMsg - 1);
        s.st.msgRead.put(c.user.id + ":" + b.id, s.st.nextMsg - 1);
        c.data.put("suc", "1");
    }

    // ------------------------------------------------------------------ daily activity

    static int actIndex() {
        return State.today().getDayOfYear() % ACTS.length;
    }

    /** Today's daily-activity photo records (shared ones), newest first. */
    static List<State.Record> actRecords(State st) {
        List<State.Record> l = new ArrayList<State.Record>();
        LocalDate t = State.today();
        for (State.Record r : st.records.values()) {
            if (r.sys == State.SYS_ACT && State.day(r.created).equals(t) && !"4".equals(r.privilege)) l.add(r);
        }
        Collections.reverse(l);
        return l;
    }

    static Set<Long> actJoiners(State st) {
        Set<Long> u = new HashSet<Long>();
        for (State.Record r : actRecords(st)) u.add(r.userId);
        return u;
    }

    static void act(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        String[] a = ACTS[actIndex()];
        List<State.Record> all = actRecords(st);
        Set<Long> joiners = actJoiners(st);
        int page = Math.max(1, c.num("page", 1));
        List<Object> pics = new ArrayList<Object>();
        int from = (page - 1) * ACT_PAGE, to = Math.min(all.size(), from + ACT_PAGE);
        for (int i = from; i < to; i++) {
            List<String> p = st.pics(all.get(i), "_a_360x360");
            if (!p.isEmpty()) pics.add(p.get(0));
        }
        boolean joined = c.user != null && joiners.contains(c.user.id);
        c.data.putAll(Json.o("title", a[0], "pic", State.BASE + "/img/act" + State.today().getDayOfYear() + ".png",
                "desc", a[1], "join_num", String.valueOf(joiners.size()), "more", to < all.size() ? "1" : "0",
                "pics", pics, "join", joined ? "今天你已参与" : "今天还没有参与"));
        c.needUser();
    }

    // ------------------------------------------------------------------ firsts

    static void firsts(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        Set<Long> families = new HashSet<Long>();
        for (State.Baby b : st.babies.values()) families.add(b.ownerId);
        final TreeMap<Long, Integer> perBaby = new TreeMap<Long, Integer>();
        List<State.Record> fr = new ArrayList<State.Record>();
        for (State.Record r : st.records.values()) {
            if (!State.isFirst(r) || "4".equals(r.privilege)) continue;
            fr.add(r);
            Integer n = perBaby.get(r.babyId);
            perBaby.put(r.babyId, n == null ? 1 : n + 1);
        }
        List<Long> babyIds = new ArrayList<Long>(perBaby.keySet());
        Collections.sort(babyIds, (x, y) -> {
            int k = Integer.compare(perBaby.get(y), perBaby.get(x));
            return k != 0 ? k : Long.compare(x, y);
        });
        List<Object> rank = new ArrayList<Object>();
        for (int i = 0; i < babyIds.size() && i < 5; i++) {
            State.Baby b = st.babies.get(babyIds.get(i));
            rank.add(Json.o("avatar", State.babyAvatar(b), "nickname", b.name, "rank", String.valueOf(i + 1),
                    "bstate", State.bstate(b, State.today())));
        }
        Collections.sort(fr, State.NEWEST);
        List<Object> lists = new ArrayList<Object>();
        for (int i = 0; i < fr.size() && i < 20; i++) {
            State.Record r = fr.get(i);
            State.Baby b = st.babies.get(r.babyId);
            State.User u = st.users.get(r.userId);
            lists.add(Json.o("avatar", State.avatar(u), "nickname", b.name, "bstate", State.bstate(b, State.day(r.postDated)),
                    "desc", r.desc.isEmpty() ? State.tagTitle(r.tagId) : r.desc, "pic", st.thumb(r),
                    "level", String.valueOf(u == null ? 1 : u.level)));
        }
        c.data.putAll(Json.o("num", String.valueOf(families.size()), "rank", rank, "lists", lists));
        c.needUser();
    }

    // ------------------------------------------------------------------ big belly

    static void belly(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        c.data.putAll(Json.o("more", "0", "page", "1", "records", Json.a()));
        if (!c.needUser()) return;
        State.Baby b = s.memberBaby(c);
        if (b == null) return;
        List<State.Record> all = new ArrayList<State.Record>();
        for (State.Record r : st.visibleRecords(b, c.user.id)) if (r.sys == State.SYS_BELLY && !r.photos.isEmpty()) all.add(r);
        int page = Math.max(1, c.num("page", 1));
        int from = (page - 1) * BELLY_PAGE, to = Math.min(all.size(), from + BELLY_PAGE);
        List<Object> groups = new ArrayList<Object>();
        Map<String, Object> group = null;
        for (int i = from; i < to; i++) {
            State.Record r = all.get(i);
            LocalDate d = State.day(r.postDated);
            String month = d.getYear() + "年" + d.getMonthValue() + "月";
            long until = java.time.temporal.ChronoUnit.DAYS.between(d, b.birthday);
            String week = until <= 0 ? "产后" : until > 280 ? "备孕中" : "孕" + (280 - until) / 7 + "周";
            if (group == null || !month.equals(group.get("month")) || !week.equals(group.get("yun_week"))) {
                group = Json.o("month", month, "yun_week", week, "lists", Json.a());
                groups.add(group);
            }
            @SuppressWarnings("unchecked")
            List<Object> items = (List<Object>) group.get("lists");
            items.add(Json.o("feedid", String.valueOf(r.id), "pic", st.thumb(r), "bstate", State.bstate(b, d), "share", st.share(r)));
        }
        c.data.putAll(Json.o("more", to < all.size() ? "1" : "0", "page", String.valueOf(page + 1), "records", groups));
    }
}
