/*
 * Binds the views of a fragment's layout to the fragment's view fields, and later clears those
 * fields. inject looks up each resource id through a ButterKnife Finder, casts the result to the
 * field's type and stores it on the target. reset sets every field that inject fills back to null,
 * in the same order. inject must run on a source whose hierarchy holds every listed id, and reset
 * after the views are no longer needed.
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
import com.ci123.babycoming.widget.custom.BottomFloatObserableListView;
import com.ci123.babycoming.widget.custom.RefreshLayout;

public class BabyFragment$$ViewInjector {
  /**
   * source is whatever the finder can search, such as a root View; the finder supplies the lookup,
   * so this method does not care what kind of object it is. Each required lookup fails if its id
   * is absent, and the quoted string names the field in that failure. Fields assigned before a
   * failing lookup keep their views, and later ones stay unset.
   */
  public static void inject(ButterKnife.Finder finder, final BabyFragment target, Object source) {
    // One local is reused for every lookup; each value is cast and stored before the next lookup
    // overwrites it.
    View view;
    // Casts follow the field types, so if the layout puts a different widget class under an id,
    // the cast throws ClassCastException at this point rather than later in the fragment.
    view = finder.findRequiredView(source, R.id.noRecordLayout, "field 'noRecordLayout'");
    target.noRecordLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.noRecordBabyBtn, "field 'noRecordBabyBtn'");
    target.noRecordBabyBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.noRecordBabyNameTxt, "field 'noRecordBabyNameTxt'");
    target.noRecordBabyNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.noRecordInviteBtn, "field 'noRecordInviteBtn'");
    target.noRecordInviteBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.noRecordHeadLayout, "field 'noRecordHeadLayout'");
    target.noRecordHeadLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.noRecordImgVi, "field 'noRecordImgVi'");
    target.noRecordImgVi = (ImageView) view;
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
    // The hasRecord views below are looked up together with the noRecord and noBaby groups, so
    // every group must exist in one layout at the same time, even if only one is shown.
    view = finder.findRequiredView(source, R.id.hasRecordLayout, "field 'hasRecordLayout'");
    target.hasRecordLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = (RefreshLayout) view;
    view = finder.findRequiredView(source, R.id.timeLineListView, "field 'timeLineListView'");
    target.timeLineListView = (BottomFloatObserableListView) view;
    view = finder.findRequiredView(source, R.id.hasRecordUserNickNameTxt, "field 'hasRecordUserNickNameTxt'");
    target.hasRecordUserNickNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.hasRecordUserAgeTxt, "field 'hasRecordUserAgeTxt'");
    target.hasRecordUserAgeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.hasRecordConcernTxt, "field 'hasRecordConcernTxt'");
    target.hasRecordConcernTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.hasRecordStateLayout, "field 'hasRecordStateLayout'");
    target.hasRecordStateLayout = (RelativeLayout) view;
    // The description string names the field, mToolbar, not the id, toolbar, so an error message
    // points at the Java field. This field and the overlay and list-background fields take the
    // view uncast, so any View subclass fits them.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'mToolbar'");
    target.mToolbar = view;
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.overlay, "field 'mOverlayView'");
    target.mOverlayView = view;
    view = finder.findRequiredView(source, R.id.list_background, "field 'mListBackgroundView'");
    target.mListBackgroundView = view;
    view = finder.findRequiredView(source, R.id.fab, "field 'mFab'");
    target.mFab = (ImageView) view;
    // Two loading layouts, one with a 2 suffix and one without, are separate ids and separate
    // fields; changing one leaves the other untouched.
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
    view = finder.findRequiredView(source, R.id.inviteBtn, "field 'inviteBtn'");
    target.inviteBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.noBabyLayout, "field 'noBabyLayout'");
    target.noBabyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.noBabyBgImgVi, "field 'noBabyBgImgVi'");
    target.noBabyBgImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nobabyAvatarBorderImgVi, "field 'nobabyAvatarBorderImgVi'");
    target.nobabyAvatarBorderImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.nobabyAvatarImgVi, "field 'nobabyAvatarImgVi'");
    target.nobabyAvatarImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.noBodyAddBabyBtn, "field 'noBodyAddBabyBtn'");
    target.noBodyAddBabyBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.noBodyCodeTxt, "field 'noBodyCodeTxt'");
    target.noBodyCodeTxt = (TextView) view;
    // The field holds the ViewStub itself. Android removes a stub from the hierarchy once it is
    // inflated, so this reference still points to the stub after inflation, not to the inflated
    // layout.
    view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
    target.reloadLayout = (ViewStub) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (ImageView) view;
  }

  /**
   * Sets all 39 fields that inject assigns to null, so the fragment stops holding the old view
   * tree and any later use fails with a NullPointerException instead of touching stale views. A
   * field added to inject must also be added here.
   */
  public static void reset(BabyFragment target) {
    target.noRecordLayout = null;
    target.noRecordBabyBtn = null;
    target.noRecordBabyNameTxt = null;
    target.noRecordInviteBtn = null;
    target.noRecordHeadLayout = null;
    target.noRecordImgVi = null;
    target.homeHeadImgVi = null;
    target.userAvatarImgVi = null;
    target.borderImgVi = null;
    target.userNickNameTxt = null;
    target.concernTxt = null;
    target.userAgeTxt = null;
    target.hasRecordLayout = null;
    target.swipeLayout = null;
    target.timeLineListView = null;
    target.hasRecordUserNickNameTxt = null;
    target.hasRecordUserAgeTxt = null;
    target.hasRecordConcernTxt = null;
    target.hasRecordStateLayout = null;
    target.mToolbar = null;
    target.mImageView = null;
    target.mOverlayView = null;
    target.mListBackgroundView = null;
    target.mFab = null;
    target.loadingLayout2 = null;
    target.loadingImgVi2 = null;
    target.babyNameTxt = null;
    target.timeLineLayout = null;
    target.leftBtn = null;
    target.inviteBtn = null;
    target.noBabyLayout = null;
    target.noBabyBgImgVi = null;
    target.nobabyAvatarBorderImgVi = null;
    target.nobabyAvatarImgVi = null;
    target.noBodyAddBabyBtn = null;
    target.noBodyCodeTxt = null;
    target.reloadLayout = null;
    target.loadingLayout = null;
    // loadingImgVi is the last field in both lists; the two methods keep the same order so they
    // are easy to compare.
    target.loadingImgVi = null;
  }
}
