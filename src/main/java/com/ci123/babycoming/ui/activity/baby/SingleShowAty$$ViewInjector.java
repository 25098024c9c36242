/*
 * Binds SingleShowAty's seven injected view fields to views in the layout, and later clears them.
 * inject asks the Finder for each id as a required view, so a missing id fails at injection rather
 * than at first use, then casts the result to the field's type. reset sets the same fields back to
 * null so the activity no longer holds the views.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;
import com.ci123.babycoming.util.tool.waterfall.XListView;

public class SingleShowAty$$ViewInjector {
  /**
   * source is the view or activity searched; the quoted field name is only used in the error
   * raised when an id is not found.
   */
  public static void inject(ButterKnife.Finder finder, final SingleShowAty target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.backBtn, "field 'backBtn'");
    target.backBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.headTitleTxt, "field 'headTitleTxt'");
    target.headTitleTxt = (TextView) view;
    view = finder.findRequiredView(source, R.id.bodyLayout, "field 'bodyLayout'");
    target.bodyLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.singleShowView, "field 'singleShowView'");
    target.singleShowView = (XListView) view;
    view = finder.findRequiredView(source, R.id.footLayout, "field 'footLayout'");
    target.footLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.footShowImgVi, "field 'footShowImgVi'");
    target.footShowImgVi = (ImageView) view;
    view = finder.findRequiredView(source, R.id.footVoteImgVi, "field 'footVoteImgVi'");
    target.footVoteImgVi = (ImageView) view;
  }

  public static void reset(SingleShowAty target) {
    target.backBtn = null;
    target.headTitleTxt = null;
    target.bodyLayout = null;
    target.singleShowView = null;
    target.footLayout = null;
    target.footShowImgVi = null;
    target.footVoteImgVi = null;
  }
}
