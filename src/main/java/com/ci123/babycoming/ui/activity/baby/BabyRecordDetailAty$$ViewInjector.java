/*
 * Binds every widget of the record detail screen to the matching package-visible field of
 * BabyRecordDetailAty, and later clears those fields again. inject walks a fixed list of resource
 * ids, looks each one up in the given source through the finder, and casts the result to the
 * field's declared widget type. reset nulls the same fields. Both methods must stay in step with
 * the @InjectView declarations on the activity, because each field here is written by name and
 * type. inject has to run after the layout is set, and reset is the matching teardown that drops
 * the references.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.view.View;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

// Generated code from Butter Knife. Do not modify!
public class BabyRecordDetailAty$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids makes Butter Knife
   * throw with the quoted field text in its message instead of leaving a null field. The cast that
   * follows throws ClassCastException if the view in the layout is of another type. One local view
   * is reused for every lookup and fields are filled in declaration order, so an exception part
   * way through leaves earlier fields set and later ones untouched.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.baby.BabyRecordDetailAty target, Object source) {
    View view;
    // The third argument only names the field in the failure message, so renaming a field means
    // changing both this text and the assignment below.
    view = finder.findRequiredView(source, R.id.operateBtn, "field 'operateBtn'");
    target.operateBtn = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.moreCommentTxt, "field 'moreCommentTxt'");
    target.moreCommentTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.detailReplyListView, "field 'detailReplyListView'");
    // The reply list is cast to the app's own CustomListView, so the layout must declare that
    // class rather than a plain ListView.
    target.detailReplyListView = (com.ci123.babycoming.widget.custom.CustomListView) view;
    view = finder.findRequiredView(source, R.id.detailScrollView, "field 'detailScrollView'");
    target.detailScrollView = (android.widget.ScrollView) view;
    view = finder.findRequiredView(source, R.id.avatarImgVi, "field 'avatarImgVi'");
    target.avatarImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.nickNameTxt, "field 'nickNameTxt'");
    target.nickNameTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.babyAgeTxt, "field 'babyAgeTxt'");
    target.babyAgeTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.publisherPeopleTxt, "field 'publisherPeopleTxt'");
    target.publisherPeopleTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.locationTxt, "field 'locationTxt'");
    target.locationTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.timeTxt, "field 'timeTxt'");
    target.timeTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.locationIconImgVi, "field 'locationIconImgVi'");
    target.locationIconImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.detailContentTxt, "field 'detailContentTxt'");
    target.detailContentTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.apploudCountTxt, "field 'apploudCountTxt'");
    target.apploudCountTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.detailApploudLayout, "field 'detailApploudLayout'");
    // Some containers are RelativeLayout and others LinearLayout. The activity adds child
    // ImageViews with LinearLayout.LayoutParams only to the LinearLayout ones:
    // apploudAvatarLayout, apploud2AvatarLayout and detailPicLayout.
    target.detailApploudLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.detailLineLayout, "field 'detailLineLayout'");
    target.detailLineLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.apploudAvatarLayout, "field 'apploudAvatarLayout'");
    target.apploudAvatarLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.apploud2AvatarLayout, "field 'apploud2AvatarLayout'");
    target.apploud2AvatarLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.commentLayout, "field 'commentLayout'");
    target.commentLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.replyCountTxt, "field 'replyCountTxt'");
    target.replyCountTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.detailReplyLayout, "field 'detailReplyLayout'");
    target.detailReplyLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.picDescLayout, "field 'picDescLayout'");
    target.picDescLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.picDescImgVi, "field 'picDescImgVi'");
    target.picDescImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.picDescTxt, "field 'picDescTxt'");
    target.picDescTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.picDescPreLayout, "field 'picDescPreLayout'");
    target.picDescPreLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tagLayout, "field 'tagLayout'");
    target.tagLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tagTxt, "field 'tagTxt'");
    target.tagTxt = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    // The video area uses VideoView from the ru.denivip.android.video package rather than the
    // platform widget. The activity relies on its suspend, resume and handler-taking setVideoURI.
    target.videoView = (ru.denivip.android.video.VideoView) view;
    view = finder.findRequiredView(source, R.id.videoIconImgVi, "field 'videoIconImgVi'");
    target.videoIconImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.videoImgVi, "field 'videoImgVi'");
    target.videoImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.surfaceLayout, "field 'surfaceLayout'");
    target.surfaceLayout = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.videoProgressBar, "field 'videoProgressBar'");
    target.videoProgressBar = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.apploudImgVi, "field 'apploudImgVi'");
    target.apploudImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.detailPicLayout, "field 'detailPicLayout'");
    target.detailPicLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.loadingLayout, "field 'loadingLayout'");
    target.loadingLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.loadingImgVi, "field 'loadingImgVi'");
    target.loadingImgVi = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.reloadLayout, "field 'reloadLayout'");
    // reloadLayout is held as a ViewStub. Once the activity inflates it, the stub is replaced in
    // its parent, but this field still points at the stub object.
    target.reloadLayout = (android.view.ViewStub) view;
    view = finder.findRequiredView(source, R.id.contentBodyLayout, "field 'contentBodyLayout'");
    target.contentBodyLayout = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.contentFeetLayout, "field 'contentFeetLayout'");
    target.contentFeetLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.importLayout, "field 'importLayout'");
    target.importLayout = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.photoGriVi, "field 'photoGriVi'");
    // photoGriVi is the last binding. A new @InjectView field needs a matching lookup here and a
    // matching null in reset.
    target.photoGriVi = (android.widget.GridView) view;
  }

  /**
   * Sets every field bound by inject back to null, in the same order, so the activity no longer
   * holds views from its layout. Any code touching these fields after reset sees null.
   */
  public static void reset(com.ci123.babycoming.ui.activity.baby.BabyRecordDetailAty target) {
    target.operateBtn = null;
    target.backBtn = null;
    target.moreCommentTxt = null;
    target.bodyLayout = null;
    target.detailReplyListView = null;
    target.detailScrollView = null;
    target.avatarImgVi = null;
    target.nickNameTxt = null;
    target.babyAgeTxt = null;
    target.publisherPeopleTxt = null;
    target.locationTxt = null;
    target.timeTxt = null;
    target.locationIconImgVi = null;
    target.detailContentTxt = null;
    target.apploudCountTxt = null;
    target.detailApploudLayout = null;
    target.detailLineLayout = null;
    target.apploudAvatarLayout = null;
    target.apploud2AvatarLayout = null;
    target.commentLayout = null;
    target.replyCountTxt = null;
    target.detailReplyLayout = null;
    target.picDescLayout = null;
    target.picDescImgVi = null;
    target.picDescTxt = null;
    target.picDescPreLayout = null;
    target.tagLayout = null;
    target.tagTxt = null;
    target.videoView = null;
    target.videoIconImgVi = null;
    target.videoImgVi = null;
    target.surfaceLayout = null;
    target.videoProgressBar = null;
    target.apploudImgVi = null;
    target.detailPicLayout = null;
    target.loadingLayout = null;
    target.loadingImgVi = null;
    target.reloadLayout = null;
    target.contentBodyLayout = null;
    target.contentFeetLayout = null;
    target.importLayout = null;
    target.photoGriVi = null;
  }
}
