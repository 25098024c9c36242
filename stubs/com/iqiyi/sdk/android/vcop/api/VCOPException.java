// Stand-in for the iQiyi VCOP SDK's VCOPException: a failed video-cloud call. Written from the
// app's calls. Not the real library.
package com.iqiyi.sdk.android.vcop.api;

public class VCOPException extends Exception {
    public VCOPException(String message) {
        super(message);
    }

    public VCOPException(String message, Throwable cause) {
        super(message, cause);
    }
}
