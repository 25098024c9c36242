/*
 * Binds the four views of the message screen onto BabyMsgAty's fields and clears them again.
 * inject looks up each id through the Finder in source and casts it to the field's type. reset
 * nulls the same four fields so the activity no longer holds its views.
 */
package com.ci123.babycoming.ui.activity.baby;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ci123.babycoming.R;
import com.ci123.babycoming.widget.custom.RefreshLayout;

public class BabyMsgAty$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BabyMsgAty target, Object source) {
    View view;
    // findRequiredView fails, rather than returning null, when the id is absent, and the text
    // names the field in that failure.
    view = finder.findRequiredView(source, R.id.backLayout, "field 'backLayout'");
    target.backLayout = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.clearBtn, "field 'clearBtn'");
    target.clearBtn = (Button) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = (RefreshLayout) view;
    view = finder.findRequiredView(source, R.id.babyMsgListView, "field 'babyMsgListView'");
    target.babyMsgListView = (ListView) view;
  }

  public static void reset(BabyMsgAty target) {
    target.backLayout = null;
    target.clearBtn = null;
    target.swipeLayout = null;
    target.babyMsgListView = null;
  }
}
