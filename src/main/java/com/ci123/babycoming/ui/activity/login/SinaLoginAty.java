/*
 * Reads a start address and a page prefix from the intent, and takes a second prefix from the
 * address's back_url query parameter. The WebView then browses freely until isBack sees a page
 * under either prefix, and loginDone leaves. The URL-override hook and the page-finished hook can
 * both report the same page, so loginDone guards itself with isFinishing. The title bar follows
 * each page's title. The header button and the back key share onBackPressed.
 */
package com.ci123.babycoming.ui.activity.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.R;
import com.ci123.babycoming.ui.activity.RootAty;
import com.ci123.babycoming.ui.activity.base.BaseSwipeBackActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 微博登录：网页打开 url（微博授权页）；页面回到 back_url（或 resourse_url 下的本站页面）时，
 * 登录 cookie 已由页面写入，进入首页。LoginFragment 打开本页时已关掉登录页，返回键回到登录页。
 */
public class SinaLoginAty extends BaseSwipeBackActivity {
    @InjectView(R.id.backBtn) Button backBtn;
    @InjectView(R.id.headTitleTxt) TextView headTitleTxt;
    @InjectView(R.id.webView) WebView webView;

    private String url = "";
    private String resourseUrl = "";
    private String backUrl = "";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sina_login);
        ButterKnife.inject(this);

        // A missing extras bundle or a null url throws and is ignored; a field not yet assigned
        // keeps its empty default, which isBack never matches.
        try {
            url = getIntent().getExtras().getString("url");
            resourseUrl = getIntent().getExtras().getString("resourse_url");
            // getQueryParameter decodes the value and returns null when the query has no back_url;
            // isBack accepts both null and empty.
            backUrl = Uri.parse(url).getQueryParameter("back_url");
        } catch (Exception e) {
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        String ua = webView.getSettings().getUserAgentString();
        // The app name and version are appended to the default agent string, so served pages see
        // them with every request.
        webView.getSettings().setUserAgentString(ua + " Ci123_baby/1.0(Android;Build 1;Version " + getVersionName() + ";)");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                headTitleTxt.setText(title);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String pageUrl) {
                // Returning true keeps the WebView from loading the matched page; the activity
                // leaves instead.
                if (isBack(pageUrl)) {
                    loginDone();
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                super.onPageFinished(view, pageUrl);
                // Loads started by loadUrl do not pass through shouldOverrideUrlLoading, so the
                // match is checked again when a page finishes.
                if (isBack(pageUrl)) {
                    loginDone();
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        webView.loadUrl(url);
    }

    /**
     * Null or empty prefixes are skipped, since an empty prefix would match every page.
     */
    private boolean isBack(String pageUrl) {
        return pageUrl != null && ((backUrl != null && backUrl.length() > 0 && pageUrl.startsWith(backUrl))
                || (resourseUrl != null && resourseUrl.length() > 0 && pageUrl.startsWith(resourseUrl)));
    }

    private void loginDone() {
        // Both hooks may call this for one page; once finish has run, the second call returns
        // without starting RootAty again.
        if (isFinishing()) {
            return;
        }
        // Writes the cookies the login pages set to storage before the home screen needs them.
        CookieSyncManager.createInstance(this).sync();
        Intent intent = new Intent(this, RootAty.class);
        Bundle bundle = new Bundle();
        bundle.putString("START", "1");
        intent.putExtras(bundle);
        // CLEAR_TOP removes activities above an existing RootAty instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, LogAndRegAty.class);
        Bundle bundle = new Bundle();
        bundle.putString("GO_INDEX", "1");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
