/*
 * Binds the three views of SinaLoginAty's layout into its fields by id, so it must run after the
 * content view is set; each lookup is required and fails, naming the field, when the id is absent.
 */
package com.ci123.babycoming.ui.activity.login;

import android.view.View;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class SinaLoginAty$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.login.SinaLoginAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = (android.webkit.WebView) view;
  }

  /**
   * Nulls the same three fields so the target drops its view references.
   */
  public static void reset(com.ci123.babycoming.ui.activity.login.SinaLoginAty target) {
    target.backBtn = null;
    target.headTitleTxt = null;
    target.webView = null;
  }
}
