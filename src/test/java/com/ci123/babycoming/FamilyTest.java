/*
 * Drives the family-sharing flow under Robolectric against the ApiServer from TestSupport. Each
 * test starts with mum signed in as the owner of one baby, and a second account, grandpa, already
 * registered. Invitation codes are made either by tapping through the home to SendInvitationAty or
 * directly with the BABY_INVITATION call. They are accepted as another user by swapping the
 * session cookie, then driving ReceiveInvitationAty or calling BABY_VERIFY_INVITATION. Robolectric
 * does not run started screens, so each test pulls the next started Intent from TestSupport and
 * launches it itself, following the app's own navigation in order.
 */
package com.ci123.babycoming;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.standin.ApiServer;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.baby.BabyMsgAty;
import com.ci123.babycoming.ui.activity.baby.ReceiveInvitationAty;
import com.ci123.babycoming.ui.activity.baby.SendInvitationAty;
import com.ci123.babycoming.ui.activity.record.RecordDetailAty;
import com.ci123.babycoming.ui.fragment.BabyCoolFragment;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.ci123.babycoming.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A relative is invited (SendInvitationAty), accepts with the code
 * (ReceiveInvitationAty), chooses a relation (RelationPopupWindow), and the baby's messages
 * (BabyMsgAty) list the relative's comment and applause.
 */
@RunWith(RobolectricTestRunner.class)
public class FamilyTest {
    /**
     * Backend from TestSupport.server(); tests read it directly (babiesOf, addUser) to check what
     * the screens sent.
     */
    private ApiServer server;
    /**
     * Id of mum's baby made in setUp; invite(), BABY_RELATIVES and BABY_MSG all address it.
     */
    private String babyId;

