/*
 * Shows a modal alert dialog that reports the chosen button to a Handler as an empty message, so
 * the caller reacts in that handler.
 */
package com.ci123.babycoming.ui.activity.recorder;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.alertdialogpro.AlertDialogPro;
import com.ci123.babycoming.R;

/**
 * 录制/上传用到的工具
 */
public class Util {

    /**
     * A dialog with the title and message. type 1 has only "确定"; type 2 has "确定" and "取消".
     * "确定" sends what 1 to the handler, "取消" sends what 0.
     */
    public static void showDialog(Context context, String title, String content, int type, final Handler handler) {
        AlertDialogPro.Builder builder = new AlertDialogPro.Builder(context, R.style.Theme_AlertDialogPro_Material_Light);
        // The back key and outside taps do not close it, so the result comes only through a
        // button.
        builder.setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // A null handler is allowed; the button then only closes the dialog.
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }
                });
        // Any type other than 2, not just 1, gets the single button.
        if (type == 2) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (handler != null) {
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        }
        builder.show();
    }
}
