/*
 * Binds each field of a BabyNameAlternativeAdapter.Holder to the view with the matching id inside
 * a row view, and clears those fields again. ButterKnife.inject in the Holder constructor reaches
 * inject through the finder, which looks the views up in source. reset does the reverse and sets
 * every field back to null.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class BabyNameAlternativeAdapter$Holder$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, BabyNameAlternativeAdapter.Holder target, Object source)
  {
    View view;
    // findRequiredView fails instead of returning null when the row layout lacks the id, and the
    // string names the field in that failure. Each cast assumes the layout declares that view type
    // for the id.
    view = finder.findRequiredView(source, R.id.nameTxt, "field 'nameTxt'");
    target.nameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.star1ImgVi, "field 'star1ImgVi'");
    target.star1ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.star2ImgVi, "field 'star2ImgVi'");
    target.star2ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.star3ImgVi, "field 'star3ImgVi'");
    target.star3ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.star4ImgVi, "field 'star4ImgVi'");
    target.star4ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.star5ImgVi, "field 'star5ImgVi'");
    target.star5ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.rateTxt, "field 'rateTxt'");
    target.rateTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.doTestBtn, "field 'doTestBtn'");
    target.doTestBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.doRateBtn, "field 'doRateBtn'");
    target.doRateBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.trashImgVi, "field 'trashImgVi'");
    target.trashImgVi = (ImageView) view;
  }

  public static void reset(BabyNameAlternativeAdapter.Holder target)
  {
    target.nameTxt = null;
    target.star1ImgVi = null;
    target.star2ImgVi = null;
    target.star3ImgVi = null;
    target.star4ImgVi = null;
    target.star5ImgVi = null;
    target.rateTxt = null;
    target.doTestBtn = null;
    target.doRateBtn = null;
    target.trashImgVi = null;
  }
}
