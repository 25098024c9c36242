/*
 * Binds the record display screen's annotated view fields to their views and clears them again.
 * inject looks up each id through the ButterKnife finder, which throws when a required view is
 * absent, and casts the view to the field's declared type. reset nulls the same 22 fields so the
 * screen holds no view references afterwards.
 */
package com.ci123.babycoming.ui.activity.record;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;

import ru.denivip.android.video.VideoView;
import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;

public class RecordDisplayAty$$ViewInjector {
  /**
   * The source is whatever the finder searches, such as the activity itself. Each quoted text
   * names the field so that a missing view can be reported against it.
   */
  public static void inject(ButterKnife.Finder finder, final RecordDisplayAty target, Object source) {
    // One local is reused for every lookup because each result is stored in its field straight
    // away.
    View view;
    view = finder.findRequiredView(source, R.id.headLayout, "field 'headLayout'");
    target.headLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (RelativeLayout) view;
    // The cast is to the library VideoView, so a layout view of another class under this id would
    // throw a ClassCastException here instead of failing later.
    view = finder.findRequiredView(source, R.id.videoView, "field 'videoView'");
    target.videoView = (VideoView) view;
    view = finder.findRequiredView(source, R.id.videoIconImgVi, "field 'videoIconImgVi'");
    target.videoIconImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.videoImgVi, "field 'videoImgVi'");
    target.videoImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.surfaceLayout, "field 'surfaceLayout'");
    target.surfaceLayout = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.videoProgressBar, "field 'videoProgressBar'");
    target.videoProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.backLayout, "field 'backLayout'");
    target.backLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.operateBtn, "field 'operateBtn'");
    target.operateBtn = (Button) view;
    // The gallery pager also comes from a library, and the same cast rule applies.
    view = finder.findRequiredView(source, R.id.viewer, "field 'viewer'");
    target.viewer = (GalleryViewPager) view;
    view = finder.findRequiredView(source, R.id.footLayout, "field 'footLayout'");
    target.footLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.operateLayout, "field 'operateLayout'");
    target.operateLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.descLayout, "field 'descLayout'");
    target.descLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.descTxt, "field 'descTxt'");
    target.descTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.posTxt, "field 'posTxt'");
    target.posTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.zanCountTxt, "field 'zanCountTxt'");
    target.zanCountTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.replyCountTxt, "field 'replyCountTxt'");
    target.replyCountTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.ageTxt, "field 'ageTxt'");
    target.ageTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.zanTxt, "field 'zanTxt'");
    target.zanTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.zanLayout, "field 'zanLayout'");
    target.zanLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.replyLayout, "field 'replyLayout'");
    target.replyLayout = (RelativeLayout) view;
    // This is the last lookup, and the target is fully bound only once every lookup above has
    // succeeded.
    view = finder.findRequiredView(source, R.id.recordStateLayout, "field 'recordStateLayout'");
    target.recordStateLayout = (RelativeLayout) view;
  }

  /**
   * These assignments need the target's fields to be visible outside the activity, which is why
   * the annotated fields there are not private. A field reset here must be set again by inject
   * before it can be used.
   */
  public static void reset(RecordDisplayAty target) {
    target.headLayout = null;
    target.bodyLayout = null;
    target.videoView = null;
    target.videoIconImgVi = null;
    target.videoImgVi = null;
    target.surfaceLayout = null;
    target.videoProgressBar = null;
    target.backLayout = null;
    target.operateBtn = null;
    target.viewer = null;
    target.footLayout = null;
    target.operateLayout = null;
    target.descLayout = null;
    target.descTxt = null;
    target.posTxt = null;
    target.zanCountTxt = null;
    target.replyCountTxt = null;
    target.ageTxt = null;
    target.zanTxt = null;
    target.zanLayout = null;
    target.replyLayout = null;
    target.recordStateLayout = null;
  }
}
