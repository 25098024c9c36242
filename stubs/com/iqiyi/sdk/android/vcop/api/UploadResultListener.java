// Stand-in for the iQiyi VCOP SDK's UploadResultListener: progress (0-100) and the end of one
// upload; onFinish's bundle holds "code" (a ReturnCode string). Written from the app's calls.
// Not the real library.
package com.iqiyi.sdk.android.vcop.api;

import android.os.Bundle;

public interface UploadResultListener {
    void onProgress(String fileId, int progress);

    void onFinish(String fileId, Bundle value);

    void onError(VCOPException e);
}
