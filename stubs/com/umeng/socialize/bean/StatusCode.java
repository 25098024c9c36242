// Stand-in for Umeng social's StatusCode: the code a share's onComplete reports for a share that
// went out. Written from the app's calls. Not the real library.
package com.umeng.socialize.bean;

public class StatusCode {
    public static final int ST_CODE_SUCCESSED = 200;
}
