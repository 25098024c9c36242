/*
 * Exercises video records under Robolectric against the test's API server, whose video cloud
 * client keeps uploads as local files. setUp logs in and adds one baby. New videos are posted
 * through BabyRecordVideoAty, which uploads the file through BabyCoolFragment.vcopClient and then
 * calls RECORD_ADD; the failure tests check that a failed upload or post leaves the screen able to
 * retry, and that an abandoned upload posts nothing. The helpers either open the post screen for a
 * fresh file or build a finished video record directly through the client and the API, then open
 * it from the home timeline.
 */
package com.ci123.babycoming;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.standin.ApiServer;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.baby.BabyRecordDetailAty;
import com.ci123.babycoming.ui.activity.baby.BabyRecordVideoAty;
import com.ci123.babycoming.ui.activity.record.RecordDisplayAty;
import com.ci123.babycoming.ui.activity.recorder.FFmpegRecorderActivity;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.iqiyi.sdk.android.vcop.api.UploadResultListener;
import com.iqiyi.sdk.android.vcop.api.VCOPClass;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import static com.ci123.babycoming.HomeEntry.openHome;
import static com.ci123.babycoming.RecordAddTest.confirmWarning;
import static com.ci123.babycoming.TestSupport.click;
import static com.ci123.babycoming.TestSupport.latestPopup;
import static com.ci123.babycoming.TestSupport.started;
import static com.ci123.babycoming.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video records: recording with the camera (Robolectric's camera and media recorder
 * stand for the device; the test writes the file the recorder would have), posting through the
 * video cloud client and RECORD_ADD, an upload error, editing, playing from the full-screen view
 * and from the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    ApiServer server;
    String babyId;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.loginAs(server, "mama", "secret1");
        babyId = HomeEntry.addBaby("小米", "2024-05-01");
    }

    @Test
    public void recordAndPostAVideo() throws Exception {
        // A birth record first, so the home timeline has a row; the posted video is then expected
        // first in the server's list.
        TestSupport.call("RECORD_ADD", "baby_id", babyId, "type", "3", "desc", "出生啦", "tag_id", "[0]");
        RootAty root = openHome(1);
        click(root.getPhotoBtn());
        click(latestPopup().getContentView().findViewById(R.id.videoBtn));
        FFmpegRecorderActivity recorder = TestSupport.launch(FFmpegRecorderActivity.class, started(FFmpegRecorderActivity.class));

        Button recordBtn = recorder.findViewById(R.id.recordBtn);
        // The first press starts recording and relabels the button; the second stops, finishes the
        // recorder and opens the post screen with the file path.
        click(recordBtn);
        assertEquals("完成", recordBtn.getText().toString());
        click(recordBtn);
        assertTrue(recorder.isFinishing());
        Intent post = started(BabyRecordVideoAty.class);
        File video = new File(post.getExtras().getString("path"));
        byte[] bytes = "a recorded video".getBytes("UTF-8");
        // The recorder writes nothing here, so the test puts known bytes at the path to compare
        // after the upload.
        Files.write(video.toPath(), bytes);

        BabyRecordVideoAty aty = TestSupport.launch(BabyRecordVideoAty.class, post);
        assertEquals("添加纪录", text(aty, R.id.headTitleTxt));
        ((EditText) aty.findViewById(R.id.descTxt)).setText("第一次游泳");
        // the record's date picker lists this year
        click(aty.findViewById(R.id.timeLayout));
        // Compared with the current year at run time, so the assertion holds in any year.
        assertEquals(java.time.Year.now().getValue(), TestSupport.lastPickerYear());
        ShadowDialog.getLatestDialog().dismiss();
        click(aty.findViewById(R.id.confirmBtn));
        // Each new upload asks first because no Wi-Fi is connected; confirmWarning accepts that
        // dialog.
        confirmWarning("您现在未连接wifi，确定继续上传吗？");
        TestSupport.await(aty::isFinishing);

        Map<String, Object> made = server.recordsOf(babyId).get(0);
        assertEquals("2", made.get("type"));
        assertEquals("第一次游泳", made.get("desc"));
        String url = (String) made.get("video_url");
        // The cloud client keeps the upload as a local file, so the URL must point to a copy
        // holding the same bytes.
        assertTrue(url, url.startsWith("file://"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()));
        String feedid = (String) made.get("feedid");
        // The home fragment's local store must also hold the new record as type 2, the type these
        // tests use for video records.
        assertEquals("2", BabyCoolFragment.babyCoolFragmentInstance.recordDataHelpers.get(babyId)
                .query(Long.parseLong(feedid)).type);
    }

    @Test
    public void aFailedUploadIsReported() throws Exception {
        openHome(0);
        Intent post = new Intent(RuntimeEnvironment.getApplication(), BabyRecordVideoAty.class);
        // A path with no file behind it, so the cloud upload fails and reports that path as its
        // error.
        String missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "gone.mp4").getAbsolutePath();
        post.putExtra("path", missing);
        BabyRecordVideoAty aty = TestSupport.launch(BabyRecordVideoAty.class, post);
        click(aty.findViewById(R.id.confirmBtn));
        confirmWarning("您现在未连接wifi，确定继续上传吗？");
        TestSupport.await(() -> !server.videoErrors().isEmpty());
        assertEquals(missing, server.videoErrors().get(0).get("error"));
        assertEquals("上传失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // After the failure, the progress layout hides and the confirm button returns, so the user
        // can retry; no record is posted.
        assertEquals(View.GONE, aty.findViewById(R.id.uploadLayout).getVisibility());
        assertEquals(View.VISIBLE, aty.findViewById(R.id.confirmBtn).getVisibility());
        assertTrue(server.recordsOf(babyId).isEmpty());
    }

    @Test
    public void aFailedPostIsReportedAndCanBeSentAgain() throws Exception {
        BabyRecordVideoAty aty = newVideo();
        // MAPI.APIS is static and shared by all tests, so the saved address is put back in finally
        // even if the wait fails.
        String api = MAPI.APIS.get("RECORD_ADD");
        // Port 1 on the loopback address is expected to refuse the connection, so the video upload
        // succeeds but the post fails.
        MAPI.APIS.put("RECORD_ADD", "http://127.0.0.1:1/record_add.php");
        try {
            click(aty.findViewById(R.id.confirmBtn));
            confirmWarning("您现在未连接wifi，确定继续上传吗？");
            TestSupport.await(() -> "提交失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            MAPI.APIS.put("RECORD_ADD", api);
        }
        assertEquals(View.GONE, aty.findViewById(R.id.uploadLayout).getVisibility());
        assertFalse(aty.isFinishing());
        // The retry succeeds and yields one record, not one per attempt.
        click(aty.findViewById(R.id.confirmBtn));
        confirmWarning("您现在未连接wifi，确定继续上传吗？");
        TestSupport.await(aty::isFinishing);
        assertEquals(1, server.recordsOf(babyId).size());
    }

    @Test
    public void anAbandonedUploadPostsNoRecord() throws Exception {
        BabyRecordVideoAty aty = newVideo();
        // Holds the cloud upload until the screen has been abandoned, so the abandonment happens
        // mid-upload.
        CountDownLatch go = new CountDownLatch(1);
        VCOPClass cloud = BabyCoolFragment.vcopClient;
        BabyCoolFragment.vcopClient = new VCOPClass(aty) {
            @Override
            public String upload(String path, Map<String, String> metadata, UploadResultListener listener) {
                // This blocks the thread that runs the upload; the test still goes on to press
                // back, so the upload runs off the main thread.
                try {
                    go.await();
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                return super.upload(path, metadata, listener);
            }
        };
        try {
            click(aty.findViewById(R.id.confirmBtn));
            confirmWarning("您现在未连接wifi，确定继续上传吗？");
            // Back during the upload asks whether to abandon; confirming finishes the screen.
            aty.onBackPressed();
            confirmWarning("确定要放弃上传本视频吗？");
            assertTrue(aty.isFinishing());
            go.countDown();
            // Once released, the upload completes and the status text shows success, yet the
            // finished screen must not go on to post the record.
            TestSupport.await(() -> "视频上传成功，正在提交内容~".equals(text(aty, R.id.uploadTxt)));
        } finally {
            // The client is static; restoring it keeps the blocking subclass out of other tests.
            BabyCoolFragment.vcopClient = cloud;
        }
        // Leaves time for any post that would follow the upload before checking that none arrived.
        TestSupport.run(500);
        assertTrue(server.recordsOf(babyId).isEmpty());
    }

    /** The post screen for a new video, as the recorder opens it. */
    private BabyRecordVideoAty newVideo() throws Exception {
        openHome(0);
        // Unlike the failed-upload test, real bytes sit at the path, so the cloud upload can
        // succeed.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "new.mp4");
        Files.write(video.toPath(), "a new video".getBytes("UTF-8"));
        Intent post = new Intent(RuntimeEnvironment.getApplication(), BabyRecordVideoAty.class);
        post.putExtra("path", video.getAbsolutePath());
        return TestSupport.launch(BabyRecordVideoAty.class, post);
    }

    @Test
    public void editAVideoRecordFromItsDetail() throws Exception {
        String feedid = videoRecord("第一次走路");
        RootAty root = openHome(1);
        BabyRecordDetailAty detail = openDetail(root);
        // The detail's operate menu offers edit, which opens the post screen carrying the record's
        // feed id.
        click(detail.findViewById(R.id.operateBtn));
        click(latestPopup().getContentView().findViewById(R.id.editTxt));
        Intent editIntent = started(BabyRecordVideoAty.class);
        assertEquals(feedid, editIntent.getExtras().getString("feedId"));
        BabyRecordVideoAty edit = TestSupport.launch(BabyRecordVideoAty.class, editIntent);
        assertEquals("修改记录", text(edit, R.id.headTitleTxt));
        EditText desc = edit.findViewById(R.id.descTxt);
        assertEquals("第一次走路", desc.getText().toString());
        String videoUrl = (String) server.recordsOf(babyId).get(0).get("video_url");

        desc.setText("第一次自己走路");
        // No Wi-Fi warning appears for an edit, and the record keeps its feed id and video URL
        // while only the description changes.
        click(edit.findViewById(R.id.confirmBtn));
        TestSupport.await(edit::isFinishing);
        Map<String, Object> r = server.recordsOf(babyId).get(0);
        assertEquals(feedid, r.get("feedid"));
        assertEquals("第一次自己走路", r.get("desc"));
        assertEquals(videoUrl, r.get("video_url"));
    }

    @Test
    public void playFromTheFullScreenViewAndTheDetail() throws Exception {
        videoRecord("洗澡");
        RootAty root = openHome(1);
        String url = (String) server.recordsOf(babyId).get(0).get("video_url");

        // Clicks the shown thumbnail on the home page, which opens the full-screen display of the
        // video record.
        click(TestSupport.shown(root, R.id.picImgVi, true));
        RecordDisplayAty display = TestSupport.launch(RecordDisplayAty.class, started(RecordDisplayAty.class));
        click(display.findViewById(R.id.videoIconImgVi));
        VideoView played = display.findViewById(R.id.videoView);
        // Playback starts after the click is handled, so the test waits for the player to get a
        // URI before comparing it with the server's video URL.
        TestSupport.await(() -> shadowOf(played).getVideoURIString() != null);
        assertEquals(url, shadowOf(played).getVideoURIString());

        BabyRecordDetailAty detail = openDetail(root);
        click(detail.findViewById(R.id.videoIconImgVi));
        VideoView inDetail = detail.findViewById(R.id.videoView);
        TestSupport.await(() -> shadowOf(inDetail).getVideoURIString() != null);
        assertEquals(url, shadowOf(inDetail).getVideoURIString());
    }

    /** A video record: the home's video cloud client keeps the file, RECORD_ADD names it. */
    private String videoRecord(String desc) throws Exception {
        // The home is opened before the static client is used; callers then reopen it on tab 1 to
        // see the new record.
        openHome(0);
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "v.mp4");
        Files.write(video.toPath(), "a video".getBytes("UTF-8"));
        // Called with no metadata and no listener, the client returns the video id, which
        // RECORD_ADD then links as video_id.
        String id = BabyCoolFragment.vcopClient.upload(video.getAbsolutePath(), null, null);
        assertNotNull(id);
        return TestSupport.call("RECORD_ADD", "baby_id", babyId, "type", "2", "video_id", id, "desc", desc, "tag_id", "[0]")
                .getString("feedid");
    }

    private static BabyRecordDetailAty openDetail(RootAty root) {
        ListView timeline = HomeEntry.timeline(root);
        // The position equal to the header count is the first row after any header views, here the
        // video record.
        timeline.performItemClick(null, timeline.getHeaderViewsCount(), 0);
        BabyRecordDetailAty detail = TestSupport.launch(BabyRecordDetailAty.class, started(BabyRecordDetailAty.class));
        // The detail fills its content after launch; non-empty content text marks it ready.
        TestSupport.await(() -> !"".equals(text(detail, R.id.detailContentTxt)));
        return detail;
    }
}