    /**
     * Order matters: grandpa must exist before any switchTo to him, and mum must be signed in
     * before ADD_BABY, because each call runs under the current session and so makes mum the
     * owner.
     */
    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        server.addUser("grandpa", "secret2", "grandpa");
        TestSupport.loginAs(server, "mum", "secret1");
        babyId = TestSupport.call("ADD_BABY", "name", "小米", "sex", "2", "birthday", "2015-03-01").getString("baby_id");
    }

    // ------------------------------------------------------------------ invite

    @Test
    public void theInvitationCodeGoesOutByWeChatQqAndSms() throws Exception {
        // With no records yet, the home settles on its no-record layout, which holds the invite
        // entry.
        RootAty root = openHome(R.id.noRecordLayout);
        root.findViewById(R.id.inviteLayout).performClick();
        Intent[] opened = new Intent[1];
        // The one-cell array lets the lambda keep the intent it polled; await retries until the
        // click's background work has started a screen.
        TestSupport.await(() -> (opened[0] = TestSupport.nextStarted()) != null);
        assertEquals(SendInvitationAty.class.getName(), opened[0].getComponent().getClassName());
        // Launching with the same intent carries RELID into the invite screen, which then requests
        // its code.
        SendInvitationAty invite = TestSupport.launch(SendInvitationAty.class, opened[0]);
        TextView codeTxt = invite.findViewById(R.id.inviteTxt);
        // The code is read only after its text view turns visible; reading earlier would not yet
        // show the code.
        TestSupport.await(() -> codeTxt.getVisibility() == View.VISIBLE);
        String code = codeTxt.getText().toString();
        // the first free place is dad's (mum owns the baby): a "c" code
        assertEquals("2", opened[0].getStringExtra("RELID"));
        // Shape is one relation letter plus five lowercase letters or digits, six characters in
        // all; wrongCodesAreRefused relies on that length when it cuts a code to five.
        assertTrue(code, code.matches("c[a-z0-9]{5}"));
        assertEquals(View.GONE, invite.findViewById(R.id.invitePBar).getVisibility());

        // Counts the requests already sent so the wait below passes only on a new one; mWeChat may
        // still be null before any share, which counts as zero.
        int sent = MConstant.mWeChat == null ? 0 : MConstant.mWeChat.getSentRequests().size();
        invite.findViewById(R.id.wechatBtn).performClick();
        TestSupport.await(() -> MConstant.mWeChat != null && MConstant.mWeChat.getSentRequests().size() > sent);
        // The newest request is this share; the code travels both as the app-extend extInfo and
        // inside the readable description.
        SendMessageToWX.Req req = (SendMessageToWX.Req) last(MConstant.mWeChat.getSentRequests());
        assertEquals(code, ((WXAppExtendObject) req.message.mediaObject).extInfo);
        assertTrue(req.message.description, req.message.description.contains(code));

        // QQ gets the invitation link the SMS carries; its share leaves nothing else to read
        invite.findViewById(R.id.qqBtn).performClick();

        // SMS share is a SENDTO intent whose smsto: URI has no number, with the code inside the
        // sms_body extra.
        invite.findViewById(R.id.smsBtn).performClick();
        Intent sms = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getDataString());
        assertTrue(sms.getStringExtra("sms_body").contains(code));
    }

    // ------------------------------------------------------------------ accept

    @Test
    public void theInvitedRelativeAcceptsAndSeesTheBaby() throws Exception {
        // rel_id 3 yields grandpa's code, made under mum's session before the switch.
        String code = invite("3");
        // Grandpa owns and follows no baby, so his home shows the no-baby layout with the
        // enter-code button.
        switchTo("grandpa", "secret2");
        RootAty root = openHome(R.id.noBabyLayout);
        root.findViewById(R.id.noBodyCodeBtn).performClick();
        // Lets 100 ms of queued work run so the click's start of ReceiveInvitationAty is recorded
        // before nextStarted reads it.
        TestSupport.run(100);
        Intent opened = TestSupport.nextStarted();
        ReceiveInvitationAty accept = TestSupport.launch(ReceiveInvitationAty.class, opened);

        ((EditText) accept.findViewById(R.id.invitationCodeTxt)).setText(code);
        // "d" is grandpa's letter: the relation is filled in, nothing to type
        assertEquals("爷爷", text(accept, R.id.relationTxt));
        assertEquals("爷爷，欢迎前来围观~", text(accept, R.id.welcomeTxt));
        // A fixed relation hides the relation picker, and the tick image shows beside the
        // well-formed code.
        assertEquals(View.GONE, accept.findViewById(R.id.relationLayout).getVisibility());
        assertEquals(View.VISIBLE, accept.findViewById(R.id.codeOkImgVi).getVisibility());
        accept.findViewById(R.id.finishBtn).performClick();
        // Success finishes the screen; the toast, the static BabyCoolFragment.babyId and the
        // server's follow list then show the follow took effect on screen and on the server.
        TestSupport.await(accept::isFinishing);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(babyId, BabyCoolFragment.babyId);
        assertEquals(java.util.Arrays.asList(babyId), server.babiesOf("grandpa"));

        // back home, the baby followed is shown
        shadowOf(root).receiveResult(opened, shadowOf(accept).getResultCode(), shadowOf(accept).getResultIntent());
        TestSupport.await(() -> "小米".equals(text(root, R.id.babyNameTxt)));
        assertEquals(View.GONE, root.findViewById(R.id.noBabyLayout).getVisibility());
    }

    @Test
    public void wrongCodesAreRefused() throws Exception {
        // Each bad code below is typed and submitted in turn on one screen; the real code only
        // lends its length and suffix.
        String code = invite("3");
        switchTo("grandpa", "secret2");
        // Started with an explicit intent instead of through the home, as only the code checks
        // matter here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReceiveInvitationAty.class);
        ReceiveInvitationAty accept = TestSupport.launch(ReceiveInvitationAty.class, intent);
        EditText codeEdt = accept.findViewById(R.id.invitationCodeTxt);

        // a letter no relation has: the screen refuses it, nothing is asked of the server
        codeEdt.setText("z" + code.substring(1));
        accept.findViewById(R.id.finishBtn).performClick();
        assertEquals("关系不能为空", ShadowToast.getTextOfLatestToast());
        // too short
        codeEdt.setText(code.substring(0, 5));
        accept.findViewById(R.id.finishBtn).performClick();
        assertEquals("验证码位数不足", ShadowToast.getTextOfLatestToast());
        // a grandpa code never issued: the server refuses it
        codeEdt.setText("d" + (code.substring(1).equals("zzzzz") ? "yyyyy" : "zzzzz"));
        accept.findViewById(R.id.finishBtn).performClick();
        TestSupport.await(() -> "邀请码不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the screen open and grandpa following nothing.
        assertFalse(accept.isFinishing());
        assertTrue(server.babiesOf("grandpa").isEmpty());
    }

    // ------------------------------------------------------------------ choose a relation

    @Test
    public void anOpenCodeTakesTheRelationChosenInThePopup() throws Exception {
        // the six places taken (mum holds the first), the home's invite takes the open place 7
        for (int rel = 2; rel <= 6; rel++) {
            // Each pass makes a code under mum, registers relN, accepts the code under that user,
            // and signs mum back in, so the next BABY_INVITATION is again issued by mum.
            String relCode = invite(String.valueOf(rel));
            server.addUser("rel" + rel, "secret" + rel, "rel" + rel);
            switchTo("rel" + rel, "secret" + rel);
            TestSupport.call("BABY_VERIFY_INVITATION", "code", relCode);
            switchTo("mum", "secret1");
        }
        openHome(R.id.noRecordLayout).findViewById(R.id.inviteLayout).performClick();
        Intent[] opened = new Intent[1];
        TestSupport.await(() -> (opened[0] = TestSupport.nextStarted()) != null);
        // With places 2 to 6 taken, the home's invite asks for the open place.
        assertEquals("7", opened[0].getStringExtra("RELID"));
        SendInvitationAty invite = TestSupport.launch(SendInvitationAty.class, opened[0]);
        TextView codeTxt = invite.findViewById(R.id.inviteTxt);
        TestSupport.await(() -> codeTxt.getVisibility() == View.VISIBLE);
        String code = codeTxt.getText().toString();
        assertTrue(code, code.startsWith("a"));
        invite.findViewById(R.id.smsBtn).performClick();
        String smsBody = TestSupport.nextStarted().getStringExtra("sms_body");
        String inviteUrl = smsBody.substring(smsBody.indexOf("http://"));
        switchTo("grandpa", "secret2");
        // the invitation's link, opened outside the app, reaches the screen through the manifest
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(inviteUrl));
        link.addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving a BROWSABLE VIEW intent through the package manager checks that the manifest's
        // intent filter sends this link to ReceiveInvitationAty.
        android.content.pm.ResolveInfo handler = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0);
        assertEquals(ReceiveInvitationAty.class.getName(), handler.activityInfo.name);
        // The resolved component is set explicitly so the launch keeps the link intent, data and
        // all, as an outside app would deliver it.
        link.setClassName(handler.activityInfo.packageName, handler.activityInfo.name);
        ReceiveInvitationAty accept = TestSupport.launch(ReceiveInvitationAty.class, link);
        // The screen fills the code from the link's data; an a code fixes no relation, so the
        // picker is shown and empty.
        assertEquals(code, text(accept, R.id.invitationCodeTxt));
        View relationLayout = accept.findViewById(R.id.relationLayout);
        assertEquals(View.VISIBLE, relationLayout.getVisibility());
        assertEquals("", text(accept, R.id.relationTxt));

        // the usual relations
        relationLayout.performClick();
        // latestPopup answers the popup the click just showed.
        PopupWindow popup = TestSupport.latestPopup();
        assertTrue(popup.isShowing());
        ListView relations = popup.getContentView().findViewById(R.id.normalRelationListView);
        // Four usual relations in the list; position 2 is checked by its text and position 3 is
        // the one chosen.
        assertEquals(4, relations.getAdapter().getCount());
        assertEquals("外公", ((TextView) relations.getAdapter().getView(2, null, relations)
                .findViewById(R.id.relationTxt)).getText().toString());
        // A null view still reaches the list's item listener with position and id 3; the 50 ms run
        // lets the popup dismiss and the choice reach the screen.
        relations.performItemClick(null, 3, 3);
        TestSupport.run(50);
        assertFalse(popup.isShowing());
        assertEquals("外婆", text(accept, R.id.relationTxt));

        // or one typed in the popup
        relationLayout.performClick();
        popup = TestSupport.latestPopup();
        assertTrue(popup.isShowing());
        // The reopened popup starts with an empty custom field; typing in it makes the confirm
        // button visible.
        EditText custom = popup.getContentView().findViewById(R.id.customRelationEdt);
        Button confirm = popup.getContentView().findViewById(R.id.confirmBtn);
        assertEquals("", custom.getText().toString());
        custom.setText("干妈");
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        TestSupport.run(50);
        assertEquals("干妈", text(accept, R.id.relationTxt));

        accept.findViewById(R.id.finishBtn).performClick();
        // Finishing is awaited because the server reply arrives asynchronously.
        TestSupport.await(accept::isFinishing);
        // opened from a link, success goes to the home screen
        Intent home = TestSupport.nextStarted();
        assertEquals(RootAty.class.getName(), home.getComponent().getClassName());
        // Checked as mum since BABY_RELATIVES is asked about her baby; the custom name must be
        // among its relatives.
        switchTo("mum", "secret1");
        boolean found = false;
        JSONArray rels = TestSupport.call("BABY_RELATIVES", "baby_id", babyId).getJSONArray("rels");
        // The |= keeps found true once any relative's rel_name matches.
        for (int i = 0; i < rels.length(); i++) found |= "干妈".equals(rels.getJSONObject(i).getString("rel_name"));
        assertTrue("干妈 follows the baby", found);
    }

    // ------------------------------------------------------------------ messages

    @Test
    public void messagesListARelativesCommentAndApplauseAndAreCleared() throws Exception {
        // After this call grandpa is signed in and following, so the comment and applause below
        // are his.
        String feedid = recordGrandpaFollows();
        TestSupport.call("RECORD_DETAIL_COMMENT", "feedid", feedid, "content", "真棒");
        TestSupport.call("RECORD_DETAIL_APPLAUD", "feedid", feedid);
        switchTo("mum", "secret1");

        // With a record present the home settles on the timeline; the messages entry is then
        // awaited before tapping it.
        RootAty root = openHome(R.id.timeLineListView);
        View msgEntry = root.findViewById(R.id.msgLayout);
        TestSupport.await(() -> msgEntry.getVisibility() == View.VISIBLE);
        msgEntry.performClick();
        Intent opened = TestSupport.nextStarted();
        assertEquals(BabyMsgAty.class.getName(), opened.getComponent().getClassName());
        BabyMsgAty msgs = TestSupport.launch(BabyMsgAty.class, opened);
        ListView list = msgs.findViewById(R.id.babyMsgListView);
        TestSupport.await(() -> list.getAdapter() != null);
        // Two messages with the applause, the later action, first; an applause row hides the
        // content text and shows the zan image.
        assertEquals(2, list.getAdapter().getCount());
        View applaud = list.getAdapter().getView(0, null, list);
        View comment = list.getAdapter().getView(1, null, list);
        assertEquals("爷爷", text(comment, R.id.nickNameTxt));
        assertEquals("真棒", text(comment, R.id.contentTxt));
        assertEquals(View.VISIBLE, comment.findViewById(R.id.contentTxt).getVisibility());
        assertEquals(View.VISIBLE, applaud.findViewById(R.id.zanImgVi).getVisibility());
        assertEquals(View.GONE, applaud.findViewById(R.id.contentTxt).getVisibility());

        // a message opens its record
        list.performItemClick(null, 1, 1);
        // Tapping the comment row opens RecordDetailAty with the feed id and the serialized
        // record, whose desc is the record made in recordGrandpaFollows.
        Intent detail = TestSupport.nextStarted();
        assertEquals(RecordDetailAty.class.getName(), detail.getComponent().getClassName());
        assertEquals(feedid, detail.getStringExtra("feedid"));
        assertEquals("会翻身了", ((com.ci123.babycoming.model.SingleRecord) detail.getSerializableExtra("record")).desc);

        // clear all, confirmed in the dialog
        msgs.findViewById(R.id.clearBtn).performClick();
        // dialogButton finds the open dialog's button by its label; clearing finishes with
        // RESULT_OK, and the server then returns an empty first page.
        TestSupport.dialogButton("确定").performClick();
        TestSupport.await(msgs::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(msgs).getResultCode());
        assertEquals(0, TestSupport.call("BABY_MSG", "page", "1", "baby_id", babyId).getJSONArray("mess").length());
    }

    @Test
    public void pullingUpLoadsTheNextPageOfMessages() throws Exception {
        // Twelve comments exceed the first page, which holds ten.
        String feedid = recordGrandpaFollows();
        for (int i = 0; i < 12; i++) TestSupport.call("RECORD_DETAIL_COMMENT", "feedid", feedid, "content", "第" + i + "条");
        switchTo("mum", "secret1");
        // The static baby id is set to mum's baby directly, as no home is opened here to set it.
        BabyCoolFragment.babyId = babyId;
        // setup().visible() attaches the activity to a window so the list gets a real layout and
        // can scroll.
        BabyMsgAty msgs = Robolectric.buildActivity(BabyMsgAty.class,
                new Intent(RuntimeEnvironment.getApplication(), BabyMsgAty.class)).setup().visible().get();
        ListView list = msgs.findViewById(R.id.babyMsgListView);
        TestSupport.await(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getCount());

        // scrolled to the end, a pull up asks for page 2
        list.setSelection(9);
        // Selecting the last of ten rows, then letting 100 ms run, puts the list at its bottom so
        // the drag counts as a pull up.
        TestSupport.run(100);
        View swipe = msgs.findViewById(R.id.swipeLayout);
        // One upward gesture: down at y 400, move to 200, up at 100, within 20 ms, sent to the
        // swipe layout that wraps the list.
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        // Header and footer rows are left out of the count. Newest first, page 1 holds 第11条 down
        // to 第2条 and page 2 appends 第1条 and 第0条, so index 11 is 第0条.
        TestSupport.await(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= 12);
        assertEquals("第0条", text(list.getAdapter().getView(11, null, list), R.id.contentTxt));
    }

    // ------------------------------------------------------------------ helpers

    /** The current user invites a relative to the baby (rel_id 1-6 fixed, 7 open); the code. */
    private String invite(String relId) throws Exception {
        // Issued under whoever is signed in; only the code is kept from the reply.
        return TestSupport.call("BABY_INVITATION", "baby_id", babyId, "rel_id", relId).getString("code");
    }

    /** A record of the baby, and grandpa following the baby with his code, signed in; the record's feed id. */
    private String recordGrandpaFollows() throws Exception {
        // The record is made by mum before the switch, so grandpa's later comment and applause
        // land on her record.
        String feedid = TestSupport.call("RECORD_ADD", "baby_id", babyId, "type", "3", "desc", "会翻身了", "post_dated", "1425254400")
                .getString("feedid");
        String code = invite("3");
        switchTo("grandpa", "secret2");
        // Grandpa accepts with an explicit rel_name and is left signed in for the caller.
        TestSupport.call("BABY_VERIFY_INVITATION", "code", code, "rel_name", "爷爷");
        return feedid;
    }

    /** Signs out (the session cookie goes) and in as another user. */
    private void switchTo(String user, String password) throws Exception {
        // Removing every cookie drops the current session before the next login.
        CookieManager.getInstance().removeAllCookie();
        TestSupport.loginAs(server, user, password);
    }

    /** RootAty as the app opens it, once the home tab shows the given view. */
    private RootAty openHome(int viewId) {
        // launchHome drains earlier started intents first, so later nextStarted calls see only
        // what this home starts.
        RootAty root = HomeEntry.launchHome();
        View shown = root.findViewById(viewId);
        // isShown needs the view and all its ancestors visible; the extra 200 ms lets the home's
        // remaining loading settle before the caller taps.
        TestSupport.await(() -> shown.isShown());
        TestSupport.run(200);
        return root;
    }

    /**
     * Fails with an assertion instead of an index error when the list is empty.
     */
    private static <T> T last(List<T> l) {
        assertFalse(l.isEmpty());
        return l.get(l.size() - 1);
    }
}
