/*
 * Binds each view field of BabyRecordAty to the view with the matching id, and clears those fields
 * again. inject looks up every id in source through the ButterKnife Finder, casts the result to
 * the field's declared type and assigns it on target. reset sets each field that inject fills back
 * to null. inject has to run after the layout holding these ids is in place, which is why
 * BabyRecordAty calls it right after setContentView.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;
import com.ci123.babycoming.widget.custom.CustomGridView;
import com.ci123.babycoming.widget.custom.ToggleButton;

public class BabyRecordAty$$ViewInjector {
  /**
   * findRequiredView fails with the quoted field description when an id is absent from source, so
   * a layout without one of these ids stops injection at that id. Fields after it are left unset.
   */
  public static void inject(ButterKnife.Finder finder, final BabyRecordAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.closeBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn'");
    target.confirmBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.babyDoWhatTxt, "field 'babyDoWhatTxt'");
    target.babyDoWhatTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.recordPicGriVi, "field 'recordPicGriVi'");
    target.recordPicGriVi = (CustomGridView) view;
    view = finder.findRequiredView(source, R.id.recordPicProBar, "field 'recordPicProBar'");
    target.recordPicProBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.recordContentTxt, "field 'recordContentTxt'");
    target.recordContentTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.finishBar, "field 'finishBar'");
    target.finishBar = (ProgressBar) view;
    // The description string and the field use the name uploadlLayout as it stands, although the
    // id is uploadLayout.
    view = finder.findRequiredView(source, R.id.uploadLayout, "field 'uploadlLayout'");
    target.uploadlLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.timeTxt, "field 'timeTxt'");
    target.timeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.timeLayout, "field 'timeLayout'");
    target.timeLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.privacyBtn, "field 'privacyBtn'");
    target.privacyBtn = (ToggleButton) view;
    view = finder.findRequiredView(source, R.id.privacyTxt, "field 'privacyTxt'");
    target.privacyTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.tagLayout, "field 'tagLayout'");
    target.tagLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.normalRecordLayout, "field 'normalRecordLayout'");
    target.normalRecordLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.showRecordLayout, "field 'showRecordLayout'");
    target.showRecordLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.syncImgVi, "field 'syncImgVi'");
    target.syncImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.syncTxt, "field 'syncTxt'");
    target.syncTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.leftInputTxt, "field 'leftInputTxt'");
    target.leftInputTxt = (TextView) view;
    // lineVi is declared as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.lineVi, "field 'lineVi'");
    target.lineVi = view;
  }

  /**
   * After reset the activity's view fields are null, so any listener or handler that still touches
   * them would fail.
   */
  public static void reset(BabyRecordAty target) {
    target.closeBtn = null;
    target.confirmBtn = null;
    target.headTitleTxt = null;
    target.bodyLayout = null;
    target.babyDoWhatTxt = null;
    target.recordPicGriVi = null;
    target.recordPicProBar = null;
    target.recordContentTxt = null;
    target.finishBar = null;
    target.uploadlLayout = null;
    target.timeTxt = null;
    target.timeLayout = null;
    target.privacyBtn = null;
    target.privacyTxt = null;
    target.tagLayout = null;
    target.normalRecordLayout = null;
    target.showRecordLayout = null;
    target.syncImgVi = null;
    target.syncTxt = null;
    target.leftInputTxt = null;
    target.lineVi = null;
  }
}
