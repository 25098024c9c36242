/*
 * Binds the eight views of the login and register screen into LogAndRegAty's fields, and clears
 * them again. inject looks up each view by its id in the given source and casts it to the field's
 * type. reset sets the same fields back to null.
 */
package com.ci123.babycoming.ui.activity.login;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class LogAndRegAty$$ViewInjector {
  /**
   * Each lookup is required, so a layout missing any of these ids fails here rather than leaving a
   * null field. The string names the field in that failure, and a view of the wrong type fails at
   * its cast.
   */
  public static void inject(ButterKnife.Finder finder, final LogAndRegAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bgImgVi, "field 'bgImgVi'");
    target.bgImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.loginLayout, "field 'loginLayout'");
    target.loginLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.registerLayout, "field 'registerLayout'");
    target.registerLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loginTxt, "field 'loginTxt'");
    target.loginTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.registerTxt, "field 'registerTxt'");
    target.registerTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.loginArrowImgVi, "field 'loginArrowImgVi'");
    target.loginArrowImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.registerArrowImgVi, "field 'registerArrowImgVi'");
    target.registerArrowImgVi = (ImageView) view;
  }

  /**
   * Drops every reference that inject set.
   */
  public static void reset(LogAndRegAty target) {
    target.bgImgVi = null;
    target.pager = null;
    target.loginLayout = null;
    target.registerLayout = null;
    target.loginTxt = null;
    target.registerTxt = null;
    target.loginArrowImgVi = null;
    target.registerArrowImgVi = null;
  }
}
