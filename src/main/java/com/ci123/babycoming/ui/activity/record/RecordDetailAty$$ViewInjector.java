/*
 * Binds each view field of RecordDetailAty to the widget with the matching resource id, and clears
 * those fields again. inject must run after the activity's content view is set, so that every id
 * can be found; reset undoes it. Both methods cover the same 34 fields, so a field added to or
 * removed from one must be changed in the other as well.
 */
package com.ci123.babycoming.ui.activity.record;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;
import com.ci123.babycoming.widget.custom.CustomListView;

/**
 * Stateless companion class. The ButterKnife runtime finds its static methods by the activity's
 * class name plus the $$ViewInjector suffix, so the class name and package must stay in step with
 * RecordDetailAty.
 */
public class RecordDetailAty$$ViewInjector {
  /**
   * Looks up each id through the finder against source, then casts the view to the field's
   * declared type. findRequiredView fails when an id is absent and puts the quoted field
   * description in its message, so a layout that lacks any of these ids stops injection at that
   * field. A view of another widget type fails at the cast with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.ci123.babycoming.ui.activity.record.RecordDetailAty target, Object source) {
    View view;
    // The lookup order follows the field order in the activity and has no effect on the result;
    // each lookup is independent.
    view = finder.findRequiredView(source, R.id.outerLayout, "field 'outerLayout'");
    target.outerLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.otherLayout, "field 'otherLayout'");
    target.otherLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.timeLineIconImgVi, "field 'timeLineIconImgVi'");
    target.timeLineIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.postTimeTxt, "field 'postTimeTxt'");
    target.postTimeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.babyAgeTxt, "field 'babyAgeTxt'");
    target.babyAgeTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.picOutLayout, "field 'picOutLayout'");
    target.picOutLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.videoIconImgVi, "field 'videoIconImgVi'");
    target.videoIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.postTitleTxt, "field 'postTitleTxt'");
    target.postTitleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.apploudIconImgVi, "field 'apploudIconImgVi'");
    target.apploudIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.line1PicLayout, "field 'line1PicLayout'");
    target.line1PicLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.line2PicLayout, "field 'line2PicLayout'");
    target.line2PicLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.line3PicLayout, "field 'line3PicLayout'");
    target.line3PicLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.picImgVi, "field 'picImgVi'");
    target.picImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic1ImgVi, "field 'pic1ImgVi'");
    target.pic1ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic2ImgVi, "field 'pic2ImgVi'");
    target.pic2ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic3ImgVi, "field 'pic3ImgVi'");
    target.pic3ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic4ImgVi, "field 'pic4ImgVi'");
    target.pic4ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic5ImgVi, "field 'pic5ImgVi'");
    target.pic5ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic6ImgVi, "field 'pic6ImgVi'");
    target.pic6ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic7ImgVi, "field 'pic7ImgVi'");
    target.pic7ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic8ImgVi, "field 'pic8ImgVi'");
    target.pic8ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic9ImgVi, "field 'pic9ImgVi'");
    target.pic9ImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.contentLineLayout, "field 'contentLineLayout'");
    target.contentLineLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.operateImgVi, "field 'operateImgVi'");
    target.operateImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.apploudAvatarLayout, "field 'apploudAvatarLayout'");
    target.apploudAvatarLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.apploud2AvatarLayout, "field 'apploud2AvatarLayout'");
    target.apploud2AvatarLayout = (LinearLayout) view;
    // CustomListView is the app's own widget, so the layout must declare that exact class, or a
    // subclass of it, for this cast to succeed.
    view = finder.findRequiredView(source, R.id.detailReplyListView, "field 'detailReplyListView'");
    target.detailReplyListView = (CustomListView) view;
    view = finder.findRequiredView(source, R.id.applaudLayout, "field 'applaudLayout'");
    target.applaudLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.replyLayout, "field 'replyLayout'");
    target.replyLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.finishTxt, "field 'finishTxt'");
    target.finishTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.confirmTxt, "field 'confirmTxt'");
    target.confirmTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.commentEdt, "field 'commentEdt'");
    target.commentEdt = (EditText) view;
    view = finder.findRequiredView(source, R.id.replyInputLayout, "field 'replyInputLayout'");
    target.replyInputLayout = (LinearLayout) view;
  }

  /**
   * Sets every injected field back to null so the activity stops referencing its views. After this
   * call any use of these fields throws a NullPointerException until inject runs again.
   */
  public static void reset(com.ci123.babycoming.ui.activity.record.RecordDetailAty target) {
    target.outerLayout = null;
    target.scrollView = null;
    target.otherLayout = null;
    target.timeLineIconImgVi = null;
    target.postTimeTxt = null;
    target.babyAgeTxt = null;
    target.picOutLayout = null;
    target.videoIconImgVi = null;
    target.postTitleTxt = null;
    target.apploudIconImgVi = null;
    target.line1PicLayout = null;
    target.line2PicLayout = null;
    target.line3PicLayout = null;
    target.picImgVi = null;
    target.pic1ImgVi = null;
    target.pic2ImgVi = null;
    target.pic3ImgVi = null;
    target.pic4ImgVi = null;
    target.pic5ImgVi = null;
    target.pic6ImgVi = null;
    target.pic7ImgVi = null;
    target.pic8ImgVi = null;
    target.pic9ImgVi = null;
    target.contentLineLayout = null;
    target.operateImgVi = null;
    target.apploudAvatarLayout = null;
    target.apploud2AvatarLayout = null;
    target.detailReplyListView = null;
    target.applaudLayout = null;
    target.replyLayout = null;
    target.finishTxt = null;
    target.confirmTxt = null;
    target.commentEdt = null;
    target.replyInputLayout = null;
  }
}
