// Stand-in for Baidu location's BDLocationListener: receives a fix (null when none is known).
// Written from the app's calls. Not the real library.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
