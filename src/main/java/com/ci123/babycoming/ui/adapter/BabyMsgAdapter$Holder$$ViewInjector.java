/*
 * Binds the seven views of a BabyMsgAdapter message row into the holder's fields, and reset nulls
 * them again; ButterKnife.inject on a Holder resolves to this class.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

// Injector for com.ci123.babycoming.ui.adapter.BabyMsgAdapter$Holder
public class BabyMsgAdapter$Holder$$ViewInjector {
  /**
   * Looks up each id in source through the Finder and casts it to the field's type.
   * findRequiredView fails with the quoted field description if the layout lacks any of the seven
   * ids.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.adapter.BabyMsgAdapter.Holder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.avatarImgVi, "field 'avatarImgVi'");
    target.avatarImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nickNameTxt, "field 'nickNameTxt'");
    target.nickNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.descTxt, "field 'descTxt'");
    target.descTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.timeTxt, "field 'timeTxt'");
    target.timeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.contentTxt, "field 'contentTxt'");
    target.contentTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.thumbImgVi, "field 'thumbImgVi'");
    target.thumbImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.zanImgVi, "field 'zanImgVi'");
    target.zanImgVi = (ImageView) view;
  }

  /**
   * Clears every bound field so the holder keeps no references to the row's views.
   */
  public static void reset(com.ci123.babycoming.ui.adapter.BabyMsgAdapter.Holder target) {
    target.avatarImgVi = null;
    target.nickNameTxt = null;
    target.descTxt = null;
    target.timeTxt = null;
    target.contentTxt = null;
    target.thumbImgVi = null;
    target.zanImgVi = null;
  }
}
