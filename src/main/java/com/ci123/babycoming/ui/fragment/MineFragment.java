/*
 * Shows a user-centre web page in a pull-to-refresh WebView, with a loading animation while it
 * loads and a reload picture when the network check fails or a load errors. onCreateView binds the
 * views, sets up the WebView (JavaScript on, a JSUtils bridge, an extended user agent), and then
 * either loads the URL or inflates the reload ViewStub at once. A WebViewClient drives the visible
 * state from then on: page start hides the reload picture, page finish hides the loading layer and
 * shows the web view, and an error hides the web view and shows the reload picture. The reload
 * listener retries userCenterURL, which always holds the last page that started loading.
 */
package com.ci123.babycoming.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.ci123.babycoming.GlobalApp;
import com.ci123.babycoming.R;
import com.ci123.babycoming.util.JSUtils;
import com.ci123.babycoming.util.JumpUtils;
import com.ci123.babycoming.util.ToastUtils;
import com.ci123.babycoming.util.VersionUtils;
import com.ci123.babycoming.util.tool.image.process.ImageProcessing;
import com.ci123.babycoming.util.tool.refresh.PullToRefreshWebView;
import com.ci123.babycoming.widget.anim.AnimationsContainer;

/**
 * 我的fragment - 通过webview加载显示
 */
public class MineFragment extends BaseFragment {

    @InjectView(R.id.pullToRefreshWebView)
    PullToRefreshWebView pullToRefreshWebView;
    @InjectView(R.id.reloadLayout)
    ViewStub reloadLayout;
    @InjectView(R.id.loadingImgVi)
    ImageView loadingImgVi;
    @InjectView(R.id.loadingLayout)
    RelativeLayout loadingLayout;
    @InjectView(R.id.bodyLayout)
    FrameLayout bodyLayout;

    /**
     * Stays null if creating it throws OutOfMemoryError, so every use checks for null first.
     */
    private AnimationsContainer.FramesSequenceAnimation loadingAnim;
    private WebView webview;
    /**
     * Starts empty, is set in onCreateView from the activity's "url" extra or the default address,
     * and is overwritten in onPageStarted, so a reload retries the last page that began loading.
     */
    private String userCenterURL = "";
    /**
     * Holds the "GOBACK" argument when the fragment has arguments; otherwise it keeps its empty
     * start value.
     */
    private String showBackBtn = "";
    /** The reload picture's tap, whether an offline start or a failed load made the picture. */
    private final View.OnClickListener reloadListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Without a connection only a toast is shown, and the reload picture stays where it
            // is.
            if (GlobalApp.getInstance().isNetOnworkConnected(getActivity())) {
                loadingLayout.setVisibility(View.VISIBLE);
                if (loadingAnim != null) {
                    loadingAnim.start();
                }
                // The web view stays hidden behind the loading layer until onPageFinished shows it
                // again.
                pullToRefreshWebView.setVisibility(View.GONE);
                webview.loadUrl(userCenterURL);
            } else {
                ToastUtils.showShort("网络已断开，请检查网络", getActivity(), bodyLayout);
            }
        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Must run before any use of the injected fields below, since they are null until it binds
        // them.
        ButterKnife.inject(this, view);
        webview = pullToRefreshWebView.getRefreshableView();
        webview.getSettings().setJavaScriptEnabled(true);
        // Scripts in the page reach the JSUtils object under the name "posts".
        webview.addJavascriptInterface(new JSUtils(getActivity()), "posts");
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.setVerticalScrollBarEnabled(false);
        webview.setBackgroundColor(Color.parseColor("#F0F0F0"));
        try {
            // An OutOfMemoryError from creating or starting the animation is swallowed, so the
            // page still loads, just without the animation.
            loadingAnim = AnimationsContainer.getInstance().createSplashAnim(loadingImgVi);
            loadingAnim.start();
        } catch (OutOfMemoryError e) {
        }

        if (GlobalApp.getInstance().isNetOnworkConnected(getActivity())) {

            pullToRefreshWebView.setVisibility(View.GONE);

            try {
                // Missing extras, or any other exception, fall back to the empty string and then
                // to the default address below.
                userCenterURL = getActivity().getIntent().getExtras().getString("url");
            } catch (Exception e) {
                userCenterURL = "";
            }

            try {
                // With no arguments the exception is swallowed and showBackBtn keeps its current
                // value.
                showBackBtn = getArguments().getString("GOBACK");
            } catch (Exception e) {
            }

            // A null and an empty "url" extra both lead to the default address.
            if (userCenterURL == null || userCenterURL.length() < 1) {
                userCenterURL = "http://m.site.example/baby/wap/";
            }

            System.out.println("Load Url:" + userCenterURL);

            String userAgent = webview.getSettings().getUserAgentString();
            // Appends an app tag with the version name to the WebView's own user agent, so the
            // server receives both.
            webview.getSettings().setUserAgentString(userAgent + " Appmaker_baby/1.0(Android;Build 1;Version " + VersionUtils.getVersionName() + ";)");
            webview.loadUrl(userCenterURL);
        } else {
            ToastUtils.showShort("网络已断开，请检查网络", getActivity(), bodyLayout);
            if (loadingAnim != null) {
                loadingAnim.stop();
            }
            loadingLayout.setVisibility(View.GONE);
            pullToRefreshWebView.setVisibility(View.GONE);
            // The reload picture is made here at once. Inflating the ViewStub removes it from its
            // parent, which is how onReceivedError later tells that it has already been inflated.
            final Bitmap reloadBitmap = ImageProcessing.readBitMap(getActivity(), R.drawable.reload);
            final ImageView reloadImgVi = (ImageView) reloadLayout.inflate().findViewById(R.id.reloadImgVi);
            reloadImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(),
                    reloadBitmap));
            reloadImgVi.setOnClickListener(reloadListener);
        }

        webview.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingLayout.setVisibility(View.GONE);
                if (loadingAnim != null) {
                    loadingAnim.stop();
                }
                pullToRefreshWebView.setVisibility(View.VISIBLE);
                // Images were blocked in onPageStarted so the text could show first; unblocking
                // them here lets them load.
                webview.getSettings().setBlockNetworkImage(false);
                // Ends the pull-to-refresh gesture if a pull started this load.
                pullToRefreshWebView.onRefreshComplete();
            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // After the stub is inflated this hides the inflated reload layout; before that it
                // only hides the stub.
                reloadLayout.setVisibility(View.GONE);
                webview.getSettings().setBlockNetworkImage(true);
                // Records each page as it starts, including pages reached inside the WebView, so
                // the reload listener retries that page.
                userCenterURL = url;
            }

            public void onReceivedError(WebView view, int errorCode,
                    String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                pullToRefreshWebView.setVisibility(View.GONE);
                // The first failure makes the reload picture, as an offline start does.
                if (reloadLayout.getParent() != null) {
                    // A stub still attached to a parent has not yet been inflated. A second
                    // inflate would throw, so later failures skip this block and only show the
                    // layout again.
                    ImageView reloadImgVi = (ImageView) reloadLayout.inflate().findViewById(R.id.reloadImgVi);
                    reloadImgVi.setBackgroundDrawable(new BitmapDrawable(getResources(),
                            ImageProcessing.readBitMap(getActivity(), R.drawable.reload)));
                    reloadImgVi.setOnClickListener(reloadListener);
                }
                // On an inflated stub this shows the inflated reload layout.
                reloadLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // JumpUtils decides the handling; returning true means the WebView does not load
                // the URL itself.
                return JumpUtils.WebViewJumpUtils(webview, getActivity(), null, url, url, "",
                        "User");
            }
        });

        return view;
    }
}
