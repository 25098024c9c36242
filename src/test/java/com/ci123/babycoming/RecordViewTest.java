/*
 * Robolectric tests that create baby records directly on the ApiServer, open the home timeline,
 * and drive the record screens the way a user would: the full-screen RecordDisplayAty, the
 * ViewAllAty photo grid, and the two detail screens RecordDetailAty and BabyRecordDetailAty. Each
 * test gets a fresh server, login and baby from setUp, builds its records with photoRecord or
 * importRecord, then launches each screen from the Intent the previous one started and hands
 * results back to the opener with returnResult. Assertions check both the screen text and the
 * server's copy of the record through feed, polling with await because the app sends its requests
 * in the background.
 */
package com.ci123.babycoming;

import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.standin.ApiServer;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.baby.BabyRecordAty;
import com.ci123.babycoming.ui.activity.baby.BabyRecordDetailAty;
import com.ci123.babycoming.ui.activity.baby.ModifyDescAty;
import com.ci123.babycoming.ui.activity.baby.ViewAllAty;
import com.ci123.babycoming.ui.activity.record.RecordDetailAty;
import com.ci123.babycoming.ui.activity.record.RecordDisplayAty;
import com.ci123.babycoming.ui.activity.record.RecordReplyAty;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.util.tool.image.viewer.GalleryViewerAty;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Map;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

