package com.ci123.babycoming;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home the app opens its screens from, and its timeline, as the tests reach them. */
final class HomeEntry {
    private HomeEntry() {
    }

    /** The signed-in user's baby, as the home's add-baby form makes it; answers its id. */
    static String addBaby(String name, String birthday) throws Exception {
        return TestSupport.call("ADD_BABY", "name", name, "sex", "1", "birthday", birthday).getString("baby_id");
    }

    /**
     * A photo record uploaded to the literal upload_multi.php the way the app's photo screens post
     * it (multipart, the session cookie); sys marks belly (-119) or daily activity (-124) photos.
     */
    static void upload(String url, String babyId, String sys, byte[] jpeg) throws Exception {
        upload(url, babyId, sys, jpeg, System.currentTimeMillis() / 1000);
    }

    /** The same, dated at that time (unix seconds). */
    static void upload(String url, String babyId, String sys, byte[] jpeg, long postDated) throws Exception {
        TestSupport.upload(url, new String[][] {{"photo_num", "1"}, {"action", "upload"}, {"pj_id", "141"}, {"p_type", "2"},
                {"platform", "2"}, {"state", "1"}, {"sys", sys}, {"show_id", ""}, {"desc", ""}, {"tag_id", "[]"},
                {"baby_id", babyId}, {"post_dated", String.valueOf(postDated)}, {"privilege", "0"}}, jpeg);
    }

    /** RootAty as Splash opens it for a signed-in user (START=1), with no screen started yet. */
    static RootAty launchHome() {
        BabyCoolFragment.babyId = "0";
        while (TestSupport.nextStarted() != null) {
            // drop what earlier steps started
        }
        Intent intent = new Intent(GlobalApp.getInstance().getContext(), RootAty.class);
        Bundle bundle = new Bundle();
        bundle.putString("START", "1");
        intent.putExtras(bundle);
        return TestSupport.launch(RootAty.class, intent);
    }

    /** The home's timeline list. */
    static ListView timeline(RootAty root) {
        return (ListView) root.findViewById(R.id.timeLineListView);
    }

    /** Records shown in the timeline (list rows less its header and footer). */
    static int rows(RootAty root) {
        ListView list = timeline(root);
        return list == null || list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Who posted a record and what, as its timeline row says. */
    static String rowText(RootAty root, int record) {
        ListView list = timeline(root);
        View row = list.getAdapter().getView(record + list.getHeaderViewsCount(), null, list);
        return TestSupport.text(row, R.id.postPersonTxt) + " " + TestSupport.text(row, R.id.postTitleTxt);
    }

    /** Opens the home and waits until the current baby's timeline lists that many records, the tab bar shown. */
    static RootAty openHome(int records) {
        RootAty root = launchHome();
        TestSupport.await(() -> !"0".equals(BabyCoolFragment.babyId) && BabyCoolFragment.babyCoolFragmentInstance != null
                && root.getTab().getVisibility() == View.VISIBLE && rows(root) == records);
        TestSupport.run(300);
        return root;
    }

    /** Opens the home as Splash does for a signed-in user and waits until it shows the current baby. */
    static RootAty openHome() {
        RootAty root = launchHome();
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
