/*
 * Robolectric tests of the start path. Each test starts Splash from the package's launch intent,
 * lets a little over a second of app time pass, and checks which screen Splash opened. The guide
 * comes first when the "isFirstIn" preference in "yuerwang_user_info" does not hold the current
 * versionName; otherwise Splash goes to login, or to home when a session exists. The tests either
 * write that preference or sign in before calling splash().
 */
package com.ci123.babycoming;

import android.content.Context;
import android.content.Intent;

import com.ci123.babycoming.standin.ApiServer;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.login.LogAndRegAty;
import com.ci123.babycoming.ui.activity.welcome.Guide;
import com.ci123.babycoming.ui.activity.welcome.Splash;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start: Splash routes to the guide on a version's first run, then to login or home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Set fresh in setUp; only returningLoggedInGoesHome signs in on it.
     */
    private ApiServer server;
    private Context app;
    private String version;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // The app's own versionName, the value the guide stores once it has been seen.
        version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
    }

    /** Starts the launcher activity as the system does and gives what it opens after its second. */
    private Intent splash() {
        // The launch intent must name Splash; the tests depend on that before they start it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(Splash.class.getName(), launch.getComponent().getClassName());
        Splash splash = TestSupport.launch(Splash.class, launch);
        // 1200 ms passes Splash's one-second wait, after which it must have started the next
        // screen and finished.
        TestSupport.run(1200);
        assertTrue(splash.isFinishing());
        return TestSupport.nextStarted();
    }

    @Test
    public void firstRunShowsGuideThenLogin() {
        Intent next = splash();
        assertEquals(Guide.class.getName(), next.getComponent().getClassName());
        Guide guide = TestSupport.launch(Guide.class, next);
        guide.findViewById(R.id.guideStartBtn).performClick();
        // The guide's start button stores the current version, so the next start skips the guide.
        assertEquals(version, app.getSharedPreferences("yuerwang_user_info", 0).getString("isFirstIn", ""));
        next = TestSupport.nextStarted();
        assertEquals(LogAndRegAty.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("GO_INDEX"));
        LogAndRegAty login = TestSupport.launch(LogAndRegAty.class, next);
        TestSupport.run(100);
        assertNotNull(login.findViewById(R.id.loginBtn));
        assertNotNull(login.findViewById(R.id.registerBtn));
    }

    @Test
    public void returningLoggedOutGoesToLogin() {
        // commit() writes the preference at once, before Splash reads it, which marks this
        // version's guide as seen.
        app.getSharedPreferences("yuerwang_user_info", 0).edit().putString("isFirstIn", version).commit();
        Intent next = splash();
        assertEquals(LogAndRegAty.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("GO_INDEX"));
    }

    @Test
    public void returningLoggedInGoesHome() throws Exception {
        app.getSharedPreferences("yuerwang_user_info", 0).edit().putString("isFirstIn", version).commit();
        // A session now exists, so Splash should go home instead of to login.
        TestSupport.loginAs(server, "mama", "secret1");
        Intent next = splash();
        assertEquals(RootAty.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("START"));
        RootAty root = TestSupport.launch(RootAty.class, next);
        TestSupport.run(500);
        assertFalse(root.isFinishing());
        // Home stays open and starts no other screen within its first 500 ms.
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void backWithinTheSecondOpensNothing() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Back is pressed before the one-second wait ends; the activity is then torn down.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Running past the wait shows that nothing is started once Splash is gone.
        TestSupport.run(1200);
        assertNull(TestSupport.nextStarted());
    }
}
