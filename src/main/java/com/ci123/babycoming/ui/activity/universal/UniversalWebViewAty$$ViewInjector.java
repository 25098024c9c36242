/*
 * Copies ten views from a layout into the matching fields of a UniversalWebViewAty, and clears
 * those fields again. ButterKnife calls inject once the activity's layout is set, and reset undoes
 * it when the views should be let go.
 */
package com.ci123.babycoming.ui.activity.universal;

import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class UniversalWebViewAty$$ViewInjector {
  /**
   * source is what the finder searches, such as the activity itself. findRequiredView throws when
   * an id is absent. Each result is cast to the field's declared type, so a layout whose id points
   * at a different widget class fails here with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final UniversalWebViewAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headLayout, "field 'headLayout'");
    target.headLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.rightBtn, "field 'rightBtn'");
    target.rightBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
    target.reloadLayout = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (WebView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
  }

  /**
   * Sets every field that inject filled back to null, so the target no longer holds references to
   * the views.
   */
  public static void reset(UniversalWebViewAty target) {
    target.headLayout = null;
    target.bodyLayout = null;
    target.backBtn = null;
    target.headTitleTxt = null;
    target.rightBtn = null;
    target.reloadLayout = null;
    target.loadingImgVi = null;
    target.loadingLayout = null;
    target.webView = null;
    target.progressBar = null;
  }
}
