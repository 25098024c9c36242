/*
 * Copies the eight views of the invitation screen into the fields of SendInvitationAty and clears
 * them again. inject looks up each id in source through the finder and casts the view to the
 * field's widget type. reset sets the same eight fields back to null.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class SendInvitationAty$$ViewInjector {
  /**
   * Every lookup is required, so a layout without one of these ids makes the finder fail, and the
   * quoted text names the field in that failure. A cast fails if an id belongs to a different
   * widget type.
   */
  public static void inject(ButterKnife.Finder finder, final SendInvitationAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.inviteImgVi, "field 'inviteImgVi'");
    target.inviteImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.inviteTxt, "field 'inviteTxt'");
    target.inviteTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.invitePBar, "field 'invitePBar'");
    target.invitePBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.smsBtn, "field 'smsBtn'");
    target.smsBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.wechatBtn, "field 'wechatBtn'");
    target.wechatBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.qqBtn, "field 'qqBtn'");
    target.qqBtn = (Button) view;
  }

  public static void reset(SendInvitationAty target) {
    target.backBtn = null;
    target.bodyLayout = null;
    target.inviteImgVi = null;
    target.inviteTxt = null;
    target.invitePBar = null;
    target.smsBtn = null;
    target.wechatBtn = null;
    target.qqBtn = null;
  }
}
