/*
 * Binds the back button, image pager, position label and delete label of BabyRecordViewAty by id
 * onto its fields, and reset nulls the same four fields again. Each lookup fails when its id is
 * missing, with the field name in the message.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

public class BabyRecordViewAty$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BabyRecordViewAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backLayout, "field 'backLayout'");
    target.backLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.viewer, "field 'viewer'");
    target.viewer = (GalleryViewPager) view;
    // The view id positionTxt fills the field named posTxt.
    view = finder.findRequiredView(source, R.id.positionTxt, "field 'posTxt'");
    target.posTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.deleteTxt, "field 'deleteTxt'");
    target.deleteTxt = (TextView) view;
  }

  public static void reset(BabyRecordViewAty target) {
    target.backLayout = null;
    target.viewer = null;
    target.posTxt = null;
    target.deleteTxt = null;
  }
}
