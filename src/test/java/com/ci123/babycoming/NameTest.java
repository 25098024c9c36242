/*
 * Exercises the baby-name screens reached from the home's name entry, with a user signed in and
 * one baby added before each test. Tests open BabyNameAty through HomeEntry, find its NameFragment
 * or TestNameFragment tab by type and fill its fields. They pick a date through the fourmob
 * DatePickerDialog and follow the result activity the app starts. Server state is read through
 * TestSupport.call on the BABY_NAME_* calls; alternative() seeds and listed() reads the baby's
 * list of alternative names. App-side checks cover toasts, what the result screens show, and when
 * the list screen finishes.
 */
package com.ci123.babycoming;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ci123.babycoming.standin.ApiServer;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.name.BabyNameAlternativeAty;
import com.ci123.babycoming.ui.activity.name.BabyNameAty;
import com.ci123.babycoming.ui.activity.name.BabyNameResultAty;
import com.ci123.babycoming.ui.activity.name.BabyTestNameResultAty;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.ci123.babycoming.ui.fragment.NameFragment;
import com.ci123.babycoming.ui.fragment.TestNameFragment;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ci123.babycoming.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Baby names: generate, test, and the list of alternatives, from the home's name entry. */
@RunWith(RobolectricTestRunner.class)
public class NameTest {
    private ApiServer server;
    /**
     * Set in setUp from HomeEntry.addBaby and used both for API calls and to check that the home
     * took this baby as its current one.
     */
    private String babyId;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        TestSupport.loginAs(server, "mum", "secret1");
        babyId = HomeEntry.addBaby("豆豆", "2024-03-05");
    }

    private static <T extends Fragment> T tab(FragmentActivity aty, Class<T> type) {
        // Returns the first fragment of the wanted class among the activity's support fragments,
        // so a subclass would match too.
        for (Fragment f : aty.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Throwing AssertionError makes a missing tab a plain test failure instead of a
        // NullPointerException further on.
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    private static View view(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    /** Picks a day in the fragment's date picker and closes it with its done button. */
    private static void pickDate(Fragment f, int year, int month, int day) {
        // Clicking the date field opens the picker as a dialog fragment; run gives it time to
        // attach before the fragment manager is searched.
        view(f, R.id.periodBtn).performClick();
        TestSupport.run(100);
        DatePickerDialog picker = null;
        for (Fragment d : f.getFragmentManager().getFragments()) {
            // If several pickers are attached, the last one in the list is used.
            if (d instanceof DatePickerDialog) picker = (DatePickerDialog) d;
        }
        // a due date may lie in the next year
        assertEquals(java.time.Year.now().getValue() + 1, TestSupport.lastPickerYear());
        // The month is zero-based: (2024, 2, 5) selects 5 March, which the field then shows as
        // 2024年3月5日.
        picker.onDayOfMonthSelected(year, month, day);
        // Only the done button commits the chosen day back to the fragment's date field.
        picker.getView().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        TestSupport.run(100);
    }

    /** The name 李+given, tested for the baby and put on its list of alternatives. */
    private void alternative(String given) throws Exception {
        // Tests the name for the baby (sex 1, unpadded birthday "2024-3-5"); the reply's name_id
        // is what the add call needs.
        JSONObject tested = TestSupport.call("BABY_NAME_TEST", new JSONObject().put("baby_id", babyId)
                .put("surname", "李").put("personalname", given).put("sex", 1).put("birthday", "2024-3-5"));
        TestSupport.call("BABY_NAME_ALTERNATIVE_ADD", new JSONObject().put("name_id", tested.getString("name_id")));
    }

    private List<String> listed() throws Exception {
        // Reads the list from the server for this baby, so checks do not depend on what the screen
        // shows.
        JSONArray l = TestSupport.call("BABY_NAME_ALTERNATIVE_LIST", new JSONObject().put("baby_id", babyId)).getJSONArray("lists");
        List<String> names = new java.util.ArrayList<>();
        // Joins surname and given name per entry in the server's order, e.g. 李 + 思源 gives 李思源.
        for (int i = 0; i < l.length(); i++) names.add(l.getJSONObject(i).getString("surname") + l.getJSONObject(i).getString("personalname"));
        return names;
    }

    @Test
    public void generatesTwoNamesAddsOneAndTestsItByNameId() throws Exception {
        RootAty home = HomeEntry.openHome();
        // Opening the home must make the new baby current in BabyCoolFragment, since the name
        // screens work on that id.
        assertEquals(babyId, BabyCoolFragment.babyId);
        BabyNameAty aty = HomeEntry.open(home, R.id.nameLayout, BabyNameAty.class);
        NameFragment tab = tab(aty, NameFragment.class);

        // the code's own check: no surname, no request
        view(tab, R.id.nameBtn).performClick();
        TestSupport.run(300);
        assertEquals("请输入姓氏", ShadowToast.getTextOfLatestToast());
        // No activity was started, so the empty surname stopped the flow before any request.
        assertNull(TestSupport.nextStarted());

        ((EditText) view(tab, R.id.nameEdt)).setText("王");
        // Sets sex, date and double before asking for a name; all three feed the request.
        view(tab, R.id.girlLayout).performClick();
        pickDate(tab, 2024, 2, 5);
        assertEquals("2024年3月5日", ((TextView) view(tab, R.id.periodBtn)).getText().toString());
        view(tab, R.id.doubleBtn).performClick();
        view(tab, R.id.nameBtn).performClick();
        BabyNameResultAty first = HomeEntry.awaitFollow(BabyNameResultAty.class);
        String name1 = text(first, R.id.nameTxt);
        // With doubleBtn pressed, the name is the surname plus two characters, e.g. 王 + two gives
        // length 3; the message shows the name when this fails.
        assertTrue(name1, name1.startsWith("王") && name1.length() == 3);
        assertTrue(Integer.parseInt(text(first, R.id.scoreTxt)) > 0);
        // the constellation section: its score, then the birthday's constellation
        android.view.ViewGroup cons = first.findViewById(R.id.constellationDetailLayout);
        // Child 0 of the section repeats the constellation score; child 1 is the row for the
        // birthday's sign, 5 March giving 双鱼座.
        assertEquals(text(first, R.id.constellationScoreTxt), ((TextView) cons.getChildAt(0)).getText().toString());
        assertEquals("双鱼座", text(cons.getChildAt(1), R.id.titleTxt));
        // Finishing the first result lets awaitFollow pick up the next started screen rather than
        // this one.
        first.finish();

        // the next name for the same baby
        view(tab, R.id.nameBtn).performClick();
        BabyNameResultAty second = HomeEntry.awaitFollow(BabyNameResultAty.class);
        String name2 = text(second, R.id.nameTxt);
        assertTrue(name2.startsWith("王"));
        // Asking again with the same inputs must give a different name.
        assertNotEquals(name1, name2);

        second.findViewById(R.id.addToAlternativeLayout).performClick();
        // On success the add label is hidden, so the test waits for GONE before checking the toast
        // and server.
        TestSupport.await(() -> second.findViewById(R.id.addToAlternativeTxt).getVisibility() == View.GONE);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The list must hold exactly the second name, the one that was added.
        assertEquals(java.util.Arrays.asList(name2), listed());

        // shared to WeChat friends; the share is reported back
        second.findViewById(R.id.shareLayout).performClick();
        TestSupport.await(() -> server.shares().size() == 1);
        // sns and extend are checked as the exact strings the share report carried.
        assertEquals("3", server.shares().get(0).get("sns"));
        assertEquals("{\"actid\":\"8\"}", server.shares().get(0).get("extend"));

        // tested by its name_id
        second.findViewById(R.id.goTestBtn).performClick();
        BabyTestNameResultAty test = HomeEntry.awaitFollow(BabyTestNameResultAty.class);
        assertEquals(name2, text(test, R.id.nameTxt));
        // The tested name is already on the list, so its result screen hides the add label.
        assertEquals(View.GONE, test.findViewById(R.id.addToAlternativeTxt).getVisibility());
    }


    @Test
    public void testsANameAndAddsItToTheList() throws Exception {
        BabyNameAty aty = HomeEntry.open(HomeEntry.openHome(), R.id.nameLayout, BabyNameAty.class);
        TestNameFragment tab = tab(aty, TestNameFragment.class);
        ((EditText) view(tab, R.id.surnameEdt)).setText("李");
        // the code's own check: a given name is needed too
        view(tab, R.id.testNameBtn).performClick();
        TestSupport.run(300);
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        assertNull(TestSupport.nextStarted());

        ((EditText) view(tab, R.id.personalnameEdt)).setText("思源");
        view(tab, R.id.boyLayout).performClick();
        pickDate(tab, 2024, 2, 5);
        view(tab, R.id.testNameBtn).performClick();
        BabyTestNameResultAty result = HomeEntry.awaitFollow(BabyTestNameResultAty.class);
        assertEquals("李思源", text(result, R.id.nameTxt));
        // The large name shows one character per cell, separated by single spaces.
        assertEquals("李 思 源", text(result, R.id.bigNameTxt));
        // The score text is digits, one space, then a word.
        assertTrue(text(result, R.id.scoreTxt).matches("\\d+ \\S+"));
        // the sections in the order the screen fills them: 三才 (fate) first, then 天格 (sky)
        android.view.ViewGroup sky = result.findViewById(R.id.skyDetailLayout);
        assertTrue(text(sky.getChildAt(1), R.id.titleTxt).startsWith("天格"));

        result.findViewById(R.id.addToAlternativeLayout).performClick();
        TestSupport.await(() -> result.findViewById(R.id.addToAlternativeTxt).getVisibility() == View.GONE);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(java.util.Arrays.asList("李思源"), listed());
    }

    @Test
    public void alternativesAreListedTestedDeletedAndCleared() throws Exception {
        // Seeds three names in this order; the list screen numbers rows in the same order.
        for (String given : new String[] {"思源", "子涵", "一诺"}) alternative(given);
        BabyNameAty names = HomeEntry.open(HomeEntry.openHome(), R.id.nameLayout, BabyNameAty.class);
        names.findViewById(R.id.alternativeTxt).performClick();
        BabyNameAlternativeAty aty = HomeEntry.follow(BabyNameAlternativeAty.class);
        // The adapter is set only after the list arrives from the server.
        TestSupport.await(() -> ((ListView) aty.findViewById(R.id.nameListView)).getAdapter() != null);
        ListView list = (ListView) aty.findViewById(R.id.nameListView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("备选一：李思源", rowName(list, 0));
        assertEquals("备选二：李子涵", rowName(list, 1));

        // delete the second
        row(list, 1).findViewById(R.id.trashImgVi).performClick();
        TestSupport.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(java.util.Arrays.asList("李思源", "李一诺"), listed());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("备选二：李一诺", rowName(list, 1));

        // test one: the result opens as a name detail with its raters
        row(list, 0).findViewById(R.id.doTestBtn).performClick();
        BabyTestNameResultAty detail = HomeEntry.awaitFollow(BabyTestNameResultAty.class);
        assertEquals("名字详情", text(detail, R.id.headTitleTxt));
        assertEquals("李思源", text(detail, R.id.nameTxt));
        // Opened from the list, the result is headed as a name detail and ends with the count of
        // raters, one here.
        assertTrue(text(detail, R.id.rateTxt), text(detail, R.id.rateTxt).endsWith("已有1位亲友打分"));

        // delete all, confirmed in the dialog; the screen closes
        aty.findViewById(R.id.clearTxt).performClick();
        TestSupport.run(200);
        // Clearing goes through a confirm dialog; only its 清空 button sends the request.
        TestSupport.dialogButton("清空").performClick();
        TestSupport.await(() -> "清空成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(listed().isEmpty());
        // Once the list is empty the screen finishes itself.
        assertTrue(aty.isFinishing());
    }

    @Test
    public void deletingTheLastAlternativeClosesTheList() throws Exception {
        alternative("思源");
        // The home is opened first so a current baby is set, since the intent launched below
        // carries no extras.
        HomeEntry.openHome();
        BabyNameAlternativeAty aty = TestSupport.launch(BabyNameAlternativeAty.class,
                new android.content.Intent(RuntimeEnvironment.getApplication(), BabyNameAlternativeAty.class));
        TestSupport.await(() -> ((ListView) aty.findViewById(R.id.nameListView)).getAdapter() != null);
        row((ListView) aty.findViewById(R.id.nameListView), 0).findViewById(R.id.trashImgVi).performClick();
        // Deleting the only row empties the list and the screen finishes.
        TestSupport.await(aty::isFinishing);
        assertTrue(listed().isEmpty());
    }

    @Test
    public void aNameAlreadyInTheListShowsAsAdded() throws Exception {
        alternative("思源");
        BabyNameAty aty = HomeEntry.open(HomeEntry.openHome(), R.id.nameLayout, BabyNameAty.class);
        TestNameFragment tab = tab(aty, TestNameFragment.class);
        ((EditText) view(tab, R.id.surnameEdt)).setText("李");
        ((EditText) view(tab, R.id.personalnameEdt)).setText("思源");
        pickDate(tab, 2024, 2, 5);
        view(tab, R.id.testNameBtn).performClick();
        BabyTestNameResultAty result = HomeEntry.awaitFollow(BabyTestNameResultAty.class);
        // A name already on the list shows as added: the label is hidden and the layout gets no
        // click listener.
        assertEquals(View.GONE, result.findViewById(R.id.addToAlternativeTxt).getVisibility());
        assertFalse(result.findViewById(R.id.addToAlternativeLayout).hasOnClickListeners());
    }

    private static View row(ListView list, int i) {
        // Passing null as convertView makes the adapter build a fresh row; clicks on its children
        // reach the listeners the adapter sets in getView.
        return list.getAdapter().getView(i, null, list);
    }

    private static String rowName(ListView list, int i) {
        return ((TextView) row(list, i).findViewById(R.id.nameTxt)).getText().toString();
    }

    @Test
    public void aRefusedNamingClosesItsProgressDialog() {
        BabyNameAty aty = HomeEntry.open(HomeEntry.openHome(), R.id.nameLayout, BabyNameAty.class);
        NameFragment tab = tab(aty, NameFragment.class);
        ((EditText) view(tab, R.id.nameEdt)).setText("Li");
        pickDate(tab, 2024, 2, 5);
        // A Latin surname passes the screen's checks, so the progress dialog is showing before the
        // refusal toast comes back.
        view(tab, R.id.nameBtn).performClick();
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        TestSupport.await(() -> "姓只能是一到两个汉字".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the progress dialog must be dismissed, not left on screen.
        assertFalse(progress.isShowing());
    }
}
