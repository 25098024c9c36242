// Stand-in for the iQiyi VCOP SDK's ReturnCode: a result code of the video cloud (SUCCESS_CODE
// when the call worked). Written from the app's calls. Not the real library.
package com.iqiyi.sdk.android.vcop.api;

public class ReturnCode {
    public static final String SUCCESS_CODE = "A00000";
    public static final String NOT_FOUND_CODE = "E00404";

    private final String code;

    public ReturnCode(String code) {
        this.code = code;
    }

    public static boolean isSuccess(String code) {
        return SUCCESS_CODE.equals(code);
    }

    public boolean isSuccess() {
        return isSuccess(code);
    }

    @Override
    public String toString() {
        return code;
    }
}
