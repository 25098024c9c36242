/*
 * Binds the views of BabyNameResultAty's layout to that activity's fields, and clears them again.
 * inject looks up each id in source through the Butter Knife Finder and casts the result to the
 * field's declared widget type. reset sets the same fields back to null in the same order. The
 * fields are written directly from this separate class, so they must not be private in the
 * activity. Their names must match its @InjectView declarations.
 */
package com.ci123.babycoming.ui.activity.name;

import android.view.View;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

// Generated code from Butter Knife. Do not modify!
public class BabyNameResultAty$$ViewInjector {
  /**
   * ButterKnife.inject(this) in the activity reaches this method with the activity as both target
   * and source, so setContentView must already have run. Every lookup is required. The first id
   * that is missing from the view tree stops injection with an exception whose message carries the
   * quoted field description, and the fields after it stay unset.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.name.BabyNameResultAty target, Object source) {
    // One scratch variable holds each lookup result until it is cast and stored. It carries
    // nothing from one step to the next.
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    // Each cast must match the widget class used in the layout. A view of another class fails here
    // with a ClassCastException rather than later, when the field is used.
    target.backBtn = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.alternativeTxt, "field 'alternativeTxt'");
    target.alternativeTxt = (android.widget.TextView) view;
    // The scroll container is bound like any other view. Nothing in the activity writes to it
    // after injection.
    view = finder.findRequiredView(source, R.id.scrollVi, "field 'scrollVi'");
    target.scrollVi = (android.widget.ScrollView) view;
    view = finder.findRequiredView(source, R.id.nameTxt, "field 'nameTxt'");
    target.nameTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.scoreTxt, "field 'scoreTxt'");
    target.scoreTxt = (android.widget.TextView) view;
    // Both test buttons are bound. The activity shows one or the other depending on its hide flag
    // and gives both the same click action.
    view = finder.findRequiredView(source, R.id.goTest2Btn, "field 'goTest2Btn'");
    target.goTest2Btn = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.goTestBtn, "field 'goTestBtn'");
    target.goTestBtn = (android.widget.Button) view;
    // These views form the add-to-list row. The layout is the click target, and the image and
    // label are swapped for addedToAlternativeTxt once the name is in the list.
    view = finder.findRequiredView(source, R.id.addToAlternativeLayout, "field 'addToAlternativeLayout'");
    target.addToAlternativeLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.addToAlternativeImgVi, "field 'addToAlternativeImgVi'");
    target.addToAlternativeImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.addToAlternativeTxt, "field 'addToAlternativeTxt'");
    target.addToAlternativeTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.addedToAlternativeTxt, "field 'addedToAlternativeTxt'");
    target.addedToAlternativeTxt = (android.widget.TextView) view;
    // bigNameTxt through traditionalCountTxt receive strings that the activity joins from
    // per-character lists in the result data.
    view = finder.findRequiredView(source, R.id.bigNameTxt, "field 'bigNameTxt'");
    target.bigNameTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.pinyinTxt, "field 'pinyinTxt'");
    target.pinyinTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.traditionalTxt, "field 'traditionalTxt'");
    target.traditionalTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.fiveTxt, "field 'fiveTxt'");
    target.fiveTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.simplifiedCountTxt, "field 'simplifiedCountTxt'");
    target.simplifiedCountTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.traditionalCountTxt, "field 'traditionalCountTxt'");
    target.traditionalCountTxt = (android.widget.TextView) view;
    // Each of these four fields shows one sub-score. Each sits in the title row of the matching
    // detail section below.
    view = finder.findRequiredView(source, R.id.cultureScoreTxt, "field 'cultureScoreTxt'");
    target.cultureScoreTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.constellationScoreTxt, "field 'constellationScoreTxt'");
    target.constellationScoreTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.zodiacScoreTxt, "field 'zodiacScoreTxt'");
    target.zodiacScoreTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.generalScoreTxt, "field 'generalScoreTxt'");
    target.generalScoreTxt = (android.widget.TextView) view;
    // From here the four detail sections repeat one pattern of seven views. They are a title row,
    // title text, state label, two arrow images, a container that receives inflated reason rows,
    // and a divider.
    view = finder.findRequiredView(source, R.id.cultureDetailTitleLayout, "field 'cultureDetailTitleLayout'");
    target.cultureDetailTitleLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.cultureDetailTxt, "field 'cultureDetailTxt'");
    target.cultureDetailTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.cultureDetailAnalyseTxt, "field 'cultureDetailAnalyseTxt'");
    target.cultureDetailAnalyseTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.cultureDetailArrowImgVi, "field 'cultureDetailArrowImgVi'");
    target.cultureDetailArrowImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.cultureDetailArrowDownImgVi, "field 'cultureDetailArrowDownImgVi'");
    target.cultureDetailArrowDownImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.cultureDetailLayout, "field 'cultureDetailLayout'");
    target.cultureDetailLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.cultureDetailLineVi, "field 'cultureDetailLineVi'");
    // Divider views are stored without a cast because the field type is plain View, so a view of
    // any class under this id is accepted.
    target.cultureDetailLineVi = view;
    view = finder.findRequiredView(source, R.id.constellationDetailTitleLayout, "field 'constellationDetailTitleLayout'");
    target.constellationDetailTitleLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.constellationDetailTxt, "field 'constellationDetailTxt'");
    target.constellationDetailTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.constellationDetailAnalyseTxt, "field 'constellationDetailAnalyseTxt'");
    target.constellationDetailAnalyseTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.constellationDetailArrowImgVi, "field 'constellationDetailArrowImgVi'");
    target.constellationDetailArrowImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.constellationDetailArrowDownImgVi, "field 'constellationDetailArrowDownImgVi'");
    target.constellationDetailArrowDownImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.constellationDetailLayout, "field 'constellationDetailLayout'");
    target.constellationDetailLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.constellationDetailLineVi, "field 'constellationDetailLineVi'");
    target.constellationDetailLineVi = view;
    view = finder.findRequiredView(source, R.id.zodiacDetailTitleLayout, "field 'zodiacDetailTitleLayout'");
    target.zodiacDetailTitleLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.zodiacDetailTxt, "field 'zodiacDetailTxt'");
    target.zodiacDetailTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.zodiacDetailAnalyseTxt, "field 'zodiacDetailAnalyseTxt'");
    target.zodiacDetailAnalyseTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.zodiacDetailArrowImgVi, "field 'zodiacDetailArrowImgVi'");
    target.zodiacDetailArrowImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.zodiacDetailArrowDownImgVi, "field 'zodiacDetailArrowDownImgVi'");
    target.zodiacDetailArrowDownImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.zodiacDetailLayout, "field 'zodiacDetailLayout'");
    target.zodiacDetailLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.zodiacDetailLineVi, "field 'zodiacDetailLineVi'");
    target.zodiacDetailLineVi = view;
    view = finder.findRequiredView(source, R.id.generalDetailTitleLayout, "field 'generalDetailTitleLayout'");
    target.generalDetailTitleLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.generalDetailTxt, "field 'generalDetailTxt'");
    target.generalDetailTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.generalDetailAnalyseTxt, "field 'generalDetailAnalyseTxt'");
    target.generalDetailAnalyseTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.generalDetailArrowImgVi, "field 'generalDetailArrowImgVi'");
    target.generalDetailArrowImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.generalDetailArrowDownImgVi, "field 'generalDetailArrowDownImgVi'");
    target.generalDetailArrowDownImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.generalDetailLayout, "field 'generalDetailLayout'");
    target.generalDetailLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.generalDetailLineVi, "field 'generalDetailLineVi'");
    target.generalDetailLineVi = view;
    // shareLayout is bound even when the result carries no share data. In that case the activity
    // leaves it without a click listener.
    view = finder.findRequiredView(source, R.id.shareLayout, "field 'shareLayout'");
    target.shareLayout = (android.widget.RelativeLayout) view;
  }

  /**
   * Clears every field that inject assigns, so the activity no longer holds references to the old
   * view tree. After this runs, any use of these fields throws NullPointerException until inject
   * runs again.
   */
  public static void reset(com.ci123.babycoming.ui.activity.name.BabyNameResultAty target) {
    // Each assignment is independent, so the order only mirrors inject for easy comparison.
    target.backBtn = null;
    target.headTitleTxt = null;
    target.alternativeTxt = null;
    target.scrollVi = null;
    target.nameTxt = null;
    target.scoreTxt = null;
    target.goTest2Btn = null;
    target.goTestBtn = null;
    target.addToAlternativeLayout = null;
    target.addToAlternativeImgVi = null;
    target.addToAlternativeTxt = null;
    target.addedToAlternativeTxt = null;
    target.bigNameTxt = null;
    target.pinyinTxt = null;
    target.traditionalTxt = null;
    target.fiveTxt = null;
    target.simplifiedCountTxt = null;
    target.traditionalCountTxt = null;
    target.cultureScoreTxt = null;
    target.constellationScoreTxt = null;
    target.zodiacScoreTxt = null;
    target.generalScoreTxt = null;
    target.cultureDetailTitleLayout = null;
    target.cultureDetailTxt = null;
    target.cultureDetailAnalyseTxt = null;
    target.cultureDetailArrowImgVi = null;
    target.cultureDetailArrowDownImgVi = null;
    target.cultureDetailLayout = null;
    target.cultureDetailLineVi = null;
    target.constellationDetailTitleLayout = null;
    target.constellationDetailTxt = null;
    target.constellationDetailAnalyseTxt = null;
    target.constellationDetailArrowImgVi = null;
    target.constellationDetailArrowDownImgVi = null;
    target.constellationDetailLayout = null;
    target.constellationDetailLineVi = null;
    target.zodiacDetailTitleLayout = null;
    target.zodiacDetailTxt = null;
    target.zodiacDetailAnalyseTxt = null;
    target.zodiacDetailArrowImgVi = null;
    target.zodiacDetailArrowDownImgVi = null;
    target.zodiacDetailLayout = null;
    target.zodiacDetailLineVi = null;
    target.generalDetailTitleLayout = null;
    target.generalDetailTxt = null;
    target.generalDetailAnalyseTxt = null;
    target.generalDetailArrowImgVi = null;
    target.generalDetailArrowDownImgVi = null;
    target.generalDetailLayout = null;
    target.generalDetailLineVi = null;
    target.shareLayout = null;
  }
}
