/*
 * Shows short or long toasts from a string resource or from literal text. It always uses
 * GlobalApp's context, so callers need no activity of their own.
 */
package com.ci123.babycoming.util;

import android.widget.Toast;

import com.ci123.babycoming.GlobalApp;

public class ToastUtils {

    /**
     * The private constructor leaves only static use.
     */
    private ToastUtils() {
    }

    public static void showShort(int stringResId) {
        Toast.makeText(GlobalApp.getInstance().getContext(), stringResId, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(String text, Object... args) {
        // Both branches show the text exactly as given. The args only pick the branch and are
        // never formatted into the text.
        if(args.length > 0) {
            Toast.makeText(GlobalApp.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
        }else {
            Toast.makeText(GlobalApp.getInstance().getContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLong(int stringResId) {
        Toast.makeText(GlobalApp.getInstance().getContext(), stringResId, Toast.LENGTH_LONG).show();
    }

    public static void showLong(String text) {
        Toast.makeText(GlobalApp.getInstance().getContext(), text, Toast.LENGTH_LONG).show();
    }

}
