/*
 * Drives RootAty under Robolectric with a signed-in user, granted location and phone-state
 * permissions and a fixed device id, then checks the location service RootAty starts and how the
 * app answers push broadcasts. Each location test turns the intent RootAty queued into a
 * LocationService, waits until the service stops itself, and then reads three results: the START
 * calls the ApiServer recorded, the position saved in the user prefs, and the alias and tags the
 * push SDK holds. The push tests send push-SDK broadcasts and check which activity each one starts
 * and which notice ids reach the server as read.
 */
package com.ci123.babycoming;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import com.ci123.babycoming.standin.ApiServer;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.baby.BabyEveryDayAty;
import com.ci123.babycoming.ui.activity.baby.MyShowSquareAty;
import com.ci123.babycoming.ui.activity.baby.SingleShowAty;
import com.ci123.babycoming.ui.activity.gift.GiftDetailAty;
import com.ci123.babycoming.ui.activity.universal.UniversalWebViewAty;
import com.ci123.babycoming.ui.service.LocationService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RootAty's location service (a fix, the prefs, START, the push alias and tags) and the
 * push receiver opening each kind of notification. The local HTTP server is HttpServerTest.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
    /**
     * Records the API calls the app makes; the tests read its starts() and noticeReads() lists
     * after the code under test has run.
     */
    private ApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server and the login come before any activity is built, so RootAty finds a signed-in
        // user on its first create.
        server = TestSupport.server();
        TestSupport.loginAs(server, "mum", "secret1");
        app = RuntimeEnvironment.getApplication();
        // Granted before RootAty starts, so the service can read the last known position and the
        // device id that START carries as openid.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        // This id comes back in the first test as the openid field of the START call.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
    }

    // ------------------------------------------------------------------ location and tags

    @Test
    public void theStartSavesTheFixReportsItAndTagsThePushAlias() throws Exception {
        // The fix is set before RootAty is built, so the service finds it on its first read.
        fix(32.06, 118.79);
        ActivityController<RootAty> root = startRoot();
        LocationService service = runLocationService();

        // the service stops itself once START's reply has set the alias and tags
        TestSupport.await(() -> shadowOf(service).isStoppedBySelf());
        // Exactly one START is expected: the service sends it once and then stops itself.
        assertEquals(1, server.starts().size());
        Map<String, Object> start = server.starts().get(0);
        // The server keeps form fields as strings, so lat and lng are parsed back before they are
        // compared.
        assertEquals(32.06, Double.parseDouble((String) start.get("lat")), 1e-9);
        assertEquals(118.79, Double.parseDouble((String) start.get("lng")), 1e-9);
        assertEquals("860000000000017", start.get("openid"));
        assertEquals(JPushInterface.getRegistrationID(app), start.get("registrationid"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName, start.get("version"));
        // the fix is kept for the record screens
        SharedPreferences prefs = app.getSharedPreferences("yuerwang_user_info", Context.MODE_PRIVATE);
        // The prefs store floats, so 32.06 survives only to about 1e-4. The default of 1 would
        // fail the check if nothing had been saved.
        assertEquals(32.06f, prefs.getFloat("latitude", 1), 1e-4);
        assertEquals(118.79f, prefs.getFloat("longitude", 1), 1e-4);
        // the tags: the app's version code and the reply's province and city
        String versionCode = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        // The comparison is as sets because tag order is not fixed; an extra or missing tag fails
        // it.
        assertEquals(new HashSet<>(Arrays.asList(versionCode, "江苏", "南京")), JPushInterface.getTags());
        assertEquals(GlobalApp.getInstance().getUserOpenId(), JPushInterface.getAlias());

        // leaving the app stops the service through the same intent
        root.pause().stop().destroy();
        Intent stopped = shadowOf(app).getNextStoppedService();
        // The stop uses the same action string as the start, so the manifest entry that runs the
        // service also stops it.
        assertEquals("com.ci123.babycoming.ui.service.locationservice", stopped.getAction());
    }

    /**
     * With no fix set up, START still goes out, but it carries placeholder coordinates and nothing
     * is saved in the prefs.
     */
    @Test
    public void withoutAFixOnlyTheVersionIsTagged() throws Exception {
        startRoot();
        LocationService service = runLocationService();
        // the tags are set from START's reply, just before the service stops itself
        TestSupport.await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals(1, server.starts().size());
        // "1" is what START sends for both coordinates when no position is known.
        assertEquals("1", server.starts().get(0).get("lat"));
        assertEquals("1", server.starts().get(0).get("lng"));
        String versionCode = String.valueOf(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode);
        // The reply gives no province or city here, so only the version-code tag is set.
        assertEquals(new HashSet<>(Arrays.asList(versionCode)), JPushInterface.getTags());
        // Getting the -1 default back shows that no latitude was written.
        assertEquals(-1f, app.getSharedPreferences("yuerwang_user_info", Context.MODE_PRIVATE).getFloat("latitude", -1), 0);
    }

    // ------------------------------------------------------------------ open a push

    @Test
    public void anOpenedNotificationOpensItsScreen() throws Exception {
        // Each row holds cid, pid, url, the activity expected, and the extra name that should
        // carry pid or url. The name is null where no extra is checked.
        Object[][] pushes = {
                {0, "", "http://m.babyapp.example/act/1.html", UniversalWebViewAty.class, "url"},
                {1, "12", "", RootAty.class, "babyId"},
                {2, "3", "", SingleShowAty.class, "showId"},
                {3, "", "http://app.example/act/gift.php?id=5", GiftDetailAty.class, "url"},
                {4, "", "", MyShowSquareAty.class, null},
                {6, "", "", BabyEveryDayAty.class, null}};
        for (int i = 0; i < pushes.length; i++) {
            Object[] p = pushes[i];
            // notice_id is 100 plus the row index, so each read report can be matched to its row;
            // row 2, for example, reports "102".
            JSONObject extra = new JSONObject().put("cid", p[0]).put("pid", p[1]).put("url", p[2])
                    .put("notice_id", String.valueOf(100 + i));
            Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
            push.putExtra(JPushInterface.EXTRA_EXTRA, extra.toString());
            app.sendBroadcast(push);
            // Gives the receiver 50 ms of looper time before the started intent is read.
            TestSupport.run(50);
            Intent opened = TestSupport.nextStarted();
            assertEquals(((Class<?>) p[3]).getName(), opened.getComponent().getClassName());
            // The activity is started from a broadcast receiver rather than from an activity, so
            // the platform requires FLAG_ACTIVITY_NEW_TASK.
            assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
            if (p[4] != null) {
                // For cid 1 and 2 the extra holds pid, and for the others it holds url. For
                // example, row {2, "3", ...} expects showId "3".
                assertEquals("1".equals(String.valueOf(p[0])) || "2".equals(String.valueOf(p[0])) ? p[1] : p[2],
                        opened.getStringExtra((String) p[4]));
            }
        }
        // each opened notification is reported read
        TestSupport.await(() -> server.noticeReads().size() == pushes.length);
        assertEquals(new HashSet<>(Arrays.asList("100", "101", "102", "103", "104", "105")),
                new HashSet<>(server.noticeReads()));
    }

    @Test
    public void registrationAndMessagesOpenNothing() throws Exception {
        // A registration id, a received notification and a plain message are sent; none of them
        // should start a screen or report a read.
        Intent registration = new Intent(JPushInterface.ACTION_REGISTRATION_ID);
        registration.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, JPushInterface.getRegistrationID(app));
        app.sendBroadcast(registration);
        Intent received = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        received.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7);
        app.sendBroadcast(received);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED));
        // 200 ms lets any posted work run before the test asserts that nothing happened.
        TestSupport.run(200);
        assertNull(TestSupport.nextStarted());
        assertTrue(server.noticeReads().isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** The device's last known position. */
    private void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider must be enabled for the GPS last known location to be returned.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** RootAty opened with START=1, as the splash screen opens it for a signed-in user. */
    private ActivityController<RootAty> startRoot() {
        Intent intent = new Intent(app, RootAty.class);
        intent.putExtra("START", "1");
        // setup() runs create, start and resume. The service start is queued during this, so
        // runLocationService can find it afterwards.
        return Robolectric.buildActivity(RootAty.class, intent).setup();
    }

    /** The service RootAty asked for, resolved through the manifest and run as the system would. */
    private LocationService runLocationService() {
        Intent started = shadowOf(app).getNextStartedService();
        // The queued intent is checked by its action alone; resolving it through the package
        // manager then proves that the manifest maps that action to LocationService.
        assertEquals("com.ci123.babycoming.ui.service.locationservice", started.getAction());
        ResolveInfo resolved = app.getPackageManager().resolveService(started, 0);
        assertEquals(LocationService.class.getName(), resolved.serviceInfo.name);
        // startCommand(0, 1) calls onStartCommand with flags 0 and start id 1, as for a first
        // start by the system.
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, started)
                .create().startCommand(0, 1);
        return service.get();
    }
}
