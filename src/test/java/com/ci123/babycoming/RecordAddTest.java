/*
 * Covers creating and editing baby records from the home tab. Each test signs in, adds a baby and
 * installs Photos, the media store rows and files the album picker reads. Flows start at RootAty
 * via HomeEntry, go through the post popup to BabyRecordAty, out to RecordAlbumAty or
 * BabyDoWhatAty and back via returnResult, then through the Wi-Fi warning to the upload. Results
 * are checked three ways: the screen's toast and finishing state, the records ApiServer holds for
 * the baby, and the home timeline's cache in BabyCoolFragment.recordDataHelpers. uploadPhotoRecord
 * posts straight to the upload URL to seed records the screens then show.
 */
package com.ci123.babycoming;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.TestSupport.Photos;
import com.ci123.babycoming.standin.ApiServer;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.baby.BabyDoWhatAty;
import com.ci123.babycoming.ui.activity.baby.BabyRecordAty;
import com.ci123.babycoming.ui.activity.baby.BabyRecordDetailAty;
import com.ci123.babycoming.ui.activity.record.RecordAlbumAty;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.ci123.babycoming.TestSupport.click;
import static com.ci123.babycoming.TestSupport.latestPopup;
import static com.ci123.babycoming.TestSupport.returnResult;
import static com.ci123.babycoming.TestSupport.started;
import static com.ci123.babycoming.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding records: a photo record picked from the phone's album, a text
 * record and the "that day" record, editing a record from its detail. The screens are reached
 * from the home tab as the app reaches them; the phone's photos are media store rows and files
 * made for the test.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordAddTest {
    ApiServer server;
    String babyId;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.loginAs(server, "mama", "secret1");
        babyId = HomeEntry.addBaby("小米", "2024-05-01");
        // Installed after the baby exists and before any screen opens, so the album picker always
        // finds the prepared media rows.
        Photos.install();
    }

    @Test
    public void photoRecordWithTwoAlbumPhotosReachesTheTimeline() throws Exception {
        // Seeds one record of type 3, the type the text record in textRecordAndTodayRecord is
        // stored with.
        TestSupport.call("RECORD_ADD", "baby_id", babyId, "type", "3", "desc", "出生啦", "tag_id", "[0]");
        // Two photos taken 100 seconds apart (1700000000000 and 1700000100000 ms) land in the same
        // date row of the picker.
        Photos.add("a.png", 1700000000000L);
        Photos.add("b.png", 1700000100000L);
        RootAty root = HomeEntry.openHome(1);

        BabyRecordAty record = newRecord(root);

        // the picker opens at once, limited to 9; both photos are picked
        Intent pick = started(RecordAlbumAty.class);
        // The record screen opens the picker by itself and caps it at 9 photos.
        assertEquals(9, pick.getExtras().getInt("limit"));
        RecordAlbumAty album = TestSupport.launch(RecordAlbumAty.class, pick);
        GridView grid = album.findViewById(R.id.photoGriVi);
        TestSupport.await(() -> grid.getAdapter() != null);
        assertEquals(8, grid.getAdapter().getCount()); // a date row of 4 cells, 2 photos, 2 blanks
        assertEquals("所有照片", text(album, R.id.albumTxt));
        // Positions 4 and 5 are the two photos, right after the 4-cell date row.
        grid.getAdapter().getView(4, null, grid).performClick();
        grid.getAdapter().getView(5, null, grid).performClick();
        TestSupport.run(50);
        assertEquals("确定  2/9", text(album, R.id.confirmBtn));
        click(album.findViewById(R.id.confirmBtn));
        // Delivers the album's result to the record screen, which started the picker for a result.
        returnResult(record, pick, album);
        // Gives the record screen time to load the picked photos into its grid.
        TestSupport.run(700);
        GridView pics = record.findViewById(R.id.recordPicGriVi);
        assertEquals(3, pics.getAdapter().getCount()); // two photos and the add button

        // what the baby does, privacy off, a text
        click(record.findViewById(R.id.tagLayout));
        Intent doWhat = started(BabyDoWhatAty.class);
        BabyDoWhatAty what = TestSupport.launch(BabyDoWhatAty.class, doWhat);
        ListView whats = what.findViewById(R.id.doWhatListView);
        // The list has 24 entries; picking position 1 sets the text checked below and, on upload,
        // tag_id 18.
        assertEquals(24, whats.getAdapter().getCount());
        whats.performItemClick(null, 1, 1);
        returnResult(record, doWhat, what);
        assertEquals("宝宝第一次翻身", text(record, R.id.babyDoWhatTxt));
        click(record.findViewById(R.id.privacyBtn));
        assertEquals("私密", text(record, R.id.privacyTxt));
        ((EditText) record.findViewById(R.id.recordContentTxt)).setText("第一次翻身");
        // the record's date picker lists this year
        click(record.findViewById(R.id.timeLayout));
        // Unlike the name screens' picker, which goes up to next year, the record date picker
        // stops at this year.
        assertEquals(java.time.Year.now().getValue(), TestSupport.lastPickerYear());
        // Dismissed without choosing, so the record keeps its default date.
        ShadowDialog.getLatestDialog().dismiss();

        // not on Wi-Fi: the warning comes first
        click(record.findViewById(R.id.confirmBtn));
        // The test device is not on Wi-Fi, so every upload first asks for confirmation.
        confirmWarning("您现在未连接wifi，确定继续上传吗？");
        TestSupport.await(record::isFinishing);
        assertEquals("添加成功~", ShadowToast.getTextOfLatestToast());

        // recordsOf lists the newest record first, as textRecordAndTodayRecord shows with several
        // records; get(0) is the one just made.
        Map<String, Object> made = server.recordsOf(babyId).get(0);
        assertEquals("1", made.get("type"));
        assertEquals("2", made.get("pic_num"));
        assertEquals("第一次翻身", made.get("desc"));
        assertEquals("18", made.get("tag_id"));
        String feedid = (String) made.get("feedid");
        // MConstant.postFeedId holds the feed id of the last post, matching what the server
        // assigned.
        assertEquals(feedid, MConstant.postFeedId);
        // The privacy toggle is stored as privilege "4", the same value
        // editingAPrivateRecordKeepsItPrivate uploads to get a private record.
        assertEquals("4", TestSupport.call("RECORD_DETAIL_NEW", "feedid", feedid).getJSONObject("record").getString("privilege"));

        // the home timeline took it (1118)
        SingleRecord shown = BabyCoolFragment.babyCoolFragmentInstance.recordDataHelpers.get(babyId)
                .query(Long.parseLong(feedid));
        assertEquals("第一次翻身", shown.desc);
        assertEquals(2, shown.pics_o.size());
        // The first thumbnail URL carries the _a_360x360 marker the test expects for list
        // pictures.
        assertTrue(shown.pics.get(0).contains("_a_360x360"));
    }

    @Test
    public void textRecordAndTodayRecord() throws Exception {
        // a photo of this day an earlier year makes the home's "that day" box
        long yearAgo = java.time.LocalDate.now().minusYears(1).atStartOfDay(java.time.ZoneId.systemDefault()).toEpochSecond();
        String old = uploadPhotoRecord("去年今天", yearAgo);
        RootAty root = HomeEntry.openHome(1);

        // a text record: the picker is left without a photo, a text is written
        BabyRecordAty record = newRecord(root);
        Intent pick = started(RecordAlbumAty.class);
        // Cancelling the picker with no data leaves the record screen without photos.
        shadowOf(record).receiveResult(pick, Activity.RESULT_CANCELED, null);
        TestSupport.run(700);
        click(record.findViewById(R.id.confirmBtn));
        // With no photo and no text the send is refused by a toast, before any warning dialog.
        assertEquals("至少填写一段描述或者上传一张图片", ShadowToast.getTextOfLatestToast());
        ((EditText) record.findViewById(R.id.recordContentTxt)).setText("今天会叫妈妈了");
        click(record.findViewById(R.id.confirmBtn));
        confirmWarning("您现在未连接wifi，确定继续上传吗？");
        TestSupport.await(record::isFinishing);
        Map<String, Object> text = server.recordsOf(babyId).get(0);
        assertEquals("3", text.get("type"));
        assertEquals("今天会叫妈妈了", text.get("desc"));
        assertNotNull(BabyCoolFragment.babyCoolFragmentInstance.recordDataHelpers.get(babyId)
                .query(Long.parseLong((String) text.get("feedid"))));

        // the "that day" box: its photo and text, posted again with sys -118
        View notice = root.findViewById(R.id.noticeLayout);
        // The seeded record from this date last year makes the home show the "that day" box.
        assertEquals(View.VISIBLE, notice.getVisibility());
        click(notice);
        Intent todayIntent = started(BabyRecordAty.class);
        // The box opens the record screen with today set to "1".
        assertEquals("1", todayIntent.getExtras().getString("today"));
        BabyRecordAty today = TestSupport.launch(BabyRecordAty.class, todayIntent);
        assertEquals("去年今天", ((EditText) today.findViewById(R.id.recordContentTxt)).getText().toString());
        // On this screen the tag row is hidden and the text comes prefilled from the old record.
        assertEquals(View.GONE, today.findViewById(R.id.tagLayout).getVisibility());
        click(today.findViewById(R.id.confirmBtn));
        confirmWarning("您现在未连接wifi，确定继续上传吗？");
        TestSupport.await(today::isFinishing);
        Map<String, Object> again = server.recordsOf(babyId).get(0);
        // Sending creates a new feed with one photo and the old record's original picture URLs,
        // rather than changing the old one.
        assertFalse(old.equals(again.get("feedid")));
        assertEquals("1", again.get("type"));
        assertEquals("1", again.get("pic_num"));
        assertEquals(feedOf(old).get("pics_o"), again.get("pics_o"));
    }

    @Test
    public void editARecordFromItsDetail() throws Exception {
        String feedid = uploadPhotoRecord("第一次坐", 0);
        RootAty root = HomeEntry.openHome(1);
        ListView timeline = HomeEntry.timeline(root);
        // Item clicks count header views, so position getHeaderViewsCount() is the first timeline
        // record.
        timeline.performItemClick(null, timeline.getHeaderViewsCount(), 0);
        Intent detailIntent = started(BabyRecordDetailAty.class);
        BabyRecordDetailAty detail = TestSupport.launch(BabyRecordDetailAty.class, detailIntent);
        TestSupport.await(() -> "第一次坐".equals(text(detail, R.id.detailContentTxt)));

        click(detail.findViewById(R.id.operateBtn));
        click(latestPopup().getContentView().findViewById(R.id.editTxt));
        Intent editIntent = started(BabyRecordAty.class);
        // The edit screen gets the record through the feedId extra.
        assertEquals(feedid, editIntent.getExtras().getString("feedId"));
        BabyRecordAty edit = TestSupport.launch(BabyRecordAty.class, editIntent);
        assertEquals("修改记录", text(edit, R.id.headTitleTxt));
        assertEquals(1, ((GridView) edit.findViewById(R.id.recordPicGriVi)).getAdapter().getCount());

        // nothing changed: nothing is sent
        click(edit.findViewById(R.id.confirmBtn));
        // Even an unchanged edit goes through the Wi-Fi warning; the no-change toast comes after
        // it and nothing is sent.
        confirmWarning("您现在未连接wifi，确定继续上传吗？");
        assertEquals("没有做任何修改", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.recordContentTxt)).setText("第一次坐稳");
        click(edit.findViewById(R.id.confirmBtn));
        confirmWarning("您现在未连接wifi，确定继续上传吗？");
        TestSupport.await(edit::isFinishing);
        assertEquals("修改成功~", ShadowToast.getTextOfLatestToast());
        // Still one record: editing updates the feed in place.
        assertEquals(1, server.recordsOf(babyId).size());
        assertEquals("第一次坐稳", feedOf(feedid).get("desc"));
        assertEquals("1", feedOf(feedid).get("pic_num"));
        assertEquals("第一次坐稳", BabyCoolFragment.babyCoolFragmentInstance.recordDataHelpers.get(babyId)
                .query(Long.parseLong(feedid)).desc);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void pickerStopsAtItsLimitAndAnAlbumFilters() throws Exception {
        Photos.add("a.png", 1700000000000L);
        Photos.add("b.png", 1700000000000L);
        // Rewrites columns 2 and 3 of the second photo's row so it falls in an album named
        // Screenshots.
        Photos.rows.get(1)[2] = "99";
        Photos.rows.get(1)[3] = "Screenshots";
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), RecordAlbumAty.class);
        pick.putExtra("limit", 1);
        RecordAlbumAty album = TestSupport.launch(RecordAlbumAty.class, pick);
        GridView grid = album.findViewById(R.id.photoGriVi);
        TestSupport.await(() -> grid.getAdapter() != null);
        // The limit is 1, so the second pick is refused with a toast and the counter stays at 1/1.
        grid.getAdapter().getView(4, null, grid).performClick();
        grid.getAdapter().getView(5, null, grid).performClick();
        TestSupport.run(50);
        assertEquals("超过图片个数限制啦～", ShadowToast.getTextOfLatestToast());
        assertEquals("确定  1/1", text(album, R.id.confirmBtn));
        // a second tap on the picked photo drops it
        grid.getAdapter().getView(4, null, grid).performClick();
        TestSupport.run(50);
        assertEquals("确定  0/1", text(album, R.id.confirmBtn));
        click(album.findViewById(R.id.confirmBtn));
        // Confirming with nothing picked is refused, and the picker stays open.
        assertEquals("至少选择一张图片", ShadowToast.getTextOfLatestToast());

        // the album chooser keeps only that album's photos
        click(album.findViewById(R.id.albumTxt));
        AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
        // Item 2 in the chooser is the Screenshots album; the positive button applies the choice.
        chooser.getListView().performItemClick(null, 2, 2);
        chooser.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.run(50);
        assertEquals("Screenshots", text(album, R.id.albumTxt));
        // Still 8 cells: a 4-cell date row, the one Screenshots photo and three blanks.
        assertEquals(8, grid.getAdapter().getCount());
        grid.getAdapter().getView(4, null, grid).performClick();
        click(album.findViewById(R.id.confirmBtn));
        assertTrue(album.isFinishing());
        // Picks are kept in MConstant.M_PHOTOS; the one photo picked from the filtered album is
        // stored there as 2.
        assertEquals(Integer.valueOf(2), MConstant.M_PHOTOS.get(0));
    }

    @Test
    public void cancellingTheWarningSendsNothing() throws Exception {
        // Opening the home first sets the current baby the bare record intent below relies on.
        HomeEntry.openHome(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BabyRecordAty.class);
        BabyRecordAty record = TestSupport.launch(BabyRecordAty.class, intent);
        ((EditText) record.findViewById(R.id.recordContentTxt)).setText("不发了");
        click(record.findViewById(R.id.confirmBtn));
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button aborts: the screen stays open and the server gets no record.
        warning.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.run(500);
        assertFalse(record.isFinishing());
        assertTrue(server.recordsOf(babyId).isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** The centre button, then "photo" in the post popup: the record screen it opens. */
    private static BabyRecordAty newRecord(RootAty root) {
        // The centre button opens the post popup, and its photo entry starts the record screen.
        click(root.getPhotoBtn());
        click(latestPopup().getContentView().findViewById(R.id.photoBtn));
        BabyRecordAty record = TestSupport.launch(BabyRecordAty.class, started(BabyRecordAty.class));
        // Gives the new screen time to start the album picker, which the callers expect to find
        // already started.
        TestSupport.run(200);
        return record;
    }

    /** Answers the warning dialog (recorder.Util) with its confirm button. */
    static void confirmWarning(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Fails with a clear message if no dialog appeared at all.
        assertNotNull("no warning", d);
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Clears the remembered dialog so the next call cannot match this one again.
        ShadowAlertDialog.reset();
        TestSupport.run(50);
    }

    Map<String, Object> feedOf(String feedid) {
        // Looks the record up by feed id so the check does not depend on list order.
        for (Map<String, Object> r : server.recordsOf(babyId)) if (feedid.equals(r.get("feedid"))) return r;
        throw new AssertionError("record " + feedid + " is gone");
    }

    /** A one-photo record as BabyRecordAty uploads it to upload_multi.php; post_dated 0 is today. */
    String uploadPhotoRecord(String desc, long postDated) throws Exception {
        // Sends the same fields the record screen sends; a postDated of 0 becomes an empty
        // post_dated, meaning today.
        return TestSupport.upload("http://comment.photo-site.example/photo/api/upload_multi.php", new String[][] {
                {"action", "upload"}, {"pj_id", "141"}, {"p_type", "2"}, {"photo_num", "1"}, {"baby_id", babyId},
                {"desc", desc}, {"privilege", "0"}, {"tag_id", "[0]"}, {"platform", "2"},
                {"post_dated", postDated == 0 ? "" : String.valueOf(postDated)}}, TestSupport.picture())
                .getJSONObject("data").getString("feedid");
    }

    @Test
    public void editingAPrivateRecordKeepsItPrivate() throws Exception {
        // Uploads a record with privilege "4" so the edit screen opens with privacy already on.
        String feedid = TestSupport.upload("http://comment.photo-site.example/photo/api/upload_multi.php", new String[][] {
                {"action", "upload"}, {"pj_id", "141"}, {"p_type", "2"}, {"photo_num", "1"}, {"baby_id", babyId},
                {"desc", "第一次坐"}, {"privilege", "4"}, {"tag_id", "[0]"}, {"platform", "2"}, {"post_dated", ""}},
                TestSupport.picture()).getJSONObject("data").getString("feedid");
        RootAty root = HomeEntry.openHome(1);
        ListView timeline = HomeEntry.timeline(root);
        timeline.performItemClick(null, timeline.getHeaderViewsCount(), 0);
        BabyRecordDetailAty detail = TestSupport.launch(BabyRecordDetailAty.class, started(BabyRecordDetailAty.class));
        TestSupport.await(() -> "第一次坐".equals(text(detail, R.id.detailContentTxt)));
        click(detail.findViewById(R.id.operateBtn));
        click(latestPopup().getContentView().findViewById(R.id.editTxt));
        BabyRecordAty edit = TestSupport.launch(BabyRecordAty.class, started(BabyRecordAty.class));
        // The edit screen shows the record as private before anything is changed.
        assertEquals("私密", text(edit, R.id.privacyTxt));

        ((EditText) edit.findViewById(R.id.recordContentTxt)).setText("第一次坐稳");
        click(edit.findViewById(R.id.confirmBtn));
        confirmWarning("您现在未连接wifi，确定继续上传吗？");
        TestSupport.await(edit::isFinishing);
        assertEquals("第一次坐稳", feedOf(feedid).get("desc"));
        // After editing only the text, the server still holds privilege "4".
        assertEquals("4", TestSupport.call("RECORD_DETAIL_NEW", "feedid", feedid).getJSONObject("record").getString("privilege"));
    }
}
