/*
 * Binds BabyCoolFragment's view fields to views found by id in a given source, and clears them
 * again. inject fills every field in one pass and reset nulls the same set, so both lists must
 * change together when a field is added or removed. inject must run after the layout holding these
 * ids exists. reset belongs where those views are discarded.
 */
package com.ci123.babycoming.ui.fragment;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;
import com.ci123.babycoming.widget.custom.BottomFloatNormalListView;
import com.ci123.babycoming.widget.custom.RefreshLayout;

public class BabyCoolFragment$$ViewInjector {
  /**
   * For each field, finder.findRequiredView looks up the id in source and fails when the id is
   * absent, naming the field with the given description. The result is then cast to the field's
   * declared type, so a layout whose view has another class throws ClassCastException here. The
   * fields are assigned directly, so they cannot be private in the fragment.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.fragment.BabyCoolFragment target, Object source) {
    View view;
    // All 28 lookups run every time, whatever part of the layout is visible, so every id must be
    // present in the inflated layout, even for views that start hidden.
    view = finder.findRequiredView(source, R.id.noRecordLayout, "field 'noRecordLayout'");
    target.noRecordLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.noRecordBabyBtn, "field 'noRecordBabyBtn'");
    target.noRecordBabyBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.noRecordBabyNameTxt, "field 'noRecordBabyNameTxt'");
    target.noRecordBabyNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.noRecordInviteLayout, "field 'noRecordInviteLayout'");
    target.noRecordInviteLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.homeHeadImgVi, "field 'homeHeadImgVi'");
    target.homeHeadImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.userAvatarImgVi, "field 'userAvatarImgVi'");
    target.userAvatarImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.borderImgVi, "field 'borderImgVi'");
    target.borderImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.userNickNameTxt, "field 'userNickNameTxt'");
    target.userNickNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.concernTxt, "field 'concernTxt'");
    target.concernTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.userAgeTxt, "field 'userAgeTxt'");
    target.userAgeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.hasRecordLayout, "field 'hasRecordLayout'");
    target.hasRecordLayout = (FrameLayout) view;
    // swipeLayout and timeLineListView are cast to the app's own widget classes, so the layout
    // must declare exactly those classes and not plain framework ones.
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = (RefreshLayout) view;
    view = finder.findRequiredView(source, R.id.timeLineListView, "field 'timeLineListView'");
    target.timeLineListView = (BottomFloatNormalListView) view;
    view = finder.findRequiredView(source, R.id.fingerImgVi, "field 'fingerImgVi'");
    target.fingerImgVi = (ImageView) view;
    // Here the id and the field name differ: id loading2Layout fills field loadingLayout2, and id
    // loading2ImgVi fills loadingImgVi2. The description string uses the field name.
    view = finder.findRequiredView(source, R.id.loading2Layout, "field 'loadingLayout2'");
    target.loadingLayout2 = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loading2ImgVi, "field 'loadingImgVi2'");
    target.loadingImgVi2 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.babyNameTxt, "field 'babyNameTxt'");
    target.babyNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.timeLineLayout, "field 'timeLineLayout'");
    target.timeLineLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.leftBtn, "field 'leftBtn'");
    target.leftBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.inviteLayout, "field 'inviteLayout'");
    target.inviteLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.noBabyLayout, "field 'noBabyLayout'");
    target.noBabyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.noBabyHeadLayout, "field 'noBabyHeadLayout'");
    target.noBabyHeadLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.noBodyAddBabyBtn, "field 'noBodyAddBabyBtn'");
    target.noBodyAddBabyBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.noBodyCodeBtn, "field 'noBodyCodeBtn'");
    target.noBodyCodeBtn = (Button) view;
    // reloadLayout is bound as the ViewStub itself. Inflating it later puts a different view in
    // the hierarchy, while this field keeps pointing at the stub.
    view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
    target.reloadLayout = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.tipLayout, "field 'tipLayout'");
    target.tipLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tipTxt, "field 'tipTxt'");
    target.tipTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.closeBtn, "field 'closeBtn'");
    target.closeBtn = (Button) view;
  }

  /**
   * Drops every reference set by inject, all 28 fields in the same order, so the fragment stops
   * holding these views. Any code that reads these fields after reset sees null.
   */
  public static void reset(com.ci123.babycoming.ui.fragment.BabyCoolFragment target) {
    target.noRecordLayout = null;
    target.noRecordBabyBtn = null;
    target.noRecordBabyNameTxt = null;
    target.noRecordInviteLayout = null;
    target.homeHeadImgVi = null;
    target.userAvatarImgVi = null;
    target.borderImgVi = null;
    target.userNickNameTxt = null;
    target.concernTxt = null;
    target.userAgeTxt = null;
    target.hasRecordLayout = null;
    target.swipeLayout = null;
    target.timeLineListView = null;
    target.fingerImgVi = null;
    target.loadingLayout2 = null;
    target.loadingImgVi2 = null;
    target.babyNameTxt = null;
    target.timeLineLayout = null;
    target.leftBtn = null;
    target.inviteLayout = null;
    target.noBabyLayout = null;
    target.noBabyHeadLayout = null;
    target.noBodyAddBabyBtn = null;
    target.noBodyCodeBtn = null;
    target.reloadLayout = null;
    target.tipLayout = null;
    target.tipTxt = null;
    target.closeBtn = null;
  }
}
