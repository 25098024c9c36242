// Stand-in for AlertDialogPro: its Builder is the platform android.app.AlertDialog.Builder with
// the given theme. Written from the app's calls. Not the real library.
package com.alertdialogpro;

import android.app.AlertDialog;
import android.content.Context;

public final class AlertDialogPro {
    private AlertDialogPro() {
    }

    public static class Builder extends AlertDialog.Builder {
        public Builder(Context context, int theme) {
            super(context, theme);
        }
    }
}
