package com.ci123.babycoming;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ci123.babycoming.api.MAPI;
import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.data.GsonRequest;
import com.ci123.babycoming.standin.ApiServer;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        // what earlier tests left in the app's statics
        BabyCoolFragment.babyId = "0";
        MConstant.M_SHOW_ID = 0;
        MConstant.M_SHOW_TITLE = "";
        MConstant.M_PHOTOS = new ArrayList<Integer>();
        MConstant.BABY_HOME_REFRESH = false;
        MConstant.TAB_INDEX = -1;
        Photos.rows.clear();
        Photos.files.clear();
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
        request("NORMALLOGIN", new JSONObject().put("username", user).put("password", password));
    }

    /** One MAPI call (data given as key, value, ...) through the app's own request queue; the reply's data. */
    public static JSONObject call(String key, String... keyValues) throws Exception {
        JSONObject data = new JSONObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) data.put(keyValues[i], keyValues[i + 1]);
        return call(key, data);
    }

    /** One MAPI call through the app's own request queue, as its screens post them; the reply's data. */
    public static JSONObject call(String key, JSONObject data) throws Exception {
        return request(key, data).optJSONObject("data");
    }

    /** Posts data={"head":{token,debug},"data":...} as GsonRequest, with the session cookie; the reply, ret 1. */
    private static JSONObject request(String key, JSONObject data) throws Exception {
        final Object[] reply = new Object[1];
        JSONObject param = new JSONObject()
                .put("head", new JSONObject().put("token", MConstant.DEFAULT_TOKEN).put("debug", MConstant.M_DEBUG))
                .put("data", data);
        Map<String, String> params = new HashMap<>();
        params.put("data", param.toString());
        GsonRequest<JsonObject> request = new GsonRequest<JsonObject>(Request.Method.POST, MAPI.APIS.get(key),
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
                }, params);
        // sent once: a slow answer must not post the same record twice
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1));
        GlobalApp.getInstance().addToRequestQueue(request, "TEST");
        await(() -> reply[0] != null);
        assertTrue(key + " failed: " + reply[0], reply[0] instanceof JsonObject);
        JSONObject ret = new JSONObject(reply[0].toString());
        assertEquals(key + " refused: " + ret, "1", ret.getString("ret"));
        return ret;
    }

    /**
     * A multipart post to an upload script as the app's photo screens send it (the session
     * cookie, the fields, then photo1..n); the reply, which must have ret 1.
     */
    public static JSONObject upload(String url, String[][] fields, byte[]... photos) throws Exception {
        String boundary = "----test" + System.nanoTime();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        for (String[] f : fields) {
            buf.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n")
                    .getBytes("UTF-8"));
        }
        for (int i = 0; i < photos.length; i++) {
            buf.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"photo" + (i + 1) + "\"; filename=\"p"
                    + (i + 1) + ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            buf.write(photos[i]);
            buf.write("\r\n".getBytes("UTF-8"));
        }
        buf.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        String cookie = CookieManager.getInstance().getCookie("http://m.appmaker.example");
        if (cookie != null) c.setRequestProperty("Cookie", cookie);
        try (OutputStream os = c.getOutputStream()) {
            os.write(buf.toByteArray());
        }
        JSONObject reply = new JSONObject(new String(read(c.getInputStream()), "UTF-8"));
        assertEquals(reply.toString(), "1", reply.getString("ret"));
        return reply;
    }

    private static int pictures = 0;

    /** A picture no earlier one equals, drawn by the stand-in's picture service (PNG). */
    public static byte[] picture() throws Exception {
        return read(new URL("http://m.appmaker.example/img/testpic" + (++pictures) + ".png").openStream());
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) b.write(chunk, 0, n);
        in.close();
        return b.toByteArray();
    }

    /** Starts an activity as the system would for the intent, through create, start and resume. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Plays a device WebView's part, which Robolectric's doesn't: loads the page it was given over
     * HTTP with CookieManager's cookies, keeps the cookies each answer sets, hands each redirect to
     * its WebViewClient and tells the client when the page has finished.
     */
    public static void browse(WebView web) throws Exception {
        WebViewClient client = shadowOf(web).getWebViewClient();
        String url = shadowOf(web).getLastLoadedUrl();
        while (url != null && url.startsWith("http")) {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setInstanceFollowRedirects(false);
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) con.setRequestProperty("Cookie", cookie);
            int status = con.getResponseCode();
            for (int i = 1; con.getHeaderFieldKey(i) != null; i++) {
                if ("Set-Cookie".equalsIgnoreCase(con.getHeaderFieldKey(i))) CookieManager.getInstance().setCookie(url, con.getHeaderField(i));
            }
            String location = con.getHeaderField("Location");
            con.disconnect();
            if (status / 100 != 3 || location == null) {
                client.onPageFinished(web, url);
                return;
            }
            url = location;
            if (client.shouldOverrideUrlLoading(web, url)) return;
        }
    }

    /** Types into a field as the user does: it takes the focus first (the login screens check a field as it loses it). */
    public static void type(Activity aty, int id, String text) {
        EditText edit = (EditText) aty.findViewById(id);
        assertTrue(edit.requestFocus());
        edit.setText(text);
    }

    /** The next activity the app started (from any screen), or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next activity started of this class (others started before it are passed over). */
    public static Intent started(Class<?> type) {
        Intent i;
        while ((i = nextStarted()) != null) {
            if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) return i;
        }
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void returnResult(Activity parent, Intent request, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        run(100);
    }

    /** A tap on the view, then the app runs a moment. */
    public static void click(View v) {
        assertNotNull(v);
        v.performClick();
        run(50);
    }

    public static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    public static String text(View parent, int id) {
        return text(parent.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** Takes the device off the network; answers the network it had, for online() to give back. */
    public static NetworkInfo offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        return network;
    }

    public static void online(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    /** The reload picture that a screen inflated from its reloadLayout stub and made tappable. */
    public static View reloadPicture(View root) {
        for (View v : views(root, R.id.reloadImgVi)) {
            if (v.hasOnClickListeners()) return v;
        }
        return null;
    }

    /** The popup window shown last. */
    public static PopupWindow latestPopup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no popup", p);
        return p;
    }

    /** Every view with this id in the tree, in order. */
    public static List<View> views(View root, int id) {
        List<View> out = new ArrayList<View>();
        collect(root, id, out);
        return out;
    }

    private static void collect(View v, int id, List<View> out) {
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** The first view with this id that is shown (and, if asked, takes taps). */
    public static View shown(Activity a, int id, boolean clickable) {
        for (View v : views(a.getWindow().getDecorView(), id)) {
            if (v.isShown() && (!clickable || v.hasOnClickListeners())) return v;
        }
        throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
    }

    /** The first view in the tree that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The button of the dialog shown last that carries this label. */
    public static View dialogButton(String label) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        View v = withText(d.getWindow().getDecorView(), label);
        assertNotNull("no button " + label, v);
        return v;
    }

    /** The last year in the year list of the date picker shown last. */
    public static int lastPickerYear() {
        ViewGroup animator = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(com.fourmob.datetimepicker.R.id.animator);
        android.widget.ListView years = (android.widget.ListView) animator.getChildAt(1);
        return Integer.parseInt((String) years.getAdapter().getItem(years.getCount() - 1));
    }

    /**
     * The phone's pictures as the media store lists them (_id, _data, bucket, dates), over picture
     * files made for the test; install() puts it under the media store's authority.
     */
    public static class Photos extends ContentProvider {
        static final List<Object[]> rows = new ArrayList<Object[]>();
        static final List<File> files = new ArrayList<File>();
        static final String[] COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_MODIFIED};

        public static void install() {
            Robolectric.setupContentProvider(Photos.class, MediaStore.AUTHORITY);
        }

        /** A picture file in the camera folder taken at that time (ms) and its row; answers its id. */
        public static int add(String name, long taken) throws Exception {
            File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
            dir.mkdirs();
            File f = new File(dir, name);
            try (OutputStream out = new FileOutputStream(f)) {
                out.write(picture());
            }
            int id = rows.size() + 1;
            files.add(f);
            rows.add(new Object[] {id, f.getAbsolutePath(), "1", "Camera", taken, taken / 1000});
            return id;
        }

        public static ArrayList<Integer> ids(int... which) {
            ArrayList<Integer> l = new ArrayList<>();
            for (int i : which) l.add((Integer) rows.get(i)[0]);
            return l;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            String[] cols = projection == null ? COLUMNS : projection;
            MatrixCursor c = new MatrixCursor(cols);
            for (Object[] row : rows) {
                if (selection != null && !selection.replace(" ", "").equals("_id=" + row[0])) continue;
                if (uri.getPathSegments().size() > 3 && !uri.getLastPathSegment().equals(String.valueOf(row[0]))) continue;
                Object[] out = new Object[cols.length];
                for (int i = 0; i < cols.length; i++) out[i] = row[Arrays.asList(COLUMNS).indexOf(cols[i])];
                c.addRow(out);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
