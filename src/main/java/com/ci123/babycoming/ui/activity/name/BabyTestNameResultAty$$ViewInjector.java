/*
 * Binds the result screen's views to the fields of BabyTestNameResultAty and clears them again.
 * ButterKnife.inject(activity) finds this class by name and calls inject, which looks up every
 * view by resource id in the given source and stores it, cast to the field's declared type. reset
 * later sets the same fields back to null. The two methods cover the same field set, so a view
 * added to one needs a matching line in the other. inject has to run after the layout is set, or
 * every lookup fails.
 */
package com.ci123.babycoming.ui.activity.name;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class BabyTestNameResultAty$$ViewInjector
{
  /**
   * Runs once per binding. Each findRequiredView call searches source for the id, and the quoted
   * text names the field in the error raised when the id is absent. A view whose real class
   * differs from the cast type fails here with a ClassCastException, so the layout and the field
   * types must agree. The order of the lines has no effect, because each lookup stands alone.
   */
  public static void inject(ButterKnife.Finder finder, BabyTestNameResultAty target, Object source)
  {
    // Header bar views come first: the back button, the title, and the text that opens the
    // alternatives list.
    target.backBtn = ((Button)finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'"));
    target.headTitleTxt = ((TextView)finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'"));
    target.alternativeTxt = ((TextView)finder.findRequiredView(source, R.id.alternativeTxt, "field 'alternativeTxt'"));
    target.nameTxt = ((TextView)finder.findRequiredView(source, R.id.nameTxt, "field 'nameTxt'"));
    target.scoreTxt = ((TextView)finder.findRequiredView(source, R.id.scoreTxt, "field 'scoreTxt'"));
    // The ScrollView wraps the result content. The three add-to-alternatives views and
    // addedToAlternativeTxt that follow are swapped between visible and gone by the activity to
    // show whether the name is already saved.
    target.scrollVi = ((ScrollView)finder.findRequiredView(source, R.id.scrollVi, "field 'scrollVi'"));
    target.addToAlternativeLayout = ((RelativeLayout)finder.findRequiredView(source, R.id.addToAlternativeLayout, "field 'addToAlternativeLayout'"));
    target.addToAlternativeImgVi = ((ImageView)finder.findRequiredView(source, R.id.addToAlternativeImgVi, "field 'addToAlternativeImgVi'"));
    target.addToAlternativeTxt = ((TextView)finder.findRequiredView(source, R.id.addToAlternativeTxt, "field 'addToAlternativeTxt'"));
    target.addedToAlternativeTxt = ((TextView)finder.findRequiredView(source, R.id.addedToAlternativeTxt, "field 'addedToAlternativeTxt'"));
    // These texts hold the summary block: the joined characters, pinyin, traditional forms, their
    // stroke counts, fiveTxt and mioTxt. The activity fills each of them from resultData.head.
    target.bigNameTxt = ((TextView)finder.findRequiredView(source, R.id.bigNameTxt, "field 'bigNameTxt'"));
    target.pinyinTxt = ((TextView)finder.findRequiredView(source, R.id.pinyinTxt, "field 'pinyinTxt'"));
    target.traditionalTxt = ((TextView)finder.findRequiredView(source, R.id.traditionalTxt, "field 'traditionalTxt'"));
    target.traditionalCountTxt = ((TextView)finder.findRequiredView(source, R.id.traditionalCountTxt, "field 'traditionalCountTxt'"));
    target.fiveTxt = ((TextView)finder.findRequiredView(source, R.id.fiveTxt, "field 'fiveTxt'"));
    target.mioTxt = ((TextView)finder.findRequiredView(source, R.id.mioTxt, "field 'mioTxt'"));
    // There are five score texts, one per scores field, filled directly from the scores object
    // with no formatting.
    target.skyScoreTxt = ((TextView)finder.findRequiredView(source, R.id.skyScoreTxt, "field 'skyScoreTxt'"));
    target.peopleScoreTxt = ((TextView)finder.findRequiredView(source, R.id.peopleScoreTxt, "field 'peopleScoreTxt'"));
    target.floorScoreTxt = ((TextView)finder.findRequiredView(source, R.id.floorScoreTxt, "field 'floorScoreTxt'"));
    target.outScoreTxt = ((TextView)finder.findRequiredView(source, R.id.outScoreTxt, "field 'outScoreTxt'"));
    target.allScoreTxt = ((TextView)finder.findRequiredView(source, R.id.allScoreTxt, "field 'allScoreTxt'"));
    // The sky section starts here. The detail sections all follow one six-view pattern: a
    // clickable title layout, a title text, a link text, an arrow, the LinearLayout that receives
    // inflated reason rows, and a divider line.
    target.skyDetailTitleLayout = ((RelativeLayout)finder.findRequiredView(source, R.id.skyDetailTitleLayout, "field 'skyDetailTitleLayout'"));
    target.skyDetailTxt = ((TextView)finder.findRequiredView(source, R.id.skyDetailTxt, "field 'skyDetailTxt'"));
    target.skyDetailAnalyseTxt = ((TextView)finder.findRequiredView(source, R.id.skyDetailAnalyseTxt, "field 'skyDetailAnalyseTxt'"));
    target.skyDetailArrowImgVi = ((ImageView)finder.findRequiredView(source, R.id.skyDetailArrowImgVi, "field 'skyDetailArrowImgVi'"));
    target.skyDetailLayout = ((LinearLayout)finder.findRequiredView(source, R.id.skyDetailLayout, "field 'skyDetailLayout'"));
    // No cast is needed on this line because skyDetailLineVi is declared as a plain View. The
    // other five divider lines are handled the same way.
    target.skyDetailLineVi = finder.findRequiredView(source, R.id.skyDetailLineVi, "field 'skyDetailLineVi'");
    // This is the floor section, with the same six-view pattern as the sky section.
    target.floorDetailTitleLayout = ((RelativeLayout)finder.findRequiredView(source, R.id.floorDetailTitleLayout, "field 'floorDetailTitleLayout'"));
    target.floorDetailTxt = ((TextView)finder.findRequiredView(source, R.id.floorDetailTxt, "field 'floorDetailTxt'"));
    target.floorDetailAnalyseTxt = ((TextView)finder.findRequiredView(source, R.id.floorDetailAnalyseTxt, "field 'floorDetailAnalyseTxt'"));
    target.floorDetailArrowImgVi = ((ImageView)finder.findRequiredView(source, R.id.floorDetailArrowImgVi, "field 'floorDetailArrowImgVi'"));
    target.floorDetailLayout = ((LinearLayout)finder.findRequiredView(source, R.id.floorDetailLayout, "field 'floorDetailLayout'"));
    target.floorDetailLineVi = finder.findRequiredView(source, R.id.floorDetailLineVi, "field 'floorDetailLineVi'");
    // This is the people section, with the same six-view pattern.
    target.peopleDetailTitleLayout = ((RelativeLayout)finder.findRequiredView(source, R.id.peopleDetailTitleLayout, "field 'peopleDetailTitleLayout'"));
    target.peopleDetailTxt = ((TextView)finder.findRequiredView(source, R.id.peopleDetailTxt, "field 'peopleDetailTxt'"));
    target.peopleDetailAnalyseTxt = ((TextView)finder.findRequiredView(source, R.id.peopleDetailAnalyseTxt, "field 'peopleDetailAnalyseTxt'"));
    target.peopleDetailArrowImgVi = ((ImageView)finder.findRequiredView(source, R.id.peopleDetailArrowImgVi, "field 'peopleDetailArrowImgVi'"));
    target.peopleDetailLayout = ((LinearLayout)finder.findRequiredView(source, R.id.peopleDetailLayout, "field 'peopleDetailLayout'"));
    target.peopleDetailLineVi = finder.findRequiredView(source, R.id.peopleDetailLineVi, "field 'peopleDetailLineVi'");
    // This is the out section, with the same six-view pattern.
    target.outDetailTitleLayout = ((RelativeLayout)finder.findRequiredView(source, R.id.outDetailTitleLayout, "field 'outDetailTitleLayout'"));
    target.outDetailTxt = ((TextView)finder.findRequiredView(source, R.id.outDetailTxt, "field 'outDetailTxt'"));
    target.outDetailAnalyseTxt = ((TextView)finder.findRequiredView(source, R.id.outDetailAnalyseTxt, "field 'outDetailAnalyseTxt'"));
    target.outDetailArrowImgVi = ((ImageView)finder.findRequiredView(source, R.id.outDetailArrowImgVi, "field 'outDetailArrowImgVi'"));
    target.outDetailLayout = ((LinearLayout)finder.findRequiredView(source, R.id.outDetailLayout, "field 'outDetailLayout'"));
    target.outDetailLineVi = finder.findRequiredView(source, R.id.outDetailLineVi, "field 'outDetailLineVi'");
    // This is the fate section. The activity fills it from detail index 0, which places it first
    // in the data even though it is bound here after four other sections.
    target.fateDetailTitleLayout = ((RelativeLayout)finder.findRequiredView(source, R.id.fateDetailTitleLayout, "field 'fateDetailTitleLayout'"));
    target.fateDetailTxt = ((TextView)finder.findRequiredView(source, R.id.fateDetailTxt, "field 'fateDetailTxt'"));
    target.fateDetailAnalyseTxt = ((TextView)finder.findRequiredView(source, R.id.fateDetailAnalyseTxt, "field 'fateDetailAnalyseTxt'"));
    target.fateDetailArrowImgVi = ((ImageView)finder.findRequiredView(source, R.id.fateDetailArrowImgVi, "field 'fateDetailArrowImgVi'"));
    target.fateDetailLayout = ((LinearLayout)finder.findRequiredView(source, R.id.fateDetailLayout, "field 'fateDetailLayout'"));
    target.fateDetailLineVi = finder.findRequiredView(source, R.id.fateDetailLineVi, "field 'fateDetailLineVi'");
    // This is the all section, filled from detail index 5.
    target.allDetailTitleLayout = ((RelativeLayout)finder.findRequiredView(source, R.id.allDetailTitleLayout, "field 'allDetailTitleLayout'"));
    target.allDetailTxt = ((TextView)finder.findRequiredView(source, R.id.allDetailTxt, "field 'allDetailTxt'"));
    target.allDetailAnalyseTxt = ((TextView)finder.findRequiredView(source, R.id.allDetailAnalyseTxt, "field 'allDetailAnalyseTxt'"));
    target.allDetailArrowImgVi = ((ImageView)finder.findRequiredView(source, R.id.allDetailArrowImgVi, "field 'allDetailArrowImgVi'"));
    target.allDetailLayout = ((LinearLayout)finder.findRequiredView(source, R.id.allDetailLayout, "field 'allDetailLayout'"));
    target.allDetailLineVi = finder.findRequiredView(source, R.id.allDetailLineVi, "field 'allDetailLineVi'");
    // rateLayout and rateTxt are shown only when the activity's hide flag is true. shareLayout
    // gets a click listener only when the result carries share data.
    target.rateLayout = ((RelativeLayout)finder.findRequiredView(source, R.id.rateLayout, "field 'rateLayout'"));
    target.rateTxt = ((TextView)finder.findRequiredView(source, R.id.rateTxt, "field 'rateTxt'"));
    target.shareLayout = ((RelativeLayout)finder.findRequiredView(source, R.id.shareLayout, "field 'shareLayout'"));
  }
  
  /**
   * Drops every view reference held by the target so the views can be released. Any use of these
   * fields after this call meets null, so the target must not touch them afterwards.
   */
  public static void reset(BabyTestNameResultAty target)
  {
    target.backBtn = null;
    target.headTitleTxt = null;
    target.alternativeTxt = null;
    target.nameTxt = null;
    target.scoreTxt = null;
    target.scrollVi = null;
    target.addToAlternativeLayout = null;
    target.addToAlternativeImgVi = null;
    target.addToAlternativeTxt = null;
    target.addedToAlternativeTxt = null;
    target.bigNameTxt = null;
    target.pinyinTxt = null;
    target.traditionalTxt = null;
    target.traditionalCountTxt = null;
    target.fiveTxt = null;
    target.mioTxt = null;
    target.skyScoreTxt = null;
    target.peopleScoreTxt = null;
    target.floorScoreTxt = null;
    target.outScoreTxt = null;
    target.allScoreTxt = null;
    target.skyDetailTitleLayout = null;
    target.skyDetailTxt = null;
    target.skyDetailAnalyseTxt = null;
    target.skyDetailArrowImgVi = null;
    target.skyDetailLayout = null;
    target.skyDetailLineVi = null;
    target.floorDetailTitleLayout = null;
    target.floorDetailTxt = null;
    target.floorDetailAnalyseTxt = null;
    target.floorDetailArrowImgVi = null;
    target.floorDetailLayout = null;
    target.floorDetailLineVi = null;
    target.peopleDetailTitleLayout = null;
    target.peopleDetailTxt = null;
    target.peopleDetailAnalyseTxt = null;
    target.peopleDetailArrowImgVi = null;
    target.peopleDetailLayout = null;
    target.peopleDetailLineVi = null;
    target.outDetailTitleLayout = null;
    target.outDetailTxt = null;
    target.outDetailAnalyseTxt = null;
    target.outDetailArrowImgVi = null;
    target.outDetailLayout = null;
    target.outDetailLineVi = null;
    target.fateDetailTitleLayout = null;
    target.fateDetailTxt = null;
    target.fateDetailAnalyseTxt = null;
    target.fateDetailArrowImgVi = null;
    target.fateDetailLayout = null;
    target.fateDetailLineVi = null;
    target.allDetailTitleLayout = null;
    target.allDetailTxt = null;
    target.allDetailAnalyseTxt = null;
    target.allDetailArrowImgVi = null;
    target.allDetailLayout = null;
    target.allDetailLineVi = null;
    target.rateLayout = null;
    target.rateTxt = null;
    target.shareLayout = null;
  }
}
