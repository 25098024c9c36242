/*
 * Binds the single image view of ShowBigPicAty: inject finds the required bigPicImgVi in source
 * and casts it to ImageView, and reset clears that field.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class ShowBigPicAty$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShowBigPicAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.bigPicImgVi, "field 'bigPicImgVi'");
    target.bigPicImgVi = (ImageView) view;
  }

  public static void reset(ShowBigPicAty target) {
    target.bigPicImgVi = null;
  }
}
