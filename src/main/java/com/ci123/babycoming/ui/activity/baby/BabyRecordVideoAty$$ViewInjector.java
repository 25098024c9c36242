/*
 * Binds the growth-record video screen's sixteen view fields to the views with matching resource
 * ids, and clears them again. ButterKnife finds this class by its name when the activity calls
 * ButterKnife.inject, and inject casts each view to the field's declared type. reset nulls the
 * same sixteen fields. The string given with each lookup names the field in the error
 * findRequiredView raises when the id is absent from the layout.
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
import com.ci123.babycoming.widget.custom.ToggleButton;
import com.ci123.babycoming.widget.view.ProgressWheel;

public class BabyRecordVideoAty$$ViewInjector {
  /**
   * Each lookup is required, so a layout missing any of these ids fails here rather than leaving a
   * null field. A view whose class differs from the field type fails the cast with a
   * ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.baby.BabyRecordVideoAty target, Object source) {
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
    view = finder.findRequiredView(source, R.id.uploadLayout, "field 'uploadLayout'");
    target.uploadLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.uploadingProgress, "field 'uploadingProgress'");
    target.uploadingProgress = (ProgressWheel) view;
    view = finder.findRequiredView(source, R.id.uploadTxt, "field 'uploadTxt'");
    target.uploadTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.previewImgVi, "field 'previewImgVi'");
    target.previewImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.descTxt, "field 'descTxt'");
    target.descTxt = (EditText) view;
    view = finder.findRequiredView(source, R.id.finishBar, "field 'finishBar'");
    target.finishBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.timeLayout, "field 'timeLayout'");
    target.timeLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.timeTxt, "field 'timeTxt'");
    target.timeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.privacyBtn, "field 'privacyBtn'");
    target.privacyBtn = (ToggleButton) view;
    view = finder.findRequiredView(source, R.id.privacyTxt, "field 'privacyTxt'");
    target.privacyTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.tagLayout, "field 'tagLayout'");
    target.tagLayout = (RelativeLayout) view;
  }

  /**
   * Drops every view reference that inject set, so the activity no longer holds its views.
   */
  public static void reset(com.ci123.babycoming.ui.activity.baby.BabyRecordVideoAty target) {
    target.closeBtn = null;
    target.confirmBtn = null;
    target.headTitleTxt = null;
    target.bodyLayout = null;
    target.babyDoWhatTxt = null;
    target.uploadLayout = null;
    target.uploadingProgress = null;
    target.uploadTxt = null;
    target.previewImgVi = null;
    target.descTxt = null;
    target.finishBar = null;
    target.timeLayout = null;
    target.timeTxt = null;
    target.privacyBtn = null;
    target.privacyTxt = null;
    target.tagLayout = null;
  }
}
