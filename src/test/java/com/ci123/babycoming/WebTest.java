/*
 * Robolectric tests that play the app's web pages against its screens and check what the app does
 * in reply. The helpers launch UniversalWebViewAty or RootAty, look up a WebView, and then drive
 * it in two ways: by calling the JSUtils object registered under "posts" as page script would, or
 * by passing a URL through the view's WebViewClient. The app's answer is read as the last URL the
 * view loaded (page loads and javascript: callbacks alike), the next screen started, or the shares
 * recorded by the server from setUp. Background work is given time with TestSupport.run or
 * TestSupport.await before each assertion, so each step's side effects land before the next step
 * reads them.
 */
package com.ci123.babycoming;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.standin.ApiServer;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.baby.MyShowSquareAty;
import com.ci123.babycoming.ui.activity.gift.GiftDetailAty;
import com.ci123.babycoming.ui.activity.login.LogAndRegAty;
import com.ci123.babycoming.ui.activity.universal.UniversalWebViewAty;
import com.ci123.babycoming.util.tool.refresh.PullToRefreshWebView;
import com.ci123.babycoming.ui.activity.user.ModifyDataAty;
import com.ci123.babycoming.util.JSUtils;
import com.ci123.babycoming.util.tool.album.NewAlbumAty;
import com.ci123.babycoming.util.tool.image.viewer.GalleryViewerAty;
import com.ci123.babycoming.util.tool.image.process.OldViewerV1Aty;
import com.ci123.babycoming.widget.view.OldViewerV1ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web screens: the web view and its "posts" bridge, the update check, the found and
 * mine tabs, the profile edit and sharing. Robolectric's WebView loads nothing and runs no script,
 * so a page is played by calling the bridge object as its script would and by following links
 * through the view's WebViewClient; what the app does back is the URL it loads.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * Test server fetched before each test; tests add users, set the offered version and read the
     * shares it recorded.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /**
     * With a null url the "url" extra is left out, so the screen opens its default page, which the
     * first test expects to be the base site plus the version plus "/".
     */
    private static UniversalWebViewAty openWeb(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniversalWebViewAty.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        return TestSupport.launch(UniversalWebViewAty.class, intent);
    }

    private static WebView web(Activity aty, int id) {
        return (WebView) aty.findViewById(id);
    }

    /**
     * The object the screen registered under the JavaScript name "posts"; calling its methods here
     * is the same call a page script would make.
     */
    private static JSUtils posts(WebView webView) {
        return (JSUtils) shadowOf(webView).getJavascriptInterface("posts");
    }

    /**
     * Returns the client's own answer: true means the app took the URL over, either loading it in
     * this view or starting a screen.
     */
    private static boolean follow(WebView webView, String url) {
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
    }

    /**
     * Last URL handed to loadUrl, so javascript: callbacks into the page appear here too; nothing
     * loaded shows as null, as the offline tests expect.
     */
    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /**
     * Pops the next started intent and fails with the expected class name when there is none, then
     * compares the full class name of its component.
     */
    private static Intent started(Class<?> type) {
        Intent next = TestSupport.nextStarted();
        assertNotNull("nothing started, expected " + type.getSimpleName(), next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Expected URLs and agent strings are built from this, so the tests follow whatever version
     * the app reports.
     */
    private static String version() {
        return GlobalApp.getInstance().getVersion();
    }

    /**
     * Polls until the server holds a share whose "sns" entry equals the given string; the
     * comparison is on the string, so shareAction's numeric "sns":3 is awaited as "3".
     */
    private void awaitShare(final String sns) {
        TestSupport.await(() -> {
            for (Map<String, Object> share : server.shares()) {
                if (sns.equals(share.get("sns"))) return true;
            }
            return false;
        });
    }

    /** RootAty as the app starts it after a login, with INDEX_USER answered. */
    private RootAty rootLoggedIn() throws Exception {
        // Login comes first so the launched RootAty has a user to ask INDEX_USER for.
        TestSupport.loginAs(server, "mama", "secret1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootAty.class);
        intent.putExtra("START", "1");
        RootAty root = TestSupport.launch(RootAty.class, intent);
        // A non-empty user id marks the INDEX_USER answer as handled.
        TestSupport.await(() -> GlobalApp.getInstance().getUserId_2().length() > 0);
        // Draining the started intents leaves later started() calls to see only what the test
        // itself triggers.
        while (TestSupport.nextStarted() != null) {
            // the screens the home tab started on the way
        }
        return root;
    }

    // ---------------------------------------------------------------- the web view

    @Test
    public void webViewLoadsItsUrlWithTheAppsAgentAndRoutesLinks() {
        UniversalWebViewAty aty = openWeb(null);
        WebView webView = web(aty, R.id.webView);
        // The default page is the base site followed by the version and "/".
        assertEquals("http://m.babyapp.example/" + version() + "/", loaded(webView));
        assertTrue(webView.getSettings().getUserAgentString()
                .endsWith(" Ci123_baby/1.0(Android;Build 1;Version " + version() + ";)"));

        // a page link loads in the same view
        assertTrue(follow(webView, "http://m.babyapp.example/tips/1.php"));
        assertEquals("http://m.babyapp.example/tips/1.php", loaded(webView));
        assertNull(TestSupport.nextStarted());

        // #third: opens a new web view that knows the page it came from
        String anchor = "http://m.babyapp.example/act.php#third:%E6%B4%BB%E5%8A%A8:no";
        follow(webView, anchor);
        Intent third = started(UniversalWebViewAty.class);
        assertEquals(anchor, third.getStringExtra("url"));
        // resourse_url is the screen's starting page, not the tips page it loaded since.
        assertEquals("http://m.babyapp.example/" + version() + "/", third.getStringExtra("resourse_url"));

        // The ci123_blank marker in the query also opens a new web view.
        follow(webView, "http://m.babyapp.example/shiyong/index/content?id=3&ci123_blank");
        assertEquals("http://m.babyapp.example/shiyong/index/content?id=3&ci123_blank",
                started(UniversalWebViewAty.class).getStringExtra("url"));

        follow(webView, "http://m.babyapp.example/user/setting/info");
        started(ModifyDataAty.class);

        follow(webView, "app://my_show");
        started(MyShowSquareAty.class);

        // A tel: link only opens the dialer, keeping the same URI, so no call is placed.
        follow(webView, "tel:4008001234");
        Intent dial = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());

        follow(webView, "app://indextry");
        assertEquals(2, MConstant.TAB_INDEX);
        assertTrue(aty.isFinishing());
    }

    @Test
    public void shakeOnAShakePageCallsThePage() throws Exception {
        // The shadow SensorManager reports no sensors until one is added, so the screen needs this
        // accelerometer to listen to.
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UniversalWebViewAty.class);
        // The ci123_shake marker in the URL is what makes the screen listen for shakes.
        intent.putExtra("url", "http://m.babyapp.example/act/yao.php?ci123_shake");
        // Built through a controller so the test can run pause, stop and destroy itself
        // afterwards.
        ActivityController<UniversalWebViewAty> aty = Robolectric.buildActivity(UniversalWebViewAty.class, intent).setup();
        WebView webView = web(aty.get(), R.id.webView);

        // A resting reading, with gravity along z, gives the listener a starting point to measure
        // change from.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(accelerometer).setValues(new float[] {0f, 0f, 9.8f}).build());
        // ShakeListener times the readings by the wall clock: a shake is a big change within about
        // a third of a second, so one that a slow machine delays longer is shaken again
        float[][] shakes = {{60f, -60f, 70f}, {-60f, 60f, -50f}};
        // The loop gives up after ten seconds, failing with the message below.
        long end = System.currentTimeMillis() + 10000;
        // Alternating two large opposite readings 80 ms apart; the loop ends once the page has
        // been called with javascript:shake().
        for (int i = 0; !"javascript:shake()".equals(loaded(webView)); i++) {
            assertTrue("the shake was not noticed", System.currentTimeMillis() < end);
            Thread.sleep(80);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(shakes[i % 2]).build());
        }
        // closing the page stops listening
        aty.pause().stop().destroy();
        // Destroying the screen must unregister its listener, leaving the shadow manager with
        // none.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void aDownloadLinkIsSavedToDownload() {
        UniversalWebViewAty aty = openWeb("http://m.babyapp.example/files.php");
        WebView webView = web(aty, R.id.webView);
        // An earlier run's file is removed so the length check can pass only on this download.
        final File saved = new File(Environment.getExternalStorageDirectory(), "Download/poster.png");
        saved.delete();
        // The content disposition names the file poster.png, which is saved under Download on
        // external storage.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://m.babyapp.example/img/poster.png",
                webView.getSettings().getUserAgentString(), "attachment; filename=poster.png", "image/png", 0);
        TestSupport.await(() -> saved.length() > 0);
        // The toast text ends with the saved file's full path.
        TestSupport.await(() -> ("下载完成，在" + saved.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loginLinkLogsInAndTheCallbackLoadsOnReturn() {
        server.addUser("mama", "secret1", "mama");
        UniversalWebViewAty aty = openWeb("http://m.babyapp.example/act/4.php");
        WebView webView = web(aty, R.id.webView);
        // Everything after the applogincallback: prefix is the URL to load once the user is back.
        follow(webView, "http://m.babyapp.example/applogincallback:http://m.babyapp.example/act/4.php?in=1");
        ShadowActivity.IntentForResult forResult = shadowOf(aty).getNextStartedActivityForResult();
        assertTrue("a result comes back only to a request code >= 0", forResult.requestCode >= 0);
        Intent login = forResult.intent;
        assertEquals(LogAndRegAty.class.getName(), login.getComponent().getClassName());
        // The LOGIN_CALLBACK flag in the yuerwang_reload_info preferences is set before the login
        // screen opens.
        assertTrue(aty.getSharedPreferences("yuerwang_reload_info", 0).getBoolean("LOGIN_CALLBACK", false));

        LogAndRegAty loginAty = TestSupport.launch(LogAndRegAty.class, login);
        // Gives the login screen time to settle before typing into it.
        TestSupport.run(100);
        TestSupport.type(loginAty, R.id.userNameTxt, "mama");
        TestSupport.type(loginAty, R.id.passwordTxt, "secret1");
        loginAty.findViewById(R.id.loginBtn).performClick();
        TestSupport.await(loginAty::isFinishing);
        // The result is RESULT_CANCELED with no data, yet the callback page still loads, so the
        // reload follows the flag rather than the result code.
        shadowOf(aty).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertEquals("http://m.babyapp.example/act/4.php?in=1", loaded(webView));
        // Read with a default of true, so false here means the flag was stored as false, not just
        // removed.
        assertFalse(aty.getSharedPreferences("yuerwang_reload_info", 0).getBoolean("LOGIN_CALLBACK", true));
    }

    // ---------------------------------------------------------------- the bridge

    @Test
    public void bridgeShareReachesTheShareServiceAndShareReturn() {
        UniversalWebViewAty aty = openWeb("http://m.babyapp.example/act/1.php");
        // sns 3 shares directly, and the second argument is passed on as the share's extra data.
        posts(web(aty, R.id.webView)).shareAction("{\"title\":\"宝宝来了\",\"content\":\"一起记录\","
                + "\"pic\":\"http://m.babyapp.example/img/a.png\",\"url\":\"http://m.babyapp.example/s/1\","
                + "\"sns\":3}", "{\"actid\":\"7\"}");
        TestSupport.run(100);
        awaitShare("3");
        // The extra data reaches the server verbatim on the first recorded share.
        assertEquals("{\"actid\":\"7\"}", server.shares().get(0).get("extend"));

        // the page's own QQ button
        posts(web(aty, R.id.webView)).shareToQQ("标题", "内容", "http://m.babyapp.example/s/2",
                "http://m.babyapp.example/img/b.png", "9");
        TestSupport.run(100);
        awaitShare("6");
    }

    @Test
    public void bridgeGetLocationAnswersSetLocation() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.LOCATION_SERVICE);
        // A GPS fix with latitude 32.05 and longitude 118.78, served as the last known location.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.05);
        fix.setLongitude(118.78);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        UniversalWebViewAty aty = openWeb("http://m.babyapp.example/near.php");
        WebView webView = web(aty, R.id.webView);
        posts(webView).getLocation();
        TestSupport.run(200);
        // The callback gets longitude first, then latitude: setLocation(118.78,32.05).
        assertEquals("javascript:setLocation(118.78,32.05)", loaded(webView));
    }

    @Test
    public void bridgePubImageUploadsAndCallsTheCallback() throws Exception {
        TestSupport.loginAs(server, "mama", "secret1");
        UniversalWebViewAty aty = openWeb("http://m.babyapp.example/post.php");
        final WebView webView = web(aty, R.id.webView);
        posts(webView).pubImage();
        TestSupport.run(50);
        // pubImage offers a choice dialog; its second item, "相册", goes to the device's pictures.
        AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("相册", shadowOf(choose).getItems()[1].toString());
        shadowOf(choose).clickOnItem(1);
        // Choosing it starts an ACTION_GET_CONTENT picker for a result.
        Intent pick = shadowOf(aty).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A real 40x30 JPEG in the cache dir gives the upload a file to read.
        File picture = new File(aty.getCacheDir(), "pick.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        TestSupport.await(() -> loaded(webView).startsWith("javascript:upimgCallback"));
        // The callback's first argument is '1' and its second is the uploaded picture's address
        // ending in _a_360x360 and an extension.
        assertTrue(loaded(webView), loaded(webView).matches(
                "javascript:upimgCallback\\('1','http://[^']+_a_360x360\\.[a-z]+'\\)"));
    }

    @Test
    public void bridgePubMultiImagePicksUploadsToThePagesUrlAndReturnsThePictures() throws Exception {
        TestSupport.loginAs(server, "mama", "secret1");
        long now = System.currentTimeMillis();
        // Three photos with descending times, now, one second before and two seconds before.
        TestSupport.Photos.add("a.jpg", now);
        TestSupport.Photos.add("b.jpg", now - 1000);
        TestSupport.Photos.add("c.jpg", now - 2000);
        TestSupport.Photos.install();

        UniversalWebViewAty aty = openWeb("http://m.babyapp.example/post_multi.php");
        final WebView webView = web(aty, R.id.webView);
        // The limit of 2 is handed to the picker as the "limit" extra.
        posts(webView).pubMultiImage("http://m.babyapp.example/post/upimgs.php", 2);
        TestSupport.run(50);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(aty).getNextStartedActivityForResult().intent;
        assertEquals(2, pick.getIntExtra("limit", 0));

        final NewAlbumAty album = TestSupport.launch(NewAlbumAty.class, pick);
        final GridView grid = (GridView) album.findViewById(R.id.photoGriVi);
        // Waits until the grid holds all three photos.
        TestSupport.await(() -> grid.getAdapter().getCount() == 3);
        // Positions 2 and 0 are taken; position 1 would be a third and is refused, so the button
        // reads 2/2.
        grid.performItemClick(null, 2, 2);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);   // over the page's limit of 2
        Button confirm = (Button) album.findViewById(R.id.confirmBtn);
        assertEquals("确定  2/2", confirm.getText().toString());
        confirm.performClick();
        assertTrue(album.isFinishing());

        // No data comes back with the result, so the chosen pictures reach the screen some other
        // way than the result intent.
        shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, null);
        TestSupport.await(() -> loaded(webView).startsWith("javascript:returnPic"));
        // returnPic receives a JSON array of exactly two uploaded addresses, wrapped in single
        // quotes.
        assertTrue(loaded(webView), loaded(webView).matches(
                "javascript:returnPic\\('\\[\"http://[^\"]+_a_360x360\\.[a-z]+\",\"http://[^\"]+_a_360x360\\.[a-z]+\"\\]'\\)"));
    }

    @Test
    public void bridgeShowRightBtnShowsTheButtonWhichCallsThePage() {
        UniversalWebViewAty aty = openWeb("http://m.babyapp.example/list.php");
        WebView webView = web(aty, R.id.webView);
        Button rightBtn = (Button) aty.findViewById(R.id.rightBtn);
        // The right button starts hidden.
        assertEquals(View.GONE, rightBtn.getVisibility());

        // A display value of "0" keeps it hidden.
        posts(webView).showRightBtn("{\"display\":\"0\",\"title\":\"发布\",\"icon\":\"\"}");
        TestSupport.run(50);
        assertEquals(View.GONE, rightBtn.getVisibility());

        // A display value of "1" shows it, titled with the page's title.
        posts(webView).showRightBtn("{\"display\":\"1\",\"title\":\"发布\",\"icon\":\"\"}");
        TestSupport.run(50);
        assertEquals(View.VISIBLE, rightBtn.getVisibility());
        assertEquals("发布", rightBtn.getText().toString());
        rightBtn.performClick();
        // A click calls the page back through topRightClick().
        assertEquals("javascript:topRightClick();", loaded(webView));
    }

    @Test
    public void bridgeShowSharePopWindowOffersTheInvitation() throws Exception {
        TestSupport.loginAs(server, "mama", "secret1");
        UniversalWebViewAty aty = openWeb("http://m.babyapp.example/invite.php");
        posts(web(aty, R.id.webView)).showSharePopWindow();
        // Waits for the share popup to be shown.
        TestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The WeChat button records a share with sns "3", the same value as a direct shareAction
        // with sns 3.
        popup.getContentView().findViewById(R.id.wechatBtn).performClick();
        awaitShare("3");
        // the invitation text the share carries is the SMS body too
        popup.getContentView().findViewById(R.id.smsBtn).performClick();
        // The SMS body begins with the user's name, mama, then the invitation text.
        assertTrue(TestSupport.nextStarted().getStringExtra("sms_body").startsWith("mama正在用「宝宝来了」记录"));
    }

    @Test
    public void bridgeOpenImageAndGoBack() {
        UniversalWebViewAty aty = openWeb("http://m.babyapp.example/album.php");
        WebView webView = web(aty, R.id.webView);
        // A single address opens the single-image viewer with that url.
        posts(webView).openImage("http://m.babyapp.example/img/big.png");
        assertEquals("http://m.babyapp.example/img/big.png", started(OldViewerV1Aty.class).getStringExtra("url"));
        // Two addresses joined by the ci123!@# separator, with position 1, open the gallery viewer
        // on both.
        posts(webView).openImage("http://m.babyapp.example/img/1.pngci123!@#http://m.babyapp.example/img/2.png", 1);
        Intent gallery = started(GalleryViewerAty.class);
        assertEquals(2, gallery.getStringArrayListExtra("urls").size());
        assertEquals(1, gallery.getIntExtra("pos", 0));
        // goBack closes the screen.
        posts(webView).goBack();
        assertTrue(aty.isFinishing());
    }

    // ---------------------------------------------------------------- the update check

    private TextView updateAnswer(String latest) {
        // The version the server will offer; null means it offers none newer.
        server.setLatestVersion(latest);
        UniversalWebViewAty aty = openWeb("http://m.babyapp.example/setting/");
        // Following the appversion link triggers the check, whose answer arrives later as a
        // dialog.
        follow(web(aty, R.id.webView), "http://m.babyapp.example/appversion");
        TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        return (TextView) dialog.findViewById(R.id.messageTxt);
    }

    @Test
    public void updateCheckOffersTheNewVersion() {
        // 99.0 is newer than the app, so the dialog offers it.
        TextView message = updateAnswer("99.0");
        assertEquals("当前版本:" + version() + ", 发现新版本:99.0, 是否更新?", message.getText().toString());
        Button update = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.neutralBtn);
        assertEquals("更新", update.getText().toString());
        // 更新 downloads the offered package and hands it to the installer
        update.performClick();
        // One-element array, so the lambda can hand the started intent back out.
        final Intent[] install = new Intent[1];
        TestSupport.await(() -> (install[0] = TestSupport.nextStarted()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        // The package is handed over with the APK MIME type, and the file it points to holds data.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
    }

    @Test
    public void updateCheckSaysAlreadyLatest() {
        // With no newer version, the dialog says the current one is the latest.
        TextView message = updateAnswer(null);
        assertEquals("当前版本:" + version() + ",\n已是最新版,无需更新!", message.getText().toString());
        // The positive button closes the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---------------------------------------------------------------- the found tab

    @Test
    public void foundTabLoadsTheGiftPageAndALinkOpensGiftDetail() throws Exception {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE);
        // The device id set here reappears as device_id in the gift page URL.
        shadowOf(tm).setDeviceId("860000000000001");
        RootAty root = rootLoggedIn();
        root.findViewById(R.id.foundLayout).performClick();
        TestSupport.run(50);
        WebView giftWeb = web(root, R.id.giftWebView);
        // The gift page carries the user id, fixed m_plat and m_site values and the device id.
        assertEquals("http://app.example/act/gift.php?gid=2&user_id=" + GlobalApp.getInstance().getUserId_2()
                + "&m_plat=41&m_site=3&device_id=860000000000001", loaded(giftWeb));

        String detail = "http://app.example/act/gift_detail.php?id=5";
        // A gift detail link is taken over and opens GiftDetailAty with that url.
        assertTrue(follow(giftWeb, detail));
        Intent intent = started(GiftDetailAty.class);
        assertEquals(detail, intent.getStringExtra("url"));

        GiftDetailAty aty = TestSupport.launch(GiftDetailAty.class, intent);
        WebView detailWeb = web(aty, R.id.detailWebView);
        assertEquals(detail, loaded(detailWeb));
        // The detail screen's agent string carries its own product token, unlike the one
        // UniversalWebViewAty uses.
        assertTrue(detailWeb.getSettings().getUserAgentString().endsWith(" Ci123/6.0(Android;Build 6;Version " + version() + ";)"));
        // its page shares to WeChat Moments through the bridge
        posts(detailWeb).shareToWXTimeLine("礼物", "免费领", detail, "http://app.example/img/g.png", "5");
        TestSupport.run(100);
        awaitShare("2");
    }

    /** Clicks the reload picture that the screen inflated from its reloadLayout stub. */
    private static void clickReload(View view) {
        TestSupport.reloadPicture(view).performClick();
    }

    @Test
    public void aPageOpenedOfflineLoadsOnReload() throws Exception {
        // Returns the network state so the test can go back online afterwards.
        NetworkInfo network = TestSupport.offline();
        String page = "http://m.babyapp.example/act/yao.php";
        UniversalWebViewAty aty = openWeb(page);
        WebView webView = web(aty, R.id.webView);
        // Back online before the reload, so the reload can load the page.
        TestSupport.online(network);
        View reload = TestSupport.reloadPicture(aty.getWindow().getDecorView());
        reload.performClick();
        // The reload loads the page that could not be opened offline.
        assertEquals(page, loaded(webView));
        shadowOf(webView).getWebViewClient().onPageStarted(webView, page, null);
        TestSupport.browse(webView);
        // Once the page runs, the reload picture's container is hidden again.
        assertEquals(View.GONE, ((View) reload.getParent()).getVisibility());
    }

    @Test
    public void foundTabOpenedOfflineLoadsTheGiftPageOnReload() throws Exception {
        RootAty root = rootLoggedIn();
        NetworkInfo network = TestSupport.offline();
        root.findViewById(R.id.foundLayout).performClick();
        TestSupport.run(50);
        WebView giftWeb = web(root, R.id.giftWebView);
        // Offline, the gift page is never loaded.
        assertNull(loaded(giftWeb));

        TestSupport.online(network);
        clickReload(root.getWindow().getDecorView());
        // After the reload the gift URL carries the logged-in user's id.
        assertTrue(loaded(giftWeb), loaded(giftWeb).startsWith("http://app.example/act/gift.php?gid=2&user_id="
                + GlobalApp.getInstance().getUserId_2() + "&"));
    }

    // ---------------------------------------------------------------- the mine tab

    @Test
    public void mineTabLoadsTheUserPageAndSettingInfoEditsTheProfile() throws Exception {
        RootAty root = rootLoggedIn();
        root.findViewById(R.id.mineLayout).performClick();
        TestSupport.run(50);
        WebView mineWeb = ((com.ci123.babycoming.util.tool.refresh.PullToRefreshWebView)
                root.findViewById(R.id.pullToRefreshWebView)).getRefreshableView();
        // The mine tab's page carries no version in its URL.
        assertEquals("http://m.site.example/baby/wap/", loaded(mineWeb));
        // This view's agent string carries yet another product token.
        assertTrue(mineWeb.getSettings().getUserAgentString().contains(" Appmaker_baby/1.0(Android;Build 1;Version "));

        // setting/info under this site also opens the profile editor.
        follow(mineWeb, "http://m.site.example/baby/wap/setting/info");
        Intent intent = started(ModifyDataAty.class);
        ModifyDataAty edit = TestSupport.launch(ModifyDataAty.class, intent);
        final EditText nickname = (EditText) edit.findViewById(R.id.nicknameEdt);
        // Waits until the editor has filled in the current nickname, mama.
        TestSupport.await(() -> "mama".equals(nickname.getText().toString()));
        nickname.setText("小鱼妈妈");
        // Save sends the new name to the server and closes the editor.
        edit.findViewById(R.id.saveBtn).performClick();
        TestSupport.await(edit::isFinishing);

        // the stand-in keeps it: the profile opens with the new name
        ModifyDataAty again = TestSupport.launch(ModifyDataAty.class, new Intent(root, ModifyDataAty.class));
        final EditText nickname2 = (EditText) again.findViewById(R.id.nicknameEdt);
        TestSupport.await(() -> nickname2.getText().length() > 0);
        assertEquals("小鱼妈妈", nickname2.getText().toString());

        // other links of the user page open a web view
        follow(mineWeb, "http://m.site.example/baby/wap/msg/");
        assertEquals("http://m.site.example/baby/wap/msg/", started(UniversalWebViewAty.class).getStringExtra("url"));
    }

    @Test
    public void mineTabReloadsAPageThatFailedAndShowsIt() throws Exception {
        RootAty root = rootLoggedIn();
        root.findViewById(R.id.mineLayout).performClick();
        TestSupport.run(50);
        PullToRefreshWebView pull = root.findViewById(R.id.pullToRefreshWebView);
        WebView mineWeb = pull.getRefreshableView();
        WebViewClient client = shadowOf(mineWeb).getWebViewClient();
        String page = "http://m.site.example/baby/wap/msg/";
        // A start followed by a host-lookup error for that page hides the whole pull-to-refresh
        // view.
        client.onPageStarted(mineWeb, page, null);
        client.onReceivedError(mineWeb, WebViewClient.ERROR_HOST_LOOKUP, "no network", page);
        assertEquals(View.GONE, pull.getVisibility());

        View reload = TestSupport.reloadPicture(root.getWindow().getDecorView());
        // Reload loads the page that failed.
        reload.performClick();
        assertEquals(page, loaded(mineWeb));
        // A clean start and finish shows the pull view and the web view, and hides the reload
        // container.
        client.onPageStarted(mineWeb, page, null);
        client.onPageFinished(mineWeb, page);
        assertEquals(View.VISIBLE, pull.getVisibility());
        assertEquals(View.VISIBLE, mineWeb.getVisibility());
        assertEquals(View.GONE, ((View) reload.getParent()).getVisibility());
    }

    // ---------------------------------------------------------------- sharing

    @Test
    public void shareSheetReportsEachShareToShareReturn() {
        UniversalWebViewAty aty = openWeb("http://m.babyapp.example/act/2.php");
        // sns 0 opens the share sheet instead of sharing directly.
        posts(web(aty, R.id.webView)).shareAction("{\"title\":\"晒宝宝\",\"content\":\"快来投票\","
                + "\"pic\":\"http://m.babyapp.example/img/c.png\",\"url\":\"http://m.babyapp.example/s/3\","
                + "\"sns\":0}", "{\"actid\":\"9\"}");
        TestSupport.run(50);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View sheet = popup.getContentView();

        sheet.findViewById(R.id.smsBtn).performClick();
        Intent sms = TestSupport.nextStarted();
        // The SMS goes to smsto: with a body of the title and url run together with no separator.
        assertEquals("smsto:", sms.getDataString());
        assertEquals("晒宝宝http://m.babyapp.example/s/3", sms.getStringExtra("sms_body"));

        // The Qzone button records sns "4".
        sheet.findViewById(R.id.qzoneBtn).performClick();
        awaitShare("4");
        // Each recorded share carries the page's extra data.
        for (Map<String, Object> share : server.shares()) {
            assertEquals("{\"actid\":\"9\"}", share.get("extend"));
        }
    }

    @Test
    public void shareSheetForWeChatOnlyHidesTheOtherTargets() {
        UniversalWebViewAty aty = openWeb("http://m.babyapp.example/act/3.php");
        // sns 12 shows the sheet with WeChat only.
        posts(web(aty, R.id.webView)).shareAction("{\"title\":\"t\",\"content\":\"c\",\"pic\":\"\",\"url\":\"u\","
                + "\"sns\":12}", "");
        TestSupport.run(50);
        View sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The other targets are INVISIBLE, not GONE, so they keep their place in the layout.
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.smsLayout).getVisibility());
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.qqLayout).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.wechatBtn).getVisibility());
    }

    @Test
    public void aSecondMultiImagePickReturnsOnlyTheNewPictures() throws Exception {
        TestSupport.loginAs(server, "mama", "secret1");
        long now = System.currentTimeMillis();
        // Two photos, so the grid count to wait for is 2.
        TestSupport.Photos.add("a.jpg", now);
        TestSupport.Photos.add("b.jpg", now - 1000);
        TestSupport.Photos.install();
        UniversalWebViewAty aty = openWeb("http://m.babyapp.example/post_multi.php");
        final WebView webView = web(aty, R.id.webView);
        for (int round = 0; round < 2; round++) {
            // A limit of 1 per round.
            posts(webView).pubMultiImage("http://m.babyapp.example/post/upimgs.php", 1);
            TestSupport.run(50);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            Intent pick = shadowOf(aty).getNextStartedActivityForResult().intent;
            NewAlbumAty album = TestSupport.launch(NewAlbumAty.class, pick);
            final GridView grid = (GridView) album.findViewById(R.id.photoGriVi);
            TestSupport.await(() -> grid.getAdapter().getCount() == 2);
            // Round 0 picks position 0 and round 1 picks position 1.
            grid.performItemClick(null, round, round);
            album.findViewById(R.id.confirmBtn).performClick();
            // Blanking the view makes the await below wait for this round's returnPic, not the
            // previous one.
            webView.loadUrl("about:blank");
            shadowOf(aty).receiveResult(pick, Activity.RESULT_OK, null);
            TestSupport.await(() -> loaded(webView).startsWith("javascript:returnPic"));
            // Exactly one address each round, so the second round does not repeat the first
            // round's picture.
            assertTrue(loaded(webView), loaded(webView).matches(
                    "javascript:returnPic\\('\\[\"http://[^\"]+_a_360x360\\.[a-z]+\"\\]'\\)"));
        }
    }

    @Test
    public void aPinchOnTheOpenedImageEndsWithoutACrash() {
        OldViewerV1ImageView image = new OldViewerV1ImageView(RuntimeEnvironment.getApplication(), 720, 1280, 400, 300);
        // The layout gives the view a width of 560 - 160 = 400 and a height of 790 - 490 = 300.
        image.layout(160, 490, 560, 790);
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer gets id 1; the first keeps the default id 0.
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        // Two fingers at (100,100) and (200,200).
        at[0].x = 100; at[0].y = 100; at[1].x = 200; at[1].y = 200;
        // The first finger down, with one pointer.
        assertTrue(image.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0)));
        // The second finger down, its index 1 shifted into the action.
        image.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The second finger moves to (300,300) before it lifts.
        at[1].x = 300; at[1].y = 300;
        image.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        // The last finger up must still be handled.
        assertTrue(image.onTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0)));
    }
}
