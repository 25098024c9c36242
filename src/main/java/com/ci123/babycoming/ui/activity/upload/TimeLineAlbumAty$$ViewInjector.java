/*
 * Copies six views out of a source into the matching fields of a TimeLineAlbumAty, and clears them
 * again. inject looks up each id through the finder and casts the view to the field's widget type.
 * reset sets the same six fields back to null so the activity no longer holds those views.
 */
package com.ci123.babycoming.ui.activity.upload;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class TimeLineAlbumAty$$ViewInjector {
  /**
   * Every lookup is required, and the description string names the field the finder reports
   * against. Each cast assumes the layout declares that id with the matching widget type.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.upload.TimeLineAlbumAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.photoGriVi, "field 'photoGriVi'");
    target.photoGriVi = (GridView) view;
    view = finder.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn'");
    target.confirmBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.selectAllTxt, "field 'selectAllTxt'");
    target.selectAllTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.albumTxt, "field 'albumTxt'");
    target.albumTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (TextView) view;
  }

  public static void reset(com.ci123.babycoming.ui.activity.upload.TimeLineAlbumAty target) {
    target.backBtn = null;
    target.photoGriVi = null;
    target.confirmBtn = null;
    target.selectAllTxt = null;
    target.albumTxt = null;
    target.headTitleTxt = null;
  }
}
