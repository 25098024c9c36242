/*
 * Drives the sign-in flows under Robolectric against the ApiServer that TestSupport.server() hands
 * out. Each test opens LogAndRegAty the way a signed-out launch does, then types and clicks
 * through TestSupport. It checks the app side (toasts, the next started intent, whether a screen
 * finishes) and the server side (usernames, issued verification codes). A sign-in counts as done
 * when the WebView CookieManager holds a ci123 cookie, and most successful flows end in awaitHome.
 * Results arrive asynchronously, so checks go through TestSupport.await, and TestSupport.run lets
 * posted work finish first.
 */
package com.ci123.babycoming;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.ci123.babycoming.api.MConstant;
import com.ci123.babycoming.standin.ApiServer;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.login.GetBackPasswordAty;
import com.ci123.babycoming.ui.activity.login.LogAndRegAty;
import com.ci123.babycoming.ui.activity.login.SinaLoginAty;
import com.ci123.babycoming.ui.activity.universal.UniversalWebViewAty;
import com.ci123.babycoming.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Signing in: log in, register, recover a password, QQ / WeChat / Weibo, log out. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Tests seed it with addUser and setMobile, and read back issued codes and usernames to check
     * what the app sent.
     */
    private ApiServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
    }

    /** The login screen as Splash opens it for a signed-out user. */
    private static LogAndRegAty loginScreen() {
        // The GO_INDEX extra set to "1" is what logOutLinkClearsCookiesAndReturnsToLogin sees
        // RootAty put on the intent it starts, so both paths open the same screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LogAndRegAty.class);
        intent.putExtra("GO_INDEX", "1");
        LogAndRegAty aty = TestSupport.launch(LogAndRegAty.class, intent);
        // Lets the screen finish its posted setup before the caller reads or types into fields,
        // e.g. the saved name that registerThenLogIn reads right away.
        TestSupport.run(100);
        return aty;
    }

    private static void click(android.app.Activity aty, int id) {
        // performClick returns false when the view has no click listener, so a dead button fails
        // the test here instead of silently doing nothing.
        assertTrue(aty.findViewById(id).performClick());
    }

    private static boolean loggedIn() {
        // Reads the cookie the app stores for its web host; null means no cookie was set at all.
        String cookie = CookieManager.getInstance().getCookie("http://m.appmaker.example");
        // Needs ci123= followed by at least one lowercase hex digit, so "x=1; ci123=3f9c" counts
        // as signed in but "ci123=" or "ci123=ZZ" does not.
        return cookie != null && cookie.matches(".*ci123=[0-9a-f]+.*");
    }

    /** Waits for the app to open the home screen, as it does after every sign-in from the start. */
    private static void awaitHome() {
        // A one-slot array lets the lambda keep the intent it polled, since a lambda can only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        // The assignment inside the condition stores each polled intent and stops at the first
        // non-null one.
        TestSupport.await(() -> (next[0] = TestSupport.nextStarted()) != null);
        assertEquals(RootAty.class.getName(), next[0].getComponent().getClassName());
        // START set to "1" is how the home screen is opened after a sign-in, as opposed to the
        // GO_LOGIN path checked in the logout test.
        assertEquals("1", next[0].getStringExtra("START"));
    }

    private static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void logInRefusesWrongPasswordThenOpensHome() {
        server.addUser("mama", "secret1", "mama");
        LogAndRegAty aty = loginScreen();
        // With both fields empty, the click is rejected by the format check before anything
        // reaches the server.
        click(aty, R.id.loginBtn);
        TestSupport.await(() -> "请确保用户名密码格式正确".equals(lastToast()));

        TestSupport.type(aty, R.id.userNameTxt, "mama");
        TestSupport.type(aty, R.id.passwordTxt, "wrong-pw");
        click(aty, R.id.loginBtn);
        TestSupport.await(() -> "密码错误".equals(lastToast()));
        // A refused password must leave no ci123 cookie behind.
        assertFalse(loggedIn());

        TestSupport.type(aty, R.id.passwordTxt, "secret1");
        click(aty, R.id.loginBtn);
        awaitHome();
        assertTrue(loggedIn());
        assertTrue(aty.isFinishing());
        // The name is kept in the yuerwang_user_info preferences; the "" default makes a missing
        // entry fail the equality rather than throw.
        assertEquals("mama", aty.getSharedPreferences("yuerwang_user_info", 0).getString("CI123_USERNAME", ""));
    }

    @Test
    public void passwordLosingFocusIsValidated() {
        LogAndRegAty aty = loginScreen();
        // Three characters is below the length range the awaited toast names.
        TestSupport.type(aty, R.id.passwordTxt, "abc");
        // Moving focus away from the password field is enough to trigger its check; no button is
        // clicked.
        aty.findViewById(R.id.userNameTxt).requestFocus();
        TestSupport.await(() -> "密码长度应为6-16位".equals(lastToast()));
    }

    @Test
    public void registerThenLogIn() {
        LogAndRegAty aty = loginScreen();
        click(aty, R.id.registerLayout);
        // The register link switches the ViewPager to page 1 rather than starting a new activity.
        assertEquals(1, ((ViewPager) aty.findViewById(R.id.pager)).getCurrentItem());
        TestSupport.type(aty, R.id.regMobileTxt, "13800000001");
        click(aty, R.id.getVcodeBtn);
        final Button codeBtn = (Button) aty.findViewById(R.id.getVcodeBtn);
        // The button's countdown text appears only once the code request has gone through.
        TestSupport.await(() -> codeBtn.getText().toString().endsWith("秒后重新获取"));
        String code = server.issuedVcode("13800000001");
        assertNotNull(code);

        TestSupport.type(aty, R.id.regUserNameTxt, "baba");
        TestSupport.type(aty, R.id.regPasswordTxt, "secret2");
        // Picks a code that cannot match: if the server issued "000000", the test types "111111",
        // otherwise "000000".
        TestSupport.type(aty, R.id.regVcodeTxt, "000000".equals(code) ? "111111" : "000000");
        click(aty, R.id.registerBtn);
        TestSupport.await(() -> "验证码错误".equals(lastToast()));

        TestSupport.type(aty, R.id.regVcodeTxt, code);
        click(aty, R.id.registerBtn);
        awaitHome();
        assertTrue(server.usernames().contains("baba"));

        // signed out again, the login screen offers the saved name and password
        CookieManager.getInstance().removeAllCookie();
        // With cookies cleared the user is signed out, and the screen pre-fills the name saved
        // after registering.
        LogAndRegAty again = loginScreen();
        assertEquals("baba", ((EditText) again.findViewById(R.id.userNameTxt)).getText().toString());
        // No password is typed, so this sign-in depends on the screen having restored the saved
        // password too.
        click(again, R.id.loginBtn);
        awaitHome();
        assertTrue(loggedIn());
    }

    @Test
    public void recoverPassword() throws Exception {
        server.addUser("nainai", "old-secret", "nainai");
        server.setMobile("nainai", "13900000002");
        LogAndRegAty login = loginScreen();
        click(login, R.id.getPasswordTxt);
        // nextStarted only returns the intent the app started; the test launches that screen
        // itself on the next line.
        Intent next = TestSupport.nextStarted();
        assertEquals(GetBackPasswordAty.class.getName(), next.getComponent().getClassName());

        GetBackPasswordAty aty = TestSupport.launch(GetBackPasswordAty.class, next);
        TestSupport.type(aty, R.id.mobileTxt, "13900000002");
        click(aty, R.id.getVcodeBtn);
        // Polls the server until it has issued a code for the number, since the request is
        // asynchronous.
        TestSupport.await(() -> server.issuedVcode("13900000002") != null);
        TestSupport.type(aty, R.id.vcodeTxt, server.issuedVcode("13900000002"));
        TestSupport.type(aty, R.id.newPasswordTxt, "new-secret");
        click(aty, R.id.confirmBtn);
        TestSupport.await(aty::isFinishing);
        assertEquals("密码已修改，请用新密码登录", lastToast());
        // Signing in with the new password proves the change reached the server, not just the
        // screen.
        TestSupport.loginAs(server, "nainai", "new-secret");
    }

    @Test
    public void qqLogin() {
        LogAndRegAty aty = loginScreen();
        // The QQ path needs no further input here and ends at the home screen, with the server
        // creating a user whose name starts with qq_.
        click(aty, R.id.qqLoginLayout);
        awaitHome();
        assertTrue(loggedIn());
        assertTrue(server.usernames().stream().anyMatch(n -> n.startsWith("qq_")));
    }

    @Test
    public void weChatLogin() {
        LogAndRegAty aty = loginScreen();
        click(aty, R.id.wechatLoginLayout);
        // MConstant.mWeChat keeps the requests it was asked to send, so the test reads the auth
        // request instead of a real WeChat round trip.
        List<BaseReq> sent = MConstant.mWeChat.getSentRequests();
        assertEquals(1, sent.size());
        SendAuth.Req req = (SendAuth.Req) sent.get(0);
        assertEquals("snsapi_userinfo", req.scope);

        // WeChat answers the app's callback activity with an auth code
        SendAuth.Resp resp = new SendAuth.Resp();
        // The code is built from the request's state, e.g. state "abc" gives "code-abc", so the
        // assert below proves this exact response was read.
        resp.code = "code-" + req.state;
        resp.state = req.state;
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        Intent callback = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(answer);
        // Creating the callback activity is enough: it reads the bundle in onCreate, stores the
        // code in MConstant.mWechatCode and finishes.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, callback).create().get();
        assertTrue(entry.isFinishing());
        assertEquals(resp.code, MConstant.mWechatCode);

        // The home screen only opens after the callback, so the sign-in continues from the stored
        // code.
        awaitHome();
        assertTrue(loggedIn());
        assertTrue(server.usernames().stream().anyMatch(n -> n.startsWith("wx_")));
    }

    @Test
    public void weiboLoginReachesTheHomeSignedIn() throws Exception {
        LogAndRegAty aty = loginScreen();
        click(aty, R.id.weiboLoginLayout);
        Intent next = TestSupport.nextStarted();
        assertEquals(SinaLoginAty.class.getName(), next.getComponent().getClassName());
        // The login screen finishes as soon as it hands off to SinaLoginAty.
        assertTrue(aty.isFinishing());

        SinaLoginAty sina = TestSupport.launch(SinaLoginAty.class, next);
        WebView web = (WebView) sina.findViewById(R.id.webView);
        // The WebView must load exactly the url passed in the intent's url extra.
        assertEquals(next.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        // TestSupport.browse lets the WebView follow the pages it is given until the sign-in
        // completes.
        TestSupport.browse(web);
        awaitHome();
        assertTrue(sina.isFinishing());
        assertTrue(loggedIn());
        // The nickname comes from the INDEX_USER call, and the home screen must come to show the
        // same text.
        String nickname = TestSupport.call("INDEX_USER").getString("nickname");
        RootAty home = HomeEntry.launchHome();
        TestSupport.await(() -> nickname.equals(TestSupport.text(home, R.id.userNickNameTxt)));
    }

    @Test
    public void logOutLinkClearsCookiesAndReturnsToLogin() throws Exception {
        TestSupport.loginAs(server, "mama", "secret1");
        assertTrue(loggedIn());
        Intent page = new Intent(RuntimeEnvironment.getApplication(), UniversalWebViewAty.class)
                .putExtra("url", "http://m.babyapp.example/1.0/user/setting");
        UniversalWebViewAty web = TestSupport.launch(UniversalWebViewAty.class, page);
        WebView view = (WebView) web.findViewById(R.id.webView);
        // The logout URL is caught by the page's WebViewClient: it returns true (handled by the
        // app), clears the cookies and starts RootAty.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://m.babyapp.example/1.0/user/logout"));
        assertFalse(loggedIn());
        Intent next = TestSupport.nextStarted();
        assertEquals(RootAty.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("GO_LOGIN"));

        // RootAty with GO_LOGIN finishes inside onCreate and forwards to the login screen with the
        // same GO_INDEX "1" that loginScreen uses.
        RootAty root = Robolectric.buildActivity(RootAty.class, next).create().get();
        assertTrue(root.isFinishing());
        next = TestSupport.nextStarted();
        assertEquals(LogAndRegAty.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("GO_INDEX"));
    }
}
