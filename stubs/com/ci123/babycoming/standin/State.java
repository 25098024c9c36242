// Stand-in for the app's server (NOT the real server): the server's in-memory state (users,
// sessions, babies, records, photos, messages, invitations, shows, votes, names) and the shared
// rules every answer is computed with (baby age text, who may see what, URLs, record JSON).
package com.ci123.babycoming.standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class State {
    static final String BASE = "http://m.appmaker.example";
    /** Relations by rel_id; index 0 unused. The invitation code's first letter is CODE_LETTERS[rel_id]. */
    static final String[] REL_NAMES = {"", "妈妈", "爸爸", "爷爷", "奶奶", "外公", "外婆", "其他亲属"};
    static final String CODE_LETTERS = " bcdefga";
    static final int TAG_FIRST_MIN = 17, TAG_FIRST_MAX = 32;
    static final int SYS_TODAY = -118, SYS_BELLY = -119, SYS_ACT = -124;

    // ------------------------------------------------------------------ entities

    static final class User {
        long id;
        String username = "", password, mobile = "", nickname = "", avatar = "";
        String openType = "", openId = "";
        String babyBirth = "";
        int level = 1;
        long created;
    }

    static final class Baby {
        long id, ownerId;
        String name = "", sex = "1", ownerRel = "妈妈";
        LocalDate birthday;
        /** follower user id -> relation name */
        final Map<Long, String> followers = new LinkedHashMap<Long, String>();
        final Map<Long, Integer> careNum = new HashMap<Long, Integer>();
        final Map<Long, Long> lastCare = new HashMap<Long, Long>();
        long created;
    }

    static final class Photo {
        long id, ownerId;
        byte[] bytes;
        String contentType = "image/jpeg";
        int w = 720, h = 720;
    }

    static final class RecPhoto {
        long itemid, photoId;

        RecPhoto(long itemid, long photoId) {
            this.itemid = itemid;
            this.photoId = photoId;
        }
    }

    static final class Comment {
        long id, userId, time;
        String content = "";
    }

    static final class Record {
        long id, babyId, userId, postDated, created, showId;
        String type = "3", desc = "", privilege = "0", city = "", lat = "", lng = "", videoId = "", videoUrl = "";
        int tagId, sys;
        final List<RecPhoto> photos = new ArrayList<RecPhoto>();
        final List<Comment> comments = new ArrayList<Comment>();
        /** applauder user id -> time */
        final Map<Long, Long> zans = new LinkedHashMap<Long, Long>();
    }

    static final class Msg {
        long id, babyId, feedid, actorId, time;
        String type, content;
    }

    static final class Invite {
        String code;
        long babyId, issuerId, usedBy, time;
        int relId;
    }

    static final class Show {
        long id;
        String title, desc, prize, type = "1";
        LocalDate start, end;
    }

    static final class Vote {
        long userId, feedid, time;
        LocalDate day;
    }

    static final class NameEntry {
        long id, babyId;
        String surname, personal, sex, birthday;
        final Set<Long> testers = new HashSet<Long>();
    }

    static final class VCode {
        String code, mobile, type;
        long time;
    }

    static final class ImportBatch {
        long feedid, last;
        String key;
    }

    // ------------------------------------------------------------------ state

    long nextUser = 1001, nextBaby = 2001, nextRecord = 5001, nextPhoto = 9001, nextItem = 70001,
            nextComment = 1, nextMsg = 1, nextName = 301, nextShow = 11, nameCounter, vcodeCounter;
    final Map<Long, User> users = new LinkedHashMap<Long, User>();
    final Map<String, Long> sessions = new HashMap<String, Long>();
    final Map<Long, Baby> babies = new LinkedHashMap<Long, Baby>();
    final Map<Long, Record> records = new LinkedHashMap<Long, Record>();
    final Map<Long, Photo> photos = new HashMap<Long, Photo>();
    final List<Msg> msgs = new ArrayList<Msg>();
    final Map<String, Invite> invites = new LinkedHashMap<String, Invite>();
    final Map<Long, Show> shows = new LinkedHashMap<Long, Show>();
    final List<Vote> votes = new ArrayList<Vote>();
    final Map<Long, NameEntry> names = new LinkedHashMap<Long, NameEntry>();
    final Map<Long, List<Long>> alternatives = new HashMap<Long, List<Long>>();
    final Map<String, VCode> vcodes = new HashMap<String, VCode>();
    /** "user:baby" -> last message id cleared / read */
    final Map<String, Long> msgCleared = new HashMap<String, Long>(), msgRead = new HashMap<String, Long>();
    final Map<Long, Long> currentBaby = new HashMap<Long, Long>();
    final Map<String, ImportBatch> imports = new HashMap<String, ImportBatch>();
    final List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> videoErrors = new ArrayList<Map<String, Object>>();
    final List<Map<String, Object>> starts = new ArrayList<Map<String, Object>>();
    final List<String> noticeReads = new ArrayList<String>();
    final List<Map<String, Object>> uploadsOther = new ArrayList<Map<String, Object>>();

    State() {
        seedShows();
    }

    /** The server's own show calendar, laid around today: running, ending soon, ended, upcoming. */
    private void seedShows() {
        LocalDate t = today();
        addShow("萌宝晒笑脸", "上传宝宝最灿烂的笑脸照片，亲友投票，票数最高的前三名获奖。", "儿童绘本一套", t.minusDays(10), t.plusDays(12));
        addShow("宝宝的第一次", "晒出宝宝人生中的第一次：第一次走路、第一次吃饭……", "宝宝成长相册", t.minusDays(20), t.plusDays(2));
        addShow("春日出游记", "带宝宝出门踏青，晒出你们的出游照。", "儿童推车一辆", t.minusDays(40), t.minusDays(5));
        addShow("我家小吃货", "宝宝吃饭的样子最可爱，快来晒一晒。", "辅食工具套装", t.plusDays(3), t.plusDays(20));
    }

    Show addShow(String title, String desc, String prize, LocalDate start, LocalDate end) {
        Show s = new Show();
        s.id = nextShow++;
        s.title = title;
        s.desc = desc;
        s.prize = prize;
        s.start = start;
        s.end = end;
        shows.put(s.id, s);
        return s;
    }

    // ------------------------------------------------------------------ time

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    static LocalDate day(long epochSec) {
        return Instant.ofEpochSecond(epochSec).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    static long epoch(LocalDate d) {
        return d.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
    }

    static String ymd(LocalDate d) {
        return d == null ? "" : d.toString();
    }

    static String dated(long epochSec) {
        return ymd(day(epochSec));
    }

    static String clock(long epochSec) {
        return LocalDateTime.ofInstant(Instant.ofEpochSecond(epochSec), ZoneId.systemDefault())
                .format(DateTimeFormatter.ofPattern("MM-dd HH:mm"));
    }

    private static final Pattern DATE = Pattern.compile("(\\d{4})\\D+(\\d{1,2})\\D+(\\d{1,2})\\D*");

    /** "2015-3-8", "2015-03-08", "2015年3月8日", "2015/3/8" or unix seconds; null if none. */
    static LocalDate parseDate(String s) {
        if (s == null) return null;
        s = s.trim();
        try {
            if (s.matches("\\d{9,11}")) return day(Long.parseLong(s));
            if (s.matches("\\d{12,14}")) return day(Long.parseLong(s) / 1000);
            Matcher m = DATE.matcher(s);
            if (m.matches()) {
                return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)));
            }
        } catch (RuntimeException ignored) {
            // not a date
        }
        return null;
    }

    /** A post_dated value (unix seconds, or a date) as unix seconds; fallback when absent. */
    static long parsePostDated(String s, long fallback) {
        if (s == null || s.trim().isEmpty()) return fallback;
        s = s.trim();
        try {
            if (s.matches("\\d{12,14}")) return Long.parseLong(s) / 1000;
            if (s.matches("\\d{1,11}")) {
                long v = Long.parseLong(s);
                return v > 0 ? v : fallback;
            }
        } catch (RuntimeException ignored) {
            // fall through
        }
        LocalDate d = parseDate(s);
        return d == null ? fallback : epoch(d) + 12 * 3600;
    }

    // ------------------------------------------------------------------ babies

    /** Age text on a day: "孕12周3天" before the birthday (280 days of pregnancy), "1岁2个月3天" after. */
    static String bstate(Baby b, LocalDate d) {
        if (b == null || b.birthday == null) return "";
        long until = ChronoUnit.DAYS.between(d, b.birthday);
        if (until > 0) {
            long preg = 280 - until;
            if (preg < 0) return "备孕中";
            return "孕" + (preg / 7) + "周" + (preg % 7 > 0 ? (preg % 7) + "天" : "");
        }
        Period p = Period.between(b.birthday, d);
        StringBuilder sb = new StringBuilder();
        if (p.getYears() > 0) sb.append(p.getYears()).append("岁");
        if (p.getMonths() > 0) sb.append(p.getMonths()).append("个月");
        if (p.getDays() > 0) sb.append(p.getDays()).append("天");
        return sb.length() == 0 ? "今天出生" : sb.toString();
    }

    static boolean pregnant(Baby b, LocalDate d) {
        return b.birthday != null && b.birthday.isAfter(d);
    }

    static String babyAvatar(Baby b) {
        return BASE + "/img/baby" + b.id + ".png";
    }

    boolean isMember(Baby b, long userId) {
        return b != null && (b.ownerId == userId || b.followers.containsKey(userId));
    }

    /** How a user is called on a baby's page: its relation, else the nickname. */
    String relOf(Baby b, long userId) {
        if (b != null && b.ownerId == userId) return b.ownerRel;
        if (b != null && b.followers.containsKey(userId)) return b.followers.get(userId);
        User u = users.get(userId);
        return u == null ? "" : u.nickname;
    }

    List<Baby> ownBabies(long userId) {
        List<Baby> l = new ArrayList<Baby>();
        for (Baby b : babies.values()) if (b.ownerId == userId) l.add(b);
        return l;
    }

    List<Baby> followedBabies(long userId) {
        List<Baby> l = new ArrayList<Baby>();
        for (Baby b : babies.values()) if (b.followers.containsKey(userId)) l.add(b);
        return l;
    }

    /** The user's current baby: the last one asked about, else the first own, else the first followed. */
    Baby currentBaby(long userId) {
        Long id = currentBaby.get(userId);
        Baby b = id == null ? null : babies.get(id);
        if (b != null && isMember(b, userId)) return b;
        List<Baby> own = ownBabies(userId);
        if (!own.isEmpty()) return own.get(0);
        List<Baby> fol = followedBabies(userId);
        return fol.isEmpty() ? null : fol.get(0);
    }

    // ------------------------------------------------------------------ users

    static String avatar(User u) {
        if (u == null) return "";
        return u.avatar != null && !u.avatar.isEmpty() ? u.avatar : BASE + "/img/user" + u.id + ".png";
    }

    User userByName(String name) {
        if (name == null || name.isEmpty()) return null;
        for (User u : users.values()) {
            if (name.equals(u.username) || (!u.mobile.isEmpty() && name.equals(u.mobile))) return u;
        }
        return null;
    }

    User userByMobile(String mobile) {
        if (mobile == null || mobile.isEmpty()) return null;
        for (User u : users.values()) if (mobile.equals(u.mobile)) return u;
        return null;
    }

    User newUser(String username, String password, String nickname) {
        User u = new User();
        u.id = nextUser++;
        u.username = username;
        u.password = password;
        u.nickname = nickname;
        u.created = now();
        users.put(u.id, u);
        return u;
    }

    // ------------------------------------------------------------------ photos and records

    static String photoUrl(Photo p) {
        return BASE + "/photo/" + p.id + ".jpg";
    }

    static String sized(String url, String suffix) {
        int dot = url.lastIndexOf('.');
        return dot < 0 ? url + suffix : url.substring(0, dot) + suffix + url.substring(dot);
    }

    Photo addPhoto(byte[] bytes, long ownerId) {
        Photo p = new Photo();
        p.id = nextPhoto++;
        p.ownerId = ownerId;
        p.bytes = bytes;
        p.contentType = Images.contentType(bytes);
        int[] wh = Images.size(bytes);
        if (wh != null && wh[0] > 0 && wh[1] > 0) {
            p.w = wh[0];
            p.h = wh[1];
        }
        photos.put(p.id, p);
        return p;
    }

    private static final Pattern PHOTO_URL = Pattern.compile("/photo/(\\d+)");

    /** The stored photo a URL of this server points at (any size suffix), or null. */
    Photo photoOfUrl(String url) {
        if (url == null) return null;
        Matcher m = PHOTO_URL.matcher(url);
        return m.find() ? photos.get(Long.parseLong(m.group(1))) : null;
    }

    List<String> pics(Record r, String suffix) {
        List<String> l = new ArrayList<String>();
        for (RecPhoto rp : r.photos) {
            Photo p = photos.get(rp.photoId);
            if (p != null) l.add(suffix == null ? photoUrl(p) : sized(photoUrl(p), suffix));
        }
        return l;
    }

    String thumb(Record r) {
        if (!r.photos.isEmpty()) {
            List<String> l = pics(r, "_a_360x360");
            if (!l.isEmpty()) return l.get(0);
        }
        if ("2".equals(r.type)) return videoThumb(r);
        return "";
    }

    /**
     * A video's picture. Without a play URL it is the app's own default video picture (the app
     * does not try to play a video whose picture is "defaultvideo"); with one, a drawn thumbnail.
     */
    static String videoThumb(Record r) {
        if (r.videoUrl.isEmpty()) return "http://m.app.example/cloud/images/defaultvideo.png";
        return BASE + "/img/video" + (r.videoId.isEmpty() ? String.valueOf(r.id) : r.videoId.replaceAll("[^A-Za-z0-9]", "")) + ".png";
    }

    static String tagPic(int tagId) {
        return tagTitle(tagId).isEmpty() ? "" : BASE + "/img/tag" + tagId + ".png";
    }

    /** Who may see a record: members of the baby; private ("4") ones only their poster and the owner. Show entries: anyone. */
    boolean canSee(Record r, long userId) {
        Baby b = babies.get(r.babyId);
        if (b == null) return false;
        if (r.showId != 0 && !"4".equals(r.privilege)) return true;
        if (!isMember(b, userId)) return false;
        return !"4".equals(r.privilege) || r.userId == userId || b.ownerId == userId;
    }

    boolean canEdit(Record r, long userId) {
        Baby b = babies.get(r.babyId);
        return r.userId == userId || (b != null && b.ownerId == userId);
    }

    /** A baby's records the user may see, newest post date first (then newest id). */
    List<Record> visibleRecords(Baby b, long userId) {
        List<Record> l = new ArrayList<Record>();
        for (Record r : records.values()) {
            if (r.babyId == b.id && canSee(r, userId)) l.add(r);
        }
        Collections.sort(l, NEWEST);
        return l;
    }

    static final Comparator<Record> NEWEST = new Comparator<Record>() {
        @Override
        public int compare(Record a, Record b) {
            LocalDate da = day(a.postDated), db = day(b.postDated);
            int c = db.compareTo(da);
            return c != 0 ? c : Long.compare(b.id, a.id);
        }
    };

    static String tagTitle(int tagId) {
        if (tagId >= TAG_FIRST_MIN && tagId <= TAG_FIRST_MAX) return "宝宝第一次";
        if (tagId > TAG_FIRST_MAX) return "宝宝在做什么";
        return "";
    }

    static boolean isFirst(Record r) {
        return r.tagId >= TAG_FIRST_MIN && r.tagId <= TAG_FIRST_MAX;
    }

    Map<String, Object> share(Record r) {
        Baby b = babies.get(r.babyId);
        String name = b == null ? "宝宝" : b.name;
        String pic = thumb(r);
        if (pic.isEmpty() && b != null) pic = babyAvatar(b);
        String content = r.desc.isEmpty() ? name + (b == null ? "" : bstate(b, day(r.postDated))) + "的成长记录" : r.desc;
        return Json.o("title", name + "的成长记录", "content", content, "pic", pic,
                "url", "http://m.babyrecord.example/app/baby_share.php?feedid=" + r.id, "actid", "7");
    }

    String zanNames(Record r) {
        Baby b = babies.get(r.babyId);
        StringBuilder sb = new StringBuilder();
        for (Long uid : r.zans.keySet()) {
            if (sb.length() > 0) sb.append("，");
            sb.append(relOf(b, uid));
        }
        return sb.toString();
    }

    List<Object> zanAvatars(Record r) {
        List<Object> l = new ArrayList<Object>();
        for (Long uid : r.zans.keySet()) l.add(avatar(users.get(uid)));
        return l;
    }

    Map<String, Object> commentJson(Baby b, Comment c) {
        return Json.o("dated", clock(c.time), "rel_name", relOf(b, c.userId), "content", c.content,
                "avatar", avatar(users.get(c.userId)));
    }

    /** A record in the SingleRecord shape of the home feed, as seen by viewer. */
    Map<String, Object> feedItem(Record r, long viewer, String newyear) {
        Baby b = babies.get(r.babyId);
        List<String> thumbs = pics(r, "_a_360x360");
        List<Object> pics = new ArrayList<Object>();
        for (String t : thumbs) if (pics.size() < 9) pics.add(t);
        if ("2".equals(r.type) && pics.isEmpty()) pics.add(videoThumb(r));
        List<Object> comments = new ArrayList<Object>();
        for (Comment c : r.comments) comments.add(commentJson(b, c));
        return Json.o(
                "feedid", String.valueOf(r.id),
                "type", r.type,
                "pic_num", String.valueOf(r.photos.size()),
                "city", r.city,
                "desc", r.desc,
                "tag_pic", tagPic(r.tagId),
                "tag_id", String.valueOf(r.tagId),
                "dated", dated(r.postDated),
                "bstate", bstate(b, day(r.postDated)),
                "rel_name", relOf(b, r.userId),
                "tag_title", tagTitle(r.tagId),
                "video_url", r.videoUrl,
                "zan", zanNames(r),
                "zan_has", r.zans.containsKey(viewer) ? "1" : "0",
                "zan_num", String.valueOf(r.zans.size()),
                "newyear", newyear == null ? "" : newyear,
                "comment_num", String.valueOf(r.comments.size()),
                "can_up", canEdit(r, viewer) ? "1" : "0",
                "share", share(r),
                "zans", zanAvatars(r),
                "pics_o", new ArrayList<Object>(pics(r, null)),
                "pics", pics,
                "comment", comments);
    }

    /** Feed items for a sorted list; newyear marks the first record of each earlier year. */
    List<Object> feedItems(List<Record> sorted, int from, int to, long viewer) {
        List<Object> l = new ArrayList<Object>();
        for (int i = from; i < to && i < sorted.size(); i++) {
            Record r = sorted.get(i);
            String ny = "";
            int y = day(r.postDated).getYear();
            int prev = i == 0 ? today().getYear() : day(sorted.get(i - 1).postDated).getYear();
            if (y != prev) ny = y + "年";
            l.add(feedItem(r, viewer, ny));
        }
        return l;
    }

    void deleteRecord(Record r) {
        records.remove(r.id);
        for (int i = msgs.size() - 1; i >= 0; i--) if (msgs.get(i).feedid == r.id) msgs.remove(i);
        for (int i = votes.size() - 1; i >= 0; i--) if (votes.get(i).feedid == r.id) votes.remove(i);
    }

    // ------------------------------------------------------------------ messages

    void addMsg(Record r, long actor, String type, String content) {
        Msg m = new Msg();
        m.id = nextMsg++;
        m.babyId = r.babyId;
        m.feedid = r.id;
        m.actorId = actor;
        m.type = type;
        m.content = content;
        m.time = now();
        msgs.add(m);
    }

    /** Messages of a baby that the user has not cleared, made by others on records the user may see; newest first. */
    List<Msg> msgsFor(long userId, long babyId) {
        long cleared = msgCleared.containsKey(userId + ":" + babyId) ? msgCleared.get(userId + ":" + babyId) : 0;
        List<Msg> l = new ArrayList<Msg>();
        for (int i = msgs.size() - 1; i >= 0; i--) {
            Msg m = msgs.get(i);
            if (m.babyId != babyId || m.actorId == userId || m.id <= cleared) continue;
            Record r = records.get(m.feedid);
            if (r == null || !canSee(r, userId)) continue;
            l.add(m);
        }
        return l;
    }

    int unread(long userId, long babyId) {
        Long read = msgRead.get(userId + ":" + babyId);
        int n = 0;
        for (Msg m : msgsFor(userId, babyId)) if (read == null || m.id > read) n++;
        return n;
    }

    int unreadAll(long userId) {
        int n = 0;
        for (Baby b : babies.values()) if (isMember(b, userId)) n += unread(userId, b.id);
        return n;
    }

    // ------------------------------------------------------------------ shows

    /** 1 running, 2 ending within 3 days, -1 ended, -2 not started. */
    static int showState(Show s, LocalDate d) {
        if (d.isBefore(s.start)) return -2;
        if (d.isAfter(s.end)) return -1;
        if (!d.plusDays(3).isBefore(s.end)) return 2;
        return 1;
    }

    static String showImg(Show s) {
        return BASE + "/img/show" + s.id + ".png";
    }

    List<Record> entries(long showId) {
        List<Record> l = new ArrayList<Record>();
        for (Record r : records.values()) if (r.showId == showId) l.add(r);
        return l;
    }

    int votesFor(long feedid) {
        int n = 0;
        for (Vote v : votes) if (v.feedid == feedid) n++;
        return n;
    }

    /** Votes a user has cast on entries of a show. */
    int votesSentIn(long userId, long showId) {
        int n = 0;
        for (Vote v : votes) {
            Record r = records.get(v.feedid);
            if (v.userId == userId && r != null && r.showId == showId) n++;
        }
        return n;
    }

    int votesToday(long userId) {
        int n = 0;
        LocalDate t = today();
        for (Vote v : votes) if (v.userId == userId && v.day.equals(t)) n++;
        return n;
    }

    /** Entries of a show ranked: most votes first, earlier entry first on a tie. */
    List<Record> ranked(long showId) {
        List<Record> l = entries(showId);
        final Map<Long, Integer> n = new HashMap<Long, Integer>();
        for (Record r : l) n.put(r.id, votesFor(r.id));
        Collections.sort(l, new Comparator<Record>() {
            @Override
            public int compare(Record a, Record b) {
                int c = Integer.compare(n.get(b.id), n.get(a.id));
                return c != 0 ? c : Long.compare(a.id, b.id);
            }
        });
        return l;
    }

    // ------------------------------------------------------------------ places

    private static final Object[][] CITIES = {
            {"北京", "北京", 39.90, 116.40}, {"上海", "上海", 31.23, 121.47}, {"江苏", "南京", 32.06, 118.79},
            {"江苏", "苏州", 31.30, 120.58}, {"浙江", "杭州", 30.27, 120.15}, {"广东", "广州", 23.13, 113.26},
            {"广东", "深圳", 22.54, 114.06}, {"四川", "成都", 30.66, 104.06}, {"湖北", "武汉", 30.59, 114.30},
            {"陕西", "西安", 34.34, 108.94}, {"山东", "济南", 36.65, 117.12}, {"辽宁", "沈阳", 41.80, 123.43},
            {"天津", "天津", 39.13, 117.20}, {"重庆", "重庆", 29.56, 106.55}, {"福建", "福州", 26.07, 119.30},
            {"河南", "郑州", 34.75, 113.62}, {"湖南", "长沙", 28.23, 112.94}, {"黑龙江", "哈尔滨", 45.80, 126.53},
            {"云南", "昆明", 25.04, 102.71}, {"新疆", "乌鲁木齐", 43.83, 87.62},
    };

    /** {province, city} of the nearest listed city, or null for no position (0/1/absent). */
    static String[] place(String lat, String lng) {
        double la, lo;
        try {
            la = Double.parseDouble(lat);
            lo = Double.parseDouble(lng);
        } catch (RuntimeException e) {
            return null;
        }
        if ((Math.abs(la) <= 1 && Math.abs(lo) <= 1) || Double.isNaN(la) || Double.isNaN(lo)) return null;
        Object[] best = null;
        double bd = Double.MAX_VALUE;
        for (Object[] c : CITIES) {
            double d = Math.pow(la - (Double) c[2], 2) + Math.pow(lo - (Double) c[3], 2);
            if (d < bd) {
                bd = d;
                best = c;
            }
        }
        return new String[] {(String) best[0], (String) best[1]};
    }
}