import static com.ci123.babycoming.TestSupport.click;
import static com.ci123.babycoming.TestSupport.dialogButton;
import static com.ci123.babycoming.TestSupport.latestPopup;
import static com.ci123.babycoming.TestSupport.returnResult;
import static com.ci123.babycoming.TestSupport.started;
import static com.ci123.babycoming.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Viewing records: a record full screen, all photos of an album import, the
 * two detail screens. Records are made on the stand-in through its own upload and RECORD_ADD
 * calls; the screens are reached from the home timeline as the app reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordViewTest {
    /**
     * Fresh per test from setUp; feed and the share checks read what the app sent to it.
     */
    private ApiServer server;
    /**
     * Id of the baby added in setUp; both record helpers upload to it and feed only searches its
     * records.
     */
    private String babyId;

    @Before
    public void setUp() throws Exception {
        // The three steps run in order: a new server, a login on it, then one baby whose id every
        // helper uses.
        server = TestSupport.server();
        TestSupport.loginAs(server, "mama", "secret1");
        babyId = HomeEntry.addBaby("小米", "2024-05-01");
    }

    @Test
    public void displayPagesApplaudsCommentsEditsSavesAndShares() throws Exception {
        // Two photos, so the timeline row shows pic1ImgVi and pic2ImgVi.
        String feedid = photoRecord("第一次翻身", 2);
        RootAty root = HomeEntry.openHome(1);
        click(TestSupport.shown(root, R.id.pic2ImgVi, true));
        Intent shown = started(RecordDisplayAty.class);
        // The "pos" extra is zero-based: tapping the second thumbnail gives 1, which posTxt later
        // shows as "2/2".
        assertEquals(1, shown.getExtras().getInt("pos"));
        // Robolectric only records started intents, so each screen is launched explicitly from the
        // Intent its opener started.
        RecordDisplayAty display = TestSupport.launch(RecordDisplayAty.class, shown);

        // pages through the photos
        GalleryViewPager viewer = display.findViewById(R.id.viewer);
        assertEquals(2, viewer.getAdapter().getCount());
        // posTxt is the page index plus one over the page count.
        assertEquals("2/2", text(display, R.id.posTxt));
        viewer.setCurrentItem(0);
        // Running the looper for 100 ms lets the page-change callback rewrite posTxt before it is
        // read.
        TestSupport.run(100);
        assertEquals("1/2", text(display, R.id.posTxt));
        assertEquals("第一次翻身", text(display, R.id.descTxt));

        // applaud: the home sends it
        click(display.findViewById(R.id.zanLayout));
        assertEquals("已赞", text(display, R.id.zanTxt));
        assertEquals("1", text(display, R.id.zanCountTxt));
        // The server keeps counts as strings, and the request is asynchronous, so await polls
        // until zan_num is "1".
        TestSupport.await(() -> "1".equals(feed(feedid).get("zan_num")));

        // comment in RecordReplyAty, sent by the home (1112 then 1114)
        click(display.findViewById(R.id.replyLayout));
        Intent replyIntent = started(RecordReplyAty.class);
        RecordReplyAty reply = TestSupport.launch(RecordReplyAty.class, replyIntent);
        ((EditText) reply.findViewById(R.id.descEdt)).setText("宝宝真棒");
        click(reply.findViewById(R.id.confirmTxt));
        TestSupport.await(() -> "1".equals(feed(feedid).get("comment_num")));
        // The reply screen closes itself after sending; only the result returned to the display
        // screen updates replyCountTxt.
        assertTrue(reply.isFinishing());
        returnResult(display, replyIntent, reply);
        assertEquals("1", text(display, R.id.replyCountTxt));

        // the detail
        click(display.findViewById(R.id.recordStateLayout));
        Intent detail = started(RecordDetailAty.class);
        // The whole record travels as a Serializable "record" extra; only the intent is checked
        // here and the detail screen is not launched.
        assertEquals(feedid, ((SingleRecord) detail.getExtras().getSerializable("record")).feedid);

        // edit the text in ModifyDescAty -> RECORD_ADD
        click(display.findViewById(R.id.descLayout));
        Intent modifyIntent = started(ModifyDescAty.class);
        ModifyDescAty modify = TestSupport.launch(ModifyDescAty.class, modifyIntent);
        EditText descEdt = modify.findViewById(R.id.descEdt);
        // The modify screen opens prefilled with the record's current description.
        assertEquals("第一次翻身", descEdt.getText().toString());
        descEdt.setText("翻身成功");
        click(modify.findViewById(R.id.confirmTxt));
        returnResult(display, modifyIntent, modify);
        // The display screen shows the new text as soon as the result comes back, before the
        // server is checked.
        assertEquals("翻身成功", text(display, R.id.descTxt));
        TestSupport.await(() -> "翻身成功".equals(feed(feedid).get("desc")));

        // save the photo shown
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        // The operate button opens a popup read through latestPopup; its save entry writes the
        // shown photo into the external Download folder.
        click(display.findViewById(R.id.operateBtn));
        click(latestPopup().getContentView().findViewById(R.id.saveLayout));
        // The wait ends only when exactly one file exists and the toast names its path, so a
        // second file or a missing toast keeps it polling.
        TestSupport.await(() -> downloads.listFiles() != null && downloads.listFiles().length == 1
                && ShadowToast.showedToast("图片保存成功，在" + downloads.listFiles()[0].getPath()));
        File saved = downloads.listFiles()[0];
        assertTrue(saved.getName().endsWith(".JPG"));
        assertTrue(saved.length() > 0);

        // share to WeChat
        click(display.findViewById(R.id.operateBtn));
        click(latestPopup().getContentView().findViewById(R.id.shareLayout));
        // 100 ms lets the share popup replace the operate popup before latestPopup is read again.
        TestSupport.run(100);
        click(latestPopup().getContentView().findViewById(R.id.wechatBtn));
        TestSupport.await(() -> !server.shares().isEmpty());
        // The server records each share request with its sns and extend fields; the first entry is
        // this share since the server is fresh.
        assertEquals("3", server.shares().get(0).get("sns"));
        assertEquals("{\"actid\":\"7\"}", server.shares().get(0).get("extend"));
    }

    @Test
    public void viewAllJumpsDeletesAndReloads() throws Exception {
        // Three single-photo imports land on one record, so the display screen starts at "1/3".
        String feedid = importRecord(3);
        RootAty root = HomeEntry.openHome(1);
        click(TestSupport.shown(root, R.id.pic1ImgVi, true));
        RecordDisplayAty display = TestSupport.launch(RecordDisplayAty.class, started(RecordDisplayAty.class));
        assertEquals("1/3", text(display, R.id.posTxt));

        // jump to the third photo
        ViewAllAty all = openViewAll(display);
        Intent allIntent = all.getIntent();
        GridView grid = all.findViewById(R.id.photoGriVi);
        assertEquals(3, grid.getAdapter().getCount());
        // Tapping grid position 2 picks the third photo; the grid screen finishes and the display
        // screen moves to "3/3" once the result returns.
        grid.performItemClick(null, 2, 2);
        assertTrue(all.isFinishing());
        returnResult(display, allIntent, all);
        assertEquals("3/3", text(display, R.id.posTxt));

        // delete the first photo in modify mode
        all = openViewAll(display);
        allIntent = all.getIntent();
        grid = all.findViewById(R.id.photoGriVi);
        click(all.findViewById(R.id.operateBtn));
        click(latestPopup().getContentView().findViewById(R.id.modifyLayout));
        // 50 ms lets the popup close and modify mode start, after which a grid tap selects a photo
        // instead of jumping to it.
        TestSupport.run(50);
        grid.performItemClick(null, 0, 0);
        click(all.findViewById(R.id.deleteLayout));
        click(dialogButton("删除"));
        // The grid drops the photo locally at once; the server's pics_o list is checked separately
        // by await.
        assertEquals(2, grid.getAdapter().getCount());
        TestSupport.await(() -> ((List<?>) feed(feedid).get("pics_o")).size() == 2);
        // The home fragment's local record store for this baby, queried by the numeric feed id,
        // must also hold two photos.
        assertEquals(2, BabyCoolFragment.babyCoolFragmentInstance.recordDataHelpers.get(babyId)
                .query(Long.parseLong(feedid)).pics_o.size());

        // back on the full screen the record is reloaded with two photos
        all.onBackPressed();
        returnResult(display, allIntent, all);
        GalleryViewPager viewer = display.findViewById(R.id.viewer);
        assertEquals(2, viewer.getAdapter().getCount());
    }

    @Test
    public void detailV1LoadsApplaudsAndReplies() throws Exception {
        String feedid = photoRecord("在公园", 2);
        // One comment made on the server beforehand, so the detail list starts with one row.
        TestSupport.call("RECORD_DETAIL_COMMENT", "feedid", feedid, "content", "真可爱");
        RootAty root = HomeEntry.openHome(1);
        click(TestSupport.shown(root, R.id.pic1ImgVi, true));
        RecordDisplayAty display = TestSupport.launch(RecordDisplayAty.class, started(RecordDisplayAty.class));
        click(display.findViewById(R.id.recordStateLayout));
        Intent detailIntent = started(RecordDetailAty.class);
        RecordDetailAty detail = TestSupport.launch(RecordDetailAty.class, detailIntent);
        ListView replies = detail.findViewById(R.id.detailReplyListView);
        // The adapter stays null until the record detail has loaded.
        TestSupport.await(() -> replies.getAdapter() != null);
        assertEquals(1, replies.getAdapter().getCount());
        assertEquals("在公园", text(detail, R.id.postTitleTxt));

        // applaud from the operate popup, sent by the home
        click(detail.findViewById(R.id.operateImgVi));
        click(latestPopup().getContentView().findViewById(R.id.zanLayout));
        TestSupport.await(() -> "1".equals(feed(feedid).get("zan_num")));
        // and kept in the home's copy of the record once the answer is back
        ListView timeline = HomeEntry.timeline(root);
        // The first record row sits after the list's header views; its applauder text must change
        // once the applaud answer reaches the home's copy.
        TestSupport.await(() -> TestSupport.text(timeline.getAdapter().getView(timeline.getHeaderViewsCount(), null, timeline),
                R.id.apploudNameTxt).contains("妈妈"));

        // reply, sent by the home
        ((EditText) detail.findViewById(R.id.commentEdt)).setText("好可爱");
        click(detail.findViewById(R.id.confirmTxt));
        // The new reply shows locally at once; the server count reaches 2, the earlier comment
        // plus this one.
        assertEquals(2, replies.getAdapter().getCount());
        TestSupport.await(() -> "2".equals(feed(feedid).get("comment_num")));

        detail.onBackPressed();
        // Back sets the result: "delete" false and the updated record under "new_record", which
        // the display screen uses for its applaud count.
        Intent result = shadowOf(detail).getResultIntent();
        assertFalse(result.getExtras().getBoolean("delete"));
        assertEquals("1", ((SingleRecord) result.getExtras().getSerializable("new_record")).zan_num);
        returnResult(display, detailIntent, detail);
        assertEquals("1", text(display, R.id.zanCountTxt));
    }

    @Test
    public void detailV2LoadsCommentsApplaudsAndDeletes() throws Exception {
        String feedid = photoRecord("第一次走路", 2);
        // Eleven comments, one more than the first page the detail screen shows.
        for (int i = 1; i <= 11; i++) {
            TestSupport.call("RECORD_DETAIL_COMMENT", "feedid", feedid, "content", "评论" + i);
        }
        RootAty root = HomeEntry.openHome(1);
        ListView timeline = HomeEntry.timeline(root);
        // Row positions count header views, so this clicks the first record, which opens
        // BabyRecordDetailAty with a "FEEDID" extra.
        timeline.performItemClick(null, timeline.getHeaderViewsCount(), 0);
        Intent detailIntent = started(BabyRecordDetailAty.class);
        assertEquals(feedid, detailIntent.getExtras().getString("FEEDID"));
        BabyRecordDetailAty detail = TestSupport.launch(BabyRecordDetailAty.class, detailIntent);
        TestSupport.await(() -> "第一次走路".equals(text(detail, R.id.detailContentTxt)));
        // Loading the detail must not start any further activity.
        assertEquals(null, TestSupport.nextStarted());
        assertEquals("小米", text(detail, R.id.nickNameTxt));
        // The count shows the server's total of 11 even though only 10 rows are listed.
        assertEquals("11", text(detail, R.id.replyCountTxt));
        ListView replies = detail.findViewById(R.id.detailReplyListView);
        assertEquals(10, replies.getAdapter().getCount());

        // more comments
        click(detail.findViewById(R.id.moreCommentTxt));
        // The more-comments link loads the eleventh row.
        TestSupport.await(() -> replies.getAdapter().getCount() == 11);

        // comment twice through the reply popup
        for (String words : new String[] {"加油", "真棒"}) {
            click(detail.findViewById(R.id.commentLayout));
            View popup = latestPopup().getContentView();
            ((EditText) popup.findViewById(R.id.commentEdt)).setText(words);
            click(popup.findViewById(R.id.confirmTxt));
            // The first comment brings the list to 12 rows, the second to 13.
            TestSupport.await(() -> replies.getAdapter().getCount() == 12 + ("真棒".equals(words) ? 1 : 0));
        }
        assertEquals("13", text(detail, R.id.replyCountTxt));
        // Eleven seeded comments plus the two just sent gives 13 on the server too.
        assertEquals("13", feed(feedid).get("comment_num"));

        // applaud
        click(detail.findViewById(R.id.apploudImgVi));
        TestSupport.await(() -> "1".equals(text(detail, R.id.apploudCountTxt)));
        assertEquals("1", feed(feedid).get("zan_num"));

        // a photo opens the big-picture viewer, which closes on a tap
        LinearLayout pics = detail.findViewById(R.id.detailPicLayout);
        assertEquals(2, pics.getChildCount());
        // Tapping the second photo opens the viewer on it, so it reads "2/2".
        click(pics.getChildAt(1));
        Intent gallery = started(GalleryViewerAty.class);
        GalleryViewerAty viewer = TestSupport.launch(GalleryViewerAty.class, gallery);
        assertEquals("2/2", text(viewer, R.id.positionTxt));
        ((GalleryViewPager) viewer.findViewById(R.id.viewer)).performClick();
        assertTrue(viewer.isFinishing());

        // edit from the operate popup opens BabyRecordAty on this record
        click(detail.findViewById(R.id.operateBtn));
        click(latestPopup().getContentView().findViewById(R.id.editTxt));
        Intent edit = started(BabyRecordAty.class);
        assertEquals(feedid, edit.getExtras().getString("feedId"));
        assertEquals("1", edit.getExtras().getString("recordType"));
        // The edit screen receives the record's id, its type as a string, and one entry per photo
        // in picArr.
        assertEquals(2, edit.getExtras().getStringArrayList("picArr").size());

        // share to QQ from the operate popup
        click(detail.findViewById(R.id.operateBtn));
        click(latestPopup().getContentView().findViewById(R.id.shareTxt));
        click(latestPopup().getContentView().findViewById(R.id.qqBtn));
        TestSupport.await(() -> !server.shares().isEmpty());
        // These sns and extend values differ from the display screen's share above; the test
        // checks them exactly as sent.
        assertEquals("6", server.shares().get(0).get("sns"));
        assertEquals("{\"actid\":\"6\"}", server.shares().get(0).get("extend"));

        // delete from the operate popup
        click(detail.findViewById(R.id.operateBtn));
        click(latestPopup().getContentView().findViewById(R.id.deleteTxt));
        // 50 ms lets the confirmation dialog appear before its button is looked up.
        TestSupport.run(50);
        click(dialogButton("删除"));
        TestSupport.await(detail::isFinishing);
        assertTrue(server.recordsOf(babyId).isEmpty());
        Intent result = shadowOf(detail).getResultIntent();
        // This screen reports deletion as the string "1" under upper-case keys, unlike
        // RecordDetailAty's boolean "delete".
        assertEquals("1", result.getExtras().getString("DELETE"));
        assertEquals(feedid, result.getExtras().getString("FEEDID"));
    }

    @Test
    public void detailV2DeletesOneImportedPhoto() throws Exception {
        // Imported records show their photos in a grid on this screen rather than the photo strip
        // of a single upload.
        String feedid = importRecord(3);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyRecordDetailAty.class);
        intent.putExtra("FEEDID", feedid);
        // The home is opened first, although the detail screen is then launched directly with only
        // the feed id.
        HomeEntry.openHome(1);
        BabyRecordDetailAty detail = TestSupport.launch(BabyRecordDetailAty.class, intent);
        GridView grid = detail.findViewById(R.id.photoGriVi);
        TestSupport.await(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        // A long press on position 1 asks for deletion; confirming drops the grid to two photos
        // before the server reply, which the toast marks.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        click(dialogButton("删除"));
        assertEquals(2, grid.getAdapter().getCount());
        TestSupport.await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, ((List<?>) feed(feedid).get("pics_o")).size());
    }

    @Test
    public void detailOpenedOfflineShowsTheRecordOnReload() throws Exception {
        String feedid = photoRecord("午睡", 1);
        HomeEntry.openHome(1);
        // Going offline before launch makes the first load fail; the saved NetworkInfo is passed
        // back to online to restore the connection.
        NetworkInfo network = TestSupport.offline();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyRecordDetailAty.class);
        intent.putExtra("FEEDID", feedid);
        BabyRecordDetailAty detail = TestSupport.launch(BabyRecordDetailAty.class, intent);
        TestSupport.online(network);
        View reload = TestSupport.reloadPicture(detail.getWindow().getDecorView());
        // Tapping the reload view after the network returns loads the record, and the reload
        // view's container is hidden.
        click(reload);
        TestSupport.await(() -> "午睡".equals(text(detail, R.id.detailContentTxt)));
        assertEquals(View.GONE, ((View) reload.getParent()).getVisibility());
    }

    // ------------------------------------------------------------------ rules

    /** Neither the home (for RecordReplyAty) nor RecordDetailAty sends an empty comment. */
    @Test
    public void anEmptyCommentIsNotSent() throws Exception {
        String feedid = photoRecord("午睡", 1);
        RootAty root = HomeEntry.openHome(1);
        // A one-photo record shows picImgVi instead of numbered thumbnails.
        click(TestSupport.shown(root, R.id.picImgVi, true));
        RecordDisplayAty display = TestSupport.launch(RecordDisplayAty.class, started(RecordDisplayAty.class));
        click(display.findViewById(R.id.replyLayout));
        RecordReplyAty reply = TestSupport.launch(RecordReplyAty.class, started(RecordReplyAty.class));
        // Confirming with an empty box in both screens must send nothing.
        click(reply.findViewById(R.id.confirmTxt));
        click(display.findViewById(R.id.recordStateLayout));
        RecordDetailAty detail = TestSupport.launch(RecordDetailAty.class, started(RecordDetailAty.class));
        ListView replies = detail.findViewById(R.id.detailReplyListView);
        click(detail.findViewById(R.id.confirmTxt));
        // A full second gives any stray request time to arrive before the count is checked.
        TestSupport.run(1000);
        assertEquals("0", feed(feedid).get("comment_num"));
        // The reply list may still be unloaded, so a null adapter counts as empty.
        assertTrue(replies.getAdapter() == null || replies.getAdapter().getCount() == 0);
    }

    /** A record deleted elsewhere: RecordDetailAty (opened with only its id, as from messages) closes and reports it gone. */
    @Test
    public void detailV1OfARecordDeletedElsewhereCloses() throws Exception {
        String feedid = photoRecord("旧照片", 1);
        HomeEntry.openHome(1);
        // The record is deleted on the server before the detail screen opens with only a
        // lower-case "feedid" extra.
        TestSupport.call("RECORD_DETAIL_DELETE", "feedid", feedid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordDetailAty.class);
        intent.putExtra("feedid", feedid);
        RecordDetailAty detail = TestSupport.launch(RecordDetailAty.class, intent);
        // Loading finds the record gone, so the screen shows a toast and finishes with "delete"
        // set to true.
        TestSupport.await(detail::isFinishing);
        assertEquals("记录已被其他亲友删除", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(detail).getResultIntent().getExtras().getBoolean("delete"));
    }

    // ------------------------------------------------------------------ helpers

    private ViewAllAty openViewAll(RecordDisplayAty display) {
        // Opens the grid screen through the display screen's operate popup and waits until it has
        // loaded the record detail.
        click(display.findViewById(R.id.operateBtn));
        click(latestPopup().getContentView().findViewById(R.id.allLayout));
        ViewAllAty all = TestSupport.launch(ViewAllAty.class, started(ViewAllAty.class));
        // the grid's photos carry their item ids once RECORD_DETAIL has answered
        TestSupport.await(() -> {
            try {
                // The private field is read by reflection; null means the detail has not arrived,
                // and a missing field fails the test instead of waiting.
                java.lang.reflect.Field f = ViewAllAty.class.getDeclaredField("detailData");
                f.setAccessible(true);
                return f.get(all) != null;
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        return all;
    }

    /** The record as the stand-in lists it on the home feed. */
    private Map<String, Object> feed(String feedid) {
        // Linear search of the baby's records on the server; a record that is missing, as after a
        // delete, fails with an AssertionError naming the feed id.
        for (Map<String, Object> r : server.recordsOf(babyId)) if (feedid.equals(r.get("feedid"))) return r;
        throw new AssertionError("record " + feedid + " is gone");
    }

    // ------------------------------------------------------------------ records made on the stand-in

    /** A photo record as BabyRecordAty uploads it (upload_multi.php, p_type 2). */
    private String photoRecord(String desc, int photos) throws Exception {
        // One generated picture per photo, all sent in a single upload request whose answer
        // carries the new record's feedid.
        byte[][] pictures = new byte[photos][];
        for (int i = 0; i < photos; i++) pictures[i] = TestSupport.picture();
        return TestSupport.upload("http://comment.photo-site.example/photo/api/upload_multi.php", new String[][] {
                {"action", "upload"}, {"pj_id", "141"}, {"p_type", "2"}, {"photo_num", String.valueOf(photos)},
                {"baby_id", babyId}, {"desc", desc}, {"privilege", "0"}, {"tag_id", "[0]"}, {"platform", "2"}}, pictures)
                .getJSONObject("data").getString("feedid");
    }

    /** An album import of n photos, one UPLOAD_MULTI_IMG each as UploadUtilsAsync sends them. */
    private String importRecord(int n) throws Exception {
        // Each photo goes in its own upload with photo_num 1; the feedid of the last one is
        // returned, and the tests find all n photos on that record.
        String feedid = null;
        for (int i = 0; i < n; i++) {
            feedid = TestSupport.upload(MAPI.APIS.get("UPLOAD_MULTI_IMG"), new String[][] {{"action", "upload"},
                    {"pj_id", "141"}, {"p_type", "3"}, {"photo_num", "1"}, {"baby_id", babyId}, {"desc", ""},
                    {"privilege", "0"}}, TestSupport.picture()).getJSONObject("data").getString("feedid");
        }
        return feedid;
    }

    /** The photo shown and the one after it, deleted in ViewAllAty: the full screen shows the one left and saves it. */
    @Test
    public void deletingThePhotoShownInViewAllLeavesTheOneLeftToSave() throws Exception {
        // Picking position 1 in the grid moves the display screen to "2/3" before any deletion.
        String feedid = importRecord(3);
        RootAty root = HomeEntry.openHome(1);
        click(TestSupport.shown(root, R.id.pic1ImgVi, true));
        RecordDisplayAty display = TestSupport.launch(RecordDisplayAty.class, started(RecordDisplayAty.class));
        ViewAllAty all = openViewAll(display);
        Intent allIntent = all.getIntent();
        ((GridView) all.findViewById(R.id.photoGriVi)).performItemClick(null, 1, 1);
        returnResult(display, allIntent, all);
        assertEquals("2/3", text(display, R.id.posTxt));

        all = openViewAll(display);
        allIntent = all.getIntent();
        GridView grid = all.findViewById(R.id.photoGriVi);
        click(all.findViewById(R.id.operateBtn));
        click(latestPopup().getContentView().findViewById(R.id.modifyLayout));
        TestSupport.run(50);
        // Positions 1 and 2, the shown photo and the one after it, are selected, so only the first
        // photo is left.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 2, 2);
        click(all.findViewById(R.id.deleteLayout));
        click(dialogButton("删除"));
        TestSupport.await(() -> ((List<?>) feed(feedid).get("pics_o")).size() == 1);
        all.onBackPressed();
        returnResult(display, allIntent, all);
        // After the reload the display screen holds one photo and shows "1/1".
        assertEquals("1/1", text(display, R.id.posTxt));

        click(display.findViewById(R.id.operateBtn));
        click(latestPopup().getContentView().findViewById(R.id.saveLayout));
        // Saving works on the photo that is left; only the start of the toast is checked because
        // it ends with the file path.
        TestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存成功"));
    }
}
