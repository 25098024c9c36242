// Stand-in for SwipeBackLayout: a FrameLayout that keeps which screen edges may start a
// swipe-back (EDGE_* flags). The stand-in does not track swipes itself. Written from the app's
// calls. Not the real library.
package me.imid.swipebacklayout.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    public static final int EDGE_LEFT = 1;

    private int edgeFlags = EDGE_LEFT;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
    }
}
