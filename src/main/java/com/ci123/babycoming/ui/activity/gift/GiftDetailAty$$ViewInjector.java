/*
 * Binds the gift detail activity's views to its fields by looking up each layout id in a source
 * view or activity, and clears those fields again on reset.
 */
package com.ci123.babycoming.ui.activity.gift;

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

public class GiftDetailAty$$ViewInjector {
  /**
   * Each lookup uses ButterKnife's required-view finder, which fails with the quoted field name if
   * an id is missing, so a layout without any of these eight ids cannot be bound. The result is
   * cast to the field's type, so a view of another class under the same id also fails here.
   */
  public static void inject(ButterKnife.Finder finder, final GiftDetailAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.detailWebView, "field 'detailWebView'");
    target.detailWebView = (WebView) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
    target.reloadLayout = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (ProgressBar) view;
  }

  /**
   * Nulls every field set by inject, which drops the activity's references to its views.
   */
  public static void reset(GiftDetailAty target) {
    target.backBtn = null;
    target.detailWebView = null;
    target.bodyLayout = null;
    target.loadingLayout = null;
    target.loadingImgVi = null;
    target.reloadLayout = null;
    target.headTitleTxt = null;
    target.progressBar = null;
  }
}
