/*
 * Binds the seven register-screen views found under source to RegisterFragment's fields in inject,
 * and sets those same fields back to null in reset. RegisterFragment calls ButterKnife.inject,
 * which reaches inject, before it touches any of the fields.
 */
package com.ci123.babycoming.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class RegisterFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.fragment.RegisterFragment target, Object source) {
    View view;
    // findRequiredView throws when the id is missing, with this description naming the field. Each
    // found view is then cast to the type of its field.
    view = finder.findRequiredView(source, R.id.regUserNameTxt, "field 'regUserNameTxt'");
    target.regUserNameTxt = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.regPasswordTxt, "field 'regPasswordTxt'");
    target.regPasswordTxt = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.regMobileTxt, "field 'regMobileTxt'");
    target.regMobileTxt = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.regVcodeTxt, "field 'regVcodeTxt'");
    target.regVcodeTxt = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.getVcodeBtn, "field 'getVcodeBtn'");
    target.getVcodeBtn = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.registerBtn, "field 'registerBtn'");
    target.registerBtn = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.regLoadingLayout, "field 'regLoadingLayout'");
    target.regLoadingLayout = (android.widget.RelativeLayout) view;
  }

  public static void reset(com.ci123.babycoming.ui.fragment.RegisterFragment target) {
    // After reset the fields stay null, so any later use of them needs a fresh inject.
    target.regUserNameTxt = null;
    target.regPasswordTxt = null;
    target.regMobileTxt = null;
    target.regVcodeTxt = null;
    target.getVcodeBtn = null;
    target.registerBtn = null;
    target.regLoadingLayout = null;
  }
}
