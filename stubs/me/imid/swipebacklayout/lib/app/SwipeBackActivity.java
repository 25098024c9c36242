// Stand-in for SwipeBackLayout's SwipeBackActivity: a support FragmentActivity that owns one
// SwipeBackLayout, returned by getSwipeBackLayout(). Written from the app's calls. Not the real
// library.
package me.imid.swipebacklayout.lib.app;

import android.support.v4.app.FragmentActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class SwipeBackActivity extends FragmentActivity {
    private SwipeBackLayout swipeBackLayout;

    public SwipeBackLayout getSwipeBackLayout() {
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(this);
        }
        return swipeBackLayout;
    }
}
