// Stand-in for Tencent QQ's IUiListener: the outcome of a sign-in. Written from the app's calls.
// Not the real library.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
