/*
 * Copies views out of an inflated login layout into the matching fields of a LoginFragment, and
 * clears them again. inject looks up each id through the finder, casts the view to the field's
 * declared type and assigns it. reset sets the same set of fields back to null. inject must run
 * before any code reads these fields, and the two methods must always list the same fields.
 */
package com.ci123.babycoming.ui.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;
import com.ci123.babycoming.widget.custom.FlipLayout;

public class LoginFragment$$ViewInjector {
  /**
   * Every lookup uses findRequiredView, so an id missing from the source layout stops the
   * injection with an error naming the quoted field instead of leaving a null field. Each cast
   * assumes the view with that id has the widget type of its field; any other type throws a
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.fragment.LoginFragment target, Object source) {
    // One scratch variable is reused for every lookup; it only holds a view until the next line
    // casts it into its field.
    View view;
    view = finder.findRequiredView(source, R.id.userNameTxt, "field 'userNameTxt'");
    target.userNameTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.passwordTxt, "field 'passwordTxt'");
    target.passwordTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.loginBtn, "field 'loginBtn'");
    target.loginBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.getPasswordTxt, "field 'getPasswordTxt'");
    target.getPasswordTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingTxt, "field 'loadingTxt'");
    target.loadingTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.loginLayout, "field 'loginLayout'");
    target.loginLayout = (FlipLayout) view;
    view = finder.findRequiredView(source, R.id.socialLoginLayout, "field 'socialLoginLayout'");
    target.socialLoginLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.ci123LoginLayout, "field 'ci123LoginLayout'");
    target.ci123LoginLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.qqLoginLayout, "field 'qqLoginLayout'");
    target.qqLoginLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.wechatLoginLayout, "field 'wechatLoginLayout'");
    target.wechatLoginLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.weiboLoginLayout, "field 'weiboLoginLayout'");
    target.weiboLoginLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.userNameIconImgVi, "field 'userNameIconImgVi'");
    target.userNameIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.passwordIconImgVi, "field 'passwordIconImgVi'");
    target.passwordIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.loginUserNameLayout, "field 'loginUserNameLayout'");
    target.loginUserNameLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loginPassWordLayout, "field 'loginPassWordLayout'");
    target.loginPassWordLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.elseLayout, "field 'elseLayout'");
    target.elseLayout = (RelativeLayout) view;
  }

  /**
   * Clears every field that inject assigns, in the same order, so the fragment stops referring to
   * views from a layout it no longer shows. A field added to inject needs a matching line here.
   */
  public static void reset(com.ci123.babycoming.ui.fragment.LoginFragment target) {
    target.userNameTxt = null;
    target.passwordTxt = null;
    target.loginBtn = null;
    target.getPasswordTxt = null;
    target.loadingLayout = null;
    target.loadingTxt = null;
    target.loginLayout = null;
    target.socialLoginLayout = null;
    target.ci123LoginLayout = null;
    target.qqLoginLayout = null;
    target.wechatLoginLayout = null;
    target.weiboLoginLayout = null;
    target.userNameIconImgVi = null;
    target.passwordIconImgVi = null;
    target.loginUserNameLayout = null;
    target.loginPassWordLayout = null;
    target.elseLayout = null;
  }
}
