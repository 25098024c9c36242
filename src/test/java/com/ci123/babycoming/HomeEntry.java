package com.ci123.babycoming;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.google.gson.JsonObject;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.ByteArrayPartSource;
import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.json.JSONObject;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** For the names, belly, daily activity and firsts tests: the home the app opens these screens from. */
final class HomeEntry {
    private HomeEntry() {
    }

    /** Posts one MAPI call through the app's own request queue, as its screens do; answers the reply. */
    static JSONObject call(String key, JSONObject data) throws Exception {
        final Object[] reply = new Object[1];
        JSONObject param = new JSONObject()
                .put("head", new JSONObject().put("token", MConstant.DEFAULT_TOKEN).put("debug", MConstant.M_DEBUG))
                .put("data", data);
        Map<String, String> params = new HashMap<>();
        params.put("data", param.toString());
        GlobalApp.getInstance().addToRequestQueue(new GsonRequest<JsonObject>(Request.Method.POST,
                MAPI.APIS.get(key), JsonObject.class,
                GlobalApp.getInstance().getHeader(GlobalApp.getInstance().getContext()),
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
        assertTrue(key + " failed: " + reply[0], reply[0] instanceof JsonObject);
        JSONObject ret = new JSONObject(reply[0].toString());
        assertTrue(key + " refused: " + ret, "1".equals(ret.getString("ret")));
        return ret.getJSONObject("data");
    }

    /** The signed-in user's baby, as the home's add-baby form makes it; answers its id. */
    static String addBaby(String name, String birthday) throws Exception {
        return call("ADD_BABY", new JSONObject().put("name", name).put("sex", "1").put("birthday", birthday))
                .getString("baby_id");
    }

    /**
     * A photo record uploaded to the literal upload_multi.php the way the app's photo screens post
     * it (multipart, the session cookie); sys marks belly (-119) or daily activity (-124) photos.
     */
    static void upload(String url, String babyId, String sys, byte[] jpeg) throws Exception {
        List<Part> parts = new ArrayList<>();
        String[][] fields = {{"photo_num", "1"}, {"action", "upload"}, {"pj_id", "141"}, {"p_type", "2"},
                {"platform", "2"}, {"state", "1"}, {"sys", sys}, {"show_id", ""}, {"desc", ""}, {"tag_id", "[]"},
                {"baby_id", babyId}, {"post_dated", String.valueOf(System.currentTimeMillis() / 1000)}, {"privilege", "0"}};
        for (String[] f : fields) parts.add(new StringPart(f[0], f[1]));
        parts.add(new FilePart("photo1", new ByteArrayPartSource("p.jpg", jpeg)));
        PostMethod post = new PostMethod(url);
        post.setRequestHeader("Cookie", CookieManager.getInstance().getCookie("http://m.appmaker.example"));
        post.setRequestEntity(new MultipartRequestEntity(parts.toArray(new Part[0]), post.getParams()));
        try {
            assertTrue(new HttpClient().executeMethod(post) == 200);
            assertTrue(post.getResponseBodyAsString(), new JSONObject(post.getResponseBodyAsString()).getString("ret").equals("1"));
        } finally {
            post.releaseConnection();
        }
    }

    /** Opens the home as Splash does for a signed-in user and waits until it shows the current baby. */
    static RootAty openHome() {
        BabyCoolFragment.babyId = "0";
        while (TestSupport.nextStarted() != null) {
            // drop what earlier steps started
        }
        Intent intent = new Intent(GlobalApp.getInstance().getContext(), RootAty.class);
        Bundle bundle = new Bundle();
        bundle.putString("START", "1");
        intent.putExtras(bundle);
        RootAty root = TestSupport.launch(RootAty.class, intent);
        TestSupport.await(() -> !"0".equals(BabyCoolFragment.babyId) && BabyCoolFragment.babyCoolFragmentInstance != null);
        TestSupport.run(500);
        while (TestSupport.nextStarted() != null) {
            // the home's own start-up screens are not what the tests follow
        }
        return root;
    }

    /** Taps one of the home's entries (header id) and starts the screen it opens. */
    static <T extends Activity> T open(RootAty root, int entryId, Class<T> screen) {
        View entry = root.findViewById(entryId);
        assertNotNull("the home shows no entry " + entryId, entry);
        entry.performClick();
        return follow(screen);
    }

    /** Starts the next screen the app started, which must be of the given class. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent next = TestSupport.nextStarted();
        assertNotNull("nothing was started, expected " + screen.getSimpleName(), next);
        assertTrue("started " + next.getComponent() + ", expected " + screen.getSimpleName(),
                next.getComponent().getClassName().equals(screen.getName()));
        T activity = TestSupport.launch(screen, next);
        TestSupport.run(200);
        return activity;
    }

    /** Waits until the app starts a screen (a reply opens it), then starts it; it must be of the given class. */
    static <T extends Activity> T awaitFollow(Class<T> screen) {
        TestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return follow(screen);
    }

    /** The texts a view tree shows, in order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
