package com.ci123.babycoming;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.model.UniversalReturn;
import com.ci123.babycoming.standin.ApiServer;
import com.umeng.socialize.controller.UMSocialService;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: the API stand-in, signing in the way the app does, letting the app run. */
public final class TestSupport {
    private TestSupport() {
    }

    /** The API stand-in, started once per JVM and emptied for each test; no session cookie. */
    public static ApiServer server() {
        ApiServer server = ApiServer.start();
        server.reset();
        CookieManager.getInstance().removeAllCookie();
        UMSocialService.clearPostedShares();
        return server;
    }

    /** Runs the main looper (its posted and delayed work) while the network answers, until done. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for the app", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app run for the given time of its own clock, with the network answering. */
    public static void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Makes the user on the stand-in and signs in through the app's own request, as LoginFragment does. */
    public static void loginAs(ApiServer server, String user, String password) throws Exception {
        server.addUser(user, password, user);
        final Object[] reply = new Object[1];
        JSONObject param = new JSONObject()
                .put("head", new JSONObject().put("token", com.ci123.babycoming.api.MConstant.DEFAULT_TOKEN)
                        .put("debug", com.ci123.babycoming.api.MConstant.M_DEBUG))
                .put("data", new JSONObject().put("username", user).put("password", password));
        Map<String, String> params = new HashMap<>();
        params.put("data", param.toString());
        GlobalApp.getInstance().addToRequestQueue(new GsonRequest<UniversalReturn>(Request.Method.POST,
                MAPI.APIS.get("NORMALLOGIN"), UniversalReturn.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
                new Response.Listener<UniversalReturn>() {
                    @Override
                    public void onResponse(UniversalReturn response) {
                        reply[0] = response;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        reply[0] = error;
                    }
                }, params), "TEST");
        await(() -> reply[0] != null);
        assertTrue("login refused: " + reply[0],
                reply[0] instanceof UniversalReturn && "1".equals(((UniversalReturn) reply[0]).ret));
    }

    /** Starts an activity as the system would for the intent, through create, start and resume. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the app started (from any screen), or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
