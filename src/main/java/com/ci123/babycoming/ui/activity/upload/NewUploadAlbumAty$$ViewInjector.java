/*
 * Fills the four bound views of NewUploadAlbumAty (two buttons, the upload grid and the count
 * label), finding each by resource id in source and casting it to its widget type; reset sets all
 * four back to null.
 */
package com.ci123.babycoming.ui.activity.upload;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class NewUploadAlbumAty$$ViewInjector {
  /**
   * The description string given with each id is passed to findRequiredView for the finder to use
   * when that id is absent from source.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.upload.NewUploadAlbumAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.deleteBtn, "field 'deleteBtn'");
    target.deleteBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.uploadGriVi, "field 'uploadGriVi'");
    target.uploadGriVi = (GridView) view;
    view = finder.findRequiredView(source, R.id.uploadedCountTxt, "field 'uploadedCountTxt'");
    target.uploadedCountTxt = (TextView) view;
  }

  /**
   * Only these fields are cleared; listeners and adapters already attached to the views are left
   * in place.
   */
  public static void reset(com.ci123.babycoming.ui.activity.upload.NewUploadAlbumAty target) {
    target.backBtn = null;
    target.deleteBtn = null;
    target.uploadGriVi = null;
    target.uploadedCountTxt = null;
  }
}
