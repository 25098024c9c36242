/*
 * Copies the six views of one row of BabyFirstShowAdapter into its Holder by id: the avatar and
 * its round cover, nickname, age, text and photo. Each lookup is required and fails with the field
 * name when the row layout lacks that id, so all six ids must stay in the item layout.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

// Injector for com.ci123.babycoming.ui.adapter.BabyFirstShowAdapter$Holder
public class BabyFirstShowAdapter$Holder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.adapter.BabyFirstShowAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatarImgVi, "field 'avatarImgVi'");
    target.avatarImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.avatarCoverImgVi, "field 'avatarCoverImgVi'");
    target.avatarCoverImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nickNameTxt, "field 'nickNameTxt'");
    target.nickNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.ageTxt, "field 'ageTxt'");
    target.ageTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.descTxt, "field 'descTxt'");
    target.descTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.picImgVi, "field 'picImgVi'");
    target.picImgVi = (ImageView) view;
  }

  /**
   * Nulls the same six fields so the Holder drops its view references.
   */
  public static void reset(com.ci123.babycoming.ui.adapter.BabyFirstShowAdapter.Holder target) {
    target.avatarImgVi = null;
    target.avatarCoverImgVi = null;
    target.nickNameTxt = null;
    target.ageTxt = null;
    target.descTxt = null;
    target.picImgVi = null;
  }
}
