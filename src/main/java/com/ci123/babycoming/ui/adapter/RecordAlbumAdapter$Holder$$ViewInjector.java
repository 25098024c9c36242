/*
 * Binds the six views of a RecordAlbumAdapter.Holder row by id through ButterKnife's Finder,
 * casting each to its field's type, and reset clears them again. Call inject on a row's source
 * view before the holder is used.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class RecordAlbumAdapter$Holder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final RecordAlbumAdapter.Holder target, Object source) {
    View view;
    // findRequiredView fails when the id is not found, and its message names the field so the
    // missing view can be traced.
    view = finder.findRequiredView(source, R.id.uploadedGridImgVi, "field 'uploadedGridImgVi'");
    target.uploadedGridImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.gridImgVi, "field 'gridImgVi'");
    target.gridImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.selectImgVi, "field 'selectImgVi'");
    target.selectImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.dateTxt, "field 'dateTxt'");
    target.dateTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.gridLayout, "field 'gridLayout'");
    target.gridLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.selectAllTxt, "field 'selectAllTxt'");
    target.selectAllTxt = (TextView) view;
  }

  /**
   * Sets every bound field to null; the holder needs inject again before its views are used.
   */
  public static void reset(RecordAlbumAdapter.Holder target) {
    target.uploadedGridImgVi = null;
    target.gridImgVi = null;
    target.selectImgVi = null;
    target.dateTxt = null;
    target.gridLayout = null;
    target.selectAllTxt = null;
  }
}
