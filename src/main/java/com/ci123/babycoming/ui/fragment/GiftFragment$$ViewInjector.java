/*
 * Binds GiftFragment's five view fields by id, casting each found view to its field's type, and
 * reset nulls the same five fields. Both methods must list the same fields.
 */
package com.ci123.babycoming.ui.fragment;

import android.view.View;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class GiftFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.fragment.GiftFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.giftWebView, "field 'giftWebView'");
    target.giftWebView = (WebView) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
    // The ViewStub itself is kept; GiftFragment both inflates it and hides it through this same
    // reference.
    target.reloadLayout = (ViewStub) view;
  }

  public static void reset(com.ci123.babycoming.ui.fragment.GiftFragment target) {
    target.giftWebView = null;
    target.bodyLayout = null;
    target.loadingLayout = null;
    target.loadingImgVi = null;
    target.reloadLayout = null;
  }
}
