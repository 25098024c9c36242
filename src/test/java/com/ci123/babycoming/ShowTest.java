package com.ci123.babycoming;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.TestSupport.Photos;
import com.ci123.babycoming.standin.ApiServer;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.baby.BabyRecordAty;
import com.ci123.babycoming.ui.activity.baby.MyShowSquareAty;
import com.ci123.babycoming.ui.activity.baby.SingleShowAty;
import com.ci123.babycoming.ui.activity.record.RecordAlbumAty;
import com.ci123.babycoming.util.CacheUtils;
import com.ci123.babycoming.util.tool.image.viewer.GalleryViewerAty;
import com.ci123.babycoming.util.tool.waterfall.XListView;
import com.ci123.babycoming.widget.custom.ListRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.ci123.babycoming.TestSupport.click;
import static com.ci123.babycoming.TestSupport.latestPopup;
import static com.ci123.babycoming.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The show square: the square tab, one show with its entries, votes, joining a show and
 * my shows, the offer to join a show after a first photo. The stand-in lays its own show calendar
 * (a running show, one ending soon, an ended one and one to come); entries of other users are
 * put on it directly.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowTest {
    /**
     * Made fresh for each test in setUp; the tests call it to add entries, cast votes and read
     * back counts.
     */
    private ApiServer server;
    /** The running show 萌宝晒笑脸, first of the stand-in's calendar. */
    private String smiles;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.loginAs(server, "mama", "secret1");
        smiles = server.showIds().get(0);
        // Registers the fake media store, so photo ids made by Photos.add resolve when the record
        // screen looks up the picked pictures.
        Photos.install();
    }

    @Test
    public void squareListsTheShowsCachesThemRefreshesAndOpensOne() throws Exception {
        RootAty root = HomeEntry.launchHome();
        click(root.findViewById(R.id.showLayout));
        ListView list = (ListView) TestSupport.shown(root, R.id.showListView, false);
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // newest start first: the coming show, then the running ones, the ended one last
        assertEquals("我家小吃货", rowText(list, 0, R.id.showNameTxt));
        assertEquals("萌宝晒笑脸", rowText(list, 1, R.id.showNameTxt));
        assertEquals("即将开始", rowText(list, 0, R.id.showStateTxt));
        assertEquals("进行中", rowText(list, 1, R.id.showStateTxt));
        assertEquals("即将结束", rowText(list, 2, R.id.showStateTxt));
        assertEquals("已结束", rowText(list, 3, R.id.showStateTxt));
        // The square writes its list under the key "LastShow"; both the running show and the ended
        // one must be in it.
        String cache = CacheUtils.readData(RuntimeEnvironment.getApplication(), "LastShow");
        assertTrue(cache, cache.contains("萌宝晒笑脸") && cache.contains("春日出游记"));

        // pull to refresh (from the top of the list) brings a new show
        list.setSelection(0);
        // Lets the selection to the top settle before the drag starts.
        TestSupport.run(50);
        // The new show starts today and ends in 30 days, so it sorts after the show still to come
        // and ahead of the running ones, at row 1.
        server.addShow("宝宝学说话", "录下宝宝说的第一句话。", "绘本", java.time.LocalDate.now().toString(),
                java.time.LocalDate.now().plusDays(30).toString());
        pull(TestSupport.shown(root, R.id.swipeLayout, false));
        TestSupport.await(() -> list.getAdapter().getCount() == 5);
        assertEquals("宝宝学说话", rowText(list, 1, R.id.showNameTxt));
        // Only holds because pull() ends the spinner's animation by hand; without that the layout
        // would still report refreshing.
        assertTrue(!((ListRefreshLayout) TestSupport.shown(root, R.id.swipeLayout, false)).isRefreshing());
        assertTrue(CacheUtils.readData(RuntimeEnvironment.getApplication(), "LastShow").contains("宝宝学说话"));

        // The new show at row 1 pushed 萌宝晒笑脸 from row 1 to row 2, so tapping position 2 must open
        // smiles.
        list.performItemClick(null, 2, 2);
        assertEquals(smiles, started(SingleShowAty.class).getExtras().getString("showId"));
    }

    @Test
    public void oneShowListsEntriesNewestAndHottestLoadsMoreVotesAndUnvotes() throws Exception {
        // Entries are made by user1..user12 as 作品1..作品12, so feeds.get(4) is 作品5 (two votes) and
        // feeds.get(7) is 作品8 (one vote).
        List<String> feeds = entries(12);
        server.castVote("user5", feeds.get(4));
        server.castVote("user6", feeds.get(4));
        server.castVote("user6", feeds.get(7));
        SingleShowAty show = openShow();
        XListView list = show.findViewById(R.id.singleShowView);
        assertEquals("萌宝晒笑脸", text(show, R.id.headTitleTxt));
        assertEquals("共有12位用户参与", text(show.findViewById(R.id.joinTxt)));
        // A first page holds 10 entries; newest first that is 作品12 down to 作品3, with 作品1 and 作品2
        // left for the next page.
        assertEquals(10, rows(list));
        assertEquals("作品12", rowText(list, 0, R.id.descTxt));
        assertEquals("作品3", rowText(list, 9, R.id.descTxt));

        // hottest: most votes first
        click(show.findViewById(R.id.hotTxt));
        TestSupport.await(() -> listed(list, 0, "作品5"));
        assertEquals("作品8", rowText(list, 1, R.id.descTxt));
        assertEquals("第1名", rowText(list, 0, R.id.rankTxt));
        // The two votes cast on feeds.get(4) before the screen opened.
        assertEquals("2", rowText(list, 0, R.id.zanNumTxt));

        // load more
        click(footer(list));
        // The second page brings the remaining 2 of the 12 entries; with nothing more to load, the
        // footer hides itself.
        TestSupport.await(() -> rows(list) == 12);
        assertEquals(View.GONE, footer(list).getVisibility());

        // vote for 作品12, then take the vote back
        View row = row(list, 11);
        // In the hot order, 作品12, which has no votes, is the last of the twelve.
        assertEquals("作品12", ((TextView) row.findViewById(R.id.descTxt)).getText().toString());
        String feed = feeds.get(11);
        click(row.findViewById(R.id.zanLayout));
        assertEquals("1", ((TextView) row.findViewById(R.id.zanNumTxt)).getText().toString());
        TestSupport.await(() -> server.votesFor(feed) == 1);
        TestSupport.run(1100);
        click(row.findViewById(R.id.zanLayout));
        assertEquals("0", ((TextView) row.findViewById(R.id.zanNumTxt)).getText().toString());
        TestSupport.await(() -> server.votesFor(feed) == 0);

        // an entry's picture opens big
        click(row.findViewById(R.id.babyImgVi));
        Intent big = started(GalleryViewerAty.class);
        // The viewer gets the picture of the one tapped entry only.
        assertEquals(1, big.getExtras().getStringArrayList("urls").size());

        // newest again
        click(show.findViewById(R.id.newTxt));
        // Switching back reloads from the first page, so the list drops to 10 rows again.
        TestSupport.await(() -> rows(list) == 10 && listed(list, 0, "作品12"));
    }

    @Test
    public void joiningPostsAnEntryThatShowsInTheShowAndInMyShows() throws Exception {
        // Adds the baby before home is launched; the two entries from other users mean the show
        // lists 2 rows before mama joins.
        HomeEntry.addBaby("小米", "2024-05-01");
        entries(2);
        RootAty root = HomeEntry.launchHome();
        click(root.findViewById(R.id.showLayout));
        ListView square = (ListView) TestSupport.shown(root, R.id.showListView, false);
        TestSupport.await(() -> square.getAdapter() != null && square.getAdapter().getCount() == 4);
        // Position 1 is 萌宝晒笑脸, since the show still to come sorts first.
        square.performItemClick(null, 1, 1);
        // performItemClick only records the intent; the screen itself is built from that intent
        // here.
        SingleShowAty show = TestSupport.launch(SingleShowAty.class, started(SingleShowAty.class));
        XListView list = show.findViewById(R.id.singleShowView);
        TestSupport.await(() -> rows(list) == 2);
        assertEquals(View.GONE, show.findViewById(R.id.bgBottomLayout).getVisibility());

        // join: BabyRecordAty with the show's id, a photo from the album
        click(show.findViewById(R.id.footShowImgVi));
        Intent recordIntent = started(BabyRecordAty.class);
        assertEquals(smiles, recordIntent.getExtras().getString("showId"));
        BabyRecordAty record = TestSupport.launch(BabyRecordAty.class, recordIntent);
        Intent albumIntent = started(RecordAlbumAty.class);
        // The album's result carries no intent, so the picked photo ids are handed over through
        // this static before the result is delivered.
        MConstant.M_PHOTOS = new ArrayList<Integer>();
        MConstant.M_PHOTOS.add(Photos.add("showpic7.png", System.currentTimeMillis()));
        shadowOf(record).receiveResult(albumIntent, Activity.RESULT_OK, null);
        // Gives the record screen time to take in the picked photo before the text is set.
        TestSupport.run(700);
        ((EditText) record.findViewById(R.id.recordContentTxt)).setText("我家宝宝笑了");
        click(record.findViewById(R.id.confirmBtn));
        AlertDialog notWifi = ShadowAlertDialog.getLatestAlertDialog();
        // A dialog may ask about uploading off Wi-Fi; when it shows, its positive button lets the
        // post go ahead.
        if (notWifi != null && notWifi.isShowing()) click(notWifi.getButton(AlertDialog.BUTTON_POSITIVE));
        TestSupport.await(record::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        // The two entries from other users plus mama's new one.
        assertEquals(3, server.showEntries(smiles).size());

        // back in the show: the entry is listed, the user's own rank shows, the button now votes
        shadowOf(show).receiveResult(recordIntent, Activity.RESULT_OK, null);
        TestSupport.await(() -> rows(list) == 3 && listed(list, 0, "我家宝宝笑了"));
        assertEquals("mama", text(show.findViewById(R.id.nicknameTxt)));
        assertEquals("第3名", text(show.findViewById(R.id.rateTxt)));
        assertEquals(View.VISIBLE, show.findViewById(R.id.footVoteImgVi).getVisibility());
        assertEquals(View.GONE, show.findViewById(R.id.footShowImgVi).getVisibility());
        // On a show mama has joined, the footer's vote button opens a share popup instead of the
        // record screen.
        click(show.findViewById(R.id.footVoteImgVi));
        assertTrue(latestPopup().isShowing());
        // its SMS carries the show's share text
        click(latestPopup().getContentView().findViewById(R.id.smsBtn));
        // nextStarted rather than started(class), because the SMS intent names an action, not a
        // component, and started() matches only by component class.
        Intent sms = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("上传宝宝最灿烂的笑脸照片，亲友投票，票数最高的前三名获奖。", sms.getStringExtra("sms_body"));

        // my shows, from the square's button
        click(TestSupport.shown(root, R.id.myShowBtn, false));
        MyShowSquareAty mine = TestSupport.launch(MyShowSquareAty.class, started(MyShowSquareAty.class));
        Gallery gallery = mine.findViewById(R.id.showGalleryVi);
        TestSupport.await(() -> gallery.getAdapter() != null && "全国排名".equals(text(mine, R.id.ratePreTxt)));
        assertEquals(3, gallery.getAdapter().getCount());
        // Lets the gallery's selected item fill in the rank fields before they are read.
        TestSupport.run(600);
        assertEquals("3", text(mine, R.id.rateTxt));
        assertEquals("0", text(mine, R.id.beatTxt));
        assertEquals("进行中", text(mine, R.id.stateBtn));
        click(mine.findViewById(R.id.alphaBgImgVi));
        assertEquals(smiles, started(SingleShowAty.class).getExtras().getString("showId"));
    }

    @Test
    public void aFirstPhotoIsOfferedToAShowThatThenOpens() throws Exception {
        String baby = HomeEntry.addBaby("小米", "2024-05-01");
        // Posts a record through the API first, so the photo posted below is not the baby's only
        // record.
        TestSupport.call("RECORD_ADD", "baby_id", baby, "type", "3", "desc", "今天会翻身了", "privilege", "0");
        ActivityController<RootAty> controller = Robolectric.buildActivity(RootAty.class,
                new Intent(RuntimeEnvironment.getApplication(), RootAty.class)).setup();
        // The controller is kept so this home screen can be paused and resumed around the record
        // screen, as the system does.
        RootAty root = controller.get();
        // Home is ready only once its tab bar is shown.
        TestSupport.await(() -> root.findViewById(R.id.rootTabLayout).getVisibility() == View.VISIBLE);
        TestSupport.run(200);

        // post a photo from the centre button
        click(root.findViewById(R.id.photoBtn));
        click(latestPopup().getContentView().findViewById(R.id.photoBtn));
        // Home is paused while the record screen covers it; the resume below is what makes the
        // offer appear.
        controller.pause();
        BabyRecordAty record = TestSupport.launch(BabyRecordAty.class, started(BabyRecordAty.class));
        TestSupport.run(200);
        Intent albumIntent = started(RecordAlbumAty.class);
        MConstant.M_PHOTOS = new ArrayList<Integer>();
        MConstant.M_PHOTOS.add(Photos.add("showpic8.png", System.currentTimeMillis()));
        shadowOf(record).receiveResult(albumIntent, Activity.RESULT_OK, null);
        TestSupport.run(700);
        click(record.findViewById(R.id.confirmBtn));
        AlertDialog notWifi = ShadowAlertDialog.getLatestAlertDialog();
        if (notWifi != null && notWifi.isShowing()) click(notWifi.getButton(AlertDialog.BUTTON_POSITIVE));
        TestSupport.await(record::isFinishing);
        // Posting the photo leaves the running show's title and id in MConstant for home to offer.
        assertEquals("萌宝晒笑脸", MConstant.M_SHOW_TITLE);
        assertEquals(smiles, String.valueOf(MConstant.M_SHOW_ID));

        // back home: the offer, and its confirm opens the show
        controller.resume();
        TestSupport.run(200);
        PopupWindow offer = latestPopup();
        assertTrue(offer.isShowing());
        assertEquals("萌宝晒笑脸", text(offer.getContentView().findViewById(R.id.showTitleTxt)));
        click(offer.getContentView().findViewById(R.id.confirmBtn));
        assertEquals(smiles, started(SingleShowAty.class).getExtras().getString("showId"));
        assertTrue(!offer.isShowing());
        // The stored show id is cleared to 0 once the offer is taken.
        assertEquals(0, MConstant.M_SHOW_ID);
    }

    // ------------------------------------------------------------------ rules

    /** 20 votes a day: the 21st is refused by the screen's own count, and by the server when the count is behind. */
    @Test
    public void theTwentyFirstVoteOfADayIsRefused() throws Exception {
        // 23 entries make three pages of 10, 10 and 3, so the footer is tapped twice to list them
        // all.
        List<String> feeds = entries(23);
        XListView list = openShow().findViewById(R.id.singleShowView);
        click(footer(list));
        TestSupport.await(() -> rows(list) == 20);
        click(footer(list));
        TestSupport.await(() -> rows(list) == 23);
        // One vote on each of 20 different entries, which uses up the day's 20.
        for (int i = 0; i < 20; i++) click(row(list, i).findViewById(R.id.zanLayout));
        TestSupport.await(() -> votes(feeds) == 20);
        // Row 20 has not been voted on, so the refusal comes from the daily count alone and not
        // from a repeat vote.
        click(row(list, 20).findViewById(R.id.zanLayout));
        assertEquals("您今天的20个赞已经用光了呢～", ShadowToast.getTextOfLatestToast());
        assertEquals("0", ((TextView) row(list, 20).findViewById(R.id.zanNumTxt)).getText().toString());
        TestSupport.run(500);
        assertEquals(20, votes(feeds));

        // a fresh screen, then 20 votes cast elsewhere: the server refuses the one the screen allows
        server.reset();
        TestSupport.loginAs(server, "mama", "secret1");
        List<String> again = entries(21);
        XListView list2 = openShow().findViewById(R.id.singleShowView);
        for (int i = 0; i < 20; i++) server.castVote("mama", again.get(i));
        click(row(list2, 0).findViewById(R.id.zanLayout));
        // Newest first, row 0 is 作品21, which is again.get(20): the entry that was just tapped.
        String last = again.get(20);
        TestSupport.await(() -> "今天的20票已经用完了，明天再来吧".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.votesFor(last));
    }

    /** An ended show lists its entries but takes no vote and offers no join. */
    @Test
    public void anEndedShowTakesNoVote() throws Exception {
        String ended = server.showIds().get(2);
        String feed = server.addShowEntry("user1", ended, "出游照");
        SingleShowAty show = TestSupport.launch(SingleShowAty.class, showIntent(ended));
        XListView list = show.findViewById(R.id.singleShowView);
        TestSupport.await(() -> rows(list) == 1);
        assertEquals("春日出游记", text(show, R.id.headTitleTxt));
        assertEquals(View.GONE, show.findViewById(R.id.footLayout).getVisibility());
        assertEquals(View.GONE, show.findViewById(R.id.switchLayout).getVisibility());
        click(row(list, 0).findViewById(R.id.zanLayout));
        assertEquals("活动已经结束或还未开始～", ShadowToast.getTextOfLatestToast());
        TestSupport.run(300);
        assertEquals(0, server.votesFor(feed));
    }

    // ------------------------------------------------------------------ helpers

    /** n entries of other users in the running show, made in order; their feed ids. */
    private List<String> entries(int n) {
        // Entry i is posted by user i with the text 作品i, so index i-1 of the result is 作品i.
        List<String> l = new ArrayList<String>();
        for (int i = 1; i <= n; i++) l.add(server.addShowEntry("user" + i, smiles, "作品" + i));
        return l;
    }

    private int votes(List<String> feeds) {
        int n = 0;
        for (String f : feeds) n += server.votesFor(f);
        return n;
    }

    private Intent showIntent(String showId) {
        // The same intent the square sends: only the extra "showId".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleShowAty.class);
        intent.putExtra("showId", showId);
        return intent;
    }

    /** The running show, opened as the square opens it, with its first page listed. */
    private SingleShowAty openShow() {
        SingleShowAty show = TestSupport.launch(SingleShowAty.class, showIntent(smiles));
        XListView list = show.findViewById(R.id.singleShowView);
        // Returns only once at least one entry row is listed.
        TestSupport.await(() -> rows(list) > 0);
        return show;
    }

    /** Entry rows of a list, headers and footers aside. */
    private static int rows(ListView list) {
        Adapter a = list.getAdapter();
        // The adapter also counts header and footer views. For example, an adapter count of 12
        // with one header and one footer is 10 entries; with no adapter the count is 0.
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The row of entry i as the list shows it, scrolled to. */
    private static View row(ListView list, int i) {
        // Entry i sits after the header views. With one header and i = 11, pos is 12; setSelection
        // scrolls it into view, and run lets the layout happen.
        int pos = list.getHeaderViewsCount() + i;
        list.setSelection(pos);
        TestSupport.run(50);
        // Child views exist only for visible rows, so the child index is pos minus the first
        // visible position: with pos 12 and first visible 8, that is child 4.
        View v = list.getChildAt(pos - list.getFirstVisiblePosition());
        // Fails the test with the entry's index if the row was never laid out.
        assertNotNull("row " + i, v);
        return v;
    }

    private static String rowText(ListView list, int i, int id) {
        return ((TextView) row(list, i).findViewById(id)).getText().toString();
    }

    /** Whether the list shows entry i with this description (false while it is still being filled). */
    private static boolean listed(ListView list, int i, String desc) {
        // Returns false while the entry is not yet loaded, so await keeps waiting instead of
        // scrolling past the end.
        if (rows(list) <= i) return false;
        int pos = list.getHeaderViewsCount() + i;
        list.setSelection(pos);
        TestSupport.run(50);
        View v = list.getChildAt(pos - list.getFirstVisiblePosition());
        // A missing row view counts as not listed, not as a failure.
        return v != null && desc.equals(((TextView) v.findViewById(R.id.descTxt)).getText().toString());
    }

    private static View footer(ListView list) {
        Adapter a = list.getAdapter();
        // The footer is the adapter's last item; for that item the list's header/footer wrapper
        // hands back the footer view itself, so it can be tapped and its visibility read.
        return a.getView(a.getCount() - 1, null, list);
    }

    /** A drag down the view and release, as a finger pulls to refresh. */
    private static void pull(View v) {
        // Event times run from one shared start, so each move in the loop is timed 15 ms after the
        // last.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // Down near the top at y 5, then moves every 15 px up to y 390, and the finger lifts at y
        // 400 after 500 ms.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        for (int y = 15; y <= 400; y += 15) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, x, 400, 0));
        // The spinner's move into place is a view animation; the layout learns that it ended only
        // from View.onAnimationEnd, which the framework calls while drawing a frame. Robolectric
        // draws no frames, so once the animation's time has run that call is made here.
        TestSupport.run(300);
        // The layout's children are searched by the spinner's class name alone, since that class
        // is not imported here.
        ViewGroup layout = (ViewGroup) v;
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child.getClass().getSimpleName().equals("CircleImageView")) {
                try {
                    java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
                    end.setAccessible(true);
                    end.invoke(child);
                } catch (ReflectiveOperationException e) {
                    // If the reflective call fails, the test fails here instead of waiting on a
                    // refresh that never ends.
                    throw new AssertionError(e);
                }
            }
        }
    }

    private static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** A sort tab whose first page fails leaves both tabs free to ask again. */
    @Test
    public void aFailedSortSwitchLeavesTheTabsFree() throws Exception {
        SingleShowAty show = TestSupport.launch(SingleShowAty.class, showIntent("999999"));
        // Waits until exactly the first toast has been shown.
        TestSupport.await(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
        click(show.findViewById(R.id.hotTxt));
        // Each tab tap must send a new request that fails again, raising the toast count to 2 and
        // then to 3; a tab left blocked would never add a toast.
        TestSupport.await(() -> ShadowToast.shownToastCount() == 2);
        click(show.findViewById(R.id.newTxt));
        TestSupport.await(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("活动不存在", ShadowToast.getTextOfLatestToast());
    }
}
