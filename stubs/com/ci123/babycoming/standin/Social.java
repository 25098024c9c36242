// Stand-in for the app's server (NOT the real server): the show square (SHOW_LIST, SHOW_SINGLE,
// SHOW_ZAN with 20 votes a user a day, SHOW_MY), baby names (BABY_NAME_GET, BABY_NAME_TEST and the
// alternatives list, at most ten a baby) and the family (BABY_INVITATION, BABY_VERIFY_INVITATION,
// BABY_RELATIVES).
//
// Names are made by a plain rule of this stand-in: given-name characters come from a fixed list
// per sex, indexed by a hash of the surname and birthday plus a running counter, so successive
// requests give different names; scores come from the characters' stroke counts and hashes
// (the test's 天格/人格/地格/外格/总格 follow the usual five-grid stroke sums).
package com.ci123.babycoming.standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Social {
    private Social() {
    }

    static final int SHOW_PAGE = 10, VOTES_A_DAY = 20, MAX_ALTERNATIVES = 10;

    static void register(final ApiServer s) {
        s.key("SHOW_LIST", c -> showList(s, c));
        s.key("SHOW_SINGLE", c -> showSingle(s, c));
        s.key("SHOW_ZAN", c -> showZan(s, c));
        s.key("SHOW_MY", c -> showMy(s, c));
        s.key("BABY_NAME_GET", c -> nameGet(s, c));
        s.key("BABY_NAME_TEST", c -> nameTest(s, c));
        s.key("BABY_NAME_ALTERNATIVE_ADD", c -> altAdd(s, c));
        s.key("BABY_NAME_ALTERNATIVE_LIST", c -> altList(s, c));
        s.key("BABY_NAME_ALTERNATIVE_DELETE", c -> altDelete(s, c));
        s.key("BABY_NAME_ALTERNATIVE_DELETE_ALL", c -> altDeleteAll(s, c));
        s.key("BABY_INVITATION", c -> invite(s, c));
        s.key("BABY_VERIFY_INVITATION", c -> verify(s, c));
        s.key("BABY_RELATIVES", c -> relatives(s, c));
    }

    // ================================================================== shows

    static Map<String, Object> showShare(State.Show sh) {
        return Json.o("title", sh.title, "content", sh.desc, "pic", State.showImg(sh),
                "url", "http://m.babyapp.example/show/?show_id=" + sh.id);
    }

    static void showList(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        List<State.Show> all = new ArrayList<State.Show>(st.shows.values());
        Collections.sort(all, (a, b) -> b.start.compareTo(a.start));
        int page = Math.max(1, c.num("page", 1));
        int from = (page - 1) * SHOW_PAGE, to = Math.min(all.size(), from + SHOW_PAGE);
        List<Object> l = new ArrayList<Object>();
        LocalDate t = State.today();
        for (int i = from; i < to; i++) {
            State.Show sh = all.get(i);
            l.add(Json.o("show_id", String.valueOf(sh.id), "title", sh.title, "show_img", State.showImg(sh),
                    "start", State.ymd(sh.start), "end", State.ymd(sh.end), "join_num", String.valueOf(st.entries(sh.id).size()),
                    "show_state", String.valueOf(State.showState(sh, t)), "type", sh.type));
        }
        c.data.putAll(Json.o("more", to < all.size() ? "1" : "0", "next_page", String.valueOf(page + 1), "shows", l));
    }

    private static boolean votedToday(State st, long userId, long feedid) {
        LocalDate t = State.today();
        for (State.Vote v : st.votes) if (v.userId == userId && v.feedid == feedid && v.day.equals(t)) return true;
        return false;
    }

    static void showSingle(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        c.data.putAll(Json.o(
                "my", Json.o("nickname", "", "rank", "0", "zan_num", "0", "send_zan", "0", "pic", ""),
                "show_detail", Json.o("show_state", "-1", "start", "", "end", "", "pic", "", "prize", "", "title", "",
                        "desc", "", "join", "0", "join_num", "0", "zan_left", "0"),
                "share", Json.o("title", "", "content", "", "pic", "", "url", ""),
                "more", "0", "next_page", "1", "shows", Json.a()));
        State.Show sh = st.shows.get(c.id("show_id"));
        if (sh == null) { c.fail("活动不存在"); return; }
        long uid = c.user == null ? -1 : c.user.id;
        List<State.Record> ranked = st.ranked(sh.id);
        Map<Long, Integer> rankOf = new HashMap<Long, Integer>();
        for (int i = 0; i < ranked.size(); i++) rankOf.put(ranked.get(i).id, i + 1);
        State.Record mine = null;
        for (State.Record r : ranked) if (r.userId == uid) mine = r;
        int sent = uid < 0 ? 0 : st.votesSentIn(uid, sh.id);
        if (mine != null) {
            c.data.put("my", Json.o("nickname", c.user.nickname, "rank", String.valueOf(rankOf.get(mine.id)),
                    "zan_num", String.valueOf(st.votesFor(mine.id)), "send_zan", String.valueOf(sent), "pic", st.thumb(mine)));
        } else {
            c.data.put("my", Json.o("nickname", "", "rank", "0", "zan_num", "0", "send_zan", String.valueOf(sent), "pic", ""));
        }
        int left = uid < 0 ? 0 : Math.max(0, VOTES_A_DAY - st.votesToday(uid));
        c.data.put("show_detail", Json.o("show_state", String.valueOf(State.showState(sh, State.today())),
                "start", State.ymd(sh.start), "end", State.ymd(sh.end), "pic", State.showImg(sh), "prize", sh.prize,
                "title", sh.title, "desc", sh.desc, "join", mine != null ? "1" : "0",
                "join_num", String.valueOf(ranked.size()), "zan_left", String.valueOf(left)));
        c.data.put("share", showShare(sh));
        List<State.Record> order = new ArrayList<State.Record>(ranked);
        if ("1".equals(c.t("ord"))) Collections.sort(order, (a, b) -> Long.compare(b.id, a.id));
        int page = Math.max(1, c.num("page", 1));
        int from = (page - 1) * SHOW_PAGE, to = Math.min(order.size(), from + SHOW_PAGE);
        List<Object> l = new ArrayList<Object>();
        for (int i = from; i < to; i++) {
            State.Record r = order.get(i);
            State.User u = st.users.get(r.userId);
            List<Object> pics = new ArrayList<Object>();
            int w = 720, h = 720;
            for (State.RecPhoto rp : r.photos) {
                State.Photo p = st.photos.get(rp.photoId);
                if (p == null) continue;
                if (pics.isEmpty()) {
                    w = p.w;
                    h = p.h;
                }
                pics.add(Json.o("url", State.photoUrl(p), "width", String.valueOf(p.w), "height", String.valueOf(p.h)));
            }
            l.add(Json.o("feedid", String.valueOf(r.id), "thumb", st.thumb(r), "desc", r.desc,
                    "rank", String.valueOf(rankOf.get(r.id)), "send_zan", String.valueOf(st.votesSentIn(r.userId, sh.id)),
                    "has_zan", uid >= 0 && votedToday(st, uid, r.id) ? "1" : "0", "nickname", u == null ? "" : u.nickname,
                    "is_my", r.userId == uid ? "1" : "0", "zan_num", String.valueOf(st.votesFor(r.id)),
                    "width", String.valueOf(w), "height", String.valueOf(h), "pics", pics));
        }
        c.data.putAll(Json.o("more", to < order.size() ? "1" : "0", "next_page", String.valueOf(page + 1), "shows", l));
    }

    static void showZan(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        c.data.put("suc", "0");
        if (!c.needUser()) return;
        long uid = c.user.id;
        State.Record r = st.records.get(c.id("feedid"));
        if (r == null || r.showId == 0) { c.fail("作品不存在"); return; }
        State.Show sh = st.shows.get(r.showId);
        if (sh == null || State.showState(sh, State.today()) < 0) { c.fail("活动不在进行中，不能投票"); return; }
        if ("2".equals(c.t("zan"))) {
            State.Vote found = null;
            for (State.Vote v : st.votes) if (v.userId == uid && v.feedid == r.id && v.day.equals(State.today())) found = v;
            if (found == null) { c.fail("今天还没有给这张投票"); return; }
            st.votes.remove(found);
        } else {
            if (votedToday(st, uid, r.id)) { c.fail("今天已经给这张投过票了"); return; }
            if (st.votesToday(uid) >= VOTES_A_DAY) { c.fail("今天的" + VOTES_A_DAY + "票已经用完了，明天再来吧"); return; }
            State.Vote v = new State.Vote();
            v.userId = uid;
            v.feedid = r.id;
            v.day = State.today();
            v.time = State.now();
            st.votes.add(v);
        }
        c.data.putAll(Json.o("suc", "1", "zan_num", String.valueOf(st.votesFor(r.id)),
                "zan_left", String.valueOf(Math.max(0, VOTES_A_DAY - st.votesToday(uid)))));
    }

    static void showMy(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        c.data.putAll(Json.o("user", Json.o("show_num", "0", "send_zan", "0", "avatar", "", "zan_num", "0"), "shows", Json.a()));
        if (!c.needUser()) return;
        long uid = c.user.id;
        int joinedNum = 0, sentAll = 0, gotAll = 0;
        for (State.Vote v : st.votes) if (v.userId == uid) sentAll++;
        List<State.Show> all = new ArrayList<State.Show>(st.shows.values());
        Collections.sort(all, (a, b) -> b.start.compareTo(a.start));
        List<Object> l = new ArrayList<Object>();
        LocalDate t = State.today();
        for (State.Show sh : all) {
            int state = State.showState(sh, t);
            List<State.Record> ranked = st.ranked(sh.id);
            int rank = 0, zans = 0;
            for (int i = 0; i < ranked.size(); i++) {
                if (ranked.get(i).userId == uid) {
                    rank = i + 1;
                    zans = st.votesFor(ranked.get(i).id);
                }
            }
            if (rank > 0) {
                joinedNum++;
                gotAll += zans;
            }
            if (state == -2) continue;
            l.add(Json.o("show_id", String.valueOf(sh.id), "show_state", String.valueOf(state), "join", rank > 0 ? "1" : "0",
                    "join_num", String.valueOf(ranked.size()), "rank", String.valueOf(rank),
                    "beat_num", String.valueOf(rank > 0 ? ranked.size() - rank : 0), "zan_num", String.valueOf(zans),
                    "send_zan", String.valueOf(st.votesSentIn(uid, sh.id)), "end", State.ymd(sh.end),
                    "show_img", State.showImg(sh), "show_img_s", State.BASE + "/img/show" + sh.id + "s.png"));
        }
        c.data.put("user", Json.o("show_num", String.valueOf(joinedNum), "send_zan", String.valueOf(sentAll),
                "avatar", State.avatar(c.user), "zan_num", String.valueOf(gotAll)));
        c.data.put("shows", l);
    }

    // ================================================================== names

    /** char, pinyin, wuxing, strokes, traditional, traditional strokes, meaning */
    static final String[][] BOY = {
            {"宇", "yǔ", "土", "6", "宇", "6", "器宇不凡，胸怀宽广"}, {"轩", "xuān", "土", "7", "軒", "10", "气宇轩昂"},
            {"浩", "hào", "水", "10", "浩", "11", "浩然正气"}, {"然", "rán", "金", "12", "然", "12", "自然而然，从容自在"},
            {"睿", "ruì", "金", "14", "睿", "14", "睿智通达"}, {"泽", "zé", "水", "8", "澤", "17", "恩泽广被"},
            {"博", "bó", "水", "12", "博", "12", "博学多才"}, {"文", "wén", "水", "4", "文", "4", "文采斐然"},
            {"俊", "jùn", "火", "9", "俊", "9", "才智出众"}, {"铭", "míng", "金", "11", "銘", "14", "铭记于心"},
            {"晨", "chén", "金", "11", "晨", "11", "朝气蓬勃"}, {"皓", "hào", "水", "12", "皓", "12", "光明洁白"},
            {"嘉", "jiā", "木", "14", "嘉", "14", "美好嘉许"}, {"哲", "zhé", "火", "10", "哲", "10", "明理睿智"},
            {"毅", "yì", "土", "15", "毅", "15", "坚毅果敢"}, {"阳", "yáng", "土", "6", "陽", "17", "阳光开朗"},
            {"辰", "chén", "土", "7", "辰", "7", "星辰璀璨"}, {"诚", "chéng", "金", "8", "誠", "14", "真诚守信"},
            {"瑞", "ruì", "金", "13", "瑞", "14", "吉祥如意"}, {"航", "háng", "水", "10", "航", "10", "扬帆远航"},
            {"安", "ān", "土", "6", "安", "6", "平安喜乐"}, {"宁", "níng", "火", "5", "寧", "14", "安宁祥和"},
    };
    static final String[][] GIRL = {
            {"欣", "xīn", "木", "8", "欣", "8", "欣欣向荣，快乐"}, {"怡", "yí", "土", "8", "怡", "9", "心旷神怡"},
            {"诗", "shī", "金", "8", "詩", "13", "诗情画意"}, {"雨", "yǔ", "水", "8", "雨", "8", "润物无声"},
            {"涵", "hán", "水", "11", "涵", "12", "有涵养，能包容"}, {"梓", "zǐ", "木", "11", "梓", "11", "桑梓之情"},
            {"萱", "xuān", "木", "12", "萱", "15", "忘忧之草"}, {"悦", "yuè", "金", "10", "悅", "11", "喜悦欢愉"},
            {"婷", "tíng", "火", "12", "婷", "12", "亭亭玉立"}, {"琪", "qí", "木", "12", "琪", "13", "美玉珍奇"},
            {"雅", "yǎ", "木", "12", "雅", "12", "高雅大方"}, {"妍", "yán", "水", "7", "妍", "7", "美丽聪慧"},
            {"可", "kě", "木", "5", "可", "5", "可爱可亲"}, {"馨", "xīn", "金", "20", "馨", "20", "温馨芬芳"},
            {"悠", "yōu", "土", "11", "悠", "11", "悠然自得"}, {"思", "sī", "金", "9", "思", "9", "才思敏捷"},
            {"语", "yǔ", "木", "9", "語", "14", "妙语连珠"}, {"彤", "tóng", "火", "7", "彤", "7", "热情红火"},
            {"玥", "yuè", "木", "8", "玥", "9", "神珠明亮"}, {"嘉", "jiā", "木", "14", "嘉", "14", "美好嘉许"},
            {"安", "ān", "土", "6", "安", "6", "平安喜乐"}, {"宁", "níng", "火", "5", "寧", "14", "安宁祥和"},
    };
    static final String[][] SURNAMES = {
            {"王", "wáng", "土", "4", "王", "4"}, {"李", "lǐ", "木", "7", "李", "7"}, {"张", "zhāng", "火", "7", "張", "11"},
            {"刘", "liú", "火", "6", "劉", "15"}, {"陈", "chén", "火", "7", "陳", "16"}, {"杨", "yáng", "木", "7", "楊", "13"},
            {"黄", "huáng", "土", "11", "黃", "12"}, {"赵", "zhào", "火", "9", "趙", "14"}, {"吴", "wú", "木", "7", "吳", "7"},
            {"周", "zhōu", "金", "8", "周", "8"}, {"徐", "xú", "金", "10", "徐", "10"}, {"孙", "sūn", "金", "6", "孫", "10"},
            {"马", "mǎ", "水", "3", "馬", "10"}, {"朱", "zhū", "金", "6", "朱", "6"}, {"胡", "hú", "水", "9", "胡", "11"},
            {"郭", "guō", "木", "10", "郭", "15"}, {"何", "hé", "水", "7", "何", "7"}, {"高", "gāo", "木", "10", "高", "10"},
            {"林", "lín", "木", "8", "林", "8"}, {"罗", "luó", "火", "8", "羅", "20"}, {"郑", "zhèng", "火", "8", "鄭", "19"},
            {"梁", "liáng", "火", "11", "梁", "11"}, {"谢", "xiè", "金", "12", "謝", "17"}, {"宋", "sòng", "金", "7", "宋", "7"},
            {"唐", "táng", "火", "10", "唐", "10"}, {"许", "xǔ", "木", "6", "許", "11"}, {"韩", "hán", "水", "12", "韓", "17"},
            {"冯", "féng", "水", "5", "馮", "12"}, {"邓", "dèng", "火", "4", "鄧", "19"}, {"曹", "cáo", "金", "11", "曹", "11"},
            {"欧", "ōu", "土", "8", "歐", "15"}, {"阳", "yáng", "土", "6", "陽", "17"}, {"子", "zǐ", "水", "3", "子", "3"},
    };
    static final String[] WUXING = {"木", "火", "土", "金", "水"};
    static final String[] ANIMALS = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    /** pinyin, wuxing, strokes, traditional, traditional strokes, meaning of one character. */
    static String[] info(String ch) {
        for (String[][] table : new String[][][] {BOY, GIRL, SURNAMES}) {
            for (String[] r : table) {
                if (r[0].equals(ch)) return new String[] {r[1], r[2], r[3], r[4], r[5], r.length > 6 ? r[6] : ""};
            }
        }
        int cp = ch.isEmpty() ? 0 : ch.codePointAt(0);
        String strokes = String.valueOf(cp % 15 + 3);
        return new String[] {ch, WUXING[cp % 5], strokes, ch, strokes, "寓意美好"};
    }

    static List<String> chars(String s) {
        List<String> l = new ArrayList<String>();
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            l.add(new String(Character.toChars(cp)));
            i += Character.charCount(cp);
        }
        return l;
    }

    static int strokes(String ch) {
        return Integer.parseInt(info(ch)[4]);
    }

    static int pts(String name, String salt) {
        return 60 + Math.abs((name + "|" + salt).hashCode() % 40);
    }

    static int score(String full) {
        return (pts(full, "sx") + pts(full, "xz") + pts(full, "zp") + pts(full, "wh")) / 4 + 5;
    }

    static int star(int score) {
        return score >= 90 ? 5 : score >= 85 ? 4 : score >= 78 ? 3 : score >= 70 ? 2 : 1;
    }

    static String zodiac(String birthday) {
        LocalDate d = State.parseDate(birthday);
        int y = d == null ? State.today().getYear() : d.getYear();
        return ANIMALS[((y - 2008) % 12 + 12) % 12];
    }

    static String constellation(String birthday) {
        LocalDate d = State.parseDate(birthday);
        if (d == null) d = State.today();
        int md = d.getMonthValue() * 100 + d.getDayOfMonth();
        int[] starts = {120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222};
        String[] names = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        String n = "摩羯座";
        for (int i = 0; i < starts.length; i++) if (md >= starts[i]) n = names[i];
        return n;
    }

    static Map<String, Object> head(String full, boolean test) {
        List<Object> name = new ArrayList<Object>(), pinyin = new ArrayList<Object>(), com = new ArrayList<Object>(),
                wx = new ArrayList<Object>(), st = new ArrayList<Object>(), stc = new ArrayList<Object>();
        for (String ch : chars(full)) {
            String[] i = info(ch);
            name.add(ch);
            pinyin.add(i[0]);
            com.add(i[3]);
            wx.add(i[1]);
            st.add(i[2]);
            stc.add(i[4]);
        }
        return Json.o("name", name, "pinyin", pinyin, "name_com", com, "wuxing", wx, "name_strokes", st, "name_strokes_com", stc);
    }

    static Map<String, Object> reason(String title, String content) {
        return Json.o("title", title, "content", content);
    }

    static Map<String, Object> section(String name, String total, List<Object> lists) {
        return Json.o("name", name, "total", total, "lists", lists);
    }

    static Map<String, Object> nameShare(State.NameEntry e, int score) {
        String full = e.surname + e.personal;
        return Json.o("title", "我给宝宝起了个名字：" + full, "content", full + "，综合评分" + score + "分，你觉得怎么样？",
                "pic", State.BASE + "/img/name" + e.id + ".png", "url", "http://m.babyapp.example/name/share.php?name_id=" + e.id,
                "actid", "8");
    }

    /** Where a baby's alternatives are kept: the baby (member), or the user when no baby is named. */
    static Long altKey(ApiServer s, ApiServer.Call c, long babyId) {
        if (babyId <= 0) return -c.user.id;
        State.Baby b = s.st.babies.get(babyId);
        if (b == null) {
            c.fail("宝宝不存在");
            return null;
        }
        if (!s.st.isMember(b, c.user.id)) {
            c.fail("你还没有关注这个宝宝");
            return null;
        }
        return b.id;
    }

    static boolean inList(State st, State.NameEntry e, long key) {
        List<Long> l = st.alternatives.get(key);
        return l != null && l.contains(e.id);
    }

    static State.NameEntry entry(State st, long key, String surname, String personal, String sex, String birthday) {
        for (State.NameEntry e : st.names.values()) {
            if (e.babyId == key && e.surname.equals(surname) && e.personal.equals(personal)) {
                if (!sex.isEmpty()) e.sex = sex;
                if (!birthday.isEmpty()) e.birthday = birthday;
                return e;
            }
        }
        State.NameEntry e = new State.NameEntry();
        e.id = st.nextName++;
        e.babyId = key;
        e.surname = surname;
        e.personal = personal;
        e.sex = sex.isEmpty() ? "1" : sex;
        e.birthday = birthday;
        st.names.put(e.id, e);
        return e;
    }

    static boolean chinese(String s) {
        return s.matches("[\\u3400-\\u9fff]+");
    }

    static void nameGet(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        Map<String, Object> empty = Json.o("score", "0", "score_sx", "0", "score_xz", "0", "score_zp", "0", "score_wh", "0");
        c.data.putAll(Json.o("name", "", "name_id", "0", "surname", "", "personalname", "", "inlist", "0", "other", "",
                "share", Json.o("title", "", "content", "", "pic", "", "url", "", "actid", ""), "scores", empty,
                "head", head("", false), "detail", Json.a()));
        if (!c.needUser()) return;
        String surname = c.t("surname"), sex = c.t("sex"), in = c.t("in_name"), birthday = c.t("birthday");
        String type = c.t("nametype").isEmpty() ? "2" : c.t("nametype");
        if (surname.isEmpty()) { c.fail("请输入宝宝的姓"); return; }
        if (!chinese(surname) || chars(surname).size() > 2) { c.fail("姓只能是一到两个汉字"); return; }
        if (!"1".equals(sex) && !"2".equals(sex)) { c.fail("请选择宝宝的性别"); return; }
        String other = "";
        if (!in.isEmpty()) {
            if (!chinese(in)) { c.fail("包含的字只能是汉字"); return; }
            if (chars(in).size() > 1) {
                in = chars(in).get(0);
                other = "只能包含一个字，已取「" + in + "」";
            }
        }
        Long key = altKey(s, c, c.id("baby_id"));
        if (key == null) return;
        String[][] list = "2".equals(sex) ? GIRL : BOY;
        long n = st.nameCounter++;
        int base = Math.abs((surname + birthday).hashCode());
        int i1 = (int) ((base + n * 7) % list.length), i2 = (int) ((base + n * 13 + 3) % list.length);
        if (i2 == i1) i2 = (i2 + 1) % list.length;
        String a = list[i1][0], b = list[i2][0];
        if (a.equals(in)) a = list[(i1 + 1) % list.length][0];
        String personal;
        if ("1".equals(type)) personal = in.isEmpty() ? a : in;
        else if (in.isEmpty()) personal = a + b;
        else personal = n % 2 == 0 ? in + a : a + in;
        State.NameEntry e = entry(st, key, surname, personal, sex, birthday);
        String full = surname + personal;
        int sx = pts(full, "sx"), xz = pts(full, "xz"), zp = pts(full, "zp"), wh = pts(full, "wh"), score = score(full);
        List<Object> meaning = new ArrayList<Object>();
        StringBuilder wx = new StringBuilder();
        for (String ch : chars(personal)) meaning.add(reason(ch, info(ch)[5]));
        for (String ch : chars(full)) wx.append(info(ch)[1]);
        String animal = zodiac(birthday), cons = constellation(birthday);
        List<Object> detail = Json.a(
                section("字义解析", String.valueOf(wh), meaning),
                section("星座分析", String.valueOf(xz), Json.a(reason(cons, cons + "的宝宝配「" + full + "」，" + (xz >= 80 ? "性格相合" : "平稳相配")))),
                section("生肖分析", String.valueOf(sx), Json.a(reason("属" + animal, "属" + animal + "的宝宝用「" + personal + "」，" + (sx >= 80 ? "非常相宜" : "较为相宜")))),
                section("五行分析", String.valueOf(zp), Json.a(reason("五行", "「" + full + "」五行为" + wx + "。"))));
        c.data.putAll(Json.o("name", full, "name_id", String.valueOf(e.id), "surname", surname, "personalname", personal,
                "inlist", inList(st, e, key) ? "1" : "0", "other", other, "share", nameShare(e, score),
                "scores", Json.o("score", String.valueOf(score), "score_sx", String.valueOf(sx), "score_xz", String.valueOf(xz),
                        "score_zp", String.valueOf(zp), "score_wh", String.valueOf(wh)),
                "head", head(full, false), "detail", detail));
    }

    static String wuxingOfNumber(int n) {
        switch (n % 10) {
            case 1: case 2: return "木";
            case 3: case 4: return "火";
            case 5: case 6: return "土";
            case 7: case 8: return "金";
            default: return "水";
        }
    }

    static String luck(int n) {
        int k = n % 8;
        return k == 0 || k == 1 || k == 3 ? "大吉" : k == 5 || k == 6 ? "吉" : "半吉";
    }

    static void nameTest(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        Map<String, Object> h = head("", true);
        h.put("sancai", "");
        h.put("jixiong", "");
        c.data.putAll(Json.o("name", "", "name_id", "0", "surname", "", "personalname", "", "score", "0", "score_num", "0",
                "inlist", "0", "other", "", "share", Json.o("title", "", "content", "", "pic", "", "url", "", "actid", ""),
                "scores", Json.o("tian", "0", "wai", "0", "ren", "0", "di", "0", "fen", "0", "zong", "0"),
                "head", h, "detail", Json.a()));
        if (!c.needUser()) return;
        State.NameEntry e;
        long key;
        if (c.id("name_id") > 0) {
            e = st.names.get(c.id("name_id"));
            if (e == null) { c.fail("名字不存在"); return; }
            key = e.babyId;
            if (key > 0 && !st.isMember(st.babies.get(key), c.user.id)) { c.fail("你还没有关注这个宝宝"); return; }
            if (key < 0 && key != -c.user.id) { c.fail("名字不存在"); return; }
        } else {
            String surname = c.t("surname"), personal = c.t("personalname");
            if (surname.isEmpty() || personal.isEmpty()) { c.fail("请输入宝宝的姓和名"); return; }
            if (!chinese(surname) || chars(surname).size() > 2) { c.fail("姓只能是一到两个汉字"); return; }
            if (!chinese(personal) || chars(personal).size() > 2) { c.fail("名只能是一到两个汉字"); return; }
            Long k = altKey(s, c, c.id("baby_id"));
            if (k == null) return;
            key = k;
            e = entry(st, key, surname, personal, c.t("sex"), c.t("birthday"));
        }
        e.testers.add(c.user.id);
        String full = e.surname + e.personal;
        List<String> sur = chars(e.surname), giv = chars(e.personal);
        int surSum = 0, givSum = 0;
        for (String ch : sur) surSum += strokes(ch);
        for (String ch : giv) givSum += strokes(ch);
        int tian = sur.size() == 1 ? surSum + 1 : surSum;
        int ren = strokes(sur.get(sur.size() - 1)) + strokes(giv.get(0));
        int di = giv.size() == 1 ? givSum + 1 : givSum;
        int zong = surSum + givSum;
        int wai = Math.max(2, tian + di - ren);
        int score = score(full);
        String sancai = wuxingOfNumber(tian) + wuxingOfNumber(ren) + wuxingOfNumber(di);
        h = head(full, true);
        h.put("sancai", sancai);
        h.put("jixiong", luck(zong));
        String[] names = {"天格", "人格", "地格", "外格", "总格"};
        int[] vals = {tian, ren, di, wai, zong};
        String[] about = {"天格代表祖先留下的福荫", "人格是姓名的核心，主导性格与命运", "地格影响少年时期",
                "外格代表人际与外部助力", "总格影响中年以后的运势"};
        List<Object> detail = new ArrayList<Object>();
        for (int i = 0; i < 5; i++) {
            detail.add(section(names[i], String.valueOf(vals[i]), Json.a(
                    reason(names[i] + vals[i] + "（" + wuxingOfNumber(vals[i]) + "）", about[i] + "，数理" + luck(vals[i]) + "。"))));
        }
        detail.add(0, section("三才配置", sancai, Json.a(reason(sancai, "天人地三才为" + sancai + "，" + luck(tian + ren + di) + "。"))));
        c.data.putAll(Json.o("name", full, "name_id", String.valueOf(e.id), "surname", e.surname, "personalname", e.personal,
                "score", String.valueOf(score), "score_num", String.valueOf(e.testers.size()),
                "inlist", inList(st, e, key) ? "1" : "0", "other", "", "share", nameShare(e, score),
                "scores", Json.o("tian", String.valueOf(tian), "wai", String.valueOf(wai), "ren", String.valueOf(ren),
                        "di", String.valueOf(di), "fen", String.valueOf(score), "zong", String.valueOf(zong)),
                "head", h, "detail", detail));
    }

    /** The name entry named by name_id that belongs to a list the user may use; else fails. */
    private static State.NameEntry ownedName(ApiServer s, ApiServer.Call c) {
        State.NameEntry e = s.st.names.get(c.id("name_id"));
        if (e == null) {
            c.fail("名字不存在");
            return null;
        }
        if (e.babyId > 0 ? !s.st.isMember(s.st.babies.get(e.babyId), c.user.id) : e.babyId != -c.user.id) {
            c.fail("名字不存在");
            return null;
        }
        return e;
    }

    static void altAdd(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        c.data.put("suc", "0");
        if (!c.needUser()) return;
        State.NameEntry e = ownedName(s, c);
        if (e == null) return;
        List<Long> l = st.alternatives.get(e.babyId);
        if (l == null) st.alternatives.put(e.babyId, l = new ArrayList<Long>());
        if (!l.contains(e.id)) {
            if (l.size() >= MAX_ALTERNATIVES) { c.fail("备选名字最多" + MAX_ALTERNATIVES + "个，先删掉几个吧"); return; }
            l.add(e.id);
        }
        c.data.put("suc", "1");
        c.data.put("num", String.valueOf(l.size()));
    }

    static void altList(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        c.data.put("lists", Json.a());
        if (!c.needUser()) return;
        Long key = altKey(s, c, c.id("baby_id"));
        if (key == null) return;
        List<Object> out = new ArrayList<Object>();
        List<Long> l = st.alternatives.get(key);
        if (l != null) {
            for (Long id : l) {
                State.NameEntry e = st.names.get(id);
                if (e == null) continue;
                int score = score(e.surname + e.personal);
                out.add(Json.o("name_id", String.valueOf(e.id), "surname", e.surname, "personalname", e.personal,
                        "sex", e.sex, "star", String.valueOf(star(score)), "score", String.valueOf(score),
                        "score_num", String.valueOf(e.testers.size()), "share", nameShare(e, score)));
            }
        }
        c.data.put("lists", out);
    }

    static void altDelete(ApiServer s, ApiServer.Call c) {
        c.data.put("suc", "0");
        if (!c.needUser()) return;
        State.NameEntry e = ownedName(s, c);
        if (e == null) return;
        List<Long> l = s.st.alternatives.get(e.babyId);
        if (l == null || !l.remove(e.id)) { c.fail("这个名字不在备选里"); return; }
        c.data.put("suc", "1");
    }

    static void altDeleteAll(ApiServer s, ApiServer.Call c) {
        c.data.put("suc", "0");
        if (!c.needUser()) return;
        Long key = altKey(s, c, c.id("baby_id"));
        if (key == null) return;
        s.st.alternatives.remove(key);
        c.data.put("suc", "1");
    }

    // ================================================================== family

    static int relIdOf(State.Baby b, String relName) {
        for (int i = 1; i <= 6; i++) if (State.REL_NAMES[i].equals(relName)) return i;
        return 7;
    }

    /** Who fills a fixed relation place (1-6) of a baby: a user id, or -1 when free. */
    static long holder(State.Baby b, int relId) {
        String name = State.REL_NAMES[relId];
        if (b.ownerRel.equals(name)) return b.ownerId;
        for (Map.Entry<Long, String> e : b.followers.entrySet()) if (e.getValue().equals(name)) return e.getKey();
        return -1;
    }

    static void invite(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        c.data.putAll(Json.o("code", "", "title", "", "content", "", "url", ""));
        if (!c.needUser()) return;
        State.Baby b = s.memberBaby(c);
        if (b == null) return;
        int rel = c.num("rel_id", 7);
        if (rel < 1 || rel > 7) rel = 7;
        if (rel <= 6 && holder(b, rel) >= 0) { c.fail(State.REL_NAMES[rel] + "已经在关注" + b.name + "了"); return; }
        String alphabet = "abcdefghjkmnpqrstuvwxyz23456789";
        String code;
        long salt = st.invites.size();
        do {
            long h = Math.abs((b.id * 131L + rel * 17L + salt++ * 7919L + State.now()) * 2654435761L);
            StringBuilder sb = new StringBuilder().append(State.CODE_LETTERS.charAt(rel));
            for (int i = 0; i < 5; i++) {
                sb.append(alphabet.charAt((int) (h % alphabet.length())));
                h /= alphabet.length();
            }
            code = sb.toString();
        } while (st.invites.containsKey(code));
        State.Invite inv = new State.Invite();
        inv.code = code;
        inv.babyId = b.id;
        inv.relId = rel;
        inv.issuerId = c.user.id;
        inv.time = State.now();
        st.invites.put(code, inv);
        String relName = rel <= 6 ? State.REL_NAMES[rel] : "亲友";
        c.data.putAll(Json.o("code", code, "title", "邀请" + relName + "一起关注" + b.name,
                "content", c.user.nickname + "邀请你一起关注" + b.name + "的成长，打开「宝宝来了」输入邀请码 " + code + " 就能看到宝宝的点点滴滴。",
                "url", "http://m.babyapp.example/wap/invite.php?code=" + code));
    }

    static void verify(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        c.data.putAll(Json.o("suc", "0", "baby_id", "0"));
        if (!c.needUser()) return;
        String code = c.t("code").toLowerCase();
        if (code.length() < 6) { c.fail("验证码位数不足"); return; }
        State.Invite inv = st.invites.get(code);
        if (inv == null) { c.fail("邀请码不存在"); return; }
        if (inv.usedBy != 0) { c.fail("这个邀请码已经被使用过了"); return; }
        State.Baby b = st.babies.get(inv.babyId);
        if (b == null) { c.fail("宝宝不存在"); return; }
        if (st.isMember(b, c.user.id)) { c.fail("你已经在关注" + b.name + "了"); return; }
        String rel;
        if (inv.relId <= 6) {
            rel = State.REL_NAMES[inv.relId];
            if (holder(b, inv.relId) >= 0) { c.fail(rel + "已经在关注" + b.name + "了"); return; }
        } else {
            rel = c.t("rel_name");
            if (rel.isEmpty()) { c.fail("请填写你和宝宝的关系"); return; }
            if (rel.length() > 10) { c.fail("关系不能超过10个字"); return; }
        }
        b.followers.put(c.user.id, rel);
        inv.usedBy = c.user.id;
        st.currentBaby.put(c.user.id, b.id);
        c.data.putAll(Json.o("suc", "1", "baby_id", String.valueOf(b.id), "rel_name", rel, "name", b.name));
    }

    static Map<String, Object> relInfo(State st, State.Baby b, String relId, String relName, long userId, boolean free) {
        State.User u = userId > 0 ? st.users.get(userId) : null;
        Integer care = userId > 0 ? b.careNum.get(userId) : null;
        Long last = userId > 0 ? b.lastCare.get(userId) : null;
        return Json.o("rel_id", relId, "rel_name", relName, "avatar", u == null ? "" : State.avatar(u),
                "care_num", care == null ? "0" : String.valueOf(care), "last_care", last == null ? "" : State.clock(last),
                "be_invited", free ? "1" : "0");
    }

    static void relatives(ApiServer s, ApiServer.Call c) {
        State st = s.st;
        c.data.putAll(Json.o("isbaby", "0", "rels", Json.a(), "careinfo", Json.a()));
        if (!c.needUser()) return;
        State.Baby b = s.memberBaby(c);
        if (b == null) return;
        List<Object> rels = new ArrayList<Object>();
        Set<Long> placed = new LinkedHashSet<Long>();
        for (int i = 1; i <= 6; i++) {
            long who = holder(b, i);
            if (who >= 0) placed.add(who);
            rels.add(relInfo(st, b, String.valueOf(i), State.REL_NAMES[i], who, who < 0));
        }
        rels.add(relInfo(st, b, "7", State.REL_NAMES[7], -1, true));
        if (!placed.contains(b.ownerId)) {
            placed.add(b.ownerId);
            rels.add(relInfo(st, b, String.valueOf(100 + b.ownerId), b.ownerRel, b.ownerId, false));
        }
        for (Map.Entry<Long, String> e : b.followers.entrySet()) {
            if (placed.add(e.getKey())) rels.add(relInfo(st, b, String.valueOf(100 + e.getKey()), e.getValue(), e.getKey(), false));
        }
        List<Object> care = new ArrayList<Object>();
        for (Map.Entry<Long, String> e : b.followers.entrySet()) {
            if (b.careNum.containsKey(e.getKey())) {
                int rid = relIdOf(b, e.getValue());
                care.add(relInfo(st, b, String.valueOf(rid <= 6 ? rid : 100 + e.getKey()), e.getValue(), e.getKey(), false));
            }
        }
        c.data.putAll(Json.o("isbaby", b.ownerId == c.user.id ? "1" : "0", "rels", rels, "careinfo", care));
    }
}
