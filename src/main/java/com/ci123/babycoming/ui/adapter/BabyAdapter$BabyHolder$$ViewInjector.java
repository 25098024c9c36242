/*
 * Binds the six views of a BabyHolder row into the holder's fields and clears them again;
 * ButterKnife.inject on a BabyHolder resolves to this class.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

// Injector for com.ci123.babycoming.ui.adapter.BabyAdapter$BabyHolder
public class BabyAdapter$BabyHolder$$ViewInjector {
  /**
   * Looks up each id in source through the Finder and casts the result to the field's type.
   * findRequiredView fails with the quoted field description if the layout lacks the id.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.adapter.BabyAdapter.BabyHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.babyNameTxt, "field 'babyNameTxt'");
    target.babyNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.babyAgeTxt, "field 'babyAgeTxt'");
    target.babyAgeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.babyRecordTxt, "field 'babyRecordTxt'");
    target.babyRecordTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.babySexImgVi, "field 'babySexImgVi'");
    target.babySexImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.borderImgVi, "field 'borderImgVi'");
    target.borderImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.babyAvatarImgVi, "field 'babyAvatarImgVi'");
    target.babyAvatarImgVi = (ImageView) view;
  }

  /**
   * Nulls every bound field so the holder no longer references the row's views.
   */
  public static void reset(com.ci123.babycoming.ui.adapter.BabyAdapter.BabyHolder target) {
    target.babyNameTxt = null;
    target.babyAgeTxt = null;
    target.babyRecordTxt = null;
    target.babySexImgVi = null;
    target.borderImgVi = null;
    target.babyAvatarImgVi = null;
  }
}
