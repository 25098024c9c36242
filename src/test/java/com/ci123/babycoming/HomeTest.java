package com.ci123.babycoming;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.SingleRecord;
import com.ci123.babycoming.standin.ApiServer;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.baby.BabyEveryDayAty;
import com.ci123.babycoming.ui.activity.baby.BabyFirstShowAty;
import com.ci123.babycoming.ui.activity.baby.BabyMsgAty;
import com.ci123.babycoming.ui.activity.baby.BabyRecordAty;
import com.ci123.babycoming.ui.activity.baby.BabyRecordDetailAty;
import com.ci123.babycoming.ui.activity.baby.ReceiveInvitationAty;
import com.ci123.babycoming.ui.activity.baby.SendInvitationAty;
import com.ci123.babycoming.ui.activity.belly.BigBellyAty;
import com.ci123.babycoming.ui.activity.name.BabyNameAty;
import com.ci123.babycoming.ui.activity.upload.NewUploadAlbumAty;
import com.ci123.babycoming.ui.activity.upload.TimeLineAlbumAty;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.ui.fragment.GiftFragment;
import com.ci123.babycoming.ui.fragment.MineFragment;
import com.ci123.babycoming.ui.fragment.ShowSquareFragment;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the home tab (RootAty and BabyCoolFragment). */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private ApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.loginAs(server, "mum", "secret1");
        BabyCoolFragment.babyId = "0";
        MConstant.M_SHOW_ID = 0;
    }

    /** A call to the stand-in as the app makes it; answers the reply's data. */
    private JsonObject call(String key, String... keyValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        JSONObject param = new JSONObject().put("head", new JSONObject().put("token", MConstant.DEFAULT_TOKEN)
                .put("debug", MConstant.M_DEBUG)).put("data", data);
        Map<String, String> params = new HashMap<>();
        params.put("data", param.toString());
        final Object[] reply = new Object[1];
        GlobalApp.getInstance().addToRequestQueue(new GsonRequest<JsonObject>(Request.Method.POST, MAPI.APIS.get(key),
                JsonObject.class, GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                new Response.Listener<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject response) {
                        reply[0] = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reply[0] = error;
                    }
                }, params), "TEST");
        TestSupport.await(() -> reply[0] != null);
        JsonObject r = (JsonObject) reply[0];
        assertEquals(key + ": " + r, "1", r.get("ret").getAsString());
        return r.getAsJsonObject("data");
    }

    private String addBaby(String name) throws Exception {
        return call("ADD_BABY", "name", name, "sex", "2", "birthday", "2015-03-01").get("baby_id").getAsString();
    }

    /** A baby with a text record and a video record. */
    private String babyWithTwoRecords() throws Exception {
        String baby = addBaby("小米");
        call("RECORD_ADD", "baby_id", baby, "type", "3", "desc", "第一次翻身", "post_dated", "1425254400");
        call("RECORD_ADD", "baby_id", baby, "type", "2", "video_id", "v100", "desc", "会笑了", "post_dated", "1425340800");
        return baby;
    }

    private org.robolectric.android.controller.ActivityController<RootAty> controller;

    private RootAty openRoot() {
        Intent intent = new Intent(GlobalApp.getInstance(), RootAty.class);
        intent.putExtra("START", "1");
        controller = org.robolectric.Robolectric.buildActivity(RootAty.class, intent).setup();
        return controller.get();
    }

    private BabyCoolFragment home() {
        return BabyCoolFragment.babyCoolFragmentInstance;
    }

    private ListView timeline(RootAty root) {
        return (ListView) root.findViewById(R.id.timeLineListView);
    }

    /** Records shown in the timeline (list rows less its header). */
    private int rows(RootAty root) {
        ListView list = timeline(root);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private String rowText(RootAty root, int record) {
        ListView list = timeline(root);
        View row = list.getAdapter().getView(record + list.getHeaderViewsCount(), null, list);
        return ((TextView) row.findViewById(R.id.postPersonTxt)).getText() + " "
                + ((TextView) row.findViewById(R.id.postTitleTxt)).getText();
    }

    private RootAty openWithRecords(int count) throws Exception {
        RootAty root = openRoot();
        TestSupport.await(() -> rows(root) == count && root.getTab().getVisibility() == View.VISIBLE);
        return root;
    }

    private Intent next() {
        Intent intent = TestSupport.nextStarted();
        assertNotNull("no screen opened", intent);
        return intent;
    }

    private String nextScreen() {
        Intent intent = next();
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void homeShowsTheTabBarAndTheBabysRecords() throws Exception {
        babyWithTwoRecords();
        RootAty root = openWithRecords(2);
        assertEquals(View.VISIBLE, root.getTab().getVisibility());
        assertEquals("小米", ((TextView) root.findViewById(R.id.babyNameTxt)).getText().toString());
        String newest = rowText(root, 0), older = rowText(root, 1);
        assertTrue(newest, newest.contains("上传了1段视频") && newest.contains("会笑了"));
        assertTrue(older, older.contains("发表了1条记录") && older.contains("第一次翻身"));
        TestSupport.await(() -> "mum".equals(((TextView) root.findViewById(R.id.userNickNameTxt)).getText().toString()));
    }

    @Test
    public void reloadingShowsWhatOthersPosted() throws Exception {
        String baby = babyWithTwoRecords();
        RootAty root = openWithRecords(2);
        call("RECORD_ADD", "baby_id", baby, "type", "3", "desc", "长牙了");
        // a show joined elsewhere asks the home to reload when its tab is tapped
        MConstant.BABY_HOME_REFRESH = true;
        root.findViewById(R.id.homeLayout).performClick();
        TestSupport.await(() -> rows(root) == 3);
        assertTrue(rowText(root, 0).contains("长牙了"));
    }

    @Test
    public void loadMoreAddsTheNextPage() throws Exception {
        String baby = addBaby("小米");
        for (int i = 1; i <= 12; i++) call("RECORD_ADD", "baby_id", baby, "type", "3", "desc", "记录" + i);
        // the timeline shows the newest six cached records (RecordDataHelper's LIMIT 6)
        RootAty root = openWithRecords(6);
        ListView list = timeline(root);
        list.setSelection(list.getCount() - 1);
        TestSupport.run(100);
        View swipe = root.findViewById(R.id.swipeLayout);
        long t = android.os.SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 400, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 200, 0));
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, 100, 100, 0));
        java.util.List<java.util.Map<String, Object>> records = server.recordsOf(baby);
        long oldest = Long.parseLong(String.valueOf(records.get(records.size() - 1).get("feedid")));
        com.ci123.babycoming.model.SingleBaby current = new com.ci123.babycoming.model.SingleBaby();
        current.baby_id = baby;
        com.ci123.babycoming.dao.RecordDataHelper cache = new com.ci123.babycoming.dao.RecordDataHelper(root, current);
        TestSupport.await(() -> cache.query(oldest) != null);
    }

    @Test
    public void noBabyOffersAddingOneOrACode() throws Exception {
        RootAty root = openRoot();
        View noBaby = root.findViewById(R.id.noBabyLayout);
        TestSupport.await(() -> noBaby.getVisibility() == View.VISIBLE);
        root.findViewById(R.id.noBodyCodeBtn).performClick();
        TestSupport.run(100);
        assertEquals(ReceiveInvitationAty.class.getName(), nextScreen());

        root.findViewById(R.id.noBodyAddBabyBtn).performClick();
        TestSupport.run(100);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.babyNameEdt)).setText("豆豆");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View noRecord = root.findViewById(R.id.noRecordLayout);
        TestSupport.await(() -> noRecord.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, noBaby.getVisibility());
        assertEquals("豆豆", ((TextView) root.findViewById(R.id.babyNameTxt)).getText().toString());
        assertEquals(1, server.babiesOf("mum").size());
    }

    @Test
    public void switchingBabiesShowsTheOtherTimeline() throws Exception {
        babyWithTwoRecords();
        String second = addBaby("大宝");
        call("RECORD_ADD", "baby_id", second, "type", "3", "desc", "上幼儿园");
        call("BABY_LIST", "baby_id", server.babiesOf("mum").get(0));
        RootAty root = openWithRecords(2);
        root.findViewById(R.id.leftBtn).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView babies = (ListView) popup.getContentView().findViewById(R.id.babyListView);
        // rows: my babies' header, 小米, 大宝, friends' header, the empty row
        assertEquals(5, babies.getAdapter().getCount());
        babies.performItemClick(null, 2, 2);
        TestSupport.await(() -> "大宝".equals(((TextView) root.findViewById(R.id.babyNameTxt)).getText().toString())
                && rows(root) == 1);
        assertTrue(rowText(root, 0).contains("上幼儿园"));
        assertEquals(second, BabyCoolFragment.babyId);
    }

    @Test
    public void theTabsShowTheirFragments() throws Exception {
        babyWithTwoRecords();
        RootAty root = openWithRecords(2);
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
        RootAty root = openWithRecords(2);
        String[] buttons = {"videoBtn", "photoBtn", "albumBtn", "takePhotoBtn"};
        List<Intent> opened = new ArrayList<>();
        for (String button : buttons) {
            root.getPhotoBtn().performClick();
            TestSupport.run(100);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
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
        Intent record = next();
        assertEquals(BabyRecordAty.class.getName(), record.getComponent().getClassName());
        assertNotNull(record.getExtras().getParcelable("IMG_URI"));
    }

    @Test
    public void theHomesEntriesOpenTheirScreens() throws Exception {
        babyWithTwoRecords();
        RootAty root = openWithRecords(2);
        int[] entries = {R.id.firstLayout, R.id.nameLayout, R.id.bellyLayout, R.id.actLayout, R.id.msgLayout};
        Class<?>[] screens = {BabyFirstShowAty.class, BabyNameAty.class, BigBellyAty.class, BabyEveryDayAty.class, BabyMsgAty.class};
        for (int i = 0; i < entries.length; i++) {
            root.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), nextScreen());
        }
        root.findViewById(R.id.inviteLayout).performClick();
        Intent[] invite = new Intent[1];
        TestSupport.await(() -> (invite[0] = TestSupport.nextStarted()) != null);
        assertEquals(SendInvitationAty.class.getName(), invite[0].getComponent().getClassName());
        assertEquals("2", invite[0].getStringExtra("RELID"));
        assertNotNull(invite[0].getStringExtra("Avatar"));

        ListView list = timeline(root);
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = next();
        assertEquals(BabyRecordDetailAty.class.getName(), detail.getComponent().getClassName());
        assertEquals(home().recordDataHelpers.get(BabyCoolFragment.babyId).query(
                Long.parseLong(detail.getStringExtra("FEEDID"))).desc, "会笑了");
    }

    @Test
    public void aRecordPostedElsewhereShowsAtOnce() throws Exception {
        babyWithTwoRecords();
        RootAty root = openWithRecords(2);
        SingleRecord record = new SingleRecord();
        record.feedid = "9999";
        record.type = "3";
        record.desc = "刚发的";
        record.dated = "2099-01-01";
        record.rel_name = "我";
        send(1118, record);
        TestSupport.await(() -> rows(root) == 3);
        assertTrue(rowText(root, 0).contains("刚发的"));

        // a post answered with a show to join offers it when the home is back in front
        MConstant.M_SHOW_ID = 3;
        MConstant.M_SHOW_TITLE = "晒晒宝宝的笑脸";
        controller.pause().resume();
        popupView(R.id.confirmBtn).performClick();
        TestSupport.run(100);
        Intent show = next();
        assertEquals("com.ci123.babycoming.ui.activity.baby.SingleShowAty", show.getComponent().getClassName());
        assertEquals("3", show.getStringExtra("showId"));
    }

    /** The row of a record as the list shows it. */
    private View row(RootAty root, int record) {
        ListView list = timeline(root);
        return list.getChildAt(list.getHeaderViewsCount() + record - list.getFirstVisiblePosition());
    }

    private View popupView(int id) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(id);
    }

    @Test
    public void aRowsApplaudReplyAndDeleteReachTheServerAndTheList() throws Exception {
        String baby = babyWithTwoRecords();
        RootAty root = openWithRecords(2);
        String feedid = feedOf(baby, "会笑了");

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
        TestSupport.await(() -> ((android.view.ViewGroup) row(root, 0).findViewById(R.id.replyLayout)).getChildCount() == 1);

        row(root, 0).findViewById(R.id.postDeleteTxt).performClick();
        TestSupport.run(100);
        clickText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "删除");
        TestSupport.await(() -> rows(root) == 1);
        assertEquals(1, server.recordsOf(baby).size());
        assertTrue(!feedid.equals(server.recordsOf(baby).get(0).get("feedid")));
    }

    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.performClick();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (clickText(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void photosImportedFromTheAlbumBecomeOneRecord() throws Exception {
        babyWithTwoRecords();
        RootAty root = openWithRecords(2);
        root.getPhotoBtn().performClick();
        TestSupport.run(100);
        popupView(R.id.albumBtn).performClick();
        TestSupport.run(100);
        Intent album = next();
        java.io.File photo = new java.io.File(root.getCacheDir(), "p1.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent picked = new Intent(album);
        picked.putStringArrayListExtra("PHOTO_PATH", new ArrayList<>(java.util.Arrays.asList(photo.getPath())));
        picked.putIntegerArrayListExtra("PHOTO_ID", new ArrayList<>(java.util.Arrays.asList(7)));
        picked.putStringArrayListExtra("PHOTO_DATED", new ArrayList<>(java.util.Arrays.asList("1425427200000")));
        shadowOf(root).receiveResult(album, Activity.RESULT_OK, picked);
        assertEquals(NewUploadAlbumAty.class.getName(), nextScreen());
        TestSupport.await(() -> rows(root) == 3);
        assertTrue(rowText(root, 0), rowText(root, 0).contains("导入了1张图片"));
    }

    private String feedOf(String baby, String desc) {
        for (Map<String, Object> r : server.recordsOf(baby)) {
            if (desc.equals(r.get("desc"))) return (String) r.get("feedid");
        }
        throw new AssertionError("no record " + desc);
    }

    private void send(int what, Object obj) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = obj;
        home().operateHandler.sendMessage(msg);
    }
}
