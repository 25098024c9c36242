/*
 * Binds the five MineFragment view fields to views found by id in a source object, and clears them
 * again. inject looks up each id in turn with the finder's required-view lookup and casts the view
 * to the field's type. reset sets the same five fields to null so the fragment no longer holds the
 * views.
 */
package com.ci123.babycoming.ui.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;
import com.ci123.babycoming.util.tool.refresh.PullToRefreshWebView;

public class MineFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MineFragment target, Object source) {
    View view;
    // The quoted text names the field for the finder's report if the id is absent; a view of
    // another class fails on the cast that follows with a ClassCastException.
    view = finder.findRequiredView(source, R.id.pullToRefreshWebView, "field 'pullToRefreshWebView'");
    target.pullToRefreshWebView = (PullToRefreshWebView) view;
    view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
    target.reloadLayout = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (FrameLayout) view;
  }

  public static void reset(MineFragment target) {
    target.pullToRefreshWebView = null;
    target.reloadLayout = null;
    target.loadingImgVi = null;
    target.loadingLayout = null;
    target.bodyLayout = null;
  }
}
