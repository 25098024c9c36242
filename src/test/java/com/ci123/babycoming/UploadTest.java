/*
 * Drives the photo import flow end to end under Robolectric against the test's API server. setUp
 * logs in, adds a baby with one birth record and puts three photos on two dates into the media
 * store. Each test then opens the album picker from the home tab through openAlbum. confirm must
 * follow openAlbum, because it hands the picker's result to the home screen using the request
 * intent that openAlbum keeps in pending. Upload progress is read from the static MConstant
 * counters and adapter. network rewrites connectivity state and broadcasts it to simulate going
 * offline and back.
 */
package com.ci123.babycoming;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.TestSupport.Photos;
import com.ci123.babycoming.standin.ApiServer;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.baby.ShowBigPicAty;
import com.ci123.babycoming.ui.activity.baby.ViewAllAty;
import com.ci123.babycoming.ui.activity.upload.NewUploadAlbumAty;
import com.ci123.babycoming.ui.activity.upload.TimeLineAlbumAty;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.ui.service.ReceiveMsgService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.ci123.babycoming.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photos picked by date in TimeLineAlbumAty, uploaded one by one (UPLOAD_MULTI_IMG) into
 * one album record, followed in NewUploadAlbumAty, which learns network changes from
 * ReceiveMsgService. The phone's photos are media store rows over files made for the test.
 */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    /**
     * Capture times in epoch milliseconds; the grid headers assert that DAY2 shows as 2015-03-06
     * and DAY1 as 2015-03-04.
     */
    private static final long DAY1 = 1425470400000L, DAY2 = 1425643200000L;
    private ApiServer server;
    private String babyId;

    @Before
    public void setUp() throws Exception {
        // The server handle is taken anew in each setUp; every recordsOf count below includes the
        // birth record added here.
        server = TestSupport.server();
        TestSupport.loginAs(server, "mum", "secret1");
        babyId = TestSupport.call("ADD_BABY", "name", "小米", "sex", "2", "birthday", "2015-03-01").getString("baby_id");
        // A type 3 record, so the timeline already holds one row; the upload tests then expect two
        // rows and two server records.
        TestSupport.call("RECORD_ADD", "baby_id", babyId, "type", "3", "desc", "出生啦", "post_dated", "1425254400");
        // Add order fixes Photos.files: index 0, 1, 2 is a.jpg, b.jpg, c.jpg; a and b share DAY2
        // with a one second later, so a is the newest.
        Photos.install();
        Photos.add("a.jpg", DAY2 + 1000);
        Photos.add("b.jpg", DAY2);
        Photos.add("c.jpg", DAY1);
    }

    // ------------------------------------------------------------------ pick by date

    @Test
    public void photosArePickedByDateAndPreviewed() throws Exception {
        RootAty root = HomeEntry.openHome(1);
        TimeLineAlbumAty album = openAlbum(root);
        GridView grid = album.findViewById(R.id.photoGriVi);
        // two dates, newest first: a row of four header cells, the photos, blanks to the row's end
        assertEquals(16, grid.getAdapter().getCount());
        assertEquals("2015-03-06", text(cell(grid, 0), R.id.dateTxt));
        assertEquals("2015-03-04", text(cell(grid, 8), R.id.dateTxt));
        assertEquals("所有照片", text(album, R.id.albumTxt));
        // The counter reads picked/offered: nothing is picked yet and all three are offered.
        assertEquals("确定  0/3", text(album, R.id.confirmBtn));

        // a photo opens big
        cell(grid, 4).findViewById(R.id.gridImgVi).performClick();
        TestSupport.run(50);
        Intent big = TestSupport.nextStarted();
        assertEquals(ShowBigPicAty.class.getName(), big.getComponent().getClassName());
        assertEquals(Photos.files.get(0).getPath(), big.getStringExtra("path"));

        // the first date's row select-all, then the photo of the other date
        cell(grid, 3).findViewById(R.id.selectAllTxt).performClick();
        TestSupport.run(50);
        assertEquals("确定  2/3", text(album, R.id.confirmBtn));
        cell(grid, 12).findViewById(R.id.selectImgVi).performClick();
        TestSupport.run(50);
        assertEquals("确定  3/3", text(album, R.id.confirmBtn));
        // With all three picked, the toggle text flips to the deselect label.
        assertEquals("全不选", text(album, R.id.selectAllTxt));

        album.findViewById(R.id.confirmBtn).performClick();
        assertTrue(album.isFinishing());
        // The result lists paths, media ids and capture times in one order, newest first as in the
        // grid, with times as strings of epoch milliseconds.
        Intent result = shadowOf(album).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        assertEquals(babyId, result.getStringExtra("babyId"));
        assertEquals(paths(0, 1, 2), result.getStringArrayListExtra("PHOTO_PATH"));
        assertEquals(Photos.ids(0, 1, 2), result.getIntegerArrayListExtra("PHOTO_ID"));
        assertEquals(java.util.Arrays.asList(String.valueOf(DAY2 + 1000), String.valueOf(DAY2), String.valueOf(DAY1)),
                result.getStringArrayListExtra("PHOTO_DATED"));
    }

    @Test
    public void nothingPickedIsNotConfirmed() throws Exception {
        RootAty root = HomeEntry.openHome(1);
        TimeLineAlbumAty album = openAlbum(root);
        album.findViewById(R.id.confirmBtn).performClick();
        // An empty selection keeps the picker open rather than returning an empty result.
        assertFalse(album.isFinishing());
        // select all, then none again
        album.findViewById(R.id.selectAllTxt).performClick();
        assertEquals("确定  3/3", text(album, R.id.confirmBtn));
        album.findViewById(R.id.selectAllTxt).performClick();
        assertEquals("确定  0/3", text(album, R.id.confirmBtn));
        album.findViewById(R.id.confirmBtn).performClick();
        assertFalse(album.isFinishing());
    }

    // ------------------------------------------------------------------ upload

    @Test
    public void threePhotosBecomeOneAlbumRecordAndAreNotOfferedAgain() throws Exception {
        RootAty root = HomeEntry.openHome(1);
        TimeLineAlbumAty album = openAlbum(root);
        album.findViewById(R.id.selectAllTxt).performClick();
        confirm(root, album);
        // A confirmed result makes the home tab start the upload screen.
        assertEquals(NewUploadAlbumAty.class.getName(), TestSupport.nextStarted().getComponent().getClassName());

        // Waits until the static upload counter reaches the photo count and the timeline shows the
        // new record beside the birth one.
        TestSupport.await(() -> MConstant.M_UPLOAD_COUNT == 3 && HomeEntry.rows(root) == 2);
        // every photo reached 100%
        GridView progress = new GridView(root);
        for (int i = 0; i < 3; i++) {
            View cellView = MConstant.M_UPLOAD_ADAPTER.getView(i, null, progress);
            assertEquals("100%", text(cellView, R.id.progTxt));
        }
        // one album record (type 4) with the three photos, on the server and on the timeline
        List<Map<String, Object>> records = server.recordsOf(babyId);
        // Birth record plus one imported record: the three uploads are grouped into one record,
        // not three.
        assertEquals(2, records.size());
        // The import is expected first in the server's list, ahead of the birth record.
        Map<String, Object> imported = records.get(0);
        assertEquals("4", imported.get("type"));
        assertEquals("3", imported.get("pic_num"));
        assertTrue(HomeEntry.rowText(root, 0), HomeEntry.rowText(root, 0).contains("导入了3张图片"));

        // ViewAllAty lists the record's three photos
        SingleRecord record = BabyCoolFragment.babyCoolFragmentInstance.recordDataHelpers.get(babyId)
                .query(Long.parseLong((String) imported.get("feedid")));
        Intent all = new Intent(root, ViewAllAty.class);
        all.putExtra("record", record);
        ViewAllAty viewAll = TestSupport.launch(ViewAllAty.class, all);
        assertEquals(3, ((GridView) viewAll.findViewById(R.id.photoGriVi)).getAdapter().getCount());

        // the album now offers none of them: they are marked uploaded
        TimeLineAlbumAty again = openAlbum(root);
        // 0/0: uploaded photos no longer count as offered, and clicking one (still at position 4)
        // leaves the counter unchanged.
        assertEquals("确定  0/0", text(again, R.id.confirmBtn));
        GridView grid = again.findViewById(R.id.photoGriVi);
        View uploaded = cell(grid, 4);
        assertEquals(View.VISIBLE, uploaded.findViewById(R.id.uploadedGridImgVi).getVisibility());
        uploaded.findViewById(R.id.selectImgVi).performClick();
        assertEquals("确定  0/0", text(again, R.id.confirmBtn));
    }

    @Test
    public void aPhotoTheServerRefusesIsOfferedAgain() throws Exception {
        // an empty file: the server finds no picture in it and answers ret 0
        Files.write(Photos.files.get(2).toPath(), new byte[0]);
        RootAty root = HomeEntry.openHome(1);
        TimeLineAlbumAty album = openAlbum(root);
        cell(album.findViewById(R.id.photoGriVi), 12).findViewById(R.id.selectImgVi).performClick();
        TestSupport.run(50);
        confirm(root, album);
        // The upload flag is set right after confirm; waiting for it to clear marks the end of the
        // attempt even though it fails.
        assertTrue(MConstant.M_UPLOAD_STATE);
        TestSupport.await(() -> !MConstant.M_UPLOAD_STATE);
        // Only the birth record remains: no album record is made when the single photo is refused.
        assertEquals(1, server.recordsOf(babyId).size());
        // The refused photo is not marked uploaded, so all three are offered again.
        assertEquals("确定  0/3", text(openAlbum(root), R.id.confirmBtn));
    }

    // ------------------------------------------------------------------ follow the upload

    @Test
    public void theUploadWaitsForTheNetworkAndGoesOnWhenWifiReturns() throws Exception {
        // the bound service as the system would create it
        ServiceController<ReceiveMsgService> service = Robolectric.buildService(ReceiveMsgService.class).create();
        // Routes bindService for ReceiveMsgService to this service instance's binder, so the
        // upload screen binds to the service created above.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), ReceiveMsgService.class),
                service.get().onBind(new Intent()));

        RootAty root = HomeEntry.openHome(1);
        TimeLineAlbumAty album = openAlbum(root);
        album.findViewById(R.id.selectAllTxt).performClick();
        // Goes offline before confirming, so the upload starts with no connection.
        network(null);
        confirm(root, album);
        // Launched by hand from the intent the home tab started, so the test holds the upload
        // screen instance.
        NewUploadAlbumAty upload = TestSupport.launch(NewUploadAlbumAty.class, TestSupport.nextStarted());
        TestSupport.run(300);
        // offline: nothing is sent
        assertEquals("已上传0 / 3", text(upload, R.id.uploadedCountTxt));
        // Written as a difference from the birth record: no album record exists yet.
        assertEquals(0, server.recordsOf(babyId).size() - 1);
        assertEquals("0%", text(MConstant.M_UPLOAD_ADAPTER.getView(0, null, new GridView(root)), R.id.progTxt));

        // Wi-Fi back: the service reports it, the queue resumes, the screen closes when all are up
        network(ConnectivityManager.TYPE_WIFI);
        TestSupport.await(() -> MConstant.M_UPLOAD_COUNT == 3);
        // The upload screen finishes by itself once all three photos are up.
        TestSupport.await(upload::isFinishing);
        assertEquals(2, server.recordsOf(babyId).size());
        assertEquals("3", server.recordsOf(babyId).get(0).get("pic_num"));
        service.destroy();
    }

    // ------------------------------------------------------------------ helpers

    /** The centre button, "import" in the post popup, and the album screen it opens, loaded. */
    private TimeLineAlbumAty openAlbum(RootAty root) {
        // Each step runs queued main-thread work for 100 ms, so the popup and then the started
        // intent exist before they are read.
        root.getPhotoBtn().performClick();
        TestSupport.run(100);
        PopupWindow popup = TestSupport.latestPopup();
        popup.getContentView().findViewById(R.id.albumBtn).performClick();
        TestSupport.run(100);
        Intent intent = TestSupport.nextStarted();
        assertEquals(TimeLineAlbumAty.class.getName(), intent.getComponent().getClassName());
        // Kept for confirm, which needs the request intent to route the result back to the home
        // tab.
        pending = intent;
        TimeLineAlbumAty album = TestSupport.launch(TimeLineAlbumAty.class, intent);
        GridView grid = album.findViewById(R.id.photoGriVi);
        // Waits until the grid has an adapter, the sign that the photo list is in place, before
        // any cell lookup.
        TestSupport.await(() -> grid.getAdapter() != null);
        return album;
    }

    /**
     * The last request intent opened by openAlbum; a later openAlbum replaces it, so confirm
     * answers the most recent picker.
     */
    private Intent pending;

    /** Confirms the album screen and hands its result back to the home tab, as the system does. */
    private void confirm(RootAty root, TimeLineAlbumAty album) {
        album.findViewById(R.id.confirmBtn).performClick();
        assertTrue(album.isFinishing());
        // Robolectric does not deliver activity results by itself; this calls the home screen's
        // result handling with the picker's code and data.
        shadowOf(root).receiveResult(pending, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    /** Sets the device's network: null = none; else that type, connected; then tells the app. */
    private void network(Integer type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile is reported disconnected in every case, so only the Wi-Fi state decides whether
        // the app sees a connection.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, false, NetworkInfo.State.DISCONNECTED);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(
                type == null ? NetworkInfo.DetailedState.DISCONNECTED : NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, type != null,
                type == null ? NetworkInfo.State.DISCONNECTED : NetworkInfo.State.CONNECTED);
        // Offline leaves the active network null; otherwise the connected Wi-Fi info is the active
        // network.
        shadowOf(cm).setActiveNetworkInfo(type == null ? null : wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        // Connectivity receivers, including the service's, react to this broadcast; running the
        // looper lets them handle it before the caller goes on.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.run(100);
    }

    private static View cell(GridView grid, int position) {
        // Asks the adapter for a new view each time, with no recycled view, so positions outside
        // the laid-out part of the grid can be reached.
        return grid.getAdapter().getView(position, null, grid);
    }

    private static ArrayList<String> paths(int... which) {
        ArrayList<String> l = new ArrayList<>();
        // Indices into Photos.files in add order: 0 a.jpg, 1 b.jpg, 2 c.jpg.
        for (int i : which) l.add(Photos.files.get(i).getPath());
        return l;
    }

    @Test
    public void selectAllAfterOnePickedReturnsEachPhotoOnce() throws Exception {
        RootAty root = HomeEntry.openHome(1);
        TimeLineAlbumAty album = openAlbum(root);
        GridView grid = album.findViewById(R.id.photoGriVi);
        cell(grid, 12).findViewById(R.id.selectImgVi).performClick();
        TestSupport.run(50);
        album.findViewById(R.id.selectAllTxt).performClick();
        assertEquals("确定  3/3", text(album, R.id.confirmBtn));
        album.findViewById(R.id.confirmBtn).performClick();
        Intent result = shadowOf(album).getResultIntent();
        assertEquals(paths(2, 0, 1), result.getStringArrayListExtra("PHOTO_PATH"));
        assertEquals(Photos.ids(2, 0, 1), result.getIntegerArrayListExtra("PHOTO_ID"));
    }
}
