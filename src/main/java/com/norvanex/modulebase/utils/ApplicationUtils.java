package com.norvanex.modulebase.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.v3.MessageDialog;
import com.norvanex.modulebase.R;

public class ApplicationUtils {

    /**
     * A question with OK and Cancel; onYes runs on OK, Cancel only closes. context must be an
     * AppCompatActivity. icon is a drawable id or -1; the dialog style shows no icon.
     */
    public static void showYesNoDialog(Context context, int icon, int title, int message,
                                       OnDialogButtonClickListener onYes) {
        MessageDialog.show((AppCompatActivity) context, title, message)
                .setOnOkButtonClickListener(onYes)
                .setCancelButton(R.string.cancel);
    }

    /**
     * Puts text on the clipboard and shows toastMessage (when not empty).
     */
    public static void copyTextToClipboard(Context context, String text, String toastMessage) {
        ClipeBoardUtil.setClipeBoardContent(context, text);
        if (!TextUtils.isEmpty(toastMessage)) {
            ToastUtil.showShortToast(context, toastMessage);
        }
    }

    /**
     * Whether shared storage is mounted and writable; when it is not and showMessage is true,
     * a toast says so.
     */
    public static boolean checkCardState(Context context, boolean showMessage) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        if (showMessage) {
            ToastUtil.showShortToast(context, context.getString(R.string.no_sd_card));
        }
        return false;
    }
}
