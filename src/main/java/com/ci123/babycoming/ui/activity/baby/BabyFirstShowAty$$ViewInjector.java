/*
 * Connects each view field of BabyFirstShowAty to a view in the layout already set on the
 * activity, and later clears those links. ButterKnife.inject(this), called in the activity's
 * onCreate after setContentView, reaches inject here. inject finds each id through the Finder and
 * casts the view to the field's declared type. reset sets the same 46 fields back to null, in the
 * same order. The two methods share no state beyond the target's fields, so reset only makes sense
 * after an inject on the same target.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;
import com.ci123.babycoming.widget.custom.CustomListView;

/**
 * Holds only static methods. The target's view fields have no access modifier, so this class must
 * stay in the activity's package to assign them.
 */
public class BabyFirstShowAty$$ViewInjector {
  /**
   * finder decides how a view is looked up in source, which here is the activity. Each
   * findRequiredView throws when its id is absent, and the exception text quotes the description
   * string, such as "field 'backLayout'". A layout without any of these ids therefore stops
   * injection at that field. Fields assigned before that point keep their views, and later ones
   * stay null.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.baby.BabyFirstShowAty target, Object source) {
    // One local is reused for every lookup. It holds the untyped view until the cast that follows.
    View view;
    view = finder.findRequiredView(source, R.id.backLayout, "field 'backLayout'");
    // The cast must match the class used in the layout for this id. A different class fails here
    // with a ClassCastException, not at the first use of the field.
    target.backLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.guideLayout, "field 'guideLayout'");
    target.guideLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.contentLayout, "field 'contentLayout'");
    target.contentLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.firstShowListVi, "field 'firstShowListVi'");
    // The layout must use CustomListView for this id, not a plain ListView, or this cast fails.
    target.firstShowListVi = (CustomListView) view;
    view = finder.findRequiredView(source, R.id.scrollVi, "field 'scrollVi'");
    target.scrollVi = (ScrollView) view;
    // The ids numbered 1 to 5 come in matching sets: avatar layout, name, age, avatar image, dot,
    // line and baby layout. The activity treats each number as one slot of its timeline.
    view = finder.findRequiredView(source, R.id.avatar1Layout, "field 'avatar1Layout'");
    target.avatar1Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.avatar2Layout, "field 'avatar2Layout'");
    target.avatar2Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.avatar3Layout, "field 'avatar3Layout'");
    target.avatar3Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.avatar4Layout, "field 'avatar4Layout'");
    target.avatar4Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.avatar5Layout, "field 'avatar5Layout'");
    target.avatar5Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.name1Txt, "field 'name1Txt'");
    target.name1Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.name2Txt, "field 'name2Txt'");
    target.name2Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.name3Txt, "field 'name3Txt'");
    target.name3Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.name4Txt, "field 'name4Txt'");
    target.name4Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.name5Txt, "field 'name5Txt'");
    target.name5Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.age1Txt, "field 'age1Txt'");
    target.age1Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.age2Txt, "field 'age2Txt'");
    target.age2Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.age3Txt, "field 'age3Txt'");
    target.age3Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.age4Txt, "field 'age4Txt'");
    target.age4Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.age5Txt, "field 'age5Txt'");
    target.age5Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.avatar1ImgVi, "field 'avatar1ImgVi'");
    target.avatar1ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.avatar2ImgVi, "field 'avatar2ImgVi'");
    target.avatar2ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.avatar3ImgVi, "field 'avatar3ImgVi'");
    target.avatar3ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.avatar4ImgVi, "field 'avatar4ImgVi'");
    target.avatar4ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.avatar5ImgVi, "field 'avatar5ImgVi'");
    target.avatar5ImgVi = (ImageView) view;
    // The curve image is resized by the activity from the screen width, so it must exist even
    // though nothing else here depends on it.
    view = finder.findRequiredView(source, R.id.curveImgVi, "field 'curveImgVi'");
    target.curveImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.dot1Txt, "field 'dot1Txt'");
    target.dot1Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.dot2Txt, "field 'dot2Txt'");
    target.dot2Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.dot3Txt, "field 'dot3Txt'");
    target.dot3Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.dot4Txt, "field 'dot4Txt'");
    target.dot4Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.dot5Txt, "field 'dot5Txt'");
    target.dot5Txt = (TextView) view;
    view = finder.findRequiredView(source, R.id.line1Layout, "field 'line1Layout'");
    target.line1Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.line2Layout, "field 'line2Layout'");
    target.line2Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.line3Layout, "field 'line3Layout'");
    target.line3Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.line4Layout, "field 'line4Layout'");
    target.line4Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.line5Layout, "field 'line5Layout'");
    target.line5Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.baby1Layout, "field 'baby1Layout'");
    target.baby1Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.baby2Layout, "field 'baby2Layout'");
    target.baby2Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.baby3Layout, "field 'baby3Layout'");
    target.baby3Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.baby4Layout, "field 'baby4Layout'");
    target.baby4Layout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.baby5Layout, "field 'baby5Layout'");
    target.baby5Layout = (RelativeLayout) view;
    // The two join text views are filled only once the activity's server reply arrives. They are
    // still required here, so the layout has to contain them from the start.
    view = finder.findRequiredView(source, R.id.joinNumTxt, "field 'joinNumTxt'");
    target.joinNumTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.joinTxt, "field 'joinTxt'");
    target.joinTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.contentHeadLayout, "field 'contentHeadLayout'");
    target.contentHeadLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.contentHeadImgVi, "field 'contentHeadImgVi'");
    target.contentHeadImgVi = (ImageView) view;
  }

  /**
   * Drops the activity's references to its views so the old view tree is no longer held through
   * these fields. ButterKnife.reset(target) reaches this method. After it runs, any use of these
   * fields throws NullPointerException until inject runs again.
   */
  public static void reset(com.ci123.babycoming.ui.activity.baby.BabyFirstShowAty target) {
    // The fields are nulled in the same order inject assigned them, so a field added to inject
    // needs a matching line here.
    target.backLayout = null;
    target.guideLayout = null;
    target.bodyLayout = null;
    target.contentLayout = null;
    target.firstShowListVi = null;
    target.scrollVi = null;
    target.avatar1Layout = null;
    target.avatar2Layout = null;
    target.avatar3Layout = null;
    target.avatar4Layout = null;
    target.avatar5Layout = null;
    target.name1Txt = null;
    target.name2Txt = null;
    target.name3Txt = null;
    target.name4Txt = null;
    target.name5Txt = null;
    target.age1Txt = null;
    target.age2Txt = null;
    target.age3Txt = null;
    target.age4Txt = null;
    target.age5Txt = null;
    target.avatar1ImgVi = null;
    target.avatar2ImgVi = null;
    target.avatar3ImgVi = null;
    target.avatar4ImgVi = null;
    target.avatar5ImgVi = null;
    target.curveImgVi = null;
    target.dot1Txt = null;
    target.dot2Txt = null;
    target.dot3Txt = null;
    target.dot4Txt = null;
    target.dot5Txt = null;
    target.line1Layout = null;
    target.line2Layout = null;
    target.line3Layout = null;
    target.line4Layout = null;
    target.line5Layout = null;
    target.baby1Layout = null;
    target.baby2Layout = null;
    target.baby3Layout = null;
    target.baby4Layout = null;
    target.baby5Layout = null;
    target.joinNumTxt = null;
    target.joinTxt = null;
    target.contentHeadLayout = null;
    target.contentHeadImgVi = null;
  }
}
