/*
 * Binds the four views of an UploadAdapter row to its Holder fields by resource id, and clears
 * them again. inject casts three of them to ImageView, HoloCircularProgressBar and TextView and
 * keeps mcVi as a plain View. reset sets all four fields to null.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;
import com.pascalwelsch.holocircularprogressbar.HoloCircularProgressBar;

public class UploadAdapter$Holder$$ViewInjector {
  /**
   * Each lookup fails with the quoted field name if the id is missing from the source layout.
   */
  public static void inject(ButterKnife.Finder finder, final UploadAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridImgVi, "field 'gridImgVi'");
    target.gridImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    target.progressBar = (HoloCircularProgressBar) view;
    view = finder.findRequiredView(source, R.id.progTxt, "field 'progTxt'");
    target.progTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.mcVi, "field 'mcVi'");
    target.mcVi = view;
  }

  public static void reset(UploadAdapter.Holder target) {
    target.gridImgVi = null;
    target.progressBar = null;
    target.progTxt = null;
    target.mcVi = null;
  }
}
