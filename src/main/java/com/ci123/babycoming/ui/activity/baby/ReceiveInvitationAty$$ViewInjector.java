/*
 * Binds the twelve widget fields of ReceiveInvitationAty to views in its layout, and clears them
 * again. inject is meant to run once the layout is set: each step looks a view up by id through
 * the given Finder and casts it to the field's declared type. reset sets every one of those fields
 * back to null so the views are no longer held.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class ReceiveInvitationAty$$ViewInjector {
  /**
   * findRequiredView fails when the id is absent from source; the quoted text names the field in
   * that failure. Each cast must match the widget type the layout actually uses.
   */
  public static void inject(ButterKnife.Finder finder, final ReceiveInvitationAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.inviteHeadLayout, "field 'inviteHeadLayout'");
    target.inviteHeadLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.codeLayout, "field 'codeLayout'");
    target.codeLayout = (RelativeLayout) view;
    // The id and the field name differ here, so the message names the field, invitationTxt, not
    // the id.
    view = finder.findRequiredView(source, R.id.invitationCodeTxt, "field 'invitationTxt'");
    target.invitationTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.codeIconImgVi, "field 'codeIconImgVi'");
    target.codeIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.welcomeTxt, "field 'welcomeTxt'");
    target.welcomeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.codeOkImgVi, "field 'codeOkImgVi'");
    target.codeOkImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.relationHeadLayout, "field 'relationHeadLayout'");
    target.relationHeadLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.relationLayout, "field 'relationLayout'");
    target.relationLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.relationTxt, "field 'relationTxt'");
    target.relationTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.finishBtn, "field 'finishBtn'");
    target.finishBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.guideImgVi, "field 'guideImgVi'");
    target.guideImgVi = (ImageView) view;
  }

  /**
   * Nulls the same twelve fields that inject fills, in the same order.
   */
  public static void reset(ReceiveInvitationAty target) {
    target.backBtn = null;
    target.inviteHeadLayout = null;
    target.codeLayout = null;
    target.invitationTxt = null;
    target.codeIconImgVi = null;
    target.welcomeTxt = null;
    target.codeOkImgVi = null;
    target.relationHeadLayout = null;
    target.relationLayout = null;
    target.relationTxt = null;
    target.finishBtn = null;
    target.guideImgVi = null;
  }
}
