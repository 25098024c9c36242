/*
 * Opens the belly timeline and one belly photo viewer, the daily activity and the firsts list from
 * the home screen, against a local API server. Photos are real 64x64 JPEGs written with ImageIO.
 * The camera, album and crop screens are answered by writing the output file the app named and
 * then feeding RESULT_OK back to the activity that asked. The checks compare what the grids and
 * lists show with what the server holds, read through direct API calls such as BIG_BELLY and
 * RECORD_ACT. setUp adds a baby due in 100 days, and this fixes every pregnancy-week string the
 * tests assert.
 */
package com.ci123.babycoming;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ci123.babycoming.standin.ApiServer;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.baby.BabyEveryDayAty;
import com.ci123.babycoming.ui.activity.baby.BabyFirstShowAty;
import com.ci123.babycoming.ui.activity.baby.BabyRecordAty;
import com.ci123.babycoming.ui.activity.belly.BigBellyAty;
import com.ci123.babycoming.ui.activity.belly.BigBellyDisplayAty;
import com.ci123.babycoming.widget.custom.SharePopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDate;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The big belly timeline and one belly photo, the daily activity and the baby firsts, from the home. */
@RunWith(RobolectricTestRunner.class)
public class BellyTest {
    private ApiServer server;
    /**
     * The id HomeEntry.addBaby returns; uploads and BIG_BELLY queries are keyed by it.
     */
    private String babyId;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.loginAs(server, "mum", "secret1");
        // due in 100 days: the mother is in her 26th week
        babyId = HomeEntry.addBaby("豆豆", LocalDate.now().plusDays(100).toString());
        // Set for every test before any screen opens, so code that checks the external storage
        // state finds it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** What a camera or the crop screen leaves in the file it was given. */
    private static void photo(File file, int shade) throws Exception {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        // shade*0x010101 puts the same level in all three channels, and x*4 adds a ramp to the
        // low, blue byte. For example, shade 10 at x=2 gives 0x0A0A12, so different shades produce
        // different image bytes.
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, shade * 0x010101 + x * 4);
        // Creates the parent directories, since the output path the app names may sit in a folder
        // that does not exist yet.
        file.getParentFile().mkdirs();
        ImageIO.write(img, "jpg", file);
    }

    /** The screen the activity started for a result, answered as the picture app would. */
    private static Intent answer(Activity aty, String action, Intent data) throws Exception {
        // Takes the most recent startActivityForResult and fails with a message if there was none.
        ShadowActivity.IntentForResult started = shadowOf(aty).getNextStartedActivityForResult();
        assertNotNull("no screen started for a result", started);
        Intent intent = started.intent;
        // An album pick may be wrapped in a chooser, so the inner intent is used for the action
        // check. The result is still delivered against the outer intent, because that is the one
        // the activity started.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        Uri out = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Camera and crop intents name an output file, and a shade-120 picture is written there,
        // as the real app would leave one.
        if (out != null) photo(new File(out.getPath()), 120);
        shadowOf(aty).receiveResult(started.intent, Activity.RESULT_OK, data);
        return intent;
    }

    /** Picks from the album a picture, then crops it; the crop is written to the file the app names. */
    private static void pickAndCrop(Activity aty) throws Exception {
        // The picked file lives in the cache dir with shade 40, so it differs from the shade-120
        // crop output.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg");
        photo(picked, 40);
        answer(aty, Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(picked)));
        // The crop is answered with null data; the only result is the file written to its
        // EXTRA_OUTPUT.
        answer(aty, "com.android.camera.action.CROP", null);
    }

    private static JSONArray belly(String babyId) throws Exception {
        // Page 1 of the timeline: one record per month, each with its photos under "lists".
        return TestSupport.call("BIG_BELLY", new JSONObject().put("page", 1).put("baby_id", babyId)).getJSONArray("records");
    }

    private static PopupWindow popup() {
        // Read from the application shadow, so a popup from whichever activity showed it last is
        // found.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static String cellText(GridView grid, int position, int id) {
        // Builds a new view for the cell at that position and reads the text of the view with the
        // given id.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    @Test
    public void twoBellyPhotosAreAddedByCameraAndAlbumAndListedByMonthAndWeek() throws Exception {
        RootAty home = HomeEntry.openHome();
        BigBellyAty aty = HomeEntry.open(home, R.id.bellyLayout, BigBellyAty.class);
        // the empty layout shows before the reply too: wait for the hint BIG_BELLY's empty reply brings
        TestSupport.await(() -> popup() != null && popup().isShowing()
                && TestSupport.withText(popup().getContentView(), "记录宝宝肚子里的变化，就从今天开始哦～") != null);
        assertEquals(View.VISIBLE, aty.findViewById(R.id.emptyLayout).getVisibility());
        assertEquals("记录宝宝肚子里的变化，就从今天开始哦～",
                ((TextView) popup().getContentView().findViewById(R.id.contentTxt)).getText().toString());
        popup().dismiss();

        // by camera
        aty.findViewById(R.id.takeBellyLayout).performClick();
        // Item 0 of the source dialog is the camera; item 1 is the album.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answer(aty, MediaStore.ACTION_IMAGE_CAPTURE, null);
        answer(aty, "com.android.camera.action.CROP", null);
        GridView grid = (GridView) aty.findViewById(R.id.photoGriVi);
        // Eight cells: the month over three head cells, the week in the fourth, one photo, then
        // three blanks that pad the row to four.
        TestSupport.await(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter() != null && grid.getAdapter().getCount() == 8);

        // from the album
        aty.findViewById(R.id.takeBellyLayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        pickAndCrop(aty);
        ListAdapter one = grid.getAdapter();
        // Two photos still fill eight cells (4 heads, 2 photos, 2 blanks), so the test waits for a
        // new adapter instance instead of a count.
        TestSupport.await(() -> grid.getAdapter() != one);

        JSONArray records = belly(babyId);
        assertEquals(1, records.length());
        assertEquals(2, records.getJSONObject(0).getJSONArray("lists").length());
        LocalDate today = LocalDate.now();
        // a month block: the month over three cells, the week, then the photos padded to four a row
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", cellText(grid, 0, R.id.dateTxt));
        // Cell 3 holds the week head; with the due date from setUp it reads 孕25周.
        assertEquals("孕25周", cellText(grid, 3, R.id.pregnantWeekTxt));
        assertEquals(8, grid.getAdapter().getCount());

        // an album picture taken ten days ago, then a camera photo: the photo is filed today
        TestSupport.Photos.install();
        // The media row is dated ten days back in milliseconds, and its returned id builds the
        // content Uri below.
        int old = TestSupport.Photos.add("old.jpg", System.currentTimeMillis() - 10 * 86400000L);
        aty.findViewById(R.id.takeBellyLayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        answer(aty, Intent.ACTION_PICK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + old)));
        answer(aty, "com.android.camera.action.CROP", null);
        ListAdapter three = grid.getAdapter();
        TestSupport.await(() -> grid.getAdapter() != three);
        aty.findViewById(R.id.takeBellyLayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        answer(aty, MediaStore.ACTION_IMAGE_CAPTURE, null);
        answer(aty, "com.android.camera.action.CROP", null);
        ListAdapter four = grid.getAdapter();
        TestSupport.await(() -> grid.getAdapter() != four);
        // Only the first month record is counted; it must now hold three photos.
        assertEquals(3, belly(babyId).getJSONObject(0).getJSONArray("lists").length());
    }

    /**
     * The upload endpoints HomeEntry.upload posts to: belly photos go to the first, daily activity
     * photos to the second.
     */
    static final String BELLY_UPLOAD = "http://comment.upload-site.example/photo/api/upload_multi.php";
    static final String ACT_UPLOAD = "http://upload.photos.example/ciphoto/api/upload_multi.php";

    private static byte[] jpeg(int shade) throws Exception {
        File f = File.createTempFile("photo", ".jpg");
        photo(f, shade);
        return java.nio.file.Files.readAllBytes(f.toPath());
    }

    @Test
    public void oneBellyPhotoIsDeletedSavedAndShared() throws Exception {
        // One photo is dated a day back in epoch seconds and one is dated now, so the two viewer
        // pages show different day counts.
        HomeEntry.upload(BELLY_UPLOAD, babyId, "-119", jpeg(10), System.currentTimeMillis() / 1000 - 86400);
        HomeEntry.upload(BELLY_UPLOAD, babyId, "-119", jpeg(90));
        BigBellyAty belly = HomeEntry.open(HomeEntry.openHome(), R.id.bellyLayout, BigBellyAty.class);
        GridView grid = (GridView) belly.findViewById(R.id.photoGriVi);
        TestSupport.await(() -> grid.getAdapter() != null);
        // the first photo of the month block (cells 0-3 are its month and week)
        grid.getAdapter().getView(4, null, grid).findViewById(R.id.gridImgVi).performClick();
        TestSupport.run(100);
        ShadowActivity.IntentForResult opened = shadowOf(belly).getNextStartedActivityForResult();
        assertEquals(BigBellyDisplayAty.class.getName(), opened.intent.getComponent().getClassName());
        // The viewer is launched by hand with the captured intent, because starting it for a
        // result only records the intent.
        BigBellyDisplayAty aty = TestSupport.launch(BigBellyDisplayAty.class, opened.intent);
        // The first page shows the photo taken today, at 25 weeks 5 days.
        assertEquals("孕25周5天", ((TextView) aty.findViewById(R.id.weekTxt)).getText().toString());

        // 902 save: the picture is downloaded to the Download folder
        aty.findViewById(R.id.operateBtn).performClick();
        popup().getContentView().findViewById(R.id.saveLayout).performClick();
        TestSupport.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("图片保存成功"));
        // The toast text after the prefix is the saved file's path.
        File saved = new File(ShadowToast.getTextOfLatestToast().substring("图片保存成功，在".length()));
        assertTrue(saved.length() > 0);

        // 903 share: the share panel opens
        aty.findViewById(R.id.operateBtn).performClick();
        popup().getContentView().findViewById(R.id.shareLayout).performClick();
        TestSupport.run(100);
        assertTrue(popup() instanceof SharePopupWindow && popup().isShowing());
        popup().dismiss();

        // 901 delete: gone from the server, the pager keeps the other; back reloads the timeline
        aty.findViewById(R.id.operateBtn).performClick();
        popup().getContentView().findViewById(R.id.deleteLayout).performClick();
        // The lambda wraps BIG_BELLY's checked exceptions in AssertionError, because await takes a
        // plain boolean check.
        TestSupport.await(() -> {
            try {
                return belly(babyId).getJSONObject(0).getJSONArray("lists").length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals(1, ((android.support.v4.view.ViewPager) aty.findViewById(R.id.viewer)).getAdapter().getCount());
        // Only the photo dated a day earlier is left, one day earlier in the pregnancy.
        assertEquals("孕25周4天", ((TextView) aty.findViewById(R.id.weekTxt)).getText().toString());
        aty.onBackPressed();
        // Back sets RESULT_OK; handing that result to the timeline is what makes it reload.
        assertEquals(Activity.RESULT_OK, shadowOf(aty).getResultCode());
        ListAdapter before = grid.getAdapter();
        shadowOf(belly).receiveResult(opened.intent, Activity.RESULT_OK, null);
        TestSupport.await(() -> grid.getAdapter() != before);
        // the block: four heads, one photo, three blanks
        assertEquals(8, grid.getAdapter().getCount());
        // The single photo is in cell 4, so cell 5 is the first blank and its image is hidden.
        assertEquals(View.GONE, grid.getAdapter().getView(5, null, grid).findViewById(R.id.gridImgVi).getVisibility());
    }

    @Test
    public void theDailyActivityIsJoinedWithAPhotoThatThenShows() throws Exception {
        BabyEveryDayAty aty = HomeEntry.open(HomeEntry.openHome(), R.id.actLayout, BabyEveryDayAty.class);
        TestSupport.await(() -> ((GridView) aty.findViewById(R.id.photoGriVi)).getAdapter() != null);
        GridView grid = (GridView) aty.findViewById(R.id.photoGriVi);
        // With no uploads yet, the grid is empty and the count reads zero users.
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals("共有0位用户参与", ((TextView) aty.findViewById(R.id.actCountTxt)).getText().toString());
        String title = ((TextView) aty.findViewById(R.id.actTitleTxt)).getText().toString();
        assertTrue(title.length() > 0);

        aty.findViewById(R.id.footShowImgVi).performClick();
        pickAndCrop(aty);
        // The join uploads the crop and reloads the grid; a count of 1 means the reload has
        // landed.
        TestSupport.await(() -> grid.getAdapter().getCount() == 1);
        assertEquals("参加成功~", ShadowToast.getTextOfLatestToast());
        assertEquals("共有1位用户参与", ((TextView) aty.findViewById(R.id.actCountTxt)).getText().toString());
        assertEquals("今天你已参与", ((TextView) aty.findViewById(R.id.actJoinTxt)).getText().toString());
        // the photo shown is the one the stand-in holds for the joined activity
        JSONArray pics = TestSupport.call("RECORD_ACT", new JSONObject().put("page", 1)).getJSONArray("pics");
        assertEquals(1, pics.length());
        // The grid's item is the URL string itself, equal to the server's first pic.
        assertEquals(pics.getString(0), grid.getAdapter().getItem(0));

        // tapping it opens the big picture
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent big = TestSupport.nextStarted();
        // The big picture URL keeps the part before "_a_" and appends "_b_720x1280.jpg". For
        // example, "p_a_1.jpg" becomes "p_b_720x1280.jpg".
        assertEquals(pics.getString(0).split("_a_")[0] + "_b_720x1280.jpg",
                big.getExtras().getStringArrayList("urls").get(0));
    }

    @Test
    public void theDailyActivityPhotosArePaged() throws Exception {
        // Thirteen activity photos, one more than the first page shows.
        for (int i = 0; i < 13; i++) HomeEntry.upload(ACT_UPLOAD, babyId, "-124", jpeg(i * 10));
        BabyEveryDayAty aty = HomeEntry.open(HomeEntry.openHome(), R.id.actLayout, BabyEveryDayAty.class);
        GridView grid = (GridView) aty.findViewById(R.id.photoGriVi);
        TestSupport.await(() -> grid.getAdapter() != null);
        // The first page holds 12, so "more" is visible. After loading, all 13 are shown and it
        // turns invisible.
        assertEquals(12, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, aty.findViewById(R.id.moreTxt).getVisibility());
        aty.findViewById(R.id.moreTxt).performClick();
        TestSupport.await(() -> grid.getAdapter().getCount() == 13);
        assertEquals(View.INVISIBLE, aty.findViewById(R.id.moreTxt).getVisibility());
    }

    @Test
    public void theFirstsListShowsTheFirstTimeRecordsTheServerHolds() throws Exception {
        // first-time records are tagged 17-32, as BabyRecordAty posts them
        TestSupport.call("RECORD_ADD", new JSONObject().put("desc", "第一次翻身").put("privilege", "0").put("tag_id", "[17]")
                .put("platform", 2).put("type", "3").put("baby_id", babyId).put("post_dated", System.currentTimeMillis() / 1000));
        TestSupport.call("RECORD_ADD", new JSONObject().put("desc", "今天天气好").put("privilege", "0").put("tag_id", "[1]")
                .put("platform", 2).put("type", "3").put("baby_id", babyId).put("post_dated", System.currentTimeMillis() / 1000));
        BabyFirstShowAty aty = HomeEntry.open(HomeEntry.openHome(), R.id.firstLayout, BabyFirstShowAty.class);
        ListView list = (ListView) aty.findViewById(R.id.firstShowListVi);
        TestSupport.await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("第一次翻身", ((TextView) row.findViewById(R.id.descTxt)).getText().toString());
        assertEquals("豆豆", ((TextView) row.findViewById(R.id.nickNameTxt)).getText().toString());
        // The join text counts families and names the next free place, here the 2nd.
        assertEquals("个家庭已带着宝贝加入宝宝来了\n第2个家庭虚位以待",
                ((TextView) aty.findViewById(R.id.joinTxt)).getText().toString());

        // its head button opens a new record
        aty.findViewById(R.id.contentHeadLayout).performClick();
        assertEquals(BabyRecordAty.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void aMonthSplitAcrossPagesIsMergedIntoOneBlock() throws Exception {
        // Nineteen photos in the same month, one more than an 18-photo page.
        for (int i = 0; i < 19; i++) HomeEntry.upload(BELLY_UPLOAD, babyId, "-119", jpeg(i * 10));
        BigBellyAty aty = HomeEntry.open(HomeEntry.openHome(), R.id.bellyLayout, BigBellyAty.class);
        GridView grid = (GridView) aty.findViewById(R.id.photoGriVi);
        TestSupport.await(() -> grid.getAdapter() != null);
        // 18 a page: four heads, 18 photos, two blanks
        assertEquals(24, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, aty.findViewById(R.id.loadMoreLayout).getVisibility());
        aty.findViewById(R.id.loadMoreLayout).performClick();
        // the 19th joins the same month's block: four heads, 19 photos, one blank
        TestSupport.await(() -> grid.getAdapter().getCount() == 24 && grid.getAdapter().getView(22, null, grid)
                .findViewById(R.id.gridImgVi).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, grid.getAdapter().getView(23, null, grid).findViewById(R.id.gridImgVi).getVisibility());
    }

    @Test
    public void theFirstsGuideGoesOnlyWithAStraightSwipeUp() throws Exception {
        BabyFirstShowAty aty = HomeEntry.open(HomeEntry.openHome(), R.id.firstLayout, BabyFirstShowAty.class);
        View guide = aty.findViewById(R.id.guideLayout);
        // Both gestures reuse one down time; only the move's x offset differs.
        long t = android.os.SystemClock.uptimeMillis();
        // a slanted swipe leaves it
        guide.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 500, 0));
        guide.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 130, 300, 0));
        // 2500 ms lets any slide animation and follow-up popup finish before visibility is read.
        TestSupport.run(2500);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // a straight one slides it away and points at the head button
        guide.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 500, 0));
        // A move to (104, 300): only 4 px sideways over 200 px up counts as straight.
        guide.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 104, 300, 0));
        TestSupport.run(2500);
        assertEquals(View.GONE, guide.getVisibility());
        assertTrue(popup() instanceof com.ci123.babycoming.widget.custom.NotifyUpPopupWindow && popup().isShowing());
    }

    /** An album picture the media store holds no taken date for is filed today. */
    @Test
    public void anAlbumPictureWithoutATakenDateIsFiledToday() throws Exception {
        BigBellyAty aty = HomeEntry.open(HomeEntry.openHome(), R.id.bellyLayout, BigBellyAty.class);
        TestSupport.await(() -> popup() != null && popup().isShowing());
        popup().dismiss();
        TestSupport.Photos.install();
        int id = TestSupport.Photos.add("undated.jpg", 0);
        // Clearing column 4 of the row the media store returns leaves the picture with no taken
        // date.
        TestSupport.Photos.rows.get(id - 1)[4] = null;
        aty.findViewById(R.id.takeBellyLayout).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        answer(aty, Intent.ACTION_PICK, new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id)));
        answer(aty, "com.android.camera.action.CROP", null);
        // The upload completes asynchronously, so the test waits for the first month record to
        // appear on the server.
        TestSupport.await(() -> {
            try {
                return belly(babyId).length() == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        LocalDate today = LocalDate.now();
        // The record's month is today's, so the missing date falls back to now.
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月", belly(babyId).getJSONObject(0).getString("month"));
    }
}
