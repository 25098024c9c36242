/*
 * Binds the activity's view fields to views found in a layout source, and clears them again.
 * inject looks up each id through the finder and casts the result to the field's widget type.
 * reset nulls the same eleven fields, so the target stops holding those views.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

public class ViewAllAty$$ViewInjector {
  /**
   * Each lookup passes a field label that the finder can use when it reports a missing id. A view
   * whose class doesn't match the field's type fails at the cast with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final ViewAllAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.ageTxt, "field 'ageTxt'");
    target.ageTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.operateBtn, "field 'operateBtn'");
    target.operateBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.headLayout, "field 'headLayout'");
    target.headLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.photoGriVi, "field 'photoGriVi'");
    target.photoGriVi = (GridView) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.operateLayout, "field 'operateLayout'");
    target.operateLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.descLayout, "field 'descLayout'");
    target.descLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.modifyHeadLayout, "field 'modifyHeadLayout'");
    target.modifyHeadLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.modifyBackBtn, "field 'modifyBackBtn'");
    target.modifyBackBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.deleteLayout, "field 'deleteLayout'");
    target.deleteLayout = (RelativeLayout) view;
  }

  /**
   * Nulls exactly the fields that inject assigns. Call it once the target no longer needs its
   * views, so it keeps no references to the layout.
   */
  public static void reset(ViewAllAty target) {
    target.backBtn = null;
    target.ageTxt = null;
    target.operateBtn = null;
    target.headLayout = null;
    target.photoGriVi = null;
    target.bodyLayout = null;
    target.operateLayout = null;
    target.descLayout = null;
    target.modifyHeadLayout = null;
    target.modifyBackBtn = null;
    target.deleteLayout = null;
  }
}
