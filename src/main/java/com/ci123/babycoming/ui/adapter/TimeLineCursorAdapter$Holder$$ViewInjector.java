/*
 * Copies view references from an inflated timeline row into the 29 widget fields of
 * TimeLineCursorAdapter.Holder, and clears them again. inject runs when the Holder constructor
 * calls ButterKnife.inject. Each step asks the finder for a required view by resource id, casts it
 * to the field's widget type and stores it. reset sets the same fields back to null, so afterwards
 * the holder keeps no reference to the row's views. The two methods must name the same fields for
 * reset to undo a full inject.
 */
package com.ci123.babycoming.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

/**
 * Holds only static methods and takes its name from the holder it fills; ButterKnife locates it by
 * that name, so renaming the holder or this class stops injection.
 */
public class TimeLineCursorAdapter$Holder$$ViewInjector {
  /**
   * source is whatever the finder searches, here the row View handed to the Holder constructor.
   * The local view holds each lookup only until it is cast and stored in its field.
   */
  public static void inject(ButterKnife.Finder finder, final TimeLineCursorAdapter.Holder target, Object source) {
    View view;
    // findRequiredView throws, naming the quoted field, when the layout has no view with that id,
    // so every id below must exist in item_home_record. The cast after each lookup throws
    // ClassCastException if the layout's widget has a different type.
    view = finder.findRequiredView(source, R.id.otherLayout, "field 'otherLayout'");
    target.otherLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.timeLineIconImgVi, "field 'timeLineIconImgVi'");
    target.timeLineIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.preYearLayout, "field 'preYearLayout'");
    target.preYearLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.preYearTxt, "field 'preYearTxt'");
    target.preYearTxt = (TextView) view;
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
    view = finder.findRequiredView(source, R.id.apploudNameTxt, "field 'apploudNameTxt'");
    target.apploudNameTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.apploudIconImgVi, "field 'apploudIconImgVi'");
    target.apploudIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.line1PicLayout, "field 'line1PicLayout'");
    target.line1PicLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.line2PicLayout, "field 'line2PicLayout'");
    target.line2PicLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.line3PicLayout, "field 'line3PicLayout'");
    target.line3PicLayout = (LinearLayout) view;
    // picImgVi is the single large image used for one picture or a video; pic1 to pic9 are the
    // grid cells that bindView sizes and fills.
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
    // contentLineLayout and replyLayout hold the like line and the replies that bindView shows or
    // hides per record.
    view = finder.findRequiredView(source, R.id.contentLineLayout, "field 'contentLineLayout'");
    target.contentLineLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.replyLayout, "field 'replyLayout'");
    target.replyLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.operateImgVi, "field 'operateImgVi'");
    target.operateImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.postPersonTxt, "field 'postPersonTxt'");
    target.postPersonTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.postDeleteTxt, "field 'postDeleteTxt'");
    target.postDeleteTxt = (TextView) view;
  }

  /**
   * Leaves every field null, so any later bind through this holder throws NullPointerException
   * until inject runs again on a view.
   */
  public static void reset(TimeLineCursorAdapter.Holder target) {
    target.otherLayout = null;
    target.timeLineIconImgVi = null;
    target.preYearLayout = null;
    target.preYearTxt = null;
    target.postTimeTxt = null;
    target.babyAgeTxt = null;
    target.picOutLayout = null;
    target.videoIconImgVi = null;
    target.postTitleTxt = null;
    target.apploudNameTxt = null;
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
    target.replyLayout = null;
    target.operateImgVi = null;
    target.postPersonTxt = null;
    target.postDeleteTxt = null;
  }
}
