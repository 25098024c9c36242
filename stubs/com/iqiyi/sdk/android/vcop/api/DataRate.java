// Stand-in for the iQiyi VCOP SDK's DataRate: the stream quality asked of getVideoVirtualUrl.
// Written from the app's calls. Not the real library.
package com.iqiyi.sdk.android.vcop.api;

public enum DataRate {
    MOBILE_MP4_HDV
}
