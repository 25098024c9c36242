/*
 * Binds the single photo view of an item into ActPhotoAdapter.Holder by id, failing with the field
 * name when the layout lacks it; reset clears the field again.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

// Injector for com.ci123.babycoming.ui.adapter.ActPhotoAdapter$Holder
public class ActPhotoAdapter$Holder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.adapter.ActPhotoAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.photoImgVi, "field 'photoImgVi'");
    target.photoImgVi = (ImageView) view;
  }

  public static void reset(com.ci123.babycoming.ui.adapter.ActPhotoAdapter.Holder target) {
    target.photoImgVi = null;
  }
}
