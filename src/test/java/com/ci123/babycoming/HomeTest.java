/*
 * Exercises the home screen under Robolectric: RootAty with its tab bar and BabyCoolFragment's
 * timeline, against the ApiServer from TestSupport, with mum signed in before each test. Data is
 * seeded with TestSupport.call under the current session, and the home is opened through
 * HomeEntry, which can wait for a given number of timeline rows. Effects are checked both in the
 * views and in the server's stored records. Screens the home starts are read back as intents
 * through next and nextScreen, in start order. One test swaps the AsyncTask executor to hold back
 * RootAty's task and control which reply lands first.
 */
package com.ci123.babycoming;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.standin.ApiServer;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.baby.BabyRecordAty;
import com.ci123.babycoming.ui.activity.baby.ReceiveInvitationAty;
import com.ci123.babycoming.ui.activity.upload.TimeLineAlbumAty;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.ui.fragment.GiftFragment;
import com.ci123.babycoming.ui.fragment.MineFragment;
import com.ci123.babycoming.ui.fragment.ShowSquareFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab (RootAty and BabyCoolFragment). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Backend shared with TestSupport; tests read records and babies from it to confirm what the
     * home sent.
     */
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.loginAs(server, "mum", "secret1");
    }

    /**
     * Made under the current session, so the baby belongs to whoever is signed in at the call.
     */
    private String addBaby(String name) throws Exception {
        return TestSupport.call("ADD_BABY", "name", name, "sex", "2", "birthday", "2015-03-01").getString("baby_id");
    }

    /** A baby with a text record and a video record. */
    private String babyWithTwoRecords() throws Exception {
        // The two post_dated values are 86400 seconds apart, so the video record is the newer one
        // and leads the timeline as row 0.
        String baby = addBaby("小米");
        TestSupport.call("RECORD_ADD", "baby_id", baby, "type", "3", "desc", "第一次翻身", "post_dated", "1425254400");
        TestSupport.call("RECORD_ADD", "baby_id", baby, "type", "2", "video_id", "v100", "desc", "会笑了", "post_dated", "1425340800");
        return baby;
    }

    /**
     * Fails with a message when nothing was started, so callers never get a null intent.
     */
    private Intent next() {
        Intent intent = TestSupport.nextStarted();
        assertNotNull("no screen opened", intent);
        return intent;
    }

    /**
     * Intents without a component, such as an implicit one, are named by their action instead.
     */
    private String nextScreen() {
        Intent intent = next();
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsTheTabBarAndTheBabysRecords() throws Exception {
        babyWithTwoRecords();
        // openHome(2) returns once the tab bar and both records show; rowText then reads poster
        // and title, newest first.
        RootAty root = HomeEntry.openHome(2);
        assertEquals(View.VISIBLE, root.getTab().getVisibility());
        assertEquals("小米", ((TextView) root.findViewById(R.id.babyNameTxt)).getText().toString());
        String newest = HomeEntry.rowText(root, 0), older = HomeEntry.rowText(root, 1);
        assertTrue(newest, newest.contains("上传了1段视频") && newest.contains("会笑了"));
        assertTrue(older, older.contains("发表了1条记录") && older.contains("第一次翻身"));
        TestSupport.await(() -> "mum".equals(TestSupport.text(root, R.id.userNickNameTxt)));

        // another user signs in, and the baby's records answer before the user info (its task, started from RootAty, held back)
        TestSupport.loginAs(server, "dad", "secret2");
        addBaby("豆豆");
        // Replaces the AsyncTask executor: a task submitted with a RootAty frame on its call stack
        // is parked in held, and every other task runs on the usual thread pool. The stack walk is
        // what tells RootAty's task apart from the timeline's.
        List<Runnable> held = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (Arrays.stream(new Throwable().getStackTrace()).anyMatch(f -> f.getClassName().startsWith(RootAty.class.getName()))) {
                held.add(task);
            } else {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
            }
        });
        RootAty again = HomeEntry.launchHome();
        // the records are shown with the name the app last had
        TestSupport.await(() -> "mum".equals(TestSupport.text(again, R.id.userNickNameTxt)));
        // Exactly one RootAty task was parked; running it by hand is what turns the nickname into
        // dad's.
        assertEquals(1, held.size());
        held.get(0).run();
        TestSupport.await(() -> "dad".equals(TestSupport.text(again, R.id.userNickNameTxt)));
    }

    @Test
    public void reloadingShowsWhatOthersPosted() throws Exception {
        String baby = babyWithTwoRecords();
        RootAty root = HomeEntry.openHome(2);
        // Added on the server only after the home has loaded, so it can show only if the home
        // fetches again.
        TestSupport.call("RECORD_ADD", "baby_id", baby, "type", "3", "desc", "长牙了");
        // a show joined elsewhere asks the home to reload when its tab is tapped
        MConstant.BABY_HOME_REFRESH = true;
        root.findViewById(R.id.homeLayout).performClick();
        // Three rows with the new record first show a fresh fetch rather than the two already
        // shown.
        TestSupport.await(() -> HomeEntry.rows(root) == 3);
        assertTrue(HomeEntry.rowText(root, 0).contains("长牙了"));
    }

    @Test
    public void loadMoreAddsTheNextPage() throws Exception {
        String baby = addBaby("小米");
        // Twelve records, twice the six the first screen shows.
        for (int i = 1; i <= 12; i++) TestSupport.call("RECORD_ADD", "baby_id", baby, "type", "3", "desc", "记录" + i);
        // the timeline shows the newest six cached records (RecordDataHelper's LIMIT 6)
        RootAty root = HomeEntry.openHome(6);
        ListView list = HomeEntry.timeline(root);
        // Scrolling to the last row makes the drag below a pull up at the list's end; the events
        // here are 50 ms apart.
        list.setSelection(list.getCount() - 1);
        TestSupport.run(100);
        View swipe = root.findViewById(R.id.swipeLayout);
        long t = android.os.SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 200, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        // The record at the end of recordsOf is taken as the oldest; its feed id is what loading
        // more must bring in.
        java.util.List<java.util.Map<String, Object>> records = server.recordsOf(baby);
        long oldest = Long.parseLong(String.valueOf(records.get(records.size() - 1).get("feedid")));
        com.ci123.babycoming.model.SingleBaby current = new com.ci123.babycoming.model.SingleBaby();
        current.baby_id = baby;
        // A second RecordDataHelper over the same baby reads the home's local cache; the wait
        // passes once query finds the oldest record there.
        com.ci123.babycoming.dao.RecordDataHelper cache = new com.ci123.babycoming.dao.RecordDataHelper(root, current);
        TestSupport.await(() -> cache.query(oldest) != null);
    }

    @Test
    public void noBabyOffersAddingOneOrACode() throws Exception {
        // No baby was added in this test, so the home shows its no-baby layout.
        RootAty root = HomeEntry.launchHome();
        View noBaby = root.findViewById(R.id.noBabyLayout);
        TestSupport.await(() -> noBaby.getVisibility() == View.VISIBLE);
        root.findViewById(R.id.noBodyCodeBtn).performClick();
        TestSupport.run(100);
        // nextScreen takes the intent off the queue, so the add-baby step starts with nothing
        // pending.
        assertEquals(ReceiveInvitationAty.class.getName(), nextScreen());

        root.findViewById(R.id.noBodyAddBabyBtn).performClick();
        TestSupport.run(100);
        // The add-baby form is the latest AlertDialog; only the name is filled before confirming.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.babyNameEdt)).setText("豆豆");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View noRecord = root.findViewById(R.id.noRecordLayout);
        TestSupport.await(() -> noRecord.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noBaby.getVisibility());
        assertEquals("豆豆", ((TextView) root.findViewById(R.id.babyNameTxt)).getText().toString());
        // Mum holding exactly one baby on the server shows the form sent a single add.
        assertEquals(1, server.babiesOf("mum").size());
    }

    @Test
    public void switchingBabiesShowsTheOtherTimeline() throws Exception {
        babyWithTwoRecords();
        String second = addBaby("大宝");
        TestSupport.call("RECORD_ADD", "baby_id", second, "type", "3", "desc", "上幼儿园");
        TestSupport.call("BABY_LIST", "baby_id", server.babiesOf("mum").get(0));
        // Waiting for two rows means the home opened on 小米, the baby with two records.
        RootAty root = HomeEntry.openHome(2);
        root.findViewById(R.id.leftBtn).performClick();
        PopupWindow popup = TestSupport.latestPopup();
        ListView babies = (ListView) popup.getContentView().findViewById(R.id.babyListView);
        // rows: my babies' header, 小米, 大宝, friends' header, the empty row
        assertEquals(5, babies.getAdapter().getCount());
        // Position 2 is 大宝, after the header and 小米; the switch is done once the name and a
        // one-row timeline both show.
        babies.performItemClick(null, 2, 2);
        TestSupport.await(() -> "大宝".equals(((TextView) root.findViewById(R.id.babyNameTxt)).getText().toString())
                && HomeEntry.rows(root) == 1);
        assertTrue(HomeEntry.rowText(root, 0).contains("上幼儿园"));
        assertEquals(second, BabyCoolFragment.babyId);
    }

    @Test
    public void theTabsShowTheirFragments() throws Exception {
        babyWithTwoRecords();
        RootAty root = HomeEntry.openHome(2);
        root.findViewById(R.id.showLayout).performClick();
        TestSupport.run(200);
        assertShown(root, ShowSquareFragment.class);
        root.findViewById(R.id.foundLayout).performClick();
        TestSupport.run(200);
        assertShown(root, GiftFragment.class);
        root.findViewById(R.id.mineLayout).performClick();
        TestSupport.run(200);
        assertShown(root, MineFragment.class);
        root.findViewById(R.id.homeLayout).performClick();
        TestSupport.run(200);
        assertShown(root, BabyCoolFragment.class);
    }

    /**
     * Skips null entries the manager's list can hold; exactly one fragment may be visible, and it
     * must be of the given class.
     */
    private void assertShown(RootAty root, Class<?> type) {
        int shown = 0;
        for (android.support.v4.app.Fragment f : root.getSupportFragmentManager().getFragments()) {
            if (f == null || f.isHidden()) continue;
            assertEquals(type, f.getClass());
            shown++;
        }
        assertEquals(1, shown);
    }

    @Test
    public void thePostButtonOpensEachWayToPost() throws Exception {
        babyWithTwoRecords();
        RootAty root = HomeEntry.openHome(2);
        // Each button is found by resource name in a freshly shown popup, so the intents collected
        // line up with this order.
        String[] buttons = {"videoBtn", "photoBtn", "albumBtn", "takePhotoBtn"};
        List<Intent> opened = new ArrayList<>();
        for (String button : buttons) {
            root.getPhotoBtn().performClick();
            TestSupport.run(100);
            PopupWindow popup = TestSupport.latestPopup();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(root.getResources().getIdentifier(button, "id", root.getPackageName())).performClick();
            TestSupport.run(100);
            assertTrue(!popup.isShowing());
            opened.add(next());
        }
        assertEquals("com.ci123.babycoming.ui.activity.recorder.FFmpegRecorderActivity", opened.get(0).getComponent().getClassName());
        assertEquals(BabyRecordAty.class.getName(), opened.get(1).getComponent().getClassName());
        assertEquals(1, opened.get(1).getIntExtra("type", 0));
        assertEquals(TimeLineAlbumAty.class.getName(), opened.get(2).getComponent().getClassName());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, opened.get(3).getAction());

        // the photo taken goes to the record screen
        shadowOf(root).receiveResult(opened.get(3), Activity.RESULT_OK, new Intent());
        // The camera result goes back to RootAty against the capture intent; the home then starts
        // BabyRecordAty carrying the photo's IMG_URI.
        Intent record = next();
        assertEquals(BabyRecordAty.class.getName(), record.getComponent().getClassName());
        assertNotNull(record.getExtras().getParcelable("IMG_URI"));
    }

    @Test
    public void aRecordPostedElsewhereShowsAtOnce() throws Exception {
        babyWithTwoRecords();
        RootAty root = HomeEntry.openHome(2);
        // Built in memory and never sent to the server; it goes to the fragment's handler with
        // code 1118, and the list growing to three rows shows the handler inserted it.
        SingleRecord record = new SingleRecord();
        record.feedid = "9999";
        record.type = "3";
        record.desc = "刚发的";
        record.dated = "2099-01-01";
        record.rel_name = "我";
        send(1118, record);
        TestSupport.await(() -> HomeEntry.rows(root) == 3);
        assertTrue(HomeEntry.rowText(root, 0).contains("刚发的"));

    }

    /** The row of a record as the list shows it. */
    private View row(RootAty root, int record) {
        // A ListView's children are only its visible rows, so the adapter position (headers plus
        // index) is shifted by the first visible position; the result is the live row, or null
        // when scrolled out.
        ListView list = HomeEntry.timeline(root);
        return list.getChildAt(list.getHeaderViewsCount() + record - list.getFirstVisiblePosition());
    }

    /**
     * Used for the row's operation and comment popups, which must be showing.
     */
    private View popupView(int id) {
        PopupWindow popup = TestSupport.latestPopup();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void aRowsApplaudReplyAndDeleteReachTheServerAndTheList() throws Exception {
        String baby = babyWithTwoRecords();
        RootAty root = HomeEntry.openHome(2);
        // 会笑了 is the newer record, so it is both row 0 and the first of recordsOf(baby).
        String feedid = feedOf(baby, "会笑了");

        // Each action opens the row's operation popup anew; applause is checked first as zan_num
        // on the server, then as a name on the row.
        row(root, 0).findViewById(R.id.operateImgVi).performClick();
        popupView(R.id.zanLayout).performClick();
        TestSupport.await(() -> "1".equals(server.recordsOf(baby).get(0).get("zan_num")));
        TestSupport.await(() -> ((TextView) row(root, 0).findViewById(R.id.apploudNameTxt)).getText().toString().contains("妈妈"));

        row(root, 0).findViewById(R.id.operateImgVi).performClick();
        popupView(R.id.replyLayout).performClick();
        TestSupport.run(200);
        ((EditText) popupView(R.id.commentEdt)).setText("真棒");
        popupView(R.id.confirmTxt).performClick();
        TestSupport.await(() -> "1".equals(server.recordsOf(baby).get(0).get("comment_num")));
        // One child in the row's reply layout means the comment was added to the row itself.
        TestSupport.await(() -> ((android.view.ViewGroup) row(root, 0).findViewById(R.id.replyLayout)).getChildCount() == 1);

        // Delete asks for confirmation; after 删除, the list and server both keep only the older
        // record, whose feed id differs from the deleted one.
        row(root, 0).findViewById(R.id.postDeleteTxt).performClick();
        TestSupport.run(100);
        TestSupport.dialogButton("删除").performClick();
        TestSupport.await(() -> HomeEntry.rows(root) == 1);
        assertEquals(1, server.recordsOf(baby).size());
        assertTrue(!feedid.equals(server.recordsOf(baby).get(0).get("feedid")));
    }

    /**
     * Throws AssertionError, failing the test, when no record on the server has that desc.
     */
    private String feedOf(String baby, String desc) {
        for (Map<String, Object> r : server.recordsOf(baby)) {
            if (desc.equals(r.get("desc"))) return (String) r.get("feedid");
        }
        throw new AssertionError("no record " + desc);
    }

    /**
     * Message.obtain takes a pooled message; it goes straight to the static fragment instance's
     * operateHandler, so the home must already be open.
     */
    private void send(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        BabyCoolFragment.babyCoolFragmentInstance.operateHandler.sendMessage(msg);
    }

    @Test
    public void theBabyListShowsAFollowedBabyWhenTheUserHasNoneOfTheirOwn() throws Exception {
        String baby = addBaby("小米");
        // Mum invites for rel_id 3 and grandpa accepts below, so he follows 小米 but owns no baby.
        String code = TestSupport.call("BABY_INVITATION", "baby_id", baby, "rel_id", "3").getString("code");
        server.addUser("grandpa", "secret2", "grandpa");
        // The cookie is cleared before signing in as grandpa so his session replaces mum's.
        android.webkit.CookieManager.getInstance().removeAllCookie();
        TestSupport.loginAs(server, "grandpa", "secret2");
        TestSupport.call("BABY_VERIFY_INVITATION", "code", code, "rel_name", "爷爷");
        // openHome() with no count waits only for a current baby, here the followed one, and
        // drains the screens the home starts.
        RootAty root = HomeEntry.openHome();
        root.findViewById(R.id.leftBtn).performClick();
        ListView babies = (ListView) TestSupport.latestPopup().getContentView().findViewById(R.id.babyListView);
        // rows: my babies' header, the empty row, friends' header, 小米
        assertEquals(4, babies.getAdapter().getCount());
        // Index 3 is the followed baby, after the two section headers and the empty row under the
        // user's own babies.
        View followed = babies.getAdapter().getView(3, null, babies);
        assertEquals("小米", ((TextView) followed.findViewById(R.id.babyNameTxt)).getText().toString());
    }
}
