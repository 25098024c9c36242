package com.ci123.babycoming;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ci123.babycoming.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Properties;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app in Robolectric, its host. It starts the API stand-in, launches the
 * manifest's launcher activity, idles the main looper, follows each activity that is started and
 * prints each screen it reaches. The app's preferences are kept in target/app-start between runs,
 * as a device keeps them; -Dfresh=true starts from a fresh install. -Dtap=id1,id2=text,... taps
 * those views, or types the text into them, in turn, whenever the app waits for the user; the text
 * "@sms:MOBILE" is the code the stand-in texted to that mobile. A screen's web view loads its page
 * as a device's would (TestSupport.browse).
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    static final File DEVICE = new File("target/app-start/yuerwang_user_info.properties");

    @Test
    public void start() throws Exception {
        ApiServer.start();
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("yuerwang_user_info", Context.MODE_PRIVATE);
        Properties saved = new Properties();
        if (!Boolean.getBoolean("fresh") && DEVICE.exists()) {
            try (FileInputStream in = new FileInputStream(DEVICE)) {
                saved.load(in);
            }
            for (String key : saved.stringPropertyNames()) {
                prefs.edit().putString(key, saved.getProperty(key)).commit();
            }
        }
        String[] taps = System.getProperty("tap", "").isEmpty() ? new String[0] : System.getProperty("tap").split(",");
        int tap = 0;
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int screen = 0; screen < 10 && next != null; screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            View web = activity.findViewById(R.id.webView);
            if (web instanceof WebView) {
                TestSupport.browse((WebView) web); // the device WebView's part
            }
            next = waitForNext(activity);
            System.out.println("Screen: " + activity.getClass().getName());
            StringBuilder texts = new StringBuilder();
            texts(activity.getWindow().getDecorView(), texts);
            System.out.println("  shows: " + texts);
            boolean acted = false;
            while (next == null && tap < taps.length) {
                String step = taps[tap++];
                String text = step.contains("=") ? step.substring(step.indexOf('=') + 1) : null;
                String name = text == null ? step : step.substring(0, step.indexOf('='));
                if (text != null && text.startsWith("@sms:")) {
                    text = ApiServer.start().issuedVcode(text.substring(5)); // the code texted to that mobile
                }
                int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
                View view = id == 0 ? null : activity.findViewById(id);
                if (view == null) {
                    continue;
                }
                if (text != null) {
                    System.out.println("  type: " + name + " = " + text);
                    ((TextView) view).setText(text);
                } else {
                    System.out.println("  tap: " + name);
                    view.performClick();
                }
                acted = true;
                next = waitForNext(activity);
            }
            if (next == null && acted) {
                texts = new StringBuilder();
                texts(activity.getWindow().getDecorView(), texts);
                System.out.println("  shows: " + texts);
            }
        }
        DEVICE.getParentFile().mkdirs();
        Properties keep = new Properties();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (e.getValue() instanceof String) keep.setProperty(e.getKey(), (String) e.getValue());
        }
        try (FileOutputStream out = new FileOutputStream(DEVICE)) {
            keep.store(out, "the app's preferences, as the device keeps them");
        }
    }

    /** Lets the app run for up to three seconds of its time; gives the next started activity. */
    static Intent waitForNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(20);
        }
        return null;
    }

    static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() == 0 && view instanceof EditText) text = ((EditText) view).getHint();
            if (text != null && text.length() > 0) out.append('[').append(text).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
